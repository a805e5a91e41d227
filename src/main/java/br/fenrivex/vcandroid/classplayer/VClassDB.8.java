package br.fenrivex.vcandroid.classplayer;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosListaLista;
import br.fenrivex.vcandroid.classplayer.util.ClassesTabelas;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * SQLite helper of the class player.
 */
public class VClassDB extends SQLiteOpenHelper {

    /**
     * Returns the visible rows of parametros_indice_lista for one lesson and identifier, leaving
     * out tipo 3, 7, 8 and 9. Rows are grouped into one inner vector per nome_indice. Groups
     * follow the order of their first row, and members keep sequencia order. Any exception yields
     * an empty outer vector, never null and never a partial result.
     */
    public Vector<Vector<ParametrosIndiceLista>> getParametrosIndiceListaFixo(String codigo_aula, String identificador) {
        Vector<Vector<ParametrosIndiceLista>> vetorParametrosIndiceLista = new Vector<Vector<ParametrosIndiceLista>>();

        try {
            SQLiteDatabase database = getReadableDatabase();

            // Cursor indexes 0 to 30 below depend on this select list; adding or moving a column
            // shifts every later index.
            Cursor cursor = database.rawQuery("select codigo_aula, identificador, nome_indice, sequencia" +
                    ", nome, titulo, tipo, manter_anterior, invisivel, consistencia_lista, consistencia_dados" +
                    ", tipo_inteiro, intervalo_numero_inicio, intervalo_numero_final, intervalo_data_inicio" +
                    ", intervalo_data_final, caixa_texto, qtde_caracteres, preenchimento_obrigatorio" +
                    ", dica, valor_padrao, formula, cor_letra, cor_fundo, tamanho_letra, negrito" +
                    ", italico, sublinhado, porcentagem_compressao, tipo_lista, tipo_campo" +
                    " from parametros_indice_lista" +
                    " where codigo_aula = ?" +
                    " and identificador = ?" +
                    " and tipo <> 3" +
                    " and tipo <> 7" +
                    " and tipo <> 8" +
                    " and tipo <> 9" +
                    " and invisivel = 0" +
                    " order by nome_indice, sequencia", new String[]{codigo_aula, identificador});

            while (cursor.moveToNext()) {
                ParametrosIndiceLista parametroIndiceLista = new ParametrosIndiceLista();

                parametroIndiceLista.setCodigo_aula(cursor.getString(0));
                parametroIndiceLista.setIdentificador(cursor.getString(1));
                parametroIndiceLista.setNome_indice(cursor.getString(2));
                parametroIndiceLista.setSequencia(cursor.getInt(3));
                parametroIndiceLista.setNome(cursor.getString(4));
                parametroIndiceLista.setTitulo(cursor.getString(5));
                parametroIndiceLista.setTipo(cursor.getInt(6));
                parametroIndiceLista.setManter_anterior(cursor.getInt(7));
                parametroIndiceLista.setInvisivel(cursor.getInt(8));
                parametroIndiceLista.setConsistencia_lista(cursor.getInt(9));
                parametroIndiceLista.setConsistencia_dados(cursor.getInt(10));
                parametroIndiceLista.setTipo_inteiro(cursor.getInt(11));
                parametroIndiceLista.setIntervalo_numero_inicio(cursor.getString(12));
                parametroIndiceLista.setIntervalo_numero_final(cursor.getString(13));
                parametroIndiceLista.setIntervalo_data_inicio(cursor.getString(14));
                parametroIndiceLista.setIntervalo_data_final(cursor.getString(15));
                parametroIndiceLista.setCaixa_texto(cursor.getInt(16));
                parametroIndiceLista.setQtde_caracteres(cursor.getInt(17));
                parametroIndiceLista.setPreenchimento_obrigatorio(cursor.getInt(18));
                parametroIndiceLista.setDica(cursor.getString(19));
                parametroIndiceLista.setValor_padrao(cursor.getString(20));
                parametroIndiceLista.setFormula(cursor.getString(21));
                parametroIndiceLista.setCor_letra(cursor.getInt(22));
                parametroIndiceLista.setCor_fundo(cursor.getInt(23));
                parametroIndiceLista.setTamanho_letra(cursor.getInt(24));
                parametroIndiceLista.setNegrito(cursor.getInt(25));
                parametroIndiceLista.setItalico(cursor.getInt(26));
                parametroIndiceLista.setSublinhado(cursor.getInt(27));
                parametroIndiceLista.setPorcentagem_compressao(cursor.getInt(28));
                parametroIndiceLista.setTipo_lista(cursor.getInt(29));
                parametroIndiceLista.setTipo_campo(cursor.getInt(30));

                boolean achou = false;

                // group the entries by nome_indice
                for (int i = 0; i < vetorParametrosIndiceLista.size(); i++) {
                    for (int x = 0; x < vetorParametrosIndiceLista.elementAt(i).size(); x++) {
                        if (vetorParametrosIndiceLista.elementAt(i).elementAt(x).getNome_indice().equals(parametroIndiceLista.getNome_indice())) {
                            vetorParametrosIndiceLista.elementAt(i).add(parametroIndiceLista);
                            // Ending the inner loop here is required, not just a shortcut: the add
                            // above grows this group by one, and the new element always matches
                            // its own nome_indice. Without this the loop would keep finding and
                            // re-adding it without end.
                            x = vetorParametrosIndiceLista.elementAt(i).size();
                            achou = true;
                        }
                    }
                    if (achou) {
                        // Setting i past the end stops the outer scan once the row has been
                        // placed. Because rows arrive ordered by nome_indice, a match is always in
                        // the last group.
                        i = vetorParametrosIndiceLista.size();
                    }
                }

                // No existing group has this nome_indice, so the row starts a new group.
                if (!achou) {
                    Vector<ParametrosIndiceLista> vetorTemp = new Vector<>();
                    vetorTemp.add(parametroIndiceLista);
                    vetorParametrosIndiceLista.add(vetorTemp);
                }
            }

            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();

            // Rows read before the failure are dropped so callers never see a partly grouped
            // result.
            vetorParametrosIndiceLista = new Vector<>();
        }

        return vetorParametrosIndiceLista;
    }

