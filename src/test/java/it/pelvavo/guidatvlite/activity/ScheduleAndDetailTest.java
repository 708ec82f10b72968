/*
 * Tests the channel schedule screen and the programme detail card under Robolectric, against a
 * GuideServer that setUp starts and tearDown stops around every test. The schedule tests pass a
 * channel as JSON to PalinsestoCanaleActivity and wait for the background fetch to fill the list.
 * They then read rows and click their calendar buttons, or they expect a toast when the server is
 * down or lacks the channel. The detail tests fetch tonight's guide themselves, pick one programme
 * by channel logo and pass it to FilmDetailActivity as JSON. Titles, times and posters come from
 * the server's data, but the date label is read back from the server rather than written into the
 * test.
 */
package it.pelvavo.guidatvlite.activity;

import static it.pelvavo.guidatvlite.GuideTestSupport.startServer;
import static it.pelvavo.guidatvlite.GuideTestSupport.waitFor;
import static it.pelvavo.guidatvlite.activity.ScreensTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.CalendarContract;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import it.pelvavo.guidatvlite.R;
import it.pelvavo.guidatvlite.bean.Canale;
import it.pelvavo.guidatvlite.bean.Palinsesto;
import it.pelvavo.guidatvlite.bean.Programma;
import it.pelvavo.guidatvlite.util.GuideTvUtils;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import guideserver.GuideServer;

