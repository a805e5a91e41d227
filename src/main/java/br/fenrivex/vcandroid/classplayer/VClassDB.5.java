package br.fenrivex.vcandroid.classplayer;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.LocalizacaoSimplificada;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixos;
import java.util.Vector;

/**
 * Read access to geolocation rows, their address parameters, per-class screen settings and fixed
 * parameters. Each method opens the readable database, copies rows into plain objects and closes
 * it, so results stay usable after close.
 */
public class VClassDB extends SQLiteOpenHelper {
	
	/**
	 * Read only when a button label column is blank, to fetch the default label from string
	 * resources.
	 */
	Context context;

    //////////////////////////////////////////////////////////////////////////////////
    // Coordenadas pendentes do código de aula e identificador...
    //////////////////////////////////////////////////////////////////////////////////
    public Vector<Geolocalizacao> getCoordenadasPendentes(String codigoAula,
                                                          String identificador_usuario) {

        Vector<Geolocalizacao> todas = new Vector<>();

        SQLiteDatabase db = getReadableDatabase();

        try {

            // Only rows with pendente = 1 are returned, newest data first. The second argument is
            // compared with the identificador column, not identificador_usuario. String.valueOf
            // turns a null argument into the text "null", which matches only rows holding that
            // text.
            Cursor cursor = db.rawQuery("select data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, " +
                    "latitude, longitude, observacoes, " +
                    "foto, pendente, origem, id, uuid from " +
                    "geolocalizacao where pendente = 1 and codigo_aula = ? " +
                    "and identificador = ? order by data desc",
                    new String[]{String.valueOf(codigoAula), String.valueOf(identificador_usuario)});


            while (cursor.moveToNext()) {

                Geolocalizacao coordenada = new Geolocalizacao();

                // Indexes 0 to 12 follow the select list order. The other Geolocalizacao reads use
                // the same mapping, so reordering the columns in any of these queries means
                // renumbering its reads.
                coordenada.setData(cursor.getLong(0));
                coordenada.setCodigo_aula(cursor.getString(1));
                coordenada.setCodigo_aula_vcnet(cursor.getString(2));
                coordenada.setIdentificador_usuario(cursor.getString(3));
                coordenada.setIdentificador(cursor.getString(4));
                coordenada.setLatitude(cursor.getString(5));
                coordenada.setLongitude(cursor.getString(6));
                coordenada.setObservacoes(cursor.getString(7));
                coordenada.setFoto(cursor.getString(8));
                coordenada.setPendente(cursor.getInt(9));
                coordenada.setOrigem(cursor.getInt(10));
                coordenada.setId(cursor.getLong(11));
                coordenada.setUuid(cursor.getString(12));

                todas.add(coordenada);

            }

        } catch (Exception e) {

        }

        // This is also reached after a failed query. In that case the rows gathered before the
        // failure are returned with no error signal.
        db.close();

        return todas;

    }

