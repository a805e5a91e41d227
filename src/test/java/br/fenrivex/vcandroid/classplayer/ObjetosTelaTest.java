/*
 * Tests that write screens with ProjetoDeTeste's object builders, open the lesson with abreLicao
 * and inspect the views Apresentacao adds to the screen canvas. Other tests drive touches through
 * toque, solta and ligaPar and then press the last label to check the message that scores the
 * screen. The touch helpers turn canvas coordinates into window coordinates with the canvas
 * margins and the content view's top. The helpers are static and package-visible so other tests
 * can reuse them.
 */
package br.fenrivex.vcandroid.classplayer;

import static br.fenrivex.vcandroid.classplayer.ApresentacaoTest.canvas;
import static br.fenrivex.vcandroid.classplayer.ProjetoDeTeste.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Every object type of the screen XML is built, and drags and links are scored. */
@RunWith(RobolectricTestRunner.class)
public class ObjetosTelaTest {

    @Test
    public void everyObjectTypeIsBuiltAsItsViewAndTheScreenSoundPlays() throws Exception {
        // som_autoexec "1", with the screen's som property set below, makes the screen's
        // background sound start on opening.
        ProjetoDeTeste pj = new ProjetoDeTeste("licao").propTela("som_autoexec", "1");
        String fig = pj.figura();
        File texto = new File(raiz(), "arqproj/licao/pagina.txt");
        escreve(texto, "Uma pagina de texto");
        File som = new File(raiz(), "arqproj/licao/som.mp3");
        escreve(som, "som");
        // Robolectric's ShadowMediaPlayer needs media info registered for a data source before it
        // can be prepared; here the duration is 60000 ms and the preparation delay 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(som.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // One animation frame, a file element with the figure's path; objgira gets two frames, and
        // objanimacao one frame plus a path point.
        String quadro = "<arquivo>" + p("caminho", fig) + "</arquivo>";
        pj.propTela("som", som.getAbsolutePath()).tela("t1",
                arrastar(1, "sol", 300, 300, 300, 1200),
                obj("objarrastar_imagem", 1, 2000, 300, 600, 600, new String[0], p("imagem", fig))
                        + obj("objsoltar_imagem", 1, 2000, 1200, 600, 600, new String[0], p("imagem", fig)),
                obj("objarrastar_n", 1, 3000, 300, 600, 600, new String[]{p("indice_obj", "1")}, p("imagem", fig)),
                obj("objsoltar_n", 1, 3000, 1200, 600, 600, new String[0], p("imagem", fig)),
                liga(1, fig, 300, 2000, 2000, 2000),
                obj("objgira", 1, 3000, 2000, 600, 600, new String[]{p("resposta", "1")}, quadro + quadro),
                obj("objanimacao", 1, 300, 3000, 600, 600, new String[0],
                        quadro + "<caminho>" + p("x", "10") + p("y", "10") + "</caminho>"),
                obj("objlinha", 1, 0, 0, 0, 0, new String[0], p("x1", "150") + p("y1", "4000") + p("x2", "3000") + p("y2", "4000")),
                obj("objdissertativa", 1, 300, 4500, 3000, 900, new String[0], p("enunciado", "Escreva")),
                obj("objtexto", 1, 300, 5500, 3000, 900, new String[0], p("arquivo", texto.getAbsolutePath())),
                obj("objfilme", 1, 3000, 3000, 1500, 1500, new String[0], p("filme_tela", fig)))
                .grava();
        Apresentacao ap = abreLicao();

        List<String> classes = new ArrayList<String>();
        // Starts at child 1, skipping the background FundoTela at child 0.
        for (int i = 1; i < canvas(ap).getChildCount(); i++) classes.add(canvas(ap).getChildAt(i).getClass().getSimpleName());
        // after the background (FundoTela) that the links draw on; the essay, the text page and
        // the video place their own views (EditText3, EditText2, the video view)
        assertEquals(Arrays.asList("Soltar", "Arrastar", "SoltarImagem", "ArrastarImagem", "ArrastarN", "SoltarN",
                "Liga1", "Liga2", "GiraFigura", "Animacao", "Linha", "EditText3", "EditText2", "StretchVideoView"), classes);
        // Canvas child 12 is list entry 11, EditText3, since the list begins at child 1; child 14
        // is likewise StretchVideoView.
        assertEquals(ap.projeto.getDissertativa().get(0).getEtDissertativa(), canvas(ap).getChildAt(12));
        assertEquals("Uma pagina de texto", ap.projeto.getTextos().get(0).txTex.getText().toString());
        assertEquals(((Filme) ap.projeto.projAtu.getFilmes().get(0)).video, canvas(ap).getChildAt(14));
        // somFundo is in STARTED state because som_autoexec is on.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ap.projeto.somFundo).getState());
    }

