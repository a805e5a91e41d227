/*
 * Builds one list row for each geolocation parameter in vetParametros. Each row shows a title
 * looked up through VClassDB and a value formatted by the parameter's type code: date, checkbox,
 * photo, index heading or plain text. Rows of type 6 get nested sub-rows built from
 * vetParametrosLista, matched by index name. In photo rows, tapping the image either opens
 * carregarImagem (report type 2, where the value is a local file path) or hands the value to the
 * hosting activity's getUrlImagem. Each getView call opens its own VClassDB, passes it on to
 * carregarLista, and closes it once the row is filled.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacaoLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import br.fenrivex.vcandroid.classplayer.util.Html;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class FrmRelatorioMapaParametrosAdapter extends BaseAdapter {

    /**
     * Hosting activity. For photo clicks outside report type 2 it is cast to
     * FrmRelatorioMapaParametros, so in that case it must be an instance of that class or the
     * click throws ClassCastException.
     */
    private Activity act;
    /**
     * Top-level parameters, one per row; getCount returns its size and every position passed to
     * getView indexes into it.
     */
    private Vector<ParametrosGeolocalizacao> vetParametros;
    /**
     * Sub-items for list-type rows; an entry belongs to a row when its getNome_indice equals that
     * row's getNome.
     */
    private Vector<ParametrosGeolocalizacaoLista> vetParametrosLista;
    private LayoutInflater layoutInflater;
    /**
     * parLista gives the sub-item container full width and wrap-content height; parVazio is a 0 by
     * 0 size used to hide a view while leaving it in the layout.
     */
    private LinearLayout.LayoutParams parLista, parVazio;
    /**
     * Row background color as an ARGB int, where -1 is opaque white (0xFFFFFFFF).
     */
    private int ultimaCor;
    /**
     * Scale factor multiplied into pixel sizes: separator heights, the indent width and index text
     * size.
     */
    private float xdpi;
    /**
     * Report type; 2 means photo values are local file paths, any other value sends them to
     * Picasso or to the activity instead.
     */
    private int tipoRel;
    /**
     * Filled once in the constructor with the default display size; carregarImagem uses it to size
     * photos.
     */
    private DisplayMetrics metrics;
    /**
     * Selects the portrait layout for both rows and nested sub-rows.
     */
    private boolean retrato;

    public FrmRelatorioMapaParametrosAdapter(Activity act, Vector<ParametrosGeolocalizacao> vetParametros,
                                      Vector<ParametrosGeolocalizacaoLista> vetParametrosLista,
                                      float xdpi, int tipoRel, boolean retrato) {
        this.act = act;
        this.xdpi = xdpi;
        this.tipoRel = tipoRel;
        this.retrato = retrato;
        this.vetParametros = vetParametros;
        this.vetParametrosLista = vetParametrosLista;
        this.layoutInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.parLista = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.parVazio = new LinearLayout.LayoutParams(0, 0);
        this.ultimaCor = -1;
        // The display is measured only here, so a later size change is not reflected in metrics.
        this.metrics = new DisplayMetrics();
        Display display = act.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
    }

    /**
     * Shows a photo in a dialog with a single OK button. For report type 2 the argument is a file
     * path, and a missing file gives a dialog titled with the no-photo string and no image. For
     * other types the argument goes straight to Picasso as the image source.
     */
    public void carregarImagem(String imagem) {

        File f = null;

        // Any exception while building or checking the File is swallowed, leaving f null so the
        // no-photo dialog is shown.
        if (this.tipoRel == 2) {
            try {
                File fTmp = new File(imagem);
                if (fTmp.exists()) {
                    f = fTmp;
                }
            } catch (Exception e) {
            }
        }

        // Wrapping the activity in Theme_Black makes the dialog use that theme whatever the
        // activity's own theme is.
        ContextThemeWrapper ctw = new ContextThemeWrapper(this.act, android.R.style.Theme_Black);
        AlertDialog.Builder ald = new AlertDialog.Builder(ctw);
        if (this.tipoRel == 2 && f == null) {
            ald.setTitle(R.string.sem_foto);
        } else {
            ald.setTitle(R.string.foto_);

            ImageView ivFoto = new ImageView(this.act);
            ivFoto.setBackgroundColor(Color.rgb(192, 192, 192));

            if (this.tipoRel == 2) {
                // f is non-null here, since the type 2 case with a null f took the other branch.
                // Half the screen size is passed as the target, e.g. a 1080x1920 display gives 540
                // by 960.
                ivFoto.setImageBitmap(UtilClass.bmpRecalculado(this.act, f.getAbsolutePath(), (this.metrics.widthPixels / 2), (this.metrics.heightPixels / 2)));
            } else {
                // Picasso loads asynchronously, so the dialog can appear before the image has
                // arrived.
                Picasso.get().load(imagem).into(ivFoto);
            }

            ald.setView(ivFoto);
        }
        ald.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ald.create().show();
    }

    @Override
    public int getCount() {
        // Only top-level parameters count as rows; list sub-items are drawn inside their parent
        // row and add nothing here.
        return this.vetParametros.size();
    }

    @Override
    public Object getItem(int i) {
        // No item objects are exposed; data is reached by position through vetParametros.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * convertView is not reused: every call inflates a fresh row, which then gets its own click
     * listeners and sub-rows.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        LinearLayout layoutItem;
        // This connection is also used by carregarLista and is closed only after the row and its
        // sub-rows are filled.
        VClassDB vClassDB = new VClassDB(this.act);

        if (this.retrato) {
            layoutItem = (LinearLayout) this.layoutInflater.inflate(R.layout.relatorio_mapa_parametros_adapter_retrato, parent, false);
        } else {
            layoutItem = (LinearLayout) this.layoutInflater.inflate(R.layout.relatorio_mapa_parametros_adapter, parent, false);
        }

        LinearLayout llGeral = layoutItem.findViewById(R.id.llGeral);
        // The color alternates between white and sky blue by the value of i, so a row keeps its
        // color when the list redraws it.
        this.ultimaCor = (i % 2 == 0) ? -1 : Color.rgb(135, 206, 235);
        llGeral.setBackgroundColor(this.ultimaCor);

        if (this.ultimaCor == -1) {
            this.ultimaCor = Color.rgb(135, 206, 235);
        } else {
            this.ultimaCor = -1;
        }

        TextView tvNome = layoutItem.findViewById(R.id.tvNome);
        tvNome.setId(i);

        String codigo_aula = this.vetParametros.elementAt(i).getCodigo_aula();
        String identificador = this.vetParametros.elementAt(i).getIdentificador();
        String nome = this.vetParametros.elementAt(i).getNome();

        // Top-level rows pass an empty index name; an empty title falls back to the raw parameter
        // name.
        String titulo = vClassDB.getTitulo(codigo_aula, identificador, nome, "");
        if (titulo.isEmpty()) {
            titulo = this.vetParametros.elementAt(i).getNome();
        }
        tvNome.setText(titulo);

        TextView tvValor = layoutItem.findViewById(R.id.tvValor);
        tvValor.setId(i);

        // The value holds epoch milliseconds as a decimal string, formatted in the device time
        // zone; e.g. "0" shows 01/01/1970 in UTC but 31/12/1969 in a zone behind UTC. A value that
        // does not parse as a long is shown as is.
        if (this.vetParametros.elementAt(i).getTipo() == 4) { // DATA

            try {
                Date data = new Date(Long.parseLong(this.vetParametros.elementAt(i).getValor()));
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                String strData = df.format(data);
                tvValor.setText(strData);
            } catch (Exception e) {
                e.printStackTrace();
                tvValor.setText(this.vetParametros.elementAt(i).getValor());
            }

        } else if (this.vetParametros.elementAt(i).getTipo() == 5) { // CHECKBOX

            // Only the exact string "1" counts as selected; anything else, including an empty
            // string, shows the not-selected text.
            if (this.vetParametros.elementAt(i).getValor().equals("1")) {
                tvValor.setText(R.string.selecionado);
            } else {
                tvValor.setText(R.string.nao_selecionado);
            }

        } else if (this.vetParametros.elementAt(i).getTipo() == 8) { // FOTO

            // An empty value shows the no-photo text. Otherwise the text view is shrunk to zero
            // and the layout's image view is given wrap-content size so it takes the text's place.
            if (this.vetParametros.elementAt(i).getValor().isEmpty()) {
                tvValor.setText(R.string.sem_foto_);
            } else {
                tvValor.setText(R.string.ver_foto);
                tvValor.setLayoutParams(this.parVazio);

                ImageView ivFoto = layoutItem.findViewById(R.id.ivFoto);
                ivFoto.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // The view id carries position i, so the listener reads v.getId() to find the
                // parameter it belongs to.
                ivFoto.setId(i);
                ivFoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // tipoRel and vetParametros are read when the image is tapped, not when
                        // the row is built.
                        if (tipoRel == 2) {
                            carregarImagem(vetParametros.elementAt(v.getId()).getValor());
                        } else {
                            ((FrmRelatorioMapaParametros) act).getUrlImagem(vetParametros.elementAt(v.getId()).getValor());
                        }
                    }

                });

            }

        } else if (this.vetParametros.elementAt(i).getTipo() == 7) { // ÍNDICE

            // Index rows are headings styled by a ParametrosIndice record looked up by lesson
            // code, identifier and name. The name cell is collapsed so the styled title fills the
            // row.
            ParametrosIndice parametrosIndice = vClassDB.getParametrosIndice(this.vetParametros.elementAt(i).getCodigo_aula(),
                    this.vetParametros.elementAt(i).getIdentificador(), this.vetParametros.elementAt(i).getNome());

            tvNome.setLayoutParams(this.parVazio);

            LinearLayout llLinha = layoutItem.findViewById(R.id.llLinha);
            // The style's background goes on llLinha, while the alternating row color stays on
            // llGeral.
            llLinha.setBackgroundColor(parametrosIndice.getCor_fundo());

            tvValor.setTextColor(parametrosIndice.getCor_letra());

            String valor = "";
            if (parametrosIndice.getTitulo() != null) {
                valor = parametrosIndice.getTitulo();
            }

            // Size is tamanho_letra times xdpi truncated to an int, e.g. 12 * 1.5 gives 18.
            tvValor.setTextSize((int) (parametrosIndice.getTamanho_letra() * this.xdpi));

            // Bold, italic and underline flags are each compared with 1 and 0. The seven on/off
            // combinations wrap the title in nested b, i, u tags, and any other values (all zero,
            // or a flag outside 0 and 1) show plain text. The title goes into the markup as is, so
            // any tags inside it are interpreted too.
            if (parametrosIndice.getNegrito() == 1 && parametrosIndice.getItalico() == 1 && parametrosIndice.getSublinhado() == 1) {
                tvValor.setText(Html.fromHtml("<b><i><u>" + valor + "</u></i></b>"));
            } else if (parametrosIndice.getNegrito() == 1 && parametrosIndice.getItalico() == 1 && parametrosIndice.getSublinhado() == 0) {
                tvValor.setText(Html.fromHtml("<b><i>" + valor + "</i></b>"));
            } else if (parametrosIndice.getNegrito() == 1 && parametrosIndice.getItalico() == 0 && parametrosIndice.getSublinhado() == 1) {
                tvValor.setText(Html.fromHtml("<b><u>" + valor + "</u></b>"));
            } else if (parametrosIndice.getNegrito() == 0 && parametrosIndice.getItalico() == 1 && parametrosIndice.getSublinhado() == 1) {
                tvValor.setText(Html.fromHtml("<i><u>" + valor + "</u></i>"));
            } else if (parametrosIndice.getNegrito() == 1 && parametrosIndice.getItalico() == 0 && parametrosIndice.getSublinhado() == 0) {
                tvValor.setText(Html.fromHtml("<b>" + valor + "</b>"));
            } else if (parametrosIndice.getNegrito() == 0 && parametrosIndice.getItalico() == 1 && parametrosIndice.getSublinhado() == 0) {
                tvValor.setText(Html.fromHtml("<i>" + valor + "</i>"));
            } else if (parametrosIndice.getNegrito() == 0 && parametrosIndice.getItalico() == 0 && parametrosIndice.getSublinhado() == 1) {
                tvValor.setText(Html.fromHtml("<u>" + valor + "</u>"));
            } else {
                tvValor.setText(valor);
            }

        } else {
            // All other type codes show the stored value unchanged.
            tvValor.setText(vetParametros.elementAt(i).getValor());
        }

        LinearLayout llLista = layoutItem.findViewById(R.id.llLista);
        // Only type 6 rows open the nested container; for every other type it is collapsed to 0 by
        // 0.
        if (this.vetParametros.elementAt(i).getTipo() == 6) {
            llLista.setLayoutParams(this.parLista);
            this.carregarLista(i, llLista, vClassDB);
        } else {
            llLista.setLayoutParams(this.parVazio);
        }

        vClassDB.close();

        return layoutItem;
    }

    /**
     * Scans all of vetParametrosLista for entries whose index name equals row i's name, and
     * appends one inflated sub-row per match to llLista in vector order. Titles and index styles
     * are read through the caller's open VClassDB.
     */
    private void carregarLista(int i, LinearLayout llLista, VClassDB vClassDB) {

        // A 1-unit separator sits between sub-items of the same sequence, a 5-unit one where the
        // sequence changes; every sub-row is indented by 50 units.
        LinearLayout.LayoutParams llpLinha = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (1 * this.xdpi));
        LinearLayout.LayoutParams llpLinhaSequencia = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (5 * this.xdpi));
        LinearLayout.LayoutParams llpIdentacao = new LinearLayout.LayoutParams((int) (50 * this.xdpi), LinearLayout.LayoutParams.MATCH_PARENT);
        // iSequencia 0 means no earlier match yet; iOrdem counts matches only, so shading
        // alternates among this row's sub-items regardless of their position in the vector.
        int iSequencia = 0;
        int iOrdem = -1;

        for (int k = 0; k < this.vetParametrosLista.size(); k++) {
            if (this.vetParametrosLista.elementAt(k).getNome_indice().equals(this.vetParametros.elementAt(i).getNome())) {

                LinearLayout layoutItemLista;

                if (this.retrato) {
                    // Inflated without a parent because it is attached by hand with addView at the
                    // end of the loop.
                    layoutItemLista = (LinearLayout) this.layoutInflater.inflate(R.layout.relatorio_mapa_parametros_adapter_retrato, null);
                } else {
                    layoutItemLista = (LinearLayout) this.layoutInflater.inflate(R.layout.relatorio_mapa_parametros_adapter, null);
                }

                // iOrdem starts at -1 and is incremented before use, so the first match gets 0 and
                // the lighter shade.
                iOrdem++;

                LinearLayout llLinha = layoutItemLista.findViewById(R.id.llLinha);
                // Trace for sequences 1, 1, 2: the first sees iSequencia 0 and gets a thin line,
                // the second matches 1 and gets a thin line, and the third differs from 1 and gets
                // the thick line.
                if (iSequencia != this.vetParametrosLista.elementAt(k).getSequencia() && iSequencia != 0) {
                    llLinha.setLayoutParams(llpLinhaSequencia);
                } else {
                    llLinha.setLayoutParams(llpLinha);
                }
                iSequencia = this.vetParametrosLista.elementAt(k).getSequencia();

                LinearLayout llGeral = layoutItemLista.findViewById(R.id.llGeral);
                if (iOrdem % 2 == 0) {
                    llGeral.setBackgroundColor(Color.rgb(245, 245, 245));
                } else {
                    llGeral.setBackgroundColor(Color.rgb(202, 202, 202));
                }

                LinearLayout llIdentacao = layoutItemLista.findViewById(R.id.llIdentacao);
                llIdentacao.setLayoutParams(llpIdentacao);

                TextView tvNome = layoutItemLista.findViewById(R.id.tvNome);
                // Sub-rows use k, the position in vetParametrosLista, as view ids rather than the
                // parent row's position.
                tvNome.setId(k);

                // Passing the index name as the fourth argument makes the title lookup specific to
                // this list.
                String titulo = vClassDB.getTitulo(this.vetParametrosLista.elementAt(k).getCodigo_aula(), this.vetParametrosLista.elementAt(k).getIdentificador(),
                        this.vetParametrosLista.elementAt(k).getNome(), this.vetParametrosLista.elementAt(k).getNome_indice());
                if (titulo.isEmpty()) {
                    titulo = this.vetParametrosLista.elementAt(k).getNome();
                }
                tvNome.setText(titulo);

                TextView tvValor = layoutItemLista.findViewById(R.id.tvValor);

                // Formatting mirrors the top-level row: epoch-milliseconds dates, "1" for a
                // checked box, and raw text when a date does not parse.
                if (this.vetParametrosLista.elementAt(k).getTipo() == 4) { // DATA

                    try {
                        Date data = new Date(Long.parseLong(this.vetParametrosLista.elementAt(k).getValor()));
                        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                        String strData = df.format(data);
                        tvValor.setText(strData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        tvValor.setText(this.vetParametrosLista.elementAt(k).getValor());
                    }

                } else if (this.vetParametrosLista.elementAt(k).getTipo() == 5) { // CHECKBOX

                    if (this.vetParametrosLista.elementAt(k).getValor().equals("1")) {
                        tvValor.setText(R.string.selecionado);
                    } else {
                        tvValor.setText(R.string.nao_selecionado);
                    }

                } else if (this.vetParametrosLista.elementAt(k).getTipo() == 8) { // FOTO

                    if (this.vetParametrosLista.elementAt(k).getValor().isEmpty()) {
                        tvValor.setText(R.string.sem_foto_);
                    } else {
                        tvValor.setText(R.string.ver_foto);
                        tvValor.setLayoutParams(this.parVazio);

                        ImageView ivFoto = layoutItemLista.findViewById(R.id.ivFoto);
                        ivFoto.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        // The id k lets the listener below index vetParametrosLista, not
                        // vetParametros.
                        ivFoto.setId(k);
                        ivFoto.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                if (tipoRel == 2) {
                                    carregarImagem(vetParametrosLista.elementAt(v.getId()).getValor());
                                } else {
                                    ((FrmRelatorioMapaParametros) act).getUrlImagem(vetParametrosLista.elementAt(v.getId()).getValor());
                                }

                            }

                        });
                    }

                } else if (this.vetParametrosLista.elementAt(k).getTipo() == 7) { // ÍNDICE

                    // The index style of a list entry is keyed by lesson code, identifier, index
                    // name and entry name.
                    ParametrosIndiceLista parametrosIndiceLista = vClassDB.getParametrosIndiceLista(this.vetParametrosLista.elementAt(k).getCodigo_aula(),
                            this.vetParametrosLista.elementAt(k).getIdentificador(), this.vetParametrosLista.elementAt(k).getNome_indice(),
                            this.vetParametrosLista.elementAt(k).getNome());

                    tvNome.setLayoutParams(this.parVazio);

                    // The separator height set above is kept; only its background color is
                    // replaced by the style's.
                    llLinha = layoutItemLista.findViewById(R.id.llLinha);
                    llLinha.setBackgroundColor(parametrosIndiceLista.getCor_fundo());

                    tvValor.setTextColor(parametrosIndiceLista.getCor_letra());

                    String valor = "";
                    if (parametrosIndiceLista.getTitulo() != null) {
                        valor = parametrosIndiceLista.getTitulo();
                    }

                    // Same scaling as top-level index rows: tamanho_letra times xdpi, truncated.
                    tvValor.setTextSize((int) (parametrosIndiceLista.getTamanho_letra() * this.xdpi));

                    if (parametrosIndiceLista.getNegrito() == 1 && parametrosIndiceLista.getItalico() == 1 && parametrosIndiceLista.getSublinhado() == 1) {
                        tvValor.setText(Html.fromHtml("<b><i><u>" + valor + "</u></i></b>"));
                    } else if (parametrosIndiceLista.getNegrito() == 1 && parametrosIndiceLista.getItalico() == 1 && parametrosIndiceLista.getSublinhado() == 0) {
                        tvValor.setText(Html.fromHtml("<b><i>" + valor + "</i></b>"));
                    } else if (parametrosIndiceLista.getNegrito() == 1 && parametrosIndiceLista.getItalico() == 0 && parametrosIndiceLista.getSublinhado() == 1) {
                        tvValor.setText(Html.fromHtml("<b><u>" + valor + "</u></b>"));
                    } else if (parametrosIndiceLista.getNegrito() == 0 && parametrosIndiceLista.getItalico() == 1 && parametrosIndiceLista.getSublinhado() == 1) {
                        tvValor.setText(Html.fromHtml("<i><u>" + valor + "</u></i>"));
                    } else if (parametrosIndiceLista.getNegrito() == 1 && parametrosIndiceLista.getItalico() == 0 && parametrosIndiceLista.getSublinhado() == 0) {
                        tvValor.setText(Html.fromHtml("<b>" + valor + "</b>"));
                    } else if (parametrosIndiceLista.getNegrito() == 0 && parametrosIndiceLista.getItalico() == 1 && parametrosIndiceLista.getSublinhado() == 0) {
                        tvValor.setText(Html.fromHtml("<i>" + valor + "</i>"));
                    } else if (parametrosIndiceLista.getNegrito() == 0 && parametrosIndiceLista.getItalico() == 0 && parametrosIndiceLista.getSublinhado() == 1) {
                        tvValor.setText(Html.fromHtml("<u>" + valor + "</u>"));
                    } else {
                        tvValor.setText(valor);
                    }

                } else {
                    // Types without special handling show the stored value as is.
                    tvValor.setText(this.vetParametrosLista.elementAt(k).getValor());
                }

                // Each sub-row is added as a child, so llLista grows by one view per matching
                // entry.
                llLista.addView(layoutItemLista);
            }
        }
    }

}
