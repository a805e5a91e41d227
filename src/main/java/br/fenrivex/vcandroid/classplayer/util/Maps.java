package br.fenrivex.vcandroid.classplayer.util;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.DialogMensagem;
import br.fenrivex.vcandroid.classplayer.FrmCadFixo;
import br.fenrivex.vcandroid.classplayer.FrmEnviaMapaCompleto;
import br.fenrivex.vcandroid.classplayer.Projeto;
import br.fenrivex.vcandroid.classplayer.R;
import br.fenrivex.vcandroid.classplayer.VClassDB;
import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.LinhaMensagem;
import br.fenrivex.vcandroid.classplayer.entidades.LocalizacaoSimplificada;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacaoLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One geolocation record being captured (the Geolocalizacao fields, keyed by data) plus the map
 * actions of the geolocation screens and lesson objects:
 * - capturing the device position with the LocationManager (capturaPlota, plotarMapaGPS(true, ..),
 * capturaCaminho);
 * - showing points on the map screen (MapaPontos), started for a result, so the calling screen
 * resumes in onActivityResult with FrmEnviaMapaCompleto.RETORNA_PONTO (FrmCadFixo.ABRIU_MAPA on
 * FrmCadFixo) and the chosen point's latitude and longitude;
 * - address search and reverse lookup with android.location.Geocoder;
 * - saving the record as pending in VClassDB and sending it to the VCNet geo server (enviaPonto).
 *
 * Latitude and longitude are kept as the text of the Geolocalizacao fields, written with
 * String.valueOf(double), so a record without position reads "0.0". origem 1 marks a GPS
 * position (2 an address, as the screens set it). It is Serializable because lesson objects pass
 * it to FrmEnviaMapaParametros ("abreMapaSair"); the activity is not serialized, so a copy read
 * back uses the activity that created the last Maps.
 */
