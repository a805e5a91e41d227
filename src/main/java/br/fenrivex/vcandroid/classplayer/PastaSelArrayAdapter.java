/*
 * Shows ArqSelModel entries in pastalin rows for a FrmVerPasta screen. getView binds each row's
 * label. Directory rows get a click listener that asks the screen for the string at that row and
 * passes it to getDir, and their label loses its left margin; other rows keep the margin read when
 * the row was inflated. Each bound holder is also recorded by position in vViewHolder, which
 * getHolder exposes.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Vector;

public class PastaSelArrayAdapter extends ArrayAdapter<ArqSelModel> {
	private final Activity context;
	private final List<ArqSelModel> list;
	private Vector<ViewHolder> vViewHolder = null;

	FrmVerPasta frmarq;
	int posiSel;
	int nSel;
	

	/**
	 * The label's parent must be the tagged LinearLayout row; the holder's position, refreshed on
	 * every bind, picks the entry.
	 */
	View.OnClickListener lstClickDir = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LinearLayout teste = (LinearLayout) v.getParent();
			ViewHolder viewHolder = (ViewHolder) teste.getTag();
			
			String s=frmarq.getArqSel(viewHolder.position);
			frmarq.getDir(s);

			
		}
	};

	

	public PastaSelArrayAdapter(FrmVerPasta context,
			List<ArqSelModel> list) {
		super(context, R.layout.pastalin, list);
		this.context = context;
		this.list = list;
		this.frmarq=context;
		posiSel=0;
		nSel=0;

		// One null slot per entry lets getView call setElementAt for any position; a position at
		// or past the list's size at construction would throw.
		vViewHolder=new Vector<ViewHolder>();
		for(int i=0; i<list.size(); i++){
			vViewHolder.add(null);
		}
				
		
	}

	public PastaSelArrayAdapter(FrmVerPasta context,List<ArqSelModel> list, int prmsel) {
		super(context, R.layout.pastalin, list);
		this.context = context;
		this.list = list;
		frmarq=context;
		nSel=prmsel;
		int i;
		posiSel=0;

		vViewHolder=new Vector<ViewHolder>();
		for(i=0; i<list.size(); i++){
			vViewHolder.add(null);
		}
		
		
		
	}
	
	public Vector<ViewHolder> getHolder(){
		return vViewHolder;
	}
	
	static class ViewHolder {
		protected TextView text;
		protected int position;
		protected int leftMargin;
	}

	/**
	 * Recycled rows reuse their holder, so position, text, listeners and margin are all reset on
	 * each bind, and one holder can sit in several vViewHolder slots. leftMargin is read once at
	 * inflation, before any bind changes it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.pastalin, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.position=position;
			viewHolder.text = (TextView) view.findViewById(R.id.label);
			LinearLayout.LayoutParams orig = (LinearLayout.LayoutParams) viewHolder.text.getLayoutParams();
			if(orig!=null){
				viewHolder.leftMargin = orig.leftMargin;
			}
			view.setTag(viewHolder);
			
		} else {
			view = convertView;
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		
		vViewHolder.setElementAt(holder,position);
		posiSel=position;
		
		holder.position=position;
		holder.text.setText(this.list.get(position).getName());
		if(this.list.get(position).isDir()){
			holder.text.setOnClickListener(lstClickDir);
			holder.text.setOnLongClickListener(null);
			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) holder.text.getLayoutParams();
			
			if(layout!=null){
				layout.leftMargin = 0;
				holder.text.setLayoutParams(layout);
			}
		} else {
			holder.text.setOnClickListener(null);
			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) holder.text.getLayoutParams();
			
			if(layout!=null){
				layout.leftMargin = holder.leftMargin;
				holder.text.setLayoutParams(layout);
			}
		}
		return view;
	}
}
