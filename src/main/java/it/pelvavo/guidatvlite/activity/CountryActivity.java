/*
 * Shows a fixed list of three countries and stores the chosen one's code as the app language. Each
 * row is a StringPair whose first value is the localized display name and whose second is the code
 * "it", "fr" or "es". CountryAdapter receives the list and this activity. onCountrySelected stores
 * the code through GuideTvUtils.setLanguage and returns RESULT_OK. ConfigActivity starts this
 * screen with request code 2 and, on that result, clears favourites and reloads channels from the
 * web. The toolbar's navigation button is handled by CountryBackListener.
 */
package it.pelvavo.guidatvlite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import it.pelvavo.guidatvlite.R;
import it.pelvavo.guidatvlite.adapter.CountryAdapter;
import it.pelvavo.guidatvlite.bean.StringPair;
import it.pelvavo.guidatvlite.util.GuideTvUtils;

import java.util.ArrayList;
import java.util.List;

public class CountryActivity extends AppCompatActivity {

    private RecyclerView countryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);

        AdView adView = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The title is set after setSupportActionBar, on the toolbar itself.
        toolbar.setNavigationOnClickListener(new CountryBackListener(this));
        toolbar.setTitle(getResources().getString(R.string.title_select_country));

        countryList = findViewById(R.id.listCountry);

        countryList.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        countryList.setLayoutManager(layoutManager);

        // Display order is the order of the add calls below.
        List<StringPair> countryListItem = new ArrayList<StringPair>();

        StringPair first = new StringPair();
        first.setSecond("it");
        first.setFirst(getResources().getString(R.string.it_country_name));
        StringPair second = new StringPair();
        second.setSecond("fr");
        second.setFirst(getResources().getString(R.string.fr_country_name));
        StringPair third = new StringPair();
        third.setSecond("es");
        third.setFirst(getResources().getString(R.string.es_country_name));

        countryListItem.add(first);
        countryListItem.add(second);
        countryListItem.add(third);

        CountryAdapter adapter = new CountryAdapter(countryListItem, this);

        countryList.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared main_actions menu is inflated and every item hidden, so the toolbar keeps
        // only its back navigation.
        getMenuInflater().inflate(R.menu.main_actions, menu);

        menu.findItem(R.id.action_info).setVisible(false);
        menu.findItem(R.id.action_save).setVisible(false);
        menu.findItem(R.id.action_prefs).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_country).setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the second value, the code, is stored. The result intent carries no data, because the
     * caller checks only the result code.
     */
    public void onCountrySelected(StringPair country){
        GuideTvUtils.setLanguage(this, country.getSecond());
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
