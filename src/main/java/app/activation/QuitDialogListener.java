/*
 * Button of the status-5 dialog, which only finishes ErrorDialogActivity.
 */
package app.activation;

import android.content.DialogInterface;

public class QuitDialogListener implements DialogInterface.OnClickListener {
	public final ErrorDialogActivity activity;

	public QuitDialogListener(ErrorDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
