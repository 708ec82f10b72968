/*
 * Click handler that calls onBackPressed on OrderChannelActivity, so the tapped view acts like the
 * system back button.
 */
package it.pelvavo.guidatvlite.activity;

import android.view.View;

class OrderBackListener implements View.OnClickListener {
    final OrderChannelActivity orderActivity;

    OrderBackListener(OrderChannelActivity orderActivity) {

        this.orderActivity = orderActivity;
    }
    @Override
    public void onClick(View view) {
        orderActivity.onBackPressed();
    }
}
