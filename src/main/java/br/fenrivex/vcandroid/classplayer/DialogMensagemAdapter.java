/*
 * Feeds message lines to a ListView, one freshly inflated row per position. The row shows a status
 * icon chosen by the line's type, the message and a detail text.
 */
package br.fenrivex.vcandroid.classplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.entidades.LinhaMensagem;

import java.util.Vector;

public class DialogMensagemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Vector<LinhaMensagem> mensagens;
    /**
     * Zero-size params; giving them to the icon collapses it for type-3 lines.
     */
    private RelativeLayout.LayoutParams par;

    public DialogMensagemAdapter(Context _contexto, Vector<LinhaMensagem> _mensagens) {
        inflater = (LayoutInflater ) _contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mensagens=_mensagens;
        par=new RelativeLayout.LayoutParams(0,0);
    }

    public int getCount() {
        return mensagens.size();
    }

    public Object getItem(int position) {
        return mensagens.elementAt(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    public View getView(int posicao, View view, ViewGroup parent) {
        // The passed-in view is ignored and a new row is inflated on every call, so no recycled
        // state leaks between rows.
        view=inflater.inflate(R.layout.dialog_mensagem_adapter,null);
        ImageView imageview=(ImageView) view.findViewById(R.id.ivStatus);

        // Type 1 shows the done icon and type 2 the not-done icon. Type 3 collapses the icon. Any
        // other type keeps whatever the layout gives the icon.
        if (mensagens.elementAt(posicao).getTipo()==1)
            imageview.setImageResource(R.drawable.feito);
        else if (mensagens.elementAt(posicao).getTipo()==2)
            imageview.setImageResource(R.drawable.nao_feito);
        else if (mensagens.elementAt(posicao).getTipo()==3)
            imageview.setLayoutParams(par);

        TextView textview=(TextView) view.findViewById(R.id.tvMensagem);
        textview.setText(mensagens.elementAt(posicao).getMensagem());

        textview=(TextView) view.findViewById(R.id.tvDetalhe);
        textview.setText(mensagens.elementAt(posicao).getDetalhe());
        return view;
    }

}
