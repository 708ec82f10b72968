/*
 * Robolectric tests that drive the widget through the home screen and system calls. setUp starts a
 * local guide server, sets the preferred channels to canale5|rai1 and resets the static fetch URL.
 * Each test then creates a widget, runs the RemoteFetchService the provider started, and idles the
 * main looper until the widget's views change. rows() builds the widget's list from
 * WidgetService's factory, so row text and row clicks can be checked.
 */
package it.pelvavo.guidatvlite;

import static it.pelvavo.guidatvlite.GuideTestSupport.click;
import static it.pelvavo.guidatvlite.GuideTestSupport.prefs;
import static it.pelvavo.guidatvlite.GuideTestSupport.startServer;
import static it.pelvavo.guidatvlite.GuideTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import it.pelvavo.guidatvlite.activity.ConfigActivity;
import it.pelvavo.guidatvlite.activity.FilmDetailActivity;
import it.pelvavo.guidatvlite.activity.PalinsestoCanaleActivity;
import it.pelvavo.guidatvlite.util.GuideTvUtils;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import guideserver.GuideServer;

/** The widget driven as the home screen and the system drive it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * Started before each test and stopped after it; two tests stop it early or point elsewhere so
     * the fetch fails.
     */
    GuideServer server;
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Creates widgets and returns the view last applied for each, which widget() reads.
     */
    ShadowAppWidgetManager widgets;
    /**
     * Set by createAndFetch or by the test itself; widget() and rows() read this widget, so it
     * must be assigned first.
     */
    int id;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // This order, canale5 then rai1, is the row order the first test asserts.
        prefs().edit().putString("preferred", "canale5|rai1").commit();
        // remoteJsonUrl is static and would otherwise keep the URL of a previous test;
        // oraFetchesWhatIsOnNowAndHighlightsIt compares it after a click.
        RemoteFetchService.remoteJsonUrl = "";
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the fetch service as the provider started it. */
    void runStartedFetch() {
        // Takes the provider's start intent off the queue, so each call consumes one start; the
        // assertion fails if no service was started or if a different service was started.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(RemoteFetchService.class.getName(), intent.getComponent().getClassName());
        // Runs onStartCommand with the provider's own intent, so the service sees the same extras
        // as on a device.
        Robolectric.buildService(RemoteFetchService.class, intent).create().startCommand(0, 1);
    }

    View widget(int viewId) {
        // Returns null when the widget's current layout lacks the id, which clickAndFetch uses to
        // tell the loading layout from the main one.
        return widgets.getViewFor(id).findViewById(viewId);
    }

    String text(View view, int viewId) {
        return ((TextView) view.findViewById(viewId)).getText().toString();
    }

    void createAndFetch() throws Exception {
        id = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);
        runStartedFetch();
        // txtGiorno stays empty until the fetch's answer has reached the main looper and the main
        // layout has been applied.
        waitFor(() -> text(widgets.getViewFor(id), R.id.txtGiorno).length() > 0);
    }

    void clickAndFetch(int button) throws Exception {
        click(widget(button));
        // A button click first swaps in a layout without btnOra; the fetch then restores the main
        // layout, which the wait below detects.
        assertNull(widget(R.id.btnOra)); // the loading layout
        runStartedFetch();
        waitFor(() -> widget(R.id.btnOra) != null);
    }

    /** The widget's list filled as the home screen fills it, from WidgetService's factory. */
    ListView rows() {
        // A new service and factory on each call, so the rows reflect whatever is saved at that
        // moment.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(WidgetService.class).create().get()
                .onGetViewFactory(new Intent());
        // onCreate comes before getCount, as the launcher calls it, so the factory can load its
        // data first.
        factory.onCreate();
        ListView list = (ListView) widget(R.id.listView);
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return factory.getCount(); }
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return factory.getItemId(position); }
            public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews row = factory.getViewAt(position);
                // Marks each row as a collection item, as the launcher does for list rows, before
                // inflating it.
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return row.apply(app, parent);
            }
        });
        // Without measure and layout the ListView creates no children, and getChildCount would be
        // 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    String row(ListView list, int position) {
        // A child index equals the row position only because every row fits in the 800-pixel
        // height from the top.
        View row = list.getChildAt(position);
        // Example: "Il nome della rosa|21:00|Canale 5|Film" is title, time, channel and type.
        return text(row, R.id.titoloProgramma) + "|" + text(row, R.id.orarioPrpgramma) + "|"
                + text(row, R.id.canaleProgramma) + "|" + text(row, R.id.tipoProgramma);
    }

    int color(int button) {
        // The selected button is recognised by its text colour, which getNavyColor gives.
        return ((TextView) widget(button)).getCurrentTextColor();
    }

    @Test
    public void addingAWidgetShowsTonightOnThePreferredChannelsInOrder() throws Exception {
        createAndFetch();
        // The day line is a capitalised weekday, today's day of the month, then a capitalised
        // month, for example "Lunedì 3 Marzo".
        assertTrue(text(widgets.getViewFor(id), R.id.txtGiorno).matches("\\p{Lu}\\S* " + LocalDate.now().getDayOfMonth() + " \\p{Lu}.*"));
        // Tonight is the view shown first, so its button is the one highlighted.
        assertEquals(GuideTvUtils.getNavyColor(), color(R.id.btnStasera));
        ListView list = rows();
        assertEquals(2, list.getChildCount());
        assertEquals("Il nome della rosa|21:00|Canale 5|Film", row(list, 0));
        assertEquals("La vita è bella|21:00|Rai 1|Film", row(list, 1));
    }

    @Test
    public void oraFetchesWhatIsOnNowAndHighlightsIt() throws Exception {
        createAndFetch();
        clickAndFetch(R.id.btnOra);
        assertEquals(GuideTvUtils.getNavyColor(), color(R.id.btnOra));
        // The service's static URL shows which feed the Ora button asked for.
        assertEquals(GuideTvUtils.getOrainondaUrl(app), RemoteFetchService.remoteJsonUrl);
        assertEquals(2, rows().getChildCount());
    }

    @Test
    public void refreshFetchesAgain() throws Exception {
        createAndFetch();
        // The saved schedule is removed so the wait below can only pass once the refresh has
        // stored a new one.
        prefs().edit().remove("palinsesto").commit();
        click(widget(R.id.btnRefresh));
        runStartedFetch();
        waitFor(() -> GuideTvUtils.getSavedPalinsesto(app) != null);
        assertEquals(2, rows().getChildCount());
    }

    @Test
    public void aFailedFetchShowsTheNoDataText() throws Exception {
        // Stopping the server before the widget is created makes the very first fetch fail to
        // connect.
        server.stop();
        id = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);
        runStartedFetch();
        waitFor(() -> widget(R.id.txtNoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, widget(R.id.listView).getVisibility());
    }

    @Test
    public void anAnswerThatIsNotJsonShowsTheNoDataText() throws Exception {
        // The host is reachable, but the path under it serves no guide data, so the answer cannot
        // be parsed as a schedule.
        prefs().edit().putString("serverUrl", "http://127.0.0.1:" + server.port() + "/nowhere/").commit();
        id = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);
        runStartedFetch();
        waitFor(() -> widget(R.id.txtNoData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void rowButtonOpensTheDetailCardAndTheLogoTheChannelSchedule() throws Exception {
        createAndFetch();
        ListView list = rows();
        // The first row (Canale 5) sends the detail screen the programme as JSON under
        // jsonProgramma.
        click(list.getChildAt(0).findViewById(R.id.btnCalendar));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(FilmDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("jsonProgramma").contains("\"programma\":\"Il nome della rosa\""));

        // The second row's logo (Rai 1) opens that channel's schedule, with the channel as JSON
        // under jsonCanale.
        click(list.getChildAt(1).findViewById(R.id.imglogo));
        Intent schedule = shadowOf(app).getNextStartedActivity();
        assertEquals(PalinsestoCanaleActivity.class.getName(), schedule.getComponent().getClassName());
        assertTrue(schedule.getStringExtra("jsonCanale").contains("\"nomeLogo\":\"rai1\""));
    }

    @Test
    public void rowTapWithNothingSavedFetchesThenOpensTheDetailCard() throws Exception {
        createAndFetch();
        ListView list = rows();
        // With no saved schedule the tap must fetch it first, so the activity starts only after an
        // asynchronous answer; hence the wait instead of an immediate read.
        prefs().edit().remove("palinsesto").commit();
        click(list.getChildAt(1).findViewById(R.id.btnCalendar));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(FilmDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("jsonProgramma").contains("\"programma\":\"La vita è bella\""));
        assertTrue(GuideTvUtils.getSavedPalinsesto(app) != null);
    }

    @Test
    public void settingsButtonOpensTheConfigurationOfThatWidget() throws Exception {
        createAndFetch();
        click(widget(R.id.btnSettings));
        Intent config = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), config.getComponent().getClassName());
        // The configuration screen receives the id of the widget that was tapped, so it edits that
        // widget.
        assertEquals(id, config.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void bootThenTheFirstConnectionFetchOnce() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcasts are delivered on the main looper, so it is idled before the started
        // services are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(RemoteFetchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(RemoteFetchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The three broadcasts together start the fetch service exactly twice; any third start
        // would make this non-null.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
