/*
 * Serves a store catalogue and product zips from a temporary folder through LojaServer, and opens
 * ProjetosActivity with extras naming the three catalogue files. catalogo writes the product,
 * collection and relation lists, and zip builds a product archive. Once the activity's background
 * load has filled the list, lista, linha, nome and icone read its rows. One test reads the rows
 * and a refused licence. A second runs the install task on its own and follows the installed
 * lesson into the player's home screen. A third reaches the catalogue only through the proxy in
 * proxy.xml. setUp resets the ConstantsClass folders before anything uses them, and tearDown
 * empties them again.
 */
package br.fenrivex.vcandroid.classplayer.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.FrmVerProjetos;
import br.fenrivex.vcandroid.classplayer.Inicio;
import br.fenrivex.vcandroid.classplayer.ItemProj;
import br.fenrivex.vcandroid.classplayer.R;
import br.fenrivex.vcandroid.classplayer.model.Produto;
import br.fenrivex.vcandroid.classplayer.model.Registros;
import br.fenrivex.vcandroid.classplayer.net.request.PostCustomersDevicesItems;
import br.fenrivex.vcandroid.classplayer.util.ConstantsClass;
import br.fenrivex.vcandroid.classplayer.util.XMLParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.LojaServer;

/** The project store, started behind the registration as MainActivity.nextAction starts it. */
@RunWith(RobolectricTestRunner.class)
public class ProjetosActivityTest {
    /**
     * Holds the files LojaServer hands out as the store's; the rule removes it after each test.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private LojaServer servidor;

    @Before
    public void setUp() throws Exception {
        LojaTeste.novoProcesso();
        servidor = new LojaServer(0, pasta.getRoot()).start();
    }

    @After
    public void tearDown() {
        servidor.stop();
        LojaTeste.fimDoProcesso();
    }

    /** The three catalogue files: two lesson products and a companion app, the lessons in one collection. */
    private void catalogo(String base) throws Exception {
        // Product 161 has category 3 and the lessons have category 5, and the store lists two
        // rows, the lessons. Each link is base plus a file name, so base decides where downloads
        // are fetched from.
        escreve("produtos.xml", "<produtos>"
                + "<produto0><categoria>3</categoria><codigo>161</codigo><nome>Leitor</nome><link>" + base + "leitor.apk</link>"
                + "<dataatualizacao>2024-5-3</dataatualizacao><horaatualizacao>10:0:0</horaatualizacao><produtotamanho>900</produtotamanho></produto0>"
                + produto(1, "201", "Ciências 1", base + "curso1.zip")
                + produto(2, "202", "Ciências 2", base + "curso2.zip")
                + "</produtos>");
        // One collection, code 7, whose col_path ciencias is what Inicio later hands to
        // FrmVerProjetos as pasta.
        escreve("colecoes.xml", "<colecoes><colecao0><COL_CODIGO>7</COL_CODIGO><COL_ESPECIFICORES>0</COL_ESPECIFICORES>"
                + "<COL_PAGO>0</COL_PAGO><col_path>ciencias</col_path><COL_PATHICONE>ciencias.png</COL_PATHICONE>"
                + "<COL_TITULO>Ciências</COL_TITULO><COL_TITULOICONE>Ciências</COL_TITULOICONE><COL_SUBCOLECAO/>"
                + "<COL_PROXCOLECAO/><COL_SUPERCOLECAO/></colecao0></colecoes>");
        // Ties product 201 to project curso1 and 202 to curso2, both in collection 7.
        escreve("relacoes.xml", "<relacoes>" + relacao(0, "201", "curso1") + relacao(1, "202", "curso2") + "</relacoes>");
    }

    private static String produto(int n, String codigo, String nome, String link) {
        // path is the product code, and the size 2048 is expected to show as (2.00 MB), that is
        // 2048 / 1024.
        return "<produto" + n + "><categoria>5</categoria><codigo>" + codigo + "</codigo><nome>" + nome + "</nome>"
                + "<link>" + link + "</link><path>" + codigo + "</path><versao>1</versao>"
                + "<dataatualizacao>2024-5-3</dataatualizacao><horaatualizacao>10:0:0</horaatualizacao>"
                + "<produtotamanho>2048</produtotamanho></produto" + n + ">";
    }

