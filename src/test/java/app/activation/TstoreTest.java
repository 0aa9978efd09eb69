package app.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import app.activation.ActivationManager.ActivationMode;

import com.skt.arm.ArmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TstoreTest extends ActivationTestBase {

    // The game's manifest gives the AID as a string.
    public AuthActivity start() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("AID", "0000123456");
        shadowOf(app.getPackageManager()).installPackage(info);
        game(ActivationMode.Tstore);
        ActivationManager.getInstance().startActivation();
        return launchNext(AuthActivity.class);
    }

    @Test
    public void unpaidSendsTheGameToTheBack() throws Exception {
        AuthActivity screen = start();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("0000123456"));
        assertTrue(shadowOf(screen).isTaskMovedToBack());
        assertFalse(ActivationManager.getInstance().isActivated());
    }

    @Test
    public void paidRelaunchesTheGame() throws Exception {
        ArmManager.paid = true;
        start();
        assertTrue(ActivationManager.getInstance().isActivated());
        assertEquals(Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        AuthActivity screen = start();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }
}
