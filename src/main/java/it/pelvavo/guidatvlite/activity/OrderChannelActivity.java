/*
 * Lets the user reorder favourite channels by dragging. The favourite list is rebuilt by looking
 * up each logo from the "preferred" preference in the full list parsed from "listaCanaliJson".
 * CanaleOrdAdapter shows it in a DragSortListView, where drops are handled by ChannelDragListener
 * and drag scrolling by DragSortSpeedProfile. Save calls the adapter's saveOrder and returns
 * RESULT_OK. ConfigActivity starts this screen with request code 1 and completes the widget setup
 * on that result.
 */
package it.pelvavo.guidatvlite.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import it.pelvavo.guidatvlite.R;
import it.pelvavo.guidatvlite.adapter.CanaleOrdAdapter;
import it.pelvavo.guidatvlite.bean.Canale;
import it.pelvavo.guidatvlite.util.GuideTvUtils;
import it.pelvavo.guidatvlite.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderChannelActivity extends AppCompatActivity {
	private DragSortListView listView;
	List<Canale> preferredChannels;
	List<Canale> allChannels;
	CanaleOrdAdapter channelAdapter;
	SharedPreferences preferences;
	
	private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	/**
	 * Field initializers run when the activity is constructed, before onCreate, so these helpers
	 * receive the activity before any view exists.
	 */
	private DragSortListView.DragScrollProfile scrollProfile = new DragSortSpeedProfile(this);
	
	private DragSortListView.DropListener dropListener = new ChannelDragListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order);

        AdView adView = this.findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new OrderBackListener(this));
        toolbar.setTitle(getResources().getString(R.string.title_sort_channel));

		// Created before parsing, so the adapter gets an empty list when nothing is stored or
		// parsing fails.
		preferredChannels = new ArrayList<Canale>();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String listaJson = preferences.getString("listaCanaliJson", "");

		if(StringUtils.isNotBlank(listaJson)){
            Log.d("OrderChannelActivity", "Recupero lista canali totali da shared");
			ObjectMapper mapper = new ObjectMapper();
			
			try {
				allChannels = mapper.readValue(listaJson, new OrderChannelTypeRef(this));

                String[] preferred = preferences.getString("preferred", "").split("\\|");
                // The stored order becomes the display order. Each logo is trimmed, and logos with
                // no matching channel are skipped. Example: "A| B|X" with no channel X gives [A,
                // B].
                for(int i = 0; i < preferred.length; i++){
                    Canale prefC = GuideTvUtils.findCanaleByLogo(allChannels, preferred[i].trim());

                    if(prefC != null){
                        preferredChannels.add(prefC);
                    }
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		channelAdapter = new CanaleOrdAdapter(this, R.layout.canale, preferredChannels);

        listView = findViewById(R.id.listaCanaliPreferiti);
        listView.setDragScrollProfile(scrollProfile);
        listView.setAdapter(channelAdapter);
		
		// Drags start only from the imgSortCanale handle, and removal is disabled, so the list
		// only changes order. The controller is set as both float-view manager and touch listener,
		// so it receives touches and draws the dragged row.
		DragSortController sortController = new DragSortController(listView);
		sortController.setDragHandleId(R.id.imgSortCanale);
		sortController.setRemoveEnabled(false);
		sortController.setSortEnabled(true);
		sortController.setDragInitMode(DragSortController.ON_DRAG);
		listView.setDropListener(dropListener);
		listView.setFloatViewManager(sortController);
		listView.setOnTouchListener(sortController);
		listView.setDragEnabled(true);
		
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
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_actions, menu);

		// Only the save action (and any item not hidden here) stays visible in the shared menu.
		menu.findItem(R.id.action_prefs).setVisible(false);
		menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_country).setVisible(false);
        menu.findItem(R.id.action_info).setVisible(false);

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
		case R.id.action_save:
			// The adapter persists the new order before the result is sent.
			channelAdapter.saveOrder();
			finishWithResult();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	private void finishWithResult(){
		Intent result = new Intent();
		// The result carries no data, because ConfigActivity checks only the result code.
		setResult(RESULT_OK, result);
		finish();
	}
}
