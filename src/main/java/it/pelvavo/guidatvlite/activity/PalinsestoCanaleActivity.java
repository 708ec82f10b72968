/*
 * Shows one channel's schedule for today. onCreate reads the channel as JSON from the jsonCanale
 * intent extra and uses its logo name to pick a toolbar icon; loadPrograms then fetches the
 * schedule JSON for the channel id. The response is parsed into PalinsestoFull, whose today part
 * supplies the toolbar title and the Programma list given to a new ProgrammaAdapter. Parse errors
 * and failed requests turn the progress spinner off and show a toast.
 */
package it.pelvavo.guidatvlite.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import it.pelvavo.guidatvlite.R;
import it.pelvavo.guidatvlite.adapter.ProgrammaAdapter;
import it.pelvavo.guidatvlite.bean.Canale;
import it.pelvavo.guidatvlite.bean.PalinsestoFull;
import it.pelvavo.guidatvlite.bean.Programma;
import it.pelvavo.guidatvlite.util.GuideTvUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PalinsestoCanaleActivity extends AppCompatActivity {


    private ListView listView;

    private ProgrammaAdapter adapter;
    Toolbar toolbar;
    private Canale canale;
    /**
     * Programs of today's schedule from the last successful load; null until a load succeeds.
     */
    List<Programma> programmi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palinsesto_canale);
        // Look up the AdView as a resource and load a request.
        AdView adView = this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        listView = this.findViewById(R.id.listaProgrammi);

        String jsonCanale = getIntent().getStringExtra("jsonCanale");

        ObjectMapper mapper = new ObjectMapper();
        try {
            setProgressBarIndeterminateVisibility(false);


            canale = mapper.readValue(jsonCanale, Canale.class);
            String logo = "drawable/"+canale.getNomeLogo();
            // getIdentifier returns 0 when no drawable has that name, and then the toolbar keeps
            // its default navigation icon.
            int imageResource = getResources().getIdentifier(logo, null, getPackageName());

            if (imageResource != 0) {
                toolbar.setNavigationIcon(imageResource);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadPrograms();

    }

    private void loadPrograms() {

        Log.d("PalinsestoCanaleActivity", "Recupero lista programmi da web");

        AsyncHttpClient client = new AsyncHttpClient();
        setProgressBarIndeterminateVisibility(true);
        client.setBasicAuth("YOUR_USERNAME", "YOUR_PASSWORD");
        // The URL is the palinsesti base from GuideTvUtils followed by the channel id and .json;
        // for example, id 5 gives the base plus "5.json".
        client.get(GuideTvUtils.getPalinsestiUrl(this) + canale.getId() + ".json", new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    setProgressBarIndeterminateVisibility(false);
                    PalinsestoFull pali=mapper.readValue(response.toString(), PalinsestoFull.class);
                    toolbar.setTitle(pali.getPalToday().getDateRef());
                    programmi=pali.getPalToday().getPali();
                    showPrograms(programmi);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A response that does not map onto PalinsestoFull is handled like a network
                    // failure, with the exception and a null body.
                    onFailure(statusCode, headers, e, (JSONObject) null);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                setProgressBarIndeterminateVisibility(false);

                Toast.makeText(getApplicationContext(), "Impossibile recuperare la lista dei programmi.\n Verificare connessione dati." , Toast.LENGTH_LONG).show();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // String responses reuse the JSONObject failure path, so they show the same toast.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });


    }
    private void showPrograms(List<Programma> pali) {
        // A new adapter is built on each call and carries the channel name for ProgrammaAdapter to
        // use.
        adapter = new ProgrammaAdapter(this, R.layout.programma_item_app, pali,canale.getNomeCanale());
        listView.setAdapter(adapter);
    }
}
