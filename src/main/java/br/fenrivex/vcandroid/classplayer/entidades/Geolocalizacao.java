/*
 * Holds one location record as mutable fields: a long timestamp-like value, several code and
 * identifier strings, latitude and longitude kept as text, notes, a photo string, two int codes, a
 * numeric id and a uuid string. The fields are read and written only through the getters and
 * setters. clone builds an independent copy by passing every field back through the full
 * constructor.
 */
package br.fenrivex.vcandroid.classplayer.entidades;

public class Geolocalizacao {
	
	/**
	 * Every String starts as "" and every number as 0, so an instance made with the no-argument
	 * constructor has no null fields until a setter or the full constructor passes null.
	 */
	private long data = 0L;
	private String codigo_aula = "";
	private String codigo_aula_vcnet = "";
	private String identificador_usuario = "";
	private String identificador = "";
	/**
	 * Coordinates are stored as given, with no parsing or range check, so any text, including "",
	 * is accepted.
	 */
	private String latitude = "";
	private String longitude = "";
	private String observacoes = "";
	private String foto = "";
	private int pendente = 0;
	private int origem = 0;
	private long id = 0;
	private String uuid = "";

	public Geolocalizacao() {
		
	}

	/**
	 * Stores each argument unchanged. The parameter order here is the order clone relies on, so
	 * reordering parameters means updating clone to match.
	 */
	public Geolocalizacao(long data, String codigo_aula,
			String codigo_aula_vcnet, String identificador_usuario,
			String identificador, String latitude, String longitude,
			String observacoes, String foto, int pendente, int origem,
			long id, String uuid) {
		this.data = data;
		this.codigo_aula = codigo_aula;
		this.codigo_aula_vcnet = codigo_aula_vcnet;
		this.identificador_usuario = identificador_usuario;
		this.identificador = identificador;
		this.latitude = latitude;
		this.longitude = longitude;
		this.observacoes = observacoes;
		this.foto = foto;
		this.pendente = pendente;
		this.origem = origem;
		this.id = id;
		this.uuid = uuid;
	}
	
	public long getData() {
		return data;
	}

	public void setData(long data) {
		this.data = data;
	}

	public String getCodigo_aula() {
		return codigo_aula;
	}

	public void setCodigo_aula(String codigo_aula) {
		this.codigo_aula = codigo_aula;
	}

	public String getCodigo_aula_vcnet() {
		return codigo_aula_vcnet;
	}

	public void setCodigo_aula_vcnet(String codigo_aula_vcnet) {
		this.codigo_aula_vcnet = codigo_aula_vcnet;
	}

	public String getIdentificador_usuario() {
		return identificador_usuario;
	}

	public void setIdentificador_usuario(String identificador_usuario) {
		this.identificador_usuario = identificador_usuario;
	}

	public String getIdentificador() {
		return identificador;
	}

	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getObservacoes() {
		return observacoes;
	}

	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	public int getPendente() {
		return pendente;
	}

	public void setPendente(int pendente) {
		this.pendente = pendente;
	}
	
	public int getOrigem() {
		return origem;
	}

	public void setOrigem(int origem) {
		this.origem = origem;
	}	

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}	
	
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}	

	/**
	 * Builds the copy through the constructor rather than super.clone, so the class needs no
	 * Cloneable. Strings are immutable and the rest are primitives, so changing the copy never
	 * affects the original.
	 */
	@Override
	public Geolocalizacao clone() {
		// A field added to the class must be added here too, otherwise the copy silently resets it
		// to its default.
		return new Geolocalizacao(data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, id, uuid);
	}	
	
}
