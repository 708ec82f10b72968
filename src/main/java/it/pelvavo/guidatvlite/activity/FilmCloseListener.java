/*
 * Click handler that closes FilmDetailActivity by calling finish, returning to the previous
 * screen.
 */
package it.pelvavo.guidatvlite.activity;

import android.view.View;

class FilmCloseListener implements View.OnClickListener {
    final FilmDetailActivity filmActivity;

    FilmCloseListener(FilmDetailActivity filmActivity) {

        this.filmActivity = filmActivity;
    }
    @Override
    public void onClick(View v) {
        filmActivity.finish();
    }
}
