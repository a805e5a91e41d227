package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.os.Environment;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixos;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixosGeo;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixosGeoLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacaoLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import br.fenrivex.vcandroid.classplayer.util.Maps;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FrmEnviaMapaCompleto extends Activity {

	private TextView txtIdentificadorUsuario, txtLatitude, txtLongitude;
	
	private ImageView ivFoto, ivParametros, ivIdentificadorUsuario, ivCaptura;
	
	private LinearLayout layCaptura;

	public boolean clicou, enviou;
	
	private Activity act;
	
	private Maps maps;	
	
	private String codigo_aula, codigo_aula_vcnet, identificador, identificador_usuario, uuid, foto;
	
	private Calendar cal;
	
	/**
	 * Replaces the captures for maps' date with the fixed parameters. It records one geolocation,
	 * stores the single and list parameters aligned to the stored index, and then refreshes the
	 * status icons.
	 */
	public void carregaFixo(final ParametrosFixos fixos, Vector<ParametrosFixosGeo> fixosGeo, Vector<ParametrosFixosGeoLista> fixosGeoLista) {

		int tipo, indice_lista;
		
		VClassDB db = new VClassDB(act);
		
		db.apagaTudoCaptura(maps.getData());
		
		maps.setIdentificador_usuario(fixos.getIdentificador_usuario());
		identificador_usuario = fixos.getIdentificador_usuario();
		txtIdentificadorUsuario.setText(identificador_usuario);
		
		maps.setPendente(1);
		identificador_usuario = fixos.getIdentificador_usuario();
		
		// If parsing fails, the position already held by maps is kept and is still recorded below.
		try {
			maps.setLatLng(Double.parseDouble(fixos.getLatitude()), Double.parseDouble(fixos.getLongitude()));
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		db.gravaGeolocalizacao(new Geolocalizacao(cal.getTimeInMillis(), codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, String.valueOf(maps.getVlatitude()), String.valueOf(maps.getVlongitude()), "", foto, maps.getPendente(), maps.getOrigem(), maps.getId(), uuid));
		
		Vector<ParametrosGeolocalizacao> geolocalizacoes = new Vector<ParametrosGeolocalizacao>();
		Vector<ParametrosIndice> parametrosIndice = db.getParametrosIndice(codigo_aula, identificador);
		for(int i=0;i<fixosGeo.size();i++) {
			
			tipo = -1;
			// Setting j to the size ends the search, so the first matching name wins. Names absent
			// from the index keep tipo -1 and are dropped.
			for(int j=0;j<parametrosIndice.size();j++) {
				if (parametrosIndice.elementAt(j).getNome().equals(fixosGeo.elementAt(i).getNome())) {
					tipo = parametrosIndice.elementAt(j).getTipo();
					j = parametrosIndice.size();
				}
			}
			
			if (tipo > -1) {
				
				ParametrosGeolocalizacao geolocalizacao = new ParametrosGeolocalizacao();
				geolocalizacao.setData(cal.getTimeInMillis());
				geolocalizacao.setCodigo_aula(codigo_aula);
				geolocalizacao.setIdentificador_usuario(identificador_usuario);
				geolocalizacao.setIdentificador(identificador);
				geolocalizacao.setNome(fixosGeo.elementAt(i).getNome());
				geolocalizacao.setValor(fixosGeo.elementAt(i).getValor());
				geolocalizacao.setTipo(tipo);
				geolocalizacoes.add(geolocalizacao);
				
				// A non-empty valor_enviar adds a second row, named with the "_a_enviar" suffix,
				// carrying the same tipo.
				if (!fixosGeo.elementAt(i).getValor_enviar().isEmpty()) {
					
					ParametrosGeolocalizacao geolocalizacao_enviar = new ParametrosGeolocalizacao();
					geolocalizacao_enviar.setData(cal.getTimeInMillis());
					geolocalizacao_enviar.setCodigo_aula(codigo_aula);
					geolocalizacao_enviar.setIdentificador_usuario(identificador_usuario);
					geolocalizacao_enviar.setIdentificador(identificador);
					geolocalizacao_enviar.setNome(fixosGeo.elementAt(i).getNome()+"_a_enviar");
					geolocalizacao_enviar.setValor(fixosGeo.elementAt(i).getValor_enviar());
					geolocalizacao_enviar.setTipo(tipo);
					geolocalizacoes.add(geolocalizacao_enviar);
					
				}
				
			}
			
		}
		
		// The extra "_a_enviar" rows count toward this size, so the fill-in only runs while the
		// total row count is below the index count.
		if (geolocalizacoes.size() < parametrosIndice.size()) { //-> Faltou alguma do layers em branco
		
			// Each index name with no row gets one with an empty value and the index's own tipo.
			for(int i=0;i<parametrosIndice.size();i++) {
			
				tipo = 0;
				for(int j=0;j<geolocalizacoes.size();j++) {
					if (parametrosIndice.elementAt(i).getNome().equals(geolocalizacoes.elementAt(j).getNome())) {
						j = geolocalizacoes.size();
						tipo = 1;
					}
				}
				
				if (tipo == 0) {
					
					ParametrosGeolocalizacao geolocalizacao = new ParametrosGeolocalizacao();
					geolocalizacao.setData(cal.getTimeInMillis());
					geolocalizacao.setCodigo_aula(codigo_aula);
					geolocalizacao.setIdentificador_usuario(identificador_usuario);
					geolocalizacao.setIdentificador(identificador);
					geolocalizacao.setNome(parametrosIndice.elementAt(i).getNome());
					geolocalizacao.setValor("");
					geolocalizacao.setTipo(parametrosIndice.elementAt(i).getTipo());
					geolocalizacoes.add(geolocalizacao);
					
				}
				
			}
			
			// Puts the rows in index order with swaps; rows whose names aren't in the index end up
			// after them. For example, index A,B,C and rows C,A become C,A,B after the fill, then
			// A,C,B, then A,B,C.
			for(int i=0;i<parametrosIndice.size();i++) {
				for(int j=0;j<geolocalizacoes.size();j++) {
					if (parametrosIndice.elementAt(i).getNome().equals(geolocalizacoes.elementAt(j).getNome())) {
						
						if (i != j) {
							ParametrosGeolocalizacao geolocalizacao = geolocalizacoes.elementAt(j).clone();
							geolocalizacoes.setElementAt(geolocalizacoes.elementAt(i), j);
							geolocalizacoes.setElementAt(geolocalizacao, i);
						}
						
						j = geolocalizacoes.size();
					}
				}
			}
			
			
			
		}
		
		db.gravaParametrosGeolocalizacao(cal.getTimeInMillis(), codigo_aula, identificador, geolocalizacoes);
		
		Vector<Vector<ParametrosGeolocalizacaoLista>> geolocalizacoesListaMulti = new Vector<Vector<ParametrosGeolocalizacaoLista>>();
		Vector<ParametrosIndiceLista> parametrosIndiceLista = null;
		indice_lista = -1;
		for(int i=0;i<fixosGeoLista.size();i++) {
			
			// Queries the list index again only when nome_indice changes or the cached result is
			// empty. Runs of entries sharing a layer reuse one query.
			if (parametrosIndiceLista == null || parametrosIndiceLista.size() == 0 || !parametrosIndiceLista.elementAt(0).getNome_indice().equals(fixosGeoLista.elementAt(i).getNome_indice())) {
				parametrosIndiceLista = db.getParametrosIndiceLista(codigo_aula, identificador, fixosGeoLista.elementAt(i).getNome_indice());
			}
			
			tipo = -1;
			for(int j=0;j<parametrosIndiceLista.size();j++) {
				if (parametrosIndiceLista.elementAt(j).getNome_indice().equals(fixosGeoLista.elementAt(i).getNome_indice()) && parametrosIndiceLista.elementAt(j).getNome().equals(fixosGeoLista.elementAt(i).getNome())) {
					tipo = parametrosIndiceLista.elementAt(j).getTipo();
					j = parametrosIndiceLista.size();
				}
			}
			
			if (tipo > -1) {
				
				ParametrosGeolocalizacaoLista geolocalizacaoLista = new ParametrosGeolocalizacaoLista();
				geolocalizacaoLista.setData(cal.getTimeInMillis());
				geolocalizacaoLista.setCodigo_aula(codigo_aula);
				geolocalizacaoLista.setIdentificador(identificador);
				geolocalizacaoLista.setNome_indice(fixosGeoLista.elementAt(i).getNome_indice());
				geolocalizacaoLista.setNome(fixosGeoLista.elementAt(i).getNome());
				// This value is always replaced below by the group's 1-based position in order of
				// first appearance. Layers X, Y, X give X sequence 1 and Y sequence 2.
				geolocalizacaoLista.setSequencia(1);
				geolocalizacaoLista.setValor(fixosGeoLista.elementAt(i).getValor());
				geolocalizacaoLista.setTipo(tipo);
				
				indice_lista = -1;
				for(int j=0;j<geolocalizacoesListaMulti.size();j++) {
					// A group is identified by the nome_indice of its first element, so every row
					// added to a group must share that layer.
					if (geolocalizacoesListaMulti.elementAt(j).size() > 0 && geolocalizacoesListaMulti.elementAt(j).elementAt(0).getNome_indice().equals(geolocalizacaoLista.getNome_indice())) {
						indice_lista = j;
						j = geolocalizacoesListaMulti.size();
					}
				}
				
				if (indice_lista == -1) { //-> Não achou nenhuma lista com o mesmo layer
					indice_lista = geolocalizacoesListaMulti.size();
					Vector<ParametrosGeolocalizacaoLista> geolocalizacaoListas = new Vector<ParametrosGeolocalizacaoLista>();
					geolocalizacaoLista.setSequencia(indice_lista+1);
					geolocalizacaoListas.add(geolocalizacaoLista);
					geolocalizacoesListaMulti.add(geolocalizacaoListas);
				}else { //-> Achou uma lista com este mesmo layer
					Vector<ParametrosGeolocalizacaoLista> geolocalizacaoListas = geolocalizacoesListaMulti.elementAt(indice_lista);
					geolocalizacaoLista.setSequencia(indice_lista+1);
					geolocalizacaoListas.add(geolocalizacaoLista);
					geolocalizacoesListaMulti.setElementAt(geolocalizacaoListas, indice_lista);
				}
				
				if (!fixosGeoLista.elementAt(i).getValor_enviar().isEmpty()) {
					
					ParametrosGeolocalizacaoLista geolocalizacaoLista_enviar = new ParametrosGeolocalizacaoLista();
					geolocalizacaoLista_enviar.setData(cal.getTimeInMillis());
					geolocalizacaoLista_enviar.setCodigo_aula(codigo_aula);
					geolocalizacaoLista_enviar.setIdentificador(identificador);
					geolocalizacaoLista_enviar.setNome_indice(fixosGeoLista.elementAt(i).getNome_indice());
					geolocalizacaoLista_enviar.setNome(fixosGeoLista.elementAt(i).getNome()+"_a_enviar");
					// Uses the indice_lista set just above, so the "_a_enviar" row lands in the
					// same group and sequence as its source row.
					geolocalizacaoLista_enviar.setSequencia(indice_lista+1);
					geolocalizacaoLista_enviar.setValor(fixosGeoLista.elementAt(i).getValor_enviar());
					geolocalizacaoLista_enviar.setTipo(tipo);
					
					Vector<ParametrosGeolocalizacaoLista> geolocalizacaoListas = geolocalizacoesListaMulti.elementAt(indice_lista);
					geolocalizacaoListas.add(geolocalizacaoLista_enviar);
					geolocalizacoesListaMulti.setElementAt(geolocalizacaoListas, indice_lista);
					
				}
				
			}
			
		}
		
		// For each group, missing index names are added with empty values and sequence i+1. Then
		// the group is reordered to index order, the same way as the single-value rows.
		for(int i=0;i<geolocalizacoesListaMulti.size();i++) {
			
			if (geolocalizacoesListaMulti.elementAt(i).size() > 0) {
				
				parametrosIndiceLista = db.getParametrosIndiceLista(codigo_aula, identificador, geolocalizacoesListaMulti.elementAt(i).elementAt(0).getNome_indice());
				
				for(int j=0;j<parametrosIndiceLista.size();j++) {
					
					tipo = 0;
					for(int k=0;k<geolocalizacoesListaMulti.elementAt(i).size();k++) {
						if (parametrosIndiceLista.elementAt(j).getNome().equals(geolocalizacoesListaMulti.elementAt(i).elementAt(k).getNome())) {
							k = geolocalizacoesListaMulti.elementAt(i).size();
							tipo = 1;
						}
					}
					
					if (tipo == 0) {
						
						ParametrosGeolocalizacaoLista geolocalizacaoLista = new ParametrosGeolocalizacaoLista();
						geolocalizacaoLista.setData(cal.getTimeInMillis());
						geolocalizacaoLista.setCodigo_aula(codigo_aula);
						geolocalizacaoLista.setIdentificador(identificador);
						geolocalizacaoLista.setNome_indice(parametrosIndiceLista.elementAt(j).getNome_indice());
						geolocalizacaoLista.setNome(parametrosIndiceLista.elementAt(j).getNome());
						geolocalizacaoLista.setSequencia(i+1);
						geolocalizacaoLista.setValor("");
						geolocalizacaoLista.setTipo(parametrosIndiceLista.elementAt(j).getTipo());
						geolocalizacoesListaMulti.elementAt(i).add(geolocalizacaoLista);
						
					}
					
				}
				
				for(int j=0;j<parametrosIndiceLista.size();j++) {
					for(int k=0;k<geolocalizacoesListaMulti.elementAt(i).size();k++) {
						if (parametrosIndiceLista.elementAt(j).getNome().equals(geolocalizacoesListaMulti.elementAt(i).elementAt(k).getNome())) {
							
							if (j != k) {
								ParametrosGeolocalizacaoLista geolocalizacaoListas = geolocalizacoesListaMulti.elementAt(i).elementAt(k).clone();
								geolocalizacoesListaMulti.elementAt(i).setElementAt(geolocalizacoesListaMulti.elementAt(i).elementAt(j), k);
								geolocalizacoesListaMulti.elementAt(i).setElementAt(geolocalizacaoListas, j);
							}
							
							k = geolocalizacoesListaMulti.elementAt(i).size();
							
						}
					}
				}
				
			}
			
		}
		
		db.gravaParametrosGeolocalizacaoListaMultiplos(geolocalizacoesListaMulti);
		// This needs the open database, so it must run before close.
		exibirBotoes(db);
		db.close();
		
		if (verificaParametros()) {
			ivParametros.setImageResource(R.drawable.feito);
		}else {
			ivParametros.setImageResource(R.drawable.nao_feito);
		}
		
		if (!identificador_usuario.trim().equals("")) {
			ivIdentificadorUsuario.setImageResource(R.drawable.feito);
		}else {
			ivIdentificadorUsuario.setImageResource(R.drawable.nao_feito);
		}
		
		// A photo path whose file no longer exists is cleared in both this field and maps, so
		// later steps see no photo.
		if (!foto.trim().equals("")) {
			if (new File(foto).exists()) {
				ivFoto.setImageResource(R.drawable.feito);
			}else {
				foto = "";
				maps.setFoto("");
				ivFoto.setImageResource(R.drawable.nao_feito);
			}
		}
		
		// A latitude of exactly 0 counts as no position, and the capture UI is left as it is.
		if (maps.getVlatitude() != 0) {
			LinearLayout.LayoutParams param;
			// Zero width with no weight collapses the capture image.
			param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Height is 70 scaled by the application's xdpi and truncated to int. A factor of 1.5
			// gives 105.
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(70 * ((Projeto)act.getApplication()).xdpi));
			param1.gravity = Gravity.CENTER_VERTICAL;
			ivCaptura.setLayoutParams(param);
			layCaptura.setLayoutParams(param1);	
			clicou = false;
			UtilClass.finalizarProgress(act);
			maps.reset();
			txtLatitude.setText("Lat "+trunca(maps.getLatitude()));
			txtLongitude.setText("Lng "+trunca(maps.getLongitude()));
			enviou = false;
		}
		
		contarPendentes();
	}
	
	/**
	 * Retries while nTentativa < 3. A first call with 1 allows at most three attempts, and each
	 * retry reopens the progress dialog.
	 */
	private void BaixarParametrosFixos(final int nTentativa) {
		
		UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));

		final File file = new File(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/tmp/geolocalizacao/"+codigo_aula_vcnet+".db");
		
		try {
			
			
			String url_vcnet_geo = ((Projeto) act.getApplication()).projAtu.projProp.url_vcnet_geo;
			
			// Normalizes the base so the path below is joined with exactly one slash.
			if (!url_vcnet_geo.endsWith("/")) {
				url_vcnet_geo+="/";
			}
			
			String url = url_vcnet_geo+"arquivos/arqproj/geolocalizacao/"+codigo_aula_vcnet+"/"+codigo_aula_vcnet+".db";
			
			// Removes any earlier copy, so the existence check after completion reflects only this
			// download.
			if(file.exists()) {
				file.delete();
			}
			
			// Two download paths are chosen by proxy setting. Both report success, failure and
			// retries the same way.
			if (!UtilClass.proxyPossuiHttps(act)) {
			
				UtilClass.download(url, file, 60000L, act, new DownloadProgressListener() {
				
					@Override
					public void onProgress(long bytesProcessed, long totalBytes) {
					}
				}, new DownloadListener() {
				
					@Override
					public void onError(ANError erro) {
					
						
						erro.printStackTrace();
						UtilClass.finalizarProgress(act);
			        	
						if (nTentativa < 3) {
			        		BaixarParametrosFixos(nTentativa+1);
			        	}else {
			        		// After the last attempt, any partial file is removed before the
			        		// warning.
			        		file.delete();
			        		UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act);
			        	}
			        	
					}
				
					@Override
					public void onDownloadComplete() {
						
						UtilClass.finalizarProgress(act);
						
						try {
							
							// Success is judged only by the file being present.
							if (file != null && file.exists()) {
								UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_baixado_sucesso, R.string.ok, act);
							}else {
								file.delete();
								UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act);
							}
							
						}catch (Exception e) {
							
							e.printStackTrace();
							
							// Retries here only when showing the result throws.
							if (nTentativa < 3) {
								BaixarParametrosFixos(nTentativa+1);
							}else {
								file.delete();
								UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act);
							}
							
						}
						
					}
				});
			}else {
				UtilClass.download(url, file, 60000L, act, new Callback() {
					
					@Override
					public void onResponse(Call call, final Response response) throws IOException {
						
						UtilClass.finalizarProgress(act);
						
						try {
							
							if (file != null && file.exists()) {
								
								UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_baixado_sucesso, R.string.ok, act);
							}else {
								file.delete();
								UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act);
							}
							
						}catch (Exception e) {
							
							e.printStackTrace();
							
							if (nTentativa < 3) {
								BaixarParametrosFixos(nTentativa+1);
							}else {
								file.delete();
								UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act);
							}
						}
						
					}
					
					@Override
					public void onFailure(Call call, IOException erro) {

						erro.printStackTrace();
						UtilClass.finalizarProgress(act);
						
						if (nTentativa < 3) {
			        		BaixarParametrosFixos(nTentativa+1);
			        	}else {
			        		file.delete();
			        		UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act);
			        	}
						
					}
				});
			}

		}catch (Exception e) {
			
			e.printStackTrace();
			UtilClass.finalizarProgress(act);
			
			if (nTentativa < 3) {
        		BaixarParametrosFixos(nTentativa+1);
        	}else {
        		file.delete();
        		UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act);
        	}
		}
		
	}
	
}
