/*
 * Drives the Yahoo-mode check with YSecretDeliver, acting on its status each time the activity
 * resumes. onCreate creates the deliverer; onResume reads its status enum and code and branches on
 * the status ordinal. Depending on the ordinal, it restarts the check, calls the service, hands
 * the deliverer to ActivationManager and relaunches, or shows one of three dialogs. Each dialog
 * takes its message from b(code) and its title from c(code), and carries a help link that opens
 * the support mail.
 */
package app.activation;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.yahoo.android.ymarket.secretdeliver.YSecretDeliver;
import jp.co.yahoo.android.ymarket.secretdeliver.common.YSecretDeliverService;

public class ErrorDialogActivity extends Activity {

	/**
	 * Read by AuthDialogListener, and handed to ActivationManager when the status ordinal is 2.
	 */
	public YSecretDeliver secretDeliver;
	
  @Override
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    secretDeliver = new YSecretDeliver(this);
  }
  @Override
  public void onResume() {
    // Both are read once before the switch; code selects the dialog texts.
    final Enum status = secretDeliver.d();
    final int code = secretDeliver.a();

    status.toString();
    // Handled by the ordinal of the status enum
    switch (status.ordinal()) {
      // Ordinals 0 and 6 call e with this class's canonical name, the same call AuthDialogListener
      // makes.
      case 0:
      case 6: {
        secretDeliver.e(ErrorDialogActivity.class.getCanonicalName());
        break;
      }
      case 1: {
        YSecretDeliver yksd = secretDeliver;
        int serviceState = YSecretDeliverService.a;
        // Any Throwable from the service call is logged, and the activity stays open.
        try {
          yksd.callYSecretDeliverService(yksd.c);
        } catch (Throwable e) {
          e.printStackTrace();
        }
        break;
      }
      case 2: {
        secretDeliver.d().toString();
        // ActivationManager's Yahoo branch of isActivated then reads this same deliverer, and
        // counts ordinals 1 and 2 as activated.
        ActivationManager.getInstance().secretDeliver = this.secretDeliver;
        ActivationManager.controller.relaunchOrSendToBack(this);
        break;
      }
      // Shows the message, the error code and a "Help / Contact" line; the single button finishes
      // the activity.
      case 3: {
        final SpannableString s =
          new SpannableString(
                              secretDeliver.b(code)
                              +"\n"
                              +"(エラーコード"+secretDeliver.a()+")"+"\n\n "
                              +"ヘルプ・お問い合わせ\n"
                              );
        // Matches the help text appended just above, so each occurrence becomes a HelpLinkSpan.
        // Taps reach it only because createMessageView sets LinkMovementMethod.
        final Matcher m = Pattern.compile("ヘルプ・お問い合わせ").matcher(s);
        while (m.find()) {
          s.setSpan(
                    new HelpLinkSpan()
                    , m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    );
        }
        final AlertDialog.Builder b = 
          new AlertDialog.Builder(this)
          .setIcon(android.R.drawable.ic_dialog_info)
          .setTitle(secretDeliver.c(code))
          .setView(createMessageView(s))
          .setPositiveButton(
                             "終了",
                             new CloseDialogListener(this)
                             );
        b.show();
        break;
      }
      // Shows no error code and has two buttons: "authenticate" retries through
      // AuthDialogListener, and "quit" finishes through CancelDialogListener.
      case 4: {
        final SpannableString s =
          new SpannableString(
                              secretDeliver.b(code)
                              +"\n\n "
                              +"ヘルプ・お問い合わせ\n"
                              );
        final Matcher m = Pattern.compile("ヘルプ・お問い合わせ").matcher(s);
        while (m.find()) {
          s.setSpan(
                    new HelpLinkSpan()
                    , m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    );
        }
        final AlertDialog.Builder b =
          new AlertDialog.Builder(this)
          .setIcon(android.R.drawable.ic_dialog_info)
          .setTitle(secretDeliver.c(code))
          .setView(createMessageView(s))
          .setPositiveButton(
                             "認証",
                             new AuthDialogListener(this)
                             )
          .setNegativeButton(
                             "終了",
                             new CancelDialogListener(this)
                             );
        b.show();
        break;
      }
      // Built like the ordinal-3 dialog, but its button uses QuitDialogListener, which also just
      // finishes.
      case 5: {
        final SpannableString s =
          new SpannableString(
                              secretDeliver.b(code)
                              +"\n"
                              +"(エラーコード"+secretDeliver.a()+")"+"\n\n "
                              +"ヘルプ・お問い合わせ\n"
                              );
        final Matcher m = Pattern.compile("ヘルプ・お問い合わせ").matcher(s);
        while (m.find()) {
          s.setSpan(
                    new HelpLinkSpan()
                    , m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    );
        }
        final AlertDialog.Builder b = 
          new AlertDialog.Builder(this)
          .setIcon(android.R.drawable.ic_dialog_info)
          .setTitle(secretDeliver.c(code))
          .setView(createMessageView(s))
          .setPositiveButton(
                             "終了",
                             new QuitDialogListener(this)
                             );
        b.show();
        break;
      }
      // Any other ordinal shows nothing.
      default:
        break;
    }
    super.onResume();
  }

  /**
   * LinkMovementMethod makes the ClickableSpans respond to taps. Text and links are white at 18sp,
   * with 6 pixels of padding on each side.
   */
  public final TextView createMessageView(final Spannable s) {
    final TextView v = new TextView(this);
    v.setMovementMethod(LinkMovementMethod.getInstance());
    v.setTextColor(Color.WHITE);
    v.setLinkTextColor(Color.WHITE);
    v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    v.setPadding(6, 0, 6, 0);
    v.setText(s);
    return v;
  }
  
	/**
	 * Calls ActivationManager.sendSupportEmail, which needs ActivationManager.init to have run.
	 */
	public class HelpLinkSpan extends ClickableSpan {
		@Override
		public void onClick(View widget) {
			ActivationManager.sendSupportEmail();
		}
	}
}