    @Test
    public void aTurningAnimationWithAMissingFrameStillMovesAlongItsPath() throws Exception {
        // falta.png is never written, so with invalid data refused its frame decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a frame that cannot be read decodes to null
        ProjetoDeTeste pj = new ProjetoDeTeste("licao");
        String falta = "<arquivo>" + p("caminho", new File(raiz(), "arqproj/licao/falta.png").getAbsolutePath()) + "</arquivo>";
        String quadro = "<arquivo>" + p("caminho", pj.figura()) + "</arquivo>";
        // A rotating animation, rotaciona "1", whose first frame is the missing one and whose path
        // goes to (400, 400).
        pj.tela("t1", obj("objanimacao", 1, 300, 300, 600, 600, new String[]{p("rotaciona", "1"), p("tempos_3", "0")},
                falta + quadro + "<caminho>" + p("x", "400") + p("y", "400") + "</caminho>")).grava();
        Apresentacao ap = abreLicao();
        Animacao ani = ap.projeto.getAnimacao().get(0);
        int antes = ((RelativeLayout.LayoutParams) ani.getLayoutParams()).leftMargin;
        espera();
        // After espera the left margin has changed, so the path ran despite the null frame.
        assertNotEquals(antes, ((RelativeLayout.LayoutParams) ani.getLayoutParams()).leftMargin);
    }

    @Test
    public void anAnimationWithoutAPathRunsItsCyclesBeforeItEnds() throws Exception {
        ProjetoDeTeste pj = new ProjetoDeTeste("licao");
        String quadro = "<arquivo>" + p("caminho", pj.figura()) + "</arquivo>";
        // ciclos 10 and tempoframe 0.25 s over two frames give 10 × 2 × 0.25 = 5 s of playing;
        // with interrompe and invisivel set, the view ends INVISIBLE.
        pj.tela("t1", obj("objanimacao", 1, 300, 300, 600, 600, new String[]{p("tempos_3", "0"), p("interrompe", "1"),
                p("ciclos", "10"), p("tempoframe", "0.25"), p("invisivel", "1")}, quadro + quadro)).grava();
        Apresentacao ap = abreLicao();
        Animacao ani = ap.projeto.getAnimacao().get(0);
        // idleFor advances the main looper's clock by 1 s and runs the work due in that time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, ani.getVisibility()); // 10 cycles of 2 frames of 0.25 s last 5 s
        espera();
        espera();
        assertEquals(View.INVISIBLE, ani.getVisibility());
    }

    @Test
    public void aFlashPageIsReleasedWhenItsScreenIsLeft() throws Exception {
        // Screen t1 holds the flash object and a button that leads on to t2.
        new ProjetoDeTeste("licao").tela("t1", obj("objflash", 1, 300, 300, 1500, 1500, new String[0], ""),
                        botao(2, "Próxima", 1, 6000))
                .tela("t2", rotulo(1, "Segunda", 300, 300, 3000, 600)).grava();
        Apresentacao ap = abreLicao();
        Flash flash = ap.projeto.projAtu.getFlash().get(0);
        proxima(ap);
        assertEquals("t2", ap.projeto.projAtu.tela.codigo);
        // Leaving the screen empties layWeb and destroys the WebView.
        assertEquals(0, flash.layWeb.getChildCount());
        assertTrue(shadowOf(flash.webFla).wasDestroyCalled());
    }

    /** Touches v with the finger at (x, y) of the screen's canvas. */
    static void toque(Apresentacao ap, View v, int acao, int x, int y) {
        // leftMargin and topMargin place the canvas inside the content, and topo places the
        // content in the window. For example, with leftMargin 40, x 302 becomes 342.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) canvas(ap).getLayoutParams();
        int topo = ap.getWindow().findViewById(android.R.id.content).getTop();
        long t = SystemClock.uptimeMillis();
        // The event goes straight to v, not through the window, so v receives it even when the
        // point lies outside its bounds.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, acao, x + lp.leftMargin, y + lp.topMargin + topo, 0));
    }

    /** Drags the piece and lets it go in the middle of the box. */
    static void solta(Apresentacao ap, Objeto peca, Objeto caixa) {
        // Press 2 px inside the piece's top-left corner, then lift at the box's centre.
        toque(ap, peca, MotionEvent.ACTION_DOWN, peca.x + 2, peca.y + 2);
        toque(ap, peca, MotionEvent.ACTION_UP, caixa.x + caixa.largura / 2, caixa.y + caixa.altura / 2);
    }

