/*
 * Builds small two-screen lessons with ProjetoDeTeste, records them with grava, opens them through
 * abreLicao or through the player's own screens, answers on the Apresentacao canvas, and checks
 * the messages and the closing grade. exercicios gives the shared lesson, canvas finds the view
 * holding the screen objects, proxima taps that view's last child and waits, and texto reads a
 * field of a shown dialog. A lesson must be recorded before it is opened. Each message dialog is
 * dismissed with ok before the next tap, so mensagem and dialogo see the newest one.
 */
package br.fenrivex.vcandroid.classplayer;

import static br.fenrivex.vcandroid.classplayer.ProjetoDeTeste.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Exercises are checked and scored, and the final grade shows. */
@RunWith(RobolectricTestRunner.class)
public class TrataExerciciosTest {

    /** t1: a multiple choice (right: the 2nd) and a fill-in ("azul"); t2: the last screen. */
    static ProjetoDeTeste exercicios(String codigo) {
        // On t1 the tests reach the wrong option at canvas child 0, the right one at child 2 and
        // the fill-in's EditText at child 4; the button is added last on both screens, which is
        // what proxima taps.
        return new ProjetoDeTeste(codigo)
                .tela("t1", testeVest(1, 2, 1500, "errada", "certa"),
                        preenchimento(2, 300, 3500, "azul"),
                        botao(3, "Próxima", 1, 6000))
                .tela("t2", rotulo(1, "Fim da lição", 300, 300, 3000, 600),
                        botao(2, "Terminar", 1, 6000));
    }

    static ViewGroup canvas(Apresentacao ap) {
        return ap.findViewById(R.id.canvas);
    }

    /** Taps the last object of the screen, the "next" label of these screens. */
    static void proxima(Apresentacao ap) throws InterruptedException {
        ViewGroup c = canvas(ap);
        // The position is taken from the child count at the moment of the tap, so it follows
        // whichever screen is shown.
        c.getChildAt(c.getChildCount() - 1).performClick();
        // Gives the screen change or message caused by the tap time to happen before the caller
        // looks for it.
        espera();
    }

    static String texto(Dialog d, int id) {
        // The view under id must be a TextView in the dialog's layout, otherwise the lookup or the
        // cast fails.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void unansweredThenRightAnswersGiveTheMessagesAndTheGrade() throws Exception {
        exercicios("licao").grava();
        Apresentacao ap = abreLicao();
        proxima(ap);
        // Nothing was chosen yet, so the check keeps t1 and explains why.
        assertEquals("Falta marcar alguma alternativa.", mensagem());
        ok();

        canvas(ap).getChildAt(2).performClick(); // the option of "certa"
        ((EditText) canvas(ap).getChildAt(4)).setText("azul");
        proxima(ap);
        // Both answers right on the first try give the praise message.
        assertEquals("Parabéns!", mensagem());
        ok();

        // Moving the start back by 75 × 60000 ms = 4,500,000 ms makes txTempo read 75, so the time
        // is shown in minutes.
        ap.projeto.tempoInicial -= 75 * 60000L; // the lesson started 75 minutes ago
        proxima(ap); // last screen: the final grade
        Dialog fim = dialogo();
        assertTrue(fim instanceof DialogFim);
        assertEquals("2", texto(fim, R.id.txAcertos));
        assertEquals("0", texto(fim, R.id.txErros));
        assertEquals("100.0", texto(fim, R.id.txNota));
        assertEquals("75", texto(fim, R.id.txTempo));
    }

    @Test
    public void wrongAnswerAsksForReviewAndCountsAgainstTheGoal() throws Exception {
        // porcentagem_acertos sets the goal of 80 that the closing dialog compares the grade with.
        exercicios("licao").prop("porcentagem_acertos", "80").grava();
        Apresentacao ap = abreLicao();

        canvas(ap).getChildAt(0).performClick(); // the option of "errada"
        ((EditText) canvas(ap).getChildAt(4)).setText("azul");
        proxima(ap);
        // One wrong answer is enough for the check to hold the screen with this message.
        assertEquals("Reveja os testes.", mensagem());
        ok();

        canvas(ap).getChildAt(2).performClick(); // now "certa"
        // This test does not fix how many messages the corrected try's check shows, so the loop
        // below dismisses each of them before moving on.
        proxima(ap);
        while (mensagem() != null) ok();
        proxima(ap);
        Dialog fim = dialogo();
        assertTrue(fim instanceof DialogFim);
        // below the goal: dialogfim1, the grade (the wrong try counted as an error) and the goal
        assertEquals("75.0", texto(fim, R.id.txNota));
        assertEquals("80", texto(fim, R.id.txMeta));
    }

