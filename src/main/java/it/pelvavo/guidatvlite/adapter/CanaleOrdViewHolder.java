/*
 * Holds one ordered-channel row's name and logo views, cached in the row's tag.
 */
package it.pelvavo.guidatvlite.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CanaleOrdViewHolder {
	TextView name;
	ImageView logo;
	final CanaleOrdAdapter adapter;
	
	CanaleOrdViewHolder(CanaleOrdAdapter adapter) {
		this.adapter = adapter;
	}
}
