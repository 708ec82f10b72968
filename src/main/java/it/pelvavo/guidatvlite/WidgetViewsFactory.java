/*
 * Builds the rows of the widget list from the saved guide. onCreate loads the guide once and keeps
 * only the programmes that GuideTvUtils.filterPreferredProgrammi passes for the current
 * preferences. getCount and getViewAt then read that filtered list. Each row carries fill-in
 * intents with position, channelId and actionType, which WidgetProvider's click template delivers
 * as actionClick broadcasts. onDataSetChanged only logs, so fresh data reaches the list through a
 * new factory requested by the time-stamped adapter URI.
 */
package it.pelvavo.guidatvlite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import it.pelvavo.guidatvlite.util.ActionNames;
import it.pelvavo.guidatvlite.util.GuideTvUtils;
import it.pelvavo.guidatvlite.bean.Palinsesto;
import it.pelvavo.guidatvlite.bean.Programma;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Factory to provide RemoteViews to ListView inside the widget
 */
@SuppressLint("NewApi")
public class WidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {
	/**
	 * Created anew in onCreate; getViewAt reads from it before building a row.
	 */
	private HashMap<Integer, RemoteViews> viewCache;
    
    /**
     * Holds the filtered programme list and is set in onCreate, which the framework calls before
     * any count or row request.
     */
    private Palinsesto palinsesto;
    
    private Context context = null;
 
    @SuppressLint("UseSparseArrays")
	public WidgetViewsFactory(Context context, Intent intent) {
    	Log.w("MyRemoteFactory", "MyRemoteFactory");
        this.context = context;
    }
    
    @Override
    public int getCount() {
        // Counts the filtered list, so programmes removed by the preference filter never become
        // rows; with no saved guide this is 0.
        return palinsesto.getListaProgrammi().size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which is why hasStableIds can return true.
        return position;
    }

    /**
     * Here you set the layout and view of each item
     * The ListView and its data are set inside Widget Provider
     * using remoteViews.setRemoteAdapter(appWidgetId, R.id.listView, svcIntent);
     * 
     * This method fills each row with the appropriate hour/program
     */
    @Override
    public RemoteViews getViewAt(int position) {
    	RemoteViews rv;
    
        if(viewCache.get(position) != null){
        	rv = viewCache.get(position);
        } else {
	    	// position will always range from 0 to getCount() - 1.  
	        rv = new RemoteViews(context.getPackageName(), R.layout.programma_item);
	
	        // A position past the list end yields the blank row layout.
	        if(position < palinsesto.getListaProgrammi().size()){
	        	Programma programma = palinsesto.getListaProgrammi().get(position);
	        		
					//layout
					rv.setViewVisibility(R.id.btnCalendar, View.VISIBLE);
					// Only the calendar button is shown; the info button stays hidden.
					rv.setViewVisibility(R.id.btnInfo, View.GONE);
	
	
					rv.setTextViewText(R.id.titoloProgramma, programma.getProgramma());
					rv.setTextViewText(R.id.orarioPrpgramma, programma.getOrario());
					rv.setTextViewText(R.id.canaleProgramma, programma.getCanale());
					rv.setTextViewText(R.id.tipoProgramma, programma.getCategoria());
					
					// The logo is looked up by name among the drawables; for example, nomeLogo "x"
					// gives "drawable/x". getIdentifier returns 0 when no such drawable exists,
					// which selects no_logo.
					String imageName = "drawable/" + programma.getNomeLogo();
					int resourceId = this.context.getResources().getIdentifier(imageName, null, this.context.getPackageName());
					if(resourceId != 0){
						rv.setImageViewResource(R.id.imglogo, resourceId);
					} else {
						rv.setImageViewResource(R.id.imglogo, R.drawable.no_logo);
					}
					
					//item selected			
					Intent i = new Intent();
					i.setAction(ActionNames.actionClick);
					Bundle extras = new Bundle();
					
					// One Bundle is reused for all three intents, and putExtras copies its
					// contents at each call. So btnCalendar and btnInfo both carry actionInfoFilm,
					// and imglogo carries actionPalinsesto.
					extras.putInt("position", position);
					extras.putString("channelId", programma.getId());
					extras.putString("actionType", ActionNames.actionInfoFilm);
					i.putExtras(extras);
					
					// Make it possible to distinguish the individual on-click action of a given item
					rv.setOnClickFillInIntent(R.id.btnCalendar, i);
				
					i = new Intent();
					i.setAction(ActionNames.actionClick);
					extras.putString("actionType", ActionNames.actionInfoFilm);
					i.putExtras(extras);
					rv.setOnClickFillInIntent(R.id.btnInfo, i);
					
					i = new Intent();
					i.setAction(ActionNames.actionClick);
					extras.putString("actionType", ActionNames.actionPalinsesto);
					i.putExtras(extras);
					rv.setOnClickFillInIntent(R.id.imglogo, i);

	        }
        }

        
        
        return rv;
    }
 
    @Override
    public RemoteViews getLoadingView() {
    	Log.w("MyRemoteFactory", "getLoadingView");
    	// Shown by the list while a row is being built.
    	RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.widget_layout_loading);
    	
	    return remoteViews;
    }
 
    @Override
    public int getViewTypeCount() {
        // Every row uses the single layout programma_item.
        return 1;
    }
 
    @Override
    public boolean hasStableIds() {
        return true;
    }
    
    @Override
    public void onCreate() {
    	viewCache = new HashMap<Integer, RemoteViews>();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        Palinsesto savedPalinsesto = GuideTvUtils.getSavedPalinsesto(this.context);
        // When no guide is saved, an empty list is used, so getCount returns 0 and the list has no
        // rows.
        if(savedPalinsesto != null){
        	final List<Programma> listaProgrammi = savedPalinsesto.getListaProgrammi();
        	
        	palinsesto = new Palinsesto();
        	palinsesto.setListaProgrammi(GuideTvUtils.filterPreferredProgrammi(listaProgrammi, sharedPref));
        } else {
        	palinsesto = new Palinsesto();
        	palinsesto.setListaProgrammi(new ArrayList<Programma>());
        }
    }
 
    @Override
    public void onDataSetChanged() {
    	Log.w("MyRemoteFactory", "onDataSetChanged called");
        // Nothing is reloaded here; the list stays as loaded in onCreate.
        if (palinsesto != null) {
        	Log.w("MyRemoteFactory", "count: " + getCount());
        }
    }
 
    @Override
    public void onDestroy() {
    }
}
