package app.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import app.activation.ActivationManager.ActivationMode;

import jp.co.yahoo.android.ymarket.secretdeliver.YSecretDeliver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class YahooTest extends ActivationTestBase {

    public ErrorDialogActivity start() {
        game(ActivationMode.Yahoo);
        ActivationManager.getInstance().startActivation();
        return launchNext(ErrorDialogActivity.class);
    }

    public String message(AlertDialog dialog) {
        return ((TextView) shadowOf(dialog).getView()).getText().toString();
    }

    @Test
    public void notBoughtOffersAuthQuitAndHelp() {
        start();
        ErrorDialogActivity back = launchNext(ErrorDialogActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("認証", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("終了", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertFalse(ActivationManager.getInstance().isActivated());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ErrorDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        TextView view = (TextView) shadowOf(dialog).getView();
        ClickableSpan[] help = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ClickableSpan.class);
        help[0].onClick(view);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).getNextStartedActivity().getAction());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(back.isFinishing());
    }

    @Test
    public void errorsShowTheirCodeAndQuit() {
        for (YSecretDeliver.Status status : new YSecretDeliver.Status[] {YSecretDeliver.Status.ERROR, YSecretDeliver.Status.FATAL}) {
            YSecretDeliver.status = status;
            YSecretDeliver.errorCode = 101;
            ActivationManager.initialized = false;
            ErrorDialogActivity screen = start();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(message(dialog), message(dialog).contains("(エラーコード101)"));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void confirmedHandsTheDelivererOnAndRelaunchesTheGame() {
        YSecretDeliver.status = YSecretDeliver.Status.CONFIRMED;
        ErrorDialogActivity screen = start();
        assertSame(screen.secretDeliver, ActivationManager.getInstance().secretDeliver);
        assertEquals(Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ActivationManager.getInstance().isActivated());
    }
}
