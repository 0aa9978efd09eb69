/*
 * Positive "authenticate" button of ErrorDialogActivity's status-4 dialog. It restarts the check
 * by calling e with the activity's canonical class name, as onResume does for status ordinals 0
 * and 6.
 */
package app.activation;

import android.content.DialogInterface;

public class AuthDialogListener implements DialogInterface.OnClickListener {
	public final ErrorDialogActivity activity;
	public AuthDialogListener(ErrorDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.secretDeliver.e(activity.getClass().getCanonicalName());
	}
}
