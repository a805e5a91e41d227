/*
 * Converts HTML into styled text in one left-to-right pass of fromHtml, which splits the source
 * into comments, tags and text runs. Text runs go through acrescentaTexto, which decodes entities
 * with decodificaEntidades and collapses blanks. An opening tag goes to abreElemento, which pushes
 * an Elemento holding its start offset and pending spans onto the abertos stack. A closing tag
 * goes to fechaElemento, which pops back to the matching element and lays those spans over the
 * text appended since it opened. The static xdpi and imageGetter are read on every call, so
 * changing them affects every later conversion.
 */
package br.fenrivex.vcandroid.classplayer.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * Turns the HTML text of the project's text files (and the bold/italic/underline labels of the
 * geolocation forms) into styled text, in place of android.text.Html. Unlike the platform class
 * it keeps the font size, as an AbsoluteSizeSpan in points (&lt;font size="1".."7"&gt; is 8, 10,
 * 12, 14, 18, 24 and 36 points; style font-size in pt or px is taken as is), because Texto and
 * TesteVest read those spans to size the letters and then scale them by xdpi themselves.
 * Pictures (&lt;img src&gt;) are loaded through an ImageGetter and scaled by the xdpi given to
 * the constructor. The contents of head, title, style and script are dropped.
 */
public class Html {

    /**
     * Gives the picture of an &lt;img&gt; tag, or null to leave it out.
     */
    public static interface ImageGetter {
        public Drawable getDrawable(String source);
    }

    /**
     * Scale of the pictures; set by the constructor and used by every later fromHtml.
     */
    static float xdpi = 1;

