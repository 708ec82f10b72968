/*
 * Click handler that calls CountryActivity.onBackPressed, the method the system back key triggers.
 */
package it.pelvavo.guidatvlite.activity;

import android.view.View;

class CountryBackListener implements View.OnClickListener {
    final CountryActivity countryActivity;

    CountryBackListener(CountryActivity countryActivity) {

        this.countryActivity = countryActivity;
    }
    @Override
    public void onClick(View view) {

        countryActivity.onBackPressed();
    }
}
