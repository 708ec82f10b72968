/*
 * Handles "No" in the preferred-channel limit dialog by unchecking the box that opened it, leaving
 * the channel's model unchanged.
 */
package it.pelvavo.guidatvlite.adapter;

import android.content.DialogInterface;

class LimitDialogCancelListener implements DialogInterface.OnClickListener {

	final CanaleCheckListener listener;
	
	LimitDialogCancelListener(CanaleCheckListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.listener.holder.checkBox.setChecked(false);
	}

}
