package br.fenrivex.vcandroid.classplayer;

/**
 * Fills an AnimacaoProp from element text; tela supplies only the twips-per-pixel factors used for
 * position and size.
 */
public class LerXmlProp {
	public TelaProp tela;
	public AnimacaoProp ani;

	/**
	 * Called with one tag name and a piece of its text. Unknown tags are ignored and any exception
	 * ends the call quietly, so the result is always true.
	 */
	public boolean lerPropObjAni(String tag,String texto){
	try {

	if (tag.compareTo("indice")==0 ) {	
		// Text for a tag can arrive in several pieces, so each piece is appended to a buffer and
		// the whole buffer is reparsed; "12" then "34" yields 1234.
		ani.strIndice=ani.strIndice + texto.trim();
   		if (ani.strIndice.trim().compareTo("")!=0) ani.indice= Integer.parseInt(ani.strIndice);				
	} else if (tag.compareTo("posicao")==0 ) {	
		// tag accepted but not read
		} else if (tag.compareTo("borda")==0 ) {	
    		// Parsed from this piece alone and without trimming, so " 5" throws and the field
    		// keeps its previous value.
    		if (texto.trim().compareTo("")!=0 ) ani.borda=  Integer.parseInt(texto);
		} else if (tag.compareTo("esquerdo")==0 ) { 
			if (texto.trim().compareTo("")!=0 ) {		
	    		ani.strX=ani.strX + texto.trim();
	    		// Twips become pixels by integer division, which truncates: 1510 twips at 15 per
	    		// pixel gives 100. A zero factor throws and x keeps its old value, though strX has
	    		// already grown.
	    		ani.x= Integer.parseInt(ani.strX)/ tela.twipsperpixelx;
			}
		} else if (tag.compareTo("topo")==0 ) { 
			if (texto.trim().compareTo("")!=0 ) {	
				ani.strY=ani.strY + texto.trim();
	    		ani.y= Integer.parseInt(ani.strY)/ tela.twipsperpixely;
			}
		} else if (tag.compareTo("largura")==0 ) { 
    		if (texto.trim().compareTo("")!=0 ) {	
				ani.strLargura=ani.strLargura + texto.trim();
    			ani.largura= Integer.parseInt(ani.strLargura)/ tela.twipsperpixelx;
			}
		} else if (tag.compareTo("altura")==0 ) { 
    		if (texto.trim().compareTo("")!=0 ) {	
				ani.strAltura=ani.strAltura + texto.trim();
    			ani.altura= Integer.parseInt(ani.strAltura)/ tela.twipsperpixely;
			}
		} else if (tag.compareTo("registra_imagem")==0 ) { 
    		if (texto.trim().compareTo("")!=0 ) ani.registra_imagem=Integer.parseInt(texto);
		} else if (tag.compareTo("imagem_avancar")==0 ) { 
    		ani.strFuncao=ani.strFuncao + texto.trim();
    		if (ani.strFuncao.trim().compareTo("")!=0 ) ani.imagem_avancar=Integer.parseInt(ani.strFuncao);
		} else if (tag.compareTo("efeito")==0 ) { 
    		ani.strEfeito=ani.strEfeito + texto.trim();
    		if (ani.strEfeito.trim().compareTo("")!=0 ) ani.efeito=Integer.parseInt(ani.strEfeito);
    		// Values above 10 become 0, while negative values pass through unchanged. This check
    		// runs even when the buffer is still blank and nothing was parsed.
    		if (ani.efeito > 10) {
    			
    			ani.efeito=0;
    		}
    	
		} else if (tag.compareTo("delay")==0 ) { 
    		if (texto.trim().compareTo("")!=0 ) ani.delay= Integer.parseInt(texto);
		} else if (tag.compareTo("cor_borda_interna1")==0 ) { 
    		ani.strCor_borda_interna1=ani.strCor_borda_interna1 + texto.trim();
    		if (ani.strCor_borda_interna1.trim().compareTo("")!=0 ) ani.cor_borda_interna1=Integer.parseInt(ani.strCor_borda_interna1);
		} else if (tag.compareTo("cor_borda_interna2")==0 ) { 
    		ani.strCor_borda_interna2=ani.strCor_borda_interna2 + texto.trim();
    		if (ani.strCor_borda_interna2.trim().compareTo("")!=0 ) ani.cor_borda_interna2=Integer.parseInt(ani.strCor_borda_interna2);
		} else if (tag.compareTo("estilo_borda_interna")==0 ) {  
    		if (texto.trim().compareTo("")!=0 ) ani.estilo_borda_interna=Integer.parseInt(texto);    		
		} else if (tag.compareTo("espessura_borda_interna")==0 ) { 
    		ani.strEspessura_borda_interna=ani.strEspessura_borda_interna +texto.trim();
    		if (ani.strEspessura_borda_interna.trim().compareTo("")!=0 ) ani.espessura_borda_interna=Integer.parseInt(ani.strEspessura_borda_interna);
		} else if (tag.compareTo("espessura_borda_externa")==0 ) {  
    		ani.strEspessura_borda_externa=ani.strEspessura_borda_externa +texto.trim();
    		if (ani.strEspessura_borda_externa.trim().compareTo("")!=0 ) ani.espessura_borda_externa=Integer.parseInt(ani.strEspessura_borda_externa);
		} else if (tag.compareTo("cor_borda_central")==0 ) { 
    		ani.strCor_borda_central=ani.strCor_borda_central + texto.trim();
    		if (ani.strCor_borda_central.trim().compareTo("")!=0 ) ani.cor_borda_central=Integer.parseInt(ani.strCor_borda_central);
		} else if (tag.compareTo("cor_borda_externa1")==0 ) { 
    		ani.strCor_borda_externa1=ani.strCor_borda_externa1 + texto.trim();
    		if (ani.strCor_borda_externa1.trim().compareTo("")!=0) ani.cor_borda_externa1=Integer.parseInt(ani.strCor_borda_externa1);
		} else if (tag.compareTo("cor_borda_externa2")==0 ) { 
    		ani.strCor_borda_externa2=ani.strCor_borda_externa2 + texto.trim();
    		if (ani.strCor_borda_externa2.trim().compareTo("")!=0) ani.cor_borda_externa2=Integer.parseInt(ani.strCor_borda_externa2);
		} else if (tag.compareTo("estilo_borda_externa")==0 ) {  
    		if (texto.trim().compareTo("")!=0 ) ani.estilo_borda_externa=Integer.parseInt(texto);    		
		} else if (tag.compareTo("cor_fundo")==0 ) { 
    		ani.strCor_fundo=ani.strCor_fundo + texto.trim();
    		if (ani.strCor_fundo.trim().compareTo("")!=0 ) ani.cor_fundo= Integer.parseInt(ani.strCor_fundo);
		} else if (tag.compareTo("granulacao")==0 ) { 
    		if (texto.trim().compareTo("")!=0) ani.granulacao=Integer.parseInt(texto); 		
		} else if (tag.compareTo("cortar_som_programas")==0 ) { 
    		// Byte fields accept only -128 to 127. Anything outside that range throws and is
    		// dropped.
    		if (texto.trim().compareTo("")!=0) ani.cortar_som_programas=Byte.parseByte(texto); 		
		} else if (tag.compareTo("sensivel_mouse")==0 ) { 
    		if (texto.trim().compareTo("")!=0) ani.sensivel_mouse=Byte.parseByte(texto); 		
		} else if (tag.compareTo("transparente")==0 ) { 
    		if (texto.trim().compareTo("")!=0) ani.transparente=Byte.parseByte(texto); 		
		} else if (tag.compareTo("cor_transparente")==0 ) { 
    		ani.strCor_transparente=ani.strCor_transparente + texto.trim();
    		if (ani.strCor_transparente.trim().compareTo("")!=0) ani.cor_transparente=Integer.parseInt(ani.strCor_transparente);
		} else if (tag.compareTo("autosize")==0 ) { 
			if (texto.trim().compareTo("")!=0 ) ani.autosize=Byte.parseByte(texto);	  			
		} else if (tag.compareTo("autoexecutar")==0 ) { 
			if (texto.trim().compareTo("")!=0 ) ani.autoexecutar=Byte.parseByte(texto);
		} else if (tag.compareTo("exportar_programa")==0 ) { 
			if (texto.trim().compareTo("")!=0 )ani.exportar_programa=Byte.parseByte(texto);     			
		} else if (tag.compareTo("imagem")==0) { 
			if (texto.trim().compareTo("")!=0) ani.imagem=Byte.parseByte(texto);	 		
		} else if (tag.compareTo("voto_funcao")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.voto_funcao=Integer.parseInt(texto);
		} else if (tag.compareTo("link")==0 ) { 
			if (texto.trim().compareTo("")!=0 ) {		
				// Only non-blank pieces reach here, so link is set to 1 and addLinkTela receives
				// the accumulated string once for every piece.
				ani.link_str=ani.link_str + texto.trim();
				if (ani.link_str.compareTo("")==0) {
					ani.link=0;
				} else {
					ani.link=1;
					addLinkTela(ani.link_str);
				}
			}
		} else if (tag.compareTo("rotulo_imagem")==0 ) { 
    		// This replaces the text rather than appending it. The flag tests the untrimmed text,
    		// so whitespace alone sets it to 1.
    		ani.rotulo_movel_str=texto;	
    		if (texto.compareTo("")==0) {
    			ani.rotulo_movel=0;
    		} else {
    			ani.rotulo_movel=1;
    		}
		} else if (tag.compareTo("tempos_3")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.tempos_3=Byte.parseByte(texto);      			
		} else if (tag.compareTo("rotaciona")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.rotaciona=Byte.parseByte(texto);
		} else if (tag.compareTo("tempoframe")==0 ) {
    		ani.strTempoFrame=ani.strTempoFrame + texto.trim();
    		if (ani.strTempoFrame.trim().compareTo("")!=0) ani.tempoframe=Float.parseFloat(ani.strTempoFrame); 			
		} else if (tag.compareTo("looping")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.looping=Byte.parseByte(texto); 		
		} else if (tag.compareTo("duracao")==0 ) {
    		ani.strDuracao=ani.strDuracao + texto.trim();
    		if (ani.strDuracao.trim().compareTo("")!=0) ani.duracao=Float.parseFloat(ani.strDuracao);  			
		} else if (tag.compareTo("temporefresh")==0 ) { 
    		ani.strTempoRefresh=ani.strTempoRefresh + texto.trim();
    		if (ani.strTempoRefresh.trim().compareTo("")!=0) ani.temporefresh=Float.parseFloat(ani.strTempoRefresh);
		} else if (tag.compareTo("ciclos")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.ciclos=Integer.parseInt(texto);		 	
		} else if (tag.compareTo("interrompe")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.interrompe=Byte.parseByte(texto);
		} else if (tag.compareTo("desativado")==0 ) {
			if (texto.trim().compareTo("")!=0) ani.desativado=Byte.parseByte(texto);
		} else if (tag.compareTo("mensagem_desativado")==0 ) {
			if (texto.trim().compareTo("")!=0) ani.mensagem_desativado=Byte.parseByte(texto);
		} else if (tag.compareTo("voto_funcao")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.voto_funcao=Byte.parseByte(texto);
		} else if (tag.compareTo("enunciado")==0 ) {
				// Free text is appended untrimmed so the spacing between pieces is preserved.
				ani.enunciado_str=ani.enunciado_str +texto;
		} else if (tag.compareTo("mensagem_avalia")==0 ) {
				ani.mensagem_avalia_str=ani.mensagem_avalia_str +texto;
		} else if (tag.compareTo("arquivo_externo")==0 ) { 
				ani.arquivo_externo=ani.arquivo_externo +texto;
		} else if (tag.compareTo("imagem")==0 ) {
			
		} else if (tag.compareTo("som")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.som_str=ani.som_str +texto;
			// The flag reflects the whole accumulated string, so a later blank piece does not
			// clear it.
			if (ani.som_str.compareTo("")==0) {				
				ani.som=0;
			} else {
				ani.som=1;
			}
		} else if (tag.compareTo("rotulo_movel")==0 ) { 
			ani.rotulo_movel_str=ani.rotulo_movel_str +texto;
			// The flag is set on every call, even for empty text.
			ani.rotulo_movel=1;
		} else if (tag.compareTo("programa")==0 ) { 
			// tag accepted but not read
		} else if (tag.compareTo("invisivel")==0 ) {  
			if (texto.trim().compareTo("")!=0) ani.invisivel=Byte.parseByte(texto);  		
		} else if (tag.compareTo("avancaraoencerrar")==0 ) {  
			if (texto.trim().compareTo("")!=0) ani.avancaraoencerrar=Byte.parseByte(texto);  		
		} else if (tag.compareTo("anima_anterior")==0 ) {  
			if (texto.trim().compareTo("")!=0) ani.anima_anterior=Byte.parseByte(texto);
		} else if (tag.compareTo("visivelaoexecutar" )==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.visivelaoexecutar=Byte.parseByte(texto);
		} else if (tag.compareTo("som_inicio_ani")==0 ) {  
			if (texto.trim().compareTo("")!=0) ani.som_inicio_ani=Byte.parseByte(texto);
		} else if (tag.compareTo("som_fim_anima")==0 ) {
			if (texto.trim().compareTo("")!=0) ani.som_fim_anima=Byte.parseByte(texto); 
		} else if (tag.compareTo("invisivel_apos")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.invisivel_apos=Byte.parseByte(texto);  
		} else if (tag.compareTo("executar_apos")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.executar_apos=Byte.parseByte(texto);
		} else if (tag.compareTo("duracao_som")==0 ) { 
			if (texto.trim().compareTo("")!=0) {	
				ani.strDuracaoSom=ani.strDuracaoSom +texto.trim();
				ani.duracao_som= Integer.parseInt(ani.strDuracaoSom);				            
			}
		} else if (tag.compareTo("ativa_contador")==0 ) {  
			if (texto.trim().compareTo("")!=0) ani.ativa_contador=Byte.parseByte(texto); 
		} else if (tag.compareTo("nome_contador")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.nome_contador_str=ani.nome_contador_str +texto;	  			
		} else if (tag.compareTo("mensagem_contador")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.mensagem_contador_str=ani.mensagem_contador_str +texto;
		} else if (tag.compareTo("identificador")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.identificador=ani.identificador +texto;
		} else if (tag.compareTo("projeto_vcnet")==0 ) { 
    		if (texto.trim().compareTo("")!=0) ani.projeto_vcnet=ani.projeto_vcnet +texto;      			
		} else if (tag.compareTo("senha_geo")==0 ) {
    		if (!texto.trim().equals("")) {	
	    		ani.senha_geo=ani.senha_geo +texto;
    		}
		} else if (tag.compareTo("localiza_anonimo")==0 ) {
			if (texto.trim().compareTo("")!=0) ani.localiza_anonimo=Byte.parseByte(texto);
				
		} else if (tag.compareTo("marcador")==0 ) { 
    		if (!texto.trim().equals("")) {	
    			ani.marcador=ani.marcador +texto;
    		}
		} else if (tag.compareTo("compartilha")==0 ) {    				     	  			
    		if (texto.trim().compareTo("")!=0) ani.compartilha=Byte.parseByte(texto);
    		
		} else if (tag.compareTo("url")==0 ) {
    		if (!texto.trim().equals("")) {		
    			ani.url=ani.url +texto;
    		}
		} 
	} catch (Exception ee) {
		// malformed values are ignored
	}
	// Reached on success and failure alike. A piece that fails to parse stays in its buffer, so
	// while the buffer holds it, later pieces for the same tag also fail to parse.
	return true;
	}
}
