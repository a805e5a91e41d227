/*
 * Builds a one-screen lesson with AulaEscola in which two animations count votes under the names
 * Sim and Não, and an image with action 303 opens the results. It then votes through FrmConsist
 * and reads the rows and the chart of FrmSituacao. votaEConfere casts the same votes in both
 * tests. The only difference is arquivo_contagem: it is empty for counting on the device, or the
 * address of escola for counting on its server, whose table is then checked. Each test gets a new
 * AulaEscola and stops it afterwards.
 */
package br.fenrivex.vcandroid.classplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Votes counted on a lesson screen and their results as rows and charts. */
@RunWith(RobolectricTestRunner.class)
public class VotosTest {
    private AulaEscola escola;
    /**
     * Set by abreAulaDeVoto; vota and votaEConfere need it set first.
     */
    private Apresentacao aula;

    @Before
    public void setUp() throws Exception {
        escola = new AulaEscola();
    }

    @After
    public void tearDown() throws Exception {
        escola.para();
    }

    /** A screen with two counted animations "Sim" and "Não" and a results image (action 303). */
    private void abreAulaDeVoto(String arquivoContagem) throws Exception {
        String objetos = "";
        String[] nomes = {"Sim", "Não"};
        for (int i = 1; i <= 2; i++) {
            // For i = 2 this gives indice 2, esquerdo 120 and the counter name Não, so the two
            // animations sit side by side and show the same message on each vote.
            objetos += "<objanimacao>" + AulaEscola.prop("indice", i) + AulaEscola.prop("esquerdo", 60 * i)
                    + AulaEscola.prop("topo", 10) + AulaEscola.prop("largura", 50) + AulaEscola.prop("altura", 50)
                    + AulaEscola.prop("ativa_contador", 1) + AulaEscola.prop("nome_contador", nomes[i - 1])
                    + AulaEscola.prop("mensagem_contador", "Voto registrado") + "</objanimacao>\n";
        }
        objetos += AulaEscola.imagem(1, 0, 303);
        // Screen t1 gets grava_voto and arquivo_contagem as its properties, and the objects built
        // above.
        AulaEscola.projeto("aula1", "", new String[][]{{"t1", AulaEscola.prop("grava_voto", 1)
                + AulaEscola.prop("arquivo_contagem", arquivoContagem), objetos}});
        aula = AulaEscola.abreAulaSemIdent();
    }

    /** Taps animation indice and types the voter code in FrmConsist; returns the screen. */
    private FrmConsist vota(int indice, String eleitor) throws Exception {
        // Indices start at 1, so animation indice n is element n − 1.
        aula.projeto.getAnimacao().elementAt(indice - 1).performClick();
        Intent paraConsist = shadowOf(aula).getNextStartedActivity();
        assertEquals(FrmConsist.class.getName(), paraConsist.getComponent().getClassName());
        final FrmConsist consist = Robolectric.buildActivity(FrmConsist.class, paraConsist).setup().get();
        ((EditText) consist.findViewById(R.id.edVoto)).setText(eleitor);
        consist.findViewById(R.id.btnOkVoto).performClick();
        // Returns once the form closes or any toast shows. An accepted vote does both and a
        // refused one only shows its toast, so callers tell them apart with isFinishing.
        AulaEscola.espera(() -> consist.isFinishing() || ShadowToast.getLatestToast() != null);
        return consist;
    }

    /** Votes Sim twice and Não once with three voters; a repeated and an empty code are refused. */
    private void votaEConfere() throws Exception {
        assertTrue(vota(1, "v1").isFinishing());
        assertEquals("Voto registrado", ShadowToast.getTextOfLatestToast());
        // Clearing the toast keeps the next vota from stopping at once on this one.
        ShadowToast.reset();
        assertTrue(vota(1, "v2").isFinishing());
        ShadowToast.reset();
        // The voter code v1 is refused for the other option too.
        FrmConsist repetido = vota(2, "v1");
        assertEquals(aula.getString(R.string.voto_ja_cadastrado), ShadowToast.getTextOfLatestToast());
        assertTrue(!repetido.isFinishing());
        ShadowToast.reset();
        // A code of spaces only counts as blank.
        FrmConsist vazio = vota(2, "  ");
        assertEquals(aula.getString(R.string.codigo_branco), ShadowToast.getTextOfLatestToast());
        assertTrue(!vazio.isFinishing());
        ShadowToast.reset();
        assertTrue(vota(2, "v3").isFinishing());

        // action 303 opens the results: Sim 2 (66.67 %), Não 1 (33.33 %), total 3, and the charts
        aula.projeto.getImagens().elementAt(0).performClick();
        AulaEscola.espera(() -> shadowOf(aula).peekNextStartedActivity() != null);
        final FrmSituacao situacao = Robolectric.buildActivity(FrmSituacao.class, shadowOf(aula).getNextStartedActivity()).setup().get();
        final LinearLayout linhas = (LinearLayout) situacao.findViewById(R.id.layVoto);
        // The rows fill after the activity starts: Sim, Não, the total, and the row holding the
        // chart image.
        AulaEscola.espera(() -> linhas.getChildCount() == 4);
        // 2 of 3 votes is 66.67 %; swapping dots for commas lets the check pass with either
        // decimal separator.
        assertEquals("Sim 2 66,67", textos(linhas.getChildAt(0)).replace('.', ','));
        assertEquals("Não 1 33,33", textos(linhas.getChildAt(1)).replace('.', ','));
        assertEquals(aula.getString(R.string.total) + " 3 100", textos(linhas.getChildAt(2)));
        Bitmap barras = ((BitmapDrawable) ((ImageView) ((ViewGroup) linhas.getChildAt(3)).getChildAt(0)).getDrawable()).getBitmap();
        // More than two colours along the middle row is taken as bars drawn; a blank or two-colour
        // image fails.
        assertTrue("bar chart not drawn", cores(barras) > 2);
    }

    /** Number of distinct colours along the bitmap's middle row. */
    private static int cores(Bitmap bmp) {
        java.util.Set<Integer> cores = new java.util.HashSet<Integer>();
        // Only the row at height / 2 is sampled, so a bitmap of width 0 gives 0.
        for (int x = 0; x < bmp.getWidth(); x++) cores.add(bmp.getPixel(x, bmp.getHeight() / 2));
        return cores.size();
    }

    private static String textos(View v) {
        String t = "";
        // Every child must be a TextView; the texts are joined with one space between them.
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) t += (i > 0 ? " " : "") + ((TextView) ((ViewGroup) v).getChildAt(i)).getText();
        return t;
    }

    @Test
    public void votesCountedLocallyShowInTheResults() throws Exception {
        abreAulaDeVoto("");
        votaEConfere();
    }

    @Test
    public void votesCountedOnTheSchoolServerShowInTheResults() throws Exception {
        abreAulaDeVoto(escola.url());
        votaEConfere();
        // consulta gives each row as comma-separated fields ended by a semicolon.
        assertEquals("1,Sim,2;2,Não,1;", escola.consulta("select indice, nome, contador from votos_objetos order by indice"));
    }
}
