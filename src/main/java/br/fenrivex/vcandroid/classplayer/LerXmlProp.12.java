package br.fenrivex.vcandroid.classplayer;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;
import java.util.Vector;

public class LerXmlProp {
	/**
	 * Type codes matched against tipoObj in novoObjTela and getArquivoExp. A code not listed here
	 * makes both methods do nothing for it.
	 */
	private static final int tipoObjLinha = 25;
	private static final int tipoObjTesteVest = 28;
	private static final int tipoObjFlash = 21;
	private static final int tipoObjImagem = 2;
	private static final int tipoObjArrastarImagem = 10;
	private static final int tipoObjSoltarImagem = 11;
	private static final int tipoObjArrastar = 8; // Este nao carrega imagens
	private static final int tipoObjSoltar = 9; // Este nao carrega imagens
	private static final int tipoObjFilme = 6;
	private static final int tipoObjTexto = 18;
	private static final int tipoObjRotulo = 3;
	private static final int tipoObjAnimacao = 14;
	private static final int tipoObjLiga1 = 15;
	private static final int tipoObjLiga2 = 16;
	private static final int tipoObjPreenchimento = 4;
	private static final int tipoObjDissertativa = 20;
	private static final int tipoObjGirFigura = 13;
	private static final int tipoObjArrastarN = 23;
	private static final int tipoObjSoltarN = 24;

	public TelaProp tela;
	public RotuloProp rot;
	public ImagemProp img;
	public ArrastarImagemProp ari;
	public SoltarImagemProp soi;
	public LinhaProp lin;
	public FilmeProp fil;
	public ArrastarProp arr;
	public DissertativaProp dis;
	public SoltarProp sol;
	public ArrastarNProp arrN;
	public SoltarNProp solN;
	public TesteVestProp tvestopt;
	public TesteVestProp tvest;
	public Liga1Prop li1;
	public Liga2Prop li2;
	public FlashProp fla;
	public PreenchimentoProp pre;
	public TextoProp tex;
	public GiraFiguraProp gir;
	public AnimacaoProp ani;

	public byte origem = 0;

	/**
	 * Last posicao read for tipoObj 6; arquivo calls read it.
	 */
	int posicao = 0;	

	public boolean lerPropObjDis(String atributo, String valor) {
		try {											
			if (atributo.equals("indice")) {
				dis.strIndice += valor.trim();
				if (!dis.strIndice.trim().equals("")){
					// Pieces are appended and the whole accumulated string is parsed again. So "1"
					// then "2" yields indice 12, and a value split across calls still parses in
					// full.
					dis.indice = Integer.parseInt(dis.strIndice);
				}	
			} else if (atributo.compareTo("esquerdo") == 0) {				
				if (valor.trim().compareTo("") != 0) {
					dis.strX += valor.trim();
					// Twips are turned into pixels by integer division, e.g. 1500 / 15 = 100. A
					// remainder is dropped, and a zero divisor throws into the catch below.
					dis.x = Integer.parseInt(dis.strX) / tela.twipsperpixelx;
				}
			} else if (atributo.compareTo("topo") == 0) {				
				if (valor.trim().compareTo("") != 0) {
					dis.strY += valor.trim();
					dis.y = Integer.parseInt(dis.strY) / tela.twipsperpixely;
				}
			} else if (atributo.compareTo("largura") == 0) {				
				if (valor.trim().compareTo("") != 0) {
					dis.strLargura += valor.trim();
					dis.largura = Integer.parseInt(dis.strLargura) / tela.twipsperpixelx;
				}
			} else if (atributo.compareTo("altura") == 0) {				
				if (valor.trim().compareTo("") != 0) {
					dis.strAltura += valor.trim();
					dis.altura = Integer.parseInt(dis.strAltura) / tela.twipsperpixely;
				}
			} else if (atributo.compareTo("tamanho") == 0) {				
				if (valor.trim().compareTo("") != 0) {
					dis.strTamanho += valor.trim();
					dis.tamanho = Integer.parseInt(UtilClass.valInt(dis.strTamanho));
				}
			} else if (atributo.compareTo("enunciado") == 0) {
				dis.enunciado_str += valor.trim();
			} else if (atributo.compareTo("cor_fundo") == 0) {
				dis.strCor_fundo += valor.trim();
				if (dis.strCor_fundo.trim().compareTo("") != 0) {
					dis.cor_fundo = Integer.parseInt(dis.strCor_fundo);
				}
			} else if (atributo.compareTo("cor_texto") == 0
					|| atributo.compareTo("cor") == 0) {
				dis.strCor_texto += valor.trim();
				if (dis.strCor_texto.trim().compareTo("") != 0) {
					dis.cor_texto = Integer.parseInt(dis.strCor_texto);
				}
			} else if (atributo.compareTo("transparente") == 0) {
				if (!valor.trim().equals("")) {
					dis.transparente = Byte.parseByte(valor.trim());
				}
			} else if (atributo.compareTo("borda") == 0) {
				if (!valor.trim().equals("")) {
					dis.borda = Byte.parseByte(valor);
				}
			} else if (atributo.equals("fonte")) {
				if (!valor.trim().equals("")) {
					dis.fonte_str += valor.trim();
				}
			}
		} catch(Exception e) {
			// Any parse failure is printed and the method still returns true. Fields set by
			// earlier calls keep their values.
			e.printStackTrace();
		}
		return true;
	}