    /**
     * Reads select * by position, so the table's columns must stay in the order codigo_aula,
     * identificador, nome, valor, alias, enviar. Errors are not caught here and reach the caller.
     */
    public Vector<ParametrosLista> getParametrosLista(String codigo_aula) {
        SQLiteDatabase database = getReadableDatabase();
        Vector<ParametrosLista> vetorParametrosLista = new Vector<>();

        // String.valueOf turns a null codigo_aula into the text "null", which is then matched
        // literally instead of failing.
        Cursor cursor = database.rawQuery("select * from parametros_lista where codigo_aula = ?",
                new String[]{String.valueOf(codigo_aula)});

        while (cursor.moveToNext()) {
            ParametrosLista parametroLista = new ParametrosLista();

            parametroLista.setCodigo_aula(cursor.getString(0));
            parametroLista.setIdentificador(cursor.getString(1));
            parametroLista.setNome(cursor.getString(2));
            parametroLista.setValor(cursor.getString(3));
            parametroLista.setAlias(cursor.getString(4));
            parametroLista.setEnviar(cursor.getString(5));

            vetorParametrosLista.add(parametroLista);
        }

        database.close();

        return vetorParametrosLista;
    }

    /**
     * Same positional mapping as the one-argument overload, but any exception yields an empty
     * vector.
     */
    public Vector<ParametrosLista> getParametrosLista(String codigo_aula, String identificador) {
        Vector<ParametrosLista> vetorParametrosLista = new Vector<>();

        try {
            SQLiteDatabase database = getReadableDatabase();

            Cursor cursor = database.rawQuery("select * from parametros_lista where codigo_aula = ? and identificador = ?",
                    new String[]{String.valueOf(codigo_aula), String.valueOf(identificador)});

            while (cursor.moveToNext()) {
                ParametrosLista parametroLista = new ParametrosLista();

                parametroLista.setCodigo_aula(cursor.getString(0));
                parametroLista.setIdentificador(cursor.getString(1));
                parametroLista.setNome(cursor.getString(2));
                parametroLista.setValor(cursor.getString(3));
                parametroLista.setAlias(cursor.getString(4));
                parametroLista.setEnviar(cursor.getString(5));

                vetorParametrosLista.add(parametroLista);
            }

            cursor.close();
            database.close();
        } catch (Exception e) {
            vetorParametrosLista = new Vector<>();
        }

        return vetorParametrosLista;
    }

