/*
 * Holds project-wide settings and report labels. The constructor sets every String field to empty
 * and leaves numbers and flags at 0, except permite_baixar_proj at 1. It sets data to the current
 * time and vetMensagens to a new empty Vector. zeraStrProp and novo each reset a different subset
 * of fields and leave the rest as they were.
 */
package br.fenrivex.vcandroid.classplayer;

import java.util.Date;
import java.util.Vector;

public class ProjetoProp 
{
	public String codigo,exportar_alunos,alvo,materia,autor,assunto,grava_nota,grava_notaurl,versao,zona,voto_tela_origem,voto_tituloentrada,nomezona,url_vcnet_geo,url_vcnet;
	public int n_telas,porcentagem_acertos,gestos;
	public byte solicitaident,teste_vest,grava_teste_detalhe,voto_entrada,voto_alterar,voto_senhainicio,voto_avancar,orientacao,relatorio_pb,omite_lista_alunos,oculta_avaliacao,omite_avaliacao;
	public byte permite_baixar_proj;//1-permite 0-não permite
	public float voto_tempoconfirmacao;
	public int voto_cor_borda;
	public boolean lArqProj;
	public Date data;//projeto selecionado
	public String nome,email;
	String strAcertos,strData,icon_tit,icon,lbFimProjeto,lbErros,lbAcertos,lbNotaFinal,lbMeta,lbNaoCumpriu;
	public byte redim_telas;//redimensiona as telas
	public byte grava_saida;
	public Vector<MensagemPB> vetMensagens;
	
	public String instituicao_codigo,instituicao_titulo,projeto_codigo,projeto_titulo;
	
	public ProjetoProp() 
	{
		codigo= "";
		nome= "";
		autor= "";
		exportar_alunos= "";
		n_telas= 0;
		omite_avaliacao= 0;
		oculta_avaliacao= 0;
		grava_teste_detalhe= 0;
		grava_saida= 0;
		voto_entrada= 0;
		voto_tempoconfirmacao= 0;
		voto_avancar= 0;
		voto_senhainicio= 0;
		
		url_vcnet_geo = "";
		url_vcnet = "";
		
		alvo= "";
		materia= "";
		assunto= "";
		email= "";
		strAcertos= "";
		grava_nota= "";
		grava_notaurl= "";
		
		versao= "";
		voto_tituloentrada= "";
		voto_tela_origem= "";
		nomezona= "";
		zona= "";
		porcentagem_acertos= 0;
		orientacao= 0;
		
		lArqProj = false;
		
		data = new Date();//projeto selecionado
		
		strData= "";
		icon_tit= "";
		icon= "";
		lbFimProjeto= "";
		lbErros= "";
		lbAcertos= "";
		lbNotaFinal= "";
		lbMeta= "";
		lbNaoCumpriu= "";
		
		grava_nota= "";//nao grava modo remoto
		
		relatorio_pb = 0;
		redim_telas = 0;
		permite_baixar_proj = 1;
		
		instituicao_codigo= "";
		instituicao_titulo= "";
		projeto_codigo= "";
		projeto_titulo= "";
		
		vetMensagens = new Vector<MensagemPB>();
		
	}
	
	
	/**
	 * Clears the text labels, server URLs, institution and project identifiers and relatorio_pb.
	 * It replaces vetMensagens with a new Vector, so holders of the old one keep their messages,
	 * and leaves codigo, nome and the voting flags alone.
	 */
	void zeraStrProp()
	{
		strAcertos= "";
		strData= "";
		icon_tit= "";
		icon= "";
		lbFimProjeto= "";
		lbErros= "";
		lbAcertos= "";
		lbNotaFinal= "";
		lbMeta= "";
		lbNaoCumpriu= "";
		
		
		url_vcnet_geo = "";
		url_vcnet = "";
		relatorio_pb = 0;
		
		instituicao_codigo= "";
		instituicao_titulo= "";
		projeto_codigo= "";
		projeto_titulo= "";
		
		vetMensagens = new Vector<MensagemPB>();
		
	}
	
	/**
	 * Prepares the authoring fields for a new project: exportar_alunos becomes N and versao gets a
	 * fixed base string. Labels, URLs, data, vetMensagens, permite_baixar_proj and redim_telas
	 * keep their current values.
	 */
	public void novo()
	{
		codigo= "";
		nome= "";
		autor= "";
		n_telas= 0;
		omite_avaliacao= 0;
		grava_teste_detalhe= 0;
		exportar_alunos= "N";
		oculta_avaliacao= 0;
		grava_saida= 0;
		voto_entrada= 0;
		voto_tempoconfirmacao= 0;
		voto_avancar= 0;
		voto_senhainicio= 0;
		alvo= "";
		materia= "";
		assunto= "";
		email= "";
		grava_nota= "";
		grava_notaurl= "";
		
		versao= "2002.0.000";//base da versao usada
		voto_tituloentrada= "";
		voto_cor_borda= 0;
		voto_tela_origem= "";
		nomezona= "";
		zona= "";
		porcentagem_acertos= 0;
		orientacao= 0;
		gestos= 0;
		
		instituicao_codigo= "";
		instituicao_titulo= "";
		projeto_codigo= "";
		projeto_titulo= "";
	}
}
