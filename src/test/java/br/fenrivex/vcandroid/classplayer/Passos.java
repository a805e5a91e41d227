package br.fenrivex.vcandroid.classplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Passos de usuario comuns aos testes: o painel de opcoes, o seletor de arquivos FrmVerArquivo,
 * a tela seguinte que uma tela abre, e os arquivos de teste no armazenamento externo.
 */
final class Passos {

    private Passos() {
    }

    /** Pasta raiz do app no armazenamento externo. */
    static File raiz() {
        return new File(Environment.getExternalStorageDirectory(), "classjava");
    }

    /** Roda o looper principal ate a condicao valer; as AsyncTasks correm em threads reais. */
    static void espera(BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 500 && !condicao.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("tempo esgotado", condicao.getAsBoolean());
    }

    /** Toca no icone de opcoes (Inicio, FrmVerProjetos) e clica na linha com esse rotulo. */
    static void opcao(Activity tela, int rotulo) {
        View icone = tela.findViewById(R.id.iconOpColecao);
        long t = SystemClock.uptimeMillis();
        icone.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        icone.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        LinearLayout painel = (LinearLayout) tela.findViewById(R.id.layConfig);
        for (int i = 0; i < painel.getChildCount(); i++) {
            TextView texto = (TextView) ((LinearLayout) painel.getChildAt(i)).getChildAt(1);
            if (texto.getText().toString().equals(tela.getString(rotulo))) {
                texto.performClick();
                return;
            }
        }
        fail("linha ausente: " + tela.getString(rotulo));
    }

    /** Cria a tela que a anterior pediu ao sistema, com o intent que ela passou. */
    static <T extends Activity> T proxima(Activity anterior, Class<T> classe) {
        Intent intent = shadowOf(anterior).peekNextStartedActivity();
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        shadowOf(anterior).getNextStartedActivity();
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /**
     * Usa o seletor que a tela abriu: entra nas pastas do caminho a partir da raiz do armazenamento
     * e toca no arquivo; devolve o resultado a tela, como o sistema faz.
     */
    static void escolheArquivo(Activity tela, String... caminho) {
        Intent pedido = shadowOf(tela).peekNextStartedActivity();
        FrmVerArquivo seletor = proxima(tela, FrmVerArquivo.class);
        for (String nome : caminho) {
            ListAdapter lista = seletor.getListAdapter();
            int i = 0;
            while (!((ArqSelModel) lista.getItem(i)).getName().equals(nome)) i++;
            lista.getView(i, null, seletor.getListView()).findViewById(R.id.imgView).performClick();
        }
        assertTrue(seletor.isFinishing());
        shadowOf(tela).receiveResult(pedido, shadowOf(seletor).getResultCode(), shadowOf(seletor).getResultIntent());
    }

    /** Grava um zip com as entradas (nome, conteudo) dadas. */
    static File zip(File arquivo, Object... entradas) throws IOException {
        arquivo.getParentFile().mkdirs();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(arquivo));
        for (int i = 0; i < entradas.length; i += 2) {
            zip.putNextEntry(new ZipEntry((String) entradas[i]));
            Object conteudo = entradas[i + 1];
            zip.write(conteudo instanceof String ? ((String) conteudo).getBytes("UTF-8") : (byte[]) conteudo);
            zip.closeEntry();
        }
        zip.close();
        return arquivo;
    }

    /** Uma imagem PNG pequena, de largura x altura pixels. */
    static byte[] png(int largura, int altura) {
        Bitmap bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream saida = new java.io.ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, saida);
        return saida.toByteArray();
    }

    /** XML de um projeto com uma tela, como o autor o exporta. */
    static String projetoXml(String codigo, String titulo, String tela) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<visual_class versao=\"1\" arquivo=\"projeto\">\n"
                + "<section name=\"prop_projeto\">\n"
                + "    <property name=\"codigo\">" + codigo + "</property>\n"
                + "    <property name=\"titulo\">" + titulo + "</property>\n"
                + "    <property name=\"icone\"></property>\n"
                + "    <property name=\"icone_titulo\">" + titulo + "</property>\n"
                + "</section>\n"
                + "<section name=\"telas\">\n"
                + "    <tela><property name=\"codigo_tela\">" + tela + "</property></tela>\n"
                + "</section>\n"
                + "</visual_class>\n";
    }

    /** XML de uma tela com uma imagem. */
    static String telaXml(String codigo, String imagem) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<visual_class versao=\"1\" arquivo=\"tela\">\n"
                + "<section name=\"prop_tela\">\n"
                + "    <property name=\"codigo\">" + codigo + "</property>\n"
                + "    <property name=\"largura\">4800</property>\n"
                + "    <property name=\"altura\">3600</property>\n"
                + "</section>\n"
                + "<section name=\"objetos\">\n"
                + "<objimagem>\n"
                + "    <property name=\"indice\">1</property>\n"
                + "    <property name=\"esquerdo\">150</property>\n"
                + "    <property name=\"topo\">150</property>\n"
                + "    <property name=\"largura\">600</property>\n"
                + "    <property name=\"altura\">600</property>\n"
                + "    <property name=\"imagem\">" + imagem + "</property>\n"
                + "</objimagem>\n"
                + "</section>\n"
                + "</visual_class>\n";
    }
}
