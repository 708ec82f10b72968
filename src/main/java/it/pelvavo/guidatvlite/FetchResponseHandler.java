/*
 * Receives the result of the guide download started by RemoteFetchService. A JSON object is stored
 * as text through GuideTvUtils.savePalinsesto, then DATA_FETCHED is broadcast. Any failure is
 * logged and DATA_NOT_FETCHED is broadcast. Both broadcasts go through sendActionToProvider, which
 * also stops the service. Array responses are ignored.
 */
package it.pelvavo.guidatvlite;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import it.pelvavo.guidatvlite.util.GuideTvUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class FetchResponseHandler extends JsonHttpResponseHandler {           
	final RemoteFetchService service;
    FetchResponseHandler(RemoteFetchService service) {
    	this.service = service;
    }

    @Override
    public void onStart() {}

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        String pal = response.toString();
        
        GuideTvUtils.savePalinsesto(service.getApplicationContext(), pal);
        
        service.sendActionToProvider("it.pelvavo.guidatvlite.DATA_FETCHED");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {}

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e,
			JSONObject errorResponse) {            	
    	Log.e("RemoteFetchService", "onFailure code:" + statusCode);
    	service.sendActionToProvider("it.pelvavo.guidatvlite.DATA_NOT_FETCHED");
	}               

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
    	// A plain-text failure is passed on to the JSON failure overload, so both failure kinds
    	// end in the same broadcast.
    	onFailure(statusCode, headers, e, (JSONObject) null);
	}
}
