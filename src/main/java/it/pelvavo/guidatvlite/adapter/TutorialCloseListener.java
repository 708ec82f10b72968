/*
 * Finishes the activity that is the adapter's context; a context that is not an Activity makes the
 * cast throw.
 */
package it.pelvavo.guidatvlite.adapter;

import android.app.Activity;
import android.view.View;

class TutorialCloseListener implements View.OnClickListener {

	final TutorialPagerAdapter adapter;
	
	TutorialCloseListener(TutorialPagerAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		((Activity) this.adapter.context).finish();
	}

}
