/*
 * Click handler that shares FilmDetailActivity's programma through GuideTvUtils.shareProgramma,
 * first initializing the Facebook SDK with the application context if that has not been done yet.
 */
package it.pelvavo.guidatvlite.activity;

import android.view.View;

import com.facebook.FacebookSdk;

import it.pelvavo.guidatvlite.util.GuideTvUtils;

class FacebookShareListener implements View.OnClickListener {
    final FilmDetailActivity filmActivity;

    FacebookShareListener(FilmDetailActivity filmActivity) {

        this.filmActivity = filmActivity;
    }
    @Override
    public void onClick(View v) {
        // Initialization runs once; later clicks skip it because isInitialized then returns true.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(filmActivity.getApplicationContext());
        }

        GuideTvUtils.shareProgramma(filmActivity, filmActivity.programma);
    }
}
