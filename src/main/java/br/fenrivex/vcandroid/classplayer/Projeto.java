/*
 * Keeps the state of the project being shown (projAtu) and builds each screen's objects as views
 * inside the RelativeLayout l1. It also plays a background sound and an object sound through two
 * MediaPlayer fields and moves between screens using a main sequence and a stack of linked
 * screens. Before any add* method or setFundo runs, the host must call setApp and setLayout, and
 * setTipoApp too. Every navigation method first clears the screen with apagarTela. It then loads
 * the next screen's XML through the Apresentacao activity, from external storage when origem is 0
 * or from the server otherwise, and that parse calls back into the add* methods.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.text.InputType;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import br.fenrivex.vcandroid.classplayer.util.FiguraProp;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.caverock.androidsvg.SVG;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

public class Projeto extends MultiDexApplication {
	boolean carregado=false;
	boolean ident_usu=false; // identificação do usuário
	/**
	 * Values for nTipoApp. Parts of the class compare nTipoApp with the literals 0 and 1 instead
	 * of these names, so the numbers must stay as they are.
	 */
	static final int APP_AUTOR=0,APP_APRESENTACAO=1;
	/**
	 * Filled by setInfoProp. The folder getters below return an empty string when a field is null,
	 * so callers can concatenate paths without null checks.
	 */
	private String urldb,usuario,senha,pasta_img,pasta_som,pasta_fil,pasta_swf,delarqproj,delpastaproj;
	private int nTipoApp=0,nTipoVid=0;
    /**
     * The instance initializer right after this line gives projAtu a reference back to this
     * application. It runs before any constructor body, so that reference is set before any other
     * code can reach projAtu.
     */
    public ProjetoObj projAtu=new ProjetoObj();
	{ projAtu.projeto = this; }
	/**
	 * Null in author mode. setTipoApp creates it for any other mode. trataFimSomFundo and
	 * trataGestos call it without a null check, so they depend on the presentation mode having
	 * been set.
	 */
	TrataExercicios trataexercicios=null;
	/**
	 * Host activity set by setApp. Many methods cast it to Apresentacao, so those methods need an
	 * Apresentacao host or they throw ClassCastException.
	 */
	private Activity app=null;
	/**
	 * Parent layout that receives every object view and the background. add*, setFundo and the
	 * removal methods dereference it, so setLayout must run first.
	 */
	private RelativeLayout l1=null;
	/**
	 * Background view. setFundo creates it on first use and inserts it at child index 0.
	 * apagarTela detaches it and sets it to null, so each screen gets a fresh one.
	 */
	FundoTela fundo=null;
	public Activity activity;
	boolean lParouTela;
	/**
	 * Copied into every property object and into the background. It decides whether navigation
	 * reads a local XML file (0) or asks the server for the screen by its code.
	 */
	byte origem=0; // 0-arquivo 1-servidor
	/**
	 * These accessors all delegate to projAtu, so their result reflects whichever lists projAtu
	 * holds at the moment of the call.
	 */
	public Vector<Imagem> getImagens(){return projAtu.getImagens();}
	public Vector<Rotulo> getRotulos(){return projAtu.getRotulos();}
	public Vector<Filme> getFilmes(){return projAtu.getFilmes();}
	public Vector<Animacao> getAnimacao(){return projAtu.getAnimacao();}
	public Vector<Liga1> getLiga1(){return projAtu.getLiga1();}
	public Vector<Liga2> getLiga2(){return projAtu.getLiga2();}
	public Vector<GiraFigura> getGiras(){return projAtu.getGiras();}
	public Vector<Preenchimento> getPreenchimentos(){return projAtu.getPreenchimentos();}
	public Vector<Flash> getFlash(){return projAtu.getFlash();}
	public Vector<ArrastarImagem> getArrastarImg(){return projAtu.getArrastarImg();}
	public Vector<SoltarImagem> getSoltarImg(){return projAtu.getSoltarImg();}
	public Vector<Texto> getTextos(){return projAtu.getTextos();}
	public Vector<TesteVest> getTesteVest(){return projAtu.getTesteVest();}
	public Vector<Arrastar> getArrastar(){return projAtu.getArrastar();}
	public Vector<Soltar> getSoltar(){return projAtu.getSoltar();}
	public Vector<ArrastarN> getArrastarN(){return projAtu.getArrastarN();}
	public Vector<SoltarN> getSoltarN(){return projAtu.getSoltarN();}
	public Vector<Linha> getLinha(){return projAtu.getLinha();}
	public Vector<Dissertativa> getDissertativa(){return projAtu.getDissertativa();}
	public Vector<String> getSequenciaTelas() {return projAtu.getSequenciaTelas();}
	public Vector<String> getLinkTelas() {return projAtu.getLinkTelas();}
	/**
	 * Number of entries in the main screen sequence. Positions elsewhere are 1-based, so valid
	 * positions run from 1 to this value.
	 */
	public int getNTelas() {return projAtu.getSequenciaTelas().size();}
	public int getPosiLink() {return projAtu.getPosiLink();}
	public int getPosiTela() {return projAtu.getPosiTela();}
	/**
	 * 1-based index into the animation list of the animation tied to the current object sound. 0
	 * means the sound drives no animation. The prepared and completion listeners read it as
	 * element indiceAnimaSom-1.
	 */
	int indiceAnimaSom=0;
	/**
	 * When true, the sound's end runs the animation's execPosAnimacao. When false, the sound's end
	 * stops the animation through fimAnimaSom.
	 */
	boolean lAniPreparaSom=false;
	boolean lFimTela=false;
	/**
	 * Screen size saved by apagarTela just before the screen properties are reset, so later code
	 * can still read the size of the screen that was cleared.
	 */
	int larAnt=0,altAnt=0;
	/**
	 * Stores connection and folder settings in one call. Nothing is validated here, and null
	 * folders are turned into empty strings only when read through the getters.
	 */
	public void setInfoProp (String url,String usuario,String senha,String pasta_img,String pasta_som, String pasta_fil, String pasta_swf,String delarqproj,String delpastaproj) {
		this.urldb=url; this.usuario=usuario; this.senha=senha; this.pasta_img=pasta_img; this.pasta_som=pasta_som; 
		this.pasta_fil=pasta_fil; this.pasta_swf=pasta_swf;
		this.delarqproj=delarqproj;
		this.delpastaproj=delpastaproj;
	}

	public String getUrlDb() {
		return urldb;
	}

	public String getUsuario() {
		return usuario;
	}

	public String getSenha() {
		return senha;
	}
	public void setUsuario(String s) {
		usuario=s;
	}
	public void setSenha(String s) {
		senha=s;
	}
	public String getPastaImg() {
		return pasta_img==null ? "" : pasta_img;
	}
	public String getPastaFil() {
		return pasta_fil==null ? "" : pasta_fil;
	}
	public String getPastaSom() {
		return pasta_som==null ? "" : pasta_som;
	}
	public String getPastaSwf() {
		return pasta_swf==null ? "" : pasta_swf;
	}
	/**
	 * Unlike the folder getters, this one writes the empty string back into the field, so after
	 * the first call the field itself is no longer null.
	 */
	public String getDelArqProj(){
		if (delarqproj==null) delarqproj="";
		return delarqproj;
	}
	public String getDelPastaProj(){
		if (delpastaproj==null) delpastaproj="";
		return delpastaproj;
	}
	
	public void setPastaImg(String s) {
		pasta_img=s;
	}
	public void setPastaSom(String s) {
		pasta_som=s;
	}
	public void setPastaFil(String s) {
		pasta_fil=s;
	}
	public void setPastaSwf(String s) {
		pasta_swf=s;
	}
	public Activity getApp() {
		return app;
	}
	public RelativeLayout getL1() {
		return l1;
	}
	public int getTipoApp() {
		return nTipoApp;
	}	
	public void setApp(Activity app) {
		this.app=app;
	}
	/**
	 * In presentation mode every call builds a new TrataExercicios, discarding any scoring state
	 * held by the previous instance. Author mode drops the instance altogether.
	 */
	public void setTipoApp(int nTipoApp) {	this.nTipoApp=nTipoApp;
		if (nTipoApp==APP_AUTOR) {	trataexercicios=null;
		} else trataexercicios=new TrataExercicios(this);
	}
	/**
	 * relX and relY are multiplied into the screen size by setFundo when redim_telas is above 1.
	 * For example, a 800x600 screen with relX 1.5 and relY 1.25 becomes 1200x750.
	 */
	public float xdpi=160f;float relX=1,relY=1; // relação entre a resolução do projeto e do dispositivo atual
	long tempoInicial=0;	
	/**
	 * Two players: one for background sound and one for per-object sound. Each is created on first
	 * use and reused through reset, so only one sound of each kind plays at a time.
	 */
	MediaPlayer somFundo=null,somObj=null;
	/**
	 * Reuses the background player after reset, so a new call replaces the sound that was playing.
	 * prepare() runs synchronously before start. Any exception from setDataSource, prepare or
	 * start is caught and dropped, so a bad path gives no sound and no error.
	 */
	public void tocaSomFundo(String s) {
		if (somFundo==null)	somFundo=new MediaPlayer();
		try {
			somFundo.reset();	somFundo.setDataSource(s);
	    	// A new completion listener is set on every call. MediaPlayer does not call it while
	    	// looping is on, so the end-of-sound action runs only for non-looping screens.
	    	somFundo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					trataFimSomFundo();				
				}});
			somFundo.prepare();
			// The screen property som_looping chooses between looping and a single play, and it is
			// read from the screen that is current at the time of the call.
			if (projAtu.tela.som_looping==1) somFundo.setLooping(true);
			else somFundo.setLooping(false);
			somFundo.start();
		}catch (Exception e){}
	}
	/**
	 * Runs when a non-looping background sound finishes. It releases the player and clears the
	 * field so the next tocaSomFundo builds a new one. When the screen's som_fim is 1, it fires a
	 * click-style action through trataexercicios. That call casts app to Apresentacao and needs
	 * the presentation mode.
	 */
	public void trataFimSomFundo() {
		somFundo.release(); somFundo=null;
		if (projAtu.tela.som_fim==1) {
			((Apresentacao)app).projeto.trataexercicios.funcaoClick(0,
					"", 0, "", 1, 0, 0, 0, null,1.0);
		}
	}
	
	/**
	 * Stops and releases only a player that is still playing. A player that failed to prepare
	 * stays in the field, and the next tocaSomFundo reuses it through reset.
	 */
	public void fimSomFundo() {
		if (somFundo!=null) if (somFundo.isPlaying()) { 
			somFundo.stop();somFundo.release();somFundo=null;
		}
	}		
	String pastaCol;
	/**
	 * Plays a sound tied to animation indice. Because lAniPreparaSom is false, the animation
	 * starts when the sound is prepared and stops through fimAnimaSom when the sound ends.
	 */
	public void tocaSomObj(String s, int indice) {
		indiceAnimaSom=indice;
		lAniPreparaSom=false;
		tocaSomObj(s);
	}
	/**
	 * Same as the two-argument form, but the caller picks lAniPrepara. With true, the end of the
	 * sound runs the animation's execPosAnimacao instead of fimAnimaSom.
	 */
	public void tocaSomObj(String s, int indice, boolean lAniPrepara) {
		indiceAnimaSom=indice;
		lAniPreparaSom=lAniPrepara;
		tocaSomObj(s);
	}
	/**
	 * The player and its two listeners are created only once. Later calls just reset it and load
	 * the new source, so the last call's indiceAnimaSom and lAniPreparaSom decide what the
	 * listeners do. Playback itself is started in mediaAnimaOnPrepare, not in this method.
	 */
	public void tocaSomObj(String s) {
		if (somObj==null){
			somObj=new MediaPlayer();
			somObj.setOnPreparedListener(mediaAnimaOnPrepare);
			somObj.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					trataFimSomObj();
				}
			});		
		}
		try {
			// reset() must come before setDataSource, because a player that has already played or
			// is playing will not accept a new source otherwise.
			somObj.reset();
			somObj.setDataSource(s);
			somObj.prepare();
		} catch (Exception e){ 
			e.printStackTrace();
		}
	}
	/**
	 * Starts the shared somObj player, not the parameter. When an animation is tied to the sound,
	 * it starts that animation at list position indiceAnimaSom-1. It uses the child presentation's
	 * list when lApresFilha is set, otherwise the current project's. For example, indiceAnimaSom 3
	 * starts element 2. Any exception, such as a bad index, is swallowed.
	 */
	MediaPlayer.OnPreparedListener mediaAnimaOnPrepare=new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			somObj.start();
			if (indiceAnimaSom>0 || lAniPreparaSom) {
				try {
					if (((Apresentacao)app).lApresFilha)
						((Apresentacao)app).filha.vAnimacao.elementAt(indiceAnimaSom-1).iniciaAnimaSom();
					else getAnimacao().elementAt(indiceAnimaSom-1).iniciaAnimaSom();
				} catch (Exception e){}
			}			
		}
	};	
    /**
     * Simpler prepared listener that only starts somObj, with no link to an animation.
     */
    MediaPlayer.OnPreparedListener mediaTocaOnPrepare=new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			somObj.start();
		}
	};	
	/**
	 * Chooses the end action from the flags set by tocaSomObj. For example, with indice 3 and
	 * lAniPreparaSom false, element 2 gets fimAnimaSom. With indice 3 and lAniPreparaSom true,
	 * element 2 gets execPosAnimacao. With indice 0, nothing runs. The child presentation's list
	 * is used when lApresFilha is set.
	 */
	public void trataFimSomObj() {
		if (indiceAnimaSom>0 && !lAniPreparaSom) {
			try {
				if (((Apresentacao)app).lApresFilha)
					((Apresentacao)app).filha.vAnimacao.elementAt(indiceAnimaSom-1).fimAnimaSom();
				else getAnimacao().elementAt(indiceAnimaSom-1).fimAnimaSom();
			} catch (Exception e){}
		} else {
			try{
				if (indiceAnimaSom>0)
					if (((Apresentacao)app).lApresFilha)
						((Apresentacao)app).filha.vAnimacao.elementAt(indiceAnimaSom-1).execPosAnimacao();
					else getAnimacao().elementAt(indiceAnimaSom-1).execPosAnimacao();
			} catch (Exception e){}
		}
	}
	
	/**
	 * Stops the object sound but keeps the player and its listeners for reuse. apagaObjetosTela
	 * calls this on every screen change.
	 */
	public void fimSomObj() {
		if (somObj!=null) try { if (somObj.isPlaying()) { somObj.stop(); }
			}catch (Exception e) {
		}
	}
	/**
	 * Unlike fimSomObj, this releases the player and clears the field, so the next tocaSomObj
	 * creates it again and registers the listeners again.
	 */
	public void destroiSomObj(){
		if (somObj!=null) try { if (somObj.isPlaying()) { somObj.stop(); }
			somObj.release();somObj=null;
		}catch (Exception e) { }
	}
	/**
	 * Sets the screen background from image path s, or from the screen color when s is empty. The
	 * view's layout size is the larger of the display and the screen size in each dimension. For
	 * example, a 1080x1920 display with a 1200x800 screen gives 1200x1920. The background is
	 * created and added below all other views on first use, and later calls only update it.
	 */
	public void setFundo(String s) {
		Display display = app.getWindowManager().getDefaultDisplay();
		int largura_ori=display.getWidth(),altura_ori=display.getHeight();
		// The layout size is computed here, before the screen width and height are changed by the
		// resizing steps below, so it uses the screen size as it was on entry.
		if (this.projAtu.tela.largura>largura_ori) largura_ori=this.projAtu.tela.largura;
		if (this.projAtu.tela.altura>altura_ori) altura_ori=this.projAtu.tela.altura;
		
		boolean lAdd=false;
		if (fundo==null) {fundo=new FundoTela(app,app); lAdd=true;
		}
		if (s.compareTo("")!=0) {
			new File(s);
			fundo.origem=origem;
			// The screen size is reset to the project's original size before loading, because the
			// relX/relY branch multiplies the current size. Without this reset, repeated calls
			// would scale an already scaled value again.
			if (projAtu.projProp.redim_telas>0 || projAtu.redim_telas_apres==1) {
				projAtu.tela.largura=projAtu.largura_ori;
				projAtu.tela.altura=projAtu.altura_ori;
			}
			fundo.setPath(s);
			// redim_telas 1 or redim_telas_apres 1 fits the background to the whole display. Any
			// other redim_telas above 0 scales by the resolution ratios relX and relY. Value 0
			// keeps the image at its loaded size.
			if (projAtu.projProp.redim_telas==1 || projAtu.redim_telas_apres==1) {
				projAtu.tela.largura=display.getWidth();projAtu.tela.altura=display.getHeight(); // redimenciona de acordo com a tela
				fundo.redimTela(display.getWidth(),display.getHeight()); // redimenciona de acordo com a tela
				fundo.invalidate();				
			} else if (projAtu.projProp.redim_telas>0) {
				projAtu.tela.largura=(int)(projAtu.tela.largura*relX);
				projAtu.tela.altura=(int)(projAtu.tela.altura*relY);// multiplica pelas relações para redimencionar de acordo com a resolução
				fundo.redimTela(projAtu.tela.largura,projAtu.tela.altura);// redimenciona de acordo com a resolução
				fundo.invalidate();				
			}
			// The screen keeps the file name chosen by the background view, which may differ from
			// the path passed in.
			projAtu.tela.imagem_str=fundo.arquivo;
		} else {
			// Without an image, the bitmap is dropped and the screen color is painted instead.
			fundo.bmp=null;	fundo.setBackgroundColor(projAtu.tela.cor);
		}
		if (fundo!=null) {
			if (projAtu.tela.transparente==1) {
				// The alpha property is a percentage, so 40 becomes 0.4 for setTransparente.
				float alfa=(projAtu.tela.alfa/100f);
				fundo.setTransparente(alfa);
			} else {
				fundo.transparente=(byte)0;
			}
			if (lAdd) {
				fundo.setLayoutParams(new RelativeLayout.LayoutParams(largura_ori,altura_ori));
				// Index 0 puts the background behind every object view added to the layout before
				// or after it.
				l1.addView(fundo,0);				
			} else {
				fundo.setLayoutParams(new RelativeLayout.LayoutParams(largura_ori,altura_ori));
				fundo.invalidate();
			}
		}
	}
	
	/**
	 * Does nothing when no background exists yet.
	 */
	public void setAlfaFundo(float f) {
		if (fundo!=null) {
			fundo.setTransparente(f);
			fundo.invalidate();
		}
	}
	
	/**
	 * Connecting lines are drawn by the background view, so an empty background is created first
	 * if none exists.
	 */
	public void habilitaLiga(int esp, int color) {
		if (fundo==null) setFundo("");
		fundo.desenhaLiga=true;fundo.espessura_linha=esp; fundo.cor_linha=color;
	}
	
	/**
	 * Assumes a background already exists, for example one made by habilitaLiga or setFundo.
	 */
	public void desabilitaLiga() {
		fundo.desenhaLiga=false;
	}
	
	public void armazenaCopia() {
		projAtu.copiaInfoProj();
	}
	
	public void restauraCopia() {
		projAtu.restauraInfoProj();
	}
	
	public void setPosiTela(int i) {
		projAtu.setPosiTela(i);
	}
	
	public void setPosiLink(int i) {
		projAtu.setPosiLink(i);
	}
	
	public void setLayout(RelativeLayout l) {
		l1=l;
	}
	
	/**
	 * Builds an image object from its properties and places it in the layout. The list index is
	 * 1-based: it is passed as size+1 to the constructor and set to the new size after appending.
	 * In the Apresentacao activity it can restore an earlier result and then choose how the image
	 * responds to dragging.
	 */
	public void addImg(ImagemProp prop,boolean lFiguraEdicao) {
		prop.origem=origem;
		Imagem fig=new Imagem(app,app,projAtu.getImagens().size()+1,prop.x,prop.y,prop.largura,prop.altura,lFiguraEdicao);
		fig.setPropObj(prop);
		fig.setLayoutParams(new RelativeLayout.LayoutParams(prop.largura,prop.altura));
		// Transparency is applied before the view is added, and animated GIFs use their own method
		// for the transparent color.
		if (fig.transparente==1) {
			if (fig.gifAnimado) fig.setCorTransparenteGif(fig.cor_transparente);
			else fig.setCorTransparente(fig.cor_transparente);
		}
		l1.addView(fig);
		fig.posicionaImg();
		// Objects with an entry effect begin it right away, with lFim cleared first.
		if (fig.efeito>0) {
			fig.lFim=false;
			fig.iniciaEfeito();
		}
		fig.invalidate();
		projAtu.getImagens().add(fig);
		projAtu.getImagens().lastElement().indice=projAtu.getImagens().size();
    	// Restores a stored answer for this image, using type code 2 and its index (removeObj uses
    	// the same type codes). The Apresentacao cast is evaluated only when grava_teste_detalhe
    	// is 1, and the restore is skipped while lRecarrega is set. A done entry marks the image
    	// clicked and adds one to the screen's error count when registra_imagem is 1, otherwise
    	// one to its hit count.
    	if (projAtu.projProp.grava_teste_detalhe==1 && !((Apresentacao)app).lRecarrega) { //preenche se já resolvido
	    	int pos=projAtu.exeTelaAtu.localizaPosiResultTeste(2, fig.indice,0);
	    	if (pos>-1) {
	    		if (projAtu.exeTelaAtu.ColExeObjetos.elementAt(pos).feito==1) {
	    			fig.clicadas=1;
	    			if (fig.registra_imagem==1) projAtu.tela.erros_tela++;
	    			else projAtu.tela.acertos_imagem++;
	    		}
	    	}
    	}
    	// Code 308 in imagem_avancar turns on drag-and-drop. Otherwise, an image with no action at
    	// all (no advance, no registration, and blank message, sound, link and URL) lets touches
    	// drag the screen instead.
    	if (fig.imagem_avancar==308) fig.dragDrop();
    	else if (fig.imagem_avancar==0 && fig.registra_imagem==0 && fig.mensagem_avalia_str.trim().compareTo("")==0 && fig.som_str.trim().compareTo("")==0 && fig.link_str.trim().compareTo("")==0 && fig.url.trim().compareTo("")==0)  fig.setDragTela(); // libera o arraste da tela		
	}
	
	/**
	 * Same flow as addImg for labels, with type code 3. The layout params carry the margins
	 * directly because no posicionaImg call follows to place the view.
	 */
	public void addRot(RotuloProp prop,boolean lFiguraEdicao) {
		Rotulo fig=new Rotulo(app,app,projAtu.getRotulos().size()+1,prop.rotulo_str,prop.x,prop.y,prop.largura,prop.altura,prop.tamanho,lFiguraEdicao);
		fig.setPropObj(prop);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(prop.largura,prop.altura);
		lp.topMargin=prop.y;lp.leftMargin=prop.x;
		lp.width=prop.largura;lp.height=prop.altura;
		fig.setLayoutParams(lp);
		l1.addView(fig);
		if (fig.efeito>0) {
			fig.lFim=false;
			fig.iniciaEfeito();
		}
		fig.invalidate();
		projAtu.getRotulos().add(fig);
		projAtu.getRotulos().lastElement().indice=projAtu.getRotulos().size();
    	if (projAtu.projProp.grava_teste_detalhe==1 && !((Apresentacao)app).lRecarrega) { //preenche se já resolvido
	    	int pos=projAtu.exeTelaAtu.localizaPosiResultTeste(3, fig.indice,0);
	    	if (pos>-1) {
	    		if (projAtu.exeTelaAtu.ColExeObjetos.elementAt(pos).feito==1) {
	    			fig.clicadas=1;
	    			if (fig.registra_imagem==1) projAtu.tela.erros_tela++;
	    			else projAtu.tela.acertos_imagem++;
	    		}
	    	}
    	}
    	if (fig.imagem_avancar==308) fig.dragDrop();
    	else if (fig.imagem_avancar==0 && fig.registra_imagem==0 && fig.mensagem_avalia_str.trim().compareTo("")==0 && fig.som_str.trim().compareTo("")==0 && fig.link_str.trim().compareTo("")==0 && fig.url.trim().compareTo("")==0) fig.setDragTela(); // libera o arraste da tela
	}
	
	/**
	 * Only stores the film's properties. No view is created here, and lFiguraEdicao is not used.
	 */
	public void addFil(FilmeProp prop, boolean lFiguraEdicao) {
		projAtu.getFilmesProp().add(prop);
	}
	
	/**
	 * Same flow as addImg for animations, with type code 14. When lFiguraEdicao is set, tempos_3
	 * is 0 and autoexecutar is 1, the animation is built in auto-run form. It stays invisible when
	 * visivelaoexecutar is 1, and it starts at once unless a sound has to start it. In that case
	 * iniciaAnimacoesAutoExec later plays the sound, and the prepared listener starts the
	 * animation.
	 */
	public void addAni(AnimacaoProp prop, boolean lFiguraEdicao) {
		Animacao fig;
		if (lFiguraEdicao && prop.tempos_3==0 && prop.autoexecutar==1) {
			fig=new Animacao(app,app,projAtu.getAnimacao().size()+1,prop.x,prop.y,prop.largura,prop.altura,lFiguraEdicao,true);
		} else fig=new Animacao(app,app,projAtu.getAnimacao().size()+1,prop.x,prop.y,prop.largura,prop.altura,lFiguraEdicao,false);
		fig.setPropObj(prop);
		fig.setLayoutParams(new RelativeLayout.LayoutParams(prop.largura,prop.altura));
		if (fig.transparente==1) {
			fig.setCorTransparente(fig.cor_transparente);
		}
		if (lFiguraEdicao && fig.tempos_3==0 && fig.visivelaoexecutar==1) fig.setVisibility(View.INVISIBLE);

		l1.addView(fig);
		fig.posicionaImg();
		if (fig.efeito>0) {
			fig.lFim=false;
			fig.iniciaEfeito();
		}
		fig.invalidate();
		projAtu.getAnimacao().add(fig);
		projAtu.getAnimacao().lastElement().indice=projAtu.getAnimacao().size();
		if (lFiguraEdicao && fig.tempos_3==0 && fig.autoexecutar==1) {
			// Starts immediately when som_inicio_ani is not 1 or there is no sound. imgPosi goes
			// to 0 and the frame list is built before the loop begins.
			if (fig.som_inicio_ani!=1 || fig.som_str.compareTo("")==0) { // inicia a animação automáticamente
				fig.imgPosi=0; fig.criaLstBmp();fig.iniciaLoopImg();
			}
		}
    	if (projAtu.projProp.grava_teste_detalhe==1 && !((Apresentacao)app).lRecarrega) { //preenche se já resolvido
	    	int pos=projAtu.exeTelaAtu.localizaPosiResultTeste(14, fig.indice,0);
	    	if (pos>-1) {
	    		if (projAtu.exeTelaAtu.ColExeObjetos.elementAt(pos).feito==1) {
	    			fig.clicadas=1;
	    			if (fig.registra_imagem==1) projAtu.tela.erros_tela++;
	    			else projAtu.tela.acertos_imagem++;
	    		}
	    	}
    	}
	}
	
	/**
	 * Runs only under the Apresentacao activity and goes through every auto-run animation. It
	 * shows hidden ones and then starts each one through its sound or its path. All sounds go
	 * through the single somObj player, and each call resets it, so when several animations start
	 * by sound, only the last one's sound and index stay active.
	 */
	public void iniciaAnimacoesAutoExec() {	// inicia as animações com autoexecução após os objetos anteriores
		if (app instanceof Apresentacao) {
			for (int i=0;i<getAnimacao().size();i++) 
				if (getAnimacao().elementAt(i).tempos_3==0 && getAnimacao().elementAt(i).autoexecutar==1) {
					if (getAnimacao().elementAt(i).visivelaoexecutar==1) getAnimacao().elementAt(i).setVisibility(View.VISIBLE);
					// With som_fim_anima 1, the animation ends when the sound ends. Otherwise the
					// sound's end runs execPosAnimacao. Animations with no sound start only if
					// their path has points.
					if (getAnimacao().elementAt(i).som_inicio_ani==1 && getAnimacao().elementAt(i).som_str.compareTo("")!=0) {
						if (getAnimacao().elementAt(i).som_fim_anima==1) tocaSomObj(getAnimacao().elementAt(i).som_str,getAnimacao().elementAt(i).indice);
						else tocaSomObj(getAnimacao().elementAt(i).som_str,getAnimacao().elementAt(i).indice,true);
					} else if (getAnimacao().elementAt(i).getVetorCaminho().size()>0) getAnimacao().elementAt(i).iniciaAnima();
				}
		}		
	}
	/**
	 * Adds the two halves of a connection pair, Liga1 and then Liga2, each with the same image,
	 * effect and 1-based index steps. In presentation mode a Liga1 marked ponto_inicial marks the
	 * screen as having a start point.
	 */
	public void addLiga(Liga1Prop prop1, Liga2Prop prop2,boolean lFiguraEdicao) {
		prop1.origem=origem;prop2.origem=origem;
		Liga1 fig=new Liga1(app,app,projAtu.getLiga1().size()+1,prop1.x,prop1.y,prop1.largura,prop1.altura,lFiguraEdicao);
		fig.setPropObj(prop1);
		fig.setLayoutParams(new RelativeLayout.LayoutParams(prop1.largura,prop1.altura));
		if (fig.transparente==1) fig.setCorTransparente(fig.cor_transparente);
		l1.addView(fig);
		fig.posicionaImg();
		if (fig.efeito>0) {
			fig.lFim=false;
			fig.iniciaEfeito();
		}
		fig.invalidate();
		projAtu.getLiga1().add(fig);
		projAtu.getLiga1().lastElement().indice=projAtu.getLiga1().size();
		if (nTipoApp==APP_APRESENTACAO && prop1.ponto_inicial==1) projAtu.tela.ponto_inicial=1;
		Liga2 fig1=new Liga2(app,app,projAtu.getLiga2().size()+1,prop2.x,prop2.y,prop2.largura,prop2.altura,lFiguraEdicao);
		fig1.setPropObj(prop2);
		fig1.setLayoutParams(new RelativeLayout.LayoutParams(prop2.largura,prop2.altura));
		if (fig1.transparente==1) fig1.setCorTransparente(fig1.cor_transparente);
		l1.addView(fig1);
		fig1.posicionaImg();
		if (fig1.efeito>0) {
			fig1.lFim=false;
			fig1.iniciaEfeito();
		}
		fig1.invalidate();
		projAtu.getLiga2().add(fig1);
		projAtu.getLiga2().lastElement().indice=projAtu.getLiga2().size();
    	// A done entry, type code 15, looked up by the Liga2 index, redraws the connecting line on
    	// the background from Liga2's center to Liga1's center. For example, x 100 and width 40
    	// give a center x of 120. The background must already exist here.
    	if (projAtu.projProp.grava_teste_detalhe==1 && !((Apresentacao)app).lRecarrega) { //preenche se já resolvido
	    	int pos=projAtu.exeTelaAtu.localizaPosiResultTeste(15, fig1.indice,0);
	    	if (pos>-1) {
	    		if (projAtu.exeTelaAtu.ColExeObjetos.elementAt(pos).feito==1) {// traça a linha de ligação
	    			fundo.xLigIni=fig1.x+(fig1.largura/2);fundo.yLigIni=fig1.y+(fig1.altura/2);
	    			fundo.finalizaLiga(fig.x+(fig.largura/2),fig.y+(fig.altura/2));
	    		}
	    	}
    	}		
	}
	
	/**
	 * Same flow as addImg for rotating figures, with type code 13. A restored answer selects the
	 * image stored as a 1-based alternative, so alternativa_selecionada 3 shows position 2, and 0
	 * leaves the figure as built.
	 */
	public void addGir(GiraFiguraProp prop,boolean lFiguraEdicao) {
		GiraFigura fig=new GiraFigura(app,app,projAtu.getGiras().size()+1,prop.x,prop.y,prop.largura,prop.altura,lFiguraEdicao);
		fig.setPropObj(prop);
		fig.setLayoutParams(new RelativeLayout.LayoutParams(prop.largura,prop.altura));
		if (fig.transparente==1) {
			fig.setCorTransparente(fig.cor_transparente);
		}
		l1.addView(fig);
		fig.posicionaImg();
		if (fig.efeito>0) {
			fig.lFim=false;
			fig.iniciaEfeito();
		}
		fig.invalidate();
		projAtu.getGiras().add(fig);
		projAtu.getGiras().lastElement().indice=projAtu.getGiras().size();
    	if (projAtu.projProp.grava_teste_detalhe==1 && !((Apresentacao)app).lRecarrega) { //preenche se já resolvido
	    	int pos=projAtu.exeTelaAtu.localizaPosiResultTeste(13, fig.indice,0);
	    	if (pos>-1) {
	    		if (projAtu.exeTelaAtu.ColExeObjetos.elementAt(pos).feito==1 && projAtu.exeTelaAtu.ColExeObjetos.elementAt(pos).alternativa_selecionada>0) fig.setImgPosi((projAtu.exeTelaAtu.ColExeObjetos.elementAt(pos).alternativa_selecionada-1));
	    	}
    	}		
	}

	/**
	 * Adds a fill-in field. The view placed in the layout is the figure's editable field edPre,
	 * not the figure itself. The text color is made fully opaque through an HSV round trip at
	 * alpha 255, so semi-transparent red becomes opaque red.
	 */
	public void addPre(PreenchimentoProp prop,boolean lFiguraEdicao) {
		Preenchimento fig=new Preenchimento(app,app,projAtu.getPreenchimentos().size()+1,prop.x,prop.y,prop.largura,prop.altura,prop.tamanho,lFiguraEdicao);
		fig.setPropObj(prop);
		fig.setLayoutParams(new RelativeLayout.LayoutParams(prop.largura,prop.altura));
		float[] hsv=new float[3];
		if (Color.alpha(fig.cor)<255) {
			Color.colorToHSV(fig.cor,hsv);
			fig.cor=Color.HSVToColor(255,hsv);	
		}
		try {
			// Reuses the field's own layout params, so the cast needs edPre to already hold
			// RelativeLayout params. Any failure while styling is caught, and in that case the
			// field may not be in the layout.
			RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) fig.edPre.getLayoutParams();
			lp.topMargin=prop.y;lp.leftMargin=prop.x;lp.width=prop.largura;lp.height=prop.altura;
			if (prop.estilo_borda==0) fig.edPre.setBorda((byte)1);
			l1.addView(fig.edPre);
			fig.edPre.setLayoutParams(lp);
			fig.edPre.setTextColor(fig.cor);
			if (fig.transparente==1) {
				fig.edPre.setBackgroundColor(Color.TRANSPARENT);
			} else fig.edPre.setBackgroundColor(fig.cor_fundo);
			Typeface t=fig.getFontePre();
			// Custom fonts are applied unchanged. Only the default font gets the bold and italic
			// flags, for example BOLD_ITALIC when both are 1.
			if (UtilClass.fontePadrao(fig.fonte_str)==false) {
				fig.edPre.setTypeface(t);
			} else {
				if (fig.negrito==1) {
					if (fig.italico==1) fig.edPre.setTypeface(Typeface.create(t, Typeface.BOLD_ITALIC));
					else fig.edPre.setTypeface(Typeface.create(t, Typeface.BOLD));
				} else {
					if (fig.italico==1) fig.edPre.setTypeface(Typeface.create(t, Typeface.ITALIC));
					else fig.edPre.setTypeface(Typeface.create(t, Typeface.NORMAL));
				}
			}
			fig.edPre.invalidate();
		}catch (Exception e) {
			e.printStackTrace();
		}
    	// Restores the text typed earlier, using type code 4, under the same grava_teste_detalhe
    	// and lRecarrega conditions as addImg.
    	if (projAtu.projProp.grava_teste_detalhe==1 && !((Apresentacao)app).lRecarrega) { //preenche se já resolvido
	    	int pos=projAtu.exeTelaAtu.localizaPosiResultTeste(4, fig.indice,0);
	    	if (pos>-1) {
	    		fig.edPre.setText(projAtu.exeTelaAtu.ColExeObjetos.elementAt(pos).textopreenchido);
	    	}
    	}
		projAtu.getPreenchimentos().add(fig);
		projAtu.getPreenchimentos().lastElement().indice=projAtu.getPreenchimentos().size();
		// When the first accepted answer has only digits, the field switches to a numeric
		// keyboard. An answer such as "3.5" or "-2" contains non-digits and keeps the full
		// keyboard.
		if (fig.alternativas.size()>0) if (verificaAlfanumerico(fig.alternativas.elementAt(0))==false) {
			fig.edPre.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		}
	}
	
	/**
	 * True when the trimmed string has at least one character outside 0-9. "123" gives false and "
	 * 12a " gives true.
	 */
	public boolean verificaAlfanumerico(String s) {
		return s.trim().matches(".*[^0-9].*");
	}

	/**
	 * Author mode shows the Flash figure itself. Presentation mode adds its web container and
	 * starts playback at once. The figure is added to the list before its view, so it is listed
	 * even if showing it fails.
	 */
	public void addFla(FlashProp prop,boolean lFiguraEdicao) {
		prop.origem=origem;
		Flash fig=new Flash(app,app,projAtu.getFlash().size()+1,prop.x,prop.y,prop.largura,prop.altura,lFiguraEdicao);
		fig.setPropObj(prop);
		fig.setLayoutParams(new RelativeLayout.LayoutParams(prop.largura,prop.altura));
		projAtu.getFlash().add(fig);
		projAtu.getFlash().lastElement().indice=projAtu.getFlash().size();
		if (nTipoApp==APP_AUTOR) {
			l1.addView(fig);
			fig.posicionaImg();
			fig.invalidate();
		} else {
			try {
				RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(prop.largura,prop.altura);
				fig.webFla.setLayoutParams(lp);
				l1.addView(fig.layWeb);
				fig.mostraSwf(); // inicia o flash automáticamente
			}catch (Exception e) { e.printStackTrace();} 
		}
	}

	/**
	 * The drop target is added to the layout before the draggable image. RelativeLayout draws
	 * later children on top, so the draggable image stays above its target.
	 */
	public void addArrImg(ArrastarImagemProp prop1,SoltarImagemProp prop2,boolean lFiguraEdicao) {
		prop1.origem=origem;
		prop2.origem=origem;
		SoltarImagem fig=new SoltarImagem(app,app,projAtu.getSoltarImg().size()+1,prop2.x,prop2.y,prop2.largura,prop2.altura,lFiguraEdicao);
		fig.setPropObj(prop2);
		fig.setLayoutParams(new RelativeLayout.LayoutParams(prop2.largura,prop2.altura));
		if (fig.transparente==1) fig.setCorTransparente(fig.cor_transparente);
		l1.addView(fig);
		fig.posicionaImg();
		if (fig.efeito>0) {
			fig.lFim=false;
			fig.iniciaEfeito();
		}
		fig.invalidate();
		projAtu.getSoltarImg().add(fig);
		projAtu.getSoltarImg().lastElement().indice=projAtu.getSoltarImg().size();
		ArrastarImagem fig1=new ArrastarImagem(app,app,projAtu.getArrastarImg().size()+1,prop1.x,prop1.y,prop1.largura,prop1.altura,lFiguraEdicao);
		fig1.setPropObj(prop1);
		fig1.setLayoutParams(new RelativeLayout.LayoutParams(prop1.largura,prop1.altura));
		if (fig1.transparente==1) fig1.setCorTransparente(fig1.cor_transparente);
		l1.addView(fig1);
		fig1.posicionaImg();
		if (fig1.efeito>0) {
			fig1.lFim=false;
			fig1.iniciaEfeito();
		}
		fig1.invalidate();
		projAtu.getArrastarImg().add(fig1);
		projAtu.getArrastarImg().lastElement().indice=projAtu.getArrastarImg().size();
	}

	/**
	 * Shows the text either in a WebView, when externo is 1, or in a text view, placed with
	 * margins from the figure's x and y. The content loads after the view is added. An exception
	 * skips the rest, so the text is then missing from the list.
	 */
	public void addTex(TextoProp prop,boolean lFiguraEdicao) {
		prop.origem=origem;
		Texto fig=new Texto(app,app,projAtu.getTextos().size()+1,prop.x,prop.y,prop.largura,prop.altura,prop.externo,lFiguraEdicao);
		fig.setPropObj(prop);
		fig.setLayoutParams(new RelativeLayout.LayoutParams(prop.largura,prop.altura));
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(prop.largura,prop.altura);
		try {
			lp.leftMargin=fig.x;lp.topMargin=fig.y;
			if (fig.externo==1) {
				fig.webView.setLayoutParams(lp);
				l1.addView(fig.webView);
			} else {
				fig.txTex.setLayoutParams(lp);
				l1.addView(fig.txTex);	
			}
			fig.setLayoutParams(lp);
			projAtu.getTextos().add(fig);
			projAtu.getTextos().lastElement().indice=projAtu.getTextos().size();
			fig.loadTexto(fig.arquivo);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds one option of a multiple-choice question. Its indice comes from the properties rather
	 * than the list size, so all options of one question share it and are told apart by
	 * indice_obj. The option image starts unselected, and a restored answer, type code 28, selects
	 * the option whose indice_obj matches alternativa_selecionada.
	 */
	public void addTVest(TesteVestProp prop,boolean lFiguraEdicao) {
		prop.origem=origem;
		TesteVest fig=new TesteVest(app,app,prop.indice,prop.indice_obj,prop.x,prop.y,prop.largura,prop.altura,prop.centraliza_sel,false,lFiguraEdicao,prop.alin_par,prop.aumenta_par,prop.imgOpt);
		fig.setPropObj(prop);
		fig.setLayoutParams(new RelativeLayout.LayoutParams(prop.largura,prop.altura));
		fig.posicionaImg();
		fig.posicionaOpt();
		if (fig.path.trim().compareTo("")!=0) {
			fig.loadTexto(fig.path);
		}
		fig.opt.setImgOpt((byte)0);
		fig.resposta_usu=0;
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(prop.largura,prop.altura); 
		lp.leftMargin=prop.x;lp.topMargin=prop.y;
		fig.setLayoutParams(lp);
		if (fig.pathImg.trim().compareTo("")!=0) fig.loadImg(fig.pathImg.trim());
		fig.invalidate();
		l1.addView(fig);
		projAtu.getTesteVest().add(fig);
    	if (projAtu.projProp.grava_teste_detalhe==1 && !((Apresentacao)app).lRecarrega) { //preenche se já resolvido
	    	int pos=projAtu.exeTelaAtu.localizaPosiResultTeste(28, fig.indice,0);
	    	if (pos>-1) {
	    		if (fig.indice_obj==projAtu.exeTelaAtu.ColExeObjetos.elementAt(pos).alternativa_selecionada) {
	    			fig.setImgOpt((byte)1);
	    			fig.opt.atualizaOpt();
	    		} else fig.setImgOpt((byte)0);
	    	}
    	}
	}
	
	/**
	 * Adds a drop target and its draggable item as a pair sharing the same 1-based index, target
	 * first so the draggable item is drawn on top. Unlike addArrImg, no transparency or entry
	 * effect is applied.
	 */
	public void addArrSol(ArrastarProp prop1,SoltarProp prop2,boolean lFiguraEdicao) {
		prop1.origem=origem;
		prop2.origem=origem;
		Soltar fig=new Soltar(app,app,projAtu.getSoltar().size()+1,prop2.x,prop2.y,prop2.largura,prop2.altura,lFiguraEdicao);
		fig.setPropObj(prop2);
		fig.setLayoutParams(new RelativeLayout.LayoutParams(prop2.largura,prop2.altura));
		l1.addView(fig);
		fig.posicionaImg();
		fig.invalidate();
		projAtu.getSoltar().add(fig);
		projAtu.getSoltar().lastElement().indice=projAtu.getSoltar().size();
		Arrastar fig1=new Arrastar(app,app,projAtu.getArrastar().size()+1,prop1.x,prop1.y,prop1.largura,prop1.altura,lFiguraEdicao);
		fig1.setPropObj(prop1);
		fig1.setLayoutParams(new RelativeLayout.LayoutParams(prop1.largura,prop1.altura));
		l1.addView(fig1);
		fig1.posicionaImg();
		fig1.invalidate();
		projAtu.getArrastar().add(fig1);
		projAtu.getArrastar().lastElement().indice=projAtu.getArrastar().size();
	}
	
	/**
	 * Adds a draggable item of a many-to-many group. The group list is kept sorted by indice_obj
	 * by inserting before the first larger value. With existing values 1 and 3, a new 2 goes to
	 * position 1. A new item equal to existing ones goes after them.
	 */
	public void addArrN(ArrastarNProp prop,boolean lFiguraEdicao) {
		prop.origem=origem;
		ArrastarN fig=new ArrastarN(app,app,prop.indice,prop.indice_obj,prop.x,prop.y,prop.largura,prop.altura,lFiguraEdicao);
		fig.setPropObj(prop);
		fig.setLayoutParams(new RelativeLayout.LayoutParams(prop.largura,prop.altura));
		if (fig.transparente==1) fig.setCorTransparente(fig.cor_transparente);
		l1.addView(fig);
		fig.posicionaImg();
		if (fig.efeito>0) {
			fig.lFim=false;
			fig.iniciaEfeito();
		}
		fig.invalidate();
		boolean achou=false;

		for (int i=0;i<projAtu.getArrastarN().size();i++) {	// escreve em ordem de indice_obj
			if (fig.indice_obj<projAtu.getArrastarN().elementAt(i).indice_obj) {
				projAtu.getArrastarN().insertElementAt(fig,i);
				achou=true;
				break;
			}
		}
		// A done entry for this item, type code 23, looked up by both indice and indice_obj, hides
		// it because it was already dropped.
		if (projAtu.projProp.grava_teste_detalhe==1 && !((Apresentacao)app).lRecarrega) { //preenche se já resolvido
	    	int pos=projAtu.exeTelaAtu.localizaPosiResultTeste(23, fig.indice,fig.indice_obj); 
	    	if (pos>-1) {
	    		if (projAtu.exeTelaAtu.ColExeObjetos.elementAt(pos).feito==1) {
					fig.feito=1;
					fig.setVisibility(View.INVISIBLE);
	    		}
	    	}
		}		
		// Appended only after the restore check, when no larger indice_obj was found.
		if (!achou) projAtu.getArrastarN().add(fig);		
	}
	
	/**
	 * Adds a drop target of a many-to-many group. When restoring, it finds the first done
	 * draggable item of the same group that names a drop image and draws that image into the
	 * target. This needs the group's draggable items to have been added before the target.
	 */
	public void addSolN(SoltarNProp prop,boolean lFiguraEdicao) {
		prop.origem=origem;
		SoltarN fig=new SoltarN(app,app,prop.indice,prop.x,prop.y,prop.largura,prop.altura,lFiguraEdicao);
		fig.setPropObj(prop);
		fig.setLayoutParams(new RelativeLayout.LayoutParams(prop.largura,prop.altura));
		if (fig.transparente==1) fig.setCorTransparente(fig.cor_transparente);
		l1.addView(fig);
		fig.posicionaImg();
		if (fig.efeito>0) {
			fig.lFim=false;
			fig.iniciaEfeito();
		}
		fig.invalidate();
		projAtu.getSoltarN().add(fig);
		if (projAtu.projProp.grava_teste_detalhe==1 && !((Apresentacao)app).lRecarrega) { //preenche se já resolvido
			for (int i=0;i<projAtu.getArrastarN().size();i++) {
				if (projAtu.getArrastarN().elementAt(i).indice==fig.indice && projAtu.getArrastarN().elementAt(i).imagem_soltar.trim().equals("")==false && projAtu.getArrastarN().elementAt(i).feito==1) {
				    // SVG files are read with AndroidSVG and rendered into an ARGB_8888 bitmap
				    // stretched to the target's size. The stream is closed even if parsing fails.
				    // Other images are loaded already resized by UtilClass.bmpRecalculado.
				    if (projAtu.getArrastarN().elementAt(i).imagem_soltar.trim().toLowerCase().endsWith(".svg")) {
						try {
							FileInputStream fisSvg=new FileInputStream(new File(projAtu.getArrastarN().elementAt(i).imagem_soltar));
							SVG svg;
							try {
								svg=SVG.getFromInputStream(fisSvg);
							} finally {
								fisSvg.close();
							}
							Bitmap bmp=Bitmap.createBitmap(fig.largura,fig.altura, Bitmap.Config.ARGB_8888);
							Canvas canvas=new Canvas(bmp);
							Picture picture=svg.renderToPicture();
							canvas.drawPicture(picture, new Rect(0,0,fig.largura,fig.altura));
							fig.bmp=bmp;
						} catch (Exception e){}
				    } else fig.bmp=UtilClass.bmpRecalculado(app,projAtu.getArrastarN().elementAt(i).imagem_soltar,fig.largura,fig.altura);
					// Setting i to the list size ends the loop after the first match.
					i=projAtu.getArrastarN().size();
				}
			}
		}		
		
	}	

	/**
	 * Lines are positioned by their two end points, so no layout size or 1-based index is set
	 * here.
	 */
	public void addLin(LinhaProp prop,boolean lFiguraEdicao) {
		prop.origem=origem;
		Linha fig=new Linha(app,app,projAtu.getLinha().size()+1,prop.x1,prop.y1,prop.x2,prop.y2,lFiguraEdicao);
		fig.setPropObj(prop);
		l1.addView(fig);
		projAtu.getLinha().add(fig);
	}
	
	/**
	 * Adds an essay answer field. Author mode shows the figure itself. Presentation mode shows its
	 * edit field with reused layout params and opaque text. The keyboard shows a Done action, and
	 * earlier text is restored under type code 20.
	 */
	public void addDis(DissertativaProp prop,boolean lFiguraEdicao) {
		Dissertativa fig=new Dissertativa(app,app,projAtu.getDissertativa().size()+1,prop.x,prop.y,prop.largura,prop.altura,prop.tamanho,lFiguraEdicao);
		fig.setPropObj(prop);
		fig.setLayoutParams(new RelativeLayout.LayoutParams(prop.largura,prop.altura));
		float[] hsv=new float[3];
		int corTexto=fig.getCor_texto();
		if (Color.alpha(fig.getCor_texto())<255) {
			Color.colorToHSV(fig.getCor_texto(),hsv);
			corTexto=Color.HSVToColor(255,hsv);	
		}
		if (nTipoApp==APP_AUTOR) {
			l1.addView(fig);
			fig.posicionaImg();
			fig.invalidate();
		} else {
			try {
				RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) fig.getEtDissertativa().getLayoutParams();
				lp.topMargin=prop.y;lp.leftMargin=prop.x;
				lp.width=prop.largura;lp.height=prop.altura;
				l1.addView(fig.getEtDissertativa());
				fig.getEtDissertativa().setLayoutParams(lp);
				fig.getEtDissertativa().setTextColor(corTexto);
				if (fig.transparente==1) {
					fig.getEtDissertativa().setBackgroundColor(Color.TRANSPARENT);
				} else fig.getEtDissertativa().setBackgroundColor(fig.getCor_fundo());
				Typeface t=fig.getFonteRot();
				if (UtilClass.fontePadrao(fig.getFonte_str())==false) fig.getEtDissertativa().setTypeface(t);
				else fig.getEtDissertativa().setTypeface(Typeface.create(t, Typeface.NORMAL));
				fig.getEtDissertativa().invalidate();
			}catch (Exception e) {
				e.printStackTrace();
		    }
			fig.getEtDissertativa().setImeOptions(EditorInfo.IME_ACTION_DONE);
	    	if (projAtu.projProp.grava_teste_detalhe==1 && !((Apresentacao)app).lRecarrega) { //preenche se já resolvido
		    	int pos=projAtu.exeTelaAtu.localizaPosiResultTeste(20, fig.getIndice(),0);
		    	if (pos>-1) {
		    		fig.getEtDissertativa().setText(projAtu.exeTelaAtu.ColExeObjetos.elementAt(pos).textopreenchido);
		    	}
	    	}
	        
		}
		projAtu.getDissertativa().add(fig);
		projAtu.getDissertativa().lastElement().indice=projAtu.getDissertativa().size();
	}

	/**
	 * Removes one object in two phases. First its view or views are taken out of the layout
	 * according to the type code, and then the object leaves its list. Every later object's
	 * 1-based index is lowered by one so the indices stay equal to list positions. Any exception
	 * ends the method silently, and the remaining steps are skipped.
	 */
	public void removeObj(View view,int tipo,int indice) {
		try {
			if (tipo==4) {
				if (nTipoApp==0) l1.removeView(view);
				else l1.removeView(((Preenchimento)view).edPre);
			} else if (tipo==21) {
				if (nTipoApp==0) l1.removeView(view);
				else {
					l1.removeView(((Flash)view).layWeb);
					((Flash)view).paraFlash();
				}
			} else if (tipo==18) {
				if (((Texto)view).externo==1) l1.removeView(((Texto)view).webView);
				else l1.removeView(((Texto)view).txTex);
			}
			else if (tipo==2) {	// para o gif animado
				// Animated GIF images have their frame timer stopped before the view goes, so the
				// timer does not keep running for a removed view.
				if (projAtu.getImagens().elementAt(indice-1).gifAnimado) projAtu.getImagens().elementAt(indice-1).timerfig.stop();
				l1.removeView(view);
			} else if (tipo==6) l1.removeView(((Filme)view).video);
			else if (tipo==28) {
				for (int i=0;i<projAtu.getTesteVest().size();i++) {
					if (projAtu.getTesteVest().elementAt(i).indice==indice) {
						l1.removeView(projAtu.getTesteVest().elementAt(i).opt);
						l1.removeView(projAtu.getTesteVest().elementAt(i));
					}
				}
			}
			else if (tipo==25) l1.removeView(view);
			else l1.removeView(view);
			// Example: with 5 images, removing index 2 first lowers the indices 3, 4 and 5 found
			// at positions 2 to 4, and then removes position 1.
			if (tipo==2) {	// atualiza os índices posteriores
				if (projAtu.getImagens().size()>indice)
					for (int i=indice;i<projAtu.getImagens().size();i++) { projAtu.getImagens().elementAt(i).indice--;
				}
				projAtu.getImagens().removeElementAt(indice-1);					
			} else if (tipo==3) {	// atualiza os índices posteriores
				if (projAtu.getRotulos().size()>indice)
					for (int i=indice;i<projAtu.getRotulos().size();i++) { projAtu.getRotulos().elementAt(i).indice--;
				}
				projAtu.getRotulos().removeElementAt(indice-1);					
			} else if (tipo==14) {	// atualiza os índices posteriores
				if (projAtu.getAnimacao().size()>indice)
					for (int i=indice;i<projAtu.getAnimacao().size();i++) { projAtu.getAnimacao().elementAt(i).indice--;
				}
				projAtu.getAnimacao().removeElementAt(indice-1);					
			} else if (tipo==15) {	// atualiza os índices posteriores
				if (projAtu.getLiga1().size()>indice)
					for (int i=indice;i<projAtu.getLiga1().size();i++) { projAtu.getLiga1().elementAt(i).indice--;
				}
				l1.removeView(projAtu.getLiga1().elementAt(indice-1));projAtu.getLiga1().removeElementAt(indice-1);
				if (projAtu.getLiga2().size()>indice)
					for (int i=indice;i<projAtu.getLiga2().size();i++) { projAtu.getLiga2().elementAt(i).indice--;
				}
				l1.removeView(projAtu.getLiga2().elementAt(indice-1));projAtu.getLiga2().removeElementAt(indice-1);
			} else if (tipo==13) {	// atualiza os índices posteriores
				if (projAtu.getGiras().size()>indice)
					for (int i=indice;i<projAtu.getGiras().size();i++) { projAtu.getGiras().elementAt(i).indice--;
				}
				projAtu.getGiras().removeElementAt(indice-1);
			} else if (tipo==4) {	// atualiza os índices posteriores
				if (projAtu.getPreenchimentos().size()>indice)
					for (int i=indice;i<projAtu.getPreenchimentos().size();i++) { projAtu.getPreenchimentos().elementAt(i).indice--;
				}
				projAtu.getPreenchimentos().removeElementAt(indice-1);		
			} else if (tipo==21) {	// atualiza os índices posteriores
				if (projAtu.getFlash().size()>indice)
					for (int i=indice;i<projAtu.getFlash().size();i++) { projAtu.getFlash().elementAt(i).indice--;
				}
				projAtu.getFlash().removeElementAt(indice-1);											
			} else if (tipo==6) {	// atualiza os índices posteriores
				if (projAtu.getFilmes().size()>indice)
					for (int i=indice;i<projAtu.getFilmes().size();i++) { projAtu.getFilmes().elementAt(i).indice--;
				}
				projAtu.getFilmes().removeElementAt(indice-1);													
			} else if (tipo==10) {	// atualiza os índices posteriores
				if (projAtu.getArrastarImg().size()>indice)
					for (int i=indice;i<projAtu.getArrastarImg().size();i++) { projAtu.getArrastarImg().elementAt(i).indice--;
				}
				l1.removeView(projAtu.getArrastarImg().elementAt(indice-1));projAtu.getArrastarImg().removeElementAt(indice-1);
				if (projAtu.getSoltarImg().size()>indice)
					for (int i=indice;i<projAtu.getSoltarImg().size();i++) { projAtu.getSoltarImg().elementAt(i).indice--;
				}
				l1.removeView(projAtu.getSoltarImg().elementAt(indice-1));projAtu.getSoltarImg().removeElementAt(indice-1);								
			} else if (tipo==18) {	// atualiza os índices posteriores
				if (projAtu.getTextos().size()>indice)
					for (int i=indice;i<projAtu.getTextos().size();i++) { projAtu.getTextos().elementAt(i).indice--;
				}
				projAtu.getTextos().removeElementAt(indice-1);				
			} else if (tipo==28) {	// atualiza os índices posteriores
				for (int i=projAtu.getTesteVest().size();i>0;i--) { 
					if (projAtu.getTesteVest().elementAt(i-1).indice==indice) projAtu.getTesteVest().removeElementAt(i-1);
				}
				for (int i=0;i<projAtu.getTesteVest().size();i++) { 
					if (projAtu.getTesteVest().elementAt(i).indice>indice) projAtu.getTesteVest().elementAt(i).indice--;
				}
			} else if (tipo==8) {	// atualiza os índices posteriores
				if (projAtu.getArrastar().size()>indice)
					for (int i=indice;i<projAtu.getArrastar().size();i++) { projAtu.getArrastar().elementAt(i).indice--;
				}
				l1.removeView(projAtu.getArrastar().elementAt(indice-1));projAtu.getArrastar().removeElementAt(indice-1);
				if (projAtu.getSoltar().size()>indice)
					for (int i=indice;i<projAtu.getSoltar().size();i++) { projAtu.getSoltar().elementAt(i).indice--;
				}
				l1.removeView(projAtu.getSoltar().elementAt(indice-1));projAtu.getSoltar().removeElementAt(indice-1);								
			} else if (tipo==23) {	// atualiza os índices posteriores
				for (int i=projAtu.getArrastarN().size();i>0;i--) { 
					if (projAtu.getArrastarN().elementAt(i-1).indice==indice) {
						l1.removeView(projAtu.getArrastarN().elementAt(i-1));
						projAtu.getArrastarN().elementAt(i-1).bmp.recycle();
						projAtu.getArrastarN().removeElementAt(i-1); 				
					}
				}
				for (int i=0;i<projAtu.getArrastarN().size();i++) { 
					if (projAtu.getArrastarN().elementAt(i).indice>indice) projAtu.getArrastarN().elementAt(i).indice--;
				}				
				if (projAtu.getSoltarN().size()>indice)
					for (int i=indice;i<projAtu.getSoltarN().size();i++) { projAtu.getSoltarN().elementAt(i).indice--;
				}
				l1.removeView(projAtu.getSoltarN().elementAt(indice-1));projAtu.getSoltarN().elementAt(indice-1).bmp.recycle();projAtu.getSoltarN().removeElementAt(indice-1);												
			} else if (tipo==20) {	// atualiza os índices posteriores
				if (projAtu.getDissertativa().size()>indice)
					for (int i=indice;i<projAtu.getDissertativa().size();i++) { projAtu.getDissertativa().elementAt(i).indice--;
				}
				projAtu.getDissertativa().removeElementAt(indice-1);										
			} 
		} catch (Exception e) {
		}
	}
	
	/**
	 * Clears the whole screen before another one loads. It hides the sound status, turns off
	 * recording and testing, and closes the soft keyboard of the focused view. It then removes all
	 * objects and the background, and saves the old screen size in larAnt and altAnt before the
	 * screen properties are reset.
	 */
	public void apagarTela() {
	    ((Apresentacao)app).escondeStatusSom();
	    ((Apresentacao)app).lAtivaGravaSom = false;
	    ((Apresentacao)app).lTestaSom=false;
	    android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = ((Apresentacao)app).getCurrentFocus();
		if (view!=null) try {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);	
		} catch (Exception e) {}
		apagaObjetosTela();
		if (fundo!=null) {
			l1.removeView(fundo); fundo.bmp=null;fundo=null;
		}
		altAnt=projAtu.tela.altura;
		larAnt=projAtu.tela.largura;
		projAtu.tela.inicializaTela();
	}
		
	/**
	 * The background sound stops only when the screen's cortar_som is 1, so it can carry on into
	 * the next screen. The object sound always stops. Each object type's views are taken out of
	 * the layout and their bitmaps and timers dropped, and only after all loops finish are the
	 * lists emptied, because the loops walk those lists.
	 */
	public void apagaObjetosTela (){
		if (projAtu.tela.cortar_som==1) {
			fimSomFundo();
		}
		fimSomObj();
		for (int i=0;i<projAtu.getImagens().size();i++){
			if (projAtu.getImagens().elementAt(i).gifAnimado) {
				if (projAtu.getImagens().elementAt(i).timerfig!=null) {
					projAtu.getImagens().elementAt(i).timerfig.stop();
				}
				projAtu.getImagens().elementAt(i).zeraGif();
				projAtu.getImagens().elementAt(i).timerfig = null;
			}
			l1.removeView(projAtu.getImagens().elementAt(i));
			projAtu.getImagens().elementAt(i).bmp=null;
		}
		for (int i=0;i<projAtu.getRotulos().size();i++) {
			l1.removeView(projAtu.getRotulos().elementAt(i));
		}
		for (int i=0;i<projAtu.getAnimacao().size();i++) {
			l1.removeView(projAtu.getAnimacao().elementAt(i));
			try {projAtu.getAnimacao().elementAt(i).bmp=null;
			projAtu.getAnimacao().elementAt(i).limpaLstBmp();
			if (projAtu.getAnimacao().elementAt(i).timerfig!=null) {
				projAtu.getAnimacao().elementAt(i).timerfig.stop();
				projAtu.getAnimacao().elementAt(i).timerfig=null;
			}
			if (projAtu.getAnimacao().elementAt(i).objMove!=null) {
				projAtu.getAnimacao().elementAt(i).objMove.stop();
				projAtu.getAnimacao().elementAt(i).objMove=null;
			}
			}catch (Exception e){};
		}
		// Films with a link play in a WebView, which is cleared and destroyed. Other films use a
		// video view, which is stopped if it is playing. Either view is then removed from the
		// layout.
		for (int i=0;i<projAtu.getFilmes().size();i++) {
			try {
				if (projAtu.getFilmes().elementAt(i).link_url.trim().equals("")==false) {
					projAtu.getFilmes().elementAt(i).videoW.removeAllViews();
					projAtu.getFilmes().elementAt(i).videoW.clearHistory();
					projAtu.getFilmes().elementAt(i).videoW.clearCache(true);
					projAtu.getFilmes().elementAt(i).videoW.clearView();
					projAtu.getFilmes().elementAt(i).videoW.destroy();
				} else if (projAtu.getFilmes().elementAt(i).video.isPlaying()) {projAtu.getFilmes().elementAt(i).video.stopPlayback();}
			} catch (Exception e){}
			if (projAtu.getFilmes().elementAt(i).link_url.trim().equals("")==false) {
				l1.removeView(projAtu.getFilmes().elementAt(i).videoW);
			} else l1.removeView(projAtu.getFilmes().elementAt(i).video);
		}
		for (int i=0;i<projAtu.getLiga1().size();i++) {
			l1.removeView(projAtu.getLiga1().elementAt(i));
			projAtu.getLiga1().elementAt(i).bmp=null;
		}
		for (int i=0;i<projAtu.getLiga2().size();i++) {
			l1.removeView(projAtu.getLiga2().elementAt(i));
			projAtu.getLiga2().elementAt(i).bmp=null;
		}
		for (int i=0;i<projAtu.getGiras().size();i++) {
			l1.removeView(projAtu.getGiras().elementAt(i));
			try {
				projAtu.getGiras().elementAt(i).bmp=null;
				projAtu.getGiras().elementAt(i).limpaLstBmp();
			} catch( Exception e){}
		}		
		for (int i=0;i<projAtu.getPreenchimentos().size();i++) {
			l1.removeView(projAtu.getPreenchimentos().elementAt(i).edPre);
		}
		for (int i=0;i<projAtu.getFlash().size();i++) {
			projAtu.getFlash().elementAt(i).paraFlash();
			l1.removeView(projAtu.getFlash().elementAt(i).layWeb);
			Flash f=projAtu.getFlash().elementAt(i);
		}
		for (int i=0;i<projAtu.getArrastarImg().size();i++) {
			l1.removeView(projAtu.getArrastarImg().elementAt(i));
			projAtu.getArrastarImg().elementAt(i).bmp=null;
		}
		for (int i=0;i<projAtu.getSoltarImg().size();i++) {
			l1.removeView(projAtu.getSoltarImg().elementAt(i));
			projAtu.getSoltarImg().elementAt(i).bmp=null;
		}
		for (int i=0;i<projAtu.getTextos().size();i++) {
			try {
				if (projAtu.getTextos().elementAt(i).externo==1) {
					l1.removeView(projAtu.getTextos().elementAt(i).webView);	// remove o texto da tela
				} else l1.removeView(projAtu.getTextos().elementAt(i).txTex);
				projAtu.getTextos().elementAt(i).webView=null;
			} catch( Exception e){}
		}
		for (int i=0;i<projAtu.getTesteVest().size();i++) {
			l1.removeView(projAtu.getTesteVest().elementAt(i).opt);
			l1.removeView(projAtu.getTesteVest().elementAt(i));
		}
		for (int i=0;i<projAtu.getArrastar().size();i++) {
			l1.removeView(projAtu.getArrastar().elementAt(i));
			projAtu.getArrastar().elementAt(i).bmp=null;
		}
		for (int i=0;i<projAtu.getSoltar().size();i++) {
			l1.removeView(projAtu.getSoltar().elementAt(i));
			projAtu.getSoltar().elementAt(i).bmp=null;
		}
		for (int i=0;i<projAtu.getArrastarN().size();i++) {
			l1.removeView(projAtu.getArrastarN().elementAt(i));
			projAtu.getArrastarN().elementAt(i).bmp=null;
		}
		for (int i=0;i<projAtu.getSoltarN().size();i++) {
			l1.removeView(projAtu.getSoltarN().elementAt(i));
			projAtu.getSoltarN().elementAt(i).bmp=null;
		}
		for (int i=0;i<projAtu.getLinha().size();i++) {
			l1.removeView(projAtu.getLinha().elementAt(i));
		}
		for (int i=0;i<projAtu.getDissertativa().size();i++) {
			l1.removeView(projAtu.getDissertativa().elementAt(i).getEtDissertativa());
		}
		projAtu.getImagens().removeAllElements();
		projAtu.getRotulos().removeAllElements();
		projAtu.getFilmes().removeAllElements();
		// The stored film properties are cleared too, so addFil's records do not carry over to the
		// next screen.
		projAtu.getFilmesProp().removeAllElements();
		projAtu.getAnimacao().removeAllElements();
		projAtu.getLiga1().removeAllElements();
		projAtu.getLiga2().removeAllElements();
		projAtu.getGiras().removeAllElements();
		projAtu.getPreenchimentos().removeAllElements();
		projAtu.getFlash().removeAllElements();
		projAtu.getArrastarImg().removeAllElements();
		projAtu.getSoltarImg().removeAllElements();
		projAtu.getTextos().removeAllElements();
		projAtu.getTesteVest().removeAllElements();
		projAtu.getArrastar().removeAllElements();
		projAtu.getSoltar().removeAllElements();
		projAtu.getArrastarN().removeAllElements();
		projAtu.getSoltarN().removeAllElements();
		projAtu.getLinha().removeAllElements();
		projAtu.getDissertativa().removeAllElements();
	}
	
	public void removeWebView(WebView wv) {
		l1.removeView(wv);
	}
	
	public void setPropTela(TelaProp prop) {
		projAtu.setPropTela(prop);
	}
	
	/**
	 * Resets the project, marks it as unchanged and paints the layout white.
	 */
	public void novo() {
		projAtu.novo();
		projAtu.lAlterou=false;
		l1.setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * Appends a screen code to the main sequence and marks the project as changed. With
	 * lPosiciona, the position moves to the new last screen, which equals the list size because
	 * positions are 1-based.
	 */
	void addSeqTela(String s,boolean lPosiciona) {
		projAtu.getSequenciaTelas().add(s);
		projAtu.n_telas=projAtu.getSequenciaTelas().size();
		projAtu.lAlterou=true;
		if (lPosiciona) projAtu.setPosiTela(projAtu.getSequenciaTelas().size());
	}
	
	/**
	 * Clears the screen and loads the first sequence screen. The file path is the external storage
	 * root, then CAMINHO_RAIZ, then telas/<project code>/<screen code>.xml, so project "p1" and
	 * screen "t3" give .../telas/p1/t3.xml. In file mode a missing file leaves the screen empty.
	 * An empty screen code loads nothing in either mode.
	 */
	public void inicioTela() {
		if (projAtu.getSequenciaTelas().size()>0) {
			apagarTela();
			projAtu.setPosiTela(1);
			if (projAtu.getSequenciaTelas().elementAt(projAtu.getPosiTela()-1).toString().compareTo("")!=0) {
				String nomeArq=Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/"+projAtu.projProp.codigo+"/"+projAtu.getSequenciaTelas().elementAt(projAtu.getPosiTela()-1).toString()+".xml";
				if (origem==0) {
					// After a local parse, redimTudo resizes the new screen's objects. The server
					// branch does not call it here.
					if (new File(nomeArq.trim()).exists()) {
						((Apresentacao)app).parseTela(nomeArq,false,false);
						((Apresentacao)app).redimTudo(); // redimenciona
					}
				} else {
					((Apresentacao)app).parseTelaServ(projAtu.getSequenciaTelas().elementAt(projAtu.getPosiTela()-1).toString());
				}						
			}
		}
	}
	
	/**
	 * Same as inicioTela, but it positions on the last screen of the sequence.
	 */
	public void fimTela() {
		if (projAtu.getSequenciaTelas().size()>0) {
			apagarTela();
			projAtu.setPosiTela(projAtu.getSequenciaTelas().size());
			if (projAtu.getSequenciaTelas().elementAt(projAtu.getPosiTela()-1).toString().compareTo("")!=0) {
				String nomeArq=Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/"+projAtu.projProp.codigo+"/"+projAtu.getSequenciaTelas().elementAt(projAtu.getPosiTela()-1).toString()+".xml";
				if (origem==0) {
					if (new File(nomeArq.trim()).exists()) {
						((Apresentacao)app).parseTela(nomeArq,false,false);
						((Apresentacao)app).redimTudo(); // redimenciona
					}
				} else {
					String s=projAtu.getSequenciaTelas().elementAt(projAtu.getPosiTela()-1).toString();
					((Apresentacao)app).parseTelaServ(s);
				}						
			}
		}
	}

	/** 
	 * Vai para a tela de origem quando feito uso de link
	 * 
	 */
	public void retornaOrigem() {
		// In link mode the link stack is dropped and the main-sequence screen at posiTela is
		// reloaded. Otherwise it goes to the first screen.
		if (projAtu.getPosiLink()>0) {
			// The link stack is emptied and the position set to 0 before the sequence screen is
			// parsed, so the reloaded screen is at the main-sequence position that was current
			// when the first link was followed.
			apagarTela();
			projAtu.setPosiLink(0);
			projAtu.getLinkTelas().removeAllElements();
			if (projAtu.getSequenciaTelas().elementAt(projAtu.getPosiTela()-1).toString().compareTo("")!=0) {
				String nomeArq=Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/"+projAtu.projProp.codigo+"/"+projAtu.getSequenciaTelas().elementAt(projAtu.getPosiTela()-1).toString()+".xml";
				if (origem==0) {
					if (new File(nomeArq.trim()).exists()) {
						((Apresentacao)app).parseTela(nomeArq,false,false);
						((Apresentacao)app).redimTudo(); // redimenciona
					}
				} else ((Apresentacao)app).parseTelaServ(projAtu.getSequenciaTelas().elementAt(projAtu.getPosiTela()-1).toString());
			}							
		} else if (projAtu.getSequenciaTelas().size()>0) {
			// With no link in use, this branch goes back to screen 1. In file mode it does not
			// check for an empty screen code.
			apagarTela();
			projAtu.setPosiTela(1);
			if (origem==0) {
				String nomeArq=Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/"+projAtu.projProp.codigo+"/"+projAtu.getSequenciaTelas().elementAt(projAtu.getPosiTela()-1).toString()+".xml";
				if (new File(nomeArq.trim()).exists()) {
					((Apresentacao)app).parseTela(nomeArq,false,false);
					((Apresentacao)app).redimTudo(); // redimenciona
				}
			} else {
				String s=projAtu.getSequenciaTelas().elementAt(projAtu.getPosiTela()-1).toString();
				((Apresentacao)app).parseTelaServ(s);
			}
		};							
	}	
	
	/**
	 * Does nothing while a link is open. Otherwise, when a next screen exists, it clears and loads
	 * it. This is the only loader that passes true as parseTela's third argument. On the last
	 * screen, for example position 5 of 5, it starts the closing steps instead.
	 */
	public void proximaTela() {
		if (projAtu.getPosiLink()<=0) {
			if (projAtu.getSequenciaTelas().size()>projAtu.getPosiTela()) {
				apagarTela();
				projAtu.incPosiTela();
				if (projAtu.getSequenciaTelas().elementAt(projAtu.getPosiTela()-1).toString().compareTo("")!=0) {
					if (origem==0) {
						String nomeArq=Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/"+projAtu.projProp.codigo+"/"+projAtu.getSequenciaTelas().elementAt(projAtu.getPosiTela()-1).toString()+".xml";
						if (new File(nomeArq.trim()).exists()) {
							((Apresentacao)app).parseTela(nomeArq,false,true);
							((Apresentacao)app).redimTudo(); // redimenciona
						}
					} else {
						String s=projAtu.getSequenciaTelas().elementAt(projAtu.getPosiTela()-1).toString();
						((Apresentacao)app).parseTelaServ(s);
					}						
				}								
			} else {
				String telaSem="";
				// telaExerciciosIncompletos is asked only when teste_vest is 1. A non-empty result
				// names a screen with unfinished exercises, and the user then picks between
				// reviewing that screen and finishing anyway.
				if (projAtu.projProp.teste_vest==1) telaSem=projAtu.telaExerciciosIncompletos();
				if (telaSem.compareTo("")!=0) {
					String[] itens={getResources().getString(R.string.rever),getResources().getString(R.string.finalizar)};
					 final AlertDialog.Builder builder=new AlertDialog.Builder(app);
					 builder.setTitle(getResources().getString(R.string.exercicios_pendentes));
					 final String cTelaSem=telaSem;
					 builder.setItems(itens,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							if (id==0) { // se revisar
								((Apresentacao)app).reverTela(cTelaSem);
							} else if (id==1) { // finalizar
								((Apresentacao)app).seqDlg.iniciaSeq();
								((Apresentacao)app).seqDlg.adicionaMsg(24, "", "");									
								((Apresentacao)app).seqDlg.execProxMsg();
							}
						}
					 });
					 builder.show();
				} else {			 
					((Apresentacao)app).seqDlg.iniciaSeq();
					((Apresentacao)app).seqDlg.adicionaMsg(24, "", "");									
					((Apresentacao)app).seqDlg.execProxMsg();
				}
			}
		}
	}
	
	/**
	 * Goes back one step. In link mode the link stack is popped. Example: after a link from A to
	 * B, the stack is [A, B] with position 2. The position drops to 1 and stack entry 0, A, is
	 * loaded. Because the position is 1, entry 1 is removed and the position drops to 0, and then
	 * entry 0 is removed, leaving an empty stack. With [A, B, C] at position 3, B loads and only C
	 * is removed. Outside link mode it loads the previous sequence screen, and on screen 1 it does
	 * nothing.
	 */
	public void retornaTela() {
		if (projAtu.getPosiLink()>0) {	// retorna tela anterior apartir da posição de link
			apagarTela();
			projAtu.decrementaPosiLink();
			if (projAtu.getPosiLink()==0) {
				if (projAtu.getSequenciaTelas().elementAt(projAtu.getPosiTela()-1).toString().compareTo("")!=0) {
					String nomeArq=Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/"+projAtu.projProp.codigo+"/"+projAtu.getSequenciaTelas().elementAt(projAtu.getPosiTela()-1).toString()+".xml";
					if (origem==0) {
						if (new File(nomeArq.trim()).exists()) {
							((Apresentacao)app).parseTela(nomeArq,false,false);
							((Apresentacao)app).redimTudo(); // redimenciona
						}
					} else ((Apresentacao)app).parseTelaServ(projAtu.getSequenciaTelas().elementAt(projAtu.getPosiTela()-1).toString());					
				}
			} else {
				if (projAtu.getLinkTelas().elementAt(projAtu.getPosiLink()-1).toString().compareTo("")!=0) {
					String nomeArq=Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/"+projAtu.projProp.codigo+"/"+projAtu.getLinkTelas().elementAt(projAtu.getPosiLink()-1).toString()+".xml";
					if (origem==0) {
						if (new File(nomeArq.trim()).exists()) {
							((Apresentacao)app).parseTela(nomeArq,false,false);
							((Apresentacao)app).redimTudo(); // redimenciona
						}
					} else ((Apresentacao)app).parseTelaServ(projAtu.getLinkTelas().elementAt(projAtu.getPosiLink()-1).toString());
				}
			}
			// Popping back to the first link entry also drops that entry and leaves link mode, so
			// the main sequence position takes over again.
			if (projAtu.getPosiLink()==1) {
				projAtu.getLinkTelas().removeElementAt(projAtu.getPosiLink());
				projAtu.decrementaPosiLink();
			}
			projAtu.getLinkTelas().removeElementAt(projAtu.getPosiLink());
		} else 	if (projAtu.getPosiTela()>1) {
			apagarTela();
			projAtu.decrementaPosiTela();
			if (projAtu.getSequenciaTelas().elementAt(projAtu.getPosiTela()-1).toString().compareTo("")!=0) {
				String nomeArq=Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/"+projAtu.projProp.codigo+"/"+projAtu.getSequenciaTelas().elementAt(projAtu.getPosiTela()-1).toString()+".xml";
				if (origem==0) {
					if (new File(nomeArq.trim()).exists()) {
						((Apresentacao)app).parseTela(nomeArq,false,false);
						((Apresentacao)app).redimTudo(); // redimenciona
					}
				} else ((Apresentacao)app).parseTelaServ(projAtu.getSequenciaTelas().elementAt(projAtu.getPosiTela()-1).toString());
			}							
		}
	}
	
	/**
	 * Follows a link to screen s. The current screen's code is pushed first, but only if it is not
	 * already on the stack, and then s is pushed and loaded. Example: at screen t2 with an empty
	 * stack, the stack becomes [t2, t9] at position 2. It does not call apagarTela itself.
	 */
	public void carregaLink(String s) {
		String tela_atu=projAtu.tela.codigo; // carrega tela origem
		// retorna o código da tela atual
		boolean achou=false;
		for (int i=0;i<projAtu.getLinkTelas().size();i++) {
			if (projAtu.getLinkTelas().elementAt(i).equals(tela_atu)) achou=true;
		}		
		if (achou==false) {
			projAtu.incPosiLink();
			projAtu.getLinkTelas().addElement(tela_atu);
		}
		projAtu.incPosiLink();
		projAtu.getLinkTelas().addElement(s);// carrega a nova tela
		
		String nomeArq=Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/"+projAtu.projProp.codigo+"/"+projAtu.getLinkTelas().elementAt(projAtu.getPosiLink()-1).toString()+".xml";
		if (origem==0) {
			if (new File(nomeArq.trim()).exists()) {
				((Apresentacao)app).parseTela(nomeArq,false,false);
				((Apresentacao)app).redimTudo(); // redimenciona
			}
		} else ((Apresentacao)app).parseTelaServ(projAtu.getLinkTelas().elementAt(projAtu.getPosiLink()-1).toString());
	}
	
	/**
	 * Reloads the current screen. In presentation mode the screen's errors are added to the
	 * project total, and the screen code is read, before apagarTela resets the screen properties.
	 * The parse passes true as its second argument, and redimTudo is not called here.
	 */
	public void recarregar() {
		if (nTipoApp==1) projAtu.setErros(projAtu.getErros()+projAtu.tela.erros_tela);
		String nomearquivo=projAtu.tela.codigo;
		apagarTela();
		String nomeArquivo=Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/"+projAtu.projProp.codigo+"/"+nomearquivo+".xml";
		if (origem==0) {
			if ((new File(nomeArquivo.trim()).exists())==true) ((Apresentacao)app).parseTela(nomeArquivo,true,false);	
		} else ((Apresentacao)app).parseTelaServ(nomearquivo); 
	}
	
	public int getPosiLinkAtual() {
		return projAtu.getPosiLink();
	}
	
	/**
	 * Moves to the first screen of the sequence and leaves any link state.
	 */
	public void setInicioProj() {
		projAtu.setPosiTela(1);
		projAtu.zeraLinkTela();
		projAtu.setPosiLink(0);
	}
	
	/**
	 * Gesture names are compared trimmed and case-insensitively: "avancar" moves forward, "recuar"
	 * moves back, and "fim" computes the grade only in presentation mode and only when testeTela
	 * approves the screen.
	 */
	public void trataGestos(String s) {
		if (s.trim().toLowerCase().compareTo("avancar")==0) {
			proximaTela(); // avança a tela
		} else if (s.trim().toLowerCase().compareTo("recuar")==0) {
			retornaTela();
		} else if (s.trim().toLowerCase().compareTo("fim")==0) {
			if (nTipoApp==APP_APRESENTACAO) { // no player calcula a nota
				if (trataexercicios.testeTela()) {
					trataexercicios.nota();
				}
			}
		} else s.trim().toLowerCase().compareTo("salvar_tela");
	}
		
	/**
	 * Copies the 11 border and background properties from figprop into the object at position
	 * indice-1 of the list chosen by the type code, then repaints it. The codes match the add
	 * methods, with 16 for Liga2, 11 for SoltarImg, 9 for Soltar and 24 for SoltarN. Every call
	 * marks the screen as changed, even for a code with no branch.
	 */
	public void alteraMoldura(int tipo,int indice,FiguraProp figprop){
		if (tipo==2) {
			projAtu.getImagens().elementAt(indice-1).borda=figprop.getborda();
			projAtu.getImagens().elementAt(indice-1).estilo_borda_externa=figprop.getestilo_borda_externa();
			projAtu.getImagens().elementAt(indice-1).estilo_borda_interna=figprop.getestilo_borda_interna();
			projAtu.getImagens().elementAt(indice-1).cor_borda_interna1=figprop.getcor_borda_interna1();
			projAtu.getImagens().elementAt(indice-1).cor_borda_interna2=figprop.getcor_borda_interna2();
			projAtu.getImagens().elementAt(indice-1).cor_borda_central=figprop.getcor_borda_central();
			projAtu.getImagens().elementAt(indice-1).cor_fundo=figprop.getcor_fundo();
			projAtu.getImagens().elementAt(indice-1).cor_borda_externa1=figprop.getcor_borda_externa1();
			projAtu.getImagens().elementAt(indice-1).cor_borda_externa2=figprop.getcor_borda_externa2();
			projAtu.getImagens().elementAt(indice-1).espessura_borda_externa=figprop.getespessura_borda_externa();
			projAtu.getImagens().elementAt(indice-1).espessura_borda_interna=figprop.getespessura_borda_interna();
			projAtu.getImagens().elementAt(indice-1).invalidate();
		} else if (tipo==3)			{
			projAtu.getRotulos().elementAt(indice-1).borda=figprop.getborda();
			projAtu.getRotulos().elementAt(indice-1).estilo_borda_externa=figprop.getestilo_borda_externa();
			projAtu.getRotulos().elementAt(indice-1).estilo_borda_interna=figprop.getestilo_borda_interna();
			projAtu.getRotulos().elementAt(indice-1).cor_borda_interna1=figprop.getcor_borda_interna1();
			projAtu.getRotulos().elementAt(indice-1).cor_borda_interna2=figprop.getcor_borda_interna2();
			projAtu.getRotulos().elementAt(indice-1).cor_borda_central=figprop.getcor_borda_central();
			projAtu.getRotulos().elementAt(indice-1).cor_fundo=figprop.getcor_fundo();
			projAtu.getRotulos().elementAt(indice-1).cor_borda_externa1=figprop.getcor_borda_externa1();
			projAtu.getRotulos().elementAt(indice-1).cor_borda_externa2=figprop.getcor_borda_externa2();
			projAtu.getRotulos().elementAt(indice-1).espessura_borda_externa=figprop.getespessura_borda_externa();
			projAtu.getRotulos().elementAt(indice-1).espessura_borda_interna=figprop.getespessura_borda_interna();
			projAtu.getRotulos().elementAt(indice-1).invalidate();
		} else if (tipo==14)		{
			projAtu.getAnimacao().elementAt(indice-1).borda=figprop.getborda();
			projAtu.getAnimacao().elementAt(indice-1).estilo_borda_externa=figprop.getestilo_borda_externa();
			projAtu.getAnimacao().elementAt(indice-1).estilo_borda_interna=figprop.getestilo_borda_interna();
			projAtu.getAnimacao().elementAt(indice-1).cor_borda_interna1=figprop.getcor_borda_interna1();
			projAtu.getAnimacao().elementAt(indice-1).cor_borda_interna2=figprop.getcor_borda_interna2();
			projAtu.getAnimacao().elementAt(indice-1).cor_borda_central=figprop.getcor_borda_central();
			projAtu.getAnimacao().elementAt(indice-1).cor_fundo=figprop.getcor_fundo();
			projAtu.getAnimacao().elementAt(indice-1).cor_borda_externa1=figprop.getcor_borda_externa1();
			projAtu.getAnimacao().elementAt(indice-1).cor_borda_externa2=figprop.getcor_borda_externa2();
			projAtu.getAnimacao().elementAt(indice-1).espessura_borda_externa=figprop.getespessura_borda_externa();
			projAtu.getAnimacao().elementAt(indice-1).espessura_borda_interna=figprop.getespessura_borda_interna();
			projAtu.getAnimacao().elementAt(indice-1).invalidate();
		} else if (tipo==15)		{
			projAtu.getLiga1().elementAt(indice-1).borda=figprop.getborda();
			projAtu.getLiga1().elementAt(indice-1).estilo_borda_externa=figprop.getestilo_borda_externa();
			projAtu.getLiga1().elementAt(indice-1).estilo_borda_interna=figprop.getestilo_borda_interna();
			projAtu.getLiga1().elementAt(indice-1).cor_borda_interna1=figprop.getcor_borda_interna1();
			projAtu.getLiga1().elementAt(indice-1).cor_borda_interna2=figprop.getcor_borda_interna2();
			projAtu.getLiga1().elementAt(indice-1).cor_borda_central=figprop.getcor_borda_central();
			projAtu.getLiga1().elementAt(indice-1).cor_fundo=figprop.getcor_fundo();
			projAtu.getLiga1().elementAt(indice-1).cor_borda_externa1=figprop.getcor_borda_externa1();
			projAtu.getLiga1().elementAt(indice-1).cor_borda_externa2=figprop.getcor_borda_externa2();
			projAtu.getLiga1().elementAt(indice-1).espessura_borda_externa=figprop.getespessura_borda_externa();
			projAtu.getLiga1().elementAt(indice-1).espessura_borda_interna=figprop.getespessura_borda_interna();
			projAtu.getLiga1().elementAt(indice-1).invalidate();
		} else if (tipo==16)		{
			projAtu.getLiga2().elementAt(indice-1).borda=figprop.getborda();
			projAtu.getLiga2().elementAt(indice-1).estilo_borda_externa=figprop.getestilo_borda_externa();
			projAtu.getLiga2().elementAt(indice-1).estilo_borda_interna=figprop.getestilo_borda_interna();
			projAtu.getLiga2().elementAt(indice-1).cor_borda_interna1=figprop.getcor_borda_interna1();
			projAtu.getLiga2().elementAt(indice-1).cor_borda_interna2=figprop.getcor_borda_interna2();
			projAtu.getLiga2().elementAt(indice-1).cor_borda_central=figprop.getcor_borda_central();
			projAtu.getLiga2().elementAt(indice-1).cor_fundo=figprop.getcor_fundo();
			projAtu.getLiga2().elementAt(indice-1).cor_borda_externa1=figprop.getcor_borda_externa1();
			projAtu.getLiga2().elementAt(indice-1).cor_borda_externa2=figprop.getcor_borda_externa2();
			projAtu.getLiga2().elementAt(indice-1).espessura_borda_externa=figprop.getespessura_borda_externa();
			projAtu.getLiga2().elementAt(indice-1).espessura_borda_interna=figprop.getespessura_borda_interna();
			projAtu.getLiga2().elementAt(indice-1).invalidate();
		} else if (tipo==13)			{
			projAtu.getGiras().elementAt(indice-1).borda=figprop.getborda();
			projAtu.getGiras().elementAt(indice-1).estilo_borda_externa=figprop.getestilo_borda_externa();
			projAtu.getGiras().elementAt(indice-1).estilo_borda_interna=figprop.getestilo_borda_interna();
			projAtu.getGiras().elementAt(indice-1).cor_borda_interna1=figprop.getcor_borda_interna1();
			projAtu.getGiras().elementAt(indice-1).cor_borda_interna2=figprop.getcor_borda_interna2();
			projAtu.getGiras().elementAt(indice-1).cor_borda_central=figprop.getcor_borda_central();
			projAtu.getGiras().elementAt(indice-1).cor_fundo=figprop.getcor_fundo();
			projAtu.getGiras().elementAt(indice-1).cor_borda_externa1=figprop.getcor_borda_externa1();
			projAtu.getGiras().elementAt(indice-1).cor_borda_externa2=figprop.getcor_borda_externa2();
			projAtu.getGiras().elementAt(indice-1).espessura_borda_externa=figprop.getespessura_borda_externa();
			projAtu.getGiras().elementAt(indice-1).espessura_borda_interna=figprop.getespessura_borda_interna();
			projAtu.getGiras().elementAt(indice-1).invalidate();
		} else if (tipo==10)		{
			projAtu.getArrastarImg().elementAt(indice-1).borda=figprop.getborda();
			projAtu.getArrastarImg().elementAt(indice-1).estilo_borda_externa=figprop.getestilo_borda_externa();
			projAtu.getArrastarImg().elementAt(indice-1).estilo_borda_interna=figprop.getestilo_borda_interna();
			projAtu.getArrastarImg().elementAt(indice-1).cor_borda_interna1=figprop.getcor_borda_interna1();
			projAtu.getArrastarImg().elementAt(indice-1).cor_borda_interna2=figprop.getcor_borda_interna2();
			projAtu.getArrastarImg().elementAt(indice-1).cor_borda_central=figprop.getcor_borda_central();
			projAtu.getArrastarImg().elementAt(indice-1).cor_fundo=figprop.getcor_fundo();
			projAtu.getArrastarImg().elementAt(indice-1).cor_borda_externa1=figprop.getcor_borda_externa1();
			projAtu.getArrastarImg().elementAt(indice-1).cor_borda_externa2=figprop.getcor_borda_externa2();
			projAtu.getArrastarImg().elementAt(indice-1).espessura_borda_externa=figprop.getespessura_borda_externa();
			projAtu.getArrastarImg().elementAt(indice-1).espessura_borda_interna=figprop.getespessura_borda_interna();
			projAtu.getArrastarImg().elementAt(indice-1).invalidate();
		} else if (tipo==11)		{
			projAtu.getSoltarImg().elementAt(indice-1).borda=figprop.getborda();
			projAtu.getSoltarImg().elementAt(indice-1).estilo_borda_externa=figprop.getestilo_borda_externa();
			projAtu.getSoltarImg().elementAt(indice-1).estilo_borda_interna=figprop.getestilo_borda_interna();
			projAtu.getSoltarImg().elementAt(indice-1).cor_borda_interna1=figprop.getcor_borda_interna1();
			projAtu.getSoltarImg().elementAt(indice-1).cor_borda_interna2=figprop.getcor_borda_interna2();
			projAtu.getSoltarImg().elementAt(indice-1).cor_borda_central=figprop.getcor_borda_central();
			projAtu.getSoltarImg().elementAt(indice-1).cor_fundo=figprop.getcor_fundo();
			projAtu.getSoltarImg().elementAt(indice-1).cor_borda_externa1=figprop.getcor_borda_externa1();
			projAtu.getSoltarImg().elementAt(indice-1).cor_borda_externa2=figprop.getcor_borda_externa2();
			projAtu.getSoltarImg().elementAt(indice-1).espessura_borda_externa=figprop.getespessura_borda_externa();
			projAtu.getSoltarImg().elementAt(indice-1).espessura_borda_interna=figprop.getespessura_borda_interna();
			projAtu.getSoltarImg().elementAt(indice-1).invalidate();
		} else if (tipo==8)		{
			projAtu.getArrastar().elementAt(indice-1).borda=figprop.getborda();
			projAtu.getArrastar().elementAt(indice-1).estilo_borda_externa=figprop.getestilo_borda_externa();
			projAtu.getArrastar().elementAt(indice-1).estilo_borda_interna=figprop.getestilo_borda_interna();
			projAtu.getArrastar().elementAt(indice-1).cor_borda_interna1=figprop.getcor_borda_interna1();
			projAtu.getArrastar().elementAt(indice-1).cor_borda_interna2=figprop.getcor_borda_interna2();
			projAtu.getArrastar().elementAt(indice-1).cor_borda_central=figprop.getcor_borda_central();
			projAtu.getArrastar().elementAt(indice-1).cor_fundo=figprop.getcor_fundo();
			projAtu.getArrastar().elementAt(indice-1).cor_borda_externa1=figprop.getcor_borda_externa1();
			projAtu.getArrastar().elementAt(indice-1).cor_borda_externa2=figprop.getcor_borda_externa2();
			projAtu.getArrastar().elementAt(indice-1).espessura_borda_externa=figprop.getespessura_borda_externa();
			projAtu.getArrastar().elementAt(indice-1).espessura_borda_interna=figprop.getespessura_borda_interna();
			projAtu.getArrastar().elementAt(indice-1).invalidate();			
		} else if (tipo==9)		{
			projAtu.getSoltar().elementAt(indice-1).borda=figprop.getborda();
			projAtu.getSoltar().elementAt(indice-1).estilo_borda_externa=figprop.getestilo_borda_externa();
			projAtu.getSoltar().elementAt(indice-1).estilo_borda_interna=figprop.getestilo_borda_interna();
			projAtu.getSoltar().elementAt(indice-1).cor_borda_interna1=figprop.getcor_borda_interna1();
			projAtu.getSoltar().elementAt(indice-1).cor_borda_interna2=figprop.getcor_borda_interna2();
			projAtu.getSoltar().elementAt(indice-1).cor_borda_central=figprop.getcor_borda_central();
			projAtu.getSoltar().elementAt(indice-1).cor_fundo=figprop.getcor_fundo();
			projAtu.getSoltar().elementAt(indice-1).cor_borda_externa1=figprop.getcor_borda_externa1();
			projAtu.getSoltar().elementAt(indice-1).cor_borda_externa2=figprop.getcor_borda_externa2();
			projAtu.getSoltar().elementAt(indice-1).espessura_borda_externa=figprop.getespessura_borda_externa();
			projAtu.getSoltar().elementAt(indice-1).espessura_borda_interna=figprop.getespessura_borda_interna();
			projAtu.getSoltar().elementAt(indice-1).invalidate();			
		} else if (tipo==24)	{
			projAtu.getSoltarN().elementAt(indice-1).borda=figprop.getborda();
			projAtu.getSoltarN().elementAt(indice-1).estilo_borda_externa=figprop.getestilo_borda_externa();
			projAtu.getSoltarN().elementAt(indice-1).estilo_borda_interna=figprop.getestilo_borda_interna();
			projAtu.getSoltarN().elementAt(indice-1).cor_borda_interna1=figprop.getcor_borda_interna1();
			projAtu.getSoltarN().elementAt(indice-1).cor_borda_interna2=figprop.getcor_borda_interna2();
			projAtu.getSoltarN().elementAt(indice-1).cor_borda_central=figprop.getcor_borda_central();
			projAtu.getSoltarN().elementAt(indice-1).cor_fundo=figprop.getcor_fundo();
			projAtu.getSoltarN().elementAt(indice-1).cor_borda_externa1=figprop.getcor_borda_externa1();
			projAtu.getSoltarN().elementAt(indice-1).cor_borda_externa2=figprop.getcor_borda_externa2();
			projAtu.getSoltarN().elementAt(indice-1).espessura_borda_externa=figprop.getespessura_borda_externa();
			projAtu.getSoltarN().elementAt(indice-1).espessura_borda_interna=figprop.getespessura_borda_interna();
			projAtu.getSoltarN().elementAt(indice-1).invalidate();
		}
		projAtu.tela.lAlterou=true;
	}
	
	/**
	 * Version for many-to-many draggable items, which share one index and are matched on both
	 * indice and indiceObj. Unlike the other version, it does not mark the screen as changed.
	 */
	public void alteraMoldura(int tipo,int indice,int indiceObj,FiguraProp figprop) {
		if (tipo==23) { 
			for (int i=0;i<projAtu.getArrastarN().size();i++) {
				if (projAtu.getArrastarN().elementAt(i).indice==indice && projAtu.getArrastarN().elementAt(i).indice_obj==indiceObj) {
					projAtu.getArrastarN().elementAt(i).borda=figprop.getborda();
					projAtu.getArrastarN().elementAt(i).estilo_borda_externa=figprop.getestilo_borda_externa();
					projAtu.getArrastarN().elementAt(i).estilo_borda_interna=figprop.getestilo_borda_interna();
					projAtu.getArrastarN().elementAt(i).cor_borda_interna1=figprop.getcor_borda_interna1();
					projAtu.getArrastarN().elementAt(i).cor_borda_interna2=figprop.getcor_borda_interna2();
					projAtu.getArrastarN().elementAt(i).cor_borda_central=figprop.getcor_borda_central();
					projAtu.getArrastarN().elementAt(i).cor_fundo=figprop.getcor_fundo();
					projAtu.getArrastarN().elementAt(i).cor_borda_externa1=figprop.getcor_borda_externa1();
					projAtu.getArrastarN().elementAt(i).cor_borda_externa2=figprop.getcor_borda_externa2();
					projAtu.getArrastarN().elementAt(i).espessura_borda_externa=figprop.getespessura_borda_externa();
					projAtu.getArrastarN().elementAt(i).espessura_borda_interna=figprop.getespessura_borda_interna();
					projAtu.getArrastarN().elementAt(i).invalidate();					
				}
			}
		}						
	}
	
	/**
	 * True when the device manufacturer is "samsung" in any letter case, or when nTipoVid is 1.
	 */
	public boolean isSamsung() {
		return Build.MANUFACTURER.toLowerCase().compareTo("samsung")==0 || nTipoVid==1;
	}

	/**
	 * Clears the clicApres flag on labels and images and repaints only those that had it set.
	 */
	public void retornaFilha() {
		for (int i=0;i<projAtu.getRotulos().size();i++) {
			if (projAtu.getRotulos().elementAt(i).clicApres==1){
				projAtu.getRotulos().elementAt(i).clicApres=0;
				projAtu.getRotulos().elementAt(i).invalidate();
			}
		}
		for (int i=0;i<projAtu.getImagens().size();i++) {
			if (projAtu.getImagens().elementAt(i).clicApres==1){
				projAtu.getImagens().elementAt(i).clicApres=0;
				projAtu.getImagens().elementAt(i).invalidate();
			}
		}
	}

	/**
	 * MultiDex.install runs right after the base context is attached, before other code runs, so
	 * classes in the secondary dex files can be loaded on platforms without native multidex.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

}
