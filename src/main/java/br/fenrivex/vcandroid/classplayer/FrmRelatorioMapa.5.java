package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import br.fenrivex.vcandroid.classplayer.util.Filtro;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists geolocation points from the VCNet geo server, keeps those that match every query sent, and
 * exports them with their parameters to an .xls file in Download.
 */
public class FrmRelatorioMapa extends Activity {

    private ListView lvCapturas;

    private Vector<Geolocalizacao> pontos;
    private Vector<String[]> enderecos;

    private Activity act;

    private Projeto projeto;
    private String codigo, identificador, latitude, longitude;
    private Vector<Filtro> vetFiltros;
    private Vector<ParametrosIndice> vetIndice;
    private Vector<ParametrosIndiceLista> vetIndiceLista;
    private TextView etSelecionados;

    public int tipo_rel;

    /**
     * Shows the count of kept points and rebuilds the list; the adapter's flag tells it whether
     * the addresses in enderecos apply (tipo_rel 1).
     */
    private void preencheTabela() {

        etSelecionados.setText(String.valueOf(pontos.size()));

        FrmRelatorioMapaAdapter adapter = new FrmRelatorioMapaAdapter(((FrmRelatorioMapa) act), pontos, enderecos,
                tipo_rel == 1, projeto.xdpi);

        lvCapturas.setAdapter(adapter);
    }