    /** Draws a link from the point to the other one. */
    static void ligaPar(Apresentacao ap, Liga1 de, Liga2 para) {
        toque(ap, de, MotionEvent.ACTION_DOWN, de.x + 2, de.y + 2);
        // The MOVE must come before the UP so the drawn link reaches the target's centre.
        toque(ap, de, MotionEvent.ACTION_MOVE, para.x + para.largura / 2, para.y + para.altura / 2);
        toque(ap, de, MotionEvent.ACTION_UP, para.x + para.largura / 2, para.y + para.altura / 2);
    }

    static void proxima(Apresentacao ap) throws InterruptedException {
        // The tests add the "Próxima" button last, so it is the last label.
        ap.projeto.getRotulos().lastElement().performClick(); // the pieces dragged come to the front
        espera();
    }

    @Test
    public void dragAndDropIsScoredMissingWrongThenRight() throws Exception {
        // porcentagem_acertos 100 asks for every answer right, and colar_errado lets a piece stay
        // in a wrong box.
        new ProjetoDeTeste("licao").prop("porcentagem_acertos", "100")
                .tela("t1", arrastar(1, "sol", 300, 300, 300, 3000, p("colar_errado", "1")),
                        arrastar(2, "lua", 3000, 300, 3000, 3000, p("colar_errado", "1")),
                        botao(3, "Próxima", 1, 6000))
                .tela("t2", rotulo(1, "Fim", 300, 300, 3000, 600)).grava();
        Apresentacao ap = abreLicao();
        proxima(ap);
        // Pressing "Próxima" before any drag gives the missing-object message; ok() closes it.
        assertEquals("Falta arrastar algum objeto.", mensagem());
        ok();

        solta(ap, ap.projeto.getArrastar().get(0), ap.projeto.getSoltar().get(1)); // each in the other's box
        solta(ap, ap.projeto.getArrastar().get(1), ap.projeto.getSoltar().get(0));
        assertEquals(View.INVISIBLE, ap.projeto.getArrastar().get(0).getVisibility()); // taken as a wrong answer
        proxima(ap);
        assertEquals("Há alternativas incorretas. Tente novamente.", mensagem());
        ok();
        assertEquals("t1", ap.projeto.projAtu.tela.codigo); // the screen starts over

        solta(ap, ap.projeto.getArrastar().get(0), ap.projeto.getSoltar().get(0));
        solta(ap, ap.projeto.getArrastar().get(1), ap.projeto.getSoltar().get(1));
        proxima(ap);
        assertEquals("Parabéns!", mensagem());
        ok();
        assertEquals("t2", ap.projeto.projAtu.tela.codigo);
    }

    @Test
    public void connectPairsAreScoredMissingWrongThenRight() throws Exception {
        ProjetoDeTeste pj = new ProjetoDeTeste("licao");
        // liga_errado lets a wrong link stay drawn so the screen can be scored as wrong.
        pj.tela("t1", liga(1, pj.figura(), 300, 300, 3000, 300, p("liga_errado", "1")),
                        liga(2, pj.figura(), 300, 2000, 3000, 2000, p("liga_errado", "1")),
                        botao(3, "Próxima", 1, 6000))
                .tela("t2", rotulo(1, "Fim", 300, 300, 3000, 600)).grava();
        Apresentacao ap = abreLicao();
        proxima(ap);
        assertEquals("Falta fazer alguma ligação.", mensagem());
        ok();

        // Crossed links, 1→2 and 2→1, make both answers wrong.
        ligaPar(ap, ap.projeto.getLiga1().get(0), ap.projeto.getLiga2().get(1));
        ligaPar(ap, ap.projeto.getLiga1().get(1), ap.projeto.getLiga2().get(0));
        proxima(ap);
        assertEquals("Há alternativas incorretas. Tente novamente.", mensagem());
        ok();

        // Matching links by index score every pair right, and the lesson moves on to t2.
        ligaPar(ap, ap.projeto.getLiga1().get(0), ap.projeto.getLiga2().get(0));
        ligaPar(ap, ap.projeto.getLiga1().get(1), ap.projeto.getLiga2().get(1));
        proxima(ap);
        assertEquals("Parabéns!", mensagem());
        ok();
        assertEquals("t2", ap.projeto.projAtu.tela.codigo);
    }
}
