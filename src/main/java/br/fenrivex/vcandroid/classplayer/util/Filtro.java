/*
 * Mutable holder for one filter's settings: eight String fields, three int codes and a negation
 * flag, reached only through plain getters and setters with no validation or logic.
 */
package br.fenrivex.vcandroid.classplayer.util;

public class Filtro {
	
	private String codigo_aula;
	private String nome;
	private String nome_indice;
	private String identificador;
	private String titulo;
	private int tipo;
	private String valor;
	private String de;
	private String ate;
	private int tipo_filtro;
	private int tipo_inteiro;  
	private boolean negar_filtro;
	
	/**
	 * Every String starts as "" and every int as 0, so the getters return non-null values until a
	 * setter passes null.
	 */
	public Filtro() {
		this.codigo_aula = "";
		this.nome = "";
		this.nome_indice = "";
		this.identificador = "";
		this.titulo = "";
		this.tipo = 0;
		this.valor = "";
		this.de = "";
		this.ate = "";
		this.tipo_filtro = 0;
		this.tipo_inteiro = 0;
		this.negar_filtro = false;
 	}
	
	
	/**
	 * identificador comes before nome in the argument list, unlike the field order. titulo,
	 * tipo_inteiro and negar_filtro are not parameters and start as "", 0 and false, so they need
	 * their setters.
	 */
	public Filtro(String codigo_aula, String identificador, String nome,
			String nome_indice, int tipo, String valor, String de,
			String ate, int tipo_filtro) {
		this.codigo_aula = codigo_aula;
		this.identificador = identificador;
		this.nome = nome;
		this.nome_indice = nome_indice;
		this.titulo = "";
		this.tipo = tipo;
		this.valor = valor;
		this.de = de;
		this.ate = ate;
		this.tipo_filtro = tipo_filtro;
		this.tipo_inteiro = 0;
		this.negar_filtro = false;
	}

	public String getCodigo_aula() {
		return codigo_aula;
	}

	public String getIdentificador() {
		return identificador;
	}

	public String getNome() {
		return nome;
	}

	public String getNome_indice() {
		return nome_indice;
	}

	public String getTitulo() {
		return titulo;
	}

	public int getTipo() {
		return tipo;
	}

	public String getValor() {
		return valor;
	}

	public String getDe() {
		return de;
	}

	public String getAte() {
		return ate;
	}

	public int getTipo_filtro() {
		return tipo_filtro;
	}

	public int getTipo_inteiro() {
		return tipo_inteiro;
	}

	/**
	 * False unless setNegar_filtro changes it; nothing in this class acts on the flag.
	 */
	public boolean isNegar_filtro() {
		return negar_filtro;
	}

	public void setCodigo_aula(String codigo_aula) {
		this.codigo_aula = codigo_aula;
	}

	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setNome_indice(String nome_indice) {
		this.nome_indice = nome_indice;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public void setDe(String de) {
		this.de = de;
	}

	public void setAte(String ate) {
		this.ate = ate;
	}

	public void setTipo_filtro(int tipo_filtro) {
		this.tipo_filtro = tipo_filtro;
	}

	public void setTipo_inteiro(int tipo_inteiro) {
		this.tipo_inteiro = tipo_inteiro;
	}

	public void setNegar_filtro(boolean negar_filtro) {
		this.negar_filtro = negar_filtro;
	}

}
