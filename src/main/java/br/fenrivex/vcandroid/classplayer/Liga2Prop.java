/*
 * Default property record for an object of type code 16, with the same fields as Liga1Prop except
 * ponto_inicial: inherited border settings are zeroed, string fields set to empty strings and peso
 * set to 1.0.
 */
package br.fenrivex.vcandroid.classplayer;

public class Liga2Prop extends ObjetoProp  {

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
   public int espessura_linha = 0;
   public int cor_linha = 0;
   public int cor_transparente = 0;
   public int cor_fundo = 0;
   public int granulacao = 0;
   public int delay = 0;
   public int efeito = 0;
   /**
    * The constructor does not reset this, so a new instance keeps estilo_linha 1, whereas
    * Liga1Prop ends up with 0.
    */
   public int estilo_linha = 1;
   int granX, granY,  xFim, yFim;
   String strEspessura,strCorLinha;
   float peso;
   public Liga2Prop() {
   espessura_borda_interna = 0;
   estilo_borda_interna = 0;
   cor_borda_interna2 = 0;
   cor_borda_interna1 = 0;
   estilo_borda_externa = 0;
   cor_borda_externa2 = 0;
   cor_borda_externa1 = 0;
   cor_borda_central = 0;
   espessura_borda_externa = 0;
   // Type code 16, one above Liga1Prop's 15, is what separates the two otherwise similar records.
   tipoobj = 16;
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
   peso = (float) 1.0;
   }
}
