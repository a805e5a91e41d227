/*
 * Stand-in for the map screen (a map SDK, which no registry serves here): a plain list of the
 * points that Maps asks it to show. Touching a point returns it to the calling screen as
 * RESULT_OK with the doubles "latitude" and "longitude" (the calling screens read it as
 * FrmEnviaMapaCompleto.RETORNA_PONTO, 777, or FrmCadFixo.ABRIU_MAPA); a long touch on a point
 * recorded on this device shows its parameters in ListarParametrosCoodenada.
 *
 * Extras (put by Maps): latitudes, longitudes (double[]), rotulos (String[]), datas (long[]: the
 * record of each point, 0 for none), codigo_aula, identificador, projeto_vcnet.
 */
package br.fenrivex.vcandroid.classplayer.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.ListarParametrosCoodenada;
import br.fenrivex.vcandroid.classplayer.Projeto;
import br.fenrivex.vcandroid.classplayer.R;
import br.fenrivex.vcandroid.classplayer.VClassDB;
import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;

import java.util.Vector;

public class MapaPontos extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        final Bundle extras = getIntent().getExtras();
        final double[] latitudes = extras.getDoubleArray("latitudes");
        final double[] longitudes = extras.getDoubleArray("longitudes");
        final String[] rotulos = extras.getStringArray("rotulos");
        final long[] datas = extras.getLongArray("datas");

        LinearLayout lista = new LinearLayout(this);
        lista.setOrientation(LinearLayout.VERTICAL);
        lista.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < latitudes.length; i++) {
            final int ponto = i;
            TextView tv = new TextView(this);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(20f);
            tv.setPadding(20, 20, 20, 20);
            tv.setText((rotulos[i] == null || rotulos[i].isEmpty() ? "" : rotulos[i] + ": ") + latitudes[i] + ", " + longitudes[i]);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent retorno = new Intent();
                    retorno.putExtra("latitude", latitudes[ponto]);
                    retorno.putExtra("longitude", longitudes[ponto]);
                    setResult(RESULT_OK, retorno);
                    finish();
                }
            });
            tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mostraParametros(datas[ponto], latitudes[ponto], longitudes[ponto], extras);
                    return true;
                }
            });
            lista.addView(tv);
        }
        ScrollView rolagem = new ScrollView(this);
        rolagem.addView(lista);
        setContentView(rolagem);
        setTitle(R.string.parametros_coordenadas);
    }

    /**
     * The parameters of the record saved with data, one row each: data, photo, name, value, type.
     */
    private void mostraParametros(long data, double latitude, double longitude, Bundle extras) {
        VClassDB db = new VClassDB(this);
        Geolocalizacao ponto = db.getGeolocalizacao(data);
        Vector<ParametrosGeolocalizacao> parametros = db.getParametrosGeolocalizacaoDados(data);
        db.close();
        Vector<Vector<Object>> vetPar = new Vector<Vector<Object>>();
        for (ParametrosGeolocalizacao p : parametros) {
            Vector<Object> linha = new Vector<Object>();
            linha.add(data);
            linha.add(ponto != null ? ponto.getFoto() : "");
            linha.add(p.getNome());
            linha.add(p.getValor());
            linha.add(p.getTipo());
            vetPar.add(linha);
        }
        new ListarParametrosCoodenada(this, this, vetPar, extras.getString("codigo_aula"),
                extras.getString("identificador"), latitude, longitude, extras.getString("projeto_vcnet"),
                ((Projeto) getApplication()).projAtu.projProp.url_vcnet_geo).show();
    }
}
