package br.fenrivex.vcandroid.classplayer;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

/**
 * Holds the label and screen being filled. rot must be set before lerPropObjRot is called, and
 * tela must also be set for the position and size properties.
 */
public class LerXmlProp {
	
	public RotuloProp rot;
	public TelaProp tela;

	
   // Reads one XML property of a label (RotuloProp) and converts its text value to the matching field type
   public boolean lerPropObjRot(String ler, String strRot)
    {
    	
    	// Any exception is printed and swallowed, such as a bad number, a null argument or a zero
    	// twips ratio. The field being read keeps its previous value, and the method still returns
    	// true.
    	try {
			if(ler.compareTo("indice") == 0)
			{
				// The text is appended to the string buffer and the whole buffer is parsed again,
				// so a value delivered in several calls ends up as one number: "12" then "3" gives
				// 123. Blank pieces add nothing.
				rot.strIndice += strRot.trim();
				if(rot.strIndice.trim().compareTo("") != 0)
					rot.indice = Integer.parseInt(rot.strIndice);
			}
	
			else if(ler.compareTo("posicao") == 0)
			{
				// ignored
			}
			
			else if(ler.compareTo("borda") == 0)
			{
				if(strRot.trim().compareTo("") != 0)
					rot.borda = Integer.parseInt(strRot);
			}
					else if(ler.compareTo("cor") == 0)
			{
				rot.strCorLetra += strRot.trim();
				if(rot.strCorLetra.trim().compareTo("") != 0 )
					rot.cor = Integer.parseInt(rot.strCorLetra);
			}
			else if(ler.compareTo("cor_fundo") == 0)
			{
				rot.strCor_fundo += strRot.trim();
				if(rot.strCor_fundo.trim().compareTo("") != 0 )
					rot.cor_fundo = Integer.parseInt(rot.strCor_fundo);
			}
			
			else if(ler.compareTo("esquerdo") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
				{
					
					rot.strX += strRot.trim();
					// Positions and sizes arrive in twips and are turned into pixels by integer
					// division, which truncates. With twipsperpixelx 15, 1500 gives x = 100, and
					// 1510 also gives 100.
					rot.x = Integer.parseInt(rot.strX) / tela.twipsperpixelx;
				}
			}
			else if(ler.compareTo("topo") == 0)
			{
				if(strRot.trim().compareTo("") != 0)
				{
					rot.strY += strRot.trim();
					rot.y = Integer.parseInt(rot.strY) / tela.twipsperpixely;
				}
			}
			else if(ler.compareTo("largura") == 0)
			{
				if(strRot.trim().compareTo("") != 0)
				{
					rot.strLargura += strRot.trim();
					rot.largura = Integer.parseInt(rot.strLargura) / tela.twipsperpixelx;
				}
			}
			else if(ler.compareTo("altura") == 0)
			{
				
				if(strRot.trim().compareTo("") != 0)
				{
					
					rot.strAltura += strRot.trim();
					rot.altura = Integer.parseInt(rot.strAltura) / tela.twipsperpixely;
				}
			}
			else if(ler.compareTo("tamanho") == 0)
			{
				if(strRot.trim().compareTo("") != 0)
				{
					rot.strTamanho += strRot.trim();
					rot.tamanho = Integer.parseInt(UtilClass.valInt(rot.strTamanho));
					
				}
			}
			else if(ler.compareTo("registra_imagem") == 0)
			{
				if(strRot.trim().compareTo("") != 0)
				{
					rot.registra_imagem = Integer.parseInt(strRot);
				}
			}
			else if(ler.compareTo("imagem_avancar") == 0)
			{
				rot.strFuncao += strRot.trim();
				if(rot.strFuncao.trim().compareTo("") != 0)
					rot.imagem_avancar = Integer.parseInt(rot.strFuncao);
			}
			else if(ler.compareTo("efeito") == 0)//1 a 10-criacao de elementos graficos 0-todos os objetos
			{
				rot.strEfeito += strRot.trim();
				if(rot.strEfeito.trim().compareTo("") != 0)
					rot.efeito = Integer.parseInt(rot.strEfeito);
				// Codes above 10 fall back to 0. The check runs even when no new digits arrived.
				if(rot.efeito > 10) rot.efeito = 0;
			}
			else if(ler.compareTo("delay") == 0)
			{
				if(!strRot.trim().isEmpty())
					rot.delay = Integer.parseInt(strRot.trim());
			}
			
			else if(ler.compareTo("cor_borda_interna1") == 0)
			{
				rot.strCor_borda_interna1 += strRot.trim();
				rot.cor_borda_interna1 = Integer.parseInt(rot.strCor_borda_interna1);
			}
			else if(ler.compareTo("cor_borda_interna2") == 0)
			{
				rot.strCor_borda_interna2 += strRot.trim();
				rot.cor_borda_interna2 = Integer.parseInt(rot.strCor_borda_interna2);
			}
			
			else if(ler.compareTo("estilo_borda_interna") == 0)
			{
				if(!strRot.trim().isEmpty())
					rot.estilo_borda_interna = Integer.parseInt(strRot.trim());
			}
			
			else if(ler.compareTo("espessura_borda_interna") == 0)
			{
				rot.strEspessura_borda_interna += strRot.trim();
				rot.espessura_borda_interna = Integer.parseInt(rot.strEspessura_borda_interna);
			}
			
			else if(ler.compareTo("espessura_borda_externa") == 0)
			{
				rot.strEspessura_borda_externa += strRot.trim();
				rot.espessura_borda_externa = Integer.parseInt(rot.strEspessura_borda_externa);
			}
			else if(ler.compareTo("cor_borda_central") == 0)
			{
				rot.strCor_borda_central += strRot.trim();
				rot.cor_borda_central = Integer.parseInt(rot.strCor_borda_central);
			}
			else if(ler.compareTo("cor_borda_externa1") == 0)
			{
				rot.strCor_borda_externa1 += strRot.trim();
				rot.cor_borda_externa1 = Integer.parseInt(rot.strCor_borda_externa1);
			}
			else if(ler.compareTo("cor_borda_externa2") == 0)
			{
				rot.strCor_borda_externa2 += strRot.trim();
				rot.cor_borda_externa2 = Integer.parseInt(rot.strCor_borda_externa2);
			}
			else if(ler.compareTo("estilo_borda_externa") == 0)
			{
				if(!strRot.trim().isEmpty())
					rot.estilo_borda_externa = Integer.parseInt(strRot.trim());
			}
			
			else if(ler.compareTo("fonte3d") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )//fonte3d <BR>: 1-relevo; 2-relevo inverso; 3-baixo relevo; 4-contorno1; 5-contorno2
					rot.fonte3d = Byte.parseByte(strRot);
			}
			else if(ler.compareTo("granulacao") == 0)//tipo de granulação 1 a 15
			{
				if(strRot.trim().compareTo("") != 0 )
				rot.granulacao = Integer.parseInt(strRot);
			}
			else if(ler.compareTo("mouse") == 0)//ponteiro do mouse passando sobre o objeto 1-normal, 2-mãozinha, 3-i, 4-horizontal, 5-vertical
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.mouse = Byte.parseByte(strRot);
			}
			else if(ler.compareTo("estilo") == 0)//1-solido; 2-vazio; 3-linha horizontal; 4-linha vertical; 5-linha diagonal esquerda;
				//6-linha diagonal direita; 7-linha diagonal cruzada; 8-linha vertical pontilhada; 9-linha horizontal pontilhada
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.estilo = Integer.parseInt(strRot);
			}
			else if(ler.compareTo("imagem_visivel") == 0)//imagem visivel(0/1)
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.imagem_visivel =  Byte.parseByte(strRot);
				
			}
			else if(ler.compareTo("estilo_letra") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.estilo_letra = Integer.parseInt(strRot);
			}
			else if(ler.compareTo("voto_funcao") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.voto_funcao = Integer.parseInt(strRot);
			}
			else if(ler.compareTo("link") == 0)//link da tela
			{
				if(strRot.trim().compareTo("") != 0 )
				{
					// Only non-blank pieces reach here, so link becomes 1. addLinkTela receives
					// the accumulated text on every such call, once for each piece of a split
					// value.
					rot.link_str += strRot.trim();
					if(rot.link_str.compareTo("") == 0)
						rot.link = 0;
					else
					{
						rot.link = 1;
						addLinkTela(rot.link_str);
					}
				}
				
			}
			
			else if(ler.compareTo("identificador") == 0)
			{
				// Pieces are kept untrimmed so inner spaces survive. Only whitespace-only pieces
				// are dropped.
				if(strRot.trim().compareTo("") != 0 )
				rot.identificador += strRot;
			}
			else if(ler.compareTo("projeto_vcnet") == 0)//projeto_vcnet
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.projeto_vcnet += strRot;
			}
			else if(ler.compareTo("senha_geo") == 0)
			{
				if(!strRot.trim().equals("") )
					rot.senha_geo += strRot;
			}
			else if(ler.compareTo("localiza_anonimo") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.localiza_anonimo = Byte.parseByte(strRot);
			}
			else if(ler.compareTo("marcador") == 0)//marcador
			{
				if(!strRot.trim().equals("") )
					rot.marcador += strRot;
			}
			else if(ler.compareTo("imagem_letra") == 0)
			{
				rot.imagem_letra_str += strRot;
				if(strRot.compareTo("") == 0)
					rot.imagem_letra = 1;
				else
					rot.imagem_letra = 0;
			}
			
			
			else if(ler.compareTo("estilo_fundo") == 0)//1-solido; 2-vazio; 3-linha horizontal; 4-linha vertical; 5-linha diagonal esquerda;
				//6-linha diagonal direita; 7-linha diagonal cruzada; 8-linha vertical pontilhada; 9-linha horizontal pontilhada
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.estilo_fundo = Integer.parseInt(strRot);
			}
			
			else if(ler.compareTo("espessura_fonte3d") == 0)//espessura_fonte3d <BR>
			{
				rot.strEspessura3d += strRot.trim();
				if(rot.strEspessura3d.trim().compareTo("") != 0 )
					rot.espessura_fonte3d = Integer.parseInt(rot.strEspessura3d);
			}
			else if(ler.compareTo("cor_contorno") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.cor_contorno = Integer.parseInt(strRot);
			}
			else if(ler.compareTo("cor_sombra") == 0)
			{
				rot.strCorSombra += strRot.trim();
				if(rot.strCorSombra.trim().compareTo("") != 0 )
					rot.cor_sombra = Integer.parseInt(rot.strCorSombra);
			}
			else if(ler.compareTo("centralizado") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
				{
					rot.centralizado = Byte.parseByte(strRot);
				}
				// Runs even on blank input, so any stored value above 1 is always brought down to
				// 1.
				if(rot.centralizado > 1)
					rot.centralizado = 1;
			}
			else if(ler.compareTo("italico") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.italico = Byte.parseByte(strRot);
			}
			else if(ler.compareTo("negrito") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.negrito = Byte.parseByte(strRot);
			}
			else if(ler.compareTo("sublinhado") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.sublinhado = Byte.parseByte(strRot);
			}
			else if(ler.compareTo("sensivel") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.sensivel = Byte.parseByte(strRot);
			}
			else if(ler.compareTo("fonte") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.fonte_str += strRot.trim();
			}
			else if(ler.compareTo("rotulo") == 0)
			{
				// The text lags one call behind. The previous piece, held in rot.strRot, is
				// appended, and the current piece is stored for the next call.
				rot.rotulo_str += rot.strRot;
				rot.strRot = strRot;
				
				if(rot.rotulo_str.compareTo("") != 0 )
				{
					// Encoded line breaks "&#10;" become real newlines. This runs over the whole
					// accumulation on each call.
					rot.rotulo_str = rot.rotulo_str.replaceAll("&#10;", "\n");
					
					rot.rotulo = 1;
				}
				
			}
			else if(ler.compareTo("rotulo_rotulo") == 0)
			{
				rot.rotulo_movel_str += strRot;
				// The flag becomes 1 even when the piece is empty.
				rot.rotulo_movel = 1;
			}
			else if(ler.compareTo("enunciado") == 0)
			{
				rot.enunciado_str += strRot.trim();
				
				
			}
			else if(ler.compareTo("mensagem_avalia") == 0)
			{
				rot.mensagem_avalia_str += strRot;
			}
			else if(ler.compareTo("imagem") == 0)
			{
				rot.imagem_letra_str += strRot.trim();
				if(rot.imagem_letra_str.compareTo("") != 0 )
					rot.imagem_letra = 1;
			}
			
			else if(ler.compareTo("som") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.som_str += strRot;
				
				// The flag is recomputed on every call, blank or not. It is 1 once any non-blank
				// text has been gathered.
				if(rot.som_str.compareTo("") == 0)
					rot.som = 0;
				else
					rot.som = 1;
			}
			else if(ler.compareTo("programa") == 0)
			{
				// ignored
			}
			else if(ler.compareTo("angulo") == 0)
			{
				rot.strAngulo += strRot.trim();
				if(rot.strAngulo.trim().compareTo("") != 0 )
					rot.angulo = Integer.parseInt(rot.strAngulo);
			}
			else if(ler.compareTo("url") == 0)
			{
				if(!strRot.trim().equals("") )
					rot.url += strRot;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return true;
   }

	
	
}
