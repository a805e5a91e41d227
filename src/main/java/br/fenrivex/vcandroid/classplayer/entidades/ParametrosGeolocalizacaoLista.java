/*
 * Mutable record like ParametrosGeolocalizacao, but keyed by codigo_aula, identificador,
 * nome_indice and an int sequencia instead of identificador_usuario. Only the nine-argument
 * constructor can set possuiBanco; the others leave it false. clone() uses that nine-argument form
 * so every field carries over.
 */
package br.fenrivex.vcandroid.classplayer.entidades;

public class ParametrosGeolocalizacaoLista {
	private long data;
	private String codigo_aula;
	private String identificador;
	private String nome_indice;
	private String nome;
	/**
	 * sequencia is an unchecked int defaulting to 0, so duplicates and negative values are stored
	 * as given.
	 */
	private int sequencia;
	private String valor;
	private int tipo;
	
	private boolean possuiBanco;
	
	public ParametrosGeolocalizacaoLista(){
		this.data = 0l;
		this.codigo_aula = "";
		this.identificador = "";
		this.nome_indice = "";
		this.nome = "";
		this.sequencia = 0;
		this.valor = "";
		this.tipo = 0;
		this.possuiBanco = false;
	}
	
	/**
	 * possuiBanco is fixed to false here even when the source data had it true.
	 */
	public ParametrosGeolocalizacaoLista(long data, String codigo_aula, String identificador, String nome_indice, String nome, int sequencia, String valor, int tipo){
		this.data = data;
		this.codigo_aula = codigo_aula;
		this.identificador = identificador;
		this.nome_indice = nome_indice;
		this.nome = nome;
		this.sequencia = sequencia;
		this.valor = valor;
		this.tipo = tipo;
		this.possuiBanco = false;
	}
	
	/**
	 * The parameter order (data, codigo_aula, identificador, nome_indice, nome, sequencia, valor,
	 * tipo, possuiBanco) differs from field declaration order only by position. Adjacent String
	 * parameters can be swapped with no compile error.
	 */
	public ParametrosGeolocalizacaoLista(long data, String codigo_aula, String identificador, String nome_indice, String nome, int sequencia, String valor, int tipo, boolean possuiBanco){
		this.data = data;
		this.codigo_aula = codigo_aula;
		this.identificador = identificador;
		this.nome_indice = nome_indice;
		this.nome = nome;
		this.sequencia = sequencia;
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
	public String getIdentificador() {
		return identificador;
	}
	public String getNome_indice() {
		return nome_indice;
	}
	public String getNome() {
		return nome;
	}
	public int getSequencia() {
		return sequencia;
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
	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}
	public void setNome_indice(String nome_indice) {
		this.nome_indice = nome_indice;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public void setSequencia(int sequencia) {
		this.sequencia = sequencia;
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
	 * Copies all nine fields through the nine-argument constructor; any new field must be added to
	 * that constructor and to this call together.
	 */
	@Override
	public ParametrosGeolocalizacaoLista clone() {
		return new ParametrosGeolocalizacaoLista(this.data, this.codigo_aula, this.identificador, this.nome_indice, this.nome, this.sequencia, this.valor, this.tipo, this.possuiBanco);
	}
}