/** A channel's schedule and the programme detail card. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAndDetailTest {
    /**
     * Replaced in every setUp. Stopping it inside a test makes any request to it fail at
     * connection.
     */
    GuideServer server;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The channel travels as the jsonCanale extra. setup() takes the activity through create,
     * start and resume before returning it, and the schedule arrives later, so callers wait on the
     * list.
     */
    PalinsestoCanaleActivity openSchedule(String channel) {
        Intent intent = new Intent(app, PalinsestoCanaleActivity.class)
                .putExtra("jsonCanale", GuideTvUtils.toJson(Canale.createCanale(channel)));
        return Robolectric.buildActivity(PalinsestoCanaleActivity.class, intent).setup().get();
    }

    @Test
    public void scheduleShowsTheDaysProgrammesAndACalendarButton() throws Exception {
        PalinsestoCanaleActivity activity = openSchedule("Rai 3");
        ListView list = activity.findViewById(R.id.listaProgrammi);
        // The test treats a set adapter as the fetch having finished.
        waitFor(() -> list.getAdapter() != null);
        // The server labels a channel's schedule and tonight's guide with the same day, today, so
        // comparing against tonight's label keeps the test from depending on the date it runs.
        assertEquals(tonight().getData(), ((Toolbar) activity.findViewById(R.id.my_toolbar)).getTitle());
        StringBuilder rows = new StringBuilder();
        // Builds one "start title;" entry per row in list order, so one comparison checks both
        // order and content.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            rows.append(((TextView) row.findViewById(R.id.txtOrario)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.titoloProgramma)).getText()).append(';');
        }
        assertEquals("08:00 Agorà;19:00 Tg3;21:20 Report;23:15 Il nome della rosa;", rows.toString());

        // Index 2 is the row that starts at 21:20. Its calendar button should start an insert
        // intent for that show.
        row(list, 2).findViewById(R.id.btnCalendar).performClick();
        Intent event = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("Report", event.getStringExtra(CalendarContract.Events.TITLE));
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // Compared as minutes past midnight, 21 * 60 + 20 = 1280, so only the clock time is
        // checked and not the date the begin time falls on.
        assertEquals(21 * 60 + 20, begin.get(Calendar.HOUR_OF_DAY) * 60 + begin.get(Calendar.MINUTE));
    }

    @Test
    public void aFailedScheduleFetchShowsAToast() throws Exception {
        // With the server stopped before the screen opens, the schedule request cannot connect.
        server.stop();
        openSchedule("Rai 3");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Impossibile recuperare la lista dei programmi.\n Verificare connessione dati.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChannelTheServerDoesNotHaveShowsAToast() throws Exception {
        // The server answers a palinsesti path whose logo it does not list with a 404. The screen
        // shows the same message as for a lost connection.
        openSchedule("Nessuno");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Impossibile recuperare la lista dei programmi.\n Verificare connessione dati.", ShadowToast.getTextOfLatestToast());
    }

    /** Tonight's schedule as the widget saves it. */
    Palinsesto tonight() throws Exception {
        // Reads stasera.json for the current language, where the server reports each channel's
        // show on air at 21:00. The raw body goes through savePalinsesto, and its parsed result is
        // returned.
        URL url = new URL(GuideTvUtils.getStaseraUrl(app));
        return GuideTvUtils.savePalinsesto(app, new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The detail card as the widget opens it, for a programme of tonight's schedule. */
    FilmDetailActivity openDetail(String channelLogo) throws Exception {
        Programma programma = GuideTvUtils.findProgrammaByLogo(tonight().getListaProgrammi(), channelLogo);
        Intent intent = new Intent(app, FilmDetailActivity.class).putExtra("jsonProgramma", GuideTvUtils.toJson(programma));
        return Robolectric.buildActivity(FilmDetailActivity.class, intent).setup().get();
    }

    static int resId(ImageView view) {
        // Robolectric records which resource a drawable was created from, so tests can tell the
        // placeholder images apart without comparing pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aFilmGetsItsPosterFromTheSearchBlurredAsBackground() throws Exception {
        FilmDetailActivity activity = openDetail("rai1");
        // The poster is searched for and downloaded in the background. The loading view going away
        // is taken as both having finished.
        waitFor(() -> activity.posterLoading.getVisibility() == View.GONE);
        // The server ranks poster files by how many words they share with the query, most first.
        // This file is the one expected to be chosen.
        assertTrue(activity.programma.getFilm().getUrlLocandina().endsWith("/posters/vita_bella_2.png"));
        // The background shows the very bitmap object the card keeps as posterBitmap.
        assertSame(activity.posterBitmap, ((BitmapDrawable) activity.backgroundView.getDrawable()).getBitmap());
        assertEquals(40, ((BitmapDrawable) activity.posterView.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, activity.posterView.getVisibility());
        assertEquals("La vita è bella", activity.titleView.getText().toString());
    }

    @Test
    public void aFilmTheSearchDoesNotFindGetsThePlaceholder() throws Exception {
        FilmDetailActivity activity = openDetail("rete4");
        // With no poster found there is nothing to download, so the test waits for the content
        // layout instead of the loading view.
        waitFor(() -> activity.innerLayout.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.no_locandina, resId(activity.posterView));
        assertEquals(R.drawable.blurred, resId(activity.backgroundView));
    }

    @Test
    public void aProgrammeThatIsNotAFilmShowsThePlaceholderWithItsText() throws Exception {
        FilmDetailActivity activity = openDetail("rai2");
        // A programme without film data starts no search, so the placeholder is checked without
        // waiting.
        assertEquals(R.drawable.no_locandina, resId(activity.posterView));
        assertEquals(View.GONE, activity.posterLoading.getVisibility());
        assertEquals("Il commissario", activity.titleView.getText().toString());
        // The category line is the start time, then the channel, then the category.
        assertEquals("21:00 Rai 2 - Poliziesco", activity.categoryView.getText().toString());
        assertEquals("Un nuovo caso per il commissario.", activity.plotView.getText().toString());
    }

    @Test
    public void aChannelMissingFromTheScheduleClosesTheCard() throws Exception {
        // No programme in tonight's list has the logo nessuno. The card is expected to finish as
        // soon as it is set up.
        assertTrue(openDetail("nessuno").isFinishing());
    }

    @Test
    public void closeAddToCalendarAndShare() throws Exception {
        FilmDetailActivity activity = openDetail("rai2");
        activity.addEventButton.performClick();
        // The calendar intent is started through the application, so it is read from the
        // application's shadow.
        assertEquals("Il commissario", shadowOf(app).getNextStartedActivity().getStringExtra(CalendarContract.Events.TITLE));

        activity.shareButton.performClick();
        assertTrue(FacebookSdk.isInitialized());
        // The share intent is started from the activity, so it is read from the activity's shadow
        // and not the application's.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("21:00 Rai 2 - Il commissario", share.getStringExtra(Intent.EXTRA_TEXT));

        // Checked first, so the later assertion proves that the close button caused the finish.
        assertFalse(activity.isFinishing());
        activity.closeButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
