/*
 * A draggable image view that copies its settings to and from a SoltarNProp snapshot and turns its
 * file into the bitmap held in bmp. setPropObj copies every field in, then calls carregaArquivo
 * and, for an angle in range, rotaciona. carregaArquivo picks the source by origem: 0 reads a
 * local path, and any other value downloads the name from the project's database URL under
 * "arquivos/". SVG sources are drawn onto a new largura x altura bitmap with the aspect ratio
 * stretched, while other formats are scaled through UtilClass. Most load failures are caught and
 * left as text in erro.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SoltarN extends Objeto
{
	int x2, y2, lar2, alt2;
	byte colar_errado;
	int nTopObj=-1;
	int feito=0;
	String dica_str="";
	String som_str="";
	Context context;
	SoltarN objImg;
	View.OnClickListener clickApres = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{

		}};
		String enunciado_str;
		float peso;
		int som;
		int pendente;
		int indice_errado;


		//construtor que vai ser chamado para inicializar estas variaveis
		public SoltarN (Context context, Activity act,int indice, int x, int y, int largura, int altura, boolean lApres)
		{
			super(context);
			// Layer type 1 is View.LAYER_TYPE_SOFTWARE, so this view is drawn in software rather
			// than on a hardware layer.
			this.setLayerType(1, null);
			this.context=context;
			this.lApres=lApres;
			this.indice=indice;
			this.x=x;
			this.y=y;
			this.largura=largura;
			this.altura=altura;
			arquivo="";
			transparente=0;
			cor_transparente=-1;
			// Self reference kept alongside view, which is also set to this further down.
			objImg = this;
			som=0;
			moveu=0;
			nPosiDrag=0;
			this.act=act;
			view=this;
			nTopObj=-1;
			origem=0;
			enunciado_str="";
			peso=1;
			pendente=0;
			indice_errado=-1;
			// Type code 24 matches the tipoobj set by SoltarNProp, so a snapshot and its view
			// carry the same code.
			tipoobj=24;



		}

		//METODOS

		public void posicionaImg()
		{
			// Precondition: the view must already sit in a RelativeLayout with params set,
			// otherwise the cast fails or layoutParams is null.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
			layoutParams.topMargin = y;
			layoutParams.leftMargin = x;
			this.setLayoutParams(layoutParams);
		}


		/**
		 * Builds a new property snapshot. arquivo is stored as path.
		 */
		public SoltarNProp getSolProp()
		{
			// A fresh snapshot is built on every call; som, pendente, indice_errado and lApres are
			// not copied into it.
			SoltarNProp obj = new SoltarNProp();
			obj.altura=this.altura;
			obj.largura=this.largura;
			obj.x=this.x;
			obj.y=this.y;
			obj.path=this.arquivo;
			//preenche campos obrigatórios
			obj.indice=this.indice;
			obj.efeito=this.efeito;
			obj.dica_str=this.dica_str;
			obj.som_str=this.som_str;
			//preenche campos da interface grafica
			obj.transparente=this.transparente;
			obj.cor_transparente=this.cor_transparente;
			obj.borda=this.borda;
			obj.cor_borda_interna1=this.cor_borda_interna1;
			obj.cor_borda_interna2=this.cor_borda_interna2;
			obj.estilo_borda_interna=this.estilo_borda_interna;
			obj.espessura_borda_interna=this.espessura_borda_interna;
			obj.espessura_borda_externa=this.espessura_borda_externa;
			obj.cor_borda_central=this.cor_borda_central;
			obj.cor_borda_externa1=this.cor_borda_externa1;
			obj.cor_borda_externa2=this.cor_borda_externa2;
			obj.estilo_borda_externa=this.estilo_borda_externa;
			obj.angulo = this.angulo;
			//peso e enunciado
			obj.enunciado_str=this.enunciado_str;
			obj.peso=this.peso;
			obj.colar_errado=this.colar_errado;
			obj.origem=this.origem;
			return obj;

		}

		/**
		 * Precondition: obj.path and obj.som_str must be non-null, because trim runs on them
		 * before the try block and a null would escape as an exception.
		 */
		public void setPropObj(SoltarNProp obj)
		{
			//preenche campos obrigatorios
			indice=obj.indice;
			x=obj.x;
			y=obj.y;
			largura=obj.largura;
			altura=obj.altura;
			arquivo=obj.path.trim();
			efeito=obj.efeito;
			dica_str=obj.dica_str;
			som_str=obj.som_str.trim();

			transparente=obj.transparente;
			cor_transparente=obj.cor_transparente;
			borda=obj.borda;
			cor_borda_interna1=obj.cor_borda_interna1;
			cor_borda_interna2=obj.cor_borda_interna2;
			estilo_borda_interna=obj.estilo_borda_interna;
			espessura_borda_interna=obj.espessura_borda_interna;
			espessura_borda_externa=obj.espessura_borda_externa;
			cor_borda_central=obj.cor_borda_central;
			cor_borda_externa1=obj.cor_borda_externa1;
			cor_borda_externa2=obj.cor_borda_externa2;
			estilo_borda_externa=obj.estilo_borda_externa;
			origem=obj.origem;
			angulo = obj.angulo;
			enunciado_str=obj.enunciado_str;
			peso=obj.peso;
			colar_errado=obj.colar_errado;

			try
			{
				// A blank path skips loading entirely, so bmp keeps whatever it held before; the
				// empty-name placeholder inside carregaArquivo is not reached from here.
				if (obj.path.trim().compareTo("") != 0)
				{
					carregaArquivo();
					// Only 1 to 360 rotates: 90 rotates, while 0, a negative value or 450 leave
					// the image unrotated.
					if (angulo > 0 && angulo <= 360)
						rotaciona(angulo);
				}
			} //pega a exceção
			catch (Exception e)
			{
				// Appends to erro, so messages from successive loads pile up in one string.
				erro=erro+e.toString();
			}


		}
		public void carregaArquivo() {
			Exception ex_ = null;
			// origem 0 treats arquivo as a local path; any other value treats it as a name
			// relative to the server.
			if (origem == 0) {

				if (new File(arquivo.trim()).exists()) {

					try {
						// Presentation mode scales raster images to the exact size; otherwise both
						// sides at or under 150 are decoded at 150x150 (100x80 becomes 150x150,
						// 200x80 stays 200x80).
						if (lApres) {
							//SVG
							if (arquivo.trim().toLowerCase().endsWith(".svg")) {
								bmp = null;
								try{
									FileInputStream fis = new FileInputStream(new File(arquivo));
									try { svg = SVG.getFromInputStream(fis); } finally { fis.close(); }
									// createBitmap rejects a zero or negative largura or altura;
									// that exception is caught below and leaves bmp null with the
									// message in erro.
									bmp=Bitmap.createBitmap(largura, altura,Bitmap.Config.ARGB_8888);
									Canvas canvas1=new Canvas(bmp);
									// STRETCH makes the drawing fill the whole rectangle, ignoring
									// the SVG's own proportions.
									svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
									canvas1.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));

								}catch(Exception e)
								{
									ex_ = e;
									erro = e.toString();
								}


							} else {
								bmp = UtilClass.bmpRecalculado(act, arquivo.trim(), largura, altura);
							}
						} else {
							//se nao for svg
							if (!arquivo.trim().toLowerCase().endsWith(".svg")) {
								if (largura <= 150 && altura <= 150) {
									bmp = UtilClass.bmpRecalculado(act, arquivo.trim(), 150, 150);
								} else {
									bmp = UtilClass.bmpRecalculado(act, arquivo.trim(), largura, altura);
								}
							} //fim do if de se não for svg
							//então for svg
							else {
								bmp = null;
								try {
									FileInputStream fis = new FileInputStream(new File(arquivo));
									try { svg = SVG.getFromInputStream(fis); } finally { fis.close(); }


									bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
									Canvas c = new Canvas(bmp);


									svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
									c.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));
								} catch (Exception e) {
									ex_ = e;
									erro = e.toString();
								}

							}
						}
					} catch (Exception e) {
						bmp = null;
						erro = e.toString();
					}
				}

				//else para quando nao existe e o arquivo é vazio continuar como a orelha olho
				else {

					// An empty name also lands here, because File("") does not exist; it shows the
					// bundled olhosvg.svg asset instead.
					if (arquivo.trim().compareTo("")==0) {

						bmp= null;
						boolean religarExcecao=false;
						try {
							svg = SVG.getFromAsset(act.getAssets(), "olhosvg.svg");

							bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
							Canvas c = new Canvas(bmp);

							svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
							c.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));
						} catch (Exception e) {
							religarExcecao=true;
						}
						// If the asset cannot be parsed or drawn, the olho drawable is decoded,
						// copied into a mutable ARGB_8888 bitmap, and the decoded original is
						// recycled.
						if(religarExcecao){
							Bitmap orelha = BitmapFactory.decodeResource(getResources(), R.drawable.olho);//olho
							bmp = orelha.copy(Bitmap.Config.ARGB_8888, true);
							orelha.recycle();
						}
				} else {
					// A named file that is missing overwrites erro instead of appending, and bmp
					// is left untouched.
					this.erro="nao encontrado " + arquivo;
				}//fim do else para quando não existe o arquivo
				}
			}
			//se nao for origem0 entao é atributo arquivo é uma url
			else
			{
				String url;
				if(((Apresentacao)act).projeto.getUrlDb().endsWith("/"))
					url=((Apresentacao)act).projeto.getUrlDb();
				else
					url=((Apresentacao)act).projeto.getUrlDb()+"/";

				HttpURLConnection conn=null;
				InputStream input=null;
				try
				{
					URL u = new URL(url+"arquivos/"+arquivo.trim());
					conn=(HttpURLConnection)u.openConnection();
					conn.setDoInput(true);
					conn.connect();
					input=conn.getInputStream();


					//algoritmo de svg
					if (!arquivo.trim().toLowerCase().endsWith(".svg")) {
						// The open HTTP stream is handed straight to the decoder, which scales to
						// largura x altura.
						bmp=UtilClass.bmpRecalculadoUrl(input, largura, altura);
					}
					else
					{
						bmp = null;
						svg = SVG.getFromInputStream(input);
						bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
						Canvas c = new Canvas(bmp);


						svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
						c.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));

					}

				}

				catch(Exception e)
				{
					ex_=e;
					bmp = null;
					erro = e.toString();
				}
				finally
				{
					// Runs on both success and failure, so the stream is closed and the connection
					// released; errors while closing are swallowed.
					if (input != null)
					{
						try { input.close(); } catch (Exception e) { }
					}
					if (conn != null)
						conn.disconnect();
				}


			}

		}

		void alterouObj()
		{

		}

		void propObj()
		{

		}
	}
