package br.fenrivex.vcandroid.classplayer;

/**
 * XML property readers that fill the drag, drop and line objects from attribute name and value pairs.
 */
public class LerXmlProp {
    /**
     * The reader methods write into these objects, so the one being filled must be assigned before
     * its method is called. tela supplies the twips-per-pixel divisors used for every position and
     * size.
     */
    public ArrastarNProp arrN;
    public LinhaProp lin;
    public SoltarNProp solN;
    public TelaProp tela;

    // Aplica um atributo de ArrastarN no tipo de variável correto e efetua os ajustes necessarios
    public boolean lerPropObjArrN(String sAtributo, String sValor) {
        // Every exception is swallowed, including a bad number or an unassigned target. A failed
        // attribute leaves its field unchanged, and the method still returns true.
        try {
            // Blank or whitespace-only values are dropped here, so an empty attribute never clears
            // a field.
            if (sValor.trim().compareTo("") != 0) {
                if (sAtributo.compareTo("indice") == 0) {
                    // Numeric text is appended to its str buffer and the whole buffer is reparsed,
                    // so a value that arrives in pieces, such as "1" then "2", yields 12. The
                    // buffers keep growing across calls, so they must be empty when a new object
                    // starts or digits from the previous one carry over.
                    arrN.strIndice += sValor.trim();
                    if (arrN.strIndice.trim().compareTo("") != 0) {
                        arrN.indice = Integer.parseInt(arrN.strIndice);
                    }
                }

                else if (sAtributo.compareTo("indice_obj") == 0) {
                    arrN.strIndiceObj += sValor.trim();
                    if (arrN.strIndiceObj.trim().compareTo("") != 0) {
                        arrN.indice_obj = Integer.parseInt(arrN.strIndiceObj);
                    }
                }

                else if (sAtributo.compareTo("posicao") == 0) {}

                else if (sAtributo.compareTo("borda") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        arrN.borda = Integer.parseInt(sValor);
                    }
                }

                else if (sAtributo.compareTo("esquerdo") == 0) {
                    // Twips become pixels by integer division, which truncates. With
                    // twipsperpixelx at 15, 1510 twips gives 100.
                    if (sValor.trim().compareTo("") != 0) {
                        arrN.strX += sValor.trim();
                        arrN.x = (Integer.parseInt(arrN.strX))/tela.twipsperpixelx;
                    }
                }

                else if (sAtributo.compareTo("topo") == 0) {
                    // Vertical values divide by twipsperpixely, so each axis scales on its own.
                    if (sValor.trim().compareTo("") != 0) {
                        arrN.strY += sValor.trim();
                        arrN.y = (Integer.parseInt(arrN.strY))/tela.twipsperpixely;
                    }
                }

                else if (sAtributo.compareTo("largura") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        arrN.strLargura += sValor.trim();
                        arrN.largura = (Integer.parseInt(arrN.strLargura))/tela.twipsperpixelx;
                    }
                }

                else if (sAtributo.compareTo("altura") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        arrN.strAltura += sValor.trim();
                        arrN.altura = (Integer.parseInt(arrN.strAltura))/tela.twipsperpixely;
                    }
                }

                else if (sAtributo.compareTo("efeito") == 0) {
                    arrN.strEfeito += sValor.trim();
                    if (arrN.strEfeito.trim().compareTo("") != 0) {
                        arrN.efeito = Integer.parseInt(arrN.strEfeito);
                    }
                    // Effects above 10 fall back to 0, while negative values are kept. If the
                    // parse throws, the catch skips this reset.
                    if (arrN.efeito > 10) {arrN.efeito = 0;}
                }

                else if (sAtributo.compareTo("delay") == 0) {
                    // Fields parsed straight from sValor are neither trimmed nor accumulated. Each
                    // call replaces the value, and surrounding spaces make parseInt throw, which
                    // leaves the old value.
                    arrN.delay = Integer.parseInt(sValor);
                }

                else if (sAtributo.compareTo("cor_borda_interna1") == 0) {
                    arrN.strCor_borda_interna1 += sValor.trim();
                    arrN.cor_borda_interna1 = Integer.parseInt(arrN.strCor_borda_interna1);
                }

