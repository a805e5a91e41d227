/*
 * A dialog that asks for a student code before a project is shown, checking it against the aluno
 * table through VClassDB. conecta looks the code up. An unknown code leads to an offer to insert
 * it through incluiUsu, which then calls conecta again. A known code is stored in the Projeto and
 * sets lOkUsu. fimDlg then checks for a pending grade for this user and project, and either offers
 * to send or discard it or hands projSel to the owning activity's carregaApresPosIdent, before
 * closing the dialog. The title label works as a drag handle that moves the window, keeping the
 * last touch point in prevX and prevY.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

public class FrmDefIdent extends Dialog
{
    Dialog dialog;
    Context context;
    /**
     * The owning activity: it starts the student list for a result, supplies resources and
     * receives carregaApresPosIdent. The cast in carregaApresPosIdent requires it to be an Inicio
     * or a FrmVerProjetos.
     */
    Activity frmverproj;
    Projeto projeto;
    /**
     * Project file name. Its extension is removed with tiraExt for grade lookups, and it is kept
     * whole for the XML path under projetos.
     */
    String projSel;
    EditText edUsu;
    /**
     * Set only by conecta once a known code is confirmed; fimDlg does nothing while it is false.
     */
    boolean lOkUsu;

    /**
     * Raw screen coordinates of the last handled touch, so each move event shifts the window by
     * the distance since the previous one.
     */
    protected int prevX = 0;
    protected int prevY = 0;

    public FrmDefIdent(Context c,Activity frm,Projeto proj,String projSel)
    {
        super(c);
        context=c;
        dialog=this;
        frmverproj=frm;
        projeto=proj;
        this.projSel=projSel;
        lOkUsu=false;
        setContentView(R.layout.defident);

        Window window = this.getWindow();
        // The system title view gets a width of 303 scaled by proj.xdpi and a height of 0, so it
        // takes no vertical space. For example, xdpi 1.5 gives 454.5, which rounds to 455.
        View v=window.findViewById(android.R.id.title);
        v.setLayoutParams(new LinearLayout.LayoutParams(
            Math.round( ((float)303)*proj.xdpi),
            0));

        TextView lbTit=(TextView) findViewById(R.id.lbTit);
        lbTit.setOnTouchListener(dragt);

        edUsu=(EditText)findViewById(R.id.edUsu);
        edUsu.clearFocus();

        Button btnOk= (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View actual)
            {
                conecta();
            }
        });
        Button btnCancela= (Button) findViewById(R.id.btnCancela);
        btnCancela.setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View actual)
            {
                dialog.dismiss();
            }
        });
        Button btnCadastro= (Button) findViewById(R.id.btnCadastro);
        btnCadastro.setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View actual)
            {
                listaUsu();
            }
        });
    }
    //---------------------------------------------------------------------------------------------------------------------
    public FrmDefIdent(Context c,Activity frm,Projeto proj,String projSel, String idCur)
    {
        super(c);
        context=c;
        dialog=this;
        frmverproj=frm;
        projeto=proj;
        this.projSel=projSel;
        lOkUsu=false;
        setContentView(R.layout.defident);

        Window window = this.getWindow();
        View v=window.findViewById(android.R.id.title);
        v.setLayoutParams(new LinearLayout.LayoutParams(
            Math.round( ((float)303)*proj.xdpi),
            0));

        TextView lbTit=(TextView) findViewById(R.id.lbTit);
        lbTit.setOnTouchListener(dragt);

        edUsu=(EditText)findViewById(R.id.edUsu);
        // This is the only difference from the other constructor: the field starts with idCur, so
        // a known user can confirm with OK at once.
        edUsu.setText(idCur);
        edUsu.clearFocus();

        Button btnOk= (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View actual)
            {
                conecta();
            }
        });
        Button btnCancela= (Button) findViewById(R.id.btnCancela);
        btnCancela.setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View actual)
            {
                dialog.dismiss();
            }
        });
        Button btnCadastro= (Button) findViewById(R.id.btnCadastro);
        btnCadastro.setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View actual)
            {
                listaUsu();
            }
        });
    }
    //---------------------------------------------------------------------------------------------------------------------
    void listaUsu()
    {
        // FrmListaAluno is started with "novo" true and request code 47 on the owning activity, so
        // its result goes to that activity's onActivityResult and not to this dialog.
        Intent i=new Intent(
            frmverproj,
            FrmListaAluno.class
        );
        Bundle b=new Bundle();
        b.putBoolean("novo",true);
        i.putExtras(b);
        frmverproj.startActivityForResult(i,47);
    }
    //----------------------------------------------------------------------------
    View.OnTouchListener dragt=new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent e)
        {
            // Raw coordinates are relative to the screen, so they stay consistent while the window
            // moves under the finger; coordinates relative to the view would shift with it.
            final int x=(int)e.getRawX();
            final int y=(int)e.getRawY();

            Window window=dialog.getWindow();
            WindowManager.LayoutParams wmlp=dialog.getWindow().getAttributes();

            switch (e.getAction()) {
                // ACTION_DOWN only records the start point. ACTION_MOVE shifts the window by the
                // distance since the last event, e.g. going from (100,200) to (110,195) moves it
                // by 10 and -5. Other actions return before prevX and prevY are updated.
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveDialogBy(x-prevX, y-prevY);
                break;
                default:
                    return true;
            }
            prevX = x;
            prevY = y;
            return true;
        }
    };
    //---------------------------------------------------------------------------------------------------------------------
    protected void moveDialogBy(int x, int y) {
        Window window = getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        // The offsets add to the window's current layout position and take effect only when
        // setAttributes is called.
        wmlp.x = wmlp.x + x;
        wmlp.y = wmlp.y + y;
        window.setAttributes(wmlp);
    }
    //---------------------------------------------------------------------------------------------------------------------
    void conecta()
    {
        // The code is trimmed here, in the lookup and in setUsuario, so surrounding spaces never
        // decide the match.
        if (edUsu.getText().toString().trim().equals(""))
        {
            Toast.makeText(context, R.string.digite_aluno, Toast.LENGTH_LONG).show();
            return;
        }
        else
        {
            VClassDB vdb=new VClassDB(frmverproj,projeto);
            SQLiteDatabase db=vdb.getWritableDatabase();
            // Only whether a row exists matters; the selected password is never read.
            Cursor cCampos=db.rawQuery("select senha from aluno where codigo=?",
                new String[]{edUsu.getText().toString().trim()});
            if (cCampos.moveToFirst())
            {
               // Both branches close the cursor and the database before going on, so nothing stays
               // open while a menu waits for the user.
               cCampos.close();
               vdb.close();
            }
            else
            {
                cCampos.close();
                vdb.close();
                // For an unknown code, the user may insert it or cancel. The method returns here,
                // so lOkUsu stays false and this dialog stays open.
                String[] dados_array = {
                    frmverproj.getResources().getString(R.string.inclui_usuario),
                    frmverproj.getResources().getString(R.string.cancela)};
                AlertDialog.Builder mensagem =
                    new AlertDialog.Builder(context);
                mensagem.setTitle(frmverproj.getResources().getString(R.string.usu_invalido));
                mensagem.setItems(dados_array, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        if (item==0)
                            incluiUsu();
                    }
                });
                mensagem.show();
                return;
            }
            // Reached only for an existing code, after which fimDlg carries on.
            projeto.setUsuario(edUsu.getText().toString().trim());
            lOkUsu=true;
        }
        fimDlg();
    }
    //---------------------------------------------------------------------------------------------------------------------
    void incluiUsu()
    {
        VClassDB vdb=new VClassDB(context,projeto);

        SQLiteDatabase db=vdb.getWritableDatabase();
        ContentValues novoAluno= new ContentValues();
        novoAluno.put("codigo",edUsu.getText().toString().trim());
        novoAluno.put("senha","");
        // The name keeps the untrimmed text, while codigo was trimmed.
        novoAluno.put("nome",edUsu.getText().toString());
        db.insert("aluno", null, novoAluno);
        vdb.close();
        Toast.makeText(context, R.string.usuario_cadastrado_sucesso, Toast.LENGTH_LONG).show();
        // conecta repeats the lookup: after a successful insert it finds the row and continues
        // into fimDlg. If the insert added no row, the inclusion menu appears again.
        conecta();
    }
    //---------------------------------------------------------------------------------------------------------------------
    void fimDlg()
    {
        // Before a code is confirmed, nothing happens here, so cancelling or pressing back just
        // closes the dialog.
        if (lOkUsu)
        {
            // Looks for a pending grade keyed by the project name without its extension and the
            // confirmed user.
            boolean temNota=new VClassDB(context).existeNotaEnviar(UtilClass.tiraExt(projSel),projeto.getUsuario());
            if (temNota)
            {
                String[] dados_array = {
                    context.getString(R.string.envia_nota),
                    context.getString(R.string.refaz_projeto),
                    context.getString(R.string.cancela)};
                AlertDialog.Builder mensagem =
                    new AlertDialog.Builder(new ContextThemeWrapper(
                        context, android.R.style.Theme_Black
                    ));
                mensagem.setTitle(R.string.existe_nota_pendente);
                mensagem.setItems(dados_array, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        // Item 0 sends the stored grades using the project XML under projetos.
                        // Item 1 deletes the pending grade and then loads the project afresh. The
                        // cancel item does nothing.
                        if (item==0)
                        {
                            EnviarPendentesGravados epg=new EnviarPendentesGravados(frmverproj,projeto);
                            epg.lerXmlProjeto(Environment.getExternalStorageDirectory()+
                            "/"+UtilClass.CAMINHO_RAIZ+"/projetos/"+projSel);
                            epg.iniciar();
                        }
                        else if (item==1)
                        {
                            VClassDB vdb=new VClassDB(context);
                            vdb.apagaNota(projeto.getUsuario(),UtilClass.tiraExt(projSel));
                            vdb.close();
                            carregaApresPosIdent(projSel);
                        }
                    }
                });
                AlertDialog alert = mensagem.create();
                alert.show();
            }
            else
            {
                carregaApresPosIdent(projSel);
            }
            // The dialog closes right after the pending-grade menu is shown; that menu stays up on
            // its own.
            dialog.dismiss();
        }
    }
    //---------------------------------------------------------------------------------------------------------------------
    // The owner is Inicio (a single-project collection) or FrmVerProjetos (a project of the grid).
    void carregaApresPosIdent(String codigo)
    {
        if (frmverproj instanceof Inicio) ((Inicio) frmverproj).carregaApresPosIdent(codigo);
        else ((FrmVerProjetos) frmverproj).carregaApresPosIdent(codigo);
    }
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public void onBackPressed()
    {
        // With a confirmed code, back runs the same checks as OK would; without one, fimDlg does
        // nothing and the dialog just closes.
        fimDlg();
        dialog.dismiss();
    }
    //---------------------------------------------------------------------------------------------------------------------
}
