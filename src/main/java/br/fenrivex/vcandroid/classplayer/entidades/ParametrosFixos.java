/*
 * Mutable record keyed by two long ids, id_fixo_android and id_fixo, that also carries
 * codigo_aula, identificador, identificador_usuario, coordinates as strings, and an erro text. The
 * no-argument constructor fills the ids with 0 and the strings with "". The full constructor
 * assigns its arguments unchanged, and the setters overwrite single fields without checks.
 */
package br.fenrivex.vcandroid.classplayer.entidades;

public class ParametrosFixos {
	/**
	 * Both ids default to 0; nothing here assigns or increments them, so callers must supply real
	 * values.
	 */
	private long id_fixo_android;
	private long id_fixo;
	private String codigo_aula;
	private String identificador;
	private String identificador_usuario;
	private String latitude;
	private String longitude;
	/**
	 * erro defaults to an empty string, so "no error" and an error with empty text look the same.
	 */
	private String erro;
	
	public ParametrosFixos(){
		this.id_fixo_android = 0l;
		this.id_fixo = 0l;
		this.codigo_aula = "";
		this.identificador = "";
		this.identificador_usuario = "";
		this.latitude = "";
		this.longitude = "";
		this.erro = "";
	}
	
	
	/**
	 * Parameters follow field order; null strings are stored as given.
	 */
	public ParametrosFixos(long id_fixo_android, long id_fixo, String codigo_aula, String identificador, String identificador_usuario, String latitude, String longitude, String erro){
		this.id_fixo_android = id_fixo_android;
		this.id_fixo = id_fixo;
		this.codigo_aula = codigo_aula;
		this.identificador = identificador;
		this.identificador_usuario = identificador_usuario;
		this.latitude = latitude;
		this.longitude = longitude;
		this.erro = erro;
	}


	public long getId_fixo_android() {
		return id_fixo_android;
	}
	public long getId_fixo() {
		return id_fixo;
	}
	public String getCodigo_aula() {
		return codigo_aula;
	}
	public String getIdentificador() {
		return identificador;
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
	public String getErro() {
		return erro;
	}

	public void setId_fixo_android(long id_fixo_android) {
		this.id_fixo_android = id_fixo_android;
	}
	public void setId_fixo(long id_fixo) {
		this.id_fixo = id_fixo;
	}
	public void setCodigo_aula(String codigo_aula) {
		this.codigo_aula = codigo_aula;
	}
	public void setIdentificador(String identificador) {
		this.identificador = identificador;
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
	public void setErro(String erro) {
		this.erro = erro;
	}	
}
