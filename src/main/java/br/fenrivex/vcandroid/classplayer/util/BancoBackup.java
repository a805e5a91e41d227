package br.fenrivex.vcandroid.classplayer.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;

import androidx.documentfile.provider.DocumentFile;

import br.fenrivex.vcandroid.classplayer.VClassDB;
import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Vector;

/**
 * Helper for the app-private "backup.db", which holds the same two tables the backups use.
 * backup() fills it from the main database and copies it out, and restaura() reads such a file
 * back. The two tables are linked only by the "data" column and have no keys or indexes.
 */
public class BancoBackup extends SQLiteOpenHelper
{

	private static final String DATABASE_NAME = "backup.db";
	/**
	 * Raising this version runs onUpgrade, which drops and recreates both tables, so everything
	 * the app-private backup.db held is lost.
	 */
	private static final int DATABASE_VERSION = 5;
	private Context context;
	/**
	 * Construtor
	 * @param context
	 */
	public BancoBackup(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Cria a base
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{	
		//Tabela geolocalizacoes
		db.execSQL( "CREATE TABLE IF NOT EXISTS geolocalizacao (data NUMERIC, codigo_aula TEXT, codigo_aula_vcnet TEXT, identificador_usuario TEXT, identificador TEXT, latitude TEXT, longitude TEXT, observacoes TEXT, foto TEXT, pendente INTEGER, origem INTEGER, id NUMERIC, uuid TEXT);");
		//Tabela parametros geolocalizacoes
		db.execSQL("CREATE TABLE IF NOT EXISTS parametros_geolocalizacao (data NUMERIC, codigo_aula TEXT, identificador_usuario TEXT, identificador TEXT, nome TEXT, valor TEXT, tipo INTEGER);");
		
	}

	/**
	 * Executada quando é atualizada a versão do banco
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		//Tabela geolocalizacao
		db.execSQL("DROP TABLE IF EXISTS geolocalizacao");
		// Must stay identical to onCreate. restaura reads columns by position, so the column order
		// here is part of the backup format.
		db.execSQL( "CREATE TABLE IF NOT EXISTS geolocalizacao (data NUMERIC, codigo_aula TEXT, codigo_aula_vcnet TEXT, identificador_usuario TEXT, identificador TEXT, latitude TEXT, longitude TEXT, observacoes TEXT, foto TEXT, pendente INTEGER, origem INTEGER, id NUMERIC, uuid TEXT);");
		//Tabela parametros geolocalizacao
		db.execSQL("DROP TABLE IF EXISTS parametros_geolocalizacao");
		db.execSQL("CREATE TABLE IF NOT EXISTS parametros_geolocalizacao (data NUMERIC, codigo_aula TEXT, identificador_usuario TEXT, identificador TEXT, nome TEXT, valor TEXT, tipo INTEGER);");		

	}
	
	
	/**
	 * Método que restaura o backup
	 * @param tipo {@code int} = 0=Restaurar automaticamente adicionando apenas os dados novos; 1=Restaurar automaticamente adicionando os dados novos e sobreescrevendo os registros que já existem com os registros do backup; 2=Apagar todos os dados e restaurar por completo um backup escolhido pelo usuário
	 * @return {@code int} Quantidade de registros restaurados, -1 em caso de erro
	 */
	public int restaura(VClassDB banco, String file, int tipo) {
		int retorno = 0;
		
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
						
			// The file is opened read-only, so a restore never changes the chosen backup file.
			db = SQLiteDatabase.openDatabase(file,
					null, SQLiteDatabase.OPEN_READONLY);
			// Columns are read by index in CREATE TABLE order: 0 is data, 8 is foto, 12 is uuid.
			c = db.rawQuery("select * from geolocalizacao", null);
			//Se o tipo for restaurar por completo, apaga os dados antigos
			if(tipo == 2) {
				// This runs only after the backup file is opened and queried, so a file that
				// cannot be opened leaves the old data in place.
				banco.apagarTodasGeolocalizacaoParametrosGeo();
			}
			Cursor cPar;
			
			// Only modes 0 and 1 change this flag. For mode 2, and for any other value, every row
			// of the backup is written.
			boolean gravar = true;
			
			while (c.moveToNext()) {
				
				//Verifica se precisa gravar o registro, para não duplicar o registro caso já exista
				if(tipo == 0 || tipo == 1) {
					if(tipo == 0) {
						gravar = true;
						//Só vai gravar se o registro não existir
						if(banco.existeGeolocalizacao(c.getLong(0))) {
							gravar = false;
						}
					}
					else {
						gravar = true;
						
						//Se já estiver gravado, apaga a geolocalização e os parâmetros já existentes
						if(banco.existeGeolocalizacao(c.getLong(0))) {
							// Mode 1 removes the existing geolocation and its parameters, so the
							// insert below replaces them instead of adding a second copy.
							banco.apagarTodasGeolocalizacaoParametrosGeo(c.getLong(0));
						}
					}
				}
				
				//Se precisar gravar
				if(gravar) {
					// This counts rows written, not rows read. In mode 0, with every row already
					// present, the result is 0.
					retorno++;
					
					String caminhoFoto = "";
					//Se a foto não estiver vazia, então coloca o caminho
					if(!c.getString(8).trim().equals("")) {
						caminhoFoto = Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/tmp/"+c.getString(8);
					}
		
					banco.gravaGeolocalizacao(new Geolocalizacao(c.getLong(0),
							c.getString(1), c.getString(2), c.getString(3),
							c.getString(4), c.getString(5), c.getString(6),
							c.getString(7),caminhoFoto, c.getInt(9), c.getInt(10),c.getLong(11), c.getString(12)));
					//Apaga os antigos parâmetros caso houvesse
					banco.apagaParametrosGeolocalizacao(c.getLong(0));
					
					//Restaura os parâmetros
					cPar = db.rawQuery("select * from parametros_geolocalizacao where data = "+c.getLong(0), null);					
					// Parameters are matched to their geolocation only by the data value.
					banco.gravaParametrosGeolocalizacao(cPar);					
					cPar.close();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Rows written before the failure stay in the main database.
			retorno = -1;
		} finally {
			if(c != null) {
				c.close();
			}
			if(db != null) {
				db.close();
			}
		}
		
		return retorno;
	}
	
	/**
	 * Método responsável por fazer o backup de uma geolocalização e/ou parâmetros. Uma vez que haja qualquer alteração no app, ele vai atualizando esse backup.
	 * @param geo geolocalização a ser feito o backup
	 * @param vetParam parâmetros vinculados à geolocalização específica (deixar null se for apagar, caso contrário passar os parâmetros)
	 * @param sdcard sdcard alvo do backup
	 * @param dataApagar data da geolocalização a ser apagada (0 para não apagar nada)
	 * @return {@code boolean} se concluiu com sucesso ou não
	 */
	public boolean backupAutomatico(Geolocalizacao geo, Vector<ParametrosGeolocalizacao>vetParam, String sdcard, long dataApagar, Activity activity, Intent uri_sdcard) {
		String caminhoBackup;
		SQLiteDatabase bcDestino;
		
		// With geo set and dataApagar 0, that geolocation is replaced (delete, then insert). With
		// geo null and dataApagar > 0, it is removed. A non-null vetParam replaces its parameters
		// as a block.
		try {			
			// The local copy always lives under primary external storage. It is also the source
			// for the mirror to the sdcard.
			caminhoBackup = Environment.getExternalStorageDirectory()+"/backup_classjava/automatico/";
			
			//Até então sempre vai ser gravado no sdcard do celular. Cria a pasta caso ainda não exista
			File fAutomatico = new File(caminhoBackup);
			if(!fAutomatico.exists()) {
				fAutomatico.mkdirs();
			}
			
			//Se não existir, seta a pasta padrão como o caminho principal
			if(!fAutomatico.exists()) {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				
				editor.putString("backup_selecionado", Environment.getExternalStorageDirectory().getAbsolutePath());
				editor.commit();
				
				caminhoBackup = Environment.getExternalStorageDirectory()+"/backup_classjava/automatico/";
				File fAutomaticoAlternativo = new File(caminhoBackup);
				if(!fAutomaticoAlternativo.exists()) {
					fAutomaticoAlternativo.mkdirs();
				}
			}
			
			File fTMPBackup = new File(caminhoBackup+"backup.db");
			
			//Verifica se existe o backup, se não tiver cria ele
			if(!fTMPBackup.exists()) {
				//Apaga todos os dados antigos
				apagaTudo();
				
				//Copia a base original do banco
				UtilClass.copyFile(
						context.getDatabasePath(DATABASE_NAME), fTMPBackup);
			}			
	
			//Abre o arquivo backup.db
			bcDestino = SQLiteDatabase.openDatabase(fTMPBackup.getAbsolutePath(),
					null, SQLiteDatabase.OPEN_READWRITE);
			Cursor c = null;
			
			//Apaga geolocalizacoes e parâmetros
			
			//Se for passado alguma geolocalização, apaga ele e a foto (caso ele possua uma)
			if(geo != null) {
				//Pesquisa a foto
				c = bcDestino.rawQuery("select foto from geolocalizacao where data = "+geo.getData(), null);
				
				// The old row's photo file is deleted before the row itself.
				if(c.moveToNext()) {
					if(!c.getString(0).trim().equals("")) {
						File f = new File(caminhoBackup+UtilClass.nomeArquivo(c.getString(0)));
						
						if(f.exists()) {
							//Apaga a imagem
							f.delete();
						}
					}
				}
				
				c.close();
				
				//Apaga a geolocalização
				bcDestino.delete("geolocalizacao", "data = ?", new String [] { String.valueOf(geo.getData()) });
			}
			else if (dataApagar > 0) {
				//Pesquisa a foto
				c = bcDestino.rawQuery("select foto from geolocalizacao where data = "+dataApagar, null);
				
				if(c.moveToNext()) {
					File f = new File(caminhoBackup+UtilClass.nomeArquivo(c.getString(0)));
					
					if(f.exists()) {
						//Apaga a imagem
						f.delete();
					}
				}
				
				c.close();
				
				//Apaga a geolocalização
				bcDestino.delete("geolocalizacao", "data = ?", new String [] { String.valueOf(dataApagar) });
			}
			
			
			//Se for passado algum parâmetro, apaga ele
			if(vetParam != null) {
				// Parameters are keyed by the geolocation's data value, so all of them are
				// replaced together.
				bcDestino.delete("parametros_geolocalizacao", "data = ?", new String [] { String.valueOf(geo.getData()) });
			}
			else if(dataApagar > 0) {
				bcDestino.delete("parametros_geolocalizacao", "data = ?", new String [] { String.valueOf(dataApagar) });
			}
			
			//Se a foto não tiver vazia, copia tb ela
			if(dataApagar == 0)
			{
				if(geo != null) {
					if(!geo.getFoto().trim().equals("")) {
						File tmpFoto = new File(geo.getFoto());
						if(tmpFoto.exists()) {
							File destFoto = new File(caminhoBackup+tmpFoto.getName());
							
							// A file with the same name already in the backup folder is kept, not
							// overwritten.
							if(!destFoto.exists()) {
								UtilClass.copyFile(tmpFoto, destFoto);
							}
							
							//Nome da imagem
							geo.setFoto(tmpFoto.getName());
						}
						else {
							geo.setFoto("");
						}
					}
				}
			}
			

			
			//Adiciona se não for apagar (dataApagar == 0)
			if(dataApagar == 0)
			{
				ContentValues myPersonData = new ContentValues();
	
				if(geo != null) {
					myPersonData.put("data", geo.getData());
					myPersonData.put("codigo_aula", geo.getCodigo_aula());
					myPersonData.put("codigo_aula_vcnet",
							geo.getCodigo_aula_vcnet());
					myPersonData.put("identificador_usuario",
							geo.getIdentificador_usuario());
					myPersonData.put("identificador",
							geo.getIdentificador());
					myPersonData.put("latitude", geo.getLatitude());
					myPersonData.put("longitude", geo.getLongitude());
					myPersonData.put("observacoes", geo.getObservacoes());
					myPersonData.put("foto", geo.getFoto());
					myPersonData.put("pendente", geo.getPendente());
					myPersonData.put("origem", geo.getOrigem());
					myPersonData.put("id", geo.getId());
					myPersonData.put("uuid", geo.getUuid());					
	
					// There is no conflict check on insert. The delete above is what keeps one row
					// per data value.
					bcDestino.insert("geolocalizacao", null, myPersonData);
				}
				
				//Se os parametros estiverem preenchidos, grava ele
				if(vetParam != null) {				
					for(int i = 0; i < vetParam.size(); i++) {
						myPersonData = new ContentValues();
						myPersonData.put("data", vetParam.elementAt(i).getData());
						myPersonData.put("codigo_aula", vetParam.elementAt(i).getCodigo_aula());
						myPersonData.put("identificador_usuario", vetParam.elementAt(i).getIdentificador_usuario());
						myPersonData.put("identificador", vetParam.elementAt(i).getIdentificador());
						myPersonData.put("nome", vetParam.elementAt(i).getNome());
						myPersonData.put("valor", vetParam.elementAt(i).getValor());
						myPersonData.put("tipo", vetParam.elementAt(i).getTipo());
						
						bcDestino.insert("parametros_geolocalizacao", null, myPersonData);
					}
				}
			}

			
			
			// The database is closed before the file is copied below, so the copy reads the
			// finished file.
			bcDestino.close();
			
			
			// The mirror runs only when the target is not on primary external storage, since the
			// local copy already lives there.
			if(!sdcard.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
				
				try {
					File fbkexterno = new File(sdcard+"/backup_classjava/automatico/");
					if(!fbkexterno.exists()) {
						fbkexterno.mkdirs();
					}
					
					File fBkAutoExterno = new File(sdcard+"/backup_classjava/automatico/backup.db");
					if(fBkAutoExterno.exists()) {
						//Se já existir, apaga ele
						fBkAutoExterno.delete();
					}
					//Copia o backup padrão para a raiz da pasta sdcard
					UtilClass.copyFile(new File(Environment.getExternalStorageDirectory()+"/backup_classjava/automatico/backup.db"), fBkAutoExterno);
					
					//Copia as fotos para o os backups automáticos
					File fAutomaticoTmp = new File(Environment.getExternalStorageDirectory()+"/backup_classjava/automatico/");
					// Every file in the local folder, backup.db included, is copied on each call,
					// not only the photo that changed.
					File [] fArquivosPastaAutomaticaTmp = fAutomaticoTmp.listFiles();
					//Se existir arquivos na pasta local, vai copiar eles um por um
					if(fArquivosPastaAutomaticaTmp != null && fArquivosPastaAutomaticaTmp.length > 0) {
						for(int i = 0; i < fArquivosPastaAutomaticaTmp.length; i++) {
							//Copia cada arquivo da pasta local para a pasta sdcard
							File fNovaImagen = new File(sdcard+"/"+UtilClass.CAMINHO_RAIZ+"/automatico/"+UtilClass.nomeArquivo(fArquivosPastaAutomaticaTmp[i].getAbsolutePath()));
							
							//Se já existir, apaga ele e copia novamente
							if(fNovaImagen.exists()) {
								fNovaImagen.delete();
							}
							UtilClass.copyFile(fArquivosPastaAutomaticaTmp[i], fNovaImagen);										
						}
					}
					
				}
				catch (Exception e) {
					//Se der erro ao tentar copiar o backup automático para o sdcard externo, tenta copiar através do SAF
					copiaBackupAutomaticoSDCard(activity, uri_sdcard, geo != null ? geo.getFoto() : null);
				}
								
			}
		} catch (Exception e) {
			e.printStackTrace();
			// false is returned only for failures in the local backup. Mirroring failures are
			// absorbed above.
			return false;
		}
		
		return true;
	}
	
	/**
	 * Método responsável por copiar o backup automático para um sdcard externo através do SAF, caso não consiga copiar por método normal
	 * @param activity
	 * @param uri_sdcard caminho do sdcard onde será feito o backup; se for null, é lido das SharedPreferences
	 * @param nomeFoto foto a ser enviada
	 */
	private void copiaBackupAutomaticoSDCard(Activity activity, Intent uri_sdcard, String nomeFoto) {
		// The stored value is parsed back into an Intent. A missing or unparsable value leaves
		// null.
		if(uri_sdcard == null) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			// Recupera o caminho a ser usado
			try {
				uri_sdcard = Intent.parseUri(settings.getString("uri_sdcard",
						null), 0);
			} catch (Exception e) {
				uri_sdcard = null;
			}
		}		
		
		if(uri_sdcard == null) {
			// When no tree is known yet, the folder picker opens with request code 998, and this
			// call copies nothing.
			activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 998);		
		}
		else {
			//localiza a pasta pai do sdcard externo
			try {
				DocumentFile df = DocumentFile.fromTreeUri(activity,
						uri_sdcard.getData());

				int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
						| Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

				//Pega a permissões do sdcard				
				activity.grantUriPermission(activity.getPackageName(),
						uri_sdcard.getData(), takeFlags);
				// takePersistableUriPermission exists from API 19. It keeps access to the tree
				// across restarts.
				if (Build.VERSION.SDK_INT >= 19) {
					activity.getContentResolver().takePersistableUriPermission(
							uri_sdcard.getData(),
							takeFlags);
				}
				
				// cria, se não existir, a pasta fixa que ficará os backups
				DocumentFile fContaAppPai = null;			
				DocumentFile[] files = df.listFiles();
				if(files != null && files.length > 0) {				
					// Setting k to the array length ends the loop at the first match.
					for(int k = 0; k < files.length; k++) {
						if(files[k].getName() != null && files[k].getName().equals("backup_classjava")) {
							fContaAppPai = files[k];
							// Finalizar o loop
							k = files.length;
						}
					}
				}
				
				if(fContaAppPai == null) {
					fContaAppPai = df.createDirectory("backup_classjava");
				}
				
				files = fContaAppPai.listFiles();
				//Verifica se a pasta automatico existe, se não, cria ela
				DocumentFile fContaAutomaticaPai = null;
				if(files != null && files.length > 0) {				
					for(int k = 0; k < files.length; k++) {
						if(files[k].getName() != null && files[k].getName().equals("automatico")) {
							fContaAutomaticaPai = files[k];
							// Finalizar o loop
							k = files.length;
						}
					}
				}
				
				if(fContaAutomaticaPai == null) {
					fContaAutomaticaPai = fContaAppPai.createDirectory("automatico");
				}		
				
				//Localiza o backup.db e a foto já existentes na pasta automatico
				DocumentFile dfileFotoAComer = null;
				DocumentFile dfileBackupAComer = null;
				files = fContaAutomaticaPai.listFiles();
				if(files != null && files.length > 0) {				
					for(int k = 0; k < files.length; k++) {
						if(files[k].getName() != null && files[k].getName().equals("backup.db")) {
							dfileBackupAComer = files[k];
						}
						else if(files[k].getName() != null && files[k].getName().equals(nomeFoto) && nomeFoto != null && !nomeFoto.equals("")) {							
							dfileFotoAComer = files[k];
						}
					}
				}
				
				//Destrói o antigo backup.db
				if(dfileBackupAComer != null) {
					dfileBackupAComer.delete();
				}
				
				//Envia o backup para o sdcard externo
				DocumentFile backupAutomatico = fContaAutomaticaPai.createFile("multipart/form-data", "backup.db");
			
				//Copia o backup padrão para a raiz da pasta sdcard
				ParcelFileDescriptor pfd = activity.getContentResolver().openFileDescriptor(backupAutomatico.getUri(), "w");
				FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
				FileChannel fcOut = fileOutputStream.getChannel();

				//Cria o arquivo backup.db na raiz do sdcard externo
				UtilClass.copyFile(new File(Environment.getExternalStorageDirectory()+"/backup_classjava/automatico/backup.db"), fcOut);
				
				//Fecha as saídas
				fileOutputStream.close();
				pfd.close();					
				
				//Copia a foto (caso tenha) para o sdcard externo
				
				if(nomeFoto != null && !nomeFoto.equals("")) {
					//Destrói a antiga foto
					if(dfileFotoAComer != null) {
						dfileFotoAComer.delete();
					}
					
					//Cria o novo backup da imagem na raiz do sdcard externo
				
					DocumentFile fotoAutomatico = fContaAutomaticaPai.createFile("multipart/form-data", nomeFoto);
					
					pfd = activity.getContentResolver().openFileDescriptor(fotoAutomatico.getUri(), "w");
					fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
					fcOut = fileOutputStream.getChannel();
					UtilClass.copyFile(new File(Environment.getExternalStorageDirectory()+"/backup_classjava/automatico/"+nomeFoto), fcOut);				
					
					//Fecha as saídas
					fileOutputStream.close();
					pfd.close();							
				}
			} catch (Exception e) {					
				// Se der erro, ignora
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Método responsável por apagar as informações da base de backup. ATENÇÃO! Os backups automáticos apagados serão refeitos assim que o celular não encontrar a base backup.db
	 */
	public void apagaTudo() {
		// Empties both tables but keeps the file and its schema, which backupAutomatico copies as
		// an empty template.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("geolocalizacao", null, null);		
		db.delete("parametros_geolocalizacao", null, null);
		db.close();
	}

	/**
	 * Gera o backup. Esse método é responsável por extrair os dados do banco principal
	 *  e colocar no "backup.db"
	 * @param backupDB
	 *            Objeto File, caminho onde será salvo
	 * @param banco
	 *            banco de dados principal
	 * @return {@code Vector<String>} caminhos das imagens que serão salvas no
	 *         backup ou {@code null} se houver erro
	 */
	public Vector<String> backup(File backupDB, VClassDB banco) {
		Vector<String> vetFotos; // Vetor que será salvo os caminhos das fotos
		// O retorno pode ser um vetor com 0 caminhos, nesse caso,
		// o backup não será gerado pois não há nenhum registro
		vetFotos = new Vector<String>();
		// Abre o banco de backup
		SQLiteDatabase db = getWritableDatabase();
		Vector<ParametrosGeolocalizacao> vetParam;
		
		// Each call rebuilds the private backup.db from scratch: both tables are emptied, then
		// every geolocation and its parameters are copied in.
		try {
			// Apaga todos registros que já tiver, pois ai montará o backup
			// certinho
			db.delete("geolocalizacao", null, null);
			
			// Apaga todos registros que já tiver, pois ai montará o backup
			// certinho
			db.delete("parametros_geolocalizacao", null, null);
		
			// Recupera o vetor de geolocaçào
			Vector<Geolocalizacao> vet = banco.getGeolocalizacao(); 
			
			//Recupera os parâmetros a partir de um vetor com todas as datas de geolocalização
			Vector<Long>vetDatas = new Vector<Long>();
			
			// Collecting the data values lets one call fetch only the parameters that belong to
			// existing geolocations.
			for(int i = 0; i < vet.size(); i++) {
				vetDatas.add(vet.elementAt(i).getData());
			}
			
			//Recupera todos parâmetros gerados
			vetParam = banco.getParametrosGeolocalizacao(vetDatas);
			
			// Insere no SQLite as geo
			for (int i = 0; i < vet.size(); i++) {
				ContentValues myPersonData = new ContentValues();
				myPersonData.put("data", vet.elementAt(i).getData());
				myPersonData.put("codigo_aula", vet.elementAt(i)
						.getCodigo_aula());
				myPersonData.put("codigo_aula_vcnet",
						vet.elementAt(i).getCodigo_aula_vcnet());
				myPersonData.put("identificador_usuario",
						vet.elementAt(i).getIdentificador_usuario());
				myPersonData.put("identificador",
						vet.elementAt(i).getIdentificador());
				myPersonData.put("latitude", vet.elementAt(i).getLatitude());
				myPersonData.put("longitude", vet.elementAt(i).getLongitude());
				myPersonData.put("observacoes",
						vet.elementAt(i).getObservacoes());
				// Insere só o nome do arquivo
				myPersonData.put("foto", UtilClass.nomeArquivo(vet.elementAt(i)
						.getFoto()));
				// Se foto não está em branco coloca no vetor pois só
				// queremos salvar
				// as fotos no backup, se está em branco não faz nada
				if (!vet.elementAt(i).getFoto().trim().equals("")) {
					// The returned vector holds full paths, while the table holds only names. The
					// caller uses these paths to copy the photos next to the backup.
					vetFotos.add(vet.elementAt(i).getFoto());
				}
				myPersonData.put("pendente", vet.elementAt(i).getPendente());
				myPersonData.put("origem", vet.elementAt(i).getOrigem());
				myPersonData.put("id", vet.elementAt(i).getId());
				myPersonData.put("uuid", vet.elementAt(i).getUuid());
				
				db.insert("geolocalizacao", null, myPersonData);
			}

			//Grava os parâmetros
			for (int i = 0; i < vetParam.size(); i++) {
				ContentValues myPersonData = new ContentValues();
				myPersonData.put("data", vetParam.elementAt(i).getData());
				myPersonData.put("codigo_aula", vetParam.elementAt(i).getCodigo_aula());
				myPersonData.put("identificador_usuario", vetParam.elementAt(i).getIdentificador_usuario());
				myPersonData.put("identificador", vetParam.elementAt(i).getIdentificador());
				myPersonData.put("nome", vetParam.elementAt(i).getNome());
				myPersonData.put("valor", vetParam.elementAt(i).getValor());
				myPersonData.put("tipo", vetParam.elementAt(i).getTipo());
				
				db.insert("parametros_geolocalizacao", null, myPersonData);
			}
			
			// Closed before the copy so the file holds every row written above.
			db.close();
			File bancoOriginal = context.getDatabasePath(DATABASE_NAME); // Banco
			// With zero geolocations, nothing is written to backupDB and the result is an empty
			// vector.
			if (bancoOriginal.exists() && vet.size() > 0) {
				UtilClass.copyFile(bancoOriginal, backupDB);
			} else {
				// Se não houver registros ou o banco não existir, retorna vetor vazio
				vetFotos = new Vector<String>();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// null, not an empty vector, marks a failure. The database is still closed below.
			vetFotos = null; // Houve um erro
		}

		db.close();

		return vetFotos;
	}
	
	/**
	 * Gera o backup. Esse método é responsável por extrair os dados do banco principal
	 *  e colocar no "backup.db" 
	 * @param backupDB
	 * 			  Objeto FileChannel, que é a saída do arquivo a ser arquivado
	 * @param banco
	 *            banco de dados principal
	 * @return {@code Vector<String>} caminhos das imagens que serão salvas no
	 *         backup ou {@code null} se houver erro
	 */
	public Vector<String> backup(FileChannel backupDB, VClassDB banco) {
		// Same steps as backup(File), but the file is written to a channel that the caller opens
		// and must close.
		Vector<String> vetFotos; // Vetor que será salvo os caminhos das fotos
		// O retorno pode ser um vetor com 0 caminhos, nesse caso,
		// o backup não será gerado pois não há nenhum registro
		vetFotos = new Vector<String>();
		// Abre o banco de backup
		SQLiteDatabase db = getWritableDatabase(); 
		Vector<ParametrosGeolocalizacao> vetParam;
		
		try {
			
			// Apaga todos registros que já tiver, pois ai montará o backup
			// certinho
			db.delete("geolocalizacao", null, null);
			
			// Apaga todos registros que já tiver, pois ai montará o backup
			// certinho
			db.delete("parametros_geolocalizacao", null, null);
		
			// Recupera o vetor de geolocaçào
			Vector<Geolocalizacao> vet = banco.getGeolocalizacao(); 
			
			//Recupera os parâmetros a partir de um vetor com todas as datas de geolocalização
			Vector<Long>vetDatas = new Vector<Long>();
			
			for(int i = 0; i < vet.size(); i++) {
				vetDatas.add(vet.elementAt(i).getData());
			}
			
			//Recupera todos parâmetros gerados
			vetParam = banco.getParametrosGeolocalizacao(vetDatas);
			
			// Insere no SQLite as geo
			for (int i = 0; i < vet.size(); i++) {
				ContentValues myPersonData = new ContentValues();
				myPersonData.put("data", vet.elementAt(i).getData());
				myPersonData.put("codigo_aula", vet.elementAt(i)
						.getCodigo_aula());
				myPersonData.put("codigo_aula_vcnet",
						vet.elementAt(i).getCodigo_aula_vcnet());
				myPersonData.put("identificador_usuario",
						vet.elementAt(i).getIdentificador_usuario());
				myPersonData.put("identificador",
						vet.elementAt(i).getIdentificador());
				myPersonData.put("latitude", vet.elementAt(i).getLatitude());
				myPersonData.put("longitude", vet.elementAt(i).getLongitude());
				myPersonData.put("observacoes",
						vet.elementAt(i).getObservacoes());
				// Insere só o nome do arquivo
				myPersonData.put("foto", UtilClass.nomeArquivo(vet.elementAt(i)
						.getFoto()));
				// Se foto não está em branco coloca no vetor pois só
				// queremos salvar
				// as fotos no backup, se está em branco não faz nada
				if (!vet.elementAt(i).getFoto().trim().equals("")) {
					vetFotos.add(vet.elementAt(i).getFoto());
				}
				myPersonData.put("pendente", vet.elementAt(i).getPendente());
				myPersonData.put("origem", vet.elementAt(i).getOrigem());
				myPersonData.put("id", vet.elementAt(i).getId());
				myPersonData.put("uuid", vet.elementAt(i).getUuid());
				
				db.insert("geolocalizacao", null, myPersonData);				
			}

			//Grava os parâmetros
			for (int i = 0; i < vetParam.size(); i++) {
				ContentValues myPersonData = new ContentValues();
				myPersonData.put("data", vetParam.elementAt(i).getData());
				myPersonData.put("codigo_aula", vetParam.elementAt(i).getCodigo_aula());
				myPersonData.put("identificador_usuario", vetParam.elementAt(i).getIdentificador_usuario());
				myPersonData.put("identificador", vetParam.elementAt(i).getIdentificador());
				myPersonData.put("nome", vetParam.elementAt(i).getNome());
				myPersonData.put("valor", vetParam.elementAt(i).getValor());
				myPersonData.put("tipo", vetParam.elementAt(i).getTipo());
				
				db.insert("parametros_geolocalizacao", null, myPersonData);
			}

			
			//Copia o banco para o FileChannel -> Arquivo URI
			// Closed before the copy so the file holds every row written above.
			db.close();
			final File file = context.getDatabasePath(DATABASE_NAME); // Banco
			// With zero geolocations, nothing is written to the channel and the result is an empty
			// vector.
			if (file.exists() && vet.size() > 0)
	        {
				UtilClass.copyFile(file, backupDB);
	        }
			else
			{
				// Se não houver registros ou o banco não existir, retorna vetor vazio
				vetFotos = new Vector<String>();
			}

		} catch (Exception e) {
			e.printStackTrace();
			vetFotos = null; // Houve um erro
		}

		db.close();

		return vetFotos;
	}		
}
