/*
 * Checks importing a zipped project from the projects grid of folder "geral". Each test first
 * writes a zip under the storage root with Passos helpers. It then walks the options menu, the add
 * dialog and the file picker to the import screen, and judges the result by the toast shown. One
 * test follows a good import back to a rebuilt grid and plays the project. One checks that a
 * mixed-case screen code is saved in lowercase. One checks that a zip with no project file is
 * refused and leaves no project file behind.
 */
package br.fenrivex.vcandroid.classplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Importar um projeto .zip pela grade de projetos, ve-lo na grade e toca-lo. */
@RunWith(RobolectricTestRunner.class)
public class ImportaProjTest {

    /**
     * The grid's adapter appears some time after setup; waiting for it keeps later menu calls off
     * a screen that is still loading.
     */
    private FrmVerProjetos abreGrade() throws InterruptedException {
        Intent intent = new Intent().putExtra("pasta", "geral").putExtra("titulo", "Geral").putExtra("icone", "");
        final FrmVerProjetos grade = Robolectric.buildActivity(FrmVerProjetos.class, intent).setup().get();
        Passos.espera(() -> ((GridView) grade.findViewById(R.id.gridView1)).getAdapter() != null);
        return grade;
    }

    /** Opcoes → Adicionar → Importar projeto → o zip no seletor → Importar; devolve a tela de importacao. */
    private FrmImportaProj importa(FrmVerProjetos grade, String zip) throws InterruptedException {
        Passos.opcao(grade, R.string.adicionar);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Passos.escolheArquivo(grade, "classjava/", "arquivos/", zip);
        FrmImportaProj importacao = Passos.proxima(grade, FrmImportaProj.class);
        importacao.findViewById(R.id.btnOk).performClick();
        // The import reports only through a toast, so the wait ends at the first toast; callers
        // compare its text with projeto_importado or projeto_nao_importado.
        Passos.espera(() -> ShadowToast.getLatestToast() != null);
        return importacao;
    }

    @Test
    public void projetoImportadoApareceNaGradeEToca() throws Exception {
        // The project file sits at the zip's root, the screen under telas/, and the picture that
        // screen names sits beside the project file.
        Passos.zip(new File(Passos.raiz(), "arquivos/aula1.zip"),
                "aula1.xml", Passos.projetoXml("aula1", "Aula um", "t1"),
                "telas/t1.xml", Passos.telaXml("t1", "figura.png"),
                "figura.png", Passos.png(8, 8));
        FrmVerProjetos grade = abreGrade();

        FrmImportaProj importacao = importa(grade, "aula1.zip");
        assertEquals(grade.getString(R.string.projeto_importado), ShadowToast.getTextOfLatestToast());
        // Back on the import screen sets its result; that result is delivered to the grid under
        // the intent the grid started for a result.
        importacao.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        shadowOf(grade).receiveResult(shadowOf(grade).getNextStartedActivityForResult().intent,
                shadowOf(importacao).getResultCode(), shadowOf(importacao).getResultIntent());

        // a grade se refaz e mostra o projeto; um toque o abre no player
        grade = Passos.proxima(grade, FrmVerProjetos.class);
        // The lambda needs an effectively final variable, so grade is copied before the wait.
        final FrmVerProjetos nova = grade;
        Passos.espera(() -> ((GridView) nova.findViewById(R.id.gridView1)).getAdapter() != null);
        GridView gridView = (GridView) grade.findViewById(R.id.gridView1);
        assertEquals(1, gridView.getAdapter().getCount());
        // The single cell is titled from the project file ("Aula um"), not from the zip's name.
        assertEquals("Aula um", ((ItemProj) gridView.getAdapter().getItem(0)).getTitle());
        shadowOf(gridView).performItemClick(0);

        Apresentacao apres = Passos.proxima(grade, Apresentacao.class);
        // Playing is judged by the canvas getting children and containing an Imagem view at some
        // depth.
        Passos.espera(() -> apres.canvas.getChildCount() > 0);
        assertTrue(temImagem(apres.canvas));
    }

    /**
     * Depth-first walk of the view tree that returns true at the first Imagem, whether it is a
     * direct child or inside nested groups; an empty group or a tree with no Imagem returns false.
     */
    private static boolean temImagem(ViewGroup grupo) {
        for (int i = 0; i < grupo.getChildCount(); i++) {
            if (grupo.getChildAt(i) instanceof Imagem) return true;
            if (grupo.getChildAt(i) instanceof ViewGroup && temImagem((ViewGroup) grupo.getChildAt(i))) return true;
        }
        return false;
    }

    @Test
    public void zipDeNomeMaiusculoLevaOProjetoATelaGravadaEmMinusculas() throws Exception {
        // The zip name is capitalized, and the screen code "T1" appears both in the project file
        // and in the screen's path.
        Passos.zip(new File(Passos.raiz(), "arquivos/Aula2.zip"),
                "aula2.xml", Passos.projetoXml("aula2", "Aula dois", "T1"),
                "telas/T1.xml", Passos.telaXml("T1", "figura.png"),
                "figura.png", Passos.png(8, 8));
        FrmVerProjetos grade = abreGrade();
        importa(grade, "Aula2.zip");
        assertEquals(grade.getString(R.string.projeto_importado), ShadowToast.getTextOfLatestToast());
        // The saved project is projetos/aula2.xml, and its codigo_tela must read "t1"; the
        // assertion message prints the whole file when it fails.
        String projeto = new String(java.nio.file.Files.readAllBytes(new File(Passos.raiz(), "projetos/aula2.xml").toPath()), "UTF-8");
        assertTrue(projeto, projeto.contains("<property name=\"codigo_tela\">t1</property>"));
    }

    @Test
    public void zipSemArquivoDeProjetoERecusado() throws Exception {
        // The zip holds only a picture, with no project XML.
        Passos.zip(new File(Passos.raiz(), "arquivos/fotos.zip"), "figura.png", Passos.png(8, 8));
        FrmVerProjetos grade = abreGrade();

        importa(grade, "fotos.zip");
        assertEquals(grade.getString(R.string.projeto_nao_importado), ShadowToast.getTextOfLatestToast());
        // A refused zip must leave no project file named after it.
        assertFalse(new File(Passos.raiz(), "projetos/fotos.xml").exists());
    }
}
