/*
 * Shows a list dialog whose entries are the given items, then the optional exit entry, with a
 * fixed cancel entry always last.
 */
package com.brisatia.build;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * @ClassName: MMAlert
 * @Description: 选项对话框：标题，各选项，退出项，最后是取消
 * @category util
 */
public class MMAlert {

	/** whichButton: 选项为0..n-1，退出项为n，取消不回调 */
	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	public static Dialog showAlert(Context context, String title, String[] items,
			String exit, final OnAlertSelectId alertDo) {
		int n = items == null ? 0 : items.length;
		// Cancel needs one extra slot and the exit entry a second. For example, 3 items and an
		// exit give 5 slots: the exit at index 3 and cancel at 4.
		final String[] entries = new String[n + (exit == null ? 1 : 2)];
		for (int i = 0; i < n; i++) {
			entries[i] = items[i];
		}
		if (exit != null) {
			entries[n] = exit;
		}
		entries[entries.length - 1] = "取消";
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
				.setItems(entries, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Any index below the last reaches the callback unchanged, so the exit
						// entry reports n. A tap on cancel only closes the dialog, and with a null
						// callback no tap does anything.
						if (which < entries.length - 1 && alertDo != null) {
							alertDo.onClick(which);
						}
					}
				}).create();
		dialog.show();
		return dialog;
	}
}
