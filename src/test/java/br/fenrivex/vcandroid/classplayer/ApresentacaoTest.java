/*
 * Drives the lesson player activity under Robolectric, one behaviour per test: a lesson is written
 * to storage with the ProjetoDeTeste builder, its grava runs before the activity opens, then
 * clicks, touches and dialog choices are simulated. Results are read from the canvas children,
 * from projeto.projAtu, and from the intents and dialogs the activity leaves behind. Work that
 * finishes later is checked only after espera. Dialogs are answered by item index, so each index
 * stands for a menu entry named in the comment beside it.
 */
package br.fenrivex.vcandroid.classplayer;

import static br.fenrivex.vcandroid.classplayer.ProjetoDeTeste.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Playing a lesson, voice and speech, outside content, the screen menu. */
@RunWith(RobolectricTestRunner.class)
public class ApresentacaoTest {

    /**
     * Every test reads a screen's objects as this view's children, in the order they were given to
     * tela.
     */
    static ViewGroup canvas(Apresentacao ap) {
        return ap.findViewById(R.id.canvas);
    }

    @Test
    public void lessonPlaysScreenByScreenForwardAndBack() throws Exception {
        ProjetoDeTeste pj = new ProjetoDeTeste("licao");
        // The test shows that a button with code 1 moves to the next screen and one with -1 moves
        // back; 6000 and the other four numbers are position and size values passed through.
        pj.tela("t1", rotulo(1, "Olá mundo", 300, 300, 3000, 600),
                        imagem(2, pj.figura(), 300, 1200, 900, 900),
                        botao(3, "Próxima", 1, 6000))
                .tela("t2", rotulo(1, "Segunda", 300, 300, 3000, 600),
                        botao(2, "Voltar", -1, 6000))
                .grava();
        Apresentacao ap = abreLicao();
        // Three objects give three children, and index 2 is the "Próxima" button clicked below.
        assertEquals(3, canvas(ap).getChildCount());
        assertTrue(canvas(ap).getChildAt(0) instanceof Rotulo);
        assertEquals("Olá mundo", ((Rotulo) canvas(ap).getChildAt(0)).texto);
        assertTrue(canvas(ap).getChildAt(1) instanceof Imagem);

        canvas(ap).getChildAt(2).performClick();
        espera();
        assertEquals("t2", ap.projeto.projAtu.tela.codigo);
        assertEquals("Segunda", ((Rotulo) canvas(ap).getChildAt(0)).texto);

        canvas(ap).getChildAt(1).performClick();
        espera();
        assertEquals("t1", ap.projeto.projAtu.tela.codigo);
        // A count of 3, not 5, shows that t2's two views were taken off before t1 was drawn again.
        assertEquals(3, canvas(ap).getChildCount());
    }

