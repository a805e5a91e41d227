/*
 * A Dialog that changes two kinds of presentation settings. The screen and font steps take effect
 * at once through apres. The fit mode, stored in redim_telas as 0 to 3, is written only when OK is
 * pressed. The constructor inflates the layout, then estanciaViews binds the views and checks the
 * radio button matching the stored mode, and criaEventos attaches listeners to those bound fields.
 * That order is required, because criaEventos dereferences the fields that estanciaViews fills.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Dialog to pick the screen fit mode and step the screen and font size of the presentation. It can
 * be dragged by its label or layout. Videos are removed while it is open, and every exit, by a
 * button, the back key or a touch outside, restarts them with tocaVideosTela.
 */
public class FrmRedimensiona extends Dialog
{
    private ImageButton btnAumentaTela;
    private ImageButton btnDiminuiTela;
    private ImageButton btnAumentaFonte;
    private ImageButton btnDiminuiFonte;
    private RadioButton rbTamReal;
    private RadioButton rbTelaCheia;
    private RadioButton rbAjusteHorizontal;
    private RadioButton rbAjusteProporcional;
    private TextView    lbObjRedimensiona;
    private Button      btnOk;
    private Button      btnCancelar;
    private LinearLayout layObjRedimensiona;

    private Dialog      dialog;
    private Projeto     projeto;
    private Apresentacao apres;

    /**
     * Last raw touch coordinates; moveDialog moves the window by the difference from these.
     */
    private int prevX, prevY;
    
    public FrmRedimensiona(Context context, Apresentacao a, Projeto p)
    {
        super(context);
        setContentView(R.layout.frm_redimensiona);
        dialog = this;
        apres = a;
        projeto = p;
        estanciaViews();
        criaEventos();
        // Gives the title view a width of xdpi * 440 rounded (880 px when xdpi is 2) and zero
        // height, so it takes no vertical space.
        View hhh = getWindow().findViewById(android.R.id.title);
        hhh.setLayoutParams(new LinearLayout.LayoutParams(Math.round(projeto.xdpi * 440), 0));
        apres.removeVideosTela();
    }

