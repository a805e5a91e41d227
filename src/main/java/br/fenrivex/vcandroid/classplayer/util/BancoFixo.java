/*
 * Reads, from a SQLite file opened read-only, the fixed parameters recorded for one class code and
 * identifier pair. It also reads the geo rows that are linked to each parameter by id_fixo.
 * getDados loads every matching parameter into two lists kept in the same order, and getVetFixos
 * and getVetDados hand those lists out. getFixo, getVetFixosGeo, getVetFixosGeoLista and
 * possuiFixos each run their own query. Each of the five querying methods opens and closes its own
 * connection. On an exception it prints the stack trace and returns what it had built so far, or
 * null or false.
 */
package br.fenrivex.vcandroid.classplayer.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixos;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixosGeo;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixosGeoLista;

import java.util.Vector;

/**
 * The three constructor values stay fixed for the object's life. Every parameter query filters on
 * codigo_aula_vcnet and identificador, while the geo lookups filter only by the id passed in.
 */
public class BancoFixo {

    /**
     * Filesystem path of the database file that is passed to SQLiteDatabase.openDatabase.
     */
    private String banco;
    private String codigo_aula_vcnet;
    private String identificador;
    /**
     * Holds user identifiers in the same order as vetFixos, so index i in both lists refers to the
     * same row. Null until getDados runs.
     */
    private Vector<String> vetDados;
    private Vector<ParametrosFixos> vetFixos;
    /**
     * Rebuilt on every call to its getter, so each call replaces the rows loaded for the previous
     * id.
     */
    private Vector<ParametrosFixosGeo> vetFixosGeo;
    private Vector<ParametrosFixosGeoLista> vetFixosGeoLista;

    public BancoFixo(String pBanco, String pCodigoAulaVCNet, String pIdentificador) {
        banco = pBanco;
        codigo_aula_vcnet = pCodigoAulaVCNet;
        identificador = pIdentificador;
    }

