package br.fenrivex.vcandroid.classplayer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.fenrivex.vcandroid.classplayer.entidades.BackupValores;
import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.util.ClassesTabelas;

import java.io.File;
import java.util.Vector;

/**
 * Each public method opens its own handle and closes it before returning. Most catch exceptions
 * and signal failure through false, empty or null results.
 */
public class VClassDB extends SQLiteOpenHelper {

    /**
     * Runs each query as raw SQL, without bind arguments, and returns one inner vector per query
     * in the same order. Every query must return all thirteen geolocalizacao columns read below,
     * or getColumnIndex yields -1 and the read throws. An exception stops the loop, so the outer
     * vector may be shorter than consultas.
     */
    public Vector<Vector<Geolocalizacao>> aplicarFiltro(Vector<String> consultas) {
        Vector<Vector<Geolocalizacao>> registros = new Vector<Vector<Geolocalizacao>>();
        SQLiteDatabase db = getReadableDatabase();

        try {
            for (int i = 0; i < consultas.size(); i++) {
                Cursor c = db.rawQuery(consultas.elementAt(i), null);
                Vector<Geolocalizacao> dados = new Vector<Geolocalizacao>();
                while (c.moveToNext()) {
                    Geolocalizacao g = new Geolocalizacao();
                    g.setData(c.getLong(c.getColumnIndex("data")));
                    g.setCodigo_aula(c.getString(c.getColumnIndex("codigo_aula")));
                    g.setCodigo_aula_vcnet(c.getString(c.getColumnIndex("codigo_aula_vcnet")));
                    g.setIdentificador_usuario(c.getString(c.getColumnIndex("identificador_usuario")));
                    g.setIdentificador(c.getString(c.getColumnIndex("identificador")));
                    g.setLatitude(c.getString(c.getColumnIndex("latitude")));
                    g.setLongitude(c.getString(c.getColumnIndex("longitude")));
                    g.setObservacoes(c.getString(c.getColumnIndex("observacoes")));
                    g.setFoto(c.getString(c.getColumnIndex("foto")));
                    g.setPendente(c.getInt(c.getColumnIndex("pendente")));
                    g.setOrigem(c.getInt(c.getColumnIndex("origem")));
                    g.setId(c.getLong(c.getColumnIndex("id")));
                    g.setUuid(c.getString(c.getColumnIndex("uuid")));
                    dados.add(g);
                }
                // Added even when the query matched nothing, keeping index i of the result aligned
                // with query i.
                registros.add(dados);
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();

        return registros;
    }

    /**
     * Rows are matched on the id column, using the value passed as data. A null foto goes through
     * String.valueOf and is stored as the text "null". execSQL reports no row count, so true means
     * only that no exception occurred.
     */
    public boolean atualizarCoordenadasFoto(long data, String foto) {
        SQLiteDatabase db = getWritableDatabase();
        boolean retorno = false;
        try {
            db.execSQL("update geolocalizacao set foto = ? where id = " + data, new Object[]{String.valueOf(foto)});
            retorno = true;
        } catch (Exception ex) {
        }
        db.close();
        return retorno;
    }

    /**
     * The data column is the row key. Returns true whenever no exception occurs, even if no row
     * matched.
     */
    public boolean atualizarCoordenadasIdPendente(long data, long id, int pendente) {
        SQLiteDatabase db = getWritableDatabase();
        boolean retorno = false;

        try {
            ContentValues valores = new ContentValues();
            valores.put("id", id);
            valores.put("pendente", pendente);
            db.update("geolocalizacao", valores, "data = ?", new String[]{String.valueOf(data)});
            retorno = true;
        } catch (Exception ex) {
        }
        db.close();
        return retorno;
    }

    /**
     * Updates are not wrapped in a transaction. An exception partway leaves the earlier rows
     * changed and returns false. True means every update ran, even if some matched no row. An
     * empty vector returns true.
     */
    public boolean atualizarCoordenadasLatLon(Vector<Geolocalizacao> coordenadas) {
        SQLiteDatabase db = getWritableDatabase();
        boolean retorno = false;

        try {
            for (int i = 0; i < coordenadas.size(); i++) {
                ContentValues valores = new ContentValues();
                valores.put("latitude", coordenadas.elementAt(i).getLatitude());
                valores.put("longitude", coordenadas.elementAt(i).getLongitude());
                valores.put("pendente", coordenadas.elementAt(i).getPendente());
                valores.put("origem", coordenadas.elementAt(i).getOrigem());
                valores.put("uuid", coordenadas.elementAt(i).getUuid());
                db.update("geolocalizacao", valores, "data = ?", new String[]{String.valueOf(coordenadas.elementAt(i).getData())});
            }
            retorno = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        db.close();
        return retorno;
    }

    /**
     * The old photo file is deleted before the new path is written. If the update then fails, the
     * row still points at the removed file.
     */
    public boolean atualizarFoto(long data, String caminho) {
        SQLiteDatabase db = getWritableDatabase();
        boolean retorno = false;

        try {
            Cursor c = db.rawQuery("select foto from geolocalizacao where data = ?", new String[]{String.valueOf(data)});
            // only the file of the first matching row is removed
            if (c.moveToNext() && c.getString(0)!=null && !c.getString(0).isEmpty()) {
                File arquivo = new File(c.getString(0));
                if(arquivo.exists()){
                    arquivo.delete();
                }
            }
            c.close();

            ContentValues valores = new ContentValues();
            valores.put("foto", caminho);
            // True only when at least one row took the new path.
            if (db.update("geolocalizacao", valores, "data = ?", new String[]{String.valueOf(data)}) != 0) {
                retorno = true;
            }
        } catch (Exception ex) {
        }
        db.close();
        return retorno;
    }

    /**
     * True only when at least one row was changed.
     */
    public boolean atualizarIdentificadorUsuario(long data, String identificador) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put("identificador_usuario", identificador);
        boolean retorno = false;

        try {
            if (db.update("geolocalizacao", valores, "data = ?", new String[]{String.valueOf(data)}) > 0) retorno = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        db.close();
        return retorno;
    }

    /**
     * True only when at least one row took the new coordinates.
     */
    public boolean atualizarLatLon(long data, String lat, String lon) {
        SQLiteDatabase db = getWritableDatabase();
        boolean retorno = false;

        try {
            ContentValues valores = new ContentValues();
            valores.put("latitude", lat);
            valores.put("longitude", lon);
            if (db.update("geolocalizacao", valores, "data = ?", new String[]{String.valueOf(data)}) != 0) {
                retorno = true;
            }
        } catch (Exception ex) {
        }
        db.close();
        return retorno;
    }

    /**
     * Copies the fixed id into three tables, keyed by id_fixo_android. Each update is separate, so
     * an exception in a later table leaves the earlier ones updated.
     */
    public void atualizarParametrosFixosId(long id, long idFixo) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            ContentValues valores = new ContentValues();
            valores.put("id_fixo", idFixo);
            db.update("parametros_fixos", valores, "id_fixo_android = ?", new String[]{String.valueOf(id)});
            db.update("parametros_fixos_geo", valores, "id_fixo_android = ?", new String[]{String.valueOf(id)});
            db.update("parametros_fixos_geo_lista", valores, "id_fixo_android = ?", new String[]{String.valueOf(id)});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        db.close();
    }

    /**
     * Matching needs all four key values. No matching row is a silent no-op.
     */
    public void atualizarParametrosGeolocalizacaoFoto(long data, String codigo_aula, String identificador, String nome, String valor) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            ContentValues valores = new ContentValues();
            valores.put("valor", valor);
            db.update("parametros_geolocalizacao", valores, "data = ? and codigo_aula = ? and identificador = ? and nome = ?",
                    new String[]{String.valueOf(data), codigo_aula, identificador, nome});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        db.close();
    }

    public void atualizarParametrosGeolocalizacaoListaFoto(long data, String codigo_aula, String identificador, String nome_indice, String nome, String valor) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            ContentValues valores = new ContentValues();
            valores.put("valor", valor);
            db.update("parametros_geolocalizacao_lista", valores, "data = ? and codigo_aula = ? and identificador = ? and nome_indice = ? and nome = ?",
                    new String[]{String.valueOf(data), codigo_aula, identificador, nome_indice, nome});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        db.close();
    }

