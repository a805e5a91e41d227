package br.fenrivex.vcandroid.classplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** Copia de seguranca dos dados de geolocalizacao, pela linha importar/exportar da tela inicial. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final File pastaBackup = new File(Environment.getExternalStorageDirectory(), "backup_classjava");
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    /**
     * Os locais de armazenamento do aparelho: o interno e um cartao SD que o app nao le nem grava
     * direto (os testes lhe dao um caminho sob um arquivo comum).
     */
    @Implements(UtilClass.class)
    public static class DoisLocais {
        static String cartao;

        @Implementation
        protected static List<String> getExternalMounts() {
            return new ArrayList<>(Arrays.asList(Environment.getExternalStorageDirectory().getAbsolutePath(), cartao));
        }
    }

    private void grava(long data, String observacoes) {
        new VClassDB(app).gravaGeolocalizacao(new Geolocalizacao(data, "aula1", "77", "ana", "poste 1",
                "-23.5", "-46.6", observacoes, "", 1, 0, 0, "uuid-" + data));
    }

    /** As observacoes de cada registro, na ordem das datas. */
    private String registros() {
        Vector<Geolocalizacao> geos = new VClassDB(app).getGeolocalizacao();
        StringBuilder s = new StringBuilder();
        for (Geolocalizacao g : geos) s.append(g.getData()).append('=').append(g.getObservacoes()).append(' ');
        return s.toString().trim();
    }

    /** Tela inicial → opcoes → importar/exportar. */
    private FrmImportaExportaBanco abre() throws InterruptedException {
        final Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        Passos.espera(() -> ((GridView) inicio.findViewById(R.id.gridView1)).getAdapter() != null);
        Passos.opcao(inicio, R.string.importar_exportar);
        return Passos.proxima(inicio, FrmImportaExportaBanco.class);
    }

    /** Importar, com o modo de mescla dado, e confirmar; espera a mensagem do fim. */
    private String importa(int modo) throws InterruptedException {
        FrmImportaExportaBanco tela = abre();
        ((RadioButton) tela.findViewById(R.id.rbImportar)).setChecked(true);
        ((RadioButton) tela.findViewById(modo)).setChecked(true);
        ShadowToast.reset();
        tela.findViewById(R.id.btnImportar).performClick();
        // o "sim" da pergunta fica no botao negativo
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Passos.espera(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void backupExportadoVoltaNumaInstalacaoNova() throws Exception {
        grava(1000L, "poste torto");
        FrmImportaExportaBanco tela = abre();
        tela.findViewById(R.id.btnExportar).performClick();
        Passos.espera(() -> ShadowToast.getLatestToast() != null);
        File[] zips = pastaBackup.listFiles((d, nome) -> nome.startsWith("classjava_") && nome.endsWith(".zip"));
        assertEquals(1, zips.length);

        // instalacao nova: os bancos do app somem; a copia e as pastas que a grade de projetos
        // criou (classjava/tmp, onde a importacao desempacota) ficam no armazenamento
        new File(Passos.raiz(), "tmp").mkdirs();
        app.deleteDatabase("vclass.db");
        app.deleteDatabase("backup.db");
        assertEquals("", registros());

        assertEquals(app.getString(R.string.sucesso_importar) + " 1", importa(R.id.rbMesclarManter));
        assertEquals("1000=poste torto", registros());
    }

    @Test
    public void backupAutomaticoEModosDeMescla() throws Exception {
        grava(1000L, "do backup");
        FrmImportaExportaBanco tela = abre();
        ((CheckBox) tela.findViewById(R.id.ckBackAutomatico)).setChecked(true);
        tela.findViewById(R.id.btnGravar).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("backup_automatico", false));
        assertTrue(new File(pastaBackup, "automatico/backup.db").exists());

        // depois do backup: o registro muda e outro chega
        new VClassDB(app).apagarTodasGeolocalizacaoParametrosGeo(1000L);
        grava(1000L, "local");
        grava(2000L, "novo");

        // manter: so entra o que falta
        assertEquals(app.getString(R.string.sucesso_importar) + " 0", importa(R.id.rbMesclarManter));
        assertEquals("1000=local 2000=novo", registros());
        // atualizar: o do backup substitui o local
        assertEquals(app.getString(R.string.sucesso_importar) + " 1", importa(R.id.rbMesclarAtualizar));
        assertTrue(registros().contains("1000=do backup") && registros().contains("2000=novo"));
        // apagar: fica so o backup
        assertEquals(app.getString(R.string.sucesso_importar) + " 1", importa(R.id.rbApagar));
        assertEquals("1000=do backup", registros());
        // um backup estragado nao apaga os dados que estao no aparelho
        Files.write(new File(pastaBackup, "automatico/backup.db").toPath(), "isto nao e um banco".getBytes());
        assertEquals(app.getString(R.string.erro_importar), importa(R.id.rbApagar));
        assertEquals("1000=do backup", registros());
    }

    /** Com o cartao SD por uma pasta autorizada e nenhum backup automatico nos dois locais. */
    @Test
    @Config(shadows = {DoisLocais.class, PastaAutorizada.Consulta.class}, instrumentedPackages = "br.fenrivex.vcandroid.classplayer.util")
    public void backupsDaPastaAutorizadaAparecemUmaVez() throws Exception {
        DoisLocais.cartao = new File(pasta.newFile(), "sd").getPath();
        File sd = pasta.newFolder();
        Passos.zip(new File(sd, "backup_classjava/classjava_1.zip"), "classjava.db", "x");
        new File(sd, "backup_classjava/automatico").mkdir();
        new File(sd, "backup_classjava/automatico/backup.db").createNewFile();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("uri_sdcard", PastaAutorizada.autoriza(sd).toString()).commit();

        FrmImportaExportaBanco tela = abre();
        assertEquals(1, ((RadioGroup) tela.findViewById(R.id.rgLocaisImp)).getChildCount());
        assertEquals(1, ((RadioGroup) tela.findViewById(R.id.rgLocaisImpAutomatico)).getChildCount());
    }

    /** Exportar para o cartao SD com o backup automatico ligado: o zip vai para a pasta autorizada. */
    @Test
    @Config(shadows = {DoisLocais.class, PastaAutorizada.Consulta.class}, instrumentedPackages = "br.fenrivex.vcandroid.classplayer.util")
    public void exportarPelaPastaAutorizadaGravaOZipComBackupAutomatico() throws Exception {
        DoisLocais.cartao = new File(pasta.newFile(), "sd").getPath();
        File sd = pasta.newFolder();
        grava(1000L, "poste torto");
        Passos.raiz().mkdirs(); // a pasta do app, onde o zip e montado antes de ir para a pasta autorizada
        FrmImportaExportaBanco tela = abre();
        ((RadioButton) ((RadioGroup) tela.findViewById(R.id.rgLocais)).getChildAt(1)).setChecked(true);
        ((CheckBox) tela.findViewById(R.id.ckBackAutomatico)).setChecked(true);
        tela.findViewById(R.id.btnExportar).performClick();
        // o cartao nao se grava direto: a tela pede uma pasta e o usuario autoriza a do cartao
        Passos.espera(() -> shadowOf(tela).peekNextStartedActivity() != null);
        Intent pedido = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pedido.getAction());
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(PastaAutorizada.autoriza(sd)));

        File[] zips = new File(sd, "backup_classjava").listFiles((d, nome) -> nome.startsWith("classjava_") && nome.endsWith(".zip"));
        assertEquals(1, zips.length);
        assertTrue(zips[0].length() > 0);
    }
}