    /** Touches the screen with two fingers: the screen's menu opens. */
    static void doisDedos(Apresentacao ap) {
        // Builds a two-pointer event by hand, because a plain MotionEvent.obtain gives only one
        // pointer.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pp[1].id = 1;
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pc[1].x = 100;
        pc[1].y = 100;
        // Pointer 0 keeps default coordinates and id 0, and pointer 1 sits at (100,100) with id 1.
        // The action is POINTER_DOWN with index 1 shifted into its bits, and the count is 2, so
        // the second finger is the one going down.
        ap.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void linkOpensAnotherScreenAndReturnGoesBackToItsOrigin() throws Exception {
        // The label's link property jumps from t1 to t3, skipping t2, and t3's button code 200
        // returns along that jump.
        new ProjetoDeTeste("licao")
                .tela("t1", rotulo(1, "Saiba mais", 300, 300, 3000, 600, p("link", "t3")),
                        botao(2, "Próxima", 1, 6000))
                .tela("t2", rotulo(1, "Segunda", 300, 300, 3000, 600))
                .tela("t3", rotulo(1, "Detalhe", 300, 300, 3000, 600), botao(2, "Voltar", 200, 6000))
                .grava();
        Apresentacao ap = abreLicao();
        canvas(ap).getChildAt(0).performClick();
        espera();
        assertEquals("t3", ap.projeto.projAtu.tela.codigo);
        // The link history holds the origin followed by the target.
        assertEquals(Arrays.asList("t1", "t3"), ap.projeto.getLinkTelas());

        canvas(ap).getChildAt(1).performClick(); // 200: back to where the link was taken
        espera();
        assertEquals("t1", ap.projeto.projAtu.tela.codigo);
        // Returning pops both entries, so the next "Próxima" follows t1's own order rather than
        // t3's.
        assertTrue(ap.projeto.getLinkTelas().isEmpty());
        canvas(ap).getChildAt(1).performClick(); // and the sequence goes on from there
        espera();
        assertEquals("t2", ap.projeto.projAtu.tela.codigo);
    }

    @Test
    public void reloadAndRotationAskFirstWhenTheScreenHasExercises() throws Exception {
        // The redim_telas property and a fill-in field whose answer is "azul" set up the case
        // where relaying out would lose typed answers.
        new ProjetoDeTeste("licao").prop("redim_telas", "1").tela("t1", preenchimento(1, 300, 300, "azul")).grava();
        ActivityController<Apresentacao> ctl = Robolectric.buildActivity(Apresentacao.class, intentDaLicao()).setup();
        Apresentacao ap = ctl.get();
        // espera runs before typing so the field exists and is not reset after the text is set.
        espera();
        ((EditText) canvas(ap).getChildAt(0)).setText("azul");

        // turned, the user keeps the answers (cancela: reajustaNao) ...
        Configuration deitado = new Configuration(ap.getResources().getConfiguration());
        deitado.orientation = Configuration.ORIENTATION_LANDSCAPE;
        ctl.configurationChange(deitado);
        // With an answer typed, a rotation shows the pergunta_reajusta question instead of
        // rebuilding silently; item 1 keeps things as they are.
        assertEquals(ap.getString(R.string.pergunta_reajusta), shadowOf((AlertDialog) dialogo()).getTitle().toString());
        shadowOf((AlertDialog) dialogo()).clickOnItem(1);
        // The same activity instance means the rotation did not restart it.
        assertEquals(ap, ctl.get()); // the lesson was not started over
        assertEquals("azul", ((EditText) canvas(ap).getChildAt(0)).getText().toString());

        // ... or lets the screen be laid out again (continua: reajustaSim), which clears them
        Configuration empe = new Configuration(deitado);
        empe.orientation = Configuration.ORIENTATION_PORTRAIT;
        ctl.configurationChange(empe);
        shadowOf((AlertDialog) dialogo()).clickOnItem(0);
        espera();
        // Choosing item 0 relays the screen out, and the answer is gone.
        assertEquals("", ((EditText) canvas(ap).getChildAt(0)).getText().toString());

        ((EditText) canvas(ap).getChildAt(0)).setText("azul");
        doisDedos(ap);
        // Reloading from the two-finger menu asks the same question when answers exist, and
        // continuing keeps the lesson on t1 with an empty field.
        shadowOf((AlertDialog) dialogo()).clickOnItem(1); // recarrega
        assertEquals(ap.getString(R.string.pergunta_reajusta), shadowOf((AlertDialog) dialogo()).getTitle().toString());
        shadowOf((AlertDialog) dialogo()).clickOnItem(0); // continua
        espera();
        assertEquals("t1", ap.projeto.projAtu.tela.codigo);
        assertEquals("", ((EditText) canvas(ap).getChildAt(0)).getText().toString());
    }

    @Test
    public void twoFingerMenuOpensTheResizeDialogAndBackAsksToLeave() throws Exception {
        ProjetoDeTeste pj = new ProjetoDeTeste("licao");
        // An objfilme object with filme_tela gives the screen one entry in getFilmes, which lets
        // the test see it removed and put back.
        pj.tela("t1", rotulo(1, "Olá", 300, 300, 3000, 600),
                obj("objfilme", 1, 300, 1200, 1500, 1500, new String[0], p("filme_tela", pj.figura()))).grava();
        Apresentacao ap = abreLicao();

        doisDedos(ap);
        shadowOf((AlertDialog) dialogo()).clickOnItem(0); // mostra_barra_status
        assertTrue(dialogo() instanceof FrmRedimensiona);
        assertEquals(0, ap.projeto.projAtu.getFilmes().size()); // the video is taken off while it is open
        dialogo().cancel(); // the back key
        espera();
        // Cancelling the resize dialog restores the video.
        assertEquals(1, ap.projeto.projAtu.getFilmes().size());

        // Back shows an exit question, and its item 0 ends the activity.
        ap.onBackPressed();
        espera();
        AlertDialog sair = (AlertDialog) dialogo();
        shadowOf(sair).clickOnItem(0); // fim
        espera();
        assertTrue(ap.isFinishing());
    }

    @Test
    public void urlOfALabelOpensInTheBrowser() throws Exception {
        new ProjetoDeTeste("licao").tela("t1",
                rotulo(1, "Site", 300, 300, 3000, 600, p("url", "www.escola.example/aula"))).grava();
        Apresentacao ap = abreLicao();
        canvas(ap).getChildAt(0).performClick();
        Intent it = shadowOf(ap).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        assertEquals("http://www.escola.example/aula", it.getDataString());
    }

    @Test
    public void recordingIsStoppedAndItsCopySavedInAFolder() throws Exception {
        // Button code 350 starts recording, which brings up the sound status bar with the gravando
        // text.
        new ProjetoDeTeste("licao").tela("t1", botao(1, "Gravar", 350, 300)).grava();
        Apresentacao ap = abreLicao();
        canvas(ap).getChildAt(0).performClick();
        espera();
        assertEquals(View.VISIBLE, ap.findViewById(R.id.layStatusSom).getVisibility());
        assertEquals(ap.getString(R.string.gravando), ((TextView) ap.findViewById(R.id.lbGravandoSom)).getText().toString());

        ap.findViewById(R.id.btnFimGrava).performClick(); // stop
        // Stopping enables play.
        assertTrue(ap.findViewById(R.id.btnPlaySom).isEnabled());
        // the microphone's recording (Robolectric's MediaRecorder writes none)
        File gravacao = new File(raiz(), "tmp/_som_rec_tmp.mp3");
        // The copy step works on this file, so it has to exist before btnGravaSom is clicked.
        ProjetoDeTeste.escreve(gravacao, "som");

        ap.findViewById(R.id.btnGravaSom).performClick(); // save a copy
        Intent pasta = shadowOf(ap).getNextStartedActivity();
        assertEquals(FrmVerPasta.class.getName(), pasta.getComponent().getClassName());
        FrmVerPasta frm = Robolectric.buildActivity(FrmVerPasta.class, pasta).setup().get();
        // The folder raiz is opened and then selected, and the copy keeps the recording's file
        // name, ending up directly under raiz.
        frm.getDir(raiz().getPath());
        frm.findViewById(R.id.btnSel).performClick();
        assertTrue(new File(raiz(), "_som_rec_tmp.mp3").exists());
    }

    @Test
    public void recognisedSpeechIsShownAndLabelsAreSpoken() throws Exception {
        // The test shows that code 351 starts speech recognition and code 701 speaks a label.
        new ProjetoDeTeste("licao").tela("t1",
                rotulo(1, "Hello teacher", 300, 300, 3000, 600),
                botao(2, "Falar", 351, 1500),
                botao(3, "Ouvir", 701, 3000)).grava();
        Apresentacao ap = abreLicao();
        // a label with 701..799: the app checks the speech engine's data first
        Intent checa = shadowOf(ap).getNextStartedActivity();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, checa.getAction());
        // A passing data check is followed by the engine's init; the test answers onInit with
        // SUCCESS before anything is spoken.
        shadowOf(ap).receiveResult(checa, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        ShadowTextToSpeech tts = shadowOf(ap.ttobj);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        canvas(ap).getChildAt(2).performClick();
        espera();
        // The spoken text is the label's "Hello teacher", not the button's own caption "Ouvir".
        assertEquals("Hello teacher", tts.getLastSpokenText());

        canvas(ap).getChildAt(1).performClick();
        Intent reconhece = shadowOf(ap).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, reconhece.getAction());
        // The recogniser's result list is returned as RESULT_OK, and its text is shown under the
        // voce_disse title.
        shadowOf(ap).receiveResult(reconhece, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("good morning"))));
        assertEquals(ap.getString(R.string.voce_disse), ((TextView) ap.findViewById(R.id.lbTitTempo)).getText().toString());
        assertEquals("good morning", ((TextView) ap.findViewById(R.id.lbDuracaoSom)).getText().toString());
    }
}
