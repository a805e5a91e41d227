/*
 * Holds the settings of one screen: display and sound options stored as bytes, counters for
 * attempts and hits, message texts, the object snapshots placed on it, and a list of hyperlinks.
 * The constructor sets only the text fields and the child and random-screen options, so
 * inicializaTela is what resets every setting to its default. vObjetos is filled through addObjeto
 * and emptied by limpaObjetos. refazListaLink rebuilds vLinks from the linked items of a Projeto.
 */
package br.fenrivex.vcandroid.classplayer;

import java.util.Date;
import java.util.Vector;

public class TelaProp
{
	public byte menu_invisivel, titulo_visivel, paletas,cortar_som,apagar_antes,avalia_hiperlink,borda_selecao;
	public byte desabilita_gravar_posicao,esconde_mouse,filme_autoexec,programa_autoexec,som_autoexec,som_antes,som_parabens,som_fim,som_looping;
	public byte consistencia_contagem,grava_voto,bloqueia_recuo;
	public byte imagem,padrao,som,transparente;
	public int avanca_tempo,total_tela,erros_tela,acertos_tela,tentativas,acertos_imagem,total_acertos_imagem,cor_rotulo_hiperlink,cor,tempo_tela,cor_borda_selecao,cor_rotulo_movel,tentativas_avancar,cor_fundo_rotulo_movel;
	public String codigo="" ,materia="" ,assunto="" ,alvo="" ,titulo="" ,imagem_str="" ,autor="" ;
	public String som_str="" ,programa_str="" ,arquivo_contagem="" ;
	public float porcentagem_acertos;
	public byte escapar_avaliacao,errado_nrespondido,ponto_inicial;
	public Date data;
	/**
	 * 15 twips per pixel is 96 dpi, since an inch is 1440 twips; inicializaTela does not reset
	 * these.
	 */
	public int twipsperpixelx=15, twipsperpixely=15;
	/**
	 * Raw Vector filled by addObjeto with ObjetoProp entries; inicializaTela leaves it unchanged,
	 * so only limpaObjetos clears it.
	 */
	public Vector vObjetos=new Vector();
	Vector<Link> vLinks=new Vector<Link>();
	String strCor="",strData="",strAlfa="",strAlt="",strLar="",strTenta="",strAcertos="";
	public int largura, altura, alfa;
	boolean lAlterou;
	//atributos defaultevaluation e default interface
	String msgStrRevejaPreenche, msgStrRevejaGira, msgStrRevejaTeste;
	String msgStrParabens, msgStrFaltaGira, msgStrFaltaPreenche, msgStrFaltaLiga, msgStrFaltaSelecionar, msgTitWin;
	String msgStrFimExerc, msgStrAlternativasIncorretas, msgStrFaltaArrastar, msgStrInferiorMeta, msgStrMeta, msgStrAcertos;
	String msgStrTentativasEsg, msgStrTentativasRestantes;
	public byte tela_filha,tela_aleatoria,incorreta_nao_respondida;//prop para suportar telas filhas, telas aleatorias e incorretas se nao respondida
public Vector<String> vetTelasAleatorias;
byte mensagem_pense;
	byte mensagem_muitobem;

	/**
	 * Until inicializaTela runs, fields not set here keep Java defaults: data and the msgStr texts
	 * are null, and cor and alfa are 0.
	 */
	public TelaProp()
	{
		imagem_str="";
		titulo="";
		alvo="";
		assunto="";
		materia="";
		codigo="";
		tela_filha=0;
		tela_aleatoria=0;
		incorreta_nao_respondida=0;
		vetTelasAleatorias=new Vector<String>();
	}
	public void limpaObjetos()
	{
		vObjetos.removeAllElements();
	}
	public void addObjeto(ObjetoProp obj)
	{
		vObjetos.add(obj);
	}

