package br.fenrivex.vcandroid.classplayer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixos;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixosGeo;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixosGeoLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacaoLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Each write method opens the writable database itself and closes it at its end.
 */
public class VClassDB extends SQLiteOpenHelper
{

    /**
     * gravaNota reads nome, autor, materia, assunto and alvo from projeto.projAtu.projProp, so
     * this must be set before that call.
     */
    Projeto projeto;
	
	



	/**
	 * Keeps one aula_feita row per codigo_aula and codigo_aluno. The first call inserts it with
	 * tentativas 1, and later calls overwrite it and add one, so a stored 2 becomes 3. Returns
	 * false only when an exception is caught.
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
			t++;
			
			
			ContentValues cv = new ContentValues();
			cv.put("codigo_aula",codigo_aula);
			cv.put("codigo_aluno",login);
			cv.put("nome", this.projeto.projAtu.projProp.nome);
			cv.put("autor",this.projeto.projAtu.projProp.autor);
			cv.put("materia",this.projeto.projAtu.projProp.materia);
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			// Stored as dd/MM/yyyy text with the device's current date, not as a number.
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
	 * Returns the new row id, or -1 when the insert fails or an exception is caught.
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
	 * Appends each element as a new row without removing earlier ones. An exception ends the loop,
	 * so the remaining elements are not written.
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
	 * Returns false in every case, so the result says nothing about whether rows were inserted.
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
	 * The cursor's columns must come in this order: data (long), codigo_aula,
	 * identificador_usuario, identificador, nome, valor, tipo (int). Reading starts at the row
	 * after the cursor's current position, and the cursor is left open.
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
	 * Appends rows without deleting existing ones. Tipo 4 dates are converted to milliseconds
	 * before storing.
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

				// Tipo 4 values arrive as day/month/year text and are stored as epoch milliseconds
				// in the default time zone. The month is decreased by 1 because Calendar months
				// start at 0, so month 12 is set as 11. Empty values are stored unchanged.
				if ((geo.elementAt(i).getTipo() == 4) && !geo.elementAt(i).getValor().equals(""))
				{
					/*
					 * Deve ser convertido para milisegundos
					 */
					String[] data = geo.elementAt(i).getValor().split("/");
					// A value without exactly three slash-separated parts is stored unchanged. A
					// non-numeric part throws NumberFormatException, and the outer catch then ends
					// the loop, so later entries in geo are not written.
					if ((data != null) && (data.length == 3))
					{
						Calendar cal = Calendar.getInstance();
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
	 * Replaces every row with this data, codigo_aula and identificador (matched against
	 * identificadorUsuario) by the rows in geo. Rows of tipo 8 hold file paths, and a file whose
	 * path is not among the new values is deleted from disk once all rows are written.
	 */
	public void gravaParametrosGeolocalizacao(long data,String codigo_aula, String identificadorUsuario, Vector<ParametrosGeolocalizacao> geo)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		try
		{
			Vector<String> paths = new Vector<String>();
			// Old paths must be read before the delete below removes the rows that hold them.
			Cursor cursor = db.rawQuery("select valor from parametros_geolocalizacao where data = ? and codigo_aula = ? and identificador = ? and tipo = 8 and valor != \"\"", new String[] { String.valueOf(data),codigo_aula, identificadorUsuario });
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
			
			db.delete("parametros_geolocalizacao", "data = ? and codigo_aula = ? and identificador = ?", new String[] { String.valueOf(data),codigo_aula, identificadorUsuario });			
			for (int i=0;i<geo.size();i++)
			{                  
				if (geo.elementAt(i).getTipo()==8)
				{
					if (!geo.elementAt(i).getValor().isEmpty())
					{
						for (int j=0;j<paths.size();j++)
						{
							if (paths.elementAt(j).equals(geo.elementAt(i).getValor()))
							{
								paths.remove(j);
								// Ends the search after the first match, so each new value takes
								// only one entry out of paths.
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
			
			// Paths still here are not referenced by any new row. If anything above throws, this
			// loop is skipped and the files stay on disk.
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
	 * Appends rows. Each element has its own try, so one failure does not skip the rest.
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
	 * Same replace pattern as the other overload, keyed on data, identificador and nome_indice,
	 * and applied across all inner lists. Each item has its own try, so one bad item does not stop
	 * the rest. The initial query and delete are outside any try, so their exceptions reach the
	 * caller.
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
	 * Appends every item of every inner list without deleting existing rows.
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
	 * Each entry replaces the parametros_indice row with the same codigo_aula, identificador and
	 * nome. A failure on one entry is printed and the loop goes on with the next.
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
				
				// Tipo 5 entries also drop their stored parametros_lista rows with the same key
				// before the index row is rewritten.
				if (indice.elementAt(i).getTipo()==5)
				{
					db.delete("parametros_lista", "codigo_aula = ? and identificador = ? and nome = ?", new String[] { indice.elementAt(i).getCodigo_aula(),indice.elementAt(i).getIdentificador(),indice.elementAt(i).getNome() });									
				}
				
				db.delete("parametros_indice", "codigo_aula = ? and identificador = ? and nome = ?", new String[] { indice.elementAt(i).getCodigo_aula(),indice.elementAt(i).getIdentificador(),indice.elementAt(i).getNome() });
				
				db.insert("parametros_indice", null, cv);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		db.close();		
	}


}
