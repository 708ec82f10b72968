/*
 * Background service that downloads the programme guide JSON from remoteJsonUrl, falling back to
 * the stasera URL when that is null or empty. It hands the response to FetchResponseHandler, whose
 * callback calls sendActionToProvider. That method broadcasts the outcome action for
 * WidgetProvider.onReceive and then stops the service, so each start runs a single fetch.
 */
package it.pelvavo.guidatvlite;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;

import it.pelvavo.guidatvlite.util.GuideTvUtils;

public class RemoteFetchService extends Service {
	/**
	 * Static and shared with WidgetProvider, which sets it when a time button is tapped and
	 * compares it to decide which button to highlight.
	 */
	public static String remoteJsonUrl = "";
	private final String LOG_TAG = "RemoteFetchService";

	private AsyncHttpClient client;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {   
	    // A new client is made on every start, so each start issues its own request.
	    client = new AsyncHttpClient();
	    fetchDataFromWeb();
	    return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * get data from web
	 */
	private void fetchDataFromWeb() {
		if(remoteJsonUrl == null || remoteJsonUrl.equals("")){
			remoteJsonUrl = GuideTvUtils.getStaseraUrl(getApplicationContext());
		}
		Log.w("REMOTE FETCH DATA", "fetch data " + remoteJsonUrl);
		client.setBasicAuth("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
		client.get(remoteJsonUrl, new FetchResponseHandler(this));
	}

	/**
	 * send an action to widget provider which will take action based on this
	 */
	final void sendActionToProvider(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		sendBroadcast(intent);
		stopSelf();
	}
}
