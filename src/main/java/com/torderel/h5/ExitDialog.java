/*
 * Builds the exit confirmation around one activity. The constructor only sets the title, message
 * and two buttons; showing the dialog is left to the caller. Confirming ends the activity through
 * finish(), so its usual teardown callbacks run.
 */
package com.torderel.h5;

import android.app.Activity;
import android.app.AlertDialog;

/** Asks whether to leave the game: confirming finishes the activity, cancelling closes the dialog. */
public class ExitDialog extends AlertDialog {
	public ExitDialog(final Activity activity) {
		super(activity);
		setTitle("温馨提示");
		setMessage("确定要退出游戏吗？");
		setButton(BUTTON_POSITIVE, "退出", (dialog, which) -> activity.finish());
		setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dialog.dismiss());
	}
}
