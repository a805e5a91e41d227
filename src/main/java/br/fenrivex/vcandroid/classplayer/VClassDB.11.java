package br.fenrivex.vcandroid.classplayer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.fenrivex.vcandroid.classplayer.entidades.BackupValores;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosListaLista;
import br.fenrivex.vcandroid.classplayer.util.ClassesTabelas;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Each method opens its own database handle and closes it before returning, except isTableExists,
 * which uses the handle its caller passes in.
 */
public class VClassDB extends SQLiteOpenHelper {
    /**
     * Supplies the screen list for gravaPosicao and the executed screens for gravaTesteDetalhe. If
     * it is null, both methods catch the resulting exception and return false.
     */
    Projeto projeto;

    /**
     * Grava os parâmetros contidos em Vector<ParametrosIndiceLista> itens no SQLite.
     * @param itens Vector<ParametrosIndiceLista> itens
     */
    public void gravaParametrosIndiceLista(Vector<ParametrosIndiceLista> itens) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i=0; i<itens.size(); i++) {
            // The try is per item, so one item that throws is logged and the loop goes on with the
            // next. Earlier rows stay written.
            try {
                ContentValues valores = new ContentValues();
                valores.put("codigo_aula", itens.elementAt(i).getCodigo_aula());
                valores.put("identificador", itens.elementAt(i).getIdentificador());
                valores.put("nome_indice", itens.elementAt(i).getNome_indice());
                valores.put("sequencia", itens.elementAt(i).getSequencia());
                valores.put("nome", itens.elementAt(i).getNome());
                valores.put("titulo", itens.elementAt(i).getTitulo());
                valores.put("tipo", itens.elementAt(i).getTipo());
                valores.put("manter_anterior", itens.elementAt(i).getManter_anterior());
                valores.put("invisivel", itens.elementAt(i).getInvisivel());
                valores.put("consistencia_lista", itens.elementAt(i).getConsistencia_lista());
                valores.put("consistencia_dados", itens.elementAt(i).getConsistencia_dados());
                valores.put("tipo_inteiro", itens.elementAt(i).getTipo_inteiro());
                valores.put("intervalo_numero_inicio", itens.elementAt(i).getIntervalo_numero_inicio());
                valores.put("intervalo_numero_final", itens.elementAt(i).getIntervalo_numero_final());
                valores.put("intervalo_data_inicio", itens.elementAt(i).getIntervalo_data_inicio());
                valores.put("intervalo_data_final", itens.elementAt(i).getIntervalo_data_final());
                valores.put("caixa_texto", itens.elementAt(i).getCaixa_texto());
                valores.put("qtde_caracteres", itens.elementAt(i).getQtde_caracteres());
                valores.put("preenchimento_obrigatorio", itens.elementAt(i).getPreenchimento_obrigatorio());
                valores.put("dica", itens.elementAt(i).getDica());
                valores.put("valor_padrao", itens.elementAt(i).getValor_padrao());
                valores.put("formula", itens.elementAt(i).getFormula());
                valores.put("cor_letra", itens.elementAt(i).getCor_letra());
                valores.put("cor_fundo", itens.elementAt(i).getCor_fundo());
                valores.put("tamanho_letra", itens.elementAt(i).getTamanho_letra());
                valores.put("negrito", itens.elementAt(i).getNegrito());
                valores.put("italico", itens.elementAt(i).getItalico());
                valores.put("sublinhado", itens.elementAt(i).getSublinhado());
                valores.put("porcentagem_compressao", itens.elementAt(i).getPorcentagem_compressao());
                valores.put("tipo_lista", itens.elementAt(i).getTipo_lista());
                valores.put("tipo_campo", itens.elementAt(i).getTipo_campo());

                // insert reports a rejected row by returning -1 rather than throwing. Such a row
                // is skipped without reaching the catch, which only sees exceptions raised while
                // building the values.
                db.insert("parametros_indice_lista", null, valores);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        db.close();
    }

    /**
     * Grava os parâmetros contidos em Vector<ParametrosLista> itens no SQLite.
     * @param itens Vector<ParametrosLista> itens
     */
    public void gravaParametrosLista(Vector<ParametrosLista> itens) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i=0; i<itens.size(); i++) {
            ContentValues valores = new ContentValues();
            valores.put("codigo_aula", itens.elementAt(i).getCodigo_aula());
            valores.put("identificador", itens.elementAt(i).getIdentificador());
            valores.put("nome", itens.elementAt(i).getNome());
            valores.put("valor", itens.elementAt(i).getValor());
            valores.put("alias", itens.elementAt(i).getAlias());
            valores.put("enviar", itens.elementAt(i).getEnviar());

            // Removing rows with the same codigo_aula, identificador, nome and valor before
            // inserting means that saving the same item again replaces it instead of adding a
            // copy. A null in any of these four fields makes the delete throw. There is no try
            // here, so the exception reaches the caller and later items are not written.
            db.delete("parametros_lista", "codigo_aula = ? and identificador = ? and nome = ? and valor = ?",
                    new String[] { itens.elementAt(i).getCodigo_aula(), itens.elementAt(i).getIdentificador(), itens.elementAt(i).getNome(), itens.elementAt(i).getValor() });

            db.insert("parametros_lista", null, valores);
        }
        db.close();
    }

    /**
     * Grava os parâmetros contidos em Vector<ParametrosListaLista> itens no SQLite.
     * @param itens Vector<ParametrosListaLista> itens
     */
    public void gravaParametrosListaLista(Vector<ParametrosListaLista> itens) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i=0; i<itens.size(); i++) {
            ContentValues valores = new ContentValues();
            valores.put("codigo_aula", itens.elementAt(i).getCodigo_aula());
            valores.put("identificador", itens.elementAt(i).getIdentificador());
            valores.put("nome", itens.elementAt(i).getNome());
            valores.put("nome_indice", itens.elementAt(i).getNome_indice());
            valores.put("valor", itens.elementAt(i).getValor());
            valores.put("alias", itens.elementAt(i).getAlias());
            valores.put("enviar", itens.elementAt(i).getEnviar());

            // Same replace-then-insert as gravaParametrosLista, keyed on five fields including
            // nome_indice. A null in any of them throws out of the method, and the remaining items
            // are not written.
            db.delete("parametros_lista_lista", "codigo_aula = ? and identificador = ? and nome_indice = ? and nome = ? and valor = ?",
                    new String[] { itens.elementAt(i).getCodigo_aula(), itens.elementAt(i).getIdentificador(), itens.elementAt(i).getNome_indice(),
                            itens.elementAt(i).getNome(), itens.elementAt(i).getValor() });

            db.insert("parametros_lista_lista", null, valores);
        }
        db.close();
    }

    /**
     * Grava a sequência de telas da aula incompleta do aluno informado.
     * @param codigo_aula String codigo_aula
     * @param codigo_aluno String codigo_aluno
     * @return boolean
     */
    public boolean gravaPosicao(String codigo_aula, String codigo_aluno) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean bRet = false;

        try {
            // The stored sequence for this student and lesson is rebuilt from scratch, so it
            // mirrors the current screen list exactly. No transaction wraps the steps, so if a
            // later insert throws, the deleted rows stay deleted and the method returns false.
            db.delete("aula_incompleta", "codigo_aula = ? and codigo_aluno = ?",
                    new String[] { String.valueOf(codigo_aula), String.valueOf(codigo_aluno) });
            for (int i=0; i<projeto.getLinkTelas().size(); i++) {
                ContentValues valores = new ContentValues();
                valores.put("codigo_aula", codigo_aula);
                valores.put("codigo_aluno", codigo_aluno);
                // sequencia is 1-based: a list of three screens is stored as 1, 2 and 3.
                valores.put("sequencia", (i+1));
                // Every element of the screen list must be a String. Any other type throws a
                // ClassCastException, which is caught, and the method returns false.
                valores.put("tela", (String) projeto.getLinkTelas().elementAt(i));
                db.insert("aula_incompleta", null, valores);
            }
            bRet = true;
        } catch (Exception e) {
        }
        db.close();
        return bRet;
    }

    /**
     * Grava os parâmetros contidos em Vector<BackupValores> itens no SQLite.
     * @param itens Vector<BackupValores> itens
     */
    public void gravarBackupValores(Vector<BackupValores> itens) {
        int i;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // The whole table is cleared, not only the keys being written. An empty vector
            // therefore leaves backup_valores empty.
            db.delete("backup_valores", null, null);
            for (i=0; i<itens.size(); i++) {
                ContentValues valores = new ContentValues();
                valores.put("chave", itens.elementAt(i).getChave());
                valores.put("valor", itens.elementAt(i).getValor());
                valores.put("tipo", itens.elementAt(i).getTipo());
                db.insert("backup_valores", null, valores);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        db.close();
    }

    /**
     * Grava os relacionamentos da aula/identificador informado no SQLite.
     * @param codigo_aula String codigo_aula
     * @param identificador String identificador
     * @param itens Vector<ClassesTabelas> itens
     */
    public void gravaRelacionamentos(String codigo_aula, String identificador, Vector<ClassesTabelas> itens) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            int i;

            // A null identificador widens the delete to every row of the lesson. The inserted rows
            // take codigo_aula and identificador from each item, not from these parameters.
            if (identificador == null)
                db.delete("relacionamentos", "codigo_aula = ?", new String[] { codigo_aula });
            else
                db.delete("relacionamentos", "codigo_aula = ? and identificador = ?", new String[] { codigo_aula, identificador });

            // A null itens only deletes, so the call clears relationships without writing new
            // ones.
            if (itens != null) {
                for (i=0; i<itens.size(); i++) {
                    ContentValues valores = new ContentValues();
                    valores.put("codigo_aula", itens.elementAt(i).relacionamentoCodigo_aula());
                    valores.put("identificador", itens.elementAt(i).relacionamentoIdentificador());
                    valores.put("nome", itens.elementAt(i).relacionamentoNome());
                    valores.put("ban_nome", itens.elementAt(i).relacionamentoBan_nome());
                    valores.put("col_digitar", itens.elementAt(i).relacionamentoCol_digitar());
                    valores.put("tab_nome", itens.elementAt(i).relacionamentoTab_nome());
                    valores.put("col_enviar", itens.elementAt(i).relacionamentoCol_enviar());
                    db.insert("relacionamentos", null, valores);
                }
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grava uma tela sorteada aleatoriamente no SQLite, caso ainda não esteja gravada.
     * @param codigo_aluno String codigo_aluno
     * @param codigo_aula String codigo_aula
     * @param codigo_tela String codigo_tela
     */
    public void gravaTelasAleatorias(String codigo_aluno, String codigo_aula, String codigo_tela) {
        // Checking first means this method writes a given student, lesson and screen only once.
        // Repeat calls for the same screen do nothing.
        if (!existeTelaAleatoria(codigo_aluno, codigo_aula, codigo_tela)) {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues valores = new ContentValues();
            valores.put("codigo_aluno", codigo_aluno);
            valores.put("codigo_aula", codigo_aula);
            valores.put("codigo_tela", codigo_tela);
            db.insert("sequencia_telas", null, valores);
            db.close();
        }
    }

    /**
     * Grava o teste realizado pelo estudante.
     * @param codigo_aula String codigo_aula
     * @param codigo_aluno String codigo_aluno
     * @return boolean
     */
    public boolean gravaTesteDetalhe(String codigo_aula, String codigo_aluno) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean bRet = false;

        try {
            int i, j;
            // Writes one row per object of every executed screen, updating the existing row when
            // one matches and inserting otherwise. Any exception returns false, and rows already
            // written stay.
            for (i=0; i<projeto.projAtu.colTelasExe.vTelas.size(); i++) {
                for (j=0; j<projeto.projAtu.colTelasExe.vTelas.elementAt(i).ColExeObjetos.size(); j++) {
                    ExeObjeto exeObjeto = projeto.projAtu.colTelasExe.vTelas.elementAt(i).ColExeObjetos.elementAt(j);

                    ContentValues valores = new ContentValues();
                    valores.put("codigo_aula", codigo_aula);
                    valores.put("codigo_aluno", codigo_aluno);
                    valores.put("tela", projeto.projAtu.colTelasExe.vTelas.elementAt(i).codigo);
                    valores.put("tipoobj", exeObjeto.tipoobj);
                    valores.put("indice", exeObjeto.indice);
                    valores.put("indice_obj", exeObjeto.indice_obj);
                    valores.put("indice_par", exeObjeto.indice_par);
                    valores.put("peso", exeObjeto.peso);
                    valores.put("certoerrado", exeObjeto.certoerrado);
                    valores.put("indice_soltar", exeObjeto.indice_soltar);
                    valores.put("pendente", exeObjeto.pendente);
                    valores.put("resposta", exeObjeto.resposta);
                    valores.put("pendente", exeObjeto.pendente);
                    valores.put("textopreenchido", exeObjeto.textopreenchido);
                    valores.put("alternativa_selecionada", exeObjeto.alternativa_selecionada);
                    valores.put("preenchimento", exeObjeto.preenchimento);

                    // The select here and the update below must use the same match key: lesson,
                    // student, screen, tipoobj, indice and indice_obj. If the two diverge, a row
                    // the select finds may not be the one updated.
                    Cursor curTeste = db.rawQuery("select * from aula_testefeito where codigo_aula = ? and codigo_aluno = ?" +
                                        " and tela = ? and tipoobj = " + exeObjeto.tipoobj + " and indice = " + exeObjeto.indice +
                                        " and indice_obj = " + exeObjeto.indice_obj,
                                        new String[] { String.valueOf(codigo_aula), String.valueOf(codigo_aluno), String.valueOf(projeto.projAtu.colTelasExe.vTelas.elementAt(i).codigo) });
                    if (curTeste.moveToFirst()) {
                        db.update("aula_testefeito", valores, "codigo_aula = ? and codigo_aluno = ? and tela = ?" +
                                " and tipoobj = " + exeObjeto.tipoobj + " and indice = " + exeObjeto.indice + " and indice_obj = " + exeObjeto.indice_obj,
                                new String[] { String.valueOf(codigo_aula), String.valueOf(codigo_aluno), String.valueOf(projeto.projAtu.colTelasExe.vTelas.elementAt(i).codigo) });
                    } else {
                        db.insert("aula_testefeito", null, valores);
                    }
                }
            }
            bRet = true;
        } catch (Exception e) {
            bRet = false;
            e.printStackTrace();
        }

        db.close();
        return bRet;
    }

    /**
     * Grava as validações da aula/identificador informado no SQLite.
     * @param codigo_aula String codigo_aula
     * @param identificador String identificador
     * @param itens Vector<ClassesTabelas> itens
     */
    public void gravaValidacao(String codigo_aula, String identificador, Vector<ClassesTabelas> itens) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            int i;

            // A null identificador widens the delete to every row of the lesson. The inserted rows
            // take their key from each item.
            if (identificador == null)
                db.delete("validacao", "codigo_aula = ?", new String[] { codigo_aula });
            else
                db.delete("validacao", "codigo_aula = ? and identificador = ?", new String[] { codigo_aula, identificador });

            // A null itens only deletes.
            if (itens != null) {
                for (i=0; i<itens.size(); i++) {
                    ContentValues valores = new ContentValues();
                    valores.put("codigo_aula", itens.elementAt(i).validacaoCodigo_aula());
                    valores.put("identificador", itens.elementAt(i).validacaoIdentificador());
                    valores.put("nome", itens.elementAt(i).validacaoNome());
                    valores.put("nome_validar", itens.elementAt(i).validacaoNome_validar());
                    valores.put("col_validar", itens.elementAt(i).validacaoCol_validar());
                    db.insert("validacao", null, valores);
                }
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Verifica se determinada a tabela existe no banco de dados
     * @param db
     * @param tableName
     * @return bRet: boolean true=a tabela existe; false=a tabela não existe.
     */
    public boolean isTableExists(SQLiteDatabase db, String tableName) {

        boolean bRet = false;
        // sqlite_master also lists indexes and triggers under their table's name, and a view under
        // its own name. So a view with this name also yields true.
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
                new String[] { String.valueOf(tableName) });

        if(cursor!=null) {
            if(cursor.getCount()>0) {
                bRet = true;
            }
            cursor.close();
        }

        return bRet;
    }

    /**
     * Verifica se permite capturar a coordenada nula.
     * @param codigo_aula String codigo_aula
     * @param identificador String identificador
     * @return bRet: boolean true=permite; false=não permite.
     */
    public boolean permiteCoordenadaNula(String codigo_aula, String identificador) {
        // Only the first matching row is read, and only the value 1 counts as allowed. No row, or
        // any other value, gives false.
        SQLiteDatabase db = this.getReadableDatabase();
        int ct = 0;
        boolean bRet = false;

        try {
            Cursor curSimples = db.rawQuery("select coordenada_nula from localizacao_simplificada "
                    + "where codigo_aula = ? and identificador = ?",
                    new String[] { String.valueOf(codigo_aula), String.valueOf(identificador) });
            if (curSimples.moveToNext())
            {
                ct = curSimples.getInt(0);
                if (ct == 1) {
                    bRet = true;
                }
            }
            curSimples.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        db.close();
        return bRet;
    }

    /**
     * Verifica se possui a tabela localizacao_simplificada/identificador_usuario com o registro.
     * @param codigo_aula String codigo_aula
     * @param identificador String identificador
     * @return bRet: boolean true=possui; false=não possui.
     */
    public boolean possuiIdentificador(String codigo_aula, String identificador) {
        int ct = 0;
        boolean bRet = false;

        // Any exception, including a missing table or column, is swallowed and gives false.
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor curSimples = db.rawQuery("select identificador_usuario from localizacao_simplificada "
                    + "where codigo_aula = ? and identificador = ?", new String[] { codigo_aula, identificador });

            if (curSimples.moveToNext())
            {
                // Only the value 1 counts. No matching row gives false.
                ct = curSimples.getInt(curSimples.getColumnIndex("identificador_usuario"));

                if (ct == 1)
                    bRet = true;
            }

            curSimples.close();
            db.close();
        } catch (Exception e) {
        }
        return bRet;
    }

    /**
     * Verifica se possui lista ou lista_lista
     * @param codigo_aula String codigo_aula
     * @param identificador String identificador
     * @param nome String nome
     * @param nome_indice String nome_indice
     * @return bRet: boolean
     */
    public boolean possuiLista(String codigo_aula, String identificador, String nome, String nome_indice) {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean bRet = false;

        try {
            Cursor curSimples;

            // An empty nome_indice selects the single-level table, and any other value selects
            // parametros_lista_lista. A null nome_indice throws here, is logged, and gives false.
            if (nome_indice.isEmpty()) {
                curSimples = db.rawQuery("select count(valor) from parametros_lista where codigo_aula = ? and identificador = ? "
                         + "and nome = ?", new String[] { codigo_aula, identificador, nome });
            } else {
                curSimples = db.rawQuery("select count(valor) from parametros_lista_lista where codigo_aula = ? and identificador = ? "
                     + "and nome = ? and nome_indice = ?", new String[] { codigo_aula, identificador, nome, nome_indice });
            }

            if (curSimples.moveToNext())
            {
                // The count is compared, not the row, because count() always returns exactly one
                // row, even when nothing matches.
                if (curSimples.getInt(0) > 0)
                    bRet = true;
            }
            curSimples.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
        return bRet;
    }

    /**
     * Verifica se possui parâmetros com a tabela parametros_indice.
     * @param codigo_aula String codigo_aula
     * @param identificador String identificador
     * @return bRet: boolean true=possui; false=não possui.
     */
    public boolean possuiParametros(String codigo_aula, String identificador) {
        boolean bRet = false;

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor curSimples = db.rawQuery("select codigo_aula from parametros_indice "
                    + "where codigo_aula = ? and identificador = ?",
                    new String[] { String.valueOf(codigo_aula), String.valueOf(identificador) });
            // true as soon as at least one row exists for this lesson and identificador. Any
            // exception gives false.
            bRet = curSimples.moveToNext();
            curSimples.close();
            db.close();
        } catch (Exception e) {
        }
        return bRet;
    }

    /**
     * Atualiza a tabela aluno
     * @param codigoClasseEstudante
     * @param serie
     * @param escola
     * @param senha
     * @param nome
     * @param data_de_nascimento
     * @param classe_colegio
     * @param codigo_classe_informatica
     * @param telefone
     * @param endereco
     * @param cidade
     * @param bairro
     * @param cep
     * @param email
     * @return bRet: boolean true=Dados atualizados com sucesso ou false=Houve algum erro.
     */
    public boolean setAluno(String codigoClasseEstudante, String serie, String escola, String senha,
            String nome, String data_de_nascimento, String classe_colegio, String codigo_classe_informatica,
                             String telefone, String endereco, String cidade, String bairro,
                             String cep, String email) {

        SQLiteDatabase db = this.getWritableDatabase();
        boolean bRet = false;

        try {
            String sql = "update aluno set serie=?, escola=?, senha=?, nome=?, " +
                    "data_de_nascimento=?, classe_colegio=?, codigo_classe_informatica=?, " +
                    "telefone=?, endereco=?, cidade=?, bairro=?, cep=?, email=? " +
                    "where codigo=?";
            // String.valueOf turns a null argument into the text "null", so a null field is stored
            // as that four-letter string rather than as SQL NULL. execSQL reports no row count, so
            // the method returns true even when no aluno has this codigo.
            db.execSQL(sql, new Object[] { String.valueOf(serie), String.valueOf(escola), String.valueOf(senha), String.valueOf(nome),
                    String.valueOf(data_de_nascimento), String.valueOf(classe_colegio), String.valueOf(codigo_classe_informatica),
                    String.valueOf(telefone), String.valueOf(endereco), String.valueOf(cidade), String.valueOf(bairro),
                    String.valueOf(cep), String.valueOf(email), String.valueOf(codigoClasseEstudante) });

            bRet = true;
        } catch (Exception e) {
        }

        db.close();
        return bRet;
    }

    /**
     * Atualiza a tabela votos_objetos
     * @param projeto
     * @param tela
     * @param indice
     * @return bRet; boolean true=atualizou ou false=não atualizou.
     */
    public boolean setVoto(String projeto, String tela, int indice) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Read-then-write counter: the current value is read here and written back incremented.
        Cursor cursor = db.rawQuery("select contador from votos_objetos where projeto = ? and tela = ?"
                + " and indice=" + indice, new String[] { String.valueOf(projeto), String.valueOf(tela) });
        boolean bRet = true;

        try {
            int contador = 0;
            boolean existe = false;

            if (cursor.moveToFirst()) {
                contador = cursor.getInt(0);
                existe = true;
            }

            // With no row, the counter starts at 1. An existing count of 4 is stored as 5.
            ++contador;

            if (!existe) {
                ContentValues valores;
                valores = new ContentValues();
                valores.put("projeto", projeto);
                valores.put("tela", tela);
                valores.put("indice", indice);
                valores.put("contador", contador);
                db.insert("votos_objetos", null, valores);
            } else {
                String sql = "update votos_objetos set contador=" + contador + " where projeto = ? and tela = ?"
                        + " and indice=" + indice;

                db.execSQL(sql, new Object[] { String.valueOf(projeto), String.valueOf(tela) });
            }

        } catch (Exception e) {
            bRet = false;
        }
        db.close();
        return bRet;
    }

    /**
     * Atualiza a tabela votos_objetos e votos_individuos
     * @param projeto
     * @param tela
     * @param indice
     * @param individuo
     * @return bRet; boolean true=atualizou ou false=não atualizou.
     */
    public boolean setVotoIndividuo(String projeto, String tela, int indice, String individuo) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select contador from votos_objetos where projeto = ? and tela = ?"
                + " and indice=" + indice, new String[] { String.valueOf(projeto), String.valueOf(tela) });
        boolean bRet = true;

        try {
            ContentValues valores;

            int contador = 0;
            boolean existe = false;

            if (cursor.moveToFirst()) {
                contador = cursor.getInt(0);
                existe = true;
            }

            // Same count as setVoto: 1 for a first vote, otherwise the stored value plus one.
            ++contador;

            if (!existe) {
                valores = new ContentValues();
                valores.put("projeto", projeto);
                valores.put("tela", tela);
                valores.put("indice", indice);
                valores.put("contador", contador);
                db.insert("votos_objetos", null, valores);
            } else {
                String sql = "update votos_objetos set contador=" + contador + " where projeto = ? and tela = ?"
                        + " and indice=" + indice;

                db.execSQL(sql, new Object[] { String.valueOf(projeto), String.valueOf(tela) });
            }

        } catch (Exception e) {
            bRet = false;
        }

        // The individual record is added only when the counter update succeeded. Every successful
        // call adds a new row, even for the same individuo.
        if (bRet == true) {
            // Stored as text in day/month/four-digit-year form, using the device's default time
            // zone.
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

            ContentValues valores = new ContentValues();
            valores.put("projeto", projeto);
            valores.put("tela", tela);
            valores.put("indice", indice);
            valores.put("individuo", individuo);
            valores.put("data", df.format(new Date()));
            db.insert("votos_individuos", null, valores);
        }

        db.close();
        return bRet;
    }

    /**
     * Verifica se possui registro enviado no SQLite
     * @param data
     * @return boolean
     */
    public boolean verificaGeolocalizacaoPendente(long data) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns true only when a row with exactly this data has pendente = 0. A row with
        // pendente 1, or no row at all, gives false.
        Cursor curSimples = db.rawQuery("select data from geolocalizacao where pendente = 0 and data = "+data, null);
        if (curSimples.moveToNext()) {
            db.close();
            return true;
        }
        db.close();
        return false;
    }

    /**
     * Verifica se o registro gerado em determinada data está pendente.
     * @param data
     * @return bRet
     */
    public boolean verificaGravadoPendente(long data) {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean bRet = false;

        try {
            // Only the first row with this data is checked. true only when its pendente is 1, and
            // no row gives false.
            Cursor curSimples = db.rawQuery("select pendente from geolocalizacao where data = "+data, null);
            if (curSimples.moveToNext()) {
                if(curSimples.getInt(0) == 1) {
                    bRet = true;
                }
            }

            curSimples.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        db.close();
        return bRet;
    }

}
