/*
 * Serves a companion-app catalogue from a temporary folder through LojaServer and marks one app as
 * installed, both in playerstore.xml and by its data folder. It then opens AplicativosActivity
 * with the extras it expects and checks the rows and their icons. Next it accepts the uninstall
 * dialog and checks the system delete intent. Finally it removes the data folder and waits for the
 * screen to drop the app from playerstore.xml. setUp must run novoProcesso before anything reads
 * the ConstantsClass folders, and tearDown clears those folders and the data folder so the next
 * test in the class loader starts empty.
 */
package br.fenrivex.vcandroid.classplayer.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.R;
import br.fenrivex.vcandroid.classplayer.model.Produto;
import br.fenrivex.vcandroid.classplayer.model.Registros;
import br.fenrivex.vcandroid.classplayer.util.ConstantsClass;
import br.fenrivex.vcandroid.classplayer.util.Utils;
import br.fenrivex.vcandroid.classplayer.util.XMLParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.LojaServer;

/** The companion apps, started behind the registration as MainActivity.nextAction starts them. */
@RunWith(RobolectricTestRunner.class)
public class AplicativosActivityTest {
    /** An installed app is known by its data folder, /data/data/<package>, as the screen checks it. */
    private static final String PACOTE = "br.example.leitoraulas";

    /**
     * The folder LojaServer serves the catalogue from; the rule removes it after each test.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private LojaServer servidor;
    private File dados;

    @Before
    public void setUp() throws Exception {
        LojaTeste.novoProcesso();
        servidor = new LojaServer(0, pasta.getRoot()).start();
        // Only the path is set here; the test creates the folder itself.
        dados = new File("/data/data/" + PACOTE);
    }

    @After
    public void tearDown() {
        servidor.stop();
        LojaTeste.fimDoProcesso();
        // File.delete removes only empty directories, so the parents go only if nothing else is
        // inside them.
        dados.delete();
        new File("/data/data").delete();
        new File("/data").delete();
    }

    private static String aplicativo(int n, String codigo, String categoria, String nome, String pacote,
                                     String instaladoEm) {
        // n goes into the tag name, so each product element in one list has its own tag.
        return "<produto" + n + "><codigo>" + codigo + "</codigo><categoria>" + categoria + "</categoria><nome>" + nome
                + "</nome><produtotamanho>512</produtotamanho><path>" + pacote + "</path>"
                + "<datainstalacaoaparelhos>" + instaladoEm + "</datainstalacaoaparelhos>"
                + "<horainstalacaoaparelhos>11:00:00</horainstalacaoaparelhos>"
                + "<dataatualizacao>2024-05-03</dataatualizacao><horaatualizacao>10:00:00</horaatualizacao>"
                + "<link></link></produto" + n + ">";
    }

    @Test
    public void listsTheAppsAndHandsTheUninstallToTheSystem() throws Exception {
        Files.write(new File(pasta.getRoot(), "aplicativos.xml").toPath(), ("<produtos>"
                + aplicativo(0, "161", "3", "Leitor de Aulas", PACOTE, "2024-05-03")
                + aplicativo(1, "118", "3", "Atualizador", "br.example.atualizador", "0000-00-00")
                + aplicativo(2, "162", "6", "Câmera de Campo", "br.example.camera", "0000-00-00")
                + "</produtos>").getBytes(StandardCharsets.UTF_8));
        // the app 161 is on the device, as playerstore.xml and its data folder say after its install
        Registros reg = LojaTeste.registro(RuntimeEnvironment.getApplication(), servidor.endereco());
        // Product 161 is added as installed to the registration just written, which is then
        // written again with it.
        Produto instalado = new Produto();
        instalado.setCodigo("161");
        instalado.setData("03/05/2024 11:00:00");
        reg.getListProd().add(instalado);
        XMLParser.writeRegistroXML(reg);
        // mkdirs returns true only if it created the folder, so a folder left over from an earlier
        // run fails here.
        assertTrue(dados.mkdirs());

        // MainActivity sets the server from the registration, then hands on these extras
        Utils.setServerAddress(servidor.endereco());
        Bundle bundle = new Bundle();
        bundle.putString("url", "aplicativos.xml");
        bundle.putString("pesCodigo", "ABC1234");
        bundle.putString("uid", reg.getUid());
        AplicativosActivity apps = Robolectric.buildActivity(AplicativosActivity.class, new Intent().putExtras(bundle))
                .setup().get();
        // Runs what the screen posted to the main thread while loading its list.
        shadowOf(Looper.getMainLooper()).idle();

        ListView lista = apps.findViewById(R.id.listAplicativos);
        // Of the three products in aplicativos.xml, the screen lists two.
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("Leitor de Aulas", ((TextView) lista.getChildAt(0).findViewById(R.id.textViewName)).getText());
        assertEquals("Câmera de Campo", ((TextView) lista.getChildAt(1).findViewById(R.id.textViewName)).getText());
        // The app whose data folder exists shows as installed, the other as installable.
        assertEquals(R.drawable.ic_installed, icone(lista, 0));
        assertEquals(R.drawable.ic_install, icone(lista, 1));

        // The long-click listener is called directly with row 0's view.
        lista.getOnItemLongClickListener().onItemLongClick(lista, lista.getChildAt(0), 0, 0);
        AlertDialog confirma = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tem certeza que você deseja remover o aplicativo: Leitor de Aulas?",
                shadowOf(confirma).getMessage().toString());
        confirma.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent desinstalar = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, desinstalar.getAction());
        assertEquals("package:" + PACOTE, desinstalar.getDataString());

        // the system's uninstaller removes the app: the screen sees it gone and forgets it in playerstore.xml
        assertTrue(dados.delete());
        // espera polls up to 400 times at 25 ms, about 10 s, idling the main looper each round.
        LojaTeste.espera("the app removed from playerstore.xml", () -> new XMLParser()
                .readRegistroXML(ConstantsClass.CAMINHO_CLASS + "/playerstore.xml").getListProd().isEmpty());
    }

    private static int icone(ListView lista, int posicao) {
        ImageView status = lista.getChildAt(posicao).findViewById(R.id.imageViewStatus);
        // Gives the resource id the drawable was made from; getChildAt only holds rows that have
        // been laid out.
        return shadowOf(status.getDrawable()).getCreatedFromResId();
    }
}
