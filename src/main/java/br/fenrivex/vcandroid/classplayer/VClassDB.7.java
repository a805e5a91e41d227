package br.fenrivex.vcandroid.classplayer;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import java.util.Vector;

/**
 * Read-only lookups over the parametros_indice and parametros_indice_lista tables. Each getter
 * opens the readable database and maps every column by position into an entity. When the loop
 * completes, it closes the cursor and the database before returning. Exceptions are caught inside
 * each getter and never reach the caller.
 */
public class VClassDB extends SQLiteOpenHelper {
	/**
	 * Returns every parameter row of one class and identifier in sequencia order. Both no match
	 * and any exception yield an empty vector, never null.
	 */
	public Vector<ParametrosIndice> getParametrosIndice(String codigo_aula, String identificador){
		Vector<ParametrosIndice> parametros_indice = new  Vector<ParametrosIndice>();
		try{
			SQLiteDatabase db = getReadableDatabase();
			// The order of this select list is what the getInt and getString indexes below rely
			// on. Inserting or moving a column here shifts every later index.
			Cursor cursor = db.rawQuery("select codigo_aula, identificador, sequencia, nome, titulo, tipo, marcador, manter_anterior, invisivel, " +
										"consistencia_lista, consistencia_dados, tipo_inteiro, intervalo_numero_inicio, intervalo_numero_final, " +
										"intervalo_data_inicio, intervalo_data_final, caixa_texto, qtde_caracteres, preenchimento_obrigatorio, " +
										"dica, valor_padrao, formula, cor_letra, cor_fundo, tamanho_letra, negrito, italico, sublinhado, porcentagem_compressao, " +
										"tipo_lista, tipo_campo from parametros_indice where codigo_aula = ? and identificador = ? order by sequencia", new String[]{codigo_aula, identificador});
			while (cursor.moveToNext()){
				ParametrosIndice parametros = new ParametrosIndice();
				// getInt reads a NULL column as 0 and getString reads it as null. An unset flag
				// therefore looks the same as a stored 0.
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
			// The list is replaced rather than kept, so a failure midway through the loop never
			// hands back a partial list.
			parametros_indice = new  Vector<ParametrosIndice>();
		}
		return parametros_indice;
	}
	
	/**
	 * Looks up one parameter by name. With no match it returns a blank entity, not null, so
	 * callers cannot test for absence with a null check. If several rows match, only the first in
	 * sequencia order is read.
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
			// An exception after mapping began leaves the entity partly filled, and that object is
			// still returned.
			ex.printStackTrace();
		}
		return parametros;
	}
	
	/**
	 * Works like the two-argument list lookup but keeps only rows with invisivel = 0 whose tipo is
	 * none of 3, 7, 8 or 9. Rows whose tipo or invisivel is NULL are also dropped, because a
	 * comparison with NULL is never true in SQL.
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
			// The list is replaced rather than kept, so a failure midway through the loop never
			// hands back a partial list.
			parametros_indice = new  Vector<ParametrosIndice>();
		}
		return parametros_indice;
	}
	
	/**
	 * Returns every list parameter of a class across all identifiers. Any exception is swallowed
	 * without printing and yields an empty vector.
	 */
	public Vector<ParametrosIndiceLista> getParametrosIndiceLista(String codigo_aula){
		Vector<ParametrosIndiceLista> parametros_indice = new  Vector<ParametrosIndiceLista>();
		try{
			SQLiteDatabase db = getReadableDatabase();
			// Columns differ from parametros_indice. Here nome_indice sits at index 2 and there is
			// no marcador, so sequencia is read from 3 instead of 2 and tipo from 6 instead of 5.
			// From index 7 (manter_anterior) onward both tables line up.
			Cursor cursor = db.rawQuery("select codigo_aula, identificador, nome_indice, sequencia, nome, titulo, tipo, manter_anterior, invisivel, " +
										"consistencia_lista, consistencia_dados, tipo_inteiro, intervalo_numero_inicio, intervalo_numero_final, " +
										"intervalo_data_inicio, intervalo_data_final, caixa_texto, qtde_caracteres, preenchimento_obrigatorio, " +
										"dica, valor_padrao, formula, cor_letra, cor_fundo, tamanho_letra, negrito, italico, sublinhado, porcentagem_compressao, " +
										"tipo_lista, tipo_campo from parametros_indice_lista where codigo_aula = ? order by codigo_aula", new String[]{codigo_aula});
			// Every row shares the filtered codigo_aula, so the order by clause sets no order
			// among them. Row order is left to SQLite and is not sorted by sequencia.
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
			// The list is replaced rather than kept, so a failure midway through the loop never
			// hands back a partial list.
			parametros_indice = new  Vector<ParametrosIndiceLista>();
		}
		return parametros_indice;
	}
	
	/**
	 * Returns the rows for one identifier, ordered by sequencia with ties broken by nome_indice.
	 * Entries of different lists that share a sequencia therefore come out in a fixed order.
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
	 * Restricts the rows to one list (nome_indice) within the identifier. It returns an empty
	 * vector when nothing matches or the query fails.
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
	 * Returns a single list parameter by name. Unlike the other single-row lookup, this one loops
	 * over every match, so when several rows match, the last one in sequencia order is returned.
	 * With no match it returns a blank entity rather than null.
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
				// A fresh entity per row keeps the fields of an earlier match from carrying over
				// into the one returned.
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
			// An exception after mapping began leaves the entity partly filled, and that object is
			// still returned.
			ex.printStackTrace();
		}
		return parametros;
	}
}
