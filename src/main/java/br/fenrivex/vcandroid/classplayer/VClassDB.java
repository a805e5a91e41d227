/*
 * Stores the class player's local data in SQLite: lesson progress, test answers, votes and student
 * records, plus geolocation captures with their parameter, list, index, fixed-parameter,
 * relationship, validation and backup tables. onCreate builds every table, and onUpgrade brings
 * older files up to the same columns by adding whatever is missing. Most public methods open a
 * handle, run a query or a ContentValues write, copy rows into entity objects or Vectors, and
 * close the handle. A capture's data value links its geolocalizacao row to its
 * parametros_geolocalizacao and parametros_geolocalizacao_lista rows, and several delete methods
 * remove the files those rows name before removing the rows. Lesson-writing methods read the
 * Projeto given to the first constructor, and many readers fetch columns by position, so they rely
 * on the column order written in onCreate.
 */
package br.fenrivex.vcandroid.classplayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.text.TextUtils;

import br.fenrivex.vcandroid.classplayer.entidades.BackupValores;
import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.LocalizacaoSimplificada;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixos;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixosGeo;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixosGeoLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacaoLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosListaLista;
import br.fenrivex.vcandroid.classplayer.util.ClassesTabelas;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Opens the shared "vclass.db" file unless the name-taking constructor is used. The schema below
 * is created only when the file does not exist yet.
 *
 * Each public method opens its own handle and closes it before returning. Most catch exceptions
 * and signal failure through false, empty or null results.
 *
 * Read access to geolocation rows, their address parameters, per-class screen settings and fixed
 * parameters. Each method opens the readable database, copies rows into plain objects and closes
 * it, so results stay usable after close.
 *
 * Reads the parametros_* tables into entity objects. Every method shown only queries. None of them
 * writes.
 *
 * Read-only lookups over the parametros_indice and parametros_indice_lista tables. Each getter
 * opens the readable database and maps every column by position into an entity. When the loop
 * completes, it closes the cursor and the database before returning. Exceptions are caught inside
 * each getter and never reach the caller.
 *
 * SQLite helper of the class player.
 *
 * Every method obtains its own database from this helper and closes it before returning. No method
 * keeps a handle open between calls.
 *
 * Each write method opens the writable database itself and closes it at its end.
 *
 * Each method opens its own database handle and closes it before returning, except isTableExists,
 * which uses the handle its caller passes in.
 */
public class VClassDB extends SQLiteOpenHelper
{
    /**
     * Set only by the first constructor and null for the other two. gravaNota, gravaPosicao and
     * gravaTesteDetalhe read lesson properties, the screen link list and the executed objects
     * through it, so those three need an instance built with a Projeto.
     */
    Projeto projeto;
    /**
     * Used to read string resources. getLocalizacaoSimplificada takes its default button labels
     * from here whenever a stored label is blank.
     */
    Context context;
    /**
     * File name that the first two constructors pass to SQLiteOpenHelper. The third constructor
     * takes a caller-chosen name, which opens a separate file with this same schema and version.
     */
    private static final String DATABASE_NAME = "vclass.db";

    /**
     * Schema version handed to SQLiteOpenHelper. Opening a file stored with a lower number runs
     * onUpgrade. Raising it is what makes existing installs pass through onUpgrade again after a
     * column is added there.
     */
    private static final int DATABASE_VERSION = 31;

    /**
     * The only constructor that keeps a Projeto, so it is required by the methods that write
     * lesson results and screen positions.
     */
    public VClassDB(Context context, Projeto projeto){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.projeto = projeto;
        this.context = context;
    }

    /**
     * Uses vclass.db but leaves projeto null. On such an instance gravaNota, gravaPosicao and
     * gravaTesteDetalhe hit a NullPointerException inside their try blocks and report false.
     */
    public VClassDB(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.projeto = null;
        this.context = context;
    }

