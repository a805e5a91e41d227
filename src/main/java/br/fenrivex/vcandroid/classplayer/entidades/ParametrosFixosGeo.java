/*
 * Mutable name and value pair linked to a record by the two long ids, with a separate
 * valor_enviar. Defaults are 0 ids and empty strings. The setters and the full constructor store
 * values unchecked.
 */
package br.fenrivex.vcandroid.classplayer.entidades;

public class ParametrosFixosGeo {
	private long id_fixo_android;
	private long id_fixo;
	private String nome;
	private String valor;
	/**
	 * valor and valor_enviar are independent fields; neither is computed from the other here.
	 */
	private String valor_enviar;
	
	public ParametrosFixosGeo(){
		this.id_fixo_android = 0l;
		this.id_fixo = 0l;
		this.nome = "";
		this.valor = "";
		this.valor_enviar = "";
	}
	
	/**
	 * Arguments are stored in declaration order without validation.
	 */
	public ParametrosFixosGeo(long id_fixo_android, long id_fixo, String nome, String valor, String valor_enviar){
		this.id_fixo_android = id_fixo_android;
		this.id_fixo = id_fixo;
		this.nome = nome;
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
	public void setValor(String valor) {
		this.valor = valor;
	}
	public void setValor_enviar(String valor_enviar) {
		this.valor_enviar = valor_enviar;
	}
}
