/*
 * Lists channels in a RecyclerView with a search box that filters them by name. onCreate parses
 * the channel list cached under listaCanaliJson in the default shared preferences and marks the
 * channels whose logo name is in the pipe-separated preferred setting. Each query change filters
 * the full channels list case-insensitively and pushes the result to CanaleAdapter, and an empty
 * query restores the full list. Pull-to-refresh only prints a line to standard error.
 */
package it.pelvavo.guidatvlite.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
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

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import it.pelvavo.guidatvlite.R;
import it.pelvavo.guidatvlite.adapter.CanaleAdapter;
import it.pelvavo.guidatvlite.bean.Canale;
import it.pelvavo.guidatvlite.util.GuideTvUtils;
import it.pelvavo.guidatvlite.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RecyclerActivity extends AppCompatActivity implements SearchView.OnQueryTextListener{

    private RecyclerView recyclerView;
    private CanaleAdapter channelAdapter;
    private SwipeRefreshLayout swipeRefresh;

    private RecyclerView.LayoutManager layoutManager;
    /**
     * Full unfiltered list; every filter starts from it, so both narrowing and widening a query
     * work.
     */
    List<Canale> channels = new ArrayList();
    /**
     * Longest recent query. It only grows, because the shorter-query branch leaves it unchanged.
     */
    String lastQuery="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        recyclerView = findViewById(R.id.my_recycler_view);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);

        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String listaCanaliJson = prefs.getString("listaCanaliJson", "");
        String prefe=prefs.getString("preferred", "");
        // split takes a regex, so the pipe is escaped; "a|b" gives ["a","b"].
        String[] preferred = prefe.split("\\|");
        // With no cached JSON, or if parsing fails, channels stays the empty list created with the
        // field.
        if(StringUtils.isNotBlank(listaCanaliJson)) {
            Log.d("OrderChannelActivity", "Recupero lista canali da shared");
            ObjectMapper mapper = new ObjectMapper();
            try {
                channels = mapper.readValue(listaCanaliJson, new TypeReference<List<Canale>>() {
                });

                for(Canale c:channels){
                    if(GuideTvUtils.containsString(preferred, c.getNomeLogo())==true){
                        c.setPreferred(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        channelAdapter = new CanaleAdapter(channels, this);

        recyclerView.setAdapter(channelAdapter);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                System.err.println("**********refresh********");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_actions, menu);

        // Hides the info, save and prefs items that the shared main_actions menu inflates.
        menu.findItem(R.id.action_info).setVisible(false);
        menu.findItem(R.id.action_save).setVisible(false);
        menu.findItem(R.id.action_prefs).setVisible(false);

        SearchView searchView =
                (SearchView) MenuItemCompat
                        .getActionView(menu.findItem(R.id.action_search));

        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        List<Canale> newChannels;
        // Example: with lastQuery "ra", typing "rai" filters and saves "rai"; deleting back to
        // "ra" reaches the last branch, which filters with "ra" and leaves lastQuery at "rai".
        if(newText.length()>lastQuery.length()){
            newChannels = filterChannels(channels, newText);
            channelAdapter.updateList(newChannels);
            recyclerView.scrollToPosition(0);
            lastQuery = newText;
        }
        else if(newText.length()<=0){
            channelAdapter.replaceList(channels);
            channelAdapter.notifyDataSetChanged();
        }
        else{
            newChannels = filterChannels(channels, newText);
            channelAdapter.updateList(newChannels);
            recyclerView.scrollToPosition(0);
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView's default behavior.
        return false;
    }

    /**
     * Keeps the order of originalChannels and matches substrings of getNomeCanale after
     * lowercasing both sides with the default locale.
     */
    private List<Canale> filterChannels(List<Canale> originalChannels, String newText){
        newText = newText.toLowerCase();
        List<Canale> filteredModelList = new ArrayList<>();
        for (Canale model : originalChannels) {
            final String text = model.getNomeCanale().toLowerCase();
            if (text.contains(newText)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }
}
