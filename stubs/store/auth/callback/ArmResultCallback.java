/*
 * Stand-in for the T store ARM SDK's result callback, which no registry serves.
 */
package store.auth.callback;

public interface ArmResultCallback {

    void onArmResult(boolean licensed, String message);
}
