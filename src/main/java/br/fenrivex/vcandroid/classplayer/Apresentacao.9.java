package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

public class Apresentacao extends Activity {

	RelativeLayout canvas;

	Projeto projeto = null;

	Activity app = null;

	SequenciaDlgApres seqDlg;

    RelativeLayout layFundo = null;

    TextToSpeech ttobj = null;

    String selProj;

    boolean lIniciandoSpeech = false;

    boolean fimLerTela = false;

    boolean abriuOpTela = false;

    boolean redimPorFora = false;

    boolean voltaRedim = false;

    int qtdeFonte = 0;

    int qtdeTela = 0;

	void recarregaTela(){
		// Runs only after the screen has finished reading; otherwise nothing happens.
		if (fimLerTela) {
            qtdeFonte = 0;
            qtdeTela = 0;

            // Undoes a resize that was started from outside the project and turns screen resizing
            // back on (redim_telas = 1).
            if (voltaRedim) {
                redimPorFora = false;
                voltaRedim = false;
                projeto.projAtu.projProp.redim_telas = 1;
            }
			String codigoTela;
			// The screen code is read before apagarTela. The same screen is then parsed again from
			// telas/<project name without extension>/<code>.xml.
			codigoTela = projeto.projAtu.tela.codigo;
			projeto.apagarTela();
			parseTela(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/"+UtilClass.tiraExt(selProj)+"/"+codigoTela+".xml",false,false);
		}		
	}
	
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A two-finger touch opens the screen options menu. abriuOpTela blocks the menu from
		// opening again on the further two-pointer events that arrive while it is showing. Every
		// item and the cancel listener clear the flag.
		if (ev.getPointerCount() == 2) {
			if (!abriuOpTela) {
				abriuOpTela = true;
				String [] itens;
				itens = new String[3];
				itens[0] = app.getResources().getString(R.string.mostra_barra_status);
				itens[1] = app.getResources().getString(R.string.recarrega);
				itens[2] = app.getResources().getString(R.string.retorna);
				AlertDialog.Builder builder = new AlertDialog.Builder(app);
				builder.setTitle(getResources().getString(R.string.opcoes_tela));
				builder.setItems(itens,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {
							DisplayMetrics metrics = new DisplayMetrics();
							Apresentacao.this.app.getWindowManager().getDefaultDisplay().getMetrics(metrics);		
							FrmRedimensiona frmRedim = new FrmRedimensiona(Apresentacao.this.app,(Apresentacao)Apresentacao.this.app,projeto);
							frmRedim.show();
							abriuOpTela = false;
						} else if (item == 1) {
							abriuOpTela = false;
                            // When verificaExer() is true, the user must confirm the reload first;
                            // otherwise the screen reloads at once.
                            if (verificaExer()) {
                                String [] itensc;
                                itensc = new String[2];
                                itensc[0] = Apresentacao.this.app.getResources().getString(R.string.continua);
                                itensc[1] = Apresentacao.this.app.getResources().getString(R.string.cancela);
                                AlertDialog.Builder builderc = new AlertDialog.Builder(Apresentacao.this.app);
                                builderc.setTitle(Apresentacao.this.app.getResources().getString(R.string.pergunta_reajusta));
                                builderc.setItems(itensc,new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogc, int itemc) {
                                        if (itemc == 0) {
                                            recarregaTela();
                                        }
                                    }
                                });
                                builderc.show();
                            } else {
                                recarregaTela();
                            }
						} else if (item == 2) {
							abriuOpTela = false;						
						}
					}
				});

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface builder) {
                        abriuOpTela = false;
                        // Cancelling the menu also restarts the screen's videos.
                        tocaVideosTela();
                    }
                });

                AlertDialog alert = builder.create();
				alert.show();
				// The touch is consumed so the screen's views do not also receive it.
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
 
	public void moveCanvasBy(int incrX, int incrY) {

		RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) canvas.getLayoutParams();
		
		Display display = getWindowManager().getDefaultDisplay(); 

		// Panning left is cancelled when it would leave less canvas than the display width to the
		// right. With width 1500, display 1000, leftMargin -400 and incrX -200, 1500 - 600 = 900 <
		// 1000, so incrX becomes 0.
		if (incrX < 0 && (lp.width - Math.abs(lp.leftMargin + incrX)) < display.getWidth()) {
			incrX = 0;
		}        
		// The canvas only moves on an axis where it is larger than the display. Clamping the
		// margin to 0 keeps its left or top edge from coming inside the screen.
		if (lp.width > display.getWidth()) {
			lp.leftMargin += incrX;
			if (lp.leftMargin > 0) {
				lp.leftMargin = 0;
			}
		}

		if (incrY < 0 && (lp.height - Math.abs(lp.topMargin + incrY)) < display.getHeight()) {
			incrY = 0;
		}        
		if (lp.height > display.getHeight()) {
			lp.topMargin += incrY;
			if (lp.topMargin > 0) {
				lp.topMargin = 0;
			}
		}

		canvas.setLayoutParams(lp);
		canvas.invalidate();
		layFundo.invalidate();
	}	


	public void perguntaEnvia() {
        VClassDB db = new VClassDB(app,projeto);
        SQLiteDatabase dbC = db.getWritableDatabase();
        Cursor res = dbC.rawQuery("select * from aula_testefeito where codigo_aula = ? and codigo_aluno = ?",
                new String[]{String.valueOf(projeto.projAtu.projProp.codigo), String.valueOf(projeto.getUsuario())});
        // Only rows for this lesson and this user are collected. Each row vector skips column 1
        // and narrows columns 10 and 13 to byte. The order and types of the values are exactly
        // what gets serialized to the server.
        if (res.moveToFirst()) {
            Vector<Vector<Object>> det = new Vector<Vector<Object>>();
            Vector<Object> reg = new Vector<Object>();
            reg.add(res.getString(0));
            reg.add(res.getString(2));
            reg.add(res.getInt(3));
            reg.add(res.getInt(4));
            reg.add(res.getInt(5));
            reg.add(res.getInt(6));
            reg.add(res.getDouble(7));
            reg.add(res.getDouble(8));
            reg.add(res.getInt(9));
            reg.add((byte)res.getInt(10));
            reg.add(res.getString(11));
            reg.add(res.getString(12));
            reg.add((byte)res.getInt(13));
            reg.add(res.getString(14));

            det.add(reg);
            while (res.moveToNext()) {
                reg = new Vector<Object>();
                reg.add(res.getString(0));
                reg.add(res.getString(2));
                reg.add(res.getInt(3));
                reg.add(res.getInt(4));
                reg.add(res.getInt(5));
                reg.add(res.getInt(6));
                reg.add(res.getDouble(7));
                reg.add(res.getDouble(8));
                reg.add(res.getInt(9));
                reg.add((byte)res.getInt(10));
                reg.add(res.getString(11));
                reg.add(res.getString(12));
                reg.add((byte)res.getInt(13));
                reg.add(res.getString(14));

                det.add(reg);
            }
            if (det.size() > 0) {
                String [] itens;
                itens = new String[2];
                itens[0] = getResources().getString(R.string.envia_nota);
                itens[1] = getResources().getString(R.string.retorna);
                final Vector<Vector<Object>> detFinal = det;
                AlertDialog.Builder builder = new AlertDialog.Builder(app);
                builder.setTitle(getResources().getString(R.string.nota_nao_enviada));
                builder.setItems(itens,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            // Sends every collected row in one task. The result dialog then leads
                            // to contRefazer.
                            new GravarDetalhadoTask(detFinal).execute();
                        } if (item == 1) {
                            String [] itensc;
                            itensc = new String[2];
                            itensc[0] = getResources().getString(R.string.refaz_projeto);
                            itensc[1] = getResources().getString(R.string.cancela);
                            AlertDialog.Builder builderc = new AlertDialog.Builder(app);
                            builderc.setTitle(getResources().getString(R.string.projeto_feito));
                            builderc.setItems(itensc,new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogc, int itemc) {
                                    if (itemc == 0) {
                                        refazProjeto();
                                    } else {
                                        fim();
                                    }
                                }
                            });
                            AlertDialog alertc = builderc.create();
                            alertc.show();
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                String [] itensc;
                itensc = new String[2];
                itensc[0] = getResources().getString(R.string.refaz_projeto);
                itensc[1] = getResources().getString(R.string.cancela);
                AlertDialog.Builder builderc = new AlertDialog.Builder(app);
                builderc.setTitle(getResources().getString(R.string.projeto_feito));
                builderc.setItems(itensc,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogc, int itemc) {
                        if (itemc == 0) {
                            refazProjeto();
                        } else {
                            fim();
                        }
                    }
                });
                AlertDialog alertc = builderc.create();
                alertc.show();
            }
            dbC.close();
            db.close();
        }

	}

    @Override
    public void onBackPressed() {
        // Back does not close the activity directly; it queues message 10 into the dialog sequence
        // and runs it.
        seqDlg.iniciaSeq();
        seqDlg.adicionaMsg(10,"","");
        seqDlg.execProxMsg();
    }

	/**
	 * Restores the resize state, stops and releases the object sounds, stops the background sound
	 * and clears the screen. Then it returns to full-sensor orientation before finishing.
	 */
	public void fim() {
		if (voltaRedim) {
            qtdeFonte = 0;
            qtdeTela = 0;

            redimPorFora = false;
			voltaRedim = false;
			projeto.projAtu.projProp.redim_telas = 1;
			
		}
		projeto.fimSomObj();
		projeto.destroiSomObj();
		projeto.fimSomFundo();
		projeto.apagarTela();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		finish();
	}
 
    @Override 
    public void onResume () {
		super.onResume();

		// Runs only when returning after a pause and not while speech is starting. Each video
		// whose surface had been created is replaced by a new Filme with the same geometry,
		// properties, position and stopped flag.
		if (!lIniciandoSpeech && projeto.lParouTela) { 
	        for (int j = 0; j < projeto.getFilmes().size(); j++) {
	        	if (((Filme) projeto.getFilmes().elementAt(j)).lSurfaceCreated) {
                    projeto.getL1().removeView((View) projeto.getFilmes().elementAt(j));
		        	Filme filNew = new Filme(app,app,((Filme) projeto.getFilmes().elementAt(j)).indice,((Filme) projeto.getFilmes().elementAt(j)).x,((Filme) projeto.getFilmes().elementAt(j)).y,((Filme) projeto.getFilmes().elementAt(j)).largura,((Filme) projeto.getFilmes().elementAt(j)).altura,true,((Filme) projeto.getFilmes().elementAt(j)).link_url);
		        	filNew.setWillNotDraw(false);
		        	filNew.setPropObj(((Filme) projeto.getFilmes().elementAt(j)).getFilProp());
		        	filNew.getHolder().setFixedSize(((Filme) projeto.getFilmes().elementAt(j)).largura,((Filme) projeto.getFilmes().elementAt(j)).altura);
	                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(((Filme) projeto.getFilmes().elementAt(j)).largura,((Filme) projeto.getFilmes().elementAt(j)).altura);
	                lp.topMargin = ((Filme) projeto.getFilmes().elementAt(j)).y;
	                lp.leftMargin = ((Filme) projeto.getFilmes().elementAt(j)).x;
	                lp.width = ((Filme) projeto.getFilmes().elementAt(j)).largura;
	                lp.height = ((Filme) projeto.getFilmes().elementAt(j)).altura;

	                filNew.setLayoutParams(lp);
		        	filNew.posicao = ((Filme) projeto.getFilmes().elementAt(j)).posicao;
		        	filNew.parado = ((Filme) projeto.getFilmes().elementAt(j)).parado;
	
                    try {
                        // A failure to add the new view is ignored; the replacement still goes
                        // ahead.
                        projeto.getL1().addView(filNew, lp);
                    } catch (Exception e) {

                    }

		        	// Playback is started only when the video path is not blank.
		        	if (((Filme) projeto.getFilmes().elementAt(j)).getFilProp().path.trim().compareTo("") != 0) {
		        		filNew.iniciaFilme(((Filme) projeto.getFilmes().elementAt(j)).getFilProp().path);
		        	}
		        	filNew.forceLayout();
		        	filNew.invalidate();
		            // The new Filme goes back at the same index j, so the loop and other
		            // index-based access stay aligned.
		            projeto.getFilmes().removeElementAt(j);
		            projeto.getFilmes().insertElementAt(filNew,j);
                }
            }
        }
    }

    @Override 
    public void onPause () {
		super.onPause();
		// While speech is starting, the video state is left untouched. Otherwise each created
		// video records its position for onResume, and errors are ignored.
		if (!lIniciandoSpeech) {
			projeto.lParouTela = true;
	        for (int j = 0; j < projeto.getFilmes().size(); j++) {
	        	if (((Filme) projeto.getFilmes().elementAt(j)).lSurfaceCreated) {
	                try {
	            		((Filme) projeto.getFilmes().elementAt(j)).setPosicao();
	                } catch (Exception e) {
	                }
	        	}
	        }
		}
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();
        // Clears the externally started resize flag for the presentation before the activity goes
        // away.
        if (redimPorFora) {
        	redimPorFora = false;
        	projeto.projAtu.redim_telas_apres = 0;
        }
        // Stops and releases the text-to-speech engine if one was created.
        if (ttobj != null) {
            ttobj.stop();
            ttobj.shutdown();
        }
    }        
       

    private class GravarDetalhadoTask extends AsyncTask<Object,Integer,Void>{
        private ProgressDialog dialog;
        private Vector<Vector<Object>> det;
        private String strRet;

        public GravarDetalhadoTask(Vector<Vector<Object>> det) {
            this.det = det;
        }

        @Override
        protected void onPreExecute() {
            this.dialog = new ProgressDialog(app);
            dialog.setMessage(app.getResources().getString(R.string.aguarde));
            dialog.show();
        }

        /**
         * Up to three attempts; the first one that reads a reply breaks out. Any exception moves
         * on to the next attempt, so if all three fail, strRet stays null and the "not saved"
         * message is shown.
         */
        @Override
        protected Void doInBackground(Object... params) {
            for (int i = 0; i < 3; i++) {
                try {
                    // The cache parameter carries the current time in milliseconds, so every
                    // attempt requests a different URL.
                    URL url = new URL(projeto.projAtu.projProp.url_vcnet+"/servlet/GravarDetalhadoVCA?usu="+projeto.getUsuario()+"&cache="+String.valueOf(System.currentTimeMillis()));
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    // Only the connect timeout is set, at 3000 ms; reading the reply has no
                    // timeout here.
                    con.setConnectTimeout(3000);
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.setUseCaches(false);
                    con.setRequestProperty("Content-Type", "application/octet-stream");
                    ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(con.getOutputStream()));
                    oos.writeObject(det);
                    oos.flush();
                    oos.close();
                    ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(con.getInputStream())) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            // Only java.lang.String may be deserialized from the reply. Any other
                            // class raises InvalidClassException, which counts as a failed
                            // attempt.
                            if (!String.class.getName().equals(desc.getName())) {
                                throw new InvalidClassException(desc.getName());
                            }
                            return super.resolveClass(desc);
                        }
                    };
                    strRet = (String)ois.readObject();
                    ois.close();
                    break;
                } catch (Exception e) {

                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }
        @Override
        protected void onPostExecute(Void result) {
            try {
                dialog.dismiss();
                AlertDialog.Builder dialogImp = new AlertDialog.Builder(app);
                // The reply "ok" means saved and "erro_usuario" means an unknown user; anything
                // else, including null, is reported as not saved.
                if (strRet != null && strRet.equals("ok")) {
                    dialogImp.setMessage(app.getResources().getString(R.string.nota_salva)+" "+app.getResources().getString(R.string.url)+": "+projeto.projAtu.projProp.url_vcnet);
                } else if (strRet != null && strRet.equals("erro_usuario")) {
                    dialogImp.setMessage(app.getResources().getString(R.string.usuario_nao_cadastrado)+" "+app.getResources().getString(R.string.url)+": "+projeto.projAtu.projProp.url_vcnet);
                } else {
                    dialogImp.setMessage(app.getResources().getString(R.string.nota_nao_salva)+" "+app.getResources().getString(R.string.url)+": "+projeto.projAtu.projProp.url_vcnet);
                }
                dialogImp.setPositiveButton(app.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        contRefazer();
                    }
                });
                AlertDialog dialogo = dialogImp.create();
                dialogo.show();
            } catch (Exception e) {

            }
        }
    }

    void contRefazer() {
        String [] itens;
        itens = new String[2];
        itens[0] = getResources().getString(R.string.refaz_projeto);
        itens[1] = getResources().getString(R.string.cancela);
        AlertDialog.Builder builder = new AlertDialog.Builder(app);
        builder.setTitle(getResources().getString(R.string.projeto_feito));
        builder.setItems(itens,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    refazProjeto();
                } else {
                    fim();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

	private class SequenciaTransicaoTela extends AsyncTask<Object,Integer,Void>{
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread. With no image name, the screen colour fills both layouts and
			// the image index is reset to 0. Otherwise the canvas gets the colour and the image is
			// set as background.
			if (projeto.projAtu.tela.imagem_str.compareTo("") == 0) {
				projeto.projAtu.tela.imagem = 0;
				projeto.getL1().setBackgroundColor(projeto.projAtu.tela.cor);
				if (projeto.fundo != null) {
					projeto.fundo.setBackgroundColor(projeto.projAtu.tela.cor);
				}
			} else {
				canvas.setBackgroundColor(projeto.projAtu.tela.cor);
				projeto.setFundo(projeto.projAtu.tela.imagem_str);
			}
			posicionaCanvas();
		}

		@Override
		protected Void doInBackground(Object... params) {
			try {
				// The 10 ms sleep delays onPostExecute, so layFundo is redrawn on the UI thread
				// after the background change.
				Thread.sleep(10);
			} catch (Exception ex) {

			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}
		@Override
		protected void onPostExecute(Void result) {
			layFundo.invalidate();
		}
	}
}
