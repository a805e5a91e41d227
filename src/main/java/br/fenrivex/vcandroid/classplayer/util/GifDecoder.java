package br.fenrivex.vcandroid.classplayer.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Decodes every frame of a GIF (87a/89a) for the animated images (Imagem). read runs the whole
 * file: each frame is composed over the previous ones as the GIF's disposal method says, so every
 * getFrame is a full logical-screen picture, and getDelay gives how long it stays, in
 * milliseconds. The platform offers no per-frame access (Movie only draws at a given time), so
 * the LZW data is decoded here.
 * A file that ends early keeps the frames decoded up to that point.
 */
public class GifDecoder {

    /**
     * Largest LZW code, GIF codes have at most 12 bits.
     */
    private static final int MAX_CODIGOS = 4096;

    private byte[] dados;
    private int pos;

    private int largura;   // tela logica
    private int altura;
    private int[] tabCoresGlobal;
    private int indCorFundo;
    private int corFundo;

    // Graphic Control Extension do proximo quadro
    private int descarte = 0;
    private boolean temTransparente = false;
    private int indTransparente = 0;
    private int atraso = 0;

    private int[] tela;          // pixels da tela logica, ARGB
    private Vector<Bitmap> quadros = new Vector<Bitmap>();
    private Vector<Integer> atrasos = new Vector<Integer>();

    /**
     * Reads and decodes the whole GIF. Throws IOException when the stream cannot be read or is
     * not a GIF.
     */
    public void read(InputStream entrada) throws IOException {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int lidos;
        while ((lidos = entrada.read(buf)) != -1)
            saida.write(buf, 0, lidos);
        dados = saida.toByteArray();
        pos = 0;
        quadros.removeAllElements();
        atrasos.removeAllElements();

        lerCabecalho();
        try {
            lerConteudo();
        } catch (ArrayIndexOutOfBoundsException e) {
            // arquivo truncado: ficam os quadros ja lidos
        }
        dados = null;
        tela = null;
    }

    public int getFrameCount() {
        return quadros.size();
    }

    /**
     * Full-screen picture of frame n (ARGB_8888, logical screen size).
     */
    public Bitmap getFrame(int n) {
        if (n < 0 || n >= quadros.size()) return null;
        return quadros.elementAt(n);
    }

    /**
     * Time frame n stays on screen, in milliseconds.
     */
    public int getDelay(int n) {
        if (n < 0 || n >= atrasos.size()) return 0;
        return atrasos.elementAt(n);
    }

    private int lerByte() {
        return dados[pos++] & 0xff;
    }

    private int lerShort() {
        // little endian
        int b0 = lerByte();
        int b1 = lerByte();
        return b0 | (b1 << 8);
    }

    private int[] lerTabelaCores(int nCores) {
        int[] tab = new int[256];
        for (int i = 0; i < nCores; i++) {
            int r = lerByte();
            int g = lerByte();
            int b = lerByte();
            tab[i] = 0xff000000 | (r << 16) | (g << 8) | b;
        }
        return tab;
    }

    private void lerCabecalho() throws IOException {
        if (dados.length < 13 || dados[0] != 'G' || dados[1] != 'I' || dados[2] != 'F')
            throw new IOException("Arquivo nao e GIF");
        pos = 6;
        largura = lerShort();
        altura = lerShort();
        int empacotado = lerByte();
        indCorFundo = lerByte();
        lerByte(); // proporcao dos pixels, nao usada
        if ((empacotado & 0x80) != 0) {
            int nCores = 2 << (empacotado & 0x07);
            tabCoresGlobal = lerTabelaCores(nCores);
            corFundo = tabCoresGlobal[indCorFundo];
        }
        if (largura <= 0 || altura <= 0)
            throw new IOException("Tamanho invalido");
        tela = new int[largura * altura];
    }

    private void lerConteudo() {
        boolean fim = false;
        while (!fim && pos < dados.length) {
            int codigo = lerByte();
            switch (codigo) {
                case 0x2C: // descritor de imagem
                    lerImagem();
                    break;
                case 0x21: // extensao
                    int rotulo = lerByte();
                    if (rotulo == 0xF9)
                        lerControleGrafico();
                    else
                        pularBlocos(); // aplicacao (looping), comentario, texto
                    break;
                case 0x3B: // fim do arquivo
                    fim = true;
                    break;
                default:
                    // byte desconhecido: o resto do arquivo nao e confiavel
                    fim = true;
            }
        }
    }

    private void lerControleGrafico() {
        lerByte(); // tamanho do bloco, sempre 4
        int empacotado = lerByte();
        descarte = (empacotado & 0x1c) >> 2;
        temTransparente = (empacotado & 1) != 0;
        atraso = lerShort() * 10; // centesimos de segundo para milissegundos
        indTransparente = lerByte();
        lerByte(); // terminador do bloco
    }

    private void pularBlocos() {
        int tam;
        do {
            tam = lerByte();
            pos += tam;
        } while (tam > 0);
    }

