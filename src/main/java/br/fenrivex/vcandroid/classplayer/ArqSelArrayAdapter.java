/*
 * Feeds ArqSelModel entries into rows of R.layout.arqlinck for FrmVerArquivo, each row holding an
 * icon, a name label and a numbered checkbox. getView binds a row, picks a folder or file-type
 * icon and wires listeners. File icons call frmarq.selecionaArq with the row position, and folder
 * icons pass that row's path to frmarq.getDir. Checking a box hands out the next number from nSel
 * and stores it in the model through setValSel. Unchecking calls renumeraSel, which closes the gap
 * and resyncs nSel and frmarq.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.caverock.androidsvg.SVG;

import java.io.FileInputStream;
import java.util.List;
import java.util.Vector;

public class ArqSelArrayAdapter extends ArrayAdapter<ArqSelModel>{
	private final Activity context;
	private final List<ArqSelModel> list;
	FrmVerArquivo frmarq; 
	private Vector<ViewHolder> vViewHolder=null;
	/**
	 * posiSel holds the last position bound by getView. nSel is the highest selection number
	 * handed out so far, so the next check gets nSel+1.
	 */
	int posiSel, nSel;
	
	static class ViewHolder {
		protected TextView text;
		protected CheckBox checkbox;
		protected ImageView imgview;
		protected int position;
	}

	public ArqSelArrayAdapter(FrmVerArquivo context, List<ArqSelModel> list) {
		super(context, R.layout.arqlinck, list);
		this.context = context;
		this.list = list;
		frmarq = context;
		posiSel = 0;
		nSel = 0;
	    vViewHolder = new Vector<ViewHolder>();
	    for (int i=0; i<list.size(); i++)
	    	vViewHolder.add(null);
	}

    public Vector<ViewHolder> getHolder(){
	    return vViewHolder;
    }
	 
	public ArqSelArrayAdapter(FrmVerArquivo context, List<ArqSelModel> list, int nSel) {
		super(context, R.layout.arqlinck, list);
		this.context = context;
		this.list = list;
		frmarq = context;
		this.nSel = nSel;
		posiSel = 0;
	    vViewHolder = new Vector<ViewHolder>();
	    for (int i=0; i<list.size(); i++)
	    	vViewHolder.add(null);
	}
	
	/**
	 * Runs after the CheckBox has toggled itself, so isChecked is the new state. With nSel 2,
	 * checking labels the box and stores "3" in its model. Unchecking a numbered box renumbers
	 * first, while the model still holds its old number, and only then clears the label and the
	 * model value.
	 */
	View.OnClickListener ckOnClickListener = new View.OnClickListener( ) { 
        @Override 
        public void onClick(View v) { 
                CheckBox cb=(CheckBox)v;
                ArqSelModel contact=(ArqSelModel) cb.getTag();
                
                if (cb.isChecked()){
                	nSel++;
                	cb.setText(String.valueOf(nSel));
	               	contact.setValSel(String.valueOf(nSel));
                }else{
                	if (cb.getText().toString().compareTo("")!=0){
	                	String strSel = cb.getText().toString();
	                	renumeraSel(strSel);
                	}
	               	cb.setText("");
	               	contact.setValSel("");
                }
        } 
    }; 	 

	 /**
	  * Highlights the tapped icon and reports the row's position. The position comes from the
	  * ViewHolder in the tag of the icon's parent, so the icon must sit directly in the row's
	  * RelativeLayout root.
	  */
	 View.OnClickListener lstClickArq = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setBackgroundResource(R.drawable.borda_sel_lista);
				v.invalidate(); 
				frmarq.selecionaArq(((ViewHolder)((RelativeLayout)v.getParent()).getTag()).position);
			}
	 };  
	 
	 /**
	  * Long-press variant of lstClickArq. Returning true consumes the event.
	  */
	 View.OnLongClickListener lstArq = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				v.setBackgroundResource(R.drawable.borda_sel_lista);
				v.invalidate(); 
				frmarq.selecionaArq(((ViewHolder)((RelativeLayout)v.getParent()).getTag()).position);
				return true;
			}
	 };  
	 
	 /**
	  * Toggles the row's checkbox from a sibling view using the same numbering rules as
	  * ckOnClickListener. setChecked does not fire the click listener, so the numbering is done
	  * here. It does fire the checked-change listener, which copies the new state into the model.
	  */
	 View.OnClickListener lstClickCk = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				ArqSelModel contact=(ArqSelModel) (((ViewHolder)((RelativeLayout)v.getParent()).getTag()).checkbox.getTag());

				if (((ViewHolder)((RelativeLayout)v.getParent()).getTag()).checkbox.isChecked()){
			    	((ViewHolder)((RelativeLayout)v.getParent()).getTag()).checkbox.setChecked(false);
			    	if (((ViewHolder)((RelativeLayout)v.getParent()).getTag()).checkbox.getText().toString().compareTo("")!=0){
                    	renumeraSel(((ViewHolder)((RelativeLayout)v.getParent()).getTag()).checkbox.
                    					getText().toString());
                	}
			      	((ViewHolder)((RelativeLayout)v.getParent()).getTag()).checkbox.setText("");
		           	contact.setValSel("");
				}else{
			      	((ViewHolder)((RelativeLayout)v.getParent()).getTag()).checkbox.setChecked(true);
			      	nSel++;
			      	((ViewHolder)((RelativeLayout)v.getParent()).getTag()).checkbox.setText(String.valueOf(nSel));
			      	contact.setValSel(String.valueOf(nSel));
				}
			}
	};

	 /**
	  * Asks frmarq for the path of the tapped folder row and passes it to frmarq.getDir.
	  */
	 View.OnClickListener lstClickDir = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strDir = frmarq.getArqSel(((ViewHolder)((RelativeLayout)v.getParent()).getTag()).position);
			    frmarq.getDir(strDir);
			}
	}; 	 
	
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		
		// A new row gets its ViewHolder and a checked-change listener once. The listener reads the
		// checkbox tag at event time, so after recycling it updates whichever model the row now
		// shows.
		if (view == null) {
			LayoutInflater layoutInflater = context.getLayoutInflater();
			view = layoutInflater.inflate(R.layout.arqlinck, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.position = position;
			viewHolder.imgview = (ImageView) view.findViewById(R.id.imgView);
			viewHolder.text = (TextView) view.findViewById(R.id.label);
			viewHolder.checkbox = (CheckBox) view.findViewById(R.id.check);
			viewHolder.checkbox.setTag(list.get(position));
			viewHolder.checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						((ArqSelModel) viewHolder.checkbox.getTag()).setSelected(
								buttonView.isChecked());
					}
				});
			view.setTag(viewHolder); 
			viewHolder.checkbox.setTag(list.get(position));
		} else {
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			// A recycled row must point its checkbox tag at the current model before setChecked
			// below, or the checked-change listener would write the state into the previous item's
			// model.
			viewHolder.checkbox.setTag(list.get(position));
		}

		holder = (ViewHolder) view.getTag();
		// Salva ponteiro
	    vViewHolder.setElementAt(holder, position);
	    posiSel = position;
	    holder.position = position;
		holder.text.setText(list.get(position).getName());
		holder.text.setTextSize(18);
		holder.text.bringToFront();
		
		// Restores the box from the model. The label comes from getSel, so a recycled row shows
		// this item's number rather than the previous one's.
		holder.checkbox.setChecked(list.get(position).isSelected());
		holder.checkbox.setText(list.get(position).getSel());
		holder.checkbox.setOnClickListener(ckOnClickListener);
		holder.checkbox.bringToFront();
		
		
		// Folder rows indent the label and wire the icon to open the folder instead of selecting
		// it.
		if (list.get(position).isDir()){
	    	holder.checkbox.setVisibility(View.INVISIBLE);
	    	holder.imgview.setVisibility(View.VISIBLE);
	    	holder.text.setOnClickListener(null);
			holder.text.setOnLongClickListener(null);
	    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.text.getLayoutParams();
	    	
	    	if(params!=null){
		    	if(frmarq!=null){
			      	DisplayMetrics metrics = new DisplayMetrics();
			      	frmarq.act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			      	// The 100 here is scaled by density, so at density 2.0 the margin becomes 200
			      	// px. The fallback below uses 100 raw pixels.
			      	params.leftMargin = Math.round(( metrics.density ) * 100);
		    	} else{
		      	params.leftMargin = 100;
		      	}
	    		holder.text.setLayoutParams(params);
	    	}
			
			try {
				Bitmap bitmap=null;
				// The path "/" gets the home icon, a name of "../" gets the up icon, and every
				// other folder gets the plain one.
				if (frmarq.getArqSel(position).compareTo("/")==0)
				  bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pastahome);
				else if (list.get(position).getName().compareTo("../")==0)
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pastaup);
				else bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pasta);
				holder.imgview.setImageBitmap(bitmap);
				holder.imgview.setOnClickListener(lstClickDir);
			} catch (Exception e) {
				// falha ao carregar o icone e ignorada
			}			
	    	
		} else {
			holder.checkbox.setVisibility(View.INVISIBLE);
			holder.imgview.setVisibility(View.VISIBLE);
			holder.imgview.setOnClickListener(lstClickArq);
			holder.text.setOnClickListener(null);
	    	// File rows get fresh MATCH_PARENT params that replace any earlier ones, with a
	    	// 100-pixel left margin not scaled by density.
	    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	    	params.leftMargin = 100;
    		holder.text.setLayoutParams(params);
			try {
				Bitmap bitmap=null;
				String anterior = frmarq.getArqSel(position);

				// Extensions are compared on the lowercased path, so "CLIP.MP4" matches as well. A
				// video thumbnail that throws or comes back null falls back to the film icon.
				if (anterior.toLowerCase().endsWith(".mp4")==true ||
					anterior.toLowerCase().endsWith(".3gp")==true  || anterior.toLowerCase().endsWith(".avi")==true || 
					anterior.toLowerCase().endsWith(".mpg")==true ) {
					try{
						bitmap = ThumbnailUtils.createVideoThumbnail(anterior, 
			                    MediaStore.Images.Thumbnails.MINI_KIND);
					}  catch (Exception e) {
						bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.obj_filme);
					}
					if (bitmap==null)
						bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.obj_filme);
				} else if (anterior.toLowerCase().endsWith(".mp3")==true || anterior.toLowerCase().endsWith(".ogg")==true ||
					anterior.toLowerCase().endsWith(".mid")==true || anterior.toLowerCase().endsWith(".wav")==true ) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sound);
				} else if (anterior.toLowerCase().endsWith(".zip")==true ) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_projeto);
				} else if (anterior.toLowerCase().endsWith(".pdf")==true ) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pdf);
				}else if (anterior.toLowerCase().endsWith(".htm")==true || anterior.toLowerCase().endsWith(".html")==true) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.html);
				}else if (anterior.toLowerCase().endsWith(".ppt")==true ) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ppt);
				}else if (anterior.toLowerCase().endsWith(".pptx")==true ) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pptx);
				}else if (anterior.toLowerCase().endsWith(".doc")==true ) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.doc);
				}else if (anterior.toLowerCase().endsWith(".docx")==true ) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.docx);
				}else if (anterior.toLowerCase().endsWith(".xls")==true ) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.xls);
				}else if (anterior.toLowerCase().endsWith(".xlsx")==true ) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.xlsx);
				}else if (anterior.toLowerCase().endsWith(".zip")==true || anterior.toLowerCase().endsWith(".rar")==true ) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.zip);
				}else if (anterior.toLowerCase().endsWith(".rtf")==true ) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rtf);
				}else if (anterior.toLowerCase().endsWith(".txt")==true ) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.txt);
				}else if(anterior.toLowerCase().endsWith(".svg")==true ){
					SVG svg;
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(anterior);
						svg = SVG.getFromInputStream(fis);
						int tam = 60;
						bitmap = Bitmap.createBitmap(tam, tam, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bitmap);
						Rect box = new Rect(0,0,tam,tam);
						canvas.drawPicture(svg.renderToPicture(), box);
					} catch (Exception e) {
						e.printStackTrace();  
					} finally {
						if (fis != null) {
							try { fis.close(); } catch (Exception ex) { }
						}
					}
				}else{
					// Every other file goes to UtilClass.bmpRecalculado with the same 60 by 60
					// size used for SVG.
					bitmap = UtilClass.bmpRecalculado(context, anterior, 60, 60);
				}
				holder.imgview.setImageBitmap(bitmap);
				
			} catch (Exception e) {
				// falha ao carregar o icone e ignorada
			}	

		}
		
		return view;
	}
	
	/**
	 * str is the number being removed, and each number above it moves down by one. nMax tracks the
	 * highest old number minus one. Example: with 1, 2, 3 and str "2", the third item becomes 2,
	 * nMax ends at 2, and the caller then clears the removed item's "2". This works only because
	 * the removed item still holds its number: clearing it first would leave nMax at 1 when
	 * removing 3.
	 */
	void renumeraSel(String str){
		// Throws NumberFormatException for a non-numeric label. The callers only pass non-empty
		// labels, and those are built by String.valueOf.
		final int posi = Integer.parseInt(str); 
		int nMax=0;
		for(int i=0; i < list.size() ;i++){
			if (list.get(i).getSel().compareTo("")==0) continue; 
			int idx = Integer.parseInt(list.get(i).getSel());
			if ( idx>posi)
				list.get(i).setValSel(String.valueOf(idx-1));
			if (nMax < (idx-1)) nMax= (idx-1);
		}
		nSel = nMax;
		frmarq.refaz(nSel);
	}
	
}
