/*
 * Builds the list of objects found in an exercise: incluiObj, overriding the parent's method,
 * takes a type code and appends the matching object field inherited from LerXmlProp to vObjetos.
 */
package br.fenrivex.vcandroid.classplayer;

import java.util.Vector;

//classe que faz parse de exercicio
public class LerXmlExerc extends LerXmlProp {
      /**
       * This is a raw Vector, so elements come back as Object and must be cast by callers; it
       * grows with each accepted incluiObj call and this class never clears it.
       */
      public Vector  vObjetos  = new Vector();
      Apresentacao apres;
      boolean lStatusLer;

      public LerXmlExerc(Apresentacao apres){
         this.apres = apres;
      }
      /**
       * Passes the project to the parent constructor; the one-argument form relies on the parent's
       * no-argument constructor instead.
       */
      public LerXmlExerc(Apresentacao apres, Projeto proj){
         super(proj);
         this.apres = apres;
      }

      @Override
      public void incluiObj(int tipoObj) {
          // Types 2, 3 and 14 are added only when their object's registra_imagem equals 2; types
          // 16, 13, 4, 11, 28, 9, 23 and 20 are always added, and 21, 24 or any other code add
          // nothing.
          if(tipoObj == 2){
             if(img.registra_imagem==2){
               vObjetos.add(img);
             }
          }else if(tipoObj == 3){
              if(rot.registra_imagem==2){
                 vObjetos.add(rot);
              }
          }else if(tipoObj == 14){
             if(ani.registra_imagem==2){
               vObjetos.add(ani);
             }
          }else if(tipoObj == 16){
              vObjetos.add(li1);
          }else if(tipoObj == 13){
              vObjetos.add(gir);
          }else if(tipoObj == 4){
                      vObjetos.add(pre);
          }else if(tipoObj == 21){
          }else if(tipoObj == 11){
              vObjetos.add(ari);
          }else if(tipoObj == 28){
              vObjetos.add(tvest);
          }else if(tipoObj == 9){
              vObjetos.add(arr);
          }else if(tipoObj == 23){
            vObjetos.add(arrN);
          }else if(tipoObj == 24){
          }else if(tipoObj == 20){
           vObjetos.add(dis);
          }
      }
}
