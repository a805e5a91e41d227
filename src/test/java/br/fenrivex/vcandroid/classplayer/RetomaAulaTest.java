/*
 * Checks that leaving a lesson by Back resumes it later for the same student: ana advances the
 * three-screen lesson from t1 to t2, picks the exit dialog's first item, and a fresh opening as
 * ana starts at t2, which getPosiTela reports as 2, the 1-based place of t2 in t1, t2, t3.
 */
package br.fenrivex.vcandroid.classplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A lesson left unfinished reopens, for the same student, at the screen where he left it. */
@RunWith(RobolectricTestRunner.class)
public class RetomaAulaTest {

    @Test
    public void anUnfinishedLessonResumesAtItsLastScreen() throws Exception {
        AulaEscola.projeto("aula1", AulaEscola.prop("solicitaident", 1) + AulaEscola.prop("grava_saida", 1),
                new String[][]{{"t1", "", AulaEscola.imagem(1, 0, 1)}, {"t2", "", AulaEscola.imagem(1, 0, 0)},
                        {"t3", "", AulaEscola.imagem(1, 0, 0)}});
        final Apresentacao aula = AulaEscola.abreAula("ana");
        assertEquals("t1", aula.projeto.projAtu.tela.codigo);
        aula.projeto.getImagens().elementAt(0).performClick();
        // The screen change is not immediate, so the test waits until projAtu shows t2.
        AulaEscola.espera(() -> "t2".equals(aula.projeto.projAtu.tela.codigo));

        // Back → "Confirme saída" → Fim: the lesson is saved as unfinished
        aula.onBackPressed();
        // The first item of the exit confirmation ends the lesson and saves it as unfinished.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(aula.isFinishing());

        Apresentacao retomada = AulaEscola.abreAula("ana");
        assertEquals("t2", retomada.projeto.projAtu.tela.codigo);
        assertEquals(2, retomada.projeto.projAtu.getPosiTela());
    }
}
