package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.widget.EditText;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacaoLista;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class FrmRelatorioMapa extends Activity {
	private Projeto projeto;
	private String projeto_vcnet;
	private Vector<Geolocalizacao> pontos;

	private Activity act;
	private Vector<Boolean> msgErro;

	public int tipo_rel;

	/**
	 * Downloads arquivos one at a time by calling itself from the download callbacks, starting at
	 * indice 0. Success, error and exception each advance exactly once, so the chain always ends
	 * in clicouCarregarOnlineGravarDados after the last file.
	 */
	private void clicouCarregarOnlineBaixarFotos(final Vector<String> arquivos, final Geolocalizacao geolocalizacao, final Vector<ParametrosGeolocalizacao> parametrosGeolocalizacao, final Vector<ParametrosGeolocalizacaoLista> parametrosGeolocalizacaoLista, final int indice) {
		// msgErro is recreated only at the start of a chain. It gets one entry per file: true if
		// the file exists after download, false otherwise.
		if(indice ==0)
			msgErro = new Vector<Boolean>();

		UtilClass.iniciarProgress(act, act.getString(R.string.baixando_imagem) + ": " + (indice +1) + "/" + arquivos.size());

		try {
			final File file = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + arquivos.elementAt(indice));
			final File pastaBase = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao").getCanonicalFile();
			// Rejects names such as "../x" that would resolve outside tmp/geolocalizacao. The
			// IOException lands in the catch below, which counts the file as failed and moves on.
			if (!file.getCanonicalPath().startsWith(pastaBase.getPath() + File.separator))
				throw new IOException("Nome de arquivo invalido: " + arquivos.elementAt(indice));
			// Removes any leftover copy so that file.exists() after the download reflects this
			// download only.
			file.delete();

			String url = projeto.projAtu.projProp.url_vcnet_geo;
			// Ensures exactly one slash between the base URL and the path.
			if(!projeto.projAtu.projProp.url_vcnet_geo.endsWith("/"))
				url += "/";

			UtilClass.download(
					url + "arquivos/arqproj/geolocalizacao/" + projeto_vcnet + "/" + arquivos.elementAt(indice),
					file,
					60 * 1000L,
					act,
					new DownloadProgressListener() {
						@Override
						public void onProgress(long bytesDownloaded, long totalBytes) {
							// The division is done in long arithmetic before the conversion to
							// double. For example, 512 of 1000 bytes gives 51200 / 1000 = 51,
							// shown as "51.00".
							double percentual = (bytesDownloaded * 100) / totalBytes;
							UtilClass.setMessageProgress(act, act.getString(R.string.baixando_imagem) + ": " + (indice +1) + "/" + arquivos.size() + "\n" + String.format("%.2f", percentual) + "%");
						}
					},
					new DownloadListener() {
						@Override
						public void onDownloadComplete() {
							UtilClass.finalizarProgress(act);
							if (file.exists())
								msgErro.add(true);
							else
								msgErro.add(false);

							if(indice +1 < arquivos.size())
								clicouCarregarOnlineBaixarFotos(arquivos, geolocalizacao, parametrosGeolocalizacao, parametrosGeolocalizacaoLista, indice +1);
							else
								clicouCarregarOnlineGravarDados(geolocalizacao, parametrosGeolocalizacao, parametrosGeolocalizacaoLista);
						}

						@Override
						public void onError(ANError anError) {
							anError.printStackTrace();
							UtilClass.finalizarProgress(act);
							msgErro.add(false);

							if(indice +1 < arquivos.size())
								clicouCarregarOnlineBaixarFotos(arquivos, geolocalizacao, parametrosGeolocalizacao, parametrosGeolocalizacaoLista, indice +1);
							else
								clicouCarregarOnlineGravarDados(geolocalizacao, parametrosGeolocalizacao, parametrosGeolocalizacaoLista);
						}
					}
			);
		} catch (Exception e) {
			e.printStackTrace();
			UtilClass.finalizarProgress(act);
			msgErro.add(false);

			if(indice +1 < arquivos.size())
				clicouCarregarOnlineBaixarFotos(arquivos, geolocalizacao, parametrosGeolocalizacao, parametrosGeolocalizacaoLista, indice +1);
			else
				clicouCarregarOnlineGravarDados(geolocalizacao, parametrosGeolocalizacao, parametrosGeolocalizacaoLista);
		}
	}

	private void clicouCarregarOnlineGravarDados(Geolocalizacao geolocalizacao, Vector<ParametrosGeolocalizacao> parametrosGeolocalizacao, Vector<ParametrosGeolocalizacaoLista> parametrosGeolocalizacaoLista) {
		VClassDB db = new VClassDB(act);

		// Grava valores no banco
		for(int i =0; i<parametrosGeolocalizacaoLista.size(); i++) {
			// Values of tipo 8 are treated as file paths. A path whose file is absent, such as
			// after a failed download, is blanked before saving.
			if (parametrosGeolocalizacaoLista.elementAt(i).getTipo() == 8 && !parametrosGeolocalizacaoLista.elementAt(i).getValor().isEmpty() && !(new File(parametrosGeolocalizacaoLista.elementAt(i).getValor())).exists())
				parametrosGeolocalizacaoLista.elementAt(i).setValor("");
		}

		// Deletes the existing rows for this data and identificador before writing, so the save
		// replaces them instead of duplicating them.
		db.apagaParametrosGeolocalizacaoLista(geolocalizacao.getData(), geolocalizacao.getIdentificador());
		db.gravaParametrosGeolocalizacaoLista(parametrosGeolocalizacaoLista);

		for(int i =0; i<parametrosGeolocalizacao.size(); i++) {
			if (parametrosGeolocalizacao.elementAt(i).getTipo() == 8 && !parametrosGeolocalizacao.elementAt(i).getValor().isEmpty() && !(new File(parametrosGeolocalizacao.elementAt(i).getValor())).exists())
				parametrosGeolocalizacao.elementAt(i).setValor("");
		}
		db.apagaParametrosGeolocalizacao(geolocalizacao.getData(), geolocalizacao.getIdentificador());
		db.gravaParametrosGeolocalizacao(parametrosGeolocalizacao);
		if(!geolocalizacao.getFoto().isEmpty() && !(new File(geolocalizacao.getFoto())).exists())
			geolocalizacao.setFoto("");

		// The point itself is deleted by data alone before being rewritten.
		db.apagaGeolocalizacao(geolocalizacao.getData());
		db.gravaGeolocalizacao(geolocalizacao);

		db.close();

		UtilClass.exibeDialogOk(R.string.aviso, R.string.coordenada_baixada_pendente, R.string.ok, act);
	}

	/**
	 * Overload for several points. Each point's old parameters are removed inside the loop, and
	 * the new parameters are written afterwards in bulk.
	 */
	private void clicouCarregarOnlineGravarDados(Vector<Geolocalizacao> vetGeo, Vector<ParametrosGeolocalizacao> vetPar, Vector<ParametrosGeolocalizacaoLista> vetParLista) {
		VClassDB db = new VClassDB(act);

		// Substitui cada ponto e apaga seus parâmetros antigos
		for(int i =0; i<vetGeo.size(); i++) {
			if(!vetGeo.elementAt(i).getFoto().isEmpty() && !(new File(vetGeo.elementAt(i).getFoto())).exists())
				vetGeo.elementAt(i).setFoto("");

			// All old parameters must be gone before the bulk writes below. Otherwise rows for the
			// same data and identificador would be stored twice.
			db.apagaParametrosGeolocalizacaoLista(vetGeo.elementAt(i).getData(), vetGeo.elementAt(i).getIdentificador());
			db.apagaParametrosGeolocalizacao(vetGeo.elementAt(i).getData(), vetGeo.elementAt(i).getIdentificador());
			db.apagaGeolocalizacao(vetGeo.elementAt(i).getData());
			db.gravaGeolocalizacao(vetGeo.elementAt(i));
		}

		for(int i =0; i<vetParLista.size(); i++) {
			if (vetParLista.elementAt(i).getTipo() == 8 && !vetParLista.elementAt(i).getValor().isEmpty() && !(new File(vetParLista.elementAt(i).getValor())).exists())
				vetParLista.elementAt(i).setValor("");
		}
		db.gravaParametrosGeolocalizacaoLista(vetParLista);

		for(int i =0; i<vetPar.size(); i++) {
			if (vetPar.elementAt(i).getTipo() == 8 && !vetPar.elementAt(i).getValor().isEmpty() && !(new File(vetPar.elementAt(i).getValor())).exists())
				vetPar.elementAt(i).setValor("");
		}
		db.gravaParametrosGeolocalizacao(vetPar);

		db.close();

		UtilClass.exibeDialogOk(R.string.aviso, R.string.coordenada_baixada_pendente, R.string.ok, act);
	}

	/**
	 * Asks for the capture user name. On OK, every tipo 3 parameter is set to the typed text, then
	 * the photos are downloaded and the data saved. Cancel saves nothing.
	 */
	private void clicouCarregarOnlinePerguntarUsuario(String nome, Vector<String> arqFoto, Geolocalizacao geolocalizacao, Vector<ParametrosGeolocalizacao> parametrosGeolocalizacao, Vector<ParametrosGeolocalizacaoLista> parametrosGeolocalizacaoLista) {
		final Vector<String> arquivos = arqFoto;
		final Vector<ParametrosGeolocalizacaoLista> par_geo_lista = parametrosGeolocalizacaoLista;
		final Vector<ParametrosGeolocalizacao> par_geo = parametrosGeolocalizacao;
		final Geolocalizacao geo = geolocalizacao;

		final EditText et = new EditText(act);
		et.setBackgroundColor(Color.WHITE);
		et.setTextColor(Color.BLACK);
		et.setText(nome);

		UtilClass.exibeDialogOk(
				act.getString(R.string.novo_usuario_captura),
				et,
				R.string.ok,
				R.string.cancela,
				act,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						for(int a=0; a<par_geo.size(); a++){
							if(par_geo.elementAt(a).getTipo() == 3)
								par_geo.elementAt(a).setValor(et.getText().toString());
						}

						for(int a=0; a<par_geo_lista.size(); a++){
							if(par_geo_lista.elementAt(a).getTipo() == 3)
								par_geo_lista.elementAt(a).setValor(et.getText().toString());
						}

						// With no photos, the download chain is skipped and the data is saved
						// directly.
						if(arquivos.size() > 0)
							clicouCarregarOnlineBaixarFotos(arquivos, geo, par_geo, par_geo_lista, 0);
						else
							clicouCarregarOnlineGravarDados(geo, par_geo, par_geo_lista);
					}
				},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						UtilClass.exibeDialogOk(R.string.aviso, R.string.download_cancelado, R.string.ok, act);
					}
				}
		);
	}

	/**
	 * Same as the single-point version, but there are no photos to download, so OK saves
	 * immediately.
	 */
	private void clicouCarregarOnlinePerguntarUsuario(String nome, Vector<Geolocalizacao> vetGeo, Vector<ParametrosGeolocalizacao> vetPar, Vector<ParametrosGeolocalizacaoLista> vetParLista) {
		final Vector<ParametrosGeolocalizacaoLista> par_geo_lista = vetParLista;
		final Vector<ParametrosGeolocalizacao> par_geo = vetPar;
		final Vector<Geolocalizacao> geo = vetGeo;

		final EditText et = new EditText(act);
		et.setBackgroundColor(Color.WHITE);
		et.setTextColor(Color.BLACK);
		et.setText(nome);

		UtilClass.exibeDialogOk(
				act.getString(R.string.novo_usuario_captura),
				et,
				R.string.ok,
				R.string.cancela,
				act,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						for(int a=0; a<par_geo.size(); a++){
							if(par_geo.elementAt(a).getTipo() == 3)
								par_geo.elementAt(a).setValor(et.getText().toString());
						}

						for(int a=0; a<par_geo_lista.size(); a++){
							if(par_geo_lista.elementAt(a).getTipo() == 3)
								par_geo_lista.elementAt(a).setValor(et.getText().toString());
						}

						clicouCarregarOnlineGravarDados(geo, par_geo, par_geo_lista);
					}
				},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						UtilClass.exibeDialogOk(R.string.aviso, R.string.download_cancelado, R.string.ok, act);
					}
				}
		);
	}

	// Parâmetros
	public void clicouParametros(int index){
		Intent i = new Intent(act, FrmRelatorioMapaParametros.class);

		// For tipo_rel 1 no id is sent and tipo is 2. Otherwise the point id goes with tipo 1.
		if(tipo_rel == 1)
			i.putExtra("tipo", 2);
		else{
			i.putExtra("id", pontos.elementAt(index).getId());
			i.putExtra("tipo", 1);
		}
		i.putExtra("data", pontos.elementAt(index).getData());
		i.putExtra("codigo_aula", pontos.elementAt(index).getCodigo_aula());
		i.putExtra("codigo_aula_vcnet", pontos.elementAt(index).getCodigo_aula_vcnet());
		i.putExtra("identificador", pontos.elementAt(index).getIdentificador());
		i.putExtra("identificador_usuario", pontos.elementAt(index).getIdentificador_usuario());

		startActivity(i);
	}

	public void clicouVerFoto(int index) {
		// For tipo_rel 1 the photo is loaded with carregaImagem. Any other tipo_rel goes through
		// BaixarFotoTask.
		if(tipo_rel == 1)
			carregaImagem(pontos.elementAt(index).getFoto());
		else
			BaixarFotoTask(pontos.elementAt(index).getFoto(), 1);
	}

}
