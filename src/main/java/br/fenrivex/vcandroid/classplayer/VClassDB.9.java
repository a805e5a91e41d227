package br.fenrivex.vcandroid.classplayer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.LocalizacaoSimplificada;
import br.fenrivex.vcandroid.classplayer.util.ClassesTabelas;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Every method obtains its own database from this helper and closes it before returning. No method
 * keeps a handle open between calls.
 */
public class VClassDB extends SQLiteOpenHelper {

    /**
     * Builds one 17-element row per aula_feita record of the lesson. Callers read the elements by
     * position, so their order must not change. The order is lesson code, student code, date,
     * grade, attempts, errors, hits, minutes, last screen, name, author, subject, matter, target,
     * essay flag, constant 2, start date.
     */
    public Vector<Vector<Object>> getTodasAulaFeita(String codigoAula) {
        SQLiteDatabase db = getReadableDatabase(); // Obtenção do banco para leitura

        Vector<Vector<Object>> aulasFeitas = new Vector<Vector<Object>>();

        Cursor cursor = db.rawQuery("select * from aula_feita where codigo_aula = ?", new String[]{String.valueOf(codigoAula)});
        //Enquanto houver registros ainda não lidos
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        while (cursor.moveToNext()) {
            //obtem o valor de retorno, pesquisando pelo indice da coluna
            String dataLida = cursor.getString(cursor.getColumnIndex("data"));
            // The data column is stored as day/month/year. "25/03/2021" becomes "2021-03-25". Any
            // text that does not split into exactly three parts is replaced by today's date in
            // yyyy-MM-dd.
            String[] dataArray = dataLida.split("/");
            String dataCorrigida = null;
            if (dataArray != null && dataArray.length == 3) {
                dataCorrigida = dataArray[2] + "-" + dataArray[1] + "-" + dataArray[0];
            } else {
                dataCorrigida = dateFormat.format(new Date());
            }
            Vector<Object> aulasFeitasLN = new Vector<Object>();//Lista associada ao código da aula
            aulasFeitasLN.add(cursor.getString(cursor.getColumnIndex("codigo_aula")));//Obtem o código da aula
            aulasFeitasLN.add(cursor.getString(cursor.getColumnIndex("codigo_aluno")));//Obtem o código do aluno
            aulasFeitasLN.add(dataCorrigida);//Obtem a data no formato ano-mês-dia
            aulasFeitasLN.add(cursor.getDouble(cursor.getColumnIndex("nota")));//Obtem a nota obtida
            aulasFeitasLN.add(cursor.getInt(cursor.getColumnIndex("tentativas")));//Obtem a tentativa realizada
            aulasFeitasLN.add(cursor.getInt(cursor.getColumnIndex("erros_anterior")));//Obtem a quantidade de erros
            aulasFeitasLN.add(cursor.getInt(cursor.getColumnIndex("acertos_anterior")));//Obtem a quantidade de acertos
            aulasFeitasLN.add(cursor.getDouble(cursor.getColumnIndex("total_minutos")));//Obtem o tempo total realizado
            aulasFeitasLN.add(cursor.getString(cursor.getColumnIndex("ultima_tela_feita")));//Obtem a última tela feita
            aulasFeitasLN.add(cursor.getString(cursor.getColumnIndex("nome")));//Obtem o nome
            aulasFeitasLN.add(cursor.getString(cursor.getColumnIndex("autor")));//Obtem o autor.
            aulasFeitasLN.add(cursor.getString(cursor.getColumnIndex("assunto")));//Obtem o assunto.
            aulasFeitasLN.add(cursor.getString(cursor.getColumnIndex("materia")));//Obtem a matéria
            aulasFeitasLN.add(cursor.getString(cursor.getColumnIndex("alvo")));//Obtem o alvo
            // The count is reduced to a flag. Any nonzero count adds 1, and zero adds 0.
            int dissertativas = contarDissertativas(db, codigoAula, cursor.getString(cursor.getColumnIndex("codigo_aluno")));
            if (dissertativas == 0)
                aulasFeitasLN.add(0);
            else
                aulasFeitasLN.add(1);//Indica que há questões dissertativas a serem corrigidas
            aulasFeitasLN.add(2);//Indica a versão do projeto
            // A null data_inicio falls back to the converted data, which may itself be today's
            // date. A data_inicio present but not in three parts becomes an empty string instead.
            if (cursor.getString(cursor.getColumnIndex("data_inicio")) != null) {
                String dataInicioCorrigida = "";
                dataArray = cursor.getString(cursor.getColumnIndex("data_inicio")).split("/");
                if (dataArray != null && dataArray.length == 3) {
                    dataInicioCorrigida = dataArray[2] + "-" + dataArray[1] + "-" + dataArray[0];
                }
                aulasFeitasLN.add(dataInicioCorrigida);//Indica a data de inicio do aluno no projeto
            } else {
                aulasFeitasLN.add(dataCorrigida);
            }


            aulasFeitas.add(aulasFeitasLN);//Adiciona o registro atual no vetor geral
        }
        cursor.close();
        db.close();
        return aulasFeitas;
    }