	public boolean lerPropObjPreAlt(String valor) {
		if (valor.trim().compareTo("") != 0) {
			// Blank entries are skipped, but a non-blank value is stored untrimmed.
			pre.alternativas.add(valor);
		}
		return true;
	}

	public boolean lerPropObjTesteVest(String tag, String valor) {
		try {
			// Blank values are ignored for every tag. A value that fails to parse is dropped
			// silently, leaving the field unchanged.
			if (valor.trim().compareTo("") != 0) {
				if (tag.compareTo("indice") == 0) {
					tvest.strIndice += valor.trim();
					if (tvest.strIndice.compareTo("") != 0) {
						tvest.indice = Integer.parseInt(tvest.strIndice);
					}
				} else if (tag.compareTo("posicao") == 0) {
					// Nao precisa, nao tem propriedade de ordem
				} else if (tag.compareTo("distancia_h") == 0) {
					tvest.distancia_h = Integer.parseInt(valor);
				} else if (tag.compareTo("centraliza_sel") == 0) {
					tvest.centraliza_sel = Byte.parseByte(valor);
				} else if (tag.compareTo("resposta") == 0) {
					tvest.resposta = Integer.parseInt(valor);
				} else if (tag.compareTo("enunciado") == 0) {
					tvest.enunciado_str += valor;
				} else if (tag.compareTo("alin_par") == 0) {
					tvest.alin_par = Integer.parseInt(valor.trim());
				} else if (tag.compareTo("aumenta_par") == 0) {
					tvest.aumenta_par = Integer.parseInt(valor.trim());
					// Values below -50 are replaced by 1.
					if(tvest.aumenta_par < -50){
						tvest.aumenta_par = 1;
					}
				} else if (tag.compareTo("selecao_x") == 0) {
					if(!valor.trim().equals("")){
						tvest.selecao_x = Byte.parseByte(valor.trim());
					}
				}
			}
		} catch (Exception e) {

		}

		return true;
	}

