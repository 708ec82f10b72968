/*
 * Lists programmes in a plain list view, showing time, category and title in each row. Rows are
 * recycled through a ProgrammaViewHolder kept in the row tag. Each button carries its row position
 * as a tag, so the click listeners can fetch the programme through getItem.
 */
package it.pelvavo.guidatvlite.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import it.pelvavo.guidatvlite.R;
import it.pelvavo.guidatvlite.bean.Programma;

import java.util.List;

public class ProgrammaAdapter extends ArrayAdapter<Programma> {

	private String channel;
	Context context;

	public ProgrammaAdapter(Context context, int layoutResourceId, List<Programma> data, String channel) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.channel = channel;
	}

	/**
	 * Silences the lint warning about inflating with a null parent, which the new-row branch does.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View row, ViewGroup parent) {
        ProgrammaViewHolder holder;

        Programma programma = this.getItem(position);
        // Writes the row position onto the programme itself each time it is shown.
        programma.pos = position;
        LayoutInflater inflater = (LayoutInflater)this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (row == null) {
            
            row = inflater.inflate(R.layout.programma_item_app, null);
            holder = new ProgrammaViewHolder(this);
            holder.time = row.findViewById(R.id.txtOrario);
            holder.category = row.findViewById(R.id.tipoProgramma);
            holder.title = row.findViewById(R.id.titoloProgramma);
            holder.calendarButton = row.findViewById(R.id.btnCalendar);
            holder.infoButton = row.findViewById(R.id.btnInfo);
            // Listeners are attached only to new rows; they read the position from the tag at
            // click time, so a recycled row still targets the item it now shows.
            holder.calendarButton.setOnClickListener(new ProgrammaCalendarClickListener(this));
            holder.infoButton.setOnClickListener(new ProgrammaInfoClickListener(this));
            
            row.setTag(holder);
        } else {
            holder = (ProgrammaViewHolder) row.getTag();
        }
        
        holder.time.setText(programma.getOrario());
        holder.category.setText(programma.getCategoria());
        holder.title.setText(programma.getProgramma());
        holder.calendarButton.setTag(position);
        holder.infoButton.setTag(position);
        // Every bind shows the calendar button and hides the info button, so
        // ProgrammaInfoClickListener gets no clicks from these rows.
        holder.calendarButton.setVisibility(View.VISIBLE);
        holder.infoButton.setVisibility(View.GONE);
        
        return row;
	}

}
