/*
 * Runnable that AuthActivity posts after a failed check. When it runs, it moves the activity's
 * task to the back through the shared controller, which also clears toastShown.
 */
package app.activation;

public class MoveToBackTask implements Runnable {

    public final AuthActivity activity;

    public MoveToBackTask(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ActivationManager.controller.sendToBack(activity);
    }

}
