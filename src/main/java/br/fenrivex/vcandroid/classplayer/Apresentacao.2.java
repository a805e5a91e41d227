package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Display;
import android.widget.EditText;
import android.widget.RelativeLayout;
import java.util.Vector;

public class Apresentacao extends Activity{
    RelativeLayout canvas;
	Projeto projeto = null;
	Activity app;
	boolean lIniSpeech = false;
	boolean lMostraVid = false;
	
	
	byte nStatusIncPre = 0;
	byte nTipoObjRedim = 0;

	void opcoesAltTamanho(){
		String sTamanhoFonte = "";
		String sTipoObj = "";
		if(nTipoObjRedim == 0){
			sTipoObj = getResources().getString(R.string.altera_texto);
			if(nStatusIncPre == 0)
				sTamanhoFonte = getResources().getString(R.string.reduz_preenchimento);
			else
				sTamanhoFonte = getResources().getString(R.string.aumenta_preenchimento);	
		}
		else{
			sTipoObj = getResources().getString(R.string.altera_preenchimento);
			if(nStatusIncPre == 0)
				sTamanhoFonte = getResources().getString(R.string.reduz_texto);
			else
				sTamanhoFonte = getResources().getString(R.string.aumenta_texto);		
		}
		
		String[] items = { sTamanhoFonte, sTipoObj, getResources().getString(R.string.retorna)};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(app);
		builder.setTitle(getResources().getString(R.string.opcoes_fonte));
				
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int which) {
		    	// Item 0 flips the grow/shrink direction and item 1 flips the object type. Item 2
		    	// only closes the dialog.
		    	if(which == 0){
		    		if(nStatusIncPre == 0)
		    			nStatusIncPre = 1;
		    		else
		    			nStatusIncPre = 0;	
		    		
		    		atualizaIcoStatusFonte();
		    	}
		    	else if(which == 1){
		    		if(nTipoObjRedim == 0)
		    			nTipoObjRedim = 1;
		    		else
		    			nTipoObjRedim = 0;	
		    			
		    		atualizaIcoStatusFonte();
		    	}
		    }
		});
		
		builder.show();
	}
	
	byte nStatusRedimTela = 2;
	// 0 - aumentar
	// 1 - reduzir
	// 2 - ajustar
	void opcoesRedimTela(){
		String sRedimensiona = "";
		String sRedimensiona1 = "";
		
		if(nStatusRedimTela == 0){
			sRedimensiona = getResources().getString(R.string.reduz_tela);
			sRedimensiona1 = getResources().getString(R.string.ajusta_tela);
		}
		else if(nStatusRedimTela == 1){
			sRedimensiona = getResources().getString(R.string.aumenta_tela);	 
			sRedimensiona1 = getResources().getString(R.string.ajusta_tela);
		}
		else{
			sRedimensiona = getResources().getString(R.string.reduz_tela);
			sRedimensiona1 = getResources().getString(R.string.aumenta_tela);
		}

		
		String[] items = { sRedimensiona, sRedimensiona1, getResources().getString(R.string.retorna)};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(app);
		
		builder.setTitle(getResources().getString(R.string.opcoes_redimtela));
				
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int which) {
		    	// Item 0 moves state 0 to 1, 1 to 0 and 2 to 1. Item 1 moves 0 or 1 to 2, and 2 to
		    	// 0. Item 2 only closes the dialog.
		    	if(which == 0){
		    		if(nStatusRedimTela == 0)
		    			nStatusRedimTela = 1;
		    		else if(nStatusRedimTela == 1)
		    			nStatusRedimTela = 0;
		    		else if(nStatusRedimTela == 2)
		    			nStatusRedimTela = 1;
		    		
		    		atualizaIcoRedimTela();
				}
		    	else if(which == 1){
		    		if(nStatusRedimTela == 0)
		    			nStatusRedimTela = 2;
		    		else if(nStatusRedimTela == 1)
		    			nStatusRedimTela = 2;
		    		else if(nStatusRedimTela == 2)
		    			nStatusRedimTela = 0;
		    		
		    		atualizaIcoRedimTela();
		    	}		    	
		    }
		});
		
		builder.show();
	}
	
	int qtdeFonte = 0;
	int qtdeTela = 0;
	public void redimTudo(){
		// qtdeTela zero - nada a fazer
		int qtdeTela = this.qtdeTela;
		if(qtdeTela != 0){
			if (qtdeTela > 0)
				nStatusRedimTela = 0;
			else{
				nStatusRedimTela = 1;
				qtdeTela *= (-1);
			}
		
			for (int i = 0; i < qtdeTela; i++) 
	    		redimTela(false);
			
			// The font is only replayed when the screen size was also nonzero.
			if(qtdeFonte != 0){
    			nStatusIncPre = 0;
        		if(qtdeFonte < 0)
        			nStatusIncPre = 1;

        		altFontePreTx(nStatusIncPre, qtdeFonte, false);			
			}
		}
	}
	
	/**
	 * Overload resolution picks ajustaFonteFonte(EditText, byte) because nRedim is a byte, so
	 * plain texts move one point per call whatever qtde is. Only external texts use qtde.
	 */
	boolean altFontePreTx(byte nRedim, int qtde, boolean lAjustaConf){
		if(qtde == 0)
			return true;
		else{

			for (int i = 0; i < projeto.projAtu.getTextos().size(); i++) {
				if(((Texto)projeto.projAtu.getTextos().elementAt(i)).externo == 0)
					ajustaFonteFonte(((Texto)projeto.projAtu.getTextos().elementAt(i)).txTex, nRedim);
				else{
					float fTamAtual = ((Texto)projeto.projAtu.getTextos().elementAt(i)).webView.getScale()*100;
					// The 30% and 300% WebView scale limits apply only when lAjustaConf is false.
					// Texts earlier in the list have already been changed when this returns false.
					if(nRedim == 1 && fTamAtual <= 30 && !lAjustaConf)
						return false;
					else if(nRedim == 0 && fTamAtual >= 300 && !lAjustaConf)
						return false;
					else{
						float fPorcRedim = 0;
						// For example, qtde 3 gives 30 and qtde -2 gives -20. The sign comes
						// straight from qtde.
						fPorcRedim += (qtde*10); 
		        		((Texto)projeto.projAtu.getTextos().elementAt(i)).reload(fPorcRedim, lAjustaConf);
					}
				}
			}
			return true;
		}
	}

	/**
	 * nTipoIncrem 0 grows each character by one point. Any other value shrinks it by one.
	 */
	public void ajustaFonteFonte(EditText txTex2, byte nTipoIncrem){
		Vector<Integer> sizes = new Vector<Integer>();

		// Spans are read from a copy, so removing them from the live Editable does not disturb
		// this loop. Characters with no AbsoluteSizeSpan count as size 18.
		Spannable span = new SpannableString(txTex2.getText());
		Object[] spansToRemove = span.getSpans(0, span.length(), AbsoluteSizeSpan.class);

		for(int i = 0; i < span.length(); i++)
			sizes.add(new Integer(18));
		
		for(Object ob : spansToRemove){
		    AbsoluteSizeSpan oldSpan = (AbsoluteSizeSpan)ob;
		    int start = span.getSpanStart(ob);
		    int end = span.getSpanEnd(ob);
		            
		    for (int i = start; i <= end; i++) {
		    	try{
		    		sizes.set(i,  new Integer(oldSpan.getSize()));
		    	}
		    	catch(Exception e){}
		    }
		    txTex2.getText().removeSpan(ob);
		}
		
		try{			
		    for (int i = 0; i < txTex2.getText().toString().length(); i++) {
		    	if(nTipoIncrem == 0)
		    		txTex2.getText().setSpan(new AbsoluteSizeSpan(sizes.elementAt(i)+1), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	else{
		    		// A character at size 2 or below gets no new span after its old one was
		    		// removed.
		    		if(sizes.elementAt(i) > 2)
		    			txTex2.getText().setSpan(new AbsoluteSizeSpan(sizes.elementAt(i)-1), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);		    		
		    	}
		    }		      	
		}
		catch(Exception e){}
	}	
	
	
	/**
	 * Adds nQtde to every character's size with no lower bound. For example, 18 with nQtde -4
	 * gives 14.
	 */
	public void ajustaFonteFonte(EditText txTex2, int nQtde){
		Vector<Integer> sizes = new Vector<Integer>();

		Spannable span = new SpannableString(txTex2.getText());
		Object[] spansToRemove = span.getSpans(0, span.length(), AbsoluteSizeSpan.class);

		for(int i = 0; i < span.length(); i++)
			sizes.add(new Integer(18));
		
		for(Object ob : spansToRemove){
		    AbsoluteSizeSpan oldSpan = (AbsoluteSizeSpan)ob;
		    int start = span.getSpanStart(ob);
		    int end = span.getSpanEnd(ob);
		            
		    for (int i = start; i <= end; i++) {
		    	try{
		    		sizes.set(i,  new Integer(oldSpan.getSize()));
		    	}
		    	catch(Exception e){}
		    }
		    txTex2.getText().removeSpan(ob);
		}
		
		try{			
		    for (int i = 0; i < txTex2.getText().toString().length(); i++) {
		    	Editable txEdit = txTex2.getText();
		    	txEdit.setSpan(new AbsoluteSizeSpan(sizes.elementAt(i)+ nQtde), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    }		      	
		}
		catch(Exception e){}
	}
	
	public void ajustaFonteRelativo(EditText txTex2){
		Vector<Integer> sizes = new Vector<Integer>();

		Spannable span = new SpannableString(txTex2.getText());
		Object[] spansToRemove = span.getSpans(0, span.length(), AbsoluteSizeSpan.class);

		for(int i = 0; i < span.length(); i++)
			sizes.add(new Integer(18));
		
		for(Object ob : spansToRemove){
		    AbsoluteSizeSpan oldSpan = (AbsoluteSizeSpan)ob;
		    int start = span.getSpanStart(ob);
		    int end = span.getSpanEnd(ob);
		            
		    for (int i = start; i <= end; i++) {
		    	try{
		    		sizes.set(i,  new Integer(oldSpan.getSize()));
		    	}
		    	catch(Exception e){}
		    }
		    txTex2.getText().removeSpan(ob);
		}
		
		try{			
		    for (int i = 0; i < txTex2.getText().toString().length(); i++) {
		    	// Each size is scaled by projeto.relX and rounded. For example, 18 at relX 1.5
		    	// gives 27.
		    	txTex2.getText().setSpan(new AbsoluteSizeSpan(Math.round(sizes.elementAt(i)*projeto.relX)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    }		      	
		}
		catch(Exception e){}
	}
	
	void ajustaTamanhoTela(byte nAjusta, boolean lRefazFonteRedim){
        Display display = getWindowManager().getDefaultDisplay();
		// Holds the width before any change, so the text ratio for mode 2 can be computed
		// afterwards.
		int largIni = projeto.projAtu.tela.largura;
		float porcX = 1;
		float porcY = 0.95f;
		
		// nAjusta 2 fits the screen to the display, 0 grows it by 5% and 1 shrinks it by 5%. Any
		// other value keeps both factors at 1.
		if(nAjusta == 2){
			porcX = display.getWidth()/(float)projeto.projAtu.tela.largura;
			porcY = display.getHeight()/(float)projeto.projAtu.tela.altura;
			projeto.projAtu.tela.largura = display.getWidth();
			projeto.projAtu.tela.altura = display.getHeight();
			projeto.projAtu.redim_telas_apres = 1;
		}
		else if(nAjusta == 0){
			porcX = 1.05f;
			porcY = 1.05f;
			projeto.projAtu.tela.largura = Math.round((float)projeto.projAtu.tela.largura * 1.05f);
			projeto.projAtu.tela.altura  = Math.round((float)projeto.projAtu.tela.altura  * 1.05f);	
			projeto.projAtu.redim_telas_apres = 0;			
		}
		else if(nAjusta == 1){
			porcX = 0.95f;
			porcY = 0.95f;
			projeto.projAtu.tela.largura = Math.round((float)projeto.projAtu.tela.largura * 0.95f);	
			projeto.projAtu.tela.altura  = Math.round((float)projeto.projAtu.tela.altura  * 0.95f);		
			projeto.projAtu.redim_telas_apres = 0;
		}
		else{
			porcY = 1;
		}

		posicionaCanvas();
		
		// The background is resized only when the screen has a non-blank image.
		if(projeto.projAtu.tela.imagem_str.trim().compareTo("") != 0){
			projeto.fundo.redimTela(projeto.projAtu.tela.largura, projeto.projAtu.tela.altura);
			projeto.fundo.invalidate();
		}
		
		ajustaTamanhoObjetos(porcX, porcY);

		if(lRefazFonteRedim){
			for (int i = 0; i < projeto.projAtu.getTextos().size(); i++) {
				float fPorcRedim = 0;
				
				((Texto)projeto.projAtu.getTextos().elementAt(i)).webView.getScale();
				
				if(nAjusta == 0){
					// This runs once per text, and each call resizes every text, so qtdeFonte
					// moves by 2 for each text in the list.
					qtdeFonte += 2;
	        		if(!altFontePreTx((byte)0, qtdeFonte, lRefazFonteRedim))
	        			qtdeFonte -= 2;
				}
				else if(nAjusta == 1){
					qtdeFonte -= 2;
	        		if(!altFontePreTx((byte)1, qtdeFonte, lRefazFonteRedim))
	        			qtdeFonte += 2;
				}
				else{
					// Integer arithmetic truncates here. 800 to 760 gives 95, and 800 to 1280
					// gives 160.
					if(largIni > projeto.projAtu.tela.largura)
						fPorcRedim = 100-(((largIni - projeto.projAtu.tela.largura)*100)/largIni); 
					else
						fPorcRedim = 100+(((projeto.projAtu.tela.largura - largIni)*100)/largIni);
					
	        		((Texto)projeto.projAtu.getTextos().elementAt(i)).reload(fPorcRedim, false);
				}
			}
		}	
	}
	
	void tocaVideosTela(){
		if (lMostraVid == false){ 
			boolean lInicia = false;
			// Videos start only if none are shown yet. When the screen has speech, they also wait
			// until speech has started.
			if(projeto.projAtu.temSpeech()){
				if(lIniSpeech)
					lInicia = true;
			}
			else
				lInicia = true;
			
			if(lInicia)
				mostraVideos();
		}			
	}
	
	void removeVideosTela(){
		for (int i = 0; i < projeto.projAtu.getFilmes().size(); i++) {
			// Teardown and removal from the canvas are in separate try blocks, so a failing
			// teardown still lets the view be removed.
			try {
				// A non-empty link_url means the film lives in videoW. Otherwise it lives in the
				// local video view.
				if(!((Filme)projeto.projAtu.getFilmes().elementAt(i)).link_url.equals("")){
					((Filme)projeto.projAtu.getFilmes().elementAt(i)).videoW.removeAllViews();
					((Filme)projeto.projAtu.getFilmes().elementAt(i)).videoW.clearHistory();
					((Filme)projeto.projAtu.getFilmes().elementAt(i)).videoW.clearCache(true);
					((Filme)projeto.projAtu.getFilmes().elementAt(i)).videoW.clearView();
					((Filme)projeto.projAtu.getFilmes().elementAt(i)).videoW.destroy();
				}
				else{
					if (((Filme)projeto.projAtu.getFilmes().elementAt(i)).video.isPlaying()) 
						((Filme)projeto.projAtu.getFilmes().elementAt(i)).video.stopPlayback();						
				}
			} 
			catch (Exception e) {}
			
			try {
				if(!((Filme)projeto.projAtu.getFilmes().elementAt(i)).link_url.equals("")){
					canvas.removeView(((Filme)projeto.projAtu.getFilmes().elementAt(i)).videoW);
				}
				else
					canvas.removeView(((Filme)projeto.projAtu.getFilmes().elementAt(i)).video);
			} 
			catch (Exception e) {}
		}
		// Clearing the list and resetting lMostraVid lets tocaVideosTela show videos again.
		projeto.projAtu.getFilmes().removeAllElements();
		lMostraVid = false;
	}
}
