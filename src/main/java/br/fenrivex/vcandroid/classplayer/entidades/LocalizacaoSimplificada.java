/*
 * Holds one mutable set of settings: a code and identifier, int switches defaulting to 1 or 0, a
 * compression percentage, eleven button label strings, a field-type code and three further int
 * options. toJson writes all 26 fields into a JSONObject, each under a key spelled exactly like
 * its field name. Callers that read that JSON depend on those keys, so renaming a field means
 * deciding whether its key changes too.
 */
package br.fenrivex.vcandroid.classplayer.entidades;

import org.json.JSONObject;

public class LocalizacaoSimplificada {

	/**
	 * These constants are static but not final, so they can be reassigned at run time. The
	 * tipo_campo default reads TIPO_CAMPO_VARIAVEL each time an instance is built, so a
	 * reassignment would change the default for new objects.
	 */
	public static int TIPO_CAMPO_VARIAVEL = 0;
	public static int TIPO_CAMPO_FIXO = 1;
	public static int TIPO_CAMPO_DUPLO = 2;
	
	private String codigo_aula = "";
	private String identificador = "";
	/**
	 * Unlike the other identifiers here, this one is an int, so it goes into the JSON as a number
	 * and not as a string.
	 */
	private int identificador_usuario = 0;
	/**
	 * The switches foto through pendentes start at 1 and coordenada_nula starts at 0. The setters
	 * and constructor take any int.
	 */
	private int foto = 1;
	private int gps = 1;
	private int endereco = 1;
	private int localizacoes = 1;
	private int relatorio = 1;	
	private int pendentes = 1;
	private int coordenada_nula = 0;
	/**
	 * Starts at 30. No range is enforced, so values below 0 or above 100 pass through unchanged
	 * into toJson.
	 */
	private int porcentagem_compressao = 30;
	/**
	 * Every button label starts as "", so an object built with the no-argument constructor
	 * serializes each label as an empty string.
	 */
	private String botao_identificacao = "";
	private String botao_baixar_dados = "";
	private String botao_foto = "";
	private String botao_parametros = "";
	private String botao_localizar = "";
	private String botao_localizacoes = "";
	private String botao_relatorio = "";	
	private String botao_enviar_pendentes = "";
	private String botao_sair = "";
	private String botao_novo = "";
	private String botao_enviar = "";
	/**
	 * Default is 0 (TIPO_CAMPO_VARIAVEL). Codes outside 0 to 2 are stored as given.
	 */
	private int tipo_campo = TIPO_CAMPO_VARIAVEL;
	private int habilita_apos_digitar = 0;
	private int atualizar_identificador = 0;
	private int chave_primaria = 0;
	
	public LocalizacaoSimplificada() {
		
	}

	/**
	 * Takes all 26 values in field-declaration order and stores them unchanged. A call site
	 * passing ints or strings in the wrong position compiles whenever the types line up, so
	 * argument order must be checked by hand.
	 */
	public LocalizacaoSimplificada(String codigo_aula, String identificador,
			int identificador_usuario, int foto, int gps, int endereco,
			int localizacoes, int relatorio, int pendentes, int coordenada_nula,
			int porcentagem_compressao, String botao_identificacao,
			String botao_baixar_dados, String botao_foto,
			String botao_parametros, String botao_localizar,
			String botao_localizacoes, String botao_relatorio,
			String botao_enviar_pendentes, String botao_sair,
			String botao_novo, String botao_enviar, int tipo_campo, 
			int habilita_apos_digitar, int atualizar_identificador, int chave_primaria) {
		super();
		this.codigo_aula = codigo_aula;
		this.identificador = identificador;
		this.identificador_usuario = identificador_usuario;
		this.foto = foto;
		this.gps = gps;
		this.endereco = endereco;
		this.localizacoes = localizacoes;
		this.relatorio = relatorio;
		this.pendentes = pendentes;
		this.coordenada_nula = coordenada_nula;
		this.porcentagem_compressao = porcentagem_compressao;
		this.botao_identificacao = botao_identificacao;
		this.botao_baixar_dados = botao_baixar_dados;
		this.botao_foto = botao_foto;
		this.botao_parametros = botao_parametros;
		this.botao_localizar = botao_localizar;
		this.botao_localizacoes = botao_localizacoes;
		this.botao_relatorio = botao_relatorio;
		this.botao_enviar_pendentes = botao_enviar_pendentes;
		this.botao_sair = botao_sair;
		this.botao_novo = botao_novo;
		this.botao_enviar = botao_enviar;
		this.tipo_campo = tipo_campo;
		this.habilita_apos_digitar = habilita_apos_digitar;
		this.atualizar_identificador = atualizar_identificador;
		this.chave_primaria = chave_primaria;
	}	
	
	public String getCodigo_aula() {
		return codigo_aula;
	}

	public String getIdentificador() {
		return identificador;
	}

	public int getIdentificador_usuario() {
		return identificador_usuario;
	}

	public int getFoto() {
		return foto;
	}

	public int getGps() {
		return gps;
	}

	public int getEndereco() {
		return endereco;
	}
	
	public int getLocalizacoes() {
		return localizacoes;
	}
	
	public int getRelatorio() {
		return relatorio;
	}	

	public int getPendentes() {
		return pendentes;
	}	
	
	public int getCoordenada_nula() {
		return coordenada_nula;
	}

	public int getPorcentagem_compressao() {
		return porcentagem_compressao;
	}	
	
	public String getBotao_identificacao() {
		return botao_identificacao;
	}

