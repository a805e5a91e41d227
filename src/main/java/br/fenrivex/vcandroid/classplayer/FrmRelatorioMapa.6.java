package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacaoLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Callback;

public class FrmRelatorioMapa extends Activity {

    private Projeto projeto;
    private String projeto_vcnet;
    private String identificador;
    private Activity act;
    private String codigo;
    private Vector<Geolocalizacao> pontos;


    /**
     * Retries while nTentativa < 3, so a first call with 1 makes at most three attempts. The
     * progress dialog is closed before each retry because the retry opens it again.
     */
    private void BaixarFotoTask(final String foto,final int nTentativa) {

        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));

        try {

            // A blank photo name makes no request and shows the sem_foto notice instead.
            if (!foto.trim().equals("")) {

                final File file = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/relatorio_" + UtilClass.nomeArquivo(foto));

                // Removes a copy left by an earlier attempt so only a fresh download is loaded.
                file.delete();

                // Joins the base URL and servlet path with exactly one slash, whether or not the
                // configured URL ends in "/".
                String servlet = (projeto.projAtu.projProp.url_vcnet_geo.endsWith("/") ? projeto.projAtu.projProp.url_vcnet_geo + "servlet/FuncoesMapa?tipo=5&foto=" + UtilClass.nomeArquivo(foto) + "&codigo_aula_vcnet=" + projeto_vcnet : projeto.projAtu.projProp.url_vcnet_geo + "/servlet/FuncoesMapa?tipo=5&foto=" + UtilClass.nomeArquivo(foto) + "&codigo_aula_vcnet=" + projeto_vcnet);

                // Two download paths with the same retry rules. One uses the networking library
                // listeners, the other an okhttp Callback when the proxy is HTTPS.
                if (!UtilClass.proxyPossuiHttps(act)) {
                    UtilClass.download(servlet, file, 60000, act, new DownloadProgressListener() {
                        @Override
                        public void onProgress(long l, long l1) {

                        }}, new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {

                            UtilClass.finalizarProgress(act);

                            try {
                                carregaImagem(file.getAbsolutePath());
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (nTentativa<3) {
                                    BaixarFotoTask(foto, nTentativa+1);
                                } else {
                                    Toast.makeText(act, R.string.problema_baixar_imagem, Toast.LENGTH_LONG).show();
                                }
                            }

                        }

                        @Override
                        public void onError(ANError anError) {

                            anError.printStackTrace();

                            UtilClass.finalizarProgress(act);

                            if (nTentativa<3) {
                                BaixarFotoTask(foto, nTentativa+1);
                            } else {
                                Toast.makeText(act, R.string.problema_baixar_imagem, Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                } else {
                    UtilClass.download(servlet, file, 60000, act, new Callback() {
                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) {

                            e.printStackTrace();

                            UtilClass.finalizarProgress(act);

                            if (nTentativa<3) {
                                BaixarFotoTask(foto, nTentativa+1);
                            } else {
                                Toast.makeText(act, R.string.problema_baixar_imagem, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {

                            UtilClass.finalizarProgress(act);

                            try {
                                carregaImagem(foto);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (nTentativa<3) {
                                    BaixarFotoTask(foto, nTentativa+1);
                                } else {
                                    Toast.makeText(act, R.string.problema_baixar_imagem, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                }
            } else {

                UtilClass.finalizarProgress(act);

                UtilClass.exibeDialogOk(R.string.aviso, R.string.sem_foto, R.string.ok, act);
            }

        } catch (Exception e) {
            e.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa<3) {
                BaixarFotoTask(foto, nTentativa+1);
            } else {
                Toast.makeText(act, R.string.problema_baixar_imagem, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same three-attempt rule as BaixarFotoTask. After the last failure a dialog is shown instead
     * of a toast.
     */
    private void BaixarTodosPontosTask(final int nTentativa) {

        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));

        try {

            // Numbers each point's id as a separate parameter. Two points with ids 5 and 9 give
            // "&idCoord0=5&idCoord1=9". An empty pontos sends only tipo=50.
            String ids = "";
            for (int i=0;i<pontos.size();i++) {
                ids = ids + "&idCoord"+i+"="+pontos.elementAt(i).getId();
            }

            // Same single-slash join as in BaixarFotoTask, with the id list appended after the
            // query string.
            String servlet = (projeto.projAtu.projProp.url_vcnet_geo.endsWith("/") ? projeto.projAtu.projProp.url_vcnet_geo + "servlet/FuncoesMapa?tipo=50" : projeto.projAtu.projProp.url_vcnet_geo + "/servlet/FuncoesMapa?tipo=50")+ids;

            final File file = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/pontos.zip");
            // Starts from an empty file so leftover data from a previous run is not unzipped.
            file.delete();
            file.createNewFile();

            UtilClass.download(servlet, file, 60000, act, new DownloadProgressListener() {
                @Override
                public void onProgress(long l, long l1) {

                }}, new DownloadListener() {
                @Override
                public void onDownloadComplete() {

                    UtilClass.finalizarProgress(act);

                    if (file.exists()) {
                        // finalizarBaixarPontos has its own catch. Failures while importing show a
                        // dialog and are not retried.
                        finalizarBaixarPontos(file);
                    } else {
                        UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
                    }

                }

                @Override
                public void onError(ANError anError) {

                    anError.printStackTrace();

                    UtilClass.finalizarProgress(act);

                    if (nTentativa<3) {
                        BaixarTodosPontosTask(nTentativa+1);
                    } else {
                        UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa<3) {
                BaixarTodosPontosTask(nTentativa+1);
            } else {
                UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
            }
        }
    }

    /**
     * Compares canonical paths so entries like "../x" or symlinked segments resolve before the
     * check. The separator appended to base keeps a sibling such as "geolocalizacao2/a" from
     * passing on a bare prefix match. A name that resolves to the folder itself also returns
     * false.
     */
    private static boolean dentroDaPasta(File pasta, String nome) throws IOException {
        String base = pasta.getCanonicalPath();
        String destino = new File(pasta, nome).getCanonicalPath();
        return destino.startsWith(base + File.separator);
    }

    /**
     * Reads the downloaded zip, rebuilds its points under the current codigo and identificador,
     * and hands the three lists on. Nothing is saved until one of the two clicouCarregarOnline
     * methods runs.
     */
    private void finalizarBaixarPontos(File file) {

        try {

            VClassDB db = new VClassDB(act);

            // The user, uuid and index configuration are read before the loop, while the database
            // is open.
            String identificador_usuario_gravar = db.getUltimoUsuario(this.codigo, identificador);

            String uuid = UtilClass.getUuid(act);

            Vector<ParametrosIndice> parametrosIndices = db.getParametrosIndice(this.codigo, identificador);

            db.close();

            Vector<Geolocalizacao> geo = new Vector<Geolocalizacao>();
            Vector<ParametrosGeolocalizacao> par = new Vector<ParametrosGeolocalizacao>();
            Vector<ParametrosGeolocalizacaoLista> lis = new Vector<ParametrosGeolocalizacaoLista>();

            FileInputStream fis = new FileInputStream(file);
            ZipInputStream zis = new ZipInputStream(fis);
            ZipEntry entrada = zis.getNextEntry();
            final String raizServidor = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/";

            File arquivo_pontos_db = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/pontos.db");

            boolean perguntar = false;

            while (entrada != null) {

                // pontos.db is extracted into tmp and opened read-only. It is deleted after every
                // entry has been processed.
                if (entrada.getName().equals("pontos.db")) {
                    UtilClass.copiarArquivo(zis, entrada, Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/");

                    SQLiteDatabase pontos = SQLiteDatabase.openDatabase(arquivo_pontos_db.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);

                    String query = "select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao";

                    Cursor c = pontos.rawQuery(query, null);

                    int i=0;

                    while (c.moveToNext()) {

                        // Each source row gets the current time plus i seconds, so imported points
                        // get distinct, increasing timestamps. For three rows that is now, now+1s
                        // and now+2s. The same value is reused for that point's parameters and
                        // list entries.
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.SECOND, i);
                        long data = calendar.getTimeInMillis();
                        i++;

                        Geolocalizacao geolocalizacao = new Geolocalizacao();

                        long id_ponto = c.getLong(c.getColumnIndex("id"));

                        // The id is reset to 0. The source id survives only in id_ponto, which is
                        // used to look up the point's rows in the child tables.
                        geolocalizacao.setId(0L);
                        geolocalizacao.setData(data);
                        geolocalizacao.setCodigo_aula(this.codigo);
                        geolocalizacao.setCodigo_aula_vcnet(c.getString(c.getColumnIndex("codigo_aula_vcnet")));
                        // Built from the device uuid followed by the source row's data value as a
                        // number.
                        geolocalizacao.setIdentificador_usuario(uuid+c.getLong(c.getColumnIndex("data")));
                        geolocalizacao.setIdentificador(this.identificador);
                        geolocalizacao.setLatitude(c.getString(c.getColumnIndex("latitude")));
                        geolocalizacao.setLongitude(c.getString(c.getColumnIndex("longitude")));
                        geolocalizacao.setObservacoes(c.getString(c.getColumnIndex("observacoes")));
                        // Non-blank photo names are made absolute under raizServidor, where the
                        // other zip entries are extracted. Blank stays "". A null foto column
                        // throws, and the catch at the end turns that into the
                        // servidor_inacessivel dialog.
                        if (!c.getString(c.getColumnIndex("foto")).trim().isEmpty()) {
                            geolocalizacao.setFoto(raizServidor + c.getString(c.getColumnIndex("foto")));
                        } else {
                            geolocalizacao.setFoto("");
                        }
                        geolocalizacao.setPendente(1);
                        geolocalizacao.setOrigem(0);
                        geolocalizacao.setUuid(uuid);

                        geo.add(geolocalizacao);

                        // Every configured index yields at least one ParametrosGeolocalizacao per
                        // point: the matching source rows, or one blank placeholder carrying the
                        // configured tipo.
                        for (int j=0;j<parametrosIndices.size();j++) {

                            String query2 = "select data, codigo_aula, identificador_usuario, identificador, nome, valor, tipo, invalido, id from parametros_geolocalizacao where id = ? and nome = ?";

                            Cursor d = pontos.rawQuery(query2, new String[]{String.valueOf(id_ponto),parametrosIndices.elementAt(j).getNome()});
                            boolean encontrou = false;
                            while (d.moveToNext()) {

                                ParametrosGeolocalizacao parametrosGeolocalizacao = new ParametrosGeolocalizacao();

                                parametrosGeolocalizacao.setData(data);
                                parametrosGeolocalizacao.setCodigo_aula(this.codigo);
                                // This sets the parent point's identificador_usuario, not the
                                // parameter's.
                                geolocalizacao.setIdentificador_usuario(uuid+d.getLong(d.getColumnIndex("data")));
                                parametrosGeolocalizacao.setIdentificador(this.identificador);
                                parametrosGeolocalizacao.setNome(d.getString(d.getColumnIndex("nome")));
                                // Tipo 8 values get the same treatment as foto: a non-blank value
                                // is prefixed with the extraction folder.
                                if (d.getInt(d.getColumnIndex("tipo"))==8) {
                                    if (!d.getString(d.getColumnIndex("valor")).trim().isEmpty()) {
                                        parametrosGeolocalizacao.setValor(raizServidor+d.getString(d.getColumnIndex("valor")));
                                    } else {
                                        parametrosGeolocalizacao.setValor("");
                                    }
                                } else {
                                    parametrosGeolocalizacao.setValor(d.getString(d.getColumnIndex("valor")));
                                }
                                parametrosGeolocalizacao.setTipo(d.getInt(d.getColumnIndex("tipo")));

                                // A tipo 3 value anywhere in the import sends the result through
                                // clicouCarregarOnlinePerguntarUsuario instead of saving directly.
                                if (parametrosGeolocalizacao.getTipo()==3) {
                                    perguntar = true;
                                }

                                par.add(parametrosGeolocalizacao);

                                Vector<Integer> numeros_sequencias = new Vector<Integer>();
                                // Collects the distinct sequence numbers for this point and index
                                // in ascending order. The group by collapses the several field
                                // rows that share a sequence.
                                Cursor e = pontos.rawQuery("select sequencia from parametros_geolocalizacao_lista where id = ? and nome_indice = ? group by sequencia order by sequencia", new String[]{String.valueOf(id_ponto),parametrosIndices.elementAt(j).getNome()});
                                while (e.moveToNext()) {
                                    numeros_sequencias.add(e.getInt(e.getColumnIndex("sequencia")));
                                }
                                e.close();

                                Vector<ParametrosIndiceLista> parametrosIndiceListas = db.getParametrosIndiceLista(this.codigo, this.identificador, parametrosIndices.elementAt(j).getNome());

                                // Fills a full grid of sequences by configured list fields. With 2
                                // sequences and 3 fields, at least 6 list entries are added. Any
                                // missing cell gets an empty value with the configured tipo.
                                for (int sequencia = 0;sequencia<numeros_sequencias.size();sequencia++) {

                                    for (int sequencia_campo = 0;sequencia_campo<parametrosIndiceListas.size();sequencia_campo++) {

                                        Cursor f = pontos.rawQuery("select id, data, codigo_aula, identificador, nome_indice, nome, sequencia, valor, tipo from parametros_geolocalizacao_lista where id = ? and nome_indice = ? and nome = ? and sequencia = ?", new String[]{String.valueOf(id_ponto),parametrosIndiceListas.elementAt(sequencia_campo).getNome_indice(),parametrosIndiceListas.elementAt(sequencia_campo).getNome(), String.valueOf(numeros_sequencias.elementAt(sequencia))});

                                        boolean encontrou2 = false;

                                        while (f.moveToNext()) {

                                            encontrou2 = true;

                                            ParametrosGeolocalizacaoLista parametrosGeolocalizacaoLista = new ParametrosGeolocalizacaoLista();

                                            parametrosGeolocalizacaoLista.setData(data);
                                            parametrosGeolocalizacaoLista.setCodigo_aula(this.codigo);
                                            parametrosGeolocalizacaoLista.setIdentificador(this.identificador);
                                            parametrosGeolocalizacaoLista.setNome_indice(f.getString(f.getColumnIndex("nome_indice")));
                                            parametrosGeolocalizacaoLista.setNome(f.getString(f.getColumnIndex("nome")));
                                            parametrosGeolocalizacaoLista.setSequencia(f.getInt(f.getColumnIndex("sequencia")));

                                            if (f.getInt(f.getColumnIndex("tipo"))==8) {
                                                if (!f.getString(f.getColumnIndex("valor")).trim().isEmpty()) {
                                                    parametrosGeolocalizacaoLista.setValor(raizServidor+f.getString(f.getColumnIndex("valor")));
                                                } else {
                                                    parametrosGeolocalizacaoLista.setValor("");
                                                }
                                            } else {
                                                parametrosGeolocalizacaoLista.setValor(f.getString(f.getColumnIndex("valor")));
                                            }
                                            parametrosGeolocalizacaoLista.setTipo(f.getInt(f.getColumnIndex("tipo")));

                                            if (parametrosGeolocalizacaoLista.getTipo()==3) {
                                                perguntar = true;
                                            }

                                            lis.add(parametrosGeolocalizacaoLista);
                                        }

                                        f.close();

                                        if (!encontrou2) {
                                            ParametrosGeolocalizacaoLista parametrosGeolocalizacaoLista = new ParametrosGeolocalizacaoLista();

                                            // Placeholders take the point's timestamp, so they
                                            // group with the rows found for it.
                                            parametrosGeolocalizacaoLista.setData(geolocalizacao.getData());
                                            parametrosGeolocalizacaoLista.setCodigo_aula(this.codigo);
                                            parametrosGeolocalizacaoLista.setIdentificador(this.identificador);
                                            parametrosGeolocalizacaoLista.setNome_indice(parametrosIndiceListas.elementAt(sequencia_campo).getNome_indice());
                                            parametrosGeolocalizacaoLista.setNome(parametrosIndiceListas.elementAt(sequencia_campo).getNome());
                                            parametrosGeolocalizacaoLista.setSequencia(numeros_sequencias.elementAt(sequencia));

                                            parametrosGeolocalizacaoLista.setValor("");

                                            parametrosGeolocalizacaoLista.setTipo(parametrosIndiceListas.elementAt(sequencia_campo).getTipo());

                                            lis.add(parametrosGeolocalizacaoLista);
                                        }

                                    }

                                }

                                encontrou = true;
                            }
                            // Added when the source has no row for this index name.
                            if (!encontrou) {
                                ParametrosGeolocalizacao parametrosGeolocalizacao = new ParametrosGeolocalizacao();

                                parametrosGeolocalizacao.setData(geolocalizacao.getData());
                                parametrosGeolocalizacao.setCodigo_aula(this.codigo);
                                parametrosGeolocalizacao.setIdentificador_usuario(geolocalizacao.getIdentificador_usuario());
                                parametrosGeolocalizacao.setIdentificador(this.identificador);
                                parametrosGeolocalizacao.setNome(parametrosIndices.elementAt(j).getNome());
                                parametrosGeolocalizacao.setValor("");
                                parametrosGeolocalizacao.setTipo(parametrosIndices.elementAt(j).getTipo());

                                par.add(parametrosGeolocalizacao);
                            }

                            d.close();

                        }

                    }

                    c.close();

                    pontos.close();
                } else {
                    String pastaGeolocalizacao = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/";
                    // Zip entries other than pontos.db are extracted only when their resolved path
                    // stays under the geolocalizacao folder. Any other entry is skipped without
                    // notice.
                    if (dentroDaPasta(new File(pastaGeolocalizacao), entrada.getName())) {
                        UtilClass.copiarArquivo(zis, entrada, pastaGeolocalizacao);
                    }
                }

                entrada = zis.getNextEntry();

            }
            // Streams are closed before the files are deleted.
            zis.close();
            fis.close();

            arquivo_pontos_db.delete();

            file.delete();

            if (perguntar) {
                clicouCarregarOnlinePerguntarUsuario(identificador_usuario_gravar, geo, par, lis);
            } else {
                clicouCarregarOnlineGravarDados(geo, par, lis);
            }

        } catch (Exception e) {
            e.printStackTrace();
            UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
        }

    }
}
