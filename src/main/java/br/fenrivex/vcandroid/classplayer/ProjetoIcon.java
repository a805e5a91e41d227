/*
 * Groups the icon, title, code, identification flag, status and server URL of one project exactly
 * as passed to the constructor.
 */
package br.fenrivex.vcandroid.classplayer;

public class ProjetoIcon 
{
	byte solicitaident;
	String icon;
	String icon_tit;
	String codigo;
	int status;
	String url_vcnet;
		
	public ProjetoIcon(String icon,String icon_tit,String codigo,byte solicitaident,int status,String url_vcnet)
	{
		this.icon= icon;
		this.icon_tit= icon_tit;
		this.codigo= codigo;
		this.solicitaident= solicitaident;
		this.status= status;
		this.url_vcnet= url_vcnet;		
	}
}