	public void inicializaTela()
	{


		codigo="" ;
		materia="" ;
		assunto="" ;
		alvo="" ;
		titulo="" ;
		// Stamps the screen with the time of this call.
		data=new Date();
		porcentagem_acertos=0;
		tentativas_avancar=0;
		bloqueia_recuo=0;
		som_autoexec=0;
		menu_invisivel=0;
		titulo_visivel=0;
		som_antes=0;
		paletas=0;
		tempo_tela=0;
		cortar_som=0;
		apagar_antes=0;
		avalia_hiperlink=0;
		borda_selecao=0;
		cor_borda_selecao=0;
		cor_rotulo_movel=0;
		desabilita_gravar_posicao=0;
		esconde_mouse=0;
		filme_autoexec=0;
		programa_autoexec=0;
		som_parabens=0;
		som_fim=0;
		som_looping=0;
		consistencia_contagem=0;
		grava_voto=0;
		arquivo_contagem="";
		imagem=0;
		padrao=0;
		som=0;
		som_str= "" ;
		programa_str= "" ;
		imagem_str= "" ;
		avanca_tempo=0;
		total_tela=0;
		erros_tela=0;
		acertos_tela=0;
		tentativas=0;
		acertos_imagem=0;
		total_acertos_imagem=0;
		escapar_avaliacao=0;
		ponto_inicial=0;
		// Defaults differ from zero here: cor becomes -1 and alfa 100.
		cor=-1;
		lAlterou=false;
		vLinks.removeAllElements();
		largura=0;
		altura=0;
		errado_nrespondido=0;
		transparente=0;
		alfa=100;
		strAlfa="";
		strAlt="";
		strLar="";
		strTenta="";
		strAcertos="";
		strCor="";
		strData="";
		mensagem_pense=0;
		mensagem_muitobem=0;
		msgStrRevejaPreenche="";
		msgStrRevejaGira="";
		msgStrRevejaTeste="";
		msgStrParabens="";
		msgStrFaltaGira="";
		msgStrFaltaPreenche="";
		msgStrFaltaLiga="";
		msgStrFaltaSelecionar="";
		msgTitWin="";
		msgStrFimExerc="";
		msgStrAlternativasIncorretas="";
		msgStrFaltaArrastar ="";
		msgStrInferiorMeta="";
		msgStrMeta="";
		msgStrAcertos="";
		msgStrTentativasEsg="";
		msgStrTentativasRestantes="";
		tela_filha=0;
		tela_aleatoria=0;
		incorreta_nao_respondida=0;
		// Replaces the vector rather than clearing it, so any caller still holding the old one
		// keeps its entries.
		vetTelasAleatorias=new Vector<String>();
	}




	/**
	 * Clears vLinks and appends, in order, linked images (type 2, with the file), labels (3, with
	 * the text), animations (14, with the first frame or "" when there are none) and films (6).
	 * Items whose link_str is empty are skipped, and link_str must be non-null for compareTo. For
	 * example, two images, one of them linked, plus one linked label give two entries, image
	 * first.
	 */
	public void refazListaLink(Projeto proj)
	{
		vLinks.removeAllElements();
		for(int i=0; i<proj.getImagens().size(); i++)
		{
			if (proj.getImagens().elementAt(i).link_str.compareTo("")!=0)
				vLinks.add(new Link(2, proj.getImagens().elementAt(i).arquivo, "", proj.getImagens().elementAt(i).link_str));
		}
		for(int i=0; i<proj.getRotulos().size(); i++)
		{
			if (proj.getRotulos().elementAt(i).link_str.compareTo("")!=0)
				vLinks.add(new Link(3, "", proj.getRotulos().elementAt(i).texto, proj.getRotulos().elementAt(i).link_str));
		}
		for(int i=0; i<proj.getAnimacao().size(); i++)
		{
			if (proj.getAnimacao().elementAt(i).link_str.compareTo("")!=0)
			{
				if (proj.getAnimacao().elementAt(i).getLstImg().size()>0)
					vLinks.add(new Link(14, proj.getAnimacao().elementAt(i).getLstImg().elementAt(0), "", proj.getAnimacao().elementAt(i).link_str));
				else
					vLinks.add(new Link(14, "", "", proj.getAnimacao().elementAt(i).link_str));
			}
		}
		for(int i=0; i<proj.getFilmes().size(); i++)
		{
			if (proj.getFilmes().elementAt(i).link_str.compareTo("")!=0)
				vLinks.add(new Link(6, "", "", proj.getFilmes().elementAt(i).link_str));
		}

	}
}
