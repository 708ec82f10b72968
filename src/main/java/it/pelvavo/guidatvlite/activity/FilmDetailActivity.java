/*
 * Shows a detail card for one programme, passed as JSON in the "jsonProgramma" extra and parsed
 * into Programma. The card is sized to 80% of the display. If the programme has a film, an image
 * search for "poster " plus its title is sent asynchronously, with FilmPosterHandler receiving
 * this activity, the HTTP client and a cache directory; showPosterBitmap or showFallbackPoster
 * then reveal the content. Otherwise the fallback view is shown at once, and the channel logo
 * drawable replaces the placeholder poster when one exists. If parsing leaves no programme, the
 * activity finishes without wiring the buttons.
 */
package it.pelvavo.guidatvlite.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;

import it.pelvavo.guidatvlite.R;
import it.pelvavo.guidatvlite.bean.Programma;

import java.io.File;
import java.net.URLEncoder;

public class FilmDetailActivity extends Activity{
	
	private final String logTag = "FilmDetailActivity";
	Programma programma = null;
	Bitmap posterBitmap = null;
	TextView titleView;
	TextView programTitleView;
	TextView plotView;
	TextView infoView;
	TextView categoryView;
	ImageView posterView;
	ImageView channelLogoView;
	ImageView backgroundView;
	LinearLayout closeButton;
	LinearLayout addEventButton;
	LinearLayout shareButton;
	ScrollView scrollView;
	RelativeLayout innerLayout;
	RelativeLayout posterLoading;
	RelativeLayout detailCard;
	LinearLayout headerInfo;
	ProgressBar loadingBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String json = null;
		
		Log.d(logTag, "FilmDetailActivity");
		setContentView(R.layout.programma_detail);

        AdView adView = this.findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

		innerLayout = findViewById(R.id.layoutSchedaInner);
		loadingBar = findViewById(R.id.loadingProgress);
		
		titleView = findViewById(R.id.titoloFilm);
		plotView = findViewById(R.id.tramaFilm);
		categoryView = findViewById(R.id.txtCategoria);
		programTitleView = findViewById(R.id.titoloProg);
		infoView = findViewById(R.id.infoProg);
        posterView = findViewById(R.id.imglocandina);
        channelLogoView = findViewById(R.id.imgLogoCanale);
        backgroundView = findViewById(R.id.imgBackground);
		closeButton = findViewById(R.id.btnChiudi);
		posterLoading = findViewById(R.id.loadingLocandina);
		addEventButton = findViewById(R.id.btnAddEvent);
        scrollView = findViewById(R.id.layoutScroll);
        headerInfo = findViewById(R.id.layoutHeaderInfo);
        detailCard = findViewById(R.id.layoutScheda);
        shareButton = findViewById(R.id.btnShare);

        Display display = getWindowManager().getDefaultDisplay();
        // Sizes are in pixels. Example: a 1080×1920 display gives a card of 864×1536, since the
        // int cast truncates.
        int displayW = display.getWidth();
        int displayH = display.getHeight();

        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) detailCard.getLayoutParams();

        layout.height = (int) (displayH*0.8);
        layout.width = (int) (displayW*0.8);
	
		Bundle bundle = getIntent().getExtras();
		json = bundle.getString("jsonProgramma");

        ObjectMapper mapper = new ObjectMapper();

        String descr = "";
        String nomeIni = "";

        File cacheDir = null;

		try{
            // A parse failure is caught below and leaves programma null, which makes the activity
            // finish.
            programma = mapper.readValue(json, Programma.class);

            if (programma.getFilm()!=null){
                cacheDir = new File(getCacheDir(), "tmpLocandina");
                detailCard.setLayoutParams(layout);

                descr = programma.getDescrizione();
                // A description holding the literal text "null" is shown as empty.
                if(descr.equals("null")){
                    descr = "";
                }

                nomeIni = programma.getProgramma();

                AsyncHttpClient client = new AsyncHttpClient();
                // The image search's address is the "posterSearchUrl" setting, by default the public one.
                String url = PreferenceManager.getDefaultSharedPreferences(this).getString("posterSearchUrl", "http://ajax.googleapis.com/ajax/services/search/images?v=1.0&q=");

                // The one-argument URLEncoder.encode uses the platform default charset and turns
                // spaces into "+". Example: a title "Titanic" adds "poster+Titanic".
                url = url + URLEncoder.encode("poster "+ nomeIni);
                FilmPosterHandler posterHandler = new FilmPosterHandler(this, client, cacheDir);

                client.get(url, posterHandler);
            } else {
                Log.w(logTag, "non è un film");

                detailCard.setLayoutParams(layout);
                // The placeholder is set first, so a matching logo found below overwrites it.
                showFallbackPoster();
                descr = programma.getDescrizione();
                if (descr.equals("null")) {
                    descr = "";
                }

                nomeIni = programma.getProgramma();
                String resourceLogo = "drawable/" + programma.getNomeLogo();
                // getIdentifier looks up the logo by resource name and returns 0 when no drawable
                // has that name. In that case the no_locandina image stays.
                int imageResource = getResources().getIdentifier(resourceLogo,  null, getPackageName());

                if (imageResource != 0) {
                    posterView.setImageResource(imageResource);
                }

                posterView.setVisibility(View.VISIBLE);
                posterLoading.setVisibility(View.GONE);
                Log.w(logTag, "non è un film finito");
            }
		} catch(Exception e){
			Log.e(logTag, "errore in parsing json programma :" + e.getMessage());
			e.printStackTrace();
		}
		// Stops before the listeners and texts below, which all dereference programma.
		if (programma == null) {
			finish();
			return;
		}
			
	closeButton.setOnClickListener(new FilmCloseListener(this));
    addEventButton.setOnClickListener(new FilmShareListener(this));
    shareButton.setOnClickListener(new FacebookShareListener(this));

    // The header reads "time channel - category", built from the programme's orario, canale and
    // categoria2.
    categoryView.setText(programma.getOrario() + " " + programma.getCanale() + " - " +  programma.getCategoria2());
    titleView.setText(nomeIni);
    plotView.setText(descr);
	}

    /**
     * Shows whatever posterBitmap holds, so the field must be set before this is called. A null
     * bitmap leaves the background empty.
     */
    final void showPosterBitmap(){
        innerLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        backgroundView.setImageBitmap(posterBitmap);
    }

    /**
     * Reveals the content with a blurred background, the no_locandina poster and light header and
     * scroll backgrounds. The non-film path in onCreate calls it directly.
     */
    final void showFallbackPoster(){
        innerLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        backgroundView.setImageDrawable(getResources().getDrawable(R.drawable.blurred));
        posterView.setImageResource(R.drawable.no_locandina);
        posterView.setVisibility(View.VISIBLE);
        headerInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.info_header_background_light));
        scrollView.setBackgroundDrawable(getResources().getDrawable(R.drawable.sfondo_info_chiaro));
    }
}
