package br.fenrivex.vcandroid.classplayer;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixos;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixosGeo;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixosGeoLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacaoLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import java.util.Vector;

/**
 * Reads the parametros_* tables into entity objects. Every method shown only queries. None of them
 * writes.
 */
public class VClassDB extends SQLiteOpenHelper{

	/**
	 * Returns the first matching row only. Returns null when no row matches or the query fails.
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
		// Runs after the catch, so the database is closed whether or not the query failed.
		db.close();
		return parametrosfixos;
	}

	public Vector<ParametrosFixosGeo> getParametrosFixosGeo(long id_fixo_android, long id_fixo){
		Vector<ParametrosFixosGeo> v = new Vector<ParametrosFixosGeo>();
		SQLiteDatabase db = getReadableDatabase();
		try{
			Cursor cursor = db.rawQuery("select id_fixo_android, id_fixo, nome, valor, valor_enviar from parametros_fixos_geo where id_fixo_android = ?", new String[]{String.valueOf(id_fixo_android)});
			// An id_fixo of 0 or more replaces the stored id_fixo in every returned row. With -1
			// or less the stored column is kept. For example, passing 12 gives id_fixo 12 on every
			// row, whatever the table holds.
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
			// Replaces the vector so that rows read before the failure are not returned. The
			// caller gets either all rows or none.
			e.printStackTrace();
			v = new Vector<ParametrosFixosGeo>();
		}
		db.close();
		return v;
	}

	public Vector<ParametrosFixosGeoLista> getParametrosFixosGeoLista(long id_fixo_android, long id_fixo){
		Vector<ParametrosFixosGeoLista> v = new Vector<ParametrosFixosGeoLista>();
		SQLiteDatabase db = getReadableDatabase();
		try{
			Cursor cursor = db.rawQuery("select id_fixo_android, id_fixo, nome, nome_indice, valor, valor_enviar from parametros_fixos_geo_lista where id_fixo_android = ?", new String[]{String.valueOf(id_fixo_android)});
			// Same rule as getParametrosFixosGeo: an id_fixo above -1 overrides the stored column
			// on every row.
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
			// Discards any partial result on failure.
			v = new Vector<ParametrosFixosGeoLista>();
		}
		db.close();
		return v;
	}

	public Vector<ParametrosGeolocalizacao> getParametrosGeolocalizacao(long data){
		SQLiteDatabase db = getReadableDatabase();
		Vector<ParametrosGeolocalizacao> vector = new Vector<ParametrosGeolocalizacao>();
		// Columns are read by position from select *. This assumes the table order data,
		// codigo_aula, identificador_usuario, identificador, nome, valor, tipo, the same order the
		// three-argument overload lists. There is no try here, so query errors reach the caller.
		Cursor cursor = db.rawQuery("select * from parametros_geolocalizacao where data = "+String.valueOf(data), null);
		while(cursor.moveToNext()){
			ParametrosGeolocalizacao parametrosgeolocalizacao = new ParametrosGeolocalizacao();
			// Data is always returned as 0 here, whatever the row holds.
			// getParametrosGeolocalizacaoDados(long) returns the stored value instead.
			parametrosgeolocalizacao.setData(0);
			parametrosgeolocalizacao.setCodigo_aula(cursor.getString(1));
			parametrosgeolocalizacao.setIdentificador_usuario(cursor.getString(2));
			parametrosgeolocalizacao.setIdentificador(cursor.getString(3));
			parametrosgeolocalizacao.setNome(cursor.getString(4));
			parametrosgeolocalizacao.setValor(cursor.getString(5));
			parametrosgeolocalizacao.setTipo(cursor.getInt(6));
			vector.add(parametrosgeolocalizacao);
		}
		db.close();
		return vector;
	}

	public Vector<ParametrosGeolocalizacao> getParametrosGeolocalizacao(Vector<Long> vector_data){
		SQLiteDatabase db = getReadableDatabase();
		Vector<ParametrosGeolocalizacao> vector = new Vector<ParametrosGeolocalizacao>();
		// A null or empty list returns an empty vector without running a query.
		if(vector_data != null && vector_data.size() > 0){
			// The leading space lets the clause be appended straight after the table name. For [5,
			// 7] the clause becomes " where data=5 or data=7".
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
		}
		db.close();
		return vector;
	}

	public Vector<ParametrosGeolocalizacao> getParametrosGeolocalizacao(String codigo_aula, String identificador){
		SQLiteDatabase db = getReadableDatabase();
		Vector<ParametrosGeolocalizacao> vector = new Vector<ParametrosGeolocalizacao>();
		// String.valueOf on a null String gives the text "null", so a null argument matches rows
		// holding that literal text.
		Cursor cursor = db.rawQuery("select * from parametros_geolocalizacao where codigo_aula = ? and identificador = ?", new String[]{String.valueOf(codigo_aula), String.valueOf(identificador)});
		while(cursor.moveToNext()){
			// Keeps only rows with data 0. getParametrosGeolocalizacaoDados(String, String) keeps
			// the rest, so the two methods split the same rows between them.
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
		db.close();
		return vector;
	}

	public Vector<ParametrosGeolocalizacao> getParametrosGeolocalizacao(long data, String codigo_aula, String identificador){
		Vector<ParametrosGeolocalizacao> v = new Vector<ParametrosGeolocalizacao>();
		SQLiteDatabase db = getReadableDatabase();
		try{
			// All three values are bound as parameters, so nothing here depends on string
			// building.
			Cursor cursor = db.rawQuery("select data, codigo_aula, identificador_usuario, identificador, nome, valor, tipo from parametros_geolocalizacao where data = ? and codigo_aula = ? and identificador = ?", new String[]{String.valueOf(data), codigo_aula, identificador});
			while(cursor.moveToNext()){
				ParametrosGeolocalizacao parametrosgeolocalizacao = new ParametrosGeolocalizacao(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6));
				v.add(parametrosgeolocalizacao);
			}
			cursor.close();//quando terminar de usar o cursor, precisa fechar
		}catch(Exception e){
			e.printStackTrace();
			// Discards any partial result on failure.
			v = new Vector<ParametrosGeolocalizacao>();
		}
		db.close();
		return v;
	}
	
	public Vector<ParametrosGeolocalizacao> getParametrosGeolocalizacaoDados(long data){
		SQLiteDatabase db = getReadableDatabase();
		Vector<ParametrosGeolocalizacao> vector = new Vector<ParametrosGeolocalizacao>();
		// Same positional column order as the other select * readers. Unlike
		// getParametrosGeolocalizacao(long), this one keeps the stored data value.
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
		db.close();
		return vector;
	}

	public Vector<ParametrosGeolocalizacao> getParametrosGeolocalizacaoDados(String codigo_aula, String identificador){
		SQLiteDatabase db = getReadableDatabase();
		Vector<ParametrosGeolocalizacao> vector = new Vector<ParametrosGeolocalizacao>();
		Cursor cursor = db.rawQuery("select * from parametros_geolocalizacao where codigo_aula = ? and identificador = ?", new String[]{String.valueOf(codigo_aula), String.valueOf(identificador)});
		while(cursor.moveToNext()){
			// The complement of getParametrosGeolocalizacao(String, String): only rows with a
			// nonzero data are returned.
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
		db.close();
		return vector;
	}

	public Vector<ParametrosGeolocalizacaoLista> getParametrosGeolocalizacaoLista(long data){
		Vector<ParametrosGeolocalizacaoLista> v = new Vector<ParametrosGeolocalizacaoLista>();
		SQLiteDatabase db = getReadableDatabase();
		try{
			// Indexes 0 to 7 below follow this select list. Any column added or moved here must
			// shift every getter index.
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
			// Discards any partial result on failure.
			v = new Vector<ParametrosGeolocalizacaoLista>();
		}
		db.close();
		return v;
	}
	
	//ele recebe o resultado e separa tudo em vectores separados de acordo com a sequencia
	public Vector<Vector<ParametrosGeolocalizacaoLista>> getParametrosGeolocalizacaoLista(long data, String identificador, String nome_indice){
		// Rows come sorted by sequencia and are cut into one inner vector per sequencia value. For
		// sequencias 1,1,2 the result is [[row1,row2],[row3]]. With no rows the outer vector is
		// empty.
		Vector<Vector<ParametrosGeolocalizacaoLista>> vt_vt = new Vector<Vector<ParametrosGeolocalizacaoLista>>();
		Vector<ParametrosGeolocalizacaoLista> vt = new Vector<ParametrosGeolocalizacaoLista>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("select data, codigo_aula, identificador, nome_indice, nome, sequencia, valor, tipo from parametros_geolocalizacao_lista where data = ? and identificador = ? and nome_indice = ? order by sequencia", new String[]{String.valueOf(data), identificador, nome_indice});
		// Zero marks "no group open yet", so rows whose sequencia is 0 are never added to the
		// result.
		int sequencia = 0;
		while(cursor.moveToNext()){
			// A change of value closes the current group. This only groups correctly because the
			// query orders by sequencia.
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
		// Adds the last group, which the loop never closes on its own.
		if(sequencia != 0){
			vt_vt.add(vt);
		}
		cursor.close();//quando terminar de usar o cursor, precisa fechar
		db.close();
		return vt_vt;
	}

	public Vector<ParametrosGeolocalizacaoLista> getParametrosGeolocalizacaoLista(long data, String codigo_aula, String identificador, String nome_indice){
		Vector<ParametrosGeolocalizacaoLista> v = new Vector<ParametrosGeolocalizacaoLista>();
		SQLiteDatabase db = getReadableDatabase();
		try{
			// Same column list and index mapping as the other parametros_geolocalizacao_lista
			// readers.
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
			// Discards any partial result on failure.
			v = new Vector<ParametrosGeolocalizacaoLista>();
		}
		return v;
	}
	
	public Vector<ParametrosGeolocalizacaoLista> getParametrosGeolocalizacaoListaSemEnviar(long data, String codigo_aula, String identificador, String nome_indice, int sequencia){
		Vector<ParametrosGeolocalizacaoLista> v = new Vector<ParametrosGeolocalizacaoLista>();
		SQLiteDatabase db = getReadableDatabase();
		try{
			// Restricts to a single sequencia, so the result is one group of the kind the grouping
			// overload builds.
			Cursor cursor = db.rawQuery("SELECT data, codigo_aula, identificador, nome_indice, nome, sequencia, valor, tipo FROM parametros_geolocalizacao_lista WHERE data = ? AND codigo_aula = ? AND identificador = ? AND nome_indice = ? AND sequencia = ?", new String[]{String.valueOf(data), codigo_aula, identificador, nome_indice, String.valueOf(sequencia)});
			while(cursor.moveToNext()){
				// Rows whose nome ends in "_a_enviar" are left out. A null nome throws here, and
				// the catch then returns an empty vector.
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
			// Discards any partial result on failure.
			v = new Vector<ParametrosGeolocalizacaoLista>();
		}
		return v;
	}
	
	public Vector<ParametrosIndice> getParametrosIndice(String codigo_aula){
		Vector<ParametrosIndice> v = new Vector<ParametrosIndice>();
		try{
			SQLiteDatabase db = this.getReadableDatabase();
			// Getter indexes 0 to 30 follow this select list in order. Changing the list means
			// renumbering every getter below.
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
			// The database is opened inside the try, so a failure to open it also ends in an empty
			// vector.
			v = new Vector<ParametrosIndice>();
		}
		return v;
	}

}
