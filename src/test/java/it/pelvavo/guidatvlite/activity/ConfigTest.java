/*
 * Robolectric tests, on a 480x800dp screen, of the widget configuration screen and of the channel
 * order and country screens it opens. setUp starts a local guide server and stores "canale5|rai2"
 * as the preferred channels. open() starts the configuration for widget 7 and waits for the list
 * adapter, because the channel list arrives asynchronously. Screens that return a result run as
 * separate activities, and their result intents are passed back by hand with receiveResult.
 */
package it.pelvavo.guidatvlite.activity;

import static it.pelvavo.guidatvlite.GuideTestSupport.click;
import static it.pelvavo.guidatvlite.GuideTestSupport.prefs;
import static it.pelvavo.guidatvlite.GuideTestSupport.startServer;
import static it.pelvavo.guidatvlite.GuideTestSupport.waitFor;
import static it.pelvavo.guidatvlite.activity.ScreensTest.navigationButton;
import static it.pelvavo.guidatvlite.activity.ScreensTest.row;
import static it.pelvavo.guidatvlite.activity.ScreensTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import it.pelvavo.guidatvlite.R;
import it.pelvavo.guidatvlite.RemoteFetchService;
import it.pelvavo.guidatvlite.adapter.CanaleAdapter;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import guideserver.GuideServer;