	public boolean lerPropObjVestAlt(String tag, String valor, int tipoObj) {
		try {
			if (tag.compareTo("posicao") == 0) {
				if (tipoObj != 6) {
					if (valor.trim().compareTo("") != 0) {
						tvestopt.indice_obj = Integer.parseInt(valor);
					}
				} else {
					if (valor.trim().compareTo("") != 0) {
						// A posicao of 1 starts a fresh image vector for the question. posicao is
						// kept in the field so that later arquivo calls know which slot to fill.
						if (Integer.parseInt(valor) == 1)
							tvest.imgOpt = new Vector<String>();
						posicao = Integer.parseInt(valor);
					}
				}
			} else if (tag.compareTo("cor_fundo") == 0) {
				tvestopt.strCor_fundo += valor.trim();
				if (tvestopt.strCor_fundo.trim().compareTo("") != 0) {
					tvestopt.cor_fundo = Integer.parseInt(tvestopt.strCor_fundo);
				}
			} else if (tag.compareTo("cor") == 0) {
				tvestopt.strCor += valor.trim();
				if (tvestopt.strCor.trim().compareTo("") != 0) {
					tvestopt.cor = Integer.parseInt(tvestopt.strCor);
				}
			} else if (tag.compareTo("esquerdo") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.strX += valor.trim();
					tvestopt.x = Integer.parseInt(tvestopt.strX) / tela.twipsperpixelx;
				}
			} else if (tag.compareTo("topo") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.strY += valor.trim();
					tvestopt.y = Integer.parseInt(tvestopt.strY) / tela.twipsperpixely;
				}
			} else if (tag.compareTo("largura") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.strLargura += valor.trim();
					tvestopt.largura = Integer.parseInt(tvestopt.strLargura) / tela.twipsperpixelx;
				}
			} else if (tag.compareTo("altura") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.strAltura += valor.trim();
					tvestopt.altura = Integer.parseInt(tvestopt.strAltura) / tela.twipsperpixely;
				}
			} else if (tag.compareTo("texto") == 0) {
				// texto_str receives the text held from the previous texto call, and the current
				// valor waits in strTexto until the next one. Each "&#10;" in the accumulated text
				// becomes a newline.
				tvestopt.texto_str += tvestopt.strTexto;
				tvestopt.strTexto = valor;
				if (tvestopt.texto_str.compareTo("") != 0) {
					tvestopt.texto_str = tvestopt.texto_str.replaceAll("&#10;", "\n");
				}
			} else if (tag.compareTo("arquivo") == 0) {
				if (tipoObj != 6) {
					if (valor.trim().compareTo("") != 0) {
						tvestopt.path += valor;
					}
				} else {
					if (valor.trim().compareTo("") != 0) {
						if (posicao == 1) {
							if (tvest.imgOpt.size() == 0) {
								tvest.imgOpt.add(valor);
							} else {
								// When tipoObj is 6, file names for posicao 1 build element 0 and
								// any other posicao builds element 1, appending to what earlier
								// calls stored. Element 1 is created only while the vector holds
								// exactly one entry. Otherwise setElementAt throws, and the empty
								// catch below drops the value.
								tvest.imgOpt.setElementAt(tvest.imgOpt.elementAt(0) + valor, 0);
							}
						} else {

							if (tvest.imgOpt.size() == 1) {
								tvest.imgOpt.add(valor);
							} else {
								tvest.imgOpt.setElementAt(tvest.imgOpt.elementAt(1) + valor, 1);
							}
						}
					}
				}
			} else if (tag.compareTo("estilofundo") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.estilo_fundo = Integer.parseInt(valor);
				}
			} else if (tag.compareTo("barrarolamento") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.barrarolamento = Integer.parseInt(valor);
				}
			} else if (tag.compareTo("borda") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.borda = Byte.parseByte(valor);
				}
			} else if (tag.compareTo("fonte") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.fonte_str += valor.trim();
				}
			} else if (tag.compareTo("tamanho") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.tamanho = Integer.parseInt(UtilClass.valInt(valor));
				}
			} else if (tag.compareTo("italico") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.italico = Byte.parseByte(valor);
				}
			} else if (tag.compareTo("negrito") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.negrito = Byte.parseByte(valor);
				}
			} else if (tag.compareTo("imagem") == 0) {
				tvestopt.pathImg += valor;
			} else if (tag.compareTo("largura_img") == 0) {				
				if (valor.trim().compareTo("") != 0) {
					tvestopt.strLarImg += valor.trim();
					tvestopt.largura_img = Integer.parseInt(tvestopt.strLarImg) / tela.twipsperpixelx;
				}
			} else if (tag.compareTo("altura_img") == 0) {				
				if (valor.trim().compareTo("") != 0) {
					tvestopt.strAltImg += valor.trim();
					tvestopt.altura_img = Integer.parseInt(tvestopt.strAltImg) / tela.twipsperpixelx;
				}
			} else if (tag.compareTo("fundo_img") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.fundo_img = Byte.parseByte(valor);
				}
			}
		} catch (Exception e) {
		}

		return true;
	}

	/**
	 * Only the field for this type is replaced; objects built earlier for other types stay in
	 * place. Every new object takes the current origem.
	 */
	public void novoObjTela(int tipoObj) {
		if (tipoObj == tipoObjImagem) {
			img = new ImagemProp();
			img.origem = this.origem;
		} else if (tipoObj == tipoObjRotulo) {
			rot = new RotuloProp();
			rot.fonte_str = "";
			rot.origem = this.origem;
		} else if (tipoObj == tipoObjFilme) {
			fil = new FilmeProp();
			fil.origem = this.origem;
		} else if (tipoObj == tipoObjAnimacao) {
			ani = new AnimacaoProp();
			ani.origem = this.origem;
		} else if (tipoObj == tipoObjLiga1) {
			li1 = new Liga1Prop();
			li1.origem = this.origem;
		} else if (tipoObj == tipoObjLiga2) {
			li2 = new Liga2Prop();
			li2.origem = this.origem;
		} else if (tipoObj == tipoObjGirFigura) {
			gir = new GiraFiguraProp();
			gir.origem = this.origem;
		} else if (tipoObj == tipoObjPreenchimento) {
			pre = new PreenchimentoProp();
			pre.origem = this.origem;
		} else if (tipoObj == tipoObjFlash) {
			fla = new FlashProp();
			fla.origem = this.origem;
		} else if (tipoObj == tipoObjArrastarImagem) {
			ari = new ArrastarImagemProp();
			ari.origem = this.origem;
		} else if (tipoObj == tipoObjSoltarImagem) {
			soi = new SoltarImagemProp();
			soi.origem = this.origem;
		} else if (tipoObj == tipoObjTexto) {
			tex = new TextoProp();
			tex.origem = this.origem;
		} else if (tipoObj == tipoObjTesteVest) {
			tvest = new TesteVestProp();
			tvest.origem = this.origem;
		} else if (tipoObj == tipoObjArrastar) {
			arr = new ArrastarProp();
			arr.origem = this.origem;
		} else if (tipoObj == tipoObjSoltar) {
			sol = new SoltarProp();
			sol.origem = this.origem;
		} else if (tipoObj == tipoObjArrastarN) {
			arrN = new ArrastarNProp();
			arrN.origem = this.origem;
		} else if (tipoObj == tipoObjSoltarN) {
			solN = new SoltarNProp();
			solN.origem = this.origem;
		} else if (tipoObj == tipoObjLinha) {
			lin = new LinhaProp();
			lin.origem = this.origem;
		} else if (tipoObj == tipoObjDissertativa) {
			dis = new DissertativaProp();
			dis.origem = this.origem;
		}
	}

	public boolean lerPropObjGirImg(String valor) {
		if (valor.trim().compareTo("") != 0) {
			gir.addImagem(valor);
		}
		return true;
	}

	public void novoTVest() {
		tvestopt = null;
		tvestopt = new TesteVestProp();
		// Each new option starts from the question-level settings read so far, so those tags must
		// be read before the option is created.
		tvestopt.indice = tvest.indice;
		tvestopt.distancia_h = tvest.distancia_h;
		tvestopt.resposta = tvest.resposta;
		tvestopt.centraliza_sel = tvest.centraliza_sel;
		tvestopt.enunciado_str = tvest.enunciado_str;
		tvestopt.peso = tvest.peso;
		tvestopt.alin_par = tvest.alin_par;
		tvestopt.aumenta_par = tvest.aumenta_par;
		// Only the reference is copied, so the option shares tvest's vector. A later posicao 1
		// gives tvest a new vector and leaves this option on the old one.
		tvestopt.imgOpt = tvest.imgOpt;
		tvestopt.selecao_x = tvest.selecao_x;
	}

	/* Remove o arquivo da pagina se for transparente */
	public String getArquivoExp(int tipoObj, String arquivo) {
		boolean transparente = false;
		@SuppressWarnings("unused")
		int corTransp = 0;

		// Only these types are checked for transparency; any other type returns arquivo unchanged.
		if (tipoObj == tipoObjImagem) {
			transparente = (img.transparente == 1);
			corTransp = img.cor_transparente;
		} else if (tipoObj == tipoObjAnimacao) {
			transparente = (ani.transparente == 1);
			corTransp = ani.cor_transparente;
		} else if (tipoObj == tipoObjLiga1) {
			transparente = (li1.transparente == 1);
			corTransp = li1.cor_transparente;
		} else if (tipoObj == tipoObjLiga2) {
			transparente = (li2.transparente == 1);
			corTransp = li2.cor_transparente;
		} else if (tipoObj == tipoObjGirFigura) {
			transparente = (gir.transparente == 1);
			corTransp = gir.cor_transparente;
		} else if (tipoObj == tipoObjArrastarImagem) {
			transparente = (ari.transparente == 1);
			corTransp = ari.cor_transparente;
		} else if (tipoObj == tipoObjSoltarImagem) {
			transparente = (soi.transparente == 1);
			corTransp = soi.cor_transparente;
		} else if (tipoObj == tipoObjArrastarN) {
			transparente = (arrN.transparente == 1);
			corTransp = arrN.cor_transparente;
		} else if (tipoObj == tipoObjSoltarN) {
			transparente = (solN.transparente == 1);
			corTransp = solN.cor_transparente;
		}

		if (transparente) {
			arquivo = "";
		}
		return arquivo;
	}

	public boolean lerTelasAleatorias(String atributo, String valor) {
		boolean ler = true;
		try {
			if (atributo.equals("codigo_tela")){
				if (!valor.trim().equals("")){
					// Codes are added in reading order and duplicates are kept. The method returns
					// false only when an exception is caught.
					tela.vetTelasAleatorias.add(valor.trim());
				}
			}	
		} catch (Exception e) {
			ler = false;
			e.printStackTrace();
		}
		return ler;
	}

	public void execTelaFilha() {

	}

	public void mostraTela() {

	}

	public void fimLerPropTela() {

	}

	public void incluiObj(int tipoObj) {

	}

	public void fimLerTelaXml() {

	}

	public void atualizaSeqTela() {

	}

	public void fimObjTesteVest() {

	}

	public void fimLerProjetoXml() {

	}

}
