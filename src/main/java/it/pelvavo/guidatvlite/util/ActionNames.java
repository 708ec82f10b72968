/*
 * Constant intent action strings, each prefixed with the app's package name so they are not
 * confused with other apps' actions.
 */
package it.pelvavo.guidatvlite.util;

/**
 * Actions of the widget's buttons and rows, received by WidgetProvider.
 */
public class ActionNames {

	public static final String actionOra = "it.pelvavo.guidatvlite.ACTION_ORA";
	public static final String actionStasera = "it.pelvavo.guidatvlite.ACTION_STASERA";
	public static final String actionStaseraPiuTardi = "it.pelvavo.guidatvlite.ACTION_STASERA_PIU_TARDI";
	public static final String actionStaseraPiuUno = "it.pelvavo.guidatvlite.ACTION_STASERA_PIU_UNO";
	public static final String actionRefresh = "it.pelvavo.guidatvlite.ACTION_REFRESH";
	/**
	 * Actions are matched as exact strings, so any change here must reach both the code that
	 * builds the intents and the code that compares them.
	 */
	public static final String actionClick = "it.pelvavo.guidatvlite.ACTION_CLICK";
	public static final String actionInfoFilm = "it.pelvavo.guidatvlite.ACTION_INFO_FILM";
	public static final String actionPalinsesto = "it.pelvavo.guidatvlite.ACTION_PALINSESTO";
}
