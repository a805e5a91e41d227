/*
 * Lets the user create a collection or edit one. Each collection is kept as a small properties
 * file in the colecoes folder under UtilClass.CAMINHO_RAIZ on external storage. onCreate reads the
 * mode from the intent and wires the buttons; when editing, it fills the form through carregaInfo
 * and locks the folder field. The OK button checks the fields, then criaArquivos creates the
 * folders, copies a newly chosen icon image into the root folder and writes the file. The icon
 * path comes from FrmVerArquivo through onActivityResult into txIcon. Its text is either that path
 * or the "nenhum" string, and both carregaInfo and criaArquivos rely on that convention.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class FrmDefColecao extends Activity {

    /**
     * True when creating a collection and false when editing the one named by codigo. It is set
     * once in onCreate and read by the OK button.
     */
    boolean novo;
    EditText txPasta;
    TextView txIcon;
    EditText txTituloIcone;
    ImageView iconBuscaArq;
    String ant;
    /**
     * Absolute path of the external storage root, set in onCreate. carregaInfo and the edit branch
     * of the OK handler build collection file paths from it.
     */
    String cam;
    /**
     * File name of the collection being edited, including its ".properties" suffix, as the
     * comparison in the OK handler's edit branch shows. It stays null for a new collection.
     */
    String codigo;
    Activity act;
    /**
     * Request code passed to startActivityForResult in alteraIconImg and matched again in
     * onActivityResult.
     */
    final static int OBJ_IMG2_SEL_FILE = 8;
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous listeners below can reach the activity.
        act=this;
        //Verifica se e uma nova colecao ou a edicao de uma existente
        try
        {
            Bundle extras=getIntent().getExtras();
            // A missing extras Bundle or a missing "novo" key makes this line throw, and the catch
            // below treats either case as a new collection.
            if (extras.getString("novo").equals("true"))
                novo=true;
            else
            {
                novo=false;
                codigo=extras.getString("codigo");
            }
        }
        catch (Exception e)
        {
            novo=true;
        }

        setContentView(R.layout.defcolecao);
        cam= Environment.getExternalStorageDirectory().getAbsolutePath();
        txPasta=(EditText)findViewById(R.id.txPasta);
        txTituloIcone=(EditText)findViewById(R.id.txTitutoIcone);

        Button cancelarDef = (Button) findViewById(R.id.btnCancelaCriarColecao);
        cancelarDef.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                act.finish();
            }
        });

        Button btnOkDefColecao = (Button) findViewById(R.id.btnOkCriarColecao);
        btnOkDefColecao.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                // Spaces are stripped and written back before validation, so "my col" becomes
                // "mycol" both in the field and in the file name.
                txPasta.setText(txPasta.getText().toString().replace(" ", ""));
                // An empty field stops here, so verificaPasta only ever sees a non-empty name.
                if (txPasta.getText().toString().equals("")||txTituloIcone.getText().toString().equals(""))
                {
                    Toast.makeText(act, R.string.existem_campos, Toast.LENGTH_LONG).show();
                }
                else if (!verificaPasta())
                {
                    Toast.makeText(act, R.string.existem_especiais, Toast.LENGTH_LONG).show();
                }
                else if (novo)
                {
                    // The activity closes only when criaArquivos succeeds. On failure criaArquivos
                    // has already shown its own message and the form stays open for another try.
                    if (criaArquivos())
                    {
                        Toast.makeText(act, R.string.colecao_criada, Toast.LENGTH_LONG).show();
                        act.finish();
                    }
                }
                else
                {
                    // In edit mode criaArquivos writes the file under the name in txPasta, then
                    // the old file is removed if its name differs.
                    File exc=new File(cam+"/"+UtilClass.CAMINHO_RAIZ+"/colecoes/"+codigo);
                    if (criaArquivos())
                    {
                        if (exc.exists()&&!codigo.equals(txPasta.getText().toString()+".properties"))
                            exc.delete();
                        Toast.makeText(act, R.string.colecao_editada, Toast.LENGTH_LONG).show();
                        act.finish();
                    }
                }
            }
        });
        txIcon =(TextView)findViewById(R.id.txIcon);
        txIcon.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                // With no icon set, the picker opens straight away. Otherwise a menu offers to
                // change the icon, to remove it by resetting the text to "nenhum", or to go back,
                // and that third choice does nothing.
                if (txIcon.getText().toString().equals(act.getResources().getString(R.string.nenhum)))
                    alteraIconImg();
                else
                {
                    String[] dados_array = {
                        act.getResources().getString(R.string.trocar_icone),
                        act.getResources().getString(R.string.excluir_icone),
                        act.getResources().getString(R.string.retorna)};
                    AlertDialog.Builder mensagem =
                        new AlertDialog.Builder(act);
                    mensagem.setItems(dados_array, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            if (item==0)
                                alteraIconImg();
                            else if (item==1)
                                txIcon.setText(act.getResources().getString(R.string.nenhum));
                        }
                    });

                    mensagem.show();
                }
            }
        });
        iconBuscaArq =(ImageView)findViewById(R.id.iconBuscaArq);
        iconBuscaArq.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                alteraIconImg();
            }
        });
        // carregaInfo must run after the views are looked up above, since it writes into them. The
        // folder field is then disabled, so in edit mode the name stays as loaded.
        if (!novo)
        {
            carregaInfo();
            txPasta.setEnabled(false);
        }

    } //fim oncreate
    //----------------------------------------------------------------------------
    void carregaInfo()
    {
        // When the file does not exist, nothing is loaded and the form stays empty.
        File f=new File(cam+"/"+UtilClass.CAMINHO_RAIZ+"/colecoes/"+codigo);
        if (f.exists())
        {
            try
            {
                BufferedReader reader = new BufferedReader( new FileReader(f));
                // Lines are read by position in the layout criaArquivos writes: a date comment,
                // then pasta, icone and titulo. The text after the first "=" is kept, and a line
                // without "=" is used whole.
                String lin=reader.readLine(); //pega data de criação
                lin=reader.readLine(); //Pega nomea pasta
                if (lin.contains("="))
                    lin=lin.substring(lin.indexOf("=")+1);
                txPasta.setText(lin);
                lin=reader.readLine(); //Pega icone
                if (lin.contains("="))
                    lin=lin.substring(lin.indexOf("=")+1);
                // The file stores only the icon's file name, so a real icon gets the root folder
                // put back in front, e.g. "a.png" becomes "<storage>/<root>/a.png". criaArquivos
                // compares against this same form and so skips copying an unchanged icon.
                if (!lin.equals(act.getResources().getString(R.string.nenhum)))
                    lin=Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/"+lin;
                txIcon.setText(lin);
                lin=reader.readLine(); //Pega titulo
                if (lin.contains("="))
                    lin=lin.substring(lin.indexOf("=")+1);
                txTituloIcone.setText(lin);
                reader.close();
            }
            catch (IOException e)
            {
                // A read error only shows a message; fields already filled keep their values.
                Toast.makeText(act, R.string.prob_gerar_config, Toast.LENGTH_LONG).show();
            }
        }
    }
    //----------------------------------------------------------------------------
    boolean criaArquivos()
    {
        // mkdir creates only the last level of a path, so the root folder has to exist before
        // colecoes can be made beneath it. Any failure shows a message and returns false before
        // anything is written.
        String caminho_pasta=Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ;
        File pasta=new File(caminho_pasta);
        if (!pasta.exists())
            if (!pasta.mkdir())
            {
                Toast.makeText(act, R.string.prob_pasta_classjava, Toast.LENGTH_LONG).show();
                return false;
            }

        caminho_pasta=Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/colecoes";
        pasta=new File(caminho_pasta);
        if (!pasta.exists())
            if (!pasta.mkdir())
            {
                Toast.makeText(act, R.string.prob_pasta_colecao_arq, Toast.LENGTH_LONG).show();
                return false;
            }

        // These two blocks check the same root folder again with other messages, and they pass
        // whenever it already exists.
        caminho_pasta=Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ;
        pasta=new File(caminho_pasta);
        if (!pasta.exists())
            if (!pasta.mkdir())
            {
                Toast.makeText(act, R.string.prob_pasta_vcplayer, Toast.LENGTH_LONG).show();
                return false;
            }

        caminho_pasta=Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ;
        pasta=new File(caminho_pasta);
        if (!pasta.exists())
            if (!pasta.mkdir())
            {
                Toast.makeText(act, R.string.prob_pasta_colecao, Toast.LENGTH_LONG).show();
                return false;
            }

        //Copia arquivo para a pasta da colecao
        String lin= txIcon.getText().toString();
        // caminho_pasta still holds the root folder here, so an icon already in that folder, as
        // carregaInfo builds it, is not copied again. An icon picked elsewhere, e.g.
        // "/sdcard/fotos/a.png", is copied into the root folder under the name
        // UtilClass.nomeArquivo gives for it.
        if (!lin.equals(act.getResources().getString(R.string.nenhum)))
        {
            if (!lin.equals(caminho_pasta+"/"+UtilClass.nomeArquivo(lin)))
            {
                try
                {
                    //Apaga o icon antigo
                    if (ant!=null&&!ant.equals(act.getResources().getString(R.string.nenhum)))
                    {
                        File f=new File(ant);
                        if (f.exists())
                            f.delete();
                    }

                    File de=new File(lin);
                    File para=new File(caminho_pasta+"/"+UtilClass.nomeArquivo(lin));
                    UtilClass.copyFile(de, para);
                }
                catch (IOException e)
                {
                    // A failed copy only warns; the properties file is still written and the
                    // method goes on to return true.
                    Toast.makeText(act, R.string.prob_copia_icone, Toast.LENGTH_LONG).show();
                }
            }
        }
        //Cria arquivo
        caminho_pasta=Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+
            "/colecoes/"+txPasta.getText().toString()+".properties";
        // FileWriter replaces any existing file of that name, which is how editing rewrites a
        // collection whose name is unchanged.
        try
        {
            File f=new File(caminho_pasta);
            BufferedWriter escreve=
                new BufferedWriter( new FileWriter(f));
            escreve.write("#"+new Date().toGMTString() + "\n");
            escreve.write("pasta="+txPasta.getText().toString()+"\n");
            // Only the name from UtilClass.nomeArquivo is stored, so carregaInfo has to add the
            // root folder back. With no icon, the "nenhum" text goes through the same call, and
            // carregaInfo checks for that text before adding a path.
            escreve.write("icone="+UtilClass.nomeArquivo(txIcon.getText().toString())+"\n");
            escreve.write("titulo="+txTituloIcone.getText().toString()+"\n");
            escreve.close();
        }
        catch (IOException e)
        {
            Toast.makeText(act, R.string.prob_gerar_config, Toast.LENGTH_LONG).show();
            return false;
        }

        // True tells the OK handler to show its success message and close the activity.
        return true;
    }
    //----------------------------------------------------------------------------
    boolean verificaPasta()
    {
        // An empty name passes this loop and returns true; the OK handler rejects empty names
        // before calling it.
        char carExistente[]=txPasta.getText().toString().toCharArray();
        //Verifica se existem caracteres especiais ou espaço
        for (int xcar=0;xcar<carExistente.length;xcar++)
        {
            // A single character rejected by UtilClass.validoLetraCodigo fails the whole name.
            if (!UtilClass.validoLetraCodigo(carExistente[xcar]))
            {
                return false;
            }
        }
        return true;
    }
    //----------------------------------------------------------------------------
    void alteraIconImg()
    {
        Intent i=new Intent(
            act,
            FrmVerArquivo.class
        );
        Bundle b=new Bundle();
        // Filters go to FrmVerArquivo as strings: the image extensions separated by ";" and the
        // value "0" under "multisel".
        b.putString("extensao", ".jpg;.png;.bmp;.gif");
        b.putString("multisel", "0");
        i.putExtras(b);
        act.startActivityForResult(i,OBJ_IMG2_SEL_FILE);
    }
    //----------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked. When the picker returns no Intent or no "arquivo" extra,
        // the exception is swallowed and txIcon keeps its text.
        switch (requestCode) {
            case OBJ_IMG2_SEL_FILE:
                    try {
                        String s = data.getExtras().getString("arquivo");
                        // An empty string leaves the current icon in place; otherwise the trimmed
                        // path replaces it.
                        if (s.toString().compareTo("")!=0)
                            txIcon.setText(s.trim());
                    } catch (Exception e) {
                    }
                break;
        }
    }
    //----------------------------------------------------------------------------
}
