/*
 * Tests GuideTvUtils and StringUtils under Robolectric, using the application context and the
 * preferences from GuideTestSupport.prefs. The builders programma and logos make programmes that
 * carry only a logo and print a list back as space-separated logos, so a filtering result compares
 * as one string. calendarMinutes runs addToCalendar and reads back the calendar intent it starts.
 * It checks the end's clock time before returning the event's length in minutes.
 */
package it.pelvavo.guidatvlite.util;

import static it.pelvavo.guidatvlite.GuideTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.CalendarContract;

import it.pelvavo.guidatvlite.bean.Programma;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the widget and the screens rest on: preferred order, saved schedule, addresses, labels. */
@RunWith(RobolectricTestRunner.class)
public class GuideTvUtilsTest {
    Application app = RuntimeEnvironment.getApplication();

    static Programma programma(String logo) {
        Programma p = new Programma();
        p.setNomeLogo(logo);
        return p;
    }

    static String logos(List<Programma> programmi) {
        StringBuilder sb = new StringBuilder();
        for (Programma p : programmi) sb.append(p.getNomeLogo()).append(' ');
        // trim drops the trailing space, and an empty list gives the empty string.
        return sb.toString().trim();
    }

    @Test
    public void preferredProgrammesFollowTheStoredOrderAndSkipUnknownChannels() {
        List<Programma> all = Arrays.asList(programma("rai1"), programma("rai2"), programma("canale5"));
        prefs().edit().putString("preferred", "canale5|la7|rai1").commit();
        // The stored order is canale5, la7, rai1. la7 has no programme and is skipped, and rai2 is
        // not preferred, leaving canale5 then rai1 whatever the list's own order.
        assertEquals("canale5 rai1", logos(GuideTvUtils.filterPreferredProgrammi(all, prefs())));
        // An empty preference selects no programme.
        prefs().edit().putString("preferred", "").commit();
        assertEquals("", logos(GuideTvUtils.filterPreferredProgrammi(all, prefs())));
    }

    @Test
    public void noOrAnUnreadableSavedScheduleIsNone() {
        // Nothing has been saved yet in this test, so the read gives null.
        assertNull(GuideTvUtils.getSavedPalinsesto(app));
        // JSON without schedule fields gives null and leaves nothing saved, so the next read is
        // still null.
        assertNull(GuideTvUtils.savePalinsesto(app, "{\"sconosciuto\":1}"));
        assertNull(GuideTvUtils.getSavedPalinsesto(app));
    }

    @Test
    public void addressesFollowTheLanguageAndTellTheTimeButtonsApart() {
        GuideTvUtils.setLanguage(app, "fr");
        List<String> urls = Arrays.asList(GuideTvUtils.getOrainondaUrl(app), GuideTvUtils.getStaseraUrl(app),
                GuideTvUtils.getStasera2Url(app), GuideTvUtils.getStaseraPiuUnoUrl(app));
        // The four buttons' addresses must all differ, so each one fetches its own guide.
        assertEquals(4, new HashSet<>(urls).size());
        // The language set just before appears as a path segment.
        assertEquals("http://localhost:8080/guidatv/fr/stasera.json", urls.get(1));
    }

    @Test
    public void dayLabelsAreCapitalizedWordByWord() {
        assertEquals("Mercoledì 16 Dicembre", StringUtils.capitalizeWords("mercoledì 16 dicembre"));
        assertEquals("a|b", StringUtils.join(Arrays.asList("a", "b"), "|"));
    }

    /** Minutes from the event's start to its end, as addToCalendar hands them to the calendar. */
    long calendarMinutes(String orario, String orarioFine) {
        GuideTvUtils.addToCalendar(app, Programma.fromProgrammaLite(orario, orarioFine, "Fuori orario", "Film", "Rai 3"));
        Intent event = shadowOf(app).getNextStartedActivity();
        long begin = event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
        long end = event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0);
        Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(end);
        // The end must land on the clock time of orarioFine, whatever day that falls on.
        assertEquals(orarioFine, String.format("%02d:%02d", endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE)));
        // Milliseconds become whole minutes; for example, 21:20 to 23:15 gives 115.
        return (end - begin) / 60000;
    }

    @Test
    public void aProgrammePastMidnightEndsTheNextDay() {
        assertEquals(115, calendarMinutes("21:20", "23:15"));
        // 05:00 is earlier than 22:45, so only an end placed on the next day gives a positive
        // length. The loose bound avoids depending on an exact value that an overnight clock
        // change would shift.
        long pastMidnight = calendarMinutes("22:45", "05:00");
        assertTrue(pastMidnight > 0 && pastMidnight < 24 * 60);
    }
}