    //////////////////////////////////////////////////////////////////////////////////
    // pegar a referencia do ponto, no caso o endereço completo...
    //////////////////////////////////////////////////////////////////////////////////
    public String getEndereco(long codigo_gps) {

        // This stays "" when no tipo 2 row exists or when any step throws, including a null valor,
        // so callers never get null.
        String result = "";

        try {
            SQLiteDatabase db = getReadableDatabase();
            // Only tipo 2 rows are joined into the address.
            Cursor cursor = db.rawQuery("select valor from " +
                    "parametros_geolocalizacao " +
                    "where data = " + codigo_gps +
                    " and tipo = " + 2, null);

            boolean primeira = true;
            String endereco = "";

            // Blank values are skipped, and each kept value is trimmed, then joined with single
            // spaces. For example, "Rua A ", " " and " 10" give "Rua A 10". There is no ORDER BY,
            // so word order is whatever SQLite returns.
            while (cursor.moveToNext()) {
                if (!cursor.getString(0).trim().equals("")) {
                    if (!primeira) endereco += " ";
                    endereco += cursor.getString(0).trim();
                    primeira = false;
                }
            }

            cursor.close();
            db.close();

            result = endereco;

        } catch (Exception e) {
        }

        return result;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Retornar todos as referencias dos pontos, no caso os endereços completos...
    //////////////////////////////////////////////////////////////////////////////////
    public Vector<String[]> getEnderecos(Vector<Geolocalizacao> listaGeolocalizacao) {

        // Returns one three-slot array per input element, in input order: address, cad_nrordem,
        // situacao_imovel. Each slot is "" when absent. An empty input gives an empty vector. Any
        // failure gives null instead of the partial list.
        Vector<String[]> result = new Vector<>();

        try {
            SQLiteDatabase db = getReadableDatabase();
            for (int i = 0; i < listaGeolocalizacao.size(); i++) {
                String[] retorno;
                // Each element gets its own query keyed on its data value. A row is picked up if
                // tipo is 2 or if its nome is one of the two keys.
                Cursor cursor = db.rawQuery("select nome, valor from parametros_geolocalizacao where data = ? " +
                                "and (tipo = ? or nome = ? or nome = ?)",
                        new String[]{String.valueOf(listaGeolocalizacao.elementAt(i).getData()),
                                String.valueOf(2), "cad_nrordem", "situacao_imovel"});

                retorno = new String[]{"", "", ""};

                while (cursor.moveToNext()) {
                    // The nome checks run before the fallback branch. A cad_nrordem or
                    // situacao_imovel row therefore never lands in the address slot, even when its
                    // tipo is 2. A repeated key keeps the last value read.
                    if (cursor.getString(cursor.getColumnIndex("nome")).equals("situacao_imovel")) {
                        retorno[2] = cursor.getString(cursor.getColumnIndex("valor"));
                    } else if (cursor.getString(cursor.getColumnIndex("nome")).equals("cad_nrordem")) {
                        retorno[1] = cursor.getString(cursor.getColumnIndex("valor"));
                    } else {

                        // Values other than the two named keys are joined with one space in the
                        // order SQLite returns them, with no trimming and no skipping of blanks.
                        // Values "Rua A" and "10" give "Rua A 10". A leading "" leaves the slot
                        // empty, so the next value replaces it instead of following a space.
                        if (retorno[0].isEmpty())
                            retorno[0] = cursor.getString(cursor.getColumnIndex("valor"));
                        else
                            retorno[0] += " " + cursor.getString(cursor.getColumnIndex("valor"));
                    }
                }

                result.add(retorno);

                cursor.close();

            }

            db.close();

        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Retornar a latitude e a longitude de todas localizações...
    //////////////////////////////////////////////////////////////////////////////////
    public Vector<Geolocalizacao> getGeolocalizacao() {

        // There is no try block here, so query errors reach the caller. Every row is read, with no
        // filter or order.
        SQLiteDatabase db = getReadableDatabase();

        Vector<Geolocalizacao> todas = new Vector<Geolocalizacao>();

        Cursor cursor = db.rawQuery("select data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, " +
                "latitude, longitude, observacoes, " +
                "foto, pendente, origem, id, uuid from " +
                "geolocalizacao", null);


        while (cursor.moveToNext()) {

            Geolocalizacao coordenada = new Geolocalizacao();

            coordenada.setData(cursor.getLong(0));
            coordenada.setCodigo_aula(cursor.getString(1));
            coordenada.setCodigo_aula_vcnet(cursor.getString(2));
            coordenada.setIdentificador_usuario(cursor.getString(3));
            coordenada.setIdentificador(cursor.getString(4));
            coordenada.setLatitude(cursor.getString(5));
            coordenada.setLongitude(cursor.getString(6));
            coordenada.setObservacoes(cursor.getString(7));
            coordenada.setFoto(cursor.getString(8));
            coordenada.setPendente(cursor.getInt(9));
            coordenada.setOrigem(cursor.getInt(10));
            coordenada.setId(cursor.getLong(11));
            coordenada.setUuid(cursor.getString(12));

            todas.add(coordenada);

        }

        db.close();

        return todas;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Retornar a latitude e a longitude da localizacao...
    //////////////////////////////////////////////////////////////////////////////////
    public Geolocalizacao getGeolocalizacao(long data) {

        SQLiteDatabase db = getReadableDatabase();

        Geolocalizacao coordenada = new Geolocalizacao();

        Cursor cursor = db.rawQuery("select data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, " +
                "latitude, longitude, observacoes, " +
                "foto, pendente, origem, id, uuid from " +
                "geolocalizacao where data = " + data, null);


        // With no matching row this returns a blank Geolocalizacao rather than null. If data
        // repeats, only the first row returned is read.
        if (cursor.moveToNext()) {
            coordenada.setData(cursor.getLong(0));
            coordenada.setCodigo_aula(cursor.getString(1));
            coordenada.setCodigo_aula_vcnet(cursor.getString(2));
            coordenada.setIdentificador_usuario(cursor.getString(3));
            coordenada.setIdentificador(cursor.getString(4));
            coordenada.setLatitude(cursor.getString(5));
            coordenada.setLongitude(cursor.getString(6));
            coordenada.setObservacoes(cursor.getString(7));
            coordenada.setFoto(cursor.getString(8));
            coordenada.setPendente(cursor.getInt(9));
            coordenada.setOrigem(cursor.getInt(10));
            coordenada.setId(cursor.getLong(11));
            coordenada.setUuid(cursor.getString(12));
        }

        db.close();

        return coordenada;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // TODAS localizacoes do usuario e codigo de aula...
    //////////////////////////////////////////////////////////////////////////////////
    public Vector<Geolocalizacao> getGeolocalizacao(String codigoAula, String identificador, boolean order) {

        SQLiteDatabase db = getReadableDatabase();

        Vector<Geolocalizacao> todas = new Vector<Geolocalizacao>();

        Cursor cursor;

        // When order is false no ORDER BY is given, so row order is whatever SQLite yields and is
        // not guaranteed.
        if (order) {
            cursor = db.rawQuery("select data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, " +
                    "latitude, longitude, observacoes, " +
                    "foto, pendente, origem, id, uuid from " +
                    "geolocalizacao where codigo_aula = ? and identificador = ? order by data desc",
                    new String[]{String.valueOf(codigoAula), String.valueOf(identificador)});
        } else {
            cursor = db.rawQuery("select data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, " +
                    "latitude, longitude, observacoes, " +
                    "foto, pendente, origem, id, uuid from " +
                    "geolocalizacao where codigo_aula = ? and identificador = ?",
                    new String[]{String.valueOf(codigoAula), String.valueOf(identificador)});
        }

        while (cursor.moveToNext()) {

            Geolocalizacao coordenada = new Geolocalizacao();

            coordenada.setData(cursor.getLong(0));
            coordenada.setCodigo_aula(cursor.getString(1));
            coordenada.setCodigo_aula_vcnet(cursor.getString(2));
            coordenada.setIdentificador_usuario(cursor.getString(3));
            coordenada.setIdentificador(cursor.getString(4));
            coordenada.setLatitude(cursor.getString(5));
            coordenada.setLongitude(cursor.getString(6));
            coordenada.setObservacoes(cursor.getString(7));
            coordenada.setFoto(cursor.getString(8));
            coordenada.setPendente(cursor.getInt(9));
            coordenada.setOrigem(cursor.getInt(10));
            coordenada.setId(cursor.getLong(11));
            coordenada.setUuid(cursor.getString(12));

            todas.add(coordenada);

        }

        db.close();

        return todas;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Pegar a localização no SQLite...
    //////////////////////////////////////////////////////////////////////////////////
    public Geolocalizacao getGeolocalizacao(long data, String codigo_aula, String identificador) {

        SQLiteDatabase db = getReadableDatabase();
        // This stays null when no row matches, unlike the single-key overload, which returns an
        // empty object.
        Geolocalizacao result = null;

        Cursor cursor = db.rawQuery("select data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, " +
                "latitude, longitude, observacoes, " +
                "foto, pendente, origem, id, uuid from " +
                "geolocalizacao where data = ? and codigo_aula = ? and " +
                "identificador = ?", new String[]{String.valueOf(data), codigo_aula, identificador});

        if (cursor.moveToNext()) {

            result = new Geolocalizacao();

            result.setData(cursor.getLong(0));
            result.setCodigo_aula(cursor.getString(1));
            result.setCodigo_aula_vcnet(cursor.getString(2));
            result.setIdentificador_usuario(cursor.getString(3));
            result.setIdentificador(cursor.getString(4));
            result.setLatitude(cursor.getString(5));
            result.setLongitude(cursor.getString(6));
            result.setObservacoes(cursor.getString(7));
            result.setFoto(cursor.getString(8));
            result.setPendente(cursor.getInt(9));
            result.setOrigem(cursor.getInt(10));
            result.setId(cursor.getLong(11));

            try {
                // A null uuid, or one whose read throws, becomes "", so this overload never hands
                // back a null uuid.
                if (cursor.getString(12) == null) {
                    result.setUuid("");
                } else {
                    result.setUuid(cursor.getString(12));
                }
            } catch (Exception e) {
                result.setUuid("");
            }
        }

        db.close();

        return result;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Pegar lista de localizações simplificadas...
    //////////////////////////////////////////////////////////////////////////////////
    public Vector<LocalizacaoSimplificada> getLocalizacaoSimplificada(
            String codigo_aula) {

        // A failure ends the read without reporting it. The vector then holds the rows read before
        // the error, possibly none.
        Vector<LocalizacaoSimplificada> result = new Vector<LocalizacaoSimplificada>();

        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select codigo_aula, identificador," +
                            " identificador_usuario, foto, gps, endereco, localizacoes, " +
                            "relatorio, pendentes, coordenada_nula, porcentagem_compressao, " +
                            "botao_identificacao, botao_baixar_dados, botao_foto, " +
                            "botao_parametros, botao_localizar, botao_localizacoes, " +
                            "botao_relatorio, botao_enviar_pendentes, botao_sair, " +
                            "botao_novo, botao_enviar, tipo_campo, " +
                            "habilita_apos_digitar, atualizar_identificador, " +
                            "chave_primaria from localizacao_simplificada where " +
                            "codigo_aula = ?",
                    new String[]{String.valueOf(codigo_aula)});

            while (cursor.moveToNext()) {
                LocalizacaoSimplificada localizacao = new LocalizacaoSimplificada();

                localizacao.setCodigo_aula(cursor.getString(0));
                localizacao.setIdentificador(cursor.getString(1));
                // Columns 2 to 10 are read as integers, 11 to 21 are button labels, and 22 to 25
                // are integers again, matching the select order.
                localizacao.setIdentificador_usuario(cursor.getInt(2));
                localizacao.setFoto(cursor.getInt(3));
                localizacao.setGps(cursor.getInt(4));
                localizacao.setEndereco(cursor.getInt(5));
                localizacao.setLocalizacoes(cursor.getInt(6));
                localizacao.setRelatorio(cursor.getInt(7));
                localizacao.setPendentes(cursor.getInt(8));
                localizacao.setCoordenada_nula(cursor.getInt(9));
                localizacao.setPorcentagem_compressao(cursor.getInt(10));

                // A label column that is blank after trim falls back to the default string
                // resource. Any other value is kept exactly as stored, spaces included. A null
                // label throws from trim and ends the read.
                if (cursor.getString(11).trim().isEmpty()) {
                    localizacao.setBotao_identificacao(context.getString(R.string.identificador_usuario_));
                } else {
                    localizacao.setBotao_identificacao(cursor.getString(11));
                }

                if (cursor.getString(12).trim().isEmpty()) {
                    localizacao.setBotao_baixar_dados(context.getString(R.string.baixar_fixos));
                } else {
                    localizacao.setBotao_baixar_dados(cursor.getString(12));
                }

                if (cursor.getString(13).trim().isEmpty()) {
                    localizacao.setBotao_foto(context.getString(R.string.foto_));
                } else {
                    localizacao.setBotao_foto(cursor.getString(13));
                }

                if (cursor.getString(14).trim().isEmpty()) {
                    localizacao.setBotao_parametros(context.getString(R.string.parametros_));
                } else {
                    localizacao.setBotao_parametros(cursor.getString(14));
                }

                if (cursor.getString(15).trim().isEmpty()) {
                    localizacao.setBotao_localizar(context.getString(R.string.localiza));
                } else {
                    localizacao.setBotao_localizar(cursor.getString(15));
                }

                if (cursor.getString(16).trim().isEmpty()) {
                    localizacao.setBotao_localizacoes(context.getString(R.string.localizacoes));
                } else {
                    localizacao.setBotao_localizacoes(cursor.getString(16));
                }

                if (cursor.getString(17).trim().isEmpty()) {
                    localizacao.setBotao_relatorio(context.getString(R.string.relatorio));
                } else {
                    localizacao.setBotao_relatorio(cursor.getString(17));
                }

                if (cursor.getString(18).trim().isEmpty()) {
                    localizacao.setBotao_enviar_pendentes(context.getString(R.string.enviar_pendentes));
                } else {
                    localizacao.setBotao_enviar_pendentes(cursor.getString(18));
                }

                if (cursor.getString(19).trim().isEmpty()) {
                    localizacao.setBotao_sair(context.getString(R.string.sair));
                } else {
                    localizacao.setBotao_sair(cursor.getString(19));
                }

                if (cursor.getString(20).trim().isEmpty()) {
                    localizacao.setBotao_novo(context.getString(R.string.novo));
                } else {
                    localizacao.setBotao_novo(cursor.getString(20));
                }

                if (cursor.getString(21).trim().isEmpty()) {
                    localizacao.setBotao_enviar(context.getString(R.string.enviar));
                } else {
                    localizacao.setBotao_enviar(cursor.getString(21));
                }

                localizacao.setTipo_campo(cursor.getInt(22));
                localizacao.setHabilita_apos_digitar(cursor.getInt(23));
                localizacao.setAtualizar_identificador(cursor.getInt(24));
                localizacao.setChave_primaria(cursor.getInt(25));

                result.add(localizacao);
            }

            cursor.close();

            db.close();

        } catch (Exception e) {
        }

        return result;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Pegar no SQLite uma localização simplificada...
    //////////////////////////////////////////////////////////////////////////////////
    public LocalizacaoSimplificada getLocalizacaoSimplificada(String codigo_aula, String identificador) {
        // This object is returned even when no row matches or the read fails, so callers get an
        // empty object, never null.
        LocalizacaoSimplificada localizacao = new LocalizacaoSimplificada();

        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select codigo_aula, identificador, " +
                            "identificador_usuario, foto, gps, endereco, localizacoes, relatorio, pendentes, coordenada_nula, " +
                            "porcentagem_compressao, botao_identificacao, " +
                            "botao_baixar_dados, botao_foto, botao_parametros, botao_localizar, " +
                            "botao_localizacoes, botao_relatorio, botao_enviar_pendentes, botao_sair, " +
                            "botao_novo, botao_enviar, tipo_campo, habilita_apos_digitar, " +
                            "atualizar_identificador, chave_primaria from " +
                            "localizacao_simplificada where codigo_aula = ? and identificador = ?",
                    new String[]{String.valueOf(codigo_aula), String.valueOf(identificador)});

            if (cursor.moveToNext()) {

                localizacao.setCodigo_aula(cursor.getString(0));
                localizacao.setIdentificador(cursor.getString(1));
                localizacao.setIdentificador_usuario(cursor.getInt(2));
                localizacao.setFoto(cursor.getInt(3));
                localizacao.setGps(cursor.getInt(4));
                localizacao.setEndereco(cursor.getInt(5));
                localizacao.setLocalizacoes(cursor.getInt(6));
                localizacao.setRelatorio(cursor.getInt(7));
                localizacao.setPendentes(cursor.getInt(8));
                localizacao.setCoordenada_nula(cursor.getInt(9));
                localizacao.setPorcentagem_compressao(cursor.getInt(10));

                if (cursor.getString(11).trim().isEmpty()) {
                    localizacao.setBotao_identificacao(context.getString(R.string.identificador_usuario_));
                } else {
                    localizacao.setBotao_identificacao(cursor.getString(11));
                }

                if (cursor.getString(12).trim().isEmpty()) {
                    localizacao.setBotao_baixar_dados(context.getString(R.string.baixar_fixos));
                } else {
                    localizacao.setBotao_baixar_dados(cursor.getString(12));
                }

                if (cursor.getString(13).trim().isEmpty()) {
                    localizacao.setBotao_foto(context.getString(R.string.foto_));
                } else {
                    localizacao.setBotao_foto(cursor.getString(13));
                }

                if (cursor.getString(14).trim().isEmpty()) {
                    localizacao.setBotao_parametros(context.getString(R.string.parametros_));
                } else {
                    localizacao.setBotao_parametros(cursor.getString(14));
                }

                if (cursor.getString(15).trim().isEmpty()) {
                    localizacao.setBotao_localizar(context.getString(R.string.localiza));
                } else {
                    localizacao.setBotao_localizar(cursor.getString(15));
                }

                if (cursor.getString(16).trim().isEmpty()) {
                    localizacao.setBotao_localizacoes(context.getString(R.string.localizacoes));
                } else {
                    localizacao.setBotao_localizacoes(cursor.getString(16));
                }

                if (cursor.getString(17).trim().isEmpty()) {
                    localizacao.setBotao_relatorio(context.getString(R.string.relatorio));
                } else {
                    localizacao.setBotao_relatorio(cursor.getString(17));
                }

                if (cursor.getString(18).trim().isEmpty()) {
                    localizacao.setBotao_enviar_pendentes(context.getString(R.string.enviar_pendentes));
                } else {
                    localizacao.setBotao_enviar_pendentes(cursor.getString(18));
                }

                if (cursor.getString(19).trim().isEmpty()) {
                    localizacao.setBotao_sair(context.getString(R.string.sair));
                } else {
                    localizacao.setBotao_sair(cursor.getString(19));
                }

                if (cursor.getString(20).trim().isEmpty()) {
                    localizacao.setBotao_novo(context.getString(R.string.novo));
                } else {
                    localizacao.setBotao_novo(cursor.getString(20));
                }

                if (cursor.getString(21).trim().isEmpty()) {
                    localizacao.setBotao_enviar(context.getString(R.string.enviar));
                } else {
                    localizacao.setBotao_enviar(cursor.getString(21));
                }

                localizacao.setTipo_campo(cursor.getInt(22));
                localizacao.setHabilita_apos_digitar(cursor.getInt(23));
                localizacao.setAtualizar_identificador(cursor.getInt(24));
                localizacao.setChave_primaria(cursor.getInt(25));

            }

            cursor.close();

            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return localizacao;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Retornar todos parâmetros fixos...
    //////////////////////////////////////////////////////////////////////////////////
    public Vector<ParametrosFixos> getParametrosFixos() {

        Vector<ParametrosFixos> fixosLista = new Vector<ParametrosFixos>();
        Cursor cursor;

        SQLiteDatabase db = getReadableDatabase();
        try {

            cursor = db.rawQuery("select id_fixo_android, id_fixo, codigo_aula, " +
                    "identificador, identificador_usuario, " +
                    "latitude, longitude from " +
                    "parametros_fixos", null);


            while (cursor.moveToNext()) {

                ParametrosFixos fixos = new ParametrosFixos();
                // Columns are looked up by name, so select order does not matter here, but each
                // name read must appear in the select list.
                fixos.setId_fixo_android(cursor.getLong(cursor.getColumnIndex("id_fixo_android")));
                fixos.setId_fixo(cursor.getLong(cursor.getColumnIndex("id_fixo")));
                fixos.setCodigo_aula(cursor.getString(cursor.getColumnIndex("codigo_aula")));
                fixos.setIdentificador(cursor.getString(cursor.getColumnIndex("identificador")));
                fixos.setIdentificador_usuario(cursor.getString(cursor.getColumnIndex("identificador_usuario")));
                fixos.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                fixos.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));

                fixosLista.add(fixos);
            }

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            // A failure discards any rows already read and returns an empty list. The database is
            // closed on both paths.
            fixosLista = new Vector<ParametrosFixos>();
        }

        db.close();


        return fixosLista;
    }

}
