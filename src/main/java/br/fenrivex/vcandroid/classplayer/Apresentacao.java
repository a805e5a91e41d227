package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.Display;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.util.CountDownTimerB;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Hosts a project presentation. Project state lives in the shared Projeto application object, and
 * this screen reads from and writes to it.
 */
public class Apresentacao extends Activity {

    public static final int ABRIR_CONFIG_LOC = 106;

    //REQUESTS
    static final int CHECA_SPEECH = 1002;
    public static final int RET_COORDENADAS_BRANCO = 107;
    public static final int TIMEOUT_COM_FOTO = 60000;
    public static final int TIMEOUT_SEM_FOTO = 15000;
    /********** CAPTURA FOTO **********/
    static final int PICK_FROM_CAMERA = 101;
    static final int RESULT_SPEECH = 1001;
    static final int ABRE_RELATORIO_PB = 1003;
    /* Visibility flags. */
    static final int SYSTEM_UI_FLAG_FULLSCREEN = 4;
    static final int OBJ_TESTE_VEST = 28;
    static final int OBJ_TEXTO = 18;
    static final int OBJ_IMAGEM = 2;
    static final int OBJ_ROTULO = 3;
    static final int OBJ_PREENCHIMENTO = 4;
    static final int OBJ_FILME = 6;
    static final int OBJ_ARRASTAR = 8;
    static final int OBJ_SOLTAR = 9;
    static final int OBJ_ARRASTAR_IMAGEM = 10;
    static final int OBJ_SOLTAR_IMAGEM = 11;
    static final int OBJ_GIRA = 13;
    static final int OBJ_ANIMACAO = 14;
    static final int OBJ_LIGA1 = 15;
    static final int OBJ_LIGA2 = 16;
    static final int OBJ_DISSERTATIVA = 20;
    static final int OBJ_FLASH = 21;
    static final int OBJ_ARRASTAR_N = 23;
    static final int OBJ_SOLTAR_N = 24;
    static final int OBJ_LINHA = 25;
    long cnt;
    Projeto projeto = null;
    Activity app = null;
    RelativeLayout layFundo = null;
    RelativeLayout layGesture;
    boolean lApresFilha;
    boolean lRecarrega;
    String selProj;
    byte origem;
    GestureOverlayView gestures = null;
    protected int prevX = 0, prevY = 0;
    private GestureLibrary gLib;
    RelativeLayout canvas;
    ImageView imgStatusFonte;
    ImageView imgRedimTela;
    ImageView imgDesativaGest;
    ImageView imgRecarregaTela;
    ImageView imgAtivaGest = null;
    boolean lStatusVisivel;
    int tipograva = 0;
    private VelocityTracker mVelocityTracker = null;
    int alturaStatusSom;

