/*
 * Tests against a school server that AulaEscola runs locally: each test writes a project whose
 * properties point url_vcnet at that server, plays its single image screen to the end and answers
 * the sending dialogs. It then queries the server's tables and the local VClassDB to see what was
 * sent and what stays pending. setUp starts a server that knows lesson aula1, student ana and
 * password 1234, and tearDown stops it after each test. Since the result dialog appears only after
 * the send completes, tests wait with AulaEscola.espera on a dialog title or message before
 * asserting.
 */
package br.fenrivex.vcandroid.classplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The grade of a finished lesson sent to the school's server (DialogFim, DialogFimProva, TrataExercicios) and resent (perguntaEnvia). */
@RunWith(RobolectricTestRunner.class)
public class NotaEscolaTest {
    /**
     * A fresh server per test, created in setUp and stopped in tearDown, so rows from one test
     * never reach the next.
     */
    private AulaEscola escola;

    @Before
    public void setUp() throws Exception {
        escola = new AulaEscola();
        // Registers aula1 with student ana and password 1234; typing "1234" is accepted, while
        // "errada" is refused.
        escola.escola("aula1", "ana", "1234");
    }

    @After
    public void tearDown() throws Exception {
        escola.para();
    }

    /**
     * Common properties: identification asked, the server's URL, institution ESC1, school project
     * code aula1 and per-screen answer records. Tests drop a property by replacing its exact
     * AulaEscola.prop text with "", so each property must stay a separate prop piece.
     */
    private String escolaProps() {
        return AulaEscola.prop("solicitaident", 1) + AulaEscola.prop("url_vcnet", escola.url())
                + AulaEscola.prop("instituicao_codigo", "ESC1") + AulaEscola.prop("projeto_codigo", "aula1")
                + AulaEscola.prop("grava_teste_detalhe", 1);
    }