    /**
     * Picture loader used by fromHtml: by default src is a file path.
     */
    static ImageGetter imageGetter = new ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // Drawable.createFromPath gives null when the file can't be decoded, and
            // acrescentaImagem then adds nothing for that img.
            return Drawable.createFromPath(source);
        }
    };

    /**
     * Instances hold no state: the constructor only replaces the static xdpi, so the latest Html
     * built sets the picture scale for all later fromHtml calls.
     */
    public Html(float xdpi) {
        Html.xdpi = xdpi;
    }

    // tamanhos em pontos de <font size="1"> a <font size="7">
    private static final int[] TAM_FONTE = {8, 10, 12, 14, 18, 24, 36};

    // entidades Latin-1, codigos 160 a 255, na ordem
    private static final String[] ENTIDADES_LATIN1 = {
        "nbsp", "iexcl", "cent", "pound", "curren", "yen", "brvbar", "sect", "uml", "copy", "ordf",
        "laquo", "not", "shy", "reg", "macr", "deg", "plusmn", "sup2", "sup3", "acute", "micro",
        "para", "middot", "cedil", "sup1", "ordm", "raquo", "frac14", "frac12", "frac34", "iquest",
        "Agrave", "Aacute", "Acirc", "Atilde", "Auml", "Aring", "AElig", "Ccedil", "Egrave",
        "Eacute", "Ecirc", "Euml", "Igrave", "Iacute", "Icirc", "Iuml", "ETH", "Ntilde", "Ograve",
        "Oacute", "Ocirc", "Otilde", "Ouml", "times", "Oslash", "Ugrave", "Uacute", "Ucirc", "Uuml",
        "Yacute", "THORN", "szlig", "agrave", "aacute", "acirc", "atilde", "auml", "aring", "aelig",
        "ccedil", "egrave", "eacute", "ecirc", "euml", "igrave", "iacute", "icirc", "iuml", "eth",
        "ntilde", "ograve", "oacute", "ocirc", "otilde", "ouml", "divide", "oslash", "ugrave",
        "uacute", "ucirc", "uuml", "yacute", "thorn", "yuml"};

    /**
     * Lookup is case-sensitive, so &Eacute; and &eacute; give different letters and &AMP; is not
     * decoded.
     */
    private static final HashMap<String, Character> entidades = new HashMap<String, Character>();
    static {
        // A name's position in the table is its code minus 160, so inserting or removing a name
        // shifts every later letter.
        for (int i = 0; i < ENTIDADES_LATIN1.length; i++)
            entidades.put(ENTIDADES_LATIN1[i], (char) (160 + i));
        entidades.put("amp", '&');
        entidades.put("lt", '<');
        entidades.put("gt", '>');
        entidades.put("quot", '"');
        entidades.put("apos", '\'');
        entidades.put("euro", '\u20ac');
        entidades.put("ndash", '\u2013');
        entidades.put("mdash", '\u2014');
        entidades.put("lsquo", '\u2018');
        entidades.put("rsquo", '\u2019');
        entidades.put("ldquo", '\u201c');
        entidades.put("rdquo", '\u201d');
        entidades.put("bull", '\u2022');
        entidades.put("hellip", '\u2026');
    }

    /**
     * An open element: where its text starts and the spans to lay over it when it closes.
     */
    private static class Elemento {
        /**
         * Lower-case tag name that fechaElemento matches a closing tag against.
         */
        String nome;
        /**
         * Offset where the element's own text starts, set after any line break and bullet it adds,
         * so those are not covered by its spans.
         */
        int inicio;
        /**
         * Spans from the tag and its style attribute, laid over inicio up to the end of the text
         * when the element closes.
         */
        Vector<Object> spans = new Vector<Object>();
        /**
         * Block elements get a line break before they open and after they close.
         */
        boolean bloco;

        Elemento(String nome, int inicio) {
            this.nome = nome;
            this.inicio = inicio;
        }
    }

    public static Spanned fromHtml(String source) {
        SpannableStringBuilder texto = new SpannableStringBuilder();
        Vector<Elemento> abertos = new Vector<Elemento>();
        int ignorar = 0; // dentro de head/title/style/script
        int n = source.length();
        int i = 0;

        // i always advances, past a comment, past a tag's '>', or to the next '<' of a text run,
        // so the loop ends.
        while (i < n) {
            char c = source.charAt(i);
            if (c == '<') {
                if (source.startsWith("<!--", i)) {
                    int fim = source.indexOf("-->", i + 4);
                    // An unclosed comment swallows the rest of the source.
                    i = (fim < 0) ? n : fim + 3;
                    continue;
                }
                int fim = source.indexOf('>', i + 1);
                if (fim < 0) {
                    // '<' sem fechamento: vale como texto
                    if (ignorar == 0) acrescentaTexto(texto, source.substring(i));
                    // Nothing after this can be a tag, so the scan stops; elements still open are
                    // closed after the loop.
                    break;
                }
                String tag = source.substring(i + 1, fim).trim();
                i = fim + 1;
                // Empty tags such as <>, declarations such as <!DOCTYPE html> and processing
                // instructions such as <?xml ?> produce nothing.
                if (tag.length() == 0 || tag.charAt(0) == '!' || tag.charAt(0) == '?')
                    continue;

                boolean fechamento = tag.charAt(0) == '/';
                if (fechamento) tag = tag.substring(1).trim();
                // A trailing '/' marks a self-closing tag such as <br/>, handled as an open
                // followed at once by a close.
                boolean vazio = tag.endsWith("/");
                if (vazio) tag = tag.substring(0, tag.length() - 1).trim();

                int k = 0;
                while (k < tag.length() && !Character.isWhitespace(tag.charAt(k))) k++;
                // The name ends at the first blank, and Locale.US keeps lower-casing independent
                // of the device language; for "/B" the trimmed nome is "b".
                String nome = tag.substring(0, k).toLowerCase(Locale.US);
                HashMap<String, String> atributos = lerAtributos(tag.substring(k));

                // ignorar counts nested open head/title/style/script tags, so text stays dropped
                // until as many closings arrive; a closing with nothing open is ignored, and a
                // self-closing <script/> starts no skipping.
                if (nome.equals("head") || nome.equals("title") || nome.equals("style") || nome.equals("script")) {
                    if (fechamento) {
                        if (ignorar > 0) ignorar--;
                    } else if (!vazio) {
                        ignorar++;
                    }
                    continue;
                }
                // Every other tag inside a skipped block is dropped too, so no element opens
                // there.
                if (ignorar > 0) continue;

                if (fechamento)
                    fechaElemento(texto, abertos, nome);
                else {
                    abreElemento(texto, abertos, nome, atributos);
                    // Closing by name pops the element just pushed; br, img and hr push nothing,
                    // and fechaElemento returns early for them.
                    if (vazio) fechaElemento(texto, abertos, nome);
                }
            } else {
                int fim = source.indexOf('<', i);
                if (fim < 0) fim = n;
                if (ignorar == 0) acrescentaTexto(texto, source.substring(i, fim));
                i = fim;
            }
        }

        // elementos nao fechados valem ate o fim do texto
        while (abertos.size() > 0)
            fechaElemento(texto, abertos, abertos.lastElement().nome);

        return texto;
    }

    /**
     * Appends text with the entities decoded and runs of blanks made one space, as a browser
     * shows them; no blank is kept at the start of a line.
     */
    private static void acrescentaTexto(SpannableStringBuilder texto, String trecho) {
        // Entities are decoded before blanks are collapsed, so a decoded &#32; is collapsed like
        // any blank.
        String s = decodificaEntidades(trecho);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                char ant;
                // The previous character is taken from this run, then from the end of the output,
                // and counts as a line break at the very start; so "a \n  b" gives "a b", and a
                // run starting with a blank right after text that ends in a space adds no blank.
                if (sb.length() > 0)
                    ant = sb.charAt(sb.length() - 1);
                else if (texto.length() > 0)
                    ant = texto.charAt(texto.length() - 1);
                else
                    ant = '\n';
                if (ant != ' ' && ant != '\n')
                    sb.append(' ');
            } else {
                sb.append(c);
            }
        }
        texto.append(sb);
    }

    private static String decodificaEntidades(String s) {
        // With no '&' the string is returned unchanged.
        if (s.indexOf('&') < 0) return s;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int fim = (c == '&') ? s.indexOf(';', i) : -1;
            // Only a ';' at most ten characters after '&', with at least one character between,
            // ends an entity; "&;" and "& more" are copied as they are.
            if (fim > i + 1 && fim - i <= 10) {
                String nome = s.substring(i + 1, fim);
                Character ch = null;
                try {
                    // &#x41; and &#65; both give 'A'; a number that doesn't parse leaves ch null.
                    if (nome.startsWith("#x") || nome.startsWith("#X"))
                        ch = (char) Integer.parseInt(nome.substring(2), 16);
                    else if (nome.startsWith("#"))
                        ch = (char) Integer.parseInt(nome.substring(1));
                    else
                        ch = entidades.get(nome);
                } catch (NumberFormatException e) {
                    ch = null;
                }
                if (ch != null) {
                    // &nbsp; (160) is not a blank for acrescentaTexto, so it is kept
                    sb.append(ch);
                    i = fim + 1;
                    continue;
                }
            }
            // An unknown or malformed entity keeps its '&', and scanning resumes at the next
            // character, so its text is copied literally.
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /**
     * Reads name=value pairs (value in double, single or no quotes); names in lower case.
     */
    private static HashMap<String, String> lerAtributos(String s) {
        HashMap<String, String> atributos = new HashMap<String, String>();
        int i = 0, n = s.length();
        // Each pass reads one name and its optional value; a later duplicate name replaces the
        // earlier value.
        while (i < n) {
            while (i < n && Character.isWhitespace(s.charAt(i))) i++;
            int ini = i;
            while (i < n && s.charAt(i) != '=' && !Character.isWhitespace(s.charAt(i))) i++;
            // A stray '=' with no name before it is skipped one character at a time, so the loop
            // always moves on.
            if (i == ini) {
                i++;
                continue;
            }
            String nome = s.substring(ini, i).toLowerCase(Locale.US);
            while (i < n && Character.isWhitespace(s.charAt(i))) i++;
            // A name with no '=', such as nowrap, gets an empty value.
            String valor = "";
            if (i < n && s.charAt(i) == '=') {
                i++;
                while (i < n && Character.isWhitespace(s.charAt(i))) i++;
                if (i < n && (s.charAt(i) == '"' || s.charAt(i) == '\'')) {
                    char aspas = s.charAt(i);
                    int fim = s.indexOf(aspas, i + 1);
                    // An unclosed quote makes the rest of the tag the value.
                    if (fim < 0) fim = n;
                    valor = s.substring(i + 1, fim);
                    i = fim + 1;
                } else {
                    ini = i;
                    while (i < n && !Character.isWhitespace(s.charAt(i))) i++;
                    valor = s.substring(ini, i);
                }
            }
            // Values are entity-decoded, so href="p?x=1&amp;y=2" is stored as p?x=1&y=2.
            atributos.put(nome, decodificaEntidades(valor));
        }
        return atributos;
    }

    private static void novaLinha(SpannableStringBuilder texto) {
        // A break is added only when the output is non-empty and doesn't already end in one, so
        // </p><p> gives a single break and no blank first line appears.
        if (texto.length() > 0 && texto.charAt(texto.length() - 1) != '\n')
            texto.append('\n');
    }

    private static void abreElemento(SpannableStringBuilder texto, Vector<Elemento> abertos, String nome, HashMap<String, String> atributos) {
        if (nome.equals("br")) {
            // br always appends, unlike novaLinha, so <br><br> makes an empty line.
            texto.append('\n');
            return;
        }
        if (nome.equals("img")) {
            acrescentaImagem(texto, atributos.get("src"));
            return;
        }
        if (nome.equals("hr")) {
            // hr draws no rule; it only makes sure the next text starts on a new line.
            novaLinha(texto);
            return;
        }

        // inicio is set further down, once any break and bullet have been appended.
        Elemento el = new Elemento(nome, 0);
        if (nome.equals("p") || nome.equals("div") || nome.equals("li") || nome.equals("ul") || nome.equals("ol")
                || nome.equals("tr") || nome.equals("blockquote") || nome.equals("center")
                || (nome.length() == 2 && nome.charAt(0) == 'h' && nome.charAt(1) >= '1' && nome.charAt(1) <= '6')) {
            el.bloco = true;
            novaLinha(texto);
            // The bullet is appended before inicio is set, so the li's own spans don't cover it.
            if (nome.equals("li")) texto.append("\u2022 ");
        }
        el.inicio = texto.length();

        if (nome.equals("b") || nome.equals("strong")) {
            el.spans.add(new StyleSpan(Typeface.BOLD));
        } else if (nome.equals("i") || nome.equals("em") || nome.equals("cite") || nome.equals("dfn")) {
            el.spans.add(new StyleSpan(Typeface.ITALIC));
        } else if (nome.equals("u") || nome.equals("ins")) {
            el.spans.add(new UnderlineSpan());
        } else if (nome.equals("s") || nome.equals("strike") || nome.equals("del")) {
            el.spans.add(new StrikethroughSpan());
        } else if (nome.equals("sup")) {
            el.spans.add(new SuperscriptSpan());
        } else if (nome.equals("sub")) {
            el.spans.add(new SubscriptSpan());
        } else if (nome.equals("big")) {
            el.spans.add(new RelativeSizeSpan(1.25f));
        } else if (nome.equals("small")) {
            el.spans.add(new RelativeSizeSpan(0.8f));
        } else if (nome.equals("tt") || nome.equals("code") || nome.equals("pre")) {
            el.spans.add(new TypefaceSpan("monospace"));
        } else if (nome.equals("a")) {
            String href = atributos.get("href");
            // An a without href adds no span, but it is still pushed, so its closing tag finds it.
            if (href != null) el.spans.add(new URLSpan(href));
        } else if (nome.equals("font")) {
            String cor = atributos.get("color");
            if (cor != null) {
                Integer c = lerCor(cor);
                if (c != null) el.spans.add(new ForegroundColorSpan(c));
            }
            String tam = atributos.get("size");
            if (tam != null) {
                int t = lerTamanhoFont(tam);
                // lerTamanhoFont returns 0 for an unreadable size, and then no span is added.
                if (t > 0) el.spans.add(new AbsoluteSizeSpan(t));
            }
            String face = atributos.get("face");
            if (face != null && face.trim().length() > 0) {
                // primeira familia da lista
                String familia = face.split(",")[0].trim();
                el.spans.add(new TypefaceSpan(familia));
            }
        } else if (el.bloco && nome.charAt(0) == 'h') {
            float[] escala = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f};
            el.spans.add(new StyleSpan(Typeface.BOLD));
            el.spans.add(new RelativeSizeSpan(escala[nome.charAt(1) - '1']));
        }

        // Style spans are added after the tag's own, on any element, so <b
        // style="font-weight:bold"> carries two bold spans.
        String estilo = atributos.get("style");
        if (estilo != null) lerEstilo(estilo, el.spans);

        // Every element that reaches here is pushed, even with no spans, so its closing tag finds
        // it.
        abertos.add(el);
    }

    private static void fechaElemento(SpannableStringBuilder texto, Vector<Elemento> abertos, String nome) {
        // These tags are never pushed, so a stray </br> closes nothing.
        if (nome.equals("br") || nome.equals("img") || nome.equals("hr")) return;
        // fecha tambem os elementos abertos depois dele e nao fechados
        int k = abertos.size() - 1;
        while (k >= 0 && !abertos.elementAt(k).nome.equals(nome)) k--;
        // A closing tag with no open element of that name is ignored.
        if (k < 0) return;
        // Pops from the top down to k inclusive: in <b><i>x</b>, the </b> closes i first and then
        // b, both over "x".
        while (abertos.size() > k) {
            Elemento el = abertos.remove(abertos.size() - 1);
            int fim = texto.length();
            // An element with no text gets no spans; SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended
            // later from extending them.
            if (fim > el.inicio) {
                for (Object span : el.spans)
                    texto.setSpan(span, el.inicio, fim, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (el.bloco) novaLinha(texto);
        }
    }

    private static void acrescentaImagem(SpannableStringBuilder texto, String src) {
        // Nothing is added without a src or when imageGetter has been set to null.
        if (src == null || imageGetter == null) return;
        Drawable d = imageGetter.getDrawable(src);
        if (d == null) return;
        // Bounds are the intrinsic size times xdpi, rounded: a 100x40 picture with xdpi 1.5 is
        // drawn at 150x60.
        d.setBounds(0, 0, Math.round(d.getIntrinsicWidth() * xdpi), Math.round(d.getIntrinsicHeight() * xdpi));
        int ini = texto.length();
        // caractere de objeto, coberto pela imagem
        texto.append('\uFFFC');
        texto.setSpan(new ImageSpan(d, src), ini, texto.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Reads the CSS declarations of a style attribute that have a span: color,
     * background-color, font-size, font-weight, font-style, font-family and text-decoration.
     */
    private static void lerEstilo(String estilo, Vector<Object> spans) {
        // Declarations without ':' are skipped; each readable one adds its span to the element's
        // list.
        for (String decl : estilo.split(";")) {
            int p = decl.indexOf(':');
            if (p < 0) continue;
            String prop = decl.substring(0, p).trim().toLowerCase(Locale.US);
            String valor = decl.substring(p + 1).trim();
            String valorMin = valor.toLowerCase(Locale.US);
            if (prop.equals("color")) {
                Integer c = lerCor(valor);
                if (c != null) spans.add(new ForegroundColorSpan(c));
            } else if (prop.equals("background-color") || prop.equals("background")) {
                Integer c = lerCor(valor);
                if (c != null) spans.add(new BackgroundColorSpan(c));
            } else if (prop.equals("font-size")) {
                int t = lerTamanhoCss(valorMin);
                if (t > 0) spans.add(new AbsoluteSizeSpan(t));
            } else if (prop.equals("font-weight")) {
                // Only these weights count as bold; normal, 400 or 600 add nothing.
                if (valorMin.equals("bold") || valorMin.equals("bolder") || valorMin.equals("700")
                        || valorMin.equals("800") || valorMin.equals("900"))
                    spans.add(new StyleSpan(Typeface.BOLD));
            } else if (prop.equals("font-style")) {
                if (valorMin.equals("italic") || valorMin.equals("oblique"))
                    spans.add(new StyleSpan(Typeface.ITALIC));
            } else if (prop.equals("font-family")) {
                // First family of the list, with its quotes removed: "'Times New Roman', serif"
                // gives Times New Roman.
                String familia = valor.split(",")[0].replace("\"", "").replace("'", "").trim();
                if (familia.length() > 0) spans.add(new TypefaceSpan(familia));
            } else if (prop.equals("text-decoration")) {
                // Both checks run, so "underline line-through" adds an underline and a
                // strikethrough.
                if (valorMin.contains("underline")) spans.add(new UnderlineSpan());
                if (valorMin.contains("line-through")) spans.add(new StrikethroughSpan());
            }
        }
    }

    /**
     * &lt;font size&gt;: 1 to 7, or +n / -n from the normal size 3.
     */
    private static int lerTamanhoFont(String tam) {
        tam = tam.trim();
        try {
            int t;
            // +n and -n count from 3, then the result is clamped to 1..7 and mapped through
            // TAM_FONTE: "+2" is 5, giving 18; "-5" is -2, clamped to 1, giving 8; "10" is clamped
            // to 7, giving 36.
            if (tam.startsWith("+"))
                t = 3 + Integer.parseInt(tam.substring(1));
            else if (tam.startsWith("-"))
                t = 3 - Integer.parseInt(tam.substring(1));
            else
                t = Integer.parseInt(tam);
            if (t < 1) t = 1;
            if (t > 7) t = 7;
            return TAM_FONTE[t - 1];
        } catch (NumberFormatException e) {
            // 0 tells the caller to add no size span.
            return 0;
        }
    }

    /**
     * CSS font-size in pt or px (number taken as points), or a keyword.
     */
    private static int lerTamanhoCss(String valor) {
        String[] palavras = {"xx-small", "x-small", "small", "medium", "large", "x-large", "xx-large"};
        for (int i = 0; i < palavras.length; i++)
            if (valor.equals(palavras[i])) return TAM_FONTE[Math.max(i - 1, 0)];
        // pt and px are removed and the number rounded, so "10.6pt" gives 11 and "12px" gives 12;
        // em, % and other units fail to parse and give 0.
        String num = valor.replace("pt", "").replace("px", "").trim();
        try {
            return Math.round(Float.parseFloat(num));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Colour as #rrggbb, #rgb, rgb(r,g,b) or a name Color.parseColor knows; null when unreadable.
     */
    private static Integer lerCor(String cor) {
        // The value is trimmed and lower-cased, so "#FFF" and " Red" are read.
        String c = cor.trim().toLowerCase(Locale.US);
        try {
            if (c.startsWith("rgb(") && c.endsWith(")")) {
                // "rgb(255, 128, 0)" splits into three trimmed numbers; fewer parts or a
                // non-number throws and yields null.
                String[] partes = c.substring(4, c.length() - 1).split(",");
                return Color.rgb(Integer.parseInt(partes[0].trim()), Integer.parseInt(partes[1].trim()),
                        Integer.parseInt(partes[2].trim()));
            }
            // "#0a3" becomes "#00aa33" before parsing.
            if (c.startsWith("#") && c.length() == 4) {
                // #rgb vale #rrggbb
                c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
            }
            // Six hex digits without a '#' get one: "ff8800" becomes "#ff8800".
            if (!c.startsWith("#") && c.length() == 6 && c.matches("[0-9a-f]{6}"))
                c = "#" + c;
            return Color.parseColor(c);
        } catch (RuntimeException e) {
            // Color.parseColor throws IllegalArgumentException for a name it doesn't know; that is
            // caught here as null, so the caller adds no span.
            return null;
        }
    }
}
