package br.fenrivex.vcandroid.classplayer;

/*
 * Reads XML property name/value pairs into the drag-image and drop-image property objects,
 * converting numeric values and accumulating text values as they arrive.
 */
public class LerXmlProp {

	public ArrastarImagemProp ari = null;
	public SoltarImagemProp soi = null;
	public TelaProp tela = null;

	/**
	 * Text for one element can arrive in several pieces, so most fields append each piece to a str
	 * field and reparse the whole. For example, "1" then "2" gives "12", which parses to 12. This
	 * relies on the str fields starting empty for each new object. Always returns true, and any
	 * exception is swallowed, so bad input leaves the earlier value in place.
	 */
	public boolean lerPropObjAri(String entityName, String value) {

		try {

			// Whitespace-only pieces are dropped before dispatch. A null value or entity name
			// throws here and is swallowed by the catch.
			if (value.trim().compareTo("") == 0) {
				return true;
			}

			if (entityName.compareTo("indice") == 0) {
				ari.strIndice += value.trim();
				if (ari.strIndice.trim().compareTo("") != 0) {
					ari.indice = Integer.parseInt(ari.strIndice);
				}
			} else if (entityName.compareTo("posicao") == 0) {
				// position is not read here
			} else if (entityName.compareTo("borda") == 0) {
				if (value.trim().compareTo("") != 0) {
					ari.borda = Integer.parseInt(value);
				}
			} else if (entityName.compareTo("esquerdo") == 0) {
				if (value.trim().compareTo("") != 0) {
					ari.strX += value.trim();
					// Converts twips to pixels with integer division, which truncates. For
					// example, 1510 / 15 gives 100. tela must be set first, and a zero divisor
					// throws and leaves x unchanged.
					ari.x = Integer.parseInt(ari.strX) / tela.twipsperpixelx;
				}
			} else if (entityName.compareTo("topo") == 0) {
				if (value.trim().compareTo("") != 0) {
					ari.strY += value.trim();
					ari.y = Integer.parseInt(ari.strY) / tela.twipsperpixely;
				}
			} else if (entityName.compareTo("largura") == 0) {
				if (value.trim().compareTo("") != 0) {
					ari.strLargura += value.trim();
					ari.largura = Integer.parseInt(ari.strLargura) / tela.twipsperpixelx;
				}
			} else if (entityName.compareTo("altura") == 0) {
				if (value.trim().compareTo("") != 0) {
					ari.strAltura += value.trim();
					ari.altura = Integer.parseInt(ari.strAltura) / tela.twipsperpixely;
				}
			} else if (entityName.compareTo("efeito") == 0) {
				ari.strEfeito += value.trim();
				if (ari.strEfeito.trim().compareTo("") != 0) {
					ari.efeito = Integer.parseInt(ari.strEfeito);
				}
				// Only values above 10 are reset to 0. Negative values are kept.
				if (ari.efeito > 10) {
					ari.efeito = 0;
				}
			} else if (entityName.compareTo("delay") == 0) {
				// Parsed from this piece alone, not accumulated, so the last piece sets the value.
				ari.delay = Integer.parseInt(value);
			} else if (entityName.compareTo("cor_borda_interna1") == 0) {
				ari.strCor_borda_interna1 += value.trim();
				ari.cor_borda_interna1 = Integer.parseInt(ari.strCor_borda_interna1);
			} else if (entityName.compareTo("cor_borda_interna2") == 0) {
				ari.strCor_borda_interna2 += value.trim();
				ari.cor_borda_interna2 = Integer.parseInt(ari.strCor_borda_interna2);
			} else if (entityName.compareTo("estilo_borda_interna") == 0) {
				ari.estilo_borda_interna = Integer.parseInt(value);
			} else if (entityName.compareTo("espessura_borda_interna") == 0) {
				ari.strEspessura_borda_interna += value.trim();
				ari.espessura_borda_interna = Integer.parseInt(ari.strEspessura_borda_interna);
			} else if (entityName.compareTo("espessura_borda_externa") == 0) {
				ari.strEspessura_borda_externa += value.trim();
				ari.espessura_borda_externa = Integer.parseInt(ari.strEspessura_borda_externa);
			} else if (entityName.compareTo("cor_borda_central") == 0) {
				ari.strCor_borda_central += value.trim();
				ari.cor_borda_central = Integer.parseInt(ari.strCor_borda_central);
			} else if (entityName.compareTo("cor_borda_externa1") == 0) {
				ari.strCor_borda_externa1 += value.trim();
				ari.cor_borda_externa1 = Integer.parseInt(ari.strCor_borda_externa1);
			} else if (entityName.compareTo("cor_borda_externa2") == 0) {
				ari.strCor_borda_externa2 += value.trim();
				ari.cor_borda_externa2 = Integer.parseInt(ari.strCor_borda_externa2);
			} else if (entityName.compareTo("estilo_borda_externa") == 0) {
				ari.estilo_borda_externa = Integer.parseInt(value);
			} else if (entityName.compareTo("cor_fundo") == 0) {
				ari.strCor_fundo += value.trim();
				ari.cor_fundo = Integer.parseInt(ari.strCor_fundo);
			} else if (entityName.compareTo("granulacao") == 0) {
				ari.granulacao = Integer.parseInt(value);
			} else if (entityName.compareTo("transparente") == 0) {
				// Byte.parseByte accepts only -128 to 127. Anything outside that range throws and
				// keeps the old value.
				ari.transparente = Byte.parseByte(value);
			} else if (entityName.compareTo("cor_transparente") == 0) {
				ari.strCor_transparente += value.trim();
				ari.cor_transparente = Integer.parseInt(ari.strCor_transparente);
			} else if (entityName.compareTo("imagem") == 0) {
				// The path is appended untrimmed. Once it is non-empty, imagem stays 1, because
				// nothing here sets it back to 0.
				ari.path += value;
				if (ari.path.compareTo("") != 0) {
					ari.imagem = 1;
				}
			} else if (entityName.compareTo("enunciado") == 0) {
				// Appended, so a split statement is kept whole.
				ari.enunciado_str += value;
			} else if (entityName.compareTo("angulo") == 0) {
				ari.strAngulo += value.trim();
				if (ari.strAngulo.trim().compareTo("") != 0) {
					ari.angulo = Integer.parseInt(ari.strAngulo);
				}
			}

		} catch (Exception e) {
		}

		return true;
	}

