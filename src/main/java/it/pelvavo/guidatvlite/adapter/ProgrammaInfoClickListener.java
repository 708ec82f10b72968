package it.pelvavo.guidatvlite.adapter;

import android.view.View;

import it.pelvavo.guidatvlite.bean.Programma;
import it.pelvavo.guidatvlite.util.GuideTvUtils;

class ProgrammaInfoClickListener implements View.OnClickListener {

	final ProgrammaAdapter adapter;
	
	ProgrammaInfoClickListener(ProgrammaAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		// The position comes from the tag set in getView; the programme at that position goes to
		// openFilmDetail.
		int position = (Integer) v.getTag();
		Programma programma = this.adapter.getItem(position);
		GuideTvUtils.openFilmDetail(this.adapter.context, programma);
	}

}
