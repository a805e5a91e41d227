/*
 * Binds a list of string maps to list rows. Each map supplies a name, an optional install status,
 * an optional update date, an optional size and a thumbnail URL. The constructor stores the list
 * and obtains an inflater and an ImageLoader. getView then uses them for every row, reusing
 * convertView when the list hands back a recycled row.
 */
package br.fenrivex.vcandroid.classplayer.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapter extends BaseAdapter
{
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater=null;
    public ImageLoader imageLoader; 
    
    public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the map, so callers needing the row data must index the
        // list they passed in.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
   
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A recycled row keeps its old views, so the branches below reset visibility as well as
        // content.
        if(convertView==null)
            vi = inflater.inflate(R.layout.row, null);

        TextView textname = (TextView)vi.findViewById(R.id.textViewName);
        TextView textother1 = (TextView)vi.findViewById(R.id.TextViewOther1);
        TextView textother2 = (TextView)vi.findViewById(R.id.textViewOther2);
        
        ImageView imagestatus = (ImageView)vi.findViewById(R.id.imageViewStatus);
        ImageView imageman = (ImageView)vi.findViewById(R.id.imageViewThumbnail);
        
        HashMap<String, String> file = new HashMap<String, String>();
       
        file = data.get(position);
        if(file.get("datainstalacao")!=null)
        {
        	imagestatus.setVisibility(View.VISIBLE);
        	// Both "1" and "0" show the installed icon and "-1" shows the install icon; any other
        	// non-null value leaves the view visible with whatever image it already had.
        	if(file.get("datainstalacao").equals("1"))
    			imagestatus.setImageResource(R.drawable.ic_installed);
        	else if(file.get("datainstalacao").equals("0"))
        		imagestatus.setImageResource(R.drawable.ic_installed);
        	else if(file.get("datainstalacao").equals("-1"))
        		imagestatus.setImageResource(R.drawable.ic_install);
        }
        else   		
        	imagestatus.setVisibility(View.INVISIBLE);
        
        textname.setText(file.get("nome"));
        
        if(file.get("dataatualizacao")!=null)	
        {
        	textother1.setVisibility(View.VISIBLE);
        	textother1.setText("Atualizado em: "+file.get("dataatualizacao"));
        }
        else
        	textother1.setVisibility(View.INVISIBLE);
       
        
        // A missing, blank or whitespace-only size clears the text; otherwise the value must parse
        // as a float, read as kilobytes.
        if(file.get("produtotamanho")==null || file.get("produtotamanho").replaceAll("\\s","").isEmpty())
        	textother2.setText("");
        else
        {        	
        	float tamanhoFloat = Float.parseFloat(file.get("produtotamanho"));
        	String un ="KB";
        	// Values of 1024 or more are divided by 1024 and shown as MB: 2048 gives "(2.00 MB)"
        	// and 512 gives "(512.00 KB)"; the decimal separator follows the default locale.
        	if(tamanhoFloat< 1024)
        		un = "KB";
        	else
        	{
        		tamanhoFloat = tamanhoFloat / 1024;
        		un = "MB";
        	}
        		
         	textother2.setText("("+ String.format("%.2f", tamanhoFloat) +" "+ un +")");
        }

        // Passes the row's thumb_url and its thumbnail view to the adapter's single ImageLoader,
        // which recycled rows share.
        imageLoader.DisplayImage(file.get("thumb_url"), imageman);	    	
        
        return vi;
    }        
}
