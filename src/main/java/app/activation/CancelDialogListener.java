/*
 * Negative "quit" button of the status-4 dialog, which only finishes ErrorDialogActivity.
 */
package app.activation;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {
	public final ErrorDialogActivity activity;

	public CancelDialogListener(ErrorDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