                else if (sAtributo.compareTo("cor_borda_interna2") == 0) {
                    arrN.strCor_borda_interna2 += sValor.trim();
                    arrN.cor_borda_interna2 = Integer.parseInt(arrN.strCor_borda_interna2);
                }

                else if (sAtributo.compareTo("estilo_borda_interna") == 0) {
                    arrN.estilo_borda_interna = Integer.parseInt(sValor);
                }

                else if (sAtributo.compareTo("espessura_borda_interna") == 0) {
                    arrN.strEspessura_borda_interna += sValor.trim();
                    arrN.espessura_borda_interna = Integer.parseInt(arrN.strEspessura_borda_interna);
                }

                else if (sAtributo.compareTo("espessura_borda_externa") == 0) {
                    arrN.strEspessura_borda_externa += sValor.trim();
                    arrN.espessura_borda_externa = Integer.parseInt(arrN.strEspessura_borda_externa);
                }

                else if (sAtributo.compareTo("cor_borda_central") == 0) {
                    arrN.strCor_borda_central += sValor.trim();
                    arrN.cor_borda_central = Integer.parseInt(arrN.strCor_borda_central);
                }

                else if (sAtributo.compareTo("cor_borda_externa1") == 0) {
                    arrN.strCor_borda_externa1 += sValor.trim();
                    arrN.cor_borda_externa1 = Integer.parseInt(arrN.strCor_borda_externa1);
                }

                else if (sAtributo.compareTo("cor_borda_externa2") == 0) {
                    arrN.strCor_borda_externa2 += sValor.trim();
                    arrN.cor_borda_externa2 = Integer.parseInt(arrN.strCor_borda_externa2);
                }

                else if (sAtributo.compareTo("estilo_borda_externa") == 0) {
                    arrN.estilo_borda_externa = Integer.parseInt(sValor);
                }

                else if (sAtributo.compareTo("cor_fundo") == 0) {
                    arrN.strCor_fundo += sValor.trim();
                    arrN.cor_fundo = Integer.parseInt(arrN.strCor_fundo);
                }

                else if (sAtributo.compareTo("granulacao") == 0) {
                    arrN.granulacao = Integer.parseInt(sValor);
                }

                else if (sAtributo.compareTo("transparente") == 0) {
                    // Byte.parseByte accepts only -128 to 127. Anything else throws and the flag
                    // keeps its previous value.
                    arrN.transparente = Byte.parseByte(sValor);
                }

                else if (sAtributo.compareTo("cor_transparente") == 0) {
                    arrN.strCor_transparente += sValor.trim();
                    arrN.cor_transparente = Integer.parseInt(arrN.strCor_transparente);
                }

                else if (sAtributo.compareTo("imagem") == 0) {
                    // The path is appended without trimming, so spaces in or around a file name
                    // are kept. imagem becomes 1 once any text has arrived and is never reset
                    // here.
                    arrN.path += sValor;
                    if (arrN.path.compareTo("") != 0) {
                        arrN.imagem = 1;
                    }
                }

                else if (sAtributo.compareTo("imagem_soltar") == 0) {
                    // Text attributes are appended raw, keeping their whitespace, so the pieces of
                    // one value join in arrival order.
                    arrN.imagem_soltar += sValor;
                }

                else if (sAtributo.compareTo("enunciado") == 0) {
                    arrN.enunciado_str += sValor;
                }

                else if (sAtributo.compareTo("angulo") == 0) {
                    arrN.strAngulo += sValor.trim();
                    if (arrN.strAngulo.trim().compareTo("") != 0) {
                        arrN.angulo = Integer.parseInt(arrN.strAngulo);
                    }
                }

