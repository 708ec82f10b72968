/*
 * Handles the guide download that WidgetProvider starts on actionInfoFilm when no guide is saved.
 * A JSON object is saved as the current guide, and the programme matching channelId is serialised
 * to JSON. That JSON is passed to FilmDetailActivity in the jsonProgramma extra. Array responses
 * are ignored and failures are only logged, so nothing opens in those cases.
 */
package it.pelvavo.guidatvlite;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import it.pelvavo.guidatvlite.activity.FilmDetailActivity;
import it.pelvavo.guidatvlite.bean.Palinsesto;
import it.pelvavo.guidatvlite.bean.Programma;
import it.pelvavo.guidatvlite.util.GuideTvUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class WidgetSelectionFallbackHandler extends JsonHttpResponseHandler {           
	final WidgetProvider provider;
	private final Context context;
	private final String channelId;
    WidgetSelectionFallbackHandler(WidgetProvider provider, Context context, String channelId) {
    	this.provider = provider;
    	this.context = context;
    	this.channelId = channelId;
    }

    @Override
    public void onStart() {}

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
 
        String palString = response.toString();
        
        // savePalinsesto both stores the text and returns the parsed guide, so later widget taps
        // find it saved and skip this download.
        Palinsesto pal = GuideTvUtils.savePalinsesto(context, palString);
    
		Programma selectedPro = GuideTvUtils.findProgrammaByLogo(pal.getListaProgrammi(), channelId);
		
		Intent intent = new Intent(this.context, FilmDetailActivity.class);
		intent.putExtra("jsonProgramma", GuideTvUtils.toJson(selectedPro));
		// NEW_TASK is needed because the context comes from the broadcast receiver, not from an
		// Activity, and Android refuses to start an activity from such a context without it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		context.startActivity(intent);
	}

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {}

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e,
			JSONObject errorResponse) {            	
    	Log.e("WidgetProvider", "onFailure code:" + statusCode);
	}               
}
