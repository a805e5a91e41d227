package br.fenrivex.vcandroid.classplayer.cp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import br.fenrivex.vcandroid.classplayer.model.Registros;
import br.fenrivex.vcandroid.classplayer.util.ConstantsClass;
import br.fenrivex.vcandroid.classplayer.util.DeviceUuidFactory;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;
import br.fenrivex.vcandroid.classplayer.util.Utils;
import br.fenrivex.vcandroid.classplayer.util.XMLParser;

import java.io.File;
import java.util.function.BooleanSupplier;

/** What the store's tests share: the state a successful registration leaves, and waiting for the app's tasks. */
final class LojaTeste {
    private LojaTeste() {
    }

    /**
     * ConstantsClass takes its folders from the storage once, when a process loads it; Robolectric gives
     * each test a storage folder of its own in one class loader, so they are taken again, as a new
     * process of the app would.
     */
    static void novoProcesso() {
        ConstantsClass.CAMINHO_CLASS = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ;
        ConstantsClass.CAMINHO_ARQ_PROJ = ConstantsClass.CAMINHO_CLASS + "/arqproj";
        ConstantsClass.CAMINHO_PROJETOS = ConstantsClass.CAMINHO_CLASS + "/projetos";
        ConstantsClass.CAMINHO_TELAS = ConstantsClass.CAMINHO_CLASS + "/telas";
        ConstantsClass.PATH_ZIP = ConstantsClass.CAMINHO_CLASS + "/tmp/zip";
        ConstantsClass.PATH_APK = ConstantsClass.CAMINHO_CLASS + "/tmp/aplicativo.apk";
        ConstantsClass.CLASS_PATH = ConstantsClass.CAMINHO_CLASS;
        ConstantsClass.PROJECTS_PATH = ConstantsClass.CAMINHO_PROJETOS;
        ConstantsClass.WINDOW_PATH = ConstantsClass.CAMINHO_TELAS;
    }

    /** Leaves the player's folder empty, as on a new device, for the tests that run next in this class loader. */
    static void fimDoProcesso() {
        Utils.limparDiretorio(new File(ConstantsClass.CAMINHO_CLASS));
    }

    /** The playerstore.xml that MainActivity.criarXML writes when the server accepts the registration. */
    static Registros registro(Context context, String ip) throws Exception {
        Registros reg = new Registros();
        reg.setId("ABC1234");
        reg.setDoc("12345678900");
        reg.setEmail("aluno@escola.example");
        reg.setUid(new DeviceUuidFactory(context).getDeviceUuid().toString());
        reg.setTipoPessoa("1");
        reg.setInfo("store");
        reg.setIp(ip);
        XMLParser.writeRegistroXML(reg);
        return reg;
    }

    /** Runs the main looper until condicao holds, while the app's tasks work on their threads. */
    static void espera(String oQue, BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 400 && !condicao.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for " + oQue, condicao.getAsBoolean());
    }
}
