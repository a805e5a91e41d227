package br.fenrivex.vcandroid.classplayer.util;

import android.os.Environment;

/**
 * Paths of the player's folders and the addresses of the registration server.
 * The server addresses are set by {@link Utils#setServerAddress(String)}.
 */
public class ConstantsClass {
    public static String CAMINHO_CLASS = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ;
    public static String CAMINHO_ARQ_PROJ = CAMINHO_CLASS + "/arqproj";
    public static String CAMINHO_PROJETOS = CAMINHO_CLASS + "/projetos";
    public static String CAMINHO_TELAS = CAMINHO_CLASS + "/telas";
    public static String PATH_ZIP = CAMINHO_CLASS + "/tmp/zip";
    public static String PATH_APK = CAMINHO_CLASS + "/tmp/aplicativo.apk";

    /** The names store.util.StoreUtils uses for the same three folders. */
    public static String CLASS_PATH = CAMINHO_CLASS;
    public static String PROJECTS_PATH = CAMINHO_PROJETOS;
    public static String WINDOW_PATH = CAMINHO_TELAS;

    public static String URL_SERVIDOR;
    public static String URL_SCRIPT_PHP;
}
