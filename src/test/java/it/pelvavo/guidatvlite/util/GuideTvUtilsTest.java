package it.pelvavo.guidatvlite.util;

import static it.pelvavo.guidatvlite.GuideTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import it.pelvavo.guidatvlite.bean.Programma;

import java.util.Arrays;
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
        return sb.toString().trim();
    }

    @Test
    public void preferredProgrammesFollowTheStoredOrderAndSkipUnknownChannels() {
        List<Programma> all = Arrays.asList(programma("rai1"), programma("rai2"), programma("canale5"));
        prefs().edit().putString("preferred", "canale5|la7|rai1").commit();
        assertEquals("canale5 rai1", logos(GuideTvUtils.filterPreferredProgrammi(all, prefs())));
        prefs().edit().putString("preferred", "").commit();
        assertEquals("", logos(GuideTvUtils.filterPreferredProgrammi(all, prefs())));
    }

    @Test
    public void noOrAnUnreadableSavedScheduleIsNone() {
        assertNull(GuideTvUtils.getSavedPalinsesto(app));
        assertNull(GuideTvUtils.savePalinsesto(app, "{\"sconosciuto\":1}"));
        assertNull(GuideTvUtils.getSavedPalinsesto(app));
    }

    @Test
    public void addressesFollowTheLanguageAndTellTheTimeButtonsApart() {
        GuideTvUtils.setLanguage(app, "fr");
        List<String> urls = Arrays.asList(GuideTvUtils.getOrainondaUrl(app), GuideTvUtils.getStaseraUrl(app),
                GuideTvUtils.getStasera2Url(app), GuideTvUtils.getStaseraPiuUnoUrl(app));
        assertEquals(4, new HashSet<>(urls).size());
        assertEquals("http://localhost:8080/guidatv/fr/stasera.json", urls.get(1));
    }

    @Test
    public void dayLabelsAreCapitalizedWordByWord() {
        assertEquals("Mercoledì 16 Dicembre", StringUtils.capitalizeWords("mercoledì 16 dicembre"));
        assertEquals("a|b", StringUtils.join(Arrays.asList("a", "b"), "|"));
    }
}
