/*
 * Mutable bean with a single string property, urlLocandina, which stays null until it is set.
 */
package it.pelvavo.guidatvlite.bean;

public class Film {

	private String urlLocandina;

	public String getUrlLocandina() {
		return urlLocandina;
	}

	public void setUrlLocandina(String urlLocandina) {
		this.urlLocandina = urlLocandina;
	}

}
