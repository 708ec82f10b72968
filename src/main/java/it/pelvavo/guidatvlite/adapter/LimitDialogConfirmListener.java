/*
 * Dialog click handler that takes the Canale stored as the tag of the check listener's holder
 * checkbox and marks it preferred; it keeps no state but that listener.
 */
package it.pelvavo.guidatvlite.adapter;

import android.content.DialogInterface;

import it.pelvavo.guidatvlite.bean.Canale;

class LimitDialogConfirmListener implements DialogInterface.OnClickListener {

	/**
	 * The check listener of the row the dialog was opened for; its holder's checkbox tag must hold
	 * a Canale, or the cast in onClick fails.
	 */
	final CanaleCheckListener listener;

	LimitDialogConfirmListener(CanaleCheckListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Confirming keeps the check, so the bound channel becomes preferred.
		Canale canale = (Canale) this.listener.holder.checkBox.getTag();
		canale.setPreferred(true);
	}

}
