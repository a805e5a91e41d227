package br.fenrivex.vcandroid.classplayer;

/**
 * Routes one (feed, valor) pair at a time into the matching field of tex, arr or sol. Those
 * targets and tela must be set before any call. Several fields build up their text across calls,
 * and nothing here clears that text. Each element therefore needs a fresh target object, or new
 * digits join the previous ones.
 */
public class LerXmlProp {
    public TelaProp tela;
    public TextoProp tex;
    public ArrastarProp arr;
    public SoltarProp sol;

    /**
     * Fills the text object. It always returns true, even when a value cannot be parsed.
     */
    public boolean lerPropObjTex(String feed, String valor) {
      try {
          // Blank pieces are dropped before any branch runs, so whitespace never reaches the
          // accumulated strings or tex.path here.
          if(valor.trim().compareTo("")==0) return true;
          if(feed.compareTo("indice")==0) {
            // Each piece is appended and the whole accumulated string is parsed again. A number
            // delivered in parts ends as the full number, e.g. "12" then "34" gives 1234. The str
            // fields must start as "": a null start turns into "null12", which fails to parse.
            tex.strIndice += valor.trim();
            if(tex.strIndice.trim().compareTo("")!=0) tex.indice = Integer.parseInt(tex.strIndice);
          } else if (feed.compareTo("posicao")==0) {
          } else if (feed.compareTo("cor_fundo")==0) {
            tex.strCor_fundo += valor.trim();
            if(tex.strCor_fundo.trim().compareTo("")!=0) tex.cor_fundo = Integer.parseInt(tex.strCor_fundo);
          } else {
            if(feed.compareTo("esquerdo")==0) {
              if(valor.trim().compareTo("")!=0) {
                tex.strX += valor.trim();
                // Integer division into pixels truncates, e.g. strX "1450" with twipsperpixelx 15
                // gives x = 96. A divisor of 0 throws, which is caught, so x keeps its old value.
                tex.x = Integer.parseInt(tex.strX) / tela.twipsperpixelx;
              }
            } else if(feed.compareTo("topo")==0) {
              if(valor.trim().compareTo("")!=0) {
                tex.strY += valor.trim();
                tex.y = Integer.parseInt(tex.strY) / tela.twipsperpixely;
              }
            } else if(feed.compareTo("largura")==0) {
              if(valor.trim().compareTo("")!=0) {
                tex.strLargura += valor.trim();
                tex.largura = Integer.parseInt(tex.strLargura) / tela.twipsperpixelx;
              }
            } else if(feed.compareTo("altura")==0) {
              if(valor.trim().compareTo("")!=0) {
                tex.strAltura += valor.trim();
                tex.altura = Integer.parseInt(tex.strAltura) / tela.twipsperpixely;
              }
            } else if((feed.compareTo("arquivo")==0)){
              // The raw value is appended without trimming, so spacing inside the path is kept.
              if(valor.trim().compareTo("")!=0) tex.path += valor;
            } else if(feed.compareTo("tipotexto")==0){
              // This parses only the current piece, not an accumulated string, so a later piece
              // replaces the value instead of extending it.
              if(valor.trim().compareTo("")!=0) tex.tipotexto = Integer.parseInt(valor);
            } else if(feed.compareTo("estilofundo")==0){
              if(valor.trim().compareTo("")!=0) tex.estilo_fundo = Integer.parseInt(valor);
            } else if(feed.compareTo("barrarolamento")==0){
              // Byte.parseByte accepts only -128 to 127. Anything else throws, which is caught,
              // and the field keeps its previous value.
              if(valor.trim().compareTo("")!=0) tex.barrarolamento = Byte.parseByte(valor);
            } else if(feed.compareTo("borda")==0){
                if(valor.trim().compareTo("")!=0) tex.borda = Byte.parseByte(valor);
            } else if(feed.compareTo("externo")==0){
                if(valor.trim().compareTo("")!=0) tex.externo = Byte.parseByte(valor);
            }
          }
          return true;
      } catch (Exception e) {
            // Every failure is swallowed: a NumberFormatException, or an exception from a null
            // target or a zero divisor. Text appended before the failing parse stays in the
            // accumulator, so later pieces parse against it.
            return true;
      }
    }

