/*
 * Pairs a date reference string with a Programma list; both start null and the list is stored as
 * given, not copied.
 */
package it.pelvavo.guidatvlite.bean;

import java.util.List;

public class PalinsestoCanale {

	private String dateRef;
	private List<Programma> pali;

	public String getDateRef() {
		return dateRef;
	}

	public void setDateRef(String dateRef) {
		this.dateRef = dateRef;
	}

	public List<Programma> getPali() {
		return pali;
	}

	public void setPali(List<Programma> pali) {
		this.pali = pali;
	}

}
