/*
 * Fills one list row per geolocation point, with a 1-based number, a multi-line report text and
 * action buttons. Each button calls back into FrmRelatorioMapa with the row position stored in its
 * tag. The report text depends on whether the point's user identifier is blank and whether an
 * address vector was supplied. The local flag decides which of the delete and load buttons is
 * visible, by swapping between a zero-size layout and a fixed-width one.
 */
package br.fenrivex.vcandroid.classplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class FrmRelatorioMapaAdapter extends BaseAdapter {

	private FrmRelatorioMapa act;
	private Vector<Geolocalizacao> pontos;
	/**
	 * Read by the same position as pontos. Element 0 follows the endereco_ label, element 1 the
	 * n_ordem label and element 2 the situacao_imovel label. When null, no address lines are
	 * shown.
	 */
	private Vector<String[]> enderecos;
	/**
	 * True shows the delete button and collapses the load button. False shows the load button,
	 * which calls clicouCarregarOnline.
	 */
	private boolean local;
	/**
	 * Zero width and height, used to collapse a button so it takes no space in the row.
	 */
	private LinearLayout.LayoutParams parVazio;
	private LinearLayout.LayoutParams parMostra;
	private LayoutInflater layoutInflater;
	private SimpleDateFormat sdf;

	public FrmRelatorioMapaAdapter(FrmRelatorioMapa act, Vector<Geolocalizacao> pontos, Vector<String[]> enderecos, boolean local, float densidadeTela) {
		super();
		this.act = act;
		this.pontos = pontos;
		this.enderecos = enderecos;
		this.local = local;

		parVazio = new LinearLayout.LayoutParams(0, 0);
		// Converts 220 and 5 density units to pixels, truncated by the cast; for example, density
		// 2.0 gives a 440 px wide button with a 10 px bottom margin.
		parMostra = new LinearLayout.LayoutParams((int) (220 * densidadeTela), LinearLayout.LayoutParams.WRAP_CONTENT);
		parMostra.bottomMargin = (int) (5 * densidadeTela);

		layoutInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Formats the point's timestamp as day/month/year, then " - ", then hour:minute:second on
		// a 24-hour clock.
		sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
	}

	@Override
	public int getCount() {
		return pontos.size();
	}

	@Override
	public Object getItem(int position) {
		return pontos.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; rows are identified by position instead, through the button tags
		// set in getView.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Geolocalizacao geolocalizacao = pontos.elementAt(position);

		View linha = null;

		// A recycled row is reused as is: every text, tag, listener and button layout below is set
		// again on each call, so no content from the row's previous position survives.
		if (convertView != null)
			linha = convertView;
		else
			linha = layoutInflater.inflate(R.layout.relatorio_mapa_linha, parent, false);

		TextView tvNumero = (TextView) linha.findViewById(R.id.tvNumero);
		tvNumero.setText(String.valueOf(position + 1));

		// Starts as the current time, so if building the date from getData throws, the row shows
		// the moment it was drawn.
		Date data = new Date();
		try {
			data = new Date(geolocalizacao.getData());
		}
		catch (Exception e) {
		}

		// Only a pendente value of exactly 1 shows the "no" text; any other value shows "yes".
		String enviado = act.getResources().getString(R.string.sim);
		if (geolocalizacao.getPendente() == 1)
			enviado = act.getResources().getString(R.string.nao);

		// Ids of 0 or below show the nao_enviado text instead of a number.
		String id = act.getString(R.string.nao_enviado);
		if (geolocalizacao.getId() > 0)
			id = String.valueOf(geolocalizacao.getId());

		TextView tvRelatorio = (TextView) linha.findViewById(R.id.tvRelatorio);
		// Four layouts in total. With a blank user identifier, the address lines are added when
		// addresses exist. With a non-blank one, the user identifier line is added and at most the
		// address itself (element 0) is shown.
		if (geolocalizacao.getIdentificador_usuario().trim().equals("")) {
			if (enderecos != null) {
				// Order number and situation are appended only when both elements 1 and 2 are
				// non-empty; otherwise only the address line is added.
				if (!enderecos.elementAt(position)[1].isEmpty() && !enderecos.elementAt(position)[2].isEmpty())
					tvRelatorio.setText(act.getString(R.string.identificador) + " " + id +
							"\n" + act.getString(R.string.data) + sdf.format(data) +
							"\n" + act.getString(R.string.identificador) + " " + geolocalizacao.getIdentificador() +
							"\n" + act.getString(R.string.latitute) + ": " + geolocalizacao.getLatitude() +
							"\n" + act.getString(R.string.longitude) + ": " + geolocalizacao.getLongitude() +
							"\n" + act.getString(R.string.enviado) + ": " + enviado +
							"\n" + act.getString(R.string.endereco_) + " " + enderecos.elementAt(position)[0] +
							"\n" + act.getString(R.string.n_ordem) + " " + enderecos.elementAt(position)[1] +
							"\n" + act.getString(R.string.situacao_imovel) + " " + enderecos.elementAt(position)[2]
					);
				else
					tvRelatorio.setText(act.getString(R.string.identificador) + " " + id +
							"\n" + act.getString(R.string.data) + sdf.format(data) +
							"\n" + act.getString(R.string.identificador) + " " + geolocalizacao.getIdentificador() +
							"\n" + act.getString(R.string.latitute) + ": " + geolocalizacao.getLatitude() +
							"\n" + act.getString(R.string.longitude) + ": " + geolocalizacao.getLongitude() +
							"\n" + act.getString(R.string.enviado) + ": " + enviado +
							"\n" + act.getString(R.string.endereco_) + " " + enderecos.elementAt(position)[0]
					);
			}
			else
				tvRelatorio.setText(act.getString(R.string.identificador) + " " + id +
						"\n" + act.getString(R.string.data) + sdf.format(data) +
						"\n" + act.getString(R.string.identificador) + " " + geolocalizacao.getIdentificador() +
						"\n" + act.getString(R.string.latitute) + ": " + geolocalizacao.getLatitude() +
						"\n" + act.getString(R.string.longitude) + ": " + geolocalizacao.getLongitude() +
						"\n" + act.getString(R.string.enviado) + ": " + enviado
				);
		}
		else if (enderecos != null)
			tvRelatorio.setText(act.getString(R.string.identificador) + " " + id +
					"\n" + act.getString(R.string.data) + sdf.format(data) +
					"\n" + act.getString(R.string.identificador_usuario) + geolocalizacao.getIdentificador_usuario() +
					"\n" + act.getString(R.string.identificador) + " " + geolocalizacao.getIdentificador() +
					"\n" + act.getString(R.string.latitute) + ": " + geolocalizacao.getLatitude() +
					"\n" + act.getString(R.string.longitude) + ": " + geolocalizacao.getLongitude() +
					"\n" + act.getString(R.string.enviado) + ": " + enviado +
					"\n" + act.getString(R.string.endereco_) + " " + enderecos.elementAt(position)[0]
			);
		else
			tvRelatorio.setText(act.getString(R.string.identificador) + " " + id +
					"\n" + act.getString(R.string.data) + sdf.format(data) +
					"\n" + act.getString(R.string.identificador_usuario) + geolocalizacao.getIdentificador_usuario() +
					"\n" + act.getString(R.string.identificador) + " " + geolocalizacao.getIdentificador() +
					"\n" + act.getString(R.string.latitute) + ": " + geolocalizacao.getLatitude() +
					"\n" + act.getString(R.string.longitude) + ": " + geolocalizacao.getLongitude() +
					"\n" + act.getString(R.string.enviado) + ": " + enviado
			);

		Button bListaParametros = (Button) linha.findViewById(R.id.bListaParametros);
		// The position travels in the tag and the listener is replaced on each bind, so a recycled
		// row never reports the position it showed before.
		bListaParametros.setTag(position);
		bListaParametros.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.clicouParametros((Integer) v.getTag());
			}
		});

		Button bVerFoto = (Button) linha.findViewById(R.id.bVerFoto);
		bVerFoto.setTag(position);
		bVerFoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.clicouVerFoto((Integer) v.getTag());
			}
		});

		Button bApagar = (Button) linha.findViewById(R.id.bApagar);
		// Local points can be deleted, so the delete button gets the visible 220-unit width.
		if (local) {
			bApagar.setLayoutParams(parMostra);
			bApagar.setTag(position);
			bApagar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.clicouApagar((Integer) v.getTag());
				}
			});
		}
		else
			bApagar.setLayoutParams(parVazio);

		Button bCarregar = (Button) linha.findViewById(R.id.bCarregar);
		if (local) {
			bCarregar.setLayoutParams(parVazio);
			bCarregar.setTag(position);
			bCarregar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.clicouCarregar((Integer) v.getTag());
				}
			});
		}
		else {
			// Points not stored locally show the load button, which forwards the row position and
			// the fixed value 1 to clicouCarregarOnline.
			bCarregar.setLayoutParams(parMostra);
			bCarregar.setTag(position);
			bCarregar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.clicouCarregarOnline((Integer) v.getTag(), 1);
				}
			});
		}


		return linha;
	}
}
