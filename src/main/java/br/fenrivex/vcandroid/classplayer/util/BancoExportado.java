/*
 * Moves one lesson's configuration between the app's main database object and a standalone SQLite
 * file with eight fixed tables. Export loads every record for a lesson code from VClassDB and
 * inserts them into this helper's own database. It then copies that database file into the
 * "arquivos" folder under the app's root on external storage, and empties all eight tables so the
 * next export starts from nothing. Import opens a given file read-only by path and reads the five
 * parameter tables, tolerating missing tables and columns, then banco_dados, relacionamentos and
 * validacao. It replaces the lesson's records in VClassDB and deletes the file at the end. The
 * helper's own database file is the state shared by the write methods, the copy and the clearing
 * step, so their order in exportaBanco matters.
 */
package br.fenrivex.vcandroid.classplayer.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import br.fenrivex.vcandroid.classplayer.VClassDB;
import br.fenrivex.vcandroid.classplayer.entidades.LocalizacaoSimplificada;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosListaLista;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Banco auxiliar exportado.db usado para exportar e importar os parâmetros de uma aula.
 */
public class BancoExportado extends SQLiteOpenHelper {
	/**
	 * Passed to the super constructor and to getDatabasePath in exportaBanco, so the file that
	 * gets copied out is the one the write methods filled; the destination file name is written
	 * separately in exportaBanco.
	 */
	private static final String DATABASE_NAME = "exportado.db";
	/**
	 * When an existing exportado.db carries a lower stored version, SQLiteOpenHelper calls
	 * onUpgrade on first open. Raising this number therefore drops and recreates seven of the
	 * tables, while parametros_lista, which onUpgrade leaves alone, keeps its current columns and
	 * rows.
	 */
	private static final int DATABASE_VERSION = 19;
	
	/**
	 * No cursor factory is passed, and the database file is not opened here. It is opened on the
	 * first getWritableDatabase call, which is when onCreate or onUpgrade runs.
	 */
	public BancoExportado(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Runs only when exportado.db does not exist yet. Column names here must match the
	 * ContentValues keys used by the grava methods and the names looked up in importaBanco. A key
	 * with no matching column makes SQLiteDatabase.insert log the error and return -1 instead of
	 * throwing, so that row is dropped silently. Only banco_dados has a primary key, on (ban_nome,
	 * ban_projeto); the other seven tables accept duplicate rows.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// criar tabela "parametros_lista"
		db.execSQL("CREATE TABLE IF NOT EXISTS parametros_lista ("
				+ "codigo_aula TEXT, identificador TEXT, nome TEXT, valor TEXT, alias TEXT, enviar TEXT);");		
		
		// criar tabela "parametros_indice"
		db.execSQL("CREATE TABLE IF NOT EXISTS parametros_indice ("
				+ "codigo_aula TEXT, identificador TEXT, sequencia INTEGER, nome TEXT, titulo TEXT,"
				+ "tipo INTEGER, marcador TEXT, manter_anterior INTEGER, invisivel INTEGER, "
				+ "consistencia_lista INTEGER, consistencia_dados INTEGER, tipo_inteiro INTEGER, "
				+ "intervalo_numero_inicio TEXT, intervalo_numero_final TEXT, intervalo_data_inicio TEXT, "
				+ "intervalo_data_final TEXT, caixa_texto INTEGER, qtde_caracteres INTEGER, "
				+ "preenchimento_obrigatorio INTEGER, dica TEXT, valor_padrao TEXT, formula TEXT, "
				+ "cor_letra INTEGER, cor_fundo INTEGER, tamanho_letra INTEGER, negrito INTEGER, italico INTEGER, "
				+ "sublinhado INTEGER, porcentagem_compressao INTEGER, tipo_lista INTEGER, "
				+ "tipo_campo INTEGER);");
		
		// criar tabela "localizacao_simplificada"
		db.execSQL("CREATE TABLE IF NOT EXISTS localizacao_simplificada ("
				+ "codigo_aula TEXT, identificador TEXT, identificador_usuario INTEGER, foto INTEGER, gps INTEGER, "
				+ "endereco INTEGER, localizacoes INTEGER, relatorio INTEGER, pendentes INTEGER, "
				+ "coordenada_nula INTEGER, porcentagem_compressao INTEGER, botao_identificacao TEXT, "
				+ "botao_baixar_dados TEXT, botao_foto TEXT, botao_parametros TEXT, botao_localizar TEXT, "
				+ "botao_localizacoes TEXT, botao_relatorio TEXT, botao_enviar_pendentes TEXT, "
				+ "botao_sair TEXT, botao_novo TEXT, botao_enviar TEXT, tipo_campo INTEGER, habilita_apos_digitar INTEGER, "
				+ "atualizar_identificador INTEGER, chave_primaria INTEGER);");
		
		// criar tabela "banco_dados"
		db.execSQL("CREATE TABLE IF NOT EXISTS banco_dados ("
				+ "ban_nome TEXT, ban_projeto TEXT, ban_url TEXT, ban_caminho TEXT, "
				+ "PRIMARY KEY (ban_nome, ban_projeto));");
		
		// criar tabela "relacionamentos"
		db.execSQL("CREATE TABLE IF NOT EXISTS relacionamentos ("
				+ "codigo_aula TEXT, identificador TEXT, nome TEXT, ban_nome TEXT, col_digitar TEXT, "
				+ "tab_nome TEXT, col_enviar TEXT);");
		
		// criar tabela "validacao"
		db.execSQL("CREATE TABLE IF NOT EXISTS validacao ("
				+ "codigo_aula TEXT, identificador TEXT, nome TEXT, nome_validar TEXT, col_validar TEXT);");
		
		// criar a tabela "parametros_indice_lista"
		db.execSQL("CREATE TABLE IF NOT EXISTS parametros_indice_lista ("
				+ "codigo_aula TEXT, identificador TEXT, nome_indice TEXT, sequencia INTEGER, "
				+ "nome TEXT, titulo TEXT, tipo INTEGER, manter_anterior INTEGER, "
				+ "invisivel INTEGER, consistencia_lista INTEGER, consistencia_dados INTEGER, "
				+ "tipo_inteiro INTEGER, intervalo_numero_inicio TEXT, intervalo_numero_final TEXT, "
				+ "intervalo_data_inicio TEXT, intervalo_data_final TEXT, caixa_texto INTEGER, "
				+ "qtde_caracteres INTEGER, preenchimento_obrigatorio INTEGER, dica TEXT, "
				+ "valor_padrao TEXT, formula TEXT, cor_letra INTEGER, cor_fundo INTEGER, "
				+ "tamanho_letra INTEGER, negrito INTEGER, italico INTEGER, "
				+ "sublinhado INTEGER, porcentagem_compressao INTEGER, "
				+ "tipo_lista INTEGER, tipo_campo INTEGER);");
		
		// criar tabela "parametros_lista_lista"
		db.execSQL("CREATE TABLE IF NOT EXISTS parametros_lista_lista ("
				+ "codigo_aula TEXT, identificador TEXT, nome TEXT, nome_indice TEXT, valor TEXT, alias TEXT, enviar TEXT);");
		
	}
	
