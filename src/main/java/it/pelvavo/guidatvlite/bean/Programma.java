/*
 * Describes one broadcast entry with start and end times, channel, title, subtitle, two
 * categories, logo key, film details, description and id, all as mutable fields. fromProgrammaLite
 * fills the core fields in one call, the rest are set afterwards through setters, and toString
 * reports a subset for logging.
 */
package it.pelvavo.guidatvlite.bean;

public class Programma {

	private String orario;
	private String orarioFine;
	private String canale;
	private String programma;
	private String sottotitolo;
	private String categoria;
	private String categoria2;
	private String nomeLogo;
	private Film film;
	private String descrizione;
	private String id;
	/**
	 * Public and without accessors, so callers read and write it directly; it starts at 0.
	 */
	public int pos;
	
	public static Programma fromProgrammaLite(String orario, String orarioFine, String programma, String categoria, String canale) {
		Programma pLite = new Programma();
		pLite.setOrario(orario);
		pLite.setCategoria(categoria);
		pLite.setProgramma(programma);
		pLite.setCanale(canale);
		// An empty end time leaves orarioFine null rather than "", so readers need test only for
		// null; a null orarioFine here throws NullPointerException. For example ("21:00", "",
		// "News", "Info", "Rai 1") yields orarioFine null.
		if(!orarioFine.equals("")) {
			pLite.setOrarioFine(orarioFine);
		}		
		return pLite;
	}

	public String getOrario() {
		return orario;
	}

	public void setOrario(String orario) {
		this.orario = orario;
	}

	public String getCanale() {
		return canale;
	}

	public void setCanale(String canale) {
		this.canale = canale;
	}

	public String getProgramma() {
		return programma;
	}

	public void setProgramma(String programma) {
		this.programma = programma;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public String getNomeLogo() {
		return nomeLogo;
	}

	public void setNomeLogo(String nomeLogo) {
		this.nomeLogo = nomeLogo;
	}

	public Film getFilm() {
		return film;
	}

	public void setFilm(Film film) {
		this.film = film;
	}

	@Override
	public String toString() {
		// Leaves out orarioFine, sottotitolo, descrizione, categoria2 and pos.
		return "Programma [id=" + id + ", orario=" + orario + ", canale=" + canale + ", programma=" + programma + ", categoria=" + categoria + ", nomeLogo=" + nomeLogo + ", film=" + film + "]";
	}

	public String getOrarioFine() {
		return orarioFine;
	}

	public void setOrarioFine(String orarioFine) {
		this.orarioFine = orarioFine;
	}

	public String getSottotitolo() {
		return sottotitolo;
	}

	public void setSottotitolo(String sottotitolo) {
		this.sottotitolo = sottotitolo;
	}

	public String getDescrizione() {
		return descrizione;
	}

	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}

	public String getCategoria2() {
		return categoria2;
	}

	public void setCategoria2(String categoria2) {
		this.categoria2 = categoria2;
	}

	

}
