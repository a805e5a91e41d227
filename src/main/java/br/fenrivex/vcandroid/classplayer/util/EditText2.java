package br.fenrivex.vcandroid.classplayer.util;

import android.content.Context;
import android.widget.EditText;

/**
 * Text box in which Texto shows the contents of its text file (HTML turned into styled text).
 * Texto makes it read-only and Apresentacao rescales its font spans.
 */
public class EditText2 extends EditText {

    public EditText2(Context context) {
        super(context);
    }
}