    /**
     * Unlike the other overloads, this one maps a null alias or enviar to "".
     */
    public Vector<ParametrosLista> getParametrosLista(String codigo_aula, String identificador, String nome) {
        SQLiteDatabase database = getReadableDatabase();
        Vector<ParametrosLista> vetorParametrosLista = new Vector<>();

        Cursor cursor = database.rawQuery("select * from parametros_lista where codigo_aula = ? and identificador = ? and nome = ?",
                new String[]{String.valueOf(codigo_aula), String.valueOf(identificador), String.valueOf(nome)});

        while (cursor.moveToNext()) {
            ParametrosLista parametroLista = new ParametrosLista();

            parametroLista.setCodigo_aula(cursor.getString(0));
            parametroLista.setIdentificador(cursor.getString(1));
            parametroLista.setNome(cursor.getString(2));
            parametroLista.setValor(cursor.getString(3));

            if (cursor.getString(4) == null) {
                parametroLista.setAlias("");
            } else {
                parametroLista.setAlias(cursor.getString(4));
            }

            if (cursor.getString(5) == null) {
                parametroLista.setEnviar("");
            } else {
                parametroLista.setEnviar(cursor.getString(5));
            }

            vetorParametrosLista.add(parametroLista);
        }

        database.close();

        return vetorParametrosLista;
    }

