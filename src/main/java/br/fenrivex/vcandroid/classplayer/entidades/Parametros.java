/*
 * Mutable data holder for one entry in the entidades package. Its fields are grouped:
 * identification (codigo_aula, identificador, sequencia), behaviour flags stored as ints, numeric
 * and date bounds stored as strings, text-box settings, text styling, and the current value.
 * Instances are built either with the no-argument constructor, which fills in defaults, or with
 * the full constructor, which takes every field in declaration order. Fields then change only
 * through the setters. clone() copies an instance by passing every field back through the full
 * constructor.
 */
package br.fenrivex.vcandroid.classplayer.entidades;

import android.graphics.Color;

/**
 * Neither equals nor hashCode is overridden, so two instances with identical field values still
 * compare as different objects in collections.
 */
public class Parametros {
	/**
	 * Identification fields, all empty strings by default; nothing in this class checks that they
	 * are set or unique.
	 */
	private String codigo_aula;
	private String codigo_aula_vcnet;
	private String identificador;
	private String nome_indice;
	private int sequencia;
	
	/**
	 * The flag-like fields (manter_anterior, invisivel, consistencia_*) are plain ints, so any int
	 * is accepted and stored without checking.
	 */
	private String nome;
	private String titulo;
	private int tipo;
	private int manter_anterior;
	private int invisivel;
	private int consistencia_lista;
	private int consistencia_dados;
	
	/**
	 * The numeric bounds are kept as strings and never parsed here, so any comparison against them
	 * must parse them first and deal with empty or non-numeric text.
	 */
	private int tipo_inteiro;
	private String intervalo_numero_inicio;
	private String intervalo_numero_final;

	/**
	 * The date bounds are free-form strings; no date format is enforced by this class.
	 */
	private String intervalo_data_inicio;
	private String intervalo_data_final;
	
	/**
	 * The text-box settings are stored exactly as given, including a negative qtde_caracteres or
	 * an empty dica.
	 */
	private int caixa_texto;
	private int qtde_caracteres;
	private int preenchimento_obrigatorio;
	private String dica;
	private String valor_padrao;
	
	private String formula;
	
	/**
	 * cor_letra and cor_fundo hold packed ARGB ints, the same form that android.graphics.Color
	 * produces in the default constructor.
	 */
	private int cor_letra;
	private int cor_fundo;
	private int tamanho_letra;
	
	/**
	 * The style switches are ints rather than booleans, so callers decide which values count as
	 * on.
	 */
	private int negrito;
	private int italico;
	private int sublinhado;
	
	/**
	 * porcentagem_compressao has no range check here; only the default of 30 is set by this class.
	 */
	private int porcentagem_compressao;
	private int tipo_lista;
	
	private int tipoParametros;
	
	/**
	 * valor and valor_enviar are stored independently; nothing here keeps one derived from the
	 * other, so callers must update both.
	 */
	private String valor;
	private String valor_enviar;
	
	/**
	 * possuiBanco is false unless a caller sets it through the full constructor or setPossuiBanco.
	 */
	private boolean possuiBanco;
	
	/**
	 * Coordinates are kept as strings with no numeric validation, and they default to empty.
	 */
	private String identificador_usuario;
	private String latitude;
	private String longitude;
	
