/*
 * Binds one channel row's views and wires up its listeners once, when the holder is created.
 */
package it.pelvavo.guidatvlite.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import it.pelvavo.guidatvlite.R;

public class CanaleViewHolder extends RecyclerView.ViewHolder {
	public TextView name;
	public ImageView logo;
	public CheckBox checkBox;
	final CanaleAdapter adapter;
	
	public CanaleViewHolder(CanaleAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // The row click opens the channel and the checkbox click handles the preference; both
        // listeners keep this holder, so they act on whichever channel is bound to it at click
        // time.
        itemView.setOnClickListener(new CanaleClickListener(this));
        this.name = itemView
                .findViewById(R.id.nomeCanale);
        this.logo = itemView
                .findViewById(R.id.imglogoCanale);
        this.checkBox = itemView
        		.findViewById(R.id.chkCanale);
        this.checkBox.setOnClickListener(new CanaleCheckListener(this));
        
	}
}
