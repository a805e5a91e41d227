package br.fenrivex.vcandroid.classplayer;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

// Reads screen (tela) properties from XML tags.
public class LerXmlProp {

  public TelaProp tela;

  public String strImg = "";

  public boolean temSom;

  /**
   * Called once per tag, possibly several times for the same tag with pieces of its text. Tags not
   * listed here are ignored, and it always returns true, even when a value fails to parse.
   */
  public boolean lerPropTela(String pTag, String pTexto) {
    try {
      // Text fields are appended to, not replaced, so pieces of one value join up. Numeric fields
      // re-parse the whole accumulated string each time: "12" then "34" gives 12, then 1234.
      if (pTag.compareTo("codigo") == 0) {
        tela.codigo += pTexto.trim();
      }
      else
      if (pTag.compareTo("titulo") == 0) {
        tela.titulo += pTexto.trim();
      }
      else
      if (pTag.compareTo("autor") == 0) {
        tela.autor += pTexto.trim();
      }
      else
      if (pTag.compareTo("data") == 0) {
        // The untrimmed text is appended. If parsing fails, data gets the current date, not the
        // previous value.
        tela.strData += pTexto;
        if (tela.strData.compareTo("") != 0) {
          Date inicio = new Date();
          DateFormat d = DateFormat.getDateInstance();
          try {
            inicio = d.parse(tela.strData);
          }
          catch (ParseException e) {
          }
          tela.data = inicio;
        }
      }
      else
      if (pTag.compareTo("cor") == 0) {
        tela.strCor += pTexto.trim();
        if (tela.strCor.trim().compareTo("") != 0) {
          // A non-numeric value throws here. The outer catch keeps the previous cor.
          tela.cor = Integer.parseInt(tela.strCor);
        }
      }
      else
      if (pTag.compareTo("porcentagem_acertos") == 0) {
        tela.strAcertos += pTexto.trim();
        if (tela.strAcertos.trim().compareTo("") != 0) {
          tela.porcentagem_acertos = Float.parseFloat(tela.strAcertos);
        }
      }
      else
      if (pTag.compareTo("tentativas_avancar") == 0) {
        tela.strTenta += pTexto.trim();
        if (tela.strTenta.trim().compareTo("") != 0) {
          tela.tentativas_avancar = Integer.parseInt(tela.strTenta);
        }
      }
      else
      if (pTag.compareTo("bloqueia_recuo") == 0) {
        if (pTexto.trim().compareTo("") != 0) {
          // pTexto is parsed untrimmed, so surrounding whitespace makes the parse fail and the
          // field keeps its old value. Byte fields accept only -128 to 127.
          tela.bloqueia_recuo = Byte.parseByte(pTexto);
        }
      }
      else
      if (pTag.compareTo("som_autoexec") == 0) {
        // There is no empty check here, so blank text throws and is swallowed, leaving the field
        // unchanged.
        tela.som_autoexec = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("menu_invisivel") == 0) {
        tela.menu_invisivel = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("titulo_visivel") == 0) {
        tela.titulo_visivel = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("som_antes") == 0) {
        tela.som_antes = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("paletas") == 0) {
        tela.paletas = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("tempo_tela") == 0) {
        tela.tempo_tela = Integer.parseInt(pTexto);
      }
      else
      if (pTag.compareTo("cortar_som") == 0) {
        tela.cortar_som = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("apagar_antes") == 0) {
        tela.apagar_antes = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("avalia_hiperlink") == 0) {
        tela.avalia_hiperlink = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("borda_selecao") == 0) {
        tela.borda_selecao = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("cor_rotulo_hiperlink") == 0) {
        tela.cor_rotulo_hiperlink = Integer.parseInt(pTexto);
      }
      else
      if (pTag.compareTo("cor_borda_selecao") == 0) {
        tela.cor_borda_selecao = Integer.parseInt(pTexto);
      }
      else
      if (pTag.compareTo("cor_rotulo_movel") == 0) {
        tela.cor_rotulo_movel = Integer.parseInt(pTexto);
      }
      else
      if (pTag.compareTo("cor_fundo_rotulo_movel") == 0) {
        tela.cor_fundo_rotulo_movel = Integer.parseInt(pTexto);
      }
      else
      if (pTag.compareTo("largura") == 0) {
        tela.strLar += pTexto.trim();
        // There is no empty check. A blank accumulated value throws, and the earlier largura is
        // kept.
        tela.largura = Integer.parseInt(tela.strLar);
      }
      else
      if (pTag.compareTo("desabilita_gravar_posicao") == 0) {
        tela.desabilita_gravar_posicao = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("esconde_mouse") == 0) {
        tela.esconde_mouse = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("altura") == 0) {
        tela.strAlt += pTexto.trim();
        tela.altura = Integer.parseInt(tela.strAlt);
      }
      else
      if (pTag.compareTo("materia") == 0) {
        tela.materia += pTexto;
      }
      else
      if (pTag.compareTo("assunto") == 0) {
        tela.assunto += pTexto;
      }
      else
      if (pTag.compareTo("alvo") == 0) {
        tela.alvo += pTexto;
      }
      else
      if (pTag.compareTo("filme_autoexec") == 0) {
        tela.filme_autoexec = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("programa_autoexec") == 0) {
        tela.programa_autoexec = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("som_parabens") == 0) {
        tela.som_parabens = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("mensagem_muitobem") == 0) {
        tela.mensagem_muitobem = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("mensagem_pense") == 0) {
        tela.mensagem_pense = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("mensagem_parabens") == 0) {
        tela.msgStrParabens += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_revejateste") == 0) {
        tela.msgStrRevejaTeste += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_revejagira") == 0) {
        tela.msgStrRevejaGira += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_revejapreenche") == 0) {
        tela.msgStrRevejaPreenche += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_faltaselecionar") == 0) {
        tela.msgStrFaltaSelecionar += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_faltaliga") == 0) {
        tela.msgStrFaltaLiga += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_faltapreenche") == 0) {
        tela.msgStrFaltaPreenche += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_faltagira") == 0) {
        tela.msgStrFaltaGira += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_faltaarrastar") == 0) {
        tela.msgStrFaltaArrastar += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_alternativasincorretas") == 0) {
        tela.msgStrAlternativasIncorretas += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_fimexercicios") == 0) {
        tela.msgStrFimExerc += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_titulo") == 0) {
        tela.msgTitWin += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_tentativasrestantes") == 0) {
        tela.msgStrTentativasRestantes += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_tentativasesg") == 0) {
        tela.msgStrTentativasEsg += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_acertos") == 0) {
        tela.msgStrAcertos += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_meta") == 0) {
        tela.msgStrMeta += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_inferiormeta") == 0) {
        tela.msgStrInferiorMeta += pTexto;
      }
      else if (pTag.compareTo("som_fim") == 0) {
        if (pTexto.trim().compareTo("") != 0) {
          tela.som_fim = Byte.parseByte(pTexto);
        }
      }
      else if (pTag.compareTo("som_looping") == 0) {
        if (pTexto.trim().compareTo("") != 0) {
          tela.som_looping = Byte.parseByte(pTexto);
        }
      }
      else
      if (pTag.compareTo("consistencia_contagem") == 0) {
        tela.consistencia_contagem = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("grava_voto") == 0) {
        tela.grava_voto = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("arquivo_contagem") == 0) {
        tela.arquivo_contagem += pTexto;
      }
      else
      if (pTag.compareTo("imagem") == 0) {
          // The image text is kept both here and on tela. strImg is not cleared by iniciaTela, so
          // it keeps growing across screens.
          strImg += pTexto.trim();
        tela.imagem_str += pTexto.trim();

      } else if (pTag.compareTo("som") == 0) {
        tela.som_str += pTexto.trim();
          if (tela.som_str.compareTo("") != 0) {
          // Once set, temSom is never reset to false in this class.
          temSom = true;
        }
      }
      else if (pTag.compareTo("transparente") == 0) {
        if (pTexto.trim().compareTo("") != 0) {
          tela.transparente = Byte.parseByte(pTexto);
        }
      }
      else
      if (pTag.compareTo("alfa") == 0) {
        tela.strAlfa += pTexto;
        if (tela.strAlfa.trim().compareTo("") != 0) {
          tela.alfa = Integer.parseInt(tela.strAlfa);
        }
      }
      else
      if (pTag.compareTo("padrao") == 0) {
        if (pTexto.trim().compareTo("") != 0) {
          tela.padrao = Byte.parseByte(pTexto);
        }
      }
      else if (pTag.compareTo("tela_filha") == 0) {
        if (pTexto.trim().compareTo("") != 0) {
          tela.tela_filha = Byte.parseByte(pTexto);
        }
        // This tests the stored value even when this chunk was blank, so an earlier value of 1
        // triggers execTelaFilha again.
        if (tela.tela_filha == 1) {
          execTelaFilha();
        }
      }
      else if (pTag.compareTo("incorreta_nao_respondida") == 0) {
        if (pTexto.trim().compareTo("") != 0) {
          tela.incorreta_nao_respondida = Byte.parseByte(pTexto);
        }
      }
      else if (pTag.compareTo("tela_aleatoria") == 0) {
        if (pTexto.trim().compareTo("") != 0) {
          tela.tela_aleatoria = Byte.parseByte(pTexto);
        }
      }
    }
    catch (Exception ex) {
    }


    return true;
  }

  // Returns the text without line feed characters.
  public String tiraEnter(String pTexto) {
    String resultado = "";
    for (int i = 0; i < pTexto.length(); i++) {
      if (pTexto.charAt(i) != '\n') {
        resultado += pTexto.substring(i, i + 1);
      }
    }
    return resultado;
  }

  /**
   * Clears only the image, sound and counter-file accumulators. These need clearing before a new
   * screen is read, or their paths would be appended to the previous ones. Every other accumulated
   * field keeps its text.
   */
  public void iniciaTela() {
    tela.imagem_str = "";
    tela.som_str = "";
    tela.arquivo_contagem = "";
  }

}
