/*
 * Runs a full-screen player for one project. onCreate reads the project code, folder and origin
 * from the intent and loads the project XML from external storage or from a servlet. Screens are
 * then built through parseTela, setPropTela and mostraTela onto the canvas, with all per-screen
 * state kept in projeto.projAtu. Each resize path (ajustaTamanhoTela, ajustaTamanhoObjetos,
 * redimensionaTela) overwrites the stored x, y, largura and altura of every object before
 * rebuilding its layout params, so later link drawing and reloads see the scaled values. Touch
 * listeners pan the canvas and pull up a bottom panel for microphone recording or a
 * speech-recognition test, and a two-finger touch opens screen options. For identified users,
 * checaStatusLocal restores progress from local SQLite tables, and GravarDetalhadoTask can post
 * finished results to a server.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.util.CountDownTimerB;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Hosts a project presentation. Project state lives in the shared Projeto application object, and
 * this screen reads from and writes to it.
 *
 * Activity holding the project whose current screen, projAtu, is rescaled by ajustaTamanhoObjetos.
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
    /**
     * RESULT_SPEECH and ABRE_RELATORIO_PB must stay distinct from CHECA_SPEECH, because
     * onActivityResult picks its branch from the request code alone and ignores which intent
     * produced the result.
     */
    static final int RESULT_SPEECH = 1001;
    static final int ABRE_RELATORIO_PB = 1003;
    /* Visibility flags. */
    static final int SYSTEM_UI_FLAG_FULLSCREEN = 4;
    /**
     * Object type codes. checaStatusLocal compares the stored tipoobj against the same numbers
     * written as literals (2, 3, 4, 8, 10, 13, 14, 15, 23, 28), and mostraTela passes 8 and 10 as
     * literals too, so changing a value here does not change those lookups.
     */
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
    /**
     * Seconds elapsed in the current recording. The timer tick increments it, and pararGravaSom
     * resets it to 0.
     */
    long cnt;
    /**
     * Set to the Application object in onCreate, so every method below assumes onCreate has
     * already run; it holds the project model, the current screen and the shared object lists.
     */
    Projeto projeto = null;
    /**
     * Same instance as this activity, kept so anonymous listeners and dialogs can use it as their
     * Context and call finish or getWindowManager on it.
     */
    Activity app = null;
    RelativeLayout layFundo = null;
    RelativeLayout layGesture;
    /**
     * When true, the parseTela overloads hand the parsed screen to filha.mostraVideos instead of
     * setPropTela, and reajustaNao repositions the child area as well.
     */
    boolean lApresFilha;
    /**
     * Copied from the aLRecarrega argument of parseTela. While it is true, mostraTela skips
     * acertaLiga and the restoring of saved drag-and-drop results, so a reload does not reapply
     * recorded answers.
     */
    boolean lRecarrega;
    // arquivo de projeto escolhido
    String selProj;
    // 0=carrega arquivo local
    byte origem;
    GestureOverlayView gestures = null;
    /**
     * Raw screen coordinates of the previous touch event. All three touch listeners share them, so
     * a drag that starts on one view continues from whatever baseline another view left here.
     */
    protected int prevX = 0, prevY = 0;
    private GestureLibrary gLib;
    RelativeLayout canvas;
    ImageView imgStatusFonte;
    ImageView imgRedimTela;
    ImageView imgDesativaGest;
    ImageView imgRecarregaTela;
    ImageView imgAtivaGest = null;
    /**
     * True while the sound panel is docked and visible. dragCanvas ignores the bottom-edge pull
     * while it is set, and mostraStatusSom uses it to tell a fresh panel from one already showing.
     */
    boolean lStatusVisivel;
    int tipograva = 0;
    /**
     * Created lazily on the first DOWN or MOVE event, then cleared and refilled after each event,
     * so any velocity computed from it spans only two consecutive events.
     */
    private VelocityTracker mVelocityTracker = null;
    /**
     * Height of the sound panel, read once from its first laid-out measurement and used to dock
     * the panel at the bottom of the content view; 0 means it has not been measured yet.
     */
    int alturaStatusSom;

    // MediaRecorder
    CountDownTimerB t = null;
    MediaRecorder recorder = null;
    MediaPlayer som = null;
    /**
     * True between a successful recorder.start and pararGravaSom. The stop button, the one-minute
     * tick check and onDestroy all branch on it.
     */
    boolean lGravando = false;
    TextToSpeech ttobj = null;
    /**
     * Becomes true once the TextToSpeech engine reports any status other than ERROR. mostraVideos
     * waits for it on screens that use speech, and speechSom does nothing until it is set.
     */
    boolean lIniSpeech = false;
    /**
     * True from the launch of the TTS data check until its result arrives. onPause and onResume
     * skip their video handling while it is set, because that check activity pauses and resumes
     * this one.
     */
    boolean lIniciandoSpeech = false;
    /**
     * Keeps mostraVideos from adding the same screen's films twice. Each parseTela overload,
     * parseTelaServ and removeVideosTela clear it, and mostraVideos sets it.
     */
    boolean lMostraVid = false;
    /**
     * lAtivaGravaSom marks that the sound panel has been opened at least once, which enables the
     * bottom-edge pull. lTestaSom selects speech-test mode over recording mode and changes what
     * the stop and play buttons do.
     */
    boolean lTestaSom, lAtivaGravaSom;
    /**
     * Temporary recording path. mostraStatusSom replaces it with an .mp3 or .3gp path depending on
     * the API level, and escondeStatusSom deletes whatever file it names.
     */
    String somGravado;
    RelativeLayout layStatusSom;
    ImageButton btnPararSom;
    ImageButton btnPlaySomGravado;
    ImageButton btnSalvarSomComo;
    TextView lbDuracaoSom, tx;
    TextView lbGravando;
    TextView lbTitTempo;
    /**
     * True after a drag has pulled the panel into view but before the finger is lifted; ACTION_UP
     * only docks the panel when this flag is set.
     */
    boolean lMostrouSom;
    /**
     * Set by setPropTela once the current screen has been applied. recarregaTela does nothing
     * while it is false, and the TTS init callback uses it to start videos for a screen that was
     * shown before speech became ready.
     */
    boolean fimLerTela = false;
    byte nStatusIncPre = 0; //0 - aumenta; 1 - diminui
    byte nTipoObjRedim = 0; // 0 - pre; 1 - tex
    byte nStatusRedimTela = 2; // 2 - normal; 1 - diminui; 0 - aumenta
    // classe que trabalha a area de apresentacao
    ApresentacaoFilha filha = null;
    /**
     * Dialog sequencer built in onCreate; onBackPressed queues message 10 on it and runs it.
     */
    SequenciaDlgApres seqDlg;
    /**
     * Prevents a second options dialog while one is open. Every dialog choice and cancel clears
     * it, so a dismissal that bypasses both would leave it set.
     */
    boolean abriuOpTela = false;
    /**
     * redimPorFora makes onDestroy reset redim_telas_apres to 0. voltaRedim makes recarregaTela
     * and fim restore redim_telas to 1 and clear both flags.
     */
    boolean redimPorFora = false;
    boolean voltaRedim = false;
    /**
     * qtdeFonte is a net font-step count that ajustaTamanhoTela moves by 2 for each text object
     * per step. redimTudo reads the sign and size of qtdeTela to replay screen steps, and
     * recarregaTela and fim reset both to 0.
     */
    int qtdeFonte = 0;
    int qtdeTela = 0;
    int larguraOriginal = 0, alturaOriginal = 0;
    int sIni = 100;
    /**
     * Long-press handler that opens the font options dialog; returning true consumes the press so
     * no click follows.
     */
    View.OnLongClickListener lstLongClickIncPre = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            opcoesAltTamanho();
            return true;
        }
    };
    /**
     * Long-press handler that opens the screen resize options dialog; returning true consumes the
     * press.
     */
    View.OnLongClickListener lstLongClickRedimTela = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            opcoesRedimTela();
            return true;
        }
    };
    /**
     * Drags the sound panel itself. A fast downward move makes the panel follow the finger, and
     * lifting the finger after such a drag parks the panel below the display.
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
                    // The tracker holds only the previous event and this one, because after every
                    // DOWN and MOVE it is cleared and refilled below. computeCurrentVelocity(1000)
                    // therefore gives pixels per second for a single step.
                    mVelocityTracker.addMovement(event);
                    mVelocityTracker.computeCurrentVelocity(1000);

                    // A positive Y velocity means the finger is moving down. Above 150 px/s, the
                    // panel's top edge is moved to the previous raw Y, so it trails the finger by
                    // one event.
                    if (mVelocityTracker.getYVelocity() > 150) {
                        layoutParams = new RelativeLayout.LayoutParams(
                                display.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);

                        layoutParams.topMargin = prevY;
                        layoutParams.leftMargin = 0;
                        layStatusSom.setLayoutParams(layoutParams);
                        lMostrouSom = true;
                    }

                    break;
                // The top margin is set to the full display height, which lays the panel out just
                // below the visible area; lStatusVisivel is cleared so the bottom-edge pull works
                // again.
                case MotionEvent.ACTION_UP:
                    if (lMostrouSom) {
                        // MOSTRA NA LINHA
                        layoutParams = new RelativeLayout.LayoutParams(
                                display.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.topMargin = display.getHeight();
                        layoutParams.leftMargin = 0;
                        layStatusSom.setLayoutParams(layoutParams);
                        lStatusVisivel = false;
                    }
                    lMostrouSom = false;
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    lMostrouSom = false;
                    return true;
                default:
                    return true;
            }
            // Only DOWN and MOVE reach this point, because every other action returns inside the
            // switch.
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
     * Same drag handling as dragStatusSom, except that lifting the finger always hides the panel,
     * whether or not it was moved, and restores the gesture icon.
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
                // Release parks the panel below the display and shows the gesture icon again when
                // the project enables gestures and the icon exists. It then falls through so
                // CANCEL handling also runs.
                case MotionEvent.ACTION_UP:
                    // MOSTRA NA LINHA
                    layoutParams = new RelativeLayout.LayoutParams(
                            display.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = display.getHeight();
                    layoutParams.leftMargin = 0;
                    layStatusSom.setLayoutParams(layoutParams);
                    lStatusVisivel = false;
                    if (projeto.projAtu.projProp.gestos == 1 && imgAtivaGest != null) {
                        imgAtivaGest.setVisibility(View.VISIBLE);
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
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
            // Only the best-ranked prediction is checked, and its name reaches projeto.trataGestos
            // only when its score exceeds 1.0. Weaker matches and empty results are ignored
            // without feedback.
            ArrayList<Prediction> predictions = gLib.recognize(gesture);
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

            // Pans the canvas with the finger. It also detects an upward swipe that starts near
            // the bottom edge, which pulls up the sound panel once recording or the speech test
            // has been used.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            Display display = app.getWindowManager().getDefaultDisplay();

            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The edge pull is checked only when the previous touch lay less than 50 px
                    // above the bottom edge and the panel is hidden. On an 800 px tall display,
                    // prevY 770 qualifies and prevY 740 does not.
                    if (display.getHeight() - prevY > 0 && display.getHeight() - prevY < 50 && !lStatusVisivel) {
                        mVelocityTracker.addMovement(event);
                        mVelocityTracker.computeCurrentVelocity(1000);

                        // A negative Y velocity is an upward swipe. Faster than 150 px/s, the
                        // panel is brought up to the finger, but only if lTestaSom or
                        // lAtivaGravaSom shows the panel was used before.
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
                        // Every other move pans by the raw delta since the previous event;
                        // moveCanvasBy decides whether the canvas may actually move along each
                        // axis.
                        moveCanvasBy(x - prevX, y - prevY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (lMostrouSom) {
                        // Docks the panel so its bottom meets the bottom of the content view,
                        // using the height cached in alturaStatusSom. The code falls through to
                        // CANCEL so the pull flag is reset.
                        View contentView = getWindow().findViewById(android.R.id.content);
                        // MOSTRA NA LINHA
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                display.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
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
                    if (lTestaSom || lAtivaGravaSom) {
                        lMostrouSom = false;
                    }
                    return true;
                default:
                    return true;
            }

            // This is the baseline for the next MOVE delta. UP and CANCEL return before this
            // point, so each new gesture depends on its ACTION_DOWN to refresh the baseline.
            prevX = x;
            prevY = y;
            // The tracker is refilled only while the panel is hidden, which is the only state in
            // which the bottom-edge velocity check runs.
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

        // The launching intent must carry extras: codigo, pasta and tipograva are read from them
        // directly, with no null check on the Bundle.
        Bundle extras = getIntent().getExtras();

        selProj = extras.getString("codigo");
        String pasta = extras.getString("pasta");
        tipograva = extras.getInt("tipograva");

        // origem arrives as a string. A missing value or one that does not parse as a byte falls
        // back to 0, which selects the local-file path below.
        try {
            origem = Byte.parseByte(extras.getString("origem"));
        } catch (Exception ex) {
            origem = 0;
        }

        setContentView(R.layout.apresentacao);

        //DEFINE TAMANHO DA BARRA
        View rootContentView = (getWindow().findViewById(android.R.id.title));
        // Gives the title view's parent a 400-wide, 0-high layout, so the title area takes no
        // vertical space.
        View rootView = (View) rootContentView.getParent();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(400, 0);
        rootView.setLayoutParams(lp);

        // The Application object doubles as the project model. Its start time, host activity, app
        // type and collection folder are reset here, before anything is parsed.
        projeto = (Projeto) getApplication();
        projeto.tempoInicial = new Date().getTime();
        projeto.setApp(app);
        projeto.setTipoApp(1);
        projeto.pastaCol = pasta;

        seqDlg = new SequenciaDlgApres(this, projeto);

        // Clears per-screen exercise records left in the shared model by an earlier run, before
        // this project is loaded.
        this.zeraExeTelas();

        layFundo = (RelativeLayout) findViewById(R.id.apresLayout);
        Display display = app.getWindowManager().getDefaultDisplay();
        RelativeLayout.LayoutParams params;
        // The canvas first fills the whole display; posicionaCanvas later resizes and centres it
        // once a screen size is known.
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
        // The sound panel starts invisible. mostraStatusSom or mostraTestaSom make it visible, and
        // escondeStatusSom hides it again.
        layStatusSom.setVisibility(View.INVISIBLE);

        lbDuracaoSom = (TextView) findViewById(R.id.lbDuracaoSom);
        lbGravando = (TextView) findViewById(R.id.lbGravandoSom);
        lbTitTempo = (TextView) findViewById(R.id.lbTitTempo);
        lbDuracaoSom = (TextView) findViewById(R.id.lbDuracaoSom);

        btnPararSom = (ImageButton) findViewById(R.id.btnFimGrava);
        // One button with three meanings: in speech-test mode it starts recognition, during a
        // recording it stops the recording, and otherwise it starts a new recording through
        // mostraStatusSom.
        btnPararSom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Playback stays disabled until pararGravaSom has finished a recording, so there is always
        // a file to play when the button is enabled.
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

        // Default temporary path under the app's root folder. mostraStatusSom replaces it before
        // each recording.
        somGravado = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ +
                "/tmp/_som_rec_tmp.3gp";
        lTestaSom = false;
        lAtivaGravaSom = false;

        // A local project is loaded only if its file exists under projetos; if it is missing,
        // nothing is loaded. A server project always clears the model and is fetched by its code.
        if (origem == 0) {
            String strProjeto = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/projetos/" + selProj;
            File arq = new File(strProjeto.trim());
            if (arq.exists()) {
                // apagarTela, inicializaTela and novo run before parsing so the parser fills an
                // empty project model instead of adding to the previous screen.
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

        // The finger image inside the gesture strip hides the strip again.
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

        // The gesture strip is 150 px tall and spans the display width at the bottom. reajustaNao
        // recomputes the same placement after a configuration change.
        params = new RelativeLayout.LayoutParams(display.getWidth(), 150);
        params.topMargin = display.getHeight() - 150;
        params.leftMargin = 0;
        layGesture.setLayoutParams(params);

        // With a fixed orientation and screen resizing enabled, the current screen is cleared and
        // parsed again from telas/<project>/<code>.xml. Passing aLSortear true lets a random
        // screen be drawn again.
        if (projeto.projAtu.projProp.orientacao > 0 && projeto.projAtu.projProp.redim_telas > 0) {
            if (voltaRedim) {
                voltaRedim = false;
                projeto.projAtu.projProp.redim_telas = 1;
            }
            String strTela = projeto.projAtu.tela.codigo;
            projeto.apagarTela();
            strTela = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/telas/" + UtilClass
                    .tiraExt(selProj) + "/" + strTela + ".xml";
            parseTela(strTela, false, true);
        }
    }

    /**
     * Applies one step of the mode held in nStatusRedimTela (0 grow, 1 shrink, 2 fit to display)
     * through ajustaTamanhoTela. novoZoom decides whether the text sizes follow.
     */
    void redimTela(boolean novoZoom) {
        ajustaTamanhoTela(nStatusRedimTela, novoZoom);
    }

    void altFontePre() {
        altFontePreTx(nTipoObjRedim, nStatusIncPre, true);
    }

    /**
     * Chooses one of four icons from two flags: nTipoObjRedim picks the object type and
     * nStatusIncPre picks grow or shrink.
     */
    @SuppressWarnings("deprecation")
	void atualizaIcoStatusFonte() {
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

    /**
     * Shows the grow icon for 0, the shrink icon for 1, and the neutral icon for 2 or any other
     * value.
     */
    @SuppressWarnings("deprecation")
	void atualizaIcoRedimTela() {
        if (nStatusRedimTela == 0) {
            imgRedimTela.setImageDrawable(getResources().getDrawable(R.drawable.redim_tela2));
        } else if (nStatusRedimTela == 1) {
            imgRedimTela.setImageDrawable(getResources().getDrawable(R.drawable.redim_tela3));
        } else {
            imgRedimTela.setImageDrawable(getResources().getDrawable(R.drawable.redim_tela));
        }
    }

	/**
	 * Builds a three-item dialog. The first item offers the opposite of the current direction, the
	 * second offers the other object type, and the third (retorna) changes nothing.
	 */
	void opcoesAltTamanho(){
		String sTamanhoFonte = "";
		String sTipoObj = "";
		if(nTipoObjRedim == 0){
			sTipoObj = getResources().getString(R.string.altera_texto);
			if(nStatusIncPre == 0)
				sTamanhoFonte = getResources().getString(R.string.reduz_preenchimento);
			else
				sTamanhoFonte = getResources().getString(R.string.aumenta_preenchimento);	
		}
		else{
			sTipoObj = getResources().getString(R.string.altera_preenchimento);
			if(nStatusIncPre == 0)
				sTamanhoFonte = getResources().getString(R.string.reduz_texto);
			else
				sTamanhoFonte = getResources().getString(R.string.aumenta_texto);		
		}
		
		String[] items = { sTamanhoFonte, sTipoObj, getResources().getString(R.string.retorna)};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(app);
		builder.setTitle(getResources().getString(R.string.opcoes_fonte));
				
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int which) {
		    	// Each of the first two choices toggles one flag between 0 and 1 and then
		    	// refreshes the icon. Choice 2, or dismissing the dialog, leaves both flags as
		    	// they were.
		    	if(which == 0){
		    		if(nStatusIncPre == 0)
		    			nStatusIncPre = 1;
		    		else
		    			nStatusIncPre = 0;	
		    		
		    		atualizaIcoStatusFonte();
		    	}
		    	else if(which == 1){
		    		if(nTipoObjRedim == 0)
		    			nTipoObjRedim = 1;
		    		else
		    			nTipoObjRedim = 0;	
		    			
		    		atualizaIcoStatusFonte();
		    	}
		    }
		});
		
		builder.show();
	}

	// 0 - aumentar
	// 1 - reduzir
	// 2 - ajustar
	void opcoesRedimTela(){
		// The two items always name the two modes other than the current one. In grow mode they
		// offer shrink and fit, in shrink mode grow and fit, and in fit mode shrink and grow.
		String sRedimensiona = "";
		String sRedimensiona1 = "";
		
		if(nStatusRedimTela == 0){
			sRedimensiona = getResources().getString(R.string.reduz_tela);
			sRedimensiona1 = getResources().getString(R.string.ajusta_tela);
		}
		else if(nStatusRedimTela == 1){
			sRedimensiona = getResources().getString(R.string.aumenta_tela);	 
			sRedimensiona1 = getResources().getString(R.string.ajusta_tela);
		}
		else{
			sRedimensiona = getResources().getString(R.string.reduz_tela);
			sRedimensiona1 = getResources().getString(R.string.aumenta_tela);
		}

		
		String[] items = { sRedimensiona, sRedimensiona1, getResources().getString(R.string.retorna)};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(app);
		
		builder.setTitle(getResources().getString(R.string.opcoes_redimtela));
				
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int which) {
		    	// Transitions match the labels. Item 0 moves grow→shrink, shrink→grow and
		    	// fit→shrink; item 1 moves grow→fit, shrink→fit and fit→grow. Only the mode and
		    	// icon change here, and resizing happens later in redimTela.
		    	if(which == 0){
		    		if(nStatusRedimTela == 0)
		    			nStatusRedimTela = 1;
		    		else if(nStatusRedimTela == 1)
		    			nStatusRedimTela = 0;
		    		else if(nStatusRedimTela == 2)
		    			nStatusRedimTela = 1;
		    		
		    		atualizaIcoRedimTela();
				}
		    	else if(which == 1){
		    		if(nStatusRedimTela == 0)
		    			nStatusRedimTela = 2;
		    		else if(nStatusRedimTela == 1)
		    			nStatusRedimTela = 2;
		    		else if(nStatusRedimTela == 2)
		    			nStatusRedimTela = 0;
		    		
		    		atualizaIcoRedimTela();
		    	}		    	
		    }
		});
		
		builder.show();
	}

	/**
	 * Replays stored resize steps. The sign of qtdeTela sets the direction, its absolute value
	 * sets the number of steps, and font steps are replayed only when there were screen steps.
	 */
	public void redimTudo(){
		// qtdeTela zero - nada a fazer
		int qtdeTela = this.qtdeTela;
		// For example, qtdeTela -3 sets shrink mode and runs three shrink steps, each scaling the
		// screen by 0.95. With qtdeTela 0, nothing runs at all, not even the font replay.
		if(qtdeTela != 0){
			if (qtdeTela > 0)
				nStatusRedimTela = 0;
			else{
				nStatusRedimTela = 1;
				qtdeTela *= (-1);
			}
		
			for (int i = 0; i < qtdeTela; i++) 
	    		redimTela(false);
			
			if(qtdeFonte != 0){
    			nStatusIncPre = 0;
        		if(qtdeFonte < 0)
        			nStatusIncPre = 1;

        		// The direction byte comes from the sign of qtdeFonte. With lAjustaConf false, a
        		// web text already at its zoom limit stops the replay early.
        		altFontePreTx(nStatusIncPre, qtdeFonte, false);			
			}
		}
	}
	
	/**
	 * Moves every text object of the current screen by qtde steps in the direction nRedim (0 grow,
	 * 1 shrink). It returns false only when a web text has hit a zoom limit and lAjustaConf is
	 * false.
	 */
	boolean altFontePreTx(byte nRedim, int qtde, boolean lAjustaConf){
		if(qtde == 0)
			return true;
		else{

			for (int i = 0; i < projeto.projAtu.getTextos().size(); i++) {
				// Plain texts use the byte overload of ajustaFonteFonte because nRedim is a byte.
				// That overload moves each character by exactly one point, whatever qtde is.
				if(projeto.projAtu.getTextos().elementAt(i).externo == 0)
					ajustaFonteFonte(projeto.projAtu.getTextos().elementAt(i).txTex, nRedim);
				else{
					// getScale times 100 gives the web text's zoom as a percentage; for example, a
					// scale of 0.3 gives 30.
					float fTamAtual = projeto.projAtu.getTextos().elementAt(i).webView.getScale()*100;
					// Without lAjustaConf, a web text at or below 30% refuses to shrink and one at
					// or above 300% refuses to grow. The method then returns false at once,
					// leaving later texts untouched.
					if(nRedim == 1 && fTamAtual <= 30 && !lAjustaConf)
						return false;
					else if(nRedim == 0 && fTamAtual >= 300 && !lAjustaConf)
						return false;
					else{
						// The reload percentage is ten points per step, so qtde 4 gives 40 and
						// qtde -2 gives -20. reload receives lAjustaConf unchanged.
						float fPorcRedim = 0;
						fPorcRedim += (qtde*10); 
		        		projeto.projAtu.getTextos().elementAt(i).reload(fPorcRedim, lAjustaConf);
					}
				}
			}
			return true;
		}
	}

	/**
	 * Rebuilds the text's size spans one character at a time, growing each character by one point
	 * when nTipoIncrem is 0 and shrinking it by one otherwise.
	 */
	public void ajustaFonteFonte(EditText txTex2, byte nTipoIncrem){
		Vector<Integer> sizes = new Vector<Integer>();

		Spannable span = new SpannableString(txTex2.getText());
		Object[] spansToRemove = span.getSpans(0, span.length(), AbsoluteSizeSpan.class);

		// Every character starts at 18, which is the size assumed wherever no AbsoluteSizeSpan
		// covers it.
		for(int i = 0; i < span.length(); i++)
			sizes.add(new Integer(18));
		
		for(Object ob : spansToRemove){
		    AbsoluteSizeSpan oldSpan = (AbsoluteSizeSpan)ob;
		    int start = span.getSpanStart(ob);
		    int end = span.getSpanEnd(ob);
		            
		    // Copies each span's size onto the characters it covers. An index beyond the vector is
		    // skipped through the empty catch.
		    for (int i = start; i < end; i++) {
		    	try{
		    		sizes.set(i,  new Integer(oldSpan.getSize()));
		    	}
		    	catch(Exception e){}
		    }
		    // Each existing size span is removed from the live text, so the loop below can give
		    // every character its own one-character span.
		    txTex2.getText().removeSpan(ob);
		}
		
		try{			
		    for (int i = 0; i < txTex2.getText().toString().length(); i++) {
		    	// 0 grows by one point, so 18 becomes 19. Any other value shrinks by one point,
		    	// but only characters larger than 2 get a new span; smaller ones are left with no
		    	// size span at all.
		    	if(nTipoIncrem == 0)
		    		txTex2.getText().setSpan(new AbsoluteSizeSpan(sizes.elementAt(i)+1), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	else{
		    		if(sizes.elementAt(i) > 2)
		    			txTex2.getText().setSpan(new AbsoluteSizeSpan(sizes.elementAt(i)-1), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);		    		
		    	}
		    }		      	
		}
		catch(Exception e){}
	}	
	
	
	/**
	 * Uses the same span rebuild as the byte overload but shifts every character by nQtde at once.
	 * For example, nQtde -3 turns a 20-point character into 17, and no lower bound is checked.
	 */
	public void ajustaFonteFonte(EditText txTex2, int nQtde){
		Vector<Integer> sizes = new Vector<Integer>();

		Spannable span = new SpannableString(txTex2.getText());
		Object[] spansToRemove = span.getSpans(0, span.length(), AbsoluteSizeSpan.class);

		for(int i = 0; i < span.length(); i++)
			sizes.add(new Integer(18));
		
		for(Object ob : spansToRemove){
		    AbsoluteSizeSpan oldSpan = (AbsoluteSizeSpan)ob;
		    int start = span.getSpanStart(ob);
		    int end = span.getSpanEnd(ob);
		            
		    for (int i = start; i < end; i++) {
		    	try{
		    		sizes.set(i,  new Integer(oldSpan.getSize()));
		    	}
		    	catch(Exception e){}
		    }
		    txTex2.getText().removeSpan(ob);
		}
		
		try{			
		    for (int i = 0; i < txTex2.getText().toString().length(); i++) {
		    	Editable txEdit = txTex2.getText();
		    	txEdit.setSpan(new AbsoluteSizeSpan(sizes.elementAt(i)+ nQtde), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    }		      	
		}
		catch(Exception e){}
	}
	
	/**
	 * Scales each character's size by projeto.relX and rounds the result. With relX 1.25, 18
	 * becomes 22.5, which Math.round turns into 23, and any character without a span is treated as
	 * 18.
	 */
	public void ajustaFonteRelativo(EditText txTex2){
		Vector<Integer> sizes = new Vector<Integer>();

		Spannable span = new SpannableString(txTex2.getText());
		Object[] spansToRemove = span.getSpans(0, span.length(), AbsoluteSizeSpan.class);

		for(int i = 0; i < span.length(); i++)
			sizes.add(new Integer(18));
		
		for(Object ob : spansToRemove){
		    AbsoluteSizeSpan oldSpan = (AbsoluteSizeSpan)ob;
		    int start = span.getSpanStart(ob);
		    int end = span.getSpanEnd(ob);
		            
		    for (int i = start; i < end; i++) {
		    	try{
		    		sizes.set(i,  new Integer(oldSpan.getSize()));
		    	}
		    	catch(Exception e){}
		    }
		    txTex2.getText().removeSpan(ob);
		}
		
		try{			
		    for (int i = 0; i < txTex2.getText().toString().length(); i++) {
		    	txTex2.getText().setSpan(new AbsoluteSizeSpan(Math.round(sizes.elementAt(i)*projeto.relX)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    }		      	
		}
		catch(Exception e){}
	}
	
	/**
	 * Changes the stored screen size for mode nAjusta, recentres the canvas, rescales the
	 * background and all objects by the resulting per-axis factors, and, when lRefazFonteRedim is
	 * set, moves the text sizes too.
	 */
	void ajustaTamanhoTela(byte nAjusta, boolean lRefazFonteRedim){
        Display display = getWindowManager().getDefaultDisplay();
		// The width before the change, kept so fit mode can express the new width as a percentage
		// for the web texts.
		int largIni = projeto.projAtu.tela.largura;
		float porcX = 1;
		float porcY = 0.95f;
		
		// Fit mode stretches each axis on its own. For an 800×600 screen on a 1280×800 display,
		// porcX is 1.6 and porcY is 1.333, and the screen becomes 1280×800.
		if(nAjusta == 2){
			porcX = display.getWidth()/(float)projeto.projAtu.tela.largura;
			porcY = display.getHeight()/(float)projeto.projAtu.tela.altura;
			projeto.projAtu.tela.largura = display.getWidth();
			projeto.projAtu.tela.altura = display.getHeight();
			projeto.projAtu.redim_telas_apres = 1;
		}
		else if(nAjusta == 0){
			porcX = 1.05f;
			porcY = 1.05f;
			projeto.projAtu.tela.largura = Math.round((float)projeto.projAtu.tela.largura * 1.05f);
			projeto.projAtu.tela.altura  = Math.round((float)projeto.projAtu.tela.altura  * 1.05f);	
			projeto.projAtu.redim_telas_apres = 0;			
		}
		else if(nAjusta == 1){
			porcX = 0.95f;
			porcY = 0.95f;
			projeto.projAtu.tela.largura = Math.round((float)projeto.projAtu.tela.largura * 0.95f);	
			projeto.projAtu.tela.altura  = Math.round((float)projeto.projAtu.tela.altura  * 0.95f);		
			projeto.projAtu.redim_telas_apres = 0;
		}
		else{
			porcY = 1;
		}

		// The canvas is recentred with the new screen size before any object moves, so object
		// margins are relative to the resized canvas.
		posicionaCanvas();
		
		// The background view is resized only when the screen has an image; a plain colour
		// background needs no resize.
		if(projeto.projAtu.tela.imagem_str.trim().compareTo("") != 0){
			projeto.fundo.redimTela(projeto.projAtu.tela.largura, projeto.projAtu.tela.altura);
			projeto.fundo.invalidate();
		}
		
		ajustaTamanhoObjetos(porcX, porcY);

		// Font steps run once for each text object, and each call to altFontePreTx walks every
		// text. With three texts, a grow step raises qtdeFonte by 6 in three passes.
		if(lRefazFonteRedim){
			for (int i = 0; i < projeto.projAtu.getTextos().size(); i++) {
				float fPorcRedim = 0;
				
				projeto.projAtu.getTextos().elementAt(i).webView.getScale();
				
				// lAjustaConf is true here, so altFontePreTx never returns false and the
				// compensating subtraction never runs.
				if(nAjusta == 0){
					qtdeFonte += 2;
	        		if(!altFontePreTx((byte)0, qtdeFonte, lRefazFonteRedim))
	        			qtdeFonte -= 2;
				}
				else if(nAjusta == 1){
					qtdeFonte -= 2;
	        		if(!altFontePreTx((byte)1, qtdeFonte, lRefazFonteRedim))
	        			qtdeFonte += 2;
				}
				else{
					// The percentage uses integer division before becoming a float. Going from 800
					// to 1280 gives 100 + 48000/800 = 160; going from 1280 to 800 gives 100 −
					// 48000/1280 = 100 − 37 = 63.
					if(largIni > projeto.projAtu.tela.largura)
						fPorcRedim = 100-(((largIni - projeto.projAtu.tela.largura)*100)/largIni); 
					else
						fPorcRedim = 100+(((projeto.projAtu.tela.largura - largIni)*100)/largIni);
					
	        		projeto.projAtu.getTextos().elementAt(i).reload(fPorcRedim, false);
				}
			}
		}	
	}
	
	/**
	 * Shows the screen's videos unless they are already shown. On a screen with speech, it waits
	 * until the TTS engine has initialised.
	 */
	void tocaVideosTela(){
		if (lMostraVid == false){ 
			boolean lInicia = false;
			if(projeto.projAtu.temSpeech()){
				if(lIniSpeech)
					lInicia = true;
			}
			else
				lInicia = true;
			
			if(lInicia)
				mostraVideos();
		}			
	}
	
	/**
	 * Tears down every film view of the current screen and empties the list, so mostraVideos can
	 * rebuild the films from getFilmesProp.
	 */
	void removeVideosTela(){
		for (int i = 0; i < projeto.projAtu.getFilmes().size(); i++) {
			try {
				// Films with a link URL live in a web view, which is cleared and destroyed; local
				// films only have their playback stopped. Errors for one film do not stop the
				// loop.
				if(!projeto.projAtu.getFilmes().elementAt(i).link_url.equals("")){
					projeto.projAtu.getFilmes().elementAt(i).videoW.removeAllViews();
					projeto.projAtu.getFilmes().elementAt(i).videoW.clearHistory();
					projeto.projAtu.getFilmes().elementAt(i).videoW.clearCache(true);
					projeto.projAtu.getFilmes().elementAt(i).videoW.clearView();
					projeto.projAtu.getFilmes().elementAt(i).videoW.destroy();
				}
				else{
					if (projeto.projAtu.getFilmes().elementAt(i).video.isPlaying()) 
						projeto.projAtu.getFilmes().elementAt(i).video.stopPlayback();						
				}
			} 
			catch (Exception e) {}
			
			// Removes whichever view mostraVideos added to the canvas for this film, the web view
			// or the video view.
			try {
				if(!projeto.projAtu.getFilmes().elementAt(i).link_url.equals("")){
					canvas.removeView(projeto.projAtu.getFilmes().elementAt(i).videoW);
				}
				else
					canvas.removeView(projeto.projAtu.getFilmes().elementAt(i).video);
			} 
			catch (Exception e) {}
		}
		// Clearing lMostraVid after emptying the list is what lets tocaVideosTela and setPropTela
		// show the films again.
		projeto.projAtu.getFilmes().removeAllElements();
		lMostraVid = false;
	}
	
		// Reescala posição e tamanho de todos os objetos da tela atual (horizontal e vertical)
		void ajustaTamanhoObjetos(float novaEscalaH, float novaEscalaV) {
			
			// Each stored coordinate and size is replaced by its rounded scaled value, so repeated
			// steps compound rounding. A width of 101 becomes 106 at 1.05, and 106 returns to 101
			// at 0.95.
			for (int emp = 0; emp < projeto.projAtu.getImagens().size(); emp++) {
				projeto.projAtu.getImagens().elementAt(emp).largura = 
						Math.round((projeto.projAtu.getImagens().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getImagens().elementAt(emp).altura = 
						Math.round((projeto.projAtu.getImagens().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getImagens().elementAt(emp).x = 
						Math.round((projeto.projAtu.getImagens().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getImagens().elementAt(emp).y = 
						Math.round((projeto.projAtu.getImagens().elementAt(emp).y * novaEscalaV));

				RelativeLayout.LayoutParams layoutParams = 
						new RelativeLayout.LayoutParams(projeto.projAtu.getImagens().elementAt(emp).largura,
								projeto.projAtu.getImagens().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getImagens().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getImagens().elementAt(emp).y;
				projeto.projAtu.getImagens().elementAt(emp).setLayoutParams(layoutParams);
				
				// carregaArquivo reloads the image for the new size, and the transparent colour is
				// applied after it, using the GIF variant for animated images.
				projeto.projAtu.getImagens().elementAt(emp).carregaArquivo();
				if(projeto.projAtu.getImagens().elementAt(emp).transparente == 1) {
					if(projeto.projAtu.getImagens().elementAt(emp).gifAnimado)
						projeto.projAtu.getImagens().elementAt(emp).setCorTransparenteGif(
							projeto.projAtu.getImagens().elementAt(emp).cor_transparente);
		
					else
						projeto.projAtu.getImagens().elementAt(emp).setCorTransparente(
							projeto.projAtu.getImagens().elementAt(emp).cor_transparente);
				}				
				projeto.projAtu.getImagens().elementAt(emp).invalidate();
			}
			
			// Labels also scale their tamanho, but by the horizontal factor only, so a fit that
			// stretches only the width still changes the label size.
			for (int emp = 0; emp < projeto.projAtu.getRotulos().size(); emp++) {
				projeto.projAtu.getRotulos().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getRotulos().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getRotulos().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getRotulos().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getRotulos().elementAt(emp).x = Math.round(
						(projeto.projAtu.getRotulos().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getRotulos().elementAt(emp).y = Math.round(
						(projeto.projAtu.getRotulos().elementAt(emp).y * novaEscalaV));
				projeto.projAtu.getRotulos().elementAt(emp).tamanho = Math.round((projeto.projAtu.getRotulos().elementAt(emp).tamanho * 
							novaEscalaH));

				RelativeLayout.LayoutParams layoutParams = 
						new RelativeLayout.LayoutParams(projeto.projAtu.getRotulos().elementAt(emp).largura, 
								projeto.projAtu.getRotulos().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getRotulos().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getRotulos().elementAt(emp).y;
				projeto.projAtu.getRotulos().elementAt(emp).setLayoutParams(layoutParams);
				projeto.projAtu.getRotulos().elementAt(emp).invalidate();
			}
			
			for (int emp = 0; emp < projeto.projAtu.getAnimacao().size(); emp++) {
				
				// Running animation timers are stopped and dropped before resizing, so no frame is
				// drawn with old coordinates. Errors here are ignored so the resize still happens.
				try {
					if(projeto.projAtu.getAnimacao().elementAt(emp).timerfig != null) {
						projeto.projAtu.getAnimacao().elementAt(emp).timerfig.stop();
						projeto.projAtu.getAnimacao().elementAt(emp).timerfig = null;
					}
					if(projeto.projAtu.getAnimacao().elementAt(emp).objMove != null) {
						projeto.projAtu.getAnimacao().elementAt(emp).objMove.stop();
						projeto.projAtu.getAnimacao().elementAt(emp).objMove = null;
					}
				} catch (Exception e) {}

				projeto.projAtu.getAnimacao().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getAnimacao().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getAnimacao().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getAnimacao().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getAnimacao().elementAt(emp).x = Math.round(
						(projeto.projAtu.getAnimacao().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getAnimacao().elementAt(emp).y = Math.round(
						(projeto.projAtu.getAnimacao().elementAt(emp).y * novaEscalaV));
				
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						projeto.projAtu.getAnimacao().elementAt(emp).largura, 
						projeto.projAtu.getAnimacao().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getAnimacao().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getAnimacao().elementAt(emp).y;
				projeto.projAtu.getAnimacao().elementAt(emp).setLayoutParams(layoutParams);

				// Every point of the animation path is scaled with the same factors as the box, so
				// the motion stays inside the resized screen.
				for (int cd = 0; cd < projeto.projAtu.getAnimacao().elementAt(emp).
																	getVetorCaminho().size(); cd++) {
					projeto.projAtu.getAnimacao().elementAt(emp).getVetorCaminho().elementAt(cd).x = 
							Math.round((projeto.projAtu.getAnimacao().elementAt(emp).getVetorCaminho().
											elementAt(cd).x * novaEscalaH));
					projeto.projAtu.getAnimacao().elementAt(emp).getVetorCaminho().elementAt(cd).y = 
							Math.round((projeto.projAtu.getAnimacao().elementAt(emp).getVetorCaminho().
											elementAt(cd).y * novaEscalaV));
				}
				
				// criaLstBmp rebuilds the frame bitmaps at the new size before the view is
				// redrawn.
				projeto.projAtu.getAnimacao().elementAt(emp).criaLstBmp();
				projeto.projAtu.getAnimacao().elementAt(emp).invalidate();
			}
			
			// When no Filme views exist yet, only the FilmeProp descriptions are scaled, so
			// mostraVideos later builds the views at the new size. Otherwise each Filme and the
			// FilmeProp at the same index are scaled together, which depends on both lists sharing
			// one order.
			if(projeto.projAtu.getFilmes().size() == 0) {
				for (int emp = 0; emp < projeto.projAtu.getFilmesProp().size(); emp++) {
					projeto.projAtu.getFilmesProp().elementAt(emp).largura = Math.round(
							(projeto.projAtu.getFilmesProp().elementAt(emp).largura * novaEscalaH));
					projeto.projAtu.getFilmesProp().elementAt(emp).altura = Math.round(
							(projeto.projAtu.getFilmesProp().elementAt(emp).altura * novaEscalaV));
					projeto.projAtu.getFilmesProp().elementAt(emp).x = Math.round(
							(projeto.projAtu.getFilmesProp().elementAt(emp).x * novaEscalaH));
					projeto.projAtu.getFilmesProp().elementAt(emp).y = Math.round(
							(projeto.projAtu.getFilmesProp().elementAt(emp).y * novaEscalaV));
				}
			}
			else {
				for (int emp = 0; emp < projeto.projAtu.getFilmes().size(); emp++) {
					try {
						// Playback is stopped before a film is resized. An error, such as a film
						// with no video view, is ignored so the resize continues.
						if(projeto.projAtu.getFilmes().elementAt(emp).video.isPlaying())
							projeto.projAtu.getFilmes().elementAt(emp).video.stopPlayback();
					} catch (Exception e) {}
					
					projeto.projAtu.getFilmes().elementAt(emp).largura = Math.round(
							(projeto.projAtu.getFilmes().elementAt(emp).largura * novaEscalaH));
					projeto.projAtu.getFilmes().elementAt(emp).altura = Math.round(
							(projeto.projAtu.getFilmes().elementAt(emp).altura * novaEscalaV));
					projeto.projAtu.getFilmes().elementAt(emp).x = Math.round(
							(projeto.projAtu.getFilmes().elementAt(emp).x * novaEscalaH));
					projeto.projAtu.getFilmes().elementAt(emp).y = Math.round(
							(projeto.projAtu.getFilmes().elementAt(emp).y * novaEscalaV));
					
					projeto.projAtu.getFilmesProp().elementAt(emp).largura = Math.round(
							(projeto.projAtu.getFilmesProp().elementAt(emp).largura * novaEscalaH));
					projeto.projAtu.getFilmesProp().elementAt(emp).altura = Math.round(
							(projeto.projAtu.getFilmesProp().elementAt(emp).altura * novaEscalaV));
					projeto.projAtu.getFilmesProp().elementAt(emp).x = Math.round(
							(projeto.projAtu.getFilmesProp().elementAt(emp).x * novaEscalaH));
					projeto.projAtu.getFilmesProp().elementAt(emp).y = Math.round(
							(projeto.projAtu.getFilmesProp().elementAt(emp).y * novaEscalaV));

					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
						LayoutParams(projeto.projAtu.getFilmes().elementAt(emp).largura, 
								projeto.projAtu.getFilmes().elementAt(emp).altura);
					layoutParams.leftMargin = projeto.projAtu.getFilmes().elementAt(emp).x;
					layoutParams.topMargin = projeto.projAtu.getFilmes().elementAt(emp).y;
					projeto.projAtu.getFilmes().elementAt(emp).setLayoutParams(layoutParams);
					projeto.projAtu.getFilmes().elementAt(emp).video.forceLayout();
					projeto.projAtu.getFilmes().elementAt(emp).video.invalidate();
				}
			}
			
			// Both ends of each link (liga1 and liga2) are scaled and reloaded, so reajustaNao and
			// mostraTela draw connecting lines between the new centres.
			for (int emp = 0; emp < projeto.projAtu.getLiga1().size(); emp++) {
				projeto.projAtu.getLiga1().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getLiga1().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getLiga1().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getLiga1().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getLiga1().elementAt(emp).x = Math.round(
						(projeto.projAtu.getLiga1().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getLiga1().elementAt(emp).y = Math.round(
						(projeto.projAtu.getLiga1().elementAt(emp).y * novaEscalaV));

				RelativeLayout.LayoutParams layoutParams = 
						new RelativeLayout.LayoutParams(projeto.projAtu.getLiga1().elementAt(emp).largura, 
								projeto.projAtu.getLiga1().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getLiga1().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getLiga1().elementAt(emp).y;
				projeto.projAtu.getLiga1().elementAt(emp).setLayoutParams(layoutParams);

				projeto.projAtu.getLiga1().elementAt(emp).carregaArquivo();
				
				if(projeto.projAtu.getLiga1().elementAt(emp).transparente == 1) {
					projeto.projAtu.getLiga1().elementAt(emp).setCorTransparente(
							projeto.projAtu.getLiga1().elementAt(emp).cor_transparente);
				}
				projeto.projAtu.getLiga1().elementAt(emp).invalidate();
			}
			
			for (int emp = 0; emp < projeto.projAtu.getLiga2().size(); emp++) {
				projeto.projAtu.getLiga2().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getLiga2().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getLiga2().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getLiga2().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getLiga2().elementAt(emp).x = Math.round(
						(projeto.projAtu.getLiga2().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getLiga2().elementAt(emp).y = Math.round(
						(projeto.projAtu.getLiga2().elementAt(emp).y * novaEscalaV));

				RelativeLayout.LayoutParams layoutParams = 
						new RelativeLayout.LayoutParams(projeto.projAtu.getLiga2().elementAt(emp).largura, 
								projeto.projAtu.getLiga2().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getLiga2().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getLiga2().elementAt(emp).y;
				projeto.projAtu.getLiga2().elementAt(emp).setLayoutParams(layoutParams);

				projeto.projAtu.getLiga2().elementAt(emp).carregaArquivo();
				
				if(projeto.projAtu.getLiga2().elementAt(emp).transparente == 1) {
					projeto.projAtu.getLiga2().elementAt(emp).setCorTransparente(
							projeto.projAtu.getLiga2().elementAt(emp).cor_transparente);
				}
				projeto.projAtu.getLiga2().elementAt(emp).invalidate();
			}
			
			// Every image of a rotating figure is decoded again at the new box size. A path that
			// cannot be decoded leaves null in that frame slot.
			for (int emp = 0; emp < projeto.projAtu.getGiras().size(); emp++) {
				projeto.projAtu.getGiras().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getGiras().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getGiras().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getGiras().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getGiras().elementAt(emp).x = Math.round(
						(projeto.projAtu.getGiras().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getGiras().elementAt(emp).y = Math.round(
						(projeto.projAtu.getGiras().elementAt(emp).y * novaEscalaV));

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
						LayoutParams(projeto.projAtu.getGiras().elementAt(emp).largura, 
								projeto.projAtu.getGiras().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getGiras().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getGiras().elementAt(emp).y;
				projeto.projAtu.getGiras().elementAt(emp).setLayoutParams(layoutParams);
				
				for (int cd = 0; cd < projeto.projAtu.getGiras().elementAt(emp).getLstImg().size(); cd++) {
					String caminhoBmp = projeto.projAtu.getGiras().elementAt(emp).getLstImg().elementAt(cd);
					
					if(caminhoBmp.trim().compareTo("") != 0) {
						Bitmap bmReserve = null;
						if(caminhoBmp.compareTo("") == 0)
							bmReserve = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
						else {
							try {
								bmReserve = UtilClass.bmpRecalculado(this, 
										caminhoBmp.trim(), 
										projeto.projAtu.getGiras().elementAt(emp).largura, 
										projeto.projAtu.getGiras().elementAt(emp).altura);
							} catch (Exception e) {
								e.printStackTrace();
								bmReserve = null;
							}
						}
						
						// Transparency is applied pixel by pixel, which takes width × height
						// getPixel calls; a 200×200 frame needs 40,000 of them.
						if(projeto.projAtu.getGiras().elementAt(emp).transparente == 1 && bmReserve != null) {
							for (int cH = 0; cH < bmReserve.getWidth(); cH++) {
								for (int cV = 0; cV < bmReserve.getHeight(); cV++) {
									if(bmReserve.getPixel(cH, cV) == projeto.projAtu.getGiras().
												elementAt(emp).cor_transparente)
										bmReserve.setPixel(cH, cV, Color.TRANSPARENT);
								}
							}
						}
						
						projeto.projAtu.getGiras().elementAt(emp).getLstBmp().set(cd, bmReserve);
					}
				}
				projeto.projAtu.getGiras().elementAt(emp).invalidate();
			}
			
			// Fill-in objects scale tamanho horizontally and push the new box to their edPre
			// editor, which is the view that receives the layout.
			for (int emp = 0; emp < projeto.projAtu.getPreenchimentos().size(); emp++) {
				projeto.projAtu.getPreenchimentos().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getPreenchimentos().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getPreenchimentos().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getPreenchimentos().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getPreenchimentos().elementAt(emp).x = Math.round(
						(projeto.projAtu.getPreenchimentos().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getPreenchimentos().elementAt(emp).y = Math.round(
						(projeto.projAtu.getPreenchimentos().elementAt(emp).y * novaEscalaV));
				projeto.projAtu.getPreenchimentos().elementAt(emp).tamanho = Math.round(
						(projeto.projAtu.getPreenchimentos().elementAt(emp).tamanho * novaEscalaH));

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
						LayoutParams(projeto.projAtu.getPreenchimentos().elementAt(emp).largura, 
								projeto.projAtu.getPreenchimentos().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getPreenchimentos().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getPreenchimentos().elementAt(emp).y;
				
				projeto.projAtu.getPreenchimentos().elementAt(emp).edPre.setLargura(
						projeto.projAtu.getPreenchimentos().elementAt(emp).largura);
				projeto.projAtu.getPreenchimentos().elementAt(emp).edPre.setAltura(
						projeto.projAtu.getPreenchimentos().elementAt(emp).altura);
				projeto.projAtu.getPreenchimentos().elementAt(emp).edPre.setLayoutParams(layoutParams);
			}
			
			// Draggable images reload their file after resizing and reapply their transparent
			// colour, the same way plain images do.
			for (int emp = 0; emp < projeto.projAtu.getArrastarImg().size(); emp++) {
				projeto.projAtu.getArrastarImg().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getArrastarImg().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getArrastarImg().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getArrastarImg().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getArrastarImg().elementAt(emp).x = Math.round(
						(projeto.projAtu.getArrastarImg().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getArrastarImg().elementAt(emp).y = Math.round(
						(projeto.projAtu.getArrastarImg().elementAt(emp).y * novaEscalaV));

				RelativeLayout.LayoutParams layoutParams = 
						new RelativeLayout.LayoutParams(
								projeto.projAtu.getArrastarImg().elementAt(emp).largura, 
								projeto.projAtu.getArrastarImg().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getArrastarImg().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getArrastarImg().elementAt(emp).y;
				projeto.projAtu.getArrastarImg().elementAt(emp).setLayoutParams(layoutParams);

				projeto.projAtu.getArrastarImg().elementAt(emp).carregaArquivo();
				
				if(projeto.projAtu.getArrastarImg().elementAt(emp).transparente == 1) {
					projeto.projAtu.getArrastarImg().elementAt(emp).setCorTransparente(
							projeto.projAtu.getArrastarImg().elementAt(emp).cor_transparente);
				}
				projeto.projAtu.getArrastarImg().elementAt(emp).invalidate();
			}
			
			// Drop targets for images follow the same rules as the draggable images above.
			for (int emp = 0; emp < projeto.projAtu.getSoltarImg().size(); emp++) {
				projeto.projAtu.getSoltarImg().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getSoltarImg().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getSoltarImg().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getSoltarImg().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getSoltarImg().elementAt(emp).x = Math.round(
						(projeto.projAtu.getSoltarImg().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getSoltarImg().elementAt(emp).y = Math.round(
						(projeto.projAtu.getSoltarImg().elementAt(emp).y * novaEscalaV));

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
						LayoutParams(projeto.projAtu.getSoltarImg().elementAt(emp).largura, 
								projeto.projAtu.getSoltarImg().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getSoltarImg().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getSoltarImg().elementAt(emp).y;
				projeto.projAtu.getSoltarImg().elementAt(emp).setLayoutParams(layoutParams);

				projeto.projAtu.getSoltarImg().elementAt(emp).carregaArquivo();
				
				if(projeto.projAtu.getSoltarImg().elementAt(emp).transparente == 1) {
					projeto.projAtu.getSoltarImg().elementAt(emp).setCorTransparente(
							projeto.projAtu.getSoltarImg().elementAt(emp).cor_transparente);
				}
				projeto.projAtu.getSoltarImg().elementAt(emp).invalidate();
			}
			
			// A text shows either a web view (externo 1) or an EditText, and only the view in use
			// receives the new layout; font sizes are handled apart from this.
			for (int emp = 0; emp < projeto.projAtu.getTextos().size(); emp++) {
				projeto.projAtu.getTextos().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getTextos().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getTextos().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getTextos().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getTextos().elementAt(emp).x = Math.round(
						(projeto.projAtu.getTextos().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getTextos().elementAt(emp).y = Math.round(
						(projeto.projAtu.getTextos().elementAt(emp).y * novaEscalaV));

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
						LayoutParams(projeto.projAtu.getTextos().elementAt(emp).largura, 
								projeto.projAtu.getTextos().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getTextos().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getTextos().elementAt(emp).y;
				
				if(projeto.projAtu.getTextos().elementAt(emp).externo == 1)
					projeto.projAtu.getTextos().elementAt(emp).webView.setLayoutParams(layoutParams);
				else
					projeto.projAtu.getTextos().elementAt(emp).txTex.setLayoutParams(layoutParams);
			}
			
			// posicionaOpt lays out the test's options again inside the resized box.
			for (int emp = 0; emp < projeto.projAtu.getTesteVest().size(); emp++) {
				projeto.projAtu.getTesteVest().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getTesteVest().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getTesteVest().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getTesteVest().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getTesteVest().elementAt(emp).x = Math.round(
						(projeto.projAtu.getTesteVest().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getTesteVest().elementAt(emp).y = Math.round(
						(projeto.projAtu.getTesteVest().elementAt(emp).y * novaEscalaV));
				projeto.projAtu.getTesteVest().elementAt(emp).tamanho = Math.round(
						(projeto.projAtu.getTesteVest().elementAt(emp).tamanho * novaEscalaH));
				
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
						LayoutParams(projeto.projAtu.getTesteVest().elementAt(emp).largura, 
								projeto.projAtu.getTesteVest().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getTesteVest().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getTesteVest().elementAt(emp).y;
				projeto.projAtu.getTesteVest().elementAt(emp).setLayoutParams(layoutParams);
				projeto.projAtu.getTesteVest().elementAt(emp).posicionaOpt();
			}
			// Drag and drop items also scale tamanho by the horizontal factor only.
			for (int emp = 0; emp < projeto.projAtu.getArrastar().size(); emp++) {
				projeto.projAtu.getArrastar().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getArrastar().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getArrastar().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getArrastar().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getArrastar().elementAt(emp).x = Math.round(
						(projeto.projAtu.getArrastar().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getArrastar().elementAt(emp).y = Math.round(
						(projeto.projAtu.getArrastar().elementAt(emp).y * novaEscalaV));
				projeto.projAtu.getArrastar().elementAt(emp).tamanho = Math.round(
						(projeto.projAtu.getArrastar().elementAt(emp).tamanho * novaEscalaH));

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
						LayoutParams(projeto.projAtu.getArrastar().elementAt(emp).largura, 
								projeto.projAtu.getArrastar().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getArrastar().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getArrastar().elementAt(emp).y;
				projeto.projAtu.getArrastar().elementAt(emp).setLayoutParams(layoutParams);

				projeto.projAtu.getArrastar().elementAt(emp).invalidate();
			}
			for (int emp = 0; emp < projeto.projAtu.getSoltar().size(); emp++) {
				projeto.projAtu.getSoltar().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getSoltar().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getSoltar().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getSoltar().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getSoltar().elementAt(emp).x = Math.round(
						(projeto.projAtu.getSoltar().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getSoltar().elementAt(emp).y = Math.round(
						(projeto.projAtu.getSoltar().elementAt(emp).y * novaEscalaV));
				projeto.projAtu.getSoltar().elementAt(emp).tamanho = Math.round(
						(projeto.projAtu.getSoltar().elementAt(emp).tamanho * novaEscalaH));

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
						LayoutParams(projeto.projAtu.getSoltar().elementAt(emp).largura, 
								projeto.projAtu.getSoltar().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getSoltar().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getSoltar().elementAt(emp).y;
				projeto.projAtu.getSoltar().elementAt(emp).setLayoutParams(layoutParams);

				projeto.projAtu.getSoltar().elementAt(emp).invalidate();
			}
			
			// N-type drag items reload their file and transparency in the same way as image drags.
			for (int emp = 0; emp < projeto.projAtu.getArrastarN().size(); emp++) {
				projeto.projAtu.getArrastarN().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getArrastarN().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getArrastarN().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getArrastarN().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getArrastarN().elementAt(emp).x = Math.round(
						(projeto.projAtu.getArrastarN().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getArrastarN().elementAt(emp).y = Math.round(
						(projeto.projAtu.getArrastarN().elementAt(emp).y * novaEscalaV));

				RelativeLayout.LayoutParams layoutParams = 
						new RelativeLayout.LayoutParams(projeto.projAtu.getArrastarN().elementAt(emp).largura, 
								projeto.projAtu.getArrastarN().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getArrastarN().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getArrastarN().elementAt(emp).y;
				projeto.projAtu.getArrastarN().elementAt(emp).setLayoutParams(layoutParams);

				projeto.projAtu.getArrastarN().elementAt(emp).carregaArquivo();
				
				if(projeto.projAtu.getArrastarN().elementAt(emp).transparente == 1) {
					projeto.projAtu.getArrastarN().elementAt(emp).setCorTransparente(
							projeto.projAtu.getArrastarN().elementAt(emp).cor_transparente);
				}
				projeto.projAtu.getArrastarN().elementAt(emp).invalidate();
			}
			
			for (int emp = 0; emp < projeto.projAtu.getSoltarN().size(); emp++) {
				projeto.projAtu.getSoltarN().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getSoltarN().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getSoltarN().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getSoltarN().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getSoltarN().elementAt(emp).x = Math.round(
						(projeto.projAtu.getSoltarN().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getSoltarN().elementAt(emp).y = Math.round(
						(projeto.projAtu.getSoltarN().elementAt(emp).y * novaEscalaV));

				RelativeLayout.LayoutParams layoutParams = 
						new RelativeLayout.
								LayoutParams(projeto.projAtu.getSoltarN().elementAt(emp).largura, 
										projeto.projAtu.getSoltarN().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getSoltarN().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getSoltarN().elementAt(emp).y;
				projeto.projAtu.getSoltarN().elementAt(emp).setLayoutParams(layoutParams);

				projeto.projAtu.getSoltarN().elementAt(emp).carregaArquivo();
				
				if(projeto.projAtu.getSoltarN().elementAt(emp).transparente == 1) {
					projeto.projAtu.getSoltarN().elementAt(emp).setCorTransparente(
							projeto.projAtu.getSoltarN().elementAt(emp).cor_transparente);
				}
				projeto.projAtu.getSoltarN().elementAt(emp).invalidate();
			}
			
			// Lines store two endpoints instead of a box. Each line view is laid over the whole
			// screen, so only x1, y1, x2 and y2 decide where it is drawn.
			for (int emp = 0; emp < projeto.projAtu.getLinha().size(); emp++) {
				projeto.projAtu.getLinha().elementAt(emp).x1 = Math.round(
						(projeto.projAtu.getLinha().elementAt(emp).x1 * novaEscalaH));
				projeto.projAtu.getLinha().elementAt(emp).y1 = Math.round(
						(projeto.projAtu.getLinha().elementAt(emp).y1 * novaEscalaV));
				projeto.projAtu.getLinha().elementAt(emp).x2 = Math.round(
						(projeto.projAtu.getLinha().elementAt(emp).x2 * novaEscalaH));
				projeto.projAtu.getLinha().elementAt(emp).y2 = Math.round(
						(projeto.projAtu.getLinha().elementAt(emp).y2 * novaEscalaV));

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
						LayoutParams(projeto.projAtu.tela.largura, projeto.projAtu.tela.altura);
				projeto.projAtu.getLinha().elementAt(emp).setLayoutParams(layoutParams);
				projeto.projAtu.getLinha().elementAt(emp).invalidate();
			}
			
		}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		
		// RESULT_SPEECH: speech recognition result, CHECA_SPEECH: TTS data check, ABRE_RELATORIO_PB: closes the presentation
		switch(requestCode){
		  case RESULT_SPEECH:
			  if (resultCode == RESULT_OK && data != null) {
				  // Only the first entry is used, the recognizer's best match, and the panel is
				  // switched to show it.
				  mostraTestaSom(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
			  }
			  break;
		  case CHECA_SPEECH: 
			  // When the TTS data check passes, an engine is created; on a non-error init it uses
			  // US English and shows the videos if the screen is already loaded and its videos are
			  // not yet shown. Otherwise the TTS data install screen is opened.
			  if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) { 
				  ttobj =new TextToSpeech(this, 
							  new TextToSpeech.OnInitListener() { 
							  public void onInit(int status) {
								  if (status != TextToSpeech.ERROR) { 
									  ttobj.setLanguage(Locale.US);					
									  lIniSpeech = true;
									  if (fimLerTela && !lMostraVid){
										  mostraVideos();
									  }
								  }
							  }
				  });
			  } else { 
				  Intent installIntent = new Intent();
				  installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				  startActivity(installIntent);					
			  }
		      // The flag is cleared whatever the check returned, so onPause and onResume resume
		      // their video handling.
		      lIniciandoSpeech = false;
		      break;
		  case ABRE_RELATORIO_PB:
			  app.finish();
			  break;
		}  
	}
	
	/**
	 * Drops the collection of visited-screen records and the current record, so checaExeTela
	 * starts from scratch.
	 */
	void zeraExeTelas() {
		if (projeto.projAtu.colTelasExe != null) {
			projeto.projAtu.colTelasExe.vTelas.removeAllElements();
			projeto.projAtu.colTelasExe = null;
		}
		if (projeto.projAtu.exeTelaAtu != null)
			projeto.projAtu.exeTelaAtu = null;
	}
	
	/**
	 * Finds or creates the execution record for a screen, but only when the project records
	 * detailed test results. A screen already in the collection becomes current again with
	 * entrou_link set to 1.
	 */
	public void checaExeTela(String id_tela) {
		

		if (projeto.projAtu.projProp.grava_teste_detalhe == 1) {
			if (projeto.projAtu.colTelasExe == null)
				projeto.projAtu.colTelasExe = new ColExeTela();
			int iTela = projeto.projAtu.colTelasExe.localizaTela(id_tela);	
			if (iTela == -1) { 
				projeto.projAtu.exeTelaAtu = new ExeTela(id_tela);
				projeto.projAtu.colTelasExe.addObj(projeto.projAtu.exeTelaAtu);
			}
			else {
				
				projeto.projAtu.exeTelaAtu = projeto.projAtu.colTelasExe.vTelas.elementAt(iTela);
				projeto.projAtu.exeTelaAtu.entrou_link = 1;
			}
		}
	}		
	
	void mostraGesture() {
		// bringToFront puts the strip above the canvas and other children of the same parent.
		layGesture.setVisibility(View.VISIBLE);
		layGesture.bringToFront();
	}
	
	void escondeGesture() {
		layGesture.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Opens the sound panel in recording mode and, unless a recording is already running, starts
	 * one. The only case it skips entirely is a running recording whose panel is already visible.
	 */
	void mostraStatusSom() {		
		// Proceeds unless the panel is in recording mode (lAtivaGravaSom on, lTestaSom off),
		// already visible and recording.
		if (!lAtivaGravaSom || (lAtivaGravaSom && (lTestaSom || !lStatusVisivel || !lGravando))) {
			lAtivaGravaSom = true;
			lTestaSom = false;
			btnPararSom.setImageResource(R.drawable.parar_som);
			lbGravando.setText(getResources().getString(R.string.gravando));
			LayoutParams params = (LayoutParams)lbGravando.getLayoutParams();
			// Label margins and the button sizes are multiplied by projeto.xdpi, so the panel
			// keeps the same physical size across screen densities.
			params.leftMargin = (int)(projeto.xdpi * 15);
			params.width = LayoutParams.WRAP_CONTENT;
			params.height = LayoutParams.WRAP_CONTENT;
			lbGravando.setLayoutParams(params);
			lbGravando.setVisibility(View.VISIBLE);
			lbTitTempo.setText(getResources().getString(R.string.duracao));
			params = (LayoutParams)lbDuracaoSom.getLayoutParams();
			params.width = (int)(projeto.xdpi * 200);
			lbDuracaoSom.setLayoutParams(params);
			lbDuracaoSom.setText("");
			params = new LayoutParams(200, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			lbDuracaoSom.setLayoutParams(params);			
			
			LayoutParams paramsIm = (LayoutParams)btnPlaySomGravado.getLayoutParams();
			paramsIm.height = (int)(projeto.xdpi * 46);
			paramsIm.width = (int)(projeto.xdpi * 46);
			btnPlaySomGravado.setLayoutParams(paramsIm);
			btnPlaySomGravado.setVisibility(View.VISIBLE);
			
			btnPlaySomGravado.setEnabled(false);
			btnSalvarSomComo.setVisibility(View.VISIBLE);
			btnSalvarSomComo.setEnabled(false);
			
			// The panel height is captured once; later calls reuse it even if the panel's content
			// changes height.
			if (alturaStatusSom == 0) {
				alturaStatusSom = layStatusSom.getHeight();
			}
			
			Display display = app.getWindowManager().getDefaultDisplay();

			View parentContent = getWindow().findViewById(Window.ID_ANDROID_CONTENT);			

			RelativeLayout.LayoutParams paramsRel = new RelativeLayout.LayoutParams(display.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The top margin puts the panel's bottom edge at the bottom of the content view.
			paramsRel.topMargin = parentContent.getHeight() - alturaStatusSom;                      
            paramsRel.leftMargin = 0;
            layStatusSom.setLayoutParams(paramsRel);   
            
            layStatusSom.setVisibility(View.VISIBLE);
            lStatusVisivel = true;
            lMostrouSom = false;					
            
			// Creates a recorder only when nothing is recording. API 10 and later record MPEG-4 at
			// 44,100 Hz and 96,000 bit/s into an .mp3 path; older devices record 3GP AMR-NB at
			// 8,000 Hz and 12,200 bit/s.
			if ( !lGravando ) {
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				
				if(Build.VERSION.SDK_INT >= 10) {	 					
					somGravado = Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/tmp/_som_rec_tmp.mp3";					
					recorder.setAudioSamplingRate(44100);
					recorder.setAudioEncodingBitRate(96000);
					recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);	
				}
				else {				
					somGravado = Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/tmp/_som_rec_tmp.3gp";
					recorder.setAudioSamplingRate(8000);
					recorder.setAudioEncodingBitRate(12200);
					recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);					
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);	        			    
				}
				recorder.setOutputFile(somGravado);
				
				// If prepare or start fails, the recorder is released and nulled, the error is
				// shown as a toast, and the panel stays open with no recording running.
				try {
					recorder.prepare();
					recorder.start();
					lbGravando.setText(getResources().getString(R.string.gravando));
					lGravando = true;
				} catch (final Exception e) {
					recorder.release();
					recorder = null;
					Toast.makeText(app, e.toString(), Toast.LENGTH_SHORT).show();
					return;
				}
				
				 cnt = 0;
				 // ticks once a second; recording stops after one minute
				 t = new CountDownTimerB(Long.MAX_VALUE,1000) {	
					    public void onTick(long millisUntilFinished) {		    	
					    	cnt++;
					    	Long c = new Long(cnt);
					        String s = c.toString();
					        
					        // Hours and minutes are derived from the tick count: at tick 45 the
					        // label shows 0:00:45.
					        final int segs = (int)(cnt);
					        final int horas = (segs / 60/ 60);
					        final int minutos = ((segs / 60) - (horas * 60));
					        final long restoSegundos = (segs == 60) ? 0 : segs;
					        						        
					        ViewGroup.LayoutParams params = lbDuracaoSom.getLayoutParams();
							params.width = (int)(projeto.xdpi * 200);
							lbDuracaoSom.setLayoutParams(params);
					        lbDuracaoSom.setText(String.format("%d:%02d:%02d", horas, minutos, restoSegundos));                       
					        // At tick 60, minutos becomes 1 and the label shows 0:01:00;
					        // pararGravaSom then stops the recording and cancels this timer.
					        if (minutos >= 1 && lGravando)
								 pararGravaSom();        
					    }
					    public void onFinish() {	
					    }	
					 }.start();
			}
		}
		
	}
	
	/**
	 * Switches the panel to speech-test mode and shows the recognized text. The recording-only
	 * widgets are hidden by zero size and invisibility.
	 */
	void mostraTestaSom(String aTexto) {
			lAtivaGravaSom = true;   
			lTestaSom = true;    
			btnPararSom.setImageResource(R.drawable.testar_som);
						
			// Both width and height are set to 0 as well as invisible, so the hidden label takes
			// no space in the row.
			LayoutParams params = (LayoutParams)lbGravando.getLayoutParams();
			params.leftMargin = 0;
			params.width = 0;
			params.height = 0;
			lbGravando.setLayoutParams(params);
			lbGravando.setVisibility(View.INVISIBLE);
			
	        
			lbTitTempo.setText(getResources().getString(R.string.voce_disse));
			
			params = (LayoutParams)lbDuracaoSom.getLayoutParams();
			params.width = LayoutParams.MATCH_PARENT;
	        lbDuracaoSom.setLayoutParams(params);
	        lbDuracaoSom.setText(aTexto);
						
			LayoutParams paramsIm = (LayoutParams)btnPlaySomGravado.getLayoutParams();
			paramsIm.height = 0;
			paramsIm.width = 0;
			btnPlaySomGravado.setLayoutParams(paramsIm);
			btnPlaySomGravado.setVisibility(View.INVISIBLE);
			
			btnSalvarSomComo.setVisibility(View.INVISIBLE);
			
			if (alturaStatusSom == 0) {
				alturaStatusSom = layStatusSom.getHeight();
			}
			
			Display display = app.getWindowManager().getDefaultDisplay();

			View parentContent = getWindow().findViewById(Window.ID_ANDROID_CONTENT);			

			RelativeLayout.LayoutParams paramsRel = new RelativeLayout.LayoutParams(display.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsRel.topMargin = parentContent.getHeight() - alturaStatusSom;                      
            paramsRel.leftMargin = 0;
            layStatusSom.setLayoutParams(paramsRel);   
            
            layStatusSom.setVisibility(View.VISIBLE);
            lStatusVisivel = true;
            lMostrouSom = false;
            
            // This final layout replaces the earlier MATCH_PARENT width with a vertically centred,
            // full-width layout and a 5 px left margin.
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            textParams.gravity = Gravity.CENTER_VERTICAL;
            textParams.setMargins(5, 0, 0, 0);
            lbDuracaoSom.setLayoutParams(textParams);
            
	}
	
	/**
	 * Opens FrmVerPasta with the temporary recording path as copia and the renomeia flag set to s;
	 * the remaining extras are zero or empty.
	 */
	void copiaArquivoSom() {
		Intent intent = new Intent(app, FrmVerPasta.class); 
		Bundle params = new Bundle();
		params.putString("origem", "");
		params.putString("copia", somGravado);
		params.putString("renomeia", "s");
		params.putInt("tipoobj", 0);
		params.putInt("indice", 0);
		params.putInt("indice_obj", 0);
		params.putInt("menu_exp", 0);
		intent.putExtras(params); 
		
		startActivity(intent); 				 				 
	}
	
	/**
	 * Asks the system recognizer for US English speech. Without a recognizer, a toast is shown and
	 * the panel stays as it was.
	 */
	void execTestaSom() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.US.toString());
		try {
			// The recognized text comes back in onActivityResult under RESULT_SPEECH.
			startActivityForResult(intent, RESULT_SPEECH);  
		}  catch (ActivityNotFoundException a) { 
		    Toast.makeText(getApplicationContext(), "Seu tablet n\ufffdo suporta o reconhecimento de voz", 
		                   Toast.LENGTH_SHORT).show();
		} 
	}
	
	
	/**
	 * Speaks the text currently in the panel label. Queue mode 0 (QUEUE_FLUSH) drops anything
	 * still being spoken, and nothing happens before the engine is initialised.
	 */
	void speechSom() {
		if (lIniSpeech) {		  
		  try
		  {
			  String aTexto = lbDuracaoSom.getText().toString();
			  ttobj.speak(aTexto,0,null);
		  }
		  catch(Exception e)
		  {
		  }
		}
	}
		
	/**
	 * Hides the panel, stops a running recording first, and deletes the temporary file, so a later
	 * save can no longer find it.
	 */
	void escondeStatusSom() {
        layStatusSom.setVisibility(View.INVISIBLE);
        lStatusVisivel = false;
        if (lGravando)
        	pararGravaSom();
        File file = new File(somGravado);
        if (file.exists()) {
        	try {
        		file.delete();
        	}
        	catch (Exception e) {}
        }
	}
		
	/**
	 * Errors from stop, reset or release are ignored (stop throws if no data was captured), and
	 * the UI is still moved to the finished state.
	 */
	void pararGravaSom(){
		 try {
			 recorder.stop();
			 recorder.reset();
			 recorder.release();
		 }
		 catch (Exception e) {		
		 }
		 lGravando = false;
         
         // The timer is cancelled and dropped so no further tick calls pararGravaSom again.
         t.cancel();
         t = null;
  	     cnt = 0;
         
         lbGravando.setText(getResources().getString(R.string.finalizado));						
		LayoutParams paramsIm = (LayoutParams)btnPlaySomGravado.getLayoutParams();
		paramsIm.height = (int)(projeto.xdpi * 46);
		paramsIm.width = (int)(projeto.xdpi * 46);
		btnPlaySomGravado.setLayoutParams(paramsIm);
		btnPlaySomGravado.setVisibility(View.VISIBLE);
			
		// Only now are play and save enabled, and the stop button's icon changes back to record.
		btnPlaySomGravado.setEnabled(true);
		btnSalvarSomComo.setEnabled(true);
        btnPararSom.setImageResource(R.drawable.gravar_som);
	}
	
	
	/**
	 * Reuses one MediaPlayer: reset clears the previous source before the recording path is set,
	 * and completion releases the player, so the next call creates a fresh one.
	 */
	void tocaSomGravado(){
		if (som == null)
			som = new MediaPlayer();
		try{
			som.reset();
			som.setDataSource(somGravado);	
							
			som.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {															
					trataFimSomGravado();
				}
			});
						
			som.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer arg0) {
					som.start();					
				}
			});
			
			// prepare is synchronous and playback starts from the prepared listener. Any error,
			// such as a missing file, is swallowed and nothing plays.
			som.prepare();						
			
		}	catch (Exception e) {
		}	
	}
	
	/**
	 * Releases and forgets the player after playback ends; tocaSomGravado creates a new one next
	 * time.
	 */
	public void trataFimSomGravado() {
		som.release();
		som = null;
	} 
	
	/**
	 * Handles a configuration change without resizing. It recentres the canvas, redraws completed
	 * links onto the background, and moves the gesture icon, the gesture strip and any child area
	 * to the new display size.
	 */
	public void reajustaNao() {
		int ind;
		
		posicionaCanvas();
		// Links are redrawn only when the screen has a background image and its background view
		// exists, because the lines are painted on that view.
		if (projeto.projAtu.tela.imagem_str.compareTo("") != 0) {
			if (projeto.fundo != null) {
				for (int i = 0; i < projeto.getLiga1().size(); i++ ) {
					if (projeto.getLiga1().elementAt(i).feito == 1 ) {
						try{													
						  projeto.fundo.espessura_linha =  projeto.projAtu.getLiga1().elementAt(i).espessura_linha;;
						  projeto.fundo.cor_linha = projeto.projAtu.getLiga1().elementAt(i).cor_linha;;
						  // Each line starts at the centre of the liga1 object, using integer
						  // division: x 100 with width 51 gives 125.
						  projeto.fundo.xLigIni = projeto.projAtu.getLiga1().elementAt(i).x+projeto.projAtu.getLiga1().elementAt(i).largura/2;
		    		  	  projeto.fundo.yLigIni = projeto.projAtu.getLiga1().elementAt(i).y+projeto.projAtu.getLiga1().elementAt(i).altura/2;
		    		  	  // A wrong connection that is still pending is drawn to the liga2 at
		    		  	  // indice_errado; otherwise to the liga2 with the same index.
		    		  	  if (projeto.projAtu.getLiga1().elementAt(i).colar_errado == 1 && projeto.projAtu.getLiga1().elementAt(i).pendente == 1 && projeto.projAtu.getLiga1().elementAt(i).indice_errado > -1) {
		    		  		  ind = projeto.projAtu.getLiga1().elementAt(i).indice_errado;
		    		  		  projeto.fundo.finalizaLiga(projeto.projAtu.getLiga2().elementAt(ind).x+projeto.projAtu.getLiga2().elementAt(ind).largura/2, projeto.projAtu.getLiga2().elementAt(ind).y+projeto.projAtu.getLiga2().elementAt(ind).altura/2);
		    		  	  }
		    		  	  else {
		    		  		  ind = i;
		    		  		  projeto.fundo.finalizaLiga(projeto.projAtu.getLiga2().elementAt(ind).x+projeto.projAtu.getLiga2().elementAt(ind).largura/2, projeto.projAtu.getLiga2().elementAt(ind).y+projeto.projAtu.getLiga2().elementAt(ind).altura/2);
		    		  		  // also links to the previous target
		    		  		  if (projeto.getLiga1().elementAt(i).liga_anterior == 1 && i > 0) {
		    		  			  ind = i - 1;
		    		  			  projeto.fundo.finalizaLiga(projeto.projAtu.getLiga2().elementAt(ind).x+projeto.projAtu.getLiga2().elementAt(ind).largura/2, projeto.projAtu.getLiga2().elementAt(ind).y+projeto.projAtu.getLiga2().elementAt(ind).altura/2);
		    		  		  }
		    		  	  }
					      }		    			 
					     catch (Exception e)
					     {}
					}
			    }
				projeto.fundo.invalidate();
			}
		}
		
		
    	// The gesture icon is 50×50 in the bottom-left corner, and the gesture strip is 150 px
    	// tall across the display width.
    	if (projeto.projAtu.projProp.gestos == 1 && imgAtivaGest != null) {
    		Display display = app.getWindowManager().getDefaultDisplay();
				
			RelativeLayout.LayoutParams paramsRel = new RelativeLayout.LayoutParams(
					50,
					50);						
			paramsRel.topMargin = display.getHeight()-50;                      
		    paramsRel.leftMargin = 0;
		    imgAtivaGest.setLayoutParams(paramsRel);
			
			paramsRel = new RelativeLayout.LayoutParams(
					display.getWidth(),
					150);						
			paramsRel.topMargin = display.getHeight()-150;                      
		    paramsRel.leftMargin = 0;
		    layGesture.setLayoutParams(paramsRel);															
    	} 
		
		if (lApresFilha) {
			// The child area is repositioned with its own stored image, colour and size.
			if (filha != null)
				filha.posiciona(filha.imagem_str,filha.cor, filha.largura, filha.altura);			
		}
		
	}
	
	/**
	 * Rebuilds the current screen from its XML file for the new configuration. A child screen that
	 * was open is closed and loaded again on top.
	 */
	public void reajustaSim() {
		
		String aCodigoFilha = "";
		String aCodigoPai = projeto.projAtu.tela.codigo;
		
		if (filha != null) {
			aCodigoFilha = filha.codigo;
			filha.fim();
		}
		projeto.apagarTela();
		
		parseTela(Environment.getExternalStorageDirectory()+"/"+ UtilClass.CAMINHO_RAIZ+ "/telas/"+ UtilClass.tiraExt(selProj) +"/"+aCodigoPai+".xml", false, false);
		
		// Both codes are appended to the link list before the child is parsed, so navigation
		// treats the child as reached through a link from the parent.
		if (!aCodigoFilha.equals("")) {
			projeto.projAtu.getLinkTelas().add(aCodigoPai);
			projeto.projAtu.getLinkTelas().add(aCodigoFilha);
			parseTela(Environment.getExternalStorageDirectory()+"/"+ UtilClass.CAMINHO_RAIZ+ "/telas/"+ UtilClass.tiraExt(selProj) +"/"+aCodigoFilha+".xml");
		}
		
    	
	}
	
    /**
     * Reports whether the current screen holds anything that records an answer: labels, images or
     * animations with registra_imagem 1 or 2, or any drag, link, rotating, fill-in or test object.
     */
    public boolean verificaExer() {
    	for (int i = 0 ; i < projeto.projAtu.getRotulos().size(); i++) {
	       	if (projeto.projAtu.getRotulos().elementAt(i).registra_imagem  == 1 ||  projeto.projAtu.getRotulos().elementAt(i).registra_imagem  == 2) {
	       			return true;
	       	}
    	}	
    	for (int i = 0 ; i < projeto.projAtu.getImagens().size(); i++) {
	       	if (projeto.projAtu.getImagens().elementAt(i).registra_imagem  == 1 ||  projeto.projAtu.getImagens().elementAt(i).registra_imagem  == 2) {
	       			return true;
	       	}
    	}	
    	for (int i = 0 ; i < projeto.projAtu.getAnimacao().size(); i++) {
	       	if (projeto.projAtu.getAnimacao().elementAt(i).registra_imagem  == 1 ||  projeto.projAtu.getAnimacao().elementAt(i).registra_imagem  == 2) {
	       			return true;
	       	}
    	}	
    	if  (projeto.projAtu.getArrastar().size() > 0) {
    		return true;
    	}
    	if  (projeto.projAtu.getArrastarImg().size() > 0) {
    		return true;
    	}
    	if  (projeto.projAtu.getArrastarN().size() > 0) {
    		return true;
    	}		
    	if  (projeto.projAtu.getLiga1().size() > 0) {
    		return true;
    	}		
    	if  (projeto.projAtu.getGiras().size() > 0) {
    		return true;
    	}		
    	if  (projeto.projAtu.getPreenchimentos().size() > 0) {
    		return true;
    	}	
    	if  (projeto.projAtu.getTesteVest().size() > 0) {
    		return true;
    	}	
    	return false;
    }	
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// Resizing is skipped when the screen was not fitted during the presentation
    	// (redim_telas_apres not 1) and the project does not ask for it (redim_telas 0 or less);
    	// objects are then only recentred.
    	if ( projeto.projAtu.redim_telas_apres != 1 && projeto.projAtu.projProp.redim_telas <= 0) {
    			reajustaNao();
    			return;
    	}
    	//--- verifica se tem exercicios na tela
    	if (verificaExer()) {
    	  final String itens[]={ app.getResources().getString(R.string.continua),app.getResources().getString(R.string.cancela)};
 		  AlertDialog.Builder caixa = new AlertDialog.Builder(app);
 	      caixa.setTitle(app.getResources().getString(R.string.pergunta_reajusta));
 	      caixa.setItems(itens, new DialogInterface.OnClickListener() {
 	         public void onClick(DialogInterface caixa, int item) { 
 	        	if ( item == 0 ) {
	 	        	reajustaSim();
 	        	} else {
	 	        	reajustaNao();
 	        	}
 	         }
 	      });
 	      caixa.setOnCancelListener(new  DialogInterface.OnCancelListener() {
 		         @Override
		         public void onCancel( DialogInterface dialog ) {
			        	reajustaNao();
 		      }
 		  });	     
 	      caixa.show();
    	} else {
    		// With no exercises, the screen is reloaded straight away.
    		reajustaSim();
    	}
    }
    
	//----------------------------------------------------------------------

    public void lerXmlProjeto(String arquivo) {
   	// Parses the local project file into the shared model through LerXmlApres and
   	// ParseProjetoXmlProp. Parse errors are swallowed, leaving whatever was read up to that point.
   	String codifica;
   	
   	 FileInputStream fis = null;
   	 LerXmlApres manipulador = new LerXmlApres(this, projeto );
   	 
   	 // origem 0 marks local loading both on the model and on the handler, so the callbacks resolve
   	 // files on storage.
   	 projeto.origem = 0;
	    manipulador.origem = 0;
	
   	try {
	 	// 1) Abre o stream de leitura
	    fis = new FileInputStream( arquivo );

   		// 2) Pega referência para um "parser factory"
   		SAXParserFactory fabrica = SAXParserFactory.newInstance();

           // 3) seleciona nosso modelo de parser  
   		SAXParser parser = fabrica.newSAXParser();

	 	// 4) Atribui nossa própria implementação de DefaultHandler
		ParseProjetoXmlProp apl = new ParseProjetoXmlProp (manipulador);
		// Project string properties are cleared before parsing so values from a previous project
		// do not survive.
		projeto.projAtu.projProp.zeraStrProp();
		
        //Definir o código de página do arquivo na criação do objeto XmlReader. 
        //Para obter o código da página do arquivo, usar o método getPgCodigo() 
        //da classe UtilClass.
	    codifica = UtilClass.getPgCodigo(arquivo).toUpperCase();
	    // The file's declared page code decides the reader: ISO-8859-1 files are read with that
	    // charset, and every other value is read as UTF-8.
	    if ( codifica.compareTo("ISO-8859-1") == 0 ) {
		    InputSource inputSource = new InputSource(XmlReader.createReader(fis,"ISO-8859-1"));
		    // 5) Analisa elementos XML
	    	parser.parse(inputSource,apl);  
	    } else {
		    // 5) Analisa elementos XML
	    	parser.parse(new InputSource(XmlReader.createReader(fis,"UTF-8")),apl);
        }
    } catch ( Exception ex) {
    } finally {
    	// The stream is closed on both success and failure.
    	fechaStream(fis);
    }
   	}
    
    /**
     * Closes the stream if it was opened, ignoring close errors, so finally blocks cannot throw.
     */
    private void fechaStream(FileInputStream fis) {
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Fetches and parses the project from the server's CarregaProjeto servlet. Any failure is
     * shown as a long toast, and the connection is always disconnected.
     */
    public void lerXmlProjetoServ(String arquivo) {
	   	 HttpURLConnection conn = null;
	   	 LerXmlApres manipulador = new LerXmlApres(this, projeto );
	   	 projeto.origem = 1;
	    manipulador.origem = 1;
	   	try {
	   		String urldb =  projeto.getUrlDb();
	   		if ( !urldb.endsWith("/") ) {
	   			urldb += "/";
	   		}
	   		URL url = new URL(urldb+"servlet/CarregaProjeto?codigo="+arquivo);
	         conn = (HttpURLConnection)url.openConnection();

	         //Trata a requisicao
	         conn.setDoOutput(true);
	         conn.setDoInput(true);
	         conn.setUseCaches(false);

	         //Utilizar o header content-type para definir o tipo de informação e o método de codificação que serão utilizados.
	         conn.setRequestProperty("Content-type", "text/plain");
	         
	         //cria a fábrica de parsers SAX
		     SAXParserFactory fabrica = SAXParserFactory.newInstance();
		     //cria o SAXParser
		     SAXParser saxParser = fabrica.newSAXParser();
		     //obtém o leitor XML
		     XMLReader xmlReader;
				xmlReader = saxParser.getXMLReader();
				// não resolve entidades externas do XML recebido
				try {
					// External general and parameter entities are turned off for the downloaded
					// XML. A parser that rejects either feature still parses, because the
					// exception is ignored.
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
				}
				
	         // atribui o manipulador criado ao leitor
			 ParseProjetoXmlProp apl = new ParseProjetoXmlProp (manipulador);
		     projeto.projAtu.projProp.zeraStrProp();
		     xmlReader.setContentHandler(apl);
		     //faz o parsing. O InputSource serve para encapsular o stream da conexao
		     
				xmlReader.parse(new InputSource(conn.getInputStream()));
			    // Disconnecting here and again in finally is harmless, because a second disconnect
			    // call on the same connection does nothing.
			    conn.disconnect();
	        } catch ( Exception e) {
	        	Toast.makeText(app, e.toString(), Toast.LENGTH_LONG).show();
	        } finally {
	        	if (conn != null)
	        		conn.disconnect();
	        }
   	}
	
    /**
     * Parses a screen file for the child-area flow with the activity as handler owner. Parse state
     * flags are reset first, and the screen's execution record is selected.
     */
    public void parseTela(String aTelaXml) {
    	lRecarrega = false;
   		fimLerTela = false;
   		lMostraVid = false;
 	  	projeto.lParouTela = false;
 	  	
   	 	// The record key is the file name without its extension; for example, telas/p/t3.xml is
   	 	// keyed as t3.
   	 	checaExeTela(UtilClass.tiraExt(UtilClass.nomeArquivo(aTelaXml)));
   	 	
	   	projeto.lFimTela = false;

	   	 String codifica;
	   	 FileInputStream fis = null;

	   	 LerXmlApres manipulador = new LerXmlApres((Apresentacao) app );
	   	 
	   	 projeto.origem = 0;
		manipulador.origem = 0;
		
	   	try {
		 	// 1) Abre o stream de leitura
		    fis = new FileInputStream( aTelaXml );

	   		// 2) Pega referência para um "parser factory"
	   		SAXParserFactory fabrica = SAXParserFactory.newInstance();

                // 3) seleciona nosso modelo de parser  
	   		SAXParser parser = fabrica.newSAXParser();

		 	// 4) Atribui nossa própria implementação de DefaultHandler
			ParseTelaXmlProp apl = new ParseTelaXmlProp (manipulador);
			
	        //Definir o código de página do arquivo na criação do objeto XmlReader. 
	        //Para obter o código da página do arquivo, usar o método getPgCodigo() 
	        //da classe UtilClass.
		    codifica = UtilClass.getPgCodigo(aTelaXml).toUpperCase();
		    if ( codifica.compareTo("ISO-8859-1") == 0 ) {
			    InputSource inputSource = new InputSource(XmlReader.createReader(fis,"ISO-8859-1"));
			    // 5) Analisa elementos XML
		    	parser.parse(inputSource,apl);  
		    } else {
			    // 5) Analisa elementos XML
		    	parser.parse(new InputSource(XmlReader.createReader(fis,"UTF-8")),apl);
	        }  
		    
		    filha.mostraVideos();
	    } catch ( Exception e ) {
	    	if (!lApresFilha)
	    		setPropTela(manipulador.tela);
	    } finally {
	    	fechaStream(fis);
	    }
   }
     
   /**
    * Main screen loader. It resets the per-screen flags, parses the file, and optionally replaces
    * the screen with a random alternative before handing the result to setPropTela or, in child
    * mode, to the child.
    */
   public void parseTela(String aTelaXml,boolean aLRecarrega,boolean aLSortear) {
	   	 
	    lRecarrega = aLRecarrega;  
	    fimLerTela = false;
	    lMostraVid = false;
	  	projeto.lParouTela = false;
	  	
	 	checaExeTela(UtilClass.tiraExt(UtilClass.nomeArquivo(aTelaXml)));
	 	
	   	projeto.lFimTela = false;

    	String codifica;
   	 	FileInputStream fis = null;

	   	  LerXmlApres manipulador = new LerXmlApres(this);
	   	  projeto.origem = 0;
	 	  manipulador.origem = 0;

	   	 try {
	     	 // 1) Abre o stream de leitura
	 	     fis = new FileInputStream( aTelaXml );

	   		 // 2) Pega referência para um "parser factory"
	   		 SAXParserFactory fabrica = SAXParserFactory.newInstance();
	
	              // 3) seleciona nosso modelo de parser  
	   		 SAXParser parser = fabrica.newSAXParser();
	
	   		 // 4) Atribui nossa própria implementação de DefaultHandler
	   		 ParseTelaXmlProp apl = new ParseTelaXmlProp (manipulador);
	      					
	         //Definir o código de página do arquivo na criação do objeto XmlReader. 
	         //Para obter o código da página do arquivo, usar o método getPgCodigo() 
	         //da classe UtilClass.
	 	     codifica = UtilClass.getPgCodigo(aTelaXml).toUpperCase();
	 	     if ( codifica.compareTo("ISO-8859-1") == 0 ) {
	 		  InputSource inputSource = new InputSource(XmlReader.createReader(fis,"ISO-8859-1"));
	 		  // 5) Analisa elementos XML
	 		 parser.parse(inputSource,apl);
	     	} else {
					 // 5) Analisa elementos XML
		 		parser.parse(new InputSource(XmlReader.createReader(fis,"UTF-8")),apl);           
	     	}
	    	// A random draw happens only when the caller allows it and the parsed screen is marked
	    	// tela_aleatoria 1 with a non-empty list of alternatives.
	    	if ( aLSortear && manipulador.tela.vetTelasAleatorias != null && 
	    	             manipulador.tela.tela_aleatoria == 1 && manipulador.tela.vetTelasAleatorias.size() > 0) { 
	    		  int indice = UtilClass.sorteiaZeroAte(manipulador.tela.vetTelasAleatorias.size());
	    		  // An index equal to the list size keeps the screen just parsed; any other index
	    		  // picks an alternative file instead.
	    		  if (indice == manipulador.tela.vetTelasAleatorias.size()) {
	    				  //  registra o nome do arquivo inicial
	    				if ( projeto.projAtu.projProp.grava_saida == 1 && projeto.projAtu.projProp.solicitaident == 1) {
							// When output is recorded for an identified user, the chosen screen
							// name is stored so checaStatusLocal can restore the same random order
							// later.
							VClassDB banco = new VClassDB(app);
							banco.gravaTelasAleatorias(projeto.getUsuario(), projeto.projAtu.projProp.codigo,UtilClass.nomeArquivo(UtilClass.tiraExt(aTelaXml)));
							banco.close();
						}
				        if (lApresFilha) { // chama a mostra vids da filha
						    filha.mostraVideos();
						} else {
							setPropTela(manipulador.tela);
						}
	    		  } else {
	    			  //  registra o nome do arquivo sorteado
	    			  if ( projeto.projAtu.projProp.grava_saida == 1  && projeto.projAtu.projProp.solicitaident == 1) {
							VClassDB banco = new VClassDB(app);
							banco.gravaTelasAleatorias(projeto.getUsuario(),projeto.projAtu.projProp.codigo,manipulador.tela.vetTelasAleatorias.elementAt(indice));
							banco.close();
						}
				      //  atualiza a sequencia de telas qdo as telas sao aleatorias
	    				projeto.projAtu.getSequenciaTelas().set(projeto.projAtu.getPosiTela()-1,manipulador.tela.vetTelasAleatorias.elementAt(indice)); 
						// The drawn name replaces the current slot of the sequence, where posiTela
						// is 1-based, and is parsed with aLSortear false so no second draw
						// happens.
						parseTela( Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/telas/" + projeto.projAtu.projProp.codigo + "/"+projeto.projAtu.getSequenciaTelas().elementAt(projeto.projAtu.getPosiTela()-1).toString()+".xml",aLRecarrega,false);
	    		  }
	    	} else {
	    		  //  registra o nome do arquivo inicial
	    		if ( aLSortear && projeto.projAtu.projProp.grava_saida == 1 && projeto.projAtu.projProp.solicitaident == 1) {
					VClassDB banco = new VClassDB(app);
					banco.gravaTelasAleatorias(projeto.getUsuario(), projeto.projAtu.projProp.codigo,UtilClass.nomeArquivo(UtilClass.tiraExt(aTelaXml)));
					banco.close();
				}
		        if (lApresFilha) { // chama a mostra vids da filha
				    filha.mostraVideos();
		        	// toca o som de fundo
		        	if ( manipulador.tela.som_autoexec == 1 && !manipulador.tela.som_str.trim().equals("") ) {
					  projeto.tocaSomFundo(manipulador.tela.som_str);
					}
				} else {
					setPropTela(manipulador.tela);
				}
	    	}
	    } catch ( Exception e ) {
	    	// On any parse error, the partly filled screen is still applied, so the presentation
	    	// moves on with whatever was read.
	    	setPropTela(manipulador.tela);
	    } finally {
	    	fechaStream(fis);
	    }
   }
   
   /**
    * Like the main loader without random screens, but it first stores ajusta as the project's
    * redim_telas setting.
    */
   public void parseTela(String aTelaXml,boolean aLRecarrega,byte ajusta) {
		   	 
	   lRecarrega = aLRecarrega;      
	   projeto.projAtu.projProp.redim_telas = ajusta;
	   fimLerTela = false;
	   lMostraVid = false;
  	   projeto.lParouTela = false;
  	   
 	   checaExeTela(UtilClass.tiraExt(UtilClass.nomeArquivo(aTelaXml)));
 	  
	   projeto.lFimTela = false;

	   String codifica;
	   FileInputStream fis = null;

	   LerXmlApres manipulador = new LerXmlApres(this);
	 
	   projeto.origem = 0;
	   manipulador.origem = 0;
		
	   try {
		 	// 1) Abre o stream de leitura
			fis = new FileInputStream( aTelaXml );

		   // 2) Pega referência para um "parser factory"
		   SAXParserFactory fabrica = SAXParserFactory.newInstance();

           // 3) seleciona nosso modelo de parser  
		   SAXParser parser = fabrica.newSAXParser();

		   // 4) Atribui nossa própria implementação de DefaultHandler
		   ParseTelaXmlProp apl = new ParseTelaXmlProp (manipulador);
			//Definir o código de página do arquivo na criação do objeto XmlReader. 
			//Para obter o código da página do arquivo, usar o método getPgCodigo() 
			//da classe UtilClass.
			codifica = UtilClass.getPgCodigo(aTelaXml).toUpperCase();
			if ( codifica.compareTo("ISO-8859-1") == 0 ) {
			    InputSource inputSource = new InputSource(XmlReader.createReader(fis,"ISO-8859-1"));
			    // 5) Analisa elementos XML
			    parser.parse(inputSource,apl);
			} else {
			    // 5) Analisa elementos XML
				parser.parse(new InputSource(XmlReader.createReader(fis,"UTF-8")),apl);
			}
		    
		    // manda a tela so se nao chamou o SAX a partir da filha
		    if (lApresFilha) {
		    	filha.mostraVideos();
		    } else 
		    	setPropTela(manipulador.tela);
		    
		    
	    } catch ( Exception e ) {
	    	setPropTela(manipulador.tela);
	    } finally {
	    	fechaStream(fis);
	    }
   }
   
	/**
	 * Turns a target width and height into one uniform factor that depends on how the display
	 * compares with the target. It scales the screen by that factor and then moves the fonts in 5%
	 * steps.
	 */
	public void redimensionaTela(float percCol,float percLin) {
		
		float fator = 0;
		float valOrigW = 0;
		float valOrigH = 0;
		Display display = getWindowManager().getDefaultDisplay(); 
		
		// largura e altura maiores, sobra de largura maior que a de altura
		if ( display.getWidth() > percCol && display.getHeight() > percLin && 
		   ((display.getWidth() - percCol) > (display.getHeight() - percLin))) {
			// Display larger on both axes, with more spare width than spare height: the factor
			// comes from height. On 1280×800 with a 1024×768 target, (800 − 768) × 100 / 800 = 4,
			// so the factor is 1.04.
			valOrigW = display.getHeight();
		    fator = 100 * (valOrigW - percLin) / valOrigW ;	
   		    fator = 1 + fator/100;
		
		} else if ( display.getWidth() > percCol && display.getHeight() > percLin && 
		 ((display.getWidth() - percCol) < (display.getHeight() - percLin))) {
			// largura e altura maiores, sobra de largura menor que a de altura
			valOrigH = display.getWidth();
		    // Display larger on both axes, with more spare height: the factor comes from width,
		    // for example 100 × (W − percCol) / W above 1.
		    fator = 100 * (valOrigH - percCol) / valOrigH ;	
   		    fator = 1 + fator/100;
		} else if ( display.getWidth() < percCol && display.getHeight() < percLin && 
		 ((percCol - display.getWidth()) < (percLin - display.getHeight()))) {
			// largura e altura menores, falta de largura menor que a de altura
			valOrigW = display.getHeight();
		    // Display smaller on both axes with the smaller shortfall in width: the factor shrinks
		    // by the height shortfall relative to the target height.
		    fator = 100 * (percLin - valOrigW) / percLin ;	
   		    fator = 1 - fator/100;
		} else if ( display.getWidth() < percCol && display.getHeight() < percLin && 
		 ((percCol - display.getWidth()) > (percLin - display.getHeight()))) {
			// largura e altura menores, falta de largura maior que a de altura
			valOrigH = display.getWidth();
		    // Display smaller on both axes with the larger shortfall in width: the factor shrinks
		    // by the width shortfall relative to the target width.
		    fator = 100 * (percCol - valOrigH) / percCol ;	
   		    fator = 1 - fator/100;
		} else if ( display.getWidth() > percCol && display.getHeight() < percLin ) {
			// largura maior e altura menor            
			valOrigW = display.getHeight();
		    // Wider but shorter display: the factor shrinks by the height shortfall relative to
		    // the target height.
		    fator = 100 * (percLin - valOrigW) / percLin ;	  
   		    fator = 1 - fator/100;
	    } else if ( display.getWidth() < percCol && display.getHeight() > percLin ) {       
			// largura menor e altura maior
			valOrigH = display.getWidth();
		    // Narrower but taller display: the width shortfall is divided by the display width,
		    // not the target width.
		    fator = 100 * (percCol - valOrigH) / valOrigH ;	   
		    fator = 1 - fator/100;
	    } else {
			// Equal sizes or equal surpluses match no branch, and the factor stays 1.
			fator = 1;
	    }
		ajustaTamanhoTela(fator);
		boolean lDiminuiu = false;
	    // A shrink factor is mirrored around 1 so the step count is positive: 0.75 becomes 1.25.
	    if ( fator < 1 ) {
	    	lDiminuiu = true;
	    	fator = 1 - fator + 1;
	    } 
	    fator = ((fator - 1) * 100);
		
	    // alterar posicoes de acordo com resize
		byte negat = lDiminuiu?(byte)1:0;
		// The percentage change is cut into whole 5% levels: 25 gives 5 levels of shrinking, while
		// 4 (from 1.04) gives 0 and leaves fonts unchanged.
		int niveis = (int)((fator - fator%5)/5);
		// fator - representa quantas vezes trocar 
		// delta sera sempre 5
		altFontePreTx(negat,niveis,true);
		for (int i = 0 ; i < niveis; i ++) {
			 
		}
		
	}

	/**
	 * Scales the stored screen size and every object's position and size by one factor on both
	 * axes, then rebuilds each layout. At 1.04, a width of 800 becomes 832.
	 */
	void ajustaTamanhoTela(float novodim) {

		// TELA

		projeto.projAtu.tela.largura = Math.round(projeto.projAtu.tela.largura * novodim);
		projeto.projAtu.tela.altura = Math.round(projeto.projAtu.tela.altura * novodim);
		this.posicionaCanvas();

		// The background view follows the new screen size only when the screen uses an image.
		if (projeto.projAtu.tela.imagem_str.trim().compareTo("") != 0) {
			projeto.fundo.redimTela(projeto.projAtu.tela.largura, projeto.projAtu.tela.altura);
			projeto.fundo.invalidate();
		}

		int i = 0;

		// IMAGEM

		for (i = 0; i < projeto.projAtu.getImagens().size(); i++) {

			projeto.projAtu.getImagens().elementAt(i).largura = Math.round(projeto.projAtu.getImagens()
					.elementAt(i).largura * novodim);
			projeto.projAtu.getImagens().elementAt(i).altura = Math.round(projeto.projAtu.getImagens()
					.elementAt(i).altura * novodim);

			projeto.projAtu.getImagens().elementAt(i).x = Math.round(projeto.projAtu.getImagens()
					.elementAt(i).x * novodim);
			projeto.projAtu.getImagens().elementAt(i).y = Math.round(projeto.projAtu.getImagens()
					.elementAt(i).y * novodim);

			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(projeto.projAtu.getImagens().elementAt(i).largura,
					projeto.projAtu.getImagens().elementAt(i).altura);
			par.leftMargin = projeto.projAtu.getImagens().elementAt(i).x;
			par.topMargin = projeto.projAtu.getImagens().elementAt(i).y;
			projeto.projAtu.getImagens().elementAt(i).setLayoutParams(par);

			projeto.projAtu.getImagens().elementAt(i).carregaArquivo();
			projeto.projAtu.getImagens().elementAt(i).invalidate();
			
		}

		// RÓTULO

		for (i = 0; i < projeto.projAtu.getRotulos().size(); i++) {

			projeto.projAtu.getRotulos().elementAt(i).largura = Math.round(projeto.projAtu.getRotulos()
					.elementAt(i).largura * novodim);
			projeto.projAtu.getRotulos().elementAt(i).altura = Math.round(projeto.projAtu.getRotulos()
					.elementAt(i).altura * novodim);

			projeto.projAtu.getRotulos().elementAt(i).x = Math.round(projeto.projAtu.getRotulos()
					.elementAt(i).x * novodim);
			projeto.projAtu.getRotulos().elementAt(i).y = Math.round(projeto.projAtu.getRotulos()
					.elementAt(i).y * novodim);

			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(projeto.projAtu.getRotulos().elementAt(i).largura,
					projeto.projAtu.getRotulos().elementAt(i).altura);
			par.leftMargin = projeto.projAtu.getRotulos().elementAt(i).x;
			par.topMargin = projeto.projAtu.getRotulos().elementAt(i).y;
			projeto.projAtu.getRotulos().elementAt(i).setLayoutParams(par);

			projeto.projAtu.getRotulos().elementAt(i).invalidate();
		}

		// ANIMACAO

		for (i = 0; i < projeto.projAtu.getAnimacao().size(); i++) {

			// Animation timers are stopped and dropped before the resize; errors are ignored so
			// scaling still runs.
			try {
				if (projeto.projAtu.getAnimacao().elementAt(i).timerfig != null) {
					projeto.projAtu.getAnimacao().elementAt(i).timerfig.stop();
					projeto.projAtu.getAnimacao().elementAt(i).timerfig = null;
				}
				if (projeto.projAtu.getAnimacao().elementAt(i).objMove != null) {
					projeto.projAtu.getAnimacao().elementAt(i).objMove.stop();
					projeto.projAtu.getAnimacao().elementAt(i).objMove = null;
				}
			} catch (Exception ex) {
			}

			projeto.projAtu.getAnimacao().elementAt(i).largura = Math
					.round(projeto.projAtu.getAnimacao().elementAt(i).largura * novodim);
			projeto.projAtu.getAnimacao().elementAt(i).altura = Math
					.round(projeto.projAtu.getAnimacao().elementAt(i).altura * novodim);

			projeto.projAtu.getAnimacao().elementAt(i).x = Math
					.round(projeto.projAtu.getAnimacao().elementAt(i).x * novodim);
			projeto.projAtu.getAnimacao().elementAt(i).y = Math
					.round(projeto.projAtu.getAnimacao().elementAt(i).y * novodim);

			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(projeto.projAtu.getAnimacao().elementAt(i).largura,
					projeto.projAtu.getAnimacao().elementAt(i).altura);
			par.leftMargin = projeto.projAtu.getAnimacao().elementAt(i).x;
			par.topMargin = projeto.projAtu.getAnimacao().elementAt(i).y;

			projeto.projAtu.getAnimacao().elementAt(i).setLayoutParams(par);

			int m = 0;

			// Path points scale with the same factor so the animation's route stays aligned with
			// the resized screen.
			for (m = 0; m < projeto.projAtu.getAnimacao().elementAt(i).getVetorCaminho().size(); m++) {
				projeto.projAtu.getAnimacao().elementAt(i).getVetorCaminho().elementAt(m).x = Math
						.round(projeto.projAtu.getAnimacao().elementAt(i).getVetorCaminho()
								.elementAt(m).x * novodim);
				projeto.projAtu.getAnimacao().elementAt(i).getVetorCaminho().elementAt(m).y = Math
						.round(projeto.projAtu.getAnimacao().elementAt(i).getVetorCaminho()
								.elementAt(m).y * novodim);
			}

			projeto.projAtu.getAnimacao().elementAt(i).criaLstBmp();
			projeto.projAtu.getAnimacao().elementAt(i).invalidate();
		}

		// FILME

		for (i = 0; i < projeto.projAtu.getFilmes().size(); i++) {

			// Films are stopped before resizing; a film with no video view is skipped by the empty
			// catch and then resized anyway.
			try {
				if (projeto.projAtu.getFilmes().elementAt(i).video.isPlaying()) {
					projeto.projAtu.getFilmes().elementAt(i).video.stopPlayback();
				}
			} catch (Exception ex) {
			}

			projeto.projAtu.getFilmes().elementAt(i).largura = Math
					.round(projeto.projAtu.getFilmes().elementAt(i).largura * novodim);
			projeto.projAtu.getFilmes().elementAt(i).altura = Math
					.round(projeto.projAtu.getFilmes().elementAt(i).altura * novodim);

			projeto.projAtu.getFilmes().elementAt(i).x = Math
					.round(projeto.projAtu.getFilmes().elementAt(i).x * novodim);
			projeto.projAtu.getFilmes().elementAt(i).y = Math
					.round(projeto.projAtu.getFilmes().elementAt(i).y * novodim);

			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(projeto.projAtu.getFilmes().elementAt(i).largura,
					projeto.projAtu.getFilmes().elementAt(i).altura);
			par.leftMargin = projeto.projAtu.getFilmes().elementAt(i).x;
			par.topMargin = projeto.projAtu.getFilmes().elementAt(i).y;

			projeto.projAtu.getFilmes().elementAt(i).setLayoutParams(par);
			projeto.projAtu.getFilmes().elementAt(i).video.forceLayout();
			projeto.projAtu.getFilmes().elementAt(i).video.invalidate();
		}

		// LIGAÇÃO

		for (i = 0; i < projeto.projAtu.getLiga1().size(); i++) {

			projeto.projAtu.getLiga1().elementAt(i).largura = Math.round(projeto.projAtu.getLiga1()
					.elementAt(i).largura * novodim);
			projeto.projAtu.getLiga1().elementAt(i).altura = Math.round(projeto.projAtu.getLiga1()
					.elementAt(i).altura * novodim);

			projeto.projAtu.getLiga1().elementAt(i).x = Math.round(projeto.projAtu.getLiga1()
					.elementAt(i).x * novodim);
			projeto.projAtu.getLiga1().elementAt(i).y = Math.round(projeto.projAtu.getLiga1()
					.elementAt(i).y * novodim);

			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(projeto.projAtu.getLiga1().elementAt(i).largura,
					projeto.projAtu.getLiga1().elementAt(i).altura);
			par.leftMargin = projeto.projAtu.getLiga1().elementAt(i).x;
			par.topMargin = projeto.projAtu.getLiga1().elementAt(i).y;
			projeto.projAtu.getLiga1().elementAt(i).setLayoutParams(par);

			projeto.projAtu.getLiga1().elementAt(i).carregaArquivo();
			projeto.projAtu.getLiga1().elementAt(i).invalidate();
		}

		for (i = 0; i < projeto.projAtu.getLiga2().size(); i++) {

			projeto.projAtu.getLiga2().elementAt(i).largura = Math.round(projeto.projAtu.getLiga2()
					.elementAt(i).largura * novodim);
			projeto.projAtu.getLiga2().elementAt(i).altura = Math.round(projeto.projAtu.getLiga2()
					.elementAt(i).altura * novodim);

			projeto.projAtu.getLiga2().elementAt(i).x = Math.round(projeto.projAtu.getLiga2()
					.elementAt(i).x * novodim);
			projeto.projAtu.getLiga2().elementAt(i).y = Math.round(projeto.projAtu.getLiga2()
					.elementAt(i).y * novodim);

			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(projeto.projAtu.getLiga2().elementAt(i).largura,
					projeto.projAtu.getLiga2().elementAt(i).altura);
			par.leftMargin = projeto.projAtu.getLiga2().elementAt(i).x;
			par.topMargin = projeto.projAtu.getLiga2().elementAt(i).y;
			projeto.projAtu.getLiga2().elementAt(i).setLayoutParams(par);

			projeto.projAtu.getLiga2().elementAt(i).carregaArquivo();
			projeto.projAtu.getLiga2().elementAt(i).invalidate();
		}

		// GIRA FIGURA

		for (i = 0; i < projeto.projAtu.getGiras().size(); i++) {

			projeto.projAtu.getGiras().elementAt(i).largura = Math
					.round(projeto.projAtu.getGiras().elementAt(i).largura * novodim);
			projeto.projAtu.getGiras().elementAt(i).altura = Math
					.round(projeto.projAtu.getGiras().elementAt(i).altura * novodim);

			projeto.projAtu.getGiras().elementAt(i).x = Math
					.round(projeto.projAtu.getGiras().elementAt(i).x * novodim);
			projeto.projAtu.getGiras().elementAt(i).y = Math
					.round(projeto.projAtu.getGiras().elementAt(i).y * novodim);

			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(projeto.projAtu.getGiras().elementAt(i).largura,
					projeto.projAtu.getGiras().elementAt(i).altura);
			par.leftMargin = projeto.projAtu.getGiras().elementAt(i).x;
			par.topMargin = projeto.projAtu.getGiras().elementAt(i).y;

			projeto.projAtu.getGiras().elementAt(i).setLayoutParams(par);

			int m = 0;

			// Each rotation image is decoded again at the new size; a failed decode leaves null in
			// that frame slot.
			for (m = 0; m < projeto.projAtu.getGiras().elementAt(i).getLstImg().size(); m++) {
				if (projeto.projAtu.getGiras().elementAt(i).getLstImg().elementAt(m).trim()
						.compareTo("") != 0) {

					Bitmap bmpAux = null;
					if (projeto.projAtu.getGiras().elementAt(i).getLstImg().elementAt(m)
							.compareTo("") == 0) {
						bmpAux = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
					} else {
						try {
							bmpAux = UtilClass.bmpRecalculado(this,
									projeto.projAtu.getGiras().elementAt(i).getLstImg()
											.elementAt(m).trim(),
									projeto.projAtu.getGiras().elementAt(i).largura,
									projeto.projAtu.getGiras().elementAt(i).altura);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					if (bmpAux != null && projeto.projAtu.getGiras().elementAt(i).transparente == 1) {
						int xx = 0;
						int yy = 0;
						for (xx = 0; xx < bmpAux.getWidth(); xx++) {
							for (yy = 0; yy < bmpAux.getHeight(); yy++) {
								if (bmpAux.getPixel(xx, yy) == projeto.projAtu.getGiras().elementAt(i).cor_transparente) {
									// Pixels matching the transparent colour are set to fully
									// transparent (alpha 0).
									bmpAux.setPixel(xx, yy, 0x00000000);
								}
							}
						}
					}

					projeto.projAtu.getGiras().elementAt(i).getLstBmp().set(m, bmpAux);

				}
			}

			projeto.projAtu.getGiras().elementAt(i).invalidate();
		}

		// PREENCHIMENTO

		for (i = 0; i < projeto.projAtu.getPreenchimentos().size(); i++) {

			projeto.projAtu.getPreenchimentos().elementAt(i).largura = Math
					.round(projeto.projAtu.getPreenchimentos()
							.elementAt(i).largura * novodim);
			projeto.projAtu.getPreenchimentos().elementAt(i).altura = Math
					.round(projeto.projAtu.getPreenchimentos().elementAt(i).altura * novodim);

			projeto.projAtu.getPreenchimentos().elementAt(i).x = Math
					.round(projeto.projAtu.getPreenchimentos().elementAt(i).x * novodim);
			projeto.projAtu.getPreenchimentos().elementAt(i).y = Math
					.round(projeto.projAtu.getPreenchimentos().elementAt(i).y * novodim);

			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(projeto.projAtu.getPreenchimentos().elementAt(i).largura,
					projeto.projAtu.getPreenchimentos().elementAt(i).altura);
			par.leftMargin = projeto.projAtu.getPreenchimentos().elementAt(i).x;
			par.topMargin = projeto.projAtu.getPreenchimentos().elementAt(i).y;

			// Fill-in objects receive their new size through edPre, which is also the view that
			// gets the layout.
			projeto.projAtu.getPreenchimentos().elementAt(i).edPre
					.setLargura(projeto.projAtu.getPreenchimentos().elementAt(i).largura);

			projeto.projAtu.getPreenchimentos().elementAt(i).edPre
					.setAltura(projeto.projAtu.getPreenchimentos().elementAt(i).altura);

			projeto.projAtu.getPreenchimentos().elementAt(i).edPre.setLayoutParams(par);
		}

		// ARRASTAR IMAGEM

		for (i = 0; i < projeto.projAtu.getArrastarImg().size(); i++) {

			projeto.projAtu.getArrastarImg().elementAt(i).largura = Math
					.round(projeto.projAtu.getArrastarImg().elementAt(i).largura * novodim);
			projeto.projAtu.getArrastarImg().elementAt(i).altura = Math
					.round(projeto.projAtu.getArrastarImg().elementAt(i).altura * novodim);

			projeto.projAtu.getArrastarImg().elementAt(i).x = Math
					.round(projeto.projAtu.getArrastarImg().elementAt(i).x * novodim);
			projeto.projAtu.getArrastarImg().elementAt(i).y = Math
					.round(projeto.projAtu.getArrastarImg().elementAt(i).y * novodim);

			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(projeto.projAtu.getArrastarImg().elementAt(i).largura,
					projeto.projAtu.getArrastarImg().elementAt(i).altura);
			par.leftMargin = projeto.projAtu.getArrastarImg().elementAt(i).x;
			par.topMargin = projeto.projAtu.getArrastarImg().elementAt(i).y;
			projeto.projAtu.getArrastarImg().elementAt(i).setLayoutParams(par);

			projeto.projAtu.getArrastarImg().elementAt(i).carregaArquivo();
			projeto.projAtu.getArrastarImg().elementAt(i).invalidate();
		}

		// SOLTAR IMAGEM

		for (i = 0; i < projeto.projAtu.getSoltarImg().size(); i++) {

			projeto.projAtu.getSoltarImg().elementAt(i).largura = Math
					.round(projeto.projAtu.getSoltarImg().elementAt(i).largura * novodim);
			projeto.projAtu.getSoltarImg().elementAt(i).altura = Math
					.round(projeto.projAtu.getSoltarImg().elementAt(i).altura * novodim);

			projeto.projAtu.getSoltarImg().elementAt(i).x = Math
					.round(projeto.projAtu.getSoltarImg().elementAt(i).x * novodim);
			projeto.projAtu.getSoltarImg().elementAt(i).y = Math
					.round(projeto.projAtu.getSoltarImg().elementAt(i).y * novodim);

			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(projeto.projAtu.getSoltarImg().elementAt(i).largura,
					projeto.projAtu.getSoltarImg().elementAt(i).altura);
			par.leftMargin = projeto.projAtu.getSoltarImg().elementAt(i).x;
			par.topMargin = projeto.projAtu.getSoltarImg().elementAt(i).y;
			projeto.projAtu.getSoltarImg().elementAt(i).setLayoutParams(par);

			projeto.projAtu.getSoltarImg().elementAt(i).carregaArquivo();
			projeto.projAtu.getSoltarImg().elementAt(i).invalidate();
		}

		// TEXTO

		for (i = 0; i < projeto.projAtu.getTextos().size(); i++) {

			projeto.projAtu.getTextos().elementAt(i).largura = Math.round(projeto.projAtu.getTextos()
					.elementAt(i).largura * novodim);
			projeto.projAtu.getTextos().elementAt(i).altura = Math.round(projeto.projAtu.getTextos()
					.elementAt(i).altura * novodim);

			projeto.projAtu.getTextos().elementAt(i).x = Math.round(projeto.projAtu.getTextos()
					.elementAt(i).x * novodim);
			projeto.projAtu.getTextos().elementAt(i).y = Math.round(projeto.projAtu.getTextos()
					.elementAt(i).y * novodim);

			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(projeto.projAtu.getTextos().elementAt(i).largura,
					projeto.projAtu.getTextos().elementAt(i).altura);
			par.leftMargin = projeto.projAtu.getTextos().elementAt(i).x;
			par.topMargin = projeto.projAtu.getTextos().elementAt(i).y;

			// Only the view in use for the text gets the layout: the web view for external texts,
			// the EditText otherwise.
			if (projeto.projAtu.getTextos().elementAt(i).externo == 1) {

				projeto.projAtu.getTextos().elementAt(i).webView.setLayoutParams(par);
			} else {

				projeto.projAtu.getTextos().elementAt(i).txTex.setLayoutParams(par);
			}
		}

		// TESTE VEST

		for (i = 0; i < projeto.projAtu.getTesteVest().size(); i++) {

			projeto.projAtu.getTesteVest().elementAt(i).largura = Math.round(projeto.projAtu
					.getTesteVest().elementAt(i).largura * novodim);
			projeto.projAtu.getTesteVest().elementAt(i).altura = Math.round(projeto.projAtu
					.getTesteVest().elementAt(i).altura * novodim);

			projeto.projAtu.getTesteVest().elementAt(i).x = Math.round(projeto.projAtu
					.getTesteVest().elementAt(i).x * novodim);
			projeto.projAtu.getTesteVest().elementAt(i).y = Math.round(projeto.projAtu
					.getTesteVest().elementAt(i).y * novodim);

			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(projeto.projAtu.getTesteVest().elementAt(i).largura,
					projeto.projAtu.getTesteVest().elementAt(i).altura);
			par.leftMargin = projeto.projAtu.getTesteVest().elementAt(i).x;
			par.topMargin = projeto.projAtu.getTesteVest().elementAt(i).y;

			projeto.projAtu.getTesteVest().elementAt(i).setLayoutParams(par);

			// The test's options are laid out again inside the resized box.
			projeto.projAtu.getTesteVest().elementAt(i).posicionaOpt();
		}

		// ARRASTAR

		for (i = 0; i < projeto.projAtu.getArrastar().size(); i++) {

			projeto.projAtu.getArrastar().elementAt(i).largura = Math.round(projeto.projAtu
					.getArrastar().elementAt(i).largura * novodim);
			projeto.projAtu.getArrastar().elementAt(i).altura = Math.round(projeto.projAtu
					.getArrastar().elementAt(i).altura * novodim);

			projeto.projAtu.getArrastar().elementAt(i).x = Math.round(projeto.projAtu
					.getArrastar().elementAt(i).x * novodim);
			projeto.projAtu.getArrastar().elementAt(i).y = Math.round(projeto.projAtu
					.getArrastar().elementAt(i).y * novodim);

			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(projeto.projAtu.getArrastar().elementAt(i).largura,
					projeto.projAtu.getArrastar().elementAt(i).altura);
			par.leftMargin = projeto.projAtu.getArrastar().elementAt(i).x;
			par.topMargin = projeto.projAtu.getArrastar().elementAt(i).y;
			projeto.projAtu.getArrastar().elementAt(i).setLayoutParams(par);

			projeto.projAtu.getArrastar().elementAt(i).invalidate();
		}

		// SOLTAR

		for (i = 0; i < projeto.projAtu.getSoltar().size(); i++) {

			projeto.projAtu.getSoltar().elementAt(i).largura = Math.round(projeto.projAtu
					.getSoltar().elementAt(i).largura * novodim);
			projeto.projAtu.getSoltar().elementAt(i).altura = Math.round(projeto.projAtu
					.getSoltar().elementAt(i).altura * novodim);

			projeto.projAtu.getSoltar().elementAt(i).x = Math.round(projeto.projAtu
					.getSoltar().elementAt(i).x * novodim);
			projeto.projAtu.getSoltar().elementAt(i).y = Math.round(projeto.projAtu
					.getSoltar().elementAt(i).y * novodim);

			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(projeto.projAtu.getSoltar().elementAt(i).largura,
					projeto.projAtu.getSoltar().elementAt(i).altura);
			par.leftMargin = projeto.projAtu.getSoltar().elementAt(i).x;
			par.topMargin = projeto.projAtu.getSoltar().elementAt(i).y;
			projeto.projAtu.getSoltar().elementAt(i).setLayoutParams(par);

			projeto.projAtu.getSoltar().elementAt(i).invalidate();
		}

		// ARRASTAR N

		for (i = 0; i < projeto.projAtu.getArrastarN().size(); i++) {

			projeto.projAtu.getArrastarN().elementAt(i).largura = Math.round(projeto.projAtu
					.getArrastarN().elementAt(i).largura * novodim);
			projeto.projAtu.getArrastarN().elementAt(i).altura = Math.round(projeto.projAtu
					.getArrastarN().elementAt(i).altura * novodim);

			projeto.projAtu.getArrastarN().elementAt(i).x = Math.round(projeto.projAtu
					.getArrastarN().elementAt(i).x * novodim);
			projeto.projAtu.getArrastarN().elementAt(i).y = Math.round(projeto.projAtu
					.getArrastarN().elementAt(i).y * novodim);

			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(projeto.projAtu.getArrastarN().elementAt(i).largura,
					projeto.projAtu.getArrastarN().elementAt(i).altura);
			par.leftMargin = projeto.projAtu.getArrastarN().elementAt(i).x;
			par.topMargin = projeto.projAtu.getArrastarN().elementAt(i).y;
			projeto.projAtu.getArrastarN().elementAt(i).setLayoutParams(par);

			projeto.projAtu.getArrastarN().elementAt(i).carregaArquivo();
			projeto.projAtu.getArrastarN().elementAt(i).invalidate();
		}

		// SOLTAR N

		for (i = 0; i < projeto.projAtu.getSoltarN().size(); i++) {

			projeto.projAtu.getSoltarN().elementAt(i).largura = Math.round(projeto.projAtu
					.getSoltarN().elementAt(i).largura * novodim);
			projeto.projAtu.getSoltarN().elementAt(i).altura = Math.round(projeto.projAtu
					.getSoltarN().elementAt(i).altura * novodim);

			projeto.projAtu.getSoltarN().elementAt(i).x = Math.round(projeto.projAtu
					.getSoltarN().elementAt(i).x * novodim);
			projeto.projAtu.getSoltarN().elementAt(i).y = Math.round(projeto.projAtu
					.getSoltarN().elementAt(i).y * novodim);

			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(projeto.projAtu.getSoltarN().elementAt(i).largura,
					projeto.projAtu.getSoltarN().elementAt(i).altura);
			par.leftMargin = projeto.projAtu.getSoltarN().elementAt(i).x;
			par.topMargin = projeto.projAtu.getSoltarN().elementAt(i).y;
			projeto.projAtu.getSoltarN().elementAt(i).setLayoutParams(par);

			projeto.projAtu.getSoltarN().elementAt(i).carregaArquivo();
			projeto.projAtu.getSoltarN().elementAt(i).invalidate();
		}

		// LINHA

		for (i = 0; i < projeto.projAtu.getLinha().size(); i++) {

			// Line endpoints scale like positions, while each line view keeps covering the whole
			// resized screen.
			projeto.projAtu.getLinha().elementAt(i).x1 = Math.round(projeto.projAtu.getLinha()
					.elementAt(i).x1 * novodim);
			projeto.projAtu.getLinha().elementAt(i).y1 = Math.round(projeto.projAtu.getLinha()
					.elementAt(i).y1 * novodim);

			projeto.projAtu.getLinha().elementAt(i).x2 = Math.round(projeto.projAtu.getLinha()
					.elementAt(i).x2 * novodim);
			projeto.projAtu.getLinha().elementAt(i).y2 = Math.round(projeto.projAtu.getLinha()
					.elementAt(i).y2 * novodim);

			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(projeto.projAtu.tela.largura, projeto.projAtu.tela.altura);
			projeto.projAtu.getLinha().elementAt(i).setLayoutParams(par);

			projeto.projAtu.getLinha().elementAt(i).invalidate();
		}

	}

	/*******************************************************************************************************/
	/*******************************************************************************************************/
	/*                         Carregamento de TELAS                                                       */
	/*******************************************************************************************************/
	/*******************************************************************************************************/

	public void parseTelaServ(String codigo) {
	// carrega proprietes da tela(não carrega comandos)				
		fimLerTela=false;
		// Loads a screen's properties from the CarregaTela servlet and applies them through
		// setPropTela. Errors are shown as a long toast and leave the current screen as it was.
		lMostraVid=false;
		projeto.lParouTela=false;
		LerXmlApres xml = new LerXmlApres(Apresentacao.this);
		projeto.origem = 1;
		xml.origem = 1;
		HttpURLConnection con = null;
		try {
			String endereco = projeto.getUrlDb();
			if (!endereco.endsWith("/"))
				endereco += "/";
			URL url = new URL(endereco + "servlet/CarregaTela?codigo="
					+ codigo);

			// The same request setup as the project download: input and output enabled, no cache,
			// and a plain-text content type.
			con = (HttpURLConnection) url.openConnection();
			// cria uma conexão httpurlConnection para acessar a url do server
			con.setDoOutput(true); // escreve na url para receber resposta
			con.setDoInput(true); // lê a url
			con.setUseCaches(false);
			con.setRequestProperty("Content-type", "text/plain");

			SAXParserFactory fabrica = SAXParserFactory.newInstance();
			SAXParser parser = fabrica.newSAXParser();
			XMLReader leitor = parser.getXMLReader();
			// não resolve entidades externas do XML recebido
			try {
				// External entities are turned off for the downloaded screen XML, ignoring parsers
				// that do not support the features.
				leitor.setFeature("http://xml.org/sax/features/external-general-entities", false);
				leitor.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}
			ParseTelaXmlProp parse = new ParseTelaXmlProp(xml);
			leitor.setContentHandler(parse);
			InputSource inStream = new InputSource(con.getInputStream());
			leitor.parse(inStream);
			// setPropTela runs only after a complete parse; any error jumps to the toast instead.
			setPropTela(xml.tela);
			con.disconnect();
		} catch (Exception ex) {
			Toast.makeText(app, ex.toString(), Toast.LENGTH_LONG).show();
		} finally {
			if (con != null)
				con.disconnect();
		}
	}

	// executado após carregar proprietes da tela
	// remove espaços das mensagens e descarta os valores "0" e "1"
	public void fimLerTelaXml() {
		// Trims the screen's subject fields and messages. A message that is just 0 or 1 after
		// trimming counts as empty.
		projeto.projAtu.tela.assunto = projeto.projAtu.tela.assunto.trim();
		projeto.projAtu.tela.materia = projeto.projAtu.tela.materia.trim();
		projeto.projAtu.tela.alvo = projeto.projAtu.tela.alvo.trim();
	
		projeto.projAtu.tela.msgStrParabens=projeto.projAtu.tela.msgStrParabens.trim();
		projeto.projAtu.tela.msgStrRevejaTeste=projeto.projAtu.tela.msgStrRevejaTeste.trim();
		projeto.projAtu.tela.msgStrRevejaGira=projeto.projAtu.tela.msgStrRevejaGira.trim();
		projeto.projAtu.tela.msgStrRevejaPreenche=projeto.projAtu.tela.msgStrRevejaPreenche.trim();
		projeto.projAtu.tela.msgStrFaltaSelecionar=projeto.projAtu.tela.msgStrFaltaSelecionar.trim();
		projeto.projAtu.tela.msgStrFaltaLiga=projeto.projAtu.tela.msgStrFaltaLiga.trim();
		projeto.projAtu.tela.msgStrFaltaPreenche=projeto.projAtu.tela.msgStrFaltaPreenche.trim();
		projeto.projAtu.tela.msgStrFaltaGira=projeto.projAtu.tela.msgStrFaltaGira.trim();
		projeto.projAtu.tela.msgStrFaltaArrastar=projeto.projAtu.tela.msgStrFaltaArrastar.trim();
		projeto.projAtu.tela.msgStrAlternativasIncorretas=projeto.projAtu.tela.msgStrAlternativasIncorretas.trim();
		projeto.projAtu.tela.msgStrFimExerc=projeto.projAtu.tela.msgStrFimExerc.trim();
		projeto.projAtu.tela.msgTitWin=projeto.projAtu.tela.msgTitWin.trim();
			
		// For example, a message of " 1 " trims to "1" and becomes "", while "10" is kept
		// unchanged.
		if ((projeto.projAtu.tela.msgStrParabens.compareTo("0") == 0)||
				(projeto.projAtu.tela.msgStrParabens.compareTo("1") == 0))
			projeto.projAtu.tela.msgStrParabens="";
		if ((projeto.projAtu.tela.msgStrRevejaTeste.compareTo("0") == 0)||
			(projeto.projAtu.tela.msgStrRevejaTeste.compareTo("1") == 0))
			projeto.projAtu.tela.msgStrRevejaTeste="";
		if ((projeto.projAtu.tela.msgStrRevejaGira.compareTo("0") == 0)||
			(projeto.projAtu.tela.msgStrRevejaGira.compareTo("1") == 0))
			projeto.projAtu.tela.msgStrRevejaGira="";
		if ((projeto.projAtu.tela.msgStrRevejaPreenche.compareTo("0") == 0)||
			(projeto.projAtu.tela.msgStrRevejaPreenche.compareTo("1") == 0))
			projeto.projAtu.tela.msgStrRevejaPreenche="";
		if ((projeto.projAtu.tela.msgStrFaltaSelecionar.compareTo("0") == 0)||
			(projeto.projAtu.tela.msgStrFaltaSelecionar.compareTo("1") == 0))
			projeto.projAtu.tela.msgStrFaltaSelecionar="";
		if ((projeto.projAtu.tela.msgStrFaltaLiga.compareTo("0") == 0)||
			(projeto.projAtu.tela.msgStrFaltaLiga.compareTo("1") == 0))
			projeto.projAtu.tela.msgStrFaltaLiga="";
		if ((projeto.projAtu.tela.msgStrFaltaPreenche.compareTo("0") == 0)||
			(projeto.projAtu.tela.msgStrFaltaPreenche.compareTo("1") == 0))
			projeto.projAtu.tela.msgStrFaltaPreenche="";
		if ((projeto.projAtu.tela.msgStrFaltaGira.compareTo("0") == 0)||
			(projeto.projAtu.tela.msgStrFaltaGira.compareTo("1") == 0))
			projeto.projAtu.tela.msgStrFaltaGira="";
		if ((projeto.projAtu.tela.msgStrFaltaArrastar.compareTo("0") == 0)||
			(projeto.projAtu.tela.msgStrFaltaArrastar.compareTo("1") == 0))
			projeto.projAtu.tela.msgStrFaltaArrastar="";
		if ((projeto.projAtu.tela.msgStrAlternativasIncorretas.compareTo("0") == 0)||
			(projeto.projAtu.tela.msgStrAlternativasIncorretas.compareTo("1") == 0))
			projeto.projAtu.tela.msgStrAlternativasIncorretas="";
		if ((projeto.projAtu.tela.msgStrFimExerc.compareTo("0") == 0)||
			(projeto.projAtu.tela.msgStrFimExerc.compareTo("1") == 0))
			projeto.projAtu.tela.msgStrFimExerc="";
		if ((projeto.projAtu.tela.msgTitWin.compareTo("0") == 0)||
			(projeto.projAtu.tela.msgTitWin.compareTo("1") == 0))
			projeto.projAtu.tela.msgTitWin="";

	}

	// executado após carregar a lista de telas existentes
	// monta a tela 
	public void fimLerProjetoXml() {
		// The model's origin is set back to the value read from the intent, since the parse
		// methods overwrite it.
		projeto.origem = origem;
		projeto.projAtu.projProp.lbNaoCumpriu = projeto.projAtu.projProp.lbNaoCumpriu.trim();
		projeto.projAtu.projProp.lbMeta = projeto.projAtu.projProp.lbMeta.trim();
		projeto.projAtu.projProp.lbNotaFinal = projeto.projAtu.projProp.lbNotaFinal.trim();
		projeto.projAtu.projProp.lbAcertos = projeto.projAtu.projProp.lbAcertos.trim();
		projeto.projAtu.projProp.lbErros = projeto.projAtu.projProp.lbErros.trim();
		projeto.projAtu.projProp.lbFimProjeto = projeto.projAtu.projProp.lbFimProjeto.trim();
		// Nothing starts for a project with no screens. Otherwise the first screen is position 1
		// and no link is open.
		if (projeto.getNTelas() > 0) {
			projeto.setPosiTela(1);
			projeto.setPosiLink(0);
			// Test projects get their collection of screen execution records created up front.
			if (projeto.projAtu.projProp.teste_vest == 1)
				projeto.projAtu.criaColTelasExe(projeto);
			// A local project with identification and output recording resumes through
			// checaStatusLocal; any other local project starts at the first screen of the sequence
			// and sets up gestures.
			if (origem == 0) {
				// com identificação e gravação de saída, retoma o projeto de onde parou
				if ((projeto.projAtu.projProp.solicitaident == 1) && (projeto.projAtu.projProp.grava_saida == 1)) {
					checaStatusLocal();
				} else {
					parseTela(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/" + UtilClass.tiraExt(selProj)
							+ "/" + projeto.getSequenciaTelas().firstElement().toString() + ".xml",false,true);
					configuraGestos();
					projeto.setInicioProj();
				}
				projeto.projAtu.iniciaProjeto();
			} else {
				// Server projects always start at the first screen and never resume.
				parseTelaServ(projeto.getSequenciaTelas().firstElement().toString());
				configuraGestos();
				projeto.setInicioProj();
			}
		}
	}

	// verifica na base local se o projeto já foi feito ou ficou incompleto
	// e monta a tela de onde o aluno parou
	boolean checaStatusLocal() {
		// Restores progress for this user and project from the local database. A pending class
		// reloads links, answers and the random screen order, and a finished one asks whether to
		// redo or send. It returns true only for a pending class.
		boolean retorno = false;
		Vector sequenciaTelasAleatorias;
		String ultima_tela = "";// nome da última tela concluída
		String telaAtual = "";
		int status = 0;
		VClassDB vdb = new VClassDB(Apresentacao.this, projeto);
		SQLiteDatabase db = vdb.getWritableDatabase();
		String[] args = { String.valueOf(projeto.projAtu.projProp.codigo), String.valueOf(projeto.getUsuario()) };
		// verifica se projeto já foi feito ou se está incompleto
		String select = "select status,erros_anterior,acertos_anterior,ultima_tela_feita from aula_feita where codigo_aula=?"
				+ " and codigo_aluno=?";
		// Status is 1 for a pending class and 2 for a finished one. With no row, status stays 0
		// and the resume path below starts at the first screen.
		Cursor cursor = db.rawQuery(select, args);
		// recupera o status da aula pendente(1-pendente, 2-concluida)
		if (cursor.moveToFirst()) {
			status = cursor.getInt(0); // recupera o status da aula pendente
			if (status == 1) { // aula inacabada
				retorno = true;
				projeto.projAtu.erros_aula = cursor.getInt(1); // recupera erros anteriores da aula
				projeto.projAtu.acertos_aula = cursor.getInt(2); // recupera acertos anteriores da aula
				ultima_tela = cursor.getString(3).trim(); // recupera a última tela feita antes de abandonar a aula
				// em aula_incompleta estah gravada a hierarquia de links de telas
				select = "select tela,sequencia from aula_incompleta where codigo_aula=?"
						+ " and codigo_aluno=? order by sequencia";
				cursor.close();
				cursor = db.rawQuery(select, args);
				// Saved links are replayed in sequence order, and the current screen becomes the
				// last link; three rows give posiLink 3.
				int i = 1;
				if (cursor.moveToFirst()) {
					projeto.projAtu.getLinkTelas().add(cursor.getString(0));
					projeto.projAtu.setPosiLink(i);
					telaAtual = projeto.projAtu.getLinkTelas().lastElement().toString();
					while (cursor.moveToNext()) {
						i++;
						projeto.projAtu.getLinkTelas().add(cursor.getString(0));
						projeto.projAtu.setPosiLink(i);
						telaAtual = projeto.projAtu.getLinkTelas().lastElement().toString();
					}
				}
				// monta collection com o status anterior das telas da aula
				// pendente
				select = "select " + " tela," + "  tipoobj," + "  indice,"
						+ "  indice_par," + "  indice_obj," + "  peso,"
						+ "  certoerrado," + "  indice_soltar,"
						+ "  pendente," + "  resposta," + "  textopreenchido,"
						+ "  alternativa_selecionada," + "  preenchimento "
						+ "from aula_testefeito where codigo_aula=?"
						+ " and codigo_aluno=?";
				cursor.close();
				cursor = db.rawQuery(select, args);
				// Each saved answer row is attached to its screen's record; a screen missing from
				// the collection is created and marked as already evaluated.
				for (boolean codparar = cursor.moveToFirst(); codparar; codparar = cursor.moveToNext()) {
					String nomeTela = cursor.getString(0).trim(); // nome da tela
					checaExeTela(nomeTela);				    
					int pos = -1;
					ExeTela telaExe;
					if ((pos = projeto.projAtu.colTelasExe.localizaTela(nomeTela)) == -1) {
						// cria a tela na coleção de telas testadas pelo aluno
						telaExe = new ExeTela(nomeTela);
						telaExe.avaliouTela = true;
						projeto.projAtu.colTelasExe.addObj(telaExe);
					} else {
						// localiza tela na coleção de telas que estão sendo feitas
						// pelo aluno
						telaExe = projeto.projAtu.colTelasExe.vTelas.elementAt(pos);
					}
					int pos1, tipoobj = 0,  indice = 0,  indice_obj = 0;
					// Each column is read in its own try, so an unreadable value keeps its default
					// instead of dropping the row.
					try {
						tipoobj = cursor.getInt(1);
					} catch (Exception e) {
					}
					try {
						indice = cursor.getInt(2);
					} catch (Exception e) {
					}
					try {
						indice_obj = cursor.getInt(4);
					} catch (Exception e) {
					}
					// Only rows with a positive object type and index are treated as test answers;
					// others only create the screen record.
					if (tipoobj > 0 && indice > 0) { // testes
						// na coleção de objetos testados do aluno
						pos1 = telaExe.localizaPosiResultTeste(tipoobj, indice, indice_obj);
						ExeObjeto exe;
						if (pos1 == -1) {
							exe = new ExeObjeto();
						} else {
							exe = telaExe.ColExeObjetos.elementAt(pos1);
						}
						exe.tipoobj = tipoobj;
						exe.indice = indice;
						exe.indice_obj = indice_obj;
						try {
							exe.indice_par = cursor.getInt(3);
						} catch (Exception e) {
						}
						try {
							exe.indice_soltar = cursor.getInt(7);
						} catch (Exception e) {
						}

						try {
							exe.certoerrado = cursor.getDouble(6);
						} catch (Exception e) {
						}
						try {
							exe.alternativa_selecionada = (byte) cursor
									.getInt(11);
						} catch (Exception e) {
						}

						// Restored answers are never pending, whatever was stored.
						exe.pendente = 0;
						exe.pendente_arrl = 0;

						try {
							exe.peso = cursor.getDouble(5);
						} catch (Exception e) {
						}
						try {
							exe.textopreenchido = cursor.getString(10);
						} catch (Exception e) {
						}
						try {
							exe.resposta = cursor.getString(9);
						} catch (Exception e) {
						}
						// marca o objeto como feito conforme o tipo
						if ((3 == exe.tipoobj)||
							(2 == exe.tipoobj)||
							(14 == exe.tipoobj)) {
							// Whether an object counts as done depends on its type. Labels, images
							// and animations (3, 2, 14) and drag or link types (8, 10, 23, 15)
							// need a score or a drop target, rotation (13) and tests (28) need a
							// score or a selected option, and fill-ins (4) need a score or typed
							// text. Every other type counts as done.
							if ((exe.certoerrado == 0) && (exe.indice_soltar == 0))
								exe.feito = 0;
							else
								exe.feito = 1;
						} else if ((8 == exe.tipoobj)||
							(10 == exe.tipoobj)||
							(23 == exe.tipoobj)||
							(15 == exe.tipoobj)) {
							if ((exe.certoerrado == 0) && (exe.indice_soltar == 0))
								exe.feito = 0;
							else
								exe.feito = 1;
						} else if (13==exe.tipoobj) {
							if ((exe.certoerrado == 0) && (exe.alternativa_selecionada == 0))
								exe.feito = 0;
							else
								exe.feito = 1;
						} else if (4 == exe.tipoobj) {
							if ((exe.certoerrado == 0) && (exe.textopreenchido.equals("")))
								exe.feito = 0;
							else
								exe.feito = 1;
						} else if (28 == exe.tipoobj) {
							if ((exe.certoerrado == 0) && (exe.alternativa_selecionada == 0))
								exe.feito = 0;
							else
								exe.feito = 1;
						} else
							exe.feito = 1;
						// A new record is added only when none matched; an existing one was
						// updated in place.
						if (pos1 == -1) {
							telaExe.addExe(exe);
						}
					}
				}
			}
		}
		cursor.close();
		vdb.close();
		// A finished class offers to redo or close when the project has no server URL; with a URL,
		// it asks whether to send the results.
		if (status == 2) { // aula concluída
			// sugere refazer projeto ou fechá-lo
			if (projeto.projAtu.projProp.url_vcnet.trim().equals("")) {
				final String []itens={getResources().getString(R.string.refaz_projeto),getResources().getString(R.string.cancela)};
				AlertDialog.Builder ad=new AlertDialog.Builder(Apresentacao.this);
				ad
					.setTitle(getResources().getString(R.string.projeto_feito))
					.setItems(itens,new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int id) {
							if (id==0) refazProjeto();
							else fim();
						};
			    
					})
					.show();
			} else { //pergunta se envia o projeto
				perguntaEnvia();
			}
		} else { //inicia em tela não acabada no local onde parou
			// The stored random order overwrites the start of the sequence only when the sequence
			// is at least as long, so a shorter stored list never grows it.
			vdb = new VClassDB(Apresentacao.this, projeto);
			sequenciaTelasAleatorias = vdb.getSequenciaTelasAleatorias(projeto.getUsuario(), projeto.projAtu.projProp.codigo);
			   // mantém ordem sequencial se não houver nova aleatoriedade
			if (projeto.projAtu.getSequenciaTelas().size()>=sequenciaTelasAleatorias.size()) {
				   for(int k=0;k<sequenciaTelasAleatorias.size();k++)
					   ((Vector) projeto.projAtu.getSequenciaTelas()).setElementAt(sequenciaTelasAleatorias.elementAt(k), k);
			   }
			vdb.close();

			int posiTela=-1; //recupera a posição previa da tela feita quando o usuário saiu da aula
			// The last finished screen's 1-based position is looked up; with sequence [a, b, c]
			// and ultima_tela b, posiTela becomes 2. Without saved links, that screen is also
			// where the user resumes.
			if (ultima_tela.compareTo("") != 0) {
				for (int i = 0; i < projeto.projAtu.getSequenciaTelas().size(); i++) {
					if (projeto.projAtu.getSequenciaTelas().elementAt(i).trim().compareTo(ultima_tela) == 0) {
						posiTela = i + 1;
						if (projeto.getLinkTelas().size() == 0) {
							telaAtual = ultima_tela;
						}
						break;
					}
				}
				
			}
			// With neither links nor a last screen, the presentation starts at the first screen of
			// the sequence.
			if (telaAtual.compareTo("")==0) {
				// ainda não existem links -> vai para o elemento 1 da sequencia de telas(posição 0)
				telaAtual =  projeto.projAtu.getSequenciaTelas().elementAt(0).toString();
				parseTela(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/" + projeto.projAtu.projProp.codigo
						+ "/" + telaAtual + ".xml",false,true);
			}else{
				parseTela(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/" + projeto.projAtu.projProp.codigo
						+ "/" + telaAtual + ".xml",false,true);
			}
			// The position is set after parsing, so navigation continues from the restored place.
			if ((ultima_tela.compareTo("") != 0)&&(posiTela>0)){
				projeto.setPosiTela(posiTela);
			}
		}
		return retorno;
	}

	/**
	 * Deletes the user's stored grade, clears the screen execution records, and reloads the first
	 * screen without a random draw.
	 */
	void refazProjeto() {
		VClassDB vdb = new VClassDB(Apresentacao.this, projeto);
		vdb.apagaNota(projeto.getUsuario(),projeto.projAtu.projProp.codigo);
		vdb.close();
		if (projeto.projAtu.colTelasExe!=null)
			try{projeto.projAtu.colTelasExe.cls();}catch (Exception ignored){}

		parseTela(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/" + projeto.projAtu.projProp.codigo
				+ "/" + projeto.projAtu.getSequenciaTelas().elementAt(0).toString() + ".xml",false,false);
	}

	/**
	 * With gestures on, a fresh 50×50 finger icon at 20% opacity is placed in the bottom-left
	 * corner, and tapping it opens the gesture strip. Any old icon is removed first, so repeated
	 * calls never stack icons.
	 */
	void configuraGestos() {
		if (projeto.projAtu.projProp.gestos==1) {
			Display display = getWindowManager().getDefaultDisplay(); 
			if (imgAtivaGest!=null) {
				layFundo.removeView(imgAtivaGest);
				imgAtivaGest=null;
			}
			imgAtivaGest = new ImageView(this);
			imgAtivaGest.setImageDrawable(getResources().getDrawable(R.drawable.dedo));
			imgAtivaGest.setAlpha(0.2f);
			RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(50,50);
			lparam.topMargin=display.getHeight()-50;
			lparam.leftMargin=0;
			imgAtivaGest.setLayoutParams(lparam);
			imgAtivaGest.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view) {
					mostraGesture();					
				}});
			layFundo.addView(imgAtivaGest);
		} else {
			if (imgAtivaGest!=null) {
				layFundo.removeView(imgAtivaGest);
				imgAtivaGest=null;
			}
		}
	}

	/**
	 * Applies a parsed screen to the model, starts the TTS check when needed, shows the screen and
	 * its videos, and schedules auto-start animations.
	 */
	public void setPropTela(TelaProp p) {
		projeto.setPropTela(p);
		fimLerTela = true;
		// The check starts only while speech is not yet initialised. Its result comes back to this
		// activity under CHECA_SPEECH.
		if (projeto.projAtu.temSpeech() && !lIniSpeech) {
			lIniciandoSpeech = true;
			Intent intent = new Intent();
			intent.setAction("android.speech.tts.engine.CHECK_TTS_DATA");
			startActivityForResult(intent, CHECA_SPEECH);
		}
		this.mostraTela();
		// com speech, os vídeos só são mostrados depois que o speech foi iniciado;
		// sem speech, são mostrados normalmente
		if (!lMostraVid) {
			// Videos are shown now on screens without speech or once speech is ready. Otherwise
			// the TTS init callback shows them later.
			boolean temSpeech = projeto.projAtu.temSpeech();
			if (temSpeech && lIniSpeech) {
				mostraVideos();
			} else if (!temSpeech) {
				mostraVideos();
			}
		}
		// inicia as animações que possuem autoexecutar
		canvas.postDelayed(new Runnable() {
			// Runs on the canvas's UI thread 300 ms after setPropTela returns, and starts every
			// animation marked to run automatically.
			public void run() {
				projeto.iniciaAnimacoesAutoExec();
			}
		}, 300);

	}

	/**
	 * Jumps to a screen by code. A code found in the sequence resets the links and becomes the
	 * current position (index 0 is position 1); any other code is opened as a link.
	 */
	void reverTela(String vcodigo) {
		// verifica se existe o código na sequencia de forma válida

		int posi = projeto.projAtu.getSequenciaTelas().indexOf(vcodigo);

		if (posi > -1) {
			projeto.projAtu.zeraLinkTela();
			projeto.projAtu.setPosiLink(0);
			projeto.projAtu.setPosiTela(posi + 1);
			projeto.apagarTela();
			parseTela(Environment.getExternalStorageDirectory() + "/"
					+ UtilClass.CAMINHO_RAIZ + "/telas/"
					+ projeto.projAtu.projProp.codigo + "/"
					+ projeto.projAtu.getSequenciaTelas().elementAt(
							projeto.projAtu.getPosiTela() - 1).toString()
					+ ".xml", false, false);
		} else { // não achou na sequência: carrega como link
			projeto.carregaLink(vcodigo);
		}
	}

	/**
	 * Copies the recorded done state of each link object back onto the screen's links when the
	 * user returns to a screen, but only if the number of recorded links equals the number on
	 * screen. Errors leave the links unchanged.
	 */
	public void acertaLiga() {// acerta o que está ligado caso o aluno refaça uma tela.
		if (projeto.projAtu.projProp.grava_teste_detalhe == 1) {

			Vector<Integer> vlocLiga = new Vector<Integer>();
			ExeTela exeTela = null;
			try {

				// Records of type 15 on the matching screen are collected in order; setting t to
				// the size ends the search after the first matching screen.
				for (int t = 0; t < projeto.projAtu.colTelasExe.vTelas.size(); t++) {
					exeTela = projeto.projAtu.colTelasExe.vTelas.elementAt(t);
					if (projeto.projAtu.tela.codigo.equals(exeTela.codigo)) {
						for (int o = 0; o < exeTela.ColExeObjetos.size(); o++) {
							if (exeTela.ColExeObjetos.elementAt(o).tipoobj == 15) {
								vlocLiga.add(o);
							}
						}
						t = projeto.projAtu.colTelasExe.vTelas.size();
					}
				}

				if (vlocLiga.size() > 0) {
					if (vlocLiga.size() == projeto.getLiga1().size()) {

						if (exeTela != null) {// copia o estado gravado para as ligações
							for (int o = 0; o < vlocLiga.size(); o++) {
								ExeObjeto exeobj = exeTela.ColExeObjetos
										.elementAt(vlocLiga.elementAt(o));
								projeto.getLiga1().elementAt(o).feito = exeobj.feito;
							}
						}
					}
				}

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Shows the current screen: background, canvas position, background sound, lines for completed
	 * links, and, when detailed recording is on, previously completed drag-and-drop answers.
	 */
	public void mostraTela() {

		if (!lRecarrega) {
			acertaLiga();
		}

		// anima a transição se a tela anterior for maior que a atual
		if (projeto.larAnt > projeto.projAtu.tela.largura
				|| projeto.altAnt > projeto.projAtu.tela.altura) {
			// When the previous screen was larger on either axis, the background is set inside an
			// AsyncTask that redraws the parent afterwards; otherwise it is set directly.
			new SequenciaTransicaoTela().execute();
		} else {// em caso contrário somente ajusta o fundo

			if (projeto.projAtu.tela.imagem_str.compareTo("") == 0) {
				projeto.projAtu.tela.imagem = 0;
				projeto.getL1().setBackgroundColor(projeto.projAtu.tela.cor);
				if (projeto.fundo != null) {
					projeto.fundo.setBackgroundColor(projeto.projAtu.tela.cor);
				}
			} else {
				canvas.setBackgroundColor(projeto.projAtu.tela.cor);
				projeto.setFundo(projeto.projAtu.tela.imagem_str);
			}

			posicionaCanvas();
		}
		// carrega som de fundo
		if (projeto.projAtu.tela.som_str.compareTo("") != 0
				&& projeto.projAtu.tela.som_autoexec == 1) {
			projeto.tocaSomFundo(projeto.projAtu.tela.som_str);
		}

		// A background view is created when missing, because link lines are painted on it.
		if (projeto.getLiga1().size() > 0) {
			if (projeto.fundo == null) {
				projeto.setFundo("");
			}
			for (int v = 0; v < projeto.getLiga1().size(); v++) {
				if (projeto.getLiga1().elementAt(v).feito == 1) {

					// For a correct link (pendente 0) the line starts at liga2 with the same
					// index; a pending wrong one starts at the liga2 stored in indice_errado. The
					// line always ends at the liga1 centre.
					if (projeto.getLiga1().elementAt(v).pendente == 0) {
						projeto.fundo.xLigIni = projeto.getLiga2().elementAt(v).x
								+ projeto.getLiga2().elementAt(v).largura
								/ 2;
						projeto.fundo.yLigIni = projeto.getLiga2().elementAt(v).y
								+ projeto.getLiga2().elementAt(v).altura
								/ 2;
					} else {
						projeto.fundo.xLigIni = projeto.getLiga2().elementAt(
								projeto.getLiga1().elementAt(v).indice_errado).x
								+ projeto.getLiga2()
										.elementAt(
												projeto.getLiga1().elementAt(v).indice_errado).largura
								/ 2;
						projeto.fundo.yLigIni = projeto.getLiga2().elementAt(
								projeto.getLiga1().elementAt(v).indice_errado).y
								+ projeto.getLiga2()
										.elementAt(
												projeto.getLiga1().elementAt(v).indice_errado).altura
								/ 2;
					}

					projeto.fundo.finalizaLiga(projeto.getLiga1().elementAt(v).x
							+ projeto.getLiga1().elementAt(v).largura / 2,
							projeto.getLiga1().elementAt(v).y
									+ projeto.getLiga1().elementAt(v).altura
									/ 2);

				}
			}
		}

		if (projeto.projAtu.projProp.grava_teste_detalhe == 1 && !lRecarrega) {
			if (projeto.getArrastar().size() > 0) {
				for (int v = 0; v < projeto.getArrastar().size(); v++) {
					// Looks up the saved answer for each drag item of type 8 by its index; -1
					// means no record.
					int posi = projeto.projAtu.exeTelaAtu.localizaPosiResultTeste(
							8,
							projeto.getArrastar().elementAt(v).indice, 0);
					if (posi > -1) {
						projeto.getSoltar().elementAt(v).pendente = projeto.projAtu.exeTelaAtu.ColExeObjetos
								.elementAt(posi).pendente_arrl;

						if (projeto.projAtu.exeTelaAtu.ColExeObjetos.elementAt(posi).feito == 1) {
							try {
								if (projeto.projAtu.exeTelaAtu.ColExeObjetos
										.elementAt(posi).pendente_arrl > 0) {
									// When pendente_arrl is positive, the item dropped here was
									// item indice_soltar (1-based, hence −1). It is moved onto
									// this target, marked done, the target is hidden, and the
									// target records which item landed on it.
									projeto.getArrastar()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1).x = projeto
											.getSoltar().elementAt(v).x;
									projeto.getArrastar()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1).y = projeto
											.getSoltar().elementAt(v).y;
									projeto.getArrastar()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1).largura = projeto
											.getSoltar().elementAt(v).largura;
									projeto.getArrastar()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1).altura = projeto
											.getSoltar().elementAt(v).altura;

									projeto.getArrastar()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1).posicionaImg();

									projeto.getArrastar()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1).feito = 1;
									projeto.getSoltar().elementAt(v)
											.setVisibility(View.INVISIBLE);
									projeto.getSoltar().elementAt(v).indice_errado = projeto.projAtu.exeTelaAtu.ColExeObjetos
											.elementAt(posi).indice_soltar;
								} else {
									// Otherwise the item with the same index is moved onto its own
									// target and marked done.
									projeto.getArrastar().elementAt(v).x = projeto
											.getSoltar().elementAt(v).x;
									projeto.getArrastar().elementAt(v).y = projeto
											.getSoltar().elementAt(v).y;
									projeto.getArrastar().elementAt(v).largura = projeto
											.getSoltar().elementAt(v).largura;
									projeto.getArrastar().elementAt(v).altura = projeto
											.getSoltar().elementAt(v).altura;
									projeto.getArrastar().elementAt(v).posicionaImg();
									projeto.getArrastar().elementAt(v).feito = 1;
									projeto.getSoltar().elementAt(v)
											.setVisibility(View.INVISIBLE);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			// The same restoration for image drags (type 10) and their image targets.
			if (projeto.getArrastarImg().size() > 0) {
				for (int v = 0; v < projeto.getArrastarImg().size(); v++) {
					int posi = projeto.projAtu.exeTelaAtu.localizaPosiResultTeste(
							10,
							projeto.getArrastarImg().elementAt(v).indice, 0);
					if (posi > -1) {
						projeto.getSoltarImg().elementAt(v).pendente = projeto.projAtu.exeTelaAtu.ColExeObjetos
								.elementAt(posi).pendente_arrl;

						if (projeto.projAtu.exeTelaAtu.ColExeObjetos.elementAt(posi).feito == 1) {
							try {
								if (projeto.projAtu.exeTelaAtu.ColExeObjetos
										.elementAt(posi).pendente_arrl > 0) {
									projeto.getArrastarImg()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1).x = projeto
											.getSoltarImg().elementAt(v).x;
									projeto.getArrastarImg()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1).y = projeto
											.getSoltarImg().elementAt(v).y;
									projeto.getArrastarImg()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1).largura = projeto
											.getSoltarImg().elementAt(v).largura;
									projeto.getArrastarImg()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1).altura = projeto
											.getSoltarImg().elementAt(v).altura;

									projeto.getArrastarImg()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1).posicionaImg();

									projeto.getArrastarImg()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1).feito = 1;
									projeto.getSoltarImg().elementAt(v)
											.setVisibility(View.INVISIBLE);
									projeto.getSoltarImg().elementAt(v).indice_errado = projeto.projAtu.exeTelaAtu.ColExeObjetos
											.elementAt(posi).indice_soltar;
								} else {
									projeto.getArrastarImg().elementAt(v).x = projeto
											.getSoltarImg().elementAt(v).x;
									projeto.getArrastarImg().elementAt(v).y = projeto
											.getSoltarImg().elementAt(v).y;
									projeto.getArrastarImg().elementAt(v).largura = projeto
											.getSoltarImg().elementAt(v).largura;
									projeto.getArrastarImg().elementAt(v).altura = projeto
											.getSoltarImg().elementAt(v).altura;
									projeto.getArrastarImg().elementAt(v)
											.posicionaImg();
									projeto.getArrastarImg().elementAt(v).feito = 1;
									projeto.getSoltarImg().elementAt(v)
											.setVisibility(View.INVISIBLE);
								}
							} catch (Exception e) {
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Creates one Filme view per film description of the current screen, adds it to the canvas,
	 * and auto-starts local films marked to autoplay.
	 */
	void mostraVideos() {

		lMostraVid = true;// para não mostrar 2 vezes

		// mostra os videos da tela
		for (int f = 0; f < projeto.projAtu.getFilmesProp().size(); f++) {
			FilmeProp filmeprop = projeto.projAtu.getFilmesProp().elementAt(f);
			// Each film's index is the list size plus one, so the first film added is 1.
			Filme filme = new Filme(this.app, this.app, projeto.projAtu.getFilmes()
					.size() + 1, filmeprop.x, filmeprop.y, filmeprop.largura,
					filmeprop.altura, true, filmeprop.link_url);
			filme.setWillNotDraw(false);
			filme.setPropObj(filmeprop);
			filme.getHolder().setFixedSize(filmeprop.largura, filmeprop.altura);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(filmeprop.largura, filmeprop.altura);
			params.topMargin = filmeprop.y;
			params.leftMargin = filmeprop.x;
			params.width = filmeprop.largura;
			params.height = filmeprop.altura;
			filme.setLayoutParams(params);
			try {
				// Linked films are shown through their web view; local ones through the video
				// view.
				if (!filme.link_url.trim().equals("")) {
					filme.videoW.setLayoutParams(params);
					canvas.addView(filme.videoW, params);
				} else {
					filme.video.setLayoutParams(params);
					canvas.addView(filme.video, params);
				}

			} catch (Exception e) {
			}
			;
			if (!filme.link_url.trim().equals("")) {
				filme.videoW.forceLayout();
				filme.videoW.invalidate();

			} else {
				if (filme.autoexecutar == 1) {
					filme.iniciaFilme(filmeprop.path);
				}
				filme.video.forceLayout();
				filme.video.invalidate();
			}
			// After the add, indice is set to the new list size, keeping numbering 1-based.
			projeto.projAtu.getFilmes().add(filme);
			projeto.projAtu.getFilmes().lastElement().indice = projeto.projAtu
					.getFilmes().size();
		}
	}

	/**
	 * Sizes and centres the canvas for the current screen. A screen that fits is centred with
	 * equal margins; a larger one keeps its full size with a margin of 0 on any overflowing axis;
	 * a size of 0 makes the canvas fill the display.
	 */
	void posicionaCanvas() {
		// posiciona o canvas centralizado de acordo com o tamanho da tela

		try {

			if (projeto.projAtu.tela.altura > 0 && projeto.projAtu.tela.largura > 0) {
				Display vwinMgr = this.app.getWindowManager().getDefaultDisplay();
				RelativeLayout.LayoutParams params;
				int telaDispLar = vwinMgr.getWidth();
				int telaDispLarTemp = telaDispLar;

				int telaDispAlt = vwinMgr.getHeight();
				int telaDispAltTemp = telaDispAlt;

				int telaLar = projeto.projAtu.tela.largura;
				int telaLarTemp = telaLar;

				int telaAlt = projeto.projAtu.tela.altura;
				int telaAltTemp = telaAlt;

				// nunca aumenta além do tamanho da tela do projeto; se a tela do
				// projeto for maior que o display, mantém o tamanho e zera as margens
				if (vwinMgr.getWidth() >= projeto.projAtu.tela.largura
						&& vwinMgr.getHeight() >= projeto.projAtu.tela.altura) {
					// On a 1280×800 display, a 1024×768 screen gets a top margin of 16 and a left
					// margin of 128.
					if (vwinMgr.getWidth() > projeto.projAtu.tela.largura) {
						telaLar = projeto.projAtu.tela.largura;
					} else {
						telaLar = vwinMgr.getWidth();
					}
					if (vwinMgr.getHeight() > projeto.projAtu.tela.altura) {
						telaAlt = projeto.projAtu.tela.altura;
					} else {
						telaAlt = vwinMgr.getHeight();
					}
					params = new RelativeLayout.LayoutParams(telaLar, telaAlt);
					params.topMargin = (vwinMgr.getHeight() - telaAlt) / 2;
					params.leftMargin = (vwinMgr.getWidth() - telaLar) / 2;

				} else if (telaDispLarTemp >= telaLarTemp
						&& telaDispAltTemp >= telaAltTemp) {

					params = new RelativeLayout.LayoutParams(telaLar, telaAlt);
					params.topMargin = (vwinMgr.getHeight() - telaAlt) / 2;
					params.leftMargin = (vwinMgr.getWidth() - telaLar) / 2;

				} else {
					// A 1400×700 screen on 1280×800 keeps its 1400×700 size, with a top margin of
					// 50 and a left margin of 0, so moveCanvasBy can pan it sideways.
					telaLarTemp = projeto.projAtu.tela.largura;
					telaAltTemp = projeto.projAtu.tela.altura;
					params = new RelativeLayout.LayoutParams(telaLarTemp, telaAltTemp);

					if (vwinMgr.getHeight() > telaAltTemp) {
						params.topMargin = (vwinMgr.getHeight() - telaAltTemp) / 2;
					} else {
						params.topMargin = 0;
					}
					if (vwinMgr.getWidth() > telaLarTemp) {
						params.leftMargin = (vwinMgr.getWidth() - telaLarTemp) / 2;
					} else {
						params.leftMargin = 0;
					}
				}
				canvas.setLayoutParams(params);
			} else {
				Display vwinMgr = this.app.getWindowManager().getDefaultDisplay();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(vwinMgr.getWidth(),
						vwinMgr.getHeight());
				params.topMargin = 0;
				params.leftMargin = 0;
				canvas.setLayoutParams(params);
			}
			layFundo.invalidate();

		} catch (Exception e) {
		}

	}

	/**
	 * Reloads the current screen from its XML file once it has finished loading, resetting font
	 * and screen step counts and restoring the project's resize setting if voltaRedim asks for it.
	 */
	void recarregaTela(){
		if (fimLerTela) {
            qtdeFonte = 0;
            qtdeTela = 0;

            if (voltaRedim) {
                redimPorFora = false;
                voltaRedim = false;
                projeto.projAtu.projProp.redim_telas = 1;
            }
			String codigoTela;
			codigoTela = projeto.projAtu.tela.codigo;
			projeto.apagarTela();
			parseTela(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/"+UtilClass.tiraExt(selProj)+"/"+codigoTela+".xml",false,false);
		}		
	}
	
	/**
	 * A touch with exactly two pointers opens the screen options dialog once and consumes the
	 * event. Every other touch goes through normal dispatch.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getPointerCount() == 2) {
			if (!abriuOpTela) {
				abriuOpTela = true;
				String [] itens;
				itens = new String[3];
				itens[0] = app.getResources().getString(R.string.mostra_barra_status);
				itens[1] = app.getResources().getString(R.string.recarrega);
				itens[2] = app.getResources().getString(R.string.retorna);
				AlertDialog.Builder builder = new AlertDialog.Builder(app);
				builder.setTitle(getResources().getString(R.string.opcoes_tela));
				builder.setItems(itens,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// The first option opens the resize form. The second reloads the screen,
						// asking first when it has exercises, and the third just closes.
						if (item == 0) {
							DisplayMetrics metrics = new DisplayMetrics();
							Apresentacao.this.app.getWindowManager().getDefaultDisplay().getMetrics(metrics);		
							FrmRedimensiona frmRedim = new FrmRedimensiona(Apresentacao.this.app,(Apresentacao)Apresentacao.this.app,projeto);
							frmRedim.show();
							abriuOpTela = false;
						} else if (item == 1) {
							abriuOpTela = false;
                            if (verificaExer()) {
                                String [] itensc;
                                itensc = new String[2];
                                itensc[0] = Apresentacao.this.app.getResources().getString(R.string.continua);
                                itensc[1] = Apresentacao.this.app.getResources().getString(R.string.cancela);
                                AlertDialog.Builder builderc = new AlertDialog.Builder(Apresentacao.this.app);
                                builderc.setTitle(Apresentacao.this.app.getResources().getString(R.string.pergunta_reajusta));
                                builderc.setItems(itensc,new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogc, int itemc) {
                                        if (itemc == 0) {
                                            recarregaTela();
                                        }
                                    }
                                });
                                builderc.show();
                            } else {
                                recarregaTela();
                            }
						} else if (item == 2) {
							abriuOpTela = false;						
						}
					}
				});

                // Cancelling the dialog also starts the screen's videos if they are not yet shown.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface builder) {
                        abriuOpTela = false;
                        tocaVideosTela();
                    }
                });

                AlertDialog alert = builder.create();
				alert.show();
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
 
	/**
	 * Pans the canvas only along an axis where it is larger than the display, clamping margins so
	 * the canvas never leaves a gap.
	 */
	public void moveCanvasBy(int incrX, int incrY) {

		RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) canvas.getLayoutParams();
		
		Display display = getWindowManager().getDefaultDisplay(); 

		// Dragging left is refused if it would expose a gap on the right. With a width of 1600 on
		// a 1280 display, moving -100 from margin 0 leaves 1500 visible and is allowed, but from
		// margin -300 it would leave 1200 and is refused.
		if (incrX < 0 && (lp.width - Math.abs(lp.leftMargin + incrX)) < display.getWidth()) {
			incrX = 0;
		}        
		if (lp.width > display.getWidth()) {
			lp.leftMargin += incrX;
			// Dragging right stops at margin 0, so the canvas's left edge never moves into view.
			if (lp.leftMargin > 0) {
				lp.leftMargin = 0;
			}
		}

		if (incrY < 0 && (lp.height - Math.abs(lp.topMargin + incrY)) < display.getHeight()) {
			incrY = 0;
		}        
		if (lp.height > display.getHeight()) {
			lp.topMargin += incrY;
			if (lp.topMargin > 0) {
				lp.topMargin = 0;
			}
		}

		canvas.setLayoutParams(lp);
		canvas.invalidate();
		layFundo.invalidate();
	}	


	/**
	 * Reads the saved answers for this user and project. If any exist, it offers to send them, or
	 * else to redo or close; with no answers, it goes straight to the redo or close choice.
	 */
	public void perguntaEnvia() {
        VClassDB db = new VClassDB(app,projeto);
        SQLiteDatabase dbC = db.getWritableDatabase();
        Cursor res = dbC.rawQuery("select * from aula_testefeito where codigo_aula = ? and codigo_aluno = ?",
                new String[]{String.valueOf(projeto.projAtu.projProp.codigo), String.valueOf(projeto.getUsuario())});
        Vector<Vector<Object>> det = new Vector<Vector<Object>>();
        if (res.moveToFirst()) {
            Vector<Object> reg = new Vector<Object>();
            // Each row keeps columns 0 and 2 to 14 in order, skipping column 1, with columns 10
            // and 13 narrowed to byte; the server receives them in exactly this order.
            reg.add(res.getString(0));
            reg.add(res.getString(2));
            reg.add(res.getInt(3));
            reg.add(res.getInt(4));
            reg.add(res.getInt(5));
            reg.add(res.getInt(6));
            reg.add(res.getDouble(7));
            reg.add(res.getDouble(8));
            reg.add(res.getInt(9));
            reg.add((byte)res.getInt(10));
            reg.add(res.getString(11));
            reg.add(res.getString(12));
            reg.add((byte)res.getInt(13));
            reg.add(res.getString(14));

            det.add(reg);
            while (res.moveToNext()) {
                reg = new Vector<Object>();
                reg.add(res.getString(0));
                reg.add(res.getString(2));
                reg.add(res.getInt(3));
                reg.add(res.getInt(4));
                reg.add(res.getInt(5));
                reg.add(res.getInt(6));
                reg.add(res.getDouble(7));
                reg.add(res.getDouble(8));
                reg.add(res.getInt(9));
                reg.add((byte)res.getInt(10));
                reg.add(res.getString(11));
                reg.add(res.getString(12));
                reg.add((byte)res.getInt(13));
                reg.add(res.getString(14));

                det.add(reg);
            }
        }
        res.close();
        dbC.close();
        db.close();
            if (det.size() > 0) {
                String [] itens;
                itens = new String[2];
                itens[0] = getResources().getString(R.string.envia_nota);
                itens[1] = getResources().getString(R.string.retorna);
                final Vector<Vector<Object>> detFinal = det;
                AlertDialog.Builder builder = new AlertDialog.Builder(app);
                builder.setTitle(getResources().getString(R.string.nota_nao_enviada));
                builder.setItems(itens,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            // Sending runs in the background and then leads to contRefazer.
                            // Choosing the second item offers redo or close instead.
                            new GravarDetalhadoTask(detFinal).execute();
                        } if (item == 1) {
                            String [] itensc;
                            itensc = new String[2];
                            itensc[0] = getResources().getString(R.string.refaz_projeto);
                            itensc[1] = getResources().getString(R.string.cancela);
                            AlertDialog.Builder builderc = new AlertDialog.Builder(app);
                            builderc.setTitle(getResources().getString(R.string.projeto_feito));
                            builderc.setItems(itensc,new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogc, int itemc) {
                                    if (itemc == 0) {
                                        refazProjeto();
                                    } else {
                                        fim();
                                    }
                                }
                            });
                            AlertDialog alertc = builderc.create();
                            alertc.show();
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                String [] itensc;
                itensc = new String[2];
                itensc[0] = getResources().getString(R.string.refaz_projeto);
                itensc[1] = getResources().getString(R.string.cancela);
                AlertDialog.Builder builderc = new AlertDialog.Builder(app);
                builderc.setTitle(getResources().getString(R.string.projeto_feito));
                builderc.setItems(itensc,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogc, int itemc) {
                        if (itemc == 0) {
                            refazProjeto();
                        } else {
                            fim();
                        }
                    }
                });
                AlertDialog alertc = builderc.create();
                alertc.show();
            }

	}

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly; it queues message 10 on the dialog sequencer
        // and runs it.
        seqDlg.iniciaSeq();
        seqDlg.adicionaMsg(10,"","");
        seqDlg.execProxMsg();
    }

	/**
	 * Ends the presentation: restores the resize setting when needed, stops and frees object and
	 * background sounds, clears the screen, releases the orientation lock and finishes.
	 */
	public void fim() {
		if (voltaRedim) {
            qtdeFonte = 0;
            qtdeTela = 0;

            redimPorFora = false;
			voltaRedim = false;
			projeto.projAtu.projProp.redim_telas = 1;
			
		}
		projeto.fimSomObj();
		projeto.destroiSomObj();
		projeto.fimSomFundo();
		projeto.apagarTela();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		finish();
	}
 
    @Override 
    public void onResume () {
		super.onResume();

		// After a real pause, each film whose surface had been created is replaced by a new Filme
		// with the same index, box, link, saved position and stopped state, inserted at the same
		// list slot.
		if (!lIniciandoSpeech && projeto.lParouTela) { 
	        for (int j = 0; j < projeto.getFilmes().size(); j++) {
	        	if (projeto.getFilmes().elementAt(j).lSurfaceCreated) {
                    projeto.getL1().removeView((View) projeto.getFilmes().elementAt(j));
		        	Filme filNew = new Filme(app,app,projeto.getFilmes().elementAt(j).indice,projeto.getFilmes().elementAt(j).x,projeto.getFilmes().elementAt(j).y,projeto.getFilmes().elementAt(j).largura,projeto.getFilmes().elementAt(j).altura,true,projeto.getFilmes().elementAt(j).link_url);
		        	filNew.setWillNotDraw(false);
		        	filNew.setPropObj(projeto.getFilmes().elementAt(j).getFilProp());
		        	filNew.getHolder().setFixedSize(projeto.getFilmes().elementAt(j).largura,projeto.getFilmes().elementAt(j).altura);
	                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(projeto.getFilmes().elementAt(j).largura,projeto.getFilmes().elementAt(j).altura);
	                lp.topMargin = projeto.getFilmes().elementAt(j).y;
	                lp.leftMargin = projeto.getFilmes().elementAt(j).x;
	                lp.width = projeto.getFilmes().elementAt(j).largura;
	                lp.height = projeto.getFilmes().elementAt(j).altura;

	                filNew.setLayoutParams(lp);
		        	filNew.posicao = projeto.getFilmes().elementAt(j).posicao;
		        	filNew.parado = projeto.getFilmes().elementAt(j).parado;
	
                    try {
                        projeto.getL1().addView(filNew, lp);
                    } catch (Exception e) {

                    }

		        	// Films with a local path are restarted; web-linked films are only laid out
		        	// again.
		        	if (projeto.getFilmes().elementAt(j).getFilProp().path.trim().compareTo("") != 0) {
		        		filNew.iniciaFilme(projeto.getFilmes().elementAt(j).getFilProp().path);
		        	}
		        	filNew.forceLayout();
		        	filNew.invalidate();
		            projeto.getFilmes().removeElementAt(j);
		            projeto.getFilmes().insertElementAt(filNew,j);
                }
            }
        }
    }

    @Override 
    public void onPause () {
		super.onPause();
		// Marks the screen as paused and saves each live film's playback position for onResume.
		// The TTS check is skipped because it also pauses this activity.
		if (!lIniciandoSpeech) {
			projeto.lParouTela = true;
	        for (int j = 0; j < projeto.getFilmes().size(); j++) {
	        	if (projeto.getFilmes().elementAt(j).lSurfaceCreated) {
	                try {
	            		projeto.getFilmes().elementAt(j).setPosicao();
	                } catch (Exception e) {
	                }
	        	}
	        }
		}
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();
        // Releases speech, the recording timer, the recorder and the player. The resize flag set
        // from outside is undone so the next presentation starts unfitted.
        if (redimPorFora) {
        	redimPorFora = false;
        	projeto.projAtu.redim_telas_apres = 0;
        }
        if (ttobj != null) {
            ttobj.stop();
            ttobj.shutdown();
        }
        if (t != null) {
            t.cancel();
            t = null;
        }
        if (recorder != null) {
            try {
                if (lGravando)
                    recorder.stop();
                recorder.release();
            } catch (Exception e) {
            }
            recorder = null;
            lGravando = false;
        }
        if (som != null) {
            som.release();
            som = null;
        }
    }        
       

    /**
     * Sends the collected answer rows to the server in the background and reports the reply in a
     * dialog.
     */
    private class GravarDetalhadoTask extends AsyncTask<Object,Integer,Void>{
        private ProgressDialog dialog;
        private Vector<Vector<Object>> det;
        private String strRet;

        public GravarDetalhadoTask(Vector<Vector<Object>> det) {
            this.det = det;
        }

        @Override
        protected void onPreExecute() {
            this.dialog = new ProgressDialog(app);
            dialog.setMessage(app.getResources().getString(R.string.aguarde));
            dialog.show();
        }

        @Override
        protected Void doInBackground(Object... params) {
            // Tries up to three times with a 3-second connect timeout and stops at the first
            // attempt that reads a reply. If all three fail, strRet stays null and the not-saved
            // message is shown.
            for (int i = 0; i < 3; i++) {
                try {
                    URL url = new URL(projeto.projAtu.projProp.url_vcnet+"/servlet/GravarDetalhadoVCA?usu="+projeto.getUsuario()+"&cache="+String.valueOf(System.currentTimeMillis()));
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setConnectTimeout(3000);
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.setUseCaches(false);
                    con.setRequestProperty("Content-Type", "application/octet-stream");
                    // The rows go out as one serialized Vector of Vectors, and the reply must be a
                    // serialized String.
                    ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(con.getOutputStream()));
                    oos.writeObject(det);
                    oos.flush();
                    oos.close();
                    ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(con.getInputStream())) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            // Only java.lang.String may be deserialized from the reply; any other
                            // class name throws InvalidClassException and counts as a failed
                            // attempt.
                            if (!String.class.getName().equals(desc.getName())) {
                                throw new InvalidClassException(desc.getName());
                            }
                            return super.resolveClass(desc);
                        }
                    };
                    strRet = (String)ois.readObject();
                    ois.close();
                    break;
                } catch (Exception e) {

                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }
        @Override
        protected void onPostExecute(Void result) {
            try {
                dialog.dismiss();
                AlertDialog.Builder dialogImp = new AlertDialog.Builder(app);
                // "ok" means saved and "erro_usuario" means an unknown user; anything else,
                // including no reply, is reported as not saved. Each message shows the server URL.
                if (strRet != null && strRet.equals("ok")) {
                    dialogImp.setMessage(app.getResources().getString(R.string.nota_salva)+" "+app.getResources().getString(R.string.url)+": "+projeto.projAtu.projProp.url_vcnet);
                } else if (strRet != null && strRet.equals("erro_usuario")) {
                    dialogImp.setMessage(app.getResources().getString(R.string.usuario_nao_cadastrado)+" "+app.getResources().getString(R.string.url)+": "+projeto.projAtu.projProp.url_vcnet);
                } else {
                    dialogImp.setMessage(app.getResources().getString(R.string.nota_nao_salva)+" "+app.getResources().getString(R.string.url)+": "+projeto.projAtu.projProp.url_vcnet);
                }
                dialogImp.setPositiveButton(app.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        contRefazer();
                    }
                });
                AlertDialog dialogo = dialogImp.create();
                dialogo.show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Final choice after sending: redo the project, or end the presentation with fim.
     */
    void contRefazer() {
        String [] itens;
        itens = new String[2];
        itens[0] = getResources().getString(R.string.refaz_projeto);
        itens[1] = getResources().getString(R.string.cancela);
        AlertDialog.Builder builder = new AlertDialog.Builder(app);
        builder.setTitle(getResources().getString(R.string.projeto_feito));
        builder.setItems(itens,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    refazProjeto();
                } else {
                    fim();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

	/**
	 * Sets the new screen's background and canvas position on the UI thread, waits 10 ms in the
	 * background, then redraws the parent layout.
	 */
	private class SequenciaTransicaoTela extends AsyncTask<Object,Integer,Void>{
		@Override
		protected void onPreExecute() {
			// Without a background image, the colour is applied to the main layout and the
			// background view; with one, the canvas gets the colour and the image is loaded.
			if (projeto.projAtu.tela.imagem_str.compareTo("") == 0) {
				projeto.projAtu.tela.imagem = 0;
				projeto.getL1().setBackgroundColor(projeto.projAtu.tela.cor);
				if (projeto.fundo != null) {
					projeto.fundo.setBackgroundColor(projeto.projAtu.tela.cor);
				}
			} else {
				canvas.setBackgroundColor(projeto.projAtu.tela.cor);
				projeto.setFundo(projeto.projAtu.tela.imagem_str);
			}
			posicionaCanvas();
		}

		@Override
		protected Void doInBackground(Object... params) {
			try {
				Thread.sleep(10);
			} catch (Exception ex) {

			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}
		@Override
		protected void onPostExecute(Void result) {
			layFundo.invalidate();
		}
	}
}
