/*
 * Drives the student-identification dialog that the start screen shows before a lesson, using
 * Robolectric. Each test builds a one-screen project whose solicitaident property is 1, opens the
 * start screen and taps the only grid cell to get the dialog. One test registers a student through
 * the roster and the registration form, then picks that student. The other sends an empty code and
 * then an unknown one. Results between screens are handed back with receiveResult, because the
 * started activities are only recorded as intents. The tests check the lesson intent, the
 * application's current user and the stored password.
 */
package br.fenrivex.vcandroid.classplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Identifying the student before a lesson, with the roster behind it. */
@RunWith(RobolectricTestRunner.class)
public class IdentificacaoTest {

    /**
     * Builds project "aula1" with one screen, waits until the grid lists exactly that project, and
     * clicks cell 0; after that, inicio.frmident is expected to hold the identification dialog.
     */
    private Inicio abreInicio() throws Exception {
        AulaEscola.projeto("aula1", AulaEscola.prop("solicitaident", 1),
                new String[][]{{"t1", "", AulaEscola.imagem(1, 0, 1)}});
        final Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        // Clicking cell 0 before the grid has filled would find no child view at index 0, so the
        // click waits until the count is 1.
        AulaEscola.espera(() -> ((GridView) inicio.findViewById(R.id.gridView1)).getCount() == 1);
        GridView grade = (GridView) inicio.findViewById(R.id.gridView1);
        grade.performItemClick(grade.getChildAt(0), 0, 0);
        return inicio;
    }

    @Test
    public void aStudentRegisteredInTheRosterIsPickedAndTheLessonOpensForHim() throws Exception {
        Inicio inicio = abreInicio();
        FrmDefIdent ident = inicio.frmident;
        assertTrue(ident.isShowing());

        // "Cadastro" opens the roster; its menu "Novo" opens the registration form
        ident.findViewById(R.id.btnCadastro).performClick();
        Intent paraLista = shadowOf(inicio).getNextStartedActivity();
        FrmListaAluno lista = Robolectric.buildActivity(FrmListaAluno.class, paraLista).setup().get();
        // The options item with id 1 is passed straight to onOptionsItemSelected, with no inflated
        // menu involved.
        lista.onOptionsItemSelected(new RoboMenuItem(1));
        Intent paraCadastro = shadowOf(lista).getNextStartedActivity();
        FrmCadUsuario cad = Robolectric.buildActivity(FrmCadUsuario.class, paraCadastro).setup().get();
        ((EditText) cad.findViewById(R.id.edCod)).setText("ana");
        ((EditText) cad.findViewById(R.id.edNome)).setText("Ana");
        ((EditText) cad.findViewById(R.id.edPwd1)).setText("1234");
        ((EditText) cad.findViewById(R.id.edPwd2)).setText("1234");
        // Matching passwords let the save finish the form; its result code and intent then go to
        // the roster, which must list the new student next.
        cad.findViewById(R.id.btnGravaAut).performClick();
        assertTrue(cad.isFinishing());
        shadowOf(lista).receiveResult(paraCadastro, shadowOf(cad).getResultCode(), shadowOf(cad).getResultIntent());

        // the new student is in the list; a tap hands the code back to the identification dialog
        ListView lv = lista.getListView();
        assertEquals(1, lv.getAdapter().getCount());
        // Tapping row 0 must set RESULT_OK on the roster; forwarding that result to the start
        // screen fills the dialog's edUsu with "ana".
        shadowOf(lv).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(lista).getResultCode());
        shadowOf(inicio).receiveResult(paraLista, Activity.RESULT_OK, shadowOf(lista).getResultIntent());
        assertEquals("ana", ident.edUsu.getText().toString());

        // OK with a registered code starts Apresentacao with "aula1.xml" as its "codigo" extra and
        // makes "ana" the application's user.
        ident.findViewById(R.id.btnOk).performClick();
        Intent paraAula = shadowOf(inicio).getNextStartedActivity();
        assertEquals(Apresentacao.class.getName(), paraAula.getComponent().getClassName());
        assertEquals("aula1.xml", paraAula.getStringExtra("codigo"));
        assertEquals("ana", ((Projeto) inicio.getApplication()).getUsuario());
    }

    @Test
    public void anUnknownCodeIsOfferedToBeAddedAndAnEmptyOneIsRefused() throws Exception {
        Inicio inicio = abreInicio();
        FrmDefIdent ident = inicio.frmident;

        // With an empty code, OK only shows the digite_aluno toast; no activity starts.
        ident.findViewById(R.id.btnOk).performClick();
        assertEquals(inicio.getString(R.string.digite_aluno), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(inicio).getNextStartedActivity());

        ident.edUsu.setText("bruno");
        ident.findViewById(R.id.btnOk).performClick();
        // An unknown code starts nothing at first; a dialog appears instead, and its item 0
        // accepts adding the student.
        AlertDialog oferta = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(oferta);
        assertEquals(null, shadowOf(inicio).getNextStartedActivity());
        shadowOf(oferta).clickOnItem(0);

        Intent paraAula = shadowOf(inicio).getNextStartedActivity();
        assertEquals(Apresentacao.class.getName(), paraAula.getComponent().getClassName());
        assertEquals("bruno", ((Projeto) inicio.getApplication()).getUsuario());
        // A student added this way is stored with an empty password.
        assertEquals("", new VClassDB(inicio).getSenha("bruno"));
    }
}
