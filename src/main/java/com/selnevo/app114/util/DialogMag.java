package com.selnevo.app114.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selnevo.app114.R;

/**
 * Confirm dialogs: OK runs the given listener, and Cancel only dismisses.
 */
public class DialogMag {

	/** A dialog with OK (runs onOk) and Cancel; the caller shows it. */
	public static Dialog build2ButtonDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener onOk) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.ok, onOk).setNegativeButton(R.string.cancel, null).create();
	}

	/** Shows a dialog with OK (runs onOk) and Cancel and returns it. */
	public static Dialog buildOKButtonDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener onOk) {
		Dialog dialog = build2ButtonDialog(context, title, msg, onOk);
		// Shown before it is returned, so the caller can dismiss it later.
		dialog.show();
		return dialog;
	}
}
