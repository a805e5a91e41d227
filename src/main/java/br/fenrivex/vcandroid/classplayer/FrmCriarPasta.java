/*
 * A dialog that asks for a new folder name under the given path and creates it with
 * UtilClass.criaDir. On success it passes the new path to FrmVerPasta.getDir and dismisses; on
 * failure it stays open. verpasta also serves as the Context for its toasts.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

public class FrmCriarPasta extends Dialog
{
	FrmVerPasta verpasta;
	Dialog dialog;
	String pastaOri="";
	EditText edPasta;
	Context context;
		
	public FrmCriarPasta(Context c, FrmVerPasta verp, String pasta) 
	{		
    super(c);
    context=c;
    verpasta = verp;
    pastaOri=pasta;
    dialog = this;
    setContentView(R.layout.criar_pasta);
    
    View title = getWindow().findViewById(android.R.id.title);
    // Shrinks the window's title view to height 0, with a width of 400.
    title.setLayoutParams(new LinearLayout.LayoutParams(400,0));
    
    TextView txPastaAtual = (TextView) findViewById(R.id.txPastaAtual);
    txPastaAtual.setText(pasta);
    
    edPasta = (EditText) findViewById(R.id.edPasta);
    
    Button btnCancela = (Button) findViewById(R.id.btnCancela);
    btnCancela.setOnClickListener(btnCancelar);
    
    Button btnOk1 = (Button) findViewById(R.id.btnOk);
    btnOk1.setOnClickListener(btnOk);
  }
	
	Button.OnClickListener btnOk =  new Button.OnClickListener()
  { 
  	public void onClick(View v) 
  	{
  		criaPasta();
  	} 
  };
  
  Button.OnClickListener btnCancelar =  new Button.OnClickListener()
  { 
  	public void onClick(View v) 
  	{
  		dialog.dismiss();
  	} 
  };
  
  void criaPasta()
  {
  	if (edPasta.getText().toString().trim().compareTo("")==0)
  	{
  		Toast.makeText(verpasta,verpasta.getResources().getString(R.string.msg_pasta_branco),Toast.LENGTH_SHORT).show();
  	}
  	else
  	{
  		// The slash is appended to pastaOri itself, so retrying after a failure does not add a
  		// second one; for example, "/sdcard" plus "fotos" gives "/sdcard/fotos".
  		if (!pastaOri.endsWith("/")) pastaOri+="/";
  		String pasta = pastaOri+edPasta.getText().toString().trim();
  		
  		// When creation fails, the toast shows the full path and the dialog stays open for another
  		// name.
  		if (!UtilClass.criaDir(pasta))
  		{
  			Toast.makeText(verpasta,verpasta.getResources().getString(R.string.msg_erro_criar)+" "+pasta,Toast.LENGTH_SHORT).show();
  		}
  		else
  		{
  			// The new folder is passed to verpasta before the dialog closes.
  			verpasta.getDir(pasta);
  			dialog.dismiss();
  		}
  	}
  }
}