    // MediaRecorder
    CountDownTimerB t = null;
    MediaRecorder recorder = null;
    MediaPlayer som = null;
    boolean lGravando = false;
    TextToSpeech ttobj = null;
    boolean lIniSpeech = false;
    boolean lIniciandoSpeech = false;
    boolean lMostraVid = false;
    boolean lTestaSom, lAtivaGravaSom;
    String somGravado;
    RelativeLayout layStatusSom;
    ImageButton btnPararSom;
    ImageButton btnPlaySomGravado;
    ImageButton btnSalvarSomComo;
    TextView lbDuracaoSom, tx;
    TextView lbGravando;
    TextView lbTitTempo;
    boolean lMostrouSom;
    boolean fimLerTela = false;
    byte nStatusIncPre = 0; //0 - aumenta; 1 - diminui
    byte nTipoObjRedim = 0; // 0 - pre; 1 - tex
    byte nStatusRedimTela = 2; // 2 - normal; 1 - diminui; 0 - aumenta
    ApresentacaoFilha filha = null;
    SequenciaDlgApres seqDlg;
    boolean abriuOpTela = false;
    boolean redimPorFora = false;
    boolean voltaRedim = false;
    int qtdeFonte = 0;
    int qtdeTela = 0;
    int larguraOriginal = 0, alturaOriginal = 0;
    int sIni = 100;
    /**
     * Returning true consumes the long press, so no ordinary click also fires when the finger
     * lifts.
     */
    View.OnLongClickListener lstLongClickIncPre = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            opcoesAltTamanho();
            return true;
        }
    };
    View.OnLongClickListener lstLongClickRedimTela = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            opcoesRedimTela();
            return true;
        }
    };
    /**
     * Drags the sound status panel downward. The tracker is cleared after every DOWN and MOVE, so
     * each velocity uses only the previous sample and the current one.
     */
    View.OnTouchListener dragStatusSom = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            int y = (int) event.getRawY();
            Display display = app.getWindowManager().getDefaultDisplay();
            final int action = event.getAction();
            RelativeLayout.LayoutParams layoutParams;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The tracker is first obtained on ACTION_DOWN below, so a MOVE here depends
                    // on a DOWN having been delivered to this view.
                    mVelocityTracker.addMovement(event);
                    // Units of 1000 give pixels per second. Positive Y velocity is downward, so
                    // 150 means a downward swipe faster than 150 px/s.
                    mVelocityTracker.computeCurrentVelocity(1000);

                    if (mVelocityTracker.getYVelocity() > 150) {
                        layoutParams = new RelativeLayout.LayoutParams(
                                display.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);

                        // The panel top follows the previous touch Y. It lags the finger by one
                        // event.
                        layoutParams.topMargin = prevY;
                        layoutParams.leftMargin = 0;
                        layStatusSom.setLayoutParams(layoutParams);
                        lMostrouSom = true;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    if (lMostrouSom) {
                        // MOSTRA NA LINHA
                        layoutParams = new RelativeLayout.LayoutParams(
                                display.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // A top margin equal to the display height places the panel just below the
                        // visible area.
                        layoutParams.topMargin = display.getHeight();
                        layoutParams.leftMargin = 0;
                        layStatusSom.setLayoutParams(layoutParams);
                        lStatusVisivel = false;
                    }
                    // Reset on every UP so the next gesture must pass the speed test again.
                    lMostrouSom = false;
                    // UP and CANCEL return early, so prevY and the tracker keep the values from
                    // the last MOVE.
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    lMostrouSom = false;
                    return true;
                default:
                    return true;
            }
            // Reached only from DOWN and MOVE, which break out of the switch.
            prevY = y;

            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            } else {
                mVelocityTracker.clear();
            }
            mVelocityTracker.addMovement(event);
            return true;
        }
    };
    /**
     * Same drag as dragStatusSom, but it hides the panel on every UP, even without a fast drag.
     */
    View.OnTouchListener dragStatusBarra = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            int y = (int) event.getRawY();
            Display display = app.getWindowManager().getDefaultDisplay();
            final int action = event.getAction();
            RelativeLayout.LayoutParams layoutParams;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    mVelocityTracker.addMovement(event);
                    mVelocityTracker.computeCurrentVelocity(1000);

                    if (mVelocityTracker.getYVelocity() > 150) {
                        layoutParams = new RelativeLayout.LayoutParams(
                                display.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);

                        layoutParams.topMargin = prevY;
                        layoutParams.leftMargin = 0;
                        layStatusSom.setLayoutParams(layoutParams);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // MOSTRA NA LINHA
                    layoutParams = new RelativeLayout.LayoutParams(
                            display.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = display.getHeight();
                    layoutParams.leftMargin = 0;
                    layStatusSom.setLayoutParams(layoutParams);
                    lStatusVisivel = false;
                    // The gesture button only comes back when the project has gestures enabled
                    // (gestos == 1).
                    if (projeto.projAtu.projProp.gestos == 1 && imgAtivaGest != null) {
                        imgAtivaGest.setVisibility(View.VISIBLE);
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    // UP falls through to here, so the tracker is released on both UP and CANCEL.
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                    }
                    return true;
                default:
                    return true;
            }

            prevY = y;

            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            } else {
                mVelocityTracker.clear();
            }
            mVelocityTracker.addMovement(event);

            return true;
        }
    };
    private GestureOverlayView.OnGesturePerformedListener handleGestureListener = new GestureOverlayView.OnGesturePerformedListener() {
        @Override
        public void onGesturePerformed(GestureOverlayView view, Gesture gesture) {
            ArrayList<Prediction> predictions = gLib.recognize(gesture);
            // Only the first prediction is used, and only when its score is above 1.0. Weaker
            // matches are ignored.
            if (predictions.size() > 0) {
                Prediction prediction = predictions.get(0);
                if (prediction.score > 1.0) {
                    projeto.trataGestos(prediction.name);
                }
            }
        }
    };
    /*** MOVIMENTA TELA ***/
    View.OnTouchListener dragCanvas = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            Display display = app.getWindowManager().getDefaultDisplay();

            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The bottom strip is 0 to 50 px above the display's bottom edge. For example,
                    // with height 1280 and prevY 1250 the gap is 30, which is inside it. The strip
                    // is checked only while the panel is hidden.
                    if (display.getHeight() - prevY > 0 && display.getHeight() - prevY < 50 && !lStatusVisivel) {
                        mVelocityTracker.addMovement(event);
                        mVelocityTracker.computeCurrentVelocity(1000);

                        // Negative velocity means upward. The panel only appears in sound test or
                        // recording mode.
                        if (mVelocityTracker.getYVelocity() < -150) {
                            if (lTestaSom || lAtivaGravaSom) {
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                        display.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);

                                layoutParams.topMargin = prevY;
                                layoutParams.leftMargin = 0;
                                layStatusSom.setLayoutParams(layoutParams);
                                lMostrouSom = true;
                            }
                        }
                    } else {
                        // Moves the canvas by the change since the last DOWN or MOVE, not since
                        // the gesture began.
                        moveCanvasBy(x - prevX, y - prevY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (lMostrouSom) {
                        View contentView = getWindow().findViewById(android.R.id.content);
                        // MOSTRA NA LINHA
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                display.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Docks the panel alturaStatusSom above the content bottom. With the value
                        // 0 set in onCreate, its top sits exactly at the bottom edge.
                        layoutParams.topMargin = contentView.getHeight() - alturaStatusSom;
                        layoutParams.leftMargin = 0;
                        layStatusSom.setLayoutParams(layoutParams);
                        lStatusVisivel = false;
                        if (projeto.projAtu.projProp.gestos == 1 && imgAtivaGest != null) {
                            imgAtivaGest.setVisibility(View.VISIBLE);
                        }
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    // Outside sound modes lMostrouSom is left as it is.
                    if (lTestaSom || lAtivaGravaSom) {
                        lMostrouSom = false;
                    }
                    return true;
                default:
                    return true;
            }

            prevX = x;
            prevY = y;
            // While the panel is visible the tracker is not reset, so velocity samples keep
            // building up.
            if (!lStatusVisivel) {
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                } else {
                    mVelocityTracker.clear();
                }
                mVelocityTracker.addMovement(event);
            }
            return true;
        }
    };

    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        lApresFilha = false;
        this.setTitle("Visual Class");
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alturaStatusSom = 0;

        Bundle extras = getIntent().getExtras();

        // extras is not checked for null. This screen must be started with these extras.
        selProj = extras.getString("codigo");
        String pasta = extras.getString("pasta");
        tipograva = extras.getInt("tipograva");

        try {
            // A missing, non-numeric or out-of-range "origem" falls back to 0, which means a local
            // project.
            origem = Byte.parseByte(extras.getString("origem"));
        } catch (Exception ex) {
            origem = 0;
        }

        setContentView(R.layout.apresentacao);

        //DEFINE TAMANHO DA BARRA
        View rootContentView = (getWindow().findViewById(android.R.id.title));
        View rootView = (View) rootContentView.getParent();
        // A height of 0 collapses the parent of the window title. This is the "bar" that the
        // comment above sets.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(400, 0);
        rootView.setLayoutParams(lp);

        // The Application instance is the shared Projeto. tempoInicial holds the start time in
        // milliseconds.
        projeto = (Projeto) getApplication();
        projeto.tempoInicial = new Date().getTime();
        projeto.setApp(app);
        projeto.setTipoApp(1);
        projeto.pastaCol = pasta;

        seqDlg = new SequenciaDlgApres(this, projeto);

        this.zeraExeTelas();

        layFundo = (RelativeLayout) findViewById(R.id.apresLayout);
        Display display = app.getWindowManager().getDefaultDisplay();
        RelativeLayout.LayoutParams params;
        // The canvas is given the full display size at margin 0. Panning later shifts it from
        // here.
        params = new RelativeLayout.LayoutParams(display.getWidth(), display.getHeight());
        params.topMargin = 0;
        params.leftMargin = 0;
        canvas = (RelativeLayout) findViewById(R.id.canvas);
        canvas.setLayoutParams(params);
        canvas.setOnTouchListener(dragCanvas);
        projeto.setLayout(canvas);

        // SOM
        layStatusSom = (RelativeLayout) findViewById(R.id.layStatusSom);
        layStatusSom.setOnTouchListener(dragStatusSom);
        // The sound panel stays invisible until the sound controls are used.
        layStatusSom.setVisibility(View.INVISIBLE);

        lbDuracaoSom = (TextView) findViewById(R.id.lbDuracaoSom);
        lbGravando = (TextView) findViewById(R.id.lbGravandoSom);
        lbTitTempo = (TextView) findViewById(R.id.lbTitTempo);
        lbDuracaoSom = (TextView) findViewById(R.id.lbDuracaoSom);

        btnPararSom = (ImageButton) findViewById(R.id.btnFimGrava);
        btnPararSom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: test mode first, then an active recording, otherwise the panel
                // itself is toggled.
                if (lTestaSom) {
                    execTestaSom();
                } else if (lGravando) {
                    pararGravaSom();
                } else {
                    mostraStatusSom();
                }
            }
        });

        btnSalvarSomComo = (ImageButton) findViewById(R.id.btnGravaSom);
        btnSalvarSomComo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copiaArquivoSom();
            }
        });

        btnPlaySomGravado = (ImageButton) findViewById(R.id.btnPlaySom);
        // Stays disabled until something has been recorded.
        btnPlaySomGravado.setEnabled(false);
        btnPlaySomGravado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lTestaSom) {
                    speechSom();
                } else {
                    tocaSomGravado();
                }
            }
        });

        lStatusVisivel = false;
        lMostrouSom = false;

        // A fixed temporary file under the app root. Each new recording targets the same path.
        somGravado = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ +
                "/tmp/_som_rec_tmp.3gp";
        lTestaSom = false;
        lAtivaGravaSom = false;

        // origem 0 loads from local storage, and only if the file exists. Any other value loads
        // from the server. In both paths the screen and project are cleared before reading.
        if (origem == 0) {
            String strProjeto = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/projetos/" + selProj;
            File arq = new File(strProjeto.trim());
            if (arq.exists()) {
                projeto.apagarTela();
                projeto.projAtu.tela.inicializaTela();
                projeto.novo();
                lerXmlProjeto(strProjeto);
            }
        } else {
            String strProjeto = this.selProj;
            projeto.apagarTela();
            projeto.projAtu.tela.inicializaTela();
            projeto.novo();
            lerXmlProjetoServ(strProjeto);
        }

        gLib = null;

        imgDesativaGest = (ImageView) findViewById(R.id.imgDedo);
        imgDesativaGest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                escondeGesture();
            }
        });
        layGesture = (RelativeLayout) findViewById(R.id.layGesture);
        layGesture.setVisibility(View.INVISIBLE);
        gestures = (GestureOverlayView) findViewById(R.id.gestures);
        gestures.addOnGesturePerformedListener(handleGestureListener);

        //TRATAMENTO MODO ROTACAO
        if (projeto.projAtu.projProp.orientacao == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (projeto.projAtu.projProp.orientacao == 2) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The gesture layer is a 150 px strip along the bottom of the display.
        params = new RelativeLayout.LayoutParams(display.getWidth(), 150);
        params.topMargin = display.getHeight() - 150;
        params.leftMargin = 0;
        layGesture.setLayoutParams(params);

        if (projeto.projAtu.projProp.orientacao > 0 && projeto.projAtu.projProp.redim_telas > 0) {
            if (voltaRedim) {
                voltaRedim = false;
                projeto.projAtu.projProp.redim_telas = 1;
            }
            // The screen code must be read before apagarTela clears the screen. That code names
            // the XML at telas/<project without extension>/<code>.xml, which is then parsed again.
            String strTela = projeto.projAtu.tela.codigo;
            projeto.apagarTela();
            strTela = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/telas/" + UtilClass
                    .tiraExt(selProj) + "/" + strTela + ".xml";
            parseTela(strTela, false, true);
        }
    }

    void redimTela(boolean novoZoom) {
        ajustaTamanhoTela(nStatusRedimTela, novoZoom);
    }

    void altFontePre() {
        altFontePreTx(nTipoObjRedim, nStatusIncPre, true);
    }

    @SuppressWarnings("deprecation")
	void atualizaIcoStatusFonte() {
        // The icon depends on two flags. nTipoObjRedim picks fill (0) or text, and nStatusIncPre
        // picks grow (0) or shrink.
        if (nTipoObjRedim == 0) {
            //PREENCHIMENTO - AUMENTA E DIMINUI
            if (nStatusIncPre == 0) { //AUMENTA
                imgStatusFonte.setImageDrawable(getResources().getDrawable(R.drawable.redim_pre2));
            }
            //DIMINUI FONTE
            else {
                imgStatusFonte.setImageDrawable(getResources().getDrawable(R.drawable.redim_pre3));
            }
        } else {
            //TEXTOS - AUMENTA E DIMINUI
            if (nStatusIncPre == 0) { //AUMENTA
                imgStatusFonte.setImageDrawable(getResources().getDrawable(R.drawable.redim_tex2));
            }
            //DIMINUI FONTE
            else {
                imgStatusFonte.setImageDrawable(getResources().getDrawable(R.drawable.redim_tex3));
            }
        }
    }

    @SuppressWarnings("deprecation")
	void atualizaIcoRedimTela() {
        // 0 means grow and 1 means shrink. Any other value, normally 2, shows the normal-size
        // icon.
        if (nStatusRedimTela == 0) {
            imgRedimTela.setImageDrawable(getResources().getDrawable(R.drawable.redim_tela2));
        } else if (nStatusRedimTela == 1) {
            imgRedimTela.setImageDrawable(getResources().getDrawable(R.drawable.redim_tela3));
        } else {
            imgRedimTela.setImageDrawable(getResources().getDrawable(R.drawable.redim_tela));
        }
    }
}
