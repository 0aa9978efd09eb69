package app.activation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.activation.ActivationManager.ActivationMode;

import com.mobbanana.jmqsjh.R;

import game.kemco.activation.GActivation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class ActivationManagerTest extends ActivationTestBase {

    @Test
    public void supportMailHoldsTheReportAndItsItems() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.signatures = new Signature[] {new Signature("0102")};
        shadowOf(app.getPackageManager()).installPackage(info);
        game(ActivationMode.Kemco);
        ActivationManager.addReportItem(new ReportEntry("Save", "slot1"));
        ActivationManager.addReportItem(new ReportEntry("Error", "E42"));

        ActivationManager.sendSupportEmail();

        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
        assertEquals(app.getString(R.string.ka_mailtitle), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith(app.getString(R.string.ka_mailbody) + "App:" + app.getPackageName()));
        assertTrue(body, body.contains("Init:Kemco\n"));
        assertTrue(body, body.endsWith("Save:\"slot1\"\nError:\"E42\"\n"));
    }

    @Test
    public void deviceUtilsReadTheDevice() throws Exception {
        assertTrue(DeviceUtils.isMobileNetworkConnected(app));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(DeviceUtils.isMobileNetworkConnected(app));

        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.signatures = new Signature[] {new Signature("0102")};
        info.applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        shadowOf(app.getPackageManager()).installPackage(info);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("0102".getBytes()), DeviceUtils.getSignatureHash(app));
        assertFalse(DeviceUtils.isSignatureValid(app));
        assertTrue(DeviceUtils.isDebuggable(app));
        assertFalse(DeviceUtils.isDebuggable(null));

        assertTrue(DeviceUtils.formatTime(app, 200L * 86400000).matches(".*1970 \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void initRunsOnlyOnTheUiThreadAndOnce() throws Exception {
        final Activity game = game(ActivationMode.Kemco);
        assertSame(ActivationManager.getInstance(), ActivationManager.getInstance().init(game, ActivationMode.Android));
        assertEquals(ActivationMode.Kemco, ActivationManager.activationMode);

        ActivationManager.initialized = false;
        final Throwable[] thrown = new Throwable[1];
        Thread other = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ActivationManager.getInstance().init(game, ActivationMode.Android);
                } catch (Throwable t) {
                    thrown[0] = t;
                }
            }
        });
        other.start();
        other.join();
        assertTrue(String.valueOf(thrown[0]), thrown[0].getMessage().contains("called from wrong thread"));
    }

    @Test
    public void startBeforeInitThrows() {
        try {
            ActivationManager.getInstance().startActivation();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void disabledIsActivatedAndStartsNothing() {
        game(ActivationMode.Disabled);
        assertTrue(ActivationManager.getInstance().isActivated());
        ActivationManager.getInstance().startActivation();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void autoGoesByThePackageName() {
        game(ActivationMode.Auto);
        assertEquals(ActivationMode.Android, ActivationManager.getInstance().getActivationMode());
        ActivationManager.getInstance().startActivation();
        launchNext(GActivation.class);

        ActivationManager.initialized = false;
        ActivationManager.getInstance().init(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "jp.teikoku.game";
            }
        }, ActivationMode.Auto);
        assertEquals(ActivationMode.Kemco, ActivationManager.getInstance().getActivationMode());
        ActivationManager.getInstance().startActivation();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("GO", next.getStringExtra("ACTIVATION"));
    }

    @Test
    public void bothAsksGoogleFirstThenTheServer() {
        game(ActivationMode.Both);
        ActivationManager.getInstance().startActivation();
        assertEquals(GActivation.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ActivationManager.getInstance().startActivation();
        assertEquals(ActivationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