    @Test
    public void fractionalWeightsOfARecordedLessonGiveTheWeightedGrade() throws Exception {
        // test mode lets the wrong answer through; the fill-in's indice is its place among fill-ins
        new ProjetoDeTeste("licao").prop("teste_vest", "1").prop("grava_teste_detalhe", "1")
                .tela("t1", peso(testeVest(1, 2, 1500, "errada", "certa"), "0.5"),
                        peso(preenchimento(1, 300, 3500, "azul"), "1.5"),
                        botao(3, "Próxima", 1, 6000))
                .tela("t2", rotulo(1, "Fim da lição", 300, 300, 3000, 600),
                        botao(2, "Terminar", 1, 6000)).grava();
        Apresentacao ap = abreLicao();
        canvas(ap).getChildAt(2).performClick(); // "certa": right, weight 0.5
        ((EditText) canvas(ap).getChildAt(4)).setText("verde"); // wrong, weight 1.5
        // No ok follows this tap, and the next tap still reaches the last screen, so in test mode
        // the wrong answer leaves no blocking dialog here.
        proxima(ap);
        proxima(ap); // last screen: the final grade
        Dialog fim = dialogo();
        assertTrue(fim instanceof DialogFim);
        // The grade is the right answers' weight over the total weight, times 100: 0.5 / 2.0 × 100
        // = 25.0.
        assertEquals("25.0", texto(fim, R.id.txNota)); // 0.5 / (0.5 + 1.5)
    }

    @Test
    public void inTestModeAnEssayKeepsItsAnswerWhenAnotherIsLeftBlank() throws Exception {
        new ProjetoDeTeste("licao").prop("teste_vest", "1").prop("grava_teste_detalhe", "1")
                .tela("t1", obj("objdissertativa", 1, 300, 300, 3000, 900, new String[0], ""),
                        obj("objdissertativa", 2, 300, 1500, 3000, 900, new String[0], ""),
                        botao(3, "Próxima", 1, 6000))
                .tela("t2", rotulo(1, "Fim da lição", 300, 300, 3000, 600)).grava();
        Apresentacao ap = abreLicao();
        // The first essay's EditText is filled directly; the second stays empty.
        ap.projeto.projAtu.getDissertativa().get(0).getEtDissertativa().setText("o sol");
        proxima(ap);

        String respostas = "";
        // Reads the answers stored for the first screen after leaving it; here the entries with
        // tipoobj 20 are the essays, in list order.
        for (ExeObjeto r : ap.projeto.projAtu.colTelasExe.vTelas.get(0).getColExe()) {
            if (r.tipoobj == 20) respostas += r.indice + ":" + r.textopreenchido + ";";
        }
        // The blank second essay is stored with empty text and does not wipe the first one's
        // answer.
        assertEquals("1:o sol;2:;", respostas);
    }

    @Test
    public void projectWithRelatorioPbEndsInDialogFimProva() throws Exception {
        exercicios("licao").prop("relatorio_pb", "1").grava();
        Apresentacao ap = abreLicao();
        canvas(ap).getChildAt(2).performClick();
        ((EditText) canvas(ap).getChildAt(4)).setText("azul");
        proxima(ap);
        // Dismisses the message about the right answers before going to the last screen.
        ok();
        proxima(ap);

        android.content.Intent prova = shadowOf(ap).getNextStartedActivity();
        assertEquals(DialogFimProva.class.getName(), prova.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing tipoFim fails this check.
        assertEquals(2, prova.getIntExtra("tipoFim", 0));
    }

    @Test
    public void gradeIsSavedInVclassDbWhenTheProjectAsks() throws Exception {
        // With solicitaident the identification dialog comes before the lesson, and with
        // grava_saida the result ends up in the player's database.
        exercicios("licao").prop("solicitaident", "1").prop("grava_saida", "1").grava();
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        // Item 0 of the home grid starts the FrmVerProjetos intent that the next line builds.
        grade(inicio).performItemClick(null, 0, 0);
        FrmVerProjetos frm = Robolectric.buildActivity(FrmVerProjetos.class, shadowOf(inicio).getNextStartedActivity()).setup().get();
        grade(frm).performItemClick(null, 0, 0);
        FrmDefIdent ident = (FrmDefIdent) dialogo();
        ((EditText) ident.findViewById(R.id.edUsu)).setText("aluno1");
        ident.findViewById(R.id.btnOk).performClick();
        shadowOf((AlertDialog) dialogo()).clickOnItem(0); // add the new student
        // The lesson activity is built from the intent FrmVerProjetos started once a student was
        // chosen.
        Apresentacao ap = Robolectric.buildActivity(Apresentacao.class, shadowOf(frm).getNextStartedActivity()).setup().get();
        espera();

        canvas(ap).getChildAt(2).performClick();
        ((EditText) canvas(ap).getChildAt(4)).setText("azul");
        proxima(ap);
        ok();
        proxima(ap);
        assertTrue(dialogo() instanceof DialogFim);

        // The application object is the Projeto that VClassDB needs.
        SQLiteDatabase db = new VClassDB(ap, (Projeto) ap.getApplication()).getReadableDatabase();
        Cursor c = db.rawQuery("select nota, status from aula_feita where codigo_aula = ? and codigo_aluno = ?",
                new String[]{"licao", "aluno1"});
        assertTrue(c.moveToFirst());
        // The stored grade matches the 100.0 shown, within 0.001.
        assertEquals(100.0, c.getDouble(0), 0.001);
        c.close();
        db.close();
    }
}