	/**
	 * Ignores oldVersion and newVersion and rebuilds unconditionally. Seven tables are dropped and
	 * recreated with the same definitions as onCreate, losing any rows they held; parametros_lista
	 * is neither dropped nor recreated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// excluir tabela "parametros_indice"
		db.execSQL("DROP TABLE IF EXISTS parametros_indice");
		// criar tabela "parametros_indice"
		db.execSQL("CREATE TABLE IF NOT EXISTS parametros_indice ("
				+ "codigo_aula TEXT, identificador TEXT, sequencia INTEGER, nome TEXT, titulo TEXT,"
				+ "tipo INTEGER, marcador TEXT, manter_anterior INTEGER, invisivel INTEGER, "
				+ "consistencia_lista INTEGER, consistencia_dados INTEGER, tipo_inteiro INTEGER, "
				+ "intervalo_numero_inicio TEXT, intervalo_numero_final TEXT, intervalo_data_inicio TEXT, "
				+ "intervalo_data_final TEXT, caixa_texto INTEGER, qtde_caracteres INTEGER, "
				+ "preenchimento_obrigatorio INTEGER, dica TEXT, valor_padrao TEXT, formula TEXT, "
				+ "cor_letra INTEGER, cor_fundo INTEGER, tamanho_letra INTEGER, negrito INTEGER, italico INTEGER, "
				+ "sublinhado INTEGER, porcentagem_compressao INTEGER, tipo_lista INTEGER, "
				+ "tipo_campo INTEGER);");
		
		// excluir tabela "localizacao_simplificada"
		db.execSQL("DROP TABLE IF EXISTS localizacao_simplificada");
		// criar tabela "localizacao_simplificada"
		db.execSQL("CREATE TABLE IF NOT EXISTS localizacao_simplificada ("
				+ "codigo_aula TEXT, identificador TEXT, identificador_usuario INTEGER, foto INTEGER, gps INTEGER, "
				+ "endereco INTEGER, localizacoes INTEGER, relatorio INTEGER, pendentes INTEGER, "
				+ "coordenada_nula INTEGER, porcentagem_compressao INTEGER, botao_identificacao TEXT, "
				+ "botao_baixar_dados TEXT, botao_foto TEXT, botao_parametros TEXT, botao_localizar TEXT, "
				+ "botao_localizacoes TEXT, botao_relatorio TEXT, botao_enviar_pendentes TEXT, "
				+ "botao_sair TEXT, botao_novo TEXT, botao_enviar TEXT, tipo_campo INTEGER, habilita_apos_digitar INTEGER, "
				+ "atualizar_identificador INTEGER, chave_primaria INTEGER);");
		
		// excluir tabela "banco_dados"
		db.execSQL("DROP TABLE IF EXISTS banco_dados");
		// criar tabela "banco_dados"
		db.execSQL("CREATE TABLE IF NOT EXISTS banco_dados ("
				+ "ban_nome TEXT, ban_projeto TEXT, ban_url TEXT, ban_caminho TEXT, "
				+ "PRIMARY KEY (ban_nome, ban_projeto));");

		// excluir tabela "relacionamentos"
		db.execSQL("DROP TABLE IF EXISTS relacionamentos");
		// criar tabela "relacionamentos"
		db.execSQL("CREATE TABLE IF NOT EXISTS relacionamentos ("
				+ "codigo_aula TEXT, identificador TEXT, nome TEXT, ban_nome TEXT, col_digitar TEXT, "
				+ "tab_nome TEXT, col_enviar TEXT);");

		// excluir tabela "validacao"
		db.execSQL("DROP TABLE IF EXISTS validacao");
		// criar tabela "validacao"
		db.execSQL("CREATE TABLE IF NOT EXISTS validacao ("
				+ "codigo_aula TEXT, identificador TEXT, nome TEXT, nome_validar TEXT, col_validar TEXT);");
		
		// excluir tabela "parametros_indice_lista"
		db.execSQL("DROP TABLE IF EXISTS parametros_indice_lista");
		// criar a tabela "parametros_indice_lista"
		db.execSQL("CREATE TABLE IF NOT EXISTS parametros_indice_lista ("
				+ "codigo_aula TEXT, identificador TEXT, nome_indice TEXT, sequencia INTEGER, "
				+ "nome TEXT, titulo TEXT,tipo INTEGER, manter_anterior INTEGER, "
				+ "invisivel INTEGER, consistencia_lista INTEGER, consistencia_dados INTEGER, "
				+ "tipo_inteiro INTEGER, intervalo_numero_inicio TEXT, intervalo_numero_final TEXT, "
				+ "intervalo_data_inicio TEXT, intervalo_data_final TEXT, caixa_texto INTEGER, "
				+ "qtde_caracteres INTEGER, preenchimento_obrigatorio INTEGER, dica TEXT, "
				+ "valor_padrao TEXT, formula TEXT, cor_letra INTEGER, cor_fundo INTEGER, "
				+ "tamanho_letra INTEGER, negrito INTEGER, italico INTEGER, "
				+ "sublinhado INTEGER, porcentagem_compressao INTEGER, "
				+ "tipo_lista INTEGER, tipo_campo INTEGER);");
		
		// excluir tabela "parametros_lista_lista"
		db.execSQL("DROP TABLE IF EXISTS parametros_lista_lista");
		// criar tabela "parametros_lista_lista"
		db.execSQL("CREATE TABLE IF NOT EXISTS parametros_lista_lista ("
				+ "codigo_aula TEXT, identificador TEXT, nome TEXT, nome_indice TEXT, valor TEXT, alias TEXT, enviar TEXT);");
	}
	
	/**
	 * Rotina responsável por chamar as demais rotinas de exportação para salvar todos os dados de uma aula 
	 * no banco exportado.db
	 */
	public void exportaBanco(Activity c, VClassDB banco, String codigo) {
		// All eight collections are loaded from banco for the given lesson code before anything is
		// written here, so the export reflects VClassDB as it was when the method started.
		Vector<ParametrosIndice> listaParametrosIndices = banco.getParametrosIndice(codigo);
		Vector<ParametrosIndiceLista> listaParametrosIndicesLista = banco.getParametrosIndiceLista(codigo);
		Vector<ParametrosLista> listaParametrosListas = banco.getParametrosLista(codigo);
		Vector<ParametrosListaLista> listaParametrosListasLista = banco.getParametrosListaLista(codigo);
		Vector<LocalizacaoSimplificada> listaLocalizacaoSimplificada = banco.getLocalizacaoSimplificada(codigo);
		
		// These three sets share the ClassesTabelas type. Each grava method reads a different
		// accessor group (bancoDados*, relacionamento*, validacao*), so each vector must reach the
		// grava method that matches the VClassDB getter that filled it.
		Vector<ClassesTabelas> lstBanco_dados = banco.getBancoDados(codigo);
		Vector<ClassesTabelas> lstRela = banco.getRelacionamentos(codigo);
		Vector<ClassesTabelas> lstValid = banco.getValidacao(codigo);
		
		// Each write method obtains its own writable connection and closes it. Failure handling
		// differs between them. gravaParametrosIndice and gravaParametrosIndiceLista skip a
		// failing item and go on. The localizacao, banco_dados, relacionamentos and validacao
		// writers stop at their first failure but swallow it. gravaParametrosLista and
		// gravaParametrosListaLista have no catch, so an exception there leaves exportaBanco
		// before the copy and before apagarDados.
		gravaParametrosIndice(listaParametrosIndices);
		gravaParametrosIndiceLista(listaParametrosIndicesLista);
		gravaParametrosLista(listaParametrosListas);
		gravaParametrosListaLista(listaParametrosListasLista);
		gravaLocalizacaoSimplificada(listaLocalizacaoSimplificada);
		gravaBanco_dados(lstBanco_dados);
		gravaRelacionamentos(lstRela);
		gravaValidacao(lstValid);
		
		// copia o exportado.db para a pasta de arquivos e limpa as tabelas
		try {
			// Destination is <external storage
			// root>/<UtilClass.CAMINHO_RAIZ>/arquivos/exportado.db. File.delete returns false
			// without throwing when no earlier copy exists, so the first export follows the same
			// path as later ones.
			File npref = new File(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/" + "arquivos/exportado.db");
			npref.delete();
			// Source is the private file this helper writes to, resolved from the same
			// DATABASE_NAME given to the super constructor. Every grava call has already closed
			// its connection by this point.
			File pref  = c.getDatabasePath(DATABASE_NAME);
			// copyFile is the only call in this block that can raise the IOException caught below.
			// A copy failure therefore goes to that catch, which clears the tables itself before
			// rethrowing, instead of reaching the apagarDados call after the try.
			UtilClass.copyFile(pref, npref);

		} catch (IOException e) {
			// A failed copy clears the rows just written and is then reported to the caller as an
			// unchecked exception.
			e.printStackTrace();
			apagarDados();
			throw new RuntimeException(e);
		}

		// The eight tables are emptied after a successful copy. The grava methods only insert, so
		// without this step one lesson's rows would still be in the file when the next export
		// copies it.
		apagarDados();
	}
		
	/**
	 * Rotina responsável por importar os dados do banco exportado.db para o banco VClassDB
	 */
	public boolean importaBanco(VClassDB banco, String caminhoBancoExportado, String codigoAula) {
		// Declared outside the try so the first catch can close the cursor and database. The later
		// phases also use db and exportado after that try completes.
		File exportado = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		
		try {
			exportado = new File(caminhoBancoExportado);
			// A missing file returns false before anything in banco is touched.
			if (!exportado.exists()) {
				return false;
			}
			// The file is opened directly by path, not through this helper, so onCreate and
			// onUpgrade never run against it. Its schema is whatever the exporting side wrote,
			// which is why tables and columns are probed before they are read.
			db = SQLiteDatabase.openDatabase(caminhoBancoExportado, null, SQLiteDatabase.OPEN_READONLY);
			
			// These five vectors are filled completely before the first apaga call. A read failure
			// outside the two inner try blocks therefore reaches the outer catch and returns false
			// while VClassDB has not yet been changed.
			Vector<ParametrosIndice> vParametrosIndice = new Vector<ParametrosIndice>();
			Vector<ParametrosIndiceLista> vParametrosIndiceLista = new Vector<ParametrosIndiceLista>();
			Vector<ParametrosLista> vParametrosLista = new Vector<ParametrosLista>();			
			Vector<ParametrosListaLista> vParametrosListaLista = new Vector<ParametrosListaLista>();
			Vector<LocalizacaoSimplificada> vLocalizacaoSimplificada = new Vector<LocalizacaoSimplificada>();
			
			// When the table is absent the vector stays empty, yet apagaParametrosIndice and
			// gravaParametrosIndice below still run with it.
			if(isTableExists(db, "parametros_indice")) {
				String sql = "select * from parametros_indice";

				// c is reused for several tables; the outer catch closes whichever cursor was
				// assigned to it last.
				c = db.rawQuery(sql, null);
								
				while (c.moveToNext()) {
					ParametrosIndice pindice = new ParametrosIndice();

					// getColumnIndex returns -1 for a column the file lacks, so a file written
					// with an older schema leaves that setter uncalled. For example, a file
					// without marcador yields entities whose marcador keeps whatever value a new
					// ParametrosIndice starts with.
					if(c.getColumnIndex("codigo_aula") > -1)
						pindice.setCodigo_aula(c.getString(c.getColumnIndex("codigo_aula")));
					if(c.getColumnIndex("identificador") > -1)
						pindice.setIdentificador(c.getString(c.getColumnIndex("identificador")));
					if(c.getColumnIndex("sequencia") > -1)
						pindice.setSequencia(c.getInt(c.getColumnIndex("sequencia")));
					if(c.getColumnIndex("nome") > -1)
						pindice.setNome(c.getString(c.getColumnIndex("nome")));
					if(c.getColumnIndex("titulo") > -1)
						pindice.setTitulo(c.getString(c.getColumnIndex("titulo")));
					if(c.getColumnIndex("tipo") > -1)
						pindice.setTipo(c.getInt(c.getColumnIndex("tipo")));
					if(c.getColumnIndex("marcador") > -1)
						pindice.setMarcador(c.getString(c.getColumnIndex("marcador")));
					if(c.getColumnIndex("manter_anterior") > -1)
						pindice.setManter_anterior(c.getInt(c.getColumnIndex("manter_anterior")));
					if(c.getColumnIndex("invisivel") > -1)
						pindice.setInvisivel(c.getInt(c.getColumnIndex("invisivel")));
					if(c.getColumnIndex("consistencia_lista") > -1)
						pindice.setConsistencia_lista(c.getInt(c.getColumnIndex("consistencia_lista")));
					if(c.getColumnIndex("consistencia_dados") > -1)
						pindice.setConsistencia_dados(c.getInt(c.getColumnIndex("consistencia_dados")));
					if(c.getColumnIndex("tipo_inteiro") > -1)
						pindice.setTipo_inteiro(c.getInt(c.getColumnIndex("tipo_inteiro")));
					if(c.getColumnIndex("intervalo_numero_inicio") > -1)
						pindice.setIntervalo_numero_inicio(c.getString(c.getColumnIndex("intervalo_numero_inicio")));
					if(c.getColumnIndex("intervalo_numero_final") > -1)
						pindice.setIntervalo_numero_final(c.getString(c.getColumnIndex("intervalo_numero_final")));
					if(c.getColumnIndex("intervalo_data_inicio") > -1)
						pindice.setIntervalo_data_inicio(c.getString(c.getColumnIndex("intervalo_data_inicio")));
					if(c.getColumnIndex("intervalo_data_final") > -1)
						pindice.setIntervalo_data_final(c.getString(c.getColumnIndex("intervalo_data_final")));
					if(c.getColumnIndex("caixa_texto") > -1)
						pindice.setCaixa_texto(c.getInt(c.getColumnIndex("caixa_texto")));
					if(c.getColumnIndex("qtde_caracteres") > -1)
						pindice.setQtde_caracteres(c.getInt(c.getColumnIndex("qtde_caracteres")));
					if(c.getColumnIndex("preenchimento_obrigatorio") > -1)
						pindice.setPreenchimento_obrigatorio(c.getInt(c.getColumnIndex("preenchimento_obrigatorio")));
					if(c.getColumnIndex("dica") > -1)
						pindice.setDica(c.getString(c.getColumnIndex("dica")));
					if(c.getColumnIndex("valor_padrao") > -1)
						pindice.setValor_padrao(c.getString(c.getColumnIndex("valor_padrao")));
					if(c.getColumnIndex("formula") > -1)
						pindice.setFormula(c.getString(c.getColumnIndex("formula")));
					if(c.getColumnIndex("cor_letra") > -1)
						pindice.setCor_letra(c.getInt(c.getColumnIndex("cor_letra")));
					if(c.getColumnIndex("cor_fundo") > -1)
						pindice.setCor_fundo(c.getInt(c.getColumnIndex("cor_fundo")));
					if(c.getColumnIndex("tamanho_letra") > -1)
						pindice.setTamanho_letra(c.getInt(c.getColumnIndex("tamanho_letra")));
					if(c.getColumnIndex("negrito") > -1)
						pindice.setNegrito(c.getInt(c.getColumnIndex("negrito")));
					if(c.getColumnIndex("italico") > -1)
						pindice.setItalico(c.getInt(c.getColumnIndex("italico")));
					if(c.getColumnIndex("sublinhado") > -1)
						pindice.setSublinhado(c.getInt(c.getColumnIndex("sublinhado")));
					if(c.getColumnIndex("porcentagem_compressao") > -1)
						pindice.setPorcentagem_compressao(c.getInt(c.getColumnIndex("porcentagem_compressao")));
					if(c.getColumnIndex("tipo_lista") > -1)
						pindice.setTipo_lista(c.getInt(c.getColumnIndex("tipo_lista")));
					if(c.getColumnIndex("tipo_campo") > -1)
						pindice.setTipo_campo(c.getInt(c.getColumnIndex("tipo_campo")));

					// Every row of the table is taken as stored, whatever its codigo_aula. The
					// codigoAula parameter is used only by the deletion and write calls after the
					// reads.
					vParametrosIndice.add(pindice);
				}
				c.close();
			}
			
			// A failure while reading parametros_indice_lista is swallowed here, unlike one in
			// parametros_indice. The rows added before it stay in the vector and the import
			// carries on to the next table.
			try {
				if(isTableExists(db, "parametros_indice_lista")) {
					String sql = "select * from parametros_indice_lista";

					// A separate local cursor, so the outer catch, which only closes c, does not
					// touch it.
					Cursor cIndiceLista = db.rawQuery(sql, null);

					while (cIndiceLista.moveToNext()) {
						ParametrosIndiceLista parametrosIndiceLista = new ParametrosIndiceLista();

						if(cIndiceLista.getColumnIndex("codigo_aula") > -1)
							parametrosIndiceLista.setCodigo_aula(cIndiceLista.getString(cIndiceLista.getColumnIndex("codigo_aula")));
						if(cIndiceLista.getColumnIndex("identificador") > -1)
							parametrosIndiceLista.setIdentificador(cIndiceLista.getString(cIndiceLista.getColumnIndex("identificador")));
						if(cIndiceLista.getColumnIndex("nome_indice") > -1)
							parametrosIndiceLista.setNome_indice(cIndiceLista.getString(cIndiceLista.getColumnIndex("nome_indice")));
						if(cIndiceLista.getColumnIndex("sequencia") > -1)
							parametrosIndiceLista.setSequencia(cIndiceLista.getInt(cIndiceLista.getColumnIndex("sequencia")));
						if(cIndiceLista.getColumnIndex("nome") > -1)
							parametrosIndiceLista.setNome(cIndiceLista.getString(cIndiceLista.getColumnIndex("nome")));
						if(cIndiceLista.getColumnIndex("titulo") > -1)
							parametrosIndiceLista.setTitulo(cIndiceLista.getString(cIndiceLista.getColumnIndex("titulo")));
						if(cIndiceLista.getColumnIndex("tipo") > -1)
							parametrosIndiceLista.setTipo(cIndiceLista.getInt(cIndiceLista.getColumnIndex("tipo")));
						if(cIndiceLista.getColumnIndex("manter_anterior") > -1)
							parametrosIndiceLista.setManter_anterior(cIndiceLista.getInt(cIndiceLista.getColumnIndex("manter_anterior")));
						if(cIndiceLista.getColumnIndex("invisivel") > -1)
							parametrosIndiceLista.setInvisivel(cIndiceLista.getInt(cIndiceLista.getColumnIndex("invisivel")));
						if(cIndiceLista.getColumnIndex("consistencia_lista") > -1)
							parametrosIndiceLista.setConsistencia_lista(cIndiceLista.getInt(cIndiceLista.getColumnIndex("consistencia_lista")));
						if(cIndiceLista.getColumnIndex("consistencia_dados") > -1)
							parametrosIndiceLista.setConsistencia_dados(cIndiceLista.getInt(cIndiceLista.getColumnIndex("consistencia_dados")));
						if(cIndiceLista.getColumnIndex("tipo_inteiro") > -1)
							parametrosIndiceLista.setTipo_inteiro(cIndiceLista.getInt(cIndiceLista.getColumnIndex("tipo_inteiro")));
						if(cIndiceLista.getColumnIndex("intervalo_numero_inicio") > -1)
							parametrosIndiceLista.setIntervalo_numero_inicio(cIndiceLista.getString(cIndiceLista.getColumnIndex("intervalo_numero_inicio")));
						if(cIndiceLista.getColumnIndex("intervalo_numero_final") > -1)
							parametrosIndiceLista.setIntervalo_numero_final(cIndiceLista.getString(cIndiceLista.getColumnIndex("intervalo_numero_final")));
						if(cIndiceLista.getColumnIndex("intervalo_data_inicio") > -1)
							parametrosIndiceLista.setIntervalo_data_inicio(cIndiceLista.getString(cIndiceLista.getColumnIndex("intervalo_data_inicio")));
						if(cIndiceLista.getColumnIndex("intervalo_data_final") > -1)
							parametrosIndiceLista.setIntervalo_data_final(cIndiceLista.getString(cIndiceLista.getColumnIndex("intervalo_data_final")));
						if(cIndiceLista.getColumnIndex("caixa_texto") > -1)
							parametrosIndiceLista.setCaixa_texto(cIndiceLista.getInt(cIndiceLista.getColumnIndex("caixa_texto")));
						if(cIndiceLista.getColumnIndex("qtde_caracteres") > -1)
							parametrosIndiceLista.setQtde_caracteres(cIndiceLista.getInt(cIndiceLista.getColumnIndex("qtde_caracteres")));
						if(cIndiceLista.getColumnIndex("preenchimento_obrigatorio") > -1)
							parametrosIndiceLista.setPreenchimento_obrigatorio(cIndiceLista.getInt(cIndiceLista.getColumnIndex("preenchimento_obrigatorio")));
						if(cIndiceLista.getColumnIndex("dica") > -1)
							parametrosIndiceLista.setDica(cIndiceLista.getString(cIndiceLista.getColumnIndex("dica")));
						if(cIndiceLista.getColumnIndex("valor_padrao") > -1)
							parametrosIndiceLista.setValor_padrao(cIndiceLista.getString(cIndiceLista.getColumnIndex("valor_padrao")));
						if(cIndiceLista.getColumnIndex("formula") > -1)
							parametrosIndiceLista.setFormula(cIndiceLista.getString(cIndiceLista.getColumnIndex("formula")));
						if(cIndiceLista.getColumnIndex("cor_letra") > -1)
							parametrosIndiceLista.setCor_letra(cIndiceLista.getInt(cIndiceLista.getColumnIndex("cor_letra")));
						if(cIndiceLista.getColumnIndex("cor_fundo") > -1)
							parametrosIndiceLista.setCor_fundo(cIndiceLista.getInt(cIndiceLista.getColumnIndex("cor_fundo")));
						if(cIndiceLista.getColumnIndex("tamanho_letra") > -1)
							parametrosIndiceLista.setTamanho_letra(cIndiceLista.getInt(cIndiceLista.getColumnIndex("tamanho_letra")));
						if(cIndiceLista.getColumnIndex("negrito") > -1)
							parametrosIndiceLista.setNegrito(cIndiceLista.getInt(cIndiceLista.getColumnIndex("negrito")));
						if(cIndiceLista.getColumnIndex("italico") > -1)
							parametrosIndiceLista.setItalico(cIndiceLista.getInt(cIndiceLista.getColumnIndex("italico")));
						if(cIndiceLista.getColumnIndex("sublinhado") > -1)
							parametrosIndiceLista.setSublinhado(cIndiceLista.getInt(cIndiceLista.getColumnIndex("sublinhado")));
						if(cIndiceLista.getColumnIndex("porcentagem_compressao") > -1)
							parametrosIndiceLista.setPorcentagem_compressao(cIndiceLista.getInt(cIndiceLista.getColumnIndex("porcentagem_compressao")));
						if(cIndiceLista.getColumnIndex("tipo_lista") > -1)
							parametrosIndiceLista.setTipo_lista(cIndiceLista.getInt(cIndiceLista.getColumnIndex("tipo_lista")));
						if(cIndiceLista.getColumnIndex("tipo_campo") > -1)
							parametrosIndiceLista.setTipo_campo(cIndiceLista.getInt(cIndiceLista.getColumnIndex("tipo_campo")));
						vParametrosIndiceLista.add(parametrosIndiceLista);
					}
					cIndiceLista.close();
				}
			} catch (Exception ignored) {
			}
			
			// No inner try here, so a failure while reading parametros_lista goes to the outer
			// catch and the whole import returns false.
			if (isTableExists(db, "parametros_lista")) {
				String sql = "select * from parametros_lista";

				c = db.rawQuery(sql, null);

				while (c.moveToNext()) {
					ParametrosLista pl = new ParametrosLista();

					if(c.getColumnIndex("codigo_aula") > -1)
						pl.setCodigo_aula(c.getString(c.getColumnIndex("codigo_aula")));
					if(c.getColumnIndex("identificador") > -1)
						pl.setIdentificador(c.getString(c.getColumnIndex("identificador")));
					if(c.getColumnIndex("nome") > -1)
						pl.setNome(c.getString(c.getColumnIndex("nome")));
					if(c.getColumnIndex("valor") > -1)
						pl.setValor(c.getString(c.getColumnIndex("valor")));
					if(c.getColumnIndex("alias") > -1)
						pl.setAlias(c.getString(c.getColumnIndex("alias")));
					if(c.getColumnIndex("enviar") > -1)
						pl.setEnviar(c.getString(c.getColumnIndex("enviar")));
					
					vParametrosLista.add(pl);
				}
				c.close();
			}
			
			if(isTableExists(db, "parametros_lista_lista")) {
				// Same tolerance as parametros_indice_lista: a failure keeps the rows already read
				// and continues with localizacao_simplificada.
				try {
					c = db
							.rawQuery("select * from parametros_lista_lista", null);

					while (c.moveToNext()) {
						ParametrosListaLista plistas = new ParametrosListaLista();
						
						if(c.getColumnIndex("codigo_aula") > -1)
							plistas.setCodigo_aula(c.getString(c.getColumnIndex("codigo_aula")));
						if(c.getColumnIndex("identificador") > -1)
							plistas.setIdentificador(c.getString(c.getColumnIndex("identificador")));
						if(c.getColumnIndex("nome") > -1)
							plistas.setNome(c.getString(c.getColumnIndex("nome")));
						if(c.getColumnIndex("nome_indice") > -1)
							plistas.setNome_indice(c.getString(c.getColumnIndex("nome_indice")));
						if(c.getColumnIndex("valor") > -1)
							plistas.setValor(c.getString(c.getColumnIndex("valor")));
						if(c.getColumnIndex("alias") > -1)
							plistas.setAlias(c.getString(c.getColumnIndex("alias")));
						if(c.getColumnIndex("enviar") > -1)
							plistas.setEnviar(c.getString(c.getColumnIndex("enviar")));

						vParametrosListaLista.add(plistas);
					}
					c.close();
				} catch (Exception ignored) {
				}
			}
			
			// Read like parametros_indice, without an inner try. The botao_ columns are TEXT and
			// read with getString; the remaining columns other than codigo_aula and identificador
			// are INTEGER and read with getInt.
			if(isTableExists(db, "localizacao_simplificada")) {
				String sql = "select * from localizacao_simplificada";

				c = db.rawQuery(sql, null);

				while (c.moveToNext()) {
					LocalizacaoSimplificada p = new LocalizacaoSimplificada();
					
					if(c.getColumnIndex("codigo_aula") > -1)
						p.setCodigo_aula(c.getString(c.getColumnIndex("codigo_aula")));
					if(c.getColumnIndex("identificador") > -1)
						p.setIdentificador(c.getString(c.getColumnIndex("identificador")));
					if(c.getColumnIndex("identificador_usuario") > -1)
						p.setIdentificador_usuario(c.getInt(c.getColumnIndex("identificador_usuario")));
					if(c.getColumnIndex("foto") > -1)
						p.setFoto(c.getInt(c.getColumnIndex("foto")));
					if(c.getColumnIndex("gps") > -1)
						p.setGps(c.getInt(c.getColumnIndex("gps")));
					if(c.getColumnIndex("endereco") > -1)
						p.setEndereco(c.getInt(c.getColumnIndex("endereco")));
					if(c.getColumnIndex("localizacoes") > -1)
						p.setLocalizacoes(c.getInt(c.getColumnIndex("localizacoes")));
					if(c.getColumnIndex("relatorio") > -1)
						p.setRelatorio(c.getInt(c.getColumnIndex("relatorio")));
					if(c.getColumnIndex("pendentes") > -1)
						p.setPendentes(c.getInt(c.getColumnIndex("pendentes")));
					if(c.getColumnIndex("coordenada_nula") > -1)
						p.setCoordenada_nula(c.getInt(c.getColumnIndex("coordenada_nula")));
					if(c.getColumnIndex("porcentagem_compressao") > -1)
						p.setPorcentagem_compressao(c.getInt(c.getColumnIndex("porcentagem_compressao")));
					if(c.getColumnIndex("botao_identificacao") > -1)
						p.setBotao_identificacao(c.getString(c.getColumnIndex("botao_identificacao")));
					if(c.getColumnIndex("botao_baixar_dados") > -1)
						p.setBotao_baixar_dados(c.getString(c.getColumnIndex("botao_baixar_dados")));
					if(c.getColumnIndex("botao_foto") > -1)
						p.setBotao_foto(c.getString(c.getColumnIndex("botao_foto")));
					if(c.getColumnIndex("botao_parametros") > -1)
						p.setBotao_parametros(c.getString(c.getColumnIndex("botao_parametros")));
					if(c.getColumnIndex("botao_localizar") > -1)
						p.setBotao_localizar(c.getString(c.getColumnIndex("botao_localizar")));
					if(c.getColumnIndex("botao_localizacoes") > -1)
						p.setBotao_localizacoes(c.getString(c.getColumnIndex("botao_localizacoes")));
					if(c.getColumnIndex("botao_relatorio") > -1)
						p.setBotao_relatorio(c.getString(c.getColumnIndex("botao_relatorio")));
					if(c.getColumnIndex("botao_enviar_pendentes") > -1)
						p.setBotao_enviar_pendentes(c.getString(c.getColumnIndex("botao_enviar_pendentes")));
					if(c.getColumnIndex("botao_sair") > -1)
						p.setBotao_sair(c.getString(c.getColumnIndex("botao_sair")));
					if(c.getColumnIndex("botao_novo") > -1)
						p.setBotao_novo(c.getString(c.getColumnIndex("botao_novo")));
					if(c.getColumnIndex("botao_enviar") > -1)
						p.setBotao_enviar(c.getString(c.getColumnIndex("botao_enviar")));
					if(c.getColumnIndex("tipo_campo") > -1)
						p.setTipo_campo(c.getInt(c.getColumnIndex("tipo_campo")));
					if(c.getColumnIndex("habilita_apos_digitar") > -1)
						p.setHabilita_apos_digitar(c.getInt(c.getColumnIndex("habilita_apos_digitar")));
					if(c.getColumnIndex("atualizar_identificador") > -1)
						p.setAtualizar_identificador(c.getInt(c.getColumnIndex("atualizar_identificador")));
					if(c.getColumnIndex("chave_primaria") > -1)
						p.setChave_primaria(c.getInt(c.getColumnIndex("chave_primaria")));

					vLocalizacaoSimplificada.add(p);
				}
				c.close();
			}
			
			// Excluir dados do "codigo_aula" passado
			banco.apagaParametrosIndice(codigoAula);
			// Each apaga call with codigoAula runs before its matching grava call, so the removal
			// for the lesson happens before the imported rows are added.
			banco.gravaParametrosIndice(vParametrosIndice);
			
			banco.apagaParametrosIndiceLista(codigoAula);
			banco.gravaParametrosIndiceLista(vParametrosIndiceLista);

			banco.apagaParametrosLista(codigoAula);
			banco.gravaParametrosLista(vParametrosLista);

			banco.apagaParametrosListaLista(codigoAula);
			banco.gravaParametrosListaLista(vParametrosListaLista);

			// No separate apaga call for this table; the two-argument gravaLocalizacaoSimplificada
			// receives codigoAula itself.
			banco.gravaLocalizacaoSimplificada(codigoAula, vLocalizacaoSimplificada);
		} catch (Exception ex) {
			// Any exception from reading the five tables or from the VClassDB calls ends up here:
			// the cursor held in c and the database are closed and false is returned. This method
			// opens no transaction, so VClassDB calls that completed before the failure are not
			// undone here.
			ex.printStackTrace();
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
			return false;
		}
		
		// Second phase, in its own try. These three tables are queried without isTableExists, so a
		// missing one throws here. Any failure in this phase is only printed. The method still
		// closes and deletes the file and can return true, so true does not mean these three
		// tables were imported.
		try {
			Vector<ClassesTabelas> lstBanco_dados = new Vector<ClassesTabelas>();
			Vector<ClassesTabelas> lstRela = new Vector<ClassesTabelas>();
			Vector<ClassesTabelas> lstValid = new Vector<ClassesTabelas>();
			
			// Pegar dados banco_dados
			Cursor cBanco_dados = db.rawQuery("select ban_nome, ban_projeto, ban_url, ban_caminho from banco_dados", null);
			// Column positions 0 to 3 follow the order of the select list, not the table
			// definition, so the select and the constructor arguments must change together.
			while(cBanco_dados.moveToNext()) {
				// String.replace rewrites every occurrence of "classjava" in ban_caminho with the
				// app's root folder name; for example, "classjava/bases/x.db" becomes CAMINHO_RAIZ
				// + "/bases/x.db". The other three columns are copied unchanged.
				lstBanco_dados.add(new ClassesTabelas(cBanco_dados.getString(0), cBanco_dados.getString(1), cBanco_dados.getString(2), cBanco_dados.getString(3).replace("classjava", UtilClass.CAMINHO_RAIZ)));
			}
			cBanco_dados.close();
			
			// Pegar dados relacionamentos
			Cursor cRel = db.rawQuery("select codigo_aula, identificador, nome, ban_nome, col_digitar, tab_nome, col_enviar from relacionamentos", null);
			// The seven-argument ClassesTabelas constructor receives the columns in select order.
			// An exception in any query of this phase skips all later ones, so a missing
			// relacionamentos table also prevents validacao from being read.
			while(cRel.moveToNext()) {
				lstRela.add(new ClassesTabelas(cRel.getString(0), cRel.getString(1), cRel.getString(2), cRel.getString(3), cRel.getString(4), cRel.getString(5), cRel.getString(6)));
			}
			cRel.close();
			
			// Pegar dados validacao
			Cursor cValid = db.rawQuery("select codigo_aula, identificador, nome, nome_validar, col_validar from validacao", null);
			// Five-argument constructor, again fed in select order.
			while(cValid.moveToNext()) {
				lstValid.add(new ClassesTabelas(cValid.getString(0), cValid.getString(1), cValid.getString(2), cValid.getString(3), cValid.getString(4)));
			}
			cValid.close();
			
			// Importar Banco_dados, relacionamentos e validacao
			banco.gravaBancoDados(codigoAula, lstBanco_dados);
			// Runs only after gravaBancoDados returns and after all three cursors were read and
			// closed. An exception in any of these three writes skips the ones after it and is
			// only printed.
			banco.gravaRelacionamentos(codigoAula, null, lstRela);
			banco.gravaValidacao(codigoAula, null, lstValid);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Closes the read-only connection and removes the imported file so it is not imported
		// again. File.delete reports failure by returning false, which is ignored here, so an
		// undeletable file still yields true. Only an exception in this block makes the method
		// return false, and by then the data has already been written.
		try {
			db.close();	
			exportado.delete();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Looks the name up in sqlite_master with a bound parameter. Indexes and triggers carry the
	 * name of their table in tbl_name too, hence DISTINCT, and the count is only tested for being
	 * above zero. The comparison uses SQLite's default binary collation, so "Validacao" would not
	 * match a table named validacao. The cursor is closed on both paths that follow.
	 */
	public boolean isTableExists(SQLiteDatabase sql, String tableName) {
	    Cursor cursor = sql.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[] { tableName });
	    if(cursor!=null) {
	        if(cursor.getCount()>0) {
	        	cursor.close();
	            return true;
	        }
		cursor.close();
	    }
	    return false;
	}
	
	/**
	 * Rotina responsável por apagar todos os dados das tabelas do banco exportado.db
	 */
	private void apagarDados() {
		// getWritableDatabase creates the file and runs onCreate if it does not exist yet, so this
		// also works before any export has run. delete with a null where clause removes every row
		// of a table.
		SQLiteDatabase sl = this.getWritableDatabase();
		
		try {
			// A single try covers all eight deletes, so an exception stops the remaining ones. The
			// exception is swallowed and the connection is still closed below.
			sl.delete("parametros_indice", null, null);
			sl.delete("parametros_indice_lista", null, null);
			sl.delete("parametros_lista", null, null);
			sl.delete("parametros_lista_lista", null, null);
			sl.delete("localizacao_simplificada", null, null);
			sl.delete("banco_dados", null, null);
			sl.delete("relacionamentos", null, null);
			sl.delete("validacao", null, null);
		} catch (Exception ignored) {
		
		}

		sl.close();
	}
	
	/**
	 * Rotina responsável por gravar os dados de Localização Simplificada da aula no banco
	 */
	private void gravaLocalizacaoSimplificada(Vector<LocalizacaoSimplificada> itens) {
		// Opens and closes a writable connection for every item; getWritableDatabase reopens the
		// helper's database after the previous close. The try surrounds the whole loop, so the
		// first exception ends it: items already inserted stay, later ones are skipped, and the
		// caller is not told.
		SQLiteDatabase sl;
		
		try {
			for (int i = 0; i < itens.size(); i++) {
				sl = this.getWritableDatabase();

				ContentValues values = new ContentValues();
				// Keys must match the localizacao_simplificada columns in onCreate. A key with no
				// column makes insert return -1 for this row without raising, so the loop simply
				// continues.
				values.put("codigo_aula", itens.elementAt(i).getCodigo_aula());
				values.put("identificador", itens.elementAt(i).getIdentificador());
				values.put("identificador_usuario",
						itens.elementAt(i).getIdentificador_usuario());
				values.put("foto", itens.elementAt(i).getFoto());
				values.put("gps", itens.elementAt(i).getGps());
				values.put("endereco", itens.elementAt(i).getEndereco());
				values.put("localizacoes", itens.elementAt(i).getLocalizacoes());
				values.put("relatorio", itens.elementAt(i).getRelatorio());
				values.put("pendentes", itens.elementAt(i).getPendentes());
				values.put("coordenada_nula", itens.elementAt(i)
						.getCoordenada_nula());
				values.put("porcentagem_compressao", itens.elementAt(i)
						.getPorcentagem_compressao());
				values.put("botao_identificacao", itens.elementAt(i)
						.getBotao_identificacao());
				values.put("botao_baixar_dados", itens.elementAt(i)
						.getBotao_baixar_dados());
				values.put("botao_foto", itens.elementAt(i).getBotao_foto());
				values.put("botao_parametros", itens.elementAt(i)
						.getBotao_parametros());
				values.put("botao_localizar", itens.elementAt(i)
						.getBotao_localizar());
				values.put("botao_localizacoes", itens.elementAt(i)
						.getBotao_localizacoes());
				values.put("botao_relatorio", itens.elementAt(i)
						.getBotao_relatorio());
				values.put("botao_enviar_pendentes", itens.elementAt(i)
						.getBotao_enviar_pendentes());
				values.put("botao_sair", itens.elementAt(i).getBotao_sair());
				values.put("botao_novo", itens.elementAt(i).getBotao_novo());
				values.put("botao_enviar", itens.elementAt(i).getBotao_enviar());
				values.put("tipo_campo", itens.elementAt(i).getTipo_campo());
				values.put("habilita_apos_digitar", itens.elementAt(i).getHabilita_apos_digitar());
				values.put("atualizar_identificador", itens.elementAt(i).getAtualizar_identificador());
				values.put("chave_primaria", itens.elementAt(i).getChave_primaria());
				sl.insert("localizacao_simplificada", null, values);

				sl.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Rotina responsável por gravar os componentes contidos na tabela Banco_dados
	 */
	private void gravaBanco_dados(Vector<ClassesTabelas> itens) {
		// Same per-item open and close as gravaLocalizacaoSimplificada. banco_dados has a primary
		// key on (ban_nome, ban_projeto), so a second item with the same pair makes insert return
		// -1. That row is dropped without an exception and the loop goes on; for example, two
		// items with ("base", "proj") store only the first.
		try {
			for (int i = 0; i < itens.size(); i++) {
				if (itens != null) {
					SQLiteDatabase sl = this.getWritableDatabase();
	
					ContentValues values = new ContentValues();
					// The four values are stored under the columns that importaBanco later selects
					// in the same order: ban_nome, ban_projeto, ban_url, ban_caminho.
					values.put("ban_nome", itens.elementAt(i).bancoDadosBan_nome());
					values.put("ban_projeto", itens.elementAt(i).bancoDadosBan_projeto());
					values.put("ban_url", itens.elementAt(i).bancoDadosBan_url());
					values.put("ban_caminho", itens.elementAt(i).bancoDadosBan_caminho());
					sl.insert("banco_dados", null, values);
	
					sl.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Rotina responsável por gravar os componentes contidos na tabela Validacao
	 */
	private void gravaValidacao(Vector<ClassesTabelas> itens) {
		// Per-item open and close, with the whole loop in one try: the first failure stops the
		// remaining items and is only printed. validacao has no key, so identical items are all
		// inserted.
		try {
			for (int i = 0; i < itens.size(); i++) {
				if (itens != null) {
					SQLiteDatabase sl = this.getWritableDatabase();
	
					ContentValues values = new ContentValues();
					values.put("codigo_aula", itens.elementAt(i).validacaoCodigo_aula());
					values.put("identificador", itens.elementAt(i).validacaoIdentificador());
					values.put("nome", itens.elementAt(i).validacaoNome());
					values.put("nome_validar", itens.elementAt(i).validacaoNome_validar());
					values.put("col_validar", itens.elementAt(i).validacaoCol_validar());
					sl.insert("validacao", null, values);
	
					sl.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Rotina responsável por gravar os componentes contidos na tabela Relacionamentos
	 */
	private void gravaRelacionamentos(Vector<ClassesTabelas> itens) {
		// Same pattern as gravaValidacao, for the seven relacionamentos columns. They are written
		// under the names that importaBanco selects in the same order.
		try {
			for (int i = 0; i < itens.size(); i++) {
				if (itens != null) {
					SQLiteDatabase sl = this.getWritableDatabase();
	
					ContentValues values = new ContentValues();
					values.put("codigo_aula", itens.elementAt(i).relacionamentoCodigo_aula());
					values.put("identificador", itens.elementAt(i).relacionamentoIdentificador());
					values.put("nome", itens.elementAt(i).relacionamentoNome());
					values.put("ban_nome", itens.elementAt(i).relacionamentoBan_nome());
					values.put("col_digitar", itens.elementAt(i).relacionamentoCol_digitar());
					values.put("tab_nome", itens.elementAt(i).relacionamentoTab_nome());
					values.put("col_enviar", itens.elementAt(i).relacionamentoCol_enviar());
					
					sl.insert("relacionamentos", null, values);
	
					sl.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Rotina responsável por gravar os componentes contidos em ParametrosLista
	 */
	private void gravaParametrosLista(Vector<ParametrosLista> parametrosList) {
		// One connection is used for the whole loop and closed after it. There is no catch, so an
		// exception from an item propagates out of this method and out of exportaBanco, which then
		// neither copies the file nor runs apagarDados. Rows inserted before the failure stay in
		// the helper's tables until apagarDados next runs.
		SQLiteDatabase sl = this.getWritableDatabase();

		for (int i = 0; i < parametrosList.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("codigo_aula", parametrosList.elementAt(i).getCodigo_aula());
			values.put("identificador", parametrosList.elementAt(i).getIdentificador());
			values.put("nome", parametrosList.elementAt(i).getNome());
			values.put("valor", parametrosList.elementAt(i).getValor());
			values.put("alias", parametrosList.elementAt(i).getAlias());
			values.put("enviar", parametrosList.elementAt(i).getEnviar());
			sl.insert("parametros_lista", null, values);
		}

		sl.close();
	}

	/**
	 * Rotina responsável por gravar os componentes de tipo Lista associadas aos Índices contidos na aula
	 */
	private void gravaParametrosListaLista(Vector<ParametrosListaLista> parametrosListList) {
		// Same structure as gravaParametrosLista, with the extra nome_indice column and the same
		// propagation of exceptions to exportaBanco.
		SQLiteDatabase sl = this.getWritableDatabase();

		for (int i = 0; i < parametrosListList.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("codigo_aula", parametrosListList.elementAt(i).getCodigo_aula());
			values.put("identificador", parametrosListList.elementAt(i).getIdentificador());
			values.put("nome", parametrosListList.elementAt(i).getNome());
			values.put("nome_indice", parametrosListList.elementAt(i).getNome_indice());
			values.put("valor", parametrosListList.elementAt(i).getValor());
			values.put("alias", parametrosListList.elementAt(i).getAlias());
			values.put("enviar", parametrosListList.elementAt(i).getEnviar());
			sl.insert("parametros_lista_lista", null, values);
		}

		sl.close();
	}

	/**
	 * Rotina responsável por gravar os componentes de tipo Índice contidos na aula
	 */
	private void gravaParametrosIndice(Vector<ParametrosIndice> parametrosIndexList) {
		// One connection for the loop, with the try inside the loop, so an item whose getters
		// throw is skipped and the following items are still written. insert itself reports
		// failures by returning -1, which is not checked, so those never reach this catch.
		SQLiteDatabase sl = this.getWritableDatabase();
		for (int i = 0; i < parametrosIndexList.size(); i++) {
			try {
				ContentValues values = new ContentValues();
				values.put("codigo_aula", parametrosIndexList.elementAt(i).getCodigo_aula());
				values.put("identificador", parametrosIndexList.elementAt(i).getIdentificador());
				values.put("sequencia", parametrosIndexList.elementAt(i).getSequencia());
				values.put("nome", parametrosIndexList.elementAt(i).getNome());
				values.put("titulo", parametrosIndexList.elementAt(i).getTitulo());
				values.put("tipo", parametrosIndexList.elementAt(i).getTipo());
				values.put("marcador", parametrosIndexList.elementAt(i).getMarcador());
				values.put("manter_anterior", parametrosIndexList.elementAt(i).getManter_anterior());
				values.put("invisivel", parametrosIndexList.elementAt(i).getInvisivel());
				values.put("consistencia_lista", parametrosIndexList.elementAt(i).getConsistencia_lista());
				values.put("consistencia_dados", parametrosIndexList.elementAt(i).getConsistencia_dados());
				values.put("tipo_inteiro", parametrosIndexList.elementAt(i).getTipo_inteiro());
				values.put("intervalo_numero_inicio", parametrosIndexList.elementAt(i).getIntervalo_numero_inicio());
				values.put("intervalo_numero_final", parametrosIndexList.elementAt(i).getIntervalo_numero_final());
				values.put("intervalo_data_inicio", parametrosIndexList.elementAt(i).getIntervalo_data_inicio());
				values.put("intervalo_data_final", parametrosIndexList.elementAt(i).getIntervalo_data_final());
				values.put("caixa_texto", parametrosIndexList.elementAt(i).getCaixa_texto());
				values.put("qtde_caracteres", parametrosIndexList.elementAt(i).getQtde_caracteres());
				values.put("preenchimento_obrigatorio", parametrosIndexList.elementAt(i).getPreenchimento_obrigatorio());
				values.put("dica", parametrosIndexList.elementAt(i).getDica());
				values.put("valor_padrao", parametrosIndexList.elementAt(i).getValor_padrao());
				values.put("formula", parametrosIndexList.elementAt(i).getFormula());
				values.put("cor_letra", parametrosIndexList.elementAt(i).getCor_letra());
				values.put("cor_fundo", parametrosIndexList.elementAt(i).getCor_fundo());
				values.put("tamanho_letra", parametrosIndexList.elementAt(i).getTamanho_letra());
				values.put("negrito", parametrosIndexList.elementAt(i).getNegrito());
				values.put("italico", parametrosIndexList.elementAt(i).getItalico());
				values.put("sublinhado", parametrosIndexList.elementAt(i).getSublinhado());
				values.put("porcentagem_compressao", parametrosIndexList.elementAt(i).getPorcentagem_compressao());
				values.put("tipo_lista", parametrosIndexList.elementAt(i).getTipo_lista());
				values.put("tipo_campo", parametrosIndexList.elementAt(i).getTipo_campo());
				sl.insert("parametros_indice", null, values);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		sl.close();
	}
	
	/**
	 * Writes the index-list parameters with the same per-item tolerance as gravaParametrosIndice:
	 * one connection for the loop, a failing item skipped, the connection closed after the last
	 * item. Its keys match parametros_indice_lista in onCreate, which has nome_indice and lacks
	 * the marcador column of parametros_indice.
	 */
	private void gravaParametrosIndiceLista(Vector<ParametrosIndiceLista> parametrosIndexListsList) {
		SQLiteDatabase sl = this.getWritableDatabase();

		for (int i = 0; i < parametrosIndexListsList.size(); i++) {
			try {
				ContentValues values = new ContentValues();
				values.put("codigo_aula", parametrosIndexListsList.elementAt(i).getCodigo_aula());
				values.put("identificador", parametrosIndexListsList.elementAt(i).getIdentificador());
				values.put("nome_indice", parametrosIndexListsList.elementAt(i).getNome_indice());
				values.put("sequencia", parametrosIndexListsList.elementAt(i).getSequencia());
				values.put("nome", parametrosIndexListsList.elementAt(i).getNome());
				values.put("titulo", parametrosIndexListsList.elementAt(i).getTitulo());
				values.put("tipo", parametrosIndexListsList.elementAt(i).getTipo());
				values.put("manter_anterior", parametrosIndexListsList.elementAt(i).getManter_anterior());
				values.put("invisivel", parametrosIndexListsList.elementAt(i).getInvisivel());
				values.put("consistencia_lista", parametrosIndexListsList.elementAt(i).getConsistencia_lista());
				values.put("consistencia_dados", parametrosIndexListsList.elementAt(i).getConsistencia_dados());
				values.put("tipo_inteiro", parametrosIndexListsList.elementAt(i).getTipo_inteiro());
				values.put("intervalo_numero_inicio", parametrosIndexListsList.elementAt(i).getIntervalo_numero_inicio());
				values.put("intervalo_numero_final", parametrosIndexListsList.elementAt(i).getIntervalo_numero_final());
				values.put("intervalo_data_inicio", parametrosIndexListsList.elementAt(i).getIntervalo_data_inicio());
				values.put("intervalo_data_final", parametrosIndexListsList.elementAt(i).getIntervalo_data_final());
				values.put("caixa_texto", parametrosIndexListsList.elementAt(i).getCaixa_texto());
				values.put("qtde_caracteres", parametrosIndexListsList.elementAt(i).getQtde_caracteres());
				values.put("preenchimento_obrigatorio", parametrosIndexListsList.elementAt(i).getPreenchimento_obrigatorio());
				values.put("dica", parametrosIndexListsList.elementAt(i).getDica());
				values.put("valor_padrao", parametrosIndexListsList.elementAt(i).getValor_padrao());
				values.put("formula", parametrosIndexListsList.elementAt(i).getFormula());
				values.put("cor_letra", parametrosIndexListsList.elementAt(i).getCor_letra());
				values.put("cor_fundo", parametrosIndexListsList.elementAt(i).getCor_fundo());
				values.put("tamanho_letra", parametrosIndexListsList.elementAt(i).getTamanho_letra());
				values.put("negrito", parametrosIndexListsList.elementAt(i).getNegrito());
				values.put("italico", parametrosIndexListsList.elementAt(i).getItalico());
				values.put("sublinhado", parametrosIndexListsList.elementAt(i).getSublinhado());
				values.put("porcentagem_compressao", parametrosIndexListsList.elementAt(i).getPorcentagem_compressao());
				values.put("tipo_lista", parametrosIndexListsList.elementAt(i).getTipo_lista());
				values.put("tipo_campo", parametrosIndexListsList.elementAt(i).getTipo_campo());
				sl.insert("parametros_indice_lista", null, values);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		sl.close();
	}
}
