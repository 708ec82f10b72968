/*
 * Hands the programme at the position that getView stored in the button's tag to
 * GuideTvUtils.addToCalendar.
 */
package it.pelvavo.guidatvlite.adapter;

import android.view.View;

import it.pelvavo.guidatvlite.bean.Programma;
import it.pelvavo.guidatvlite.util.GuideTvUtils;

class ProgrammaCalendarClickListener implements View.OnClickListener {

	final ProgrammaAdapter adapter;
	
	ProgrammaCalendarClickListener(ProgrammaAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		Programma programma = this.adapter.getItem(position);
		GuideTvUtils.addToCalendar(this.adapter.context, programma);
	}

}
