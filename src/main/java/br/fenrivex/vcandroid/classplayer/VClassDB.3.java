package br.fenrivex.vcandroid.classplayer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacaoLista;

import java.io.File;
import java.util.Vector;

public class VClassDB extends SQLiteOpenHelper {

	public void alterarSenha(String codigo, String senha){
		SQLiteDatabase db = getWritableDatabase();
		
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
			ContentValues contentValues = new ContentValues();
			contentValues.put("codigo", codigo);
			contentValues.put("senha", senha);
			db.insert("aluno", null, contentValues);
		}
		c.close();
		
		db.close();
	}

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

    public void apagaFotoGeolocalizacao(long mGravacao){
        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.rawQuery("select foto from geolocalizacao where data = " + mGravacao, null);
        if (c.moveToNext()){
            String picturePath = c.getString(0);
            if (!picturePath.trim().equals("")) {
                File file = new File(picturePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        db.close();
    }
	
	public boolean apagaGeolocalizacao(long momentoGravacao, String pathFoto){
		
		try{
			File foto = new File(pathFoto);
			if (foto.exists()){
				foto.delete();
			}
		}catch(Exception e){
		}
		
		SQLiteDatabase db = getWritableDatabase();
		
		boolean bOk = true;
		
		try{
			db.execSQL("delete from geolocalizacao where data = " + String.valueOf(momentoGravacao));
		}catch(Exception e){
			bOk = false;
		}
		
		db.close();
				
		return bOk;
	}
	
	public boolean apagaGeolocalizacaoParametros(long mGravacao, String codigoAula, String identificador){		
		boolean bOk = true;
		SQLiteDatabase db = getWritableDatabase();
		
		try{
			Cursor c = db.rawQuery("select foto from geolocalizacao where data = ? and codigo_aula = ? and identificador = ?",new String[]{String.valueOf(mGravacao), codigoAula, identificador});
			if (c.moveToNext()){
				if ((c.getString(0) != null) && (!c.getString(0).isEmpty())){
					File pathFoto = new File(c.getString(0));
					if(pathFoto.exists()){
						pathFoto.delete();
					}
				}
			}
			c.close();
				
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
			
			db.delete("parametros_geolocalizacao_lista", "data = ? and codigo_aula = ? and identificador = ?", new String[]{String.valueOf(mGravacao), codigoAula, identificador});
			db.delete("parametros_geolocalizacao", "data = ? and codigo_aula = ? and identificador = ?", new String[]{String.valueOf(mGravacao), codigoAula, identificador});
			db.delete("geolocalizacao", "data = ? and codigo_aula = ? and identificador = ?", new String[]{String.valueOf(mGravacao), codigoAula, identificador});
			
		}catch(Exception e){
			bOk = false;
		}
		db.close();
		
		return bOk;
	}
	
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
	
	public void apagaNota(String Cli, String codigo){
		SQLiteDatabase db = getWritableDatabase();
		
		try{
			db.execSQL("delete from aula_feita where codigo_aluno = ? and codigo_aula = ?", new Object[]{Cli, codigo});
			db.execSQL("delete from aula_testefeito where codigo_aluno = ? and codigo_aula = ?", new Object[]{Cli, codigo});
			db.execSQL("delete from aula_incompleta where codigo_aluno = ? and codigo_aula = ?", new Object[]{Cli, codigo});
			db.execSQL("delete from aula_atribuida where codigo_aluno = ? and codigo_aula = ?", new Object[]{Cli, codigo});
			db.execSQL("delete from sequencia_telas where codigo_aluno = ? and codigo_aula = ?", new Object[]{Cli, codigo});
		}catch (Exception e) {
			
		}
				
	}
	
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
			
			for(int i=0; i<vIdFixoAndroid.size();i++){
				db.delete("parametros_fixos_geo_lista", "id_fixo_android = ?", new String[]{String.valueOf(vIdFixoAndroid.elementAt(i))});
				db.delete("parametros_fixos_geo", "id_fixo_android = ?", new String[]{String.valueOf(vIdFixoAndroid.elementAt(i))});
			}
			
			db.delete("parametros_fixos", "identificador_usuario = ?", new String[]{identificadorUsuario});
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		db.close();
	}
	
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

			db.execSQL("delete from parametros_geolocalizacao where data = " + String.valueOf(momentoGravacao));
		}catch(Exception e){
			bOk = false;
		}
		
		db.close();
				
		return bOk;
	}
	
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
	
	public void apagaParametrosGeolocalizacaoLista(long momentoGravacao, String nomeIndice){
		SQLiteDatabase db = getWritableDatabase();
		
		try{
			db.delete("parametros_geolocalizacao_lista", "data = ? and identificador = ?",new String[]{String.valueOf(momentoGravacao),nomeIndice});
		}catch(Exception e){
			e.printStackTrace();
		}
		
		db.close();
	}
	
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
			
			db.delete("parametros_geolocalizacao_lista", "data = ? and nome_indice = ? and sequencia = ?", new String[]{String.valueOf(momentoGravacao), nomeIndice, String.valueOf(sequencia)});
			
			// shift the following entries down one position
			int sequenciaLocal = sequencia + 1;
			boolean buscar = true;
			
			while(buscar){
				Cursor cAux = db.rawQuery("select * from parametros_geolocalizacao_lista where data = ? and nome_indice = ? and sequencia = ?", new String[]{String.valueOf(momentoGravacao), nomeIndice, String.valueOf(sequenciaLocal)});
				if (cAux.moveToNext()){
					ContentValues contentValues = new ContentValues();
					contentValues.put("sequencia", sequenciaLocal-1);					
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
	
	public void apagaParametrosIndiceLista(String codigoAula){
		SQLiteDatabase db = getWritableDatabase();
		
		db.delete("parametros_indice_lista", "codigo_aula = ?", new String[]{codigoAula});
		
		db.close();
	}
	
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

	public void apagaParametrosListaLista(String codigoAula){
		SQLiteDatabase db = getWritableDatabase();
		
		try{
			db.delete("parametros_lista_lista", "codigo_aula = ?", new String[]{codigoAula});
		}catch(Exception e){
			e.printStackTrace();
		}
		
		db.close();
	}
	
	public void apagarParametrosFixosId(long idFixoAndroid){
		SQLiteDatabase db = getWritableDatabase();
		
		db.delete("parametros_fixos_geo_lista", "id_fixo_android = ?", new String[]{String.valueOf(idFixoAndroid)});
		db.delete("parametros_fixos_geo", "id_fixo_android = ?", new String[]{String.valueOf(idFixoAndroid)});
		db.delete("parametros_fixos", "id_fixo_android = ?", new String[]{String.valueOf(idFixoAndroid)});
		
		db.close();
	}
	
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
	
		db.delete("geolocalizacao", null, null);
		db.delete("parametros_geolocalizacao", null, null);
		db.delete("parametros_geolocalizacao_lista", null, null);
		
		db.close();
	}
	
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
	
	public void apagaUsu(String Cli){
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			db.execSQL("delete from aluno where codigo = ?", new Object[]{Cli});
			db.execSQL("delete from aula_feita where codigo_aluno = ?", new Object[]{Cli});
			db.execSQL("delete from aula_testefeito where codigo_aluno = ?", new Object[]{Cli});
			db.execSQL("delete from aula_incompleta where codigo_aluno = ?", new Object[]{Cli});
			db.execSQL("delete from aula_atribuida where codigo_aluno = ?", new Object[]{Cli});
		}catch (Exception e) { 
			
		}
		
	}

}
