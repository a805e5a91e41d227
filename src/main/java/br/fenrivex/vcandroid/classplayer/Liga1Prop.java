/*
 * Default property record for an object of type code 15: the constructor zeroes its numeric
 * settings and the border fields inherited from ObjetoProp, sets its string fields to empty
 * strings and starts peso at 1.0.
 */
package br.fenrivex.vcandroid.classplayer;

public class Liga1Prop extends ObjetoProp  {

   /**
    * Initialized to 1 here, but the constructor then resets it to 0, so a new instance has
    * estilo_linha 0, unlike Liga2Prop, which keeps 1.
    */
   public int estilo_linha = 1;
   public String enunciado_str = "";
   public String som_str = "";
   public String path = "";
   public byte colar_errado = 0;
   public byte liga_primeiro = 0;
   public byte liga_anterior = 0;
   public byte imagem = 0;
   public byte transparente = 0;
   public byte enunciado = 0;
   public byte som = 0;
   public int espessura_linha;
   public int cor_linha ;
   public int cor_transparente;
   public int cor_fundo;
   /**
    * Package-private, like xFim, yFim, granX, granY, strEspessura, strCorLinha and peso, so only
    * classes in this package can read it.
    */
   int ponto_inicial;
   public int granulacao;
   public int delay;
   public int efeito;
   int xFim,yFim,granX,granY;
   String strEspessura,strCorLinha;
   float peso;

   public Liga1Prop() {
     estilo_linha=0;
     espessura_linha=0;
     cor_linha=0;
     cor_transparente=0;
     cor_fundo=0;
     ponto_inicial=0;
     granulacao=0;
     delay=0;
     efeito=0;
     espessura_borda_interna = 0;
     estilo_borda_interna = 0;
     cor_borda_interna2 = 0;
     cor_borda_interna1 = 0;
     estilo_borda_externa = 0;
     cor_borda_externa2 = 0;
     cor_borda_externa1 = 0;
     cor_borda_central = 0;
     espessura_borda_externa = 0;

     // Type code 15 tells this record apart from Liga2Prop (16) and LinhaProp (25).
     tipoobj = 15;
     strAltura = "";
     strLargura = "";
     strY = "";
     strX = "";
     strIndice = "";
     strEfeito = "";
     strCor_borda_interna2 = "";
     strCor_borda_interna1 = "";
     strEspessura_borda_externa = "";
     strEspessura_borda_interna = "";
     strCor_borda_externa2 = "";
     strCor_borda_externa1 = "";
     strCor_borda_central = "";
     strAngulo = "";
     strCor_transparente = "";
     strCor_fundo = "";
     strEspessura = "";
     strCorLinha = "";
     // Weight starts at 1.0 rather than 0; apart from tipoobj it is the only non-zero default the
     // constructor sets.
     peso = (float) 1.0;


   }
}
