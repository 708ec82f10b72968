/*
 * Holds one schedule: a date string, three link strings and a list of Programma entries, with
 * plain accessors and no validation, so every field stays null until its setter runs.
 */
package it.pelvavo.guidatvlite.bean;

import java.util.List;

public class Palinsesto {

	private String data;
	private String linkData1;
	private String linkData2;
	private String linkData3;

	private List<Programma> listaProgrammi;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getLinkData1() {
		return linkData1;
	}

	public void setLinkData1(String linkData1) {
		this.linkData1 = linkData1;
	}

	public String getLinkData2() {
		return linkData2;
	}

	public void setLinkData2(String linkData2) {
		this.linkData2 = linkData2;
	}

	public String getLinkData3() {
		return linkData3;
	}

	public void setLinkData3(String linkData3) {
		this.linkData3 = linkData3;
	}

	public List<Programma> getListaProgrammi() {
		return listaProgrammi;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getListaProgrammi.
	 */
	public void setListaProgrammi(List<Programma> listaProgrammi) {
		this.listaProgrammi = listaProgrammi;
	}

}
