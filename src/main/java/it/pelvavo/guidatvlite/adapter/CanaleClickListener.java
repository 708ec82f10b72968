/*
 * Passes the tapped row's channel, looked up in CanaleAdapter's static list by the holder's
 * current position, to GuideTvUtils.openPalinsestoCanale.
 */
package it.pelvavo.guidatvlite.adapter;

import android.view.View;

import it.pelvavo.guidatvlite.bean.Canale;
import it.pelvavo.guidatvlite.util.GuideTvUtils;

class CanaleClickListener implements View.OnClickListener {

	final CanaleViewHolder holder;
	
	CanaleClickListener(CanaleViewHolder holder) {
		this.holder = holder;
	}
	@Override
	public void onClick(View v) {
		Canale canale = CanaleAdapter.canali.get(holder.getAdapterPosition());
		GuideTvUtils.openPalinsestoCanale(v.getContext(), canale);
	}

}
