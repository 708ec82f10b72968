/*
 * Holds a country row's name and image views, and attaches its click listener once, when the
 * holder is built.
 */
package it.pelvavo.guidatvlite.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.pelvavo.guidatvlite.R;

public class CountryViewHolder extends RecyclerView.ViewHolder {
	public TextView name;
	public ImageView logo;
	
	public CountryViewHolder(View itemView) {
        super(itemView);
        // The listener keeps this holder and reads its position at click time, so a recycled row
        // needs no new listener.
        itemView.setOnClickListener(new CountryClickListener(this));
        this.name = itemView
                .findViewById(R.id.txtCountryName);
        this.logo = itemView
                .findViewById(R.id.imgCountry);
	}
}
