package br.fenrivex.vcandroid.classplayer;

import android.graphics.Point;

/**
 * Copies XML property values into the shared ani, li1, li2 and tela objects; these fields must be
 * assigned before any read method is called, and tela supplies the twips-per-pixel ratios.
 */
public class LerXmlProp {
	
	public AnimacaoProp ani;
	public Liga1Prop li1;
	public Liga2Prop li2;
	public TelaProp tela;
	
	
	
	//|>++++++++++++++++++++++++++++++++++++++++++++++<|
	//| METODO RESPONSAVEL POR LER OS PROPS DA IMAGEM  |
	//| DA ANIMACAO                                    |
	//|>++++++++++++++++++++++++++++++++++++++++++++++<|
	public boolean lerPropObjAniImg (String valor){
		// The trimmed path has backslashes turned into forward slashes, e.g. "img\\a.png" becomes
		// "img/a.png"; a null valor throws here, since nothing is caught.
		String hh = valor.trim();
		hh = hh.replace('\\', '/');
		ani.addImagem(hh);
		return true;
	}
	
	
	
	//|>++++++++++++++++++++++++++++++++++++++++++++++<|
	//| METODO RESPONSAVEL POR LER OS PROPS DA CAMINHOS|
	//| DA ANIMACAO                                    |
	//|>++++++++++++++++++++++++++++++++++++++++++++++<|
	public boolean lerPropObjAniCam (Point t){
		try {
			// The point passed in is changed in place and then stored; integer division truncates,
			// e.g. x=1500 with 15 twips per pixel gives 100.
			t.x = t.x / tela.twipsperpixelx;
			t.y = t.y / tela.twipsperpixely;
			ani.addVertice(t);
		} catch (Exception e) {
		}
		// Always true: if a ratio is zero, the division throws, the error is swallowed and the
		// vertex is not added.
		return true;
	}
	
	
	
	
	
