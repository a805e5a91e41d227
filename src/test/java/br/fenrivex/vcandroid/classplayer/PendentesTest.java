/*
 * Tests the path of a grade kept on the device as pending: a one-screen lesson is played and ended
 * with save-as-pending and a password, then the student identifies again and takes the offer to
 * send it. The checks read both the school's tables through escola.consulta and the local
 * VClassDB. The password typed when saving is the one the later send presents, so the
 * wrong-password test saves with 9999 and the school refuses. Each test gets a new school from
 * setUp, and tearDown stops it.
 */
package br.fenrivex.vcandroid.classplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A grade saved as pending is sent later, when the student identifies again. */
@RunWith(RobolectricTestRunner.class)
public class PendentesTest {
    /**
     * The school service the lesson sends to; a new one per test.
     */
    private AulaEscola escola;

    @Before
    public void setUp() throws Exception {
        escola = new AulaEscola();
        // ana with password 1234 is the only student the school knows for aula1; the bia test
        // relies on that.
        escola.escola("aula1", "ana", "1234");
        // Screen t1 has one object, built with 309 as its last argument; clicking it ends the
        // lesson, and the school later stores the row t1,2,1 for it.
        AulaEscola.projeto("aula1", AulaEscola.prop("solicitaident", 1) + AulaEscola.prop("url_vcnet", escola.url())
                + AulaEscola.prop("instituicao_codigo", "ESC1") + AulaEscola.prop("projeto_codigo", "aula1")
                + AulaEscola.prop("grava_teste_detalhe", 1), new String[][]{{"t1", "", AulaEscola.imagem(1, 2, 309)}});
    }

    @After
    public void tearDown() throws Exception {
        escola.para();
    }

    /** Plays the lesson as ana and ends it with "Fim" → "Salvar como pendente" and the password. */
    private void jogaESalvaPendente(String senha) throws Exception {
        jogaESalvaPendente("ana", senha);
    }

    private void jogaESalvaPendente(String aluno, String senha) throws Exception {
        Apresentacao aula = AulaEscola.abreAula(aluno);
        aula.projeto.getImagens().elementAt(0).performClick();
        // The click leads through confirmations to DialogFim; its btnFim opens the list whose
        // first item saves the grade as pending.
        AulaEscola.confirmaAte(DialogFim.class).findViewById(R.id.btnFim).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        NotaEscolaTest.digitaSenha(ShadowAlertDialog.getLatestAlertDialog(), senha);
        // Running the main looper lets the save and the finish happen before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(aula.isFinishing());
    }

    /** Identifies ana again and picks "Enviar nota" in the pending-grade offer; the reply dialog. */
    private AlertDialog enviaPendente() throws Exception {
        // Identifying on the home screen is what brings up the offer of pending grades.
        AulaEscola.abreInicioIdentifica("ana");
        return enviaDaOferta();
    }

    private AlertDialog enviaDaOferta() throws Exception {
        // Kept so the wait below can tell the reply dialog from the offer itself.
        final AlertDialog oferta = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(oferta).clickOnItem(0);
        // While the send is in progress, the latest dialog can be a ProgressDialog; waiting past
        // it and the offer leaves the reply.
        AulaEscola.espera(() -> ShadowAlertDialog.getLatestAlertDialog() != oferta
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aPendingGradeIsSentLaterAndThenCleared() throws Exception {
        jogaESalvaPendente("1234");
        // Empty: saving as pending sent nothing to the school.
        assertEquals("", escola.consulta("select nota from aula_feita"));

        AlertDialog resumo = enviaPendente();
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.resumo_enivio), String.valueOf(shadowOf(resumo).getTitle()));
        assertTrue(String.valueOf(shadowOf(resumo).getMessage()).startsWith(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.envio_sem_falha)));
        // consulta joins columns with commas and ends each row with a semicolon; one right answer
        // gives 100.0.
        assertEquals("ana,100.0;", escola.consulta("select codigo_aluno, nota from aula_feita"));
        assertEquals("t1,2,1;", escola.consulta("select tela, tipoobj, indice from aula_testefeito"));

        // OK on the summary clears the local copy, so ana has no AulaFeita left afterwards.
        resumo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new VClassDB(org.robolectric.RuntimeEnvironment.getApplication()).getTodasAulaFeita("aula1", "ana").size());
    }

    @Test
    public void aPendingGradeOfAStudentUnknownToTheSchoolIsReportedAsNotSent() throws Exception {
        // bia's grade is saved on the same device; the send after ana identifies covers it too, so
        // the summary names bia as failed.
        jogaESalvaPendente("bia", "5678");
        jogaESalvaPendente("1234");

        String resumo = String.valueOf(shadowOf(enviaPendente()).getMessage());
        assertTrue(resumo, resumo.startsWith(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.envio_com_falha)));
        assertTrue(resumo, resumo.contains("bia"));
        // Only ana's grade reached the school; bia's was not stored.
        assertEquals("ana,100.0;", escola.consulta("select codigo_aluno, nota from aula_feita"));
    }

    @Test
    public void aWrongPasswordShowsItsMessageAndKeepsTheGradePending() throws Exception {
        jogaESalvaPendente("9999");

        AlertDialog recusa = enviaPendente();
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.nao_possivel_enviar_nota), String.valueOf(shadowOf(recusa).getTitle()));
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.erro_senha), String.valueOf(shadowOf(recusa).getMessage()));
        // Nothing reached the school, and the next line shows the grade is still waiting to be
        // sent.
        assertEquals("", escola.consulta("select nota from aula_feita"));
        assertTrue(new VClassDB(org.robolectric.RuntimeEnvironment.getApplication()).existeNotaEnviar("aula1", "ana"));
    }

    @Test
    public void aPendingGradeSentFromTheGridsIdentificationStartsTheGridOver() throws Exception {
        jogaESalvaPendente("1234");
        Intent verProjetos = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FrmVerProjetos.class)
                .putExtra("pasta", "aula1").putExtra("titulo", "Aula").putExtra("icone", "");
        FrmVerProjetos frm = Robolectric.buildActivity(FrmVerProjetos.class, verProjetos).setup().get();
        GridView projetos = ProjetoDeTeste.grade(frm);
        // Opening the grid's first project asks for identification through frm.frmident, which
        // also brings up the pending offer.
        projetos.performItemClick(null, 0, 0);
        frm.frmident.edUsu.setText("ana");
        frm.frmident.findViewById(R.id.btnOk).performClick();

        AlertDialog resumo = enviaDaOferta();
        assertEquals("ana,100.0;", escola.consulta("select codigo_aluno, nota from aula_feita"));
        // the sender's owner is the grid here, not Inicio: OK starts the grid over
        resumo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the grid's restart run; the test passes when nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
