/*
 * Robolectric tests of the start screen and the project grid. Each test first writes its files
 * under Passos.raiz(), then builds an activity, drives it through its views and dialogs, and takes
 * each activity it starts with Passos.proxima. When a form finishes, volta pauses and resumes the
 * screen that opened it so that the screen rebuilds from what was saved. The checks then read
 * items straight from the grid adapter.
 */
package br.fenrivex.vcandroid.classplayer;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Criar uma colecao na tela inicial com o seu icone; mudar icone e titulo de um projeto na grade. */
@RunWith(RobolectricTestRunner.class)
public class ColecaoTest {

    /**
     * Hands Passos.espera the condition that the grid's adapter is set before returning the grid,
     * because every caller reads counts or items from that adapter.
     */
    private static <T extends Activity> GridView grade(final T tela) throws InterruptedException {
        final GridView grid = (GridView) tela.findViewById(R.id.gridView1);
        Passos.espera(() -> grid.getAdapter() != null);
        return grid;
    }

    /** A tela volta ao primeiro plano e se refaz; devolve a nova. */
    private static <T extends Activity> T volta(T tela, Class<T> classe) {
        // Pausing and then resuming sends the activity back through its resume path, which the
        // Javadoc says remakes it; the activity returned is the one Passos.proxima gives for the
        // class.
        getInstrumentation().callActivityOnPause(tela);
        getInstrumentation().callActivityOnResume(tela);
        return Passos.proxima(tela, classe);
    }

    /**
     * Calls the long-click listener directly for position 0 with the first child view, so the grid
     * must already have at least one laid-out child.
     */
    private static void toqueLongo(GridView grid) {
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
    }

    private static void grava(File arquivo, byte[] conteudo) throws Exception {
        // mkdirs runs first so that FileOutputStream can open a file inside folders that do not
        // exist yet.
        arquivo.getParentFile().mkdirs();
        FileOutputStream saida = new FileOutputStream(arquivo);
        saida.write(conteudo);
        saida.close();
    }

    @Test
    public void novaColecaoApareceNaTelaInicialComSeuIcone() throws Exception {
        // The icon must be on disk before the form opens so the chooser can list it; the width 12
        // is what the collection item's image is checked for later.
        grava(new File(Passos.raiz(), "arquivos/mapa.png"), Passos.png(12, 9));
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        // A fresh start screen lists no collections, so after one is created the count must be
        // exactly 1.
        assertEquals(0, grade(inicio).getAdapter().getCount());

        Passos.opcao(inicio, R.string.adicionar);
        FrmDefColecao def = Passos.proxima(inicio, FrmDefColecao.class);
        ((EditText) def.findViewById(R.id.txPasta)).setText("geo");
        ((EditText) def.findViewById(R.id.txTitutoIcone)).setText("Geografia");
        // The search icon opens the chooser, and escolheArquivo walks the given folders until
        // mapa.png is picked.
        def.findViewById(R.id.iconBuscaArq).performClick();
        Passos.escolheArquivo(def, "classjava/", "arquivos/", "mapa.png");
        def.findViewById(R.id.btnOkCriarColecao).performClick();
        // OK has to finish the form before the start screen is brought back to show the new
        // collection.
        assertTrue(def.isFinishing());

        inicio = volta(inicio, Inicio.class);
        GridView grid = grade(inicio);
        assertEquals(1, grid.getAdapter().getCount());
        ItemColecao item = (ItemColecao) grid.getAdapter().getItem(0);
        assertEquals("Geografia", item.getTitle());
        // Width 12 matches the image written at the start, so the icon was loaded from that file.
        assertEquals(12, item.getImage().getWidth());

        // o toque abre a grade de projetos da colecao, com o mesmo icone no titulo
        grid.performItemClick(null, 0, 0);
        FrmVerProjetos projetos = Passos.proxima(inicio, FrmVerProjetos.class);
        // The projects screen opened by the tap must show a drawable in its title icon view.
        assertTrue(((android.widget.ImageView) projetos.findViewById(R.id.iconCol)).getDrawable() != null);

        // toque longo: a mesma colecao na edicao
        toqueLongo(grid);
        // The long press reopens FrmDefColecao with the stored folder and title already filled in.
        def = Passos.proxima(inicio, FrmDefColecao.class);
        assertEquals("geo", ((EditText) def.findViewById(R.id.txPasta)).getText().toString());
        assertEquals("Geografia", ((EditText) def.findViewById(R.id.txTitutoIcone)).getText().toString());
    }

    @Test
    public void projetoGanhaNovoTituloEIconePeloToqueLongo() throws Exception {
        // The project XML is written as UTF-8 before the grid opens, so the grid has one item to
        // long-press.
        grava(new File(Passos.raiz(), "projetos/aula1.xml"), Passos.projetoXml("aula1", "Aula um", "t1").getBytes("UTF-8"));
        File icone = new File(Passos.raiz(), "arquivos/sol.png");
        grava(icone, Passos.png(10, 6));
        // The grid is opened for folder "geral" with an empty icon extra; the project icon is set
        // later through the form.
        Intent intent = new Intent().putExtra("pasta", "geral").putExtra("titulo", "Geral").putExtra("icone", "");
        FrmVerProjetos projetos = Robolectric.buildActivity(FrmVerProjetos.class, intent).setup().get();
        toqueLongo(grade(projetos));
        // Item 1 of the long-press menu opens the project definition form.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        final FrmDefProjeto def = Passos.proxima(projetos, FrmDefProjeto.class);
        assertEquals("Aula um", ((EditText) def.findViewById(R.id.txTitutoIconeProj)).getText().toString());
        ((EditText) def.findViewById(R.id.txTitutoIconeProj)).setText("Aula do sol & da <lua>");
        def.findViewById(R.id.iconBuscaArqProj).performClick();
        Passos.escolheArquivo(def, "classjava/", "arquivos/", "sol.png");
        // Picking a file puts its absolute path in txIconProj.
        assertEquals(icone.getAbsolutePath(), ((TextView) def.findViewById(R.id.txIconProj)).getText().toString());
        def.findViewById(R.id.btnOkCriarProj).performClick();
        // Finishing is awaited rather than asserted at once, because OK may finish the form later.
        Passos.espera(def::isFinishing);

        projetos = volta(projetos, FrmVerProjetos.class);
        GridView grid = grade(projetos);
        ItemProj item = (ItemProj) grid.getAdapter().getItem(0);
        assertEquals("Aula do sol & da <lua>", item.getTitle());
        // Width 10 matches sol.png, so the item's image is the new icon.
        assertEquals(10, item.getImage().getWidth());
    }
}