    /**
     * Produces rows with exactly the same layout and date handling as getTodasAulaFeita. Any
     * change to element order must be made in both methods.
     */
    public Vector<Vector<Object>> getTodasAulaFeitaVCA(Integer codigo_aluno, String codigoAula) {
        SQLiteDatabase db = getReadableDatabase(); // Obtenção do banco para leitura

        Vector<Vector<Object>> aulasFeitas = new Vector<Vector<Object>>();

        Cursor cursor = db.rawQuery("select * from aula_feita where codigo_aula = ?", new String[]{String.valueOf(codigoAula)});
        //Enquanto houver registros ainda não lidos
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        while (cursor.moveToNext()) {
            //obtem o valor de retorno, pesquisando pelo indice da coluna
            String dataLida = cursor.getString(cursor.getColumnIndex("data"));
            String[] dataArray = dataLida.split("/");
            String dataCorrigida = null;
            if (dataArray != null && dataArray.length == 3) {
                dataCorrigida = dataArray[2] + "-" + dataArray[1] + "-" + dataArray[0];
            } else {
                dataCorrigida = dateFormat.format(new Date());
            }
            Vector<Object> aulasFeitasLN = new Vector<Object>();//Lista associada ao código da aula
            aulasFeitasLN.add(cursor.getString(cursor.getColumnIndex("codigo_aula")));//Obtem o código da aula
            aulasFeitasLN.add(cursor.getString(cursor.getColumnIndex("codigo_aluno")));//Obtem o código do aluno
            aulasFeitasLN.add(dataCorrigida);//Obtem a data no formato ano-mês-dia
            aulasFeitasLN.add(cursor.getDouble(cursor.getColumnIndex("nota")));//Obtem a nota obtida
            aulasFeitasLN.add(cursor.getInt(cursor.getColumnIndex("tentativas")));//Obtem a tentativa realizada
            aulasFeitasLN.add(cursor.getInt(cursor.getColumnIndex("erros_anterior")));//Obtem a quantidade de erros
            aulasFeitasLN.add(cursor.getInt(cursor.getColumnIndex("acertos_anterior")));//Obtem a quantidade de acertos
            aulasFeitasLN.add(cursor.getDouble(cursor.getColumnIndex("total_minutos")));//Obtem o tempo total realizado
            aulasFeitasLN.add(cursor.getString(cursor.getColumnIndex("ultima_tela_feita")));//Obtem a última tela feita
            aulasFeitasLN.add(cursor.getString(cursor.getColumnIndex("nome")));//Obtem o nome
            aulasFeitasLN.add(cursor.getString(cursor.getColumnIndex("autor")));//Obtem o autor.
            aulasFeitasLN.add(cursor.getString(cursor.getColumnIndex("assunto")));//Obtem o assunto.
            aulasFeitasLN.add(cursor.getString(cursor.getColumnIndex("materia")));//Obtem a matéria
            aulasFeitasLN.add(cursor.getString(cursor.getColumnIndex("alvo")));//Obtem o alvo
            int dissertativas = contarDissertativas(db, codigoAula, cursor.getString(cursor.getColumnIndex("codigo_aluno")));
            if (dissertativas == 0)
                aulasFeitasLN.add(0);
            else
                aulasFeitasLN.add(1);//Indica que há questões dissertativas a serem corrigidas
            aulasFeitasLN.add(2);//Indica a versão do projeto
            if (cursor.getString(cursor.getColumnIndex("data_inicio")) != null) {
                String dataInicioCorrigida = "";
                dataArray = cursor.getString(cursor.getColumnIndex("data_inicio")).split("/");
                if (dataArray != null && dataArray.length == 3) {
                    dataInicioCorrigida = dataArray[2] + "-" + dataArray[1] + "-" + dataArray[0];
                }
                aulasFeitasLN.add(dataInicioCorrigida);//Indica a data de inicio do aluno no projeto
            } else {
                aulasFeitasLN.add(dataCorrigida);
            }


            aulasFeitas.add(aulasFeitasLN);//Adiciona o registro atual no vetor geral
        }
        cursor.close();
        db.close();
        return aulasFeitas;
    }

