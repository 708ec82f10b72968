/*
 * Feeds a RecyclerView with channel rows, each showing a name, a logo and a preference checkbox,
 * from a list kept in a static field that the row listeners also read. The constructor copies the
 * given list into that field. updateList then reshapes the list to match a new one through single
 * removals, insertions and moves, notifying the view after each step so it can animate them.
 */
package it.pelvavo.guidatvlite.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.pelvavo.guidatvlite.R;
import it.pelvavo.guidatvlite.bean.Canale;

import java.util.ArrayList;
import java.util.List;

public class CanaleAdapter extends RecyclerView.Adapter {
	/**
	 * Because this field is static, every adapter instance and the listeners share one list, and
	 * building a new adapter replaces it for all of them.
	 */
	static List<Canale> canali;
	
	Context context;
	
	@Override 
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    @Override 
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindHolder((CanaleViewHolder) holder, position);
    }

    public CanaleAdapter(List<Canale> dataSet, Context context) {
        canali = new ArrayList<Canale>(dataSet);
        this.context = context;
    }

    public CanaleViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                                      .inflate(R.layout.canale, parent, false);
        CanaleViewHolder holder = new CanaleViewHolder(this, itemView);
        return holder;
    }

    public void bindHolder(CanaleViewHolder holder, int position) {
    	Canale canale = canali.get(position);
		holder.name.setText(canale.getNomeCanale());
		holder.checkBox.setChecked(canale.isPreferred());
		// The tag lets CanaleCheckListener reach the bound channel without needing a position.
		holder.checkBox.setTag(canale);
		String drawable = "drawable/" + canale.getNomeLogo();
		// getIdentifier gives 0 when no drawable has that name, e.g. a logo "abc" with no
		// drawable/abc resource, and that selects the no_logo drawable instead.
		int imageResource = this.context.getResources().getIdentifier(drawable,
                null, this.context.getPackageName());
		if (imageResource != 0) {
        	holder.logo.setImageResource(imageResource);
        }
        else {
        	holder.logo.setImageResource(this.context.getResources().getIdentifier("drawable/no_logo",
                    null, this.context.getPackageName()));
        }
    }

    @Override
    public int getItemCount() {
        return canali.size();
    }
    
    /**
     * Order matters: removals first, then insertions, then moves, so the list ends up in the order
     * of newCanali.
     */
    public void updateList(List<Canale> newCanali) {
		this.removeMissing(newCanali);
		this.addNew(newCanali);
		this.reorder(newCanali);
    }
	
    private void removeMissing(List<Canale> newCanali) {
		// The loop runs backwards so that a removal never shifts the indices still to be visited.
		for(int i = CanaleAdapter.canali.size() - 1; i >= 0; i--) {
			Canale canale = CanaleAdapter.canali.get(i);
			if(!newCanali.contains(canale)) {
				this.removeAt(i);
			}
		}
		
	}
    
    private void addNew(List<Canale> newCanali) {
    	// At step i every earlier entry of newCanali is already present, so index i is always
    	// within range; e.g. canali [A, C] and new [A, B, C] insert B at 1.
    	for (int i = 0, count = newCanali.size(); i < count; i++) {
    		Canale canale = newCanali.get(i);
    		if(!CanaleAdapter.canali.contains(canale)) {
    			this.insertAt(i, canale);
    		}
    	}
	}

	private void reorder(List<Canale> newCanali) {
		// Working from the back, the entries after i are already final and the item for i sits at
		// or before i, so move touches only indices up to i; e.g. going from [C, A, B] to [A, B,
		// C] takes one move, C from 0 to 2.
		for(int i = newCanali.size() - 1; i >= 0; i--) {
			Canale canale = newCanali.get(i);
			int currentIndex = CanaleAdapter.canali.indexOf(canale);
			if(currentIndex < 0 || currentIndex == i) continue;
			this.move(currentIndex, i);
		}
	}

	public String removeAt(int position) {
		final Canale result = canali.remove(position);
		this.notifyItemRemoved(position);
		return result.getNomeCanale();
	}
	
	public void insertAt(int position, Canale item) {
		canali.add(position, item);
		this.notifyItemInserted(position);
	}
	
	public void move(int from, int to) {
		final Canale item = canali.remove(from);
		canali.add(to, item);
		this.notifyItemMoved(from, to);
	}
	
	public void replaceList(List<Canale> elements) {
		// Copies elements into the shared list without notifying the view.
		canali = new ArrayList<Canale>(elements);
	}

	public static List<String> preferredLogos() {
		List<String> result = new ArrayList<String>();
		for(Canale canale: canali) {
			if(canale.isPreferred()) result.add(canale.getNomeLogo());
		}
		return result;
	}
}
