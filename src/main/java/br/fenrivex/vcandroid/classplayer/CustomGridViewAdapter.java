/*
 * Binds lesson items to grid cells, each showing a title cut to a set length, an image and a
 * badge. The badge holds the number of distinct users with a row in the local aula_testefeito
 * table for the lesson. The lesson code is the item's codigo with any ".xml" suffix removed. Cells
 * are recycled through a RecordHolder kept in each row's tag. Cell size and title length come from
 * the six-argument constructor. With the three-argument one they stay 0, so every non-empty title
 * is cut to an empty string.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import java.util.Vector;

public class CustomGridViewAdapter extends ArrayAdapter<ItemProj> {
    Context context;
    int layoutResourceId;
    ArrayList<ItemProj> data = new ArrayList<ItemProj>();
    int largura;
    int altura;
    int qtde_letra;
    Vector<String> usu;
    /**
     * When not empty, this forces the database lookup for every item, whatever the item's own
     * url_vcnet holds.
     */
    String url_vcnetAux="";

    public CustomGridViewAdapter(Context context, int layoutResourceId,
                                 ArrayList<ItemProj> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    public CustomGridViewAdapter(Context context, int layoutResourceId,
                                 ArrayList<ItemProj> data, int largura, int altura, int qtde_letra) {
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

        // A fresh row is inflated and styled once; a recycled row reuses the views cached in its
        // tag, so findViewById runs only on inflation.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.item_text);
            holder.txtTitle.setTextColor(Color.WHITE);
            holder.txtTitle.setShadowLayer(1, 1, 1, Color.BLACK);
            holder.txtTitle.setGravity(Gravity.CENTER);
            holder.imageItem = (ImageView) row.findViewById(R.id.item_image);
            holder.txtPendente=(TextView) row.findViewById(R.id.tvPendentes);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        // Every bind resets the cell's layout params from altura and largura, so a recycled row
        // always takes the adapter's current size.
        row.setLayoutParams(new AbsListView.LayoutParams(altura, largura));

        ItemProj item = data.get(position);
        // Titles longer than qtde_letra are cut, e.g. qtde_letra 5 turns "Geografia" into "Geogr".
        if (item.getTitle().length() <= qtde_letra)
            holder.txtTitle.setText(item.getTitle());
        else
            holder.txtTitle.setText(item.getTitle().substring(0, qtde_letra));
        holder.imageItem.setImageBitmap(item.getImage());

        String codigo=item.getCodigo();
        // "aula1.xml" becomes "aula1" so it matches codigo_aula in the table.
        if (codigo.endsWith(".xml")) {
            codigo = codigo.substring(0, codigo.length() - 4);
        }
        usu=null;
        // The badge is hidden first so a recycled row never keeps a count from its earlier item.
        holder.txtPendente.setVisibility(View.INVISIBLE);
        if (!item.url_vcnet.trim().equals("") || !url_vcnetAux.equals("")) {
            VClassDB Dados = new VClassDB(context);
            SQLiteDatabase db = Dados.getReadableDatabase();
            Cursor cursor;
            cursor = db.rawQuery("select * from aula_testefeito where codigo_aula = ?",
                    new String[] { codigo });
            // counts the distinct users that have a test record for this lesson
            int cont=0;
            // Distinct users are counted from column 1 by a linear scan of the values already
            // seen; rows for users A, A, B give cont 2.
            while (cursor.moveToNext()) {
                if (usu==null) {
                    usu = new Vector<String>();
                }
                boolean lAchou=false;
                for (int i=0;i<usu.size();i++) {
                    if (usu.elementAt(i).equals(cursor.getString(1)))
                        lAchou=true;
                }
                if (!lAchou) {
                    cont++;
                    usu.add(cursor.getString(1));
                }
            }

            // With no records the item's url_vcnet is blanked, so later binds of that item skip
            // the query unless url_vcnetAux is set.
            if (cont>0) {
                holder.txtPendente.setVisibility(View.VISIBLE);
                holder.txtPendente.setText(" "+String.valueOf(cont)+" ");
            } else {
                data.get(position).url_vcnet = "";
                item.url_vcnet = "";
            }
            // The cursor, database and helper are opened and closed within each bind, so no
            // connection outlives getView.
            cursor.close();
            db.close();
            Dados.close();
        }
        holder.txtPendente.invalidate();
        return row;

    }

    static class RecordHolder {
        TextView txtTitle;
        ImageView imageItem;
        TextView txtPendente;
    }
}
