package br.fenrivex.vcandroid.classplayer.util;

import android.text.Spanned;

/**
 * Second HTML converter, for the ".htm" text files: the platform's android.text.Html conversion
 * (bold, italic, underline, font colour and face, paragraphs), with no font sizes. The platform
 * shows the text inside head, style and script as plain text, so those blocks are cut out
 * first; .htm files saved by word processors carry their style sheet there.
 */
public class Html_ {

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source) {
        String corpo = source.replaceAll("(?is)<head[\\s>].*?</head\\s*>", "")
                .replaceAll("(?is)<style[\\s>].*?</style\\s*>", "")
                .replaceAll("(?is)<script[\\s>].*?</script\\s*>", "");
        return android.text.Html.fromHtml(corpo);
    }
}