    /**
     * Refills vetFixos and vetDados from scratch. The lists are created before the query, so a
     * failure to open the database leaves them empty rather than null. A failure mid-loop leaves
     * only the rows read so far.
     */
    public void getDados() {
        vetDados = new Vector<>();
        vetFixos = new Vector<>();
        vetFixosGeo = new Vector<>();
        vetFixosGeoLista = new Vector<>();

        try {

            SQLiteDatabase db = SQLiteDatabase.openDatabase(banco, null, SQLiteDatabase.OPEN_READONLY);

            Cursor c;
            // Rows come back sorted by identificador_usuario, which fixes the order of both lists.
            c = db.rawQuery("SELECT id_fixo, codigo_aula, identificador, identificador_usuario, latitude, longitude FROM parametros_fixos WHERE codigo_aula = ? and identificador = ? ORDER BY identificador_usuario", new String[]{codigo_aula_vcnet, identificador});
            while (c.moveToNext()) {
                ParametrosFixos param = new ParametrosFixos();
                param.setId_fixo(c.getLong(0));
                param.setCodigo_aula(c.getString(1));
                param.setIdentificador(c.getString(2));

                // A NULL user identifier is not set, so the object keeps whatever default
                // ParametrosFixos gives it.
                if (!c.isNull(3) && c.getString(3) != null) {
                    param.setIdentificador_usuario(c.getString(3));
                }

                // NULL and empty coordinates both become "0", so callers always get a string back.
                // For example, a row with latitude '' and longitude '-46.6' yields "0" and
                // "-46.6".
                if (!c.isNull(4) && c.getString(4) != null && !c.getString(4).isEmpty()) {
                    param.setLatitude(c.getString(4));
                } else {
                    param.setLatitude("0");
                }

                if (!c.isNull(5) && c.getString(5) != null && !c.getString(5).isEmpty()) {
                    param.setLongitude(c.getString(5));
                } else {
                    param.setLongitude("0");
                }

                vetFixos.add(param);

                // Read back from the parameter, so an unset identifier is mirrored here as well.
                vetDados.add(param.getIdentificador_usuario());
            }
            c.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up one parameter by user identifier within this class and identifier, using the same
     * defaults as getDados. Returns null when no row matches or the database cannot be opened. If
     * several rows match, only the first is used.
     */
    public ParametrosFixos getFixo(String pIdentificadorUsuario) {
        ParametrosFixos param = null;
        try {

            SQLiteDatabase db = SQLiteDatabase.openDatabase(banco, null, SQLiteDatabase.OPEN_READONLY);

            Cursor c;
            c = db.rawQuery("SELECT id_fixo, codigo_aula, identificador, identificador_usuario, latitude, longitude FROM parametros_fixos WHERE codigo_aula = ? and identificador = ? and identificador_usuario = ? ORDER BY identificador_usuario", new String[]{codigo_aula_vcnet, identificador, pIdentificadorUsuario});
            if (c.moveToNext()) {
                param = new ParametrosFixos();
                param.setId_fixo(c.getLong(0));
                param.setCodigo_aula(c.getString(1));
                param.setIdentificador(c.getString(2));

                if (!c.isNull(3) && c.getString(3) != null) {
                    param.setIdentificador_usuario(c.getString(3));
                }

                if (!c.isNull(4) && c.getString(4) != null && !c.getString(4).isEmpty()) {
                    param.setLatitude(c.getString(4));
                } else {
                    param.setLatitude("0");
                }

                if (!c.isNull(5) && c.getString(5) != null && !c.getString(5).isEmpty()) {
                    param.setLongitude(c.getString(5));
                } else {
                    param.setLongitude("0");
                }
            }
            c.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Null until getDados has been called; after that, the list getDados built.
     */
    public Vector<ParametrosFixos> getVetFixos() {
        return vetFixos;
    }

    /**
     * Loads the name/value rows tied to one fixed parameter. Values stored as NULL are left unset
     * rather than defaulted.
     */
    public Vector<ParametrosFixosGeo> getVetFixosGeo(long pIdFixo) {
        vetFixosGeo = new Vector<>();

        try {

            SQLiteDatabase db = SQLiteDatabase.openDatabase(banco, null, SQLiteDatabase.OPEN_READONLY);

            Cursor c;
            c = db.rawQuery("select id_fixo, nome, valor, valor_enviar " +
                    "from parametros_fixos_geo " +
                    "where id_fixo = ?", new String[]{String.valueOf(pIdFixo)});
            while (c.moveToNext()) {
                ParametrosFixosGeo param = new ParametrosFixosGeo();
                param.setId_fixo(c.getLong(0));
                param.setNome(c.getString(1));
                if (!c.isNull(2) && c.getString(2) != null) {
                    param.setValor(c.getString(2));
                }
                if (!c.isNull(3) && c.getString(3) != null) {
                    param.setValor_enviar(c.getString(3));
                }
                vetFixosGeo.add(param);
            }
            c.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return vetFixosGeo;
    }

    /**
     * Same as getVetFixosGeo, but reads the list table, which also carries nome_indice.
     */
    public Vector<ParametrosFixosGeoLista> getVetFixosGeoLista(long pIdFixo) {
        vetFixosGeoLista = new Vector<>();

        try {

            SQLiteDatabase db = SQLiteDatabase.openDatabase(banco, null, SQLiteDatabase.OPEN_READONLY);

            Cursor c;
            c = db.rawQuery("select id_fixo, nome, nome_indice, valor, valor_enviar " +
                    "from parametros_fixos_geo_lista " +
                    "where id_fixo = ?", new String[]{String.valueOf(pIdFixo)});
            while (c.moveToNext()) {
                ParametrosFixosGeoLista param = new ParametrosFixosGeoLista();
                param.setId_fixo(c.getLong(0));
                param.setNome(c.getString(1));
                param.setNome_indice(c.getString(2));
                if (!c.isNull(3) && c.getString(3) != null) {
                    param.setValor(c.getString(3));
                }
                if (!c.isNull(4) && c.getString(4) != null) {
                    param.setValor_enviar(c.getString(4));
                }
                vetFixosGeoLista.add(param);
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vetFixosGeoLista;
    }

    /**
     * Null until getDados has been called.
     */
    public Vector<String> getVetDados() {
        return vetDados;
    }

    /**
     * Reports whether at least one parameter exists for this class and identifier without loading
     * any of them. Also returns false when the query fails.
     */
    public boolean possuiFixos() {
        boolean temFixo = false;
        try {

            SQLiteDatabase db = SQLiteDatabase.openDatabase(banco, null, SQLiteDatabase.OPEN_READONLY);

            Cursor c;
            c = db.rawQuery("select id_fixo from parametros_fixos where codigo_aula = ? and identificador = ?", new String[]{codigo_aula_vcnet, identificador});
            boolean temRegistro = c.moveToNext();
            c.close();
            db.close();
            temFixo = temRegistro;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return temFixo;
    }
}
