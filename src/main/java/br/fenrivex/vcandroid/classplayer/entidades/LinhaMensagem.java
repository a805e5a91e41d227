/*
 * Holds one message line: an int type code, normally one of the three constants below, plus a
 * message and a detail string, all mutable.
 */
package br.fenrivex.vcandroid.classplayer.entidades;

public class LinhaMensagem {
	
	public static final int CERTO = 1;
	public static final int ERRADO = 2;
	public static final int ESCONDE = 3;
	
	/**
	 * Defaults to CERTO. setTipo and the constructor accept any int, without checking it against
	 * the three constants.
	 */
	private int tipo = CERTO;
	private String mensagem = "";
	private String detalhe = "";
	
	public LinhaMensagem() {
		
	}
	
	public LinhaMensagem(int tipo, String mensagem, String detalhe) {
		this.tipo = tipo;
		this.mensagem = mensagem;
		this.detalhe = detalhe;
	}	
	
	public int getTipo() {
		return tipo;
	}
	
	public String getMensagem() {
		return mensagem;
	}

	public String getDetalhe() {
		return detalhe;
	}	
	
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public void setDetalhe(String detalhe) {
		this.detalhe = detalhe;
	}

}
