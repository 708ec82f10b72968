/*
 * Shows channels in a plain list view and saves their current order. getView reuses recycled rows
 * through a CanaleOrdViewHolder kept in the row tag, and fills in the name and logo, falling back
 * to no_logo. saveOrder reads the items in adapter order and stores their logo names under the
 * "preferred" shared preference, so whatever reorders the items before that call decides the
 * stored order.
 */
package it.pelvavo.guidatvlite.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import it.pelvavo.guidatvlite.R;
import it.pelvavo.guidatvlite.bean.Canale;
import it.pelvavo.guidatvlite.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CanaleOrdAdapter extends ArrayAdapter<Canale> {

	Context context;
	
	public CanaleOrdAdapter(Context context, int layoutResourceId, List<Canale> data) {
		super(context, layoutResourceId, data);
		this.context = context;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
        CanaleOrdViewHolder holder;

        Canale canale = this.getItem(position);
        LayoutInflater inflater = (LayoutInflater)this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated and its views are looked up once; a recycled row gets them back
        // from its tag, which avoids repeated findViewById calls.
        if (row == null) {
            
            row = inflater.inflate(R.layout.canale_ordinato, null);
            holder = new CanaleOrdViewHolder(this);
            holder.name = row.findViewById(R.id.nomeCanaleOrd);
            holder.logo = row.findViewById(R.id.imglogoCanaleOrd);

            row.setTag(holder);
        } else {
            holder = (CanaleOrdViewHolder) row.getTag();
        }

        holder.name.setText(canale.getNomeCanale());
        String drawable = "drawable/" + canale.getNomeLogo();
        // getIdentifier yields 0 for an unknown drawable name, which selects the no_logo fallback.
        int imageResource = this.context.getResources().getIdentifier(drawable,
                null, this.context.getPackageName());
        if (imageResource != 0) {
        	holder.logo.setImageResource(imageResource);
        }
        else {
        	holder.logo.setImageResource(this.context.getResources().getIdentifier("drawable/no_logo",
                    null, this.context.getPackageName()));
        }
        
        return row;
	}

	public void saveOrder() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		List<String> preferred = new ArrayList<String>();
		for (int k = 0; k < this.getCount(); k++) {
			Canale c = this.getItem(k);
			preferred.add(c.getNomeLogo());
		}
		// Every item is included, preferred or not, in the order getItem returns them, and the
		// list is passed with "|" to StringUtils.join.
		String result = StringUtils.join(preferred, "|");		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("preferred", result);
        Log.w("CanaleOrdAdapter", "nuova lista ordinata=" + result);
        // commit writes synchronously, so the order is stored by the time saveOrder returns.
        editor.commit();
  	}

}
