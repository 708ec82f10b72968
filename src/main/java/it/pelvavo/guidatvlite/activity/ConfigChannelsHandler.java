/*
 * Receives the channel-list download for ConfigActivity, parses the JSON into a List of Canale
 * with Jackson, caches the raw JSON in the activity's preferences and passes the list to
 * showChannels. For an array response it also flags channels whose logo name appears in
 * preferredNames and clears the newChannelsNotLoaded flag; the object response does neither. Each
 * failure overload ends in the one that stops the refresh indicators and shows a toast.
 */
package it.pelvavo.guidatvlite.activity;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.loopj.android.http.JsonHttpResponseHandler;

import it.pelvavo.guidatvlite.bean.Canale;
import it.pelvavo.guidatvlite.util.GuideTvUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class ConfigChannelsHandler extends JsonHttpResponseHandler {
    final ConfigActivity configActivity;

    /**
     * Logo names of the channels to mark as preferred, compared against each Canale's getNomeLogo.
     */
    private final String[] preferredNames;

    ConfigChannelsHandler(ConfigActivity configActivity, String[] preferredNames) {

        this.configActivity = configActivity;
        this.preferredNames = preferredNames;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

        ObjectMapper mapper = new ObjectMapper();
        try {
            // The indicators are turned off before parsing, so they stop even when parsing throws
            // and the catch only prints the trace.
            configActivity.swipeRefresh.setRefreshing(false);
            configActivity.setProgressBarIndeterminateVisibility(false);
            configActivity.channels = mapper.readValue(response.toString(), TypeFactory.defaultInstance().constructCollectionType(List.class, Canale.class));
            Log.d("ConfigActivity", "canali size : " + configActivity.channels.size());
            for (Canale c : configActivity.channels) {
                // Only the array path sets preferred flags; a channel whose logo is not in
                // preferredNames keeps whatever the parse gave it.
                if (GuideTvUtils.containsString(preferredNames, c.getNomeLogo()) == true) {
                    c.setPreferred(true);

                }
            }
            SharedPreferences.Editor prefsEditor = configActivity.preferences.edit();

            // Caches the unparsed response text, so later reads of listaCanaliJson parse the same
            // JSON again.
            prefsEditor.putString("listaCanaliJson", response.toString());
            prefsEditor.putBoolean("newChannelsNotLoaded", false);
            // commit writes synchronously, so the cache is stored before showChannels runs.
            prefsEditor.commit();

            configActivity.showChannels(configActivity.channels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        ObjectMapper mapper = new ObjectMapper();
        try {
            configActivity.swipeRefresh.setRefreshing(false);
            configActivity.setProgressBarIndeterminateVisibility(false);
            // The anonymous TypeReference captures List<Canale> for Jackson, the same target as
            // the collection type built in the array variant.
            configActivity.channels = mapper.readValue(response.toString(), new TypeReference<List<Canale>>() {
            });
            Log.d("ConfigActivity", "canali size : " + configActivity.channels.size());

            SharedPreferences.Editor prefsEditor = configActivity.preferences.edit();

            prefsEditor.putString("listaCanaliJson", response.toString());
            prefsEditor.commit();

            configActivity.showChannels(configActivity.channels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        configActivity.swipeRefresh.setRefreshing(false);
        configActivity.setProgressBarIndeterminateVisibility(false);
        Toast.makeText(configActivity.getApplicationContext(), "Impossibile recuperare la lista dei canali.\n Verificare connessione dati.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        // Array and string failures pass a null body to the JSONObject overload, so all three show
        // the same toast.
        onFailure(statusCode, headers, throwable, (JSONObject) null);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onFailure(statusCode, headers, throwable, (JSONObject) null);
    }
}
