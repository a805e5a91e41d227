/*
 * Backs a list of recorded coordinates, drawing a full row only for entries still marked pending
 * and a zero-size row for the rest. It reads two parallel vectors given by the owning activity:
 * the coordinate at a position and the address and order-number pair at the same position. Each
 * row's buttons keep their position in the tag and, unless the activity reports it is blocked,
 * pass the click to the matching FrmCarregaCoordenadas method, so the activity must be of that
 * class.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;

import java.text.SimpleDateFormat;
import java.util.Vector;

public class FrmCarregaCoordenadasAdapter extends BaseAdapter {

	private Activity act;
	private LayoutInflater layoutInflater;
    private Projeto projeto;

    /**
     * Both vectors are kept by reference; enderecos needs an entry at every index where a pending
     * coordinate sits, with the address at [0] and the order number at [1].
     */
    private Vector<Geolocalizacao> coordenadasPendentes;
    private Vector<String[]>enderecos;
    
    private SimpleDateFormat sdf;
    
    /**
     * Chooses between the portrait and landscape row layouts.
     */
    private boolean retrato;
    
    public FrmCarregaCoordenadasAdapter(Activity act, Vector<Geolocalizacao> coordenadasPendentes, Vector<String[]>enderecos, boolean retrato) {
    	this.act = act;
    	this.retrato = retrato;
    	layoutInflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        projeto = (Projeto)act.getApplication();
        // Formats row dates as day/month/year - hour:minute:second on a 24-hour clock, in the
        // default locale and time zone.
        sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
        this.coordenadasPendentes = coordenadasPendentes;
        this.enderecos = enderecos;
    }
	
	public int getCount() {
		return coordenadasPendentes.size();
	}

	public Object getItem(int position) {
		return coordenadasPendentes.elementAt(position);
	}

	/**
	 * Every item reports id 0, so ids do not tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The recycled view argument is ignored: each call builds a new view, so a row never keeps
	 * buttons or tags from another position.
	 */
	public View getView(final int position, View view, ViewGroup parent) {
		View v = null;
		
		// Coordenadas não pendentes ocupam uma linha vazia
		if (coordenadasPendentes.elementAt(position).getPendente() == 0){
			// A 0x0 row keeps the entry in the list, so list positions still equal vector indices
			// while the entry takes no visible space.
			v = new LinearLayout(act);
            v.setLayoutParams(new AbsListView.LayoutParams(0, 0));
		} else {
			if (retrato)
				v = layoutInflater.inflate(R.layout.carrega_coordenadas_linha_retrato, null);
			else
				v = layoutInflater.inflate(R.layout.carrega_coordenadas_linha, null);
			    
			TextView tvData = (TextView)v.findViewById(R.id.tvData);
			tvData.setText(act.getString(R.string.data) + " " + sdf.format(coordenadasPendentes.elementAt(position).getData()));	
			
			TextView tvLatitude = (TextView)v.findViewById(R.id.tvLatitude);
			tvLatitude.setText(act.getString(R.string.latitute_) + " " + coordenadasPendentes.elementAt(position).getLatitude());
			
			TextView tvLongitude = (TextView)v.findViewById(R.id.tvLongitude);
			tvLongitude.setText(act.getString(R.string.longitude_) + " " + coordenadasPendentes.elementAt(position).getLongitude());
			
			TextView tvEndereco = (TextView)v.findViewById(R.id.tvEndereco);
			// Read at the same position as the coordinate, so a shorter enderecos vector, or an
			// entry with fewer than two elements, throws here.
			tvEndereco.setText(act.getString(R.string.endereco_) + " " + enderecos.elementAt(position)[0]);
			
			TextView tvNOrdem = (TextView)v.findViewById(R.id.tvNOrdem);
			tvNOrdem.setText(act.getString(R.string.n_ordem) + " " + enderecos.elementAt(position)[1]);
			
			
			Button btnParametros = (Button)v.findViewById(R.id.btnParametros);
			// Each listener reads the position back from its button's tag as an Integer, and every
			// action is skipped while isBloqueia returns true.
			btnParametros.setTag(position);
			btnParametros.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Parameters and photo receive the coordinate object or its photo, while send,
					// address, delete and load receive only the index.
					if (!((FrmCarregaCoordenadas)act).isBloqueia())
						((FrmCarregaCoordenadas)act).abrirParametros(coordenadasPendentes.elementAt((Integer)view.getTag()));
				}
			});
			
			Button btnEnviar = (Button)v.findViewById(R.id.btnEnviar);
			btnEnviar.setTag(position);
			btnEnviar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (!((FrmCarregaCoordenadas)act).isBloqueia())
						((FrmCarregaCoordenadas)act).enviarCoordenada((Integer)view.getTag());
				}
			});
			
			Button btnFoto = (Button)v.findViewById(R.id.btnFoto);
			btnFoto.setTag(position);
			btnFoto.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (!((FrmCarregaCoordenadas)act).isBloqueia())
						((FrmCarregaCoordenadas)act).abrirFoto(coordenadasPendentes.elementAt((Integer)view.getTag()).getFoto());
				}
			});
			
			Button btnEndereco = (Button)v.findViewById(R.id.btnEndereco);
			btnEndereco.setTag(position);
			btnEndereco.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (!((FrmCarregaCoordenadas)act).isBloqueia())
						((FrmCarregaCoordenadas)act).localizarEndereco((Integer)view.getTag());
				}
			});
			
			Button btnExcluir = (Button)v.findViewById(R.id.btnExcluir);
			btnExcluir.setTag(position);
			btnExcluir.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (!((FrmCarregaCoordenadas)act).isBloqueia())
						((FrmCarregaCoordenadas)act).excluirCoordenada((Integer)view.getTag());
				}
			});
			
			Button btnCarregar = (Button)v.findViewById(R.id.btnCarregar);
			btnCarregar.setTag(position);
			btnCarregar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (!((FrmCarregaCoordenadas)act).isBloqueia())
						((FrmCarregaCoordenadas)act).carregaCoordenada((Integer)view.getTag());
				}
			});
		}
		return v;
	}
}
