package app.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import app.activation.ActivationManager.ActivationMode;

import com.mobbanana.jmqsjh.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LicenseServer;

@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest extends ActivationTestBase {

    public String refusal() throws Exception {
        game(ActivationMode.Kemco);
        ActivationManager.getInstance().startActivation();
        launchNext(ActivationActivity.class);
        assertTrue(dialog().isShowing());
        assertFalse(ActivationManager.getInstance().isActivated());
        return ActivationManager.getReportItems().get(0).value;
    }

    @Test
    public void theLicenseServerRefuses() throws Exception {
        HttpServer server = LicenseServer.start(Uri.parse(app.getString(R.string.ka_server_url)).getPort());
        try {
            assertEquals("403 NOT_LICENSED", refusal());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void noServerRefusesWithTheError() throws Exception {
        assertTrue(refusal().contains("ConnectException"));
    }

    @Test
    public void withoutGoItCloses() {
        assertTrue(Robolectric.buildActivity(ActivationActivity.class).setup().get().isFinishing());
    }
}