	public String getBotao_baixar_dados() {
		return botao_baixar_dados;
	}

	public String getBotao_foto() {
		return botao_foto;
	}

	public String getBotao_parametros() {
		return botao_parametros;
	}

	public String getBotao_localizar() {
		return botao_localizar;
	}

	public String getBotao_localizacoes() {
		return botao_localizacoes;
	}
	
	public String getBotao_relatorio() {
		return botao_relatorio;
	}	

	public String getBotao_enviar_pendentes() {
		return botao_enviar_pendentes;
	}

	public String getBotao_sair() {
		return botao_sair;
	}

	public String getBotao_novo() {
		return botao_novo;
	}

	public String getBotao_enviar() {
		return botao_enviar;
	}
	
	public int getTipo_campo() {
		return tipo_campo;
	}

	public int getHabilita_apos_digitar() {
		return habilita_apos_digitar;
	}	

	public int getAtualizar_identificador() {
		return atualizar_identificador;
	}	
	
	public int getChave_primaria() {
		return chave_primaria;
	}	
	
	public void setCodigo_aula(String codigo_aula) {
		this.codigo_aula = codigo_aula;
	}

	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}

	public void setIdentificador_usuario(int identificador_usuario) {
		this.identificador_usuario = identificador_usuario;
	}

	public void setFoto(int foto) {
		this.foto = foto;
	}	
	
	public void setGps(int gps) {
		this.gps = gps;
	}

	public void setEndereco(int endereco) {
		this.endereco = endereco;
	}

	public void setLocalizacoes(int localizacoes) {
		this.localizacoes = localizacoes;
	}

	public void setRelatorio(int relatorio) {
		this.relatorio = relatorio;
	}	
	
	public void setPendentes(int pendentes) {
		this.pendentes = pendentes;
	}	

	public void setCoordenada_nula(int coordenada_nula) {
		this.coordenada_nula = coordenada_nula;
	}	
	
	public void setPorcentagem_compressao(int porcentagem_compressao) {
		this.porcentagem_compressao = porcentagem_compressao;
	}	
	
	public void setBotao_identificacao(String botao_identificacao) {
		this.botao_identificacao = botao_identificacao;
	}

	public void setBotao_baixar_dados(String botao_baixar_dados) {
		this.botao_baixar_dados = botao_baixar_dados;
	}

	public void setBotao_foto(String botao_foto) {
		this.botao_foto = botao_foto;
	}

	public void setBotao_parametros(String botao_parametros) {
		this.botao_parametros = botao_parametros;
	}	
	
	public void setBotao_localizar(String botao_localizar) {
		this.botao_localizar = botao_localizar;
	}
	
	public void setBotao_localizacoes(String botao_localizacoes) {
		this.botao_localizacoes = botao_localizacoes;
	}	

	public void setBotao_relatorio(String botao_relatorio) {
		this.botao_relatorio = botao_relatorio;
	}	
	
	public void setBotao_enviar_pendentes(String botao_enviar_pendentes) {
		this.botao_enviar_pendentes = botao_enviar_pendentes;
	}

	public void setBotao_sair(String botao_sair) {
		this.botao_sair = botao_sair;
	}

	public void setBotao_novo(String botao_novo) {
		this.botao_novo = botao_novo;
	}

	public void setBotao_enviar(String botao_enviar) {
		this.botao_enviar = botao_enviar;
	}	
	
	public void setTipo_campo(int tipo_campo) {
		this.tipo_campo = tipo_campo;
	}
	
	public void setHabilita_apos_digitar(int habilita_apos_digitar) {
		this.habilita_apos_digitar = habilita_apos_digitar;
	}	
	
	public void setAtualizar_identificador(int atualizar_identificador) {
		this.atualizar_identificador = atualizar_identificador;
	}	
	
	public void setChave_primaria(int chave_primaria) {
		this.chave_primaria = chave_primaria;
	}	
	
	/**
	 * Builds a new object on each call, so changes made to the returned JSON never reach this
	 * instance.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		
		// With org.json, putting a null String value removes the key instead of writing null. A
		// field set to null is therefore missing from the output, whereas the default "" is
		// written as an empty string.
		try {
			json.put("codigo_aula", codigo_aula);
			json.put("identificador", identificador);
			json.put("identificador_usuario", identificador_usuario);
			json.put("foto", foto);
			json.put("gps", gps);
			json.put("endereco", endereco);
			json.put("localizacoes", localizacoes);
			json.put("relatorio", relatorio);
			json.put("pendentes", pendentes);
			json.put("coordenada_nula", coordenada_nula);
			json.put("porcentagem_compressao", porcentagem_compressao);
			json.put("botao_identificacao", botao_identificacao);
			json.put("botao_baixar_dados", botao_baixar_dados);
			json.put("botao_foto", botao_foto);
			json.put("botao_parametros", botao_parametros);
			json.put("botao_localizar", botao_localizar);
			json.put("botao_localizacoes", botao_localizacoes);
			json.put("botao_relatorio", botao_relatorio);
			json.put("botao_enviar_pendentes", botao_enviar_pendentes);
			json.put("botao_sair", botao_sair);
			json.put("botao_novo", botao_novo);
			json.put("botao_enviar", botao_enviar);
			json.put("tipo_campo", tipo_campo);
			json.put("habilita_apos_digitar", habilita_apos_digitar);
			json.put("atualizar_identificador", atualizar_identificador);
			json.put("chave_primaria", chave_primaria);
		} catch (Exception ex) {
			ex.printStackTrace();
			json = new JSONObject();
		}
		
		return json;
	}
	
}
