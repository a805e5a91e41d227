package br.fenrivex.vcandroid.classplayer;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "br.fenrivex.vcandroid.classplayer";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "2.5.180";
    public static final int VERSION_CODE = 544;
}