	/**
	 * Same rules as lerPropObjAri, with extra sound, hint and wrong-drop fields. The enunciado
	 * handling differs; see below.
	 */
	public boolean lerPropObjSoi(String entityName, String value) {

		try {

			if (value.trim().compareTo("") == 0) {
				return true;
			}

			if (entityName.compareTo("indice") == 0) {
				soi.strIndice += value.trim();
				if (soi.strIndice.trim().compareTo("") != 0) {
					soi.indice = Integer.parseInt(soi.strIndice);
				}
			} else if (entityName.compareTo("posicao") == 0) {
				// position is not read here
			} else if (entityName.compareTo("borda") == 0) {
				if (value.trim().compareTo("") != 0) {
					soi.borda = Integer.parseInt(value);
				}
			} else if (entityName.compareTo("esquerdo") == 0) {
				if (value.trim().compareTo("") != 0) {
					soi.strX += value.trim();
					soi.x = Integer.parseInt(soi.strX) / tela.twipsperpixelx;
				}
			} else if (entityName.compareTo("topo") == 0) {
				if (value.trim().compareTo("") != 0) {
					soi.strY += value.trim();
					soi.y = Integer.parseInt(soi.strY) / tela.twipsperpixely;
				}
			} else if (entityName.compareTo("largura") == 0) {
				if (value.trim().compareTo("") != 0) {
					soi.strLargura += value.trim();
					soi.largura = Integer.parseInt(soi.strLargura) / tela.twipsperpixelx;
				}
			} else if (entityName.compareTo("altura") == 0) {
				if (value.trim().compareTo("") != 0) {
					soi.strAltura += value.trim();
					soi.altura = Integer.parseInt(soi.strAltura) / tela.twipsperpixely;
				}
			} else if (entityName.compareTo("efeito") == 0) {
				soi.strEfeito += value.trim();
				if (soi.strEfeito.trim().compareTo("") != 0) {
					soi.efeito = Integer.parseInt(soi.strEfeito);
				}
				if (soi.efeito > 10) {
					soi.efeito = 0;
				}
			} else if (entityName.compareTo("delay") == 0) {
				soi.delay = Integer.parseInt(value);
			} else if (entityName.compareTo("cor_borda_interna1") == 0) {
				soi.strCor_borda_interna1 += value.trim();
				soi.cor_borda_interna1 = Integer.parseInt(soi.strCor_borda_interna1);
			} else if (entityName.compareTo("cor_borda_interna2") == 0) {
				soi.strCor_borda_interna2 += value.trim();
				soi.cor_borda_interna2 = Integer.parseInt(soi.strCor_borda_interna2);
			} else if (entityName.compareTo("estilo_borda_interna") == 0) {
				soi.estilo_borda_interna = Integer.parseInt(value);
			} else if (entityName.compareTo("espessura_borda_interna") == 0) {
				soi.strEspessura_borda_interna += value.trim();
				soi.espessura_borda_interna = Integer.parseInt(soi.strEspessura_borda_interna);
			} else if (entityName.compareTo("espessura_borda_externa") == 0) {
				soi.strEspessura_borda_externa += value.trim();
				soi.espessura_borda_externa = Integer.parseInt(soi.strEspessura_borda_externa);
			} else if (entityName.compareTo("cor_borda_central") == 0) {
				soi.strCor_borda_central += value.trim();
				soi.cor_borda_central = Integer.parseInt(soi.strCor_borda_central);
			} else if (entityName.compareTo("cor_borda_externa1") == 0) {
				soi.strCor_borda_externa1 += value.trim();
				soi.cor_borda_externa1 = Integer.parseInt(soi.strCor_borda_externa1);
			} else if (entityName.compareTo("cor_borda_externa2") == 0) {
				soi.strCor_borda_externa2 += value.trim();
				soi.cor_borda_externa2 = Integer.parseInt(soi.strCor_borda_externa2);
			} else if (entityName.compareTo("estilo_borda_externa") == 0) {
				soi.estilo_borda_externa = Integer.parseInt(value);
			} else if (entityName.compareTo("cor_fundo") == 0) {
				soi.strCor_fundo += value.trim();
				soi.cor_fundo = Integer.parseInt(soi.strCor_fundo);
			} else if (entityName.compareTo("granulacao") == 0) {
				soi.granulacao = Integer.parseInt(value);
			} else if (entityName.compareTo("transparente") == 0) {
				soi.transparente = Byte.parseByte(value);
			} else if (entityName.compareTo("cor_transparente") == 0) {
				soi.strCor_transparente += value.trim();
				soi.cor_transparente = Integer.parseInt(soi.strCor_transparente);
			} else if (entityName.compareTo("imagem") == 0) {
				soi.path += value;
				if (soi.path.compareTo("") != 0) {
					soi.imagem = 1;
				}
			} else if (entityName.compareTo("enunciado") == 0) {
				// Assigned, not appended, so only the last piece of the statement is kept.
				soi.enunciado_str = value;
			} else if (entityName.compareTo("dica") == 0) {
				soi.dica_str += value;
			} else if (entityName.compareTo("som") == 0) {
				if (value.trim().compareTo("") != 0) {
					soi.som_str += value;
				}
				// The flag follows whether any sound text has accumulated so far.
				if (soi.som_str.compareTo("") == 0) {
					soi.som = 0;
				} else {
					soi.som = 1;
				}
			} else if (entityName.compareTo("angulo") == 0) {
				soi.strAngulo += value.trim();
				if (soi.strAngulo.trim().compareTo("") != 0) {
					soi.angulo = Integer.parseInt(soi.strAngulo);
				}
			} else if (entityName.compareTo("colar_errado") == 0) {
				if (value.trim().compareTo("") != 0) {
					// As with transparente, the value must fit in a byte, or the field keeps its
					// old value.
					soi.colar_errado = Byte.parseByte(value);
				}
			}

		} catch (Exception e) {
		}

		return true;
	}

}
