package br.fenrivex.vcandroid.classplayer.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.R;

import java.util.Vector;

/**
 * Classe adapter personalizada que utiliza o arquivo de layout
 * banco_dados_item para fazer a lista de backups encontrados no sdcard. Caso sejam
 * encontrados mais de um banco, ele senalam todos e deixando o usuario
 * escolher.
 * 
 */
public class BancoDadosAdapter extends BaseAdapter {

	/**
	 * Each entry is the path of a backup file, shown one per row.
	 */
	private Vector<String> vetBanco; // Vetor de string, em cada posicao possui o
								// caminho para o arquivo no dispositivo

	// Classe citada acima
	private LayoutInflater layoutInflater;

	public BancoDadosAdapter(Context context, Vector<String> vet) {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The caller's vector is referenced, not copied, so changes to it appear after
		// notifyDataSetChanged.
		vetBanco = vet; // Referencia ao vetor
	}

	/**
	 * Retorna a quantidade de posicoes existentes
	 */
	public int getCount() {
		return vetBanco.size();
	}

	/**
	 * Retorna a String que esta na posicao dada
	 */
	public Object getItem(int position) {
		return vetBanco.elementAt(position);
	}

	/**
	 * Sempre retorna 0, os itens nao possuem id
	 */
	public long getItemId(int position) {
		// Always 0, so item ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Monta a visualizacao do item na posicao dada
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused, and only its text is set again for the new position.
		View v = convertView;

		// Caso nao haja nada para exibir monta a visualizacao para a ListView
		if (v == null) {

			// Quem faz o trabalho de dizer como os dados serao exibidos na
			// visualizacao e o XML do banco_dados_item
			v = layoutInflater.inflate(R.layout.banco_dados_item, parent, false);
		}

		// Recupera a String da posicao
		String vet = vetBanco.elementAt(position);

		//O campo tvSel exibe o caminho do banco
		((TextView) v.findViewById(R.id.tvSel)).setText(vet);

		return v;
	}

}
