/*
 * Looks up a film poster and shows it in FilmDetailActivity. The first JSON response is read as a
 * search result; when its responseStatus is 200, the url of the second entry in
 * responseData.results is downloaded into cacheFile with the same client. A non-empty download is
 * decoded, stored on the film as its poster URL, blurred into posterBitmap and placed in
 * posterView. JSON errors and failed requests fall back to showFallbackPoster.
 */
package it.pelvavo.guidatvlite.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import it.pelvavo.guidatvlite.util.GuideTvUtils;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FilmPosterHandler extends JsonHttpResponseHandler {
    final FilmDetailActivity filmActivity;

    private final AsyncHttpClient client;
    private final File cacheFile;

    FilmPosterHandler(FilmDetailActivity filmActivity, AsyncHttpClient client, File cacheFile) {

        this.filmActivity = filmActivity;
        this.client = client;
        this.cacheFile = cacheFile;
    }
    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int responseStatus = response.getInt("responseStatus");
            // Any other responseStatus ends here, with no fallback poster and no further request.
            if (responseStatus == 200) {
                JSONObject responseData = response.getJSONObject("responseData");
                JSONArray ja = responseData.getJSONArray("results");
                // Index 1 is the second result; with fewer than two results getJSONObject throws
                // JSONException and the fallback poster is shown.
                JSONObject jsonObject = ja.getJSONObject(1);
                final String url = jsonObject.getString("url");
                client.get(url, new FileAsyncHttpResponseHandler(cacheFile) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File f) {

                        Log.e("FilmDetailActivity", "response.length()=" + f.length());
                        // An empty file leaves the views untouched, so posterLoading stays
                        // visible.
                        if (f.length() > 0) {
                            filmActivity.programma.getFilm().setUrlLocandina(url);

                            Bitmap image = BitmapFactory.decodeFile(f.getAbsolutePath());
                            if (image != null) {
                                // The blur receives a mutable ARGB_8888 copy, so image keeps its
                                // decoded pixels for posterView below.
                                filmActivity.posterBitmap = GuideTvUtils.blurBitmap(filmActivity, image.copy(Bitmap.Config.ARGB_8888, true));
                            }
                            // posterBitmap is assigned only when decoding succeeds, so when image
                            // is null this check sees the field's earlier value.
                            if (filmActivity.posterBitmap != null) {
                                filmActivity.showPosterBitmap();
                            } else {
                                filmActivity.showFallbackPoster();
                            }
                            filmActivity.posterView.setImageBitmap(image);

                            filmActivity.posterLoading.setVisibility(View.GONE);
                            filmActivity.posterView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File f) {

                        Log.d("FilmDetailActivity", "Errore dl locandinda");

                        filmActivity.showFallbackPoster();
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
            filmActivity.showFallbackPoster();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

        filmActivity.showFallbackPoster();
    }
}
