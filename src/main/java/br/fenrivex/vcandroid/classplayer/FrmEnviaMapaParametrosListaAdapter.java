/*
 * Builds the rows of a list-based entry form and keeps their values. Each position pairs a field
 * definition in indiceLista with its current value in parametrosLista. getView builds a row for
 * the field's tipo code and stores it in listaView by position, so listeners, the validators and
 * the callbacks bateuFoto and recebeBancoDados can reach its widgets later. Text watchers, check,
 * click and focus listeners copy user input into parametrosLista and set alterou. Before a row is
 * built, the values in the view being recycled are copied back, so they survive scrolling.
 * indiceFoco, foto and originalBanco carry state from the click that opens a camera or database
 * dialog to the callback that finishes it.
 */
package br.fenrivex.vcandroid.classplayer;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacaoLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosListaLista;
import br.fenrivex.vcandroid.classplayer.util.BancoGeo;
import br.fenrivex.vcandroid.classplayer.util.ClassesTabelas;
import br.fenrivex.vcandroid.classplayer.util.Html;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class FrmEnviaMapaParametrosListaAdapter extends BaseAdapter {
    /**
     * Host activity. It serves as the Context for views, dialogs and string lookups, hides the
     * keyboard, reports whether the record is new through isNovo, and starts the camera for a
     * result.
     */
    private FrmEnviaMapaParametrosLista act;
    /**
     * Set to true by the listeners and callbacks whenever the user changes a value. It is read
     * through isAlterou and reset through setAlterou. The constructor leaves it false, so filling
     * rows during getView does not count as a change.
     */
    private boolean alterou;
    private LayoutInflater layoutInflater;
    /**
     * Formats epoch-millisecond strings as day/month/year. Date rows use it for display, and the
     * date validator uses it in its range messages.
     */
    private SimpleDateFormat sdf;
    /**
     * When true, a row whose value fails possuiErroParametro shows a clickable error icon.
     * Otherwise the icon is collapsed to zero size.
     */
    private boolean trataErro;
    /**
     * Holds one slot per indiceLista entry and stays null until getView builds that position. Each
     * getView call replaces the slot, so it keeps the latest view built for a position, which need
     * not be on screen. Every lookup in this class indexes this vector, indiceLista and
     * parametrosLista with the same position.
     */
    private Vector<View> listaView = null;
    private Vector<ParametrosIndiceLista> indiceLista = null;
    private Vector<ParametrosGeolocalizacaoLista> parametrosLista = null;
    /**
     * Hidden send-value field of the row that last gained focus, set by focusChanged. alterarTx
     * empties it before every text change, so a code chosen from a list or lookup does not stay
     * paired with text typed over it.
     */
    private TextView etValorEnviar = null;
    /**
     * Absolute path of the photo being taken, viewed or deleted. clickIvFoto sets it and bateuFoto
     * reads it after the camera returns, then resets it to empty.
     */
    private String foto = "";
    /**
     * Position of the row that last gained focus or was clicked. alterarTx, the database and photo
     * dialogs, and bateuFoto all act on this row, so it must point at the right row before their
     * callbacks run. It starts at 0, the int default.
     */
    private int indiceFoco;
    /**
     * Chooses the portrait variant of the text-row layout.
     */
    private boolean retrato = false;
    /**
     * Text of the row's etValor captured just before a database lookup opens. recebeBancoDados and
     * btn1Maps compare the new text against it to decide whether dependent rows must be reset.
     * recebeBancoDados empties it afterwards.
     */
    private String originalBanco = "";
    private Vector<String[]> listaEnviarBanco = new Vector<>();
    private Vector<String[]> listaEnviarLista = null;
    /**
     * Shared by every checkbox row. The view tag gives the position, and the checked state is
     * stored as "1" or "0". Because montarCaixaSelecao attaches it before calling setChecked,
     * building a checked row already writes "1".
     */
    CompoundButton.OnCheckedChangeListener alterarCb = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int indice = ((Integer) buttonView.getTag()).intValue();
            if (isChecked) {
                FrmEnviaMapaParametrosListaAdapter.this.parametrosLista.elementAt(indice).setValor("1");
            } else {
                FrmEnviaMapaParametrosListaAdapter.this.parametrosLista.elementAt(indice).setValor("0");
            }
        }
    };
    /**
     * Shared by every text row. It does not read the view's tag; it writes to the row at
     * indiceFoco, which focusChanged updates. Text set into a row that did not take focus is
     * therefore stored at whichever position indiceFoco held.
     */
    TextWatcher alterarTx = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Runs before every edit of the focused row, including programmatic setText, so
            // callers that also need a send value write it after their setText.
            if (FrmEnviaMapaParametrosListaAdapter.this.etValorEnviar != null) {
                FrmEnviaMapaParametrosListaAdapter.this.etValorEnviar.setText("");
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The range check keeps a stale or unset indiceFoco from throwing. alterou is set even
            // when no entry is updated.
            if (FrmEnviaMapaParametrosListaAdapter.this.indiceFoco > -1 && FrmEnviaMapaParametrosListaAdapter.this.indiceFoco < FrmEnviaMapaParametrosListaAdapter.this.parametrosLista.size()) {
                FrmEnviaMapaParametrosListaAdapter.this.parametrosLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).setValor(s.toString());
            }
            FrmEnviaMapaParametrosListaAdapter.this.alterou = true;
        }
    };
    /**
     * Shows the dica text of the row whose position is in the button's tag.
     */
    View.OnClickListener clickBDica = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FrmEnviaMapaParametrosListaAdapter.this.act.esconderTeclado();
            int indice = ((Integer) v.getTag()).intValue();
            UtilClass.exibeDialogOk(R.string.dica, FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(indice).getDica(), R.string.ok, FrmEnviaMapaParametrosListaAdapter.this.act);
        }
    };
    /**
     * Loads the selectable items for the tagged row from the database and shows them in a dialog.
     * The chosen item's label is written into the row's etValor, and its send value into the
     * focused row's hidden field.
     */
    View.OnClickListener clickBLista = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FrmEnviaMapaParametrosListaAdapter.this.act.esconderTeclado();
            final int posicao = ((Integer) v.getTag()).intValue();
            // Nothing happens for a position whose row has not been built yet, because the chosen
            // value is written into that view.
            if (FrmEnviaMapaParametrosListaAdapter.this.listaView.elementAt(posicao) == null) {
                return;
            }
            VClassDB db = new VClassDB(FrmEnviaMapaParametrosListaAdapter.this.act);
            final Vector<ParametrosListaLista> items = db.getParametrosListaLista(FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(posicao).getCodigo_aula(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(posicao).getIdentificador(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(posicao).getNome(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(posicao).getNome_indice());
            db.close();
            // With no list items for the field, no dialog is shown.
            if (items.size() > 0) {
                String[] listaStr = new String[items.size()];
                for (int i = 0; i < items.size(); i++) {
                    // An item's label is its alias unless the alias is blank after trimming, in
                    // which case its valor is used. For example, alias " " with valor "7" shows
                    // "7". The selection handler below applies the same rule.
                    if (!items.elementAt(i).getAlias().trim().isEmpty()) {
                        listaStr[i] = items.elementAt(i).getAlias();
                    } else {
                        listaStr[i] = items.elementAt(i).getValor();
                    }
                }
                UtilClass.exibeDialogItems(FrmEnviaMapaParametrosListaAdapter.this.act, FrmEnviaMapaParametrosListaAdapter.this.act.getString(R.string.lista_parametros) + ": " + FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(posicao).getNome(), listaStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        LinearLayout viewDesenho;
                        try {
                            EditText editText = null;
                            if (FrmEnviaMapaParametrosListaAdapter.this.listaView.elementAt(posicao) != null && (viewDesenho = (LinearLayout) FrmEnviaMapaParametrosListaAdapter.this.listaView.elementAt(posicao)) != null) {
                                editText = (EditText) viewDesenho.findViewById(R.id.etValor);
                            }
                            if (editText != null) {
                                FrmEnviaMapaParametrosListaAdapter.this.alterou = true;
                                // When requestFocus succeeds, focusChanged points indiceFoco and
                                // etValorEnviar at this row before setText. alterarTx then stores
                                // the label in this row's parametrosLista entry.
                                editText.requestFocus();
                                if (!items.elementAt(item).getAlias().trim().isEmpty()) {
                                    editText.setText(items.elementAt(item).getAlias());
                                } else {
                                    editText.setText(items.elementAt(item).getValor());
                                }
                                // The setText above has already run beforeTextChanged, which
                                // empties etValorEnviar. Writing the send value afterwards lets it
                                // survive. It is written only when the item's enviar is not blank.
                                if (FrmEnviaMapaParametrosListaAdapter.this.etValorEnviar != null && !items.elementAt(item).getEnviar().trim().isEmpty()) {
                                    FrmEnviaMapaParametrosListaAdapter.this.etValorEnviar.setText(items.elementAt(item).getEnviar());
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }
    };
    /**
     * Handles taps on both the database icon and, for rows linked to a database relationship, the
     * etValor text itself. It first blocks the action when the field this one depends on is still
     * empty. An ImageView tap opens the database picker at once. A text tap opens an edit dialog
     * whose buttons either open that picker or accept the typed text.
     */
    View.OnClickListener clickIvBanco = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FrmEnviaMapaParametrosListaAdapter.this.act.esconderTeclado();
            try {
                // Later dialog callbacks and recebeBancoDados act on indiceFoco, so it is set from
                // the tag before anything else.
                FrmEnviaMapaParametrosListaAdapter.this.indiceFoco = ((Integer) view.getTag()).intValue();
                VClassDB db = new VClassDB(FrmEnviaMapaParametrosListaAdapter.this.act);
                ClassesTabelas relacionamentos = db.getRelacionamentos(FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getCodigo_aula(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getIdentificador(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getNome());
                boolean abrir = true;
                ClassesTabelas validacao = null;
                // the field this one depends on must be filled in first
                if (relacionamentos != null && db.getBancoDados(relacionamentos.relacionamentoBan_nome(), relacionamentos.relacionamentoCodigo_aula()) != null && (validacao = db.getValidacao(FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getCodigo_aula(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getIdentificador(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getNome())) != null) {
                    // Looks for the row whose nome equals the validation's parent name and reads
                    // that row's live etValor text. A blank parent sets abrir to false. Only the
                    // first row with a matching name is checked. If no row matches, abrir stays
                    // true.
                    int i = 0;
                    while (true) {
                        if (i >= FrmEnviaMapaParametrosListaAdapter.this.listaView.size()) {
                            break;
                        } else if (!FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(i).getNome().equals(validacao.validacaoNome_validar())) {
                            i++;
                        } else {
                            String valorValidar = ((EditText) ((LinearLayout) FrmEnviaMapaParametrosListaAdapter.this.listaView.elementAt(i)).findViewById(R.id.etValor)).getText().toString();
                            if (valorValidar.trim().isEmpty()) {
                                abrir = false;
                            }
                            break;
                        }
                    }
                }
                db.close();
                // When blocked, the handler finds the row whose relationship sends the validated
                // column and warns that this row must be chosen first. When several rows match,
                // the last one names the warning. Every path in this block returns, so no picker
                // opens.
                if (!abrir) {
                    VClassDB db2 = new VClassDB(FrmEnviaMapaParametrosListaAdapter.this.act);
                    ClassesTabelas validacao2 = db2.getValidacao(FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getCodigo_aula(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getIdentificador(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getNome());
                    db2.close();
                    if (validacao2 != null) {
                        String aviso = "";
                        for (int i2 = 0; i2 < FrmEnviaMapaParametrosListaAdapter.this.indiceLista.size(); i2++) {
                            ClassesTabelas relacionamento = db2.getRelacionamentos(FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(i2).getCodigo_aula(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(i2).getIdentificador(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(i2).getNome());
                            if (relacionamento != null && validacao2.validacaoCol_validar().equals(relacionamento.relacionamentoCol_enviar())) {
                                aviso = FrmEnviaMapaParametrosListaAdapter.this.act.getResources().getString(R.string.primeiro_selecione_campo) + " " + FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(i2).getNome();
                            }
                        }
                        if (!aviso.equals("")) {
                            UtilClass.exibeDialogOk(R.string.aviso, aviso, R.string.ok, FrmEnviaMapaParametrosListaAdapter.this.act);
                            return;
                        }
                        return;
                    }
                    return;
                }
                // An icon tap opens the database picker directly. Its validation step only gathers
                // the parent's current text, so the picker can filter by it.
                if (view instanceof ImageView) {
                    FrmEnviaMapaParametrosListaAdapter.this.act.esconderTeclado();
                    VClassDB db3 = new VClassDB(FrmEnviaMapaParametrosListaAdapter.this.act);
                    try {
                        // The row's own etValor receives focus and its text becomes originalBanco.
                        // recebeBancoDados later compares the picked value against it.
                        final EditText dialogEditText = (EditText) ((LinearLayout) FrmEnviaMapaParametrosListaAdapter.this.listaView.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco)).findViewById(R.id.etValor);
                        ClassesTabelas relacionamentos2 = db3.getRelacionamentos(FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getCodigo_aula(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getIdentificador(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getNome());
                        if (relacionamentos2 != null) {
                            ClassesTabelas bancoDados = db3.getBancoDados(relacionamentos2.relacionamentoBan_nome(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getCodigo_aula());
                            if (bancoDados != null) {
                                final ClassesTabelas validacao3 = db3.getValidacao(FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getCodigo_aula(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getIdentificador(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getNome());
                                String valorValidar2 = "";
                                // Finds the parent row named by the validation and reads its live
                                // text. The text stays empty when there is no validation or no row
                                // has that name.
                                if (validacao3 != null) {
                                    int i3 = 0;
                                    while (true) {
                                        if (i3 >= FrmEnviaMapaParametrosListaAdapter.this.listaView.size()) {
                                            break;
                                        } else if (!FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(i3).getNome().equals(validacao3.validacaoNome_validar())) {
                                            i3++;
                                        } else {
                                            valorValidar2 = ((EditText) ((LinearLayout) FrmEnviaMapaParametrosListaAdapter.this.listaView.elementAt(i3)).findViewById(R.id.etValor)).getText().toString();
                                            break;
                                        }
                                    }
                                }
                                FrmEnviaMapaParametrosListaAdapter.this.originalBanco = dialogEditText.getText().toString();
                                dialogEditText.requestFocus();
                                // The picker gets the row position, the database and relationship
                                // records, the validation and the parent's text, and shows the
                                // field's nome as its title.
                                BancoDadosLista dialog1 = new BancoDadosLista(FrmEnviaMapaParametrosListaAdapter.this.act, FrmEnviaMapaParametrosListaAdapter.this.indiceFoco, bancoDados, relacionamentos2, validacao3, valorValidar2, FrmEnviaMapaParametrosListaAdapter.this.act);
                                dialog1.setTitle(FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getNome());
                                dialog1.show();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_banco, R.string.ok, FrmEnviaMapaParametrosListaAdapter.this.act);
                    }
                    // db3 is closed after the dialog has been shown or the error dialog has
                    // appeared. The picker therefore receives already loaded records rather than
                    // an open connection.
                    db3.close();
                    return;
                }
                // A text tap builds a horizontal layout holding a full-width, wrap-height
                // EditText. The EditText is prefilled with the row's current text, so the user can
                // type a value instead of picking one.
                LinearLayout menu = new LinearLayout(FrmEnviaMapaParametrosListaAdapter.this.act);
                menu.setOrientation(0);
                final EditText dialogEditText2 = new EditText(FrmEnviaMapaParametrosListaAdapter.this.act);
                dialogEditText2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                dialogEditText2.setText(((EditText) FrmEnviaMapaParametrosListaAdapter.this.listaView.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).findViewById(R.id.etValor)).getText().toString());
                menu.addView(dialogEditText2);
                // The dialog title is the field's titulo, or its nome when the titulo is blank
                // after trimming.
                String nome = FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getTitulo();
                if (nome.trim().isEmpty()) {
                    nome = FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getNome();
                }
                // Database button of the edit dialog. It resolves the relationship, database and
                // validation again from indiceFoco at click time and opens the same picker as the
                // icon path.
                DialogInterface.OnClickListener btn3Lista = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        FrmEnviaMapaParametrosListaAdapter.this.act.esconderTeclado();
                        VClassDB dbLocal0 = new VClassDB(FrmEnviaMapaParametrosListaAdapter.this.act);
                        try {
                            EditText etValor = (EditText) ((LinearLayout) FrmEnviaMapaParametrosListaAdapter.this.listaView.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco)).findViewById(R.id.etValor);
                            ClassesTabelas relacionamentos = dbLocal0.getRelacionamentos(FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getCodigo_aula(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getIdentificador(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getNome());
                            if (relacionamentos != null) {
                                ClassesTabelas bancoDados = dbLocal0.getBancoDados(relacionamentos.relacionamentoBan_nome(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getCodigo_aula());
                                if (bancoDados != null) {
                                    final ClassesTabelas validacao = dbLocal0.getValidacao(FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getCodigo_aula(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getIdentificador(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getNome());
                                    String valorValidar = "";
                                    if (validacao != null) {
                                        int i = 0;
                                        while (true) {
                                            if (i >= FrmEnviaMapaParametrosListaAdapter.this.listaView.size()) {
                                                break;
                                            } else if (!FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(i).getNome().equals(validacao.validacaoNome_validar())) {
                                                i++;
                                            } else {
                                                valorValidar = ((EditText) ((LinearLayout) FrmEnviaMapaParametrosListaAdapter.this.listaView.elementAt(i)).findViewById(R.id.etValor)).getText().toString();
                                                break;
                                            }
                                        }
                                    }
                                    // originalBanco is taken from the row's text, not from the
                                    // dialog's text, so a value typed in the dialog but not
                                    // accepted does not change the comparison base.
                                    FrmEnviaMapaParametrosListaAdapter.this.originalBanco = etValor.getText().toString();
                                    etValor.requestFocus();
                                    BancoDadosLista dialog1 = new BancoDadosLista(FrmEnviaMapaParametrosListaAdapter.this.act, FrmEnviaMapaParametrosListaAdapter.this.indiceFoco, bancoDados, relacionamentos, validacao, valorValidar, FrmEnviaMapaParametrosListaAdapter.this.act);
                                    dialog1.setTitle(FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getNome());
                                    dialog1.show();
                                }
                            }
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                            UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_banco, R.string.ok, FrmEnviaMapaParametrosListaAdapter.this.act);
                        }
                        dbLocal0.close();
                    }
                };
                // OK button of the edit dialog. It checks the typed text against the linked geo
                // database. A known value is stored. Empty text clears the row. An unknown value
                // asks the user whether to keep it.
                DialogInterface.OnClickListener btn1Maps = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        VClassDB dbLocal1 = new VClassDB(FrmEnviaMapaParametrosListaAdapter.this.act);
                        try {
                            ClassesTabelas relacionamentos = dbLocal1.getRelacionamentos(FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getCodigo_aula(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getIdentificador(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getNome());
                            if (relacionamentos != null) {
                                ClassesTabelas bancoDados = dbLocal1.getBancoDados(relacionamentos.relacionamentoBan_nome(), relacionamentos.relacionamentoCodigo_aula());
                                if (bancoDados != null) {
                                    final EditText etValor = (EditText) FrmEnviaMapaParametrosListaAdapter.this.listaView.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).findViewById(R.id.etValor);
                                    final EditText etValorEnviar = (EditText) FrmEnviaMapaParametrosListaAdapter.this.listaView.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).findViewById(R.id.etValorEnviar);
                                    // BancoGeo is opened on the database record's name and path,
                                    // and each query below goes through it.
                                    BancoGeo geo = new BancoGeo(FrmEnviaMapaParametrosListaAdapter.this.act, bancoDados.bancoDadosBan_nome(), bancoDados.bancoDadosBan_caminho());
                                    ClassesTabelas validacao = dbLocal1.getValidacao(FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getCodigo_aula(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getIdentificador(), FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).getNome());
                                    boolean existe;
                                    if (validacao != null) {
                                        existe = false;
                                        // With a validation, the parent entry is found by name in
                                        // parametrosLista, so the stored value is used even when
                                        // the parent row has not been built. If no entry has that
                                        // name, existe stays false.
                                        for (int i = 0; i < FrmEnviaMapaParametrosListaAdapter.this.parametrosLista.size(); i++) {
                                            if (validacao.validacaoNome_validar().equals(FrmEnviaMapaParametrosListaAdapter.this.parametrosLista.elementAt(i).getNome())) {
                                                ClassesTabelas relacionamentoPai = dbLocal1.getRelacionamentos(validacao.validacaoCodigo_aula(), validacao.validacaoIdentificador(), validacao.validacaoNome_validar());
                                                if (relacionamentoPai != null) {
                                                    String valorPai = FrmEnviaMapaParametrosListaAdapter.this.parametrosLista.elementAt(i).getValor();
                                                    // The parent's typed value is turned into its send
                                                    // value, which then filters this field's allowed
                                                    // display values (dados) and their matching send
                                                    // values (dadosEnviar).
                                                    String enviar = geo.getEnviar(null, null, null, null, null, relacionamentoPai.relacionamentoTab_nome(), relacionamentoPai.relacionamentoCol_enviar(), relacionamentoPai.relacionamentoCol_digitar(), valorPai);
                                                    Vector<String> dados = geo.getDados(relacionamentos.relacionamentoCol_digitar(), relacionamentos.relacionamentoTab_nome(), validacao.validacaoCol_validar(), enviar);
                                                    Vector<String> dadosEnviar = geo.getDados(relacionamentos.relacionamentoCol_enviar(), relacionamentos.relacionamentoCol_digitar(), relacionamentos.relacionamentoTab_nome(), validacao.validacaoCol_validar(), enviar);
                                                    FrmEnviaMapaParametrosListaAdapter.this.originalBanco = etValor.getText().toString();
                                                    etValor.requestFocus();
                                                    if (!etValor.getText().toString().equals(FrmEnviaMapaParametrosListaAdapter.this.originalBanco)) {
                                                        etValorEnviar.setText("");
                                                    }
                                                    // Only text that differs from the row's current text
                                                    // is written and searched. For example, with dados
                                                    // ["A","B"] and dadosEnviar ["1","2"], typing "B"
                                                    // sets the send field to "2" and existe to true. The
                                                    // send value is taken only when both vectors have
                                                    // the same size.
                                                    if (!FrmEnviaMapaParametrosListaAdapter.this.originalBanco.equals(dialogEditText2.getText().toString())) {
                                                        etValor.setText(dialogEditText2.getText().toString());
                                                        for (int j = 0; j < dados.size(); j++) {
                                                            if (dados.elementAt(j).equals(etValor.getText().toString())) {
                                                                if (dadosEnviar != null && dadosEnviar.size() == dados.size() && dadosEnviar.elementAt(j) != null) {
                                                                    etValorEnviar.setText(dadosEnviar.elementAt(j));
                                                                }
                                                                existe = true;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    // When the row's text really changed, rows that
                                                    // depend on this one are emptied and the new text is
                                                    // stored in parametrosLista.
                                                    if (!etValor.getText().toString().equals(FrmEnviaMapaParametrosListaAdapter.this.originalBanco)) {
                                                        FrmEnviaMapaParametrosListaAdapter.this.alterarEnableFilho(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco, !etValor.getText().toString().equals(""), false);
                                                        FrmEnviaMapaParametrosListaAdapter.this.parametrosLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).setValor(etValor.getText().toString());
                                                    }
                                                } else {
                                                    // A parent without its own relationship cannot be
                                                    // translated to a send value, so the typed text is
                                                    // only checked for existence in this field's table
                                                    // column.
                                                    existe = geo.existeDado(relacionamentos.relacionamentoTab_nome(), relacionamentos.relacionamentoCol_digitar(), dialogEditText2.getText().toString());
                                                }
                                                // Only the first parametrosLista entry with the
                                                // parent's name is considered.
                                                break;
                                            }
                                        }
                                    } else {
                                        // Without a validation there is no parent filter, so the
                                        // typed text is only checked for existence.
                                        existe = geo.existeDado(relacionamentos.relacionamentoTab_nome(), relacionamentos.relacionamentoCol_digitar(), dialogEditText2.getText().toString());
                                    }
                                    // Known text is stored and shown. Blank or whitespace-only
                                    // text clears the display and the send field.
                                    if (existe) {
                                        FrmEnviaMapaParametrosListaAdapter.this.parametrosLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).setValor(dialogEditText2.getText().toString());
                                        etValor.setText(dialogEditText2.getText().toString());
                                    } else if (dialogEditText2.getText().toString().trim().isEmpty()) {
                                        etValor.setText("");
                                        etValorEnviar.setText("");
                                    } else {
                                        // value not found in the database: ask whether to keep it anyway
                                        UtilClass.exibeDialogOk(R.string.aviso, FrmEnviaMapaParametrosListaAdapter.this.act.getString(R.string.erro_dados_banco), R.string.sim, R.string.nao, FrmEnviaMapaParametrosListaAdapter.this.act, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog2, int id2) {
                                                etValor.setText(dialogEditText2.getText().toString());
                                                etValorEnviar.setText("");
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog2, int id2) {
                                                etValor.setText("");
                                                etValorEnviar.setText("");
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception ex3) {
                            ex3.printStackTrace();
                        }
                        dbLocal1.close();
                    }
                };
                // Three button labels are given (cancel, database, ok), followed by their
                // listeners in the same order: none for cancel, btn3Lista and btn1Maps.
                UtilClass.exibeDialogOk(nome, menu, R.string.cancela, R.string.banco_dados, R.string.ok, FrmEnviaMapaParametrosListaAdapter.this.act, null, btn3Lista, btn1Maps);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Recomputes the tagged row's error at click time, so the dialog shows the current message
     * rather than the one found when the icon was shown. A row that now passes shows nothing.
     */
    View.OnClickListener clickIvErro = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            VClassDB db = new VClassDB(FrmEnviaMapaParametrosListaAdapter.this.act);
            String erroRetorno = FrmEnviaMapaParametrosListaAdapter.this.possuiErroParametro(((Integer) view.getTag()).intValue(), db);
            if (!erroRetorno.isEmpty()) {
                String menuSec = FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(((Integer) view.getTag()).intValue()).getNome();
                // Any non-empty titulo, even whitespace, replaces nome in the dialog title. This
                // differs from the trimmed test used when rows are built.
                if (!FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(((Integer) view.getTag()).intValue()).getTitulo().isEmpty()) {
                    menuSec = FrmEnviaMapaParametrosListaAdapter.this.indiceLista.elementAt(((Integer) view.getTag()).intValue()).getTitulo();
                }
                UtilClass.exibeDialogOk(FrmEnviaMapaParametrosListaAdapter.this.act.getString(R.string.erro) + ": " + menuSec, erroRetorno, R.string.ok, FrmEnviaMapaParametrosListaAdapter.this.act);
            }
            db.close();
        }
    };
    /**
     * For a photo row, ensures the temporary photo directory exists. If the row already names a
     * file, it offers change, view or delete. Otherwise it starts the camera straight away. The
     * capture result is completed by bateuFoto, which relies on foto and indiceFoco set here.
     */
    View.OnClickListener clickIvFoto = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FrmEnviaMapaParametrosListaAdapter.this.indiceFoco = ((Integer) view.getTag()).intValue();
            FrmEnviaMapaParametrosListaAdapter.this.act.esconderTeclado();
            try {
                File dir = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/");
                // mkdirs creates any missing parent directories, so the camera app has a folder to
                // write into.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FrmEnviaMapaParametrosListaAdapter.this.indiceFoco = ((Integer) view.getTag()).intValue();
                final TextView tvFoto = (TextView) FrmEnviaMapaParametrosListaAdapter.this.listaView.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).findViewById(R.id.tvFoto);
                // The row shows either a bare file name or the no-photo text. Only a real name
                // counts as an existing photo, and the full path is rebuilt from the temporary
                // directory.
                if (!tvFoto.getText().toString().isEmpty() && !tvFoto.getText().toString().equals(FrmEnviaMapaParametrosListaAdapter.this.act.getString(R.string.sem_foto_))) {
                    FrmEnviaMapaParametrosListaAdapter.this.foto = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + tvFoto.getText().toString();
                    String[] listItem = {FrmEnviaMapaParametrosListaAdapter.this.act.getString(R.string.altera_foto), FrmEnviaMapaParametrosListaAdapter.this.act.getString(R.string.ver_foto), FrmEnviaMapaParametrosListaAdapter.this.act.getString(R.string.exclui_foto)};
                    UtilClass.exibeDialogItems(FrmEnviaMapaParametrosListaAdapter.this.act, R.string.selecione, listItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Change: the old file is deleted and its value emptied, then a
                            // capture starts with a fresh name. The value is emptied only if the
                            // file existed.
                            if (id == 0) {
                                File arq = new File(FrmEnviaMapaParametrosListaAdapter.this.foto);
                                if (arq.exists()) {
                                    arq.delete();
                                    FrmEnviaMapaParametrosListaAdapter.this.parametrosLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).setValor("");
                                }
                                Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
                                // The new name is img_parametro_ followed by the current
                                // millisecond time and .jpg. This gives each capture a different
                                // file, so bateuFoto never mixes it with an earlier photo.
                                FrmEnviaMapaParametrosListaAdapter.this.foto = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + ("img_parametro_" + System.currentTimeMillis() + ".jpg");
                                File photo = new File(FrmEnviaMapaParametrosListaAdapter.this.foto);
                                // Below API 24 the output is a file Uri. From API 24 on, the Uri
                                // comes from FileProvider, because file Uris passed in intents are
                                // rejected from that level.
                                intent1.putExtra("output", Build.VERSION.SDK_INT < 24 ? Uri.fromFile(photo) : FileProvider.getUriForFile(FrmEnviaMapaParametrosListaAdapter.this.act, "com.androidnetworking.provider", photo));
                                try {
                                    intent1.putExtra("return-data", true);
                                    // PICK_FROM_CAMERA is the request code the activity receives with the
                                    // capture result. If no camera app can handle the intent,
                                    // ActivityNotFoundException is swallowed.
                                    FrmEnviaMapaParametrosListaAdapter.this.act.startActivityForResult(intent1, Apresentacao.PICK_FROM_CAMERA);
                                    return;
                                } catch (ActivityNotFoundException e) {
                                    return;
                                }
                            } else if (id == 1) {
                                // View: the file at foto is decoded and shown in a dialog. The
                                // choice does not change any value.
                                ImageView iv = new ImageView(FrmEnviaMapaParametrosListaAdapter.this.act);
                                iv.setImageBitmap(BitmapFactory.decodeFile(FrmEnviaMapaParametrosListaAdapter.this.foto));
                                UtilClass.exibeDialogOk(FrmEnviaMapaParametrosListaAdapter.this.act.getString(R.string.foto_), iv, R.string.ok, FrmEnviaMapaParametrosListaAdapter.this.act, null);
                                return;
                            } else {
                                // Delete: the file and its value are removed, foto is emptied, and
                                // the row goes back to the no-photo text. The value is emptied
                                // only if the file existed.
                                File arq2 = new File(FrmEnviaMapaParametrosListaAdapter.this.foto);
                                if (arq2.exists()) {
                                    arq2.delete();
                                    FrmEnviaMapaParametrosListaAdapter.this.parametrosLista.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).setValor("");
                                }
                                FrmEnviaMapaParametrosListaAdapter.this.foto = "";
                                tvFoto.setText(R.string.sem_foto_);
                                return;
                            }
                        }
                    });
                    return;
                }
                // No photo yet: a capture starts with a fresh name. An ActivityNotFoundException
                // is only logged, and the row then stays unchanged.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                FrmEnviaMapaParametrosListaAdapter.this.foto = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + ("img_parametro_" + System.currentTimeMillis() + ".jpg");
                File photo = new File(FrmEnviaMapaParametrosListaAdapter.this.foto);
                intent.putExtra("output", Build.VERSION.SDK_INT < 24 ? Uri.fromFile(photo) : FileProvider.getUriForFile(FrmEnviaMapaParametrosListaAdapter.this.act, "com.androidnetworking.provider", photo));
                try {
                    intent.putExtra("return-data", true);
                    FrmEnviaMapaParametrosListaAdapter.this.act.startActivityForResult(intent, Apresentacao.PICK_FROM_CAMERA);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_foto, R.string.ok, FrmEnviaMapaParametrosListaAdapter.this.act);
            }
        }
    };
    /**
     * Date rows store epoch milliseconds as text in tvValorLong, while tvValor shows the readable
     * date. An empty row opens a date picker directly. A filled row first offers change, delete or
     * cancel.
     */
    View.OnClickListener clickTvIvData = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FrmEnviaMapaParametrosListaAdapter.this.act.esconderTeclado();
            final int posicao = ((Integer) view.getTag()).intValue();
            final TextView tvValor = (TextView) FrmEnviaMapaParametrosListaAdapter.this.listaView.elementAt(posicao).findViewById(R.id.tvValor);
            if (tvValor.getText().toString().isEmpty()) {
                final DatePicker dpDialog = new DatePicker(FrmEnviaMapaParametrosListaAdapter.this.act);
                UtilClass.exibeDialogOk(FrmEnviaMapaParametrosListaAdapter.this.act.getString(R.string.selecione), dpDialog, R.string.ok, FrmEnviaMapaParametrosListaAdapter.this.act, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // getMonth is zero-based, so 1 is added for display. The text has no zero
                        // padding, while rows built by montarData use the dd/MM/yyyy format.
                        tvValor.setText(dpDialog.getDayOfMonth() + "/" + (dpDialog.getMonth() + 1) + "/" + dpDialog.getYear());
                        Calendar dataSis = Calendar.getInstance();
                        // The calendar starts from instant 0 in the default time zone. Then
                        // DAY_OF_MONTH (5), MONTH (2) and YEAR (1) are set, so the time of day is
                        // whatever instant 0 has in that zone.
                        dataSis.setTimeInMillis(0L);
                        dataSis.set(5, dpDialog.getDayOfMonth());
                        dataSis.set(2, dpDialog.getMonth());
                        dataSis.set(1, dpDialog.getYear());
                        TextView tvValorLong = (TextView) FrmEnviaMapaParametrosListaAdapter.this.listaView.elementAt(posicao).findViewById(R.id.tvValorLong);
                        tvValorLong.setText(String.valueOf(dataSis.getTimeInMillis()));
                        FrmEnviaMapaParametrosListaAdapter.this.alterou = true;
                        // The stored value is the millisecond text, which is the same form
                        // montarData and possuiErroParametroData parse.
                        FrmEnviaMapaParametrosListaAdapter.this.parametrosLista.elementAt(posicao).setValor(tvValorLong.getText().toString());
                    }
                });
                return;
            }
            String[] listaDialog = {FrmEnviaMapaParametrosListaAdapter.this.act.getString(R.string.altera), FrmEnviaMapaParametrosListaAdapter.this.act.getString(R.string.apaga), FrmEnviaMapaParametrosListaAdapter.this.act.getString(R.string.cancela)};
            UtilClass.exibeDialogItems(FrmEnviaMapaParametrosListaAdapter.this.act, R.string.selecione, listaDialog, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Choice 1 clears the display, the millis and the stored value. Choice 2,
                    // cancel, does nothing. Choice 0 falls through to a picker.
                    if (id != 0) {
                        if (id == 1) {
                            tvValor.setText("");
                            ((TextView) FrmEnviaMapaParametrosListaAdapter.this.listaView.elementAt(posicao).findViewById(R.id.tvValorLong)).setText("");
                            FrmEnviaMapaParametrosListaAdapter.this.alterou = true;
                            FrmEnviaMapaParametrosListaAdapter.this.parametrosLista.elementAt(posicao).setValor("");
                            return;
                        }
                        return;
                    }
                    final DatePicker dpDialog = new DatePicker(FrmEnviaMapaParametrosListaAdapter.this.act);
                    try {
                        TextView tvValorLong = (TextView) FrmEnviaMapaParametrosListaAdapter.this.listaView.elementAt(posicao).findViewById(R.id.tvValorLong);
                        Calendar dataSis = Calendar.getInstance();
                        // The picker starts on the stored date using YEAR (1), MONTH (2) and
                        // DAY_OF_MONTH (5). When the millis text does not parse, the exception is
                        // only logged and the picker keeps its own initial date.
                        dataSis.setTimeInMillis(Long.parseLong(tvValorLong.getText().toString()));
                        dpDialog.init(dataSis.get(1), dataSis.get(2), dataSis.get(5), null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    UtilClass.exibeDialogOk(FrmEnviaMapaParametrosListaAdapter.this.act.getString(R.string.selecione), dpDialog, R.string.ok, FrmEnviaMapaParametrosListaAdapter.this.act, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            tvValor.setText(dpDialog.getDayOfMonth() + "/" + (dpDialog.getMonth() + 1) + "/" + dpDialog.getYear());
                            Calendar dataSis2 = Calendar.getInstance();
                            dataSis2.setTimeInMillis(0L);
                            dataSis2.set(5, dpDialog.getDayOfMonth());
                            dataSis2.set(2, dpDialog.getMonth());
                            dataSis2.set(1, dpDialog.getYear());
                            TextView tvValorLong2 = (TextView) FrmEnviaMapaParametrosListaAdapter.this.listaView.elementAt(posicao).findViewById(R.id.tvValorLong);
                            tvValorLong2.setText(String.valueOf(dataSis2.getTimeInMillis()));
                            FrmEnviaMapaParametrosListaAdapter.this.alterou = true;
                            FrmEnviaMapaParametrosListaAdapter.this.parametrosLista.elementAt(posicao).setValor(tvValorLong2.getText().toString());
                        }
                    });
                }
            });
        }
    };
    /**
     * Runs only when a view gains focus. It records the row position for alterarTx and the
     * dialogs, passes the view to the activity, and points etValorEnviar at the row's hidden send
     * field. Losing focus changes nothing.
     */
    View.OnFocusChangeListener focusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View arg0, boolean arg1) {
            if (arg1) {
                FrmEnviaMapaParametrosListaAdapter.this.indiceFoco = ((Integer) arg0.getTag()).intValue();
                FrmEnviaMapaParametrosListaAdapter.this.act.setViewOri(arg0);
                FrmEnviaMapaParametrosListaAdapter frmEnviaMapaParametrosListaAdapter = FrmEnviaMapaParametrosListaAdapter.this;
                frmEnviaMapaParametrosListaAdapter.etValorEnviar = (TextView) frmEnviaMapaParametrosListaAdapter.listaView.elementAt(FrmEnviaMapaParametrosListaAdapter.this.indiceFoco).findViewById(R.id.etValorEnviar);
            }
        }
    };

    /**
     * indiceLista and parametrosLista are indexed by the same positions everywhere, so they are
     * expected to have the same length. getCount uses parametrosLista, while listaView is sized
     * from indiceLista.
     */
    public FrmEnviaMapaParametrosListaAdapter(FrmEnviaMapaParametrosLista act, Vector<ParametrosIndiceLista> indiceLista, Vector<ParametrosGeolocalizacaoLista> parametrosLista, boolean retrato, boolean trataErro) {
        this.alterou = false;
        this.act = act;
        this.indiceLista = indiceLista;
        this.parametrosLista = parametrosLista;
        // The string is the system service name for the LayoutInflater.
        this.layoutInflater = (LayoutInflater) act.getSystemService("layout_inflater");
        this.sdf = new SimpleDateFormat("dd/MM/yyyy");
        this.retrato = retrato;
        this.trataErro = trataErro;
        this.listaView = new Vector<>();
        this.listaEnviarBanco = new Vector<>();
        this.listaEnviarLista = new Vector<>();
        // One null slot is added per field, so getView can use setElementAt and other code can
        // test for rows not yet built.
        for (int i = 0; i < indiceLista.size(); i++) {
            this.listaView.add(null);
        }
        this.alterou = false;
    }

    @Override
    public int getCount() {
        // The row count comes from parametrosLista, but every row also reads indiceLista and
        // listaView at the same position.
        return this.parametrosLista.size();
    }

    @Override
    public Object getItem(int arg0) {
        return this.parametrosLista.elementAt(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, and nothing in this class looks rows up by id.
        return 0L;
    }

    /**
     * A new row view is built on every call. The recycled view arg1 is used only to copy its
     * values back into parametrosLista first. The field's tipo picks the builder: 0 text, 1
     * numeric, 4 date, 5 checkbox, 7 label and 8 photo. Any other code inflates the plain text
     * layout with nothing bound.
     */
    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        View view;
        VClassDB db = new VClassDB(this.act);
        retornoValorView(arg1, db);
        // A hidden field gets a zero-size row so it takes no space. Its tag is set to the tipo
        // code, not the position.
        if (this.indiceLista.elementAt(arg0).getInvisivel() == 1) {
            LinearLayout view2 = new LinearLayout(this.act);
            view2.setTag(Integer.valueOf(this.indiceLista.elementAt(arg0).getTipo()));
            view2.setLayoutParams(new AbsListView.LayoutParams(0, 0));
            // A hidden field with an empty value takes its valor_padrao, so it still carries a
            // value.
            if (this.parametrosLista.elementAt(arg0).getValor().isEmpty()) {
                this.parametrosLista.elementAt(arg0).setValor(this.indiceLista.elementAt(arg0).getValor_padrao());
            }
            view = view2;
        } else if (this.indiceLista.elementAt(arg0).getTipo() == 0) {
            view = montarAlfanumerico(arg0, arg2, db);
        } else if (this.indiceLista.elementAt(arg0).getTipo() == 1) {
            view = montarNumerico(arg0, arg2, db);
        } else if (this.indiceLista.elementAt(arg0).getTipo() == 4) {
            view = montarData(arg0, arg2, db);
        } else if (this.indiceLista.elementAt(arg0).getTipo() == 5) {
            view = montarCaixaSelecao(arg0, arg2, db);
        } else if (this.indiceLista.elementAt(arg0).getTipo() == 7) {
            view = montarRotulo(arg0, arg2, db);
        } else if (this.indiceLista.elementAt(arg0).getTipo() == 8) {
            view = montarFoto(arg0, arg2, db);
        } else if (this.retrato) {
            view = this.layoutInflater.inflate(R.layout.parametros_alfa_num_end_usu_retrato, arg2, false);
        } else {
            view = this.layoutInflater.inflate(R.layout.parametros_alfa_num_end_usu, arg2, false);
        }
        // The row is stored only after its builder returns. While the builder validates, listaView
        // still holds the previous view for this position, or null.
        db.close();
        this.listaView.setElementAt(view, arg0);
        return view;
    }

    /**
     * Label-only row. It uses the field's background and text colours and its text size, shows the
     * titulo or, when that is blank, the nome, and wraps the text in b, i and u tags chosen from
     * the 0/1 flags negrito, italico and sublinhado. For example, negrito 1, italico 0, sublinhado
     * 1 gives "<b><u>" + text + "</u></b>". When all three are 0, or any flag is not 0 or 1 in a
     * way that matches no branch, the text is set without markup.
     */
    private View montarRotulo(int arg0, ViewGroup arg2, VClassDB db) {
        View view = this.layoutInflater.inflate(R.layout.parametros_rotulo, arg2, false);
        ParametrosIndiceLista registro = this.indiceLista.elementAt(arg0);
        LinearLayout llRotulo = (LinearLayout) view.findViewById(R.id.layPrin);
        llRotulo.setBackgroundColor(registro.getCor_fundo());
        TextView tvNome = (TextView) view.findViewById(R.id.tvNome);
        tvNome.setTextColor(registro.getCor_letra());
        String valor = "";
        if (!registro.getTitulo().trim().isEmpty()) {
            valor = registro.getTitulo();
        } else {
            valor = registro.getNome();
        }
        tvNome.setTextSize(registro.getTamanho_letra());
        if (registro.getNegrito() == 1 && registro.getItalico() == 1 && registro.getSublinhado() == 1) {
            tvNome.setText(Html.fromHtml("<b><i><u>" + valor + "</u></i></b>"));
        } else if (registro.getNegrito() == 1 && registro.getItalico() == 1 && registro.getSublinhado() == 0) {
            tvNome.setText(Html.fromHtml("<b><i>" + valor + "</i></b>"));
        } else if (registro.getNegrito() == 1 && registro.getItalico() == 0 && registro.getSublinhado() == 1) {
            tvNome.setText(Html.fromHtml("<b><u>" + valor + "</u></b>"));
        } else if (registro.getNegrito() == 0 && registro.getItalico() == 1 && registro.getSublinhado() == 1) {
            tvNome.setText(Html.fromHtml("<i><u>" + valor + "</u></i>"));
        } else if (registro.getNegrito() == 1 && registro.getItalico() == 0 && registro.getSublinhado() == 0) {
            tvNome.setText(Html.fromHtml("<b>" + valor + "</b>"));
        } else if (registro.getNegrito() == 0 && registro.getItalico() == 1 && registro.getSublinhado() == 0) {
            tvNome.setText(Html.fromHtml("<i>" + valor + "</i>"));
        } else if (registro.getNegrito() == 0 && registro.getItalico() == 0 && registro.getSublinhado() == 1) {
            tvNome.setText(Html.fromHtml("<u>" + valor + "</u>"));
        } else {
            tvNome.setText(valor);
        }
        return view;
    }

    /**
     * Photo row. It shows the bare file name of the stored path, or the no-photo text when the
     * value is empty. clickIvFoto, the photo validator and retornoValorView all read that label
     * back, so its text must stay a bare file name.
     */
    private View montarFoto(int arg0, ViewGroup arg2, VClassDB db) {
        View view = this.layoutInflater.inflate(R.layout.parametros_foto, arg2, false);
        ParametrosIndiceLista registro = this.indiceLista.elementAt(arg0);
        ParametrosGeolocalizacaoLista registro2 = this.parametrosLista.elementAt(arg0);
        TextView tvNome = (TextView) view.findViewById(R.id.tvNome);
        if (!registro.getTitulo().isEmpty()) {
            tvNome.setText(registro.getTitulo());
        } else {
            tvNome.setText(registro.getNome());
        }
        TextView tvFoto = (TextView) view.findViewById(R.id.tvFoto);
        tvFoto.setTag(Integer.valueOf(arg0));
        // The stored value is a full path, and UtilClass.nomeArquivo reduces it for display.
        // retornoValorView later joins the label to the temporary directory to rebuild the path.
        if (registro2.getValor().isEmpty()) {
            tvFoto.setText(R.string.sem_foto_);
        } else {
            tvFoto.setText(UtilClass.nomeArquivo(registro2.getValor()));
        }
        ImageView ivFoto = (ImageView) view.findViewById(R.id.ivFoto);
        ivFoto.setTag(Integer.valueOf(arg0));
        ivFoto.setOnClickListener(this.clickIvFoto);
        Button bDica = (Button) view.findViewById(R.id.bDica);
        bDica.setTag(Integer.valueOf(arg0));
        // The hint button is collapsed to zero size when the dica is blank after trimming.
        // Otherwise it opens the hint dialog. Every builder follows the same pattern.
        if (registro.getDica().trim().isEmpty()) {
            bDica.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        } else {
            bDica.setOnClickListener(this.clickBDica);
        }
        return view;
    }

    /**
     * Date row. The display text and the hidden millisecond text are filled from the same source,
     * and every source must be a parsable epoch-millisecond string.
     */
    private View montarData(int arg0, ViewGroup arg2, VClassDB db) {
        String data;
        View view = this.layoutInflater.inflate(R.layout.parametros_data, arg2, false);
        ParametrosIndiceLista registro = this.indiceLista.elementAt(arg0);
        ParametrosGeolocalizacaoLista registro2 = this.parametrosLista.elementAt(arg0);
        TextView tvNome = (TextView) view.findViewById(R.id.tvNome);
        if (!registro.getTitulo().trim().isEmpty()) {
            tvNome.setText(registro.getTitulo());
        } else {
            tvNome.setText(registro.getNome());
        }
        TextView tvValorLong = (TextView) view.findViewById(R.id.tvValorLong);
        tvValorLong.setTag(Integer.valueOf(arg0));
        TextView tvValor = (TextView) view.findViewById(R.id.tvValor);
        tvValor.setTag(Integer.valueOf(arg0));
        // For a new record the first non-empty source wins: the stored value, then the last saved
        // value when manter_anterior is 1, then valor_padrao. For example, an empty stored value
        // with manter_anterior 1 and a last value shows that last date. An existing record shows
        // only its stored value.
        if (this.act.isNovo()) {
            if (registro.getManter_anterior() == 1) {
                data = db.getUltimoValor(registro.getCodigo_aula(), registro.getIdentificador(), registro.getNome(), registro.getNome_indice(), registro.getTipo());
            } else {
                data = "";
            }
            if (!registro2.getValor().isEmpty()) {
                tvValor.setText(this.sdf.format(new Date(Long.parseLong(registro2.getValor()))));
                tvValorLong.setText(registro2.getValor());
            } else if (registro.getManter_anterior() == 1 && !data.isEmpty()) {
                tvValor.setText(this.sdf.format(new Date(Long.parseLong(data))));
                tvValorLong.setText(data);
            } else if (!registro.getValor_padrao().trim().isEmpty()) {
                tvValor.setText(this.sdf.format(new Date(Long.parseLong(registro.getValor_padrao()))));
                tvValorLong.setText(registro.getValor_padrao());
            } else {
                tvValor.setText("");
                tvValorLong.setText("");
            }
        } else {
            tvValor.setText("");
            tvValorLong.setText("");
            if (!registro2.getValor().isEmpty()) {
                tvValor.setText(this.sdf.format(new Date(Long.parseLong(registro2.getValor()))));
                tvValorLong.setText(registro2.getValor());
            }
        }
        // Taps on both the text and the calendar icon go to clickTvIvData. Both carry the position
        // in their tag.
        tvValor.setOnClickListener(this.clickTvIvData);
        ImageView ivData = (ImageView) view.findViewById(R.id.ivData);
        ivData.setTag(Integer.valueOf(arg0));
        ivData.setOnClickListener(this.clickTvIvData);
        Button bDica = (Button) view.findViewById(R.id.bDica);
        bDica.setTag(Integer.valueOf(arg0));
        if (registro.getDica().trim().isEmpty()) {
            bDica.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        } else {
            bDica.setOnClickListener(this.clickBDica);
        }
        ImageView ivErro = (ImageView) view.findViewById(R.id.ivErro);
        // The error check runs before the new row is stored in listaView. It therefore reads the
        // previous view for this position, or the stored value when there is none.
        if (this.trataErro && !possuiErroParametro(arg0, db).isEmpty()) {
            ivErro.setTag(Integer.valueOf(arg0));
            ivErro.setOnClickListener(this.clickIvErro);
        } else {
            ivErro.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }
        return view;
    }

    /**
     * Checkbox row. Checked means "1", and alterarCb keeps parametrosLista in step with the box.
     */
    private View montarCaixaSelecao(int arg0, ViewGroup arg2, VClassDB db) {
        View view = this.layoutInflater.inflate(R.layout.parametros_caixa, arg2, false);
        ParametrosIndiceLista registro = this.indiceLista.elementAt(arg0);
        ParametrosGeolocalizacaoLista registro2 = this.parametrosLista.elementAt(arg0);
        TextView tvNome = (TextView) view.findViewById(R.id.tvNome);
        if (!registro.getTitulo().trim().isEmpty()) {
            tvNome.setText(registro.getTitulo());
        } else {
            tvNome.setText(registro.getNome());
        }
        CheckBox cbValor = (CheckBox) view.findViewById(R.id.cbValor);
        cbValor.setTag(Integer.valueOf(arg0));
        cbValor.setOnCheckedChangeListener(this.alterarCb);
        String ultimoValor = "";
        // The last saved value is looked up only when manter_anterior is 1, and an empty string
        // stands in for it otherwise.
        if (registro.getManter_anterior() == 1) {
            ultimoValor = db.getUltimoValor(registro.getCodigo_aula(), registro.getIdentificador(), registro.getNome(), registro.getNome_indice(), registro.getTipo());
        }
        // With a non-empty stored value, the box is checked when that value is "1", or when the
        // last saved value is "1". A whitespace-only value also checks the box when valor_padrao
        // is "1". With an empty stored value only valor_padrao decides, so "1" checks the box.
        if (!registro2.getValor().isEmpty()) {
            if (registro2.getValor().equals("1") || ((registro2.getValor().trim().isEmpty() && registro.getValor_padrao().equals("1")) || ultimoValor.equals("1"))) {
                cbValor.setChecked(true);
            }
        } else if (registro.getValor_padrao().equals("1")) {
            cbValor.setChecked(true);
        }
        Button bDica = (Button) view.findViewById(R.id.bDica);
        bDica.setTag(Integer.valueOf(arg0));
        if (registro.getDica().trim().isEmpty()) {
            bDica.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        } else {
            bDica.setOnClickListener(this.clickBDica);
        }
        return view;
    }

    /**
     * Numeric row. Fields with a list and tipo_lista 1 become a radio group. All others become the
     * text layout, with input type, list button, database link, hint and error icon set up.
     */
    private View montarNumerico(int arg0, ViewGroup arg2, VClassDB db) {
        View view;
        ParametrosIndiceLista registro = this.indiceLista.elementAt(arg0);
        ParametrosGeolocalizacaoLista registro2 = this.parametrosLista.elementAt(arg0);
        String ultimoValor = "";
        if (!db.possuiLista(registro.getCodigo_aula(), registro.getIdentificador(), registro.getNome(), registro.getNome_indice()) || registro.getTipo_lista() != 1) {
            if (this.retrato) {
                view = this.layoutInflater.inflate(R.layout.parametros_alfa_num_end_usu_retrato, arg2, false);
            } else {
                view = this.layoutInflater.inflate(R.layout.parametros_alfa_num_end_usu, arg2, false);
            }
            TextView tvNome = (TextView) view.findViewById(R.id.tvNome);
            if (!registro.getTitulo().trim().isEmpty()) {
                tvNome.setText(registro.getTitulo());
            } else {
                tvNome.setText(registro.getNome());
            }
            EditText etValor = (EditText) view.findViewById(R.id.etValor);
            etValor.setTag(Integer.valueOf(arg0));
            etValor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // For a new record the stored value wins, then (except in the case noted) the last
            // saved value when manter_anterior is 1, then valor_padrao. Otherwise the field is
            // blank. An existing record shows its stored value.
            if (this.act.isNovo()) {
                if (registro.getManter_anterior() == 1) {
                    ultimoValor = db.getUltimoValor(registro.getCodigo_aula(), registro.getIdentificador(), registro.getNome(), registro.getNome_indice(), registro.getTipo());
                }
                if (!registro2.getValor().isEmpty()) {
                    etValor.setText(registro2.getValor());
                } else if (registro.getConsistencia_dados() == 1 && registro.getTipo_inteiro() == 4 && !ultimoValor.trim().isEmpty()) {
                    // this numeric type keeps the field as inflated
                } else if (registro.getManter_anterior() == 1 && !ultimoValor.isEmpty()) {
                    etValor.setText(ultimoValor);
                } else if (!registro.getValor_padrao().trim().isEmpty()) {
                    etValor.setText(registro.getValor_padrao());
                } else {
                    etValor.setText("");
                }
            } else {
                etValor.setText(registro2.getValor());
            }
            // With consistencia_dados on, tipo_inteiro selects Android input-type flags. 3 gives
            // number plus decimal (8194). 2 gives number, decimal and signed (12290). 1 gives a
            // plain number (2). Anything else gives number plus signed (4098). With it off, signed
            // decimal input is allowed.
            if (registro.getConsistencia_dados() == 1) {
                if (registro.getTipo_inteiro() == 3) {
                    etValor.setInputType(8194);
                } else if (registro.getTipo_inteiro() == 2) {
                    etValor.setInputType(12290);
                } else if (registro.getTipo_inteiro() == 1) {
                    etValor.setInputType(2);
                } else {
                    etValor.setInputType(4098);
                }
            } else {
                etValor.setInputType(12290);
            }
            // The shared watcher and focus listener are attached after the initial setText.
            // Filling the row therefore neither marks the form changed nor writes into the focused
            // row.
            etValor.addTextChangedListener(this.alterarTx);
            etValor.setOnFocusChangeListener(this.focusChanged);
            if (registro.getConsistencia_dados() == 1 && registro.getQtde_caracteres() > 0) {
                etValor.setMaxHeight(registro.getQtde_caracteres());
            }
            Button bLista = (Button) view.findViewById(R.id.bLista);
            bLista.setTag(Integer.valueOf(arg0));
            // A field with a list cannot be typed into. Its value comes only from the list button.
            // Without a list, the button is collapsed.
            if (db.possuiLista(registro.getCodigo_aula(), registro.getIdentificador(), registro.getNome(), registro.getNome_indice())) {
                etValor.setEnabled(false);
                bLista.setOnClickListener(this.clickBLista);
            } else {
                bLista.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
            ImageView ivBanco = (ImageView) view.findViewById(R.id.ivBanco);
            // A field linked to a database relationship is made non-focusable, and both the text
            // and the icon send taps to clickIvBanco. That handler tells the two apart with
            // instanceof ImageView.
            if (!db.existeRelacionamento(registro.getCodigo_aula(), registro.getIdentificador(), registro.getNome())) {
                ivBanco.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            } else {
                etValor.setFocusable(false);
                ivBanco.setTag(Integer.valueOf(arg0));
                etValor.setTag(Integer.valueOf(arg0));
                ivBanco.setOnClickListener(this.clickIvBanco);
                etValor.setOnClickListener(this.clickIvBanco);
            }
            Button bDica = (Button) view.findViewById(R.id.bDica);
            bDica.setTag(Integer.valueOf(arg0));
            if (registro.getDica().trim().isEmpty()) {
                bDica.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            } else {
                bDica.setOnClickListener(this.clickBDica);
            }
            ImageView ivErro = (ImageView) view.findViewById(R.id.ivErro);
            if (this.trataErro && !possuiErroParametro(arg0, db).isEmpty()) {
                ivErro.setTag(Integer.valueOf(arg0));
                ivErro.setOnClickListener(this.clickIvErro);
            } else {
                ivErro.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
        } else {
            // Radio variant. Each item becomes a button whose text is the alias, or the valor when
            // the alias is blank, and whose tag is the send value, or the valor when that is
            // blank.
            view = this.layoutInflater.inflate(R.layout.parametros_radiobutton, arg2, false);
            view.setTag(Integer.valueOf(arg0));
            TextView tvNome2 = (TextView) view.findViewById(R.id.tvNome);
            if (!registro.getTitulo().trim().isEmpty()) {
                tvNome2.setText(registro.getTitulo());
            } else {
                tvNome2.setText(registro.getNome());
            }
            RadioGroup rgLista = (RadioGroup) view.findViewById(R.id.rgLista);
            Vector<ParametrosListaLista> items = db.getParametrosListaLista(registro.getCodigo_aula(), registro.getIdentificador(), registro.getNome(), registro.getNome_indice());
            if (registro.getManter_anterior() == 1) {
                ultimoValor = db.getUltimoValor(registro.getCodigo_aula(), registro.getIdentificador(), registro.getNome(), registro.getNome_indice(), registro.getTipo());
            }
            int y = 0;
            boolean adicionouLinha = false;
            RadioButton radioButton = null;
            while (y < items.size()) {
                RadioButton rb = new RadioButton(this.act);
                rb.setTextColor(-16777216);
                // The first item, and any item whose valor or alias equals a non-blank
                // valor_padrao, is checked as it is built. If a match is found below, the final
                // setChecked on that button decides the selection.
                if (y == 0 || (!registro.getValor_padrao().trim().isEmpty() && (items.elementAt(y).getValor().equals(registro.getValor_padrao()) || items.elementAt(y).getAlias().equals(registro.getValor_padrao())))) {
                    rb.setChecked(true);
                }
                if (!items.elementAt(y).getEnviar().trim().isEmpty()) {
                    rb.setTag(items.elementAt(y).getEnviar());
                } else {
                    rb.setTag(items.elementAt(y).getValor());
                }
                if (!items.elementAt(y).getAlias().trim().isEmpty()) {
                    rb.setText(items.elementAt(y).getAlias());
                } else {
                    rb.setText(items.elementAt(y).getValor());
                }
                // Only the first match is kept, and the text is compared to the stored value, else
                // to the last saved value when manter_anterior is 1, else to valor_padrao. For
                // example, a stored value "Sim" selects the button labelled "Sim", even when an
                // earlier button was pre-checked.
                if (!adicionouLinha) {
                    if (!registro2.getValor().trim().isEmpty()) {
                        if (registro2.getValor().equals(rb.getText().toString())) {
                            radioButton = rb;
                            adicionouLinha = true;
                        }
                    } else if (registro.getManter_anterior() == 1 && !ultimoValor.isEmpty()) {
                        if (ultimoValor.equals(rb.getText().toString())) {
                            radioButton = rb;
                            adicionouLinha = true;
                        }
                    } else if (!registro.getValor_padrao().trim().isEmpty() && registro.getValor_padrao().equals(rb.getText().toString())) {
                        radioButton = rb;
                        adicionouLinha = true;
                    }
                }
                rgLista.addView(rb);
                y++;
            }
            if (radioButton != null) {
                radioButton.setChecked(true);
            }
            Button bDica2 = (Button) view.findViewById(R.id.bDica);
            if (registro.getDica().trim().isEmpty()) {
                bDica2.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            } else {
                bDica2.setTag(Integer.valueOf(arg0));
                bDica2.setOnClickListener(this.clickBDica);
            }
        }
        // The position tag lets retornoValorView and the listeners map this view back to its
        // field.
        view.setTag(Integer.valueOf(arg0));
        return view;
    }

    /**
     * Text row. It works like montarNumerico, except that no input type is set and there is no
     * special numeric case when choosing the initial text.
     */
    private View montarAlfanumerico(int arg0, ViewGroup arg2, VClassDB db) {
        View view;
        ParametrosIndiceLista registro = this.indiceLista.elementAt(arg0);
        ParametrosGeolocalizacaoLista registro2 = this.parametrosLista.elementAt(arg0);
        String ultimoValor = "";
        if (!db.possuiLista(registro.getCodigo_aula(), registro.getIdentificador(), registro.getNome(), registro.getNome_indice()) || registro.getTipo_lista() != 1) {
            if (this.retrato) {
                view = this.layoutInflater.inflate(R.layout.parametros_alfa_num_end_usu_retrato, arg2, false);
            } else {
                view = this.layoutInflater.inflate(R.layout.parametros_alfa_num_end_usu, arg2, false);
            }
            TextView tvNome = (TextView) view.findViewById(R.id.tvNome);
            if (!registro.getTitulo().trim().isEmpty()) {
                tvNome.setText(registro.getTitulo());
            } else {
                tvNome.setText(registro.getNome());
            }
            EditText etValor = (EditText) view.findViewById(R.id.etValor);
            etValor.setTag(Integer.valueOf(arg0));
            // This watcher has empty bodies and changes nothing. The shared alterarTx below does
            // the value tracking.
            etValor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            if (this.act.isNovo()) {
                if (registro.getManter_anterior() == 1) {
                    ultimoValor = db.getUltimoValor(registro.getCodigo_aula(), registro.getIdentificador(), registro.getNome(), registro.getNome_indice(), registro.getTipo());
                }
                if (!registro2.getValor().isEmpty()) {
                    etValor.setText(registro2.getValor());
                } else if (registro.getManter_anterior() == 1 && !ultimoValor.isEmpty()) {
                    etValor.setText(ultimoValor);
                } else if (!registro.getValor_padrao().trim().isEmpty()) {
                    etValor.setText(registro.getValor_padrao());
                } else {
                    etValor.setText("");
                }
            } else {
                etValor.setText(registro2.getValor());
            }
            // Attached after the initial setText for the same reason as in the numeric row:
            // building the row must not mark it changed.
            etValor.addTextChangedListener(this.alterarTx);
            etValor.setOnFocusChangeListener(this.focusChanged);
            if (registro.getConsistencia_dados() == 1 && registro.getQtde_caracteres() > 0) {
                etValor.setMaxHeight(registro.getQtde_caracteres());
            }
            Button bLista = (Button) view.findViewById(R.id.bLista);
            bLista.setTag(Integer.valueOf(arg0));
            if (db.possuiLista(registro.getCodigo_aula(), registro.getIdentificador(), registro.getNome(), registro.getNome_indice())) {
                etValor.setEnabled(false);
                bLista.setOnClickListener(this.clickBLista);
            } else {
                bLista.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
            ImageView ivBanco = (ImageView) view.findViewById(R.id.ivBanco);
            if (!db.existeRelacionamento(registro.getCodigo_aula(), registro.getIdentificador(), registro.getNome())) {
                ivBanco.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            } else {
                etValor.setFocusable(false);
                ivBanco.setTag(Integer.valueOf(arg0));
                etValor.setTag(Integer.valueOf(arg0));
                ivBanco.setOnClickListener(this.clickIvBanco);
                etValor.setOnClickListener(this.clickIvBanco);
            }
            Button bDica = (Button) view.findViewById(R.id.bDica);
            bDica.setTag(Integer.valueOf(arg0));
            if (registro.getDica().trim().isEmpty()) {
                bDica.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            } else {
                bDica.setOnClickListener(this.clickBDica);
            }
            ImageView ivErro = (ImageView) view.findViewById(R.id.ivErro);
            if (this.trataErro && !possuiErroParametro(arg0, db).isEmpty()) {
                ivErro.setTag(Integer.valueOf(arg0));
                ivErro.setOnClickListener(this.clickIvErro);
            } else {
                ivErro.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
        } else {
            view = this.layoutInflater.inflate(R.layout.parametros_radiobutton, arg2, false);
            view.setTag(Integer.valueOf(arg0));
            TextView tvNome2 = (TextView) view.findViewById(R.id.tvNome);
            if (!registro.getTitulo().trim().isEmpty()) {
                tvNome2.setText(registro.getTitulo());
            } else {
                tvNome2.setText(registro.getNome());
            }
            RadioGroup rgLista = (RadioGroup) view.findViewById(R.id.rgLista);
            Vector<ParametrosListaLista> items = db.getParametrosListaLista(registro.getCodigo_aula(), registro.getIdentificador(), registro.getNome(), registro.getNome_indice());
            if (registro.getManter_anterior() == 1) {
                ultimoValor = db.getUltimoValor(registro.getCodigo_aula(), registro.getIdentificador(), registro.getNome(), registro.getNome_indice(), registro.getTipo());
            }
            int y = 0;
            boolean adicionouLinha = false;
            RadioButton radioButton = null;
            while (y < items.size()) {
                RadioButton rb = new RadioButton(this.act);
                rb.setTextColor(-16777216);
                // In the text variant nothing is pre-checked during the loop. The first item is
                // kept as the fallback selection, and a later match replaces it before the final
                // setChecked.
                if (y == 0) {
                    radioButton = rb;
                }
                if (!items.elementAt(y).getEnviar().trim().isEmpty()) {
                    rb.setTag(items.elementAt(y).getEnviar());
                } else {
                    rb.setTag(items.elementAt(y).getValor());
                }
                if (!items.elementAt(y).getAlias().trim().isEmpty()) {
                    rb.setText(items.elementAt(y).getAlias());
                } else {
                    rb.setText(items.elementAt(y).getValor());
                }
                if (!adicionouLinha) {
                    if (!registro2.getValor().trim().isEmpty()) {
                        if (registro2.getValor().equals(rb.getText().toString())) {
                            radioButton = rb;
                            adicionouLinha = true;
                        }
                    } else if (registro.getManter_anterior() == 1 && !ultimoValor.isEmpty()) {
                        if (ultimoValor.equals(rb.getText().toString())) {
                            radioButton = rb;
                            adicionouLinha = true;
                        }
                    } else if (!registro.getValor_padrao().trim().isEmpty() && registro.getValor_padrao().equals(rb.getText().toString())) {
                        radioButton = rb;
                        adicionouLinha = true;
                    }
                }
                rgLista.addView(rb);
                y++;
            }
            if (radioButton != null) {
                radioButton.setChecked(true);
            }
            Button bDica2 = (Button) view.findViewById(R.id.bDica);
            if (registro.getDica().trim().isEmpty()) {
                bDica2.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            } else {
                bDica2.setTag(Integer.valueOf(arg0));
                bDica2.setOnClickListener(this.clickBDica);
            }
        }
        view.setTag(Integer.valueOf(arg0));
        return view;
    }

    /**
     * Empties every row whose validation names the field at position as its parent, both in
     * parametrosLista and on screen, unless manterValor is true. The enable flag is not read.
     */
    private void alterarEnableFilho(int position, boolean enable, boolean manterValor) {
        VClassDB db = new VClassDB(this.act);
        try {
            for (int i = 0; i < this.listaView.size(); i++) {
                // Each row's validation is read from the database one by one. A failure in this
                // outer loop shows the database error dialog and stops the loop.
                ClassesTabelas validacao = db.getValidacao(this.indiceLista.elementAt(i).getCodigo_aula(), this.indiceLista.elementAt(i).getIdentificador(), this.indiceLista.elementAt(i).getNome());
                if (validacao != null && validacao.validacaoNome_validar().equals(this.indiceLista.elementAt(position).getNome())) {
                    try {
                        // The inner try swallows errors. A child row that has not been built fails
                        // at findViewById before its value is cleared, so its stored value stays
                        // as it was.
                        EditText etValor = (EditText) this.listaView.elementAt(i).findViewById(R.id.etValor);
                        if (!manterValor) {
                            this.parametrosLista.elementAt(i).setValor("");
                            if (!etValor.getText().toString().isEmpty()) {
                                etValor.setText("");
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_banco, R.string.ok, this.act);
        }
        db.close();
    }

    /**
     * Finishes a camera capture for the row at indiceFoco, using the path held in foto. When the
     * file exists, it is optionally recompressed. The label then shows its name, and alterou is
     * set. foto is emptied whether or not the file exists, so a cancelled capture leaves the row
     * as it was.
     */
    public void bateuFoto() {
        try {
            TextView tvFoto = (TextView) this.listaView.elementAt(this.indiceFoco).findViewById(R.id.tvFoto);
            File foto = new File(this.foto);
            if (foto.exists()) {
                // A porcentagem_compressao above 0 is used as the JPEG quality. For example, 70
                // re-encodes the photo at quality 70 into an auxiliary file.
                if (this.indiceLista.elementAt(this.indiceFoco).getPorcentagem_compressao() > 0) {
                    File novo = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/img_parametro_aux.jpg");
                    if (novo.exists()) {
                        novo.delete();
                    }
                    InputStream in = new FileInputStream(this.foto);
                    final Bitmap src = BitmapFactory.decodeStream(in);
                    OutputStream out = new FileOutputStream(novo);
                    src.compress(Bitmap.CompressFormat.JPEG, this.indiceLista.elementAt(this.indiceFoco).getPorcentagem_compressao(), out);
                    out.close();
                    in.close();
                    // The original is deleted first so the compressed file can take its name.
                    // Everything that refers to the photo by that name stays valid.
                    foto.delete();
                    novo.renameTo(foto);
                }
                tvFoto.setText(UtilClass.nomeArquivo(this.foto));
                this.alterou = true;
                // The stored value is emptied here. retornoValorView later fills it again from the
                // label, joined to the temporary directory.
                this.parametrosLista.elementAt(this.indiceFoco).setValor("");
            }
            this.foto = "";
        } catch (Exception ex) {
            ex.printStackTrace();
            UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_foto, R.string.ok, this.act);
        }
    }

    /**
     * Returns the live vector, so callers read the same row views this adapter updates.
     */
    public Vector<View> getListaView() {
        return this.listaView;
    }

    public Vector<ParametrosGeolocalizacaoLista> getParametrosLista() {
        return this.parametrosLista;
    }

    public boolean isAlterou() {
        return this.alterou;
    }

    public boolean isTrataErro() {
        return this.trataErro;
    }

    /**
     * Returns an empty string when the field passes, otherwise a message. Hidden fields always
     * pass, as do types other than 0, 1, 4 and 8, such as checkboxes and labels.
     */
    public String possuiErroParametro(int indice, VClassDB db) {
        String stringRetorno = "";
        ParametrosIndiceLista registro = this.indiceLista.elementAt(indice);
        if (registro.getInvisivel() == 0) {
            if (registro.getTipo() == 0) {
                stringRetorno = possuiErroParametroAlfanumerico(indice, db);
            } else if (registro.getTipo() == 1) {
                stringRetorno = possuiErroParametroNumerico(indice, db);
            } else if (registro.getTipo() == 4) {
                stringRetorno = possuiErroParametroData(indice);
            } else if (registro.getTipo() == 8) {
                stringRetorno = possuiErroParametroFoto(indice);
            }
        }
        return stringRetorno;
    }

    /**
     * Applies only when tipo_lista is 0. The live text of the built row is checked, or the stored
     * value when the row has not been built. A required field fails on blank text. Otherwise, with
     * consistencia_lista on and a non-empty item list, the text must equal an item's valor or
     * alias.
     */
    private String possuiErroParametroAlfanumerico(int indice, VClassDB db) {
        String stringRetorno = "";
        ParametrosIndiceLista registro = this.indiceLista.elementAt(indice);
        if (registro.getTipo_lista() == 0) {
            boolean encontrou = false;
            String etValor = this.parametrosLista.elementAt(indice).getValor();
            if (this.listaView.elementAt(indice) != null) {
                etValor = ((EditText) this.listaView.elementAt(indice).findViewById(R.id.etValor)).getText().toString();
            }
            if (registro.getPreenchimento_obrigatorio() == 1 && etValor.trim().isEmpty()) {
                stringRetorno = this.act.getString(R.string.erro_preenchimento_obrigatorio);
            } else if (registro.getConsistencia_lista() == 1) {
                Vector<ParametrosListaLista> items = db.getParametrosListaLista(registro.getCodigo_aula(), registro.getIdentificador(), registro.getNome(), registro.getNome_indice());
                if (items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        // The comparison is exact and case-sensitive. For example, with an item
                        // valor "SP" and alias "Sao Paulo", both "SP" and "Sao Paulo" pass but
                        // "sp" fails. Blank text passes only when some item has both valor and
                        // alias empty. Setting i to the list size ends the loop at the first
                        // match.
                        if ((!etValor.trim().isEmpty() && (etValor.equals(items.elementAt(i).getValor()) || etValor.equals(items.elementAt(i).getAlias()))) || (etValor.trim().isEmpty() && items.elementAt(i).getValor().isEmpty() && items.elementAt(i).getAlias().isEmpty())) {
                            i = items.size();
                            encontrou = true;
                        }
                    }
                    if (!encontrou) {
                        stringRetorno = this.act.getString(R.string.erro_consistencia_lista);
                    }
                }
            }
        }
        return stringRetorno;
    }

    /**
     * Checks the date row's millisecond text: the built row's tvValorLong, or the stored value. A
     * required field fails when that text is blank. With consistencia_dados on and a value
     * present, the value must lie within whichever bounds are set.
     */
    private String possuiErroParametroData(int indice) {
        String stringRetorno = "";
        Calendar calendar1 = Calendar.getInstance();
        ParametrosIndiceLista registro = this.indiceLista.elementAt(indice);
        String etValor = this.parametrosLista.elementAt(indice).getValor();
        if (this.listaView.elementAt(indice) != null) {
            etValor = ((TextView) this.listaView.elementAt(indice).findViewById(R.id.tvValorLong)).getText().toString();
        }
        if (registro.getPreenchimento_obrigatorio() == 1 && etValor.trim().isEmpty()) {
            stringRetorno = this.act.getString(R.string.erro_preenchimento_obrigatorio);
        }
        if (stringRetorno.isEmpty() && registro.getConsistencia_dados() == 1 && !etValor.isEmpty()) {
            if (!registro.getIntervalo_data_inicio().trim().isEmpty() && !registro.getIntervalo_data_final().trim().isEmpty()) {
                // The start bound is moved to the beginning of its day and the end bound to the
                // end of its day. A time on either boundary day therefore passes. Calendar fields
                // 11 to 14 are hour of day, minute, second and millisecond.
                calendar1.setTimeInMillis(Long.parseLong(registro.getIntervalo_data_inicio()));
                calendar1.set(11, 0);
                calendar1.set(12, 0);
                calendar1.set(13, 0);
                calendar1.set(14, 0);
                long dataIni = calendar1.getTimeInMillis();
                calendar1.setTimeInMillis(Long.parseLong(registro.getIntervalo_data_final()));
                calendar1.set(11, 23);
                calendar1.set(12, 59);
                calendar1.set(13, 59);
                calendar1.set(14, 59);
                long dataFim = calendar1.getTimeInMillis();
                long numeroEnviar = Long.parseLong(etValor);
                if (numeroEnviar < dataIni || numeroEnviar > dataFim) {
                    // The message names both bounds in day/month/year form, using the two range
                    // strings around them.
                    stringRetorno = this.act.getString(R.string.erro_intervalo_numero_maior) + " " + this.sdf.format(new Date(dataIni)) + " " + this.act.getString(R.string.erro_intervalo_numero_menor_cont) + " " + this.sdf.format(new Date(dataFim));
                }
            } else if (!registro.getIntervalo_data_inicio().trim().isEmpty()) {
                calendar1.setTimeInMillis(Long.parseLong(registro.getIntervalo_data_inicio()));
                calendar1.set(11, 0);
                calendar1.set(12, 0);
                calendar1.set(13, 0);
                calendar1.set(14, 0);
                long dataIni2 = calendar1.getTimeInMillis();
                if (Long.parseLong(etValor) < dataIni2) {
                    stringRetorno = this.act.getString(R.string.erro_intervalo_numero_maior) + " " + this.sdf.format(new Date(dataIni2));
                }
            } else if (!registro.getIntervalo_data_final().trim().isEmpty()) {
                calendar1.setTimeInMillis(Long.parseLong(registro.getIntervalo_data_final()));
                calendar1.set(11, 23);
                calendar1.set(12, 59);
                calendar1.set(13, 59);
                calendar1.set(14, 59);
                long dataFim2 = calendar1.getTimeInMillis();
                if (Long.parseLong(etValor) > dataFim2) {
                    stringRetorno = this.act.getString(R.string.erro_intervalo_numero_menor) + " " + this.sdf.format(new Date(dataFim2));
                }
            }
        }
        return stringRetorno;
    }

    /**
     * A required photo fails when the label is empty or shows the no-photo text. With no built
     * row, the stored path is tested instead. The same rules then apply.
     */
    private String possuiErroParametroFoto(int indice) {
        String stringRetorno = "";
        ParametrosIndiceLista registro = this.indiceLista.elementAt(indice);
        String etValor = this.parametrosLista.elementAt(indice).getValor();
        if (this.listaView.elementAt(indice) != null) {
            etValor = ((TextView) this.listaView.elementAt(indice).findViewById(R.id.tvFoto)).getText().toString();
        }
        if (registro.getPreenchimento_obrigatorio() == 1 && (etValor.equals(this.act.getString(R.string.sem_foto_)) || etValor.isEmpty())) {
            stringRetorno = this.act.getString(R.string.erro_preenchimento_obrigatorio);
        }
        return stringRetorno;
    }

    /**
     * Applies only when tipo_lista is 0. Blank required text fails first, then the list check as
     * in the text validator. Otherwise, with consistencia_dados on and non-blank text, the sign
     * rule and then the range rule apply.
     */
    private String possuiErroParametroNumerico(int indice, VClassDB db) {
        String stringRetorno = "";
        ParametrosIndiceLista registro = this.indiceLista.elementAt(indice);
        if (registro.getTipo_lista() == 0) {
            boolean encontrou = false;
            String etValor = this.parametrosLista.elementAt(indice).getValor();
            if (this.listaView.elementAt(indice) != null) {
                etValor = ((EditText) this.listaView.elementAt(indice).findViewById(R.id.etValor)).getText().toString();
            }
            if (registro.getPreenchimento_obrigatorio() == 1 && etValor.trim().isEmpty()) {
                stringRetorno = this.act.getString(R.string.erro_preenchimento_obrigatorio);
            } else if (registro.getConsistencia_lista() == 1) {
                Vector<ParametrosListaLista> items = db.getParametrosListaLista(registro.getCodigo_aula(), registro.getIdentificador(), registro.getNome(), registro.getNome_indice());
                if (items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        if ((!etValor.trim().isEmpty() && (etValor.equals(items.elementAt(i).getValor()) || etValor.equals(items.elementAt(i).getAlias()))) || (etValor.trim().isEmpty() && items.elementAt(i).getValor().isEmpty() && items.elementAt(i).getAlias().isEmpty())) {
                            i = items.size();
                            encontrou = true;
                        }
                    }
                    if (!encontrou) {
                        stringRetorno = this.act.getString(R.string.erro_consistencia_lista);
                    }
                }
            } else if (registro.getConsistencia_dados() == 1 && !etValor.trim().isEmpty()) {
                // Only the unsigned types, decimal 3 and integer 1, reject negatives, and the message
                // depends on which one. Double.parseDouble accepts both integer and decimal text for this test.
                if ((registro.getTipo_inteiro() == 3 || registro.getTipo_inteiro() == 1) && Double.parseDouble(etValor) < 0.0d) {
                    if (registro.getTipo_inteiro() == 3) {
                        stringRetorno = this.act.getString(R.string.erro_decimal_positivo);
                    } else {
                        stringRetorno = this.act.getString(R.string.erro_inteiro_positivo);
                    }
                }
                // Ranges are compared as integers unless tipo_inteiro is 3 or 2, which use
                // doubles. For example, with integer bounds 1 and 10, the text "11" fails and the
                // message shows 1 and 10. Double bounds print with a decimal point, such as 1.0.
                if (stringRetorno.isEmpty() && !etValor.isEmpty()) {
                    if (!registro.getIntervalo_numero_inicio().trim().isEmpty() && !registro.getIntervalo_numero_final().trim().isEmpty()) {
                        if (registro.getTipo_inteiro() != 3 && registro.getTipo_inteiro() != 2) {
                            int numeroIni = Integer.parseInt(registro.getIntervalo_numero_inicio());
                            int numeroFim = Integer.parseInt(registro.getIntervalo_numero_final());
                            int numeroEnviar = Integer.parseInt(etValor);
                            if (numeroEnviar < numeroIni || numeroEnviar > numeroFim) {
                                stringRetorno = this.act.getString(R.string.erro_intervalo_numero_maior) + " " + numeroIni + " " + this.act.getString(R.string.erro_intervalo_numero_menor_cont) + " " + numeroFim;
                            }
                        } else {
                            double numeroIni2 = Double.parseDouble(registro.getIntervalo_numero_inicio());
                            double numeroFim2 = Double.parseDouble(registro.getIntervalo_numero_final());
                            double numeroEnviar2 = Double.parseDouble(etValor);
                            if (numeroEnviar2 < numeroIni2 || numeroEnviar2 > numeroFim2) {
                                stringRetorno = this.act.getString(R.string.erro_intervalo_numero_maior) + " " + numeroIni2 + " " + this.act.getString(R.string.erro_intervalo_numero_menor_cont) + " " + numeroFim2;
                            }
                        }
                    } else if (!registro.getIntervalo_numero_inicio().trim().isEmpty()) {
                        if (registro.getTipo_inteiro() != 3 && registro.getTipo_inteiro() != 2) {
                            int numeroIni3 = Integer.parseInt(registro.getIntervalo_numero_inicio());
                            if (Integer.parseInt(etValor) < numeroIni3) {
                                stringRetorno = this.act.getString(R.string.erro_intervalo_numero_maior) + " " + numeroIni3;
                            }
                        } else {
                            double numeroIni4 = Double.parseDouble(registro.getIntervalo_numero_inicio());
                            if (Double.parseDouble(etValor) < numeroIni4) {
                                stringRetorno = this.act.getString(R.string.erro_intervalo_numero_maior) + " " + numeroIni4;
                            }
                        }
                    } else if (!registro.getIntervalo_numero_final().trim().isEmpty()) {
                        if (registro.getTipo_inteiro() != 3 && registro.getTipo_inteiro() != 2) {
                            int numeroFim3 = Integer.parseInt(registro.getIntervalo_numero_final());
                            if (Integer.parseInt(etValor) > numeroFim3) {
                                stringRetorno = this.act.getString(R.string.erro_intervalo_numero_menor) + " " + numeroFim3;
                            }
                        } else {
                            double numeroFim4 = Double.parseDouble(registro.getIntervalo_numero_final());
                            if (Double.parseDouble(etValor) > numeroFim4) {
                                stringRetorno = this.act.getString(R.string.erro_intervalo_numero_menor) + " " + numeroFim4;
                            }
                        }
                    }
                }
            }
        }
        return stringRetorno;
    }

    /**
     * Writes a value picked in the database dialog into the row at indiceFoco: the display text
     * into etValor and the send value into etValorEnviar. When the display text differs from
     * originalBanco, dependent rows are emptied and the text is stored. For example, with
     * originalBanco "A", picking "B" stores "B" and clears the children. Picking "A" again only
     * sets alterou. originalBanco is then emptied.
     */
    public void recebeBancoDados(int indiceFoco, String valor1, String valor2) {
        LinearLayout viewDesenho = (LinearLayout) this.listaView.elementAt(indiceFoco);
        EditText etValor = (EditText) viewDesenho.findViewById(R.id.etValor);
        etValor.setText(valor1);
        EditText etValorEnviar = (EditText) viewDesenho.findViewById(R.id.etValorEnviar);
        etValorEnviar.setText(valor2);
        if (etValor != null) {
            this.alterou = true;
            if (!etValor.getText().toString().equals(this.originalBanco)) {
                etValorEnviar.setText("");
                alterarEnableFilho(indiceFoco, !etValor.getText().toString().equals(""), false);
                this.parametrosLista.elementAt(indiceFoco).setValor(etValor.getText().toString());
            }
            this.originalBanco = "";
        }
    }

    /**
     * Copies a recycled row's widget state into parametrosLista at the position in its tag. It
     * reads the view held in listaView at that position rather than v. Any exception is swallowed,
     * and that field's value stays unchanged.
     */
    private void retornoValorView(View v, VClassDB db) {
        try {
            if (v != null && v.getTag() != null) {
                int position = ((Integer) v.getTag()).intValue();
                ParametrosIndiceLista registro = this.indiceLista.elementAt(position);
                if (registro.getTipo() != 0 && registro.getTipo() != 1) {
                    // Dates store the millisecond text. Checkboxes store "1" or "0". Photos store
                    // the temporary directory joined with the label's file name.
                    if (registro.getTipo() == 4) {
                        if (this.listaView.elementAt(position) != null) {
                            TextView tvValorLong = (TextView) this.listaView.elementAt(position).findViewById(R.id.tvValorLong);
                            this.parametrosLista.elementAt(position).setValor(tvValorLong.getText().toString());
                        }
                    } else if (registro.getTipo() == 5) {
                        if (this.listaView.elementAt(position) != null) {
                            CheckBox cbValor = (CheckBox) this.listaView.elementAt(position).findViewById(R.id.cbValor);
                            if (cbValor.isChecked()) {
                                this.parametrosLista.elementAt(position).setValor("1");
                            } else {
                                this.parametrosLista.elementAt(position).setValor("0");
                            }
                        }
                    } else if (registro.getTipo() == 8 && this.listaView.elementAt(position) != null) {
                        TextView tvFoto = (TextView) this.listaView.elementAt(position).findViewById(R.id.tvFoto);
                        this.parametrosLista.elementAt(position).setValor(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + tvFoto.getText().toString());
                    }
                } else {
                    if (this.listaView.elementAt(position) != null) {
                        // Radio rows store the text of the checked button, that is the alias or
                        // valor shown, not its tag. If no button is checked, nothing is stored.
                        if (db.possuiLista(registro.getCodigo_aula(), registro.getIdentificador(), registro.getNome(), registro.getNome_indice()) && registro.getTipo_lista() == 1) {
                            RadioGroup rgLista = (RadioGroup) this.listaView.elementAt(position).findViewById(R.id.rgLista);
                            for (int i = 0; i < rgLista.getChildCount(); i++) {
                                if (rgLista.getChildAt(i) != null && rgLista.getChildAt(i) instanceof RadioButton) {
                                    RadioButton rb = (RadioButton) rgLista.getChildAt(i);
                                    if (rb.isChecked()) {
                                        this.parametrosLista.elementAt(position).setValor(rb.getText().toString());
                                        break;
                                    }
                                }
                            }
                        } else {
                            EditText etValor = (EditText) this.listaView.elementAt(position).findViewById(R.id.etValor);
                            this.parametrosLista.elementAt(position).setValor(etValor.getText().toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Lets the caller set or clear the change flag that the listeners raise.
     */
    public void setAlterou(boolean alterou) {
        this.alterou = alterou;
    }

    /**
     * Replaces the error flag and the value vector. listaView and indiceLista stay as they are, so
     * the new vector must follow the same positions and length.
     */
    public void setTrataErroGeo(boolean trataErro, Vector<ParametrosGeolocalizacaoLista> parametrosLista) {
        this.trataErro = trataErro;
        this.parametrosLista = parametrosLista;
    }
}