    /**
     * Fills the drag object. Unlike lerPropObjTex, blank pieces are not filtered at the top.
     * Trimmed branches append nothing for them, but enunciado and imagem still receive untrimmed
     * input.
     */
    public boolean lerPropObjArr(String feed, String valor) {
        try{
            if(feed.compareTo("indice")==0) {
                arr.strIndice += valor.trim();
                if(arr.strIndice.trim().compareTo("")!=0) arr.indice = Integer.parseInt(arr.strIndice);
            } else if(feed.compareTo("posicao")==0) {
            } else if(feed.compareTo("texto")==0) {
                // Each piece is trimmed before it is appended, so whitespace at the edges of each
                // piece is not kept in texto.
                arr.texto += valor.trim();
            } else {
                if(feed.compareTo("esquerdo")==0) {
                    if(valor.trim().compareTo("")!=0) {
                        arr.strX += valor.trim();
                        arr.x = Integer.parseInt(arr.strX) / tela.twipsperpixelx;
                    }
                } else if(feed.compareTo("topo")==0) {
                    if(valor.trim().compareTo("")!=0) {
                        arr.strY += valor.trim();
                        arr.y = Integer.parseInt(arr.strY) / tela.twipsperpixely;
                    }
                } else if(feed.compareTo("largura")==0) {
                    if(valor.trim().compareTo("")!=0) {
                        arr.strLargura += valor.trim();
                        arr.largura = Integer.parseInt(arr.strLargura) / tela.twipsperpixelx;
                    }
                } else if(feed.compareTo("altura")==0) {
                    if(valor.trim().compareTo("")!=0) {
                        arr.strAltura += valor.trim();
                        arr.altura = Integer.parseInt(arr.strAltura) / tela.twipsperpixely;
                    }
                } else if(feed.compareTo("cor")==0) {
                    arr.strCor += valor.trim();
                    if(arr.strCor.trim().compareTo("")!=0) arr.cor = Integer.parseInt(arr.strCor);
                } else if(feed.compareTo("tamanho")==0) {
                    arr.strTamanho += valor.trim();
                    if(arr.strTamanho.trim().compareTo("")!=0) arr.tamanho = Integer.parseInt(arr.strTamanho);
                } else if(feed.compareTo("fonte")==0) {
                } else if(feed.compareTo("enunciado")==0) {
                    // Appended untrimmed, so spaces and line breaks in the statement text survive
                    // across pieces.
                    arr.enunciado_str += valor;
                } else if(feed.compareTo("cor_borda_interna1")==0) {
                    arr.strCor_borda_interna1 += valor.trim();
                    if(arr.strCor_borda_interna1.trim().compareTo("")!=0) arr.cor_borda_interna1 = Integer.parseInt(arr.strCor_borda_interna1);
                } else if(feed.compareTo("cor_borda_interna2")==0) {
                    arr.strCor_borda_interna2 += valor.trim();
                    if(arr.strCor_borda_interna2.trim().compareTo("")!=0) arr.cor_borda_interna2 = Integer.parseInt(arr.strCor_borda_interna2);
                } else if(feed.compareTo("estilo_borda_interna")==0) {
                    // This parses the current piece directly rather than an accumulator, so the
                    // last non-blank piece wins.
                    if(valor.trim().compareTo("")!=0) arr.estilo_borda_interna = Integer.parseInt(valor);
                } else if(feed.compareTo("espessura_borda_interna")==0) {
                    arr.strEspessura_borda_interna += valor.trim();
                    if(arr.strEspessura_borda_interna.trim().compareTo("")!=0) arr.espessura_borda_interna = Integer.parseInt(arr.strEspessura_borda_interna);
                } else if(feed.compareTo("espessura_borda_externa")==0) {
                    arr.strEspessura_borda_externa += valor.trim();
                    if(arr.strEspessura_borda_externa.trim().compareTo("")!=0) arr.espessura_borda_externa = Integer.parseInt(arr.strEspessura_borda_externa);
                } else if(feed.compareTo("cor_borda_central")==0) {
                    arr.strCor_borda_central += valor.trim();
                    if(arr.strCor_borda_central.trim().compareTo("")!=0) arr.cor_borda_central = Integer.parseInt(arr.strCor_borda_central);
                } else if(feed.compareTo("cor_borda_externa1")==0) {
                    arr.strCor_borda_externa1 += valor.trim();
                    if(arr.strCor_borda_externa1.trim().compareTo("")!=0) arr.cor_borda_externa1 = Integer.parseInt(arr.strCor_borda_externa1);
                } else if(feed.compareTo("cor_borda_externa2")==0) {
                    arr.strCor_borda_externa2 += valor.trim();
                    if(arr.strCor_borda_externa2.trim().compareTo("")!=0) arr.cor_borda_externa2 = Integer.parseInt(arr.strCor_borda_externa2);
                } else if(feed.compareTo("estilo_borda_externa")==0) {
                    if(valor.trim().compareTo("")!=0) arr.estilo_borda_externa = Integer.parseInt(valor);
                } else if(feed.compareTo("cor_fundo")==0) {
                    arr.strCor_fundo += valor.trim();
                    if(arr.strCor_fundo.trim().compareTo("")!=0) arr.cor_fundo = Integer.parseInt(arr.strCor_fundo);
                } else if(feed.compareTo("borda")==0){
                    if(valor.trim().compareTo("")!=0) arr.borda = Integer.parseInt(valor);
                } else if(feed.compareTo("imagem")==0){
                    if(valor.trim().compareTo("")!=0) arr.path += valor;
                }
            }
        } catch (Exception e){
            return true;
        }
        // Always true; callers get no signal that a value was rejected.
        return true;
    }