    /**
     * Returns the valor of the last tipo 3 row with a non-null data that is not empty. It returns
     * "" when there is no such row or when any exception occurs. "Last" means last in cursor
     * order, since the query sets no ORDER BY.
     */
    public String getUltimoUsuario(String codigo_aula, String identificador) {
        String retorno = "";
        SQLiteDatabase db = getReadableDatabase();
        try {
            String sqlSeleciona = "select valor from parametros_geolocalizacao" +
                    " where codigo_aula = ? and " +
                    "identificador = ? and data is not null and tipo = 3";
            Cursor cursor = db.rawQuery(sqlSeleciona, new String[]{String.valueOf(codigo_aula), String.valueOf(identificador)});
            if (cursor.moveToLast()) {
                retorno = cursor.getString(0);
                boolean acabou = false;
                // Steps backwards past empty values until a non-empty one is found or the first
                // row has been passed.
                while (retorno.equals("") && !acabou) {
                    if (cursor.moveToPrevious()) {
                        retorno = cursor.getString(0);
                    } else {
                        acabou = true;
                    }
                }
            }
        } catch (Exception e) {


        }
        db.close();
        return retorno;
    }

    /**
     * Returns the latest non-empty valor for this lesson, identifier, name and tipo, using the
     * same backward scan as getUltimoUsuario. The result is "" when nothing qualifies or an
     * exception occurs.
     */
    public String getUltimoValor(String codigo_aula, String identificador, String nome, int tipo) {
        String retorno = "";
        SQLiteDatabase db = getReadableDatabase();
        try {
            String sqlSeleciona = "select valor from parametros_geolocalizacao" +
                    " where codigo_aula = ? and " +
                    "identificador = ? and " +
                    "nome = ? and " +
                    "tipo = ?";
            Cursor cursor = db.rawQuery(sqlSeleciona, new String[]{codigo_aula, identificador, nome, String.valueOf(tipo)});
            if (cursor.moveToLast()) {
                retorno = cursor.getString(0);
                boolean acabou = false;
                while (retorno.equals("") && !acabou) {
                    if (cursor.moveToPrevious()) {
                        retorno = cursor.getString(0);
                    } else {
                        acabou = true;
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {


        }
        db.close();
        return retorno;
    }

    /**
     * This overload reads parametros_geolocalizacao_lista and also requires nome_indice to match.
     * Otherwise the backward scan and the "" fallback are the same.
     */
    public String getUltimoValor(String codigo_aula, String identificador, String nome, String nome_indice, int tipo) {
        String retorno = "";
        SQLiteDatabase db = getReadableDatabase();
        try {
            String sqlSeleciona = "select valor from parametros_geolocalizacao_lista" +
                    " where codigo_aula = ? and " +
                    "identificador = ? and " +
                    "nome = ? and " +
                    "nome_indice = ? and " +
                    "tipo = ?";
            Cursor cursor = db.rawQuery(sqlSeleciona, new String[]{codigo_aula, identificador, nome, nome_indice, String.valueOf(tipo)});
            if (cursor.moveToLast()) {
                retorno = cursor.getString(0);
                boolean acabou = false;
                while (retorno.equals("") && !acabou) {
                    if (cursor.moveToPrevious()) {
                        retorno = cursor.getString(0);
                    } else {
                        acabou = true;
                    }
                }
            }
        } catch (Exception e) {


        }
        db.close();
        return retorno;
    }

    //Método que verifica a definição de qual validação ficará vinculada
    public Vector<ClassesTabelas> getValidacao(String codigo_aula) {
        // Unlike getVetBancoDados, a failure here keeps whatever rows were already added. The
        // result may be partial, but it is never null.
        Vector<ClassesTabelas> individuos = new Vector<ClassesTabelas>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from validacao where codigo_aula = ?", new String[]{String.valueOf(codigo_aula)});
            while (cursor.moveToNext()) {
                individuos.add(new ClassesTabelas(cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4)));
            }
            cursor.close();
            db.close();
        } catch (Exception e) {

        }
        return individuos;
    }

    //Método que verifica a definição de qual validação ficará vinculada
    public ClassesTabelas getValidacao(String codigo_aula, String individuo, String validacao) {
        // The loop overwrites retorno on every row, so the last matching row is returned. The
        // result is null when nothing matches.
        ClassesTabelas retorno = null;
        SQLiteDatabase db = getReadableDatabase();
        String select = "select * from validacao where codigo_aula = ? and identificador = ? and nome = ?";
        Cursor cursor = db.rawQuery(select, new String[]{codigo_aula, individuo, validacao});
        try {
            while (cursor.moveToNext()) {
                retorno = new ClassesTabelas(cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        return retorno;
    }

    public String getValorExibir(String codigo_aula, String identificador, String nome, String valor) {
        // Maps a stored valor to the alias shown to the user. The valor itself is returned when no
        // row matches, when the alias is null or empty, or when the query fails.
        String retorno = valor;
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("select alias from parametros_lista where " +
                    "codigo_aula = ? and identificador = ? and nome = ? and valor = ?", new String[]{codigo_aula, identificador, nome, valor});
            if (cursor.moveToNext()) {
                if (cursor.getString(0) != null && !cursor.getString(0).isEmpty())
                    retorno = cursor.getString(0);
                else
                    retorno = valor;
            } else {
                retorno = valor;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
        return retorno;
    }

    public String getValorExibir(String codigo_aula, String identificador, String nome, String indice, String valor) {
        // Same lookup as the four-argument getValorExibir, against parametros_lista_lista and
        // keyed also by nome_indice.
        String retorno = valor;
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("select alias from parametros_lista_lista where " +
                    "codigo_aula = ? and identificador = ? and nome = ? and nome_indice = ? and valor = ?", new String[]{codigo_aula, identificador, nome, indice, valor});
            if (cursor.moveToNext()) {
                if (cursor.getString(0) != null && !cursor.getString(0).isEmpty())
                    retorno = cursor.getString(0);
                else
                    retorno = valor;
            } else {
                retorno = valor;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
        return retorno;
    }

    /**
     * Turns a display alias back into its stored valor. The first row whose alias matches wins.
     * When no row matches, the argument itself is kept as the value.
     */
    public String getValorLista(String codigo_aula, String identificador, String nome, String alias) {
        String valor = "";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select valor from parametros_lista where " +
                "codigo_aula = ? and identificador = ? and nome = ? and alias = ?", new String[]{codigo_aula, identificador, nome, alias});
        if (cursor.moveToNext()) {
            valor = cursor.getString(0);
        } else {
            valor = alias;
        }
        // A matching alias row with a null or empty valor falls back to a lookup by valor. With a
        // row of valor "S" the argument "S" comes back as "S". Without such a row the empty string
        // found first is returned.
        if (valor == null || valor.isEmpty()) {
            cursor = db.rawQuery("select valor from parametros_lista where " +
                    "codigo_aula = ? and identificador = ? and nome = ? and valor = ?", new String[]{codigo_aula, identificador, nome, alias});
            if (cursor.moveToNext()) {
                valor = cursor.getString(0);
            }
        }
        // The result is never null. A null valor collapses to the argument.
        if (valor == null)
            valor = alias;
        db.close();
        return valor;
    }

    /**
     * Resolves an alias to its stored value the same way as getValorLista, but against
     * parametros_lista_lista and also keyed by nome_indice. Each match reads column 0 first and
     * uses column 1 only when column 0 is null or empty.
     */
    public String getValorListaLista(String codigo_aula, String identificador, String nome, String nome_indice, String alias) {
        String valor = "";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select alias, valor from parametros_lista_lista where " +
                "codigo_aula = ? and identificador = ? and nome = ? and nome_indice = ? and alias = ?", new String[]{codigo_aula, identificador, nome, nome_indice, alias});
        if (cursor.moveToNext()) {
            valor = cursor.getString(0);
            if (valor == null || valor.isEmpty())
                valor = cursor.getString(1);
        } else {
            valor = alias;
        }
        // A null or empty result triggers a second lookup that treats the argument as a valor
        // instead of an alias.
        if (valor == null || valor.isEmpty()) {
            cursor = db.rawQuery("select alias, valor from parametros_lista_lista where " +
                    "codigo_aula = ? and identificador = ? and nome = ? and nome_indice = ? and valor = ?", new String[]{codigo_aula, identificador, nome, nome_indice, alias});
            if (cursor.moveToNext()) {
                valor = cursor.getString(0);
                if (valor == null || valor.isEmpty())
                    valor = cursor.getString(1);
            }
        }
        // Null is still possible here when the second lookup finds a row whose alias and valor are
        // both null. The argument is then returned unchanged.
        if (valor == null)
            valor = alias;
        db.close();
        return valor;
    }


    /**
     * Lists the database entries of one project. On any exception the collected rows are discarded
     * and an empty vector is returned, never null.
     */
    public Vector<ClassesTabelas> getVetBancoDados(String ban_projeto) {
        Vector<ClassesTabelas> retorno = new Vector<ClassesTabelas>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor;
        try {
            String sql = "select ban_nome, ban_projeto, ban_url, ban_caminho from banco_dados where ban_projeto = ?";
            cursor = db.rawQuery(sql, new String[]{ban_projeto});

            while (cursor.moveToNext()) {
                retorno.add(new ClassesTabelas(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            retorno = new Vector<ClassesTabelas>();
        }


        db.close();
        return retorno;
    }

    /**
     * Returns true when at least one vote row exists for this project, screen and individual. Any
     * exception while reading leaves the answer false.
     */
    public boolean getVotoIndividuo(String projeto, String tela, String individuo) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from votos_individuos where projeto = ? and tela = ? and individuo = ?",
                new String[]{String.valueOf(projeto), String.valueOf(tela), String.valueOf(individuo)});

        boolean resultadoVoto = false;
        try {
            if (cursor.moveToFirst()) {
                resultadoVoto = true;
            }

        } catch (Exception e) {

        }

        db.close();
        return resultadoVoto;
    }

    /**
     * Replaces the stored set for ban_projeto. All existing rows for that project are deleted
     * before inserting, so an empty list clears the project. Each inserted row takes ban_projeto
     * from its element rather than from the argument.
     */
    public void gravaBancoDados(String ban_projeto, Vector<ClassesTabelas> listaBancoDados) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete("banco_dados", "ban_projeto = ?", new String[]{ban_projeto});
            for (int i = 0; i < listaBancoDados.size(); i++) {
                ContentValues valores = new ContentValues();
                valores.put("ban_nome", listaBancoDados.elementAt(i).bancoDadosBan_nome());
                valores.put("ban_projeto", listaBancoDados.elementAt(i).bancoDadosBan_projeto());
                valores.put("ban_url", listaBancoDados.elementAt(i).bancoDadosBan_url());
                valores.put("ban_caminho", listaBancoDados.elementAt(i).bancoDadosBan_caminho());
                db.insert("banco_dados", null, valores);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends exactly one row per call. No existing row is updated or replaced.
     */
    public void gravaGeolocalizacao(Geolocalizacao geo) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put("data", geo.getData());
        valores.put("codigo_aula", geo.getCodigo_aula());
        valores.put("codigo_aula_vcnet", geo.getCodigo_aula_vcnet());
        valores.put("identificador_usuario", geo.getIdentificador_usuario());
        valores.put("identificador", geo.getIdentificador());
        valores.put("latitude", geo.getLatitude());
        valores.put("longitude", geo.getLongitude());
        valores.put("observacoes", geo.getObservacoes());
        valores.put("foto", geo.getFoto());
        valores.put("pendente", geo.getPendente());
        valores.put("origem", geo.getOrigem());
        valores.put("id", geo.getId());
        valores.put("uuid", geo.getUuid());

        db.insert("geolocalizacao", null, valores);
        db.close();

    }


    /**
     * apagaLocalizacaoSimplificada runs once before any insert, so it acts only on what was stored
     * before this call. Each row's codigo_aula comes from its element, not from the argument.
     */
    public void gravaLocalizacaoSimplificada(String codigo_aula, Vector<LocalizacaoSimplificada> localizacao) {
        try {

            apagaLocalizacaoSimplificada(codigo_aula, null);
            for (int i = 0; i < localizacao.size(); i++) {
                // A database handle is opened and closed for every element. An exception stops the
                // loop, leaving only the rows inserted so far.
                SQLiteDatabase db = getWritableDatabase();
                ContentValues valores = new ContentValues();
                valores.put("codigo_aula", localizacao.elementAt(i).getCodigo_aula());
                valores.put("identificador", localizacao.elementAt(i).getIdentificador());
                valores.put("identificador_usuario", localizacao.elementAt(i).getIdentificador_usuario());
                valores.put("foto", localizacao.elementAt(i).getFoto());
                valores.put("gps", localizacao.elementAt(i).getGps());
                valores.put("endereco", localizacao.elementAt(i).getEndereco());
                valores.put("localizacoes", localizacao.elementAt(i).getLocalizacoes());
                valores.put("relatorio", localizacao.elementAt(i).getRelatorio());
                valores.put("pendentes", localizacao.elementAt(i).getPendentes());
                valores.put("coordenada_nula", localizacao.elementAt(i).getCoordenada_nula());
                valores.put("porcentagem_compressao", localizacao.elementAt(i).getPorcentagem_compressao());
                valores.put("botao_identificacao", localizacao.elementAt(i).getBotao_identificacao());
                valores.put("botao_baixar_dados", localizacao.elementAt(i).getBotao_baixar_dados());
                valores.put("botao_foto", localizacao.elementAt(i).getBotao_foto());
                valores.put("botao_parametros", localizacao.elementAt(i).getBotao_parametros());
                valores.put("botao_localizar", localizacao.elementAt(i).getBotao_localizar());
                valores.put("botao_localizacoes", localizacao.elementAt(i).getBotao_localizacoes());
                valores.put("botao_relatorio", localizacao.elementAt(i).getBotao_relatorio());
                valores.put("botao_enviar_pendentes", localizacao.elementAt(i).getBotao_enviar_pendentes());
                valores.put("botao_sair", localizacao.elementAt(i).getBotao_sair());
                valores.put("botao_novo", localizacao.elementAt(i).getBotao_novo());
                valores.put("botao_enviar", localizacao.elementAt(i).getBotao_enviar());
                valores.put("tipo_campo", localizacao.elementAt(i).getTipo_campo());
                valores.put("habilita_apos_digitar", localizacao.elementAt(i).getHabilita_apos_digitar());
                valores.put("atualizar_identificador", localizacao.elementAt(i).getAtualizar_identificador());
                valores.put("chave_primaria", localizacao.elementAt(i).getChave_primaria());


                db.insert("localizacao_simplificada", null, valores);
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
