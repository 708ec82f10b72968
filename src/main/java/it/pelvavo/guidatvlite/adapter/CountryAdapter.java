/*
 * Feeds a RecyclerView with country rows built from string pairs. The first string is the name
 * shown, and the second names the drawable to display, with no_logo as the fallback. The list and
 * the activity live in static fields so CountryClickListener can reach them and hand the tapped
 * pair to the activity's onCountrySelected.
 */
package it.pelvavo.guidatvlite.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.pelvavo.guidatvlite.R;
import it.pelvavo.guidatvlite.activity.CountryActivity;
import it.pelvavo.guidatvlite.bean.StringPair;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter {

	/**
	 * These fields are static and set by the constructor, so a newer adapter replaces both values
	 * for every listener.
	 */
	static List<StringPair> countries;
    static CountryActivity activity;
	
    @Override 
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    @Override 
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindHolder((CountryViewHolder) holder, position);
    }

    public CountryAdapter(List<StringPair> countries, CountryActivity activity) {
        this.countries = new ArrayList<StringPair>(countries);
        this.activity = activity;
    }

    public CountryViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                                      .inflate(R.layout.country_item, parent, false);
        CountryViewHolder holder = new CountryViewHolder(itemView);
        return holder;
    }

    public void bindHolder(CountryViewHolder holder, int position) {
    	StringPair country = countries.get(position);
		holder.name.setText(country.getFirst());
		String drawable = "drawable/" + country.getSecond();
		// getIdentifier returns 0 when no drawable matches, e.g. a second string "abc" with no
		// drawable/abc resource, and then no_logo is shown instead.
		int imageResource = activity.getResources().getIdentifier(drawable,
                null, this.activity.getPackageName());
		if (imageResource != 0) {
        	holder.logo.setImageResource(imageResource);
        }
        else {
        	holder.logo.setImageResource(activity.getResources().getIdentifier("drawable/no_logo",
                    null, this.activity.getPackageName()));
        }
		
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

}
