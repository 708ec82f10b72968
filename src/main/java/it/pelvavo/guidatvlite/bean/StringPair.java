/*
 * Mutable holder for two strings; without equals or hashCode overrides, two pairs compare equal
 * only when they are the same object.
 */
package it.pelvavo.guidatvlite.bean;

public class StringPair {

	private String first;
	private String second;

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

}
