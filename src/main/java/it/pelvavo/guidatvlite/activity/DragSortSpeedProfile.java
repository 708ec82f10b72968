/*
 * Sets the drag-scroll speed for the channel ordering list. Slopes above 0.8 scroll at the item
 * count divided by 0.001, so 40 channels give 40000; other slopes give ten times the slope, so 0.5
 * gives 5.
 */
package it.pelvavo.guidatvlite.activity;

import com.mobeta.android.dslv.DragSortListView;

class DragSortSpeedProfile implements DragSortListView.DragScrollProfile {
    final OrderChannelActivity orderActivity;

    DragSortSpeedProfile(OrderChannelActivity orderActivity) {

        this.orderActivity = orderActivity;
    }

    @Override
    public float getSpeed(float slope, long durationItemSpeed) {
        if (slope > 0.8f) {
            return orderActivity.channelAdapter.getCount() / 0.001f;
        } else {
            return 10.0f * slope;
        }
    }
}
