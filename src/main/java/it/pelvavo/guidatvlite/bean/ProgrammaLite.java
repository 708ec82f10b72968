/*
 * Lighter schedule row with time, title, category and an on-air flag, each behind a getter and
 * setter; inOnda starts false until set.
 */
package it.pelvavo.guidatvlite.bean;

public class ProgrammaLite {
	
	private String orario;
	private String programma;
	private String categoria;
	private boolean inOnda;
	/**
	 * Public with no accessors, and defaults to 0.
	 */
	public int pos;
	
	public String getOrario() {
		return orario;
	}
	public void setOrario(String orario) {
		this.orario = orario;
	}
	public String getProgramma() {
		return programma;
	}
	public void setProgramma(String programma) {
		this.programma = programma;
	}
	public String getCategoria() {
		return categoria;
	}
	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}
	public boolean isInOnda() {
		return inOnda;
	}
	public void setInOnda(boolean inOnda) {
		this.inOnda = inOnda;
	}
	
	

}
