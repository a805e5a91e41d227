/*
 * Shows a colour picker dialog: the user picks one of 48 fixed swatches or mixes a custom colour
 * with three RGB seek bars, and the choice goes to a listener when OK is pressed. corSel holds the
 * current colour and is shared by the swatch clicks, the slider listeners, the preview swatch
 * corBarra and the OK handler. The custom checkbox switches modes: checking it loads corSel into
 * the sliders and enables them, while a swatch click unchecks it and disables them. Dragging on
 * the dialog background moves its window.
 */
package br.fenrivex.vcandroid.classplayer.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.R;

import java.util.Vector;

public class FrmDefCorGer extends Dialog
{
	/**
	 * Receives corSel only when OK is pressed.
	 */
	private final OnMudaCorListener mListener;
	private final int mInitialColor;
	CheckBox ckPersonalizado;
	SeekBar skRed;
	SeekBar skGreen;
	SeekBar skBlue;
	TextView lbRed;
	TextView lbGreen;
	TextView lbBlue;
	PanCor corBarra;
	/**
	 * Current colour as a packed int; Color.rgb values always carry full alpha.
	 */
	int corSel;
	Vector<PanCor> vCor;
	/**
	 * Last raw screen touch position, used to turn each move event into a drag delta.
	 */
	protected int prevX = 0;
	protected int prevY = 0;
	int indice, tipoobj;
	
