package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import app.activation.ActivationManager;

import com.mobbanana.jmqsjh.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.LicenseServer;

// Runs the example game under Robolectric, which stands for the device, in the mode given by -Dmode=,
// and prints what a user would see.
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExampleGame.mode = ActivationManager.ActivationMode.valueOf(System.getProperty("mode", "Android"));
        // What the device and the game's manifest give: the package's signature and the T store AID.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.signatures = new Signature[] {new Signature("0102")};
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("AID", "0000123456");
        shadowOf(app.getPackageManager()).installPackage(info);
        HttpServer server = ExampleGame.mode != ActivationManager.ActivationMode.Kemco ? null
                : LicenseServer.start(Uri.parse(app.getString(R.string.ka_server_url)).getPort());

        AlertDialog shown = null;
        Intent next = new Intent(app, ExampleGame.class);
        for (int step = 0; step < 4 && next != null; step++) {
            System.out.println("start: " + next.getComponent().getClassName());
            Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup();
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                CharSequence message = shadowOf(dialog).getView() instanceof TextView
                        ? ((TextView) shadowOf(dialog).getView()).getText() : shadowOf(dialog).getMessage();
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + "\n  " + message.toString().trim().replace("\n", "\n  ")
                        + "\n  buttons: " + text(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
                        + " " + text(dialog.getButton(DialogInterface.BUTTON_NEGATIVE)));
            }
            next = shadowOf(app).getNextStartedActivity();
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("isActivated: " + ActivationManager.getInstance().isActivated());
        if (server != null) {
            server.stop(0);
        }
    }

    public static String text(Button button) {
        return button == null || button.getVisibility() != Button.VISIBLE ? "" : "[" + button.getText() + "]";
    }
}
