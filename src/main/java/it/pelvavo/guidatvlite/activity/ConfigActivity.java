/*
 * Lets the user choose favourite channels for a home-screen widget and then finishes setting the
 * widget up. On create, the channel list is read from the "listaCanaliJson" preference and shown
 * through CanaleAdapter. It is fetched from the web instead when the "newChannelsNotLoaded" flag
 * is set, which it is by default, or when nothing is stored. The search view filters the list by
 * channel name. The menu opens the info, ordering and country screens. Saving merges the adapter's
 * selected logos into the "preferred" preference, returns the widget id and schedules
 * RemoteFetchService daily.
 */
package it.pelvavo.guidatvlite.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;

import it.pelvavo.guidatvlite.R;
import it.pelvavo.guidatvlite.RemoteFetchService;
import it.pelvavo.guidatvlite.adapter.CanaleAdapter;
import it.pelvavo.guidatvlite.bean.Canale;
import it.pelvavo.guidatvlite.util.GuideTvUtils;
import it.pelvavo.guidatvlite.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ConfigActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, View.OnClickListener{
    private SearchView searchView;
	/**
	 * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID;
	 * enableWidgetUpdates passes whatever value it holds both to the result and to the service.
	 */
	private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    SharedPreferences preferences;
    /**
     * The full, unfiltered list. Search results are new lists built from it, and clearing the
     * query puts it back in the adapter.
     */
    List<Canale> channels;
    private RecyclerView recyclerView;
    private CanaleAdapter channelAdapter;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Holds the last query that was longer than the one before it; onQueryTextChange compares the new text length
     * against it to tell typing from deleting.
     */
    String searchQuery = "";
    private Handler handler;

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 1 is used for both InfoActivity and OrderChannelActivity, so an OK result
		// from either one completes the widget setup and closes this screen.
		if(requestCode == 1){
			if(resultCode == RESULT_OK){
				enableWidgetUpdates();
			}
		} else if(requestCode == 2){
			if(resultCode == RESULT_OK){
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("preferred", "");
                // commit writes synchronously, so loadChannels already reads the empty "preferred"
                // value when it marks favourites.
                editor.commit();
				loadChannels(true);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
        // Window features must be requested before any content is set. This enables the
        // indeterminate progress shown while the web request runs.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recycler);

        AdView adView = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        recyclerView = findViewById(R.id.my_recycler_view);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        swipeRefresh.setOnRefreshListener(new ConfigRefreshListener(this));

        handler = new Handler();

        // On a first run the flag is missing, so the default TRUE forces a web download.
        loadChannels(preferences.getBoolean("newChannelsNotLoaded", Boolean.TRUE));

        loadWidgetId();
	}

	private void loadWidgetId(){
		Bundle extras = getIntent().getExtras();
		
		if(extras != null){
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
	}

    @Override
    public void onClick(View v) {

    }

    /**
     * Setting RESULT_OK with EXTRA_APPWIDGET_ID is what lets the home screen keep the widget. The
     * service is started once now and then scheduled to repeat daily.
     */
    private void enableWidgetUpdates(){
        // Return the result of the activity
        Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, result);

        Intent intent = new Intent(this, RemoteFetchService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        startService(intent);

        Log.i("ConfigActivity", "appWidgetId: " + widgetId);

        // Each call builds the same intent with request code 0, so cancel removes the alarm set by
        // an earlier call before the new one is registered.
        PendingIntent pIntent = PendingIntent.getService(this, 0, intent, 0);

        AlarmManager alarmMgr;

        // Get the AlarmManager Service
        alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Cancel alarms
        alarmMgr.cancel(pIntent);
        // Set the alarm to start at 6:30 a.m. of the next day
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 6);
        calendar.set(Calendar.MINUTE, 30);

        // The day is always advanced, whatever the current time. Example: called at 22:10 or at
        // 05:00 on day D, the first run is at 06:30 on D+1, so a 06:30 still ahead today is
        // skipped. Seconds and milliseconds are kept from the current time.
        calendar.add(Calendar.DATE, 1);

        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent);

        // finish comes after setResult, so the result set above is the one delivered.
        finish();
    }

    /**
     * Fills channels from the stored JSON, or from the web when fromWeb is true or
     * nothing is stored. The web request is asynchronous, so on that path the return value is the
     * previous channels field, possibly null.
     */
    List<Canale> loadChannels(boolean fromWeb){
        String listaJson = preferences.getString("listaCanaliJson", "");
        // "preferred" holds logo names joined by "|"; the pipe is escaped because split takes a
        // regex. An empty value yields a one-element array holding an empty string.
        String[] preferred = preferences.getString("preferred", "").split("\\|");
        // A requested web load wins even when JSON is stored.
        if(StringUtils.isNotBlank(listaJson) && !fromWeb){
            //Dopo almeno un'apertura
            Log.d("ConfigActivity", "Recupero lista canali da shared");
        	ObjectMapper mapper = new ObjectMapper();
        	
        	try{
                // If parsing fails, the exception is printed, nothing is shown and channels keeps
                // its previous value.
                channels = mapper.readValue(listaJson, new ConfigChannelTypeRef(this));

                for (Canale c : channels) {
                    if (GuideTvUtils.containsString(preferred, c.getNomeLogo())) {
                        c.setPreferred(true);
                    }
                }

                showChannels(channels);
			} catch (Exception e) {
				e.printStackTrace();
			}
        } else {
            Log.w("ConfigActivity", "Recupero lista canali da web");
            AsyncHttpClient client = new AsyncHttpClient();

            setProgressBarIndeterminateVisibility(true);
            client.setBasicAuth("API_USERNAME", "API_PASSWORD");
            // The response is handled asynchronously by ConfigChannelsHandler, which gets the
            // preferred logos, after this method has returned.
            client.get(GuideTvUtils.getCanaliUrl(this), new ConfigChannelsHandler(this, preferred));
        }

        return channels;
    }

    /**
     * Always builds the adapter from the channels field, so the full list is shown. Each call
     * replaces the previous adapter.
     */
    void showChannels(List<Canale> channelList){
        channelAdapter = new CanaleAdapter(channels, this);
        recyclerView.setAdapter(channelAdapter);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_actions, menu);

		menu.findItem(R.id.action_prefs).setVisible(true);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // getActionView can return null, so the query listener is attached only when a SearchView
        // exists.
        if(searchView != null){
            searchView.setOnQueryTextListener(this);
        }

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_info:
			Intent infoActivity = new Intent(this, InfoActivity.class);

			startActivityForResult(infoActivity, 1);
			return true;
		case R.id.action_prefs:
            if (searchView != null && !searchView.isIconified()) {
                searchView.onActionViewCollapsed();
                Log.w("ConfigActivity", "called onActionViewCollapsed");
            }
            // The selection is stored first because OrderChannelActivity builds its list from the
            // "preferred" preference.
            savePreferredOrder();

			Intent orderActivity = new Intent(this, OrderChannelActivity.class);

			// Uses request code 1, so saving the order there also completes the widget setup here.
			startActivityForResult(orderActivity, 1);
			return true;
		case R.id.action_save:

            if (searchView != null && !searchView.isIconified()) {
                searchView.onActionViewCollapsed();
                Log.w("ConfigActivity", "called onActionViewCollapsed");
            }

			savePreferredOrder();

            // enableWidgetUpdates finishes this activity.
            enableWidgetUpdates();
			return true;
		case R.id.action_country:

            Intent countryActivity = new Intent(this, CountryActivity.class);

            startActivityForResult(countryActivity, 2);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

    /**
     * Keeps the stored logos in their order, appends newly selected ones and drops those no longer
     * selected. Example, when preferredLogos returns a fresh list on each call: stored "A|B|C",
     * selected [C, D, A]. The new logos are [D], the merge gives [A, B, C, D], dropping B gives
     * "A|C|D". A null result from the adapter leaves the preference untouched.
     */
    private void savePreferredOrder(){
        List<String> adapterList = CanaleAdapter.preferredLogos();

        if(adapterList != null) {
            String[] prefStrings = preferences.getString("preferred", "").split("\\|");

            List<String> pref = new ArrayList<String>(Arrays.asList(prefStrings));

            adapterList.removeAll(pref);

            pref.addAll(adapterList);

            List<String> selected = CanaleAdapter.preferredLogos();

            List<String> removeList = new ArrayList<String>(pref);

            // Whatever is left in removeList is stored but not selected. This includes the empty
            // string produced when nothing was stored before.
            removeList.removeAll(selected);

            for (String s : removeList) {
                pref.remove(s);
            }

            String newPref = StringUtils.join(pref, "|");

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("preferred", newPref);
            editor.commit();
            Log.w("ConfigActivity", "preferred: " + newPref);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView run its default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // searchQuery is updated only when the text grows, so after deleting, later text is
        // compared with an older, longer query. Every non-empty branch filters the full channels
        // list, so the result depends only on the current text. Example: "rai" then "ra" then
        // "rai" each show the channels whose name contains that text.
        if (newText.length() > searchQuery.length()) {
            List<Canale> filterCanale = filterChannels(channels, newText);

            channelAdapter.updateList(filterCanale);
            // gestione risalita in base al puntale tralasciando ogni altro calcolo
            recyclerView.scrollToPosition(0);
            this.searchQuery = newText;
        } else {
            // An empty query restores the full list. searchQuery keeps its old value.
            if (newText.length() <= 0) {
                channelAdapter.replaceList(channels);
                channelAdapter.notifyDataSetChanged();
            } else {
                List<Canale> filterCanale = filterChannels(channels, newText);

                channelAdapter.updateList(filterCanale);
                // gestione risalita in base al puntale tralasciando ogni altro calcolo
                recyclerView.scrollToPosition(0);
            }
        }
        Log.w("ConfigActivity", "called onQueryTextChange query: " + newText);
        return true;
    }

    private List<Canale> filterChannels(List<Canale> originalChannels,
                                                        String query){
        // Matching is a case-insensitive substring test on the channel name, using the default
        // locale. An empty query matches every channel, and the input list is never modified.
        query = query.toLowerCase();

        final List<Canale> filteredList = new ArrayList<Canale>();

        for (Canale channel : originalChannels) {
            final String text = channel.getNomeCanale().toLowerCase();

            if (text.contains(query)) {
                filteredList.add(channel);
            }
        }
        return filteredList;
    }
}