    public void estanciaViews()
    {
        btnAumentaTela = (ImageButton) findViewById(R.id.btnAumentaTela);
        btnDiminuiTela = (ImageButton) findViewById(R.id.btnDiminuiTela);
        btnAumentaFonte = (ImageButton) findViewById(R.id.btnAumentaFonte);
        btnDiminuiFonte = (ImageButton) findViewById(R.id.btnDiminuiFonte);
        rbTamReal = (RadioButton) findViewById(R.id.rbTamReal);
        // Each radio listener unchecks the other three when its button becomes checked. Those
        // uncheck calls reach the other listeners with bChecked false and do nothing, so they do
        // not loop.
        rbTamReal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean bChecked)
			{				
				if (bChecked)
				{
					rbTelaCheia.setChecked(false);
					rbAjusteHorizontal.setChecked(false);
					rbAjusteProporcional.setChecked(false);
				}
			}        	
        });
        rbTelaCheia = (RadioButton) findViewById(R.id.rbTelaCheia);
        rbTelaCheia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean bChecked)
			{				
				if (bChecked)
				{
					rbTamReal.setChecked(false);
					rbAjusteHorizontal.setChecked(false);
					rbAjusteProporcional.setChecked(false);
				}
			}        	
        });
        rbAjusteHorizontal = (RadioButton) findViewById(R.id.rbAjusteHorizontal);
        rbAjusteHorizontal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean bChecked)
			{				
				if (bChecked)
				{
					rbTelaCheia.setChecked(false);
					rbTamReal.setChecked(false);
					rbAjusteProporcional.setChecked(false);					
				}			
			}        	
        });
        rbAjusteProporcional = (RadioButton) findViewById(R.id.rbAjusteProporcional);
        rbAjusteProporcional.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean bChecked)
			{				
				if (bChecked)
				{
					rbTelaCheia.setChecked(false);
					rbAjusteHorizontal.setChecked(false);
					rbTamReal.setChecked(false);					
				}			
			}        	
        });
        lbObjRedimensiona = (TextView) findViewById(R.id.lbObjRedimensiona);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnCancelar = (Button) findViewById(R.id.btnCancelar);
        layObjRedimensiona = (LinearLayout) findViewById(R.id.layObjRedimensiona);
        prevX = 0;
        prevY = 0;
        // Preselection happens only after all four radio buttons are bound, since each listener
        // touches the other three fields. It maps 3 to proportional, 2 to horizontal and 1 to full
        // screen; any other value selects real size.
        if (projeto.projAtu.projProp.redim_telas == 3) rbAjusteProporcional.setChecked(true);
        else if (projeto.projAtu.projProp.redim_telas == 2) rbAjusteHorizontal.setChecked(true);
        else if (projeto.projAtu.projProp.redim_telas == 1) rbTelaCheia.setChecked(true);
        else rbTamReal.setChecked(true);
    }

    public void criaEventos()
    {
    	btnAumentaTela.setOnClickListener(new View.OnClickListener()
        {	
    		@Override
        	public void onClick(View vv)
        	{
                // Shrinking decrements instead and sets nStatusRedimTela to 1; neither button
                // bounds qtdeTela here.
                apres.qtdeTela++;
                apres.nStatusRedimTela = 0;
                apres.redimTela(true);
        	}    		
        });
    	
    	btnDiminuiTela.setOnClickListener(new View.OnClickListener()
        {	
    		@Override
        	public void onClick(View vv)
        	{
                apres.qtdeTela--;
                apres.nStatusRedimTela = 1;
                apres.redimTela(true);
        	}    		
        });        
    	
        btnAumentaFonte.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View vv)
			{
				apres.qtdeFonte++;
				// Byte 0 asks for a larger font and 1 for a smaller one. A false result rolls the
				// counter back (2 becomes 3, then returns to 2), keeping qtdeFonte equal to the
				// last applied step.
				boolean bRet = apres.altFontePreTx((byte) 0, apres.qtdeFonte, false);
				if (!bRet) apres.qtdeFonte--;
			}        	
        });
        
        btnDiminuiFonte.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View vv)
			{
				apres.qtdeFonte--;
				boolean bRet = apres.altFontePreTx((byte) 1, apres.qtdeFonte, false);
				if (!bRet) apres.qtdeFonte++;
			}        	
        });

        lbObjRedimensiona.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				moveDialog(v, event);
				// Returning true consumes the touch, so the view keeps receiving the following
				// move events.
				return true;
			}
		});
        
        layObjRedimensiona.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				moveDialog(v, event);
				return true;
			}
		});

        btnCancelar.setOnClickListener(new View.OnClickListener()
        {	
    		@Override
        	public void onClick(View vv)
        	{
    			// Leaves the fit mode unchanged, but screen and font steps already applied stay in
    			// effect.
    			apres.tocaVideosTela();
                dialog.dismiss();
        	}    		
        });
        
        btnOk.setOnClickListener(new View.OnClickListener()
        {	
    		@Override
        	public void onClick(View vv)
        	{
        		redimensionaEvento();
        	}    		
        });

        // Fires on the back key or a touch outside; the buttons call dismiss, which does not reach
        // this listener, so each of them restarts the videos itself.
        setOnCancelListener(new DialogInterface.OnCancelListener()
        {
    		@Override
        	public void onCancel(DialogInterface d)
        	{
    			apres.tocaVideosTela();
        	}
        });
    }
    
	/**
	 * bFazRedim is true only when the checked button differs from the stored redim_telas. For
	 * example, stored 2 with full screen checked makes the third term true. A stored value outside
	 * 0 to 3 makes every term false, so OK then only restarts the videos and closes.
	 */
	private void redimensionaEvento()
	{		
		boolean bFazRedim = ((projeto.projAtu.projProp.redim_telas == 0) && (!rbTamReal.isChecked()));
		bFazRedim = bFazRedim || ((projeto.projAtu.projProp.redim_telas == 1) && (!rbTelaCheia.isChecked()));
		bFazRedim = bFazRedim || ((projeto.projAtu.projProp.redim_telas == 2) && (!rbAjusteHorizontal.isChecked()));
		bFazRedim = bFazRedim || ((projeto.projAtu.projProp.redim_telas == 3) && (!rbAjusteProporcional.isChecked()));
		if (bFazRedim)
		{
			// Step counters return to 0 because the screen is reloaded under the new mode.
			apres.qtdeFonte = 0;
			apres.qtdeTela = 0;
			
	        apres.redimPorFora = false;			
	        // When verificaExer is true the user must confirm. Choosing continua (index 0) stores
	        // the mode and reloads; either choice restarts the videos and closes both dialogs.
	        if (apres.verificaExer())
	        {
		        CharSequence[] cs = {apres.getResources().getString(R.string.continua),
									 apres.getResources().getString(R.string.cancela)};
		    	AlertDialog.Builder builder = new AlertDialog.Builder(apres);
		    	builder.setTitle(apres.getResources().getString(R.string.pergunta_reajusta));
		    	builder.setItems(cs, new DialogInterface.OnClickListener()
		    	{
					@Override
		    		public void onClick(DialogInterface di, int pSel)
		    		{
					   if (pSel == 0)
					   {
						   if (rbAjusteProporcional.isChecked()) projeto.projAtu.projProp.redim_telas = 3;
						   else if (rbAjusteHorizontal.isChecked()) projeto.projAtu.projProp.redim_telas = 2;
						   else if (rbTelaCheia.isChecked()) projeto.projAtu.projProp.redim_telas = 1;
						   else projeto.projAtu.projProp.redim_telas = 0;
		                   apres.recarregaTela();
					   }
		               apres.tocaVideosTela();
		               dialog.dismiss();
					}
		    	});
		    	builder.show();
	        }
	        else
	        {
			   // Same mapping from radio button to redim_telas as in the confirmation branch.
			   if (rbAjusteProporcional.isChecked()) projeto.projAtu.projProp.redim_telas = 3;
			   else if (rbAjusteHorizontal.isChecked()) projeto.projAtu.projProp.redim_telas = 2;
			   else if (rbTelaCheia.isChecked()) projeto.projAtu.projProp.redim_telas = 1;
			   else projeto.projAtu.projProp.redim_telas = 0;
               apres.recarregaTela();
	           apres.tocaVideosTela();
               dialog.dismiss();	        	
	        }
		}
		else
		{
	        apres.tocaVideosTela();
			this.dialog.dismiss();
		}
	}
	
    /**
     * Shifts the window position stored in its layout attributes by the given deltas.
     */
    public void moveDialogBy(int pdx, int pdy)
    {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x += pdx;
        wlp.y += pdy;
        window.setAttributes(wlp);
    }

    /**
     * ACTION_DOWN only records the start point, and each ACTION_MOVE moves by the change since the
     * previous event. For example, down at (100, 200) and then move to (130, 190) shifts the
     * dialog by (30, -10). Any other action returns before updating prevX and prevY.
     */
    public void moveDialog(View v, MotionEvent event)
    {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) 
        {
            case MotionEvent.ACTION_DOWN:
            	break;
            case MotionEvent.ACTION_MOVE:
                moveDialogBy(x - prevX, y - prevY);
                break;
            default:
                return;
        }
        prevX = x;
        prevY = y;
    }
}
