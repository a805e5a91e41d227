package br.fenrivex.vcandroid.classplayer;

/**
 * Reads one attribute at a time from the XML and stores its parsed value into
 * the film properties.
 */
public class LerXmlProp {
    public TelaProp tela;
    public FilmeProp fil;

    /**
     * Applies one key/value pair to fil. Blank values and unknown keys change nothing. Any
     * exception is swallowed, so the affected field keeps its previous value. That covers a
     * non-numeric value, a byte outside -128..127, or a null fil or tela.
     */
    public boolean lerPropObjFil(String chave, String valor) {
        try {

            // Every branch below relies on this check, so each can assume valor holds non-blank
            // text.
            if (valor.trim().compareTo("") != 0) {
                if (chave.compareTo("indice") == 0) {
                    // Appends rather than assigns, so a value delivered across several calls for
                    // the same key is parsed whole. indice is re-parsed after each piece: "12"
                    // then "34" gives 12, then 1234. strIndice has to be cleared before another
                    // object's pieces arrive, or they concatenate onto the old text.
                    fil.strIndice += valor.trim();
                    if (fil.strIndice.trim().compareTo("") != 0) {
                        fil.indice = Integer.parseInt(fil.strIndice);
                    }
                } else if (chave.compareTo("posicao") == 0) {
                } else if (chave.compareTo("borda") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.borda = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("repetir") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        // Byte fields accept only -128..127. Text outside that range throws, and
                        // the field keeps its old value.
                        fil.repetir = Byte.parseByte(valor);
                    }
                } else if (chave.compareTo("esquerdo") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.strX += valor.trim();
                        // Converts twips to pixels with truncating integer division: 1440 twips at
                        // 15 twips per pixel gives 96. A zero ratio throws and is swallowed,
                        // leaving x unchanged while strX keeps the appended text.
                        fil.x = Integer.parseInt(fil.strX) / tela.twipsperpixelx;
                    }
                } else if (chave.compareTo("topo") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.strY += valor.trim();
                        // Same accumulate-then-convert rule as esquerdo, but with the vertical
                        // ratio.
                        fil.y = Integer.parseInt(fil.strY) / tela.twipsperpixely;
                    }
                } else if (chave.compareTo("largura") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.strLargura += valor.trim();
                        // Widths divide by the horizontal ratio and heights by the vertical one,
                        // matching x and y.
                        fil.largura = Integer.parseInt(fil.strLargura) / tela.twipsperpixelx;
                    }
                } else if (chave.compareTo("altura") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.strAltura += valor.trim();
                        fil.altura = Integer.parseInt(fil.strAltura) / tela.twipsperpixely;
                    }
                } else if (chave.compareTo("registra_filme") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.registra_filme = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("filme_avancar") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.filme_avancar = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("barra_progresso") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.barra_progresso = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("efeito") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.efeito = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("delay") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.delay = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("cor_borda_interna1") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.cor_borda_interna1 = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("cor_borda_interna2") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.cor_borda_interna2 = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("estilo_borda_interna") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.estilo_borda_interna = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("espessura_borda_interna") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.espessura_borda_interna = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("espessura_borda_externa") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.espessura_borda_externa = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("cor_borda_central") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.cor_borda_central = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("cor_borda_externa1") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.cor_borda_externa1 = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("cor_borda_externa2") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.cor_borda_externa2 = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("estilo_borda_externa") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.estilo_borda_externa = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("cor_fundo") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.cor_fundo = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("granulacao") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.granulacao = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("paleta") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.paleta = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("mouse") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.mouse = Byte.parseByte(valor);
                    }
                } else if (chave.compareTo("silencio") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.silencio = Byte.parseByte(valor);
                    }
                } else if (chave.compareTo("tipo") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.tipo = Byte.parseByte(valor);
                    }
                } else if (chave.compareTo("sensivel_mouse") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.sensivel_mouse = Byte.parseByte(valor);
                    }
                } else if (chave.compareTo("apagar_ao_encerrar") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.apagar_ao_encerrar = Byte.parseByte(valor);
                    }
                } else if (chave.compareTo("invisivel") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.invisivel = Byte.parseByte(valor);
                    }
                } else if (chave.compareTo("voto_funcao") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.voto_funcao = Byte.parseByte(valor);
                    }
                } else if (chave.compareTo("filme_anterior") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.filme_anterior = Byte.parseByte(valor);
                    }
                } else if (chave.compareTo("autoexecutar") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.autoexecutar = Byte.parseByte(valor);
                    }
                } else if (chave.compareTo("link") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        // link is a flag derived from the accumulated text: 1 once any link text
                        // is present, 0 otherwise.
                        fil.link_str += valor;
                        if (fil.link_str.compareTo("") == 0) {
                            fil.link = 0;
                        } else {
                            fil.link = 1;
                        }
                    }
                } else if (chave.compareTo("rotulo_filme") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        // Kept untrimmed, so spacing between pieces survives in the joined text.
                        fil.rotulo_movel_str += valor;
                    }
                } else if (chave.compareTo("enunciado") == 0) {
                    // Each piece is trimmed before joining, so whitespace at piece boundaries is
                    // lost: "Qual " then "cor" becomes "Qualcor".
                    fil.enunciado_str += valor.trim();
                } else if (chave.compareTo("mensagem_avalia") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        // Trimmed like enunciado, with the same loss of spacing between pieces.
                        fil.mensagem_avalia_str += valor.trim();

                    }
                } else if (chave.compareTo("programa") == 0)
                {
                } else if (chave.compareTo("filme_tela") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        // Path pieces are joined untrimmed, so any surrounding whitespace in valor
                        // becomes part of the path.
                        fil.path += valor;
                    }
                } else if (chave.compareTo("link_url") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.link_url += valor;
                    }
                } else if (chave.compareTo("som") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.som_str += valor;
                    }
                    // Recomputed on every som call so the flag tracks the accumulated som_str.
                    if (fil.som_str.compareTo("") == 0) {
                        fil.som = 0;
                    } else {
                        fil.som = 1;
                    }
                }
            }
        } catch (Exception e) {
        }

        // The result is true whether or not the value was stored, so callers cannot detect a
        // rejected value from it.
        return true;
    }
}
