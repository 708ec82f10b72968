/*
 * Supplies the widget list with a WidgetViewsFactory; the system calls onGetViewFactory for each
 * adapter intent that WidgetProvider binds with setRemoteAdapter.
 */
package it.pelvavo.guidatvlite;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViewsService;

@SuppressLint("NewApi")
public class WidgetService extends RemoteViewsService {
	
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		Log.i("WidgetService", "onGetViewFactory");
		return new WidgetViewsFactory(this.getApplicationContext(), intent);
	}

}
