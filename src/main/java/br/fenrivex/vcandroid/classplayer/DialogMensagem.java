/*
 * Shows a list of message lines in a dark-themed dialog with a single OK button that closes it.
 * The rows are drawn by DialogMensagemAdapter over the vector passed in, which is shared, not
 * copied.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import br.fenrivex.vcandroid.classplayer.entidades.LinhaMensagem;

import java.util.Vector;

public class DialogMensagem extends Dialog {
    /**
     * Holds this dialog so the anonymous click listener can dismiss it.
     */
    private Dialog dialog;

    public DialogMensagem(Context ctx, Vector<LinhaMensagem> vEnviado) {
        super(new ContextThemeWrapper(ctx, android.R.style.Theme_Black));
        setContentView(R.layout.dialog_mensagem);
        setTitle(R.string.mensagens);
        dialog=this;

        Button bOk=(Button) findViewById(R.id.bOk);
        bOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        DialogMensagemAdapter ca=new DialogMensagemAdapter(ctx,vEnviado);
        ListView lv=(ListView) findViewById(R.id.lvMensagens);
        lv.setAdapter(ca);
    }


}
