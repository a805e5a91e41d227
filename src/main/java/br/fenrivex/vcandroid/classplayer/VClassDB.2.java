package br.fenrivex.vcandroid.classplayer;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;

public class VClassDB extends SQLiteOpenHelper {

	/*
	 * For each table, adds the columns that are missing when the table exists,
	 * or creates the table when it does not.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// One variable serves every table. Each block assigns it, checks the column names and
		// closes it before the next table is read.
		Cursor cursor;

		// SQLiteOpenHelper runs onUpgrade inside one transaction. If any statement here throws,
		// the later tables are not reached, everything done so far is rolled back, and the stored
		// version is not raised.
		if(isTableExists(database, "geolocalizacao")){
			
			// LIMIT 1 keeps this read cheap. The cursor's column names come from the statement,
			// not from the rows, so getColumnIndex returns -1 only for a column the table lacks,
			// even when the table is empty. The cursor shows the schema as it was at query time
			// and does not see the ALTERs below. That is harmless because each name is tested only
			// once.
			cursor = database.rawQuery("select * from geolocalizacao limit 1", null);
	    	
	    	// ADD COLUMN always appends at the end, so in an upgraded table the columns can sit in
	    	// a different order from the CREATE below. Readers must find columns by name, never by
	    	// position. The DEFAULT is what every row already in the table gets for the new
	    	// column.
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
	    	
	    	// This close must come before the next block reuses the variable. Otherwise the cursor
	    	// opened for this table can no longer be reached and stays open.
	    	cursor.close();
	    	
		}else{
			// IF EXISTS and IF NOT EXISTS make both statements succeed whatever the existence
			// check reported, so this branch always ends with the table present.
			database.execSQL("DROP TABLE IF EXISTS geolocalizacao");
	    	// No column here has a DEFAULT, so an insert that omits a column stores NULL. In an
	    	// upgraded table the same column was filled with 0 or an empty string by the ALTERs
	    	// above, so code reading this table has to accept both NULL and the empty value.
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
	    	// As with geolocalizacao, a created table stores NULL for omitted columns where an
	    	// upgraded one holds 0 or an empty string.
	    	database.execSQL("CREATE TABLE IF NOT EXISTS parametros_geolocalizacao ("+
	    			"data NUMERIC, "+
	    			"codigo_aula TEXT, "+
	                "identificador_usuario TEXT, "+
	    			"identificador TEXT, "+
	    			"nome TEXT, "+
	    			"valor TEXT, "+
	                "tipo INTEGER);");
		}
		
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
	    	if(cursor.getColumnIndex("cor_letra") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN cor_letra INTEGER DEFAULT "+Color.BLACK);
	    	if(cursor.getColumnIndex("cor_fundo") == -1)
	    		database.execSQL("ALTER TABLE parametros_indice ADD COLUMN cor_fundo INTEGER DEFAULT "+Color.rgb(0xC0, 0xC0, 0xC0));
	    	// 14 here and 30 for porcentagem_compressao below repeat the CREATE defaults, so both
	    	// paths hand the same values to rows that never set them.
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
			// Only the columns from cor_letra onward carry defaults. The earlier ones store NULL
			// when an insert omits them, whereas the upgrade path above gives them 0 or an empty
			// string.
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
		
		if(isTableExists(database, "localizacao_simplificada")){			
			
			cursor = database.rawQuery("select * from localizacao_simplificada limit 1", null);
	    	
	    	if(cursor.getColumnIndex("codigo_aula") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN codigo_aula TEXT DEFAULT \"\"");
	    	if(cursor.getColumnIndex("identificador") == -1)
	    		database.execSQL("ALTER TABLE localizacao_simplificada ADD COLUMN identificador TEXT DEFAULT \"\"");
	    	// In this table identificador_usuario is INTEGER with default 0. In geolocalizacao and
	    	// parametros_geolocalizacao the same name is TEXT, so values are not stored alike
	    	// across tables.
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
			// The columns up to coordenada_nula have no DEFAULT, so they store NULL when an insert
			// omits them. The upgrade path above filled them with 0 instead. From
			// porcentagem_compressao on, both paths use the same defaults.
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
			// The composite key exists only when the table is created here. ADD COLUMN cannot add
			// a key, so an existing banco_dados keeps whatever key it was created with. In a table
			// created here, an insert that repeats a (ban_nome, ban_projeto) pair fails.
			database.execSQL("CREATE TABLE IF NOT EXISTS banco_dados ("+
					"ban_nome TEXT, "+
					"ban_projeto TEXT, "+
					"ban_url TEXT, "+ 
					"ban_caminho TEXT, " +
					"PRIMARY KEY (ban_nome, ban_projeto));"
			); 
		}
		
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

		if(isTableExists(database, "parametros_indice_lista")){
			
			// The keywords are upper case only here. SQL keywords are case-insensitive, so this
			// reads the columns exactly as the other blocks do.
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
			// The column list matches parametros_indice, except that nome_indice takes the place
			// of marcador. The display defaults from cor_letra onward have the same values.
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
	    	// A created table stores NULL for omitted columns, while the upgrade path above gives
	    	// existing rows 0 or an empty string.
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
		
		if(isTableExists(database, "parametros_fixos")){
			
			cursor = database.rawQuery("select * from parametros_fixos limit 1", null);
	    	
	    	if(cursor.getColumnIndex("id_fixo_android") == -1)
	    		database.execSQL("ALTER TABLE parametros_fixos ADD COLUMN id_fixo_android INTEGER PRIMARY KEY AUTOINCREMENT");
	    	// These ADD COLUMN statements have no DEFAULT, so rows already present get NULL. That
	    	// matches what a freshly created parametros_fixos holds for an omitted column.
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
	    	// AUTOINCREMENT on the INTEGER PRIMARY KEY lets SQLite assign id_fixo_android itself,
	    	// and a value is never reused, even after its row is deleted.
	    	database.execSQL("CREATE TABLE IF NOT EXISTS parametros_fixos ("+
			    			"id_fixo_android INTEGER PRIMARY KEY AUTOINCREMENT, "+
			    			"id_fixo NUMERIC, "+
			    			"codigo_aula TEXT, "+
			                "identificador TEXT, "+
			    			"identificador_usuario TEXT, "+
			    			"latitude TEXT, "+
			    			"longitude TEXT);");
		}

		if(isTableExists(database, "parametros_fixos_geo")){
			
			cursor = database.rawQuery("select * from parametros_fixos_geo limit 1", null);
	    	
	    	// Here id_fixo_android is a plain INTEGER with no key, so it stays NULL unless the
	    	// insert supplies it.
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
		
		if(isTableExists(database, "backup_valores")){
			
			cursor = database.rawQuery("select * from backup_valores limit 1", null);
	    	
	    	// No DEFAULT, so existing rows get NULL in the added column, the same as in a table
	    	// created below.
	    	if(cursor.getColumnIndex("chave") == -1)
	    		database.execSQL("ALTER TABLE backup_valores ADD COLUMN chave TEXT");
	    	if(cursor.getColumnIndex("valor") == -1)
	    		database.execSQL("ALTER TABLE backup_valores ADD COLUMN valor TEXT");
	    	if(cursor.getColumnIndex("tipo") == -1)
	    		database.execSQL("ALTER TABLE backup_valores ADD COLUMN tipo INTEGER");
	    	
	    	cursor.close();
	    	
		}else{
			// Unlike the other tables there is no DROP before this CREATE. IF NOT EXISTS keeps the
			// statement from failing if the table turns up anyway.
			database.execSQL("CREATE TABLE IF NOT EXISTS backup_valores (" +
						"chave TEXT,"+
						"valor TEXT,"+
						"tipo INTEGER)"
			);
		}

	}

}
