/*
 * Binds AlunoLstModel entries to rows of R.layout.alunolin, writing each entry's code and name
 * into two TextViews held by a ViewHolder stored in the row's tag. The constructors fill
 * vViewHolder with one null slot per entry, getView records each bound row's holder in its slot,
 * and getHolder hands that vector to callers.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Vector;

public class AlunoLstArrayAdapter extends ArrayAdapter<AlunoLstModel>{

	private final Activity context;
	private final List<AlunoLstModel> list;
	FrmListaAluno frmarq; 
	/**
	 * One slot per list entry, null until its row is bound. A recycled row keeps its holder, so
	 * one holder can occupy several slots, and only the slot written last matches what it shows.
	 */
	private Vector<ViewHolder> vViewHolder=null;
	int posiSel, nSel;
	
	static class ViewHolder {
		protected TextView codigo;
		protected TextView nome;
		protected int position;
	}

	public AlunoLstArrayAdapter(FrmListaAluno context, List<AlunoLstModel> list) {
		super(context, R.layout.alunolin, list);
		this.context = context;
		this.list = list;
		frmarq = context;
		posiSel = 0;
		nSel = 0;
	    vViewHolder = new Vector<ViewHolder>();
	    // Pre-filled with nulls because setElementAt in getView can only replace existing indexes.
	    for (int i=0; i<list.size(); i++)
	    	vViewHolder.add(null);
	}

    public Vector<ViewHolder> getHolder(){
	    return vViewHolder; 
    }
	 
	public AlunoLstArrayAdapter(FrmListaAluno context, List<AlunoLstModel> list, int nSel) {
		super(context, R.layout.alunolin, list);
		this.context = context;
		this.list = list;
		frmarq = context;
		this.nSel = nSel;
		posiSel = 0;
	    vViewHolder = new Vector<ViewHolder>();
	    for (int i=0; i<list.size(); i++)
	    	vViewHolder.add(null);
	}
	 
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			LayoutInflater layoutInflater = context.getLayoutInflater();
			view = layoutInflater.inflate(R.layout.alunolin, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.position = position;
			viewHolder.codigo = (TextView) view.findViewById(R.id.txLstCodUsu);
			viewHolder.nome = (TextView) view.findViewById(R.id.txLstNomeUsu);
			view.setTag(viewHolder); 
		} 

		ViewHolder holder = (ViewHolder) view.getTag();
		// Salva ponteiro
	    vViewHolder.setElementAt(holder, position);
	    // Ends up as the position bound most recently, not a choice made by the user.
	    posiSel = position;
	    holder.position = position;
	    holder.codigo.setText(list.get(position).getCodigo());
	    holder.nome.setText(list.get(position).getNome());
		 
		return view;
	}
	
}
