/*
 * Receives the objects and screen properties that the LerXmlProp reader produces and passes them
 * to an Apresentacao. When apres.lApresFilha is false they go to its main projeto; when it is true
 * they go to its child dialog apres.filha. fimLerPropTela derives the scale pair relX/relY from
 * the screen size read and from the device display. incluiObj then multiplies each object's
 * largura, altura, x and y, and any font tamanho, by whichever pair applies before adding the
 * object. Objects are scaled with the factors held at the moment incluiObj runs, so a screen's
 * properties must be handled before its objects for the sizes to match. execTelaFilha creates
 * apres.filha, which later child-mode calls write into, and the remaining callbacks forward to
 * apres or rebuild projeto's screen sequence.
 */
package br.fenrivex.vcandroid.classplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class LerXmlApres extends LerXmlProp {

	/**
	 * Receives every result. Its lApresFilha flag picks projeto or filha as the receiver, and its
	 * projeto holds the resize settings (redim_telas, redim_telas_apres) and the main scale pair.
	 */
	Apresentacao apres;
	boolean lStatusLer;
	
	/**
	 * Passes pProjeto to the LerXmlProp constructor.
	 */
	public LerXmlApres(Apresentacao pApres, Projeto pProjeto) {
		super(pProjeto);
		apres =pApres;	
	}
	
	/**
	 * Relies on LerXmlProp's no-argument constructor, so no Projeto reaches the superclass;
	 * results still go through pApres.projeto.
	 */
	public LerXmlApres(Apresentacao pApres) {
		apres =pApres;			
	}
	
	/**
	 * Dispatches on pTipo, the type code of the object just read; a code that matches no branch
	 * adds nothing. Each branch first cleans some string fields, if it has any. Then, if
	 * redim_telas is above 0 or redim_telas_apres is 1, it rounds each horizontal value times relX
	 * and each vertical one times relY. Finally it adds the object to filha, or to projeto with an
	 * extra true argument.
	 */
	@Override
	public void incluiObj(int pTipo)  {
		
		if (pTipo == 2){
			// A mensagem_avalia_str that is just "0" or "1", ignoring surrounding spaces, is
			// cleared to empty; any other text is kept untrimmed.
			if (img.mensagem_avalia_str.trim().compareTo("0")==0 
					||
				img.mensagem_avalia_str.trim().compareTo("1")==0 ){
				img.mensagem_avalia_str="";
			}
			// A registra_imagem of 2 adds one to total_acertos_imagem of projeto's current tela in
			// both child and main mode, so the counter also includes objects placed in the child.
			if (img.registra_imagem == 2){
				apres.projeto.projAtu.tela.total_acertos_imagem++;					
			}			

			
			// Child mode uses the filha.relX/relY pair that fimLerPropTela sets for the child, not
			// the project's pair.
			if (apres.lApresFilha){
				// fimLerPropTela resets both pairs to 1 and changes them only for redim_telas 1, 2
				// or 3 or redim_telas_apres 1, so for other positive redim_telas values this
				// multiplication keeps the numbers as they are.
				if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
					// Math.round turns each product into a whole number, e.g. x 101 with relX 0.5
					// gives 50.5, rounded to 51.
					img.largura = Math.round(img.largura * apres.filha.relX);
					img.altura = Math.round(img.altura * apres.filha.relY);
					img.x = Math.round(img.x * apres.filha.relX);
					img.y = Math.round(img.y * apres.filha.relY);
				}
				apres.filha.addImg(img);
			}
		else{
			// Main mode uses projeto.relX/relY, computed in fimLerPropTela against the device
			// display.
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				img.largura = Math.round(img.largura * apres.projeto.relX);
				img.altura = Math.round(img.altura * apres.projeto.relY);
				img.x = Math.round(img.x * apres.projeto.relX);
				img.y = Math.round(img.y * apres.projeto.relY);
			}			
			apres.projeto.addImg(img, true);
		}
	}
	else if (pTipo == 3){
			// A non-blank strRot is appended to rotulo_str. The blank test trims, but the appended
			// text keeps its spaces.
			if (rot.strRot.trim().compareTo("")!=0){
				rot.rotulo_str += rot.strRot;
			}
			if (rot.mensagem_avalia_str.trim().compareTo("0")==0 
				||
				rot.mensagem_avalia_str.trim().compareTo("1")==0 ){
				rot.mensagem_avalia_str="";
			}
			if (rot.registra_imagem == 2){
				apres.projeto.projAtu.tela.total_acertos_imagem++;					
			}			
			if (apres.lApresFilha){
				if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
					rot.largura = Math.round(rot.largura * apres.filha.relX);
					rot.altura = Math.round( rot.altura * apres.filha.relY);
					rot.x = Math.round( rot.x * apres.filha.relX);
					rot.y = Math.round( rot.y * apres.filha.relY);
					// tamanho is scaled by the smaller of the two factors, so text never grows
					// more than the tighter axis allows; with relX 0.5 and relY 0.75, a tamanho of
					// 20 becomes 10.
					if ((apres.filha.relX) < (apres.filha.relY)){
						rot.tamanho = Math.round( rot.tamanho * apres.filha.relX);						
					}
					else{
						rot.tamanho = Math.round( rot.tamanho * apres.filha.relY);
					}
				}
				apres.filha.addRot(rot);
			}
			else{
				if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
					rot.largura = Math.round(rot.largura * apres.projeto.relX);
					rot.altura = Math.round( rot.altura * apres.projeto.relY);
					rot.x = Math.round( rot.x * apres.projeto.relX);
					rot.y = Math.round( rot.y * apres.projeto.relY);
					if ((apres.projeto.relX) < (apres.projeto.relY)){
						rot.tamanho = Math.round( rot.tamanho * apres.projeto.relX);						
					}
					else{
						rot.tamanho = Math.round( rot.tamanho * apres.projeto.relY);
					}
				}
				apres.projeto.addRot(rot, true);
			}
	}
	else if (pTipo == 6){

			// This type is counted through registra_filme rather than registra_imagem, into the
			// same total_acertos_imagem.
			if (fil.registra_filme == 2){
				apres.projeto.projAtu.tela.total_acertos_imagem++;					
			}
	
			if (apres.lApresFilha){
				if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
					fil.largura = Math.round(fil.largura * apres.filha.relX);
					fil.altura = Math.round( fil.altura * apres.filha.relY);
					fil.x = Math.round( fil.x * apres.filha.relX);
					fil.y = Math.round( fil.y * apres.filha.relY);
				}
				apres.filha.addFil(fil);
			}
			else{
				if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
					fil.largura = Math.round(fil.largura * apres.projeto.relX);
					fil.altura = Math.round( fil.altura * apres.projeto.relY);
					fil.x = Math.round( fil.x * apres.projeto.relX);
					fil.y = Math.round( fil.y * apres.projeto.relY);
				}
				apres.projeto.addFil(fil, true);
			}
	}
	else if (pTipo == 14){
		if (ani.registra_imagem==2){
			apres.projeto.projAtu.tela.total_acertos_imagem++;					
		}	
		if (ani.mensagem_avalia_str.trim().compareTo("0")==0 || ani.mensagem_avalia_str.trim().compareTo("1")==0 ){
			ani.mensagem_avalia_str="";
		}
		if (apres.lApresFilha){
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				ani.largura = Math.round(ani.largura * apres.filha.relX);
				ani.altura = Math.round( ani.altura * apres.filha.relY);
				ani.x = Math.round( ani.x * apres.filha.relX);
				ani.y = Math.round( ani.y * apres.filha.relY);
				// Each point of the path vector is changed in place with the same factors as the
				// object, so the path stays aligned with the resized position.
				for (int i=0;i<ani.getVetorCaminho().size();i++){
					ani.getVetorCaminho().elementAt(i).x = Math.round(ani.getVetorCaminho().elementAt(i).x * apres.filha.relX);
					ani.getVetorCaminho().elementAt(i).y = Math.round(ani.getVetorCaminho().elementAt(i).y * apres.filha.relY);
				}
			}
			apres.filha.addAni(ani);
		}
		else{
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				ani.largura = Math.round(ani.largura * apres.projeto.relX);
				ani.altura = Math.round( ani.altura * apres.projeto.relY);
				ani.x = Math.round( ani.x * apres.projeto.relX);
				ani.y = Math.round( ani.y * apres.projeto.relY);
				for (int i=0;i<ani.getVetorCaminho().size();i++){
					ani.getVetorCaminho().elementAt(i).x = Math.round(ani.getVetorCaminho().elementAt(i).x * apres.projeto.relX);
					ani.getVetorCaminho().elementAt(i).y = Math.round(ani.getVetorCaminho().elementAt(i).y * apres.projeto.relY);
				}
			}
			apres.projeto.addAni(ani, true);
		}
	}
	else if (pTipo == 16){
		// li1 and li2 are scaled alike and added together as one pair.
		if (apres.lApresFilha){
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				li1.largura = Math.round(li1.largura * apres.filha.relX);
				li1.altura = Math.round( li1.altura * apres.filha.relY);
				li1.x = Math.round( li1.x * apres.filha.relX);
				li1.y = Math.round( li1.y * apres.filha.relY);
				li2.largura = Math.round(li2.largura * apres.filha.relX);
				li2.altura = Math.round( li2.altura * apres.filha.relY);
				li2.x = Math.round( li2.x * apres.filha.relX);
				li2.y = Math.round( li2.y * apres.filha.relY);
			}
			apres.filha.addLiga(li1, li2);
		}
		else{
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				li1.largura = Math.round(li1.largura * apres.projeto.relX);
				li1.altura = Math.round( li1.altura * apres.projeto.relY);
				li1.x = Math.round( li1.x * apres.projeto.relX);
				li1.y = Math.round( li1.y * apres.projeto.relY);
				li2.largura = Math.round(li2.largura * apres.projeto.relX);
				li2.altura = Math.round( li2.altura * apres.projeto.relY);
				li2.x = Math.round( li2.x * apres.projeto.relX);
				li2.y = Math.round( li2.y * apres.projeto.relY);
			}
			apres.projeto.addLiga(li1, li2, true);
		}
	}
	else if (pTipo == 13){
		if (apres.lApresFilha){
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				gir.largura = Math.round(gir.largura * apres.filha.relX);
				gir.altura = Math.round( gir.altura * apres.filha.relY);
				gir.x = Math.round( gir.x * apres.filha.relX);
				gir.y = Math.round( gir.y * apres.filha.relY);
			}
			apres.filha.addGir(gir);
		}
		else{
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				gir.largura = Math.round(gir.largura * apres.projeto.relX);
				gir.altura = Math.round( gir.altura * apres.projeto.relY);
				gir.x = Math.round( gir.x * apres.projeto.relX);
				gir.y = Math.round( gir.y * apres.projeto.relY);
			}
			apres.projeto.addGir(gir, true);
		}			
	}
	else if (pTipo == 4){
		// In every mode, even with resize off, tamanho is first divided by projeto.xdpi and then
		// by the system font scale from the current Configuration; e.g. 48 with xdpi 2 and
		// fontScale 1.5 gives 16. Screen scaling comes after this.
		pre.tamanho = Math.round( pre.tamanho / apres.projeto.xdpi / apres.getResources().getConfiguration().fontScale);
		
		if (apres.lApresFilha){
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				pre.largura = Math.round(pre.largura * apres.filha.relX);
				pre.altura = Math.round( pre.altura * apres.filha.relY);
				pre.x = Math.round( pre.x * apres.filha.relX);
				pre.y = Math.round( pre.y * apres.filha.relY);
				if ((apres.filha.relX) < (apres.filha.relY)){
					pre.tamanho = Math.round( pre.tamanho * apres.filha.relX);						
				}
				else{
					pre.tamanho = Math.round( pre.tamanho * apres.filha.relY);
				}
			}
			apres.filha.addPre(pre);
		}
		else{
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				pre.largura = Math.round(pre.largura * apres.projeto.relX);
				pre.altura = Math.round( pre.altura * apres.projeto.relY);
				pre.x = Math.round( pre.x * apres.projeto.relX);
				pre.y = Math.round( pre.y * apres.projeto.relY);
				if ((apres.projeto.relX) < (apres.projeto.relY)){
					pre.tamanho = Math.round( pre.tamanho * apres.projeto.relX);						
				}
				else{
					pre.tamanho = Math.round( pre.tamanho * apres.projeto.relY);
				}
			}
			apres.projeto.addPre(pre, true);
		}
	}
	else if (pTipo == 21){
		if (apres.lApresFilha){
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				fla.largura = Math.round(fla.largura * apres.filha.relX);
				fla.altura = Math.round( fla.altura * apres.filha.relY);
				fla.x = Math.round( fla.x * apres.filha.relX);
				fla.y = Math.round( fla.y * apres.filha.relY);
			}
			apres.filha.addFla(fla);
		}
		else{
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				fla.largura = Math.round(fla.largura * apres.projeto.relX);
				fla.altura = Math.round( fla.altura * apres.projeto.relY);
				fla.x = Math.round( fla.x * apres.projeto.relX);
				fla.y = Math.round( fla.y * apres.projeto.relY);
			}
			apres.projeto.addFla(fla, true);
		}
	}
	else if (pTipo == 11){
		if (apres.lApresFilha){
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				ari.largura = Math.round(ari.largura * apres.filha.relX);
				ari.altura = Math.round( ari.altura * apres.filha.relY);
				ari.x = Math.round( ari.x * apres.filha.relX);
				ari.y = Math.round( ari.y * apres.filha.relY);
				// soi is scaled together with ari and added with it as a pair.
				soi.largura = Math.round(soi.largura * apres.filha.relX);
				soi.altura = Math.round( soi.altura * apres.filha.relY);
				soi.x = Math.round( soi.x * apres.filha.relX);
				soi.y = Math.round( soi.y * apres.filha.relY);
			}
			apres.filha.addArrImg(ari, soi);
		}
		else{
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				ari.largura = Math.round(ari.largura * apres.projeto.relX);
				ari.altura = Math.round( ari.altura * apres.projeto.relY);
				ari.x = Math.round( ari.x * apres.projeto.relX);
				ari.y = Math.round( ari.y * apres.projeto.relY);
				soi.largura = Math.round(soi.largura * apres.projeto.relX);
				soi.altura = Math.round( soi.altura * apres.projeto.relY);
				soi.x = Math.round( soi.x * apres.projeto.relX);
				soi.y = Math.round( soi.y * apres.projeto.relY);
			}
			apres.projeto.addArrImg(ari, soi, true);
		}
	}
	else if (pTipo == 18){
		// Only a path ending in .htm, in any letter case, marks the text as external with externo
		// 1; other paths keep the externo value that was read.
		if (tex.path.toLowerCase().endsWith(".htm"))
			tex.externo = 1;
		if (apres.lApresFilha){
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				tex.largura = Math.round(tex.largura * apres.filha.relX);
				tex.altura = Math.round( tex.altura * apres.filha.relY);
				tex.x = Math.round( tex.x * apres.filha.relX);
				tex.y = Math.round( tex.y * apres.filha.relY);
			}
			apres.filha.addTex(tex);
		}
		else{
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				tex.largura = Math.round(tex.largura * apres.projeto.relX);
				tex.altura = Math.round( tex.altura * apres.projeto.relY);
				tex.x = Math.round( tex.x * apres.projeto.relX);
				tex.y = Math.round( tex.y * apres.projeto.relY);
			}
			apres.projeto.addTex(tex, true);
		}
		// In resize mode, the last text in projeto's getTextos() list has its txTex passed to
		// apres.ajustaFonteRelativo when its externo is 0, so texts marked external by the .htm
		// check skip this adjustment.
		if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
			if (apres.projeto.getTextos().lastElement().externo == 0)
				apres.ajustaFonteRelativo(apres.projeto.getTextos().lastElement().txTex);
		}
	}
	else if (pTipo == 28){
		// Same joining rule as for rot: a non-blank strTexto is appended, untrimmed, to texto_str.
		if (tvestopt.strTexto.trim().compareTo("")!=0){
			tvestopt.texto_str += tvestopt.strTexto;
		}
		
		if (apres.lApresFilha){
			
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				tvestopt.largura = Math.round(tvestopt.largura * apres.filha.relX);
				tvestopt.altura = Math.round( tvestopt.altura * apres.filha.relY);
				tvestopt.x = Math.round( tvestopt.x * apres.filha.relX);
				tvestopt.y = Math.round( tvestopt.y * apres.filha.relY);
				if ((apres.filha.relX) < (apres.filha.relY)){
					tvestopt.tamanho = Math.round( tvestopt.tamanho * apres.filha.relX);						
				}
				else{
					tvestopt.tamanho = Math.round( tvestopt.tamanho * apres.filha.relY);
				}			
			}
			apres.filha.addTVest(tvestopt);
		}
		else{
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				tvestopt.largura = Math.round(tvestopt.largura * apres.projeto.relX);
				tvestopt.altura = Math.round( tvestopt.altura * apres.projeto.relY);
				tvestopt.x = Math.round( tvestopt.x * apres.projeto.relX);
				tvestopt.y = Math.round( tvestopt.y * apres.projeto.relY);
				if ((apres.projeto.relX) < (apres.projeto.relY)){
					tvestopt.tamanho = Math.round( tvestopt.tamanho * apres.projeto.relX);						
				}
				else{
					tvestopt.tamanho = Math.round( tvestopt.tamanho * apres.projeto.relY);
				}			
			}
			apres.projeto.addTVest(tvestopt, true);
		}
		
	}

	else if (pTipo == 9){
		// A cor_fundo of 0, which as an Android color int is fully transparent, is replaced by
		// Color.LTGRAY for both arr and sol.
		if (arr.cor_fundo==0)
			arr.cor_fundo = Color.LTGRAY;
		if (sol.cor_fundo==0)
			sol.cor_fundo = Color.LTGRAY;
		// Both font sizes get the same xdpi and font scale division as type 4 before any screen
		// scaling.
		arr.tamanho = Math.round( arr.tamanho / apres.projeto.xdpi / apres.getResources().getConfiguration().fontScale);
		sol.tamanho = Math.round( sol.tamanho / apres.projeto.xdpi / apres.getResources().getConfiguration().fontScale);
		if (apres.lApresFilha){
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				arr.largura = Math.round(arr.largura * apres.filha.relX);
				arr.altura = Math.round( arr.altura * apres.filha.relY);
				arr.x = Math.round( arr.x * apres.filha.relX);
				arr.y = Math.round( arr.y * apres.filha.relY);
				sol.largura = Math.round(sol.largura * apres.filha.relX);
				sol.altura = Math.round( sol.altura * apres.filha.relY);
				sol.x = Math.round( sol.x * apres.filha.relX);
				sol.y = Math.round( sol.y * apres.filha.relY);
				if ((apres.filha.relX) < (apres.filha.relY)){
					sol.tamanho = Math.round( sol.tamanho * apres.filha.relX);						
					arr.tamanho = Math.round( arr.tamanho * apres.filha.relX);						
				}
				else{
					sol.tamanho = Math.round( sol.tamanho * apres.filha.relY);
					arr.tamanho = Math.round( arr.tamanho * apres.filha.relY);
				}			
			}
			apres.filha.addArrSol(arr, sol);
		}
		else{
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				arr.largura = Math.round(arr.largura * apres.projeto.relX);
				arr.altura = Math.round( arr.altura * apres.projeto.relY);
				arr.x = Math.round( arr.x * apres.projeto.relX);
				arr.y = Math.round( arr.y * apres.projeto.relY);
				sol.largura = Math.round(sol.largura * apres.projeto.relX);
				sol.altura = Math.round( sol.altura * apres.projeto.relY);
				sol.x = Math.round( sol.x * apres.projeto.relX);
				sol.y = Math.round( sol.y * apres.projeto.relY);
				if ((apres.projeto.relX) < (apres.projeto.relY)){
					sol.tamanho = Math.round( sol.tamanho * apres.projeto.relX);						
					arr.tamanho = Math.round( arr.tamanho * apres.projeto.relX);						
				}
				else{
					sol.tamanho = Math.round( sol.tamanho * apres.projeto.relY);
					arr.tamanho = Math.round( arr.tamanho * apres.projeto.relY);
				}			
			}
			apres.projeto.addArrSol(arr, sol, true);
		}
	}
	else if (pTipo == 23){
		if (apres.lApresFilha){
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				arrN.largura = Math.round(arrN.largura * apres.filha.relX);
				arrN.altura = Math.round( arrN.altura * apres.filha.relY);
				arrN.x = Math.round( arrN.x * apres.filha.relX);
				arrN.y = Math.round( arrN.y * apres.filha.relY);
			}
			apres.filha.addArrN(arrN);
		}
		else{
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				arrN.largura = Math.round(arrN.largura * apres.projeto.relX);
				arrN.altura = Math.round( arrN.altura * apres.projeto.relY);
				arrN.x = Math.round( arrN.x * apres.projeto.relX);
				arrN.y = Math.round( arrN.y * apres.projeto.relY);
			}
			apres.projeto.addArrN(arrN, true);
		}
	}
	else if (pTipo == 24){
		if (apres.lApresFilha){
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				solN.largura = Math.round(solN.largura * apres.filha.relX);
				solN.altura = Math.round( solN.altura * apres.filha.relY);
				solN.x = Math.round( solN.x * apres.filha.relX);
				solN.y = Math.round( solN.y * apres.filha.relY);
			}
			apres.filha.addSolN(solN);
		}
		else{
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				solN.largura = Math.round(solN.largura * apres.projeto.relX);
				solN.altura = Math.round( solN.altura * apres.projeto.relY);
				solN.x = Math.round( solN.x * apres.projeto.relX);
				solN.y = Math.round( solN.y * apres.projeto.relY);
			}
			apres.projeto.addSolN(solN, true);
		}
	}
	else if (pTipo == 25){
		if (apres.lApresFilha){
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				// A line has two endpoints instead of a box, so x1 and x2 take relX and y1 and y2
				// take relY.
				lin.x1 = Math.round( lin.x1 * apres.filha.relX);
				lin.y1 = Math.round( lin.y1 * apres.filha.relY);
				lin.x2 = Math.round( lin.x2 * apres.filha.relX);
				lin.y2 = Math.round( lin.y2 * apres.filha.relY);
			}
			apres.filha.addLin(lin);
		}
		else{
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				lin.x1 = Math.round( lin.x1 * apres.projeto.relX);
				lin.y1 = Math.round( lin.y1 * apres.projeto.relY);
				lin.x2 = Math.round( lin.x2 * apres.projeto.relX);
				lin.y2 = Math.round( lin.y2 * apres.projeto.relY);
			}
			apres.projeto.addLin(lin, true);
		}
	}
	else if (pTipo == 20){
		if (apres.lApresFilha){
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				dis.largura = Math.round(dis.largura * apres.filha.relX);
				dis.altura = Math.round( dis.altura * apres.filha.relY);
				dis.x = Math.round( dis.x * apres.filha.relX);
				dis.y = Math.round( dis.y * apres.filha.relY);
			}
			apres.filha.addDis(dis);
		}
		else{
			if (apres.projeto.projAtu.projProp.redim_telas>0 || apres.projeto.projAtu.redim_telas_apres==1){
				dis.largura = Math.round(dis.largura * apres.projeto.relX);
				dis.altura = Math.round( dis.altura * apres.projeto.relY);
				dis.x = Math.round( dis.x * apres.projeto.relX);
				dis.y = Math.round( dis.y * apres.projeto.relY);
			}
			apres.projeto.addDis(dis, true);
		}
	}
	
	}
	/**
	 * Does nothing; type 28 objects are already added in incluiObj.
	 */
	@Override
	public void fimObjTesteVest() {
	}

	/**
	 * Hands the end of a screen to apres.
	 */
	@Override
	public void fimLerTelaXml() {
		apres.fimLerTelaXml();
		
	}

	@Override
	public void fimLerProjetoXml() {
		apres.fimLerProjetoXml();
	}	
	
	/**
	 * Sets the scale pair for the screen whose properties are in tela. Each branch resets its pair
	 * to 1 first, so a mode that computes nothing leaves objects unscaled instead of reusing the
	 * factors of the previous screen.
	 */
	@Override
	// leitura de propriedades da tela completa
	public void fimLerPropTela() {
		// Child branch: it compares tela with the largura_ori/altura_ori that the main branch
		// recorded, then sizes the child dialog with redimensiona.
		if (apres.lApresFilha){
			apres.filha.relX = 1;
			apres.filha.relY = 1;
			// Taken when the child has the project's original size, when neither resize flag is 1,
			// or when no positive original size is stored. The else branch handles a mode-1
			// project whose child has a different size.
			if (	(
					tela.largura == apres.projeto.projAtu.largura_ori 
					&& 
					tela.altura == apres.projeto.projAtu.altura_ori)
					||
					(
					(apres.projeto.projAtu.projProp.redim_telas != 1 && apres.projeto.projAtu.redim_telas_apres!=1) 					
					|| 
					apres.projeto.projAtu.largura_ori <=0 
					|| 
					apres.projeto.projAtu.altura_ori <=0)
				){
				// Mode 1 here fits the child to the display with one uniform factor: display
				// 1280x800 and tela 1024x768 give 1.25 and about 1.0417, and both factors become
				// 1.0417.
				if ( 
						(apres.projeto.projAtu.projProp.redim_telas == 1  || apres.projeto.projAtu.redim_telas_apres==1)
						&& 
						apres.projeto.projAtu.largura_ori > 0 
						&& 
						apres.projeto.projAtu.altura_ori > 0
					){				
					//projeto não mudou tamanho de tela e escala é ajustada a tela para o projeto e a tela para o player
					WindowManager wm = apres.getWindowManager();
					Display display = wm.getDefaultDisplay();
					apres.filha.relX = (float)display.getWidth() / (float)tela.largura;
					apres.filha.relY = (float)display.getHeight() / (float)tela.altura;		
					if (apres.filha.relX < apres.filha.relY)
						apres.filha.relY = apres.filha.relX ;
					else
						apres.filha.relX = apres.filha.relY ;
					// The child window takes the full display size, not the scaled tela size.
					apres.filha .redimensiona(display.getWidth(), display.getHeight());
				}	
				else{
					// Mode 2 copies the project's pair, which stays 1 if tela has a zero or
					// negative size. The window size is truncated by the int cast, e.g. 1000 times
					// 1.25 gives 1250.
					if (apres.projeto.projAtu.projProp.redim_telas == 2 
							&& 
							apres.projeto.projAtu.largura_ori > 0 
							&& 
							apres.projeto.projAtu.altura_ori > 0
						){				
							//a tela filha usa a mesma escala do projeto
							WindowManager wm = apres.getWindowManager();
							Display display = wm.getDefaultDisplay();
							if (tela.largura>0 && tela.altura>0){
								apres.filha.relX = apres.projeto.relX;
								apres.filha.relY = apres.projeto.relY;
							}	
							apres.filha.redimensiona((int)(tela.largura * apres.filha.relX), (int)(tela.altura * apres.filha.relY));
					}
					else{
						// Mode 3 is handled like mode 2 and reuses the uniform factor the main
						// branch chose for the project.
						if (apres.projeto.projAtu.projProp.redim_telas == 3 
								&& 
								apres.projeto.projAtu.largura_ori > 0 
								&& 
								apres.projeto.projAtu.altura_ori > 0
							){				
								//a tela filha usa a mesma escala do projeto
								WindowManager wm = apres.getWindowManager();
								Display display = wm.getDefaultDisplay();
								if (tela.largura>0 && tela.altura>0){
									apres.filha.relX = apres.projeto.relX;
									apres.filha.relY = apres.projeto.relY;
								}	
								apres.filha.redimensiona((int)(tela.largura * apres.filha.relX), (int)(tela.altura * apres.filha.relY));
						}
					}
				}
			}
			else{
				//proeto mudou tamanho de tela escala é ajustada a tela para o projeto e tomando como base a escala do projeto para a apresentação
				WindowManager wm = apres.getWindowManager();
				Display display = wm.getDefaultDisplay();
				// xt and yt are the child's size as a fraction of the project's original size.
				// Multiplying the display by them and dividing by tela cancels tela out, leaving
				// display width over largura_ori and display height over altura_ori. E.g. original
				// 1024x768, tela 512x384, display 1280x800: xt 0.5, xp 640, relX 1.25, relY about
				// 1.0417.
				float xt = (float)tela.largura / (float)apres.projeto.projAtu.largura_ori;
				float yt = (float)tela.altura / (float)apres.projeto.projAtu.altura_ori;
				
				float xp = (display.getWidth() *  xt);
				float yp = (display.getHeight() *  yt);
				
				apres.filha.relX =  xp / (float)tela.largura;
				apres.filha.relY =  yp / (float)tela.altura;		
				// The smaller factor is used for both axes, so the child keeps its shape and gets
				// the same scale the project has on this display; the example gives 1.0417 and a
				// window of 533x400.
				if (apres.filha.relX < apres.filha.relY)
					apres.filha.relY = apres.filha.relX;
				else
					apres.filha.relX = apres.filha.relY ;					
	
				apres.filha .redimensiona(Math.round(tela.largura * apres.filha.relX), Math.round(tela.altura * apres.filha.relY));

			}
			
		}
		else{
			// Main branch: records the size read as the project's original size before any change;
			// the child branch later compares with it.
			apres.projeto.relX = 1;
			apres.projeto.relY = 1;
			apres.projeto.projAtu.largura_ori =  tela.largura;
			apres.projeto.projAtu.altura_ori = tela.altura;
			// Mode 1 stretches, giving each axis its own factor: 1024x768 on 1280x800 gives relX
			// 1.25 and relY about 1.0417, and tela takes the display size. With a zero or negative
			// tela size the factors stay 1, but tela still takes the display size.
			if ( 
					apres.projeto.projAtu.projProp.redim_telas == 1  
					|| 
					apres.projeto.projAtu.redim_telas_apres==1
				){			
				WindowManager wm = apres.getWindowManager();
				Display display = wm.getDefaultDisplay();
				if (tela.largura>0 && tela.altura>0){
					apres.projeto.relX = (float)display.getWidth() / (float)tela.largura;
					apres.projeto.relY = (float)display.getHeight() / (float)tela.altura;
				}
				// The unscaled size goes to larguraOriginal/alturaOriginal before tela is
				// overwritten.
				apres.larguraOriginal = tela.largura;
				apres.alturaOriginal = tela.altura;
				tela.largura = display.getWidth();
				tela.altura = display.getHeight();
			}
			else{
				if (apres.projeto.projAtu.projProp.redim_telas == 2 ){
					WindowManager wm = apres.getWindowManager();
					Display display = wm.getDefaultDisplay();
					if (tela.largura>0 && tela.altura>0){
						apres.projeto.relX = (float)display.getWidth() / (float)tela.largura;
						apres.projeto.relY = (float)display.getHeight() / (float)tela.altura;
					}								
					// Mode 2 applies the width factor to both axes, so height follows width:
					// 1024x768 on 1280x800 becomes 1280x960.
					apres.projeto.relY=apres.projeto.relX;					
					apres.larguraOriginal = tela.largura;
					apres.alturaOriginal = tela.altura;
					tela.largura = (int)(tela.largura * apres.projeto.relX);
					tela.altura = (int)(tela.altura * apres.projeto.relY);	
				}
				else{
					if (apres.projeto.projAtu.projProp.redim_telas == 3 ){
						WindowManager wm = apres.getWindowManager();
						Display display = wm.getDefaultDisplay();
						if (tela.largura>0 && tela.altura>0){
							apres.projeto.relX = (float)display.getWidth() / (float)tela.largura;
							apres.projeto.relY = (float)display.getHeight() / (float)tela.altura;
						}						
						// Mode 3 keeps the smaller factor so the whole screen fits the display:
						// 1024x768 on 1280x800 becomes 1066x800, the width truncated from about
						// 1066.7. Other redim_telas values leave the factors at 1 and tela
						// unchanged.
						if(apres.projeto.relX<apres.projeto.relY){
							apres.projeto.relY=apres.projeto.relX;
						}else{
							apres.projeto.relX=apres.projeto.relY;
						}
						apres.larguraOriginal = tela.largura;
						apres.alturaOriginal = tela.altura;
						tela.largura = (int)(tela.largura * apres.projeto.relX);
						tela.altura = (int)(tela.altura * apres.projeto.relY);	
					}					
				}
			}
		}
	}
	@Override
	public void mostraTela() {		
		// Only the main reader calls apagarTela on projeto; reading a child leaves the project's
		// screen as it is.
		if (!apres.lApresFilha)
			apres.projeto.apagarTela();
	}

	@Override
	public void atualizaSeqTela() {
		// The project's sequence is emptied first, then rebuilt from getTelaSeq() in the same
		// order, each entry as its toString() with false as the second argument. An empty
		// getTelaSeq() leaves the sequence empty.
		apres.projeto.getSequenciaTelas().removeAllElements();
		for (int i=0; i < getTelaSeq().size(); i++){
			apres.projeto.addSeqTela(getTelaSeq().elementAt(i).toString(), false);
		}
	}

	@Override
	public void execTelaFilha() {		
		// A child opens only from the main reader and only when projAtu has at least one entry in
		// getLinkTelas(); otherwise nothing happens.
		if (!apres.lApresFilha){			
			if (apres.projeto.projAtu.getLinkTelas().size()>0){
				// Hides the soft keyboard for the focused view. It is skipped when no view has
				// focus, and any exception from the call is caught and ignored.
				InputMethodManager imm = (InputMethodManager)apres.projeto.getSystemService(Context.INPUT_METHOD_SERVICE);
				View view = apres.getCurrentFocus();
				if (view != null) {
					try{
						imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					catch (Exception e){
					}
				}				
				// The new dialog replaces apres.filha, which the child-mode branches of incluiObj
				// and fimLerPropTela read from then on.
				apres.filha = new ApresentacaoFilha(apres, apres.projeto);
				// setCancelable(false) stops the back key from cancelling the dialog, and the
				// transparent background leaves only its content visible.
				apres.filha.setCancelable(false);		
				apres.filha.getWindow().setBackgroundDrawableResource(android.R.color.transparent);				
				apres.filha.show();
				// ponto_inicial, codigo, and tela's imagem_str, cor, largura and altura reach the
				// child only after show() has been called.
				apres.filha.ponto_inicial = tela.ponto_inicial;
				apres.filha.codigo = tela.codigo;
				apres.filha.posiciona(tela.imagem_str, tela.cor, tela.largura, tela.altura);

			}
		}		
	}

}
