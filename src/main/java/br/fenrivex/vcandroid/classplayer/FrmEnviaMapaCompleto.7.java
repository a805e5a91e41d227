package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacaoLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import br.fenrivex.vcandroid.classplayer.util.Maps;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FrmEnviaMapaCompleto extends Activity {
	private Maps maps;
	private Activity act;
	private Button btnIdentificadorUsuario;
	private Calendar cal;
	public boolean clicou;
	private String codigo_aula;
	public boolean enviou;
	private String foto;
	private String identificador;
	private String identificador_usuario;
	private ImageView ivCaptura;
	private ImageView ivFoto;
	private ImageView ivIdentificadorUsuario;
	private ImageView ivParametros;
	private LinearLayout layCaptura;
	private String marcador;
	private TextView txtIdentificadorUsuario;
	private TextView txtLatitude;
	private TextView txtLongitude;
	private String uuid;

	/**
	 * Resolves both paths canonically, so names with "..", or a link that leads out of the folder,
	 * are judged by where they really land. The separator is appended so a sibling such as
	 * "geolocalizacao2/a.jpg" does not pass the prefix test, and a name that resolves to the
	 * folder itself returns false. Example: base "/sd/r/tmp/geolocalizacao", nome "../pontos.db"
	 * gives "/sd/r/tmp/pontos.db", which is outside, so false.
	 */
	private static boolean dentroDaPasta(String pasta, String nome) throws IOException {
		File base = new File(pasta).getCanonicalFile();
		File destino = new File(base, nome).getCanonicalFile();
		return destino.getPath().startsWith(base.getPath() + File.separator);
	}

	/**
	 * Imports the points in a downloaded zip under the typed user identifier, replaces local rows
	 * that share their data value, and shows the first point. Any exception, including a zip
	 * without pontos.db or with no rows, ends in the dialog at the catch instead.
	 */
	private void recebeIdentificadorUsuarioBaixarFileTask(File file, final String id_digitado, final Dialog dialog) {
		int i;

		VClassDB db = new VClassDB(act);
		ZipEntry zen ;
		FileInputStream fileInputStream;
		ZipInputStream zipInputStream;
		String pastaGeo = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/";
		File arquivoPontosTmpdb = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/pontos.db");

		try {
			Vector<ParametrosIndice> parametros_indice = db.getParametrosIndice(codigo_aula, identificador);

			Vector<ParametrosGeolocalizacao> parametros_geolocalizacao = new Vector<ParametrosGeolocalizacao>();
			Vector<ParametrosGeolocalizacaoLista> parametros_geolocalizacao_lista = new Vector<ParametrosGeolocalizacaoLista>();
			Vector<Geolocalizacao> geolocalizacoes = new Vector<Geolocalizacao>();
			SQLiteDatabase sqLiteDatabase;
			Cursor cursor;

			fileInputStream = new FileInputStream(file);
			zipInputStream = new ZipInputStream(fileInputStream);
			zen = zipInputStream.getNextEntry();
			while (zen != null) {

				// Only pontos.db goes to tmp/. Every other entry is extracted into pastaGeo only
				// when it resolves inside it; otherwise it is skipped without notice.
				if (!zen.getName().equals("pontos.db")) {
					if (dentroDaPasta(pastaGeo, zen.getName())) {
						UtilClass.copiarArquivo(zipInputStream, zen, Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/");
					}
				} else {
					UtilClass.copiarArquivo(zipInputStream, zen, Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/");

					// Opened read-only right after the copy, so it reads the file just written
					// from this entry.
					sqLiteDatabase = SQLiteDatabase.openDatabase(arquivoPontosTmpdb.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);

					cursor = sqLiteDatabase.rawQuery("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, " +
									"identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid " +
									"from geolocalizacao",
							null);

					while (cursor.moveToNext()) {
						// The id from the file is used only to join its parameter tables. The
						// local row gets id 0.
						long idPontoTmp = cursor.getLong(cursor.getColumnIndex("id"));

						//PREENCHE PONTOS DA GEOLOCALIZACAO
						Geolocalizacao geolocalizacao = new Geolocalizacao();
						geolocalizacao.setId(0);
						geolocalizacao.setData(cursor.getLong(cursor.getColumnIndex("data")));
						// Class, identifier, user and uuid come from this screen rather than the
						// file. Only data, codigo_aula_vcnet, coordinates, notes and photo are
						// taken from pontos.db.
						geolocalizacao.setCodigo_aula(codigo_aula);
						geolocalizacao.setCodigo_aula_vcnet(cursor.getString(cursor.getColumnIndex("codigo_aula_vcnet")));
						geolocalizacao.setIdentificador_usuario(id_digitado);
						geolocalizacao.setIdentificador(identificador);
						geolocalizacao.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
						geolocalizacao.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
						geolocalizacao.setObservacoes(cursor.getString(cursor.getColumnIndex("observacoes")));
						// Photo names in the file are relative to the extraction folder. A blank
						// name stays blank instead of becoming the bare folder path.
						if (!cursor.getString(cursor.getColumnIndex("foto")).trim().isEmpty()) {
							geolocalizacao.setFoto(pastaGeo + cursor.getString(cursor.getColumnIndex("foto")));
						} else {
							geolocalizacao.setFoto("");
						}
						geolocalizacao.setPendente(1);
						geolocalizacao.setOrigem(0);
						geolocalizacao.setUuid(uuid);
						geolocalizacoes.add(geolocalizacao);

						//PREENCHE PARAMETROS DA GEOLOCALIZACAO
						for (i = 0; i < parametros_indice.size(); i++) {
							Cursor cursorParametros = sqLiteDatabase.rawQuery(
									"select data, codigo_aula, identificador_usuario, identificador, nome, valor, tipo, invalido, id " +
											"from parametros_geolocalizacao where id = ? and nome = ?",
									new String[]{String.valueOf(idPontoTmp), parametros_indice.elementAt(i).getNome()});
							boolean inseriu = false;
							while (cursorParametros.moveToNext()) {
								ParametrosGeolocalizacao parametrosGeolocalizacao = new ParametrosGeolocalizacao();
								parametrosGeolocalizacao.setData(cursorParametros.getLong(cursorParametros.getColumnIndex("data")));
								parametrosGeolocalizacao.setCodigo_aula(codigo_aula);
								parametrosGeolocalizacao.setIdentificador_usuario(id_digitado);
								parametrosGeolocalizacao.setIdentificador(identificador);
								parametrosGeolocalizacao.setNome(cursorParametros.getString(cursorParametros.getColumnIndex("nome")));
								// Values with tipo 8 are file names relative to pastaGeo and get
								// the same prefixing as the photo.
								if (cursorParametros.getInt(cursorParametros.getColumnIndex("tipo")) == 8) {

									if (!cursorParametros.getString(cursorParametros.getColumnIndex("valor")).trim().isEmpty()) {
										parametrosGeolocalizacao.setValor(pastaGeo + cursorParametros.getString(cursorParametros.getColumnIndex("valor")));
									} else {
										parametrosGeolocalizacao.setValor("");
									}
								} else {
									parametrosGeolocalizacao.setValor(cursorParametros.getString(cursorParametros.getColumnIndex("valor")));
								}
								parametrosGeolocalizacao.setTipo(cursorParametros.getInt(cursorParametros.getColumnIndex("tipo")));
								parametros_geolocalizacao.add(parametrosGeolocalizacao);
								inseriu = true;

								//PREENCHE PARAMETROS DA GEOLOCALIZACAO LISTA
								Vector<Integer> sequencias = new Vector<Integer>();
								// Group by returns each sequence once, in ascending order, and
								// fixes the order of the rows added below.
								Cursor cursorSequencias = sqLiteDatabase.rawQuery(
										"select sequencia from parametros_geolocalizacao_lista " +
												"where id = ? and nome_indice = ? group by sequencia order by sequencia",
										new String[]{String.valueOf(idPontoTmp), parametros_indice.elementAt(i).getNome()});
								while (cursorSequencias.moveToNext()) {
									sequencias.add(cursorSequencias.getInt(cursorSequencias.getColumnIndex("sequencia")));
								}
								cursorSequencias.close();

								Vector<ParametrosIndiceLista> parametros_indice_lista = db.getParametrosIndiceLista(codigo_aula, identificador, parametros_indice.elementAt(i).getNome());
								// Fills the full grid of sequences by local list fields. A cell
								// missing in the file becomes a blank row with the local tipo and
								// the point's data, so every sequence has every field.
								for (int t = 0; t < sequencias.size(); t++) {
									for (int y = 0; y < parametros_indice_lista.size(); y++) {
										Cursor cursorLista = sqLiteDatabase.rawQuery(
												"select id, data, codigo_aula, identificador, nome_indice, nome, sequencia, valor, tipo " +
														"from parametros_geolocalizacao_lista where id = ? and nome_indice = ? and nome = ? and sequencia = ?",
												new String[]{String.valueOf(idPontoTmp), parametros_indice_lista.elementAt(y).getNome_indice(),
														parametros_indice_lista.elementAt(y).getNome(), String.valueOf(sequencias.elementAt(t))});

										boolean inseriu_lista = false;
										while (cursorLista.moveToNext()) {
											ParametrosGeolocalizacaoLista parametrosGeolocalizacaoLista = new ParametrosGeolocalizacaoLista();
											parametrosGeolocalizacaoLista.setData(cursorLista.getLong(cursorLista.getColumnIndex("data")));
											parametrosGeolocalizacaoLista.setCodigo_aula(codigo_aula);
											parametrosGeolocalizacaoLista.setIdentificador(identificador);
											parametrosGeolocalizacaoLista.setNome_indice(cursorLista.getString(cursorLista.getColumnIndex("nome_indice")));
											parametrosGeolocalizacaoLista.setNome(cursorLista.getString(cursorLista.getColumnIndex("nome")));
											parametrosGeolocalizacaoLista.setSequencia(cursorLista.getInt(cursorLista.getColumnIndex("sequencia")));
											if (cursorLista.getInt(cursorLista.getColumnIndex("tipo")) == 8) {
												if (!cursorLista.getString(cursorLista.getColumnIndex("valor")).trim().isEmpty()) {
													parametrosGeolocalizacaoLista.setValor(pastaGeo + cursorLista.getString(cursorLista.getColumnIndex("valor")));
												} else {
													parametrosGeolocalizacaoLista.setValor("");
												}
											} else {
												parametrosGeolocalizacaoLista.setValor(cursorLista.getString(cursorLista.getColumnIndex("valor")));
											}
											parametrosGeolocalizacaoLista.setTipo(cursorLista.getInt(cursorLista.getColumnIndex("tipo")));
											parametros_geolocalizacao_lista.add(parametrosGeolocalizacaoLista);
											inseriu_lista = true;
										}
										cursorLista.close();

										if (!inseriu_lista) {
											ParametrosGeolocalizacaoLista parametrosGeolocalizacaoLista = new ParametrosGeolocalizacaoLista();
											parametrosGeolocalizacaoLista.setData(geolocalizacao.getData());
											parametrosGeolocalizacaoLista.setCodigo_aula(codigo_aula);
											parametrosGeolocalizacaoLista.setIdentificador(identificador);
											parametrosGeolocalizacaoLista.setNome_indice(parametros_indice_lista.elementAt(y).getNome_indice());
											parametrosGeolocalizacaoLista.setNome(parametros_indice_lista.elementAt(y).getNome());
											parametrosGeolocalizacaoLista.setSequencia(sequencias.elementAt(t));
											parametrosGeolocalizacaoLista.setValor("");
											parametrosGeolocalizacaoLista.setTipo(parametros_indice_lista.elementAt(y).getTipo());
											parametros_geolocalizacao_lista.add(parametrosGeolocalizacaoLista);
										}
									}
								}
							}
							cursorParametros.close();
							if (!inseriu) {
								ParametrosGeolocalizacao parametrosGeolocalizacao = new ParametrosGeolocalizacao();
								parametrosGeolocalizacao.setData(geolocalizacao.getData());
								parametrosGeolocalizacao.setCodigo_aula(codigo_aula);
								parametrosGeolocalizacao.setIdentificador_usuario(id_digitado);
								parametrosGeolocalizacao.setIdentificador(identificador);
								parametrosGeolocalizacao.setNome(parametros_indice.elementAt(i).getNome());
								parametrosGeolocalizacao.setValor("");
								parametrosGeolocalizacao.setTipo(parametros_indice.elementAt(i).getTipo());
								parametros_geolocalizacao.add(parametrosGeolocalizacao);
							}
						}
					}
					cursor.close();
					sqLiteDatabase.close();
				}
				zen = zipInputStream.getNextEntry();
			}

			// Streams are closed before the files are deleted. Extracted photos in pastaGeo are
			// kept, because the stored paths point at them.
			zipInputStream.close();
			fileInputStream.close();
			arquivoPontosTmpdb.delete();
			file.delete();

			//APAGA OS DADOS EXISTENTES DE CADA PONTO E GRAVA O PONTO RECEBIDO
			for (i = 0; i < geolocalizacoes.size(); i++) {
				// A photo entry that was skipped or absent in the zip leaves a path to nothing, so
				// it is cleared.
				if (!geolocalizacoes.elementAt(i).getFoto().isEmpty()) {
					if (!new File(geolocalizacoes.elementAt(i).getFoto()).exists()) {
						geolocalizacoes.elementAt(i).setFoto("");
					}
				}
				long data = geolocalizacoes.elementAt(i).getData();
				String identificador = geolocalizacoes.elementAt(i).getIdentificador();

				//ParametrosGeolocalizacaoLista
				db.apagaParametrosGeolocalizacaoLista(data, identificador);
				//ParametrosGeolocalizacao
				db.apagaParametrosGeolocalizacao(geolocalizacoes.elementAt(i).getData(), geolocalizacoes.elementAt(i).getIdentificador());
				//Geolocalizacoes
				db.apagaGeolocalizacao(geolocalizacoes.elementAt(i).getData());
				db.gravaGeolocalizacao(geolocalizacoes.elementAt(i));
			}

			// The same existence check for file-valued list entries, done before the batch write.
			for (i = 0; i < parametros_geolocalizacao_lista.size(); i++) {
				if (parametros_geolocalizacao_lista.elementAt(i).getTipo() == 8) {
					if (!parametros_geolocalizacao_lista.elementAt(i).getValor().isEmpty()) {
						if (!new File(parametros_geolocalizacao_lista.elementAt(i).getValor()).exists()) {
							parametros_geolocalizacao_lista.elementAt(i).setValor("");
						}
					}
				}
			}
			db.gravaParametrosGeolocalizacaoLista(parametros_geolocalizacao_lista);

			for (i = 0; i < parametros_geolocalizacao.size(); i++) {
				if (parametros_geolocalizacao.elementAt(i).getTipo() == 8) {
					if (!parametros_geolocalizacao.elementAt(i).getValor().isEmpty()) {
						if (!new File(parametros_geolocalizacao.elementAt(i).getValor()).exists()) {
							parametros_geolocalizacao.elementAt(i).setValor("");
						}
					}
				}
			}
			db.gravaParametrosGeolocalizacao(parametros_geolocalizacao);

			identificador_usuario = id_digitado;
			maps.setIdentificador_usuario(identificador_usuario);
			txtIdentificadorUsuario.setText(identificador_usuario);

			//EXIBE O PRIMEIRO PONTO DO ZIP
			db.apagaTudoCaptura(maps.getData());
			Geolocalizacao pontos = geolocalizacoes.elementAt(0);
			maps = new Maps(act, pontos.getCodigo_aula(), pontos.getCodigo_aula_vcnet(), pontos.getIdentificador(), marcador);
			maps.setId(pontos.getId());
			maps.setData(pontos.getData());
			cal.setTimeInMillis(pontos.getData());
			maps.setIdentificador_usuario(pontos.getIdentificador_usuario());
			identificador_usuario = pontos.getIdentificador_usuario();
			// Unparsable coordinates are only logged, so the rest of the screen is still filled.
			try {
				// Seta as coordenadas
				maps.addLatitudeLongitude(Double.parseDouble(pontos.getLatitude()), Double.parseDouble(pontos.getLongitude()));
			} catch (Exception x) {
				x.printStackTrace();
			}

			maps.setFoto(pontos.getFoto());
			foto = pontos.getFoto();
			maps.setPendente(pontos.getPendente());
			maps.setOrigem(pontos.getOrigem());
			maps.setUuid(pontos.getUuid());

			txtIdentificadorUsuario.setText(identificador_usuario);

			if (verificaParametros()) {
				ivParametros.setImageResource(R.drawable.feito);
			} else {
				ivParametros.setImageResource(R.drawable.nao_feito);
			}

			if (!identificador_usuario.trim().equals("")) {
				ivIdentificadorUsuario.setImageResource(R.drawable.feito);
			} else {
				ivIdentificadorUsuario.setImageResource(R.drawable.nao_feito);
			}

			if (!foto.trim().equals("")) {
				File file1 = new File(foto);
				if (file1.exists()) {
					ivFoto.setImageResource(R.drawable.feito);
				} else {
					foto = "";
					maps.setFoto(foto);
					ivFoto.setImageResource(R.drawable.nao_feito);
				}
			}

			// The layout sizes collapse the capture image and give the capture row a height scaled
			// by xdpi, e.g. 70 * 1.5 = 105 px.
			if (maps.getVlatitude() != 0.0) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (70 * ((Projeto) act.getApplication()).xdpi));
				layoutParams1.gravity = Gravity.CENTER_VERTICAL;
				ivCaptura.setLayoutParams(layoutParams);
				layCaptura.setLayoutParams(layoutParams1);
				clicou = false;
				UtilClass.finalizarProgress(act);
				maps.reset();
				txtLatitude.setText("Lat " + trunca(maps.getLatitude()));
				txtLongitude.setText("Lng " + trunca(maps.getLongitude()));
				enviou = false;
			}
			contarPendentes();
			exibirBotoes(db);
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
			UtilClass.exibeDialogOk(R.string.aviso, btnIdentificadorUsuario.getText().toString() + " " + act.getString(R.string.nao_existe_fixo_online), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface di, int which) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
					txtIdentificadorUsuario.setLayoutParams(layoutParams);
					ivIdentificadorUsuario.setLayoutParams(layoutParams1);

					identificador_usuario = id_digitado;
					maps.setIdentificador_usuario(identificador_usuario);
					txtIdentificadorUsuario.setText(identificador_usuario);
					VClassDB db = new VClassDB(act);
					db.atualizarIdentificadorUsuario(maps.getData(), identificador_usuario);
					exibirBotoes(db);
					db.close();
					txtIdentificadorUsuario.invalidate();
					dialog.dismiss();
				}
			}, null);
		}
		db.close();
	}
}