    private void lerImagem() {
        int ix = lerShort();
        int iy = lerShort();
        int iw = lerShort();
        int ih = lerShort();
        int empacotado = lerByte();
        boolean temTabLocal = (empacotado & 0x80) != 0;
        boolean entrelacado = (empacotado & 0x40) != 0;
        int[] tab;
        if (temTabLocal)
            tab = lerTabelaCores(2 << (empacotado & 0x07));
        else
            tab = tabCoresGlobal;
        if (tab == null) tab = new int[256];

        // O descarte 3 (restaurar o anterior) precisa da tela de antes deste quadro
        int[] telaAntes = null;
        if (descarte == 3) telaAntes = tela.clone();

        byte[] indices = decodificarLzw(iw * ih);

        // Desenha o quadro sobre a tela
        int linhaPasso = 8, linhaAtual = 0, passada = 1;
        for (int i = 0; i < ih; i++) {
            int linha = i;
            if (entrelacado) {
                // passadas: linhas 0,8,16.. depois 4,12.. depois 2,6.. depois 1,3..
                while (linhaAtual >= ih) {
                    passada++;
                    switch (passada) {
                        case 2: linhaAtual = 4; break;
                        case 3: linhaAtual = 2; linhaPasso = 4; break;
                        case 4: linhaAtual = 1; linhaPasso = 2; break;
                    }
                }
                linha = linhaAtual;
                linhaAtual += linhaPasso;
            }
            int ty = iy + linha;
            if (ty >= altura) continue;
            for (int j = 0; j < iw; j++) {
                int tx = ix + j;
                if (tx >= largura) break;
                int ind = indices[i * iw + j] & 0xff;
                if (temTransparente && ind == indTransparente) continue;
                tela[ty * largura + tx] = tab[ind];
            }
        }

        Bitmap quadro = Bitmap.createBitmap(tela, largura, altura, Bitmap.Config.ARGB_8888);
        quadros.add(quadro);
        atrasos.add(atraso);

        // Descarte, aplicado antes do proximo quadro
        if (descarte == 2) {
            // restaura o fundo na area do quadro: transparente quando o quadro tinha
            // transparencia, senao a cor de fundo
            int cor = temTransparente ? 0 : corFundo;
            for (int i = iy; i < iy + ih && i < altura; i++)
                for (int j = ix; j < ix + iw && j < largura; j++)
                    tela[i * largura + j] = cor;
        } else if (descarte == 3) {
            tela = telaAntes;
        }

        // A extensao de controle vale para um quadro so
        descarte = 0;
        temTransparente = false;
        atraso = 0;
    }

    /**
     * Decodes the LZW sub-blocks of one image into npix colour indices. Missing pixels stay 0.
     */
    private byte[] decodificarLzw(int npix) {
        byte[] pixels = new byte[npix];
        int tamMinimo = lerByte();
        int codLimpar = 1 << tamMinimo;
        int codFim = codLimpar + 1;
        int proximo = codLimpar + 2;
        int tamCodigo = tamMinimo + 1;
        int mascara = (1 << tamCodigo) - 1;

        short[] prefixo = new short[MAX_CODIGOS];
        byte[] sufixo = new byte[MAX_CODIGOS];
        byte[] pilha = new byte[MAX_CODIGOS + 1];
        for (int c = 0; c < codLimpar; c++) {
            prefixo[c] = 0;
            sufixo[c] = (byte) c;
        }

        int anterior = -1;
        int primeiro = 0;
        int bits = 0, acumulado = 0;
        int npilha = 0;
        int p = 0;
        int tamBloco = 0;
        boolean terminador = false; // bloco de tamanho 0 ja lido
        boolean terminou = false;

        while (p < npix) {
            if (npilha == 0) {
                // le bits ate ter um codigo inteiro
                while (bits < tamCodigo) {
                    if (tamBloco == 0) {
                        tamBloco = lerByte();
                        if (tamBloco == 0) {
                            terminador = true;
                            terminou = true;
                            break;
                        }
                    }
                    acumulado |= lerByte() << bits;
                    bits += 8;
                    tamBloco--;
                }
                if (terminou) break;
                int codigo = acumulado & mascara;
                acumulado >>= tamCodigo;
                bits -= tamCodigo;

                if (codigo == codLimpar) {
                    tamCodigo = tamMinimo + 1;
                    mascara = (1 << tamCodigo) - 1;
                    proximo = codLimpar + 2;
                    anterior = -1;
                    continue;
                }
                if (codigo == codFim) {
                    terminou = true;
                    break;
                }
                if (anterior == -1) {
                    pilha[npilha++] = sufixo[codigo];
                    anterior = codigo;
                    primeiro = codigo;
                } else {
                    int entrada = codigo;
                    if (codigo >= proximo) {
                        // codigo ainda nao na tabela: anterior + primeiro do anterior
                        pilha[npilha++] = (byte) primeiro;
                        codigo = anterior;
                    }
                    while (codigo >= codLimpar) {
                        pilha[npilha++] = sufixo[codigo];
                        codigo = prefixo[codigo];
                    }
                    primeiro = sufixo[codigo] & 0xff;
                    pilha[npilha++] = (byte) primeiro;
                    if (proximo < MAX_CODIGOS) {
                        prefixo[proximo] = (short) anterior;
                        sufixo[proximo] = (byte) primeiro;
                        proximo++;
                        if ((proximo & mascara) == 0 && proximo < MAX_CODIGOS) {
                            tamCodigo++;
                            mascara += proximo;
                        }
                    }
                    anterior = entrada;
                }
            }
            // a pilha guarda a sequencia ao contrario
            npilha--;
            pixels[p++] = pilha[npilha];
        }

        // pula o resto dos sub-blocos desta imagem, ate o bloco de tamanho 0
        if (!terminador) {
            pos += tamBloco;
            pularBlocos();
        }
        return pixels;
    }
}
