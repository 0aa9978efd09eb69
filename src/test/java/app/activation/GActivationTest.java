package app.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import app.activation.ActivationManager.ActivationMode;

import com.google.android.vending.licensing.Policy;

import game.kemco.activation.GActivation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GActivationTest extends ActivationTestBase {

    @Test
    public void googlePlayRefusesAndTheUserSeesWhy() throws Exception {
        game(ActivationMode.Android);
        ActivationManager.getInstance().startActivation();
        GActivation screen = launchNext(GActivation.class);

        AlertDialog dialog = dialog();
        assertTrue(dialog.isShowing());
        assertEquals("dontAllow:" + Policy.NOT_LICENSED, ActivationManager.getReportItems().get(0).value);
        assertFalse(ActivationManager.getInstance().isActivated());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).getNextStartedActivity().getAction());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void debugCompanionWithAnotherSignatureStaysClosed() throws Exception {
        PackageInfo companion = new PackageInfo();
        companion.packageName = "jp.kemco.activation.debug";
        companion.signatures = new Signature[] {new Signature("0102")};
        companion.applicationInfo = new ApplicationInfo();
        companion.applicationInfo.packageName = companion.packageName;
        companion.applicationInfo.dataDir = app.getDir("companion", 0).getPath();
        shadowOf(app.getPackageManager()).installPackage(companion);
        Context context = app.createPackageContext(companion.packageName, Context.CONTEXT_IGNORE_SECURITY);
        context.getSharedPreferences("KemcoDebug", Context.MODE_PRIVATE).edit()
                .putBoolean("GOOGLE_AUTH_ENABLED", false).commit();

        game(ActivationMode.Android);
        assertFalse(ActivationManager.getInstance().isActivated());
    }
}
