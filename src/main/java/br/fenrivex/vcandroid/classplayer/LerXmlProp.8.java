package br.fenrivex.vcandroid.classplayer;

/**
 * Fills the properties of the rotating-figure, fill and flash objects one field at a time. The
 * target object and tela must be assigned before the matching method is called.
 */
@SuppressWarnings("unused")
public class LerXmlProp {
	public FlashProp fla;
	public GiraFiguraProp gir;
	public PreenchimentoProp pre;
	public TelaProp tela;
	
	/**
	 * Applies one field of a gir object. Unknown field names and "posicao" change nothing.
	 */
	public boolean lerPropObjGir(String campo,String conteudo)
	{
		try
		{	
			if (campo.compareTo("indice") == 0)
			{
				// Text for one field can arrive across several calls, so each trimmed piece is
				// appended to the buffer and the whole buffer is parsed again: "12" then "34"
				// gives 1234. This assumes the buffer starts empty for each object.
				gir.strIndice=gir.strIndice+conteudo.trim();
				if (gir.strIndice.trim().compareTo("") != 0)
					gir.indice=Integer.parseInt(gir.strIndice);
			}
			else if (campo.compareTo("posicao") == 0)
			{
			}
			else if (campo.compareTo("borda_central") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
					gir.borda=Integer.parseInt(conteudo);
			}
			else if (campo.compareTo("esquerdo") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
				{
					gir.strX=gir.strX+conteudo.trim();
					// The value is in twips and integer division turns it into pixels, dropping
					// the remainder: 1510 twips at 15 per pixel gives 100. A zero divisor throws,
					// the exception is swallowed, and x keeps its old value.
					gir.x=Integer.parseInt(gir.strX)/tela.twipsperpixelx;
				}
			}
			else if (campo.compareTo("topo") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
				{
					gir.strY=gir.strY+conteudo.trim();
					gir.y=Integer.parseInt(gir.strY)/tela.twipsperpixely;
				}
			}
			else if (campo.compareTo("largura") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
				{
					gir.strLargura=gir.strLargura+conteudo.trim();
					gir.largura=Integer.parseInt(gir.strLargura)/tela.twipsperpixelx;
				}
			}
			else if (campo.compareTo("altura") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
				{
					gir.strAltura=gir.strAltura+conteudo.trim();
					gir.altura=Integer.parseInt(gir.strAltura)/tela.twipsperpixely;
				}
			}
			else if (campo.compareTo("efeito") == 0)
			{
				gir.strEfeito=gir.strEfeito+conteudo.trim();
				if (gir.strEfeito.trim().compareTo("") != 0)
					gir.efeito=Integer.parseInt(gir.strEfeito);
				// Effect codes above 10 fall back to 0. Negative codes pass through unchanged.
				if (gir.efeito>10)
					gir.efeito=0;
			}
			else if (campo.compareTo("delay") == 0)
			{
				// This value is parsed whole rather than appended. Surrounding whitespace or a
				// split arrival makes the parse fail, so delay keeps its old value.
				gir.delay=Integer.parseInt(conteudo);
			}
			else if (campo.compareTo("cor_borda_interna1") == 0)
			{
				gir.strCor_borda_interna1=gir.strCor_borda_interna1+conteudo.trim();
				gir.cor_borda_interna1=Integer.parseInt(gir.strCor_borda_interna1);
			}
			else if (campo.compareTo("cor_borda_interna2") == 0)
			{
				gir.strCor_borda_interna2=gir.strCor_borda_interna2+conteudo.trim();
				gir.cor_borda_interna2=Integer.parseInt(gir.strCor_borda_interna2);
			}
			else if (campo.compareTo("estilo_borda_interna") == 0)
			{
				gir.estilo_borda_interna=Integer.parseInt(conteudo);
			}
			else if (campo.compareTo("espessura_borda_interna") == 0)
			{
				gir.strEspessura_borda_interna=gir.strEspessura_borda_interna+conteudo.trim();
				gir.espessura_borda_interna=Integer.parseInt(gir.strEspessura_borda_interna);
			}
			else if (campo.compareTo("espessura_borda_externa") == 0)
			{
				gir.strEspessura_borda_externa=gir.strEspessura_borda_externa+conteudo.trim();
				gir.espessura_borda_externa=Integer.parseInt(gir.strEspessura_borda_externa);
			}
			else if (campo.compareTo("cor_borda_central") == 0)
			{
				gir.strCor_borda_central=gir.strCor_borda_central+conteudo.trim();
				gir.cor_borda_central=Integer.parseInt(gir.strCor_borda_central);
			}
			else if (campo.compareTo("cor_borda_externa1") == 0)
			{
				gir.strCor_borda_externa1=gir.strCor_borda_externa1+conteudo.trim();
				gir.cor_borda_externa1=Integer.parseInt(gir.strCor_borda_externa1);
			}
			else if (campo.compareTo("cor_borda_externa2") == 0)
			{
				gir.strCor_borda_externa2=gir.strCor_borda_externa2+conteudo.trim();		
				gir.cor_borda_externa2=Integer.parseInt(gir.strCor_borda_externa2);
			}
			else if (campo.compareTo("estilo_borda_externa") == 0)
			{
				gir.estilo_borda_externa=Integer.parseInt(conteudo);
			}
			else if (campo.compareTo("cor_fundo") == 0)
			{
				gir.strCor_fundo=gir.strCor_fundo+conteudo.trim();
				gir.cor_fundo=Integer.parseInt(gir.strCor_fundo);
			}
			else if (campo.compareTo("granulacao") == 0)
			{
				gir.granulacao=Integer.parseInt(conteudo);
			}
			else if (campo.compareTo("transparente") == 0)
			{
				// Byte.parseByte accepts only -128 to 127. Anything else throws and leaves the
				// field as it was.
				gir.transparente=Byte.parseByte(conteudo);
			}
			else if (campo.compareTo("cor_transparente") == 0)
			{
				gir.strCor_transparente=gir.strCor_transparente+conteudo.trim();
				gir.cor_transparente=Integer.parseInt(gir.strCor_transparente);
			}
			else if (campo.compareTo("borda") == 0)
			{
				gir.borda=Byte.parseByte(conteudo);
			}
			else if (campo.compareTo("imagem") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
					gir.imagem=Byte.parseByte(conteudo);										
			}
			else if (campo.compareTo("resposta") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
					gir.resposta=Byte.parseByte(conteudo);																			
			}
			else if (campo.compareTo("fig1") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
					gir.fig1=Byte.parseByte(conteudo);																									
			}
			else if (campo.compareTo("enunciado") == 0)
			{
				// The text is appended untrimmed so the spacing between pieces of the statement is
				// kept.
				gir.enunciado_str=gir.enunciado_str+conteudo;
			}			
		}
		catch (Exception excp){} 
		// Any parse or division failure above is swallowed. The field being read keeps its
		// previous value, and the method returns true whatever the input.
		return true;
	}	
	/**
	 * Applies one field of a pre object, with the same piece-by-piece buffering and twips-to-pixel
	 * conversion as lerPropObjGir.
	 */
	public boolean lerPropObjPre(String campo,String conteudo)
	{
		try
		{	
			if (campo.compareTo("indice") == 0)
			{
				pre.strIndice=pre.strIndice+conteudo.trim();
				if (pre.strIndice.trim().compareTo("") != 0)
					pre.indice=Integer.parseInt(pre.strIndice);
			}
			else if (campo.compareTo("posicao") == 0)
			{
			}
			else if (campo.compareTo("cor") == 0)
			{
				// Blank content is skipped, so an empty tag keeps the current colour.
				if (conteudo.trim().compareTo("") != 0)
					pre.cor=Integer.parseInt(conteudo);
			}
			else if (campo.compareTo("esquerdo") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
				{
					pre.strX=pre.strX+conteudo.trim();
					pre.x=Integer.parseInt(pre.strX)/tela.twipsperpixelx;
				}
			}
			else if (campo.compareTo("topo") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
				{
					pre.strY=pre.strY+conteudo.trim();
					pre.y=Integer.parseInt(pre.strY)/tela.twipsperpixely;
				}
			}
			else if (campo.compareTo("largura") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
				{
					pre.strLargura=pre.strLargura+conteudo.trim();
					pre.largura=Integer.parseInt(pre.strLargura)/tela.twipsperpixelx;
				}
			}
			else if (campo.compareTo("altura") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
				{
					pre.strAltura=pre.strAltura+conteudo.trim();
					pre.altura=Integer.parseInt(pre.strAltura)/tela.twipsperpixely;
				}
			}
			else if (campo.compareTo("cor") == 0)
			{
				pre.strCor=pre.strCor+conteudo.trim();
				if (pre.strCor.trim().compareTo("") != 0)
					pre.cor=Integer.parseInt(pre.strCor);
			}
			else if (campo.compareTo("tamanho") == 0)
			{
				pre.strTamanho=pre.strTamanho+conteudo.trim();
				if (pre.strTamanho.trim().compareTo("") != 0)
					pre.tamanho=Integer.parseInt(pre.strTamanho);
			}
			else if (campo.compareTo("fonte") == 0)
			{
				// The font name is appended untrimmed to keep inner spaces. fonte_str is only set
				// once the buffer holds something other than blanks.
				pre.strFonte=pre.strFonte+conteudo;
				if (pre.strFonte.trim().compareTo("") != 0)
					pre.fonte_str=pre.strFonte;
			}
			else if (campo.compareTo("cor_fundo") == 0)
			{
				pre.strCorFundo=pre.strCorFundo+conteudo.trim();								
				if (pre.strCorFundo.trim().compareTo("") != 0)
					pre.cor_fundo=Integer.parseInt(pre.strCorFundo);
			}
			else if (campo.compareTo("estilo_borda") == 0)
			{				
				if (conteudo.trim().compareTo("") != 0)
					pre.estilo_borda=Integer.parseInt(conteudo);
			}
			else if (campo.compareTo("transparente") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
					pre.transparente=Byte.parseByte(conteudo);
			}
			else if (campo.compareTo("ignora_branco") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
					pre.ignora_branco=Byte.parseByte(conteudo);
			}
			else if (campo.compareTo("maximo") == 0)
			{
				pre.strMaximo=pre.strMaximo+conteudo.trim();
				if (pre.strMaximo.trim().compareTo("") != 0)
					pre.maximo=Integer.parseInt(pre.strMaximo);
			}
			else if (campo.compareTo("caixa") == 0)
			{				
				if (conteudo.trim().compareTo("") != 0)
					pre.caixa=Byte.parseByte(conteudo);
			}
			else if (campo.compareTo("preenchimento") == 0)
			{
			}
			else if (campo.compareTo("enunciado") == 0)
			{
				pre.enunciado_str=pre.enunciado_str+conteudo;
			}			
		}
		catch (Exception excp){} 
		return true;
	}	
	/**
	 * Applies one field of a fla object. The path is built up from the pieces it arrives in.
	 */
	public boolean lerPropObjFla(String campo,String conteudo)
	{
		try
		{	
			// Blank or whitespace-only content is ignored for every fla field, including the
			// appended ones.
			if (conteudo.trim().compareTo("") != 0)	
			{
				if (campo.compareTo("indice") == 0)
				{
					fla.strIndice=fla.strIndice+conteudo.trim();
					if (fla.strIndice.trim().compareTo("") != 0)
						fla.indice=Integer.parseInt(fla.strIndice);
				}
				else if (campo.compareTo("posicao") == 0)
				{
				}
				else if (campo.compareTo("esquerdo") == 0)
				{
					if (conteudo.trim().compareTo("") != 0)
					{
						fla.strX=fla.strX+conteudo.trim();
						fla.x=Integer.parseInt(fla.strX)/tela.twipsperpixelx;
					}
				}
				else if (campo.compareTo("topo") == 0)
				{
					if (conteudo.trim().compareTo("") != 0)
					{
						fla.strY=fla.strY+conteudo.trim();
						fla.y=Integer.parseInt(fla.strY)/tela.twipsperpixely;
					}
				}
				else if (campo.compareTo("largura") == 0)
				{
					if (conteudo.trim().compareTo("") != 0)
					{
						fla.strLargura=fla.strLargura+conteudo.trim();
						fla.largura=Integer.parseInt(fla.strLargura)/tela.twipsperpixelx;
					}
				}
				else if (campo.compareTo("altura") == 0)
				{
					if (conteudo.trim().compareTo("") != 0)
					{
						fla.strAltura=fla.strAltura+conteudo.trim();
						fla.altura=Integer.parseInt(fla.strAltura)/tela.twipsperpixely;
					}
				}
				else if (campo.compareTo("arquivo") == 0)
				{
					// The path is appended untrimmed, so spaces inside a file name survive.
					if (conteudo.trim().compareTo("") != 0)
						fla.path=fla.path+conteudo;				
				}
				else if (campo.compareTo("youtube") == 0)
				{
					if (conteudo.trim().compareTo("") != 0)
						fla.youtube=Byte.parseByte(conteudo);
				}
			}
		}
		catch (Exception excp){} 
		return true;
	}	
}
