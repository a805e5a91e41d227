package br.fenrivex.vcandroid.classplayer;

public class LerXmlProp {
    public ImagemProp img;
    public TelaProp tela;
	
  /**
   * Applies one attribute's text to img. Many attributes append the piece to a str field and
   * reparse the whole, so a value delivered over several calls is parsed from all the text
   * received so far.
   */
  public boolean lerPropObjImg(String atribute,String imagem_click){
	try{
	   	if (atribute.compareTo("indice") == 0){
  		    img.strIndice += imagem_click.trim();
            // The accumulated text is trimmed first, so whitespace-only input leaves indice
            // unchanged.
            if (img.strIndice.trim().compareTo("") != 0)
                img.indice = Integer.parseInt(img.strIndice);
		}else if (atribute.compareTo("posicao") == 0){
            // ignored
		}else if (atribute.compareTo("borda") == 0){
            if (imagem_click.trim().compareTo("") != 0)
                img.borda = Integer.parseInt(imagem_click);
		}else if (atribute.compareTo("esquerdo") == 0){
            // position and size come in twips and are converted to pixels
            if (imagem_click.trim().compareTo("") != 0){
                img.strX += imagem_click.trim();
                // Integer division truncates toward zero: 1500 twips at 15 per pixel gives 100,
                // and 1510 also gives 100.
                img.x = Integer.parseInt(img.strX) / tela.twipsperpixelx;
            }
		}else if (atribute.compareTo("topo") == 0){
            if (imagem_click.trim().compareTo("") != 0){
                img.strY += imagem_click.trim();
                img.y = Integer.parseInt(img.strY) / tela.twipsperpixely;
            }
		}else if (atribute.compareTo("largura") == 0){
            if (imagem_click.trim().compareTo("") != 0){
                img.strLargura += imagem_click.trim();
                img.largura = Integer.parseInt(img.strLargura) / tela.twipsperpixelx;
            }
	    }else if (atribute.compareTo("altura") == 0){
            if (imagem_click.trim().compareTo("") != 0){
                img.strAltura += imagem_click.trim();
                img.altura = Integer.parseInt(img.strAltura) / tela.twipsperpixely;
            }
	    }else if (atribute.compareTo("registra_imagem") == 0){
            if (imagem_click.trim().compareTo("") != 0)
                img.registra_imagem = Integer.parseInt(imagem_click);
	    }else if (atribute.compareTo("imagem_avancar") == 0){
            img.strFuncao += imagem_click.trim();
            if (img.strFuncao.trim().compareTo("") != 0){
                img.imagem_avancar = Integer.parseInt(img.strFuncao);
            }
		}else if (atribute.compareTo("efeito") == 0){
            img.strEfeito += imagem_click.trim();
            if (img.strEfeito.trim().compareTo("") != 0){
                img.efeito = Integer.parseInt(img.strEfeito);
            }
            // Effect codes above 10 fall back to 0; a failed parse keeps the previous value, which
            // is still checked here.
            if (img.efeito > 10){
                img.efeito = 0;
            }
        }else if (atribute.compareTo("delay") == 0){
            // No blank check here, so an empty piece throws and delay keeps its previous value.
            img.delay = Integer.parseInt(imagem_click);
	    }else if (atribute.compareTo("cor_borda_interna1") == 0){
            img.strCor_borda_interna1 += imagem_click.trim();
            img.cor_borda_interna1 = Integer.parseInt(img.strCor_borda_interna1);
		}else if (atribute.compareTo("cor_borda_interna2") == 0){
            img.strCor_borda_interna2 += imagem_click.trim();
            img.cor_borda_interna2 = Integer.parseInt(img.strCor_borda_interna2);
		}else if (atribute.compareTo("estilo_borda_interna") == 0){
            img.estilo_borda_interna = Integer.parseInt(imagem_click);
		}else if (atribute.compareTo("espessura_borda_interna") == 0){
            img.strEspessura_borda_interna += imagem_click.trim();
            img.espessura_borda_interna = Integer.parseInt(img.strEspessura_borda_interna);
		}else if (atribute.compareTo("espessura_borda_externa") == 0){
            img.strEspessura_borda_externa += imagem_click.trim();
            img.espessura_borda_externa = Integer.parseInt(img.strEspessura_borda_externa);
		}else if (atribute.compareTo("cor_borda_central") == 0){
            img.strCor_borda_central += imagem_click.trim();
            img.cor_borda_central = Integer.parseInt(img.strCor_borda_central);
		}else if (atribute.compareTo("cor_borda_externa1") == 0){
            img.strCor_borda_externa1 += imagem_click.trim();
            img.cor_borda_externa1 = Integer.parseInt(img.strCor_borda_externa1);
		}else if (atribute.compareTo("cor_borda_externa2") == 0){
            img.strCor_borda_externa2 += imagem_click.trim();
            img.cor_borda_externa2 = Integer.parseInt(img.strCor_borda_externa2);
		}else if (atribute.compareTo("estilo_borda_externa") == 0){
            img.estilo_borda_externa = Integer.parseInt(imagem_click);
		}else if (atribute.compareTo("cor_fundo") == 0){
            img.strCor_fundo += imagem_click.trim();
            img.cor_fundo = Integer.parseInt(img.strCor_fundo);
		}else if (atribute.compareTo("granulacao") == 0){
            img.granulacao = Integer.parseInt(imagem_click);
		}else if (atribute.compareTo("transparente") == 0){
            // Byte.parseByte accepts only -128 to 127; anything else throws and the flag is
            // unchanged.
            img.transparente = Byte.parseByte(imagem_click);
		}else if (atribute.compareTo("cor_transparente") == 0){
            img.strCor_transparente += imagem_click.trim();
            img.cor_transparente = Integer.parseInt(img.strCor_transparente);
		}else if (atribute.compareTo("cortar_som_programas") == 0){
            if (imagem_click.trim().compareTo("") != 0)
                img.cortar_som_programas = Byte.parseByte(imagem_click);
		}else if (atribute.compareTo("mouse") == 0){
            if (imagem_click.trim().compareTo("") != 0)
                img.mouse = Byte.parseByte(imagem_click);
		}else if (atribute.compareTo("autosize") == 0){
            if (imagem_click.trim().compareTo("") != 0)
                img.autosize = Byte.parseByte(imagem_click);
		}else if (atribute.compareTo("exportar_programa") == 0){
            if (imagem_click.trim().compareTo("") != 0)
                img.exportar_programa = Byte.parseByte(imagem_click);
		}else if (atribute.compareTo("imagem_mousemove") == 0){
            if (imagem_click.trim().compareTo("") != 0)
                img.imagem_mousemove = Byte.parseByte(imagem_click);
		}else if (atribute.compareTo("voto_funcao") == 0){
            if (imagem_click.trim().compareTo("") != 0)
                img.voto_funcao = Integer.parseInt(imagem_click);
		}else if (atribute.compareTo("identificador") == 0){
            if (imagem_click.trim().compareTo("") != 0)
                img.identificador += imagem_click;
		}else if (atribute.compareTo("projeto_vcnet") == 0){
            if (imagem_click.trim().compareTo("") != 0)
                img.projeto_vcnet += imagem_click;
		}else if (atribute.compareTo("senha_geo") == 0){
            if (!imagem_click.trim().equals(""))
                img.senha_geo += imagem_click;
		}else if (atribute.compareTo("localiza_anonimo") == 0){
            if (imagem_click.trim().compareTo("") != 0)
                img.localiza_anonimo = Byte.parseByte(imagem_click);
		}else if (atribute.compareTo("marcador") == 0){
            if (!imagem_click.trim().equals(""))
                img.marcador += imagem_click;
        }else if (atribute.compareTo("link") == 0){
            // Blank pieces are dropped, so link stays as it was until non-blank text arrives.
            if (imagem_click.trim().compareTo("") != 0){
                img.link_str += imagem_click.trim();
                if (img.link_str.trim().compareTo("") == 0){
                    img.link = 0;
                }else{
                    img.link = 1;
                    // Runs on every non-blank piece, each time with the whole accumulated link
                    // text.
                    addLinkTela(img.link_str);
                }
            }
		}else if (atribute.compareTo("rotulo_movel") == 0){
            img.rotulo_movel_str += imagem_click.trim();
            // Tests only the current untrimmed piece, so the flag reflects the last call, not the
            // accumulated text.
            if (imagem_click.compareTo("") == 0){
                img.rotulo_movel = 0;
            }else{
                img.rotulo_movel = 1;
            }
		}else if (atribute.compareTo("imagem_click") == 0){
            img.imagem_click = imagem_click;
        }else if (atribute.compareTo("enunciado") == 0){
            img.enunciado_str += imagem_click.trim();
        }else if (atribute.compareTo("mensagem_avalia") == 0){
            img.mensagem_avalia_str += imagem_click.trim();
        }else if (atribute.compareTo("imagem") == 0){
            // "imagem" and "arquivo" append to the same path, so both attributes build one string.
            img.path += imagem_click;
            if (img.path.compareTo("") != 0)
                img.imagem = 1;
        }else if (atribute.compareTo("arquivo") == 0){
            img.path += imagem_click;
            if (img.path.compareTo("") != 0)
                img.imagem = 1;
        }else if (atribute.compareTo("som") == 0){
            if (imagem_click.trim().compareTo("") != 0)
                img.som_str += imagem_click;
            // Unlike rotulo_movel, the flag follows the accumulated text, so a later blank piece
            // does not clear it.
            if (img.som_str.compareTo("") == 0){
                img.som = 0;
            }else{
                img.som = 1;
            }
        }else if (atribute.compareTo("programa") == 0){
            // ignored
		}else if (atribute.compareTo("angulo") == 0){
            img.strAngulo += imagem_click.trim();
            if (img.strAngulo.trim().compareTo("") != 0){
                img.angulo = Integer.parseInt(img.strAngulo);
            }
        }else if (atribute.compareTo("url") == 0){
          if (!imagem_click.trim().equals(""))
             img.url += imagem_click;
        }
	}catch(Exception ex){}
	// Any exception (bad number, null img or tela, zero twips factor) ends the call and leaves
	// fields already set in place. The caller always gets true, so it cannot detect a failed
	// parse.
	return true;
  }
}
