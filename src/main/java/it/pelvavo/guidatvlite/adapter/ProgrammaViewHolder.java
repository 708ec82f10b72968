/*
 * Caches one programme row's text views and action buttons, kept in the row tag by
 * ProgrammaAdapter.
 */
package it.pelvavo.guidatvlite.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ProgrammaViewHolder {
	TextView time;
	TextView category;
	TextView title;
	ImageView calendarButton;
	ImageView infoButton;
	
	final ProgrammaAdapter adapter;
	
	ProgrammaViewHolder(ProgrammaAdapter adapter) {
		this.adapter = adapter;
	}
}