    /**
     * Columns are listed explicitly, so the index mapping does not depend on the table layout.
     * Opening the database happens outside the try, so a failure there reaches the caller. A
     * failure in the query gives an empty vector.
     */
    public Vector<ParametrosListaLista> getParametrosListaLista(String codigo_aula) {
        Vector<ParametrosListaLista> vetorParametros = new Vector<>();
        SQLiteDatabase database = getReadableDatabase();

        try {
            Cursor cursor = database.rawQuery("select codigo_aula, identificador, nome, nome_indice, valor, alias, enviar" +
                    " from parametros_lista_lista" +
                    " where codigo_aula = ?", new String[]{codigo_aula});

            while (cursor.moveToNext()) {
                ParametrosListaLista parametros = new ParametrosListaLista();

                parametros.setCodigo_aula(cursor.getString(0));
                parametros.setIdentificador(cursor.getString(1));
                parametros.setNome(cursor.getString(2));
                parametros.setNome_indice(cursor.getString(3));
                parametros.setValor(cursor.getString(4));
                parametros.setAlias(cursor.getString(5));
                parametros.setEnviar(cursor.getString(6));

                vetorParametros.add(parametros);
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            vetorParametros = new Vector<>();
        }

        database.close();

        return vetorParametros;
    }

    public Vector<ParametrosListaLista> getParametrosListaLista(String codigo_aula, String identificador, String nome_indice) {
        Vector<ParametrosListaLista> vetorParametros = new Vector<>();
        SQLiteDatabase database = getReadableDatabase();

        try {
            Cursor cursor = database.rawQuery("select codigo_aula, identificador, nome, nome_indice, valor, alias, enviar" +
                    " from parametros_lista_lista" +
                    " where codigo_aula = ?" +
                    " and identificador = ?" +
                    " and nome_indice = ?", new String[]{codigo_aula, identificador, nome_indice});

            while (cursor.moveToNext()) {
                ParametrosListaLista parametros = new ParametrosListaLista();

                parametros.setCodigo_aula(cursor.getString(0));
                parametros.setIdentificador(cursor.getString(1));
                parametros.setNome(cursor.getString(2));
                parametros.setNome_indice(cursor.getString(3));
                parametros.setValor(cursor.getString(4));
                parametros.setAlias(cursor.getString(5));
                parametros.setEnviar(cursor.getString(6));

                vetorParametros.add(parametros);
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            vetorParametros = new Vector<>();
        }

        database.close();

        return vetorParametros;
    }

    public Vector<ParametrosListaLista> getParametrosListaLista(String codigo_aula, String identificador, String nome, String nome_indice) {
        Vector<ParametrosListaLista> vetorParametros = new Vector<>();
        SQLiteDatabase database = getReadableDatabase();

        try {
            Cursor cursor = database.rawQuery("select codigo_aula, identificador, nome, nome_indice, valor, alias, enviar" +
                    " from parametros_lista_lista" +
                    " where codigo_aula = ?" +
                    " and identificador = ?" +
                    " and nome = ?" +
                    " and nome_indice = ?", new String[]{codigo_aula, identificador, nome, nome_indice});

            while (cursor.moveToNext()) {
                ParametrosListaLista parametros = new ParametrosListaLista();

                parametros.setCodigo_aula(cursor.getString(0));
                parametros.setIdentificador(cursor.getString(1));
                parametros.setNome(cursor.getString(2));
                parametros.setNome_indice(cursor.getString(3));
                parametros.setValor(cursor.getString(4));
                parametros.setAlias(cursor.getString(5));
                parametros.setEnviar(cursor.getString(6));

                vetorParametros.add(parametros);
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            vetorParametros = new Vector<>();
        }

        database.close();

        return vetorParametros;
    }

    /**
     * Returns the enviar column of the first row whose valor or alias equals the given valor. The
     * same argument is bound to both placeholders. A missing row, a null or blank enviar, or an
     * exception all give "". A non-blank value is returned untrimmed.
     */
    public String getParametrosListaListaAEnviar(String codigo_aula, String identificador, String nome, String nome_indice, String valor) {
        String enviar = "";
        SQLiteDatabase database = getReadableDatabase();

        try {
            Cursor cursor = database.rawQuery("select enviar" +
                    " from parametros_lista_lista" +
                    " where codigo_aula = ?" +
                    " and identificador = ?" +
                    " and nome = ?" +
                    " and nome_indice = ?" +
                    " and (valor = ?" +
                    " or alias = ?)", new String[]{codigo_aula, identificador, nome, nome_indice, valor, valor});

            String resultado = "";

            if (cursor.moveToNext()) {
                if (cursor.getString(0) != null && !cursor.getString(0).trim().isEmpty()) {
                    resultado = cursor.getString(0);
                }
            }

            cursor.close();
            enviar = resultado;
        } catch (Exception e) {
            e.printStackTrace();
        }

        database.close();

        return enviar;
    }

    /**
     * Counts matching rows by stepping through the cursor. data is bound as its decimal text. An
     * exception gives 0.
     */
    public int getQtdeParametrosGeolocalizacao(long data, String codigo_aula, String identificador) {
        SQLiteDatabase database = getReadableDatabase();
        int qtde = 0;

        try {
            Cursor cursor = database.rawQuery("select data" +
                    " from parametros_geolocalizacao" +
                    " where data = ?" +
                    " and codigo_aula = ?" +
                    " and identificador = ?", new String[]{String.valueOf(data), codigo_aula, identificador});

            int contador = 0;

            while (cursor.moveToNext()) {
                contador++;
            }

            cursor.close();
            qtde = contador;
        } catch (Exception e) {
            e.printStackTrace();
        }

        database.close();

        return qtde;
    }

    /**
     * Because of the group by, this counts distinct sequencia values rather than rows. For
     * example, rows with sequencia 1, 1, 2 give 2.
     */
    public int getQtdeParametrosGeolocalizacaoLista(long data, String codigo_aula, String identificador, String nome_indice) {
        SQLiteDatabase database = getReadableDatabase();
        int qtde = 0;

        try {
            Cursor cursor = database.rawQuery("select sequencia" +
                    " from parametros_geolocalizacao_lista" +
                    " where data = ?" +
                    " and codigo_aula = ?" +
                    " and identificador = ?" +
                    " and nome_indice = ?" +
                    " group by sequencia", new String[]{String.valueOf(data), codigo_aula, identificador, nome_indice});

            int contador = 0;

            while (cursor.moveToNext()) {
                contador++;
            }

            cursor.close();
            qtde = contador;
        } catch (Exception e) {
            e.printStackTrace();
        }

        database.close();

        return qtde;
    }

    /**
     * codigo_aluno is compared with the identificador column. count(data) skips rows whose data is
     * null. Any query failure leaves the result at 0.
     */
    public int getQtdePendentes(String codigo_aula, String codigo_aluno) {
        SQLiteDatabase database = getReadableDatabase();
        int qtde = 0;

        try {
            Cursor cursor = database.rawQuery("select count(data) from geolocalizacao where pendente = 1 and codigo_aula = ? and identificador = ?",
                    new String[]{String.valueOf(codigo_aula), String.valueOf(codigo_aluno)});

            if (cursor.moveToNext()) {
                qtde = cursor.getInt(0);
            }
        } catch (Exception e) {
        }

        database.close();

        return qtde;
    }

    /**
     * Each ClassesTabelas takes the first seven columns of relacionamentos by position. Any
     * exception returns whatever rows were read so far.
     */
    public Vector<ClassesTabelas> getRelacionamentos(String codigo_aula) {
        Vector<ClassesTabelas> vetorTabelas = new Vector<>();

        try {
            SQLiteDatabase database = getReadableDatabase();

            Cursor cursor = database.rawQuery("select * from relacionamentos where codigo_aula = ?",
                    new String[]{String.valueOf(codigo_aula)});

            while (cursor.moveToNext()) {
                vetorTabelas.add(new ClassesTabelas(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
            }

            cursor.close();
            database.close();
        } catch (Exception e) {
        }

        return vetorTabelas;
    }

    /**
     * nome_tabela is matched against the identificador column. Only the first matching row is
     * used, and null is returned when none matches.
     */
    public ClassesTabelas getRelacionamentos(String codigo_aula, String nome_tabela) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from relacionamentos where codigo_aula = ? and identificador = ?", new String[]{codigo_aula, nome_tabela});

        ClassesTabelas tabelas = null;

        try {
            if (cursor.moveToNext()) {
                tabelas = new ClassesTabelas(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();
        database.close();

        return tabelas;
    }

    public ClassesTabelas getRelacionamentos(String codigo_aula, String nome_tabela, String nome) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from relacionamentos where codigo_aula = ? and identificador = ? and nome = ?", new String[]{codigo_aula, nome_tabela, nome});

        ClassesTabelas tabelas = null;

        try {
            if (cursor.moveToNext()) {
                tabelas = new ClassesTabelas(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();
        database.close();

        return tabelas;
    }

    /**
     * Returns "" when no aluno row has this codigo.
     */
    public String getSenha(String codigo) {
        String senha = "";

        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("select senha from aluno where codigo = ?", new String[]{String.valueOf(codigo)});

        try {
            if (cursor.moveToNext()) {
                senha = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();
        database.close();

        return senha;
    }

    /**
     * With no order by, screens come back in SQLite's return order. On an exception, any screens
     * already read are dropped.
     */
    public Vector<String> getSequenciaTelasAleatorias(String codigo_aluno, String codigo_aula) {
        Vector<String> vetorTelas = new Vector<>();

        try {
            SQLiteDatabase database = getReadableDatabase();

            Cursor cursor = database.rawQuery("select codigo_tela from sequencia_telas where codigo_aluno = ? and codigo_aula = ?",
                    new String[]{String.valueOf(codigo_aluno), String.valueOf(codigo_aula)});

            while (cursor.moveToNext()) {
                vetorTelas.add(cursor.getString(0));
            }

            cursor.close();
            database.close();
        } catch (Exception e) {
            vetorTelas = new Vector<>();
        }

        return vetorTelas;
    }

    /**
     * Returns 0 when there is no aula_feita row for this lesson and student.
     */
    public int getTentativas(String codigo_aula, String codigo_aluno) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("select tentativas from aula_feita where codigo_aula = ? and codigo_aluno = ?",
                new String[]{String.valueOf(codigo_aula), String.valueOf(codigo_aluno)});

        int tentativas = 0;

        try {
            if (cursor.moveToNext()) {
                tentativas = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();
        database.close();

        return tentativas;
    }

    /**
     * An empty nome_indice looks the title up in parametros_indice. Otherwise the lookup uses
     * parametros_indice_lista filtered by nome_indice. A null nome_indice throws inside the try,
     * so the result is "".
     */
    public String getTitulo(String codigo_aula, String identificador, String nome, String nome_indice) {
        String titulo = "";

        SQLiteDatabase database = getReadableDatabase();
        try {
            Cursor cursor;
            if (nome_indice.isEmpty()) {
                cursor = database.rawQuery("select titulo" +
                        " from parametros_indice" +
                        " where codigo_aula = ?" +
                        " and identificador = ?" +
                        " and nome = ?", new String[]{codigo_aula, identificador, nome});
            } else {
                cursor = database.rawQuery("select titulo" +
                        " from parametros_indice_lista" +
                        " where codigo_aula = ?" +
                        " and identificador = ?" +
                        " and nome_indice = ?" +
                        " and nome = ?", new String[]{codigo_aula, identificador, nome_indice, nome});
            }

            String resultado = "";

            if (cursor.moveToNext()) {
                resultado = cursor.getString(0);
            }

            cursor.close();
            titulo = resultado;
        } catch (Exception e) {
            e.printStackTrace();
        }

        database.close();

        return titulo;
    }

    /**
     * Each row becomes a 17-entry vector whose index is fixed by the order of the adds: 0
     * codigo_aula, 1 codigo_aluno, 2 data, 3 nota, 4 tentativas, 5 erros_anterior, 6
     * acertos_anterior, 7 total_minutos, 8 ultima_tela_feita, 9 nome, 10 autor, 11 assunto, 12
     * materia, 13 alvo, 14 flag, 15 the constant 2, 16 data_inicio. Inserting or reordering an add
     * shifts every later index.
     */
    public Vector<Vector<Object>> getTodasAulaFeita(String codigo_aula, String codigo_aluno) {
        SQLiteDatabase database = getReadableDatabase();
        Vector<Vector<Object>> todos_contatos = new Vector<>();

        Cursor cursor = database.rawQuery("select * from aula_feita where codigo_aula = ? AND codigo_aluno = ?",
                new String[]{String.valueOf(codigo_aula), String.valueOf(codigo_aluno)});

        // The formatter is local to this call, so this non-thread-safe class is never shared
        // between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        while (cursor.moveToNext()) {
            // stored as dd/MM/yyyy, returned as yyyy-MM-dd
            String[] data = cursor.getString(cursor.getColumnIndex("data")).split("/");

            String data_final;

            // Only a value with exactly three slash-separated parts is reordered, so "1/2/3"
            // becomes "3-2-1". Parts are copied as they are, without padding, so single-digit days
            // or months stay single-digit.
            if (data != null && data.length == 3) {
                data_final = data[2] + "-" + data[1] + "-" + data[0];
            } else {
                // Any other shape falls back to today's date in the device's default time zone, in
                // yyyy-MM-dd form.
                data_final = simpleDateFormat.format(new Date());
            }

            Vector<Object> vector = new Vector<>();
            vector.add(cursor.getString(cursor.getColumnIndex("codigo_aula")));
            vector.add(cursor.getString(cursor.getColumnIndex("codigo_aluno")));
            vector.add(data_final);
            vector.add(cursor.getDouble(cursor.getColumnIndex("nota")));
            vector.add(cursor.getInt(cursor.getColumnIndex("tentativas")));
            vector.add(cursor.getInt(cursor.getColumnIndex("erros_anterior")));
            vector.add(cursor.getInt(cursor.getColumnIndex("acertos_anterior")));
            vector.add(cursor.getDouble(cursor.getColumnIndex("total_minutos")));
            vector.add(cursor.getString(cursor.getColumnIndex("ultima_tela_feita")));
            vector.add(cursor.getString(cursor.getColumnIndex("nome")));
            vector.add(cursor.getString(cursor.getColumnIndex("autor")));
            vector.add(cursor.getString(cursor.getColumnIndex("assunto")));
            vector.add(cursor.getString(cursor.getColumnIndex("materia")));
            vector.add(cursor.getString(cursor.getColumnIndex("alvo")));

            // The flag is 1 when contarDissertativas returns nonzero and 0 otherwise. That method
            // is handed this database while the cursor is still being read, so it has to leave the
            // database open.
            if (contarDissertativas(database, codigo_aula, cursor.getString(cursor.getColumnIndex("codigo_aluno"))) == 0) {
                vector.add(0);
            } else {
                vector.add(1);
            }

            // Entry 15 is always 2, whatever the row holds.
            vector.add(2);

            // A null data_inicio reuses entry 2, which may itself be today's date. A non-null
            // value that does not split into three parts gives "" instead.
            if (cursor.getString(cursor.getColumnIndex("data_inicio")) != null) {
                String[] data_inicio = cursor.getString(cursor.getColumnIndex("data_inicio")).split("/");

                if (data_inicio != null && data_inicio.length == 3) {
                    vector.add(data_inicio[2] + "-" + data_inicio[1] + "-" + data_inicio[0]);
                } else {
                    vector.add("");
                }
            } else {
                vector.add(data_final);
            }

            todos_contatos.add(vector);
        }

        cursor.close();

        database.close();

        return todos_contatos;
    }
}
