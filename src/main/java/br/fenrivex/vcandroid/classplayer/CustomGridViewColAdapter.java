/*
 * Binds collection items to grid cells. Each cell shows a centred white title with a black shadow,
 * cut to qtde_letra characters, and an image. Recycled rows reuse the views cached in a
 * RecordHolder in their tag. Size and title length come only from the six-argument constructor.
 * With the three-argument constructor they stay 0, so titles show empty and cells get zero size.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomGridViewColAdapter extends ArrayAdapter<ItemColecao> {
    Context context;
    int layoutResourceId;
    ArrayList<ItemColecao> data = new ArrayList<ItemColecao>();
    int largura;
    int altura;
    int qtde_letra;

    public CustomGridViewColAdapter(Context context, int layoutResourceId,
                                    ArrayList<ItemColecao> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    public CustomGridViewColAdapter(Context context, int layoutResourceId,
                                    ArrayList<ItemColecao> data, int largura, int altura, int qtde_letra) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.largura = largura;
        this.altura = altura;
        this.qtde_letra = qtde_letra;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View row = view;
        RecordHolder holder = null;

        // Inflation and styling happen only for new rows; recycled rows keep the styling set when
        // they were first built.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.item_text);
            holder.txtTitle.setTextColor(Color.WHITE);
            holder.txtTitle.setShadowLayer(1, 1, 1, Color.BLACK);
            holder.txtTitle.setGravity(Gravity.CENTER);
            holder.imageItem = (ImageView) row.findViewById(R.id.item_image);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        // Each bind reapplies the adapter-wide cell size, so all cells match however they were
        // first laid out.
        row.setLayoutParams(new AbsListView.LayoutParams(altura, largura));

        ItemColecao item = data.get(position);
        // A title of exactly qtde_letra characters is shown whole; only longer ones are cut.
        if (item.getTitle().length() <= qtde_letra)
            holder.txtTitle.setText(item.getTitle());
        else
            holder.txtTitle.setText(item.getTitle().substring(0, qtde_letra));
        holder.imageItem.setImageBitmap(item.getImage());
        return row;

    }

    static class RecordHolder {
        TextView txtTitle;
        ImageView imageItem;
    }
}
