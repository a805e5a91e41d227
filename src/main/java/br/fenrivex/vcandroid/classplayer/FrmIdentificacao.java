/*
 * Dialog that asks for a user identifier on behalf of FrmEnviaMapaCompleto and hosts a small
 * options menu. The constructor stores the caller's values and then wires every view in
 * instanciaObjs. The field tipoOpcao records whether the menu panel llMenu is open, and
 * mudarOpcoes flips it, so handlers that set it to 1 before calling mudarOpcoes end with the menu
 * closed. OK hands the typed text and this dialog back to the FrmEnviaMapaCompleto instance, which
 * also receives the EditText through setEt.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixos;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.google.zxing.integration.android.IntentIntegrator;

import java.io.File;
import java.util.Vector;

public class FrmIdentificacao extends Dialog{

    private EditText etIdentificadorUsuario;
    private ImageView ivOpcoes;
    private Dialog dialog;
    private int tipoOpcao;
    private float xdip;
    private String codigo_aula;
    private String codigo_aula_vcnet;
    private String identificador;
    private FrmEnviaMapaCompleto mapaCompleto;
    private Activity act;
    private int atualizar_identificador;
    private int chave_primaria;
    private boolean online;

    public FrmIdentificacao(Context context, Activity act, String codigo_aula, String codigo_aula_vcnet, float xdip, String identificador, EditText etIdentificadorUsuario, FrmEnviaMapaCompleto fmapa, boolean online, int chave_primaria, int atualizar_identificador) {
        super(context);
        this.setContentView(R.layout.frm_identificacao);
        // Collapses the window's standard title view to zero height, so only the layout's own
        // title row is visible.
        View titleLayout = getWindow().findViewById(android.R.id.title);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));
        this.identificador = identificador;
        this.etIdentificadorUsuario = etIdentificadorUsuario;
        // Kept so the anonymous listeners can dismiss this dialog or pass it on without qualifying
        // this.
        this.dialog = this;
        this.xdip = xdip;
        this.codigo_aula = codigo_aula;
        this.codigo_aula_vcnet = codigo_aula_vcnet;
        // 0 means the menu is treated as closed, so the first plain toggle opens it.
        tipoOpcao = 0;
        mapaCompleto = fmapa;
        this.act = act;

        this.chave_primaria = chave_primaria;
        this.atualizar_identificador = atualizar_identificador;
        this.online = online;

        instanciaObjs();
    }

    /**
     * Hides the soft keyboard through the host activity's input method service. It reads the
     * field, which by the time any caller runs has been replaced with the layout's EditText.
     */
    private void escondeTeclado(){
        InputMethodManager imm = (InputMethodManager) mapaCompleto.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etIdentificadorUsuario.getWindowToken(),0);
    }

    private void instanciaObjs(){
        LinearLayout llTitulo = (LinearLayout) findViewById(R.id.llTitulo);
        llTitulo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Title taps force tipoOpcao to 1 so that mudarOpcoes closes the menu instead of
                // toggling it.
                tipoOpcao = 1;
                mudarOpcoes();
            }
        });

        TextView tvTitulo = (TextView) findViewById(R.id.tvTitulo);
        tvTitulo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                tipoOpcao = 1;
                mudarOpcoes();
            }
        });

        ImageButton ibQrcode = (ImageButton) findViewById(R.id.ibQrcode);
        ibQrcode.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                tipoOpcao = 1;
                mudarOpcoes();
                // The scan is started from the host activity, so the ZXing result is delivered to
                // that activity's onActivityResult and not to this dialog.
                IntentIntegrator ig = new IntentIntegrator(mapaCompleto);
                ig.initiateScan();
            }
        });

        ImageButton ibBanco = (ImageButton) findViewById(R.id.ibBanco);
        // The database button is collapsed to 0x0 when chave_primaria or atualizar_identificador
        // is 1. Otherwise it opens BancoDadosFixos on external storage + CAMINHO_RAIZ +
        // /tmp/geolocalizacao/<codigo_aula_vcnet>.db and passes this dialog along.
        if (this.chave_primaria == 1 || this.atualizar_identificador == 1) {
            ibBanco.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        } else {

            ibBanco.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    tipoOpcao = 1;
                    mudarOpcoes();
                    BancoDadosFixos frm = new BancoDadosFixos(mapaCompleto, Environment.getExternalStorageDirectory()+"/"+ UtilClass.CAMINHO_RAIZ+"/tmp/geolocalizacao/"+codigo_aula_vcnet+".db",codigo_aula_vcnet, identificador, mapaCompleto, dialog, online);
                    frm.setTitle(R.string.parametros_fixos);
                    frm.show();
                }
            });
        }
        // Uses the same flag condition as above, so when it holds the button is already 0x0
        // whether or not the file exists.
        if (!new File(Environment.getExternalStorageDirectory()+"/"+ UtilClass.CAMINHO_RAIZ+"/tmp/geolocalizacao/"+codigo_aula_vcnet+".db").exists()
                && (this.chave_primaria == 1 || this.atualizar_identificador == 1)) {
            ibBanco.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }

        ivOpcoes = (ImageView) findViewById(R.id.ivOpcoes);
        // Under the same flags the options icon is hidden, so the menu cannot be opened from it.
        if(this.chave_primaria == 1 || this.atualizar_identificador == 1){
            ivOpcoes.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }else{
            ivOpcoes.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true on ACTION_DOWN claims the gesture, which is what makes
                    // ACTION_UP reach this listener. On UP the background resets to 0, which is
                    // transparent, and the menu toggles.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        ((ImageView)v).setBackgroundColor(Color.rgb(114, 194, 223));
                        return true;
                    }else if(event.getAction() == MotionEvent.ACTION_UP){
                            ((ImageView) v).setBackgroundColor(0);
                            mudarOpcoes();
                    }
                    return false;
                }
            });
        }

        // Replaces the EditText passed to the constructor with the one in this layout.
        // escondeTeclado, the OK handler and setEt all use this replacement.
        etIdentificadorUsuario = (EditText) findViewById(R.id.etIdentificadorUsuario);
        etIdentificadorUsuario.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus closes the menu so it does not cover the input.
                if(hasFocus){
                    tipoOpcao = 1;
                    mudarOpcoes();
                }
            }
        });

        // Runs escondeTeclado 50 ms later on the view's message queue rather than during
        // construction.
        etIdentificadorUsuario.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				escondeTeclado();
			}
		}, 50);

        Button bCancelar = (Button) findViewById(R.id.bCancelar);
        bCancelar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button bOk = (Button) findViewById(R.id.bOk);
        bOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                tipoOpcao = 1;
                mudarOpcoes();
                // Blank or whitespace-only input shows a warning. Otherwise the untrimmed text is
                // passed together with the dialog, so the receiver decides when to dismiss it.
                if(!etIdentificadorUsuario.getText().toString().trim().equals("")){
                    mapaCompleto.recebeIdentificadorUsuario(etIdentificadorUsuario.getText().toString(), dialog);
                }else{
                    UtilClass.exibeDialogOk(R.string.aviso, R.string.identificador_usuario_branco, R.string.ok, mapaCompleto);
                }
            }
        });
        TextView tvFixo = (TextView) findViewById(R.id.tvFixo);
        tvFixo.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                // Unlike the handlers above, this one toggles without forcing tipoOpcao, so the
                // menu closes only if tipoOpcao is currently 1.
                mudarOpcoes();
                Intent intent = new Intent(mapaCompleto,FrmCadFixo.class);
                intent.putExtra("codigo_aula", codigo_aula);
                intent.putExtra("codigo_aula_vcnet", codigo_aula_vcnet);
                intent.putExtra("identificador", identificador);
                // Passes -1 as id_fixo_android.
                intent.putExtra("id_fixo_android", -1);
                mapaCompleto.startActivity(intent);
            }
        });
        
        TextView tvEnviarFixo = (TextView) findViewById(R.id.tvEnviarFixo);
        tvEnviarFixo.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                mudarOpcoes();
                // The database is closed right after reading; only the returned Vector is used
                // afterwards.
                VClassDB db = new VClassDB(getContext());
                Vector<ParametrosFixos> pf = db.getParametrosFixos();
                db.close();
                // An empty list shows a notice. Otherwise FrmEnviarFixos opens with act supplied
                // both as context and as activity.
                if(pf.size() == 0)
                    UtilClass.exibeDialogOk(R.string.aviso, R.string.sem_fixos, R.string.ok, getContext());
                else{
                    FrmEnviarFixos frm = new FrmEnviarFixos(act, act,codigo_aula, codigo_aula_vcnet, identificador, pf);
                    frm.show();
                }
            }
         });
        
        mapaCompleto.setEt(etIdentificadorUsuario);
    }

    /**
     * Opening gives llMenu a width of 250*xdip and a top margin of 40*xdip, aligned right. For
     * example, xdip 2 gives 500 px wide and 80 px down. Closing sets 0x0 params, and the icon
     * image swaps in both cases.
     */
    private void mudarOpcoes(){
        escondeTeclado();
        LinearLayout llMenu =(LinearLayout)findViewById(R.id.llMenu);
        if(tipoOpcao == 0){
            tipoOpcao = 1;
            ivOpcoes.setImageResource(R.drawable.opcoes2);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams((int)(250*xdip), RelativeLayout.LayoutParams.WRAP_CONTENT);
            rp.topMargin = (int)(40*xdip);
            rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            llMenu.setLayoutParams(rp);
        }else{
            tipoOpcao = 0;
            ivOpcoes.setImageResource(R.drawable.opcoes);
            llMenu.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
    }
    
}
