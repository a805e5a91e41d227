package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.util.CountDownTimerB;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;
import java.io.File;
import java.util.Locale;

public class Apresentacao extends Activity {

	String selProj;
	
	Activity app = null;
	Projeto  projeto = null;
	
	TextView lbTitTempo, lbDuracaoSom, lbGravando;
	RelativeLayout layStatusSom;
	ImageButton btnPararSom, btnPlaySomGravado, btnSalvarSomComo;			
	ImageView imgAtivaGest = null;
	RelativeLayout layGesture;
	
	boolean lMostrouSom = false;
	boolean lStatusVisivel = false;
	boolean lAtivaGravaSom = false;
	boolean lTestaSom = false;
	
	CountDownTimerB t = null;      		
	long cnt;	
	
	String somGravado;		
	boolean lGravando = false;
	
	MediaRecorder recorder = null;	
	MediaPlayer som = null;

	TextToSpeech ttobj=null;
	
	boolean lIniSpeech  = false;
	boolean lMostraVid  = false;
	
	boolean fimLerTela = false;
	
	boolean lApresFilha = false;
	int alturaStatusSom = 0;
	
    ApresentacaoFilha filha = null;	
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		
		// 1001: speech recognition result, 1002: TTS data check, 1003: closes the presentation
		switch(requestCode){
		  case 1001:
			  if (resultCode == RESULT_OK && data != null) {
				  // Only the first entry of the recognizer's result list is shown.
				  mostraTestaSom(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
			  }
			  break;
		  case 1002: 
			  if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) { 
				  // If the voice data check fails, the install screen is opened instead and no
				  // engine is created.
				  ttobj =new TextToSpeech(this, 
							  new TextToSpeech.OnInitListener() { 
							  public void onInit(int status) {
								  if (status != TextToSpeech.ERROR) { 
									  ttobj.setLanguage(Locale.US);					
									  lIniSpeech = true;
									  // Videos wait for both the speech engine and the end of
									  // screen reading. Whichever finishes last triggers
									  // mostraVideos.
									  if (fimLerTela && !lMostraVid){
										  mostraVideos();
									  }
								  }
							  }
				  });
			  } else { 
				  Intent installIntent = new Intent();
				  installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				  startActivity(installIntent);					
			  }
		      break;
		  case 1003:
			  app.finish();
			  break;
		}  
	}
	
	/**
	 * This drops every per-screen execution record along with the current one.
	 */
	void zeraExeTelas() {
		if (projeto.projAtu.colTelasExe != null) {
			projeto.projAtu.colTelasExe.vTelas.removeAllElements();
			projeto.projAtu.colTelasExe = null;
		}
		if (projeto.projAtu.exeTelaAtu != null)
			projeto.projAtu.exeTelaAtu = null;
	}
	
	/**
	 * Per-screen records are kept only when grava_teste_detalhe is 1. A first visit creates a
	 * record, and a later visit reuses it and sets entrou_link to 1.
	 */
	public void checaExeTela(String id_tela) {
		

		if (projeto.projAtu.projProp.grava_teste_detalhe == 1) {
			if (projeto.projAtu.colTelasExe == null)
				projeto.projAtu.colTelasExe = new ColExeTela();
			int iTela = projeto.projAtu.colTelasExe.localizaTela(id_tela);	
			if (iTela == -1) { 
				projeto.projAtu.exeTelaAtu = new ExeTela(id_tela);
				projeto.projAtu.colTelasExe.addObj(projeto.projAtu.exeTelaAtu);
			}
			else {
				
				projeto.projAtu.exeTelaAtu = projeto.projAtu.colTelasExe.vTelas.elementAt(iTela);
				projeto.projAtu.exeTelaAtu.entrou_link = 1;
			}
		}
	}		
	
	void mostraGesture() {
		layGesture.setVisibility(View.VISIBLE);
		layGesture.bringToFront();
	}
	
	void escondeGesture() {
		layGesture.setVisibility(View.INVISIBLE);
	}
	
	void mostraStatusSom() {		
		// This is skipped only when recording mode is active with the panel visible and a
		// recording running. Test mode, a hidden panel or an idle recorder all rebuild the panel.
		if (!lAtivaGravaSom || (lAtivaGravaSom && (lTestaSom || !lStatusVisivel || !lGravando))) {
			lAtivaGravaSom = true;
			lTestaSom = false;
			btnPararSom.setImageResource(R.drawable.parar_som);
			lbGravando.setText(getResources().getString(R.string.gravando));
			LayoutParams params = (LayoutParams)lbGravando.getLayoutParams();
			params.leftMargin = (int)(projeto.xdpi * 15);
			params.width = LayoutParams.WRAP_CONTENT;
			params.height = LayoutParams.WRAP_CONTENT;
			lbGravando.setLayoutParams(params);
			lbGravando.setVisibility(View.VISIBLE);
			lbTitTempo.setText(getResources().getString(R.string.duracao));
			params = (LayoutParams)lbDuracaoSom.getLayoutParams();
			params.width = (int)(projeto.xdpi * 200);
			lbDuracaoSom.setLayoutParams(params);
			lbDuracaoSom.setText("");
			params = new LayoutParams(200, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			lbDuracaoSom.setLayoutParams(params);			
			
			LayoutParams paramsIm = (LayoutParams)btnPlaySomGravado.getLayoutParams();
			paramsIm.height = (int)(projeto.xdpi * 46);
			paramsIm.width = (int)(projeto.xdpi * 46);
			btnPlaySomGravado.setLayoutParams(paramsIm);
			btnPlaySomGravado.setVisibility(View.VISIBLE);
			
			btnPlaySomGravado.setEnabled(false);
			btnSalvarSomComo.setVisibility(View.VISIBLE);
			btnSalvarSomComo.setEnabled(false);
			
			// The panel height is measured once and reused by both the recording and test modes,
			// so the panel always lands at the same spot.
			if (alturaStatusSom == 0) {
				alturaStatusSom = layStatusSom.getHeight();
			}
			
			Display display = app.getWindowManager().getDefaultDisplay();

			View parentContent = getWindow().findViewById(Window.ID_ANDROID_CONTENT);			

			RelativeLayout.LayoutParams paramsRel = new RelativeLayout.LayoutParams(display.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The panel is pinned to the bottom of the content area. For example, a content height
			// of 1200 and a panel of 100 give a top margin of 1100.
			paramsRel.topMargin = parentContent.getHeight() - alturaStatusSom;                      
            paramsRel.leftMargin = 0;
            layStatusSom.setLayoutParams(paramsRel);   
            
            layStatusSom.setVisibility(View.VISIBLE);
            lStatusVisivel = true;
            lMostrouSom = false;					
            
			// Only one recorder exists at a time. A new one is created only when none is
			// recording, and pararGravaSom releases it.
			if ( !lGravando ) {
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				
				if(Build.VERSION.SDK_INT >= 10) {	 					
					somGravado = Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/tmp/_som_rec_tmp.mp3";					
					recorder.setAudioSamplingRate(44100);
					recorder.setAudioEncodingBitRate(96000);
					recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);	
				}
				else {				
					somGravado = Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/tmp/_som_rec_tmp.3gp";
					recorder.setAudioSamplingRate(8000);
					recorder.setAudioEncodingBitRate(12200);
					recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);					
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);	        			    
				}
				recorder.setOutputFile(somGravado);
				
				try {
					recorder.prepare();
					recorder.start();
					lbGravando.setText(getResources().getString(R.string.gravando));
					lGravando = true;
				} catch (final Exception e) {
				}
				
				 cnt = 0;
				 // ticks once a second; recording stops after one minute
				 t = new CountDownTimerB(Long.MAX_VALUE,1000) {	
					    public void onTick(long millisUntilFinished) {		    	
					    	cnt++;
					    	Long c = new Long(cnt);
					        String s = c.toString();
					        
					        final int segs = (int)(cnt);
					        final int horas = (int) (segs / 60/ 60);
					        final int minutos = (int) ((segs / 60) - (horas * 60));
					        // The seconds field resets only at exactly 60, which holds because
					        // recording stops once a minute is reached. For example, cnt 59 shows
					        // "0:00:59" and cnt 60 shows "0:01:00".
					        final long restoSegundos = (segs == 60) ? 0 : segs;
					        						        
					        ViewGroup.LayoutParams params = lbDuracaoSom.getLayoutParams();
							params.width = (int)(projeto.xdpi * 200);
							lbDuracaoSom.setLayoutParams(params);
					        lbDuracaoSom.setText(String.format("%d:%02d:%02d", horas, minutos, restoSegundos));                       
					        if (minutos >= 1 && lGravando)
								 pararGravaSom();        
					    }
					    public void onFinish() {	
					    }	
					 }.start();
			}
		}
		
	}
	
	/**
	 * The recording widgets are shrunk to zero size so the recognized text can fill the row.
	 */
	void mostraTestaSom(String aTexto) {
			lAtivaGravaSom = true;   
			lTestaSom = true;    
			btnPararSom.setImageResource(R.drawable.testar_som);
						
			LayoutParams params = (LayoutParams)lbGravando.getLayoutParams();
			params.leftMargin = 0;
			params.width = 0;
			params.height = 0;
			lbGravando.setLayoutParams(params);
			lbGravando.setVisibility(View.INVISIBLE);
			
	        
			lbTitTempo.setText(getResources().getString(R.string.voce_disse));
			
			params = (LayoutParams)lbDuracaoSom.getLayoutParams();
			params.width = LayoutParams.MATCH_PARENT;
	        lbDuracaoSom.setLayoutParams(params);
	        lbDuracaoSom.setText(aTexto);
						
			LayoutParams paramsIm = (LayoutParams)btnPlaySomGravado.getLayoutParams();
			paramsIm.height = 0;
			paramsIm.width = 0;
			btnPlaySomGravado.setLayoutParams(paramsIm);
			btnPlaySomGravado.setVisibility(View.INVISIBLE);
			
			btnSalvarSomComo.setVisibility(View.INVISIBLE);
			
			if (alturaStatusSom == 0) {
				alturaStatusSom = layStatusSom.getHeight();
			}
			
			Display display = app.getWindowManager().getDefaultDisplay();

			View parentContent = getWindow().findViewById(Window.ID_ANDROID_CONTENT);			

			RelativeLayout.LayoutParams paramsRel = new RelativeLayout.LayoutParams(display.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsRel.topMargin = parentContent.getHeight() - alturaStatusSom;                      
            paramsRel.leftMargin = 0;
            layStatusSom.setLayoutParams(paramsRel);   
            
            layStatusSom.setVisibility(View.VISIBLE);
            lStatusVisivel = true;
            lMostrouSom = false;
            
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            textParams.gravity = Gravity.CENTER_VERTICAL;
            textParams.setMargins(5, 0, 0, 0);
            lbDuracaoSom.setLayoutParams(textParams);
            
	}
	
	/**
	 * The recorded file is handed to the folder screen as "copia", with renomeia set to "s".
	 */
	void copiaArquivoSom() {
		Intent intent = new Intent(app, FrmVerPasta.class); 
		Bundle params = new Bundle();
		params.putString("origem", "");
		params.putString("copia", somGravado);
		params.putString("renomeia", "s");
		params.putInt("tipoobj", 0);
		params.putInt("indice", 0);
		params.putInt("indice_obj", 0);
		params.putInt("menu_exp", 0);
		intent.putExtras(params); 
		
		startActivity(intent); 				 				 
	}
	
	void execTestaSom() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.US.toString());
		try {
			// The recognized text comes back in onActivityResult under request 1001.
			startActivityForResult(intent, 1001);  
		}  catch (ActivityNotFoundException a) { 
		    Toast.makeText(getApplicationContext(), "Seu tablet n\ufffdo suporta o reconhecimento de voz", 
		                   Toast.LENGTH_SHORT).show();
		} 
	}
	
	
	void speechSom() {
		// Nothing is spoken until the engine's onInit has succeeded.
		if (lIniSpeech) {		  
		  try
		  {
			  String aTexto = lbDuracaoSom.getText().toString();
			  // Mode 0 is QUEUE_FLUSH, so any speech already queued is replaced by the text
			  // currently shown.
			  ttobj.speak(aTexto,0,null);
		  }
		  catch(Exception e)
		  {
		  }
		}
	}
		
	/**
	 * Recording is stopped before the file is deleted so the recorder no longer writes to it.
	 * somGravado must already be set by mostraStatusSom.
	 */
	void escondeStatusSom() {
        layStatusSom.setVisibility(View.INVISIBLE);
        lStatusVisivel = false;
        if (lGravando)
        	pararGravaSom();
        File file = new File(somGravado);
        if (file.exists()) {
        	try {
        		file.delete();
        	}
        	catch (Exception e) {}
        }
	}
		
	/**
	 * Call this only after mostraStatusSom has started the timer, because t is dereferenced
	 * without a null check. Errors from stop are swallowed so the buttons are still re-enabled.
	 */
	void pararGravaSom(){
		 try {
			 recorder.stop();
			 recorder.reset();
			 recorder.release();
		 }
		 catch (Exception e) {		
		 }
		 lGravando = false;
         
         t.cancel();
         t = null;
  	     cnt = 0;
         
         lbGravando.setText(getResources().getString(R.string.finalizado));						
		LayoutParams paramsIm = (LayoutParams)btnPlaySomGravado.getLayoutParams();
		paramsIm.height = (int)(projeto.xdpi * 46);
		paramsIm.width = (int)(projeto.xdpi * 46);
		btnPlaySomGravado.setLayoutParams(paramsIm);
		btnPlaySomGravado.setVisibility(View.VISIBLE);
			
		btnPlaySomGravado.setEnabled(true);
		btnSalvarSomComo.setEnabled(true);
        btnPararSom.setImageResource(R.drawable.gravar_som);
	}
	
	
	void tocaSomGravado(){
		// The player is reused while it exists. reset clears it so a new data source can be set.
		if (som == null)
			som = new MediaPlayer();
		try{
			som.reset();
			som.setDataSource(somGravado);	
							
			som.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {															
					trataFimSomGravado();
				}
			});
						
			som.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer arg0) {
					som.start();					
				}
			});
			
			// The preparation is synchronous, and playback begins from onPrepared.
			som.prepare();						
			
		}	catch (Exception e) {
		}	
	}
	
	/**
	 * The player is released after every playback, so the next tocaSomGravado creates a fresh one.
	 */
	public void trataFimSomGravado() {
		som.release();
		som = null;
	} 
	
	/**
	 * This redraws the lines already made after the canvas has moved. It runs only when the screen
	 * has a background image and a drawing surface.
	 */
	public void reajustaNao() {
		int ind;
		
		posicionaCanvas();
		if (projeto.projAtu.tela.imagem_str.compareTo("") != 0) {
			if (projeto.fundo != null) {
				for (int i = 0; i < projeto.getLiga1().size(); i++ ) {
					if (projeto.getLiga1().elementAt(i).feito == 1 ) {
						try{													
						  projeto.fundo.espessura_linha =  projeto.projAtu.getLiga1().elementAt(i).espessura_linha;;
						  projeto.fundo.cor_linha = projeto.projAtu.getLiga1().elementAt(i).cor_linha;;
						  // Lines run from the centre of the source to the centre of the target.
						  // For example, x 10 with largura 40 gives 30.
						  projeto.fundo.xLigIni = projeto.projAtu.getLiga1().elementAt(i).x+projeto.projAtu.getLiga1().elementAt(i).largura/2;
		    		  	  projeto.fundo.yLigIni = projeto.projAtu.getLiga1().elementAt(i).y+projeto.projAtu.getLiga1().elementAt(i).altura/2;
		    		  	  // A pending wrong placement is drawn to the target it was dropped on
		    		  	  // rather than to its own.
		    		  	  if (projeto.projAtu.getLiga1().elementAt(i).colar_errado == 1 && projeto.projAtu.getLiga1().elementAt(i).pendente == 1 && projeto.projAtu.getLiga1().elementAt(i).indice_errado > -1) {
		    		  		  ind = projeto.projAtu.getLiga1().elementAt(i).indice_errado;
		    		  		  projeto.fundo.finalizaLiga(projeto.projAtu.getLiga2().elementAt(ind).x+projeto.projAtu.getLiga2().elementAt(ind).largura/2, projeto.projAtu.getLiga2().elementAt(ind).y+projeto.projAtu.getLiga2().elementAt(ind).altura/2);
		    		  	  }
		    		  	  else {
		    		  		  ind = i;
		    		  		  projeto.fundo.finalizaLiga(projeto.projAtu.getLiga2().elementAt(ind).x+projeto.projAtu.getLiga2().elementAt(ind).largura/2, projeto.projAtu.getLiga2().elementAt(ind).y+projeto.projAtu.getLiga2().elementAt(ind).altura/2);
		    		  		  // also links to the previous target
		    		  		  if (projeto.getLiga1().elementAt(i).liga_anterior == 1 && i > 0) {
		    		  			  ind = i - 1;
		    		  			  projeto.fundo.finalizaLiga(projeto.projAtu.getLiga2().elementAt(ind).x+projeto.projAtu.getLiga2().elementAt(ind).largura/2, projeto.projAtu.getLiga2().elementAt(ind).y+projeto.projAtu.getLiga2().elementAt(ind).altura/2);
		    		  		  }
		    		  	  }
					      }		    			 
					     catch (Exception e)
					     {}
					}
			    }
				projeto.fundo.invalidate();
			}
		}
		
		
    	if (projeto.projAtu.projProp.gestos == 1 && imgAtivaGest != null) {
    		Display display = app.getWindowManager().getDefaultDisplay();
				
			RelativeLayout.LayoutParams paramsRel = new RelativeLayout.LayoutParams(
					50,
					50);						
			// The gesture button is a 50-pixel square at the bottom left. The gesture area is a
			// 150-pixel strip across the full width at the bottom.
			paramsRel.topMargin = display.getHeight()-50;                      
		    paramsRel.leftMargin = 0;
		    imgAtivaGest.setLayoutParams(paramsRel);
			
			paramsRel = new RelativeLayout.LayoutParams(
					display.getWidth(),
					150);						
			paramsRel.topMargin = display.getHeight()-150;                      
		    paramsRel.leftMargin = 0;
		    layGesture.setLayoutParams(paramsRel);															
    	} 
		
		if (lApresFilha) {
			if (filha != null)
				filha.posiciona(filha.imagem_str,filha.cor, filha.largura, filha.altura);			
		}
		
	}
	
	/**
	 * This reloads the current screen from its XML file under telas/<project name without
	 * extension>/<code>.xml.
	 */
	public void reajustaSim() {
		
		String aCodigoFilha = "";
		String aCodigoPai = projeto.projAtu.tela.codigo;
		
		if (filha != null) {
			// The child's code is read before fim() so it can be reopened after the reload.
			aCodigoFilha = filha.codigo;
			filha.fim();
		}
		projeto.apagarTela();
		
		parseTela(Environment.getExternalStorageDirectory()+"/"+ UtilClass.CAMINHO_RAIZ+ "/telas/"+ UtilClass.tiraExt(selProj) +"/"+aCodigoPai+".xml", false, false);
		
		if (!aCodigoFilha.equals("")) {
			// Parent and child are recorded in the link list before the child is parsed again.
			projeto.projAtu.getLinkTelas().add(aCodigoPai);
			projeto.projAtu.getLinkTelas().add(aCodigoFilha);
			parseTela(Environment.getExternalStorageDirectory()+"/"+ UtilClass.CAMINHO_RAIZ+ "/telas/"+ UtilClass.tiraExt(selProj) +"/"+aCodigoFilha+".xml");
		}
		
    	
	}
		
}
