package it.pelvavo.guidatvlite.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import it.pelvavo.guidatvlite.R;
import it.pelvavo.guidatvlite.activity.FilmDetailActivity;
import it.pelvavo.guidatvlite.activity.PalinsestoCanaleActivity;
import it.pelvavo.guidatvlite.bean.Canale;
import it.pelvavo.guidatvlite.bean.Palinsesto;
import it.pelvavo.guidatvlite.bean.Programma;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Settings, guide server addresses, the saved schedule and the intents shared by the widget and
 * the activities.
 */
public class GuideTvUtils {

	private static final String logTag = "GuideTvUtils";

	public static String getLanguage(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("lang", "it");
	}

	public static void setLanguage(Context context, String lang) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("lang", lang).commit();
	}

	/**
	 * The guide server's address for the saved language: the "serverUrl" setting, or the
	 * guide_server_url resource, followed by the language code, e.g. ".../guidatv/it/".
	 */
	private static String getBaseUrl(Context context) {
		String server = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("serverUrl", context.getString(R.string.guide_server_url));
		return server + getLanguage(context) + "/";
	}

	public static String getStaseraUrl(Context context) {
		return getBaseUrl(context) + "stasera.json";
	}

	public static String getStasera2Url(Context context) {
		return getBaseUrl(context) + "stasera2.json";
	}

	public static String getStaseraPiuUnoUrl(Context context) {
		return getBaseUrl(context) + "domani.json";
	}

	public static String getOrainondaUrl(Context context) {
		return getBaseUrl(context) + "orainonda.json";
	}

	public static String getCanaliUrl(Context context) {
		return getBaseUrl(context) + "canali.json";
	}

	public static String getPalinsestiUrl(Context context) {
		return getBaseUrl(context) + "palinsesti/";
	}

	public static void setUrl(Context context, String url) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("url", url).commit();
	}

	/**
	 * Stores the schedule JSON and returns it parsed, or null when it cannot be parsed.
	 */
	public static Palinsesto savePalinsesto(Context context, String json) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("palinsesto", json).commit();
		return parsePalinsesto(json);
	}

	public static Palinsesto getSavedPalinsesto(Context context) {
		String json = PreferenceManager.getDefaultSharedPreferences(context).getString("palinsesto", "");
		return StringUtils.isNotBlank(json) ? parsePalinsesto(json) : null;
	}

	private static Palinsesto parsePalinsesto(String json) {
		try {
			return new ObjectMapper().readValue(json, Palinsesto.class);
		} catch (Exception e) {
			Log.e(logTag, "palinsesto non leggibile: " + e.getMessage());
			return null;
		}
	}

	/**
	 * The programmes of the channels in the "preferred" setting, in that setting's order.
	 */
	public static List<Programma> filterPreferredProgrammi(List<Programma> programmi, SharedPreferences preferences) {
		List<Programma> result = new ArrayList<Programma>();
		for (String logo : preferences.getString("preferred", "").split("\\|")) {
			Programma programma = findProgrammaByLogo(programmi, logo.trim());
			if (programma != null) {
				result.add(programma);
			}
		}
		return result;
	}

	public static Programma findProgrammaByLogo(List<Programma> programmi, String logo) {
		for (Programma programma : programmi) {
			if (programma.getNomeLogo() != null && programma.getNomeLogo().equals(logo)) {
				return programma;
			}
		}
		return null;
	}

	public static Canale findCanaleByLogo(List<Canale> canali, String logo) {
		for (Canale canale : canali) {
			if (canale.getNomeLogo() != null && canale.getNomeLogo().equals(logo)) {
				return canale;
			}
		}
		return null;
	}

	public static boolean containsString(String[] values, String value) {
		for (String s : values) {
			if (s.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens the calendar's new event screen for the programme, today at its start time, ending at
	 * orarioFine when it has one: the next day when that is not after the start.
	 */
	public static void addToCalendar(Context context, Programma programma) {
		Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
		intent.putExtra(CalendarContract.Events.TITLE, programma.getProgramma());
		intent.putExtra(CalendarContract.Events.EVENT_LOCATION, programma.getCanale());
		intent.putExtra(CalendarContract.Events.DESCRIPTION, programma.getDescrizione());
		long begin = todayAt(programma.getOrario());
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin);
		if (StringUtils.isNotBlank(programma.getOrarioFine())) {
			long end = todayAt(programma.getOrarioFine());
			if (end <= begin) {
				Calendar nextDay = Calendar.getInstance();
				nextDay.setTimeInMillis(end);
				nextDay.add(Calendar.DAY_OF_MONTH, 1);
				end = nextDay.getTimeInMillis();
			}
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Milliseconds of today at "HH:mm".
	 */
	private static long todayAt(String orario) {
		String[] parts = orario.trim().split(":");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	public static void openFilmDetail(Context context, Programma programma) {
		openActivity(context, FilmDetailActivity.class, "jsonProgramma", programma);
	}

	public static void openPalinsestoCanale(Context context, Canale canale) {
		openActivity(context, PalinsestoCanaleActivity.class, "jsonCanale", canale);
	}

	/**
	 * Starts the activity with the bean as JSON under extra; NEW_TASK lets a receiver start it.
	 */
	private static void openActivity(Context context, Class<?> activity, String extra, Object bean) {
		Intent intent = new Intent(context, activity);
		intent.putExtra(extra, toJson(bean));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The bean as JSON, as the activities read it back; null when it cannot be written.
	 */
	public static String toJson(Object bean) {
		try {
			return new ObjectMapper().writeValueAsString(bean);
		} catch (Exception e) {
			Log.e(logTag, "errore json: " + e.getMessage());
			return null;
		}
	}

	public static void shareProgramma(Context context, Programma programma) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, programma.getProgramma());
		intent.putExtra(Intent.EXTRA_TEXT, programma.getOrario() + " " + programma.getCanale() + " - " + programma.getProgramma());
		context.startActivity(intent);
	}

	/**
	 * A blurred copy of the bitmap: each pixel becomes the mean of the square of side 2 * radius + 1
	 * around it, clipped at the edges.
	 */
	public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
		int radius = 8;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] blurred = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int yy = Math.max(0, y - radius); yy <= Math.min(h - 1, y + radius); yy++) {
					for (int xx = Math.max(0, x - radius); xx <= Math.min(w - 1, x + radius); xx++) {
						int p = pixels[yy * w + xx];
						a += Color.alpha(p);
						r += Color.red(p);
						g += Color.green(p);
						b += Color.blue(p);
						n++;
					}
				}
				blurred[y * w + x] = Color.argb(a / n, r / n, g / n, b / n);
			}
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(blurred, 0, w, 0, 0, w, h);
		return result;
	}

	public static int getNavyColor() {
		return Color.rgb(0, 0, 128);
	}
}
