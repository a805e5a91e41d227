/*
 * Shows a dialog that lists the coordinate parameters recorded for one class code and identifier,
 * split into numbered blocks with a photo link and a date each. The constructor fills the header
 * text views and then calls carregaLista, which walks vetPar once and appends every block and row
 * to laypar. Each row of vetPar is a Vector with a Long group key in slot 0 (also shown as the
 * block's date), a photo name in slot 1, a parameter name in slot 2, a value string in slot 3 and
 * an Integer type in slot 4. Tapping the camera icon runs BaixarFotoTask, which downloads the
 * photo from url_server to external storage and hands the local path to carregaImagem for display.
 * Every click handler finds its row by reading the view id, which is set to the row index.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Vector;

public class ListarParametrosCoodenada extends Dialog{

	private Context context;
	private Activity act;

	/**
	 * Rows to display, read both while building the list and later inside click handlers, so the
	 * vector must keep its order while the dialog is open.
	 */
	private Vector<Vector<Object>> vetPar;

	/**
	 * Both values are only used to build the photo download URL.
	 */
	private String projeto_vcnet;
	private String url_server;

	private LinearLayout laypar;

	public ListarParametrosCoodenada(final Context context, final Activity act, final Vector<Vector<Object>> vetPar,
			String codigoAula, String identificador, double latitude, double longitude,
			String projeto_vcnet, String url_server) {

		// setContentView must run before any findViewById call, or the lookups return null.
		super(context);

		setContentView(R.layout.listar_parametros_coodenada);

		setTitle(R.string.parametros_coordenadas);

		this.context = context;
		this.act = act;
		this.vetPar = vetPar;

		this.projeto_vcnet = projeto_vcnet;
		this.url_server = url_server;

		((TextView) findViewById(R.id.tvCodigoAula)).setText(codigoAula);
		((TextView) findViewById(R.id.tvIdentificador)).setText(identificador);
		((TextView) findViewById(R.id.tvLatitude)).setText(String.valueOf(latitude));
		((TextView) findViewById(R.id.tvLongitude)).setText(String.valueOf(longitude));

		laypar = (LinearLayout) findViewById(R.id.laypar);

		Button bOk = (Button)findViewById(R.id.bOk);
		bOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ListarParametrosCoodenada.this.dismiss();
			}
		});

		// Runs last because it needs laypar and the layout that the steps above set up.
		carregaLista();

	}

	/**
	 * Builds the whole list in one pass; a block header is added whenever the group key changes,
	 * then one label/value row and a separator for every entry.
	 */
	private void carregaLista(){

		// Scale factor kept by the Projeto application; every pixel size here is a multiple of it.
		float xdpi = ((Projeto)act.getApplication()).xdpi;

		Display display = act.getWindowManager().getDefaultDisplay();
		// Width is the screen width minus 30 scaled units, e.g. a 1080 px screen with xdpi 2 gives
		// 1080 - 60 = 1020 px.
		RelativeLayout layTamMapa = (RelativeLayout)findViewById(R.id.layTam);
		layTamMapa.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth() - (int)(30F*xdpi),
				LayoutParams.MATCH_PARENT));

		// Separators are one scaled unit tall.
		LinearLayout.LayoutParams lpSep = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(1F*xdpi));
		LinearLayout.LayoutParams lpIt = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Labels take weight 2 and values weight 1 inside rows whose weight sum is 3.
		lpIt.weight = 2F;
		LinearLayout.LayoutParams lpVal = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpVal.weight = 1F;
		LinearLayout.LayoutParams lpFoto = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpFoto.weight = 1F;
		lpFoto.gravity = Gravity.LEFT;

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

		// Key of the block being filled; starting at 0 means a first row whose key is 0 opens no
		// header.
		long grupo_ = 0;

		// Block counter shown in each header, so the first block shows 1, the next 2, and so on.
		int estoria = 0;

		for(int i=0; i<vetPar.size(); i++){

			// Novo grupo: cabeçalho com número, foto e data
			if((Long)vetPar.elementAt(i).elementAt(0) != grupo_){

				// The Long in slot 0 is unboxed and compared by value with the previous key, so
				// rows with the same key share one block only when they sit next to each other.
				estoria++;

				LinearLayout.LayoutParams lpEst = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				// Only headers after the first get a top gap, so the list starts flush.
				if(i > 0){
					lpEst.topMargin = (int) (15F*xdpi);
				}

				TextView te = new TextView(context);
				te.setLayoutParams(lpEst);
				te.setBackgroundColor(Color.BLACK);
				te.setTextColor(Color.WHITE);
				te.setText(String.valueOf(estoria));
				te.setTextSize(30F);

				laypar.addView(te);

				grupo_ = (Long)vetPar.elementAt(i).elementAt(0);

				LinearLayout.LayoutParams lpData = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				lpData.topMargin = (int) (5F*xdpi);

				LinearLayout layData = new LinearLayout(context);
				layData.setOrientation(LinearLayout.HORIZONTAL);
				layData.setLayoutParams(lpData);	
				layData.setWeightSum(3f);

				TextView tvi = new TextView(context);
				tvi.setText(R.string.foto);
				tvi.setTextColor(Color.BLACK);
				tvi.setTextSize(20f);
				tvi.setLayoutParams(lpIt);
				tvi.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						AlertDialog.Builder ad = new AlertDialog.Builder(context);
						ad.setTitle(R.string.nome_parametro);
						ad.setMessage(R.string.foto_);
						ad.setPositiveButton(R.string.ok, null);
						ad.create().show();
						
					}
				});
				layData.addView(tvi);

				// The null check comes first so the cast and isEmpty never run on a missing photo
				// name.
				if(vetPar.elementAt(i).elementAt(1) != null && !((String)vetPar.elementAt(i).elementAt(1)).isEmpty()){

					LinearLayout layImg = new LinearLayout(context);
					layImg.setLayoutParams(lpFoto);
					layData.addView(layImg);

					ImageView imgView = new ImageView(context);
					// The row index stored as id lets the click handler find this row's photo
					// name.
					imgView.setId(i);
					imgView.setImageResource(R.drawable.iccamera01);
					imgView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							String foto = (String)(vetPar.elementAt(v.getId()).elementAt(1));
							// Downloading happens off the main thread; the result is shown from
							// onPostExecute.
							new BaixarFotoTask(foto).execute();
							
						}
					});
					layImg.addView(imgView);
					
				}else{

					TextView tvValorData = new TextView(context);
					tvValorData.setText(R.string.nao_ha_foto);
					tvValorData.setTextColor(Color.BLACK);
					tvValorData.setTextSize(20f);
					tvValorData.setLayoutParams(lpVal);
					layData.addView(tvValorData);					
					
				}

				laypar.addView(layData);

				LinearLayout laySep1 = new LinearLayout(context);
				laySep1.setLayoutParams(lpSep);
				laySep1.setBackgroundColor(Color.BLACK);

				LinearLayout laySep = new LinearLayout(context);
				laySep.setLayoutParams(lpSep);
				laySep.setBackgroundColor(Color.BLACK);
				laypar.addView(laySep);

				LinearLayout.LayoutParams lpDataParCod = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				lpDataParCod.topMargin = (int) (5F*xdpi);

				LinearLayout layDataParCod = new LinearLayout(context);
				layDataParCod.setOrientation(LinearLayout.HORIZONTAL);
				layDataParCod.setLayoutParams(lpDataParCod);	
				layDataParCod.setWeightSum(3f);

				TextView tviParCod = new TextView(context);
				tviParCod.setText(R.string.data);
				tviParCod.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						AlertDialog.Builder ad = new AlertDialog.Builder(context);
						ad.setTitle(R.string.nome_parametro);
						ad.setMessage(R.string.data_);
						ad.setPositiveButton(R.string.ok, null);
						ad.create().show();
						
					}
				});
				tviParCod.setTextColor(Color.BLACK);
				tviParCod.setTextSize(20f);
				tviParCod.setLayoutParams(lpIt);
				layDataParCod.addView(tviParCod);

				// The group key is treated as milliseconds since the epoch and formatted as
				// dd/MM/yyyy.
				String valorData = sdf.format(new Date(grupo_));

				TextView tvValorDataParCod = new TextView(context);
				tvValorDataParCod.setText(valorData);
				tvValorDataParCod.setId(i);
				tvValorDataParCod.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Date data = new Date((Long)vetPar.elementAt(v.getId()).elementAt(0));
						
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
						String valorData = sdf.format(data);	
						
						AlertDialog.Builder ad = new AlertDialog.Builder(context);
						ad.setTitle(R.string.valor_parametro);
						ad.setMessage(valorData);
						ad.setPositiveButton(R.string.ok, null);
						ad.create().show();
						
					}
				});
				tvValorDataParCod.setTextColor(Color.BLACK);
				tvValorDataParCod.setTextSize(20f);
				tvValorDataParCod.setLayoutParams(lpVal);
				layDataParCod.addView(tvValorDataParCod);

				laypar.addView(layDataParCod);

				LinearLayout laySep2 = new LinearLayout(context);
				laySep2.setLayoutParams(lpSep);
				laySep2.setBackgroundColor(Color.BLACK);
				laypar.addView(laySep2);

			}

			// The steps from here run for every row, whether or not it opened a new block.
			LinearLayout.LayoutParams lpData = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			lpData.topMargin = (int) (5F*xdpi);
			lpData.leftMargin = (int) (5F*xdpi);

			LinearLayout layData = new LinearLayout(context);
			layData.setOrientation(LinearLayout.HORIZONTAL);
			layData.setLayoutParams(lpData);	
			layData.setWeightSum(3f);

			TextView tvIt = new TextView(context);
			String it = (String)vetPar.elementAt(i).elementAt(2);
			tvIt.setText(it +":");
			tvIt.setTextColor(Color.BLACK);
			tvIt.setTextSize(20f);
			tvIt.setLayoutParams(lpIt);
			tvIt.setEllipsize(TextUtils.TruncateAt.END);
			// Id set to the row index so the handler can show the full name that the single
			// ellipsized line may cut.
			tvIt.setId(i);
			tvIt.setMaxLines(1);
			tvIt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					int pos = v.getId();
					
					String nome = (String)vetPar.elementAt(pos).elementAt(2);
					
					AlertDialog.Builder ad = new AlertDialog.Builder(context);
					ad.setTitle(R.string.nome_parametro);
					ad.setMessage(nome);
					ad.setPositiveButton(R.string.ok, null);
					ad.create().show();
					
				}
			});
			layData.addView(tvIt);

			String valorData = null;

			// Tipo 5: marcado/desmarcado; tipo 4: data em milissegundos
			if((Integer)vetPar.elementAt(i).elementAt(4) == 5){
				// Type 5 shows the marked text only for the exact value "1"; any other string
				// shows unmarked.
				valorData = (String)vetPar.elementAt(i).elementAt(3);
				if(valorData.equals("1")){
					valorData = act.getString(R.string.marcado);
				}else{
					valorData = act.getString(R.string.desmarcado);
				}

			}else if((Integer)vetPar.elementAt(i).elementAt(4) == 4){

				// Type 4 stores the date as a millisecond string; a non-numeric value makes
				// Long.parseLong throw NumberFormatException.
				Date data = new Date(Long.parseLong((String)vetPar.elementAt(i).elementAt(3)));
				valorData = sdf.format(data);	

			}
			else{
				// Every other type shows the stored string as it is.
				valorData = (String)vetPar.elementAt(i).elementAt(3);
			}

			TextView tvValor = new TextView(context);
			tvValor.setText(valorData);
			tvValor.setTextColor(Color.BLACK);
			tvValor.setTextSize(20f);
			tvValor.setLayoutParams(lpVal);
			tvValor.setEllipsize(TextUtils.TruncateAt.END);
			tvValor.setId(i);
			tvValor.setMaxLines(1);
			tvValor.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					int pos = v.getId();
					
					AlertDialog.Builder ad = new AlertDialog.Builder(context);
					ad.setTitle(R.string.valor_parametro);
					
					String valorData = null;
					
					// Repeats the same type mapping as the list row, so a change to one must be
					// made to the other to keep the dialog text matching the row.
					if((Integer)vetPar.elementAt(pos).elementAt(4) == 5){
						valorData = (String)vetPar.elementAt(pos).elementAt(3);
						if(valorData.equals("1")){
							valorData = act.getString(R.string.marcado);
						}else{
							valorData = act.getString(R.string.desmarcado);
						}

					}else if((Integer)vetPar.elementAt(pos).elementAt(4) == 4){
						
						Date data = new Date(Long.parseLong((String)vetPar.elementAt(pos).elementAt(3)));
						
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
						valorData = sdf.format(data);	

					}
					else{
						valorData = (String)vetPar.elementAt(pos).elementAt(3);
					}
					
					ad.setMessage(valorData);
					ad.setPositiveButton(R.string.ok, null);
					ad.create().show();
					
				}
			});
			layData.addView(tvValor);

			laypar.addView(layData);

			LinearLayout laySepfim = new LinearLayout(context);
			laySepfim.setLayoutParams(lpSep);
			laySepfim.setBackgroundColor(Color.BLACK);
			laypar.addView(laySepfim);

		}

	}
	
	/**
	 * Downloads one photo to a local file; erro and foto carry the result from doInBackground to
	 * onPostExecute.
	 */
	private class BaixarFotoTask extends AsyncTask<Object, Integer, Void>{
		
		private boolean erro;
		private String foto;
		
		public BaixarFotoTask(String foto) {
			this.foto = foto;
		}
		
		@Override
		protected void onPreExecute() {
			
			// The progress indicator opened here is closed in onPostExecute.
			UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
			erro = false;
			
		}
		
		@Override
		protected Void doInBackground(Object... arg0) {

			// A blank name skips the download and leaves erro false, so onPostExecute still calls
			// carregaImagem with the unchanged value.
			if(!foto.trim().equals("")){

				byte[] buffer;
				HttpURLConnection conexao = null;
				InputStream in = null;
				FileOutputStream arquivo = null;

				try { 

					// Local target built from the file name part of foto under the app root's tmp
					// folder with a relatorio_ prefix.
					File imagem = new File(Environment.getExternalStorageDirectory()+"/"+
							UtilClass.CAMINHO_RAIZ + "/tmp/relatorio_" + UtilClass.nomeArquivo(foto));

					// Removes any earlier copy before writing, so a failed download leaves no file
					// for this name.
					imagem.delete();

					// Adds a slash only when url_server lacks a trailing one, so the servlet path
					// always follows exactly one slash.
					URL urlarquivo = url_server.endsWith("/") ?
							new URL(url_server+"servlet/FuncoesMapa?tipo=5&foto="+UtilClass.nomeArquivo(foto)+"&codigo_aula_vcnet="+projeto_vcnet) :
								new URL(url_server+"/servlet/FuncoesMapa?tipo=5&foto="+UtilClass.nomeArquivo(foto)+"&codigo_aula_vcnet="+projeto_vcnet);

								// foto now holds the local path, which onPostExecute passes to
								// carregaImagem when erro is false.
								foto = Environment.getExternalStorageDirectory()+"/"+
										UtilClass.CAMINHO_RAIZ + "/tmp/relatorio_" + UtilClass.nomeArquivo(foto);

								conexao = (HttpURLConnection) urlarquivo.openConnection();

								conexao.setDoOutput(true);
								conexao.setDoInput(true);
								conexao.setRequestProperty("Content-Type", "application/octet-stream"); 
								// Both timeouts are 60000 ms, i.e. 60 seconds.
								conexao.setConnectTimeout(60000);
								conexao.setReadTimeout(60000);

								in = conexao.getInputStream();
								int c;
								buffer = new byte[1024];

								arquivo = new FileOutputStream(imagem);
								// read returns -1 at end of stream; each pass writes only the c
								// bytes actually read.
								while((c = in.read(buffer)) > -1) {
									try{
										arquivo.write(buffer, 0, c);
									}catch(Exception e){ throw e; }
								}
								arquivo.close();
								in.close();

								erro = false;

				} catch (Exception e) {

					// Any failure in opening, reading or writing ends up here and makes
					// onPostExecute show the error toast instead of the image.
					erro = true;
				} finally {
					// Each close sits in its own try so a failure in one still lets the others
					// run.
					try { if(arquivo != null) arquivo.close(); } catch(Exception e){}
					try { if(in != null) in.close(); } catch(Exception e){}
					if(conexao != null) conexao.disconnect();
				}

			}

			return null;

		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {}
		
		@Override
		protected void onPostExecute(Void result) {
			
			try{
				
				// The progress indicator is closed before the outcome is checked, so it closes on
				// success and on error.
				UtilClass.finalizarProgress(act);
				
				if(act != null){
					if(erro){
						Toast.makeText(act, R.string.problema_baixar_imagem, Toast.LENGTH_LONG).show();
					}else{
						carregaImagem(foto);
					}
				}
			}catch(Exception e){}
			
		}
		
		
	}
	
	/**
	 * Shows the file at nome_foto in an alert, or an alert with only the no-photo title when the
	 * file is absent.
	 */
	private void carregaImagem(String nome_foto){
		
		File imagem = null;
		
		try{
			File img = new File(nome_foto);
			// Only an existing file is used; otherwise imagem stays null and the no-photo title is
			// shown.
			if(img.exists()){
				imagem = img;
			}
		}catch(Exception e){}
		
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		
		if(imagem == null){
			ad.setTitle(R.string.sem_foto);
		}else{

			// Obtém as dimensões da tela
			DisplayMetrics metrics = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// Define o título da janela
			ad.setTitle(R.string.foto_);

			ImageView imageview = new ImageView(context);
			imageview.setBackgroundColor(Color.rgb(192, 192, 192));

			// The bitmap is requested against half the screen width and height, e.g. 540 by 960 on
			// a 1080 by 1920 screen.
			imageview.setImageBitmap(UtilClass.bmpRecalculado(act,
					imagem.getAbsolutePath(),
					metrics.widthPixels / 2, metrics.heightPixels / 2));

			ad.setView(imageview);
			
		}
		
		// Habilita o botão para fechar a janela
		ad.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// Abre uma caixa de alerta
		ad.create().show();
		
	}

}
