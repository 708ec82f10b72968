/*
 * Click handler that forwards to InfoActivity.onBackPressed, the method the system back key
 * triggers.
 */
package it.pelvavo.guidatvlite.activity;

import android.view.View;

class InfoBackListener implements View.OnClickListener {
    final InfoActivity infoActivity;

    InfoBackListener(InfoActivity infoActivity) {

        this.infoActivity = infoActivity;
    }
    @Override
    public void onClick(View view) {


        infoActivity.onBackPressed();
    }
}
