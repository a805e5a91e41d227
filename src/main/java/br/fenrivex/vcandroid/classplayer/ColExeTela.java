/*
 * Keeps an ordered Vector of ExeTela entries, found by codigo and removed by index.
 */
package br.fenrivex.vcandroid.classplayer;

import java.util.Vector;

public class ColExeTela {
	Vector<ExeTela> vTelas;
	
	public ColExeTela() {
		vTelas = new Vector<ExeTela>();
	}
	
	public void cls() {
		vTelas.removeAllElements();
	}

	public void addObj(ExeTela obj) {
		vTelas.add(obj);
	}
	
	/**
	 * Returns the first index whose codigo compares equal, or -1 when none does.
	 */
	public int localizaTela(String codigo) {
		for (int i = 0; i < vTelas.size(); i++) 
			if (vTelas.elementAt(i).codigo.compareTo(codigo) == 0)
				return i;
		return -1;
	}
	
	public void remove(int pos) {
		vTelas.removeElementAt(pos);
	}
}
