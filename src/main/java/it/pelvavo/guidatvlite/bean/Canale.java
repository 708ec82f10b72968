/*
 * Models a TV channel by display name, logo key and a preferred flag. createCanale builds one from
 * a display name alone by deriving the logo key, while the constructors and setters store values
 * without checks.
 */
package it.pelvavo.guidatvlite.bean;

public class Canale {

	private String id;
	private String nomeLogo;
	private String nomeCanale;
	private boolean preferred;

	public Canale() {

	}

	public Canale(String nomeLogo, String nomeCanale, boolean preferred) {
		this.nomeLogo = nomeLogo;
		this.nomeCanale = nomeCanale;
		this.preferred = preferred;
	}

	public String getNomeLogo() {
		return nomeLogo;
	}

	public String getId() {
		return nomeLogo;
	}

	public void setNomeLogo(String nomeLogo) {
		this.nomeLogo = nomeLogo;
	}

	public String getNomeCanale() {
		return nomeCanale;
	}

	public void setNomeCanale(String nomeCanale) {
		this.nomeCanale = nomeCanale;
	}

	public boolean isPreferred() {
		return preferred;
	}

	public void setPreferred(boolean preferred) {
		this.preferred = preferred;
	}

	@Override
	public String toString() {
		return "Canale [nomeLogo=" + nomeLogo + ", nomeCanale=" + nomeCanale + ", preferred=" + preferred + "]";
	}

	public static Canale createCanale(String nome) {
		Canale canale = new Canale();
		canale.setNomeCanale(nome);
		// Lowercases the name, then strips spaces, dots, "!", "&", "+" and "-", so "Rai 1" becomes
		// "rai1" and "Canale 5+" becomes "canale5"; a null name throws NullPointerException.
		canale.setNomeLogo(nome.toLowerCase().replaceAll(" ", "").replaceAll("\\.", "").replaceAll("!", "").replaceAll("&", "").replaceAll("\\+", "").replaceAll("-", ""));
		return canale;
	}

}