public class Maps extends Geolocalizacao implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Request code of the location settings screen opened when no location provider is on. */
    public static final int CONFIGURA_LOCALIZACAO = 106;

    private static final int ORIGEM_GPS = 1;
    private static final int MAX_ENDERECOS = 5;
    private static final int ACAO_PLOTAR = 0;
    private static final int ACAO_CAMINHO = 1;

    private static WeakReference<Activity> ultimaAct;

    private transient Activity act;
    private transient LocationManager gerenciador;
    private transient LocationListener ouvinte;
    private transient ProgressDialog espera;
    private transient double destinoLatitude;
    private transient double destinoLongitude;

    private String marcador;
    private boolean anonimo;
    private boolean grava;

    public Maps(Activity act, String codigo_aula, String codigo_aula_vcnet, String identificador, String marcador) {
        super();
        this.act = act;
        ultimaAct = new WeakReference<Activity>(act);
        this.marcador = marcador;
        this.anonimo = false;
        this.grava = false;
        setCodigo_aula(codigo_aula);
        setCodigo_aula_vcnet(codigo_aula_vcnet);
        setIdentificador(identificador);
        // A new record is keyed by the moment it was created.
        setData(System.currentTimeMillis());
        setLatLng(0, 0);
    }

    /////////////////////////////////////////////////////////////////////////
    // Posição
    /////////////////////////////////////////////////////////////////////////

    public double getVlatitude() {
        return Double.parseDouble(getLatitude());
    }

    public double getVlongitude() {
        return Double.parseDouble(getLongitude());
    }

    /**
     * Only sets the position (restored state, a point returned by a screen).
     */
    public void setLatLng(double latitude, double longitude) {
        setLatitude(String.valueOf(latitude));
        setLongitude(String.valueOf(longitude));
    }

    /**
     * Takes a newly found position (a chosen address, a downloaded point). With grava on, the
     * stored record of this data gets the new position and origem.
     */
    public void addLatitudeLongitude(double latitude, double longitude) {
        setLatLng(latitude, longitude);
        if (grava) {
            gravaPosicao();
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // Estado
    /////////////////////////////////////////////////////////////////////////

    public boolean getAnonimo() {
        return anonimo;
    }

    /**
     * An anonymous capture (lesson objects with localiza_anonimo) is stored under the user
     * identifier "anônimo", which the capture screen leaves out of its list of points.
     */
    public void setAnonimo(boolean anonimo) {
        this.anonimo = anonimo;
        if (anonimo) {
            setIdentificador_usuario("anônimo");
        }
    }

    public boolean getGrava() {
        return grava;
    }

    /**
     * True when this object must write the positions it gets into the stored record itself. The
     * capture screen turns it off because it saves the record on its own.
     */
    public void setGrava(boolean grava) {
        this.grava = grava;
    }

    public boolean getPossuiNET() {
        return UtilClass.possuiNET(getAct());
    }

    /**
     * Ends a capture in progress: stops listening to the location providers and closes the wait
     * dialog. The position already taken is kept.
     */
    public void reset() {
        if (gerenciador != null && ouvinte != null) {
            gerenciador.removeUpdates(ouvinte);
        }
        ouvinte = null;
        if (espera != null && espera.isShowing()) {
            espera.dismiss();
        }
        espera = null;
    }

    /////////////////////////////////////////////////////////////////////////
    // Captura e mapa
    /////////////////////////////////////////////////////////////////////////

    /**
     * Captures the device position and shows it on the map screen. An anonymous capture is saved as
     * a pending record.
     */
    public void capturaPlota() {
        capturarPosicao(ACAO_PLOTAR, "");
    }

    /**
     * Shows the point on the map screen. With gps true the device position is captured first;
     * otherwise the position already set (addLatitudeLongitude) is shown. rotulo names the marker;
     * when empty the marcador, then the user identifier, is used.
     */
    public void plotarMapaGPS(boolean gps, String rotulo) {
        if (gps) {
            capturarPosicao(ACAO_PLOTAR, rotulo);
        } else {
            plotarPonto(rotulo);
        }
    }

    /**
     * Captures the device position and shows the route from it to the given destination (the two points).
     */
    public void capturaCaminho(double latitude, double longitude) {
        destinoLatitude = latitude;
        destinoLongitude = longitude;
        capturarPosicao(ACAO_CAMINHO, "");
    }

    /**
     * Shows every stored point of this lesson code and identifier.
     */
    public void plotarVariosMapa() {
        VClassDB db = new VClassDB(getAct());
        Vector<Geolocalizacao> pontos = db.getGeolocalizacao(getCodigo_aula(), getIdentificador(), true);
        db.close();
        prePlotarVariosMapa(pontos, true);
    }

    /**
     * Keeps the points that have a position and shows them. Local points (local true) without a
     * position are placed at their saved address when it can be found.
     */
    public void prePlotarVariosMapa(Vector<Geolocalizacao> pontos, boolean local) {
        Activity a = getAct();
        Vector<Geolocalizacao> validos = new Vector<Geolocalizacao>();
        VClassDB db = local ? new VClassDB(a) : null;
        boolean net = local && getPossuiNET();

        for (int i = 0; i < pontos.size(); i++) {
            Geolocalizacao ponto = pontos.elementAt(i).clone();
            double latitude = 0;
            double longitude = 0;
            try {
                latitude = Double.parseDouble(ponto.getLatitude());
                longitude = Double.parseDouble(ponto.getLongitude());
            } catch (RuntimeException e) {
                // A point stored without a position (null, "" or "<vazio>") counts as 0, 0.
            }
            if (latitude == 0 && longitude == 0 && local && net) {
                String endereco = db.getEndereco(ponto.getData());
                if (!endereco.trim().isEmpty()) {
                    List<Address> lista = listaEnderecos(endereco);
                    if (lista != null && lista.size() > 0) {
                        latitude = lista.get(0).getLatitude();
                        longitude = lista.get(0).getLongitude();
                    }
                }
            }
            if (latitude != 0 || longitude != 0) {
                ponto.setLatitude(String.valueOf(latitude));
                ponto.setLongitude(String.valueOf(longitude));
                validos.add(ponto);
            }
        }
        if (db != null) {
            db.close();
        }

        if (validos.size() == 0) {
            Toast.makeText(a, R.string.sem_coordenada, Toast.LENGTH_LONG).show();
        } else {
            plotarAcao(validos);
        }
    }

    /**
     * Shows the given points: one point as a marker, several as the stops of one map link in
     * their order.
     */
    public void plotarAcao(Vector<Geolocalizacao> pontos) {
        Activity a = getAct();
        if (pontos.size() == 0) {
            Toast.makeText(a, R.string.sem_coordenada, Toast.LENGTH_LONG).show();
        } else {
            abrirMapa(a, pontos);
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // Endereços
    /////////////////////////////////////////////////////////////////////////

    /**
     * Addresses that match the text, from the Geocoder (needs a connection). null when the lookup
     * fails.
     */
    public List<Address> listaEnderecos(String endereco) {
        try {
            return new Geocoder(getAct()).getFromLocationName(endereco, MAX_ENDERECOS);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up the city and state of the current position (Geocoder, in the background) and shows
     * them.
     */
    public void getCidadeEstado() {
        final Activity a = getAct();
        final double latitude = getVlatitude();
        final double longitude = getVlongitude();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> lista = new Geocoder(a).getFromLocation(latitude, longitude, 1);
                    if (lista != null && lista.size() > 0) {
                        Address endereco = lista.get(0);
                        String cidade = endereco.getLocality() != null ? endereco.getLocality() : endereco.getSubAdminArea();
                        String estado = endereco.getAdminArea();
                        final String texto = (cidade != null ? cidade : "")
                                + (cidade != null && estado != null ? " - " : "")
                                + (estado != null ? estado : "");
                        if (!texto.isEmpty()) {
                            a.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(a, texto, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /////////////////////////////////////////////////////////////////////////
    // Banco de dados e envio
    /////////////////////////////////////////////////////////////////////////

    /**
     * Marks the stored record of this data with the given pendente, keeping its id; a record not
     * stored yet is written whole.
     */
    public void gravaPendente(int pendente) {
        setPendente(pendente);
        VClassDB db = new VClassDB(getAct());
        if (db.existeGeolocalizacao(getData())) {
            Geolocalizacao gravada = db.getGeolocalizacao(getData());
            db.atualizarCoordenadasIdPendente(getData(), gravada.getId(), pendente);
        } else {
            db.gravaGeolocalizacao(clone());
        }
        db.close();
    }

    /**
     * Sends this record, its parameters and photos to the VCNet geo server
     * (servlet/RecebeCoordenadaZip), the same package the pending-records screen sends. The record
     * is first saved as pending; a success stores the server id and clears pendente. After three
     * failed tries it stays pending. With sair true the screen is closed when the send ends.
     */
    public void enviaPonto(boolean sair) {
        Activity a = getAct();
        setPendente(1);
        VClassDB db = new VClassDB(a);
        db.apagaGeolocalizacao(getData());
        db.gravaGeolocalizacao(clone());
        db.close();
        enviaPonto(sair, 1);
    }

    private void enviaPonto(final boolean sair, final int nTentativa) {
        final Activity a = getAct();
        final Projeto app = (Projeto) a.getApplication();
        UtilClass.iniciarProgress(a, a.getString(R.string.enviando_coordenada));

        try {
            Vector<String> fotos = new Vector<String>();
            VClassDB db = new VClassDB(a);
            final LocalizacaoSimplificada ls;
            JSONObject json;
            try {
                ls = db.getLocalizacaoSimplificada(getCodigo_aula(), getIdentificador());
                json = montaJson(db, ls, fotos);
            } finally {
                db.close();
            }

            String tmp = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/";
            File dir = new File(tmp);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File arquivoJson = new File(tmp + "coordenada.json");
            if (arquivoJson.exists()) {
                arquivoJson.delete();
            }
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(arquivoJson), "UTF-8"));
            try {
                bw.write(json.toString());
            } finally {
                bw.close();
            }

            File arquivo = new File(tmp + "coordenada.zip");
            if (arquivo.exists()) {
                arquivo.delete();
            }
            FileOutputStream fos = new FileOutputStream(arquivo);
            ZipOutputStream zos = new ZipOutputStream(fos);
            int qtdeFotos = 0;
            try {
                zos.setMethod(ZipOutputStream.DEFLATED);
                UtilClass.zipArquivo(zos, arquivoJson.getAbsolutePath(), "");
                for (int i = 0; i < fotos.size(); i++) {
                    File foto = new File(fotos.elementAt(i));
                    if (foto.exists()) {
                        UtilClass.zipArquivo(zos, foto.getAbsolutePath(), "");
                        qtdeFotos++;
                    }
                }
            } finally {
                zos.close();
                fos.close();
            }
            long tamanhoArquivo = qtdeFotos * 30000; // 30 kb por foto

            String vcnet_geo = app.projAtu.projProp.url_vcnet_geo;
            if (!vcnet_geo.endsWith("/")) {
                vcnet_geo += "/";
            }
            String url = vcnet_geo + "servlet/RecebeCoordenadaZip?arquivo=" + arquivo.getName() +
                    "&projeto=" + getCodigo_aula_vcnet() +
                    "&tipo=0&cache=" + System.currentTimeMillis();

            if (!UtilClass.proxyPossuiHttps(a)) {
                UtilClass.upload(url, arquivo, tamanhoArquivo, new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                    }
                }, new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        UtilClass.finalizarProgress(a);
                        trataResposta(response, ls, sair, nTentativa);
                    }

                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        UtilClass.finalizarProgress(a);
                        falhaEnvio(sair, nTentativa);
                    }
                });
            } else {
                UtilClass.upload(url, arquivo, tamanhoArquivo, a, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        a.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UtilClass.finalizarProgress(a);
                                falhaEnvio(sair, nTentativa);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        JSONObject resposta = null;
                        try {
                            resposta = new JSONObject(UtilClass.convert(response.body().byteStream(), Charset.forName("UTF-8")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final JSONObject lida = resposta;
                        a.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UtilClass.finalizarProgress(a);
                                if (lida == null) {
                                    falhaEnvio(sair, nTentativa);
                                } else {
                                    trataResposta(lida, ls, sair, nTentativa);
                                }
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            UtilClass.finalizarProgress(a);
            falhaEnvio(sair, nTentativa);
        }
    }

    /**
     * Reads the server reply {"vetor":[{status, data, id | msg}]}, updates the stored record and
     * shows the result.
     */
    private void trataResposta(JSONObject response, LocalizacaoSimplificada ls, boolean sair, int nTentativa) {
        Activity a = getAct();
        Vector<LinhaMensagem> lm = new Vector<LinhaMensagem>();
        boolean sucesso = false;
        VClassDB db = null;
        try {
            JSONArray ja = response.getJSONArray("vetor");
            db = new VClassDB(a);
            SimpleDateFormat sdfHora = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");

            if (ja.length() == 0 && ls.getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_FIXO) {
                // A fixed-data record is answered with an empty vector.
                setPendente(0);
                db.atualizarCoordenadasIdPendente(getData(), getId(), 0);
                sucesso = true;
            } else {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    if (jo.getString("status").equals("sucesso")) {
                        long data = jo.getLong("data");
                        long id = jo.getLong("id");
                        lm.add(new LinhaMensagem(1, sdfHora.format(new Date(data)), db.getEndereco(data).trim()));
                        db.atualizarCoordenadasIdPendente(data, id, 0);
                        if (data == getData()) {
                            setPendente(0);
                            setId(id);
                        }
                        sucesso = true;
                    } else if (jo.optString("msg").equals("bloqueado")) {
                        lm.add(new LinhaMensagem(2, sdfHora.format(new Date(jo.getLong("data"))),
                                a.getString(R.string.msg_parametros_bloqueados)));
                    } else if (jo.optString("msg").equals("-2")) {
                        lm.add(new LinhaMensagem(2, a.getString(R.string.erro), a.getString(R.string.erro_envio_coordenada)));
                    } else if (jo.optString("msg").equals("erro_atualizar")) {
                        lm.add(new LinhaMensagem(2, sdfHora.format(new Date(jo.getLong("data"))),
                                a.getString(R.string.erro_atualizar)));
                    } else {
                        lm.add(new LinhaMensagem(2, a.getString(R.string.erro), a.getString(R.string.erro_servidor_desconhecido)));
                    }
                }
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                db.close();
            }
            falhaEnvio(sair, nTentativa);
            return;
        }

        if (sair) {
            Toast.makeText(a, sucesso ? R.string.envio_sem_falha : R.string.envio_com_falha, Toast.LENGTH_LONG).show();
            a.finish();
        } else if (lm.size() > 0) {
            new DialogMensagem(a, lm).show();
        } else if (sucesso) {
            UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_salvos_sucesso, R.string.ok, a);
        } else {
            UtilClass.exibeDialogOk(R.string.aviso, R.string.nenhuma_coordenada_enviado, R.string.ok, a);
        }
    }

    private void falhaEnvio(boolean sair, int nTentativa) {
        if (nTentativa < 3) {
            enviaPonto(sair, nTentativa + 1);
        } else {
            Activity a = getAct();
            Toast.makeText(a, R.string.problema_enviar_coordenada, Toast.LENGTH_LONG).show();
            gravaPendente(1);
            if (sair) {
                a.finish();
            }
        }
    }

    /**
     * Builds coordenada.json for this record in the layout RecebeCoordenadaZip reads (the same as
     * FrmCarregaCoordenadas sends): the fixed-data part when the form has fixed fields, the record
     * and its parameters when it has variable fields. Photo paths go into fotos. Empty values are
     * sent as "<vazio>".
     */
    private JSONObject montaJson(VClassDB db, LocalizacaoSimplificada ls, Vector<String> fotos) throws Exception {
        String codigo_aula_vcnet = getCodigo_aula_vcnet();
        JSONArray geolocalizacao = new JSONArray();
        JSONArray parametros_geolocalizacao = new JSONArray();
        JSONArray parametros_geolocalizacao_lista = new JSONArray();
        JSONArray parametros_fixos = new JSONArray();
        JSONArray parametros_fixos_geo = new JSONArray();
        JSONArray parametros_fixos_geo_lista = new JSONArray();
        JSONObject jo;
        int i, j, k;

        if (ls.getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_DUPLO ||
                ls.getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_FIXO) {
            jo = new JSONObject();
            jo.put("id_fixo", 0);
            jo.put("codigo_aula", codigo_aula_vcnet);
            jo.put("identificador", getIdentificador());
            jo.put("identificador_usuario", getIdentificador_usuario());
            jo.put("latitude", vazio(getLatitude()));
            jo.put("longitude", vazio(getLongitude()));
            parametros_fixos.put(jo);

            Vector<ParametrosIndice> pi = db.getParametrosIndice(getCodigo_aula(), getIdentificador());
            Vector<ParametrosGeolocalizacao> vpg = db.getParametrosGeolocalizacaoDados(getData());
            JSONArray fixosGeo = new JSONArray();
            JSONArray fixosGeoLista = new JSONArray();
            for (i = 0; i < vpg.size(); i++) {
                ParametrosGeolocalizacao pg = vpg.elementAt(i);
                for (j = 0; j < pi.size(); j++) {
                    if (pg.getNome().equals(pi.elementAt(j).getNome())) {
                        if (pi.elementAt(j).getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_FIXO) {
                            jo = new JSONObject();
                            jo.put("id_fixo", 0);
                            jo.put("nome", pg.getNome());
                            jo.put("valor", vazio(pg.getValor()));
                            String aEnviar = "";
                            for (k = 0; k < vpg.size(); k++) {
                                if ((pg.getNome() + "_a_enviar").equals(vpg.elementAt(k).getNome())) {
                                    aEnviar = vpg.elementAt(k).getValor();
                                    break;
                                }
                            }
                            jo.put("valor_enviar", vazio(aEnviar));
                            fixosGeo.put(jo);
                        }
                        break;
                    }
                }
                Vector<ParametrosIndiceLista> pil = db.getParametrosIndiceLista(getCodigo_aula(), getIdentificador(), pg.getNome());
                Vector<ParametrosGeolocalizacaoLista> vpgl = db.getParametrosGeolocalizacaoLista(pg.getData(),
                        pg.getCodigo_aula(), pg.getIdentificador(), pg.getNome());
                for (j = 0; j < vpgl.size(); j++) {
                    ParametrosGeolocalizacaoLista pgl = vpgl.elementAt(j);
                    for (k = 0; k < pil.size(); k++) {
                        if (pgl.getNome().equals(pil.elementAt(k).getNome()) &&
                                pil.elementAt(k).getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_FIXO) {
                            jo = new JSONObject();
                            jo.put("id_fixo", 0);
                            jo.put("nome", pgl.getNome());
                            jo.put("nome_indice", pgl.getNome_indice());
                            jo.put("valor", vazio(pgl.getValor()));
                            String aEnviar = "";
                            for (int l = 0; l < vpgl.size(); l++) {
                                if ((pgl.getNome() + "_a_enviar").equals(vpgl.elementAt(l).getNome())) {
                                    aEnviar = vpgl.elementAt(l).getValor();
                                    break;
                                }
                            }
                            jo.put("valor_enviar", vazio(aEnviar));
                            fixosGeoLista.put(jo);
                            break;
                        }
                    }
                }
            }
            parametros_fixos_geo.put(fixosGeo);
            parametros_fixos_geo_lista.put(fixosGeoLista);
        }

        if (ls.getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_DUPLO ||
                ls.getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_VARIAVEL) {
            jo = new JSONObject();
            jo.put("data", getData());
            jo.put("codigo_aula", codigo_aula_vcnet);
            jo.put("codigo_aula_vcnet", codigo_aula_vcnet);
            jo.put("identificador_usuario", getIdentificador_usuario());
            jo.put("identificador", getIdentificador());
            jo.put("latitude", getLatitude());
            jo.put("longitude", getLongitude());
            jo.put("observacoes", getObservacoes());
            if (getFoto().equals("")) {
                jo.put("foto", getFoto());
            } else {
                fotos.add(getFoto());
                jo.put("foto", UtilClass.nomeArquivo(getFoto()));
            }
            jo.put("pendente", 1);
            jo.put("origem", getOrigem());
            jo.put("id", getId());
            jo.put("uuid", getUuid());
            geolocalizacao.put(jo);

            Vector<ParametrosGeolocalizacao> vpg = db.getParametrosGeolocalizacaoDados(getData());
            for (i = 0; i < vpg.size(); i++) {
                ParametrosGeolocalizacao pg = vpg.elementAt(i);
                jo = new JSONObject();
                jo.put("data", pg.getData());
                jo.put("codigo_aula", codigo_aula_vcnet);
                jo.put("identificador_usuario", vazio(pg.getIdentificador_usuario()));
                jo.put("identificador", pg.getIdentificador());
                jo.put("nome", pg.getNome());
                if (pg.getValor().isEmpty()) {
                    jo.put("valor", "<vazio>");
                } else if (pg.getTipo() == 8) { // foto
                    fotos.add(pg.getValor());
                    jo.put("valor", UtilClass.nomeArquivo(pg.getValor()));
                } else {
                    jo.put("valor", pg.getValor());
                }
                jo.put("tipo", pg.getTipo());
                parametros_geolocalizacao.put(jo);
            }

            Vector<ParametrosGeolocalizacaoLista> vpgl = db.getParametrosGeolocalizacaoLista(getData());
            for (i = 0; i < vpgl.size(); i++) {
                ParametrosGeolocalizacaoLista pgl = vpgl.elementAt(i);
                jo = new JSONObject();
                jo.put("data", pgl.getData());
                jo.put("codigo_aula", codigo_aula_vcnet);
                jo.put("identificador", pgl.getIdentificador());
                jo.put("nome_indice", pgl.getNome_indice());
                jo.put("nome", pgl.getNome());
                jo.put("sequencia", pgl.getSequencia());
                if (pgl.getValor().isEmpty()) {
                    jo.put("valor", "<vazio>");
                } else if (pgl.getTipo() == 8) { // foto
                    fotos.add(pgl.getValor());
                    jo.put("valor", UtilClass.nomeArquivo(pgl.getValor()));
                } else {
                    jo.put("valor", pgl.getValor());
                }
                jo.put("tipo", pgl.getTipo());
                parametros_geolocalizacao_lista.put(jo);
            }
        }

        JSONObject json = new JSONObject();
        json.put("parametros_fixos", parametros_fixos);
        json.put("parametros_fixos_geo", parametros_fixos_geo);
        json.put("parametros_fixos_geo_lista", parametros_fixos_geo_lista);
        json.put("geolocalizacao", geolocalizacao);
        json.put("parametros_geolocalizacao", parametros_geolocalizacao);
        json.put("parametros_geolocalizacao_lista", parametros_geolocalizacao_lista);
        json.put("localizacao_simplificada", ls.toJson());
        return json;
    }

    private static String vazio(String valor) {
        return valor.isEmpty() ? "<vazio>" : valor;
    }

    /////////////////////////////////////////////////////////////////////////
    // Auxiliares
    /////////////////////////////////////////////////////////////////////////

    private Activity getAct() {
        if (act == null && ultimaAct != null) {
            act = ultimaAct.get();
        }
        return act;
    }

    /**
     * Starts listening to the enabled location providers (GPS and network) and acts on the first
     * position that arrives. Without permission it asks for it; with no provider on it opens the
     * location settings (CONFIGURA_LOCALIZACAO). Both ask the user to repeat the operation.
     */
    private void capturarPosicao(final int acao, final String rotulo) {
        final Activity a = getAct();
        if (Build.VERSION.SDK_INT >= 23
                && a.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && a.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            a.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, CONFIGURA_LOCALIZACAO);
            Toast.makeText(a, R.string.refaca_operacao, Toast.LENGTH_LONG).show();
            return;
        }

        reset();
        gerenciador = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        List<String> provedores = new ArrayList<String>();
        if (gerenciador.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provedores.add(LocationManager.GPS_PROVIDER);
        }
        if (gerenciador.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provedores.add(LocationManager.NETWORK_PROVIDER);
        }
        if (provedores.isEmpty()) {
            a.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), CONFIGURA_LOCALIZACAO);
            return;
        }

        espera = new ProgressDialog(a);
        espera.setMessage(a.getString(R.string.aguarde));
        espera.setCancelable(false);
        espera.setButton(DialogInterface.BUTTON_NEGATIVE, a.getString(R.string.cancela), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reset();
            }
        });
        espera.show();

        ouvinte = new LocationListener() {
            @Override
            public void onLocationChanged(Location local) {
                reset();
                setLatLng(local.getLatitude(), local.getLongitude());
                setOrigem(ORIGEM_GPS);
                posicaoObtida(acao, rotulo);
            }

            @Override
            public void onStatusChanged(String provedor, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provedor) {
            }

            @Override
            public void onProviderDisabled(String provedor) {
            }
        };
        for (String provedor : provedores) {
            gerenciador.requestLocationUpdates(provedor, 0, 0, ouvinte, Looper.getMainLooper());
        }
    }

    private void posicaoObtida(int acao, String rotulo) {
        if (grava) {
            gravaPosicao();
        }
        if (anonimo) {
            // The anonymous capture has no screen of its own, so the record is kept as pending.
            if (getUuid().isEmpty()) {
                setUuid(UtilClass.getUuid(getAct()));
            }
            setPendente(1);
            VClassDB db = new VClassDB(getAct());
            db.apagaGeolocalizacao(getData());
            db.gravaGeolocalizacao(clone());
            db.close();
        }
        if (acao == ACAO_CAMINHO) {
            Geolocalizacao destino = clone();
            destino.setData(0);
            destino.setIdentificador_usuario("");
            destino.setLatitude(String.valueOf(destinoLatitude));
            destino.setLongitude(String.valueOf(destinoLongitude));
            Vector<Geolocalizacao> caminho = new Vector<Geolocalizacao>();
            caminho.add(clone());
            caminho.add(destino);
            abrirMapa(getAct(), caminho);
        } else {
            plotarPonto(rotulo);
        }
    }

    /**
     * Writes the current position and origem into the stored record of this data, if there is
     * one.
     */
    private void gravaPosicao() {
        VClassDB db = new VClassDB(getAct());
        if (db.existeGeolocalizacao(getData())) {
            Geolocalizacao gravada = db.getGeolocalizacao(getData());
            gravada.setLatitude(getLatitude());
            gravada.setLongitude(getLongitude());
            gravada.setOrigem(getOrigem());
            Vector<Geolocalizacao> v = new Vector<Geolocalizacao>();
            v.add(gravada);
            db.atualizarCoordenadasLatLon(v);
        }
        db.close();
    }

    private void plotarPonto(String rotulo) {
        String nome = rotulo;
        if (nome == null || nome.isEmpty()) {
            nome = (marcador != null && !marcador.isEmpty()) ? marcador : getIdentificador_usuario();
        }
        Geolocalizacao ponto = clone();
        ponto.setIdentificador_usuario(nome);
        Vector<Geolocalizacao> pontos = new Vector<Geolocalizacao>();
        pontos.add(ponto);
        abrirMapa(getAct(), pontos);
    }

    /**
     * Shows the points on the map screen (MapaPontos) for a result, so the calling screen gets
     * the chosen point in onActivityResult (latitude and longitude extras).
     */
    private void abrirMapa(Activity a, Vector<Geolocalizacao> pontos) {
        int codigo = (a instanceof FrmCadFixo) ? FrmCadFixo.ABRIU_MAPA : FrmEnviaMapaCompleto.RETORNA_PONTO;
        double[] latitudes = new double[pontos.size()];
        double[] longitudes = new double[pontos.size()];
        String[] rotulos = new String[pontos.size()];
        long[] datas = new long[pontos.size()];
        for (int i = 0; i < pontos.size(); i++) {
            latitudes[i] = Double.parseDouble(pontos.elementAt(i).getLatitude());
            longitudes[i] = Double.parseDouble(pontos.elementAt(i).getLongitude());
            rotulos[i] = pontos.elementAt(i).getIdentificador_usuario();
            datas[i] = pontos.elementAt(i).getData();
        }
        Intent it = new Intent(a, MapaPontos.class);
        it.putExtra("latitudes", latitudes);
        it.putExtra("longitudes", longitudes);
        it.putExtra("rotulos", rotulos);
        it.putExtra("datas", datas);
        it.putExtra("codigo_aula", getCodigo_aula());
        it.putExtra("identificador", getIdentificador());
        it.putExtra("projeto_vcnet", getCodigo_aula_vcnet());
        a.startActivityForResult(it, codigo);
    }

    /**
     * The Geolocalizacao fields are not serializable on their own (that class is not
     * Serializable), so they are written here after this class's fields.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeLong(getData());
        out.writeObject(getCodigo_aula());
        out.writeObject(getCodigo_aula_vcnet());
        out.writeObject(getIdentificador_usuario());
        out.writeObject(getIdentificador());
        out.writeObject(getLatitude());
        out.writeObject(getLongitude());
        out.writeObject(getObservacoes());
        out.writeObject(getFoto());
        out.writeInt(getPendente());
        out.writeInt(getOrigem());
        out.writeLong(getId());
        out.writeObject(getUuid());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        setData(in.readLong());
        setCodigo_aula((String) in.readObject());
        setCodigo_aula_vcnet((String) in.readObject());
        setIdentificador_usuario((String) in.readObject());
        setIdentificador((String) in.readObject());
        setLatitude((String) in.readObject());
        setLongitude((String) in.readObject());
        setObservacoes((String) in.readObject());
        setFoto((String) in.readObject());
        setPendente(in.readInt());
        setOrigem(in.readInt());
        setId(in.readLong());
        setUuid((String) in.readObject());
    }
}