    /** Password typed in an app dialog holding user and password fields, confirmed with its OK. */
    static void digitaSenha(AlertDialog dialogo, String senha) {
        // Field 1 is the password; field 0, the user, is filled by the tests whose project asks no
        // identification.
        EditText etSenha = AulaEscola.campos(dialogo).get(1);
        etSenha.setText(senha);
        // On these dialogs the confirming OK is the NEGATIVE button, not the POSITIVE one.
        dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void theGradeOfAPlayedLessonReachesTheSchoolAndLeavesNothingPending() throws Exception {
        // local code aula9, school project aula1: answers are read and cleared under the local one
        AulaEscola.projeto("aula9", escolaProps(), new String[][]{{"t1", "", AulaEscola.imagem(1, 2, 309)}});
        // Opens the lesson already identified as ana.
        final Apresentacao aula = AulaEscola.abreAula("ana");
        // Clicking the only image ends the lesson; confirmaAte confirms messages until DialogFim
        // shows.
        aula.projeto.getImagens().elementAt(0).performClick();
        final DialogFim fim = AulaEscola.confirmaAte(DialogFim.class);
        // Before the send, exactly one finished-lesson record is pending locally under the local
        // code aula9 and ana.
        assertEquals(1, new VClassDB(aula).getTodasAulaFeita("aula9", "ana").size());

        fim.findViewById(R.id.btnEnviaNota).performClick();
        digitaSenha(ShadowAlertDialog.getLatestAlertDialog(), "1234");
        AulaEscola.espera(() -> aula.getString(R.string.resumo_enivio).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog resumo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(String.valueOf(shadowOf(resumo).getMessage()).startsWith(aula.getString(R.string.nota_salva)));
        // Expected row: student ana, project id 1, grade 100.0, 1 attempt, 1 right, 0 wrong. The
        // query returns columns joined by commas, and each row ends with ';'.
        assertEquals("ana,1,100.0,1,1,0;", escola.consulta(
                "select codigo_aluno, id_projeto, nota, tentativas, acertos_anterior, erros_anterior from aula_feita"));
        // The one image answer is stored per screen (screen t1, type 2, index 1) because
        // grava_teste_detalhe is on.
        assertEquals("ana,t1,2,1;", escola.consulta("select codigo_aluno, tela, tipoobj, indice from aula_testefeito"));

        // Confirming the summary and idling the looper closes the lesson and clears the pending
        // local record.
        resumo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(aula.isFinishing());
        assertEquals(0, new VClassDB(aula).getTodasAulaFeita("aula9", "ana").size());
    }

    @Test
    public void withoutIdentificationOrPerScreenRecordsTheTypedStudentsGradeIsSent() throws Exception {
        // Only URL, institution and project code are set: no identification and no per-screen
        // records, and the local code equals the school's aula1.
        AulaEscola.projeto("aula1", AulaEscola.prop("url_vcnet", escola.url()) + AulaEscola.prop("instituicao_codigo", "ESC1")
                + AulaEscola.prop("projeto_codigo", "aula1"), new String[][]{{"t1", "", AulaEscola.imagem(1, 2, 309)}});
        final Apresentacao aula = AulaEscola.abreAulaSemIdent();
        aula.projeto.getImagens().elementAt(0).performClick();
        AulaEscola.confirmaAte(DialogFim.class).findViewById(R.id.btnEnviaNota).performClick();
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        // With no identification the send dialog's user field is typed in, so the grade goes under
        // that student.
        AulaEscola.campos(pergunta).get(0).setText("ana");
        digitaSenha(pergunta, "1234");
        AulaEscola.espera(() -> aula.getString(R.string.resumo_enivio).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith(aula.getString(R.string.nota_salva)));
        // Without per-screen records the server row carries the lesson code aula1 in codigo_aula.
        assertEquals("ana,aula1,100.0;", escola.consulta("select codigo_aluno, codigo_aula, nota from aula_feita"));
    }

    /** Taps the lesson's image and confirms its messages until TrataExercicios asks for the password. */
    private static AlertDialog perguntaDeEnvio(Apresentacao aula) {
        // Each pass presses POSITIVE on the latest dialog and idles, up to 10 times, until a
        // dialog with at least user and password fields is latest. If none appears, the returned
        // dialog may lack the password field.
        aula.projeto.getImagens().elementAt(0).performClick();
        for (int i = 0; i < 10 && AulaEscola.campos(ShadowAlertDialog.getLatestAlertDialog()).size() < 2; i++) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void withHiddenEvaluationTheServerChecksThePasswordAndAWrongOneOffersToSendLater() throws Exception {
        // oculta_avaliacao is added to the common properties, so the lesson goes straight to the
        // password question that perguntaDeEnvio waits for.
        AulaEscola.projeto("aula1", escolaProps() + AulaEscola.prop("oculta_avaliacao", 1),
                new String[][]{{"t1", "", AulaEscola.imagem(1, 2, 309)}});
        final Apresentacao aula = AulaEscola.abreAula("ana");
        final AlertDialog pergunta = perguntaDeEnvio(aula);
        digitaSenha(pergunta, "errada");
        // The wait ends only on a new dialog that is neither the question nor the progress dialog
        // shown while the server checks the password.
        AulaEscola.espera(() -> ShadowAlertDialog.getLatestAlertDialog() != pergunta
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog recusa = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(aula.getString(R.string.senha_invalida), String.valueOf(shadowOf(recusa).getTitle()));
        // Item 1 of the refusal list is "send later", the one clicked below.
        assertEquals(aula.getString(R.string.enviar_depois), String.valueOf(shadowOf(recusa).getItems()[1]));
        // A wrong password leaves the server with no row and keeps the finished-lesson record
        // locally.
        assertEquals("", escola.consulta("select nota from aula_feita"));
        assertEquals(1, new VClassDB(aula).getTodasAulaFeita("aula1", "ana").size());

        // "Enviar depois" closes the lesson and keeps the grade pending
        shadowOf(recusa).clickOnItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(aula.isFinishing());
        // "Send later" marks the grade as waiting to be sent for aula1 and ana.
        assertTrue(new VClassDB(aula).existeNotaEnviar("aula1", "ana"));
    }

    @Test
    public void withHiddenEvaluationAndNoPerScreenRecordsTheGradeIsSent() throws Exception {
        // The per-screen records property is removed by replace, and the local code aula9 differs
        // from the school's aula1.
        AulaEscola.projeto("aula9", escolaProps().replace(AulaEscola.prop("grava_teste_detalhe", 1), "")
                + AulaEscola.prop("oculta_avaliacao", 1), new String[][]{{"t1", "", AulaEscola.imagem(1, 2, 309)}});
        final Apresentacao aula = AulaEscola.abreAula("ana");
        final AlertDialog pergunta = perguntaDeEnvio(aula);
        digitaSenha(pergunta, "1234");
        // Here the success text is the dialog's title, not its message as in the other sends.
        AulaEscola.espera(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())
                .startsWith(aula.getString(R.string.nota_salva)));
        assertEquals("ana,1,100.0;", escola.consulta("select codigo_aluno, id_projeto, nota from aula_feita"));
        assertEquals(0, new VClassDB(aula).getTodasAulaFeita("aula9", "ana").size()); // no longer pending
    }

    @Test
    public void dialogFimProvaSendsTheGradeWithUserAndPassword() throws Exception {
        // no identification: the grade is saved under the student typed for the send
        AulaEscola.projeto("aula9", escolaProps().replace(AulaEscola.prop("solicitaident", 1), "") + AulaEscola.prop("relatorio_pb", 1),
                new String[][]{{"t1", "", AulaEscola.imagem(1, 2, 309)}});
        final Apresentacao aula = AulaEscola.abreAulaSemIdent();
        aula.projeto.getImagens().elementAt(0).performClick();
        android.content.Intent pedido = null;
        // Up to 20 passes: confirm any showing dialog, idle, then take the next started intent.
        // getNextStartedActivity consumes each intent, so ones for other activities are skipped
        // until DialogFimProva's appears.
        for (int i = 0; i < 20 && (pedido == null || !pedido.getComponent().getClassName().equals(DialogFimProva.class.getName())); i++) {
            AlertDialog msg = ShadowAlertDialog.getLatestAlertDialog(); // the lesson's messages, confirmed
            if (msg != null && msg.isShowing()) msg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            pedido = shadowOf(aula).getNextStartedActivity();
        }
        final DialogFimProva prova = Robolectric.buildActivity(DialogFimProva.class, pedido).setup().get();
        // layAcertos has one row, for the lesson's only image.
        assertEquals(1, ((android.view.ViewGroup) prova.findViewById(R.id.layAcertos)).getChildCount()); // the picture's row

        prova.findViewById(R.id.btnEnviaNota).performClick();
        // No identification, so the student is typed in field 0 before the password.
        AulaEscola.campos(ShadowAlertDialog.getLatestAlertDialog()).get(0).setText("ana");
        digitaSenha(ShadowAlertDialog.getLatestAlertDialog(), "1234");
        AulaEscola.espera(() -> prova.getString(R.string.resumo_enivio).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals("ana,1,100.0;", escola.consulta("select codigo_aluno, id_projeto, nota from aula_feita"));
        assertEquals("ana,t1,2,1;", escola.consulta("select codigo_aluno, tela, tipoobj, indice from aula_testefeito"));
        assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith(prova.getString(R.string.nota_salva)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The pending record is cleared under aula9 and the typed student ana.
        assertEquals(0, new VClassDB(aula).getTodasAulaFeita("aula9", "ana").size()); // no longer pending
    }

    @Test
    public void aFinishedLessonRecreatedOffersToResendItsAnswers() throws Exception {
        // grava_saida is set on top of the common properties, per-screen records included.
        AulaEscola.projeto("aula1", escolaProps() + AulaEscola.prop("grava_saida", 1),
                new String[][]{{"t1", "", AulaEscola.imagem(1, 2, 309)}});
        // Keeping the ActivityController allows the same lesson to be recreated below.
        ActivityController<Apresentacao> ctl = AulaEscola.controlaAula("ana");
        ctl.get().projeto.getImagens().elementAt(0).performClick();
        AulaEscola.confirmaAte(DialogFim.class); // finished: saved with its answers

        // the host recreates the lesson (a configuration it does not handle, e.g. the language):
        // checaStatusLocal finds it finished and perguntaEnvia offers to send the answers
        final Apresentacao aula = ctl.recreate().get();
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(aula.getString(R.string.nota_nao_enviada), String.valueOf(shadowOf(pergunta).getTitle()));
        // Item 0 of the question sends the saved answers.
        shadowOf(pergunta).clickOnItem(0); // envia_nota: GravarDetalhadoVCA
        AulaEscola.espera(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
                .startsWith(aula.getString(R.string.nota_salva)));
        // The resend stores the per-screen answer with codigo_aula aula1.
        assertEquals("ana,aula1,t1,2,1;", escola.consulta("select codigo_aluno, codigo_aula, tela, tipoobj, indice from aula_testefeito"));
    }

    @Test
    public void aFinishedLessonWithoutSavedAnswersRecreatedOffersToRedoIt() throws Exception {
        // Same lesson with per-screen records removed; after recreation the question has
        // projeto_feito as its title rather than nota_nao_enviada.
        AulaEscola.projeto("aula1", escolaProps().replace(AulaEscola.prop("grava_teste_detalhe", 1), "")
                + AulaEscola.prop("grava_saida", 1), new String[][]{{"t1", "", AulaEscola.imagem(1, 2, 309)}});
        ActivityController<Apresentacao> ctl = AulaEscola.controlaAula("ana");
        ctl.get().projeto.getImagens().elementAt(0).performClick();
        AulaEscola.confirmaAte(DialogFim.class); // finished, with no answers saved

        final Apresentacao aula = ctl.recreate().get();
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(aula.getString(R.string.projeto_feito), String.valueOf(shadowOf(pergunta).getTitle()));
    }
}