    /**
     * Opens a database file named by the caller, with the same version and therefore the same
     * onCreate and onUpgrade. projeto stays null here as well.
     */
    public VClassDB(Context context, String nomeBanco){
        super(context, nomeBanco, null, DATABASE_VERSION);
        this.projeto = null;
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // campo is the primary key, so each setting name can occur once. valor is NOT NULL, so an
        // insert without a value is rejected.
        String sql = "CREATE TABLE cl_cfg (campo TEXT PRIMARY KEY, " +
                "valor TEXT NOT NULL);";
        db.execSQL(sql);


        // aula_atribuida has no key, so nothing stops duplicate student and lesson pairs.
        // apagaNota and apagaUsu remove its rows by codigo_aluno and codigo_aula.
        sql = "CREATE TABLE aula_atribuida (codigo_aula TEXT, codigo_aluno TEXT, status INTEGER, sequencia INTEGER," +
                " materia TEXT, tela TEXT, pasta TEXT);";
        db.execSQL(sql);


        // gravaNota writes data as dd/MM/yyyy text. The getTodasAulaFeita readers split data and
        // data_inicio on '/' and reorder the parts, so both columns must keep that day/month/year
        // shape for the conversion to work.
        sql = "CREATE TABLE aula_feita (codigo_aula TEXT, codigo_aluno TEXT, data TEXT, " +
                "nota REAL, tentativas INTEGER, erros_anterior INTEGER, acertos_anterior INTEGER, " +
                "total_minutos REAL, ultima_tela_feita TEXT, nome TEXT, autor TEXT, " +
                "assunto TEXT, materia TEXT, alvo TEXT, pendente INTEGER, status INTEGER, " +
                "data_inicio TEXT);";
        db.execSQL(sql);


        // Holds one row per screen of an unfinished lesson. gravaPosicao rewrites it with
        // sequencia counting from 1, and gravaNota clears it once status reaches 2.
        sql = "CREATE TABLE aula_incompleta (codigo_aula TEXT, codigo_aluno TEXT, " +
                "sequencia INTEGER, tela TEXT);";
        db.execSQL(sql);

        // The table has no declared key. gravaTesteDetalhe treats codigo_aula, codigo_aluno, tela,
        // tipoobj, indice and indice_obj together as a row's identity when it chooses between
        // update and insert.
        sql = "CREATE TABLE aula_testefeito (codigo_aula TEXT, codigo_aluno TEXT, " +
                "tela TEXT, tipoobj INTEGER, indice INTEGER, indice_par INTEGER, " +
                "indice_obj INTEGER, peso REAL, certoerrado REAL, indice_soltar INTEGER, " +
                "pendente INTEGER, resposta TEXT, textopreenchido TEXT, " +
                "alternativa_selecionada INTEGER, preenchimento TEXT);";
        db.execSQL(sql);


        // setVotoIndividuo adds one row per vote, with the date as dd/MM/yyyy text.
        // getVotoIndividuo only asks whether any row exists for a project, screen and individual.
        sql = "CREATE TABLE votos_individuos (projeto TEXT, tela TEXT, individuo TEXT, " +
                "indice INTEGER, data TEXT);";
        db.execSQL(sql);

        // Holds a running counter per projeto, tela and indice. setVoto and setVotoIndividuo read
        // it, add one, and either insert the first row or update the existing one.
        sql = "CREATE TABLE votos_objetos (projeto TEXT, tela TEXT, indice INTEGER, " +
                "contador INTEGER);";
        db.execSQL(sql);

        // codigo is not unique. alterarSenha looks a code up before deciding to insert, and
        // setAluno only updates, so a student row must exist before setAluno can change anything.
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
        // data is the value every geolocation method uses to find a capture and the parameter rows
        // stored with it. pendente is counted by getQtdePendentes, and id and uuid are rewritten
        // by the atualizarCoordenadas methods.
        db.execSQL(sql);

        //parametros geo
        sql = "CREATE TABLE IF NOT EXISTS parametros_geolocalizacao (data NUMERIC, "+
                "codigo_aula TEXT, identificador_usuario TEXT, identificador TEXT, nome TEXT, " +
                "valor TEXT, tipo INTEGER);";
        // Name and value rows attached to a capture through data. Rows stored with data 0 and rows
        // with a real data value are read by different getters, and rows whose tipo is 8 hold file
        // paths that the delete methods remove from disk.
        db.execSQL(sql);

        //parametros lista
        sql = "CREATE TABLE IF NOT EXISTS parametros_lista (codigo_aula TEXT, identificador TEXT, "+
        "nome TEXT, valor TEXT, alias TEXT, enviar TEXT);";
        // Permitted values of a list field, keyed by lesson, identificador and nome. alias is what
        // getValorExibir shows in place of valor, and enviar is what
        // getParametrosListaListaAEnviar's counterpart tables return for sending.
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
        // The colour defaults come from android.graphics.Color: cor_letra gets Color.BLACK, stored
        // as the int -16777216, and cor_fundo gets Color.rgb(192, 192, 192), which packs to
        // 0xFFC0C0C0 and is stored as -4144960. tamanho_letra defaults to 14 and
        // porcentagem_compressao to 30.
        db.execSQL(sql);
        //indice end

        //tabela de sequencia de telas
        sql = "CREATE TABLE IF NOT EXISTS sequencia_telas (codigo_aluno TEXT, codigo_aula TEXT, " +
                "codigo_tela TEXT);";
        // Records which screens a student has already been given in a lesson. gravaTelasAleatorias
        // checks existeTelaAleatoria first, so each screen code is stored once per student and
        // lesson.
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
        // Per-lesson screen settings. The botao_ columns default to an empty string, and the
        // getLocalizacaoSimplificada readers replace any blank label with a string resource, so an
        // empty value means the built-in label.
        db.execSQL(sql);
        //localização simplificada end

        //banco de dados
        sql = "CREATE TABLE IF NOT EXISTS banco_dados "+
                "(ban_nome TEXT, ban_projeto TEXT, ban_url TEXT, "+
                "ban_caminho TEXT, PRIMARY KEY (ban_nome, ban_projeto));";
        // The composite primary key allows one row per database name within a project.
        // SQLiteDatabase.insert reports a duplicate by returning -1 rather than throwing, so
        // gravaBancoDados does not fail on one.
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS relacionamentos (codigo_aula TEXT, identificador TEXT, "+
                "nome TEXT, ban_nome TEXT, col_digitar TEXT, "+
                "tab_nome TEXT, col_enviar TEXT);";
        // The seven columns are read by position in getRelacionamentos, in exactly this order, to
        // build ClassesTabelas objects.
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS validacao (codigo_aula TEXT, identificador TEXT, "+
                "nome TEXT, nome_validar TEXT, col_validar TEXT);";
        // The five columns are read by position in getValidacao, in this order.
        db.execSQL(sql);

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
        // Mirrors parametros_indice with an extra nome_indice column and no marcador column, and
        // uses the same colour, size and compression defaults.
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS parametros_lista_lista (codigo_aula TEXT, identificador TEXT, "+
        "nome TEXT, nome_indice TEXT, valor TEXT, alias TEXT, enviar TEXT);";
        // Per-index counterpart of parametros_lista. gravaParametrosListaLista replaces rows
        // matching lesson, identificador, nome_indice, nome and valor before inserting.
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS parametros_geolocalizacao_lista (data NUMERIC, "+
                "codigo_aula TEXT, identificador TEXT, nome_indice TEXT, nome TEXT, sequencia INTEGER, "+
                "valor TEXT, tipo INTEGER);";
        // Captured values of index fields. sequencia numbers the repeated entries of one
        // nome_indice within a capture, and apagaParametrosGeolocalizacaoLista renumbers the
        // entries that follow a deleted one.
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS parametros_fixos "+
                "(id_fixo_android INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "id_fixo NUMERIC, codigo_aula TEXT, identificador TEXT, "+
                "identificador_usuario TEXT, "+
                "latitude TEXT, longitude TEXT);";
        // id_fixo_android is AUTOINCREMENT, so gravaParametrosFixos gets it back as the rowid from
        // insert. The child tables below reference it, while id_fixo is filled later by
        // atualizarParametrosFixosId.
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS parametros_fixos_geo (id_fixo_android INTEGER, id_fixo NUMERIC, "+
                "nome TEXT, valor TEXT, valor_enviar TEXT);";
        // Child rows of parametros_fixos linked only by id_fixo_android. There is no foreign key,
        // so the delete methods remove these rows explicitly.
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS parametros_fixos_geo_lista (id_fixo_android INTEGER, id_fixo NUMERIC, "+
                "nome TEXT, nome_indice TEXT, valor TEXT, valor_enviar TEXT);";
        // List-valued children of parametros_fixos, linked the same way and removed together with
        // parametros_fixos_geo.
        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS backup_valores (chave TEXT," +
                "valor TEXT,tipo INTEGER)";
        // getBackupValores reads these rows and then deletes them all, and gravarBackupValores
        // replaces the whole table, so it only ever holds the latest saved set.
        db.execSQL(sql);
    }

	/*
	 * For each table, adds the columns that are missing when the table exists,
	 * or creates the table when it does not.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// The version arguments are not consulted. Each table below is inspected on every run, so
		// an upgrade from any older version ends with the same columns, and running it again finds
		// nothing missing. Tables created earlier in onCreate but not listed here are left as they
		// are.
		Cursor cursor;

		// isTableExists runs on the handle the helper passes in and must not close it. The LIMIT 1
		// query below reports the table's column names even when the table has no rows.
		if(isTableExists(database, "geolocalizacao")){
			
			// Only the column names of this cursor are used, to decide which ALTER TABLE
			// statements to run.
			cursor = database.rawQuery("select * from geolocalizacao limit 1", null);
	    	
	    	// ADD COLUMN with DEFAULT 0 fills existing rows with 0. SQLite appends added columns
	    	// at the end of the table, so an upgraded table can have a different column order than
	    	// one built by onCreate.
	    	if(cursor.getColumnIndex("data") == -1)
	    		database.execSQL("ALTER TABLE geolocalizacao ADD COLUMN data NUMERIC DEFAULT 0");
	    	if(cursor.getColumnIndex("codigo_aula") == -1)
	    		database.execSQL("ALTER TABLE geolocalizacao ADD COLUMN codigo_aula TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("codigo_aula_vcnet") == -1)
	    		database.execSQL("ALTER TABLE geolocalizacao ADD COLUMN codigo_aula_vcnet TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("identificador_usuario") == -1)
	    		database.execSQL("ALTER TABLE geolocalizacao ADD COLUMN identificador_usuario TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("identificador") == -1)
	    		database.execSQL("ALTER TABLE geolocalizacao ADD COLUMN identificador TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("latitude") == -1)
	    		database.execSQL("ALTER TABLE geolocalizacao ADD COLUMN latitude TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("longitude") == -1)
	    		database.execSQL("ALTER TABLE geolocalizacao ADD COLUMN longitude TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("observacoes") == -1)
	    		database.execSQL("ALTER TABLE geolocalizacao ADD COLUMN observacoes TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("foto") == -1)
	    		database.execSQL("ALTER TABLE geolocalizacao ADD COLUMN foto TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("pendente") == -1)
	    		database.execSQL("ALTER TABLE geolocalizacao ADD COLUMN pendente INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("origem") == -1)
	    		database.execSQL("ALTER TABLE geolocalizacao ADD COLUMN origem INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("id") == -1)
	    		database.execSQL("ALTER TABLE geolocalizacao ADD COLUMN id NUMERIC DEFAULT 0");
	    	if(cursor.getColumnIndex("uuid") == -1)
	    		database.execSQL("ALTER TABLE geolocalizacao ADD COLUMN uuid TEXT DEFAULT \"\"");
	    	
	    	// Closed only after all checks, because every check reads this cursor's column list.
	    	cursor.close();
	    	
		}else{
			// The table is absent on this branch, so it is created with the full column list. The
			// DROP finds nothing to remove.
			database.execSQL("DROP TABLE IF EXISTS geolocalizacao");
	    	database.execSQL("CREATE TABLE IF NOT EXISTS geolocalizacao ("+
	    			"data NUMERIC, "+
	    			"codigo_aula TEXT, "+
	    			"codigo_aula_vcnet TEXT, "+
	                "identificador_usuario TEXT, "+
	    			"identificador TEXT, "+
	    			"latitude TEXT, "+
	    			"longitude TEXT, "+
	    			"observacoes TEXT, "+
	    			"foto TEXT, "+
	    			"pendente INTEGER, "+
	    			"origem INTEGER, "+
	    			"id NUMERIC, "+
	    			"uuid TEXT);");
		}
		
		// Same pattern for parametros_geolocalizacao: each missing column is added with a 0 or
		// empty-string default, and a missing table is created.
		if(isTableExists(database, "parametros_geolocalizacao")){
			
			cursor = database.rawQuery("select * from parametros_geolocalizacao limit 1", null);
	    	
	    	if(cursor.getColumnIndex("data") == -1)
	    		database.execSQL("ALTER TABLE parametros_geolocalizacao ADD COLUMN data NUMERIC DEFAULT 0");
	    	if(cursor.getColumnIndex("codigo_aula") == -1)
	    		database.execSQL("ALTER TABLE parametros_geolocalizacao ADD COLUMN codigo_aula TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("identificador_usuario") == -1)
	    		database.execSQL("ALTER TABLE parametros_geolocalizacao ADD COLUMN identificador_usuario TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("identificador") == -1)
	    		database.execSQL("ALTER TABLE parametros_geolocalizacao ADD COLUMN identificador TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("nome") == -1)
	    		database.execSQL("ALTER TABLE parametros_geolocalizacao ADD COLUMN nome TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("valor") == -1)
	    		database.execSQL("ALTER TABLE parametros_geolocalizacao ADD COLUMN valor TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("tipo") == -1)
	    		database.execSQL("ALTER TABLE parametros_geolocalizacao ADD COLUMN tipo INTEGER DEFAULT 0");
	    	
	    	cursor.close();
	    	
		}else{
			database.execSQL("DROP TABLE IF EXISTS parametros_geolocalizacao");
	    	database.execSQL("CREATE TABLE IF NOT EXISTS parametros_geolocalizacao ("+
	    			"data NUMERIC, "+
	    			"codigo_aula TEXT, "+
	                "identificador_usuario TEXT, "+
	    			"identificador TEXT, "+
	    			"nome TEXT, "+
	    			"valor TEXT, "+
	                "tipo INTEGER);");
		}
		
		// Brings parametros_lista up to its six columns. The positional reads in
		// getParametrosLista assume these columns sit in their onCreate order.
		if(isTableExists(database, "parametros_lista")){
			
			cursor = database.rawQuery("select * from parametros_lista limit 1", null);
	    	
	    	if(cursor.getColumnIndex("codigo_aula") == -1)
	    		database.execSQL("ALTER TABLE parametros_lista ADD COLUMN codigo_aula TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("identificador") == -1)
	    		database.execSQL("ALTER TABLE parametros_lista ADD COLUMN identificador TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("nome") == -1)
	    		database.execSQL("ALTER TABLE parametros_lista ADD COLUMN nome TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("valor") == -1)
	    		database.execSQL("ALTER TABLE parametros_lista ADD COLUMN valor TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("alias") == -1)
	    		database.execSQL("ALTER TABLE parametros_lista ADD COLUMN alias TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("enviar") == -1)
	    		database.execSQL("ALTER TABLE parametros_lista ADD COLUMN enviar TEXT DEFAULT \"\"");

	    	cursor.close();
	    	
		}else{
			database.execSQL("DROP TABLE IF EXISTS parametros_lista");
	    	database.execSQL("CREATE TABLE IF NOT EXISTS parametros_lista ("+
	    			"codigo_aula TEXT, "+
	    			"identificador TEXT, "+
	                "nome TEXT, "+
	                "valor TEXT, "+
	                "alias TEXT, "+
	                "enviar TEXT);");
		}
		
		// parametros_indice has the longest column list. The colour defaults below give the same
		// stored values as onCreate, since 0xC0 equals 192.
		if(isTableExists(database, "parametros_indice")){			
			
			cursor = database.rawQuery("select * from parametros_indice limit 1", null);
	    	
	    	if(cursor.getColumnIndex("codigo_aula") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN codigo_aula TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("identificador") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN identificador TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("sequencia") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN sequencia INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("nome") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN nome TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("titulo") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN titulo TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("tipo") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN tipo INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("marcador") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN marcador TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("manter_anterior") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN manter_anterior INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("invisivel") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN invisivel INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("consistencia_lista") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN consistencia_lista INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("consistencia_dados") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN consistencia_dados INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("tipo_inteiro") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN tipo_inteiro INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("intervalo_numero_inicio") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN intervalo_numero_inicio TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("intervalo_numero_final") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN intervalo_numero_final TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("intervalo_data_inicio") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN intervalo_data_inicio TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("intervalo_data_final") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN intervalo_data_final TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("caixa_texto") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN caixa_texto INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("qtde_caracteres") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN qtde_caracteres INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("preenchimento_obrigatorio") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN preenchimento_obrigatorio INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("dica") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN dica TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("valor_padrao") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN valor_padrao TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("formula") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN formula TEXT DEFAULT \"\"");
	    	// Color.BLACK is concatenated as its int value, -16777216, so existing rows get black
	    	// as stored by onCreate.
	    	if(cursor.getColumnIndex("cor_letra") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN cor_letra INTEGER DEFAULT "+Color.BLACK);
	    	// Color.rgb(0xC0, 0xC0, 0xC0) evaluates to -4144960, the same light grey default that
	    	// onCreate uses.
	    	if(cursor.getColumnIndex("cor_fundo") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN cor_fundo INTEGER DEFAULT "+Color.rgb(0xC0, 0xC0, 0xC0));
	    	if(cursor.getColumnIndex("tamanho_letra") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN tamanho_letra INTEGER DEFAULT 14");
	    	if(cursor.getColumnIndex("negrito") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN negrito INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("italico") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN italico INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("sublinhado") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN sublinhado INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("porcentagem_compressao") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN porcentagem_compressao INTEGER DEFAULT 30");
	    	if(cursor.getColumnIndex("tipo_lista") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN tipo_lista INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("tipo_campo") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN tipo_campo INTEGER DEFAULT 0");

	    	cursor.close();
		}else{
			database.execSQL("DROP TABLE IF EXISTS parametros_indice");
			database.execSQL("CREATE TABLE IF NOT EXISTS parametros_indice ("+
						"codigo_aula TEXT, "+
						"identificador TEXT, "+
						"sequencia INTEGER, "+ 
						"nome TEXT, " +	
						"titulo TEXT, "+ 
						"tipo INTEGER, "+
						"marcador TEXT, "+
						"manter_anterior INTEGER, "+
						"invisivel INTEGER, "+
						"consistencia_lista INTEGER, "+
						"consistencia_dados INTEGER, "+
						"tipo_inteiro INTEGER, "+
						"intervalo_numero_inicio TEXT, "+
						"intervalo_numero_final TEXT, "+
						"intervalo_data_inicio TEXT, "+
						"intervalo_data_final TEXT, "+
						"caixa_texto INTEGER, "+
						"qtde_caracteres INTEGER, "+
						"preenchimento_obrigatorio INTEGER, "+
						"dica TEXT, "+
						"valor_padrao TEXT, "+
						"formula TEXT, "+
						"cor_letra INTEGER DEFAULT "+Color.BLACK+", "+
						"cor_fundo INTEGER DEFAULT "+Color.rgb(0xC0, 0xC0, 0xC0)+", "+
						"tamanho_letra INTEGER DEFAULT 14, "+
						"negrito INTEGER DEFAULT 0, "+
						"italico INTEGER DEFAULT 0, "+
						"sublinhado INTEGER DEFAULT 0, "+
						"porcentagem_compressao INTEGER DEFAULT 30, "+
						"tipo_lista INTEGER DEFAULT 0, "+
						"tipo_campo INTEGER DEFAULT 0);"
			); 
		}
		
		// sequencia_telas only needs its three code columns.
		if(isTableExists(database, "sequencia_telas")){
			
			cursor = database.rawQuery("select * from sequencia_telas limit 1", null);
	    	
	    	if(cursor.getColumnIndex("codigo_aluno") == -1)
	    		database.execSQL("ALTER TABLE sequencia_telas ADD COLUMN codigo_aluno TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("codigo_aula") == -1)
	    		database.execSQL("ALTER TABLE sequencia_telas ADD COLUMN codigo_aula TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("codigo_tela") == -1)
	    		database.execSQL("ALTER TABLE sequencia_telas ADD COLUMN codigo_tela TEXT DEFAULT \"\"");
	    	
	    	cursor.close();
	    	
		}else{
			database.execSQL("DROP TABLE IF EXISTS sequencia_telas");
	    	database.execSQL("CREATE TABLE IF NOT EXISTS sequencia_telas ("+
	    			"codigo_aluno TEXT, "+
	    			"codigo_aula TEXT, "+
	                "codigo_tela TEXT);");
		}
		
		// localizacao_simplificada defaults its button label columns to '' so the getters can
		// substitute string resources for blank labels.
		if(isTableExists(database, "localizacao_simplificada")){			
			
			cursor = database.rawQuery("select * from localizacao_simplificada limit 1", null);
	    	
	    	if(cursor.getColumnIndex("codigo_aula") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN codigo_aula TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("identificador") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN identificador TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("identificador_usuario") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN identificador_usuario INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("foto") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN foto INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("gps") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN gps INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("endereco") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN endereco INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("localizacoes") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN localizacoes INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("relatorio") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN relatorio INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("pendentes") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN pendentes INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("coordenada_nula") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN coordenada_nula INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("porcentagem_compressao") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN porcentagem_compressao INTEGER DEFAULT 30");
	    	// The single-quoted '' and the double-quoted "" used elsewhere both end up as an empty
	    	// string default in SQLite.
	    	if(cursor.getColumnIndex("botao_identificacao") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN botao_identificacao TEXT DEFAULT ''");
	    	if(cursor.getColumnIndex("botao_baixar_dados") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN botao_baixar_dados TEXT DEFAULT ''");
	    	if(cursor.getColumnIndex("botao_foto") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN botao_foto TEXT DEFAULT ''");
	    	if(cursor.getColumnIndex("botao_parametros") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN botao_parametros TEXT DEFAULT ''");
	    	if(cursor.getColumnIndex("botao_localizar") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN botao_localizar TEXT DEFAULT ''");
	    	if(cursor.getColumnIndex("botao_localizacoes") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN botao_localizacoes TEXT DEFAULT ''");
	    	if(cursor.getColumnIndex("botao_relatorio") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN botao_relatorio TEXT DEFAULT ''");
	    	if(cursor.getColumnIndex("botao_enviar_pendentes") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN botao_enviar_pendentes TEXT DEFAULT ''");
	    	if(cursor.getColumnIndex("botao_sair") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN botao_sair TEXT DEFAULT ''");
	    	if(cursor.getColumnIndex("botao_novo") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN botao_novo TEXT DEFAULT ''");
	    	if(cursor.getColumnIndex("botao_enviar") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN botao_enviar TEXT DEFAULT ''");
	    	if(cursor.getColumnIndex("tipo_campo") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN tipo_campo INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("habilita_apos_digitar") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN habilita_apos_digitar INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("atualizar_identificador") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN atualizar_identificador INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("chave_primaria") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN chave_primaria INTEGER DEFAULT 0");

	    	cursor.close();
		}else{
			database.execSQL("DROP TABLE IF EXISTS localizacao_simplificada");
			database.execSQL("CREATE TABLE IF NOT EXISTS localizacao_simplificada ("+
					"codigo_aula TEXT, "+
					"identificador TEXT, "+
					"identificador_usuario INTEGER, "+ 
					"foto INTEGER, "+		 
					"gps INTEGER, "+		
					"endereco INTEGER, "+
					"localizacoes INTEGER, "+
					"relatorio INTEGER, "+
					"pendentes INTEGER, "+
					"coordenada_nula INTEGER, "+
					"porcentagem_compressao INTEGER DEFAULT 30, "+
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
					"chave_primaria INTEGER DEFAULT 0);"
			); 
		}
		
		// ALTER TABLE cannot add a primary key, so an upgraded banco_dados keeps whatever key it
		// had. Only a table created on the else branch gets the composite key on ban_nome and
		// ban_projeto.
		if(isTableExists(database, "banco_dados")){			
			
			cursor = database.rawQuery("select * from banco_dados limit 1", null);
	    	
	    	if(cursor.getColumnIndex("ban_nome") == -1)
	    		database.execSQL("ALTER TABLE banco_dados ADD COLUMN ban_nome TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("ban_projeto") == -1)
	    		database.execSQL("ALTER TABLE banco_dados ADD COLUMN ban_projeto TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("ban_url") == -1)
	    		database.execSQL("ALTER TABLE banco_dados ADD COLUMN ban_url TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("ban_caminho") == -1)
	    		database.execSQL("ALTER TABLE banco_dados ADD COLUMN ban_caminho TEXT DEFAULT \"\"");

	    	cursor.close();
		}else{
			database.execSQL("DROP TABLE IF EXISTS banco_dados");
			database.execSQL("CREATE TABLE IF NOT EXISTS banco_dados ("+
					"ban_nome TEXT, "+
					"ban_projeto TEXT, "+
					"ban_url TEXT, "+ 
					"ban_caminho TEXT, " +
					"PRIMARY KEY (ban_nome, ban_projeto));"
			); 
		}
		
		// relacionamentos must end with all seven columns, because getRelacionamentos reads
		// positions 0 to 6.
		if(isTableExists(database, "relacionamentos")){			
			
			cursor = database.rawQuery("select * from relacionamentos limit 1", null);
	    	
	    	if(cursor.getColumnIndex("codigo_aula") == -1)
	    		database.execSQL("ALTER TABLE relacionamentos ADD COLUMN codigo_aula TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("identificador") == -1)
	    		database.execSQL("ALTER TABLE relacionamentos ADD COLUMN identificador TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("nome") == -1)
	    		database.execSQL("ALTER TABLE relacionamentos ADD COLUMN nome TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("ban_nome") == -1)
	    		database.execSQL("ALTER TABLE relacionamentos ADD COLUMN ban_nome TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("col_digitar") == -1)
	    		database.execSQL("ALTER TABLE relacionamentos ADD COLUMN col_digitar TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("tab_nome") == -1)
	    		database.execSQL("ALTER TABLE relacionamentos ADD COLUMN tab_nome TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("col_enviar") == -1)
	    		database.execSQL("ALTER TABLE relacionamentos ADD COLUMN col_enviar TEXT DEFAULT \"\"");

	    	cursor.close();
		}else{
			database.execSQL("DROP TABLE IF EXISTS relacionamentos");
			database.execSQL("CREATE TABLE IF NOT EXISTS relacionamentos ("+
					"codigo_aula TEXT, "+
					"identificador TEXT, "+
					"nome TEXT, "+ 
					"ban_nome TEXT, " +
					"col_digitar TEXT, "+
					"tab_nome TEXT, "+
					"col_enviar TEXT);"
			); 
		}
		
		// validacao must end with all five columns, because getValidacao reads positions 0 to 4.
		if(isTableExists(database, "validacao")){			
			
			cursor = database.rawQuery("select * from validacao limit 1", null);
	    	
	    	if(cursor.getColumnIndex("codigo_aula") == -1)
	    		database.execSQL("ALTER TABLE validacao ADD COLUMN codigo_aula TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("identificador") == -1)
	    		database.execSQL("ALTER TABLE validacao ADD COLUMN identificador TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("nome") == -1)
	    		database.execSQL("ALTER TABLE validacao ADD COLUMN nome TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("nome_validar") == -1)
	    		database.execSQL("ALTER TABLE validacao ADD COLUMN nome_validar TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("col_validar") == -1)
	    		database.execSQL("ALTER TABLE validacao ADD COLUMN col_validar TEXT DEFAULT \"\"");

	    	cursor.close();
		}else{
			database.execSQL("DROP TABLE IF EXISTS validacao");
			database.execSQL("CREATE TABLE IF NOT EXISTS validacao ("+
					"codigo_aula TEXT, "+
					"identificador TEXT, "+
					"nome TEXT, "+ 
					"nome_validar TEXT, " +
					"col_validar TEXT);"
			); 
		}

		// Mirrors the parametros_indice block with nome_indice added and no marcador.
		if(isTableExists(database, "parametros_indice_lista")){
			
			cursor = database.rawQuery("SELECT * FROM parametros_indice_lista LIMIT 1", null);
			
			if(cursor.getColumnIndex("codigo_aula") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN codigo_aula TEXT DEFAULT \"\"");
			if(cursor.getColumnIndex("identificador") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN identificador TEXT DEFAULT \"\"");
			if(cursor.getColumnIndex("nome_indice") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN nome_indice TEXT DEFAULT \"\"");
			if(cursor.getColumnIndex("sequencia") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN sequencia INTEGER DEFAULT 0");
			if(cursor.getColumnIndex("nome") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN nome TEXT DEFAULT \"\"");
			if(cursor.getColumnIndex("titulo") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN titulo TEXT DEFAULT \"\"");
			if(cursor.getColumnIndex("tipo") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN tipo INTEGER DEFAULT 0");
			if(cursor.getColumnIndex("manter_anterior") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN manter_anterior INTEGER DEFAULT 0");
			if(cursor.getColumnIndex("invisivel") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN invisivel INTEGER DEFAULT 0");
			if(cursor.getColumnIndex("consistencia_lista") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN consistencia_lista INTEGER DEFAULT 0");
			if(cursor.getColumnIndex("consistencia_dados") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN consistencia_dados INTEGER DEFAULT 0");
			if(cursor.getColumnIndex("tipo_inteiro") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN tipo_inteiro INTEGER DEFAULT 0");
			if(cursor.getColumnIndex("intervalo_numero_inicio") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN intervalo_numero_inicio TEXT DEFAULT \"\"");
			if(cursor.getColumnIndex("intervalo_numero_final") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN intervalo_numero_final TEXT DEFAULT \"\"");
			if(cursor.getColumnIndex("intervalo_data_inicio") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN intervalo_data_inicio TEXT DEFAULT \"\"");
			if(cursor.getColumnIndex("intervalo_data_final") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN intervalo_data_final TEXT DEFAULT \"\"");
			if(cursor.getColumnIndex("caixa_texto") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN caixa_texto INTEGER DEFAULT 0");
			if(cursor.getColumnIndex("qtde_caracteres") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN qtde_caracteres INTEGER DEFAULT 0");
			if(cursor.getColumnIndex("preenchimento_obrigatorio") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN preenchimento_obrigatorio INTEGER DEFAULT 0");
			if(cursor.getColumnIndex("dica") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN dica TEXT DEFAULT \"\"");
			if(cursor.getColumnIndex("valor_padrao") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN valor_padrao TEXT DEFAULT \"\"");
			if(cursor.getColumnIndex("formula") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN formula TEXT DEFAULT \"\"");
			if(cursor.getColumnIndex("cor_letra") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN cor_letra INTEGER DEFAULT "+Color.BLACK);
			if(cursor.getColumnIndex("cor_fundo") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN cor_fundo INTEGER DEFAULT "+Color.rgb(0xC0, 0xC0, 0xC0));
			if(cursor.getColumnIndex("tamanho_letra") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN tamanho_letra INTEGER DEFAULT 14");
			if(cursor.getColumnIndex("negrito") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN negrito INTEGER DEFAULT 0");
			if(cursor.getColumnIndex("italico") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN italico INTEGER DEFAULT 0");
			if(cursor.getColumnIndex("sublinhado") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN sublinhado INTEGER DEFAULT 0");
			if(cursor.getColumnIndex("porcentagem_compressao") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN porcentagem_compressao INTEGER DEFAULT 30");
			if(cursor.getColumnIndex("tipo_lista") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN tipo_lista INTEGER DEFAULT 0");
			if(cursor.getColumnIndex("tipo_campo") == -1)
				database.execSQL("ALTER TABLE parametros_indice_lista ADD COLUMN tipo_campo INTEGER DEFAULT 0");

			
			cursor.close();
			
		}else{
			database.execSQL("DROP TABLE IF EXISTS parametros_indice_lista");
			database.execSQL("CREATE TABLE IF NOT EXISTS parametros_indice_lista ("+
						"codigo_aula TEXT, "+
						"identificador TEXT, "+
						"nome_indice TEXT, "+
						"sequencia INTEGER, "+ 
						"nome TEXT, " +	
						"titulo TEXT, "+ 
						"tipo INTEGER, "+
						"manter_anterior INTEGER, "+
						"invisivel INTEGER, "+
						"consistencia_lista INTEGER, "+
						"consistencia_dados INTEGER, "+
						"tipo_inteiro INTEGER, "+
						"intervalo_numero_inicio TEXT, "+
						"intervalo_numero_final TEXT, "+
						"intervalo_data_inicio TEXT, "+
						"intervalo_data_final TEXT, "+
						"caixa_texto INTEGER, "+
						"qtde_caracteres INTEGER, "+
						"preenchimento_obrigatorio INTEGER, "+
						"dica TEXT, "+
						"valor_padrao TEXT, "+
						"formula TEXT, "+
						"cor_letra INTEGER DEFAULT "+Color.BLACK+", "+
						"cor_fundo INTEGER DEFAULT "+Color.rgb(0xC0, 0xC0, 0xC0)+", "+
						"tamanho_letra INTEGER DEFAULT 14, "+
						"negrito INTEGER DEFAULT 0, "+
						"italico INTEGER DEFAULT 0, "+
						"sublinhado INTEGER DEFAULT 0, "+
						"porcentagem_compressao INTEGER DEFAULT 30, "+
						"tipo_lista INTEGER DEFAULT 0, "+
						"tipo_campo INTEGER DEFAULT 0);"
			); 
		}
		
		// Brings parametros_lista_lista up to the columns its readers select by name.
		if(isTableExists(database, "parametros_lista_lista")){
			
			cursor = database.rawQuery("select * from parametros_lista_lista limit 1", null);
	    	
	    	if(cursor.getColumnIndex("codigo_aula") == -1)
	    		database.execSQL("ALTER TABLE parametros_lista_lista ADD COLUMN codigo_aula TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("identificador") == -1)
	    		database.execSQL("ALTER TABLE parametros_lista_lista ADD COLUMN identificador TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("nome") == -1)
	    		database.execSQL("ALTER TABLE parametros_lista_lista ADD COLUMN nome TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("nome_indice") == -1)
	    		database.execSQL("ALTER TABLE parametros_lista_lista ADD COLUMN nome_indice TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("valor") == -1)
	    		database.execSQL("ALTER TABLE parametros_lista_lista ADD COLUMN valor TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("alias") == -1)
	    		database.execSQL("ALTER TABLE parametros_lista_lista ADD COLUMN alias TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("enviar") == -1)
	    		database.execSQL("ALTER TABLE parametros_lista_lista ADD COLUMN enviar TEXT DEFAULT \"\"");

	    	cursor.close();
		}else{
			database.execSQL("DROP TABLE IF EXISTS parametros_lista_lista");
			database.execSQL("CREATE TABLE IF NOT EXISTS parametros_lista_lista ("+
					"codigo_aula TEXT, "+
					"identificador TEXT, "+
	                "nome TEXT, "+
	                "nome_indice TEXT, "+
	                "valor TEXT, "+
					"alias TEXT, "+
					"enviar TEXT);"
			); 
		}

		// Adds missing columns to parametros_geolocalizacao_lista, including sequencia, which the
		// renumbering delete and the grouping getter depend on.
		if(isTableExists(database, "parametros_geolocalizacao_lista")){			
			
			cursor = database.rawQuery("select * from parametros_geolocalizacao_lista limit 1", null);
	    	
	    	if(cursor.getColumnIndex("data") == -1)
	    		database.execSQL("ALTER TABLE parametros_geolocalizacao_lista ADD COLUMN data NUMERIC DEFAULT 0");
	    	if(cursor.getColumnIndex("codigo_aula") == -1)
	    		database.execSQL("ALTER TABLE parametros_geolocalizacao_lista ADD COLUMN codigo_aula TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("identificador") == -1)
	    		database.execSQL("ALTER TABLE parametros_geolocalizacao_lista ADD COLUMN identificador TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("nome_indice") == -1)
	    		database.execSQL("ALTER TABLE parametros_geolocalizacao_lista ADD COLUMN nome_indice TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("nome") == -1)
	    		database.execSQL("ALTER TABLE parametros_geolocalizacao_lista ADD COLUMN nome TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("sequencia") == -1)
	    		database.execSQL("ALTER TABLE parametros_geolocalizacao_lista ADD COLUMN sequencia INTEGER DEFAULT 0");
	    	if(cursor.getColumnIndex("valor") == -1)
	    		database.execSQL("ALTER TABLE parametros_geolocalizacao_lista ADD COLUMN valor TEXT DEFAULT \"\"");
		    if(cursor.getColumnIndex("tipo") == -1)
		    	database.execSQL("ALTER TABLE parametros_geolocalizacao_lista ADD COLUMN tipo INTEGER DEFAULT 0");
	    	
	    	cursor.close();
	    	
		}else{
			database.execSQL("DROP TABLE IF EXISTS parametros_geolocalizacao_lista");
	    	database.execSQL("CREATE TABLE IF NOT EXISTS parametros_geolocalizacao_lista ("+
	    			"data NUMERIC, "+
	    			"codigo_aula TEXT, "+
	                "identificador TEXT, "+
	    			"nome_indice TEXT, "+
	    			"nome TEXT, "+
	    			"sequencia INTEGER, "+
	    			"valor TEXT, "+
	    	        "tipo INTEGER);");
		}
		
		// parametros_fixos needs special handling, because an AUTOINCREMENT primary key cannot be
		// added with ALTER TABLE.
		if(isTableExists(database, "parametros_fixos")){
			
			cursor = database.rawQuery("select * from parametros_fixos limit 1", null);
	    	
	    	// Without id_fixo_android the table is rebuilt: rename it, create the new layout, copy
	    	// the shared columns, and drop the old copy. Copied rows receive new id_fixo_android
	    	// values from AUTOINCREMENT.
	    	if(cursor.getColumnIndex("id_fixo_android") == -1){
	    		// The column names are captured before the cursor is closed. The INSERT copies
	    		// only the columns that existed before, so a column missing from the old table
	    		// stays null in the new one.
	    		String colunas = TextUtils.join(", ", cursor.getColumnNames());
	    		cursor.close();
	    		// Renaming first keeps the old rows available as the copy source while the name
	    		// parametros_fixos is reused for the new table.
	    		database.execSQL("ALTER TABLE parametros_fixos RENAME TO parametros_fixos_antigo");
	    		database.execSQL("CREATE TABLE parametros_fixos (id_fixo_android INTEGER PRIMARY KEY AUTOINCREMENT, "+
	    				"id_fixo NUMERIC, codigo_aula TEXT, identificador TEXT, identificador_usuario TEXT, latitude TEXT, longitude TEXT);");
	    		database.execSQL("INSERT INTO parametros_fixos ("+colunas+") SELECT "+colunas+" FROM parametros_fixos_antigo");
	    		database.execSQL("DROP TABLE parametros_fixos_antigo");
	    		// The cursor is re-opened on the rebuilt table, so the checks below see its full
	    		// column list and skip the ALTER statements.
	    		cursor = database.rawQuery("select * from parametros_fixos limit 1", null);
	    	}
	    	// These columns have no DEFAULT, so existing rows get NULL when one of them is added.
	    	if(cursor.getColumnIndex("id_fixo") == -1)
	    		database.execSQL("ALTER TABLE parametros_fixos ADD COLUMN id_fixo NUMERIC");
	    	if(cursor.getColumnIndex("codigo_aula") == -1)
	    		database.execSQL("ALTER TABLE parametros_fixos ADD COLUMN codigo_aula TEXT");
	    	if(cursor.getColumnIndex("identificador") == -1)
	    		database.execSQL("ALTER TABLE parametros_fixos ADD COLUMN identificador TEXT");
	    	if(cursor.getColumnIndex("identificador_usuario") == -1)
	    		database.execSQL("ALTER TABLE parametros_fixos ADD COLUMN identificador_usuario TEXT");
	    	if(cursor.getColumnIndex("latitude") == -1)
	    		database.execSQL("ALTER TABLE parametros_fixos ADD COLUMN latitude TEXT");
	    	if(cursor.getColumnIndex("longitude") == -1)
	    		database.execSQL("ALTER TABLE parametros_fixos ADD COLUMN longitude TEXT");
	    	
	    	cursor.close();
	    	
		}else{
			database.execSQL("DROP TABLE IF EXISTS parametros_fixos");
	    	database.execSQL("CREATE TABLE IF NOT EXISTS parametros_fixos ("+
			    			"id_fixo_android INTEGER PRIMARY KEY AUTOINCREMENT, "+
			    			"id_fixo NUMERIC, "+
			    			"codigo_aula TEXT, "+
			                "identificador TEXT, "+
			    			"identificador_usuario TEXT, "+
			    			"latitude TEXT, "+
			    			"longitude TEXT);");
		}

		// Children of parametros_fixos. id_fixo_android is added as plain INTEGER, because here it
		// is only a link value.
		if(isTableExists(database, "parametros_fixos_geo")){
			
			cursor = database.rawQuery("select * from parametros_fixos_geo limit 1", null);
	    	
	    	if(cursor.getColumnIndex("id_fixo_android") == -1)
	    		database.execSQL("ALTER TABLE parametros_fixos_geo ADD COLUMN id_fixo_android INTEGER");
	    	if(cursor.getColumnIndex("id_fixo") == -1)
	    		database.execSQL("ALTER TABLE parametros_fixos_geo ADD COLUMN id_fixo NUMERIC");
	    	if(cursor.getColumnIndex("nome") == -1)
	    		database.execSQL("ALTER TABLE parametros_fixos_geo ADD COLUMN nome TEXT");
	    	if(cursor.getColumnIndex("valor") == -1)
	    		database.execSQL("ALTER TABLE parametros_fixos_geo ADD COLUMN valor TEXT");
	    	if(cursor.getColumnIndex("valor_enviar") == -1)
	    		database.execSQL("ALTER TABLE parametros_fixos_geo ADD COLUMN valor_enviar TEXT");
	    	
	    	cursor.close();
	    	
		}else{
			database.execSQL("DROP TABLE IF EXISTS parametros_fixos_geo");
	    	database.execSQL("CREATE TABLE IF NOT EXISTS parametros_fixos_geo ("+
			    			"id_fixo_android INTEGER, "+
			    			"id_fixo NUMERIC, "+
			    			"nome TEXT, "+
			                "valor TEXT, "+
			    			"valor_enviar TEXT);");
		}

		// Same treatment as parametros_fixos_geo, with nome_indice added.
		if(isTableExists(database, "parametros_fixos_geo_lista")){
			
			cursor = database.rawQuery("select * from parametros_fixos_geo_lista limit 1", null);
	    	
	    	if(cursor.getColumnIndex("id_fixo_android") == -1)
	    		database.execSQL("ALTER TABLE parametros_fixos_geo_lista ADD COLUMN id_fixo_android INTEGER");
	    	if(cursor.getColumnIndex("id_fixo") == -1)
	    		database.execSQL("ALTER TABLE parametros_fixos_geo_lista ADD COLUMN id_fixo NUMERIC");
	    	if(cursor.getColumnIndex("nome") == -1)
	    		database.execSQL("ALTER TABLE parametros_fixos_geo_lista ADD COLUMN nome TEXT");
	    	if(cursor.getColumnIndex("nome_indice") == -1)
	    		database.execSQL("ALTER TABLE parametros_fixos_geo_lista ADD COLUMN nome_indice TEXT");
	    	if(cursor.getColumnIndex("valor") == -1)
	    		database.execSQL("ALTER TABLE parametros_fixos_geo_lista ADD COLUMN valor TEXT");
	    	if(cursor.getColumnIndex("valor_enviar") == -1)
	    		database.execSQL("ALTER TABLE parametros_fixos_geo_lista ADD COLUMN valor_enviar TEXT");
	    	
	    	cursor.close();
	    	
		}else{
			database.execSQL("DROP TABLE IF EXISTS parametros_fixos_geo_lista");
	    	database.execSQL("CREATE TABLE IF NOT EXISTS parametros_fixos_geo_lista ("+
			    			"id_fixo_android INTEGER, "+
			    			"id_fixo NUMERIC, "+
			    			"nome TEXT, "+
			    			"nome_indice TEXT, "+
			                "valor TEXT, "+
			    			"valor_enviar TEXT);");
		}
		
		// backup_valores is the last table checked. Its else branch has no DROP, because the table
		// is already known to be absent.
		if(isTableExists(database, "backup_valores")){
			
			cursor = database.rawQuery("select * from backup_valores limit 1", null);
	    	
	    	if(cursor.getColumnIndex("chave") == -1)
	    		database.execSQL("ALTER TABLE backup_valores ADD COLUMN chave TEXT");
	    	if(cursor.getColumnIndex("valor") == -1)
	    		database.execSQL("ALTER TABLE backup_valores ADD COLUMN valor TEXT");
	    	if(cursor.getColumnIndex("tipo") == -1)
	    		database.execSQL("ALTER TABLE backup_valores ADD COLUMN tipo INTEGER");
	    	
	    	cursor.close();
	    	
		}else{
			database.execSQL("CREATE TABLE IF NOT EXISTS backup_valores (" +
						"chave TEXT,"+
						"valor TEXT,"+
						"tipo INTEGER)"
			);
		}

	}

	/**
	 * Stores a password for a student code. If a row exists and its senha differs, the row is
	 * updated; if none exists, a row holding only codigo and senha is inserted and its other
	 * columns stay null until setAluno fills them.
	 */
	public void alterarSenha(String codigo, String senha){
		SQLiteDatabase db = getWritableDatabase();
		
		// Only the first matching row's password is compared. The update below matches every row
		// with that code, since codigo is not unique.
		Cursor c = db.rawQuery("select senha from aluno where codigo = ?", new String[]{String.valueOf(codigo)});
		if (c.moveToNext()){
			// only rewrites the stored password when it changed
			if (!c.getString(0).equals(senha)){
				ContentValues contentValues = new ContentValues();
				contentValues.put("codigo", codigo);
				contentValues.put("senha", senha);
				db.update("aluno", contentValues, "codigo = ?", new String[]{String.valueOf(codigo)});
			}
		}else{
			// No row exists for this code yet, so one is inserted.
			ContentValues contentValues = new ContentValues();
			contentValues.put("codigo", codigo);
			contentValues.put("senha", senha);
			db.insert("aluno", null, contentValues);
		}
		c.close();
		
		db.close();
	}

	/**
	 * Deletes every geolocalizacao row with this data and returns true when the statement ran,
	 * whether or not a row matched. Files and parameter rows are left untouched, unlike the
	 * two-argument overload and apagaGeolocalizacaoParametros.
	 */
	public boolean apagaGeolocalizacao(long momentoGravacao){
		SQLiteDatabase db = getWritableDatabase();
		
		boolean bOk = false;
		
		try{
			db.execSQL("delete from geolocalizacao where data = " + String.valueOf(momentoGravacao));
			bOk = true;
		}catch(Exception e){
		}

		db.close();
		
		return bOk;
	}

    /**
     * Removes the photo file named by the first geolocalizacao row with this data, leaving the row
     * and its stored path unchanged. A readable handle is enough, because the database is only
     * read.
     */
    public void apagaFotoGeolocalizacao(long mGravacao){
        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.rawQuery("select foto from geolocalizacao where data = " + mGravacao, null);
        if (c.moveToNext()){
            String picturePath = c.getString(0);
            // A path made only of spaces counts as empty, so no File is built from it.
            if (!picturePath.trim().equals("")) {
                File file = new File(picturePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        c.close();

        db.close();
    }
	
	/**
	 * Deletes the given photo file first and the geolocalizacao rows with this data second. A
	 * failure while deleting the file is swallowed so the rows are still removed, and the result
	 * reflects only the SQL step.
	 */
	public boolean apagaGeolocalizacao(long momentoGravacao, String pathFoto){
		
		try{
			File foto = new File(pathFoto);
			if (foto.exists()){
				foto.delete();
			}
		}catch(Exception e){
		}
		
		SQLiteDatabase db = getWritableDatabase();
		
		// Starts true, unlike the one-argument overload. Only an exception from the delete below
		// turns it false.
		boolean bOk = true;
		
		try{
			db.execSQL("delete from geolocalizacao where data = " + String.valueOf(momentoGravacao));
		}catch(Exception e){
			bOk = false;
		}
		
		db.close();
				
		return bOk;
	}
	
	/**
	 * Removes one capture completely: its photo, the files named by tipo 8 values in both
	 * parameter tables, and then the rows of all three tables sharing data, codigo_aula and
	 * identificador. Files go first because their paths come from rows that are about to be
	 * deleted. An exception stops the sequence where it is and returns false, possibly after some
	 * files or rows are already gone.
	 */
	public boolean apagaGeolocalizacaoParametros(long mGravacao, String codigoAula, String identificador){		
		boolean bOk = true;
		SQLiteDatabase db = getWritableDatabase();
		
		try{
			// Only the first matching row's photo is removed. The three-key filter keeps captures
			// of other lessons or identifiers with the same data value safe from this method.
			Cursor c = db.rawQuery("select foto from geolocalizacao where data = ? and codigo_aula = ? and identificador = ?",new String[]{String.valueOf(mGravacao), codigoAula, identificador});
			if (c.moveToNext()){
				// A null or empty foto column means there is no photo, so no File is built.
				if ((c.getString(0) != null) && (!c.getString(0).isEmpty())){
					File pathFoto = new File(c.getString(0));
					if(pathFoto.exists()){
						pathFoto.delete();
					}
				}
			}
			c.close();
				
			// Every tipo 8 row can hold a file path, so the loop deletes one file per non-empty
			// value.
			c = db.rawQuery("select valor from parametros_geolocalizacao where data = ? and codigo_aula = ? and identificador = ? and tipo = 8",new String[]{String.valueOf(mGravacao), codigoAula, identificador});
			while (c.moveToNext()){
				if ((c.getString(0) != null) && (!c.getString(0).isEmpty())){
					File pathAudio = new File(c.getString(0));
					if(pathAudio.exists()){
						pathAudio.delete();
					}
				}
			}
			c.close();
				
			c = db.rawQuery("select valor from parametros_geolocalizacao_lista where data = ? and codigo_aula = ? and identificador = ? and tipo = 8",new String[]{String.valueOf(mGravacao), codigoAula, identificador});
			while (c.moveToNext()){
				if ((c.getString(0) != null) && (!c.getString(0).isEmpty())){
					File pathAudio = new File(c.getString(0));
					if(pathAudio.exists()){
						pathAudio.delete();
					}
				}
			}
			c.close();
			
			// Child rows are deleted before the geolocalizacao row, using the same three keys. A
			// failure after this point still leaves the parameter rows removed.
			db.delete("parametros_geolocalizacao_lista", "data = ? and codigo_aula = ? and identificador = ?", new String[]{String.valueOf(mGravacao), codigoAula, identificador});
			db.delete("parametros_geolocalizacao", "data = ? and codigo_aula = ? and identificador = ?", new String[]{String.valueOf(mGravacao), codigoAula, identificador});
			db.delete("geolocalizacao", "data = ? and codigo_aula = ? and identificador = ?", new String[]{String.valueOf(mGravacao), codigoAula, identificador});
			
		}catch(Exception e){
			bOk = false;
		}
		db.close();
		
		return bOk;
	}
	
	/**
	 * A null identificador removes every localizacao_simplificada row of the lesson, which is how
	 * gravaLocalizacaoSimplificada clears a lesson before rewriting it. Exceptions are printed and
	 * not reported to the caller.
	 */
	public void apagaLocalizacaoSimplificada(String codigoAula, String identificador){
		try{
			SQLiteDatabase db = getWritableDatabase();
			
			if(identificador == null){
				db.execSQL("delete from localizacao_simplificada where codigo_aula = ?", new Object[]{codigoAula});	
			}else{
				db.execSQL("delete from localizacao_simplificada where codigo_aula = ? and identificador = ?", new Object[]{codigoAula, identificador});	
			}
			
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Clears what is recorded for one student in one lesson across five progress tables. An
	 * exception stops the remaining deletes silently, because the catch is empty, and the finally
	 * block closes the handle in both cases.
	 */
	public void apagaNota(String Cli, String codigo){
		SQLiteDatabase db = getWritableDatabase();
		
		try{
			db.execSQL("delete from aula_feita where codigo_aluno = ? and codigo_aula = ?", new Object[]{Cli, codigo});
			db.execSQL("delete from aula_testefeito where codigo_aluno = ? and codigo_aula = ?", new Object[]{Cli, codigo});
			db.execSQL("delete from aula_incompleta where codigo_aluno = ? and codigo_aula = ?", new Object[]{Cli, codigo});
			db.execSQL("delete from aula_atribuida where codigo_aluno = ? and codigo_aula = ?", new Object[]{Cli, codigo});
			db.execSQL("delete from sequencia_telas where codigo_aluno = ? and codigo_aula = ?", new Object[]{Cli, codigo});
		}catch (Exception e) {
		}finally {
			db.close();
			
		}
				
	}
	
	/**
	 * Removes the fixed parameters of one lesson, identificador and user, including their child
	 * rows. The local ids are collected first because the child tables link only by
	 * id_fixo_android, which is gone once the parent rows are deleted.
	 */
	public void apagaParametrosFixos(String codigoAula, String identificador, String identificadorUsuario){
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			Vector<Long> vIdFixoAndroid = new Vector<Long>();
			
			Cursor c = db.rawQuery("select id_fixo_android from parametros_fixos where codigo_aula = ? and identificador = ? and identificador_usuario = ?", 
					new String[]{codigoAula,identificador,identificadorUsuario});
			while(c.moveToNext()){
				vIdFixoAndroid.add(c.getLong(c.getColumnIndex("id_fixo_android")));
			}
			c.close();
			
			// Each collected id removes its list children and its plain children. With no matching
			// parents the loop does nothing.
			for(int i=0; i<vIdFixoAndroid.size();i++){
				db.delete("parametros_fixos_geo_lista", "id_fixo_android = ?", new String[]{String.valueOf(vIdFixoAndroid.elementAt(i))});
				db.delete("parametros_fixos_geo", "id_fixo_android = ?", new String[]{String.valueOf(vIdFixoAndroid.elementAt(i))});
			}
			
			// The parents are deleted last, by the same three keys used to find their ids.
			db.delete("parametros_fixos", "codigo_aula = ? and identificador = ? and identificador_usuario = ?", new String[]{codigoAula, identificador, identificadorUsuario});
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		db.close();
	}
	
	/**
	 * Deletes the files of non-empty tipo 8 values of this capture, then every
	 * parametros_geolocalizacao row with this data. In SQLite '==' and '=' are both equality, and
	 * \"\" is read as an empty string.
	 */
	public boolean apagaParametrosGeolocalizacao(long momentoGravacao){
		SQLiteDatabase db = getWritableDatabase();
				
		boolean bOk = true;
		
		try{
			Cursor cPath = db.rawQuery("select valor from parametros_geolocalizacao where tipo == 8 and data = ? and valor != \"\"", new String[]{String.valueOf(momentoGravacao)});
			while(cPath.moveToNext()){
				File f = new File(cPath.getString(0));
				if (f.exists()){
					f.delete();
				}	
			}
			cPath.close();

			// Rows are removed only after their paths were read and the files deleted. Doing it in
			// the other order would lose the paths.
			db.execSQL("delete from parametros_geolocalizacao where data = " + String.valueOf(momentoGravacao));
		}catch(Exception e){
			bOk = false;
		}
		
		db.close();
				
		return bOk;
	}
	
	/**
	 * Deletes the rows of this data whose identificador equals the second argument. No files are
	 * touched, and the result is true whenever the delete ran.
	 */
	public boolean apagaParametrosGeolocalizacao(long momentoGravacao, String idParametroPrimario){
		boolean bOk = false;
		SQLiteDatabase db = getWritableDatabase();
		
		try{
			db.delete("parametros_geolocalizacao", "data = ? and identificador = ?", new String[]{String.valueOf(momentoGravacao), idParametroPrimario});
			bOk = true;
		}catch(Exception e){
		}
		db.close();
		
		return bOk;
	}
		
	/**
	 * Deletes the non-empty tipo 8 files and then all parametros_geolocalizacao_lista rows of this
	 * capture. Exceptions are printed only.
	 */
	public void apagaParametrosGeolocalizacaoLista(long momentoGravacao){
		SQLiteDatabase db = getWritableDatabase();
				
		try{
			Cursor cPath = db.rawQuery("select valor from parametros_geolocalizacao_lista where tipo == 8 and data = ? and valor != \"\"", new String[]{String.valueOf(momentoGravacao)});
			while(cPath.moveToNext()){
				File f = new File(cPath.getString(0));
				if (f.exists()){
					f.delete();
				}	
			}
			cPath.close();

			db.delete("parametros_geolocalizacao_lista", "data = ?", new String[]{String.valueOf(momentoGravacao)});			
		}catch(Exception e){
			e.printStackTrace();
		}
				
		db.close();
	}
	
	/**
	 * The second argument is compared with the identificador column, so every list row of that
	 * capture and identificador is deleted, whatever its nome_indice. Files stay on disk.
	 */
	public void apagaParametrosGeolocalizacaoLista(long momentoGravacao, String nomeIndice){
		SQLiteDatabase db = getWritableDatabase();
		
		try{
			db.delete("parametros_geolocalizacao_lista", "data = ? and identificador = ?",new String[]{String.valueOf(momentoGravacao),nomeIndice});
		}catch(Exception e){
			e.printStackTrace();
		}
		
		db.close();
	}
	
	/**
	 * Replaces one entry of an index list while keeping the files the new values still use.
	 * Example: if the stored tipo 8 paths are P and Q and parametrosGeo still holds P, only Q is
	 * deleted. All rows of that data, nome_indice and sequencia are removed afterwards.
	 */
	public void apagaParametrosGeolocalizacaoLista(long momentoGravacao, String nomeIndice, int sequencia, Vector<ParametrosGeolocalizacaoLista> parametrosGeo){
		SQLiteDatabase db = getWritableDatabase();
				
		try{
			Cursor cPath = db.rawQuery("select valor from parametros_geolocalizacao_lista where tipo == ? and data = ? and nome_indice = ? and sequencia = ? and valor != \"\"", 
					new String[]{String.valueOf(8), String.valueOf(momentoGravacao), nomeIndice, String.valueOf(sequencia)});
			
			while(cPath.moveToNext()){
				File f = new File(cPath.getString(0));
				if (f.exists()){
					// keep files still referenced by the new parameter list
					boolean bDeleta = true;
					// Stops at the first new tipo 8 value equal to the stored path, by pushing i
					// past the end.
					for (int i = 0; i < parametrosGeo.size(); i++) {
						if (parametrosGeo.elementAt(i).getTipo() == 8 && cPath.getString(0).equals(parametrosGeo.elementAt(i).getValor())){
							bDeleta = false;
							i = parametrosGeo.size();							
						}
					}
					if(bDeleta){
						f.delete();
					}
				}	
			}
			cPath.close();

			db.delete("parametros_geolocalizacao_lista", "data = ? and nome_indice = ? and sequencia = ?", new String[]{String.valueOf(momentoGravacao),nomeIndice, String.valueOf(sequencia)});			
		}catch(Exception e){
			e.printStackTrace();
		}
				
		db.close();
	}
	
	/**
	 * Deletes one entry, its tipo 8 files and its rows, then closes the gap in the numbering. The
	 * filters use data, nome_indice and sequencia, not identificador or codigo_aula.
	 */
	public void apagaParametrosGeolocalizacaoLista(long momentoGravacao, String nomeIndice, int sequencia){
		SQLiteDatabase db = getWritableDatabase();
		
		try{
			Cursor cPath = db.rawQuery("select valor from parametros_geolocalizacao_lista where tipo == ? and data = ? and nome_indice = ? and sequencia = ? and valor != \"\"", 
					new String[]{String.valueOf(8), String.valueOf(momentoGravacao), nomeIndice, String.valueOf(sequencia)});
			while (cPath.moveToNext()) {
				File f = new File(cPath.getString(0));
				if (f.exists()){
					f.delete();
				}
			}
			cPath.close();
			
			// The delete runs before the renumbering. Otherwise the rows moved down into this
			// sequence number would be deleted with it.
			db.delete("parametros_geolocalizacao_lista", "data = ? and nome_indice = ? and sequencia = ?", new String[]{String.valueOf(momentoGravacao), nomeIndice, String.valueOf(sequencia)});
			
			// shift the following entries down one position
			int sequenciaLocal = sequencia + 1;
			boolean buscar = true;
			
			// Example: with entries 1 to 4, deleting 2 turns rows at 3 into 2 and rows at 4 into
			// 3, and the query for 5 finds nothing and ends the loop. The walk stops at the first
			// missing number, so with 1, 2 and 4, deleting 2 leaves 4 where it is.
			while(buscar){
				Cursor cAux = db.rawQuery("select * from parametros_geolocalizacao_lista where data = ? and nome_indice = ? and sequencia = ?", new String[]{String.valueOf(momentoGravacao), nomeIndice, String.valueOf(sequenciaLocal)});
				if (cAux.moveToNext()){
					ContentValues contentValues = new ContentValues();
					contentValues.put("sequencia", sequenciaLocal-1);					
					// The update moves every row with that sequence number, one row per field of
					// the entry, in a single statement.
					db.update("parametros_geolocalizacao_lista", contentValues, "data = ? and nome_indice = ? and sequencia = ?", new String[]{String.valueOf(momentoGravacao), nomeIndice, String.valueOf(sequenciaLocal)});
				}else{
					buscar = false;
				}
				cAux.close();
				sequenciaLocal++;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		db.close();
	}
		
	/**
	 * Deletes all parametros_indice rows of the lesson. The result is true when the statement ran,
	 * even if no row matched.
	 */
	public boolean apagaParametrosIndice(String codigoAula){
		boolean bOk = false;
		SQLiteDatabase db = getWritableDatabase();
		
		try{
			db.execSQL("delete from parametros_indice where codigo_aula = ?", new Object[]{codigoAula});
			bOk = true;
		}catch(Exception e){
		}
		db.close();
		
		return bOk;
	}
	
	/**
	 * Deletes all parametros_indice_lista rows of the lesson. It has no try block, so an SQL
	 * exception propagates to the caller.
	 */
	public void apagaParametrosIndiceLista(String codigoAula){
		SQLiteDatabase db = getWritableDatabase();
		
		db.delete("parametros_indice_lista", "codigo_aula = ?", new String[]{codigoAula});
		
		db.close();
	}
	
	/**
	 * Deletes all parametros_lista rows of the lesson. The result is true when the statement ran.
	 */
	public boolean apagaParametrosLista(String codigoAula){
		boolean bOk = false;
		SQLiteDatabase db = getWritableDatabase();
		
		try{
			db.execSQL("delete from parametros_lista where codigo_aula = ?", new Object[]{codigoAula});
			bOk = true;
		}catch(Exception e){
		}
		db.close();
		
		return bOk;
	}

	/**
	 * Deletes all parametros_lista_lista rows of the lesson. Exceptions are printed only.
	 */
	public void apagaParametrosListaLista(String codigoAula){
		SQLiteDatabase db = getWritableDatabase();
		
		try{
			db.delete("parametros_lista_lista", "codigo_aula = ?", new String[]{codigoAula});
		}catch(Exception e){
			e.printStackTrace();
		}
		
		db.close();
	}
	
	/**
	 * Removes one fixed-parameter record by its local id, children first. There is no try block,
	 * so an exception reaches the caller.
	 */
	public void apagarParametrosFixosId(long idFixoAndroid){
		SQLiteDatabase db = getWritableDatabase();
		
		db.delete("parametros_fixos_geo_lista", "id_fixo_android = ?", new String[]{String.valueOf(idFixoAndroid)});
		db.delete("parametros_fixos_geo", "id_fixo_android = ?", new String[]{String.valueOf(idFixoAndroid)});
		db.delete("parametros_fixos", "id_fixo_android = ?", new String[]{String.valueOf(idFixoAndroid)});
		
		db.close();
	}
	
	/**
	 * Wipes every capture in the database: photo files, non-empty tipo 8 files, and then all rows
	 * of the three capture tables. File.delete on a missing path only returns false, so the photo
	 * loop needs no exists check.
	 */
	public void apagarTodasGeolocalizacaoParametrosGeo(){
		SQLiteDatabase db = getWritableDatabase();
				
		Cursor cPath = db.rawQuery("select foto from geolocalizacao", null);
		while (cPath.moveToNext()) {
			File f = new File(cPath.getString(0));
			f.delete();
		}
		cPath.close();
		
		cPath = db.rawQuery("select valor from parametros_geolocalizacao where tipo == 8 and valor != \"\"", null);
		while(cPath.moveToNext()){
			File f = new File(cPath.getString(0));
			if (f.exists()){
				f.delete();
			}	
		}
		cPath.close();
		
		cPath = db.rawQuery("select valor from parametros_geolocalizacao_lista where tipo == 8 and valor != \"\"", null);
		while(cPath.moveToNext()){
			File f = new File(cPath.getString(0));
			if (f.exists()){
				f.delete();
			}	
		}
		cPath.close();
		cPath.close();
	
		// Rows go last, after every path has been read.
		db.delete("geolocalizacao", null, null);
		db.delete("parametros_geolocalizacao", null, null);
		db.delete("parametros_geolocalizacao_lista", null, null);
		
		db.close();
	}
	
	/**
	 * Same as the no-argument version, restricted to one data value. The photo query concatenates
	 * the number into the SQL text, while the other queries bind it as an argument.
	 */
	public void apagarTodasGeolocalizacaoParametrosGeo(long momentoGravacao){
		SQLiteDatabase db = getWritableDatabase();
				
		Cursor cPath = db.rawQuery("select foto from geolocalizacao where data = " + momentoGravacao, null);
		while (cPath.moveToNext()) {
			File f = new File(cPath.getString(0));
			f.delete();
		}
		cPath.close();
		
		cPath = db.rawQuery("select valor from parametros_geolocalizacao where tipo == 8 and data = ? and valor != \"\"", new String[]{String.valueOf(momentoGravacao)});
		while(cPath.moveToNext()){
			File f = new File(cPath.getString(0));
			if (f.exists()){
				f.delete();
			}	
		}
		cPath.close();
		
		cPath = db.rawQuery("select valor from parametros_geolocalizacao_lista where tipo == 8 and data = ? and valor != \"\"", new String[]{String.valueOf(momentoGravacao)});
		while(cPath.moveToNext()){
			File f = new File(cPath.getString(0));
			if (f.exists()){
				f.delete();
			}	
		}
		cPath.close();
	
		db.delete("geolocalizacao", "data = ?", new String[]{String.valueOf(momentoGravacao)});
		db.delete("parametros_geolocalizacao", "data = ?", new String[]{String.valueOf(momentoGravacao)});
		db.delete("parametros_geolocalizacao_lista", "data = ?", new String[]{String.valueOf(momentoGravacao)});
		
		db.close();
	}
	
	/**
	 * Removes everything stored for one lesson. It deletes photo files, the files named by
	 * banco_dados.ban_caminho for that project, and non-empty tipo 8 files, then rows from eleven
	 * tables. The parametros_fixos tables are not part of this cleanup.
	 */
	public void apagaTudo(String codigoAula){
		SQLiteDatabase db = getWritableDatabase();
				
		try {
			Cursor cPath = db.rawQuery("select foto from geolocalizacao where codigo_aula = ?", new String[]{codigoAula});
			while (cPath.moveToNext()) {
				File f = new File(cPath.getString(0));
				if (f.exists()){
					f.delete();
				}
			}
			cPath.close();
			
			// banco_dados is keyed by ban_projeto, which is compared with the lesson code here and
			// in the final delete.
			cPath = db.rawQuery("select ban_caminho from banco_dados where ban_projeto = ?", new String[]{codigoAula});
			while (cPath.moveToNext()) {
				File f = new File(cPath.getString(0));
				if (f.exists()){
					f.delete();
				}
			}
			cPath.close();
			
			cPath = db.rawQuery("select valor from parametros_geolocalizacao where tipo == 8 and codigo_aula = ? and valor != \"\"", new String[]{codigoAula});
			while(cPath.moveToNext()){
				File f = new File(cPath.getString(0));
				if (f.exists()){
					f.delete();
				}	
			}
			cPath.close();
			
			cPath = db.rawQuery("select valor from parametros_geolocalizacao_lista where tipo == 8 and codigo_aula = ? and valor != \"\"", new String[]{codigoAula});
			while(cPath.moveToNext()){
				File f = new File(cPath.getString(0));
				if (f.exists()){
					f.delete();
				}	
			}
			cPath.close();
			
			// All deletes use the lesson code, so an exception partway through leaves the later
			// tables untouched. The error is only printed.
			db.delete("geolocalizacao", "codigo_aula = ?", new String[]{codigoAula});
			db.delete("localizacao_simplificada", "codigo_aula = ?", new String[]{codigoAula});
			db.delete("parametros_geolocalizacao", "codigo_aula = ?", new String[]{codigoAula});
			db.delete("parametros_geolocalizacao_lista", "codigo_aula = ?", new String[]{codigoAula});
			db.delete("parametros_indice", "codigo_aula = ?", new String[]{codigoAula});
			db.delete("parametros_indice_lista", "codigo_aula = ?", new String[]{codigoAula});
			db.delete("parametros_lista", "codigo_aula = ?", new String[]{codigoAula});
			db.delete("parametros_lista_lista", "codigo_aula = ?", new String[]{codigoAula});
			db.delete("relacionamentos", "codigo_aula = ?", new String[]{codigoAula});
			db.delete("validacao", "codigo_aula = ?", new String[]{codigoAula});
			db.delete("banco_dados", "ban_projeto = ?", new String[]{codigoAula});
			
		}catch (Exception e) { 
			e.printStackTrace();
		}

		db.close();
	}

    /**
     * Removes one capture by data alone: the files of non-empty tipo 8 values in both parameter
     * tables, then the rows of all three capture tables. The geolocalizacao foto path is not read
     * here.
     */
    public void apagaTudoCaptura(long momentoGravacao){
        SQLiteDatabase db = getWritableDatabase();

        try {

            Cursor cPath = db.rawQuery("select valor from parametros_geolocalizacao where tipo == 8 and data = ? and valor != \"\"", new String[]{String.valueOf(momentoGravacao)});
            while(cPath.moveToNext()){
                File f = new File(cPath.getString(0));
                if (f.exists()){
                    f.delete();
                }
            }
            cPath.close();


            cPath = db.rawQuery("select valor from parametros_geolocalizacao_lista where tipo == 8 and data = ? and valor != \"\"", new String[]{String.valueOf(momentoGravacao)});
            while(cPath.moveToNext()){
                File f = new File(cPath.getString(0));
                if (f.exists()){
                    f.delete();
                }
            }
            cPath.close();

            db.delete("geolocalizacao", "data = ?", new String[]{String.valueOf(momentoGravacao)});
            db.delete("parametros_geolocalizacao", "data = ?", new String[]{String.valueOf(momentoGravacao)});
            db.delete("parametros_geolocalizacao_lista", "data = ?", new String[]{String.valueOf(momentoGravacao)});
        }catch (Exception e) {
            e.printStackTrace();
        }

        db.close();
    }
	
	/**
	 * Removes the aluno row and the student's rows in four progress tables. As in apagaNota, the
	 * first exception silently stops the rest.
	 */
	public void apagaUsu(String Cli){
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			db.execSQL("delete from aluno where codigo = ?", new Object[]{Cli});
			db.execSQL("delete from aula_feita where codigo_aluno = ?", new Object[]{Cli});
			db.execSQL("delete from aula_testefeito where codigo_aluno = ?", new Object[]{Cli});
			db.execSQL("delete from aula_incompleta where codigo_aluno = ?", new Object[]{Cli});
			db.execSQL("delete from aula_atribuida where codigo_aluno = ?", new Object[]{Cli});
		}catch (Exception e) {
		}finally {
			db.close();
			
		}
		
	}

    /**
     * Runs each SQL text supplied by the caller and returns one Vector of Geolocalizacao per
     * query, in the same order. Each query must return all thirteen geolocalizacao columns under
     * these names, in any order. An exception keeps the vectors already finished and drops the
     * rest.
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
                    // Columns are looked up by name, so a filter query may add joins or reorder
                    // its select list without breaking this mapping.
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
                // An empty result still adds an empty vector, so result index i always matches
                // query index i up to the point of any failure.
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
     * The data argument is compared with the id column, not with data. The result is true whenever
     * the update statement ran.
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
     * Sets the id and pendente values of the capture with this data. Returns true when the update
     * ran, even if no row matched.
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
     * Updates latitude, longitude, pendente, origem and uuid of each capture, matched by its data.
     * It returns true only if every update ran, and there is no transaction, so an exception
     * leaves earlier updates in place.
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
     * Replaces a capture's photo path and deletes the old file first. Returns true only when at
     * least one row received the new path.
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
            // update returns the number of changed rows, so 0 means no capture with this data
            // exists.
            if (db.update("geolocalizacao", valores, "data = ?", new String[]{String.valueOf(data)}) != 0) {
                retorno = true;
            }
        } catch (Exception ex) {
        }
        db.close();
        return retorno;
    }

    /**
     * Sets identificador_usuario on the capture with this data. Returns true only when a row
     * changed.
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
     * Sets latitude and longitude on the capture with this data. Returns true only when a row
     * changed.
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
     * Copies the id_fixo value onto the parent and both child tables for one local id. The same
     * ContentValues works for all three, because each table has an id_fixo column.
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
     * Overwrites the valor of one named parameter of one capture. Nothing is inserted when no row
     * matches.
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

    /**
     * Same as the non-list version, with nome_indice added to the match. It changes every sequence
     * entry carrying this nome, because sequencia is not part of the filter.
     */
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
     * Counts a student's tipoobj 20 answers in a lesson, using the caller's open handle. The
     * handle is not closed here because the caller is still iterating its own cursor. Returns 0 on
     * any error.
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
     * True when any parametros_geolocalizacao row has this data. Unlike most readers, it has no
     * try block.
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
     * True only when the first matching parametros_indice row has invisivel equal to 1. tipo is
     * selected but not used, and a missing row gives false.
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
     * List counterpart of escondeRelatorio, with nome_indice added to the match.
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

    /**
     * True when any geolocalizacao row has this data.
     */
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
     * Checks a typed value against a field's permitted list, ignoring case. Example: with list
     * rows "Sim" and "Nao", the input "sim" gives true and "x" gives false. A field with no list
     * rows accepts anything.
     */
    public boolean existeLista(String codigo_aula, String identificador, String nome, String valor) {
        SQLiteDatabase db = getReadableDatabase();
        boolean retorno = false;
        int count = 0;

        try {
            Cursor c = db.rawQuery("select valor from parametros_lista where codigo_aula = ? and identificador = ? and nome = ?",
                    new String[]{codigo_aula, identificador, nome});
            // The loop ends at the first match. count only tells whether any row was visited, so
            // it is 0 only when the list is empty.
            while (c.moveToNext() && !retorno) {
                count++;
                // Both sides are lowercased with the default locale before comparing. A null
                // stored valor throws inside the try, and the method then returns false.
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
     * Same rule as the four-argument version, read from parametros_lista_lista with nome_indice
     * added.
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
     * COUNT always returns one row, so the loop runs once and the result is true when the student
     * has at least one aula_testefeito row in the lesson.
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

    /**
     * True when a relacionamentos row exists for the lesson, identificador and nome.
     */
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
     * True when this screen code is already recorded for the student and lesson. Any exception,
     * including failing to open the database, gives false. gravaTelasAleatorias relies on this to
     * avoid duplicates.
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
     * Builds one 16-element row per answer: the given average, aula, aluno, tela, tipoobj, indice,
     * indice_par, indice_obj, peso, certoerrado, indice_soltar, a 0 or 1 flag, resposta,
     * textopreenchido, alternativa_selecionada and preenchimento. Callers index this fixed order.
     */
    public Vector<Vector<Object>> getAulaTesteFeitoVCNet(String codigo_aula, String codigo_aluno, Integer iv_media_geral) {
        SQLiteDatabase db = getReadableDatabase();
        Vector<Vector<Object>> data = new Vector<Vector<Object>>();
        Cursor cursor = db.rawQuery("select * from aula_testefeito where codigo_aula = ? and codigo_aluno = ?",
                new String[]{String.valueOf(codigo_aula), String.valueOf(codigo_aluno)});

        // moveToFirst followed by do/while visits every row. An empty result skips the block and
        // returns an empty vector.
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
     * A 15-element variant: the integer student id first, the lesson code from the argument
     * instead of the row, and no aluno column. The flag and alternativa_selecionada are added as
     * Byte objects.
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
                    // byteValue keeps only the low 8 bits. 1 and 0 are unchanged here, but an
                    // alternativa_selecionada of 300 would become 44.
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
     * Reads every backup_valores row and then empties the table, so a second call returns nothing
     * until gravarBackupValores saves again. A writable handle is opened because of the delete.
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
            // Runs only after the read loop completes. An exception while reading leaves the
            // stored rows in place.
            db.delete("backup_valores", null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        db.close();

        return dados;
    }

    /**
     * The argument is compared with ban_projeto. The select * columns are read by position,
     * assuming the onCreate order of ban_nome, ban_projeto, ban_url and ban_caminho. Any exception
     * returns the rows read so far.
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
     * Returns the last row matching name and project, or null when none matches. The composite key
     * allows at most one such row in a table built by onCreate.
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

    //////////////////////////////////////////////////////////////////////////////////
    // Coordenadas pendentes do código de aula e identificador...
    //////////////////////////////////////////////////////////////////////////////////
    public Vector<Geolocalizacao> getCoordenadasPendentes(String codigoAula,
                                                          String identificador_usuario) {

        // Pending captures of a lesson, newest data first. The identificador_usuario argument is
        // compared with the identificador column. An exception returns the rows gathered so far.
        Vector<Geolocalizacao> todas = new Vector<>();

        SQLiteDatabase db = getReadableDatabase();

        try {

            // The explicit column list fixes the positions read below, whatever column order an
            // upgrade produced.
            Cursor cursor = db.rawQuery("select data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, " +
                    "latitude, longitude, observacoes, " +
                    "foto, pendente, origem, id, uuid from " +
                    "geolocalizacao where pendente = 1 and codigo_aula = ? " +
                    "and identificador = ? order by data desc",
                    new String[]{String.valueOf(codigoAula), String.valueOf(identificador_usuario)});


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

        } catch (Exception e) {

        }

        db.close();

        return todas;

    }

    //////////////////////////////////////////////////////////////////////////////////
    // pegar a referencia do ponto, no caso o endereço completo...
    //////////////////////////////////////////////////////////////////////////////////
    public String getEndereco(long codigo_gps) {

        // Joins a capture's tipo 2 parameter values into one text. Values are trimmed, blank ones
        // are skipped, and the rest are separated by one space. Any failure returns an empty
        // string.
        String result = "";

        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select valor from " +
                    "parametros_geolocalizacao " +
                    "where data = " + codigo_gps +
                    " and tipo = " + 2, null);

            boolean primeira = true;
            String endereco = "";

            while (cursor.moveToNext()) {
                // Example: values "A", "  " and " B" give "A B", because the blank value is
                // skipped and " B" is trimmed.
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

        // Returns three strings per capture, in the order of the input list. An exception replaces
        // the whole result with null, so callers must handle null as well as empty.
        Vector<String[]> result = new Vector<>();

        try {
            SQLiteDatabase db = getReadableDatabase();
            for (int i = 0; i < listaGeolocalizacao.size(); i++) {
                String[] retorno;
                // One query per capture fetches its tipo 2 rows together with the rows named
                // cad_nrordem and situacao_imovel.
                Cursor cursor = db.rawQuery("select nome, valor from parametros_geolocalizacao where data = ? " +
                                "and (tipo = ? or nome = ? or nome = ?)",
                        new String[]{String.valueOf(listaGeolocalizacao.elementAt(i).getData()),
                                String.valueOf(2), "cad_nrordem", "situacao_imovel"});

                // Slot 0 collects the tipo 2 text, slot 1 the cad_nrordem value, and slot 2 the
                // situacao_imovel value. Slots with no matching row stay empty.
                retorno = new String[]{"", "", ""};

                while (cursor.moveToNext()) {
                    // Names are checked before tipo, so a row named situacao_imovel or cad_nrordem
                    // fills its own slot even when its tipo is 2.
                    if (cursor.getString(cursor.getColumnIndex("nome")).equals("situacao_imovel")) {
                        retorno[2] = cursor.getString(cursor.getColumnIndex("valor"));
                    } else if (cursor.getString(cursor.getColumnIndex("nome")).equals("cad_nrordem")) {
                        retorno[1] = cursor.getString(cursor.getColumnIndex("valor"));
                    } else {

                        // Tipo 2 values are joined with one space, without trimming, in the
                        // cursor's order.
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

        // Returns every capture, with columns at fixed positions from the explicit select list. It
        // has no try block, so an SQL error reaches the caller.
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

        cursor.close();
        db.close();

        return todas;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Retornar a latitude e a longitude da localizacao...
    //////////////////////////////////////////////////////////////////////////////////
    public Geolocalizacao getGeolocalizacao(long data) {

        // Returns a new, empty Geolocalizacao when no row has this data, never null. Callers
        // cannot tell "not found" apart from a row of default values.
        SQLiteDatabase db = getReadableDatabase();

        Geolocalizacao coordenada = new Geolocalizacao();

        Cursor cursor = db.rawQuery("select data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, " +
                "latitude, longitude, observacoes, " +
                "foto, pendente, origem, id, uuid from " +
                "geolocalizacao where data = " + data, null);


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

        cursor.close();
        db.close();

        return coordenada;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // TODAS localizacoes do usuario e codigo de aula...
    //////////////////////////////////////////////////////////////////////////////////
    public Vector<Geolocalizacao> getGeolocalizacao(String codigoAula, String identificador, boolean order) {

        // When order is true the captures come newest data first. Otherwise the order is whatever
        // SQLite returns.
        SQLiteDatabase db = getReadableDatabase();

        Vector<Geolocalizacao> todas = new Vector<Geolocalizacao>();

        Cursor cursor;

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

        cursor.close();
        db.close();

        return todas;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Pegar a localização no SQLite...
    //////////////////////////////////////////////////////////////////////////////////
    public Geolocalizacao getGeolocalizacao(long data, String codigo_aula, String identificador) {

        // Returns null when no row matches all three keys, unlike the single-argument version,
        // which returns an empty object.
        SQLiteDatabase db = getReadableDatabase();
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
                // A null uuid becomes an empty string, so callers can compare it without a null
                // check.
                if (cursor.getString(12) == null) {
                    result.setUuid("");
                } else {
                    result.setUuid(cursor.getString(12));
                }
            } catch (Exception e) {
                result.setUuid("");
            }
        }

        cursor.close();
        db.close();

        return result;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Pegar lista de localizações simplificadas...
    //////////////////////////////////////////////////////////////////////////////////
    public Vector<LocalizacaoSimplificada> getLocalizacaoSimplificada(
            String codigo_aula) {

        // Reads every screen setting row of a lesson. An exception stops the loop and returns the
        // rows read so far.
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
                localizacao.setIdentificador_usuario(cursor.getInt(2));
                localizacao.setFoto(cursor.getInt(3));
                localizacao.setGps(cursor.getInt(4));
                localizacao.setEndereco(cursor.getInt(5));
                localizacao.setLocalizacoes(cursor.getInt(6));
                localizacao.setRelatorio(cursor.getInt(7));
                localizacao.setPendentes(cursor.getInt(8));
                localizacao.setCoordenada_nula(cursor.getInt(9));
                localizacao.setPorcentagem_compressao(cursor.getInt(10));

                // A label made only of whitespace counts as blank and is replaced by the matching
                // string resource. The same rule applies to each of the eleven labels that follow.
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

                // Columns 22 to 25 are the integer switches added last to the table, copied as
                // they are.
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
        // Returns the single row for lesson and identificador. When none exists it returns a new,
        // empty LocalizacaoSimplificada, never null.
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

        // Returns every parametros_fixos row. On an exception the partial list is discarded and an
        // empty one returned, so callers never get a half-filled result.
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
            fixosLista = new Vector<ParametrosFixos>();
        }

        db.close();


        return fixosLista;
    }

	/**
	 * Returns the row with this local id, or null when there is none or an error occurs.
	 */
	public ParametrosFixos getParametrosFixos(long id_fixo_android){
		SQLiteDatabase db = getReadableDatabase();
		ParametrosFixos parametrosfixos = null;
		try{
			Cursor cursor = db.rawQuery("select id_fixo_android, id_fixo, codigo_aula, identificador, identificador_usuario, latitude, longitude from parametros_fixos where id_fixo_android = ?", new String[]{String.valueOf(id_fixo_android)});
			ParametrosFixos encontrado = null;
			if(cursor.moveToNext()){
				encontrado = new ParametrosFixos();
				encontrado.setId_fixo_android(cursor.getLong(cursor.getColumnIndex("id_fixo_android")));
				encontrado.setId_fixo(cursor.getLong(cursor.getColumnIndex("id_fixo")));
				encontrado.setCodigo_aula(cursor.getString(cursor.getColumnIndex("codigo_aula")));
				encontrado.setIdentificador(cursor.getString(cursor.getColumnIndex("identificador")));
				encontrado.setIdentificador_usuario(cursor.getString(cursor.getColumnIndex("identificador_usuario")));
				encontrado.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
				encontrado.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
			}
			cursor.close();//quando terminar de usar o cursor, precisa fechar
			parametrosfixos = encontrado;
		}catch(Exception e){
			e.printStackTrace();
		}
		db.close();
		return parametrosfixos;
	}

	/**
	 * Reads the children of one local id. With id_fixo above -1, that value overrides each entry's
	 * stored id_fixo. Example: passing 57 gives 57 on every entry, while passing -1 keeps what
	 * each row stores. Errors give an empty vector.
	 */
	public Vector<ParametrosFixosGeo> getParametrosFixosGeo(long id_fixo_android, long id_fixo){
		Vector<ParametrosFixosGeo> v = new Vector<ParametrosFixosGeo>();
		SQLiteDatabase db = getReadableDatabase();
		try{
			Cursor cursor = db.rawQuery("select id_fixo_android, id_fixo, nome, valor, valor_enviar from parametros_fixos_geo where id_fixo_android = ?", new String[]{String.valueOf(id_fixo_android)});
			if(id_fixo > -1){
				while(cursor.moveToNext()){
					ParametrosFixosGeo parametrosfixosgeo = new ParametrosFixosGeo();
					parametrosfixosgeo.setId_fixo_android(cursor.getLong(cursor.getColumnIndex("id_fixo_android")));
					parametrosfixosgeo.setId_fixo(id_fixo);
					parametrosfixosgeo.setNome(cursor.getString(cursor.getColumnIndex("nome")));
					parametrosfixosgeo.setValor(cursor.getString(cursor.getColumnIndex("valor")));
					parametrosfixosgeo.setValor_enviar(cursor.getString(cursor.getColumnIndex("valor_enviar")));
					v.add(parametrosfixosgeo);
				}
			}else{
				while(cursor.moveToNext()){
					ParametrosFixosGeo parametrosfixosgeo = new ParametrosFixosGeo();
					parametrosfixosgeo.setId_fixo_android(cursor.getLong(cursor.getColumnIndex("id_fixo_android")));
					parametrosfixosgeo.setId_fixo(cursor.getLong(cursor.getColumnIndex("id_fixo")));
					parametrosfixosgeo.setNome(cursor.getString(cursor.getColumnIndex("nome")));
					parametrosfixosgeo.setValor(cursor.getString(cursor.getColumnIndex("valor")));
					parametrosfixosgeo.setValor_enviar(cursor.getString(cursor.getColumnIndex("valor_enviar")));
					v.add(parametrosfixosgeo);
				}
			}
			cursor.close();//quando terminar de usar o cursor, precisa fechar
		}catch(Exception e){
			e.printStackTrace();
			v = new Vector<ParametrosFixosGeo>();
		}
		db.close();
		return v;
	}

	/**
	 * Same id_fixo rule as getParametrosFixosGeo, with nome_indice added to each entry.
	 */
	public Vector<ParametrosFixosGeoLista> getParametrosFixosGeoLista(long id_fixo_android, long id_fixo){
		Vector<ParametrosFixosGeoLista> v = new Vector<ParametrosFixosGeoLista>();
		SQLiteDatabase db = getReadableDatabase();
		try{
			Cursor cursor = db.rawQuery("select id_fixo_android, id_fixo, nome, nome_indice, valor, valor_enviar from parametros_fixos_geo_lista where id_fixo_android = ?", new String[]{String.valueOf(id_fixo_android)});
			if(id_fixo > -1){
				while(cursor.moveToNext()){
					ParametrosFixosGeoLista parametrosfixosgeolista = new ParametrosFixosGeoLista();
					parametrosfixosgeolista.setId_fixo_android(cursor.getLong(cursor.getColumnIndex("id_fixo_android")));
					parametrosfixosgeolista.setId_fixo(id_fixo);
					parametrosfixosgeolista.setNome(cursor.getString(cursor.getColumnIndex("nome")));
					parametrosfixosgeolista.setNome_indice(cursor.getString(cursor.getColumnIndex("nome_indice")));
					parametrosfixosgeolista.setValor(cursor.getString(cursor.getColumnIndex("valor")));
					parametrosfixosgeolista.setValor_enviar(cursor.getString(cursor.getColumnIndex("valor_enviar")));
					v.add(parametrosfixosgeolista);
				}
			}else{
				while(cursor.moveToNext()){
					ParametrosFixosGeoLista parametrosfixosgeolista = new ParametrosFixosGeoLista();
					parametrosfixosgeolista.setId_fixo_android(cursor.getLong(cursor.getColumnIndex("id_fixo_android")));
					parametrosfixosgeolista.setId_fixo(cursor.getLong(cursor.getColumnIndex("id_fixo")));
					parametrosfixosgeolista.setNome(cursor.getString(cursor.getColumnIndex("nome")));
					parametrosfixosgeolista.setNome_indice(cursor.getString(cursor.getColumnIndex("nome_indice")));
					parametrosfixosgeolista.setValor(cursor.getString(cursor.getColumnIndex("valor")));
					parametrosfixosgeolista.setValor_enviar(cursor.getString(cursor.getColumnIndex("valor_enviar")));
					v.add(parametrosfixosgeolista);
				}
			}
			cursor.close();//quando terminar de usar o cursor, precisa fechar
		}catch(Exception e){
			e.printStackTrace();
			v = new Vector<ParametrosFixosGeoLista>();
		}
		db.close();
		return v;
	}

	/**
	 * Reads a capture's parameters with select *, by position, so it relies on the onCreate column
	 * order. Each entry's data is set to 0 rather than to the stored value.
	 */
	public Vector<ParametrosGeolocalizacao> getParametrosGeolocalizacao(long data){
		SQLiteDatabase db = getReadableDatabase();
		Vector<ParametrosGeolocalizacao> vector = new Vector<ParametrosGeolocalizacao>();
		Cursor cursor = db.rawQuery("select * from parametros_geolocalizacao where data = "+String.valueOf(data), null);
		while(cursor.moveToNext()){
			ParametrosGeolocalizacao parametrosgeolocalizacao = new ParametrosGeolocalizacao();
			parametrosgeolocalizacao.setData(0);
			parametrosgeolocalizacao.setCodigo_aula(cursor.getString(1));
			parametrosgeolocalizacao.setIdentificador_usuario(cursor.getString(2));
			parametrosgeolocalizacao.setIdentificador(cursor.getString(3));
			parametrosgeolocalizacao.setNome(cursor.getString(4));
			parametrosgeolocalizacao.setValor(cursor.getString(5));
			parametrosgeolocalizacao.setTipo(cursor.getInt(6));
			vector.add(parametrosgeolocalizacao);
		}
		cursor.close();
		db.close();
		return vector;
	}

	/**
	 * Builds one OR clause over the data values. Example: [10, 20] gives " where data=10 or
	 * data=20". A null or empty vector skips the query and returns an empty result.
	 */
	public Vector<ParametrosGeolocalizacao> getParametrosGeolocalizacao(Vector<Long> vector_data){
		SQLiteDatabase db = getReadableDatabase();
		Vector<ParametrosGeolocalizacao> vector = new Vector<ParametrosGeolocalizacao>();
		if(vector_data != null && vector_data.size() > 0){
			String valor = null, resultado = " where ";
			for(int i=0; i< vector_data.size(); i++){
				if(i > 0){
					resultado = resultado + " or ";
				}
				valor = String.valueOf(vector_data.elementAt(i));
				resultado = resultado + "data="+valor;
			}
			Cursor cursor = db.rawQuery("select * from parametros_geolocalizacao"+resultado, null);
			while(cursor.moveToNext()){
				ParametrosGeolocalizacao parametrosgeolocalizacao = new ParametrosGeolocalizacao();
				parametrosgeolocalizacao.setData(cursor.getLong(0));
				parametrosgeolocalizacao.setCodigo_aula(cursor.getString(1));
				parametrosgeolocalizacao.setIdentificador_usuario(cursor.getString(2));
				parametrosgeolocalizacao.setIdentificador(cursor.getString(3));
				parametrosgeolocalizacao.setNome(cursor.getString(4));
				parametrosgeolocalizacao.setValor(cursor.getString(5));
				parametrosgeolocalizacao.setTipo(cursor.getInt(6));
				vector.add(parametrosgeolocalizacao);
			}
			cursor.close();
		}
		db.close();
		return vector;
	}

	/**
	 * Keeps only the rows whose data is 0, that is, rows stored without a capture, for one lesson
	 * and identificador.
	 */
	public Vector<ParametrosGeolocalizacao> getParametrosGeolocalizacao(String codigo_aula, String identificador){
		SQLiteDatabase db = getReadableDatabase();
		Vector<ParametrosGeolocalizacao> vector = new Vector<ParametrosGeolocalizacao>();
		Cursor cursor = db.rawQuery("select * from parametros_geolocalizacao where codigo_aula = ? and identificador = ?", new String[]{String.valueOf(codigo_aula), String.valueOf(identificador)});
		while(cursor.moveToNext()){
			if(cursor.getLong(0)==0){
				ParametrosGeolocalizacao parametrosgeolocalizacao = new ParametrosGeolocalizacao();
				parametrosgeolocalizacao.setData(0);
				parametrosgeolocalizacao.setCodigo_aula(cursor.getString(1));
				parametrosgeolocalizacao.setIdentificador_usuario(cursor.getString(2));
				parametrosgeolocalizacao.setIdentificador(cursor.getString(3));
				parametrosgeolocalizacao.setNome(cursor.getString(4));
				parametrosgeolocalizacao.setValor(cursor.getString(5));
				parametrosgeolocalizacao.setTipo(cursor.getInt(6));
				vector.add(parametrosgeolocalizacao);
			}
		}
		cursor.close();
		db.close();
		return vector;
	}

	/**
	 * Reads the rows of one capture through the seven-argument constructor, in the explicit column
	 * order. Errors give an empty vector.
	 */
	public Vector<ParametrosGeolocalizacao> getParametrosGeolocalizacao(long data, String codigo_aula, String identificador){
		Vector<ParametrosGeolocalizacao> v = new Vector<ParametrosGeolocalizacao>();
		SQLiteDatabase db = getReadableDatabase();
		try{
			Cursor cursor = db.rawQuery("select data, codigo_aula, identificador_usuario, identificador, nome, valor, tipo from parametros_geolocalizacao where data = ? and codigo_aula = ? and identificador = ?", new String[]{String.valueOf(data), codigo_aula, identificador});
			while(cursor.moveToNext()){
				ParametrosGeolocalizacao parametrosgeolocalizacao = new ParametrosGeolocalizacao(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6));
				v.add(parametrosgeolocalizacao);
			}
			cursor.close();//quando terminar de usar o cursor, precisa fechar
		}catch(Exception e){
			e.printStackTrace();
			v = new Vector<ParametrosGeolocalizacao>();
		}
		db.close();
		return v;
	}
	
	/**
	 * Same query as getParametrosGeolocalizacao(long), but keeps each row's stored data value.
	 */
	public Vector<ParametrosGeolocalizacao> getParametrosGeolocalizacaoDados(long data){
		SQLiteDatabase db = getReadableDatabase();
		Vector<ParametrosGeolocalizacao> vector = new Vector<ParametrosGeolocalizacao>();
		Cursor cursor = db.rawQuery("select * from parametros_geolocalizacao where data = "+String.valueOf(data), null);
		while(cursor.moveToNext()){
			ParametrosGeolocalizacao parametrosgeolocalizacao = new ParametrosGeolocalizacao();
			parametrosgeolocalizacao.setData(cursor.getLong(0));
			parametrosgeolocalizacao.setCodigo_aula(cursor.getString(1));
			parametrosgeolocalizacao.setIdentificador_usuario(cursor.getString(2));
			parametrosgeolocalizacao.setIdentificador(cursor.getString(3));
			parametrosgeolocalizacao.setNome(cursor.getString(4));
			parametrosgeolocalizacao.setValor(cursor.getString(5));
			parametrosgeolocalizacao.setTipo(cursor.getInt(6));
			vector.add(parametrosgeolocalizacao);
		}
		cursor.close();
		db.close();
		return vector;
	}

	/**
	 * The counterpart of the data-0 reader. It keeps only rows tied to a capture, that is, with
	 * data other than 0.
	 */
	public Vector<ParametrosGeolocalizacao> getParametrosGeolocalizacaoDados(String codigo_aula, String identificador){
		SQLiteDatabase db = getReadableDatabase();
		Vector<ParametrosGeolocalizacao> vector = new Vector<ParametrosGeolocalizacao>();
		Cursor cursor = db.rawQuery("select * from parametros_geolocalizacao where codigo_aula = ? and identificador = ?", new String[]{String.valueOf(codigo_aula), String.valueOf(identificador)});
		while(cursor.moveToNext()){
			if(cursor.getLong(0)!=0){
				ParametrosGeolocalizacao parametrosgeolocalizacao = new ParametrosGeolocalizacao();
				parametrosgeolocalizacao.setData(cursor.getLong(0));
				parametrosgeolocalizacao.setCodigo_aula(cursor.getString(1));
				parametrosgeolocalizacao.setIdentificador_usuario(cursor.getString(2));
				parametrosgeolocalizacao.setIdentificador(cursor.getString(3));
				parametrosgeolocalizacao.setNome(cursor.getString(4));
				parametrosgeolocalizacao.setValor(cursor.getString(5));
				parametrosgeolocalizacao.setTipo(cursor.getInt(6));
				vector.add(parametrosgeolocalizacao);
			}
		}
		cursor.close();
		db.close();
		return vector;
	}

	/**
	 * All list rows of one capture, in the explicit column order. Errors give an empty vector.
	 */
	public Vector<ParametrosGeolocalizacaoLista> getParametrosGeolocalizacaoLista(long data){
		Vector<ParametrosGeolocalizacaoLista> v = new Vector<ParametrosGeolocalizacaoLista>();
		SQLiteDatabase db = getReadableDatabase();
		try{
			Cursor cursor = db.rawQuery("select data, codigo_aula, identificador, nome_indice, nome, sequencia, valor, tipo from parametros_geolocalizacao_lista where data = ?", new String[]{String.valueOf(data)});
			while(cursor.moveToNext()){
				ParametrosGeolocalizacaoLista parametrosgeolocalizacaolista = new ParametrosGeolocalizacaoLista();
				parametrosgeolocalizacaolista.setData(cursor.getLong(0));
				parametrosgeolocalizacaolista.setCodigo_aula(cursor.getString(1));
				parametrosgeolocalizacaolista.setIdentificador(cursor.getString(2));
				parametrosgeolocalizacaolista.setNome_indice(cursor.getString(3));
				parametrosgeolocalizacaolista.setNome(cursor.getString(4));
				parametrosgeolocalizacaolista.setSequencia(cursor.getInt(5));
				parametrosgeolocalizacaolista.setValor(cursor.getString(6));
				parametrosgeolocalizacaolista.setTipo(cursor.getInt(7));
				v.add(parametrosgeolocalizacaolista);
			}
			cursor.close();//quando terminar de usar o cursor, precisa fechar
		}catch(Exception e){
			e.printStackTrace();
			v = new Vector<ParametrosGeolocalizacaoLista>();
		}
		db.close();
		return v;
	}
	
	//ele recebe o resultado e separa tudo em vectores separados de acordo com a sequencia
	public Vector<Vector<ParametrosGeolocalizacaoLista>> getParametrosGeolocalizacaoLista(long data, String identificador, String nome_indice){
		// Rows arrive sorted by sequencia, and a new inner vector starts whenever the number
		// changes. Example: sequences 1, 1, 2 give [[e1, e1'], [e2]]. The sequencia != 0 checks
		// mean rows numbered 0 are never added to the result.
		Vector<Vector<ParametrosGeolocalizacaoLista>> vt_vt = new Vector<Vector<ParametrosGeolocalizacaoLista>>();
		Vector<ParametrosGeolocalizacaoLista> vt = new Vector<ParametrosGeolocalizacaoLista>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("select data, codigo_aula, identificador, nome_indice, nome, sequencia, valor, tipo from parametros_geolocalizacao_lista where data = ? and identificador = ? and nome_indice = ? order by sequencia", new String[]{String.valueOf(data), identificador, nome_indice});
		int sequencia = 0;
		while(cursor.moveToNext()){
			// The current group is stored only when the next number appears, and the last group is
			// stored after the loop.
			if(cursor.getInt(5) != sequencia){
				if(sequencia != 0){
					vt_vt.add(vt);
				}
				sequencia = cursor.getInt(5);
				vt = new Vector<ParametrosGeolocalizacaoLista>();
			}
			ParametrosGeolocalizacaoLista parametrosgeolocalizacaolista = new ParametrosGeolocalizacaoLista();
			parametrosgeolocalizacaolista.setData(cursor.getLong(0));
			parametrosgeolocalizacaolista.setCodigo_aula(cursor.getString(1));
			parametrosgeolocalizacaolista.setIdentificador(cursor.getString(2));
			parametrosgeolocalizacaolista.setNome_indice(cursor.getString(3));
			parametrosgeolocalizacaolista.setNome(cursor.getString(4));
			parametrosgeolocalizacaolista.setSequencia(cursor.getInt(5));
			parametrosgeolocalizacaolista.setValor(cursor.getString(6));
			parametrosgeolocalizacaolista.setTipo(cursor.getInt(7));
			vt.add(parametrosgeolocalizacaolista);
		}
		if(sequencia != 0){
			vt_vt.add(vt);
		}
		cursor.close();//quando terminar de usar o cursor, precisa fechar
		db.close();
		return vt_vt;
	}

	/**
	 * List rows of one capture, lesson, identificador and nome_indice, with no ordering. Errors
	 * give an empty vector.
	 */
	public Vector<ParametrosGeolocalizacaoLista> getParametrosGeolocalizacaoLista(long data, String codigo_aula, String identificador, String nome_indice){
		Vector<ParametrosGeolocalizacaoLista> v = new Vector<ParametrosGeolocalizacaoLista>();
		SQLiteDatabase db = getReadableDatabase();
		try{
			Cursor cursor = db.rawQuery("SELECT data, codigo_aula, identificador, nome_indice, nome, sequencia, valor, tipo FROM parametros_geolocalizacao_lista WHERE data = ? AND codigo_aula = ? AND identificador = ? AND nome_indice = ?", new String[]{String.valueOf(data), codigo_aula, identificador, nome_indice});
			while(cursor.moveToNext()){
				ParametrosGeolocalizacaoLista parametrosgeolocalizacaolista = new ParametrosGeolocalizacaoLista();
				parametrosgeolocalizacaolista.setData(cursor.getLong(0));
				parametrosgeolocalizacaolista.setCodigo_aula(cursor.getString(1));
				parametrosgeolocalizacaolista.setIdentificador(cursor.getString(2));
				parametrosgeolocalizacaolista.setNome_indice(cursor.getString(3));
				parametrosgeolocalizacaolista.setNome(cursor.getString(4));
				parametrosgeolocalizacaolista.setSequencia(cursor.getInt(5));
				parametrosgeolocalizacaolista.setValor(cursor.getString(6));
				parametrosgeolocalizacaolista.setTipo(cursor.getInt(7));
				v.add(parametrosgeolocalizacaolista);
			}
			cursor.close();//quando terminar de usar o cursor, precisa fechar
		}catch(Exception e){
			e.printStackTrace();
			v = new Vector<ParametrosGeolocalizacaoLista>();
		}
		db.close();
		return v;
	}
	
	/**
	 * Reads the fields of one sequence entry and leaves out any whose name ends with "_a_enviar".
	 */
	public Vector<ParametrosGeolocalizacaoLista> getParametrosGeolocalizacaoListaSemEnviar(long data, String codigo_aula, String identificador, String nome_indice, int sequencia){
		Vector<ParametrosGeolocalizacaoLista> v = new Vector<ParametrosGeolocalizacaoLista>();
		SQLiteDatabase db = getReadableDatabase();
		try{
			Cursor cursor = db.rawQuery("SELECT data, codigo_aula, identificador, nome_indice, nome, sequencia, valor, tipo FROM parametros_geolocalizacao_lista WHERE data = ? AND codigo_aula = ? AND identificador = ? AND nome_indice = ? AND sequencia = ?", new String[]{String.valueOf(data), codigo_aula, identificador, nome_indice, String.valueOf(sequencia)});
			while(cursor.moveToNext()){
				if(!cursor.getString(4).endsWith("_a_enviar")){
					ParametrosGeolocalizacaoLista parametrosgeolocalizacaolista = new ParametrosGeolocalizacaoLista();
					parametrosgeolocalizacaolista.setData(cursor.getLong(0));
					parametrosgeolocalizacaolista.setCodigo_aula(cursor.getString(1));
					parametrosgeolocalizacaolista.setIdentificador(cursor.getString(2));
					parametrosgeolocalizacaolista.setNome_indice(cursor.getString(3));
					parametrosgeolocalizacaolista.setNome(cursor.getString(4));
					parametrosgeolocalizacaolista.setSequencia(cursor.getInt(5));
					parametrosgeolocalizacaolista.setValor(cursor.getString(6));
					parametrosgeolocalizacaolista.setTipo(cursor.getInt(7));
					v.add(parametrosgeolocalizacaolista);
				}
			}
			cursor.close();//quando terminar de usar o cursor, precisa fechar
		}catch(Exception e){
			e.printStackTrace();
			v = new Vector<ParametrosGeolocalizacaoLista>();
		}
		db.close();
		return v;
	}
	
	/**
	 * Every selected row shares the same codigo_aula, so this ORDER BY leaves row order to SQLite.
	 * Positions 0 to 30 follow the select list.
	 */
	public Vector<ParametrosIndice> getParametrosIndice(String codigo_aula){
		Vector<ParametrosIndice> v = new Vector<ParametrosIndice>();
		try{
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select codigo_aula, identificador, sequencia, nome, titulo, tipo, marcador, manter_anterior, invisivel, consistencia_lista, consistencia_dados, tipo_inteiro, intervalo_numero_inicio, intervalo_numero_final, intervalo_data_inicio, intervalo_data_final, caixa_texto, qtde_caracteres, preenchimento_obrigatorio, dica, valor_padrao, formula, cor_letra, cor_fundo, tamanho_letra, negrito, italico, sublinhado, porcentagem_compressao, tipo_lista, tipo_campo from parametros_indice where codigo_aula = ? order by codigo_aula", new String[]{codigo_aula});
			while(cursor.moveToNext()){
				ParametrosIndice parametrosindice = new ParametrosIndice();
				parametrosindice.setCodigo_aula(cursor.getString(0));
				parametrosindice.setIdentificador(cursor.getString(1));
				parametrosindice.setSequencia(cursor.getInt(2));
				parametrosindice.setNome(cursor.getString(3));
				parametrosindice.setTitulo(cursor.getString(4));
				parametrosindice.setTipo(cursor.getInt(5));
				parametrosindice.setMarcador(cursor.getString(6));
				parametrosindice.setManter_anterior(cursor.getInt(7));
				parametrosindice.setInvisivel(cursor.getInt(8));
				parametrosindice.setConsistencia_lista(cursor.getInt(9));
				parametrosindice.setConsistencia_dados(cursor.getInt(10));
				parametrosindice.setTipo_inteiro(cursor.getInt(11));
				parametrosindice.setIntervalo_numero_inicio(cursor.getString(12));
				parametrosindice.setIntervalo_numero_final(cursor.getString(13));
				parametrosindice.setIntervalo_data_inicio(cursor.getString(14));
				parametrosindice.setIntervalo_data_final(cursor.getString(15));
				parametrosindice.setCaixa_texto(cursor.getInt(16));
				parametrosindice.setQtde_caracteres(cursor.getInt(17));
				parametrosindice.setPreenchimento_obrigatorio(cursor.getInt(18));
				parametrosindice.setDica(cursor.getString(19));
				parametrosindice.setValor_padrao(cursor.getString(20));
				parametrosindice.setFormula(cursor.getString(21));
				parametrosindice.setCor_letra(cursor.getInt(22));
				parametrosindice.setCor_fundo(cursor.getInt(23));
				parametrosindice.setTamanho_letra(cursor.getInt(24));
				parametrosindice.setNegrito(cursor.getInt(25));
				parametrosindice.setItalico(cursor.getInt(26));
				parametrosindice.setSublinhado(cursor.getInt(27));
				parametrosindice.setPorcentagem_compressao(cursor.getInt(28));
				parametrosindice.setTipo_lista(cursor.getInt(29));
				parametrosindice.setTipo_campo(cursor.getInt(30));
				v.add(parametrosindice);
			}
			cursor.close();//quando terminar de usar o cursor, precisa fechar
			db.close();
		}catch(Exception e){
			e.printStackTrace();
			v = new Vector<ParametrosIndice>();
		}
		return v;
	}

	/**
	 * Fields of one identificador, sorted by sequencia, which is the order the form fields are
	 * read back in.
	 */
	public Vector<ParametrosIndice> getParametrosIndice(String codigo_aula, String identificador){
		Vector<ParametrosIndice> parametros_indice = new  Vector<ParametrosIndice>();
		try{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery("select codigo_aula, identificador, sequencia, nome, titulo, tipo, marcador, manter_anterior, invisivel, " +
										"consistencia_lista, consistencia_dados, tipo_inteiro, intervalo_numero_inicio, intervalo_numero_final, " +
										"intervalo_data_inicio, intervalo_data_final, caixa_texto, qtde_caracteres, preenchimento_obrigatorio, " +
										"dica, valor_padrao, formula, cor_letra, cor_fundo, tamanho_letra, negrito, italico, sublinhado, porcentagem_compressao, " +
										"tipo_lista, tipo_campo from parametros_indice where codigo_aula = ? and identificador = ? order by sequencia", new String[]{codigo_aula, identificador});
			while (cursor.moveToNext()){
				ParametrosIndice parametros = new ParametrosIndice();
				parametros.setCodigo_aula(cursor.getString(0));
				parametros.setIdentificador(cursor.getString(1));
				parametros.setSequencia(cursor.getInt(2));
				parametros.setNome(cursor.getString(3));
				parametros.setTitulo(cursor.getString(4));
				parametros.setTipo(cursor.getInt(5));
				parametros.setMarcador(cursor.getString(6));
				parametros.setManter_anterior(cursor.getInt(7));
				parametros.setInvisivel(cursor.getInt(8));
				parametros.setConsistencia_lista(cursor.getInt(9));
				parametros.setConsistencia_dados(cursor.getInt(10));
				parametros.setTipo_inteiro(cursor.getInt(11));
				parametros.setIntervalo_numero_inicio(cursor.getString(12));
				parametros.setIntervalo_numero_final(cursor.getString(13));
				parametros.setIntervalo_data_inicio(cursor.getString(14));
				parametros.setIntervalo_data_final(cursor.getString(15));
				parametros.setCaixa_texto(cursor.getInt(16));
				parametros.setQtde_caracteres(cursor.getInt(17));
				parametros.setPreenchimento_obrigatorio(cursor.getInt(18));
				parametros.setDica(cursor.getString(19));
				parametros.setValor_padrao(cursor.getString(20));
				parametros.setFormula(cursor.getString(21));
				parametros.setCor_letra(cursor.getInt(22));
				parametros.setCor_fundo(cursor.getInt(23));
				parametros.setTamanho_letra(cursor.getInt(24));
				parametros.setNegrito(cursor.getInt(25));
				parametros.setItalico(cursor.getInt(26));
				parametros.setSublinhado(cursor.getInt(27));
				parametros.setPorcentagem_compressao(cursor.getInt(28));
				parametros.setTipo_lista(cursor.getInt(29));
				parametros.setTipo_campo(cursor.getInt(30));
				parametros_indice.add(parametros);
			}
			cursor.close();
			db.close();
		} catch(Exception ex){
			ex.printStackTrace();
			parametros_indice = new  Vector<ParametrosIndice>();
		}
		return parametros_indice;
	}
	
	/**
	 * Returns the first field matching lesson, identificador and nome. When none exists it returns
	 * a new, empty ParametrosIndice, never null.
	 */
	public ParametrosIndice getParametrosIndice(String codigo_aula, String identificador, String nome){
		ParametrosIndice parametros = new ParametrosIndice();
		try{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery("select codigo_aula, identificador, sequencia, nome, titulo, tipo, marcador, manter_anterior, invisivel, " +
										"consistencia_lista, consistencia_dados, tipo_inteiro, intervalo_numero_inicio, intervalo_numero_final, " +
										"intervalo_data_inicio, intervalo_data_final, caixa_texto, qtde_caracteres, preenchimento_obrigatorio, " +
										"dica, valor_padrao, formula, cor_letra, cor_fundo, tamanho_letra, negrito, italico, sublinhado, porcentagem_compressao, " +
										"tipo_lista, tipo_campo from parametros_indice where codigo_aula = ? and identificador = ? and nome = ? order by sequencia", new String[]{codigo_aula, identificador, nome});
			if (cursor.moveToNext()){
				parametros = new ParametrosIndice();
				parametros.setCodigo_aula(cursor.getString(0));
				parametros.setIdentificador(cursor.getString(1));
				parametros.setSequencia(cursor.getInt(2));
				parametros.setNome(cursor.getString(3));
				parametros.setTitulo(cursor.getString(4));
				parametros.setTipo(cursor.getInt(5));
				parametros.setMarcador(cursor.getString(6));
				parametros.setManter_anterior(cursor.getInt(7));
				parametros.setInvisivel(cursor.getInt(8));
				parametros.setConsistencia_lista(cursor.getInt(9));
				parametros.setConsistencia_dados(cursor.getInt(10));
				parametros.setTipo_inteiro(cursor.getInt(11));
				parametros.setIntervalo_numero_inicio(cursor.getString(12));
				parametros.setIntervalo_numero_final(cursor.getString(13));
				parametros.setIntervalo_data_inicio(cursor.getString(14));
				parametros.setIntervalo_data_final(cursor.getString(15));
				parametros.setCaixa_texto(cursor.getInt(16));
				parametros.setQtde_caracteres(cursor.getInt(17));
				parametros.setPreenchimento_obrigatorio(cursor.getInt(18));
				parametros.setDica(cursor.getString(19));
				parametros.setValor_padrao(cursor.getString(20));
				parametros.setFormula(cursor.getString(21));
				parametros.setCor_letra(cursor.getInt(22));
				parametros.setCor_fundo(cursor.getInt(23));
				parametros.setTamanho_letra(cursor.getInt(24));
				parametros.setNegrito(cursor.getInt(25));
				parametros.setItalico(cursor.getInt(26));
				parametros.setSublinhado(cursor.getInt(27));
				parametros.setPorcentagem_compressao(cursor.getInt(28));
				parametros.setTipo_lista(cursor.getInt(29));
				parametros.setTipo_campo(cursor.getInt(30));
			}
			cursor.close();
			db.close();
		} catch(Exception ex){
			ex.printStackTrace();
		}
		return parametros;
	}
	
	/**
	 * Like the identificador reader, but it leaves out fields of tipo 3, 7, 8 and 9 and any marked
	 * invisivel.
	 */
	public Vector<ParametrosIndice> getParametrosIndiceFixo(String codigo_aula, String identificador){
		Vector<ParametrosIndice> parametros_indice = new  Vector<ParametrosIndice>();
		try{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery("select codigo_aula, identificador, sequencia, nome, titulo, tipo, marcador, manter_anterior, invisivel, " +
										"consistencia_lista, consistencia_dados, tipo_inteiro, intervalo_numero_inicio, intervalo_numero_final, " +
										"intervalo_data_inicio, intervalo_data_final, caixa_texto, qtde_caracteres, preenchimento_obrigatorio, " +
										"dica, valor_padrao, formula, cor_letra, cor_fundo, tamanho_letra, negrito, italico, sublinhado, porcentagem_compressao, " +
										"tipo_lista, tipo_campo from parametros_indice where codigo_aula = ? and identificador = ? and tipo <> 3 and tipo <> 7 and tipo <> 8 and " +
										"tipo <> 9 and invisivel = 0 order by sequencia", new String[]{codigo_aula, identificador});
			while (cursor.moveToNext()){
				ParametrosIndice parametros = new ParametrosIndice();
				parametros.setCodigo_aula(cursor.getString(0));
				parametros.setIdentificador(cursor.getString(1));
				parametros.setSequencia(cursor.getInt(2));
				parametros.setNome(cursor.getString(3));
				parametros.setTitulo(cursor.getString(4));
				parametros.setTipo(cursor.getInt(5));
				parametros.setMarcador(cursor.getString(6));
				parametros.setManter_anterior(cursor.getInt(7));
				parametros.setInvisivel(cursor.getInt(8));
				parametros.setConsistencia_lista(cursor.getInt(9));
				parametros.setConsistencia_dados(cursor.getInt(10));
				parametros.setTipo_inteiro(cursor.getInt(11));
				parametros.setIntervalo_numero_inicio(cursor.getString(12));
				parametros.setIntervalo_numero_final(cursor.getString(13));
				parametros.setIntervalo_data_inicio(cursor.getString(14));
				parametros.setIntervalo_data_final(cursor.getString(15));
				parametros.setCaixa_texto(cursor.getInt(16));
				parametros.setQtde_caracteres(cursor.getInt(17));
				parametros.setPreenchimento_obrigatorio(cursor.getInt(18));
				parametros.setDica(cursor.getString(19));
				parametros.setValor_padrao(cursor.getString(20));
				parametros.setFormula(cursor.getString(21));
				parametros.setCor_letra(cursor.getInt(22));
				parametros.setCor_fundo(cursor.getInt(23));
				parametros.setTamanho_letra(cursor.getInt(24));
				parametros.setNegrito(cursor.getInt(25));
				parametros.setItalico(cursor.getInt(26));
				parametros.setSublinhado(cursor.getInt(27));
				parametros.setPorcentagem_compressao(cursor.getInt(28));
				parametros.setTipo_lista(cursor.getInt(29));
				parametros.setTipo_campo(cursor.getInt(30));
				parametros_indice.add(parametros);
			}
			cursor.close();
			db.close();
		} catch(Exception ex){
			ex.printStackTrace();
			parametros_indice = new  Vector<ParametrosIndice>();
		}
		return parametros_indice;
	}
	
	/**
	 * Reads every list-index field of a lesson. Errors give an empty vector without printing.
	 */
	public Vector<ParametrosIndiceLista> getParametrosIndiceLista(String codigo_aula){
		Vector<ParametrosIndiceLista> parametros_indice = new  Vector<ParametrosIndiceLista>();
		try{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery("select codigo_aula, identificador, nome_indice, sequencia, nome, titulo, tipo, manter_anterior, invisivel, " +
										"consistencia_lista, consistencia_dados, tipo_inteiro, intervalo_numero_inicio, intervalo_numero_final, " +
										"intervalo_data_inicio, intervalo_data_final, caixa_texto, qtde_caracteres, preenchimento_obrigatorio, " +
										"dica, valor_padrao, formula, cor_letra, cor_fundo, tamanho_letra, negrito, italico, sublinhado, porcentagem_compressao, " +
										"tipo_lista, tipo_campo from parametros_indice_lista where codigo_aula = ? order by codigo_aula", new String[]{codigo_aula});
			while (cursor.moveToNext()){
				ParametrosIndiceLista parametros = new ParametrosIndiceLista();
				parametros.setCodigo_aula(cursor.getString(0));
				parametros.setIdentificador(cursor.getString(1));
				parametros.setNome_indice(cursor.getString(2));
				parametros.setSequencia(cursor.getInt(3));
				parametros.setNome(cursor.getString(4));
				parametros.setTitulo(cursor.getString(5));
				parametros.setTipo(cursor.getInt(6));
				parametros.setManter_anterior(cursor.getInt(7));
				parametros.setInvisivel(cursor.getInt(8));
				parametros.setConsistencia_lista(cursor.getInt(9));
				parametros.setConsistencia_dados(cursor.getInt(10));
				parametros.setTipo_inteiro(cursor.getInt(11));
				parametros.setIntervalo_numero_inicio(cursor.getString(12));
				parametros.setIntervalo_numero_final(cursor.getString(13));
				parametros.setIntervalo_data_inicio(cursor.getString(14));
				parametros.setIntervalo_data_final(cursor.getString(15));
				parametros.setCaixa_texto(cursor.getInt(16));
				parametros.setQtde_caracteres(cursor.getInt(17));
				parametros.setPreenchimento_obrigatorio(cursor.getInt(18));
				parametros.setDica(cursor.getString(19));
				parametros.setValor_padrao(cursor.getString(20));
				parametros.setFormula(cursor.getString(21));
				parametros.setCor_letra(cursor.getInt(22));
				parametros.setCor_fundo(cursor.getInt(23));
				parametros.setTamanho_letra(cursor.getInt(24));
				parametros.setNegrito(cursor.getInt(25));
				parametros.setItalico(cursor.getInt(26));
				parametros.setSublinhado(cursor.getInt(27));
				parametros.setPorcentagem_compressao(cursor.getInt(28));
				parametros.setTipo_lista(cursor.getInt(29));
				parametros.setTipo_campo(cursor.getInt(30));
				parametros_indice.add(parametros);
			}
			cursor.close();
			db.close();
		} catch(Exception ex){
			parametros_indice = new  Vector<ParametrosIndiceLista>();
		}
		return parametros_indice;
	}
	
	/**
	 * Sorted by sequencia and then nome_indice, so fields with the same position in different
	 * indexes sit next to each other.
	 */
	public Vector<ParametrosIndiceLista> getParametrosIndiceLista(String codigo_aula, String identificador){
		Vector<ParametrosIndiceLista> parametros_indice = new  Vector<ParametrosIndiceLista>();
		try{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery("select codigo_aula, identificador, nome_indice, sequencia, nome, titulo, tipo, manter_anterior, invisivel, " +
										"consistencia_lista, consistencia_dados, tipo_inteiro, intervalo_numero_inicio, intervalo_numero_final, " +
										"intervalo_data_inicio, intervalo_data_final, caixa_texto, qtde_caracteres, preenchimento_obrigatorio, " +
										"dica, valor_padrao, formula, cor_letra, cor_fundo, tamanho_letra, negrito, italico, sublinhado, porcentagem_compressao, " +
										"tipo_lista, tipo_campo from parametros_indice_lista where codigo_aula = ? and identificador = ? order by sequencia, nome_indice", new String[]{codigo_aula, identificador});
			while (cursor.moveToNext()){
				ParametrosIndiceLista parametros = new ParametrosIndiceLista();
				parametros.setCodigo_aula(cursor.getString(0));
				parametros.setIdentificador(cursor.getString(1));
				parametros.setNome_indice(cursor.getString(2));
				parametros.setSequencia(cursor.getInt(3));
				parametros.setNome(cursor.getString(4));
				parametros.setTitulo(cursor.getString(5));
				parametros.setTipo(cursor.getInt(6));
				parametros.setManter_anterior(cursor.getInt(7));
				parametros.setInvisivel(cursor.getInt(8));
				parametros.setConsistencia_lista(cursor.getInt(9));
				parametros.setConsistencia_dados(cursor.getInt(10));
				parametros.setTipo_inteiro(cursor.getInt(11));
				parametros.setIntervalo_numero_inicio(cursor.getString(12));
				parametros.setIntervalo_numero_final(cursor.getString(13));
				parametros.setIntervalo_data_inicio(cursor.getString(14));
				parametros.setIntervalo_data_final(cursor.getString(15));
				parametros.setCaixa_texto(cursor.getInt(16));
				parametros.setQtde_caracteres(cursor.getInt(17));
				parametros.setPreenchimento_obrigatorio(cursor.getInt(18));
				parametros.setDica(cursor.getString(19));
				parametros.setValor_padrao(cursor.getString(20));
				parametros.setFormula(cursor.getString(21));
				parametros.setCor_letra(cursor.getInt(22));
				parametros.setCor_fundo(cursor.getInt(23));
				parametros.setTamanho_letra(cursor.getInt(24));
				parametros.setNegrito(cursor.getInt(25));
				parametros.setItalico(cursor.getInt(26));
				parametros.setSublinhado(cursor.getInt(27));
				parametros.setPorcentagem_compressao(cursor.getInt(28));
				parametros.setTipo_lista(cursor.getInt(29));
				parametros.setTipo_campo(cursor.getInt(30));
				parametros_indice.add(parametros);
			}
			cursor.close();
			db.close();
		} catch(Exception ex){
			parametros_indice = new  Vector<ParametrosIndiceLista>();
		}
		return parametros_indice;
	}
	
	/**
	 * Fields of one index, sorted by sequencia.
	 */
	public Vector<ParametrosIndiceLista> getParametrosIndiceLista(String codigo_aula, String identificador, String nome_indice){
		Vector<ParametrosIndiceLista> parametros_indice = new  Vector<ParametrosIndiceLista>();
		try{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery("select codigo_aula, identificador, nome_indice, sequencia, nome, titulo, tipo, manter_anterior, invisivel, " +
										"consistencia_lista, consistencia_dados, tipo_inteiro, intervalo_numero_inicio, intervalo_numero_final, " +
										"intervalo_data_inicio, intervalo_data_final, caixa_texto, qtde_caracteres, preenchimento_obrigatorio, " +
										"dica, valor_padrao, formula, cor_letra, cor_fundo, tamanho_letra, negrito, italico, sublinhado, porcentagem_compressao, " +
										"tipo_lista, tipo_campo from parametros_indice_lista where codigo_aula = ? and identificador = ? and nome_indice = ? order by sequencia", new String[]{codigo_aula, identificador, nome_indice});
			while (cursor.moveToNext()){
				ParametrosIndiceLista parametros = new ParametrosIndiceLista();
				parametros.setCodigo_aula(cursor.getString(0));
				parametros.setIdentificador(cursor.getString(1));
				parametros.setNome_indice(cursor.getString(2));
				parametros.setSequencia(cursor.getInt(3));
				parametros.setNome(cursor.getString(4));
				parametros.setTitulo(cursor.getString(5));
				parametros.setTipo(cursor.getInt(6));
				parametros.setManter_anterior(cursor.getInt(7));
				parametros.setInvisivel(cursor.getInt(8));
				parametros.setConsistencia_lista(cursor.getInt(9));
				parametros.setConsistencia_dados(cursor.getInt(10));
				parametros.setTipo_inteiro(cursor.getInt(11));
				parametros.setIntervalo_numero_inicio(cursor.getString(12));
				parametros.setIntervalo_numero_final(cursor.getString(13));
				parametros.setIntervalo_data_inicio(cursor.getString(14));
				parametros.setIntervalo_data_final(cursor.getString(15));
				parametros.setCaixa_texto(cursor.getInt(16));
				parametros.setQtde_caracteres(cursor.getInt(17));
				parametros.setPreenchimento_obrigatorio(cursor.getInt(18));
				parametros.setDica(cursor.getString(19));
				parametros.setValor_padrao(cursor.getString(20));
				parametros.setFormula(cursor.getString(21));
				parametros.setCor_letra(cursor.getInt(22));
				parametros.setCor_fundo(cursor.getInt(23));
				parametros.setTamanho_letra(cursor.getInt(24));
				parametros.setNegrito(cursor.getInt(25));
				parametros.setItalico(cursor.getInt(26));
				parametros.setSublinhado(cursor.getInt(27));
				parametros.setPorcentagem_compressao(cursor.getInt(28));
				parametros.setTipo_lista(cursor.getInt(29));
				parametros.setTipo_campo(cursor.getInt(30));
				parametros_indice.add(parametros);
			}
			cursor.close();
			db.close();
		} catch(Exception ex){
			parametros_indice = new  Vector<ParametrosIndiceLista>();
		}
		return parametros_indice;
	}
	
	/**
	 * The while loop overwrites parametros on each row, so the last matching row wins. With no
	 * match the result is a new, empty object.
	 */
	public ParametrosIndiceLista getParametrosIndiceLista(String codigo_aula, String identificador, String nome_indice, String nome){
		ParametrosIndiceLista parametros = new ParametrosIndiceLista();
		try{
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery("select codigo_aula, identificador, nome_indice, sequencia, nome, titulo, tipo, manter_anterior, invisivel, " +
										"consistencia_lista, consistencia_dados, tipo_inteiro, intervalo_numero_inicio, intervalo_numero_final, " +
										"intervalo_data_inicio, intervalo_data_final, caixa_texto, qtde_caracteres, preenchimento_obrigatorio, " +
										"dica, valor_padrao, formula, cor_letra, cor_fundo, tamanho_letra, negrito, italico, sublinhado, porcentagem_compressao, " +
										"tipo_lista, tipo_campo from parametros_indice_lista where codigo_aula = ? and identificador = ? and nome_indice = ? and nome = ? order by sequencia", new String[]{codigo_aula, identificador, nome_indice, nome});
			while (cursor.moveToNext()){
				parametros = new ParametrosIndiceLista();
				parametros.setCodigo_aula(cursor.getString(0));
				parametros.setIdentificador(cursor.getString(1));
				parametros.setNome_indice(cursor.getString(2));
				parametros.setSequencia(cursor.getInt(3));
				parametros.setNome(cursor.getString(4));
				parametros.setTitulo(cursor.getString(5));
				parametros.setTipo(cursor.getInt(6));
				parametros.setManter_anterior(cursor.getInt(7));
				parametros.setInvisivel(cursor.getInt(8));
				parametros.setConsistencia_lista(cursor.getInt(9));
				parametros.setConsistencia_dados(cursor.getInt(10));
				parametros.setTipo_inteiro(cursor.getInt(11));
				parametros.setIntervalo_numero_inicio(cursor.getString(12));
				parametros.setIntervalo_numero_final(cursor.getString(13));
				parametros.setIntervalo_data_inicio(cursor.getString(14));
				parametros.setIntervalo_data_final(cursor.getString(15));
				parametros.setCaixa_texto(cursor.getInt(16));
				parametros.setQtde_caracteres(cursor.getInt(17));
				parametros.setPreenchimento_obrigatorio(cursor.getInt(18));
				parametros.setDica(cursor.getString(19));
				parametros.setValor_padrao(cursor.getString(20));
				parametros.setFormula(cursor.getString(21));
				parametros.setCor_letra(cursor.getInt(22));
				parametros.setCor_fundo(cursor.getInt(23));
				parametros.setTamanho_letra(cursor.getInt(24));
				parametros.setNegrito(cursor.getInt(25));
				parametros.setItalico(cursor.getInt(26));
				parametros.setSublinhado(cursor.getInt(27));
				parametros.setPorcentagem_compressao(cursor.getInt(28));
				parametros.setTipo_lista(cursor.getInt(29));
				parametros.setTipo_campo(cursor.getInt(30));
			}
			cursor.close();
			db.close();
		} catch(Exception ex){
			ex.printStackTrace();
		}
		return parametros;
	}

    /**
     * Returns the visible list-index fields, leaving out tipo 3, 7, 8 and 9, grouped into one
     * inner vector per nome_indice. Example: rows A1, A2, B1 give [[A1, A2], [B1]]. Errors give an
     * empty vector.
     */
    public Vector<Vector<ParametrosIndiceLista>> getParametrosIndiceListaFixo(String codigo_aula, String identificador) {
        Vector<Vector<ParametrosIndiceLista>> vetorParametrosIndiceLista = new Vector<Vector<ParametrosIndiceLista>>();

        try {
            SQLiteDatabase database = getReadableDatabase();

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

                // Set when the row's nome_indice already has a group. It then ends both loops
                // early.
                boolean achou = false;

                // group the entries by nome_indice
                for (int i = 0; i < vetorParametrosIndiceLista.size(); i++) {
                    // A group is recognised by any of its elements sharing the nome_indice.
                    // Because rows arrive sorted by nome_indice, a match is always the most
                    // recently created group.
                    for (int x = 0; x < vetorParametrosIndiceLista.elementAt(i).size(); x++) {
                        if (vetorParametrosIndiceLista.elementAt(i).elementAt(x).getNome_indice().equals(parametroIndiceLista.getNome_indice())) {
                            vetorParametrosIndiceLista.elementAt(i).add(parametroIndiceLista);
                            x = vetorParametrosIndiceLista.elementAt(i).size();
                            achou = true;
                        }
                    }
                    if (achou) {
                        i = vetorParametrosIndiceLista.size();
                    }
                }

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

            vetorParametrosIndiceLista = new Vector<>();
        }

        return vetorParametrosIndiceLista;
    }

    /**
     * Reads with select *, by position, relying on the onCreate column order. It has no try block,
     * so errors reach the caller.
     */
    public Vector<ParametrosLista> getParametrosLista(String codigo_aula) {
        SQLiteDatabase database = getReadableDatabase();
        Vector<ParametrosLista> vetorParametrosLista = new Vector<>();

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
     * Same mapping, filtered by identificador as well. Any exception returns an empty vector.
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
     * Filtered down to one field's list, and null alias or enviar columns become empty strings so
     * callers can compare them directly.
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

            // Columns added by onUpgrade without values hold null, and this turns them into "".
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
     * All parametros_lista_lista rows of a lesson, in the explicit column order. Errors give an
     * empty vector.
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

    /**
     * Rows of one identificador and nome_indice, across every nome.
     */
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

    /**
     * Rows of one field of one index.
     */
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
     * Returns the enviar text of the first list row whose valor or alias equals the given value.
     * Example: for a row with valor "1", alias "Yes" and enviar "Y", both "1" and "Yes" give "Y".
     * A missing or blank enviar gives "".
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
     * Counts a capture's parameter rows by stepping through the cursor. Errors give 0.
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
     * GROUP BY sequencia returns one row per entry, so the count is the number of entries.
     * Example: rows with sequences 1, 1, 2 and 3 count as 3.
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
     * Number of pending captures for a lesson. The codigo_aluno argument is compared with the
     * identificador column, and errors give 0.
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
            cursor.close();
        } catch (Exception e) {
        }

        database.close();

        return qtde;
    }

    /**
     * Reads every relationship row of a lesson through the seven-column ClassesTabelas
     * constructor, by position. Errors return what was read so far.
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
     * The nome_tabela argument is matched against identificador. Returns the first row, or null.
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

    /**
     * Adds nome to the match and returns the first row, or null.
     */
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
     * Returns the stored password, or an empty string when no student has this code.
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
     * Screen codes already drawn for a student in a lesson. There is no ORDER BY, so the order is
     * whatever SQLite returns. Errors give an empty vector.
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
     * Stored attempt count for a student in a lesson, or 0 when no aula_feita row exists.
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
     * An empty nome_indice reads the title from parametros_indice, any other reads it from
     * parametros_indice_lista. A null nome_indice throws inside the try, and the method returns
     * "".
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
     * Builds one 17-element row per result of a student in a lesson: codes, converted date, nota,
     * tentativas, erros, acertos, minutes, last screen, nome, autor, assunto, materia, alvo, the
     * tipoobj 20 flag, the fixed value 2, and the start date.
     */
    public Vector<Vector<Object>> getTodasAulaFeita(String codigo_aula, String codigo_aluno) {
        SQLiteDatabase database = getReadableDatabase();
        Vector<Vector<Object>> todos_contatos = new Vector<>();

        Cursor cursor = database.rawQuery("select * from aula_feita where codigo_aula = ? AND codigo_aluno = ?",
                new String[]{String.valueOf(codigo_aula), String.valueOf(codigo_aluno)});

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        while (cursor.moveToNext()) {
            // stored as dd/MM/yyyy, returned as yyyy-MM-dd
            String[] data = cursor.getString(cursor.getColumnIndex("data")).split("/");

            String data_final;

            // Example: "DD/MM/YYYY" splits into three parts and becomes "YYYY-MM-DD". Any text
            // that does not split into exactly three parts is replaced by today's date in
            // yyyy-MM-dd.
            if (data != null && data.length == 3) {
                data_final = data[2] + "-" + data[1] + "-" + data[0];
            } else {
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

            // contarDissertativas runs on the same open handle while this cursor is still being
            // read. The flag is 1 when at least one tipoobj 20 answer exists.
            if (contarDissertativas(database, codigo_aula, cursor.getString(cursor.getColumnIndex("codigo_aluno"))) == 0) {
                vector.add(0);
            } else {
                vector.add(1);
            }

            vector.add(2);

            // A null data_inicio reuses the converted data value, while a present but malformed
            // one gives an empty string.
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

    /**
     * Same 17-element rows as the two-argument version, for every student of the lesson. The
     * tipoobj 20 count is taken per row's student.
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
            // A null data column would throw here, and this method has no try block, so the
            // exception reaches the caller.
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
     * Builds the same rows as getTodasAulaFeita(String), for every student of the lesson.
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
     * Scans the lesson's tipo 3 values from the last row backward and returns the first non-empty
     * one, or "". There is no ORDER BY, so "last" means last in the cursor's order.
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
     * Returns the most recent non-empty valor for a named field and type. Example: if the cursor
     * yields "x", "" and "", the walk back from the end skips both empties and returns "x". When
     * all values are empty the result is "".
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
     * Same backward walk over parametros_geolocalizacao_lista, with nome_indice added to the
     * match.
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
        // Reads every validation row of a lesson by position into the five-column ClassesTabelas.
        // Errors return what was read.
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
        // The while loop keeps the last matching row. Returns null when nothing matches.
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

    /**
     * Translates a stored value into its display alias. Example: a list row with valor "1" and
     * alias "Yes" turns "1" into "Yes". With no row, or a blank alias, the value is returned
     * unchanged.
     */
    public String getValorExibir(String codigo_aula, String identificador, String nome, String valor) {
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

    /**
     * Same translation over parametros_lista_lista, with the index name in the match.
     */
    public String getValorExibir(String codigo_aula, String identificador, String nome, String indice, String valor) {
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
     * The reverse of getValorExibir: the first query maps an alias to its valor. Example: alias
     * "Yes" on a row with valor "1" returns "1". With no such row the alias itself is returned and
     * the second query is skipped.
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
        // Reached only when the alias row has a null or empty valor. Its valor is then looked up
        // among rows whose valor equals the alias, and a final null falls back to the alias.
        if (valor == null || valor.isEmpty()) {
            cursor = db.rawQuery("select valor from parametros_lista where " +
                    "codigo_aula = ? and identificador = ? and nome = ? and valor = ?", new String[]{codigo_aula, identificador, nome, alias});
            if (cursor.moveToNext()) {
                valor = cursor.getString(0);
            }
        }
        if (valor == null)
            valor = alias;
        db.close();
        return valor;
    }

    /**
     * Resolves an alias to its stored value the same way as getValorLista, but against
     * parametros_lista_lista and also keyed by nome_indice. A match by alias reads valor first and
     * uses alias only when valor is null or empty; a match by valor reads alias first.
     */
    public String getValorListaLista(String codigo_aula, String identificador, String nome, String nome_indice, String alias) {
        String valor = "";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select alias, valor from parametros_lista_lista where " +
                "codigo_aula = ? and identificador = ? and nome = ? and nome_indice = ? and alias = ?", new String[]{codigo_aula, identificador, nome, nome_indice, alias});
        if (cursor.moveToNext()) {
            valor = cursor.getString(1);
            if (valor == null || valor.isEmpty())
                valor = cursor.getString(0);
        } else {
            valor = alias;
        }
        if (valor == null || valor.isEmpty()) {
            cursor = db.rawQuery("select alias, valor from parametros_lista_lista where " +
                    "codigo_aula = ? and identificador = ? and nome = ? and nome_indice = ? and valor = ?", new String[]{codigo_aula, identificador, nome, nome_indice, alias});
            if (cursor.moveToNext()) {
                valor = cursor.getString(0);
                if (valor == null || valor.isEmpty())
                    valor = cursor.getString(1);
            }
        }
        // Any null left after both lookups becomes the alias, so the method never returns null.
        if (valor == null)
            valor = alias;
        db.close();
        return valor;
    }


    /**
     * Same result as getBancoDados(String), but with an explicit column list, so the order no
     * longer depends on the table layout. Errors give an empty vector.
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
     * True when this individual already has a vote row for the project and screen. A writable
     * handle is opened although the method only reads.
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

        cursor.close();
        db.close();
        return resultadoVoto;
    }

    /**
     * Replaces a project's database list: its existing banco_dados rows are deleted, then one row
     * per item is inserted. A duplicate name makes insert return -1 and the loop simply continues.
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
     * Inserts one capture row from the entity's thirteen fields. There is no try block, and insert
     * reports a failure only through its ignored return value.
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
     * Rewrites a lesson's screen settings: apagaLocalizacaoSimplificada clears them with its own
     * handle, then each item is inserted on a fresh handle. The inserted rows carry each item's
     * own codigo_aula, not the argument.
     */
    public void gravaLocalizacaoSimplificada(String codigo_aula, Vector<LocalizacaoSimplificada> localizacao) {
        try {

            apagaLocalizacaoSimplificada(codigo_aula, null);
            for (int i = 0; i < localizacao.size(); i++) {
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
	
	



	/**
	 * Saves a lesson result for a student. Attempts are read and incremented, the aula_feita row
	 * is inserted or updated with today's date and the project's properties, and a status of 2
	 * also clears aula_incompleta.
	 */
	public boolean gravaNota(String codigo_aula, String login, String ultima_tela_feita, int acertos_anterior, int erros_anterior, int total_minutos, double nota, int status)
	{
		boolean r=true;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select tentativas from aula_feita where codigo_aula=? and codigo_aluno=?",new String[] { codigo_aula, login });
		try
		{
			int t=0;
			boolean upgrade=false;
			if (cursor.moveToFirst())
			{
				t=cursor.getInt(0);
				upgrade=true;
			}
			// Example: no existing row gives tentativas 1 and an insert, while a stored 2 gives 3
			// and an update.
			t++;
			
			
			ContentValues cv = new ContentValues();
			cv.put("codigo_aula",codigo_aula);
			cv.put("codigo_aluno",login);
			cv.put("nome", this.projeto.projAtu.projProp.nome);
			cv.put("autor",this.projeto.projAtu.projProp.autor);
			cv.put("materia",this.projeto.projAtu.projProp.materia);
			// The date is written as dd/MM/yyyy, the shape the getTodasAulaFeita readers split on
			// '/'.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			cv.put("data",dateFormat.format(new Date()));
			cv.put("tentativas",t);      
			cv.put("erros_anterior",erros_anterior);      
			cv.put("acertos_anterior",acertos_anterior);      			
			cv.put("total_minutos", total_minutos);
			cv.put("ultima_tela_feita", ultima_tela_feita);
			cv.put("status", status);
			cv.put("pendente",0);		
			cv.put("nota",nota);		
			cv.put("status",status);
			cv.put("assunto",this.projeto.projAtu.projProp.assunto);
			cv.put("materia",this.projeto.projAtu.projProp.materia);
			cv.put("alvo",this.projeto.projAtu.projProp.alvo);
			
			// upgrade is true only when the first query found a row, so each student and lesson
			// keeps a single aula_feita row.
			if (!upgrade)
				db.insert("aula_feita", null, cv);
			else {
				db.update("aula_feita", cv, "codigo_aula=? and codigo_aluno=?", new String[] { codigo_aula, login });
			}
			
			// status 2: lesson finished, the incomplete record is no longer needed
			if (status==2) {
				db.delete("aula_incompleta", "codigo_aula=? and codigo_aluno=?", new String[] { codigo_aula, login });					
			}			
		}
		catch (Exception e) {
			e.printStackTrace();
			r=false;
		}
		db.close();
		return r;
	}

	/**
	 * Inserts one fixed-parameter record and returns its new id_fixo_android, the rowid from
	 * insert. The value is -1 when the insert failed or threw, and callers use it to link child
	 * rows.
	 */
	public long gravaParametrosFixos(ParametrosFixos parametrosFixos) {
		long t=-1;
		SQLiteDatabase db = this.getWritableDatabase();
		try {                  
			ContentValues cv = new ContentValues();
			cv.put("id_fixo", parametrosFixos.getId_fixo());
			cv.put("codigo_aula", parametrosFixos.getCodigo_aula());
			cv.put("identificador", parametrosFixos.getIdentificador());
			cv.put("identificador_usuario", parametrosFixos.getIdentificador_usuario());
			cv.put("latitude",parametrosFixos.getLatitude());
			cv.put("longitude",parametrosFixos.getLongitude());
						
			t=db.insert("parametros_fixos", null, cv);			
		}
		catch (Exception e) {
			e.printStackTrace();					
		}
		db.close();
		return t;
	}
	
	/**
	 * Inserts every child row as given, so the entries must already carry the parent's
	 * id_fixo_android. An exception stops the remaining inserts.
	 */
	public void gravaParametrosFixosGeo(Vector<ParametrosFixosGeo> fixosGeo) {
		SQLiteDatabase db = this.getWritableDatabase();

		try {
			for (int i = 0; i < fixosGeo.size(); i++) {
				ContentValues cv = new ContentValues();
				cv.put("id_fixo_android", fixosGeo.elementAt(i).getId_fixo_android());
				cv.put("id_fixo", fixosGeo.elementAt(i).getId_fixo());
				cv.put("nome", fixosGeo.elementAt(i).getNome());
				cv.put("valor", fixosGeo.elementAt(i).getValor());
				cv.put("valor_enviar", fixosGeo.elementAt(i).getValor_enviar());
	
				
				db.insert("parametros_fixos_geo", null, cv);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		db.close();		
	}
	
	/**
	 * Inserts every list child row as given, with the same linking requirement as
	 * gravaParametrosFixosGeo.
	 */
	public boolean gravaParametrosFixosGeoLista(Vector<ParametrosFixosGeoLista> fixosGeo) {
		SQLiteDatabase db = this.getWritableDatabase();

		try {
			for (int i = 0; i < fixosGeo.size(); i++) {
				ContentValues cv = new ContentValues();
				cv.put("id_fixo_android", fixosGeo.elementAt(i).getId_fixo_android());
				cv.put("id_fixo", fixosGeo.elementAt(i).getId_fixo());
				cv.put("nome", fixosGeo.elementAt(i).getNome());
				cv.put("nome_indice", fixosGeo.elementAt(i).getNome_indice());
				cv.put("valor", fixosGeo.elementAt(i).getValor());
				cv.put("valor_enviar", fixosGeo.elementAt(i).getValor_enviar());
				
				db.insert("parametros_fixos_geo_lista", null, cv);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return false;
	}
	
	/**
	 * Copies rows from another cursor positioned before its first row, reading positions 0 to 6 in
	 * parametros_geolocalizacao order. The caller keeps ownership of that cursor, which is not
	 * closed here.
	 */
	public void gravaParametrosGeolocalizacao(Cursor cursor)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		try
		{
			while (cursor.moveToNext()) {
				ContentValues cv = new ContentValues();
				cv.put("data", cursor.getLong(0));
				cv.put("codigo_aula", cursor.getString(1));
				cv.put("identificador_usuario", cursor.getString(2));
				cv.put("identificador", cursor.getString(3));
				cv.put("nome", cursor.getString(4));
				cv.put("valor", cursor.getString(5));		
				cv.put("tipo", cursor.getInt(6));
				db.insert("parametros_geolocalizacao", null, cv);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		db.close();		
	}
	
	/**
	 * Appends parameter rows without removing older ones. Non-empty tipo 4 values in D/M/Y form
	 * are stored as epoch milliseconds, and all other values are stored as given.
	 */
	public void gravaParametrosGeolocalizacao(Vector<ParametrosGeolocalizacao> geo) {
		SQLiteDatabase db = this.getWritableDatabase();
		try
		{
			for (int i=0;i<geo.size();i++)
			{                  
				ContentValues cv = new ContentValues();
				cv.put("data", geo.elementAt(i).getData());
				cv.put("codigo_aula", geo.elementAt(i).getCodigo_aula());
				cv.put("identificador_usuario", geo.elementAt(i).getIdentificador_usuario());
				cv.put("identificador", geo.elementAt(i).getIdentificador());
				cv.put("nome", geo.elementAt(i).getNome());

				if ((geo.elementAt(i).getTipo() == 4) && !geo.elementAt(i).getValor().equals(""))
				{
					/*
					 * Deve ser convertido para milisegundos
					 */
					String[] data = geo.elementAt(i).getValor().split("/");
					if ((data != null) && (data.length == 3))
					{
						Calendar cal = Calendar.getInstance();
						// Calendar months start at 0, hence the minus one. The time is set to
						// 00:00 local and milliseconds to 0, so the stored number is midnight of
						// that day in the device's time zone.
						cal.set(Integer.parseInt(data[2]), Integer.parseInt(data[1])-1, Integer.parseInt(data[0]),0,0);
						cal.set(Calendar.MILLISECOND,0);
						cv.put("valor", String.valueOf(cal.getTime().getTime()));
					}
					else
					{
						cv.put("valor",geo.elementAt(i).getValor());				
					}
				}
				else				
				{
					cv.put("valor",geo.elementAt(i).getValor());				
				}
				cv.put("tipo", geo.elementAt(i).getTipo());
				db.insert("parametros_geolocalizacao", null, cv);				
			}				
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		db.close();		
	}	
	
	/**
	 * Replaces the parameters of one capture. Old tipo 8 paths are collected, the old rows deleted
	 * and the new rows inserted, and then only the paths no longer referenced are removed from
	 * disk. The identificadorUsuario argument is compared with the identificador column.
	 */
	public void gravaParametrosGeolocalizacao(long data,String codigo_aula, String identificadorUsuario, Vector<ParametrosGeolocalizacao> geo)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		try
		{
			Vector<String> paths = new Vector<String>();
			Cursor cursor = db.rawQuery("select valor from parametros_geolocalizacao where data = ? and codigo_aula = ? and identificador = ? and tipo = 8 and valor != \"\"", new String[] { String.valueOf(data),codigo_aula, identificadorUsuario });
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
			
			// The paths were saved beforehand, because this delete removes the rows they came
			// from.
			db.delete("parametros_geolocalizacao", "data = ? and codigo_aula = ? and identificador = ?", new String[] { String.valueOf(data),codigo_aula, identificadorUsuario });			
			for (int i=0;i<geo.size();i++)
			{                  
				if (geo.elementAt(i).getTipo()==8)
				{
					if (!geo.elementAt(i).getValor().isEmpty())
					{
						for (int j=0;j<paths.size();j++)
						{
							// A path that reappears among the new values is taken off the deletion
							// list, so its file survives. Setting j to the size ends the inner
							// loop.
							if (paths.elementAt(j).equals(geo.elementAt(i).getValor()))
							{
								paths.remove(j);
								j=paths.size();
							}
						}						
					}
				}
				
				ContentValues cv = new ContentValues();
				cv.put("data", geo.elementAt(i).getData());
				cv.put("codigo_aula", geo.elementAt(i).getCodigo_aula());
				cv.put("identificador_usuario", geo.elementAt(i).getIdentificador_usuario());
				cv.put("identificador", geo.elementAt(i).getIdentificador());
				cv.put("nome", geo.elementAt(i).getNome());
				
				if ((geo.elementAt(i).getTipo() == 4) && !geo.elementAt(i).getValor().equals(""))
				{
					/*
					 * Deve ser convertido para milisegundos
					 */
					String[] data2 = geo.elementAt(i).getValor().split("/");
					if ((data2 != null) && (data2.length == 3))
					{
						Calendar cal = Calendar.getInstance();
						cal.set(Integer.parseInt(data2[2]), Integer.parseInt(data2[1])-1, Integer.parseInt(data2[0]),0,0);
						cal.set(Calendar.MILLISECOND,0);
						cv.put("valor", String.valueOf(cal.getTime().getTime())); 
					}
					else
					{
						cv.put("valor",geo.elementAt(i).getValor());				
					}
				}
				else				
				{
					cv.put("valor",geo.elementAt(i).getValor());				
				}
				cv.put("tipo", geo.elementAt(i).getTipo());
				db.insert("parametros_geolocalizacao", null, cv);				
			}
			
			// Whatever remains belonged only to the replaced rows, so those files are deleted.
			for (int i=0;i<paths.size();i++)
			{
				File f = new File(paths.elementAt(i));
				if (f.exists())
				{
					f.delete();
				}
			}			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		db.close();		
	}
	
	/**
	 * Appends list rows one by one. Each insert has its own try, so one bad entry does not stop
	 * the rest.
	 */
	public void gravaParametrosGeolocalizacaoLista(Vector<ParametrosGeolocalizacaoLista> geolocalizacaoLista) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		for (int i=0;i<geolocalizacaoLista.size();i++)
		{                  			
			try
			{
				ContentValues cv = new ContentValues();
				cv.put("data", geolocalizacaoLista.elementAt(i).getData());
				cv.put("codigo_aula", geolocalizacaoLista.elementAt(i).getCodigo_aula());
				cv.put("identificador", geolocalizacaoLista.elementAt(i).getIdentificador());
				cv.put("nome_indice", geolocalizacaoLista.elementAt(i).getNome_indice());				
				cv.put("nome", geolocalizacaoLista.elementAt(i).getNome());
				cv.put("sequencia",geolocalizacaoLista.elementAt(i).getSequencia());
				cv.put("valor",geolocalizacaoLista.elementAt(i).getValor());				
				cv.put("tipo", geolocalizacaoLista.elementAt(i).getTipo());
				db.insert("parametros_geolocalizacao_lista", null, cv);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		db.close();
	}
	
	/**
	 * Replaces every entry of one index in a capture and deletes only the tipo 8 files that none
	 * of the new entries reference. It follows the same steps as the parametros_geolocalizacao
	 * replacement, but with no outer try.
	 */
	public void gravaParametrosGeolocalizacaoLista(long data, String identificador_usuario, String nome_indice, Vector<Vector<ParametrosGeolocalizacaoLista>> geolocalizacaoLista)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		
		Vector<String> paths = new Vector<String>();
		Cursor cursor = db.rawQuery("select valor from parametros_geolocalizacao_lista where data = ? and identificador = ? and nome_indice = ? and tipo = 8 and valor != \"\"", new String[] { String.valueOf(data),identificador_usuario,nome_indice });
		while (cursor.moveToNext()) {
			paths.add(cursor.getString(0));
		}
		cursor.close();
		db.delete("parametros_geolocalizacao_lista", "data = ? and identificador = ? and nome_indice = ?", new String[] { String.valueOf(data),identificador_usuario,nome_indice });
		
		for (int i=0;i<geolocalizacaoLista.size();i++)
		{
			for (int z=0;z<geolocalizacaoLista.elementAt(i).size();z++)
			{
				try
				{
					if (geolocalizacaoLista.elementAt(i).elementAt(z).getTipo()==8)
					{
						if (!geolocalizacaoLista.elementAt(i).elementAt(z).getValor().isEmpty())
						{
							for (int j=0;j<paths.size();j++)
							{
								// A matching new value removes the path from the deletion list,
								// and the inner loop ends at the first match.
								if (paths.elementAt(j).equals(geolocalizacaoLista.elementAt(i).elementAt(z).getValor()))
								{
									paths.remove(j);
									j=paths.size();
								}
							}						
						}
					}
					
					ContentValues cv = new ContentValues();
					cv.put("data", geolocalizacaoLista.elementAt(i).elementAt(z).getData());
					cv.put("codigo_aula", geolocalizacaoLista.elementAt(i).elementAt(z).getCodigo_aula());
					cv.put("identificador", geolocalizacaoLista.elementAt(i).elementAt(z).getIdentificador());
					cv.put("nome_indice", geolocalizacaoLista.elementAt(i).elementAt(z).getNome_indice());				
					cv.put("nome", geolocalizacaoLista.elementAt(i).elementAt(z).getNome());
					cv.put("sequencia",geolocalizacaoLista.elementAt(i).elementAt(z).getSequencia());
					cv.put("valor",geolocalizacaoLista.elementAt(i).elementAt(z).getValor());				
					cv.put("tipo", geolocalizacaoLista.elementAt(i).elementAt(z).getTipo());
					db.insert("parametros_geolocalizacao_lista", null, cv);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		for (int i=0;i<paths.size();i++)
		{
			File f = new File(paths.elementAt(i));
			if (f.exists())
			{
				f.delete();
			}
		}					
		db.close();
	}
	
	/**
	 * Inserts all entries of all groups without deleting anything first, so repeated calls add
	 * duplicates.
	 */
	public void gravaParametrosGeolocalizacaoListaMultiplos(Vector<Vector<ParametrosGeolocalizacaoLista>> geolocalizacaoLista) {
		SQLiteDatabase db = this.getWritableDatabase();

		for (int i=0;i<geolocalizacaoLista.size();i++)
		{
			for (int z=0;z<geolocalizacaoLista.elementAt(i).size();z++)
			{
				try
				{
					ContentValues cv = new ContentValues();
					cv.put("data", geolocalizacaoLista.elementAt(i).elementAt(z).getData());
					cv.put("codigo_aula", geolocalizacaoLista.elementAt(i).elementAt(z).getCodigo_aula());
					cv.put("identificador", geolocalizacaoLista.elementAt(i).elementAt(z).getIdentificador());
					cv.put("nome_indice", geolocalizacaoLista.elementAt(i).elementAt(z).getNome_indice());				
					cv.put("nome", geolocalizacaoLista.elementAt(i).elementAt(z).getNome());
					cv.put("sequencia",geolocalizacaoLista.elementAt(i).elementAt(z).getSequencia());
					cv.put("valor",geolocalizacaoLista.elementAt(i).elementAt(z).getValor());				
					cv.put("tipo", geolocalizacaoLista.elementAt(i).elementAt(z).getTipo());
					db.insert("parametros_geolocalizacao_lista", null, cv);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		db.close();
	}

	/**
	 * Saves index fields by replacing each one matched on lesson, identificador and nome. Each
	 * item has its own try, so one failing item does not stop the others.
	 */
	public void gravaParametrosIndice(Vector<ParametrosIndice> indice) {
		SQLiteDatabase db = this.getWritableDatabase();

		for (int i=0;i<indice.size();i++)
		{                  			
			try
			{
				ContentValues cv = new ContentValues();
				cv.put("codigo_aula", indice.elementAt(i).getCodigo_aula());
				cv.put("identificador", indice.elementAt(i).getIdentificador());
				cv.put("sequencia", indice.elementAt(i).getSequencia());				
				cv.put("nome", indice.elementAt(i).getNome());
				cv.put("titulo", indice.elementAt(i).getTitulo());
				cv.put("tipo", indice.elementAt(i).getTipo());
				cv.put("marcador", indice.elementAt(i).getMarcador());
				cv.put("manter_anterior", indice.elementAt(i).getManter_anterior());
				cv.put("invisivel", indice.elementAt(i).getInvisivel());
				cv.put("consistencia_lista", indice.elementAt(i).getConsistencia_lista());
				cv.put("consistencia_dados", indice.elementAt(i).getConsistencia_dados());
				cv.put("tipo_inteiro", indice.elementAt(i).getTipo_inteiro());
				cv.put("intervalo_numero_inicio", indice.elementAt(i).getIntervalo_numero_inicio());
				cv.put("intervalo_numero_final", indice.elementAt(i).getIntervalo_numero_final());
				cv.put("intervalo_data_inicio", indice.elementAt(i).getIntervalo_data_inicio());
				cv.put("intervalo_data_final", indice.elementAt(i).getIntervalo_data_final());
				cv.put("caixa_texto", indice.elementAt(i).getCaixa_texto());
				cv.put("qtde_caracteres", indice.elementAt(i).getQtde_caracteres());
				cv.put("preenchimento_obrigatorio", indice.elementAt(i).getPreenchimento_obrigatorio());
				cv.put("dica", indice.elementAt(i).getDica());
				cv.put("valor_padrao", indice.elementAt(i).getValor_padrao());
				cv.put("formula", indice.elementAt(i).getFormula());
				cv.put("cor_letra", indice.elementAt(i).getCor_letra());
				cv.put("cor_fundo", indice.elementAt(i).getCor_fundo());
				cv.put("tamanho_letra", indice.elementAt(i).getTamanho_letra());
				cv.put("negrito", indice.elementAt(i).getNegrito());
				cv.put("italico", indice.elementAt(i).getItalico());
				cv.put("sublinhado", indice.elementAt(i).getSublinhado());
				cv.put("porcentagem_compressao", indice.elementAt(i).getPorcentagem_compressao());
				cv.put("tipo_lista", indice.elementAt(i).getTipo_lista());
				cv.put("tipo_campo", indice.elementAt(i).getTipo_campo());
				
				// A tipo 5 field also clears its parametros_lista rows, so its permitted values
				// can be written afresh.
				if (indice.elementAt(i).getTipo()==5)
				{
					db.delete("parametros_lista", "codigo_aula = ? and identificador = ? and nome = ?", new String[] { indice.elementAt(i).getCodigo_aula(),indice.elementAt(i).getIdentificador(),indice.elementAt(i).getNome() });									
				}
				
				// Deleting before inserting keeps a single row per lesson, identificador and nome.
				db.delete("parametros_indice", "codigo_aula = ? and identificador = ? and nome = ?", new String[] { indice.elementAt(i).getCodigo_aula(),indice.elementAt(i).getIdentificador(),indice.elementAt(i).getNome() });
				
				db.insert("parametros_indice", null, cv);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		db.close();		
	}

    /**
     * Grava os parâmetros contidos em Vector<ParametrosIndiceLista> itens no SQLite.
     * @param itens Vector<ParametrosIndiceLista> itens
     */
    public void gravaParametrosIndiceLista(Vector<ParametrosIndiceLista> itens) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i=0; i<itens.size(); i++) {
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

                // Rows are appended without removing earlier ones. apagaParametrosIndiceLista
                // removes a lesson's rows when they need to be rewritten.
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
        // Each list value replaces any existing row with the same lesson, identificador, nome and
        // valor, so saving the same list twice leaves no duplicates. There is no try block.
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i=0; i<itens.size(); i++) {
            ContentValues valores = new ContentValues();
            valores.put("codigo_aula", itens.elementAt(i).getCodigo_aula());
            valores.put("identificador", itens.elementAt(i).getIdentificador());
            valores.put("nome", itens.elementAt(i).getNome());
            valores.put("valor", itens.elementAt(i).getValor());
            valores.put("alias", itens.elementAt(i).getAlias());
            valores.put("enviar", itens.elementAt(i).getEnviar());

            // Deleting on valor as well keeps the other values of the same field in place.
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
        // Same replacement as gravaParametrosLista, with nome_indice added to the match.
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
            // The old rows are deleted first, then one row per screen link is inserted with
            // sequencia counting from 1. Needs a non-null projeto; otherwise the exception is
            // caught and false is returned.
            db.delete("aula_incompleta", "codigo_aula = ? and codigo_aluno = ?",
                    new String[] { String.valueOf(codigo_aula), String.valueOf(codigo_aluno) });
            for (int i=0; i<projeto.getLinkTelas().size(); i++) {
                ContentValues valores = new ContentValues();
                valores.put("codigo_aula", codigo_aula);
                valores.put("codigo_aluno", codigo_aluno);
                valores.put("sequencia", (i+1));
                valores.put("tela", projeto.getLinkTelas().elementAt(i));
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
        // Replaces the whole backup table with the given items. An exception partway through
        // leaves the table holding only the items inserted so far.
        int i;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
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

            // A null identificador clears every relationship of the lesson. A null itens vector
            // only deletes and inserts nothing.
            if (identificador == null)
                db.delete("relacionamentos", "codigo_aula = ?", new String[] { codigo_aula });
            else
                db.delete("relacionamentos", "codigo_aula = ? and identificador = ?", new String[] { codigo_aula, identificador });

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
        // Existence is checked on a separate handle before this write handle opens, so each screen
        // code is stored once per student and lesson.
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
            // Walks every executed object of every screen in projeto and writes one
            // aula_testefeito row per object. Needs a non-null projeto.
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

                    // The six-part match on lesson, student, screen, tipoobj, indice and
                    // indice_obj decides between update and insert. indice_par is written but not
                    // part of the match.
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
                    curTeste.close();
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

            // A null identificador clears every validation of the lesson. A null itens vector only
            // deletes.
            if (identificador == null)
                db.delete("validacao", "codigo_aula = ?", new String[] { codigo_aula });
            else
                db.delete("validacao", "codigo_aula = ? and identificador = ?", new String[] { codigo_aula, identificador });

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

        // Uses the caller's open handle and leaves it open, because onUpgrade keeps working on it.
        // It counts sqlite_master rows for the table name.
        boolean bRet = false;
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
        // True only when the lesson and identificador row has coordenada_nula equal to 1. A
        // missing row or an error gives false.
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
        // True only when identificador_usuario of the lesson row equals 1. Exceptions give false
        // silently.
        int ct = 0;
        boolean bRet = false;

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor curSimples = db.rawQuery("select identificador_usuario from localizacao_simplificada "
                    + "where codigo_aula = ? and identificador = ?", new String[] { codigo_aula, identificador });

            if (curSimples.moveToNext())
            {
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
        // An empty nome_indice counts values in parametros_lista, and any other nome_indice counts
        // in parametros_lista_lista. A count above 0 gives true.
        SQLiteDatabase db = this.getReadableDatabase();
        boolean bRet = false;

        try {
            Cursor curSimples;

            if (nome_indice.isEmpty()) {
                curSimples = db.rawQuery("select count(valor) from parametros_lista where codigo_aula = ? and identificador = ? "
                         + "and nome = ?", new String[] { codigo_aula, identificador, nome });
            } else {
                curSimples = db.rawQuery("select count(valor) from parametros_lista_lista where codigo_aula = ? and identificador = ? "
                     + "and nome = ? and nome_indice = ?", new String[] { codigo_aula, identificador, nome, nome_indice });
            }

            if (curSimples.moveToNext())
            {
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
        // True when at least one parametros_indice row exists for the lesson and identificador.
        // Errors give false.
        boolean bRet = false;

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor curSimples = db.rawQuery("select codigo_aula from parametros_indice "
                    + "where codigo_aula = ? and identificador = ?",
                    new String[] { String.valueOf(codigo_aula), String.valueOf(identificador) });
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

        // Updates every column except codigo of the student's rows. execSQL does not report a row
        // count, so the result is true even when no row has this code.
        SQLiteDatabase db = this.getWritableDatabase();
        boolean bRet = false;

        try {
            String sql = "update aluno set serie=?, escola=?, senha=?, nome=?, " +
                    "data_de_nascimento=?, classe_colegio=?, codigo_classe_informatica=?, " +
                    "telefone=?, endereco=?, cidade=?, bairro=?, cep=?, email=? " +
                    "where codigo=?";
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
        // Adds one vote to an object counter. Example: no row inserts contador 1, and a stored 4
        // is updated to 5. Returns false only when an exception occurs.
        SQLiteDatabase db = this.getWritableDatabase();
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
        cursor.close();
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
        // Adds one to the object counter as setVoto does, and then records the individual's vote
        // with today's date.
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

        cursor.close();

        // The individual's row is written only when the counter step succeeded, so
        // votos_individuos never holds a vote the counter missed.
        if (bRet == true) {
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
        // True when a capture with this data exists with pendente 0. A missing capture gives
        // false.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor curSimples = db.rawQuery("select data from geolocalizacao where pendente = 0 and data = "+data, null);
        if (curSimples.moveToNext()) {
            curSimples.close();
            db.close();
            return true;
        }
        curSimples.close();
        db.close();
        return false;
    }

    /**
     * Verifica se o registro gerado em determinada data está pendente.
     * @param data
     * @return bRet
     */
    public boolean verificaGravadoPendente(long data) {
        // True only when the capture with this data has pendente equal to 1. Missing rows and
        // errors give false.
        SQLiteDatabase db = this.getReadableDatabase();
        boolean bRet = false;

        try {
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