    /**
     * Fills the drop object with the same rules as lerPropObjArr. It also handles the dica, som
     * and colar_errado keys.
     */
    public boolean lerPropObjSol(String feed, String valor){
        try{
          // The str accumulators must start as "". A parse failure leaves the numeric field at its
          // previous value.
          if(feed.compareTo("indice")==0) {
                sol.strIndice += valor.trim();
                if(sol.strIndice.trim().compareTo("")!=0) sol.indice = Integer.parseInt(sol.strIndice);
            } else if(feed.compareTo("posicao")==0) {
            } else if(feed.compareTo("texto")==0) {
                sol.texto += valor.trim();
            } else {
                if(feed.compareTo("esquerdo")==0) {

                    if(valor.trim().compareTo("")!=0) {
                        sol.strX += valor.trim();
                        // Truncating pixel conversion, e.g. 300 / 15 = 20. It throws when
                        // twipsperpixelx is 0, and that exception is caught.
                        sol.x = Integer.parseInt(sol.strX) / tela.twipsperpixelx;
                    }
                } else if(feed.compareTo("topo")==0) {
                    if(valor.trim().compareTo("")!=0) {
                        sol.strY += valor.trim();
                        sol.y = Integer.parseInt(sol.strY) / tela.twipsperpixely;
                    }
                } else if(feed.compareTo("largura")==0) {
                    if(valor.trim().compareTo("")!=0) {
                        sol.strLargura += valor.trim();
                        sol.largura = Integer.parseInt(sol.strLargura) / tela.twipsperpixelx;
                    }
                } else if(feed.compareTo("altura")==0) {
                    if(valor.trim().compareTo("")!=0) {
                        sol.strAltura += valor.trim();
                        sol.altura = Integer.parseInt(sol.strAltura) / tela.twipsperpixely;
                    }
                } else if(feed.compareTo("cor")==0) {
                    sol.strCor += valor.trim();
                    if(sol.strCor.trim().compareTo("")!=0) sol.cor = Integer.parseInt(sol.strCor);
                } else if(feed.compareTo("tamanho")==0) {
                    sol.strTamanho += valor.trim();
                    if(sol.strTamanho.trim().compareTo("")!=0) sol.tamanho = Integer.parseInt(sol.strTamanho);
                } else if(feed.compareTo("fonte")==0) {
                } else if(feed.compareTo("enunciado")==0) {
                    sol.enunciado_str += valor;
                } else if(feed.compareTo("dica")==0) {
                    // Appended untrimmed, like enunciado, so the hint keeps its own spacing.
                    sol.dica_str += valor;
                } else if(feed.compareTo("som")==0) {
                    // Any non-blank piece marks the sound as present. Blank pieces leave som
                    // unchanged and add nothing to som_str.
                    if(valor.trim().compareTo("")!=0) {
                        sol.som = 1;
                        sol.som_str += valor;
                    }
                } else if(feed.compareTo("cor_borda_interna1")==0) {
                    sol.strCor_borda_interna1 += valor.trim();
                    if(sol.strCor_borda_interna1.trim().compareTo("")!=0) sol.cor_borda_interna1 = Integer.parseInt(sol.strCor_borda_interna1);
                } else if(feed.compareTo("cor_borda_interna2")==0) {
                    sol.strCor_borda_interna2 += valor.trim();
                    if(sol.strCor_borda_interna2.trim().compareTo("")!=0) sol.cor_borda_interna2 = Integer.parseInt(sol.strCor_borda_interna2);
                } else if(feed.compareTo("estilo_borda_interna")==0) {
                    if(valor.trim().compareTo("")!=0) sol.estilo_borda_interna = Integer.parseInt(valor);
                } else if(feed.compareTo("espessura_borda_interna")==0) {
                    sol.strEspessura_borda_interna += valor.trim();
                    if(sol.strEspessura_borda_interna.trim().compareTo("")!=0) sol.espessura_borda_interna = Integer.parseInt(sol.strEspessura_borda_interna);
                } else if(feed.compareTo("espessura_borda_externa")==0) {
                    sol.strEspessura_borda_externa += valor.trim();
                    if(sol.strEspessura_borda_externa.trim().compareTo("")!=0) sol.espessura_borda_externa = Integer.parseInt(sol.strEspessura_borda_externa);
                } else if(feed.compareTo("cor_borda_central")==0) {
                    sol.strCor_borda_central += valor.trim();
                    if(sol.strCor_borda_central.trim().compareTo("")!=0) sol.cor_borda_central = Integer.parseInt(sol.strCor_borda_central);
                } else if(feed.compareTo("cor_borda_externa1")==0) {
                    sol.strCor_borda_externa1 += valor.trim();
                    if(sol.strCor_borda_externa1.trim().compareTo("")!=0) sol.cor_borda_externa1 = Integer.parseInt(sol.strCor_borda_externa1);
                } else if(feed.compareTo("cor_borda_externa2")==0) {
                    sol.strCor_borda_externa2 += valor.trim();
                    if(sol.strCor_borda_externa2.trim().compareTo("")!=0) sol.cor_borda_externa2 = Integer.parseInt(sol.strCor_borda_externa2);
                } else if(feed.compareTo("estilo_borda_externa")==0) {
                    if(valor.trim().compareTo("")!=0) sol.estilo_borda_externa = Integer.parseInt(valor);
                } else if(feed.compareTo("cor_fundo")==0) {
                    sol.strCor_fundo += valor.trim();
                    if(sol.strCor_fundo.trim().compareTo("")!=0) sol.cor_fundo = Integer.parseInt(sol.strCor_fundo);
                } else if(feed.compareTo("borda")==0){
                    if(valor.trim().compareTo("")!=0) sol.borda = Integer.parseInt(valor);
                } else if(feed.compareTo("colar_errado")==0){
                    // This must fit in a byte (-128 to 127). Larger values throw and are ignored
                    // through the catch.
                    if(valor.trim().compareTo("")!=0) sol.colar_errado = Byte.parseByte(valor);
                } else if(feed.compareTo("imagem")==0){
                    if(valor.trim().compareTo("")!=0) sol.path += valor;
                }
            }
        } catch (Exception e) {
            return true;
        }
        return true;
    }
}