                else if (sAtributo.compareTo("orfa") == 0) {
                    arrN.orfa = Byte.parseByte(sValor);
                }

            } // Fim se valor <> vazio

        } // Fim try

        catch(Exception e) {}

        return true;
    }

    // Aplica um atributo de SoltarN no tipo de variável correto e efetua os ajustes necessarios
    public boolean lerPropObjSolN(String sAtributo, String sValor) {
        // Follows the same rules as lerPropObjArrN: blank values are ignored, numeric text
        // accumulates in the str buffers, every exception is swallowed and true is returned.
        try {
            if (sValor.trim().compareTo("") != 0) {

                if (sAtributo.compareTo("indice") == 0) {
                    solN.strIndice += sValor.trim();
                    if (solN.strIndice.trim().compareTo("") != 0) {
                        solN.indice = Integer.parseInt(solN.strIndice);
                    }
                }

                else if (sAtributo.compareTo("posicao") == 0) {}

                else if (sAtributo.compareTo("borda") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        solN.borda = Integer.parseInt(sValor);
                    }
                }

                else if (sAtributo.compareTo("esquerdo") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        solN.strX += sValor.trim();
                        solN.x = (Integer.parseInt(solN.strX))/tela.twipsperpixelx;
                    }
                }

                else if (sAtributo.compareTo("topo") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        solN.strY += sValor.trim();
                        solN.y = (Integer.parseInt(solN.strY))/tela.twipsperpixely;
                    }
                }

                else if (sAtributo.compareTo("largura") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        solN.strLargura += sValor.trim();
                        solN.largura = (Integer.parseInt(solN.strLargura))/tela.twipsperpixelx;
                    }
                }

                else if (sAtributo.compareTo("altura") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        solN.strAltura += sValor.trim();
                        solN.altura = (Integer.parseInt(solN.strAltura))/tela.twipsperpixely;
                    }
                }

                else if (sAtributo.compareTo("efeito") == 0) {
                    solN.strEfeito += sValor.trim();
                    if (solN.strEfeito.trim().compareTo("") != 0) {
                        solN.efeito = Integer.parseInt(solN.strEfeito);
                    }
                    // As for the drag object, effects above 10 become 0.
                    if (solN.efeito > 10) {solN.efeito = 0;}
                }

                else if (sAtributo.compareTo("delay") == 0) {
                    solN.delay = Integer.parseInt(sValor);
                }

                else if (sAtributo.compareTo("cor_borda_interna1") == 0) {
                    solN.strCor_borda_interna1 += sValor.trim();
                    solN.cor_borda_interna1 = Integer.parseInt(solN.strCor_borda_interna1);
                }

                else if (sAtributo.compareTo("cor_borda_interna2") == 0) {
                    solN.strCor_borda_interna2 += sValor.trim();
                    solN.cor_borda_interna2 = Integer.parseInt(solN.strCor_borda_interna2);
                }

                else if (sAtributo.compareTo("estilo_borda_interna") == 0) {
                    solN.estilo_borda_interna = Integer.parseInt(sValor);
                }

                else if (sAtributo.compareTo("espessura_borda_interna") == 0) {
                    solN.strEspessura_borda_interna += sValor.trim();
                    solN.espessura_borda_interna = Integer.parseInt(solN.strEspessura_borda_interna);
                }

                else if (sAtributo.compareTo("espessura_borda_externa") == 0) {
                    solN.strEspessura_borda_externa += sValor.trim();
                    solN.espessura_borda_externa = Integer.parseInt(solN.strEspessura_borda_externa);
                }

                else if (sAtributo.compareTo("cor_borda_central") == 0) {
                    solN.strCor_borda_central += sValor.trim();
                    solN.cor_borda_central = Integer.parseInt(solN.strCor_borda_central);
                }

                else if (sAtributo.compareTo("cor_borda_externa1") == 0) {
                    solN.strCor_borda_externa1 += sValor.trim();
                    solN.cor_borda_externa1 = Integer.parseInt(solN.strCor_borda_externa1);
                }

                else if (sAtributo.compareTo("cor_borda_externa2") == 0) {
                    solN.strCor_borda_externa2 += sValor.trim();
                    solN.cor_borda_externa2 = Integer.parseInt(solN.strCor_borda_externa2);
                }

                else if (sAtributo.compareTo("estilo_borda_externa") == 0) {
                    solN.estilo_borda_externa = Integer.parseInt(sValor);
                }

                else if (sAtributo.compareTo("cor_fundo") == 0) {
                    solN.strCor_fundo += sValor.trim();
                    solN.cor_fundo = Integer.parseInt(solN.strCor_fundo);
                }

                else if (sAtributo.compareTo("granulacao") == 0) {
                    solN.granulacao = Integer.parseInt(sValor);
                }

                else if (sAtributo.compareTo("transparente") == 0) {
                    solN.transparente = Byte.parseByte(sValor);
                }

                else if (sAtributo.compareTo("cor_transparente") == 0) {
                    solN.strCor_transparente += sValor.trim();
                    solN.cor_transparente = Integer.parseInt(solN.strCor_transparente);
                }

                else if (sAtributo.compareTo("imagem") == 0) {
                    solN.path += sValor;
                    if (solN.path.compareTo("") != 0) {
                        solN.imagem = 1;
                    }
                }

                else if (sAtributo.compareTo("enunciado") == 0) {
                    solN.enunciado_str += sValor;
                }

                else if (sAtributo.compareTo("dica") == 0) {
                    solN.dica_str += sValor;
                }

                else if (sAtributo.compareTo("som") == 0) {
                    // Because the outer check admits only non-blank values, som_str is non-empty
                    // after this append, so on this branch som always ends as 1.
                    if (sValor.trim().compareTo("") != 0) {
                        solN.som_str += sValor;
                    }
                    if (solN.som_str.compareTo("") == 0) {
                        solN.som = 0;
                    }
                    else {
                        solN.som = 1;
                    }
                }

                else if (sAtributo.compareTo("angulo") == 0) {
                    solN.strAngulo += sValor.trim();
                    if (solN.strAngulo.trim().compareTo("") != 0) {
                        solN.angulo = Integer.parseInt(solN.strAngulo);
                    }
                }

                else if (sAtributo.compareTo("colar_errado") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        // colar_errado is parsed from the untrimmed value and must fit in a byte.
                        solN.colar_errado = Byte.parseByte(sValor);
                    }
                }

            } // Fim se valor <> vazio

        } // Fim try

        catch(Exception e) {}

        return true;
    }

    // Aplica um atributo de Linha no tipo de variável correto e efetua os ajustes necessarios
    public boolean lerPropObjLin(String sAtributo, String sValor) {
        // Follows the same pattern for lines. The x ends divide by twipsperpixelx and the y ends
        // by twipsperpixely.
        try {
            if (sValor.trim().compareTo("") != 0) {

                if (sAtributo.compareTo("indice") == 0) {
                    lin.strIndice += sValor.trim();
                    if (lin.strIndice.trim().compareTo("") != 0) {
                        lin.indice = Integer.parseInt(lin.strIndice);
                    }
                }

                else if (sAtributo.compareTo("posicao") == 0) {}

                else if (sAtributo.compareTo("x1") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        lin.strX1 += sValor.trim();
                        lin.x1 = (Integer.parseInt(lin.strX1))/tela.twipsperpixelx;
                    }
                }

                else if (sAtributo.compareTo("y1") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        lin.strY1 += sValor.trim();
                        lin.y1 = (Integer.parseInt(lin.strY1))/tela.twipsperpixely;
                    }
                }

                else if (sAtributo.compareTo("x2") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        lin.strX2 += sValor.trim();
                        lin.x2 = (Integer.parseInt(lin.strX2))/tela.twipsperpixelx;
                    }
                }

                else if (sAtributo.compareTo("y2") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        lin.strY2 += sValor.trim();
                        lin.y2 = (Integer.parseInt(lin.strY2))/tela.twipsperpixely;
                    }
                }

                else if (sAtributo.compareTo("cor") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        lin.strCor += sValor.trim();
                        // The color is kept as the parsed integer, with no pixel conversion.
                        lin.corLinha = (Integer.parseInt(lin.strCor));
                    }
                }

                else if (sAtributo.compareTo("estilo") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        // estilo is parsed untrimmed into a byte, so surrounding spaces or values
                        // outside -128 to 127 leave the previous style.
                        lin.estilo = Byte.parseByte(sValor);
                    }
                }

                else if (sAtributo.compareTo("espessura") == 0) {
                    lin.strEsp += sValor.trim();
                    // Thickness is accumulated like the coordinates but is not divided by a
                    // twips-per-pixel value.
                    lin.width = Integer.parseInt(lin.strEsp);
                }

            } // Fim se valor <> vazio

        } // Fim try

        catch(Exception e) {}

        return true;
    }
}
