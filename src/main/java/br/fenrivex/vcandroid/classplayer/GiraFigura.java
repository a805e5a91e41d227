/*
 * A clickable image object (tipoobj 13) that cycles through a list of pictures: each click moves
 * to the next one, wrapping to the first, and either starts the effect or redraws. lstImagens
 * holds file names and lstImg the decoded bitmaps; setPropObj fills both at matching indices in
 * presentation mode. getGirProp and setPropObj copy the state to and from a GiraFiguraProp.
 * resposta marks the correct picture, which mostraFigCorreto loads.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

public class GiraFigura extends Objeto {


	byte resposta; // posicao (a partir de 1) da imagem correta
	byte fig1; // este objeto aparece por padrao no inicio da apresentacao?
	int imagem_avancar;
	int registra_imagem;
	GiraFigura objGir;
	String enunciado_str;
	float peso;
	/**
	 * Ordered file names; in presentation mode lstImg holds the bitmap for each index, null when
	 * that load failed.
	 */
	private Vector<String> lstImagens;
	private Vector<Bitmap> lstImg;
	/**
	 * Index of the image shown, or -1 when none is (gray placeholder or cleared).
	 */
	public int imgPosi;

	public GiraFigura(
			// metodo construtor
			Context context, final Activity act, int indice, int x, int y,
			int largura, int altura, boolean lApres) {
		super(context);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		this.lApres = lApres;

		this.indice = indice;
		this.x = x;
		this.y = y;
		this.largura = largura;
		this.altura = altura;
		this.arquivo = "";
		lstImagens = new Vector<String>();
		lstImg = new Vector<Bitmap>();
		this.resposta = (byte) 1;
		this.transparente = 0;
		this.fig1 = 0;
		this.link_str = "";
		this.cor_transparente = -1;
		this.objGir = this;

		this.moveu = 0;
		clicadas = 0;
		this.nPosiDrag = 0;
		this.link = 0;
		this.link_str = "";
		this.act = act;
		this.view = this;
		this.imgPosi = 0;
		this.enunciado_str = "";
		this.peso = 1;
		this.tipoobj = 13;
		this.setOnClickListener(clickApres);

	}

	// cada clique avanca para a proxima imagem, voltando a primeira no fim
	OnClickListener clickApres = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// With three images the sequence is 0, 1, 2, 0, and from -1 the first click goes to 0.
			// With an empty list size()-1 is -1, so -1 becomes 0 and setImgPosi(0) then changes
			// nothing.
			if (imgPosi == lstImg.size() - 1) {
				imgPosi = 0;
			} else {
				imgPosi++;
			}
			setImgPosi(imgPosi);
			// With an effect set, lFim is cleared before iniciaEfeito starts it; otherwise only a
			// redraw is requested.
			if (efeito > 0) {
				lFim = false;
				iniciaEfeito();
			} else {
				invalidate();
			}

		}
	};

	/**
	 * Both getters return the live vectors, not copies, so changes made by callers affect this
	 * object.
	 */
	public Vector<String> getLstImg() {
		return lstImagens;
	}

	public Vector<Bitmap> getLstBmp() {
		return lstImg;
	}

	@Override
	void alterouObj() {
	}

	@Override
	void propObj() {

	}

	/**
	 * Negative positions clear the image and store -1; positions past the end of the bitmap list
	 * are ignored, leaving imgPosi and bmp unchanged.
	 */
	void setImgPosi(int posi) {
		if (posi < 0) {
			this.imgPosi = -1;
			bmp = null;
		} else if (lstImg.size() > posi) {
			if (lstImagens.elementAt(posi).compareTo("") == 0) {
				arquivo = "";
			} else {
				arquivo = lstImagens.elementAt(posi);
			}
			bmp = lstImg.elementAt(posi);
			this.imgPosi = posi;
		}
	}

	public int getImgPosi() {
		return this.imgPosi;
	}

	/**
	 * Image names go into the prop's own vector, so later changes to this list do not show there;
	 * delay is narrowed to int.
	 */
	public GiraFiguraProp getGirProp() {
		GiraFiguraProp giraProp = new GiraFiguraProp();
		int i = 0;
		giraProp.altura = this.altura;
		giraProp.largura = this.largura;
		giraProp.x = this.x;
		giraProp.y = this.y;
		giraProp.indice = this.indice;
		giraProp.efeito = this.efeito;
		giraProp.delay = (int) this.delay;
		giraProp.fig1 = this.fig1;
		giraProp.resposta = this.resposta;
		giraProp.transparente = this.transparente;
		giraProp.cor_transparente = this.cor_transparente;
		giraProp.borda = this.borda;
		giraProp.cor_borda_interna1 = this.cor_borda_interna1;
		giraProp.cor_borda_interna2 = this.cor_borda_interna2;
		giraProp.estilo_borda_interna = this.estilo_borda_interna;
		giraProp.espessura_borda_interna = this.espessura_borda_interna;
		giraProp.espessura_borda_externa = this.espessura_borda_externa;
		giraProp.cor_borda_central = this.cor_borda_central;
		giraProp.cor_borda_externa1 = this.cor_borda_externa1;
		giraProp.cor_borda_externa2 = this.cor_borda_externa2;
		giraProp.estilo_borda_externa = this.estilo_borda_externa;
		giraProp.cor_fundo = this.cor_fundo;
		giraProp.enunciado_str = this.enunciado_str;
		giraProp.peso = this.peso;

		while (i < this.lstImagens.size()) {
			giraProp.lstImagens.add(this.lstImagens.elementAt(i));
			i = i + 1;
		}
		return giraProp;

	}

	/**
	 * Rebuilds both lists from giraProp. Blank names are skipped and the others trimmed. Bitmaps
	 * are loaded only when lApres is set; otherwise only the first name's image is loaded for
	 * display.
	 */
	public void setPropObj(GiraFiguraProp giraProp) {
		this.indice = giraProp.indice;
		this.x = giraProp.x;
		this.y = giraProp.y;
		this.largura = giraProp.largura;
		this.altura = giraProp.altura;
		this.efeito = giraProp.efeito;
		this.delay = giraProp.delay;
		this.resposta = giraProp.resposta;
		this.fig1 = giraProp.fig1;
		this.transparente = giraProp.transparente;
		this.cor_transparente = giraProp.cor_transparente;
		this.borda = giraProp.borda;
		this.cor_borda_interna1 = giraProp.cor_borda_interna1;
		this.cor_borda_interna2 = giraProp.cor_borda_interna2;
		this.estilo_borda_interna = giraProp.estilo_borda_interna;
		this.espessura_borda_interna = giraProp.espessura_borda_interna;
		this.espessura_borda_externa = giraProp.espessura_borda_externa;
		this.cor_borda_central = giraProp.cor_borda_central;
		this.cor_borda_externa1 = giraProp.cor_borda_externa1;
		this.cor_borda_externa2 = giraProp.cor_borda_externa2;
		this.estilo_borda_externa = giraProp.estilo_borda_externa;
		this.cor_fundo = giraProp.cor_fundo;
		this.enunciado_str = giraProp.enunciado_str;
		this.peso = giraProp.peso;

		lstImagens.removeAllElements();
		lstImg.removeAllElements();

		int i = 0;
		while (i < giraProp.lstImagens.size()) {
			if (giraProp.lstImagens.elementAt(i).trim().compareTo("") != 0) {

				addImagem(giraProp.lstImagens.elementAt(i).trim());

				if (lApres) {
					Bitmap bmpLocal = null;
					if (giraProp.lstImagens.elementAt(i).trim().compareTo("") == 0) {
						bmpLocal = BitmapFactory.decodeResource(getResources(),
								R.drawable.icon);
					} else if (giraProp.origem == 0) {
						try {
							bmpLocal = UtilClass
									.bmpRecalculado(act, giraProp.lstImagens
											.elementAt(i).trim(), largura,
											altura);
						} catch (Exception e) {
							erro = e.toString();
						}
					} else {
						InputStream content = null;
						HttpURLConnection conn = null;
						// The project's database URL gets a trailing slash if it lacks one,
						// followed by arquivos/ and the file name.
						String url = ((Apresentacao) act).projeto.getUrlDb();
						if (!url.endsWith("/")) {
							url = url + "/";
						}
						try {
							URL imageUrl = new URL(url
									+ "arquivos/"
									+ giraProp.lstImagens.elementAt(i).trim());
							conn = (HttpURLConnection) imageUrl.openConnection();
							conn.setDoInput(true);
							conn.connect();
							content = conn.getInputStream();
							bmpLocal = UtilClass.bmpRecalculadoUrl(content,
									largura, altura);
						} catch (Exception e) {
						} finally {
							if (content != null) {
								try {
									content.close();
								} catch (Exception e) {
								}
							}
							if (conn != null) {
								conn.disconnect();
							}
						}
					}
					// Every pixel exactly equal to cor_transparente becomes 0, fully transparent;
					// the scan visits width×height pixels.
					if (this.transparente == 1 && bmpLocal != null) {
						// pixels da cor transparente ficam totalmente transparentes
						int x = 0, y = 0;
						while (x < bmpLocal.getWidth()) {
							y = 0;
							while (y < bmpLocal.getHeight()) {
								if (bmpLocal.getPixel(x, y) == this.cor_transparente) {
									bmpLocal.setPixel(x, y, 0);
								}
								y = y + 1;
							}
							x = x + 1;
						}
					}
					// Added even when null, so lstImg keeps the same indices as lstImagens.
					lstImg.add(bmpLocal);
				}
			}
			i = i + 1;
		}
		if (lApres) {
			// With fig1 == 1 the first image shows at once. Otherwise a gray placeholder shows,
			// and imgPosi -1 makes the first click go to image 0.
			if (fig1 == 1 && lstImg.size() > 0) {
				bmp = lstImg.elementAt(0);
				this.imgPosi = 0;
			} else {
				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.cinza);
				this.imgPosi = -1;
			}
		} else {
			try {
				// An empty list throws here; the exception is caught, leaving bmp null and the
				// message in erro.
				String arquivo = giraProp.lstImagens.elementAt(0).trim();

				bmp = UtilClass.bmpRecalculado(act, arquivo, largura, altura);

			} catch (Exception e) {
				bmp = null;
				erro = e.toString();
			}
		}
	}

	/**
	 * Shows the first listed image, scaled to the object size, when that file exists. Otherwise,
	 * or with no names, it shows a mutable ARGB copy of the olho resource and recycles the decoded
	 * original.
	 */
	public void mostraFig0() { // metodo responsavel por alterar a imagem
		// exibida
		try {
			Bitmap bmpLocal;
			if (lstImagens.size() > 0) {
				File f2 = new File(lstImagens.elementAt(0));
				if (f2.exists()) {
					try {
						bmp = UtilClass.bmpRecalculado(act,
								this.lstImagens.elementAt(0), largura, altura);
						if (this.transparente == 1) {
							this.setCorTransparente(this.cor_transparente);
						}
					} catch (Exception e) {
						bmp = null;
						erro = e.toString();
					}
				} else {
					bmpLocal = BitmapFactory.decodeResource(getResources(),
							R.drawable.olho);
					bmp = bmpLocal.copy(Bitmap.Config.ARGB_8888, true);
					bmpLocal.recycle();
					erro = "imagem nao encontrada ";
				}
			} else {
				bmpLocal = BitmapFactory.decodeResource(getResources(),
						R.drawable.olho);
				this.bmp = bmpLocal.copy(Bitmap.Config.ARGB_8888, true);
				bmpLocal.recycle();

			}
		} catch (Exception e) {
			erro += e.toString();
		}

	}

	public void limpaLstBmp() {
		Bitmap cim;
		int i = 0;
		while (i < lstImg.size()) {
			cim = lstImg.elementAt(i);
			i = i + 1;
		}
	}

	/**
	 * Appends only the name; lstImg is not touched.
	 */
	void addImagem(String nomeArquivo) { // metodo para adicionar uma imagem
		// na lista
		try {
			lstImagens.addElement(nomeArquivo); // adicionar uma imagem na lista
		} catch (Exception e) {
		}
	}

	/**
	 * resposta counts from 1, so resposta 2 loads lstImagens index 1. Nothing happens when the
	 * list is shorter than resposta; a load failure clears bmp.
	 */
	public void mostraFigCorreto() {
		if (lstImagens.size() >= objGir.resposta) {

			try {

				bmp = UtilClass.bmpRecalculado(act, lstImagens
						.elementAt(resposta - 1), largura, altura);
				if (this.transparente == 1) {
					this.setCorTransparente(this.cor_transparente);
				}
			} catch (Exception e) {
				bmp = null;
			}
		}
	}

}