/** The widget's configuration, channel order and country screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ConfigTest {
    /**
     * The server's eight channels in list order, each with its checked state; Rai 2 and Canale 5
     * are true because of the preferred value set in setUp.
     */
    static final String ALL = "Rai 1|false,Rai 2|true,Rai 3|false,Rete 4|false,Canale 5|true,Italia 1|false,La7|false,TV8|false";
    GuideServer server;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = startServer();
        prefs().edit().putString("preferred", "canale5|rai2").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** ConfigActivity as the launcher opens it for widget 7, once its list is shown. */
    ConfigActivity open() throws Exception {
        // Widget 7 is the id that assertConfigured expects back in the result intent.
        Intent intent = new Intent(app, ConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        return activity;
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.my_recycler_view);
    }

    static void select(Activity activity, int item) {
        // Calls the activity's menu handling as a tap on that toolbar item would.
        shadowOf(activity).clickMenuItem(item);
    }

    @Test
    public void firstOpenDownloadsAndCachesTheListLaterOpensReadTheCache() throws Exception {
        assertEquals(ALL, rows(list(open())));
        // The first open caches the downloaded list under listaCanaliJson.
        assertTrue(prefs().getString("listaCanaliJson", "").contains("\"nomeLogo\":\"tv8\""));

        server.stop();
        // With the server down, getting the same list proves that the second open reads the cache.
        assertEquals(ALL, rows(list(open())));
    }

    @Test
    public void pullToRefreshDownloadsAgain() throws Exception {
        ConfigActivity activity = open();
        // The cache is removed so that the check at 757 can only pass if the refresh downloaded
        // the list again.
        prefs().edit().remove("listaCanaliJson").commit();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // setRefreshing(true) does not notify the listener, so the private mListener is read by
        // reflection and its onRefresh is called as a pull would call it.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        assertTrue(prefs().getString("listaCanaliJson", "").contains("\"nomeLogo\":\"tv8\""));
        assertEquals(ALL, rows(list(activity)));
    }

    @Test
    public void typingFiltersByNameAndClearingRestores() throws Exception {
        ConfigActivity activity = open();
        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The lower-case "rai" matches "Rai 1", "Rai 2" and "Rai 3", so matching ignores case;
        // "ra" matches no other name in the list.
        search.setQuery("rai", false);
        assertEquals("Rai 1|false,Rai 2|true,Rai 3|false", rows(list(activity)));
        search.setQuery("ra", false);
        assertEquals("Rai 1|false,Rai 2|true,Rai 3|false", rows(list(activity)));
        search.setQuery("", false);
        assertEquals(ALL, rows(list(activity)));
    }

    @Test
    public void aSeventhChannelAsksFirst() throws Exception {
        // Six channels are already preferred, so checking La7, at index 6, is the seventh and
        // brings up the limit dialog.
        prefs().edit().putString("preferred", "rai1|rai2|rai3|rete4|canale5|italia1").commit();
        RecyclerView list = list(open());
        rows(list);
        list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.chkCanale).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is the label_maxlimit resource followed by a fixed second line.
        assertEquals(app.getString(R.string.label_maxlimit) + "\nInclusi Sky e Mediaset Premium",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming keeps the check, so la7 joins the preferred logos.
        assertTrue(CanaleAdapter.preferredLogos().contains("la7"));

        // TV8 sits at index 7; the negative answer leaves it out, and its row shows it unchecked
        // while La7 stays checked.
        list.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.chkCanale).performClick();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(CanaleAdapter.preferredLogos().contains("tv8"));
        assertTrue(rows(list).endsWith("La7|true,TV8|false"));
    }

    /** Asserts the result, the fetch and the daily 6:30 alarm of a completed configuration. */
    void assertConfigured(ConfigActivity activity) {
        // A completed configuration finishes with RESULT_OK and widget 7, starts a fetch, and sets
        // a daily repeating alarm whose first run is at 6:30 tomorrow.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals(RemoteFetchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(Arrays.asList(tomorrow.get(Calendar.DAY_OF_YEAR), 6, 30),
                Arrays.asList(at.get(Calendar.DAY_OF_YEAR), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    @Test
    public void saveMergesThePreferredInStoredOrderAndConfiguresTheWidget() throws Exception {
        RecyclerView list = list(open());
        rows(list);
        // Row 0 (Rai 1, unchecked) becomes checked and row 1 (Rai 2, checked) becomes unchecked.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chkCanale).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chkCanale).performClick();
        // The RecyclerView's context is the activity that hosts it.
        ConfigActivity activity = (ConfigActivity) list.getContext();
        select(activity, R.id.action_save);
        // The stored "canale5|rai2" loses rai2 and gains rai1 at the end; kept channels keep their
        // stored order.
        assertEquals("canale5|rai1", prefs().getString("preferred", ""));
        assertConfigured(activity);
    }

    @Test
    public void aFailedDownloadShowsAToastAndStopsTheSpinner() throws Exception {
        server.stop();
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Impossibile recuperare la lista dei canali.\n Verificare connessione dati.", ShadowToast.getTextOfLatestToast());
        // After the failure the spinner is stopped as well as the toast shown.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void tappingARowOpensThatChannelsSchedule() throws Exception {
        RecyclerView list = list(open());
        rows(list);
        // Row 2 is Rai 3, as the extra checked below shows.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PalinsestoCanaleActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("jsonCanale").contains("\"nomeLogo\":\"rai3\""));
    }

    @Test
    public void orderScreenMovesAChannelSavesAndCompletesTheConfiguration() throws Exception {
        prefs().edit().putString("preferred", "rai2|canale5|la7").commit();
        ConfigActivity config = open();
        select(config, R.id.action_prefs);
        // The order screen is not started by Robolectric, so its intent is taken here and the
        // screen is built from it.
        Intent intent = shadowOf(config).getNextStartedActivityForResult().intent;

        OrderChannelActivity order = Robolectric.buildActivity(OrderChannelActivity.class, intent).setup().get();
        DragSortListView list = order.findViewById(R.id.listaCanaliPreferiti);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Rai 2", ((TextView) row(list, 0).findViewById(R.id.nomeCanaleOrd)).getText());
        // Moving Rai 2 from position 0 to 2 turns "rai2|canale5|la7" into "canale5|la7|rai2".
        list.moveItem(0, 2);
        select(order, R.id.action_save);
        assertEquals("canale5|la7|rai2", prefs().getString("preferred", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());

        // The order screen's result is passed back by hand, and it completes the configuration
        // just as saving does.
        shadowOf(config).receiveResult(intent, Activity.RESULT_OK, shadowOf(order).getResultIntent());
        assertConfigured(config);
    }

    @Test
    public void pickingACountryClearsThePreferredAndShowsItsChannels() throws Exception {
        ConfigActivity config = open();
        select(config, R.id.action_country);
        Intent intent = shadowOf(config).getNextStartedActivityForResult().intent;

        CountryActivity country = Robolectric.buildActivity(CountryActivity.class, intent).setup().get();
        RecyclerView countries = country.findViewById(R.id.listCountry);
        rows(countries, R.id.txtCountryName);
        // Row 1 of the country list selects "fr", which is saved as lang before the screen
        // finishes.
        countries.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("fr", prefs().getString("lang", ""));
        assertTrue(country.isFinishing());

        shadowOf(config).receiveResult(intent, Activity.RESULT_OK, shadowOf(country).getResultIntent());
        // The null default proves the key still exists and holds an empty string.
        assertEquals("", prefs().getString("preferred", null));
        // The French list is loaded again asynchronously, so the test waits for its three
        // channels, all unchecked.
        waitFor(() -> list(config).getAdapter().getItemCount() == 3);
        assertEquals("TF1|false,France 2|false,M6|false", rows(list(config)));
    }

    @Test
    public void countryBackArrowReturns() {
        // Started without an intent, since the back arrow only needs to finish the screen.
        CountryActivity country = Robolectric.setupActivity(CountryActivity.class);
        navigationButton(country.findViewById(R.id.my_toolbar)).performClick();
        assertTrue(country.isFinishing());
    }
}