	/**
	 * Acts only on checking. Unchecking happens through selCor, which disables the sliders itself.
	 */
	CompoundButton.OnCheckedChangeListener lstCkPerso= new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
		{
			if (isChecked)
			{
				skRed.setProgress(Color.red(corSel));
				skGreen.setProgress(Color.green(corSel));
				skBlue.setProgress(Color.blue(corSel));
				lbRed.setText(String.valueOf(Color.red(corSel)));
				lbGreen.setText(String.valueOf(Color.green(corSel)));
				lbBlue.setText(String.valueOf(Color.blue(corSel)));
				// Disables the box so the user cannot uncheck it directly; only a swatch click
				// re-enables it.
				ckPersonalizado.setEnabled(false);
				// The sliders are enabled only after setProgress. While disabled, the slider
				// listeners ignore those calls, so corSel is not rebuilt from a mix of new red and
				// old green and blue halfway through loading.
				skRed.setEnabled(true);
				skGreen.setEnabled(true);
				skBlue.setEnabled(true);
			}
		}
	};
	
	SeekBar.OnSeekBarChangeListener alteraRed= new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser) 
		{
			// The isEnabled guard makes programmatic progress changes in palette mode leave corSel
			// alone. Example: red 200 with green 100 and blue 50 gives Color.rgb(200,100,50).
			if (skRed.isEnabled())
			{
				lbRed.setText(String.valueOf(progress));
				
				corSel = Color.rgb(progress, skGreen.getProgress(), skBlue.getProgress());
				corBarra.cor = corSel;
				corBarra.invalidate();
			}
		}
	};

	SeekBar.OnSeekBarChangeListener alteraGreen= new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser)
		{
			if (skGreen.isEnabled())
			{
				lbGreen.setText(String.valueOf(progress));
				corSel = Color.rgb(skRed.getProgress(), progress, skBlue.getProgress());
				corBarra.cor = corSel;
				corBarra.invalidate();
			}
		}
	};
	
	SeekBar.OnSeekBarChangeListener alteraBlue = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser)
		{
			if (skBlue.isEnabled())
			{
				lbBlue.setText(String.valueOf(progress));
				corSel = Color.rgb(skRed.getProgress(), skGreen.getProgress(), progress);
				corBarra.cor = corSel;
				corBarra.invalidate();
			}
		}
	};
	
	/**
	 * Alias used inside the anonymous listeners, where this refers to the listener.
	 */
	Dialog dialog = this;
	public FrmDefCorGer(Context context,OnMudaCorListener listener,int initialColor)
	{
		super(context);
		mListener = listener;
		mInitialColor = initialColor;
		setContentView(R.layout.defcor);
		getWindow().findViewById(android.R.id.title)
				.setBackgroundColor(Color.rgb(0,157,88));
		LinearLayout layCor = (LinearLayout)findViewById(R.id.layCor);
		// Starts as the caller's colour, so pressing OK at once reports it unchanged.
		corSel = initialColor;
		vCor = new Vector<PanCor>();
		
		// selCor expects each swatch's click index to equal its 1-based position in vCor, which is
		// the number passed here.
		vCor.add(new PanCor(context,Color.rgb(255,128,128),1));
		vCor.add(new PanCor(context,Color.rgb(255,255,128),2));
		vCor.add(new PanCor(context,Color.rgb(128,255,128),3));
		vCor.add(new PanCor(context,Color.rgb(0,255,128),4));
		vCor.add(new PanCor(context,Color.rgb(128,255,255),5));
		vCor.add(new PanCor(context,Color.rgb(0,128,255),6));
		vCor.add(new PanCor(context,Color.rgb(255,128,192),7));
		vCor.add(new PanCor(context,Color.rgb(255,128,255),8));
		
		vCor.add(new PanCor(context,Color.rgb(255,0,0),9));
		vCor.add(new PanCor(context,Color.rgb(255,255,0),10));
		vCor.add(new PanCor(context,Color.rgb(128,255,0),11));
		vCor.add(new PanCor(context,Color.rgb(0,255,64),12));
		vCor.add(new PanCor(context,Color.rgb(0,255,255),13));
		vCor.add(new PanCor(context,Color.rgb(0,128,192),14));
		vCor.add(new PanCor(context,Color.rgb(128,128,192),15));
		vCor.add(new PanCor(context,Color.rgb(255,0,255),16));

		vCor.add(new PanCor(context,Color.rgb(128,64,64),17));
		vCor.add(new PanCor(context,Color.rgb(255,128,64),18));
		vCor.add(new PanCor(context,Color.rgb(0,255,0),19));
		vCor.add(new PanCor(context,Color.rgb(0,128,128),20));
		vCor.add(new PanCor(context,Color.rgb(0,64,128),21));
		vCor.add(new PanCor(context,Color.rgb(128,128,255),22));
		vCor.add(new PanCor(context,Color.rgb(128,0,64),23));
		vCor.add(new PanCor(context,Color.rgb(255,0,128),24));

		vCor.add(new PanCor(context,Color.rgb(128,0,0),25));
		vCor.add(new PanCor(context,Color.rgb(255,128,0),26));
		vCor.add(new PanCor(context,Color.rgb(0,128,0),27));
		vCor.add(new PanCor(context,Color.rgb(0,128,64),28));
		vCor.add(new PanCor(context,Color.rgb(0,0,255),29));
		vCor.add(new PanCor(context,Color.rgb(0,0,160),30));
		vCor.add(new PanCor(context,Color.rgb(128,0,128),31));
		vCor.add(new PanCor(context,Color.rgb(128,0,255),32));
		
		vCor.add(new PanCor(context,Color.rgb(64,0,0),33));
		vCor.add(new PanCor(context,Color.rgb(128,64,0),34));
		vCor.add(new PanCor(context,Color.rgb(0,64,0),35));
		vCor.add(new PanCor(context,Color.rgb(0,64,64),36));
		vCor.add(new PanCor(context,Color.rgb(0,0,128),37));
		vCor.add(new PanCor(context,Color.rgb(0,0,64),38));
		vCor.add(new PanCor(context,Color.rgb(64,0,64),39));
		vCor.add(new PanCor(context,Color.rgb(64,0,128),40));
		
		vCor.add(new PanCor(context,Color.rgb(0,0,0),41));
		vCor.add(new PanCor(context,Color.rgb(128,128,0),42));
		vCor.add(new PanCor(context,Color.rgb(128,128,64),43));
		vCor.add(new PanCor(context,Color.rgb(128,128,128),44));
		vCor.add(new PanCor(context,Color.rgb(64,128,128),45));
		vCor.add(new PanCor(context,Color.rgb(192,192,192),46));
		vCor.add(new PanCor(context,Color.rgb(64,0,64),47));
		vCor.add(new PanCor(context,Color.rgb(255,255,255),48));
		
		ckPersonalizado = (CheckBox)findViewById(R.id.ckPersonalizado);
		ckPersonalizado.setEnabled(true);
		// Checked by default; the loop below unchecks it if the initial colour matches a swatch.
		// Its listener is not attached yet, so this does not load the sliders, which are still
		// null.
		ckPersonalizado.setChecked(true);
		LinearLayout lay=null;
		Boolean montaLay=true;
		// lay the palette out in rows of eight colours
		for (int i=0;i<48;i++)
		{
			if (montaLay==true)
			{
				lay = new LinearLayout(context);
				lay.setOrientation(LinearLayout.HORIZONTAL);
				layCor.addView(lay);
				montaLay=false;
			}
			lay.addView(vCor.elementAt(i));
			// The match compares whole ints, alpha included. A colour present twice, such as
			// (64,0,64) at 39 and 47, marks both swatches.
			if (corSel==vCor.elementAt(i).getCor())
			{
				vCor.elementAt(i).selecionado=1;
				ckPersonalizado.setChecked(false);
			}
			vCor.elementAt(i).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					selCor(((PanCor)v).getCor(),((PanCor)v).getIndice());
				}
			});
			// Sets the flag after every eighth swatch, so rows start at indices 0, 8, ... 40,
			// giving six rows, with no empty row after the last.
			if (((i+1)%8)==0 && (i+1)<48)
			{
				montaLay=true;
			}
		}
		
		LinearLayout layBarra = (LinearLayout)findViewById(R.id.layBarra);
		// Preview swatch with index 0, a position that no palette entry uses.
		corBarra = new PanCor(context,corSel,0,10);
		layBarra.addView(corBarra);

		Button btnOk = (Button)findViewById(R.id.btnOk);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the colour before closing; closing the dialog any other way reports
				// nothing.
				atualizaCor();
				dialog.dismiss();
			}
		});

		lbRed=(TextView)findViewById(R.id.lbNRed);
		lbGreen=(TextView)findViewById(R.id.lbNGreen);
		lbBlue=(TextView)findViewById(R.id.lbNBlue);
		
		// The labels show the initial colour even in palette mode, where the sliders stay
		// disabled.
		lbRed.setText(String.valueOf(Color.red(initialColor)));
		lbGreen.setText(String.valueOf(Color.green(initialColor)));
		lbBlue.setText(String.valueOf(Color.blue(initialColor)));

		skRed=(SeekBar)findViewById(R.id.skRed);
		skGreen=(SeekBar)findViewById(R.id.skGreen);
		skBlue=(SeekBar)findViewById(R.id.skBlue);

		if (ckPersonalizado.isChecked())
		{
			skRed.setProgress(Color.red(corSel));
			skGreen.setProgress(Color.green(corSel));
			skBlue.setProgress(Color.blue(corSel));
		}
		else
		{
			skRed.setEnabled(false);
			skGreen.setEnabled(false);
			skBlue.setEnabled(false);
		}
		// Listeners are attached last, so the setup calls above never run them while the sliders
		// or labels are still unassigned.
		ckPersonalizado.setOnCheckedChangeListener(lstCkPerso);
		skRed.setOnSeekBarChangeListener(alteraRed);
		skGreen.setOnSeekBarChangeListener(alteraGreen);
		skBlue.setOnSeekBarChangeListener(alteraBlue);


	}
	/**
	 * Marks only the swatch whose 1-based position equals posicao, clears all the others and
	 * redraws each one. If posicao matches none, corSel still changes but no swatch is marked and
	 * the preview keeps its old colour.
	 */
	void selCor(int cor,int posicao)
	{
		corSel = cor;
		ckPersonalizado.setChecked(false);
		// Re-enabled so the user can switch back to custom mode. The setChecked(false) above does
		// not touch the sliders, because lstCkPerso handles only checking.
		ckPersonalizado.setEnabled(true);
		skRed.setEnabled(false);
		skGreen.setEnabled(false);
		skBlue.setEnabled(false);
		for (int i=1;i<=48;i++)
		{
			if (i==posicao)
			{
				vCor.elementAt(i-1).selecionado=1;
				
				corBarra.cor = vCor.elementAt(i-1).getCor();
				corBarra.invalidate();
			}
			else vCor.elementAt(i-1).selecionado=0;
			
			vCor.elementAt(i-1).invalidate();
		}
	}
	void atualizaCor()
	{
		mListener.colorChanged(corSel);
	}
	
	/**
	 * Raw screen coordinates are used because the window moves during the drag, so view-relative
	 * coordinates would shift along with it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int x = (int)event.getRawX();
		int y = (int)event.getRawY();
		Window w = getWindow();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// store the X value when the user's finger was pressed down
				prevX = x;
				prevY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// Example: a finger moving from (100,200) to (130,190) moves the window by +30 and
				// -10.
				moveDialogBy(x - prevX,y - prevY);
				prevX = x;
				prevY = y;
				break;
			// Other actions are consumed without moving the window.
			default:
				return true;
		}
		return true;
	}
	/**
	 * Adds the delta to the window's x and y layout offsets and reapplies the attributes so the
	 * window manager repositions it.
	 */
	protected void moveDialogBy(int diffX, int diffY)
	{
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x += diffX;
		lp.y += diffY;
		w.setAttributes(lp);
	}

	/**
	 * Callback that receives the chosen colour as a packed int.
	 */
	public interface OnMudaCorListener
	{
		void colorChanged(int color);
	}
}
