/*
 * Plain holder of four strings, icon, icon_tit, pasta and arquivo, assigned in its constructor.
 */
package br.fenrivex.vcandroid.classplayer;

public class ColecaoIcon {
	String icon;
	String icon_tit;
	String pasta;
	String arquivo;
	
	public ColecaoIcon(String icon, String icon_tit, String pasta, String arquivo) {
		this.icon = icon;
		this.icon_tit = icon_tit;
		this.pasta = pasta;
		this.arquivo = arquivo;
	}
}
