/*
 * Groups a channel name with four PalinsestoCanale slots, each read and written only through its
 * own getter and setter.
 */
package it.pelvavo.guidatvlite.bean;

public class PalinsestoFull {

	private String nomeCanale;

	/**
	 * The four slots are independent: nothing checks that their date references differ or are in
	 * order, and any unset slot is null, so readers must check each one before use.
	 */
	private PalinsestoCanale palToday;
	private PalinsestoCanale palPiuUno;
	private PalinsestoCanale palPiuDue;
	private PalinsestoCanale palPiuTre;

	public String getNomeCanale() {
		return nomeCanale;
	}

	public void setNomeCanale(String nomeCanale) {
		this.nomeCanale = nomeCanale;
	}

	public PalinsestoCanale getPalToday() {
		return palToday;
	}

	public void setPalToday(PalinsestoCanale palToday) {
		this.palToday = palToday;
	}

	public PalinsestoCanale getPalPiuUno() {
		return palPiuUno;
	}

	public void setPalPiuUno(PalinsestoCanale palPiuUno) {
		this.palPiuUno = palPiuUno;
	}

	public PalinsestoCanale getPalPiuDue() {
		return palPiuDue;
	}

	public void setPalPiuDue(PalinsestoCanale palPiuDue) {
		this.palPiuDue = palPiuDue;
	}

	public PalinsestoCanale getPalPiuTre() {
		return palPiuTre;
	}

	public void setPalPiuTre(PalinsestoCanale palPiuTre) {
		this.palPiuTre = palPiuTre;
	}

	
}
