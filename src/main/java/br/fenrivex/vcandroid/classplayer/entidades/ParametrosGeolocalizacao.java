/*
 * Mutable record pairing a long data value with codigo_aula, identificador_usuario, identificador,
 * a nome and valor pair, an int tipo and a possuiBanco flag. Two of the three constructors leave
 * possuiBanco false, and only the eight-argument form sets it. clone() copies all eight fields
 * through that eight-argument constructor.
 */
package br.fenrivex.vcandroid.classplayer.entidades;

public class ParametrosGeolocalizacao {
	/**
	 * Held as a long, 0 by default; this class enforces no unit or meaning for it.
	 */
	private long data;
	private String codigo_aula;
	private String identificador_usuario;
	private String identificador;
	private String nome;
	private String valor;
	private int tipo;
	
	private boolean possuiBanco;
	
	public ParametrosGeolocalizacao(){
		this.data = 0l;
		this.codigo_aula = "";
		this.identificador_usuario = "";
		this.identificador = "";
		this.nome = "";
		this.valor = "";
		this.tipo = 0;
		this.possuiBanco = false;
	}
	
	/**
	 * Identical to the eight-argument form except that possuiBanco is forced to false. A record
	 * rebuilt through this constructor therefore loses a true flag.
	 */
	public ParametrosGeolocalizacao(long data, String codigo_aula, String identificador_usuario, String identificador, String nome, String valor, int tipo){
		this.data = data;
		this.codigo_aula = codigo_aula;
		this.identificador_usuario = identificador_usuario;
		this.identificador = identificador;
		this.nome = nome;
		this.valor = valor;
		this.tipo = tipo;
		this.possuiBanco = false;
	}
	
	/**
	 * Assigns all eight fields as given; clone() relies on this form, so its parameter order must
	 * stay in line with that call.
	 */
	public ParametrosGeolocalizacao(long data, String codigo_aula, String identificador_usuario, String identificador, String nome, String valor, int tipo, boolean possuiBanco){
		this.data = data;
		this.codigo_aula = codigo_aula;
		this.identificador_usuario = identificador_usuario;
		this.identificador = identificador;
		this.nome = nome;
		this.valor = valor;
		this.tipo = tipo;
		this.possuiBanco = possuiBanco;
	}

	public long getData() {
		return data;
	}
	public String getCodigo_aula() {
		return codigo_aula;
	}
	public String getIdentificador_usuario() {
		return identificador_usuario;
	}
	public String getIdentificador() {
		return identificador;
	}
	public String getNome() {
		return nome;
	}
	public String getValor() {
		return valor;
	}
	public int getTipo() {
		return tipo;
	}
	public boolean getPossuiBanco() {
		return possuiBanco;
	}

	public void setData(long data) {
		this.data = data;
	}
	public void setCodigo_aula(String codigo_aula) {
		this.codigo_aula = codigo_aula;
	}
	public void setIdentificador_usuario(String identificador_usuario) {
		this.identificador_usuario = identificador_usuario;
	}
	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public void setValor(String valor) {
		this.valor = valor;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	public void setPossuiBanco(boolean possuiBanco) {
		this.possuiBanco = possuiBanco;
	}	
	
	/**
	 * Builds the copy through the eight-argument constructor, so possuiBanco is kept. Every field
	 * is a primitive or a String, so the copy shares no mutable state.
	 */
	@Override
	public ParametrosGeolocalizacao clone() {
		return new ParametrosGeolocalizacao(this.data, this.codigo_aula, this.identificador_usuario, this.identificador, this.nome, this.valor, this.tipo, this.possuiBanco);
	}
}