	//|>++++++++++++++++++++++++++++++++++++++++++++++<|
	//| METODO RESPONSAVEL POR LER OS PROPS DA OBJETO  |
	//| LIGA 1 DO ARQUIVO XML                          |
	//|>++++++++++++++++++++++++++++++++++++++++++++++<|
	public boolean lerPropObjLig1 (String caso, String valor){
		// Any exception, including a null argument, a bad number or a zero ratio, is swallowed;
		// the field keeps its previous value and true is still returned.
		try {
			// Blank pieces return here, so every branch below sees non-blank text.
			if(valor.trim().compareTo("") == 0)
				return true;
			
			if(caso.compareTo("indice") == 0){
				// Pieces are appended and the whole accumulated text is parsed again, so a value
				// delivered in several parts is read as one, e.g. "15" then "00" gives 1500.
				li1.strIndice += valor.trim();
				if(li1.strIndice.trim().compareTo("") != 0)
					li1.indice = Integer.parseInt(li1.strIndice);
			}else if(caso.compareTo("posicao") == 0){
				// posicao nao e usada
				;	
			}else if(caso.compareTo("borda") == 0){
				if(valor.trim().compareTo("") != 0)
					li1.borda = Integer.parseInt(valor);
			}else if(caso.compareTo("esquerdo") == 0){
				if(valor.trim().compareTo("") != 0){
					li1.strX += valor.trim();
					// Stored in pixels; e.g. "1500" with 15 twips per pixel gives 100, and
					// remainders are dropped.
					li1.x = Integer.parseInt(li1.strX) / tela.twipsperpixelx;
				}
			}else if(caso.compareTo("topo") == 0){
				if(valor.trim().compareTo("") != 0){
					li1.strY += valor.trim();
					li1.y = Integer.parseInt(li1.strY) / tela.twipsperpixely;
				}
			}else if(caso.compareTo("largura") == 0){
				if(valor.trim().compareTo("") != 0){
					li1.strLargura += valor.trim();
					li1.largura = Integer.parseInt(li1.strLargura) / tela.twipsperpixelx;
				}
			}else if(caso.compareTo("altura") == 0){
				if(valor.trim().compareTo("") != 0){
					li1.strAltura += valor.trim();
					li1.altura = Integer.parseInt(li1.strAltura) / tela.twipsperpixely;
				}
			}else if(caso.compareTo("efeito") == 0){
				li1.strEfeito += valor.trim();
				if(li1.strEfeito.trim().compareTo("") != 0)
					li1.efeito = Integer.parseInt(li1.strEfeito);
				// Keeps efeito at or below 10; larger values become 0.
				if(li1.efeito > 10)
					li1.efeito = 0;
			}else if(caso.compareTo("delay") == 0){
				// Here valor is parsed as given, without trimming or appending.
				li1.delay = Integer.parseInt(valor);
			}else if(caso.compareTo("cor_borda_interna1") == 0){
				li1.strCor_borda_interna1 += valor.trim();
				li1.cor_borda_interna1 = Integer.parseInt(li1.strCor_borda_interna1);
			}else if(caso.compareTo("cor_borda_interna2") == 0){
				li1.strCor_borda_interna2 += valor.trim();
				li1.cor_borda_interna2 = Integer.parseInt(li1.strCor_borda_interna2);
			}else if(caso.compareTo("estilo_borda_interna") == 0){
				li1.estilo_borda_interna = Integer.parseInt(valor);
			}else if(caso.compareTo("espessura_borda_interna") == 0){
				li1.strEspessura_borda_interna += valor.trim();
				li1.espessura_borda_interna = Integer.parseInt(li1.strEspessura_borda_interna);
			}else if(caso.compareTo("espessura_borda_externa") == 0){
				li1.strEspessura_borda_externa += valor.trim();
				li1.espessura_borda_externa = Integer.parseInt(li1.strEspessura_borda_externa);
			}else if(caso.compareTo("cor_borda_central") == 0){
				li1.strCor_borda_central += valor.trim();
				li1.cor_borda_central = Integer.parseInt(li1.strCor_borda_central);
			}else if(caso.compareTo("cor_borda_externa1") == 0){
				li1.strCor_borda_externa1 += valor.trim();
				li1.cor_borda_externa1 = Integer.parseInt(li1.strCor_borda_externa1);
			}else if(caso.compareTo("cor_borda_externa2") == 0){
				li1.strCor_borda_externa2 += valor.trim();
				li1.cor_borda_externa2 = Integer.parseInt(li1.strCor_borda_externa2);
			}else if(caso.compareTo("estilo_borda_externa") == 0){
				li1.estilo_borda_externa = Integer.parseInt(valor);
			}else if(caso.compareTo("cor_fundo") == 0){
				li1.strCor_fundo += valor.trim();
				li1.cor_fundo = Integer.parseInt(li1.strCor_fundo);
			}else if(caso.compareTo("granulacao") == 0){
				li1.granulacao = Integer.parseInt(valor);
			}else if(caso.compareTo("transparente") == 0){
				// Byte.parseByte only accepts -128 to 127; anything else leaves the field
				// unchanged.
				li1.transparente = Byte.parseByte(valor);
			}else if(caso.compareTo("cor_transparente") == 0){
				li1.strCor_transparente += valor.trim();
				li1.cor_transparente = Integer.parseInt(li1.strCor_transparente);
			}else if(caso.compareTo("imagem") == 0){
				// The path is appended untrimmed; imagem becomes 1 once it is non-empty and is
				// never set back to 0 here.
				li1.path += valor;
				if(li1.path.compareTo("") != 0)
					li1.imagem = 1;
			}else if(caso.compareTo("ponto_inicial") == 0){
				li1.ponto_inicial = Integer.parseInt(valor);
			}else if(caso.compareTo("enunciado") == 0){
				li1.enunciado_str += valor;
			}else if(caso.compareTo("liga_anterior") == 0){
				li1.liga_anterior = Byte.parseByte(valor);
			}else if(caso.compareTo("liga_primeiro") == 0){
				li1.liga_primeiro = Byte.parseByte(valor);
			}else if(caso.compareTo("cor_linha") == 0){
				li1.strCorLinha += valor.trim();
				if(li1.strCorLinha.trim().compareTo("") != 0)
					li1.cor_linha = Integer.parseInt(li1.strCorLinha);
			}else if(caso.compareTo("espessura_linha") == 0){
				li1.strEspessura += valor.trim();
				if(li1.strEspessura.trim().compareTo("") != 0)
					li1.espessura_linha = Integer.parseInt(li1.strEspessura);
			}else if(caso.compareTo("estilo_linha") == 0){
				// The text of valor is ignored; receiving this property is enough to set the style
				// to 1.
				li1.estilo_linha = 1;
			}else if(caso.compareTo("som") == 0){
				if(valor.trim().compareTo("") != 0 )
					li1.som_str += valor;
				
				// som follows whether any sound text has been collected: 0 when none, otherwise 1.
				if(li1.som_str.compareTo("") == 0)
					li1.som = 0;
				else
					li1.som = 1;
			}else if(caso.compareTo("angulo") == 0){
				li1.strAngulo += valor.trim();
				if(li1.strAngulo.trim().compareTo("") != 0)
					li1.angulo = Integer.parseInt(li1.strAngulo);
			}else if(caso.compareTo("liga_errado") == 0){
				// Only the first liga object reads liga_errado, ponto_inicial and enunciado;
				// lerPropObjLig2 ignores these names.
				if(valor.trim().compareTo("") != 0)
					li1.colar_errado = Byte.parseByte(valor);
			}
		} catch (Exception e) {
		}
		// Always true, whether or not the property was recognised or parsed.
		return true;
	}
	

	
	//|>++++++++++++++++++++++++++++++++++++++++++++++<|
	//| METODO RESPONSAVEL POR LER OS PROPS DA OBJETO  |
	//| LIGA 2 DO ARQUIVO XML                          |
	//|>++++++++++++++++++++++++++++++++++++++++++++++<|
	public boolean lerPropObjLig2 (String caso, String valor){
		// Same rules as lerPropObjLig1, applied to li2: exceptions are swallowed and the field
		// keeps its old value.
		try {
			if(valor.trim().compareTo("") == 0)
				return true;
			
			if(caso.compareTo("indice") == 0){
				li2.strIndice += valor.trim();
				if(li2.strIndice.trim().compareTo("") != 0)
					li2.indice = Integer.parseInt(li2.strIndice);
			}else if(caso.compareTo("posicao") == 0){
				// posicao nao e usada
				;	
			}else if(caso.compareTo("borda") == 0){
				if(valor.trim().compareTo("") != 0)
					li2.borda = Integer.parseInt(valor);
			}else if(caso.compareTo("esquerdo") == 0){
				if(valor.trim().compareTo("") != 0){
					li2.strX += valor.trim();
					// Converted to pixels with integer division; the text collected so far is
					// parsed again each time.
					li2.x = Integer.parseInt(li2.strX) / tela.twipsperpixelx;
				}
			}else if(caso.compareTo("topo") == 0){
				if(valor.trim().compareTo("") != 0){
					li2.strY += valor.trim();
					li2.y = Integer.parseInt(li2.strY) / tela.twipsperpixely;
				}
			}else if(caso.compareTo("largura") == 0){
				if(valor.trim().compareTo("") != 0){
					li2.strLargura += valor.trim();
					li2.largura = Integer.parseInt(li2.strLargura) / tela.twipsperpixelx;
				}
			}else if(caso.compareTo("altura") == 0){
				if(valor.trim().compareTo("") != 0){
					li2.strAltura += valor.trim();
					li2.altura = Integer.parseInt(li2.strAltura) / tela.twipsperpixely;
				}
			}else if(caso.compareTo("efeito") == 0){
				li2.strEfeito += valor.trim();
				if(li2.strEfeito.trim().compareTo("") != 0)
					li2.efeito = Integer.parseInt(li2.strEfeito);
				// Values above 10 are reset to 0, as for li1.
				if(li2.efeito > 10)
					li2.efeito = 0;
			}else if(caso.compareTo("delay") == 0){
				li2.delay = Integer.parseInt(valor);
			}else if(caso.compareTo("cor_borda_interna1") == 0){
				li2.strCor_borda_interna1 += valor.trim();
				li2.cor_borda_interna1 = Integer.parseInt(li2.strCor_borda_interna1);
			}else if(caso.compareTo("cor_borda_interna2") == 0){
				li2.strCor_borda_interna2 += valor.trim();
				li2.cor_borda_interna2 = Integer.parseInt(li2.strCor_borda_interna2);
			}else if(caso.compareTo("estilo_borda_interna") == 0){
				li2.estilo_borda_interna = Integer.parseInt(valor);
			}else if(caso.compareTo("espessura_borda_interna") == 0){
				li2.strEspessura_borda_interna += valor.trim();
				li2.espessura_borda_interna = Integer.parseInt(li2.strEspessura_borda_interna);
			}else if(caso.compareTo("espessura_borda_externa") == 0){
				li2.strEspessura_borda_externa += valor.trim();
				li2.espessura_borda_externa = Integer.parseInt(li2.strEspessura_borda_externa);
			}else if(caso.compareTo("cor_borda_central") == 0){
				li2.strCor_borda_central += valor.trim();
				li2.cor_borda_central = Integer.parseInt(li2.strCor_borda_central);
			}else if(caso.compareTo("cor_borda_externa1") == 0){
				li2.strCor_borda_externa1 += valor.trim();
				li2.cor_borda_externa1 = Integer.parseInt(li2.strCor_borda_externa1);
			}else if(caso.compareTo("cor_borda_externa2") == 0){
				li2.strCor_borda_externa2 += valor.trim();
				li2.cor_borda_externa2 = Integer.parseInt(li2.strCor_borda_externa2);
			}else if(caso.compareTo("estilo_borda_externa") == 0){
				li2.estilo_borda_externa = Integer.parseInt(valor);
			}else if(caso.compareTo("cor_fundo") == 0){
				li2.strCor_fundo += valor.trim();
				li2.cor_fundo = Integer.parseInt(li2.strCor_fundo);
			}else if(caso.compareTo("granulacao") == 0){
				li2.granulacao = Integer.parseInt(valor);
			}else if(caso.compareTo("transparente") == 0){
				li2.transparente = Byte.parseByte(valor);
			}else if(caso.compareTo("cor_transparente") == 0){
				li2.strCor_transparente += valor.trim();
				li2.cor_transparente = Integer.parseInt(li2.strCor_transparente);
			}else if(caso.compareTo("imagem") == 0){
				li2.path += valor;
				if(li2.path.compareTo("") != 0)
					li2.imagem = 1;
			}else if(caso.compareTo("liga_anterior") == 0){
				li2.liga_anterior = Byte.parseByte(valor);
			}else if(caso.compareTo("liga_primeiro") == 0){
				li2.liga_primeiro = Byte.parseByte(valor);
			}else if(caso.compareTo("cor_linha") == 0){
				li2.strCorLinha += valor.trim();
				if(li2.strCorLinha.trim().compareTo("") != 0)
					li2.cor_linha = Integer.parseInt(li2.strCorLinha);
			}else if(caso.compareTo("espessura_linha") == 0){
				li2.strEspessura += valor.trim();
				if(li2.strEspessura.trim().compareTo("") != 0)
					li2.espessura_linha = Integer.parseInt(li2.strEspessura);
			}else if(caso.compareTo("estilo_linha") == 0){
				li2.estilo_linha = 1;
			}else if(caso.compareTo("som") == 0){
				if(valor.trim().compareTo("") != 0 )
					li2.som_str += valor;
				
				if(li2.som_str.compareTo("") == 0)
					li2.som = 0;
				else
					li2.som = 1;
			}else if(caso.compareTo("angulo") == 0){
				li2.strAngulo += valor.trim();
				if(li2.strAngulo.trim().compareTo("") != 0)
					li2.angulo = Integer.parseInt(li2.strAngulo);
			}
		} catch (Exception e) {
		}
		return true;
	}
	
}
