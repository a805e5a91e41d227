/*
 * Implements a presentation object that draws one bitmap (or a default SVG or drawable) inside its
 * borders, cycles through a list of frame images and can move its center along a polyline of
 * vertices over a set duration. Settings arrive through setPropObj, which copies an AnimacaoProp,
 * trims names and builds the frame bitmaps; getImgProp copies them back out. A TimerMudaFig built
 * with tempoframe and a CalcVelXY built with temporefresh drive the frame and movement steps, and
 * mudaImg also calls timerMove on each frame while moving. When a run ends, execPosAnimacao hides,
 * shows or starts other animations of the project that point at this one's indice. A click opens a
 * URL, geolocation screens, an external file or a vote counter, then hands the click to the
 * project's exercise handler, so most paths need the Activity to be an Apresentacao.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Address;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.util.CalcVelXY;
import br.fenrivex.vcandroid.classplayer.util.Maps;
import br.fenrivex.vcandroid.classplayer.util.TimerMudaFig;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Vector;

//****************************************
//**** classe de desenho das imagens *****
//****************************************
public class Animacao extends Objeto {
	/**
	 * Set by the destination dialog of code 902 and read later by mostrarEnderecos when the user
	 * picks an address.
	 */
	Maps maps;
	/**
	 * Points to this instance, so the anonymous listeners below can reach the fields directly.
	 */
	Animacao ani;
	/**
	 * Becomes 1 on click when som_str is not empty, and is passed to funcaoClick as the flag to
	 * play it.
	 */
	int som;
	/**
	 * Index into lstImg of the frame currently held in bmp; setImgPosi only changes it to an index
	 * that exists.
	 */
	public int imgPosi;
	/**
	 * Byte flags set from AnimacaoProp and compared with 1. When interrompe is 1, the end of
	 * movement also stops the frame timer, and mudaImg counts cycles for path-less runs.
	 */
	byte interrompe, autoexecutar, visivelaoexecutar, anima_anterior;
	/**
	 * With 0 the movement counts down nCiclos and stops when it reaches zero; any other value
	 * keeps looping the path.
	 */
	public byte looping;
	/**
	 * Seconds to travel the whole path; calculaVelocidade divides the path length by it to get
	 * nPxSec.
	 */
	float duracao;
	/**
	 * Seconds per frame and per movement step; both are multiplied by 1000 to get the timer
	 * periods, so 0.2 gives 200 ms.
	 */
	float tempoframe, temporefresh;
	
	/**
	 * When not blank, a click opens this address and skips every other click action.
	 */
	public String url;
	/**
	 * Password for the geolocation report; blank means the report opens without asking.
	 */
	public String senha_geo;
	/**
	 * With 1 the object reacts to touch (frames 0 and 1) and opens its external file on click;
	 * with 0 it acts as a running animation that encerraDemais and encerraTodos can stop and that
	 * counts frame cycles.
	 */
	public byte tempos_3;
	/**
	 * Movement state: distanciaX/Y is the vector of the current segment, nCaminhoTot the total
	 * path length in px, nPxSec the speed in px per second, nPxX/nPxY its per-axis parts, tempoXY
	 * the seconds the current segment takes, tempoLin the seconds spent on it, and nTempoIni/tAnt
	 * the run start and last tick in seconds.
	 */
	double distanciaX, distanciaY, nCaminhoTot, nPxSec, nTempoIni, tempoXY, tempoLin, nPxX, nPxY, tAnt;
	/**
	 * Cycles still to run, loaded from ciclos when a run starts.
	 */
	int nCiclos;
	public int nPosi;
	/**
	 * Codes 900 to 905 select geolocation actions on click; the value is always passed on to
	 * funcaoClick as well.
	 */
	int imagem_avancar, registra_imagem;
	/**
	 * Constructor flag; when true the movement timer is created up front, otherwise iniciaTempo
	 * creates it on demand.
	 */
	private boolean lCaminho;
	
	/**
	 * Frame file names, trimmed in setPropObj.
	 */
	private Vector<String> lstImagens;
	/**
	 * Path vertices in parent layout coordinates; each vertex is a target for the object's center,
	 * and the first segment starts at the center of x, y, largura, altura.
	 */
	private Vector<Point> lstCaminho;
	/**
	 * lstImg holds one bitmap per name in lstImagens, with null where loading failed, so indices
	 * stay aligned. lstBmpOri keeps unrotated copies that are used as the source each time the
	 * frames are rotated.
	 */
	private Vector<Bitmap> lstImg, lstBmpOri;
	/**
	 * Current center of the object while it moves along the path.
	 */
	public int xAtu, yAtu;
	/**
	 * xLin, yLin is the start point of the current segment; nLinPosi is the index of the last
	 * vertex passed, with -1 meaning the segment starts at the object's own center.
	 */
	int xLin, yLin, nLinPosi;
		
	/**
	 * Sound path; empty means no sound.
	 */
	String som_str;
	/**
	 * Sound length in ms, measured in setPropObj when it arrives as 0.
	 */
	int duracao_som;
	/**
	 * executar_apos holds the indice of the animation after whose end this one starts; invisivel
	 * hides this object at its own end; avancaraoencerrar makes its end advance the screen or
	 * follow link_str.
	 */
	byte  executar_apos, invisivel, avancaraoencerrar;
	public String marcador;
	/**
	 * Movement timer; fimAnima and the end of the last cycle stop it and set it to null.
	 */
	CalcVelXY objMove=null;
	/**
	 * Frame timer; non-null while a frame loop runs.
	 */
	TimerMudaFig timerfig=null;
	/**
	 * True once the movement has finished its cycles; while true iniciaLoopImg will not start a
	 * frame loop and timerMove does nothing.
	 */
	boolean lFimAnima=false;
	/**
	 * True only until the first timerMove call after iniciaTempo, so that first tick never counts
	 * a cycle.
	 */
	boolean nInicioAnima;
	/**
	 * Player used only to read the sound length in setPropObj; released as soon as the length is
	 * known or loading fails.
	 */
	MediaPlayer somTmp=null;
	/**
	 * Guards iniciaLoopImg against starting a second frame timer; fimLoopImg clears it.
	 */
	public boolean iniciou=false;
	public boolean lFimLoop=false;
	/**
	 * invisivel_apos is the indice of the animation whose end hides this one. som_inicio_ani and
	 * som_fim_anima choose how the sound is played when this object is started by another one;
	 * rotaciona turns the frames toward the direction of movement.
	 */
	byte invisivel_apos, som_fim_anima, som_inicio_ani, rotaciona;
	
	/**
	 * File opened or shared on click when tempos_3 is 1; trailing spaces are cut in setPropObj.
	 */
	String arquivo_externo;
	String mensagem_contador_str, nome_contador_str, enunciado_str;
	/**
	 * Weight passed to funcaoClick with every click.
	 */
	float peso;
	/**
	 * Configured number of cycles; it is copied into nCiclos at the start of each run.
	 */
	int ciclos;
	/**
	 * With compartilha 1 the external file is shared instead of opened. With ativa_contador 1 a
	 * click also records a vote.
	 */
	byte compartilha, ativa_contador;
	/**
	 * Passed to the map and report screens to identify the project and the user.
	 */
	public String projeto_vcnet, identificador;
	/**
	 * With 1 the send-map action takes the anonymous route through perguntaAnonimo.
	 */
	public byte localiza_anonimo;
	
	/**
	 * Builds an object at index in, position cx, cy and size cl by ca. lA marks presentation mode
	 * and lCam makes the movement timer exist from the start. All settings get defaults here, and
	 * setPropObj overwrites them later.
	 */
	public Animacao(Context con, Activity ativ, int in, int cx, int cy, int cl, int ca, boolean lA, boolean lCam) {
		// Draws this view in a software layer; desenhaImg may use Canvas.drawPicture for the SVG
		// fallback.
		super(con); setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		lCaminho=lCam;
		ani=this;
		lApres=lA;
		indice=in; x=cx; y=cy; largura=cl; altura=ca; arquivo=""; 
		som=0; moveu=0; imgPosi=0; transparente=0; 
		interrompe=0; nPosiDrag=0;
		autoexecutar = 1;
		looping = 1; 
		tempos_3 = 1;
		duracao = 10;
		
		url = ""; senha_geo = ""; projeto_vcnet = ""; identificador = ""; 
		localiza_anonimo = 0;

		act = ativ;
		// Defaults of 200 ms per frame and 50 ms per movement step.
		tempoframe = 0.2f; temporefresh = 0.05f;
		view = this;
		lstImagens = new Vector<String>();
		lstCaminho = new Vector <Point>();
		lstImg = new Vector<Bitmap>();
		lstBmpOri = new Vector<Bitmap>();
		clicadas = 0; link = 0; link_str = "";
		
		som_str = ""; duracao_som = 0;
		cor_transparente = Color.WHITE;
		
		visivelaoexecutar=0;
		anima_anterior=0;
		invisivel=0;
		avancaraoencerrar=0;
		rotaciona = 0;
		compartilha = 0;
		ativa_contador = 0;

		executar_apos = 0;
		invisivel_apos = 0; som_fim_anima = 0; som_inicio_ani = 0;
		arquivo_externo = "";
		mensagem_contador_str = ""; nome_contador_str = ""; enunciado_str = "";
		peso = 1;
		ciclos = 0;
		marcador = "";
		tipoobj = 14;

		setOnClickListener(clickApres);
		setOnTouchListener(touchAnim);

		// Objects built without a path get their movement timer later, in iniciaTempo.
		if (lCaminho) {
			objMove = new CalcVelXY(ani, Math.round(temporefresh*1000));
		}
	}

	@Override
	public void desenhaImg(Canvas canvas) {
		 // ajusta o tamanho da imagem
		if (arquivo.compareTo("")==0) {
			// With no file set, try the default SVG asset first. If it cannot be read, use the
			// drawable as a mutable ARGB_8888 copy and recycle the decoded original.
			if (bmp==null) {
				try {
					svg = SVG.getFromAsset(act.getAssets(), "olhosvg.svg");
				} catch (Exception e) {
					Bitmap oBmp = BitmapFactory.decodeResource(getResources(), R.drawable.olho);
					bmp = oBmp.copy(Bitmap.Config.ARGB_8888, true);
					oBmp.recycle();
				}
			}

		} else {
			try {
				// The bitmap is loaded only once and kept in bmp until setPropObj, setImgPosi or a
				// reload replaces it.
				if (bmp==null) {
					bmp = UtilClass.bmpRecalculado (act, arquivo, largura, altura);
				}
			} catch (Exception e) {
				// A failed load leaves bmp null and keeps the error text in erro, so the SVG
				// branch below draws instead if an SVG is present.
				bmp = null;
				erro = e.toString();
			}
		}
		
		// Total inset is the border plus the outer and inner frame widths when those styles are
		// on.
		int nOutrasBordas=borda;
        if (estilo_borda_externa>0) {
        	nOutrasBordas+= espessura_borda_externa;
        }
        if (estilo_borda_interna>0) {
        	nOutrasBordas+= espessura_borda_interna;	    	        	
        }

		int x1, y1;
		// A rotating object in presentation mode is resized to its rotated bitmap in timerMove, so
		// the bitmap size is used as the right and bottom edges instead of largura and altura.
		if (rotaciona == 1 && lApres && bmp != null) {
			x1 = bmp.getWidth()-nOutrasBordas;
			y1 = bmp.getHeight()-nOutrasBordas;
		} else {
			x1 = largura-nOutrasBordas;
			y1 = altura-nOutrasBordas;
		}
		
		// Keeps the target rectangle at least 1 px, e.g. largura 10 with an inset of 12 would give
		// -2.
		if (x1<1) {
			x1 = 1;
		}
		
		if (y1<1) {
			y1 = 1;
		}

		// The bitmap is scaled into the inset box. For example largura 100, altura 80 and an inset
		// of 5 draw into the rectangle from 5,5 to 95,75.
		if (bmp!=null) {
			canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(nOutrasBordas, nOutrasBordas, x1, y1), pTrans);			 			
		} else {
			// The SVG is stretched to the full view size and ignores the borders.
			if (svg!=null) {
				svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
				canvas.drawPicture(svg.renderToPicture(), new Rect(0,0, largura, altura)) ;
			}
	    }
		
		//desenha a moldura
		desenhaMoldura(canvas);
	}
	
	// retorna a lista com o nome dos arquivos das imagens
	public Vector<String> getLstImg() {
		// Each getter returns the field itself, so a caller that edits the Vector changes this
		// object's state.
		return lstImagens;
	}

	// retorna a lista de bitmaps das imagens
	public Vector<Bitmap> getLstBmp() {
		return lstImg;
	}

	// retorna o caminho
	public Vector<Point> getVetorCaminho() {
		return lstCaminho;
	}
	
	// limpa o caminho
	public void limpaCaminho() {
		this.lstCaminho.removeAllElements();
	}
	
	// limpa a lista de bmps;
	public void limpaLstBmp() {
		int i;
		Bitmap bmp;
		for (i=0; i<lstImg.size(); i++) {
			bmp=lstImg.elementAt(i);
		}
		for (i=0; i<lstBmpOri.size(); i++) {
			bmp=lstBmpOri.elementAt(i);	
		}
	}
	
	// trata o percurso
	public void setCaminho(Vector<Point> lst) {
		int i;
		// Copies the Point references into the existing Vector; the points themselves are shared
		// with the caller's list.
		lstCaminho.removeAllElements();
		for (i=0; i<lst.size(); i++) {
			lstCaminho.add(lst.elementAt(i));
		}
	}
	
	// add um vertice
	public void addVertice(Point vertice) {
		lstCaminho.add(vertice);
	}

	// apaga todos os vertices da lista
	public void apagaVertices() {
		lstCaminho.removeAllElements();
	}

	/**
	 * Unless the object is anonymous, opens the full send-map screen with the lesson code,
	 * project, user identifier, action code and marker. Codes 900 and 901 both come here.
	 */
	public void abreEnviaMapa() {
		if (ani.localiza_anonimo != 1) {
	        Intent i = new Intent(act, FrmEnviaMapaCompleto.class);
	        Bundle bun = new Bundle();
	        bun.putString("codigo", ((Apresentacao)act).projeto.projAtu.projProp.codigo);
	        bun.putString("projeto_vcnet", ani.projeto_vcnet);
	        bun.putString("identificador", ani.identificador);
	        bun.putInt("imagem_avancar", ani.imagem_avancar);
	        bun.putString("marcador", ani.marcador);
	        i.putExtras(bun);
	        act.startActivity(i);
		} else {
			perguntaAnonimo();
		}
	}
	
	/**
	 * Anonymous route: a Maps object marked anonymous is built, then the stored geolocation
	 * parameters are looked up first by the Maps date and then by the lesson code plus
	 * identificador.
	 */
	private void perguntaAnonimo() {
        Maps objMaps = new Maps (act, ((Apresentacao)act).projeto.projAtu.projProp.codigo, ani.projeto_vcnet, ani.identificador, ani.marcador);
        
        objMaps.setAnonimo(true);
        
        VClassDB objDB = new VClassDB(act);
        
        Vector<ParametrosGeolocalizacao> lstParametros = objDB.getParametrosGeolocalizacao(objMaps.getData());

        // Falls back to the lookup by lesson code and identificador when the date gives nothing.
        if (lstParametros.size() == 0) {
        	lstParametros = objDB.getParametrosGeolocalizacao(((Apresentacao)act).projeto.projAtu.projProp.codigo, identificador);
        }
        // The database is closed before any screen starts, on both outcomes.
        objDB.close();
        
        // With no stored parameters, capture and plot right away; otherwise let the user fill them
        // in on the parameters screen.
        if (lstParametros.size() == 0) {
        	objMaps.capturaPlota();
        } else {
        	Intent i = new Intent(act, FrmEnviaMapaParametros.class);
        	Bundle bun = new Bundle();
            bun.putLong("data", objMaps.getData());
            bun.putString("codigo_aula", ((Apresentacao)act).projeto.projAtu.projProp.codigo);
            bun.putString("identificador_usuario", objMaps.getIdentificador_usuario());
            bun.putString("identificador", objMaps.getIdentificador());
            
            // The Maps object itself travels in the Bundle, so the next screen can finish the
            // capture.
            bun.putSerializable("abreMapaSair", objMaps);

        	bun.putBoolean("retUltimoEndereco", false);
            
        	i.putExtras(bun);
            act.startActivity(i);
        	
        }

	}
	
	// abre a tela de relatorio de geolocalizacao
	public void abreRelatorioGeo(int tipoRel) {
		// Reports need a network connection; without one only a toast is shown. tipoRel is 0 for
		// the general report and 1 for one-by-one plotting, as the click handler passes them.
		if (UtilClass.possuiNET(act)) {
			// A blank password, after trim, opens the report directly; any other value must be
			// typed first.
			if (ani.senha_geo.trim().isEmpty()) {
		        Intent i = new Intent(act, FrmRelatorioMapa.class);
		        Bundle bun = new Bundle();
		        bun.putString("codigo", ((Apresentacao)act).projeto.projAtu.projProp.codigo);
		        bun.putString("projeto_vcnet", ani.projeto_vcnet);
		        bun.putString("identificador", ani.identificador);
		        bun.putInt("imagem_avancar", ani.imagem_avancar);
		        bun.putByte("localiza_anonimo", this.localiza_anonimo);
		        bun.putInt("tipo_rel", tipoRel);
		        i.putExtras(bun);
		        act.startActivity(i);				
			} else {
				perguntaSenhaGeo(tipoRel);
			}
		} else {
			Toast.makeText(act, R.string.verifique_conexao, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks for the geolocation password in a password-style field. The button labelled with
	 * R.string.ok is the one that checks it; the other button has no listener and only closes the
	 * dialog.
	 */
	private void perguntaSenhaGeo(int tipo_rel) {
        final int tp_rel=tipo_rel;
        ContextThemeWrapper cw = new ContextThemeWrapper( act, android.R.style.Theme_Black );
        AlertDialog.Builder alerta = new AlertDialog.Builder( cw);
        alerta.setTitle(R.string.senha);
        final EditText etSenha = new EditText(cw);
        etSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        alerta.setView(etSenha);
        alerta.setPositiveButton(R.string.cancela, null);
        alerta.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// Exact, case-sensitive comparison with no trimming; a match opens the same report
    			// screen as abreRelatorioGeo.
    			if (etSenha.getText().toString().equals(ani.senha_geo)) {
    		        Intent i = new Intent(act, FrmRelatorioMapa.class);
    		        Bundle bun = new Bundle();
    		        bun.putString("codigo", ((Apresentacao)act).projeto.projAtu.projProp.codigo);
    		        bun.putString("projeto_vcnet", ani.projeto_vcnet);
    		        bun.putString("identificador", ani.identificador);
    		        bun.putInt("imagem_avancar", ani.imagem_avancar);
    		        bun.putByte("localiza_anonimo", localiza_anonimo);
    		        bun.putInt("tipo_rel", tp_rel);
    		        i.putExtras(bun);
    		        act.startActivity(i);								
    			} else {
    				Toast.makeText(act, R.string.senha_invalida, Toast.LENGTH_LONG).show();
    			}
    		}
        });		           
    	
        alerta.create().show();
	}

	// mostra os enderecos encontrados para selecionar o destino
	public void mostrarEnderecos(final List<Address> end) {
		// A null or empty result only shows the invalid-address toast.
		if (end != null && end.size() > 0) {
			String[] itens = new String[end.size()];
			for (int i = 0; i < end.size(); i++) {
				itens[i] = end.get(i).getAddressLine(0);
				if (end.get(i).getAddressLine(1) != null) {
					itens[i] = itens[i] + ", " + end.get(i).getAddressLine(1);
				}
				if (end.get(i).getAddressLine(2) != null) {
					itens[i] = itens[i] + ", " + end.get(i).getAddressLine(2);
				}
				if (end.get(i).getAddressLine(3) != null) {
					itens[i] = itens[i] + ", " + end.get(i).getAddressLine(3);
				}
			}

			AlertDialog.Builder alerta = new AlertDialog.Builder(act);
			alerta.setTitle(R.string.selecione);
			alerta.setItems(itens, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// The chosen item's latitude and longitude go to the Maps object created in
					// the 902 dialog, which must already be set.
					maps.capturaCaminho(end.get(item).getLatitude(),
							end.get(item).getLongitude());
				}
			});
			alerta.create().show();
		} else {
			Toast.makeText(act, R.string.endereco_invalido, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Click order: a URL wins and ends the handling; otherwise the geolocation codes run, then
	 * external file, sound and link flags, click-to-start, vote counter, and finally funcaoClick,
	 * which always runs on this path.
	 */
	View.OnClickListener clickApres = new View.OnClickListener() {
		public void onClick(View view) {
			// This check and the Uri use the field through ani, while the prefix check reads url
			// directly; both name the same field.
			if (ani.url.trim().isEmpty() == false) {
				try {
					if (!url.startsWith("http://") && !url.startsWith("https://"))
						url = "http://" + url;
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(ani.url));
					act.startActivity(i);
				} catch (Exception e) {
					UtilClass.exibeDialogOk(R.string.aviso,
							act.getString(R.string.falha_url) + " " + ani.url,
							R.string.ok, act);
				}
			} else {
				// Codes 900 to 999 run a geolocation action; codes in that range other than 900 to
				// 905 do nothing here. Handling then continues with the steps below.
				if (ani.imagem_avancar >= 900 && ani.imagem_avancar < 1000) {
					if (ani.imagem_avancar == 900) { //tracking iniciar
						abreEnviaMapa();
					} else if (imagem_avancar == 901) { //tracking parar
						abreEnviaMapa();
					} else if (imagem_avancar == 902) { // plotar
						// Code 902 builds the destination dialog in code: a radio choice between
						// address and coordinates, an address field, and latitude and longitude
						// rows, all visible whatever the choice.
						final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.leftMargin = 5;
						final RadioButton rbEndereco = new RadioButton(act);
						rbEndereco.setText(act.getResources().getString(R.string.buscar_endereco));
						rbEndereco.setTextColor(Color.BLACK);
						final RadioButton rbDestino = new RadioButton(act);
						rbDestino.setText(act.getResources().getString(R.string.buscar_coordenada));
						rbDestino.setTextColor(Color.BLACK);
						final RadioGroup rgTipoDestino = new RadioGroup(act);
						rgTipoDestino.setLayoutParams(params);
						rgTipoDestino.addView(rbEndereco);
						rgTipoDestino.addView(rbDestino);
						rbEndereco.setChecked(true);
						final TextView tvLat = new TextView(act);
						tvLat.setText(act.getResources().getString(R.string.latitute)+":");
						tvLat.setLayoutParams(params);
						tvLat.setTextColor(Color.BLACK);
						final TextView tvLong = new TextView(act);
						tvLong.setText(act.getResources().getString(R.string.longitude)+":");
						tvLong.setLayoutParams(params);
						tvLong.setTextColor(Color.BLACK);
						LinearLayout.LayoutParams paramsCaixa = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						paramsCaixa.leftMargin = 5;
						final TextView tvEndereco = new TextView(act);
						tvEndereco.setText(act.getResources().getString(R.string.endereco));
						tvEndereco.setTextColor(Color.BLACK);
						tvEndereco.setLayoutParams(paramsCaixa);
						final EditText etEndereco = new EditText (act);
						etEndereco.setLayoutParams(paramsCaixa);
						final EditText etLat = new EditText (act);
						etLat.setLayoutParams(paramsCaixa);
						final EditText etLong = new EditText (act);
						etLong.setLayoutParams(paramsCaixa);

						LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params2.topMargin = 5;
						params2.bottomMargin = 5;
						
						final LinearLayout llImgLat = new LinearLayout(act);
						llImgLat.setBackgroundColor(Color.rgb(192, 192, 192));
						llImgLat.setOrientation(LinearLayout.HORIZONTAL);
						llImgLat.setLayoutParams(params2);
						llImgLat.addView(tvLat);
						llImgLat.addView(etLat);
						final LinearLayout llImgLong = new LinearLayout(act);
						llImgLong.setBackgroundColor(Color.rgb(192, 192, 192));
						llImgLong.setOrientation(LinearLayout.HORIZONTAL);
						llImgLong.setLayoutParams(params2);
						llImgLong.addView(tvLong);
						llImgLong.addView(etLong);
						
						LinearLayout.LayoutParams paramsFinal = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						
						final LinearLayout llEnderecoEnvio = new LinearLayout(act);
						llEnderecoEnvio.setBackgroundColor(Color.rgb(192, 192, 192));
						llEnderecoEnvio.setOrientation(LinearLayout.VERTICAL);
						llEnderecoEnvio.addView(rgTipoDestino);
						llEnderecoEnvio.addView(tvEndereco);
						llEnderecoEnvio.addView(etEndereco);
						llEnderecoEnvio.addView(llImgLat);
						llEnderecoEnvio.addView(llImgLong);
						
						AlertDialog.Builder alerta = new AlertDialog.Builder(act);
						alerta.setTitle(R.string.digite_destino);
						alerta.setView(llEnderecoEnvio);
						alerta.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										try {
											// Address mode geocodes the typed text through a new
											// Maps and lets the user pick a match; coordinate mode
											// goes straight to capturaCaminho.
											if (rbEndereco.isChecked()) {
												maps = new Maps(act, ((Apresentacao)act).projeto.projAtu.projProp.codigo, ani.projeto_vcnet, ani.identificador, ani.marcador);
												
												List<Address> end = maps.listaEnderecos(etEndereco.getText().toString().trim());
												mostrarEnderecos(end);
											} else {
												// A decimal comma is accepted, e.g. "-23,5" parses
												// as -23.5; text that does not parse throws and ends
												// in the toast below.
												double latitude = Double.parseDouble(etLat.getText().toString().replace(",", "."));
												double longitude = Double.parseDouble(etLong.getText().toString().replace(",", "."));
		
												maps = new Maps(act, ((Apresentacao)act).projeto.projAtu.projProp.codigo, ani.projeto_vcnet, ani.identificador, ani.marcador);
					                	        maps.capturaCaminho(latitude, longitude);
											}
										} catch (Exception e) {
											// Any failure in either mode, including geocoding,
											// shows the invalid-destination toast.
											Toast.makeText(
													act,
													R.string.destino_invalido,
													Toast.LENGTH_SHORT).show();
										}
									}
								});
		
						AlertDialog alertaSaida = alerta.create();
						alertaSaida.show();
	
					} else if (ani.imagem_avancar == 903) { // consultar
						// Code 903 plots several stored positions on the map.
						maps = new Maps(act, ((Apresentacao)act).projeto.projAtu.projProp.codigo, ani.projeto_vcnet, ani.identificador, ani.marcador);
                        maps.plotarVariosMapa();
	
					} else if (ani.imagem_avancar == 904) { // relatorio Geral
						abreRelatorioGeo(0);
					} else if (ani.imagem_avancar == 905) { // plotar um por um
						abreRelatorioGeo(1);
					}
				}

				// Only touch-style objects open or share their external file; an empty path skips
				// this.
				if (ani.tempos_3 == 1) {
					if (!arquivo_externo.equals("")) {
						if (compartilha == 1) {
							// verifica versao android
							Uri uri;

							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
								uri = Uri.fromFile(new File(arquivo_externo));
							} else {
								uri = FileProvider.getUriForFile(act,
										"br.fenrivex.vcandroid.classplayer.provider",
										new File(arquivo_externo));
							}
							// Sharing always declares image/jpeg, whatever the file's extension.
							Intent sharingIntent = new Intent();
							sharingIntent.setAction(Intent.ACTION_SEND);
							sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
							sharingIntent.setType("image/jpeg");
							act.startActivity(Intent.createChooser(
									sharingIntent,
									act.getResources().getString(
											R.string.selecione)));

						} else {
							abrirArquivo(arquivo_externo);
						}
					}
				}
				// These flags only tell funcaoClick below that a sound or link exists; after the
				// constructor this class sets them only to 1.
				if (ani.som_str.compareTo("") != 0) {
					som = 1; // vai tocar
				}
				if (ani.link_str.compareTo("") != 0) {
					link = 1; // vai ter link
				}

				// An animation that does not start by itself starts on its first click.
				// autoexecutar becomes 1 so later clicks skip this branch, and the movement starts
				// only when a path exists.
				if (ani.tempos_3 == 0 && autoexecutar == 0) {
					ani.autoexecutar = 1;
					ani.iniciaLoopImg();
					if (ani.getVetorCaminho().size() > 0) {
						ani.iniciaAnima();
					}
				}

				// The vote counter has three routes: a confirmation screen when the screen records
				// votes, a local database vote when no counting file is set, and an async task
				// that updates the counting file otherwise.
				if (ani.ativa_contador == 1) {
					// The screen gets this object's index, its counter name and message.
					if (((Apresentacao)act).projeto.projAtu.tela.grava_voto == 1) {
						Intent intent = new Intent(act,
								FrmConsist.class);
						Bundle bundle = new Bundle();
						bundle.putInt("indice", ani.indice);
						// A blank counter name becomes "Animação" followed by the index, e.g.
						// index 3 gives "Animação 3".
						if (ani.nome_contador_str.trim().compareTo("") == 0) {
							bundle.putString("nome", "Animação " + ani.indice);
						} else {
							bundle.putString("nome", ani.nome_contador_str);
						}
						bundle.putString("mensagem",
								ani.mensagem_contador_str);
						intent.putExtras(bundle);
						act.startActivity(intent);
					} else {
						// A blank counting file means the vote goes to the local database.
						if (((Apresentacao)act).projeto.projAtu.tela.arquivo_contagem.trim().compareTo("") == 0) {
							VClassDB objConn = new VClassDB(act, ((Apresentacao)act).projeto);

							// The message toast shows only when setVoto reports success and the
							// message is not blank; the connection is closed even if setVoto
							// throws.
							try {
								if (objConn.setVoto(((Apresentacao)act).projeto.projAtu.projProp.codigo, ((Apresentacao)act).projeto.projAtu.tela.codigo, ani.indice)) {
									if (ani.mensagem_contador_str.trim().compareTo("") != 0) {
										Toast.makeText(act, ani.mensagem_contador_str,
												Toast.LENGTH_SHORT).show();
									}
								}
							} finally {
								objConn.close();
							}
						} else {
							// Non-blank counting file: the vote is recorded by an AsyncTask with
							// the file name, index, name and message.
							new AtualizaVotoTask((Apresentacao) act, ((Apresentacao)act).projeto.projAtu.tela.arquivo_contagem, indice,
									nome_contador_str, mensagem_contador_str)
									.execute();
						}
					}
				}

				// For an animation whose sound is tied to its end, the sound is played here and
				// funcaoClick gets no sound (0 and ""); otherwise funcaoClick gets the sound flag
				// and path.
				if ((ani.tempos_3 == 0) && (ani.som_fim_anima == 1)
						&& (ani.som_str.compareTo("") != 0)) {
					((Apresentacao)act).projeto.tocaSomObj(som_str, indice);
					((Apresentacao)act).projeto.trataexercicios.funcaoClick(link, link_str, 0, "", ani.imagem_avancar, indice, ani.registra_imagem,
							ani.clicadas, ani, ani.peso);
				} else {
					((Apresentacao)act).projeto.trataexercicios.funcaoClick(link, link_str, som, som_str, ani.imagem_avancar, indice, ani.registra_imagem,
							ani.clicadas, ani, ani.peso);
				}
			}
		}
	};

	/**
	 * For touch-style objects, pressing shows frame 1 and releasing shows frame 0. setImgPosi
	 * ignores an index that does not exist, so a single-frame object does not change.
	 */
	View.OnTouchListener touchAnim = new View.OnTouchListener() {
		public boolean onTouch(View view, MotionEvent event) {

			// alterna a imagem ao tocar
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A press while frame 1 is showing shows frame 0 instead.
				if (ani.tempos_3 == 1) {
					if (imgPosi == 1) {
						setImgPosi(0);
					} else {
						setImgPosi(1);
					}
				}
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (ani.tempos_3 == 1) {
					setImgPosi(0);
				}
			}

			// Returning false lets the click listener still receive the click after these touch
			// events.
			return false;
		}
	};

	/**
	 * Opens a local file with an app chosen by the system. A missing file does nothing, and a file
	 * no app can open shows a dialog with its name.
	 */
	void abrirArquivo(String path) {
		boolean lEncontrou = false;
		File arquivo = new File(path);
		// Nothing happens, not even a message, when the file does not exist.
		if (arquivo.exists()) {
			Uri uri;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				uri = Uri.fromFile(arquivo);
			} else {
				uri = FileProvider.getUriForFile(act,
						"br.fenrivex.vcandroid.classplayer.provider",
						arquivo);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			// Types are chosen by contains on the lowercased path, first match wins, so
			// "a.pdf.txt" is sent as PDF. When nothing matches, the intent carries no data or
			// type.
			if (path.toLowerCase().contains(".doc")
					|| path.toLowerCase().contains(".docx")) {
				intent.setDataAndType(uri, "application/msword");
			} else if (path.toLowerCase().contains(".pdf")) {
				intent.setDataAndType(uri, "application/pdf");
			} else if (path.toLowerCase().contains(".ppt")
					|| path.toLowerCase().contains(".pptx")) {
				intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
			} else if (path.toLowerCase().contains(".xls")
					|| path.toLowerCase().contains(".xlsx")) {
				intent.setDataAndType(uri, "application/vnd.ms-excel");
			} else if (path.toLowerCase().contains(".zip")
					|| path.toLowerCase().contains(".rar")) {
				intent.setDataAndType(uri, path.toLowerCase().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
			} else if (path.toLowerCase().contains(".rtf")) {
				intent.setDataAndType(uri, "application/rtf");
			} else if (path.toLowerCase().contains(".wav")
					|| path.toLowerCase().contains(".mp3")) {
				intent.setDataAndType(uri, "audio/x-wav");
			} else if (path.toLowerCase().contains(".gif")) {
				intent.setDataAndType(uri, "image/gif");
			} else if (path.toLowerCase().contains(".jpg")
					|| path.toLowerCase().contains(".jpeg")
					|| path.toLowerCase().contains(".png")) {
				intent.setDataAndType(uri, "image/jpeg");
			} else if (path.toLowerCase().contains(".txt")) {
				intent.setDataAndType(uri, "text/plain");
			} else if (path.toLowerCase().contains(".3gp")
					|| path.toLowerCase().contains(".mpg")
					|| path.toLowerCase().contains(".mpeg")
					|| path.toLowerCase().contains(".mpe")
					|| path.toLowerCase().contains(".mp4")
					|| path.toLowerCase().contains(".avi")) {
				intent.setDataAndType(uri, "video/*");
			}

			// Only ActivityNotFoundException is turned into the dialog; other exceptions from
			// startActivity are not caught here.
			try {
				act.startActivity(intent);
				lEncontrou = true;
			} catch (ActivityNotFoundException e) {
				lEncontrou = false;
			}
			// The dialog has one OK item whose listener does nothing, so choosing it only closes
			// the dialog.
			if (!lEncontrou) {
				final CharSequence[] itensDia = { act.getResources().getString(R.string.ok) };

				AlertDialog.Builder b = new AlertDialog.Builder(act);
				b.setTitle(act.getResources().getString(
						R.string.nao_exite_aplicativo)
						+ "\n" + UtilClass.nomeArquivo(path));
				b.setItems(itensDia, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
					}
				});
				AlertDialog alerta = b.create();
				alerta.show();
			}
		}
	}

	/**
	 * Copies the settings into a new AnimacaoProp. Runtime state such as bitmaps, current
	 * position, cycles and timers is not included.
	 */
	public AnimacaoProp getImgProp() {
		AnimacaoProp animProp = new AnimacaoProp();
		animProp.altura = altura;
		animProp.largura = largura;
		animProp.x = x;
		animProp.y = y;
		animProp.tempos_3 = tempos_3;
		animProp.temporefresh = temporefresh;
		animProp.tempoframe = tempoframe;
		animProp.duracao = duracao;
		animProp.ciclos = ciclos;
		animProp.looping = looping;
		animProp.autoexecutar = autoexecutar;
		animProp.interrompe = interrompe;
		animProp.som_str = som_str;
		animProp.transparente = transparente;
		animProp.cor_transparente = cor_transparente;
		animProp.path = arquivo;
		animProp.indice = indice;
		animProp.efeito = efeito;
		animProp.imagem_avancar = imagem_avancar;
		animProp.registra_imagem = registra_imagem;
		
		animProp.link_str = link_str;
		animProp.borda = borda;
		animProp.cor_borda_interna1 = cor_borda_interna1;
		animProp.cor_borda_interna2 = cor_borda_interna2;
		animProp.estilo_borda_interna = estilo_borda_interna;
		animProp.espessura_borda_interna = espessura_borda_interna;
		animProp.espessura_borda_externa = espessura_borda_externa;
		
		animProp.cor_borda_central = cor_borda_central;
		animProp.cor_borda_externa1 = cor_borda_externa1;
		animProp.cor_borda_externa2 = cor_borda_externa2;
		animProp.estilo_borda_externa = estilo_borda_externa;
		animProp.rotaciona = rotaciona;
		animProp.avancaraoencerrar = avancaraoencerrar;
		animProp.invisivel = invisivel;
		animProp.anima_anterior = anima_anterior;
		animProp.visivelaoexecutar = visivelaoexecutar;
		animProp.som_inicio_ani = som_inicio_ani;
		animProp.som_fim_anima = som_fim_anima;
		animProp.invisivel_apos = invisivel_apos;
		animProp.executar_apos = executar_apos;
		animProp.duracao_som = duracao_som;
		animProp.enunciado_str = enunciado_str;
		animProp.peso = peso;
		animProp.cor_fundo = cor_fundo;
		animProp.ativa_contador = ativa_contador;
		animProp.nome_contador_str = nome_contador_str;
		animProp.mensagem_contador_str = mensagem_contador_str;
		animProp.mensagem_avalia_str = mensagem_avalia_str;
		animProp.arquivo_externo = arquivo_externo;
		animProp.identificador = identificador;
		animProp.projeto_vcnet = projeto_vcnet;
		animProp.localiza_anonimo = localiza_anonimo;
		animProp.compartilha = compartilha;
		animProp.marcador = marcador;
		animProp.senha_geo = senha_geo;
		animProp.url = url;
		
		// Names and vertices are appended one by one to the AnimacaoProp's own lists; the Point
		// objects are shared, not cloned.
		int i;
		for (i=0; i<lstImagens.size(); i++) {
			animProp.lstImagens.add(lstImagens.elementAt(i));
		}

		for (i=0; i<lstCaminho.size(); i++) {
			animProp.lstCaminho.add(lstCaminho.elementAt(i));
		}
		return animProp;
	}

	/**
	 * Same as setPropObj; with lNaoTocaAud true it also loads the first image at once through
	 * carregaImg0.
	 */
	public void setPropObj (AnimacaoProp animProp, boolean lNaoTocaAud) {
		setPropObj(animProp);
		if (lNaoTocaAud) {
			carregaImg0(animProp);
		}
	}

	/**
	 * Loads every setting from animProp, trims the main path, sound path and frame names, measures
	 * the sound length if needed, replaces both lists and rebuilds the frame bitmaps. The first
	 * frame, if any, becomes bmp.
	 */
	public void setPropObj(AnimacaoProp animProp) {
		indice = animProp.indice;
		efeito = animProp.efeito;
		x = animProp.x;
		y = animProp.y;
		largura = animProp.largura;
		altura = animProp.altura;
		// trim() throws on a null path or som_str, so AnimacaoProp must supply empty strings
		// instead of null.
		arquivo = animProp.path.trim();
		imagem_avancar = animProp.imagem_avancar;
		registra_imagem = animProp.registra_imagem;
		tempos_3 = animProp.tempos_3;
		temporefresh = animProp.temporefresh;
		tempoframe = animProp.tempoframe;
		duracao = animProp.duracao;
		ciclos = animProp.ciclos;
		looping = animProp.looping;
		autoexecutar = animProp.autoexecutar;
		interrompe = animProp.interrompe;
		som_str = animProp.som_str.trim();
		transparente = animProp.transparente;
		cor_transparente = animProp.cor_transparente;
		link_str = animProp.link_str;
		
		borda = animProp.borda;
		cor_borda_interna1 = animProp.cor_borda_interna1;
		cor_borda_interna2 = animProp.cor_borda_interna2;
		estilo_borda_interna = animProp.estilo_borda_interna;
		espessura_borda_interna = animProp.espessura_borda_interna;
		espessura_borda_externa = animProp.espessura_borda_externa;
		cor_borda_central = animProp.cor_borda_central;
		cor_borda_externa1 = animProp.cor_borda_externa1;
		cor_borda_externa2 = animProp.cor_borda_externa2;
		estilo_borda_externa = animProp.estilo_borda_externa;
		
		rotaciona = animProp.rotaciona;
		avancaraoencerrar = animProp.avancaraoencerrar;
		invisivel = animProp.invisivel;
		anima_anterior = animProp.anima_anterior;
		visivelaoexecutar = animProp.visivelaoexecutar;
		som_inicio_ani = animProp.som_inicio_ani;
		som_fim_anima = animProp.som_fim_anima;
		invisivel_apos = animProp.invisivel_apos;
		executar_apos = animProp.executar_apos;
		duracao_som = animProp.duracao_som;
		enunciado_str = animProp.enunciado_str;
		peso = animProp.peso;
		ativa_contador = animProp.ativa_contador;
		nome_contador_str = animProp.nome_contador_str;
		mensagem_contador_str = animProp.mensagem_contador_str;
		mensagem_avalia_str = animProp.mensagem_avalia_str;
		arquivo_externo = animProp.arquivo_externo;
		
		identificador = animProp.identificador;
		projeto_vcnet = animProp.projeto_vcnet;		
		localiza_anonimo = animProp.localiza_anonimo;
		compartilha = animProp.compartilha;
		marcador = animProp.marcador;
		senha_geo = animProp.senha_geo;
		url = animProp.url;
		
		// Only trailing spaces are cut, e.g. "a.pdf  " becomes "a.pdf". A string of spaces only is
		// left as it is, because no non-space character is found.
		if (arquivo_externo.equals("") == false) {
			// finaliza a string na posicao do ultimo caractere diferente de espaco
			int d;
			for (d = arquivo_externo.length() - 1; d > -1; d--) {
				if (arquivo_externo.charAt(d) == ' ') {
					continue;
				} else {
					arquivo_externo = arquivo_externo.substring(0, d + 1);
					break;
				}
			}
		}
		
		// The sound length is measured only when it is not stored yet. The prepared listener saves
		// the length in ms and releases the player.
		if (som_str.compareTo("") != 0 && duracao_som == 0) {
			somTmp = new MediaPlayer();
			try {
				somTmp.setDataSource(som_str);
				somTmp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						duracao_som = somTmp.getDuration();
						somTmp.release();
						somTmp = null;
					}

				});
				// prepare() runs on the calling thread, so a slow or remote source holds up
				// setPropObj.
				somTmp.prepare();
			} catch (Exception e) {
				// Any failure releases the player and leaves duracao_som at 0, so the next call to
				// setPropObj tries again.
				if (somTmp != null) {
					somTmp.release();
				}
				somTmp = null;
			}
		}
		
		// Both lists are replaced, not merged; the path becomes a copy of animProp's vertices.
		lstImagens.removeAllElements();
		lstCaminho.removeAllElements();
		int i;
		for (i = 0; i < animProp.lstImagens.size(); i++) {
			lstImagens.add(animProp.lstImagens.elementAt(i).trim());
		}

		for (i = 0; i < animProp.lstCaminho.size(); i++) {
			lstCaminho.add(animProp.lstCaminho.elementAt(i));
		}

		// Bitmaps are rebuilt from the new names at the current largura and altura, so size must
		// be set before this line, as it is above.
		criaLstBmp();

		// An empty list makes elementAt throw; the exception is ignored and bmp keeps its previous
		// value.
		try {
			bmp = lstImg.elementAt(0);
		} catch (Exception e) {
		}
	}

	/**
	 * Loads the first frame straight into bmp. If that file exists, it is read from animProp's
	 * name; otherwise this object's own list is used unless the name starts with "cenarios/", and
	 * the drawable is the last fallback.
	 */
	public void carregaImg0(AnimacaoProp animProp) {
		try {
			if (animProp.lstImagens.size() > 0) {
				// mostrar a primeira imagem
				File arquivo = new File(animProp.lstImagens.elementAt(0));
				Bitmap novoBmp;

				// Transparency is applied through setCorTransparente only after a successful load.
				if (arquivo.exists()) {
				try {
					novoBmp = UtilClass.bmpRecalculado(act,
							animProp.lstImagens.elementAt(0), largura, altura);
					bmp = novoBmp;
					
					if (transparente == 1) {
						this.setCorTransparente(cor_transparente);
					}
				} catch (Exception error) {
					bmp = null;
					erro = error.toString();
				}
				} else {
					// Names starting with "cenarios/" are not loaded in this branch and fall
					// through to the drawable.
					if (!lstImagens.elementAt(0).startsWith("cenarios/")) {
						bmp = UtilClass.bmpRecalculado(act,
								lstImagens.elementAt(0), largura, altura);								
					}
					
					// bmp may still hold an earlier bitmap here; the drawable is used only when
					// bmp is null.
					if (bmp==null) {
						Bitmap oBmp = BitmapFactory.decodeResource(getResources(), R.drawable.olho);
						bmp = oBmp.copy(Bitmap.Config.ARGB_8888, true);
						oBmp.recycle();						
					}
					
					// erro is set even when a fallback image was found.
					erro = "imagem nao encontrada ";
				}
			}
		} catch (Exception e) {
			erro += e.toString();
		}
	}

	/**
	 * Reloads frame 0 from lstImagens into bmp. Names starting with "cenarios/" are tried even
	 * though they are not files on disk.
	 */
	public void mostraFig0() {
		try {
			if (lstImagens.size() > 0) {
				// mostrar a primeira imagem
				Bitmap novoBmp;
				File arquivo = new File(lstImagens.elementAt(0));
				// Anything else that does not exist, or an empty list, clears bmp and redraws, so
				// desenhaImg then falls back to arquivo or the default SVG.
				if (arquivo.exists() || lstImagens.elementAt(0).startsWith("cenarios/")) {
					try {
						novoBmp = UtilClass.bmpRecalculado(act,
								lstImagens.elementAt(0), largura, altura);
						bmp = novoBmp;
						
						if (transparente == 1) {
							this.setCorTransparente(cor_transparente);
						}
					} catch (Exception error) {
						bmp = null;
						erro = error.toString();
					}

				} else {
					bmp = null;
					invalidate();
				}
			} else {
				bmp = null;
				invalidate();
			}
		} catch (Exception e) {
			erro += e.toString();
		}
	}

	// inicia a animacao
	public void iniciaLoopImg() {
		// Starts the frame timer only with at least one frame, while movement has not finished,
		// and when no loop is already running.
		if (lstImagens.size() > 0) {
			if (!lFimAnima) {
				if (!iniciou) {
					iniciou = true;
					// With a path, nCiclos is loaded by iniciaTempo instead, where the movement
					// counts it; without one, mudaImg counts it per frame cycle.
					if (lstCaminho.size() == 0) {
						nCiclos = ciclos;
					}
					// Example: tempoframe 0.2 gives a 200 ms timer period.
					timerfig = new TimerMudaFig(ani, (int) (tempoframe * 1000));
					lFimLoop = false;
					timerfig.setTimer();
				}
			}
		}

	}

	// finaliza a animacao
	public void fimLoopImg() {
		// Stops and drops the frame timer and clears iniciou, so iniciaLoopImg can start a new
		// loop. Exceptions during stop are ignored.
		try {
			if (timerfig != null) {
				timerfig.stop();
			}
			timerfig = null;
			iniciou = false;
		} catch (Exception e) {

		}
	}

	// inicia a animacao
	public void iniciaAnima() {
		// With a path, the movement is set up and started. Without one, an animation with
		// interrompe 1 ends at once: dependents are hidden and the post-run actions run.
		int nTotCam = lstCaminho.size();
		if (nTotCam > 0) {
			// The unrotated copies must be taken before calculaVelocidadeXY rotates lstImg in
			// place below.
			if (rotaciona == 1) {
				criaLstBmpOri();
			}

			lFimAnima = false;
			xAtu = x + largura / 2;
			yAtu = y + altura / 2;
			// Order matters: calculaVelocidade sets nCaminhoTot and nPxSec, which
			// calculaVelocidadeXY uses for the first segment, and iniciaTempo then starts the
			// clock and timer.
			calculaVelocidade();
			calculaVelocidadeXY(0);
			iniciaTempo();
		} else {
			int i;
			// Objects whose invisivel_apos equals this indice are hidden before the post-run
			// actions.
			if (ani.tempos_3 == 0
					&& ani.interrompe == 1) {
				// verifica todos que se movimentam e estao visiveis
				for (i = 0; i < ((Apresentacao)act).projeto.getAnimacao().size(); i++) {
					if (((Apresentacao)act).projeto.getAnimacao().elementAt(i).invisivel_apos == ani.indice) {
						((Apresentacao)act).projeto.getAnimacao().elementAt(i).setVisibility(View.INVISIBLE);
					}
				}

				execPosAnimacao();
			}
		}
	}

	// finaliza a animacao
	public void fimAnima() {
		// Stops the movement and empties the path. A later iniciaAnima therefore has nothing to
		// move until a path is set again.
		if (lstCaminho.size() > 0) {
			if (objMove != null) {
				objMove.stop();
			}
			objMove = null;
			lstCaminho.removeAllElements();
		}
	}

	// inicia som
	public void iniciaAnimaSom() {
		// Rebuilding lstImg discards rotated frames from an earlier run, so the run starts from
		// the unrotated images at frame 0.
		imgPosi = 0;
		
		// Starts the frame loop and, when a path exists, the movement.
		criaLstBmp();
		iniciaLoopImg();

		if (getVetorCaminho().size() > 0) {
			iniciaAnima();
		}
	}

	// finaliza som
	public void fimAnimaSom() {
		// Stops movement and frames, shows frame 0, then runs the actions that depend on this
		// animation's end.
		fimAnima();
		fimLoopImg();
		setImgPosi(0);
		execPosAnimacao();
	}

	// encerra demais animacoes que estao em looping ou movimentacao
	public void encerraDemais() {
		int i;
		// Stops every other running-animation object; clearing avancaraoencerrar keeps their later
		// ends from advancing the screen.
		for (i = 0; i < ((Apresentacao)act).projeto.getAnimacao().size(); i++) {
			if (((Apresentacao)act).projeto.getAnimacao().elementAt(i).tempos_3 == 0 && ((Apresentacao)act).projeto.getAnimacao().elementAt(i).indice != ani.indice) {
				// encerra a movimentacao
				((Apresentacao)act).projeto.getAnimacao().elementAt(i).avancaraoencerrar = 0;
				((Apresentacao)act).projeto.getAnimacao().elementAt(i).fimAnima();
				((Apresentacao)act).projeto.getAnimacao().elementAt(i).fimLoopImg();
			}
		}
	}

	// encerra todas animacoes que estao em looping ou movimentacao
	public void encerraTodos() {
		int i;
		// Same as encerraDemais but includes this object and also clears the chaining flags
		// executar_apos and anima_anterior.
		for (i = 0; i < ((Apresentacao)act).projeto.getAnimacao().size(); i++) {
			if (((Apresentacao)act).projeto.getAnimacao().elementAt(i).tempos_3 == 0) {
				// encerra a movimentacao
				((Apresentacao)act).projeto.getAnimacao().elementAt(i).avancaraoencerrar = 0;
				((Apresentacao)act).projeto.getAnimacao().elementAt(i).executar_apos = 0;
				((Apresentacao)act).projeto.getAnimacao().elementAt(i).anima_anterior = 0;
				((Apresentacao)act).projeto.getAnimacao().elementAt(i).fimAnima();
				((Apresentacao)act).projeto.getAnimacao().elementAt(i).fimLoopImg();
			}
		}
	}

	// marca como invisivel, anima anterior, executa apos etc
	public void execPosAnimacao() {
		int i;
		
		// Chaining runs only inside the presentation activity and only while the screen has not
		// ended; lFimTela set to true below blocks any further chaining.
		if (act.getClass().getName().endsWith(".Apresentacao") && ((Apresentacao)act).projeto.lFimTela==false) {
			// verifica o fim de tela ou se deve avançar
	
			if (ani.invisivel == 1) {
				// Hiding also puts the view back at its original x, y and size, undoing any
				// movement.
				ani.setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ani.largura, ani.altura);
				params.leftMargin = x;
				params.topMargin = y;
				ani.setLayoutParams(params);
			}
	
			// Advancing wins over chaining: the screen ends and funcaoClick gets code 1 to
			// advance, or code 999 with link_str when a link position is set.
			if (ani.avancaraoencerrar == 1) {
				// getPosiLink 0 means a plain advance; when it is not 0 and link_str is empty,
				// nothing happens.
				if (((Apresentacao)act).projeto.getPosiLink() == 0) {
					((Apresentacao)act).projeto.lFimTela = true;
					((Apresentacao)act).projeto.trataexercicios.funcaoClick(0, "", 0, "", 1, indice, 0, 0, ani, peso);
				} else if (ani.link_str.compareTo("") != 0) {
					((Apresentacao)act).projeto.lFimTela = true;
					((Apresentacao)act).projeto.trataexercicios.funcaoClick(1, ani.link_str, 0, "", 999, indice, 0, 0, ani, peso);
				}
			} else {
				// fim de uma animacao

				// verifica todos que se movimentam e estao visiveis
				for (i = 0; i < ((Apresentacao)act).projeto.getAnimacao().size(); i++) {
					// Hides every animation whose invisivel_apos equals this indice.
					if (((Apresentacao)act).projeto.getAnimacao().elementAt(i).invisivel_apos == ani.indice) {
						((Apresentacao)act).projeto.getAnimacao().elementAt(i).setVisibility(View.INVISIBLE);
					}
				}
	
				// verifica todos que se movimentam encerrar e executar
				for (i=ani.indice; i<ani.indice+1; i++) {
					try {
						if (((Apresentacao)act).projeto.getAnimacao().elementAt(i).anima_anterior == 1) {
							if (((Apresentacao)act).projeto.getAnimacao().elementAt(i).som_inicio_ani == 1
									&& ((Apresentacao)act).projeto.getAnimacao().elementAt(i).som_str.compareTo("") != 0) {
								
								if (((Apresentacao)act).projeto.getAnimacao().elementAt(i).som_fim_anima == 1) {
									((Apresentacao)act).projeto.tocaSomObj(((Apresentacao)act).projeto.getAnimacao().elementAt(i).som_str,
											((Apresentacao)act).projeto.getAnimacao().elementAt(i).indice);
								} else {
									((Apresentacao)act).projeto.tocaSomObj(((Apresentacao)act).projeto.getAnimacao().elementAt(i).som_str,
											((Apresentacao)act).projeto.getAnimacao().elementAt(i).indice, true);
								}
								
							} else {
								((Apresentacao)act).projeto.getAnimacao().elementAt(i).iniciaAnimaSom();
							}
	
							if (((Apresentacao)act).projeto.getAnimacao().elementAt(i).visivelaoexecutar == 1) {
								((Apresentacao)act).projeto.getAnimacao().elementAt(i).setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {
						
					}
				}
	
				// Among the animations whose executar_apos equals this indice, only the first with
				// a start sound plays it. The others, and all later matches, start through
				// iniciaAnimaSom.
				boolean lAchouSom=false; 
				// verifica todos que se executar apos
				for (i = 0; i < ((Apresentacao)act).projeto.getAnimacao().size(); i++) {
					if (((Apresentacao)act).projeto.getAnimacao().elementAt(i).executar_apos == ani.indice) {
						// When the sound is not tied to the end (som_fim_anima not 1), the
						// three-argument tocaSomObj is used with true.
						if (lAchouSom == false && ((Apresentacao)act).projeto.getAnimacao().elementAt(i).som_inicio_ani == 1 
								&& ((Apresentacao)act).projeto.getAnimacao().elementAt(i).som_str.compareTo("") != 0) {
							lAchouSom = true;
							
							if (((Apresentacao)act).projeto.getAnimacao().elementAt(i).som_fim_anima == 1) {
								((Apresentacao)act).projeto.tocaSomObj(((Apresentacao)act).projeto.getAnimacao().elementAt(i).som_str, ((Apresentacao)act).projeto.getAnimacao().elementAt(i).indice);
							} else {
								((Apresentacao)act).projeto.tocaSomObj(((Apresentacao)act).projeto.getAnimacao().elementAt(i).som_str, ((Apresentacao)act).projeto.getAnimacao().elementAt(i).indice, true);
							}
							
						} else {
							((Apresentacao)act).projeto.getAnimacao().elementAt(i).iniciaAnimaSom();
						}
	
						if (((Apresentacao)act).projeto.getAnimacao().elementAt(i).visivelaoexecutar == 1) {
							((Apresentacao)act).projeto.getAnimacao().elementAt(i).setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	// função para iniciar as variaveis
	public void iniciaTempo() {
		// Resets per-run state before the move timer starts. nCiclos counts down the remaining
		// laps. Times are kept in fractional seconds, as in timerMove.
		nInicioAnima=true;
		nCiclos = ciclos;

		// Both clocks start at now; nLinPosi -1 makes the first segment start at the object's own
		// center.
		tAnt = System.currentTimeMillis() / 1000d;
		nTempoIni = tAnt;
		nLinPosi = -1;
		
		// Created here for objects built without lCaminho, using the step period in ms.
		if (objMove == null) {
			objMove = new CalcVelXY(ani, Math.round(temporefresh * 1000));
		}
		// A finished movement is not restarted, even though its state is reset.
		if (lFimAnima == false) {
			objMove.setTimer();
		}
	}

	// funcao para fazer o controle da movimentação do objeto
	public void timerMove() {
		// Moves the object one step. If the step stays inside the box of the current segment, the
		// position is interpolated within it; otherwise the position is rebuilt from the total
		// time since nTempoIni, which also handles wrapping, cycle counting and the end of the
		// run. Nothing happens unless nPxSec is positive.
		if (this.nPxSec > 0 & lFimAnima == false) {
			// a partir da posicao atual, caso tenha atingido o limite da reta,
			// pega a próxima
			double tAtu = System.currentTimeMillis() / 1000d;
			// deltaT is the time since the previous tick and adds to tempoLin, the time spent on
			// the current segment.
			double deltaT = tAtu - tAnt;
			// aplica o percentual percorrido na reta
			tAnt = System.currentTimeMillis() / 1000d;
			tempoLin += deltaT;
			int xr0, yr0;
			int xT0, yT0, xT1, yT1;
			int x;
			int y;

			// The segment start is the object's center for the first segment, otherwise the vertex
			// at nLinPosi. xT0 and yT0 hold a vertex index first and then become the bounds of the
			// segment's box.
			if (nLinPosi == -1) {
				x = this.x + (int) Math.round((double) largura / 2d);
				y = this.y + (int) Math.round((double) altura / 2d);
				xr0 = x;
				yr0 = y;
				xT0 = 0;
				yT0 = 0;
			} else {
				xr0 = lstCaminho.elementAt(nLinPosi).x;
				yr0 = lstCaminho.elementAt(nLinPosi).y;
				xT0 = nLinPosi;
				yT0 = nLinPosi;
			}

			// identifica se é no X
			if (lstCaminho.elementAt(xT0).x > xr0) {
				xT0 = lstCaminho.elementAt(xT0).x;
				xT1 = xr0;
			} else {
				xT1 = lstCaminho.elementAt(xT0).x;
				xT0 = xr0;
			}

			// identifica se é no Y

			if (lstCaminho.elementAt(yT0).y > yr0) {
				yT0 = lstCaminho.elementAt(yT0).y;
				yT1 = yr0;
			} else {
				yT1 = lstCaminho.elementAt(yT0).y;
				yT0 = yr0;
			}

			// Predicted position after this tick at the per-axis speeds, used only to test whether
			// the step leaves the segment.
			double xNovo = xAtu + nPxX * deltaT;
			double yNovo = yAtu + nPxY * deltaT;

			// Leaving the box means the object has reached or passed a vertex, so its position is
			// rebuilt from distance along the whole path.
			if (xNovo < xT1 || xNovo > xT0 || yNovo < yT1 || yNovo > yT0) {
				// não conseguiu estar dentro do limite da reta

				tAtu = System.currentTimeMillis() / 1000d;
				deltaT = tAtu - nTempoIni;

				// Distance traveled since the run started, e.g. 55 px/s for 1 s gives 55.
				int nPxPerc = (int) (nPxSec * deltaT);

				// variaveis para calcular o contorno
				int nPxAcu = 0;
				int nPxSeg = 0;
				int nPxPercSeg = 0;
				x = this.x + largura / 2;
				y = this.y + altura / 2;
				int xObj = 0, yObj = 0;
				int i;

				// calcula o percentual correspondente a posicao percorrida

				for (i = 0; i < lstCaminho.size(); i++) {
					xObj = lstCaminho.elementAt(i).x - x;
					yObj = lstCaminho.elementAt(i).y - y;
					nPxSeg = (int) (Math.sqrt(Math.pow(xObj, 2)
							+ Math.pow(yObj, 2)));
					// verifica se o tempo percorrido esta dentro do segmento
					if (nPxPerc >= nPxAcu && nPxPerc <= nPxAcu + nPxSeg) {
						nPxPercSeg = nPxPerc - nPxAcu;
						break;
					} else {
						// acumula para passar pro segmento seguinte
						nPxAcu += nPxSeg;
						x = lstCaminho.elementAt(i).x;
						y = lstCaminho.elementAt(i).y;
					}

				}

				// percorreu todo o caminho sem encontrar o segmento
				if (i >= lstCaminho.size()) {
					// Passing the end of the path gives -1, which means a cycle has ended.
					i = -1;
				}

				// Example: center 0,0, vertices 30,40 and 30,100 (lengths 50 and 60) and nPxPerc
				// 55. The second segment holds it with 5 px into it, so xAtu is 30 and yAtu is 40
				// + 5*60/60 = 45. Integer division drops fractions.
				if (i > -1) {
					// calcula a porcentagem percorrida no segmento
					int xPxPerc = xObj * nPxPercSeg / nPxSeg;
					int yPxPerc = nPxPercSeg * yObj / nPxSeg;

					this.xAtu = x + xPxPerc;
					this.yAtu = y + yPxPerc;

					// A rotating object's view is sized to its rotated bitmap; both branches
					// center the view on xAtu, yAtu.
					if (ani.rotaciona == 1 && bmp != null) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bmp.getWidth(),
								bmp.getHeight());
						params.leftMargin = this.xAtu - bmp.getWidth() / 2;
						params.topMargin = this.yAtu - bmp.getHeight() / 2;
						ani.setLayoutParams(params);
					} else {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ani.largura, ani.altura);
						params.leftMargin = this.xAtu - largura / 2;
						params.topMargin = this.yAtu - altura / 2;
						ani.setLayoutParams(params);
					}

					if (transparente == 1) {
						invalidate();
					}

					calculaVelocidadeXY(i);

					// With a single vertex every tick starts again from the center, and reaching
					// that one vertex ends a cycle.
					if (lstCaminho.size() == 1) {
						nLinPosi = -1;

						// The first tick after iniciaTempo is not counted. Looping objects never
						// count, and only looping 0 can end the run.
						if ((nInicioAnima == false) && (looping == 0)) {
							nCiclos--;

							if (nCiclos <= 0) {
								lFimAnima = true;
								objMove.stop();
								objMove = null;

								if (interrompe == 1) {
									// verifica se interrompe loop de imagem
									if (timerfig != null) {
										timerfig.stop();
										timerfig = null;
									}
								}
								execPosAnimacao();
							}
						}
					} else {
						// Remembers the segment reached, for the next tick's box test.
						nLinPosi = i;
					}

				} else {
					// Distance beyond the end of the path: one cycle is counted for non-looping
					// objects, and the last one stops the timers and runs the post-run actions.
					if ((nInicioAnima == false) && (looping == 0)) {
						nCiclos--;

						if (nCiclos <= 0) {
							lFimAnima = true;
							objMove.stop();
							objMove = null;

							if (interrompe == 1) {
								// verifica se interrompe loop de imagem
								if (timerfig != null) {
									timerfig.stop();
									timerfig = null;
								}
							}
							execPosAnimacao();
						}
					}
					// Still running: the extra distance is wrapped back onto the path and the
					// segment walk is repeated.
					if (lFimAnima == false) {
						// Example: total 110 px and nPxPerc 130 give a ratio of about 1.18;
						// rounding gives 1, so the object restarts about 20 px into the path.
						if (nPxAcu > 0) {
							// calcula o percentual correspondente a posicao
							// percorrida
							double nPerc = (double) nPxPerc / (double) nPxAcu;
							double nArrerend = Math.round(nPerc);
							nPxPerc = (int) ((nPerc - nArrerend) * (double) nPxAcu);

							// reseta as variaveis
							x = this.x + largura / 2;
							y = this.y + altura / 2;
							int nPxAcuVolta = 0;

							// a partir da posicao caminha pelos segmentos
							// ate chegar à distancia percorrida
							for (i = 0; i < lstCaminho.size(); i++) {
								xObj = lstCaminho.elementAt(i).x - x;
								yObj = lstCaminho.elementAt(i).y - y;
								nPxSeg = (int) (Math.sqrt(Math.pow(xObj, 2)
										+ Math.pow(yObj, 2)));
								// verifica se o tempo percorrido esta dentro do
								// segmento
								if (nPxPerc >= nPxAcuVolta
										&& nPxPerc <= nPxAcuVolta + nPxSeg) {
									nPxPercSeg = nPxPerc - nPxAcuVolta;
									break;
								} else {
									// acumula para passar pro segmento seguinte
									nPxAcuVolta += nPxSeg;
									x = lstCaminho.elementAt(i).x;
									y = lstCaminho.elementAt(i).y;
								}
							}

							if (i >= lstCaminho.size()) {
								i = 0;
							}
						} else {
							x = this.x + largura / 2;
							y = this.y + altura / 2;
							nPxPercSeg = 0;
						}

						// aplica o percentual percorrido no segmento
						int xPxPerc = 0;
						int yPxPerc = 0;
						if (nPxSeg > 0) {
							xPxPerc = xObj * nPxPercSeg / nPxSeg;
							yPxPerc = nPxPercSeg * yObj / nPxSeg;
						}
						// posiciona no segmento
						this.xAtu = x + xPxPerc;
						this.yAtu = y + yPxPerc;

						if (ani.rotaciona == 1 && bmp != null) {
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bmp.getWidth(),
									bmp.getHeight());
							params.leftMargin = this.xAtu - bmp.getWidth() / 2;
							params.topMargin = this.yAtu - bmp.getHeight() / 2;
							ani.setLayoutParams(params);
						} else {
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ani.largura, ani.altura);
							params.leftMargin = this.xAtu - largura / 2;
							params.topMargin = this.yAtu - altura / 2;
							ani.setLayoutParams(params);
						}

						if (transparente == 1) {
							invalidate();
						}

						// Moves the start time so elapsed time matches the wrapped distance. The
						// cast keeps whole seconds only, so 20 px at 55 px/s (0.36 s) gives a
						// start time of now.
						nTempoIni = System.currentTimeMillis() / 1000d
								- (int) ((double) nPxPerc / nPxSec);

						calculaVelocidadeXY(i);

						tAnt = System.currentTimeMillis() / 1000d;

						// fica para o proximo
						if (lstCaminho.size() == 1) {
							// Single-vertex paths always go back to starting at the center.
							nLinPosi = -1;
						} else {
							nLinPosi = i;
						}
					} else {
						execPosAnimacao();
					}
				}
			} else {
				// ainda dentro da reta, aplica o tempo percorrido no trecho
				this.xAtu = xLin + (int) Math.round(distanciaX * tempoLin / tempoXY);
				// Inside the segment the offset is its vector scaled by tempoLin/tempoXY, e.g. 0.5
				// s of a 1 s segment with vector 30,40 adds 15,20 to xLin, yLin.
				this.yAtu = yLin + (int) Math.round(distanciaY * tempoLin / tempoXY);

				if (ani.rotaciona == 1 && bmp != null) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bmp.getWidth(),
							bmp.getHeight());
					params.leftMargin = this.xAtu - bmp.getWidth() / 2;
					params.topMargin = this.yAtu - bmp.getHeight() / 2;
					ani.setLayoutParams(params);
				} else {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ani.largura, ani.altura);
					params.leftMargin = this.xAtu - largura / 2;
					params.topMargin = this.yAtu - altura / 2;
					ani.setLayoutParams(params);
				}

				if (transparente == 1) {
					invalidate();
				}
			}

		}
		// Cleared on every call, so only the first tick after iniciaTempo is exempt from cycle
		// counting.
		nInicioAnima=false;
	}

	// função que calculará a velocidade do objeto
	public void calculaVelocidade() {
		// Total path length, measured from the object's center through each vertex in order.
		nCaminhoTot = 0;
		nPxSec = 0;

		// calcula a largura total
		int x = this.x;
		// The start is x, y plus half the size, rounded, e.g. x 10 and largura 41 give 31.
		int y = this.y;
		int i;
		int xObj, yObj, xObj0 = 0, yObj0 = 0;
		x += (int) Math.round((double) largura / 2d);
		y += (int) Math.round((double) altura / 2d);

		// a partir do central, caminha até a posicao
		xObj0 = x;
		yObj0 = y;

		// Each vertex adds the straight distance from the previous point; 0,0 to 30,40 to 30,100
		// adds 50 and 60 for 110.
		for (i = 0; i < lstCaminho.size(); i++) {
			xObj = lstCaminho.elementAt(i).x - xObj0;
			yObj = lstCaminho.elementAt(i).y - yObj0;

			if (xObj < 0) {
				xObj *= -1;
			}

			if (yObj < 0) {
				yObj *= -1;
			}

			xObj0 = lstCaminho.elementAt(i).x;
			yObj0 = lstCaminho.elementAt(i).y;

			nCaminhoTot += Math.sqrt(Math.pow(xObj, 2) + Math.pow(yObj, 2));
		}

		// Speed in px per second, e.g. 110 px over 2 s gives 55. An empty path leaves it at 0, or
		// NaN when duracao is 0, and timerMove then does nothing.
		nPxSec = nCaminhoTot / (double) duracao;
	}

	// função para calcular a velocidade em dois eixos X e Y para determinar a
	// velocidade nesse eixo
	public void calculaVelocidadeXY(int nPosiCaminho) {
		// Prepares segment nPosiCaminho: it starts at the center for segment 0 or for paths with
		// fewer than two vertices, otherwise at vertex nPosiCaminho - 1. Any exception, such as an
		// empty path, is ignored and leaves the previous values.
		try {
			// pega a distancia entre o atual e o próximo
			int x, y;
			// identifica em que momento está
			if (nPosiCaminho == 0 || lstCaminho.size() < 2) {
				x = this.x + (int) Math.round((double) largura / 2d);
				y = this.y + (int) Math.round((double) altura / 2d);
				nPosiCaminho = 0;
			} else {
				x = lstCaminho.elementAt(nPosiCaminho - 1).x;
				y = lstCaminho.elementAt(nPosiCaminho - 1).y;
			}

			int distX = lstCaminho.elementAt(nPosiCaminho).x - x;
			int distY = lstCaminho.elementAt(nPosiCaminho).y - y;
			// Example: vector 30,40 (length 50) at 55 px/s gives nPxX 33 and nPxY 44, and with a
			// total of 110 px over 2 s the segment lasts 50*2/110, about 0.91 s.
			distanciaX = distX;
			distanciaY = distY;
			// calcula a velocidade em x
			double compRetornado = Math.sqrt(Math.pow(distX, 2)
					+ Math.pow(distY, 2));

			// com o valor no x e y dessa distancia

			nPxX = nPxSec * ((double) distX / compRetornado);
			nPxY = nPxSec * ((double) distY / compRetornado);

			// calcula proporção dentro do tempo
			tempoXY = ((compRetornado * duracao) / nCaminhoTot);

			// reinicia o trecho a ser percorrido
			tempoLin = 0;
			// The segment timer restarts at this segment's start point for the interpolation in
			// timerMove.
			xLin = x;
			yLin = y;
			float angulo = 0;

			// The angle is in screen degrees with y pointing down, so moving right and down by
			// 30,40 gives asin(0.8), about 53.13 degrees.
			if (rotaciona == 1) {
				if (distX > 0) {
					if (distY < 0) {
						angulo = 360 - (float) Math.toDegrees(Math
								.asin((double) Math.abs(distY)
										/ compRetornado));
					} else if (distY > 0) {
						angulo = (float) Math.toDegrees(Math
								.asin((double) distY / compRetornado));
					}
				} else if (distX < 0) {
					if (distY < 0) {
						angulo = (float) Math.toDegrees(Math
								.asin((double) Math.abs(distY)
										/ compRetornado));
					} else if (distY > 0) {
						angulo = 180 - (float) Math.toDegrees(Math
								.asin((double) distY / compRetornado));
					} else {
						angulo = 180;
					}
				} else {
					if (distY > 0) {
						angulo = 90;
					} else if (distY < 0) {
						angulo = 270;
					}
				}

				int i;
				// Each frame is rebuilt from its unrotated copy, so rotations do not add up from
				// segment to segment; null frames are skipped and stay as they are.
				for (i = 0; i < lstBmpOri.size(); i++) {
					if (lstBmpOri.elementAt(i) == null) {
						continue;
					}
					Matrix matrix = new Matrix();

					// espelha a imagem quando o movimento é para a esquerda
					if (distX < 0) {
						// Moving left mirrors the frame first. Straight left uses a vertical flip
						// plus the 180 degree rotation, which together give an upright,
						// left-facing frame.
						if (distY < 0) {
							matrix.preScale(-1, 1);
						} else {
							matrix.postScale(1, -1);
						}
					}
					// Rotation is applied after any mirroring; createBitmap makes the result large
					// enough to hold the rotated frame.
					matrix.postRotate(angulo);

					Bitmap tmp = Bitmap.createBitmap(lstBmpOri.elementAt(i), 0,
							0, lstBmpOri.elementAt(i).getWidth(),
							lstBmpOri.elementAt(i).getHeight(), matrix, true);
					Bitmap bmp = lstImg.elementAt(i);
					lstImg.setElementAt(tmp, i);
				}
				// Puts the rotated version of the current frame into bmp.
				setImgPosi(imgPosi);

			}
		} catch (Exception e) {
		}
	}

	// muda a imagem
	public void mudaImg() {
		// Advances one frame and wraps to 0 after the last. A path-less animation with interrompe
		// 1 counts a cycle on each wrap and ends after nCiclos wraps.
		this.invalidate();
		boolean lEncerra = false;
		imgPosi += 1;

		// Example: 4 frames with ciclos 3 wrap on the 4th, 8th and 12th step, and the 12th ends
		// the loop. ciclos 0 ends on the first wrap.
		if (imgPosi >= lstImagens.size()) {
			imgPosi = 0;
			if (tempos_3 == 0) {
				if (lstCaminho.size() == 0 && interrompe == 1) {
					nCiclos--;
					if (nCiclos <= 0) {
						lEncerra = true;
					}
				}
			}
		}

		// While moving, each frame step also advances the movement, except on the first tick after
		// iniciaTempo.
		if (lEncerra == false) {
			setImgPosi(imgPosi);
			if (tempos_3 == 0) {
				if (nInicioAnima == false) {
					if (objMove != null) {
						if (lFimAnima == false) {
							timerMove();
						}
					}
				}
			}
		} else {
			fimLoopImg();
			execPosAnimacao();
		}

	}

	void setImgPosi(int nP) {
		// An index with no bitmap is ignored. A null entry leaves bmp null, so desenhaImg falls
		// back to arquivo.
		if (lstImg.size() > nP) {
			bmp = lstImg.elementAt(nP);
			imgPosi = nP;
			this.invalidate();
		}
	}

	void criaLstBmp() {
		Bitmap bmp;
		int x, y;
		Bitmap novoBmp;
		// Rebuilds one bitmap per name at the view's size; failed loads are stored as null to keep
		// indices in step with lstImagens.
		lstImg.removeAllElements();
		for (int i = 0; i < lstImagens.size(); i++) {
			bmp = null;
			try {
				novoBmp = UtilClass.bmpRecalculado(act, lstImagens.elementAt(i),
						largura, altura);
				bmp = novoBmp;
				
				// Pixels that exactly match cor_transparente become fully transparent; this reads
				// every pixel of every frame.
				if (transparente == 1) {
					for (x = 0; x < novoBmp.getWidth(); x++) {
						for (y = 0; y < novoBmp.getHeight(); y++) {
							if (novoBmp.getPixel(x, y) == cor_transparente) {
								novoBmp.setPixel(x, y, 0); 
							}
						}
					}
				}
			} catch (Exception error) {
			}
			// Added even when loading failed, as null.
			lstImg.add(bmp);
		}

	}


	void criaLstBmpOri() {
		int i = 0;
		// Earlier copies are recycled before being dropped.
		for (i = 0; i < lstBmpOri.size(); i++) {
			if (lstBmpOri.elementAt(i) != null) {
				lstBmpOri.elementAt(i).recycle();
			}
		}

		lstBmpOri.removeAllElements();

		// Copies each frame pixel for pixel into a new ARGB_8888 bitmap; null frames stay null at
		// the same index.
		for (i = 0; i < lstImg.size(); i++) {
			Bitmap bmp0 = lstImg.elementAt(i);
			if (bmp0 == null) {
				lstBmpOri.add(null);
				continue;
			}

			// copia os pixels para um novo bitmap
			ByteBuffer buffer = ByteBuffer.allocate(bmp0.getRowBytes()
					* bmp0.getHeight());
			// The buffer is rowBytes times height, the size copyPixelsToBuffer fills for the whole
			// bitmap.
			bmp0.copyPixelsToBuffer(buffer);
			ByteBuffer copy = ByteBuffer.wrap(buffer.array());
			Bitmap newBitmap = Bitmap.createBitmap(bmp0.getWidth(),
					bmp0.getHeight(), Bitmap.Config.ARGB_8888);
			newBitmap.copyPixelsFromBuffer(copy);
			lstBmpOri.add(newBitmap);

			buffer.clear();
			copy.clear();
		}
	}

	/**
	 * Objeto hooks with nothing to do for this type.
	 */
	@Override
	void alterouObj() {
	}

	@Override
	void propObj() {
	}

}
