/*
 * Runs the Tstore-mode license check through ArmManager and reports the result. onStart reads the
 * AID meta-data, shows a progress dialog, resets ArmAuthState.finished and starts the check with
 * a(aid). The result arrives in onArmResult, which stores it in ActivationManager.tstoreActivated.
 * On success it relaunches the app's main activity; otherwise it toasts the message and sends the
 * task to the back.
 */
package app.activation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.skt.arm.ArmManager;

import store.auth.callback.ArmAuthState;
import store.auth.callback.ArmResultCallback;

public class AuthActivity extends Activity implements ArmResultCallback {

    public ArmManager armManager;
    public String aid;
    public ProgressDialog progressDialog;

    @Override
    public void onStart() {
        super.onStart();
        try {
            // AID comes from this app's own manifest meta-data.
            aid = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("AID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            finish();
        }

        try {
            this.progressDialog = ProgressDialog.show(this, "Auth", "Authenticate Application");
            armManager = null;
            // Reset before each new check, because onStart runs every time the activity becomes
            // visible.
            ArmAuthState.finished = false;
            armManager = new ArmManager(this);

            ArmManager.i = this;
            armManager.a(aid);
        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
        }
    }

    @Override
    public void onArmResult(boolean licensed, String message) {
        // Dismisses the dialog shown in onStart, so this callback must come after onStart.
        progressDialog.dismiss();
        ActivationManager.getInstance().tstoreActivated = licensed;
        if (licensed) {
            ActivationManager.controller.relaunchOrSendToBack(this);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            // The move to the back is queued on the main handler rather than done inline.
            ActivationManager.handler.post(new MoveToBackTask(this));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On Back, key down finishes the activity and key up is consumed. Every other key gets the
        // default handling.
        final int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    this.finish();
                    return false;
                }
                return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