    private void perguntaUsuario(final String usuario, final String senha) {
        // Padding scales with screen density, e.g. xdpi 2.0 gives 20 px on each side.
        int tamanhoPadding = (int) (projeto.xdpi * 10);
        android.widget.LinearLayout.LayoutParams vp = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.FILL_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        android.widget.LinearLayout.LayoutParams vpLayout = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.FILL_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        ContextThemeWrapper t = new ContextThemeWrapper(act, android.R.style.Theme_Black);

        LinearLayout first = new LinearLayout(t);
        first.setOrientation(LinearLayout.VERTICAL);
        first.setLayoutParams(vpLayout);
        first.setBackgroundColor(Color.rgb(240, 240, 240));
        first.setPadding(tamanhoPadding, tamanhoPadding, tamanhoPadding, tamanhoPadding);

        TextView tvLabelUsuario = new TextView(t);
        tvLabelUsuario.setText(R.string.usuario_);
        tvLabelUsuario.setLayoutParams(vp);
        tvLabelUsuario.setTextAppearance(act, android.R.style.Theme_Black);
        tvLabelUsuario.setTextColor(Color.BLACK);
        first.addView(tvLabelUsuario);

        // without a known user the name is typed in, otherwise it is only shown
        final EditText etUsuario;
        final TextView tvUsuarioS;
        // usuario must not be null, since equals is called on it.
        if (usuario.equals("")) {
            etUsuario = new EditText(t);
            tvUsuarioS = null;
            etUsuario.setLayoutParams(vp);

            first.addView(etUsuario);
        } else {
            tvUsuarioS = new TextView(t);
            etUsuario = null;
            tvUsuarioS.setLayoutParams(vp);
            tvUsuarioS.setText(usuario);
            tvUsuarioS.setTextAppearance(act, android.R.style.Theme_Black);
            tvUsuarioS.setTextColor(Color.BLACK);

            first.addView(tvUsuarioS);
        }

        TextView tvSenha = new TextView(t);
        tvSenha.setText("\n" + act.getResources().getString(R.string.valida_senha));
        tvSenha.setTextAppearance(act, android.R.style.Theme_Black);
        tvSenha.setTextColor(Color.BLACK);
        first.addView(tvSenha);

        final EditText etSenha = new EditText(t);
        etSenha.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        // The password field is prefilled with the given senha, so the user can confirm it or
        // change it.
        etSenha.setText(senha);
        first.addView(etSenha);

        // Each branch's listener reads only the view created in that same branch, because the
        // other view is null; both start the check at attempt 1.
        if (!usuario.equals(""))
            UtilClass.exibeDialogOk(act.getString(R.string.validacao_usuario), first, R.string.ok, R.string.cancela, act,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            VerificaUsuarioSenhaVCNetTask(tvUsuarioS.getText().toString(), etSenha.getText().toString(),
                                    1);
                        }
                    }, null);
        else
            UtilClass.exibeDialogOk(act.getString(R.string.validacao_usuario), first, R.string.ok, R.string.cancela, act,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            VerificaUsuarioSenhaVCNetTask(etUsuario.getText().toString(), etSenha.getText().toString(),
                                    1);
                        }
                    }, null);
    }

    /**
     * An empty point list shows a warning instead of the name prompt, so geraExcel always has at
     * least one point to read its header from.
     */
    private void perguntaNomeRelatorio(final Vector<ParametrosGeolocalizacao> parametrosFinal) {
        if (pontos != null && pontos.size() > 0) {
            final EditText etArq = new EditText(act);
            etArq.setText("relCoordenadas");
            etArq.setBackgroundColor(Color.WHITE);
            UtilClass.exibeDialogOk(act.getString(R.string.digite_nome_relatorio), etArq, R.string.ok, act,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // A blank name falls back to relCoordenadas.
                            if (etArq.getText().toString().trim().equals(""))
                                geraExcel(parametrosFinal, "relCoordenadas");
                            else
                                geraExcel(parametrosFinal, etArq.getText().toString().trim());
                        }
                    });
        } else
            UtilClass.exibeDialogOk(R.string.aviso, R.string.sem_coordenada, R.string.ok, act);
    }

    /**
     * Sheet layout: row 0 has a summary from the first point, row 1 has column titles, and data
     * rows start at row 2. Columns 0 to 4 are fixed; each distinct parameter name gets its own
     * column from 5 on.
     */
    private void geraExcel(Vector<ParametrosGeolocalizacao> parametros, String nome_relatorio) {
        String message;
        String iconPatch = Environment.getExternalStorageDirectory() + "/Download/";
        File filemsg = new File(iconPatch);
        if (!filemsg.exists()) {
            filemsg.mkdirs(); // Creating an internal dir;
        }

        String wbPath = Environment.getExternalStorageDirectory() + "/Download/" + nome_relatorio + ".xls";
        File wbFile = new File(wbPath);

        // A report with the same name is replaced, not appended to.
        if (wbFile.exists())
            wbFile.delete();

        try {
            WorkbookSettings wbSettings = new WorkbookSettings();
            wbSettings.setLocale(new Locale("en", "EN"));
            WritableWorkbook workbook = Workbook.createWorkbook(wbFile, wbSettings);
            WritableSheet excelSheet = workbook.createSheet("MyShoppingList", 0);

            // pos is the next data row; pos_celula is the first parameter column.
            int pos = 2, pos_celula = 5;
            String conteudo;
            Vector<String> vetParametros;

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss"), sdf2 = new SimpleDateFormat(
                    "dd/MM/yyyy");

            vetParametros = new Vector<>();

            int pos_linha;
            // The lesson codes and identifier come from the first point only; the callers keep
            // pontos non-empty here.
            excelSheet.addCell(new Label(0, 0, "Código da aula:" + pontos.elementAt(0).getCodigo_aula()
                    + "     Código no Visual Class Net:" + pontos.elementAt(0).getCodigo_aula_vcnet()
                    + "     Identificador:" + pontos.elementAt(0).getIdentificador()));

            excelSheet.addCell(new Label(0, 1, "Data"));
            excelSheet.addCell(new Label(1, 1, "Identificador do usuário"));
            excelSheet.addCell(new Label(2, 1, "Latitude"));
            excelSheet.addCell(new Label(3, 1, "Longitude"));
            excelSheet.addCell(new Label(4, 1, "Observações"));

            // This registers every parameter name in first-seen order, so the title row is
            // complete before any data row is written. For example, names A, B, A give A in column
            // 5 and B in column 6.
            for (int cont = 0; cont < parametros.size(); cont++) {
                pos_linha = -1;
                for (int j = 0; j < vetParametros.size(); j++) {
                    if (vetParametros.elementAt(j).equals(parametros.elementAt(cont).getNome())) {
                        pos_linha = pos_celula + j;
                        // Setting j to the size ends the search at the first match.
                        j = vetParametros.size();
                    }
                }

                if (pos_linha == -1) {
                    pos_linha = pos_celula + vetParametros.size();
                    vetParametros.add(parametros.elementAt(cont).getNome());
                }

                conteudo = parametros.elementAt(cont).getNome();
                Label lb = new Label(pos_linha, 1, conteudo);
                excelSheet.addCell(lb);
            }

            for (int i = 0; i < pontos.size(); i++) {
                conteudo = sdf.format(new Date(
                        pontos.elementAt(i).getData()));
                excelSheet.addCell(new Label(0, pos, conteudo));

                conteudo = pontos.elementAt(i).getIdentificador_usuario();
                excelSheet.addCell(new Label(1, pos, conteudo));

                conteudo = pontos.elementAt(i).getLatitude();
                excelSheet.addCell(new Label(2, pos, conteudo));

                conteudo = pontos.elementAt(i).getLongitude();
                excelSheet.addCell(new Label(3, pos, conteudo));

                conteudo = "";
                excelSheet.addCell(new Label(4, pos, conteudo));

                // A parameter belongs to this point only when the date, lesson code and identifier
                // are all equal. A point with no matching parameters leaves its parameter cells
                // empty.
                for (int cont = 0; cont < parametros.size(); cont++) {
                    if (pontos.elementAt(i).getData() == parametros.elementAt(cont).getData()
                            && pontos.elementAt(i).getCodigo_aula().equals(parametros.elementAt(cont).getCodigo_aula())
                            && pontos.elementAt(i).getIdentificador()
                            .equals(parametros.elementAt(cont).getIdentificador())) {
                        pos_linha = -1;
                        for (int j = 0; j < vetParametros.size(); j++) {
                            if (vetParametros.elementAt(j).equals(parametros.elementAt(cont).getNome())) {
                                pos_linha = pos_celula + j;
                                j = vetParametros.size();
                            }
                        }

                        if (pos_linha == -1) {
                            pos_linha = pos_celula + vetParametros.size();
                            vetParametros.add(parametros.elementAt(cont).getNome());
                        }

                        // type 4 holds a date in milliseconds
                        if (parametros.elementAt(cont).getTipo() == 4) {
                            try {
                                conteudo = parametros.elementAt(cont).getValor();
                                try {
                                    // The millisecond value is shown as dd/MM/yyyy; a value that
                                    // is not a number is written unchanged.
                                    conteudo = sdf2
                                            .format(new java.sql.Date(Long.parseLong(conteudo)));
                                } catch (Exception e2) {
                                    conteudo = parametros.elementAt(cont).getValor();
                                }
                            } catch (Exception e2) {
                                conteudo = parametros.elementAt(cont).getValor();
                            }
                        } else
                            conteudo = parametros.elementAt(cont).getValor();

                        excelSheet.addCell(new Label(pos_linha, pos, conteudo));
                    }
                }
                // One sheet row per point, in the order of pontos.
                pos++;
            }
            workbook.write();
            workbook.close();
            // A success message is only set after write and close have both completed.
            message = act.getResources().getString(R.string.planilha_criada);
        } catch (Exception e) {
            e.printStackTrace();
            message = act.getResources().getString(R.string.planilha_nao_criada);
        }

        // The chooser is only offered when the spreadsheet was created; the toast reports the
        // result either way.
        if (!message.equals(act.getResources().getString(R.string.planilha_nao_criada))) {
            Uri path = Uri.fromFile(wbFile);

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, path);
            share.setType("image/jpeg");

            act.startActivity(Intent.createChooser(share, act.getResources().getText(R.string.selecione)));
        }
        Toast.makeText(act, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Replaces the current filter list before the selection is counted again.
     */
    public void recebeFiltro(Vector<Filtro> vetFiltros, boolean completar, boolean habilita_clima) {
        this.vetFiltros = vetFiltros;

        contaSelecionados(completar, habilita_clima);
    }

    /**
     * Rebuilds pontos from scratch, so an empty respostas leaves the list empty.
     */
    private void verificarFiltro(Vector<Vector<Geolocalizacao>> respostas) {
        pontos = new Vector<>();

        // keeps only the points of the first result that appear in every other result
        if (respostas.size() > 0) {
            Vector<Boolean> itemJaEncontrado;
            Vector<Vector<Geolocalizacao>> listaGeral = new Vector<>();
            Vector<Geolocalizacao> listaPrincipal = respostas.elementAt(0);

            if (respostas.size() > 1) {
                for (int i = 1; i < respostas.size(); i++)
                    listaGeral.add(respostas.elementAt(i));
            }

            for (int i = 0; i < listaPrincipal.size(); i++) {
                itemJaEncontrado = new Vector<>();
                for (int j = 0; j < listaGeral.size(); j++) {
                    itemJaEncontrado.add(false);

                    for (int k = 0; k < listaGeral.elementAt(j).size(); k++) {
                        if (listaPrincipal.elementAt(i).getId() == listaGeral.elementAt(j).elementAt(k).getId()) {
                            itemJaEncontrado.setElementAt(true, j);
                            // Setting k to the size stops at the first match in that result.
                            k = listaGeral.elementAt(j).size();
                        }
                    }
                }

                boolean existeEmTodas = true;
                for (int k = 0; k < itemJaEncontrado.size(); k++) {
                    if (!itemJaEncontrado.elementAt(k)) {
                        // One missing result is enough to drop the point.
                        k = itemJaEncontrado.size();
                        existeEmTodas = false;
                    }
                }

                if (existeEmTodas)
                    pontos.add(listaPrincipal.elementAt(i));
            }
        }

        // Addresses are only looked up for report type 1; for other types enderecos keeps its
        // previous value.
        if (tipo_rel == 1) {
            VClassDB banco = new VClassDB(act);
            enderecos = banco.getEnderecos(pontos);
            banco.close();
        }

        preencheTabela();
    }

    public Vector<Filtro> getVetFiltro() {
        return vetFiltros;
    }

    /**
     * Reads from the database once, returns a copy, then clears the cache, so the next call reads
     * again.
     */
    public Vector<ParametrosIndice> getVetIndice() {
        if (vetIndice == null) {
            VClassDB banco = new VClassDB(act);
            vetIndice = banco.getParametrosIndice(codigo, identificador);
            banco.close();
        }

        Vector<ParametrosIndice> retorno = (Vector<ParametrosIndice>) vetIndice.clone();
        vetIndice = null;

        return retorno;
    }

    /**
     * Same pattern as getVetIndice: a fresh copy on each call, with the cache cleared afterwards.
     */
    public Vector<ParametrosIndiceLista> getVetIndiceLista() {
        if (vetIndiceLista == null) {
            VClassDB banco = new VClassDB(act);
            vetIndiceLista = banco.getParametrosIndiceLista(codigo, identificador);
            banco.close();
        }

        Vector<ParametrosIndiceLista> retorno = (Vector<ParametrosIndiceLista>) vetIndiceLista.clone();
        vetIndiceLista = null;

        return retorno;
    }

    /**
     * vetPesquisa carries one query per entry, and the server answers with one consulta per query,
     * in the same order that verificarFiltro intersects. A non-ok status, a parse error, a network
     * error or an exception here all repeat the whole request with nTentativa + 1 until it reaches
     * 3, then show a server-unreachable warning.
     */
    private void AplicarFiltroTask(JSONArray vetPesquisa, final int nTentativa) {
        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("usu", "visitante");
            postJson.put("pwd", "");
            postJson.put("pesquisa", vetPesquisa);

            // Adds the separator only when the configured base URL lacks a trailing slash.
            String url = projeto.projAtu.projProp.url_vcnet_geo + "servlet/SqlConsultaMultipla";

            if (!projeto.projAtu.projProp.url_vcnet_geo.endsWith("/"))
                url = projeto.projAtu.projProp.url_vcnet_geo + "/servlet/SqlConsultaMultipla";

            UtilClass.conectaHttp(url, postJson, null, this.act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // The spinner is closed before any retry, which opens its own.
                    UtilClass.finalizarProgress(act);
                    try {
                        String codigo = response.getJSONObject("status").getString("codigo");
                        if (codigo.equals("ok")) {
                            JSONArray consultas, linhas;
                            Vector<Vector<Geolocalizacao>> respostas = new Vector<>();
                            Geolocalizacao geolocalizacao;

                            String estado;
                            consultas = response.getJSONArray("consultas");
                            for (int jx = 0; jx < consultas.length(); jx++) {
                                linhas = consultas.getJSONObject(jx).getJSONArray("linhas");

                                Vector<Geolocalizacao> vetor_geolocalizacao = new Vector<>();
                                for (int j = 0; j < linhas.length(); j++) {
                                    geolocalizacao = new Geolocalizacao();
                                    // Column positions in each returned row are fixed: 0 id, 1
                                    // date, 3 to 11 as read below, and 12 stored as the uuid.
                                    // Column 2 is not read; the lesson code comes from this
                                    // activity's codigo instead.
                                    geolocalizacao.setId(linhas.getJSONArray(j).getLong(0));
                                    geolocalizacao.setData(linhas.getJSONArray(j).getLong(1));
                                    // The outer class's codigo is named explicitly because a local
                                    // variable called codigo shadows it in this method.
                                    geolocalizacao.setCodigo_aula(FrmRelatorioMapa.this.codigo);
                                    geolocalizacao.setCodigo_aula_vcnet(linhas.getJSONArray(j).getString(3));
                                    geolocalizacao.setIdentificador_usuario(linhas.getJSONArray(j).getString(4));
                                    geolocalizacao.setIdentificador(linhas.getJSONArray(j).getString(5));
                                    geolocalizacao.setLatitude(linhas.getJSONArray(j).getString(6));
                                    geolocalizacao.setLongitude(linhas.getJSONArray(j).getString(7));
                                    geolocalizacao.setObservacoes(linhas.getJSONArray(j).getString(8));
                                    geolocalizacao.setFoto(linhas.getJSONArray(j).getString(9));
                                    geolocalizacao.setPendente(linhas.getJSONArray(j).getInt(10));
                                    geolocalizacao.setOrigem(linhas.getJSONArray(j).getInt(11));

                                    estado = linhas.getJSONArray(j).getString(12);
                                    geolocalizacao.setUuid(estado);

                                    vetor_geolocalizacao.add(geolocalizacao);
                                }

                                respostas.add(vetor_geolocalizacao);
                            }

                            // Only a fully parsed response reaches the filter; a failure partway
                            // through the rows discards everything and retries.
                            verificarFiltro(respostas);
                        } else {
                            String mensagem = response.getJSONObject("status").getString("mensagem");
                            Log.i("COMUNICACAO", mensagem);

                            if (nTentativa < 3)
                                AplicarFiltroTask(vetPesquisa, nTentativa + 1);
                            else
                                UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok,
                                        act);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (nTentativa < 3)
                            AplicarFiltroTask(vetPesquisa, nTentativa + 1);
                        else
                            UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
                    }
                }

                @Override
                public void onError(ANError anError) {
                    anError.printStackTrace();
                    // This closes the spinner opened by this attempt before retrying or warning.
                    UtilClass.finalizarProgress(act);
                    if (nTentativa < 3)
                        AplicarFiltroTask(vetPesquisa, nTentativa + 1);
                    else
                        UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa < 3)
                AplicarFiltroTask(vetPesquisa, nTentativa + 1);
            else
                UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
        }
    }
}