    /**
     * Counts essay answers (tipoobj 20). Uses the caller's handle and leaves it open, so the
     * caller owns closing it. Returns 0 on any failure.
     */
    private int contarDissertativas(SQLiteDatabase db, String codigo_aula, String codigo_aluno) {
        int retorno = 0;
        try {
            Cursor c = db.rawQuery("select count(codigo_aluno) from aula_testefeito where codigo_aluno = ? and codigo_aula = ? and tipoobj = 20",
                    new String[]{String.valueOf(codigo_aluno), String.valueOf(codigo_aula)});
            if (c.moveToNext()) retorno = c.getInt(0);
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return retorno;
    }

    /**
     * True once any parameter row exists for this data. Query errors propagate to the caller.
     */
    public boolean digitouParametrosGeolocalizacao(long data) {
        SQLiteDatabase db = getReadableDatabase();
        boolean retorno = false;
        Cursor c = db.rawQuery("select data from parametros_geolocalizacao where data = " + data, null);

        if (c.moveToNext()) {
            retorno = true;
        }
        c.close();
        db.close();
        return retorno;
    }

    /**
     * True only when the first matching row has invisivel = 1. Only the second selected column is
     * read. No matching row gives false.
     */
    public boolean escondeRelatorio(String codigo_aula, String identificador, String nome) {
        SQLiteDatabase db = getReadableDatabase();
        boolean retorno = false;

        try {
            Cursor c = db.rawQuery("select tipo, invisivel from parametros_indice where codigo_aula = ? and identificador = ? and nome = ?",
                    new String[]{codigo_aula, identificador, nome});
            retorno = c.moveToNext() && c.getInt(1) == 1;
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        db.close();

        return retorno;
    }

    /**
     * Same rule as the overload above, for list parameters, with nome_indice as part of the key.
     */
    public boolean escondeRelatorio(String codigo_aula, String identificador, String nome, String nome_indice) {
        SQLiteDatabase db = getReadableDatabase();
        boolean retorno = false;

        try {
            Cursor c = db.rawQuery("select tipo, invisivel from parametros_indice_lista where codigo_aula = ? and identificador = ? and nome = ? and nome_indice = ?",
                    new String[]{codigo_aula, identificador, nome, nome_indice});
            retorno = c.moveToNext() && c.getInt(1) == 1;
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        db.close();

        return retorno;
    }

    public boolean existeGeolocalizacao(long data) {
        SQLiteDatabase db = getReadableDatabase();
        boolean retorno;
        Cursor c = db.rawQuery("select data from geolocalizacao where data = " + data, null);

        retorno = c.moveToNext();
        c.close();
        db.close();
        return retorno;
    }

    /**
     * Case-insensitive membership test that stops at the first match. A null valor, or a null
     * stored value reached before a match, ends in the catch and returns false.
     */
    public boolean existeLista(String codigo_aula, String identificador, String nome, String valor) {
        SQLiteDatabase db = getReadableDatabase();
        boolean retorno = false;
        int count = 0;

        try {
            Cursor c = db.rawQuery("select valor from parametros_lista where codigo_aula = ? and identificador = ? and nome = ?",
                    new String[]{codigo_aula, identificador, nome});
            while (c.moveToNext() && !retorno) {
                count++;
                retorno = c.getString(0).toLowerCase().equals(valor.toLowerCase());
            }
            // an empty list accepts any value
            retorno = count == 0 ? true : retorno;
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        db.close();

        return retorno;
    }

    /**
     * Same rule as the overload above, applied to the list-of-list table, with nome_indice as part
     * of the key.
     */
    public boolean existeLista(String codigo_aula, String identificador, String nome, String nome_indice, String valor) {
        SQLiteDatabase db = getReadableDatabase();
        boolean retorno = false;
        int count = 0;

        try {
            Cursor c = db.rawQuery("select valor from parametros_lista_lista where codigo_aula = ? and identificador = ? and nome = ? and nome_indice = ?",
                    new String[]{codigo_aula, identificador, nome, nome_indice});
            while (c.moveToNext() && !retorno) {
                count++;
                retorno = c.getString(0).toLowerCase().equals(valor.toLowerCase());
            }
            // an empty list accepts any value
            retorno = count == 0 ? true : retorno;
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        db.close();

        return retorno;
    }

    /**
     * count() always yields exactly one row, so the loop runs once. The result is true when any
     * answer exists for this class and student.
     */
    public boolean existeNotaEnviar(String codigo_aula, String codigo_aluno) {
        SQLiteDatabase db = getReadableDatabase();
        boolean retorno = false;
        Cursor c = db.rawQuery("select count(codigo_aluno) from aula_testefeito where codigo_aula = ? and codigo_aluno = ?",
                new String[]{String.valueOf(codigo_aula), String.valueOf(codigo_aluno)});
        while (c.moveToNext()) retorno = c.getInt(0) > 0;
        c.close();
        db.close();
        return retorno;
    }

    public boolean existeRelacionamento(String codigo_aula, String identificador, String nome) {
        SQLiteDatabase db = getReadableDatabase();
        boolean retorno = false;

        try {
            Cursor c = db.rawQuery("select ban_nome from relacionamentos where codigo_aula = ? and identificador = ? and nome = ?",
                    new String[]{codigo_aula, identificador, nome});
            retorno = c.moveToNext();
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        db.close();

        return retorno;
    }

    /**
     * Any failure, including opening the database, reports the screen as absent.
     */
    public boolean existeTelaAleatoria(String codigo_aluno, String codigo_aula, String codigo_tela) {
        boolean retorno;

        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery("select codigo_tela from sequencia_telas where codigo_aluno = ? and codigo_aula = ? and codigo_tela = ?",
                    new String[]{String.valueOf(codigo_aluno), String.valueOf(codigo_aula), String.valueOf(codigo_tela)});

            retorno = c.moveToNext();
            c.close();
            db.close();
        } catch (Exception ex) {
            retorno = false;
        }
        return retorno;
    }

    /**
     * Builds 16 positional values per answer: iv_media_geral, codigo_aula, codigo_aluno, tela,
     * tipoobj, indice, indice_par, indice_obj, peso, certoerrado, indice_soltar, essay flag,
     * resposta, textopreenchido, alternativa_selecionada and preenchimento. Consumers index by
     * position, so inserting or reordering shifts every later field.
     */
    public Vector<Vector<Object>> getAulaTesteFeitoVCNet(String codigo_aula, String codigo_aluno, Integer iv_media_geral) {
        SQLiteDatabase db = getReadableDatabase();
        Vector<Vector<Object>> data = new Vector<Vector<Object>>();
        Cursor cursor = db.rawQuery("select * from aula_testefeito where codigo_aula = ? and codigo_aluno = ?",
                new String[]{String.valueOf(codigo_aula), String.valueOf(codigo_aluno)});

        // moveToFirst guards the do-while, so an empty result returns an empty vector rather than
        // reading a missing row.
        if (cursor.moveToFirst()) {
            do {
                Vector<Object> row = new Vector<Object>();
                row.add(iv_media_geral);
                row.add(cursor.getString(cursor.getColumnIndex("codigo_aula")));//codigo_aula
                row.add(cursor.getString(cursor.getColumnIndex("codigo_aluno")));//codigo_aluno
                row.add(cursor.getString(cursor.getColumnIndex("tela")));//tela
                row.add(cursor.getInt(cursor.getColumnIndex("tipoobj")));//tipoobj
                row.add(cursor.getInt(cursor.getColumnIndex("indice")));//Indice
                row.add(cursor.getInt(cursor.getColumnIndex("indice_par")));//Indice_Par
                row.add(cursor.getInt(cursor.getColumnIndex("indice_obj")));//Indice_Obj
                row.add(cursor.getDouble(cursor.getColumnIndex("peso")));//Peso
                row.add(cursor.getDouble(cursor.getColumnIndex("certoerrado")));
                row.add(cursor.getInt(cursor.getColumnIndex("indice_soltar")));//Indice_soltar
                // flags essay answers (tipoobj 20)
                if (cursor.getInt(cursor.getColumnIndex("tipoobj")) == 20) {
                    row.add(1);
                } else {
                    row.add(0);
                }
                row.add(cursor.getString(cursor.getColumnIndex("resposta")));//resposta
                row.add(cursor.getString(cursor.getColumnIndex("textopreenchido")));//texto preenchido
                row.add(cursor.getInt(cursor.getColumnIndex("alternativa_selecionada")));//ALTERNATIVASELECIONADA
                row.add(cursor.getString(cursor.getColumnIndex("preenchimento")));//Preenchimento
                data.add(row);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return data;
    }

    /**
     * Builds 15 positional values per answer: id_aluno, codigo_aula (the argument, not the
     * column), tela, tipoobj, indice, indice_par, indice_obj, peso, certoerrado, indice_soltar,
     * essay flag, resposta, textopreenchido, alternativa_selecionada and preenchimento. Unlike
     * getAulaTesteFeitoVCNet there is no codigo_aluno, and the order is the whole contract with
     * the reader.
     */
    public Vector<Vector<Object>> getAulaTesteFeitoVCNetVCA(String codigo_aula, int id_aluno, String codigo_aluno) {
        SQLiteDatabase db = getReadableDatabase();
        Vector<Vector<Object>> data = new Vector<Vector<Object>>();
        Cursor cursor = db.rawQuery("select * from aula_testefeito where codigo_aula = ? and codigo_aluno = ?",
                new String[]{String.valueOf(codigo_aula), String.valueOf(codigo_aluno)});

        if (cursor.moveToFirst()) {
            do {
                Vector<Object> row = new Vector<Object>();
                row.add(id_aluno);
                row.add(codigo_aula);//codigo_aula
                row.add(cursor.getString(cursor.getColumnIndex("tela")));//tela
                row.add(cursor.getInt(cursor.getColumnIndex("tipoobj")));//tipoobj
                row.add(cursor.getInt(cursor.getColumnIndex("indice")));//Indice
                row.add(cursor.getInt(cursor.getColumnIndex("indice_par")));//Indice_Par
                row.add(cursor.getInt(cursor.getColumnIndex("indice_obj")));//Indice_Obj
                row.add(cursor.getDouble(cursor.getColumnIndex("peso")));//Peso
                row.add(cursor.getDouble(cursor.getColumnIndex("certoerrado")));
                row.add(cursor.getInt(cursor.getColumnIndex("indice_soltar")));//Indice_soltar
                // flags essay answers (tipoobj 20)
                if (cursor.getInt(cursor.getColumnIndex("tipoobj")) == 20) {
                    // Flag and selected alternative go in as Byte, not Integer. byteValue keeps
                    // only the low 8 bits, so an alternativa_selecionada of 300 arrives as 44.
                    row.add(new Integer(1).byteValue());
                } else {
                    row.add(new Integer(0).byteValue());
                }
                row.add(cursor.getString(cursor.getColumnIndex("resposta")));//resposta
                row.add(cursor.getString(cursor.getColumnIndex("textopreenchido")));//texto preenchido
                row.add(new Integer(cursor.getInt(cursor.getColumnIndex("alternativa_selecionada"))).byteValue());//ALTERNATIVASELECIONADA
                row.add(cursor.getString(cursor.getColumnIndex("preenchimento")));//Preenchimento
                data.add(row);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return data;
    }

    /**
     * Read-once drain: every row is returned and then the whole table is deleted, which is why a
     * writable handle is opened. If reading throws, the delete is skipped and the rows stay. If
     * the delete throws, the rows are returned and also kept.
     */
    public Vector<BackupValores> getBackupValores() {
        Vector<BackupValores> dados = new Vector<BackupValores>();
        SQLiteDatabase db = getWritableDatabase();

        try {
            Cursor c = db.rawQuery("select chave, valor, tipo from backup_valores", null);
            while (c.moveToNext()) {
                BackupValores bv = new BackupValores();
                bv.setChave(c.getString(c.getColumnIndex("chave")));
                bv.setValor(c.getString(c.getColumnIndex("valor")));
                bv.setTipo(c.getInt(c.getColumnIndex("tipo")));
                dados.add(bv);
            }
            c.close();
            // Runs only after the cursor is fully read and closed, so nothing is deleted before it
            // is copied.
            db.delete("backup_valores", null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        db.close();

        return dados;
    }

    /**
     * Columns are taken by position 0 to 3 of select *, so this depends on the column order of
     * banco_dados. A failure returns whatever rows were collected, possibly none.
     */
    public Vector<ClassesTabelas> getBancoDados(String nome) {
        Vector<ClassesTabelas> dados = new Vector<ClassesTabelas>();

        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery("select * from banco_dados where ban_projeto = ?", new String[]{String.valueOf(nome)});
            while (c.moveToNext()) {
                dados.add(new ClassesTabelas(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
            c.close();
            db.close();
        } catch (Exception ex) {
        }
        return dados;
    }

    /**
     * Uses the last row the query returns when several match, and null when none match. Exceptions
     * are not caught here.
     */
    public ClassesTabelas getBancoDados(String nome, String projeto) {
        SQLiteDatabase db = getReadableDatabase();
        ClassesTabelas tabela = null;

        Cursor c = db.rawQuery("select * from banco_dados where ban_nome = ? and ban_projeto = ?", new String[]{nome, projeto});
        if (c.moveToLast()) {
            tabela = new ClassesTabelas(c.getString(0), c.getString(1), c.getString(2), c.getString(3));
        }
        c.close();
        db.close();

        return tabela;
    }
}