    private static String relacao(int n, String produto, String projeto) {
        // The n in the tag name keeps each relation element distinct; the icon name and title
        // follow the project code.
        return "<projeto" + n + "><PRO_CODIGO>" + produto + "</PRO_CODIGO><COL_CODIGO>7</COL_CODIGO><PROJ_CODIGO>" + projeto
                + "</PROJ_CODIGO><PROJ_RESOLUCAOX>800</PROJ_RESOLUCAOX><PROJ_RESOLUCAOY>480</PROJ_RESOLUCAOY>"
                + "<PROJ_PATHICONE>" + projeto + ".png</PROJ_PATHICONE><PROJ_TITULOICONE>Aula " + projeto
                + "</PROJ_TITULOICONE><PROJ_AVALIA>0</PROJ_AVALIA></projeto" + n + ">";
    }

    /** A product zip as the store holds it: the project file, its screens under telas/, its media. */
    private void zip(String codigo) throws Exception {
        // The archive is named codigo.zip in the served folder, matching the links catalogo writes
        // for curso1 and curso2.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(pasta.getRoot(), codigo + ".zip")))) {
            entrada(zip, codigo + ".xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<visual_class versao=\"8\" arquivo=\"projeto\">\n"
                    + " <section name=\"prop_projeto\">\n"
                    + "  <property name=\"codigo\">" + codigo + "</property>\n"
                    + "  <property name=\"titulo\">Aula de ciências</property>\n"
                    + "  <property name=\"icone\"></property>\n"
                    + "  <property name=\"icone_titulo\">Aula " + codigo + "</property>\n"
                    + " </section>\n"
                    + " <section name=\"telas\">\n"
                    + "  <tela>\n"
                    + "   <property name=\"codigo_tela\">t1</property>\n"
                    + "  </tela>\n"
                    + " </section>\n"
                    + "</visual_class>\n");
            // The screen names its image by file name only; the install is expected to rewrite it
            // to the absolute path under arqproj.
            entrada(zip, "telas/t1.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<visual_class versao=\"8\" arquivo=\"tela\">\n"
                    + " <section name=\"prop_tela\">\n"
                    + "  <property name=\"codigo\">t1</property>\n"
                    + " </section>\n"
                    + " <section name=\"objetos\">\n"
                    + "  <objimagem>\n"
                    + "   <property name=\"indice\">1</property>\n"
                    + "   <property name=\"imagem\">planta.png</property>\n"
                    + "  </objimagem>\n"
                    + " </section>\n"
                    + "</visual_class>\n");
            // The media's bytes are plain text; only the file's presence is checked.
            entrada(zip, "planta.png", "imagem");
        }
    }

    private static void entrada(ZipOutputStream zip, String nome, String conteudo) throws Exception {
        // Each entry is opened, written as UTF-8 and closed before the next one is put.
        zip.putNextEntry(new ZipEntry(nome));
        zip.write(conteudo.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private void escreve(String nome, String conteudo) throws Exception {
        // Overwrites any earlier file of that name, which the first test relies on to publish the
        // catalogue again.
        Files.write(new File(pasta.getRoot(), nome).toPath(), conteudo.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the store with the extras MainActivity.nextAction hands on after the server's reply. */
    private ProjetosActivity abreLoja() throws Exception {
        // Only file names go in the extras; the catalogue files are then fetched from the address
        // in playerstore.xml, or through the proxy.
        Bundle bundle = new Bundle();
        bundle.putString("xml_produtos", "produtos.xml");
        bundle.putString("xml_colecao", "colecoes.xml");
        bundle.putString("xml_produtos_colecao", "relacoes.xml");
        bundle.putString("codigo_usuario", "ABC1234");
        Intent intent = new Intent().putExtras(bundle);
        return Robolectric.buildActivity(ProjetosActivity.class, intent).setup().get();
    }

    private static ListAdapter lista(ProjetosActivity loja) throws Exception {
        // Waits until the adapter exists and has at least one row, so a catalogue that loads empty
        // times out.
        LojaTeste.espera("the catalogue list", () -> {
            ListAdapter a = ((ListView) loja.findViewById(R.id.listProjetos)).getAdapter();
            return a != null && a.getCount() > 0;
        });
        return ((ListView) loja.findViewById(R.id.listProjetos)).getAdapter();
    }

    private static View linha(ProjetosActivity loja, int posicao) throws Exception {
        ListView listView = loja.findViewById(R.id.listProjetos);
        // Builds a new row view from the adapter with no view to reuse, so rows off screen can be
        // read too.
        return lista(loja).getView(posicao, null, listView);
    }

    private static String nome(View linha) {
        return ((TextView) linha.findViewById(R.id.textViewName)).getText().toString();
    }

    private static int icone(View linha) {
        ImageButton status = linha.findViewById(R.id.imageViewStatus);
        // Gives the resource id the status drawable was made from.
        return shadowOf(status.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheLessonsWithTheirStateAndATapMeetsTheLicenceRefusal() throws Exception {
        // The download links in the catalogue point at this server.
        String base = "http://" + servidor.endereco() + LojaServer.BASE;
        catalogo(base);
        LojaTeste.registro(RuntimeEnvironment.getApplication(), servidor.endereco());
        // An existing arqproj/curso2 folder is enough for lesson 202 to show as installed.
        new File(ConstantsClass.CAMINHO_ARQ_PROJ, "curso2").mkdirs();

        ProjetosActivity loja = abreLoja();
        assertEquals(2, lista(loja).getCount());
        View primeira = linha(loja, 0);
        View segunda = linha(loja, 1);
        assertEquals("Ciências 1", nome(primeira));
        assertEquals("Ciências 2", nome(segunda));
        assertEquals("(2.00 MB)", ((TextView) primeira.findViewById(R.id.textViewOther2)).getText().toString());
        assertEquals("Atualizado em: 3 5 2024 10:0:0",
                ((TextView) primeira.findViewById(R.id.TextViewOther1)).getText().toString());
        assertEquals(R.drawable.ic_install, icone(primeira));
        assertEquals(R.drawable.ic_installed, icone(segunda));

        // The tap first asks the registration server for a licence, which refuses it here.
        primeira.findViewById(R.id.imageViewStatus).performClick();
        LojaTeste.espera("the licence answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Número de licenças esgotado", ShadowToast.getTextOfLatestToast());
        // The licence request carried the tapped product's code.
        assertEquals("201", servidor.registro().recebidos().get(0).get("cstore_pro_codigo"));
        // After the refusal, no device is registered and no project file is installed.
        assertTrue(servidor.dispositivos().isEmpty());
        assertFalse(new File(ConstantsClass.CAMINHO_PROJETOS, "curso1.xml").exists());

        // the store then publishes the lessons again, dated after the tap: the tapped row offers the update
        String amanha = new java.text.SimpleDateFormat("yyyy-M-d").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        // Both lessons get the later date; the test expects ic_update only on the first row, the
        // one tapped.
        escreve("produtos.xml", new String(Files.readAllBytes(new File(pasta.getRoot(), "produtos.xml").toPath()),
                StandardCharsets.UTF_8).replace("2024-5-3", amanha));
        // A new store activity reads the changed catalogue from the start.
        loja = abreLoja();
        assertEquals(R.drawable.ic_update, icone(linha(loja, 0)));
        assertEquals(R.drawable.ic_installed, icone(linha(loja, 1)));
    }

    @Test
    public void theInstallTaskRunAfterTheCheckInstallsTheProjectSoThePlayerShowsIt() throws Exception {
        String base = "http://" + servidor.endereco() + LojaServer.BASE;
        catalogo(base);
        zip("curso1");
        Registros reg = LojaTeste.registro(RuntimeEnvironment.getApplication(), servidor.endereco());
        // the store server's address, as FrmConfiguracoes saves it
        RuntimeEnvironment.getApplication().getSharedPreferences("store_cfg", 0).edit()
                .putString("store_ip", "http://127.0.0.1").putString("store_porta", String.valueOf(servidor.porta()))
                .putString("store_pasta", "api/store/").commit();
        ProjetosActivity loja = abreLoja();
        // Waits for the catalogue so mProdutos is filled before it is read.
        lista(loja);

        // what instalarProjeto does once the licence check has passed: register the device, run the install task
        Field campo = ProjetosActivity.class.getDeclaredField("mProdutos");
        campo.setAccessible(true);
        // Element 1 is product 201, as the device registration checked below shows.
        Produto produto = ((ArrayList<Produto>) campo.get(loja)).get(1);
        // The uid is a UUID string of 36 characters, so its bytes give 72 hex digits and the width
        // of 64 adds no zeros.
        String uuid = String.format("%064x", new BigInteger(1, reg.getUid().getBytes()));
        // Building this request sends the device registration that servidor.dispositivos()
        // records.
        new PostCustomersDevicesItems(loja, new JSONObject("{\"customerId\":\"ABC1234\", \"itemId\":\""
                + produto.getCodigo() + "\", \"uuid\":\"" + uuid + "\"}"));
        // TarefaInstalarProjeto is an inner class, so its constructor takes the enclosing
        // ProjetosActivity.
        Constructor<?> tarefa = Class.forName(ProjetosActivity.class.getName() + "$TarefaInstalarProjeto")
                .getDeclaredConstructor(ProjetosActivity.class);
        tarefa.setAccessible(true);
        ((AsyncTask<Object, Integer, Void>) tarefa.newInstance(loja)).execute(produto);
        // The task's end is known only by its final toast.
        LojaTeste.espera("the install", () -> "Instalação finalizada".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("201", servidor.dispositivos().get(0).get("itemId"));
        String tela = new String(Files.readAllBytes(new File(ConstantsClass.CAMINHO_TELAS, "curso1/t1.xml").toPath()),
                StandardCharsets.UTF_8);
        // The installed screen points at its media by the absolute path under arqproj.
        assertTrue(tela, tela.contains("<property name=\"imagem\">" + ConstantsClass.CAMINHO_ARQ_PROJ + "/curso1/planta.png"));
        assertTrue(new File(ConstantsClass.CAMINHO_ARQ_PROJ, "curso1/planta.png").isFile());
        // No folder named after the project is left directly under the player's folder.
        assertFalse(new File(ConstantsClass.CAMINHO_CLASS, "curso1").exists());
        // Row 0, product 201, now shows as installed in the same store screen.
        assertEquals(R.drawable.ic_installed, icone(linha(loja, 0)));

        // the player's home screen lists the collection; a tap opens its project grid
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        GridView colecoes = inicio.findViewById(R.id.gridView1);
        // The collection grid fills after the activity starts, so the test waits for it.
        LojaTeste.espera("the collections", () -> colecoes.getAdapter() != null && colecoes.getAdapter().getCount() > 0);
        assertEquals("Ciências", ((ItemProj) colecoes.getAdapter().getItem(0)).getTitle());
        colecoes.performItemClick(null, 0, 0);
        Intent verProjetos = shadowOf(inicio).getNextStartedActivity();
        assertEquals(FrmVerProjetos.class.getName(), verProjetos.getComponent().getClassName());

        // pasta carries the collection's col_path.
        assertEquals("ciencias", verProjetos.getStringExtra("pasta"));
        // the grid (FrmVerProjetos) lists the project files in projetos/ by their codigo
        String projeto = new String(Files.readAllBytes(new File(ConstantsClass.CAMINHO_PROJETOS, "curso1.xml").toPath()),
                StandardCharsets.UTF_8);
        // The project file is kept as projetos/curso1.xml with its codigo unchanged.
        assertTrue(projeto, projeto.contains("<property name=\"codigo\">curso1</property>"));
    }

    @Test
    public void theCatalogueComesThroughTheProxyOfProxyXml() throws Exception {
        catalogo("http://loja.example/bridge/20150703/");
        // a store address only the proxy can reach; proxy.xml as MainActivity.criarXMLProxy writes it
        LojaTeste.registro(RuntimeEnvironment.getApplication(), "loja.example");
        Registros proxy = new Registros();
        proxy.setProxy("1");
        proxy.setHttp("127.0.0.1");
        proxy.setPorta(String.valueOf(servidor.porta()));
        XMLParser.writeRegistroXMLProxy(proxy);

        ProjetosActivity loja = abreLoja();
        // Both lessons arrive through the proxy.
        assertEquals(2, lista(loja).getCount());
        assertEquals("Ciências 1", nome(linha(loja, 0)));

        // one back press only asks for a second one; the second leaves
        loja.onBackPressed();
        assertFalse(loja.isFinishing());
        loja.onBackPressed();
        assertTrue(loja.isFinishing());
    }
}
