/*
 * Tests the tutorial pager, the info screen and the channel list under Robolectric. The helper
 * page scrolls the pager and finds the laid-out child by its offset, and image reads which
 * drawable a tutorial page shows. The channel list is seeded through default shared preferences
 * before its activity starts, then read row by row with rows, before and after filtering. The
 * static helpers idle the main looper before reading any views, so pending layout has run; row is
 * also used by the schedule tests.
 */
package it.pelvavo.guidatvlite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.pelvavo.guidatvlite.R;

/** The tutorial, the info screen and the channel list. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** The view of a tutorial page, once the pager shows it. */
    private static View page(ViewPager pager, int page) {
        // Without smooth scrolling the page change is immediate. Idling the main looper then lets
        // the pager lay out and attach that page.
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Children are not kept in page order, but each page sits at its index times the pager's
        // width. For example, page 3 of a 480-pixel-wide pager has left 1440.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page " + page);
    }

    private static int image(View page) {
        return shadowOf(((ImageView) page.findViewById(R.id.imgStep)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tutorialShowsFourPagesOfTheSavedLanguageAndTheLastCloses() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        View first = page(pager, 0);
        // No lang preference is saved here, so the tutorial shows the Italian images.
        assertEquals(R.drawable.tutlite_step1_it, image(first));
        assertEquals(View.GONE, first.findViewById(R.id.close_tutorial).getVisibility());
        View last = page(pager, 3);
        assertEquals(R.drawable.tutlite_step4_it, image(last));
        last.findViewById(R.id.close_tutorial).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tutorialInSpanishShowsTheSpanishPages() {
        // commit writes synchronously, so the language is stored before the activity reads it
        // during setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("lang", "es").commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(R.drawable.tutlite_step1_es, image(page(pager, 0)));
    }

    @Test
    public void infoBackArrowFinishes() {
        InfoActivity activity = Robolectric.setupActivity(InfoActivity.class);
        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
        assertEquals(activity.getString(R.string.title_info), toolbar.getTitle());
        assertFalse(activity.isFinishing());
        navigationButton(toolbar).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelListShowsCachedChannelsPreferredCheckedAndFilters() {
        // The rows come from the cached JSON in listaCanaliJson, and the check state comes from
        // the logo stored under preferred.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("listaCanaliJson", "[{\"nomeLogo\":\"rai1\",\"nomeCanale\":\"Rai 1\"},"
                        + "{\"nomeLogo\":\"rai2\",\"nomeCanale\":\"Rai 2\"},{\"nomeLogo\":\"canale5\",\"nomeCanale\":\"Canale 5\"}]")
                .putString("preferred", "rai2").commit();
        RecyclerActivity activity = Robolectric.setupActivity(RecyclerActivity.class);
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // Rows follow the order of the cached JSON, and only the preferred logo is checked.
        assertEquals("Rai 1|false,Rai 2|true,Canale 5|false", rows(list));

        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Passing false submits nothing; the list is expected to filter on the text alone.
        search.setQuery("rai", false);
        assertEquals("Rai 1|false,Rai 2|true", rows(list));
        // Clearing the query brings back every row in its original order, with the check state
        // kept.
        search.setQuery("", false);
        assertEquals("Rai 1|false,Rai 2|true,Canale 5|false", rows(list));
    }

    static View navigationButton(Toolbar toolbar) {
        // Returns the first ImageButton child, which on this toolbar is taken to be the navigation
        // arrow.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no back arrow");
    }

    static String rows(RecyclerView list) {
        return rows(list, R.id.nomeCanale);
    }

    /** Each row's name, and its check box's state where it has one, as the list laid them out in the window. */
    static String rows(RecyclerView list, int nameId) {
        // Idling the main looper first runs any layout the last change asked for, such as a filter
        // applied just before.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // findViewHolderForAdapterPosition gives null for a position that is not laid out. A
            // list longer than the window therefore fails here instead of silently skipping rows.
            assertNotNull("row " + i + " not laid out", holder);
            View row = holder.itemView;
            if (sb.length() > 0) sb.append(',');
            sb.append(((TextView) row.findViewById(nameId)).getText());
            CheckBox check = row.findViewById(R.id.chkCanale);
            // Rows without chkCanale add only their name. A list of check-box rows reads like
            // "A|false,B|true".
            if (check != null) sb.append('|').append(check.isChecked());
        }
        return sb.toString();
    }

    /** The row at that position, as the list laid it out in the window. */
    static View row(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // Only visible rows exist as children. For example, with first visible position 0 and 4
        // children, positions 0 to 3 pass and 4 fails.
        assertTrue("row " + position + " not laid out", position < list.getFirstVisiblePosition() + list.getChildCount());
        // Children are indexed from the first visible row, so the position is shifted by it.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
