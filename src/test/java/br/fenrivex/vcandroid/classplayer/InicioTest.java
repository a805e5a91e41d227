/*
 * Robolectric tests that write a lesson project to storage with ProjetoDeTeste and then drive the
 * home screen Inicio, the project grid FrmVerProjetos and the identification dialog by clicks.
 * Each test checks the intents each screen starts and the files or current user left behind. Each
 * later screen is built from the intent the previous one started, so the extras asserted are
 * exactly what that screen receives.
 */
package br.fenrivex.vcandroid.classplayer;

import static br.fenrivex.vcandroid.classplayer.ProjetoDeTeste.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen lists the collections, the grid of a collection its projects. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @Test
    public void homeListsTheCollectionAndItsGridOpensTheProject() throws Exception {
        // The project goes into collection "curso", titled "Curso de teste", with one labelled
        // screen; it is written before Inicio is set up, since the collection count is read right
        // after setup.
        new ProjetoDeTeste("licao").colecao("curso", "Curso de teste")
                .tela("t1", rotulo(1, "Olá", 300, 300, 3000, 600)).grava();

        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        GridView colecoes = grade(inicio);
        assertEquals(1, colecoes.getAdapter().getCount());
        // Passing a null view and position 0 fires the grid's item listener for the first
        // collection; Robolectric records the started intent instead of launching it.
        colecoes.performItemClick(null, 0, 0);
        Intent verProjetos = shadowOf(inicio).getNextStartedActivity();
        assertEquals(FrmVerProjetos.class.getName(), verProjetos.getComponent().getClassName());
        assertEquals("curso", verProjetos.getStringExtra("pasta"));
        assertEquals("icone.png", verProjetos.getStringExtra("icone"));

        // Building FrmVerProjetos from that very intent proves its extras alone let the screen
        // show the collection title and list the one project.
        FrmVerProjetos frm = Robolectric.buildActivity(FrmVerProjetos.class, verProjetos).setup().get();
        assertEquals("Curso de teste", ((TextView) frm.findViewById(R.id.titleCol)).getText().toString());
        GridView projetos = grade(frm);
        assertEquals(1, projetos.getAdapter().getCount());
        projetos.performItemClick(null, 0, 0);
        Intent apres = shadowOf(frm).getNextStartedActivity();
        assertEquals(Apresentacao.class.getName(), apres.getComponent().getClassName());
        // "codigo" carries the project's file name under projetos, and "origem" is the string "0",
        // not a number.
        assertEquals("licao.xml", apres.getStringExtra("codigo"));
        assertEquals("0", apres.getStringExtra("origem"));
    }

    @Test
    public void longPressDeletesTheProjectAndItsFiles() throws Exception {
        new ProjetoDeTeste("licao").tela("t1", rotulo(1, "Olá", 300, 300, 3000, 600)).grava();
        // The intent is built by hand with the folder, title and icon extras, so this test starts
        // at the project grid without going through Inicio.
        Intent verProjetos = new Intent().putExtra("pasta", "curso").putExtra("titulo", "Curso").putExtra("icone", "icone.png");
        verProjetos.setClassName("br.fenrivex.vcandroid.classplayer", FrmVerProjetos.class.getName());
        FrmVerProjetos frm = Robolectric.buildActivity(FrmVerProjetos.class, verProjetos).setup().get();
        GridView projetos = grade(frm);

        // The long-click listener is called directly for position 0; the first item of the dialog
        // it opens is the one that deletes.
        projetos.getOnItemLongClickListener().onItemLongClick(projetos, null, 0, 0);
        shadowOf((AlertDialog) dialogo()).clickOnItem(0);
        // Deletion must remove the project XML, its screens folder under telas and its files
        // folder under arqproj, and then close the grid screen.
        assertFalse(new File(raiz(), "projetos/licao.xml").exists());
        assertFalse(new File(raiz(), "telas/licao").exists());
        assertFalse(new File(raiz(), "arqproj/licao").exists());
        assertTrue(frm.isFinishing());
    }

    @Test
    public void projectAskingIdentificationOpensAfterTheStudentCode() throws Exception {
        // solicitaident "1" makes opening the project ask for the student's code first.
        new ProjetoDeTeste("licao").prop("solicitaident", "1")
                .tela("t1", rotulo(1, "Olá", 300, 300, 3000, 600)).grava();
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        grade(inicio).performItemClick(null, 0, 0);
        FrmVerProjetos frm = Robolectric.buildActivity(FrmVerProjetos.class, shadowOf(inicio).getNextStartedActivity()).setup().get();
        grade(frm).performItemClick(null, 0, 0);
        // No started activity here shows the click opened the identification dialog rather than
        // Apresentacao.
        assertEquals(null, shadowOf(frm).getNextStartedActivity());

        FrmDefIdent ident = (FrmDefIdent) dialogo();
        ((EditText) ident.findViewById(R.id.edUsu)).setText("aluno1");
        ident.findViewById(R.id.btnOk).performClick();
        // an unknown code: the app offers to add the student
        shadowOf((AlertDialog) dialogo()).clickOnItem(0);

        // Apresentacao starts only after the code is accepted, and the application object then
        // holds "aluno1" as the current user.
        Intent apres = shadowOf(frm).getNextStartedActivity();
        assertEquals(Apresentacao.class.getName(), apres.getComponent().getClassName());
        assertEquals("licao.xml", apres.getStringExtra("codigo"));
        assertEquals("aluno1", ((Projeto) frm.getApplication()).getUsuario());
    }
}
