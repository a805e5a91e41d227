package br.fenrivex.vcandroid.classplayer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;

/**
 * Opens the shared "vclass.db" file unless the name-taking constructor is used. The schema below
 * is created only when the file does not exist yet.
 */
public class VClassDB extends SQLiteOpenHelper
{
    Projeto projeto;
    Context context;
    private static final String DATABASE_NAME = "vclass.db";

    /**
     * SQLiteOpenHelper compares this value with the user_version stored in the file. Raising it is
     * the only way an existing install sees a schema change, because edits to onCreate reach only
     * new files.
     */
    private static final int DATABASE_VERSION = 31;

    /**
     * This is the only constructor that keeps a Projeto. With the other two, projeto stays null,
     * so code reading it must allow for that.
     */
    public VClassDB(Context context, Projeto projeto){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.projeto = projeto;
        this.context = context;
    }

    public VClassDB(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.projeto = null;
        this.context = context;
    }

    /**
     * Builds the same schema in a separately named file, so each name gets its own tables and
     * data.
     */
    public VClassDB(Context context, String nomeBanco){
        super(context, nomeBanco, null, DATABASE_VERSION);
        this.projeto = null;
        this.context = context;
    }

    /**
     * SQLiteOpenHelper runs this once, inside a transaction, when the file is first created. If
     * any statement throws, the whole schema is rolled back and nothing is left half built. The
     * plain CREATE TABLE statements rely on this, since they would fail if the table already
     * existed.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // campo is the primary key, so each setting exists at most once. A second insert with the
        // same campo fails rather than adding a duplicate.
        String sql = "CREATE TABLE cl_cfg (campo TEXT PRIMARY KEY, " +
                "valor TEXT NOT NULL);";
        db.execSQL(sql);


        // Apart from cl_cfg, banco_dados and parametros_fixos, no table has a key. Repeated
        // inserts therefore leave duplicate rows, and callers must delete or update to avoid them.
        sql = "CREATE TABLE aula_atribuida (codigo_aula TEXT, codigo_aluno TEXT, status INTEGER, sequencia INTEGER," +
                " materia TEXT, tela TEXT, pasta TEXT);";
        db.execSQL(sql);


        sql = "CREATE TABLE aula_feita (codigo_aula TEXT, codigo_aluno TEXT, data TEXT, " +
                "nota REAL, tentativas INTEGER, erros_anterior INTEGER, acertos_anterior INTEGER, " +
                "total_minutos REAL, ultima_tela_feita TEXT, nome TEXT, autor TEXT, " +
                "assunto TEXT, materia TEXT, alvo TEXT, pendente INTEGER, status INTEGER, " +
                "data_inicio TEXT);";
        db.execSQL(sql);


        sql = "CREATE TABLE aula_incompleta (codigo_aula TEXT, codigo_aluno TEXT, " +
                "sequencia INTEGER, tela TEXT);";
        db.execSQL(sql);

        sql = "CREATE TABLE aula_testefeito (codigo_aula TEXT, codigo_aluno TEXT, " +
                "tela TEXT, tipoobj INTEGER, indice INTEGER, indice_par INTEGER, " +
                "indice_obj INTEGER, peso REAL, certoerrado REAL, indice_soltar INTEGER, " +
                "pendente INTEGER, resposta TEXT, textopreenchido TEXT, " +
                "alternativa_selecionada INTEGER, preenchimento TEXT);";
        db.execSQL(sql);


        sql = "CREATE TABLE votos_individuos (projeto TEXT, tela TEXT, individuo TEXT, " +
                "indice INTEGER, data TEXT);";
        db.execSQL(sql);

        sql = "CREATE TABLE votos_objetos (projeto TEXT, tela TEXT, indice INTEGER, " +
                "contador INTEGER);";
        db.execSQL(sql);

        sql = "CREATE TABLE aluno (codigo TEXT, serie TEXT, escola TEXT, " +
                "senha TEXT, nome TEXT, data_de_nascimento TEXT, " +
                "classe_colegio TEXT, codigo_classe_informatica TEXT, telefone TEXT, " +
                "endereco TEXT, cidade TEXT, bairro TEXT, cep TEXT, foto TEXT, " +
                "email TEXT, tela_aluno TEXT, site TEXT, pasta_aluno TEXT);";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS config (codigo TEXT, cor_barra INTEGER, " +
                "cor_fundo INTEGER, largura INTEGER, altura INTEGER, esp_largura INTEGER," +
                " esp_altura INTEGER, qtde_letras INTEGER);";
        db.execSQL(sql);

        //geolocalização
        sql = "CREATE TABLE IF NOT EXISTS geolocalizacao (data NUMERIC, "+
                "codigo_aula TEXT, codigo_aula_vcnet TEXT, identificador_usuario TEXT, "+
                "identificador TEXT, latitude TEXT, longitude TEXT, observacoes TEXT, "+
                "foto TEXT, pendente INTEGER, origem INTEGER, id NUMERIC, "+
                "uuid TEXT);";
        db.execSQL(sql);

        //parametros geo
        sql = "CREATE TABLE IF NOT EXISTS parametros_geolocalizacao (data NUMERIC, "+
                "codigo_aula TEXT, identificador_usuario TEXT, identificador TEXT, nome TEXT, " +
                "valor TEXT, tipo INTEGER);";
        db.execSQL(sql);

        //parametros lista
        sql = "CREATE TABLE IF NOT EXISTS parametros_lista (codigo_aula TEXT, identificador TEXT, "+
        "nome TEXT, valor TEXT, alias TEXT, enviar TEXT);";
        db.execSQL(sql);

        //indice
        sql = "CREATE TABLE IF NOT EXISTS parametros_indice (codigo_aula TEXT, identificador TEXT, "+
        "sequencia INTEGER, nome TEXT, titulo TEXT, tipo INTEGER, marcador TEXT, "+
        "manter_anterior INTEGER, invisivel INTEGER, consistencia_lista INTEGER, "+
        "consistencia_dados INTEGER, tipo_inteiro INTEGER, "+
        "intervalo_numero_inicio TEXT, intervalo_numero_final TEXT, "+
        "intervalo_data_inicio TEXT, intervalo_data_final TEXT, "+
        "caixa_texto INTEGER, qtde_caracteres INTEGER, preenchimento_obrigatorio INTEGER, "+
        "dica TEXT, valor_padrao TEXT, formula TEXT, cor_letra INTEGER DEFAULT "+Color.BLACK+", cor_fundo INTEGER DEFAULT "+Color.rgb(192, 192, 192)+", tamanho_letra INTEGER DEFAULT 14, "+
        "negrito INTEGER DEFAULT 0, italico INTEGER DEFAULT 0, sublinhado INTEGER DEFAULT 0, "+
        "porcentagem_compressao INTEGER DEFAULT 30, tipo_lista INTEGER DEFAULT 0, " +
        "tipo_campo INTEGER DEFAULT 0);";
        // The color defaults are ARGB ints fixed as literals when the table is created.
        // Color.BLACK is 0xFF000000 (-16777216) and Color.rgb(192, 192, 192) is 0xFFC0C0C0
        // (-4144960). Changing them here does not alter tables that already exist.
        db.execSQL(sql);
        //indice end

        //tabela de sequencia de telas
        sql = "CREATE TABLE IF NOT EXISTS sequencia_telas (codigo_aluno TEXT, codigo_aula TEXT, " +
                "codigo_tela TEXT);";
        db.execSQL(sql);

        //localização simplificada
        sql = "CREATE TABLE IF NOT EXISTS localizacao_simplificada (codigo_aula TEXT, "+
        "identificador TEXT, identificador_usuario INTEGER, "+
        "foto INTEGER, gps INTEGER, endereco INTEGER, localizacoes INTEGER, "+
        "relatorio INTEGER, pendentes INTEGER, "+
        "coordenada_nula INTEGER, porcentagem_compressao INTEGER DEFAULT 30, "+
        "botao_identificacao TEXT DEFAULT '', "+
        "botao_baixar_dados TEXT DEFAULT '', "+
        "botao_foto TEXT DEFAULT '', "+
        "botao_parametros TEXT DEFAULT '', "+
        "botao_localizar TEXT DEFAULT '', "+
        "botao_localizacoes TEXT DEFAULT '', "+
        "botao_relatorio TEXT DEFAULT '', "+
        "botao_enviar_pendentes TEXT DEFAULT '', "+
        "botao_sair TEXT DEFAULT '', "+
        "botao_novo TEXT DEFAULT '', "+
        "botao_enviar TEXT DEFAULT '', "+
        "tipo_campo INTEGER DEFAULT 0, "+
        "habilita_apos_digitar INTEGER DEFAULT 0, "+
        "atualizar_identificador INTEGER DEFAULT 0, "+
        "chave_primaria INTEGER DEFAULT 0);";
        db.execSQL(sql);
        //localização simplificada end

        //banco de dados
        sql = "CREATE TABLE IF NOT EXISTS banco_dados "+
                "(ban_nome TEXT, ban_projeto TEXT, ban_url TEXT, "+
                "ban_caminho TEXT, PRIMARY KEY (ban_nome, ban_projeto));";
        // The composite key allows the same ban_nome under different projects, but only once per
        // ban_nome and ban_projeto pair.
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS relacionamentos (codigo_aula TEXT, identificador TEXT, "+
                "nome TEXT, ban_nome TEXT, col_digitar TEXT, "+
                "tab_nome TEXT, col_enviar TEXT);";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS validacao (codigo_aula TEXT, identificador TEXT, "+
                "nome TEXT, nome_validar TEXT, col_validar TEXT);";
        db.execSQL(sql);

        // This table repeats the parametros_indice columns and adds nome_indice. A column added to
        // one of the two does not appear in the other.
        sql = "CREATE TABLE IF NOT EXISTS parametros_indice_lista (codigo_aula TEXT, identificador TEXT, "+
        "nome_indice TEXT, sequencia INTEGER, nome TEXT, titulo TEXT, tipo INTEGER, "+
        "manter_anterior INTEGER, invisivel INTEGER, consistencia_lista INTEGER, "+
        "consistencia_dados INTEGER, tipo_inteiro INTEGER, "+
        "intervalo_numero_inicio TEXT, intervalo_numero_final TEXT, "+
        "intervalo_data_inicio TEXT, intervalo_data_final TEXT, "+
        "caixa_texto INTEGER, qtde_caracteres INTEGER, preenchimento_obrigatorio INTEGER, "+
        "dica TEXT, valor_padrao TEXT, formula TEXT, cor_letra INTEGER DEFAULT "+Color.BLACK+", cor_fundo INTEGER DEFAULT "+Color.rgb(192, 192, 192)+", "+
        "tamanho_letra INTEGER DEFAULT 14, negrito INTEGER DEFAULT 0, italico INTEGER DEFAULT 0, " +
        "sublinhado INTEGER DEFAULT 0, "+
        "porcentagem_compressao INTEGER DEFAULT 30, "+
        "tipo_lista INTEGER DEFAULT 0, " +
        "tipo_campo INTEGER DEFAULT 0);";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS parametros_lista_lista (codigo_aula TEXT, identificador TEXT, "+
        "nome TEXT, nome_indice TEXT, valor TEXT, alias TEXT, enviar TEXT);";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS parametros_geolocalizacao_lista (data NUMERIC, "+
                "codigo_aula TEXT, identificador TEXT, nome_indice TEXT, nome TEXT, sequencia INTEGER, "+
                "valor TEXT, tipo INTEGER);";
        db.execSQL(sql);

        // AUTOINCREMENT means id_fixo_android values are never reused after a delete, so rows in
        // the *_geo tables that still hold an old id cannot match a new row.
        sql = "CREATE TABLE IF NOT EXISTS parametros_fixos "+
                "(id_fixo_android INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "id_fixo NUMERIC, codigo_aula TEXT, identificador TEXT, "+
                "identificador_usuario TEXT, "+
                "latitude TEXT, longitude TEXT);";
        db.execSQL(sql);

        // id_fixo_android points at parametros_fixos only by value. No foreign key is declared, so
        // deleting the parent row leaves these rows behind.
        sql = "CREATE TABLE IF NOT EXISTS parametros_fixos_geo (id_fixo_android INTEGER, id_fixo NUMERIC, "+
                "nome TEXT, valor TEXT, valor_enviar TEXT);";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS parametros_fixos_geo_lista (id_fixo_android INTEGER, id_fixo NUMERIC, "+
                "nome TEXT, nome_indice TEXT, valor TEXT, valor_enviar TEXT);";
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS backup_valores (chave TEXT," +
                "valor TEXT,tipo INTEGER)";
        db.execSQL(sql);
    }
}