	/**
	 * Fills every field with a non-null default, so getters on a fresh instance return "" or a
	 * number and never null.
	 */
	public Parametros(){
		codigo_aula = "";
		codigo_aula_vcnet = "";
		identificador = "";
		nome_indice = "";
		sequencia = 0;
		
		nome = "";
		titulo = "";
		tipo = 0;
		manter_anterior = 0;
		invisivel = 0;
		consistencia_lista = 0;
		consistencia_dados = 0;
		
		tipo_inteiro = 0;
		intervalo_numero_inicio = "";
		intervalo_numero_final = "";
		
		intervalo_data_inicio = "";
		intervalo_data_final = "";
		
		caixa_texto = 0;
		qtde_caracteres = 0;
		preenchimento_obrigatorio = 0;
		dica = "";
		valor_padrao = "";
		
		formula = "";
		
		// Color.BLACK is the packed int 0xFF000000, which makes the text colour fully opaque black
		// by default.
		cor_letra = Color.BLACK;
		// Color.rgb(192, 192, 192) packs to 0xFFC0C0C0, with alpha forced to 255.
		cor_fundo = Color.rgb(192, 192, 192); // Cinza Claro
		tamanho_letra = 14;
		
		negrito = 0;
		italico = 0;
		sublinhado = 0;
		
		// This is the only place in this class where porcentagem_compressao gets a non-zero
		// default.
		porcentagem_compressao = 30;
		tipo_lista = 0;
		tipoParametros = 0;
		
		valor = "";
		valor_enviar = "";
		
		possuiBanco = false;
		identificador_usuario = "";
		
		latitude = "";
		longitude = "";
	}
	
	
	/**
	 * Assigns every argument directly, with no validation or defaulting, so null strings passed
	 * here stay null. Many parameters share the types String or int, which means swapping two of
	 * them still compiles and silently stores the values in the wrong fields.
	 */
	public Parametros(String codigo_aula, String codigo_aula_vcnet, String identificador, String nome_indice, int sequencia, String nome, String titulo, int tipo, int manter_anterior, int invisivel,
					  int consistencia_lista, int consistencia_dados, int tipo_inteiro, String intervalo_numero_inicio, String intervalo_numero_final, String intervalo_data_inicio,
					  String intervalo_data_final, int caixa_texto, int qtde_caracteres, int preenchimento_obrigatorio, String dica, String valor_padrao, String formula, int cor_letra,
					  int cor_fundo, int tamanho_letra, int negrito, int italico, int sublinhado, int porcentagem_compressao, int tipo_lista, int tipoParametros, String valor, String valor_enviar,
					  boolean possuiBanco, String identificador_usuario, String latitude, String longitude){
		this.codigo_aula = codigo_aula;
		this.codigo_aula_vcnet = codigo_aula_vcnet;
		this.identificador = identificador;
		this.nome_indice = nome_indice;
		this.sequencia = sequencia;
		
		this.nome = nome;
		this.titulo = titulo;
		this.tipo = tipo;
		this.manter_anterior = manter_anterior;
		this.invisivel = invisivel;
		this.consistencia_lista = consistencia_lista;
		this.consistencia_dados = consistencia_dados;

		this.tipo_inteiro = tipo_inteiro;
		this.intervalo_numero_inicio = intervalo_numero_inicio;
		this.intervalo_numero_final = intervalo_numero_final;
		
		this.intervalo_data_inicio = intervalo_data_inicio;
		this.intervalo_data_final = intervalo_data_final;
		
		this.caixa_texto = caixa_texto;
		this.qtde_caracteres = qtde_caracteres;
		this.preenchimento_obrigatorio = preenchimento_obrigatorio;
		this.dica = dica;
		this.valor_padrao = valor_padrao;
		
		this.formula = formula;
		
		this.cor_letra = cor_letra;
		this.cor_fundo = cor_fundo;
		this.tamanho_letra = tamanho_letra;
		
		this.negrito = negrito;
		this.italico = italico;
		this.sublinhado = sublinhado;
		
		this.porcentagem_compressao = porcentagem_compressao;
		this.tipo_lista = tipo_lista;
		
		this.tipoParametros = tipoParametros;	
		
		this.valor = valor;
		this.valor_enviar = valor_enviar;
		
		this.possuiBanco = possuiBanco;
		this.identificador_usuario = identificador_usuario;
		
		this.latitude = latitude;
		this.longitude = longitude;		
	}

	
	/**
	 * Getters return the stored field directly; for String fields this hands out the same
	 * immutable object that the instance holds.
	 */
	public String getCodigo_aula() {
		return codigo_aula;
	}
	public String getCodigo_aula_vcnet() {
		return codigo_aula_vcnet;
	}
	public String getIdentificador() {
		return identificador;
	}
	public String getNome_indice() {
		return nome_indice;
	}
	public int getSequencia() {
		return sequencia;
	}
	public String getNome() {
		return nome;
	}
	public String getTitulo() {
		return titulo;
	}
	public int getTipo() {
		return tipo;
	}
	public int getManter_anterior() {
		return manter_anterior;
	}
	public int getInvisivel() {
		return invisivel;
	}
	public int getConsistencia_lista() {
		return consistencia_lista;
	}
	public int getConsistencia_dados() {
		return consistencia_dados;
	}
	public int getTipo_inteiro() {
		return tipo_inteiro;
	}
	public String getIntervalo_numero_inicio() {
		return intervalo_numero_inicio;
	}
	public String getIntervalo_numero_final() {
		return intervalo_numero_final;
	}
	public String getIntervalo_data_inicio() {
		return intervalo_data_inicio;
	}
	public String getIntervalo_data_final() {
		return intervalo_data_final;
	}
	public int getCaixa_texto() {
		return caixa_texto;
	}
	public int getQtde_caracteres() {
		return qtde_caracteres;
	}
	public int getPreenchimento_obrigatorio() {
		return preenchimento_obrigatorio;
	}
	public String getDica() {
		return dica;
	}
	public String getValor_padrao() {
		return valor_padrao;
	}
	public String getFormula() {
		return formula;
	}
	public int getCor_letra() {
		return cor_letra;
	}
	public int getCor_fundo() {
		return cor_fundo;
	}
	public int getTamanho_letra() {
		return tamanho_letra;
	}
	public int getNegrito() {
		return negrito;
	}
	public int getItalico() {
		return italico;
	}
	public int getSublinhado() {
		return sublinhado;
	}
	public int getPorcentagem_compressao() {
		return porcentagem_compressao;
	}
	public int getTipo_lista() {
		return tipo_lista;
	}
	public int getTipoParametros() {
		return tipoParametros;
	}
	public String getValor() {
		return valor;
	}
	public String getValor_enviar() {
		return valor_enviar;
	}
	/**
	 * Uses the get prefix for a boolean, mirroring the setter name setPossuiBanco.
	 */
	public boolean getPossuiBanco() {
		return possuiBanco;
	}
	public String getIdentificador_usuario() {
		return identificador_usuario;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	
	
	/**
	 * Setters overwrite a single field without validation, accepting null for strings and any
	 * value for ints.
	 */
	public void setCodigo_aula(String codigo_aula) {
		this.codigo_aula = codigo_aula;
	}
	public void setCodigo_aula_vcnet(String codigo_aula_vcnet) {
		this.codigo_aula_vcnet = codigo_aula_vcnet;
	}
	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}
	public void setNome_indice(String nome_indice) {
		this.nome_indice = nome_indice;
	}
	public void setSequencia(int sequencia) {
		this.sequencia = sequencia;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	public void setManter_anterior(int manter_anterior) {
		this.manter_anterior = manter_anterior;
	}
	public void setInvisivel(int invisivel) {
		this.invisivel = invisivel;
	}
	public void setConsistencia_lista(int consistencia_lista) {
		this.consistencia_lista = consistencia_lista;
	}
	public void setConsistencia_dados(int consistencia_dados) {
		this.consistencia_dados = consistencia_dados;
	}
	public void setTipo_inteiro(int tipo_inteiro) {
		this.tipo_inteiro = tipo_inteiro;
	}
	public void setIntervalo_numero_inicio(String intervalo_numero_inicio) {
		this.intervalo_numero_inicio = intervalo_numero_inicio;
	}
	public void setIntervalo_numero_final(String intervalo_numero_final) {
		this.intervalo_numero_final = intervalo_numero_final;
	}
	public void setIntervalo_data_inicio(String intervalo_data_inicio) {
		this.intervalo_data_inicio = intervalo_data_inicio;
	}
	public void setIntervalo_data_final(String intervalo_data_final) {
		this.intervalo_data_final = intervalo_data_final;
	}
	public void setCaixa_texto(int caixa_texto) {
		this.caixa_texto = caixa_texto;
	}
	public void setQtde_caracteres(int qtde_caracteres) {
		this.qtde_caracteres = qtde_caracteres;
	}
	public void setPreenchimento_obrigatorio(int preenchimento_obrigatorio) {
		this.preenchimento_obrigatorio = preenchimento_obrigatorio;
	}
	public void setDica(String dica) {
		this.dica = dica;
	}
	public void setValor_padrao(String valor_padrao) {
		this.valor_padrao = valor_padrao;
	}
	public void setFormula(String formula) {
		this.formula = formula;
	}
	/**
	 * Expects a packed ARGB int such as one from android.graphics.Color. A plain RGB value like
	 * 0x000000 has alpha 0, so it is a different value from Color.BLACK.
	 */
	public void setCor_letra(int cor_letra) {
		this.cor_letra = cor_letra;
	}
	public void setCor_fundo(int cor_fundo) {
		this.cor_fundo = cor_fundo;
	}
	public void setTamanho_letra(int tamanho_letra) {
		this.tamanho_letra = tamanho_letra;
	}
	public void setNegrito(int negrito) {
		this.negrito = negrito;
	}
	public void setItalico(int italico) {
		this.italico = italico;
	}
	public void setSublinhado(int sublinhado) {
		this.sublinhado = sublinhado;
	}
	/**
	 * Any int is stored, including values below 0 or above 100.
	 */
	public void setPorcentagem_compressao(int porcentagem_compressao) {
		this.porcentagem_compressao = porcentagem_compressao;
	}
	public void setTipo_lista(int tipo_lista) {
		this.tipo_lista = tipo_lista;
	}

	public void setTipoParametros(int tipoParametros) {
		this.tipoParametros = tipoParametros;
	}
	
	
	public void setValor(String valor) {
		this.valor = valor;
	}
	public void setValor_enviar(String valor_enviar) {
		this.valor_enviar = valor_enviar;
	}
	public void setPossuiBanco(boolean possuiBanco) {
		this.possuiBanco = possuiBanco;
	}
	public void setIdentificador_usuario(String identificador_usuario) {
		this.identificador_usuario = identificador_usuario;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}


	/**
	 * Builds the copy through the full constructor instead of Object.clone, so it needs no
	 * Cloneable marker and throws no CloneNotSupportedException. All fields are Strings, ints or a
	 * boolean, so the copy shares only immutable values with the source.
	 */
	@Override
	public Parametros clone() {
		
		// Arguments must follow the full constructor's parameter order exactly. When a field is
		// added, both that constructor and this call must be extended, or the copy loses the field
		// or shifts values between fields.
		return new Parametros(this.codigo_aula, this.codigo_aula_vcnet, this.identificador, this.nome_indice, this.sequencia,
				              this.nome, this.titulo, this.tipo, this.manter_anterior, this.invisivel, this.consistencia_lista,
				              this.consistencia_dados, this.tipo_inteiro, this.intervalo_numero_inicio, this.intervalo_numero_final,
				              this.intervalo_data_inicio, this.intervalo_data_final, this.caixa_texto, this.qtde_caracteres,
				              this.preenchimento_obrigatorio, this.dica, this.valor_padrao, this.formula, this.cor_letra, this.cor_fundo,
				              this.tamanho_letra, this.negrito, this.italico, this.sublinhado, this.porcentagem_compressao, this.tipo_lista,
				              this.tipoParametros, this.valor, this.valor_enviar, this.possuiBanco, this.identificador_usuario,
				              this.latitude, this.longitude);
	}
	
}
