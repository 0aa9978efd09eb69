/*
 * Button of the status-3 dialog, which only finishes ErrorDialogActivity.
 */
package app.activation;

import android.content.DialogInterface;

public class CloseDialogListener implements DialogInterface.OnClickListener {
	public final ErrorDialogActivity activity;

	public CloseDialogListener(ErrorDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
	
}
