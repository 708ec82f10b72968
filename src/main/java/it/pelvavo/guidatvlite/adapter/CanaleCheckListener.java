/*
 * Handles clicks on a channel row's preference checkbox, which has already toggled by the time
 * onClick runs. Unchecking, or checking while fewer than six channels are preferred, copies the
 * new state to the Canale stored in the checkbox tag.
 */
package it.pelvavo.guidatvlite.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import it.pelvavo.guidatvlite.R;
import it.pelvavo.guidatvlite.bean.Canale;
import it.pelvavo.guidatvlite.util.GuideTvUtils;

class CanaleCheckListener implements View.OnClickListener {

	final CanaleViewHolder holder;
	
    CanaleCheckListener(CanaleViewHolder holder) {
		this.holder = holder;
	}
    
	@Override
	public void onClick(View v) {
		  // with 6 or more preferred channels, ask before checking another one
		  if(CanaleAdapter.preferredLogos().size() >= 6 && this.holder.checkBox.isChecked()) {
			  AlertDialog.Builder builder = new AlertDialog.Builder(this.holder.adapter.context);
			  builder.setTitle("Attenzione");
			  builder.setCancelable(false);
			  builder.setIcon(ContextCompat.getDrawable(this.holder.adapter.context, R.drawable.logo_lite));
			  String msg = this.holder.adapter.context.getResources().getString(R.string.label_maxlimit);
			  // The extra line is added only when GuideTvUtils.getLanguage returns "it".
			  if (GuideTvUtils.getLanguage(this.holder.adapter.context).equals("it")) {
				  msg += "\nInclusi Sky e Mediaset Premium";
			  } 
			  builder.setMessage(msg);
			  builder.setPositiveButton("Si", new LimitDialogConfirmListener(this));
			  // Answering "No" unchecks the box again; this branch never changed the model, so the
			  // channel stays not preferred.
			  builder.setNegativeButton("No", new LimitDialogCancelListener(this));
			  builder.show();
		  }
		  else {
			CheckBox cb = (CheckBox) v;
			Canale canale = (Canale) cb.getTag();
			canale.setPreferred(cb.isChecked());
		  }
	}

}
