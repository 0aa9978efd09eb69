package app.activation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.yahoo.android.ymarket.secretdeliver.YSecretDeliver;

import com.skt.arm.ArmManager;

// ActivationManager and the stand-ins keep their state in statics, which live on from test to test.
public abstract class ActivationTestBase {

    public Application app;

    @Before
    public void resetStatics() {
        app = RuntimeEnvironment.getApplication();
        ActivationManager.instance = null;
        ActivationManager.initialized = false;
        ActivationManager.appContext = null;
        ActivationManager.activationMode = null;
        ActivationManager.reportItems = null;
        ActivationManager.controller = null;
        ActivationManager.toastShown = false;
        YSecretDeliver.status = YSecretDeliver.Status.NOT_ASKED;
        ArmManager.paid = false;
    }

    // The game's activity, which initialises the library in its onCreate.
    public Activity game(ActivationManager.ActivationMode mode) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ActivationManager.getInstance().init(game, mode);
        return game;
    }

    // Android's part: starts the activity that was asked for last.
    public <T extends Activity> T launchNext(Class<T> expected) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    // The dialog that a screen shows, waiting for an answer from another thread.
    public AlertDialog dialog() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
