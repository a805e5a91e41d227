/*
 * Mutable entry shaped like ParametrosFixosGeo, plus a nome_indice string. Defaults are 0 for both
 * ids and "" for every string. The constructors and setters store values without checks.
 */
package br.fenrivex.vcandroid.classplayer.entidades;

public class ParametrosFixosGeoLista {
	private long id_fixo_android;
	private long id_fixo;
	private String nome;
	/**
	 * nome_indice is stored as given; no lookup or format check uses it in this class.
	 */
	private String nome_indice;
	private String valor;
	private String valor_enviar;
	
	public ParametrosFixosGeoLista(){
		this.id_fixo_android = 0l;
		this.id_fixo = 0l;
		this.nome = "";
		this.nome_indice = "";
		this.valor = "";
		this.valor_enviar = "";
	}
	
	/**
	 * Six arguments are assigned in field order; null strings are kept as null.
	 */
	public ParametrosFixosGeoLista(long id_fixo_android, long id_fixo, String nome, String nome_indice, String valor, String valor_enviar){
		this.id_fixo_android = id_fixo_android;
		this.id_fixo = id_fixo;
		this.nome = nome;
		this.nome_indice = nome_indice;
		this.valor = valor;
		this.valor_enviar = valor_enviar;
	}

	public long getId_fixo_android() {
		return id_fixo_android;
	}
	public long getId_fixo() {
		return id_fixo;
	}
	public String getNome() {
		return nome;
	}
	public String getNome_indice() {
		return nome_indice;
	}
	public String getValor() {
		return valor;
	}
	public String getValor_enviar() {
		return valor_enviar;
	}

	public void setId_fixo_android(long id_fixo_android) {
		this.id_fixo_android = id_fixo_android;
	}
	public void setId_fixo(long id_fixo) {
		this.id_fixo = id_fixo;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public void setNome_indice(String nome_indice) {
		this.nome_indice = nome_indice;
	}
	public void setValor(String valor) {
		this.valor = valor;
	}
	public void setValor_enviar(String valor_enviar) {
		this.valor_enviar = valor_enviar;
	}	
	
}
