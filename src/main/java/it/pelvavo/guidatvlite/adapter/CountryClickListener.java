/*
 * Takes the tapped row's pair from CountryAdapter's static list by the holder's current position
 * and passes it to the activity stored there.
 */
package it.pelvavo.guidatvlite.adapter;

import android.view.View;

import it.pelvavo.guidatvlite.bean.StringPair;

class CountryClickListener implements View.OnClickListener {
	
	final CountryViewHolder holder;
	
	CountryClickListener(CountryViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		StringPair country = CountryAdapter.countries.get(holder.getAdapterPosition());
			CountryAdapter.activity.onCountrySelected(country);
		
	}
	
}
