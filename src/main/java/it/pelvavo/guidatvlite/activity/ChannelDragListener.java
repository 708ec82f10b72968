/*
 * Drop listener that reorders OrderChannelActivity's channel adapter by moving the dragged Canale
 * from its old row to the row where it was dropped.
 */
package it.pelvavo.guidatvlite.activity;

import com.mobeta.android.dslv.DragSortListView;

import it.pelvavo.guidatvlite.bean.Canale;

class ChannelDragListener implements DragSortListView.DropListener {
    final OrderChannelActivity orderActivity;

    ChannelDragListener(OrderChannelActivity orderActivity) {

        this.orderActivity = orderActivity;
    }

    @Override
    public void drop(int from, int to) {
        // The item is removed first, so `to` is applied to the shortened list. For example,
        // [A,B,C] with drop(0,2) becomes [B,C] and then [B,C,A]; equal positions change nothing.
        if (from != to) {
            Canale item = orderActivity.channelAdapter.getItem(from);
            orderActivity.channelAdapter.remove(item);
            orderActivity.channelAdapter.insert(item, to);
        }
    }
}
