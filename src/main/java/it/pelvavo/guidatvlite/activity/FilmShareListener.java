/*
 * Click handler that passes FilmDetailActivity's programma and application context to
 * GuideTvUtils.addToCalendar; it shares nothing itself.
 */
package it.pelvavo.guidatvlite.activity;

import android.view.View;

import it.pelvavo.guidatvlite.util.GuideTvUtils;

class FilmShareListener implements View.OnClickListener {
    final FilmDetailActivity filmActivity;

    FilmShareListener(FilmDetailActivity filmActivity) {

        this.filmActivity = filmActivity;
    }
    @Override
    public void onClick(View v) {

        GuideTvUtils.addToCalendar(filmActivity.getApplicationContext(), filmActivity.programma);
    }
}
