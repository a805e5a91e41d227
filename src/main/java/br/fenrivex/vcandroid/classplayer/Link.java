/*
 * Immutable link record whose type code, path, text and link string are set once by the
 * constructor.
 */
package br.fenrivex.vcandroid.classplayer;

public class Link {
   private int tipoobj;
   private String path;
   private String texto;
   private String link_str;

   public Link(int tipoobj, String path, String texto, String link_str){
      this.tipoobj=tipoobj;
      this.path = path;
      this.texto = texto;
      this.link_str = link_str;
   }

   public int getTipo(){
      return tipoobj;
   }
   public String getPath(){
      return path;
   }
   public String getTexto(){
      return texto;
   }
   public String getLink(){
      return link_str;
   }

   /**
    * Maps type codes 3, 2, 14 and 6 to a display name; any other code returns an empty string.
    */
   public String getDscObjeto(){
      String ret="";
      if(tipoobj==3)
         ret="Rótulo";
      else if(tipoobj==2)
         ret="Imagem";
      else if(tipoobj==14)
         ret="Animacao";
      else if(tipoobj==6)
         ret="Filme";
      return ret;
   }



}
