/*
 * Home-screen widget provider that drives the refresh cycle. System events and button taps start
 * RemoteFetchService, whose DATA_FETCHED or DATA_NOT_FETCHED broadcast comes back here and
 * repaints every widget from the saved guide. A time button also stores its URL and shows a
 * loading layout before fetching. Row taps arrive as actionClick broadcasts carrying channelId and
 * actionType; they open the calendar, film detail or channel schedule, and fetch the guide
 * directly when none is saved. The static flags firstConnect and bootCompleted persist across
 * broadcasts and limit connectivity-triggered fetches.
 */
package it.pelvavo.guidatvlite;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.loopj.android.http.AsyncHttpClient;

import it.pelvavo.guidatvlite.activity.ConfigActivity;
import it.pelvavo.guidatvlite.util.ActionNames;
import it.pelvavo.guidatvlite.util.GuideTvUtils;
import it.pelvavo.guidatvlite.util.StringUtils;
import it.pelvavo.guidatvlite.bean.Canale;
import it.pelvavo.guidatvlite.bean.Palinsesto;
import it.pelvavo.guidatvlite.bean.Programma;

import java.util.Date;

public class WidgetProvider extends AppWidgetProvider {
	private final String logTag = "WidgetProvider";
	/**
	 * Static, so its value carries over between broadcasts for as long as the process lives; see
	 * the connectivity branch of onReceive for how it changes.
	 */
	public static boolean firstConnect = true;
	/**
	 * Set only by the boot broadcast and cleared by the first connected broadcast that follows it,
	 * which allows one connectivity fetch per boot.
	 */
	private static boolean bootCompleted = false;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.w(logTag, "onUpdate");
		// Only the fetch is started here; the widgets are drawn later, when the result broadcast
		// reaches onReceive.
		startFetchService(context);		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * When fetchData is true, a fetch is started once per widget id. noData picks the no-data text
	 * instead of the list.
	 */
	private void updateWidgets(AppWidgetManager appWidgetManager, Context context, int[] appWidgetIds, boolean fetchData, boolean noData) {
		// Both callers in onReceive pass fetchData false, so in practice this loop only rebuilds
		// and pushes the views for each id.
		for (int appWidgetId : appWidgetIds) {
			if(fetchData){
				startFetchService(context);
			}
			RemoteViews views = buildWidgetViews(context, appWidgetId, noData);
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
	
	private void startFetchService(Context context) {
		context.startService(new Intent(context, RemoteFetchService.class));
	}

	/**
	 * Update widget list
	 */
	private RemoteViews buildWidgetViews(Context context, int appWidgetId, boolean noData) {
		Log.i(logTag, "updateWidgetListView appWidgetId: " + appWidgetId);

		// which layout to show on widget
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

		// RemoteViews Service needed to provide adapter for ListView
		Intent svcIntent = new Intent(context, WidgetService.class);
		// passing app widget id to that RemoteViews Service
		svcIntent.setData(Uri.fromParts("content", String.valueOf(appWidgetId + new Date().getTime()), null));
		
		// The data URI set above adds the current time to the widget id, for example id 7 at time
		// t gives the string of t+7. A new URI makes the adapter intent differ from the last one,
		// so the system creates a fresh WidgetViewsFactory that rereads the saved guide. The list
		// adapter is bound only when data exists; otherwise the no-data text takes the list's
		// place.
		if(!noData) {
			remoteViews.setRemoteAdapter(appWidgetId, R.id.listView, svcIntent);
			remoteViews.setViewVisibility(R.id.txtNoData, View.GONE);
			remoteViews.setViewVisibility(R.id.listView, View.VISIBLE);
		} else {
			remoteViews.setViewVisibility(R.id.txtNoData, View.VISIBLE);	
			remoteViews.setViewVisibility(R.id.listView, View.GONE);	
		}
		
		// Only the button whose URL equals the current remoteJsonUrl turns navy; if none matches,
		// no button is recoloured.
		if (RemoteFetchService.remoteJsonUrl.equals(GuideTvUtils.getStaseraUrl(context))) {
			remoteViews.setTextColor(R.id.btnStasera, GuideTvUtils.getNavyColor());
		} else if (RemoteFetchService.remoteJsonUrl.equals(GuideTvUtils.getStasera2Url(context))) {
			remoteViews.setTextColor(R.id.btnStaseraPiuTardi, GuideTvUtils.getNavyColor());
		} else if (RemoteFetchService.remoteJsonUrl.equals(GuideTvUtils.getStaseraPiuUnoUrl(context))) {
			remoteViews.setTextColor(R.id.btnStaseraPiuUno, GuideTvUtils.getNavyColor());
		} else if (RemoteFetchService.remoteJsonUrl.equals(GuideTvUtils.getOrainondaUrl(context))) {
			remoteViews.setTextColor(R.id.btnOra, GuideTvUtils.getNavyColor());
		}

		// Each button broadcasts back to this provider with its own action, and differing actions
		// keep these PendingIntents distinct even though all use request code 0.
		remoteViews.setOnClickPendingIntent(R.id.btnOra, createActionIntent(context, ActionNames.actionOra));
		remoteViews.setOnClickPendingIntent(R.id.btnStasera, createActionIntent(context, ActionNames.actionStasera));
		remoteViews.setOnClickPendingIntent(R.id.btnStaseraPiuTardi, createActionIntent(context, ActionNames.actionStaseraPiuTardi));
		remoteViews.setOnClickPendingIntent(R.id.btnStaseraPiuUno, createActionIntent(context, ActionNames.actionStaseraPiuUno));

		Intent configIntent = new Intent(context, ConfigActivity.class);
		configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// The per-widget data URI keeps the settings PendingIntents of different widgets apart;
		// otherwise, with the same request code and FLAG_UPDATE_CURRENT, they would share one
		// intent and the last widget id extra would win.
		configIntent.setData(Uri.withAppendedPath(Uri.parse("abc" + "://widget/id/"), String.valueOf(appWidgetId)));
		PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.btnSettings, configPendingIntent);
		
		remoteViews.setOnClickPendingIntent(R.id.btnRefresh, createActionIntent(context, ActionNames.actionRefresh));
		
		
		// Click template for list rows: each row adds position, channelId and actionType through
		// fill-in intents, and the tap arrives in onReceive with the action actionClick.
		Intent onClickIntent = new Intent(context, WidgetProvider.class);
		onClickIntent.setAction(ActionNames.actionClick);
		onClickIntent.setData(Uri.fromParts("content", String.valueOf(appWidgetId + new Date().getTime()), null));
		PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(context, 0, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setPendingIntentTemplate(R.id.listView, onClickPendingIntent);
		
		// When a guide is saved, its date becomes the heading. If it has no linkData1, the labels
		// of the three later-day buttons come from the preferences piuUno, piuDue and piuTre,
		// defaulting to empty text.
		Palinsesto pal = GuideTvUtils.getSavedPalinsesto(context);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		if(pal != null){
			remoteViews.setTextViewText(R.id.txtGiorno, StringUtils.capitalizeWords(pal.getData()));		
			if(!StringUtils.isNotBlank(pal.getLinkData1())){
				remoteViews.setTextViewText(R.id.btnStaseraPiuUno, preferences.getString("piuUno", ""));
				remoteViews.setTextViewText(R.id.btnStaseraPiuDue, preferences.getString("piuDue", ""));
				remoteViews.setTextViewText(R.id.btnStaseraPiuTre, preferences.getString("piuTre", ""));
			}
		}

		return remoteViews;
     }
	
	/**
	 * The widget id is not used; every widget gets the same loading layout.
	 */
	private RemoteViews buildLoadingViews(Context context, int appWidgetId) {
		Log.i(logTag, "getLoadingView");
		// which layout to show on widget
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_loading);
		
		return remoteViews;
     }

	/**
	 * Creates PendingIntent to notify the widget of a button click
	 */
	protected PendingIntent createActionIntent(Context context, String action) {
		// Explicit intent to this provider, so the tap comes back to onReceive and to no other
		// receiver.
		Intent intent = new Intent(context, WidgetProvider.class);
		intent.setAction(action);
	
    	return PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
	}

	/**
	 * Intents that are received by this widget are intercepted by this method
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.w(logTag, "onReceive action: " + intent.getAction() + " firstConnect:" + firstConnect);
		// The superclass dispatches the standard widget broadcasts, such as the update that calls
		// onUpdate, before the custom actions below are checked.
		super.onReceive(context, intent);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		
		// retrieve all the widget ids
		ComponentName componentName = new ComponentName(context, WidgetProvider.class);
		// Ids of every placed instance of this widget; each repaint below applies to all of them.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
		
		 
		// The checks are independent ifs, but an intent carries one action, so at most one of them
		// runs.
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			bootCompleted = true;
			startFetchService(context);
		}
		
		// A resize or an options change starts a refetch, and the widgets are rebuilt when the
		// result broadcast arrives.
		if (intent.getAction().equals("com.sec.android.widgetapp.APPWIDGET_RESIZE")) {
			startFetchService(context);
		}
		
		if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)) {
			startFetchService(context);
		}
		
		// Result broadcasts from FetchResponseHandler: success rebuilds the list from the saved
		// guide, and failure shows the no-data text instead.
		if (intent.getAction().equals("it.pelvavo.guidatvlite.DATA_FETCHED")) {
			updateWidgets(appWidgetManager, context, appWidgetIds, false, false);
		}
		
		if (intent.getAction().equals("it.pelvavo.guidatvlite.DATA_NOT_FETCHED")) {
			updateWidgets(appWidgetManager, context, appWidgetIds, false, true);
		}
		
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			boolean connected = (activeNetInfo != null && activeNetInfo.isConnected());
			Log.w(logTag, "connected:" + connected + " connecting:" + (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) + " available:" + (activeNetInfo != null && activeNetInfo.isAvailable()));
			// A fetch needs a live connection, firstConnect true, and a boot seen earlier. After a
			// boot, the first connected broadcast fetches and clears both flags. A later
			// disconnect sets firstConnect to true again, but bootCompleted stays false, so
			// reconnecting does not fetch again until the next boot.
			if (connected && firstConnect && bootCompleted) {
				firstConnect = false;
				bootCompleted = false;
				startFetchService(context);
			} else { 
				firstConnect = true;
			}
		}
		
		if (intent.getAction().equals(ActionNames.actionRefresh)) {
			startFetchService(context);
		}
		
		// The chosen URL is saved through setUrl and also written to the static field, which the
		// service reads for its request and buildWidgetViews uses to highlight this button.
		if (intent.getAction().equals(ActionNames.actionOra)) {
			GuideTvUtils.setUrl(context, GuideTvUtils.getOrainondaUrl(context));
			applyLoadingViews(context, appWidgetManager, appWidgetIds);
			RemoteFetchService.remoteJsonUrl = GuideTvUtils.getOrainondaUrl(context);
			startFetchService(context);
		}
		
		if (intent.getAction().equals(ActionNames.actionStasera)) {
			GuideTvUtils.setUrl(context, GuideTvUtils.getStaseraUrl(context));
			applyLoadingViews(context, appWidgetManager, appWidgetIds);
			RemoteFetchService.remoteJsonUrl = GuideTvUtils.getStaseraUrl(context);
			startFetchService(context);
		}
		
		if (intent.getAction().equals(ActionNames.actionStaseraPiuTardi)) {
			GuideTvUtils.setUrl(context, GuideTvUtils.getStasera2Url(context));
			applyLoadingViews(context, appWidgetManager, appWidgetIds);
			RemoteFetchService.remoteJsonUrl = GuideTvUtils.getStasera2Url(context);
			startFetchService(context);
		}
		
		if (intent.getAction().equals(ActionNames.actionStaseraPiuUno)) {
			GuideTvUtils.setUrl(context, GuideTvUtils.getStaseraPiuUnoUrl(context));
			applyLoadingViews(context, appWidgetManager, appWidgetIds);
			RemoteFetchService.remoteJsonUrl = GuideTvUtils.getStaseraPiuUnoUrl(context);
			startFetchService(context);
		}
		
		// With a saved guide, the programme is found by channelId and actionType chooses the
		// calendar entry, the film detail or the channel schedule. Without one, the guide is
		// fetched from remoteJsonUrl, and WidgetSelectionHandler opens the film detail whatever
		// actionType was.
		if (intent.getAction().equals(ActionNames.actionClick)) {

			int position = intent.getIntExtra("position", 0);
			final String channelId = intent.getStringExtra("channelId");
			Log.w(logTag, "Item selected: " + position);
			Palinsesto pal = GuideTvUtils.getSavedPalinsesto(context);
			final String actionType = intent.getStringExtra("actionType");
			
			if(pal != null && pal.getListaProgrammi() != null){
				Log.d(logTag, "pal valorizzato");
				Programma selectedPro = GuideTvUtils.findProgrammaByLogo(pal.getListaProgrammi(), channelId);
				if(actionType.equals(ActionNames.actionClick)){
					GuideTvUtils.addToCalendar(context, selectedPro);
				} else if(actionType.equals(ActionNames.actionInfoFilm)){
					GuideTvUtils.openFilmDetail(context, selectedPro);
				} else if(actionType.equals(ActionNames.actionPalinsesto)){
					GuideTvUtils.openPalinsestoCanale(context, Canale.createCanale(selectedPro.getCanale()));
				}
			} else {
				Log.d(logTag, "pal NON valorizzato");
				AsyncHttpClient client = new AsyncHttpClient();
				client.setBasicAuth("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
				client.get(RemoteFetchService.remoteJsonUrl, new WidgetSelectionHandler(this, context, channelId));
			}

		}
		
		
		// Same lookup as actionClick, but it always opens the film detail; when no guide is saved,
		// WidgetSelectionFallbackHandler fetches it first.
		if (intent.getAction().equals(ActionNames.actionInfoFilm)) {

			int position = intent.getIntExtra("position", 0);
			final String channelId = intent.getStringExtra("channelId");
			Log.w(logTag, "Item selected: " + position);
			Palinsesto pal = GuideTvUtils.getSavedPalinsesto(context);
			
			if(pal != null && pal.getListaProgrammi() != null){
				Log.d(logTag, "pal valorizzato");
				Programma selectedPro = GuideTvUtils.findProgrammaByLogo(pal.getListaProgrammi(), channelId);
				GuideTvUtils.openFilmDetail(context, selectedPro);
			} else {
				Log.d(logTag, "pal NON valorizzato");
				AsyncHttpClient client = new AsyncHttpClient();
				client.get(RemoteFetchService.remoteJsonUrl, new WidgetSelectionFallbackHandler(this, context, channelId));
			}

		}
	}
	
	/**
	 * Shows the loading layout on every widget; once the data is fetched,
	 * onReceive() is called again and the widgets get painted.
	 * 
	 * @param context
	 * @param appWidgetManager
	 * @param appWidgetIds
	 */
	private void applyLoadingViews(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The full layout comes back only when a later DATA_FETCHED or DATA_NOT_FETCHED broadcast
		// runs updateWidgets.
		for (int appWidgetId : appWidgetIds) {
			RemoteViews remoteViews = buildLoadingViews(context, appWidgetId);
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
		
	}

}
