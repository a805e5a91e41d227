package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Vector;

import org.afree.chart.AFreeChart;
import org.afree.chart.ChartFactory;
import org.afree.chart.plot.PlotOrientation;
import org.afree.data.category.DefaultCategoryDataset;
import org.afree.data.general.DefaultPieDataset;
import org.afree.graphics.geom.RectShape;

public class FrmSituacao extends Activity{
	Activity act;
	//Componentes
	Projeto projeto;
	LinearLayout layItem;
	ImageView img;
	Bitmap bmp;
	Bitmap bmpPie;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState);
		 // act keeps this activity for the listeners and the background task, which need it as a
		 // context.
		 act=this;
		 //Obtem a classe projeto
	     projeto=(Projeto)getApplication();
	     
	     setContentView(R.layout.defsituacao);
	     
	     layItem=(LinearLayout)findViewById(R.id.layVoto);
	     
	     //Verifica os votos
	     verificaVotos();
	}
	@Override
	public void onBackPressed() {
		act.finish();
	}
	void verificaVotos(){
		
		//Verifica se não existe arquivo de contagem, se não existe então fará uma consulta normal no banco local
		if( (projeto.projAtu.tela.arquivo_contagem.trim().compareTo("")==0) ){
			VClassDB BD=new VClassDB(act, projeto);
			try
			{
				SQLiteDatabase db=BD.getReadableDatabase();
				//Obtem os resultados da tabela votos objetos
				boolean lfim=false;
				Cursor c=db.rawQuery("select indice,contador "+
						" from votos_objetos where projeto=? "+
						" and tela=? order by indice",
						new String[]{String.valueOf(projeto.projAtu.projProp.codigo),
								String.valueOf(projeto.projAtu.tela.codigo)});
				// With no rows nothing is added at all, not even the total row or the charts.
				if(c.moveToFirst()){
					Vector<Integer> vInd=new Vector<Integer>();
					Vector<Integer> vContador=new Vector<Integer>();
					
					int nSoma=0;
					//Obtem o resultado da query
					while(lfim==false){
						int nindice=c.getInt(0);
						vInd.add(new Integer(nindice));
						int ncontador=c.getInt(1);
						vContador.add(new Integer(ncontador));
						
						nSoma+=vContador.lastElement();
						
						//Move para o proximo registro
						if(c.moveToNext()==false)
							lfim=true;
					}

					//Cria o dataset de barras e pizza
					DefaultCategoryDataset dataCat=new DefaultCategoryDataset();
					DefaultPieDataset dataPie=new DefaultPieDataset();
					
					for(int i=0;i<vInd.size();i++){
						//Tentar criar cada parte do layout
						try
						{
						//Layout
						LinearLayout lay=new LinearLayout(this);
						lay.setOrientation(LinearLayout.HORIZONTAL);
						
						//Nome do objeto
						TextView tNome=new TextView(this);
						//Define o tamanho
						int xIni=Math.round(300*projeto.xdpi);
						//Cria o LayoutParams
						LayoutParams lpNome =
				        new LayoutParams(xIni,LayoutParams.WRAP_CONTENT);
				         
				        tNome.setLayoutParams(lpNome);

						int nind=vInd.elementAt(i);
						//Calcula a porcentagem
						float pc=0;
						// With no votes at all nSoma is 0, the division is skipped and every row
						// shows 0.00. Example: counts 3 and 1 give nSoma 4, and the rows show
						// 75.00 and 25.00.
						if(nSoma>0){
							pc=vContador.elementAt(i)*100F/nSoma;
						}
						
						//Procura pela lista de animações, o indice da animação
						int k=0;
						String nome="";
						while(k<projeto.getAnimacao().size()){
							if(projeto.getAnimacao().elementAt(k).indice==nind){
								nome=projeto.getAnimacao().elementAt(k).nome_contador_str.trim();
								break;
							}
							
							k++;
						}
						
						//Se a animação não tiver contador, mostra Animação + Indice
						if(nome.compareTo("")==0){
							nome=getResources().getString(R.string.animacao)+" "+nind;
						}
						
						tNome.setText(nome);
						lay.addView(tNome); //Adiciona o nome ao layout
						
						//Contagem do objeto
						TextView tCont=new TextView(this);
						xIni=Math.round(100*projeto.xdpi);
				        LayoutParams lpCont =
				             new LayoutParams(xIni,LayoutParams.WRAP_CONTENT);
				        
				        //Alinha o texto para direita 
				        tCont.setGravity(Gravity.RIGHT);
				        
				        tCont.setLayoutParams(lpCont);
						int nCont=vContador.elementAt(i);
						tCont.setText(String.valueOf(nCont));
						lay.addView(tCont); //Adiciona o texto ao layout
						
						//Percentual do objeto
				        TextView tPc=new TextView(this);
				        xIni=Math.round(100*projeto.xdpi);
				        LayoutParams lpPc =
				             new LayoutParams(xIni,LayoutParams.WRAP_CONTENT);
				        
				        //Alinha o texto para direita 
				        tPc.setGravity(Gravity.RIGHT);
				        
				        tPc.setLayoutParams(lpPc);
						DecimalFormat df=new DecimalFormat("#0.00");
						tPc.setText(df.format(pc));
				        lay.addView(tPc); //Adiciona o texto ao layout
				        
				        //Adiciona os itens nos graficos
				        dataCat.addValue(nCont,nome,nome);
				        dataPie.setValue(nome,pc);
				        
				        //Adiciona a linha
						layItem.addView(lay);
						
						}
						catch(Exception e){}
						
					}
					//Antes de acabar cria o total 
					//Layout
					LinearLayout layTotal=new LinearLayout(this);
					layTotal.setOrientation(LinearLayout.HORIZONTAL);
					
					//Nome do objeto
					TextView tNomeT=new TextView(this);
					//Define o tamanho
					int xIni=Math.round(300*projeto.xdpi);
					//Cria o LayoutParams
					LayoutParams lpNomeT =
			        new LayoutParams(xIni,LayoutParams.WRAP_CONTENT);
			        
			        tNomeT.setLayoutParams(lpNomeT);
					
					String nome=act.getResources().getString(R.string.total);;
					
					tNomeT.setText(nome);
					layTotal.addView(tNomeT); //Adiciona o nome ao layout
					
					//Contagem do objeto
					TextView tContT=new TextView(this);
					xIni=Math.round(100*projeto.xdpi);
			        LayoutParams lpContT =
			             new LayoutParams(xIni,LayoutParams.WRAP_CONTENT);
			        
			        //Alinha o texto para direita 
			        tContT.setGravity(Gravity.RIGHT);
			        
			        tContT.setLayoutParams(lpContT);
					
			        tContT.setText(String.valueOf(nSoma));
			        layTotal.addView(tContT); //Adiciona o texto ao layout
			        
					//Percentual do objeto
			        TextView tPcT=new TextView(this);
			        xIni=Math.round(100*projeto.xdpi);
			        LayoutParams lpPcT =
			             new LayoutParams(xIni,LayoutParams.WRAP_CONTENT);
			        
			        //Alinha o texto para direita 
			       tPcT.setGravity(Gravity.RIGHT);
			        
			       tPcT.setLayoutParams(lpPcT);
			       // The total percentage is fixed text, not computed, so it reads 100 even when
			       // nSoma is 0.
			       tPcT.setText("100");
			       layTotal.addView(tPcT); //Adiciona o texto ao layout
					
			       //Define o background
			       layTotal.setBackgroundResource(R.drawable.linelin);
			       layItem.addView(layTotal);
			    
			       
			        //Agora adiciona os gráficos ao layItem
			       
			       LinearLayout layGraf=new LinearLayout(this);
			       
			       //Cria gráficos 
			       AFreeChart aChart = ChartFactory.createBarChart("Contagem", // Title
			                "Nome", // x-axis Label
			                "Contagem", // y-axis Label
			                dataCat, // Dataset
			                PlotOrientation.VERTICAL, // Plot Orientation
			                true, // Show Legend
			                true, // Use tooltips
			                false // Configure chart to generate URLs?
			        );
			       
			       
			       //Pizza
			       AFreeChart aPie = ChartFactory.createPieChart("Contagem", // Title
					        dataPie, // Dataset
					        true, // Show Legend
					        true, // Use tooltips
		                	false // Configure chart to generate URLs?
					 );
			       
			       
		            img = new ImageView(this);
		            LayoutParams lp=new LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
		                       WindowManager.LayoutParams.WRAP_CONTENT);
		            //Desenha o mapa de bit
		            Display dis=getWindowManager().getDefaultDisplay();
		            
		            //Obtem a altura
		            int nAlt=dis.getHeight();
		            // The chart bitmaps take the full display width and the shorter display side
		            // as height. For example, 1280x720 gives 1280x720 and 720x1280 gives 720x720,
		            // so the height never exceeds the screen height.
		            if(dis.getWidth()>dis.getHeight())					
					nAlt=dis.getHeight();
		            else
		            	nAlt=dis.getWidth();
					// ARGB_8888 uses 4 bytes per pixel, so at 1280x720 each of the two bitmaps
					// takes 1280*720*4 = 3,686,400 bytes.
					bmp = Bitmap.createBitmap(dis.getWidth(),nAlt, Bitmap.Config.ARGB_8888);
		            Canvas canvas = new Canvas(bmp);
		            Rect rt=new Rect(0, 0, dis.getWidth(),nAlt);
		            aChart.draw(canvas, new RectShape(rt));
		            
		            //Pizza
		            bmpPie = Bitmap.createBitmap(dis.getWidth(),nAlt, Bitmap.Config.ARGB_8888);
		            canvas = new Canvas(bmpPie);
		            rt=new Rect(0, 0, dis.getWidth(),nAlt);
		            aPie.draw(canvas, new RectShape(rt));
		            img.setImageBitmap(bmp);
		            lp.setMargins(0, 20, 0, 0);
		            img.setLayoutParams(lp);
		            
		            //Adiciona o evento do LongClick na imagem
		            img.setOnLongClickListener(lstLongClickGraf);
		            
		            //Adiciona a imagem no layout
		            layGraf.addView(img);
		            layItem.addView(layGraf);	
	            }
				c.close();
			}
			finally
			{
				BD.close();
			}
		
		}
		else{
		
				//Obtem dados de um URL
				String sUrl=projeto.projAtu.tela.arquivo_contagem.trim();
				new ListaVotoTask(sUrl).execute();
		}
}
	//Evento para clicar e aparecer os tipos de graficos a serem aplicados.
	OnLongClickListener lstLongClickGraf=new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			final CharSequence[] items = {act.getResources().getString(R.string.graf_barra), act.getResources().getString(R.string.graf_pizza)};

    	// Mensagem
    	AlertDialog.Builder builder = new AlertDialog.Builder(act);
    	builder.setTitle(act.getResources().getString(R.string.tipo_grafico)); //Tipo de gráfico a ser aplicado SELECIONE
    	builder.setItems(items, new DialogInterface.OnClickListener() {
    	
    		public void onClick(DialogInterface dialog, int item) {
    			// Item 0 is the bar chart and item 1 the pie chart, matching the order of items
    			// above.
    			if(item==0)
    				grafBarra();
    			else if(item==1)
    				grafPizza();
    		}
    	});
    	builder.show();
			// Returning true consumes the long press so no regular click follows it.
			return true;
		}
	};
	//Muda o grafico para o mapa de bits de barras.
	void grafBarra(){
		img.setImageBitmap(bmp);
	}
	//Muda o grafico para o mapa de bits de pizza.
	void grafPizza(){
		img.setImageBitmap(bmpPie);
	}
	//Cria a leitura de objetos aceitando apenas String e Vector
	private static ObjectInputStream abreLeitura(InputStream in) throws IOException {
		// Only Vector, Object[] and String may be resolved while reading. Any other class in the
		// stream ends the read with InvalidClassException. Object[] has to stay on the list
		// because a serialized Vector carries its elements in an Object array.
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String nome=desc.getName();
				if(!nome.equals("java.util.Vector") && !nome.equals("[Ljava.lang.Object;")
						&& !nome.equals("java.lang.String"))
					throw new InvalidClassException(nome, "classe não permitida");
				return super.resolveClass(desc);
			}
			@Override
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
				// Dynamic proxy classes are refused outright, so a stream that declares one fails
				// before any object is built.
				throw new InvalidClassException("proxy", "classe não permitida");
			}
		};
	}
	//Tarefa para Obter a lista de votos de um servidor
	private class ListaVotoTask extends AsyncTask<Object, Integer, Void>{
		//Variaveis gerais
		private ProgressDialog dialog;
		String sUrl="";
		
		//Variaveis de resultado
		String resOk="";
		Vector<String> vInd=new Vector<String>();
		Vector<String> vNome=new Vector<String>();
		Vector<String> vConta=new Vector<String>();
		int nSoma=0;
		
		public ListaVotoTask(String surl){
			//Trata o url
			sUrl=surl.trim();
			// A trailing slash is added so the servlet path is appended as a subpath of the base
			// address.
			if(sUrl.endsWith("/")==false)
				sUrl+="/";
			
			nSoma=0;
		}
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(act);
        	dialog.setMessage(act.getResources().getString(R.string.aguarde));
	        dialog.show();
		}
		@SuppressWarnings("unchecked")
		@Override
		protected Void doInBackground(Object... params) {
			 URL url;
			HttpURLConnection connection=null;
			try
			{
				// The current time in the cache parameter makes every request URL different.
				// Together with setUseCaches(false), this means no stored answer is reused.
				String surl=sUrl+"servlet/ListaVotoDB?usu=app&pwd=app&projeto="+projeto.projAtu.projProp.codigo+
						"&tela="+projeto.projAtu.tela.codigo+"&cache="+String.valueOf(System.currentTimeMillis());
				url=new URL(surl);
				
				
				// Reading waits at most 6000 ms for data. A timeout lands in the catch below and
				// leaves the result vectors as they are.
				connection =(HttpURLConnection) url.openConnection();
	            //define o time out em milisegundos
	            connection.setReadTimeout(6000); 
	            //Recebe do servidor
	            connection.setDoInput(true);
	            //Não usa cachê
	            connection.setUseCaches(false);
	         
	            //define o tipo de conteudo
	            connection.setRequestProperty("Content-Type", "application/octet-stream");
	            Object objLer;
	            ObjectInputStream ois = abreLeitura(new BufferedInputStream(connection.getInputStream()));
	            
	            //Obtem o objeto lido
	            objLer=ois.readObject();
	            
	            //Verifica se é string
	            String stipo=objLer.getClass().getName();
	            // The server answers with one of two shapes. Either it sends a single String,
	            // which is a message to show instead of results, or it sends a sequence of Vectors
	            // of three Strings: index, name and count.
	            if(stipo.compareTo("java.lang.String")==0){
	            	resOk=(String)objLer; //Resultado
	            }
	            else
				{
					//Enquanto tiver como ler o objeto
					while(objLer!=null)
					{
						//Cast do objeto em vetor
						Vector<String> value = (Vector<String>)objLer;
						
						// An index or count that is not an integer throws here and ends reading
						// through the outer catch, before the row is added.
						Integer.parseInt(value.elementAt(0));
						int nConta=Integer.parseInt(value.elementAt(2));
						vInd.add(value.elementAt(0));
						vNome.add(value.elementAt(1));
						vConta.add(value.elementAt(2));
						nSoma+=nConta;
						
						
						objLer=null;
						try
						{
							// Any exception here, including the end of the stream, leaves objLer
							// null and ends the loop, so the rows read so far are kept.
							objLer=ois.readObject();
						}
						catch(Exception e1){}
					}
				}
				
				ois.close();
			}
			catch(Exception e){}
			finally
			{
				if(connection!=null)
					connection.disconnect();
			}
        	 
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			try
			{
				//Fecha o dialog
				dialog.dismiss();
				
				//Mostra o dialog de informação
				if(resOk.compareTo("")!=0){
					Toast.makeText(act, resOk, Toast.LENGTH_SHORT).show();
				}
				else
				{
					//Cria o dataset de barras e pizza
					DefaultCategoryDataset dataCat=new DefaultCategoryDataset();
					DefaultPieDataset dataPie=new DefaultPieDataset();
					
					for(int i=0;i<vInd.size();i++){
					//Layout
					LinearLayout lay=new LinearLayout(act);
					lay.setOrientation(LinearLayout.HORIZONTAL);
					
					//Nome do objeto
					TextView tNome=new TextView(act);
					//Define o tamanho
					int xIni=300;
					//Cria o LayoutParams
					LayoutParams lpNome =
			        new LayoutParams(xIni,LayoutParams.WRAP_CONTENT);
			         
			        tNome.setLayoutParams(lpNome);

					int nind=Integer.parseInt(vInd.elementAt(i));
					int nCont=Integer.parseInt(vConta.elementAt(i));
					
					String nome=vNome.elementAt(i);
					if(nome.compareTo("")==0)
						nome=getResources().getString(R.string.animacao)+" "+nind;
					
					tNome.setText(nome);
					lay.addView(tNome); //Adiciona o nome ao layout
					
					//Contagem do objeto
					TextView tCont=new TextView(act);
					xIni=100;
			        LayoutParams lpCont =
			             new LayoutParams(xIni,LayoutParams.WRAP_CONTENT);
			        
			        //Alinha o texto para direita 
			        tCont.setGravity(Gravity.RIGHT);
			        
			        tCont.setLayoutParams(lpCont);
					
			        tCont.setText(String.valueOf(nCont));
					lay.addView(tCont); //Adiciona o texto ao layout
				  
					//Calcula a porcentagem
					float pc=0;
					if(nSoma>0){
						pc=Float.parseFloat(vConta.elementAt(i))*100/(float)nSoma;
					}
					
					//Percentual do objeto
			        TextView tPc=new TextView(act);
			        xIni=100;
			        LayoutParams lpPc =
			             new LayoutParams(xIni,LayoutParams.WRAP_CONTENT);
			        
			        //Alinha o texto para direita 
			        tPc.setGravity(Gravity.RIGHT);
			        
			        tPc.setLayoutParams(lpPc);
			        
					DecimalFormat df=new DecimalFormat("#0.00");
					tPc.setText(df.format(pc));
			        lay.addView(tPc); //Adiciona o texto ao layout
			        
			        //Cria as informações ao grafico.
			        
			        dataCat.addValue(nCont,nome,nome);
			        dataPie.setValue(nome,pc);
			        
					
					//Adiciona a linha
					layItem.addView(lay);
					}
					
					//Antes de acabar cria o total 
					//Layout
					LinearLayout layTotal=new LinearLayout(act);
					layTotal.setOrientation(LinearLayout.HORIZONTAL);
					
					//Nome do objeto
					TextView tNomeT=new TextView(act);
					//Define o tamanho
					int xIni=300;
					//Cria o LayoutParams
					LayoutParams lpNomeT =
			        new LayoutParams(xIni,LayoutParams.WRAP_CONTENT);
			        
			        tNomeT.setLayoutParams(lpNomeT);
					
					String nome=act.getResources().getString(R.string.total);;
					
					tNomeT.setText(nome);
					layTotal.addView(tNomeT); //Adiciona o nome ao layout
					
					//Contagem do objeto
					TextView tContT=new TextView(act);
					xIni=100;
			        LayoutParams lpContT =
			             new LayoutParams(xIni,LayoutParams.WRAP_CONTENT);
			        
			        //Alinha o texto para direita 
			        tContT.setGravity(Gravity.RIGHT);
			        
			        tContT.setLayoutParams(lpContT);
					
			        tContT.setText(String.valueOf(nSoma));
			        layTotal.addView(tContT); //Adiciona o texto ao layout
			        
					//Percentual do objeto
			        TextView tPcT=new TextView(act);
			        xIni=100;
			        LayoutParams lpPcT =
			             new LayoutParams(xIni,LayoutParams.WRAP_CONTENT);
			        
			        //Alinha o texto para direita 
			       tPcT.setGravity(Gravity.RIGHT);
			        
			       tPcT.setLayoutParams(lpPcT);
			       tPcT.setText("100");
			       layTotal.addView(tPcT); //Adiciona o texto ao layout
					
			       //Define o background
			       layTotal.setBackgroundResource(R.drawable.linelin);
			       
			       layItem.addView(layTotal);
			       
			       //Agora adiciona os gráficos ao layItem
			       
			       LinearLayout layGraf=new LinearLayout(act);
			       
			       //Cria gráficos 
			       AFreeChart aChart = ChartFactory.createBarChart("Contagem", // Title
			                "Nome", // x-axis Label
			                "Contagem", // y-axis Label
			                dataCat, // Dataset
			                PlotOrientation.VERTICAL, // Plot Orientation
			                true, // Show Legend
			                true, // Use tooltips
			                false // Configure chart to generate URLs?
			        );
			       
			       
			       //Pizza
			       AFreeChart aPie = ChartFactory.createPieChart("Contagem", // Title
					        dataPie, // Dataset
					        true, // Show Legend
					        true, // Use tooltips
		                	false // Configure chart to generate URLs?
					 );
			       
			       
		            img = new ImageView(act);
		            LayoutParams lp=new LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
		                       WindowManager.LayoutParams.WRAP_CONTENT);
		            //Desenha o mapa de bit
		            Display dis=act.getWindowManager().getDefaultDisplay();
		            
		            //Obtem a altura
		            int nAlt=dis.getHeight();
		            if(dis.getWidth()>dis.getHeight())					
					nAlt=dis.getHeight();
		            else
		            	nAlt=dis.getWidth();
					bmp = Bitmap.createBitmap(dis.getWidth(),nAlt, Bitmap.Config.ARGB_8888);
		            Canvas canvas = new Canvas(bmp);
		            Rect rt=new Rect(0, 0, dis.getWidth(),nAlt);
		            aChart.draw(canvas, new RectShape(rt));
		            
		            //Pizza
		            bmpPie = Bitmap.createBitmap(dis.getWidth(),nAlt, Bitmap.Config.ARGB_8888);
		            canvas = new Canvas(bmpPie);
		            rt=new Rect(0, 0, dis.getWidth(),nAlt);
		            aPie.draw(canvas, new RectShape(rt));
		            
		            //Adiciona o evento do LongClick na imagem
		            img.setOnLongClickListener(lstLongClickGraf);
		            
		            img.setImageBitmap(bmp);
		            
		            lp.setMargins(0, 20, 0, 0);
		            img.setLayoutParams(lp);
		            
		            //Adiciona a imagem no layout
		            layGraf.addView(img);
		            layItem.addView(layGraf);
				}
			}
			catch(Exception e){}
			
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}
		
	}
}
