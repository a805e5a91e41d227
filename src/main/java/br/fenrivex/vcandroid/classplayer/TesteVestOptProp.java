/*
 * Property holder for one test option, holding field defaults and a constructor that sets the
 * object type.
 */
package br.fenrivex.vcandroid.classplayer;

import android.graphics.Color;

public class TesteVestOptProp extends ObjetoProp {
	public String path = "";
	public byte certo = 0;
	public int altura = 0;
	public int largura = 0;
	public int y = 0;
	public int x = 0;
	public int indice_obj = 0;
	public int cor_fundo = Color.WHITE;
	public String texto;
	int resposta;
	public int distancia_h;
	public int estilo_fundo;
	public int barrarolamento;
	
	public TesteVestOptProp() {
		super();
		// Same tipoobj value that TesteVestProp sets.
		tipoobj = 28;
		strCor_fundo = "";
	}
	
	
}
