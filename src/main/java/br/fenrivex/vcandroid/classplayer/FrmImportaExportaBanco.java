/*
 * Lets the user export the app's data as zip backups, keep an automatic backup folder up to date,
 * and import either kind back. onCreate reads saved settings and builds one radio list of storage
 * locations (carregaLocais) and two radio lists of backups found (carregaImportar). The selection
 * fields those radios set are read later by the button handlers, by BackupTask and by
 * ImportarTask. Locations that plain file access cannot reach go through a document tree the user
 * picks; its URI is kept in the "uri_sdcard" preference and in the intent field, and it is handled
 * by carregaData and onActivityResult.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.util.BancoBackup;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The layout holds an export panel and an import panel, and only one of them is shown at a time.
 * Radio buttons built at run time use their list index as their view id, so a listener can copy
 * getId() straight into a selection field that indexes the matching list.
 */
public class FrmImportaExportaBanco extends Activity {

    /**
     * The application object cast to Projeto; its xdpi value scales the margins of every generated
     * radio button.
     */
    private Projeto projeto;
    /**
     * Index into listLocais of the chosen export location, equal to the id of the checked location
     * radio. Index 0 is the entry labelled as internal storage, and several checks only react when
     * this is above 0.
     */
    private int selExportar;
    /**
     * Index into listBackEncontrados of the checked manual backup. It starts at 0, which matches
     * the first manual radio that carregaImportar checks by default.
     */
    private int selImportar;
    /**
     * Index into listBackEncontradosAutomatico of the checked automatic backup.
     */
    private int selImportarAutomatico;
    /**
     * Import mode set by the three mode radios: 0 keeps what exists, 1 and 2 let imported photos
     * replace existing files. The value is copied into ImportarTask when the import starts.
     */
    private int selOpImportar;
    private Activity act;
    /**
     * Set to true only when the permission prompt in carregaLocais opens the folder picker.
     * onActivityResult then just stores the picked URI and closes the screen instead of exporting.
     */
    private boolean fechaActivity = false;
    /**
     * The list is replaced by a one-element list holding only its first entry when access to the
     * second location fails in carregaLocais.
     */
    private List<String> listLocais; //locais de armazenamento disponiveis
    /**
     * Carries the tree URI in its data, either parsed from the "uri_sdcard" preference or returned
     * by the folder picker. It stays null until one exists, and carregaData dereferences it
     * without a check.
     */
    private Intent intent;
    /**
     * Each entry is either the absolute path of a .zip on disk or the marker string "manual" for a
     * .zip found in the authorized tree. ImportarTask tells them apart by checking whether the
     * string names an existing file.
     */
    private List<String> listBackEncontrados; //backups manuais encontrados
    /**
     * Each entry is either the absolute path of an on-disk automatico/backup.db or the marker
     * "automatico" for one found in the authorized tree.
     */
    private List<String> listBackEncontradosAutomatico; //backups automaticos encontrados
    /**
     * Filled by carregaImportar and read again by ImportarTask to turn markers into documents. The
     * order of its entries therefore has to stay the same between listing and importing.
     */
    private DocumentFile[] listBackups; //conteudo da pasta backup_classjava autorizada
    private DocumentFile[] listBackupsManuais;
    private CheckBox ckBackAutomatico;

    protected final int SAF_WRITE_REQUEST_CODE = 43;
    /**
     * Start of the zip name that carregaData writes into the tree, followed by the current
     * milliseconds and ".zip".
     */
    protected final String SAF_SQLITE_BACKUP_PREFIX = "classjava_";
    protected final String SAF_SQLITE_BACKUP_SUFFIX = ".db";
    /**
     * Set by BackupTask when BancoBackup.backup returns no photo list. onPostExecute then opens
     * the folder picker instead of closing the screen.
     */
    protected boolean aUseStorageAccessFramework = false;
    protected String aStorageAccessFrameworkType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls below matters. The automatic-backup checkbox gets its saved state
        // before its listener is attached, so restoring the state shows no message.
        // selecioneOp(true) opens on the export panel, and carregaLocais builds the location
        // radios before it triggers the backup scan.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_imp_exp_banco);
        projeto = (Projeto) getApplication();
        selExportar = 0;
        selImportar = 0;
        selImportarAutomatico = 0;
        selOpImportar = 0;
        act = this;
        //selecao da opcao
        RadioButton rbExportar = (RadioButton) findViewById(R.id.rbExportar);
        rbExportar.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A RadioGroup also calls this with false for the button that loses its check, so
                // only the newly checked button acts.
                if (isChecked) {
                    selecioneOp(true);
                }
            }
        });
        RadioButton rbImportar = (RadioButton) findViewById(R.id.rbImportar);
        rbImportar.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selecioneOp(false);
                }
            }
        });

        Button btnCancelar = (Button) findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                act.finish();
            }
        });
        Button btnExportar = (Button) findViewById(R.id.btnExportar);
        btnExportar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // gravarPreferencias runs on every click because it is the left operand; it saves
                // the settings and, when the checkbox is on, performs the automatic backup. Only a
                // reported permission denial combined with a location other than the first sends
                // the export through the authorized tree. Example: selExportar 1 with permission
                // denied calls carregaData(false, checked); selExportar 0 in the same case still
                // runs BackupTask.
                if ((!gravarPreferencias()) && (selExportar!=0)) {
                    carregaData(false,ckBackAutomatico.isChecked());
                } else {
                    new BackupTask().execute();
                }
            }
        });
        //carrega opcoes de importar
        RadioButton rbMesclarManter = (RadioButton) findViewById(R.id.rbMesclarManter);
        rbMesclarManter.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selOpImportar = 0;
                }
            }
        });
        RadioButton rbMesclarAtualizar = (RadioButton) findViewById(R.id.rbMesclarAtualizar);
        rbMesclarAtualizar.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selOpImportar = 1;
                }
            }
        });
        RadioButton rbApagar = (RadioButton) findViewById(R.id.rbApagar);
        rbApagar.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selOpImportar = 2;
                }
            }
        });
        Button btnCancelarImp = (Button) findViewById(R.id.btnCancelarImp);
        btnCancelarImp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                act.finish();
            }
        });
        Button btnImportar = (Button) findViewById(R.id.btnImportar);
        btnImportar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the import source: only manual backups found means manual, only automatic
                // backups means automatic, both means a choice dialog, none means a toast. Both
                // lists are null until carregaImportar first runs and are empty lists afterwards,
                // so both null and empty count as "none".
                if ((listBackEncontrados!=null) && (listBackEncontrados.size())>0 && (listBackEncontradosAutomatico==null || listBackEncontradosAutomatico.size() == 0)) {
                        perguntaImporta(listBackEncontrados.get(selImportar),selOpImportar,false);
                } else {
                    if ((listBackEncontrados==null || listBackEncontrados.size()==0) && (listBackEncontradosAutomatico!=null) && (listBackEncontradosAutomatico.size()>0)) {
                        perguntaImporta(listBackEncontradosAutomatico.get(selImportarAutomatico),selOpImportar,true);
                    } else {
                        if ((listBackEncontrados != null) && (listBackEncontrados.size()>0) && (listBackEncontradosAutomatico!=null) && (listBackEncontradosAutomatico.size()>0)) {
                            // The third item, cancel, has index 2, which matches neither test in
                            // the listener, so choosing it does nothing.
                            String[] itensSinc = new String[3];
                            itensSinc[0] = act.getResources().getString(R.string.backup_manual_op);
                            itensSinc[1] = act.getResources().getString(R.string.backup_automatico_op);
                            itensSinc[2] = act.getResources().getString(R.string.cancela);
                            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(act, android.R.style.Theme_Black));
                            builder.setTitle(R.string.selecione_tipo_backup);
                            builder.setItems(itensSinc, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0) {
                                        perguntaImporta(listBackEncontrados.get(selImportar), selOpImportar, false);
                                    } else {
                                        if (which == 1) {
                                            perguntaImporta(listBackEncontradosAutomatico.get(selImportarAutomatico), selOpImportar, true);
                                        }
                                    }
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }else {
                            Toast.makeText(act, R.string.sem_arquivo_importar, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
        Button btnApagarSel = (Button) findViewById(R.id.btnApagarSel);
        btnApagarSel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion only acts when the selected entry names an existing file. Afterwards
                // the selection goes back to the first entry and carregaImportar rebuilds both
                // import lists, so radio ids again match list indexes.
                if ((listBackEncontrados!=null) && (listBackEncontrados.size()>0) && (selImportar>-1)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(act, android.R.style.Theme_Black));
                    builder.setTitle(R.string.aviso);
                    builder.setMessage(R.string.deseja_excluir);
                    // The "no" label sits on the positive button with no action, and the "yes"
                    // label on the negative button carries the deletion. The same placement is
                    // used by the other confirmation dialogs in this class.
                    builder.setPositiveButton(R.string.nao, null);
                    builder.setNegativeButton(R.string.sim,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            File arq = new File(listBackEncontrados.get(selImportar));
                            if (arq.exists()) {
                                arq.delete();
                                selImportar = 0;
                                carregaImportar();
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
        //informacoes dos locais disponiveis
        listLocais = UtilClass.getExternalMounts();

        ckBackAutomatico = (CheckBox)findViewById(R.id.ckBackAutomatico);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(act);
        try {
            // The stored value is a plain content URI string, and parseUri returns an Intent whose
            // data is that URI, which is all this class reads. A missing preference makes parseUri
            // throw; the exception is swallowed and intent keeps its previous value.
            intent = Intent.parseUri(settings.getString("uri_sdcard", null),0);
        } catch (Exception ex) {
        }
        // Restored before the listener is attached below, so setting the saved state does not open
        // the automatic-backup message.
        ckBackAutomatico.setChecked(settings.getBoolean("backup_automatico", false));


        selecioneOp(true);
        // The path saved as "backup_selecionado" by gravarPreferencias; carregaLocais checks the
        // location radio whose path equals it. An empty default matches no location, so the first
        // one stays checked.
        carregaLocais(settings.getString("backup_selecionado", ""));
        ckBackAutomatico.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The message only appears when automatic backup is switched on while a location
                // other than the first is selected.
                if ((isChecked)&&(selExportar>0)) {
                    exibeMensagemBackupAutomatico();
                }
            }
        });
        Button btnGravar = (Button)findViewById(R.id.btnGravar);
        btnGravar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the settings, and runs the automatic backup when it is enabled, then
                // closes whatever gravarPreferencias returns.
                gravarPreferencias();
                act.finish();
            }
        });
    }

    private void perguntaImporta(final String caminhofinal, final int selOpImportarFinal,final boolean backAutomatico) {
        // Asks for confirmation, then starts ImportarTask with the path or marker and the import
        // mode captured at this moment. When the source is a "manual" marker, the task still reads
        // the outer selImportar while it runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(act, android.R.style.Theme_Black));
        builder.setTitle(R.string.aviso);
        builder.setMessage(R.string.pergunta_importar_geo);
        builder.setPositiveButton(R.string.nao, null);
        builder.setNegativeButton(R.string.sim,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new ImportarTask(caminhofinal,selOpImportarFinal,backAutomatico).execute();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private boolean gravarPreferencias() { //grava preferencias e executa o backup automatico
        // The result is false only on the permission-denied path in the catch below. A false from
        // backupAutomatico stops the loop, but the method still returns true.
        boolean isOk=true;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(act);
        String uriSdCard = settings.getString("uri_sdcard", null);
        try {
            intent = Intent.parseUri(uriSdCard,0);
        } catch (Exception ex) {
        }
        SharedPreferences.Editor editor = settings.edit();
        if (ckBackAutomatico.isChecked()) {
            editor.putBoolean("backup_automatico", true);
        } else {
            editor.putBoolean("backup_automatico", false);
        }
        // The stored path is what carregaLocais compares with on the next opening in order to
        // re-select this location.
        editor.putString("backup_selecionado", listLocais.get(selExportar));
        editor.commit();
        if (ckBackAutomatico.isChecked()) {

            try {
                // Gives the layout <location>/backup_classjava/automatico/backup.db, the same path
                // carregaImportar tests to list an on-disk automatic backup.
                String dirBakupAuto = listLocais.get(selExportar) + "/backup_classjava/automatico/";
                File dir = new File(dirBakupAuto);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The order is: remove the old file, empty BancoBackup's store with apagaTudo,
                // copy the app database named "backup.db" to the target, then pass each
                // geolocation with its parameters to backupAutomatico together with the location
                // and the tree intent.
                File arqBackup = new File(dirBakupAuto + "backup.db");
                if (arqBackup.exists()) {
                    arqBackup.delete();
                }
                BancoBackup back = new BancoBackup(act);
                back.apagaTudo();
                UtilClass.copyFile(act.getDatabasePath("backup.db"), arqBackup);
                VClassDB vclass = new VClassDB(act);
                Vector<Geolocalizacao> geos = vclass.getGeolocalizacao();
                Vector<ParametrosGeolocalizacao> lpgeo;
                for (int i = 0; i < geos.size(); i++) {
                    lpgeo = vclass.getParametrosGeolocalizacaoDados(geos.elementAt(i).getData());
                    isOk = back.backupAutomatico(geos.elementAt(i), lpgeo, listLocais.get(selExportar), 0, act, intent);
                    if (!isOk) {
                        // Setting i to the size ends the loop at the first geolocation whose
                        // backup fails.
                        i = geos.size();
                    }
                }
                vclass.close();
                back.close();
            } catch (Exception ex) {
                //excecao quando nao tem permissao
                if (ex.getLocalizedMessage().contains("Permission denied")) {
                    BancoBackup back = new BancoBackup(act);
                    back.apagaTudo();
                    Vector<ParametrosGeolocalizacao> lpgeo;
                    VClassDB vclass = new VClassDB(act);
                    Vector<Geolocalizacao> geos = vclass.getGeolocalizacao();
                    //exclui o backup anterior
                    if ((geos != null) && (geos.size() > 0)) {
                        File arqBackup = new File(Environment.getExternalStorageDirectory() + "/backup_classjava/automatico/backup.db");
                        if (arqBackup.exists()) {
                            arqBackup.delete();
                        }
                    }
                    for (int i = 0; i < geos.size(); i++) {
                        lpgeo = vclass.getParametrosGeolocalizacaoDados(geos.elementAt(i).getData());
                        isOk = back.backupAutomatico(geos.elementAt(i), lpgeo, listLocais.get(selExportar), 0, act, intent);
                        if (!isOk) {
                            i = geos.size();
                        }
                    }
                    vclass.close();
                    back.close();
                    return false;
                } else {
                    Toast.makeText(act, R.string.falha_backup, Toast.LENGTH_LONG).show();
                }
            }
        }
        // Reached when automatic backup is off, when it completed, when a backupAutomatico call
        // returned false, or after a non-permission exception.
        return true;
    }

    private void exibeMensagemBackupAutomatico() {
        // A dialog with a single OK button and no action, shown when automatic backup is combined
        // with a location other than the first.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(act, android.R.style.Theme_Black));
        builder.setTitle(R.string.aviso);
        builder.setMessage(R.string.msg_backup_automatico);
        builder.setPositiveButton(R.string.ok, null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void carregaLocais(String caminhoSel) {
        // With more than one location, it first checks that the second one is usable. Without a
        // stored tree it creates and deletes a test file there; with a stored tree it lists the
        // tree. When that check fails, listLocais shrinks to its first entry and the user is asked
        // to pick a folder. Both branches then build the same radio list and refresh the import
        // lists.
        if (listLocais.size()>1) {
            try {
                if (intent==null) {
                    //cria arquivo teste, apaga o arquivo
                    File arqTeste = new File((listLocais.get(1) + "/teste_criar.txt"));
                    if (arqTeste.exists()) {
                        arqTeste.delete();
                    }
                    // On a location without write access, createNewFile throws an IOException, and
                    // the catch below looks for "Permission denied" in its message.
                    arqTeste.createNewFile();
                    arqTeste.delete();
                } else { //se nao consegue ler o lugar autorizado, exibe somente o interno e pede permissao
                    DocumentFile dir = DocumentFile.fromTreeUri(act, intent.getData());
                    DocumentFile[] listFilhos = dir.listFiles();
                    // A null or empty listing of the stored tree is handled like a denied write:
                    // the list is cut to the first location and access is requested again.
                    if ((listFilhos==null) || (listFilhos.length==0)) {
                        String backItemNonAuth = listLocais.get(0);
                        listLocais = new ArrayList<>();
                        listLocais.add(backItemNonAuth);
                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(act, android.R.style.Theme_Black));
                        builder.setTitle(R.string.aviso);
                        builder.setMessage(R.string.msg_necessario_permissao);
                        builder.setNegativeButton(R.string.continua, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The picker result for request 999 is then only stored and the
                                // screen closed; the new tree is used the next time this screen
                                // opens.
                                fechaActivity = true;
                                Intent intent1 = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                startActivityForResult(intent1, 999);
                            }
                        });
                        builder.setPositiveButton(R.string.cancela, null);
                        builder.create().show();
                    }
                }
            } catch (Exception ex) {
                // excecao quando nao tem permissao
                if (ex.getLocalizedMessage().contains("Permission denied")) {
                    String backItemNonAuth = listLocais.get(0);
                    listLocais = new ArrayList<>();
                    listLocais.add(backItemNonAuth);
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(act, android.R.style.Theme_Black));
                    builder.setTitle(R.string.aviso);
                    builder.setMessage(R.string.msg_necessario_permissao);
                    builder.setNegativeButton(R.string.continua, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fechaActivity = true;
                            Intent intent1 = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                            startActivityForResult(intent1, 999);
                        }
                    });
                    builder.setPositiveButton(R.string.cancela, null);
                    builder.create().show();
                }
            }
            RadioGroup rgLocais = (RadioGroup) findViewById(R.id.rgLocais);
            LinearLayout.LayoutParams layBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Left, right and bottom margins are each 5 × projeto.xdpi pixels, cut to an int; the
            // top margin is 0.
            layBtn.setMargins((int) (5 * projeto.xdpi), 0, (int) (5 * projeto.xdpi), (int) (5 * projeto.xdpi));//left,top,right,bottom
            for (int i = 0; i < listLocais.size(); i++) {
                RadioButton rbLocal = new RadioButton(act);
                rbLocal.setText(listLocais.get(i));
                // The id equals the list index, which is how the listener below obtains
                // selExportar.
                rbLocal.setId(i);
                rbLocal.setTextAppearance(act, android.R.style.TextAppearance_Large);
                rbLocal.setLayoutParams(layBtn);
                // The first location is always checked and gets the internal-storage label. An
                // entry equal to caminhoSel is also checked, and a RadioGroup unchecks the earlier
                // child when a checked one is added, so the saved location stays selected and
                // selExportar follows it.
                if (i == 0) {
                    rbLocal.setText(listLocais.get(i) + " " + getResources().getString(R.string.armazenamento_interno));
                    rbLocal.setChecked(true);
                }
                if (listLocais.get(i).toString().equals(caminhoSel)) {
                    rbLocal.setChecked(true);
                    selExportar = i;
                }
                // Attached after the initial setChecked calls, so building the list does not show
                // the automatic-backup message; only a later choice by the user can.
                rbLocal.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            selExportar = buttonView.getId();
                            if ((ckBackAutomatico.isChecked()) && (selExportar>0)) {
                                exibeMensagemBackupAutomatico();
                            }
                        }
                    }
                });
                rgLocais.addView(rbLocal);
            }
            // Runs after listLocais has possibly been cut down, so only the locations that remain
            // are scanned for backups.
            carregaImportar(); // atualiza backups
        } else {
            // With a single location there is no access check; the radio list is built exactly as
            // above.
            RadioGroup rgLocais = (RadioGroup) findViewById(R.id.rgLocais);
            LinearLayout.LayoutParams layBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layBtn.setMargins((int) (5 * projeto.xdpi), 0, (int) (5 * projeto.xdpi), (int) (5 * projeto.xdpi));//left,top,right,bottom
            for (int i = 0; i < listLocais.size(); i++) {
                RadioButton rbLocal = new RadioButton(act);
                rbLocal.setText(listLocais.get(i));
                rbLocal.setId(i);
                rbLocal.setTextAppearance(act, android.R.style.TextAppearance_Large);
                rbLocal.setLayoutParams(layBtn);
                if (i == 0) {
                    rbLocal.setText(listLocais.get(i) + " " + getResources().getString(R.string.armazenamento_interno));
                    rbLocal.setChecked(true);
                }
                if (listLocais.get(i).toString().equals(caminhoSel)) {
                    rbLocal.setChecked(true);
                    selExportar = i;
                }
                rbLocal.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            selExportar = buttonView.getId();
                            if ((ckBackAutomatico.isChecked()) && (selExportar>0)) {
                                exibeMensagemBackupAutomatico();
                            }
                        }
                    }
                });
                rgLocais.addView(rbLocal);
            }
            carregaImportar(); // atualiza backups
        }
    }

    private void carregaImportar() {
        // Cleared so the authorized tree is scanned again on each rebuild, for example after a
        // deletion.
        listBackups=null;
        //informacoes dos backups disponiveis
        LinearLayout.LayoutParams layBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layBtn.setMargins((int) (5 * projeto.xdpi), 0, (int) (5 * projeto.xdpi), (int) (5 * projeto.xdpi));//left,top,right,bottom
        RadioGroup rgLocaisImp = (RadioGroup) findViewById(R.id.rgLocaisImp);
        // Both groups and both lists start empty on every call, which keeps each radio id equal to
        // the index of its entry.
        rgLocaisImp.removeAllViews();
        RadioGroup rgLocaisImpAutomatico = (RadioGroup) findViewById(R.id.rgLocaisImpAutomatico);
        rgLocaisImpAutomatico.removeAllViews();
        // Day/month/year and 24-hour time, used to label manual backups by their last-modified
        // time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
        listBackEncontrados = new ArrayList<String>();
        listBackEncontradosAutomatico = new ArrayList<String>();
        // Each location is handled the same way. An on-disk automatic backup is listed if present;
        // otherwise the tree is scanned, at most once per call. The location's on-disk .zip files
        // are then listed in both cases.
        for (int i=0;i<listLocais.size();i++) {
            File dirBackups = new File(listLocais.get(i) + "/backup_classjava");
            File backupAutomatico = new File(dirBackups.getAbsolutePath()+"/automatico/backup.db");
            // An automatic backup on disk takes precedence. The authorized tree is only scanned
            // for locations that have no backup.db on disk, and its backups are listed once.
            if (backupAutomatico.exists()) {
                listBackEncontradosAutomatico.add(backupAutomatico.getAbsolutePath());
                RadioButton rbLocal = new RadioButton(act);
                rbLocal.setGravity(Gravity.TOP);
                // A location whose path starts with the primary external storage directory is
                // labelled internal; any other is labelled external.
                if (listLocais.get(i).startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    rbLocal.setText(getResources().getString(R.string.backup_automatico_op) + " " + getResources().getString(R.string.armazenamento_interno));
                } else {
                    rbLocal.setText(getResources().getString(R.string.backup_automatico_op) + " " + getResources().getString(R.string.armazenamento_externo));
                }
                rbLocal.setId(listBackEncontradosAutomatico.size()-1);
                rbLocal.setTextAppearance(act, android.R.style.TextAppearance_Medium);
                rbLocal.setLayoutParams(layBtn);
                // Only the first automatic backup overall starts checked, which matches the
                // initial selImportarAutomatico of 0.
                if (rbLocal.getId() == 0) {
                    rbLocal.setChecked(true);
                }
                rbLocal.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            selImportarAutomatico = buttonView.getId();
                        }
                    }
                });
                rgLocaisImpAutomatico.addView(rbLocal);
            } else if ((intent!=null) && (listBackups==null)) {
                DocumentFile dir = DocumentFile.fromTreeUri(act, intent.getData());
                DocumentFile[] listFilhos = dir.listFiles();
                DocumentFile dirManualEncontrado =null;
                DocumentFile[] lista = null;
                if  ((listFilhos!=null) && (listFilhos.length>0)) {
                    for (int t=0;t< listFilhos.length;t++) {
                        // The loop does not stop at a match, so if several children carry this
                        // name the last one is used.
                        if ((listFilhos[t].getName()!=null) && (listFilhos[t].getName().equals("backup_classjava"))) {
                            dirManualEncontrado = listFilhos[t];
                        }
                    }
                }
                if (dirManualEncontrado!=null){
                    listBackups = dirManualEncontrado.listFiles();
                    if  ((listBackups!=null) && (listBackups.length>0)){
                        for (int t=0; t<listBackups.length; t++) {
                            if (listBackups[t].getName()!=null) {
                                if (listBackups[t].getName().equals("automatico")) {
                                    lista = listBackups[t].listFiles();
                                } else {
                                    // Tree zips are recorded as the marker "manual". ImportarTask
                                    // maps the n-th marker to the n-th name ending in ".zip" in
                                    // listBackups, so this case-sensitive test and the one there
                                    // must stay the same.
                                    if (listBackups[t].getName().endsWith(".zip")) {
                                        listBackEncontrados.add("manual");
                                        RadioButton rbLocalImport = new RadioButton(act);
                                        rbLocalImport.setGravity(Gravity.TOP);
                                        rbLocalImport.setText(dateFormat.format(new Date(listBackups[t].lastModified())) + " " + getResources().getString(R.string.armazenamento_externo));
                                        rbLocalImport.setId(listBackEncontrados.size()-1);
                                        rbLocalImport.setTextAppearance(act, android.R.style.TextAppearance_Medium);
                                        rbLocalImport.setLayoutParams(layBtn);
                                        // The first manual backup overall starts checked, whether
                                        // it comes from the tree or from disk.
                                        if (listBackEncontrados.size()==1){
                                            rbLocalImport.setChecked(true);
                                        }
                                        rbLocalImport.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                if (isChecked) {
                                                    selImportar = buttonView.getId();
                                                }
                                            }
                                        });
                                        rgLocaisImp.addView(rbLocalImport);
                                    }
                                }
                            }
                        }
                        // An automatico folder in the tree that holds backup.db adds the marker
                        // "automatico". That radio is not checked by default, but a
                        // selImportarAutomatico of 0 still points at it when it is the first
                        // entry.
                        if ((lista!=null) && (lista.length>0)) {
                            for (int n = 0; n < lista.length; n++) {
                                if ((lista[n].getName()!=null) && lista[n].getName().equals("backup.db")) {
                                    listBackEncontradosAutomatico.add("automatico");
                                    RadioButton rbLocal = new RadioButton(act);
                                    rbLocal.setGravity(Gravity.TOP);
                                    rbLocal.setText(act.getResources().getString(R.string.backup_automatico_op) + " " + act.getResources().getString(R.string.armazenamento_externo));
                                    rbLocal.setId(listBackEncontradosAutomatico.size() - 1);
                                    rbLocal.setTextAppearance(act, android.R.style.TextAppearance_Medium);
                                    rbLocal.setLayoutParams(layBtn);
                                    rbLocal.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            if (isChecked) {
                                                selImportarAutomatico = buttonView.getId();
                                            }
                                        }
                                    });
                                    rgLocaisImpAutomatico.addView(rbLocal);
                                }
                            }
                        }
                    }
                }
            }
            // On-disk zips are listed for every location, including one whose tree was just
            // scanned. The lowercased test also accepts ".ZIP", unlike the tree scan.
            if (dirBackups.exists()) {
                File[] listFilhos = dirBackups.listFiles();
                if  (listFilhos!=null) {
                    for (int t = 0; t < listFilhos.length; t++) {
                        File backup = listFilhos[t];
                        if (backup.getAbsolutePath().toLowerCase().endsWith(".zip")) {
                            listBackEncontrados.add(backup.getAbsolutePath());
                            RadioButton rbLocalImport = new RadioButton(act);
                            rbLocalImport.setGravity(Gravity.TOP);
                            if (listLocais.get(i).startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                                rbLocalImport.setText(dateFormat.format(new Date(backup.lastModified())) + " " + getResources().getString(R.string.armazenamento_interno));
                            } else {
                                rbLocalImport.setText(dateFormat.format(new Date(backup.lastModified())) + " " + getResources().getString(R.string.armazenamento_externo));
                            }
                            rbLocalImport.setId(listBackEncontrados.size()-1);
                            rbLocalImport.setTextAppearance(act, android.R.style.TextAppearance_Medium);
                            rbLocalImport.setLayoutParams(layBtn);
                            // Checked only when this is the first manual entry overall, so any
                            // tree zips listed earlier keep the default selection.
                            if (listBackEncontrados.size()==1){
                                rbLocalImport.setChecked(true);
                            }
                            rbLocalImport.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                            @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        selImportar = buttonView.getId();
                                    }
                                }
                            });
                            rgLocaisImp.addView(rbLocalImport);
                        }
                    }
                }
            }
        }
    }


    /** @param exportar Seleciona visibilidade conforma a opcao*/
	private void selecioneOp(boolean exportar){
		// The chosen panel gets MATCH_PARENT height and the other gets height 0, so only one panel
		// takes space on screen.
		ScrollView layExportar = (ScrollView) findViewById(R.id.sExportar);
		LinearLayout layImportar = (LinearLayout) findViewById(R.id.layImportar);
		LinearLayout.LayoutParams layConfig2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams layConfig = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
		if (exportar) {
			layExportar.setLayoutParams(layConfig2);
			layImportar.setLayoutParams(layConfig);
		} else {
			layExportar.setLayoutParams(layConfig);
			layImportar.setLayoutParams(layConfig2);
		}
	}

    //carrega path autorizado intent
    private void carregaData(boolean atualizaPref, boolean atualizaBackupAutomatico){
        // Exports through the tree in intent, which must be non-null and carry data. Steps: take a
        // persistable read/write grant, find or create backup_classjava in the tree, optionally
        // run the automatic backup, build the zip locally, copy it into a new tree document,
        // optionally store the URI, and close the screen.
        DocumentFile dir = DocumentFile.fromTreeUri(act,intent.getData());
        act.grantUriPermission(act.getPackageName(), intent.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // A persisted grant keeps access to the tree after the app restarts; the call only exists
        // from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            act.getContentResolver().takePersistableUriPermission(intent.getData(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        DocumentFile[] listfilhos  = dir.listFiles();
        DocumentFile dirBack = null;
        if  ((listfilhos!=null) && (listfilhos.length>0)) {
            for (int i=0;i< listfilhos.length;i++) {
                if ((listfilhos[i].getName()!=null) && (listfilhos[i].getName().equals("backup_classjava"))) {
                    dirBack = listfilhos[i];
                    // Setting i to the length stops the search at the first match.
                    i= listfilhos.length;
                }
            }
        }
        // The folder is created and the tree listed again because the lookup works by name. If it
        // is still not found, nothing is exported, but the preference update and finish below
        // still happen.
        if (dirBack==null) {
            dir.createDirectory("backup_classjava");
            listfilhos  = dir.listFiles();
            if  ((listfilhos!=null) && (listfilhos.length>0)) {
                for (int i=0;i< listfilhos.length;i++) {
                    if ((listfilhos[i].getName()!=null) && (listfilhos[i].getName().equals("backup_classjava"))) {
                        dirBack = listfilhos[i];
                        i= listfilhos.length;
                    }
                }
            }
        }
        if (dirBack!=null) {
            if (atualizaBackupAutomatico) {
                //backup automatico de cada geolocalizacao
            	Vector<ParametrosGeolocalizacao> lpgeo;
				BancoBackup back = new BancoBackup(act);
				VClassDB vclass = new VClassDB(act);
				Vector<Geolocalizacao> geos = vclass.getGeolocalizacao();
				boolean ok = true;
				// The ok test in the loop condition stops at the first geolocation whose backup
				// fails.
				for (int i = 0; (ok) && (i < geos.size()); i++) {
					lpgeo = vclass.getParametrosGeolocalizacaoDados(geos.elementAt(i).getData());
                    ok = back.backupAutomatico(geos.elementAt(i), lpgeo, listLocais.get(selExportar), 0, act, intent);
				}
				vclass.close();
				back.close();
            }
            // The zip that Exportar asked for is written after the automatic backup, if any.
            {
                // Each export gets its own name, classjava_ followed by the current milliseconds
                // and .zip, so earlier zips in the tree are not replaced.
                String filename = SAF_SQLITE_BACKUP_PREFIX + System.currentTimeMillis() +".zip";
                // Temporary database file under the primary external storage at CAMINHO_RAIZ; it
                // is removed before the backup and again after the export.
                File dirTmp = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/" + "classjava.db");
                if(dirTmp.exists()){
                    dirTmp.delete();
                }
                BancoBackup back = new BancoBackup(act);
                VClassDB vclass = new VClassDB(act);
                try {
                    // BancoBackup.backup writes the database to dirTmp and returns the photo
                    // paths. A null list or a missing file means no zip is made.
                    Vector<String> fotos = back.backup(dirTmp, vclass);
                    if ((fotos != null) && (dirTmp.exists())) {
                        File arqZip = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/" + filename);
                        if (arqZip.exists()) {
                            arqZip.delete();
                        }
                        FileOutputStream dest = new FileOutputStream(arqZip);
                        ZipOutputStream out = new ZipOutputStream(dest);
                        // The zip holds the database first, then each listed photo that still
                        // exists.
                        out.setMethod(java.util.zip.ZipOutputStream.DEFLATED);
                        UtilClass.zipArquivo(out,dirTmp.getAbsolutePath(),"");
                        for (int i=0;i<fotos.size();i++) {
                            File foto = new File(fotos.elementAt(i));
                            if (foto.exists()) {
                                UtilClass.zipArquivo(out,foto.getAbsolutePath(),"");
                            }
                        }
                        out.close();
                        dest.close();

                        //cria arquivo no destino
                        dirBack.createFile("multipart/form-data", filename);
                        //pega referencia
                        DocumentFile[] listFiles = dirBack.listFiles();
                        DocumentFile documentFile2 = null;
                        if ((listFiles != null) && (listFiles.length > 0)) {
                            for (int i = 0; i < listFiles.length; i++) {
                                if ((listFiles[i].getName() != null) && listFiles[i].getName().equals(filename)) {
                                    documentFile2 = listFiles[i];
                                    i = listFiles.length;
                                }
                            }
                            if (documentFile2 != null) {
                                //copia arquivo original para referencia
                                ParcelFileDescriptor parcel = getContentResolver().openFileDescriptor(documentFile2.getUri(), "w");
                                FileOutputStream fop = new FileOutputStream(parcel.getFileDescriptor());
                                UtilClass.copyFile(arqZip,fop.getChannel());
                                fop.close();
                                parcel.close();
                            }
                        }
                        // The local zip is removed whether or not the copy into the tree took
                        // place.
                        if (arqZip.exists()) {
                            arqZip.delete();
                        }
                    }
                } catch (Exception ee) {
                    // Failures are only logged; the method still cleans up and closes the screen,
                    // and no message is shown.
                    ee.printStackTrace();
                }
                if (dirTmp.exists()) {
                    dirTmp.delete();
                }
                vclass.close();
				back.close();
            }
		}
        // True only when called from onActivityResult after the picker; the stored data URI is
        // what onCreate parses on the next opening.
        if (atualizaPref) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(act);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("uri_sdcard", intent.getData().toString());
            editor.commit();
        }
        act.finish();
    }

    //trata permissao
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Request 999 comes from two places: the permission prompt in carregaLocais (fechaActivity
        // true) and the BackupTask fallback (fechaActivity false). A null result, as when the
        // picker is dismissed, leaves everything unchanged.
        if (requestCode == 999) {
            if (resultData == null) {
                return;
            }
            intent = resultData;
            //Mantém uri atual -> getDataString
            if (fechaActivity) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(act);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("uri_sdcard", intent.getData().toString());
                editor.commit();
                act.finish();
            } else {
                // This path exports through the new tree, stores its URI, and runs the automatic
                // backup first when the checkbox is on.
                carregaData(true,ckBackAutomatico.isChecked());
            }
        } else if (requestCode == 998) {
            if (resultData == null) {
                return;
            }
            intent = resultData;
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(act);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("uri_sdcard", intent.getData().toString());
            editor.commit();
            //backup automatico
            Vector<ParametrosGeolocalizacao> lpgeo;
            BancoBackup back = new BancoBackup(act);
            VClassDB vclass = new VClassDB(act);
            Vector<Geolocalizacao> geos = vclass.getGeolocalizacao();
            boolean ok=true;
            for (int i = 0; (ok)&&(i < geos.size()); i++) {
                lpgeo = vclass.getParametrosGeolocalizacaoDados(geos.elementAt(i).getData());
                ok = back.backupAutomatico(geos.elementAt(i), lpgeo, listLocais.get(selExportar), 0, act, intent);
            }
            vclass.close();
            back.close();
        }
    }
    /**
     * Exports straight to the selected location through file access on a background thread. When
     * BancoBackup.backup returns no photo list, it hands over to the folder picker so carregaData
     * can write through the tree.
     */
    private class BackupTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// Created in onPreExecute, which runs on the UI thread before doInBackground, and
			// dismissed in onPostExecute.
			dialog = new ProgressDialog(act);
			dialog.setMessage(act.getResources().getString(R.string.exportando_aguarde));
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String strMsg = "";
            // Layout: <location>/backup_classjava/ holds the temporary classjava.db and the
            // resulting classjava_<milliseconds>.zip.
            File diretorioOri = new File(listLocais.get(selExportar) + "/backup_classjava/");
            if (!diretorioOri.exists()) {
                diretorioOri.mkdirs();
            }
            File dirTmp = new File(listLocais.get(selExportar) + "/backup_classjava/" + "classjava.db");
            if(dirTmp.exists()){
                dirTmp.delete();
            }
            BancoBackup back = new BancoBackup(act);
            VClassDB vclass = new VClassDB(act);
            try {
                // A null photo list leaves strMsg empty and sets the tree flag; any exception
                // gives erro_exportar.
                Vector<String> fotos = back.backup(dirTmp, vclass);
                if (fotos != null) {
                    if (dirTmp.exists()) {
                        File diretorio = new File(listLocais.get(selExportar) + "/backup_classjava/" + "classjava_" + System.currentTimeMillis() + ".zip");
                        if(diretorio.exists()){
                            diretorio.delete();
                        }
                        FileOutputStream dest = new FileOutputStream(diretorio);
                        ZipOutputStream out = new ZipOutputStream(dest);
                        out.setMethod(java.util.zip.ZipOutputStream.DEFLATED);
                        UtilClass.zipArquivo(out,dirTmp.getAbsolutePath(),"");
                        for (int i=0;i<fotos.size();i++) {
                            File foto = new File(fotos.elementAt(i));
                            if (foto.exists()) {
                                UtilClass.zipArquivo(out,foto.getAbsolutePath(),"");
                            }
                        }
                        out.close();
                        dest.close();
                        strMsg = act.getResources().getString(R.string.sucesso_exportar) + " " + dirTmp.getAbsolutePath();
                    } else {
                        strMsg = act.getResources().getString(R.string.sem_dados_exportar);
                    }
                    act.finish();
                } else {
                    aUseStorageAccessFramework = true;
                }
            } catch (Exception ee) {
                ee.printStackTrace();
                strMsg = act.getResources().getString(R.string.erro_exportar);
            }
            // The temporary database is removed in every outcome, so only the zip stays in the
            // folder.
            if (dirTmp.exists()) {
                dirTmp.delete();
            }
            vclass.close();
            back.close();
			return strMsg;
		}

		@Override
		protected void onPostExecute(String msg) {
			dialog.dismiss();
			Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
			// After an error the screen stays open so the user can try another location; a pending
			// tree export also keeps it open for the picker.
			if (!msg.equals(act.getResources().getString(R.string.erro_exportar))) {
				if (!aUseStorageAccessFramework) {
					act.finish();
				}
			}
            //carrega uri autorizado
            if (aUseStorageAccessFramework) {// solicita acesso a outro local
                Intent intent1 = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                startActivityForResult(intent1, 999);
            }
        }
	}
	
	/**
	 * Imports one chosen backup on a background thread. The source is an on-disk automatic
	 * backup.db, an on-disk zip, or a "automatico" or "manual" marker resolved through
	 * listBackups. Database content goes through BancoBackup.restaura and photos go to
	 * CAMINHO_RAIZ/tmp.
	 */
	private class ImportarTask extends AsyncTask<Void, Void, String> {
	    private ProgressDialog dialog;
        private String backSel;
        /**
         * Shadows the outer field with the mode copied when the task was created; trataDb and
         * trataFoto read this copy.
         */
        private int selOpImportar;
        private boolean backAutomatico;

        public ImportarTask(String arquivo, int opImportar, boolean backupAutomatico){
            super();
            backSel = arquivo;
            selOpImportar = opImportar;
            backAutomatico = backupAutomatico;
        }

	    @Override
	    protected void onPreExecute() {
	        dialog = new ProgressDialog(act);
	        dialog.setMessage(act.getResources().getString(R.string.importando_aguarde));
	        dialog.show();
	    }

	    @Override
	    protected String doInBackground(Void... params) {
			String strMsg = "";
			// Markers and paths are told apart by existence. A recorded path that no longer exists
			// takes the else branch and ends with erro_importar.
			File arq = new File(backSel);
            if (arq.exists()) {
                VClassDB vclass = new VClassDB(act);
                try {
                    if (backAutomatico) { //fonte automatica
                        //copia imagens para tmp e restaura o backup.db
                        File[] fotos = new File(arq.getAbsolutePath().replace(UtilClass.nomeArquivo(arq.getAbsolutePath()), "")).listFiles();
                        //copia fotos
                        if (fotos != null) {
                            File foto;
                            for (int j = 0; j < fotos.length; j++) {
                                if (fotos[j].getAbsolutePath().toLowerCase().endsWith(".jpg")) {
                                    foto = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/" + UtilClass.nomeArquivo(fotos[j].getAbsolutePath()));
                                    if (foto.exists()) {
                                        // Modes 1 and 2 replace a photo already in tmp; mode 0
                                        // keeps the existing one and skips the copy.
                                        if ((selOpImportar == 1) || (selOpImportar == 2)) {
                                            foto.delete();
                                            UtilClass.copyFile(fotos[j], foto);
                                        }
                                    } else {
                                        UtilClass.copyFile(fotos[j], foto);
                                    }
                                }
                            }
                        }
                        BancoBackup back = new BancoBackup(act);
                        // restaura returns the number of geolocations restored, or -1 on failure.
                        // Example: 3 gives the sucesso_importar text followed by " 3".
                        int geoRestaurados = back.restaura(vclass, arq.getAbsolutePath(), selOpImportar);
                        back.close();
                        if (geoRestaurados > -1) {
                            strMsg = act.getResources().getString(R.string.sucesso_importar) + " " + geoRestaurados;
                        } else {
                            strMsg = act.getResources().getString(R.string.erro_importar);
                        }
                    } else { //fonte manual
                        FileInputStream fis = new FileInputStream(arq);
                        ZipInputStream zis = new ZipInputStream(fis);
                        ZipEntry entrada = zis.getNextEntry();
                        int totalImportados = 0;
                        // Entries are read in order: a .db entry goes to trataDb, and a -1 result
                        // stops reading; a .jpg entry goes to trataFoto; other entries are
                        // skipped. totalImportados keeps the result of the last .db entry, so a
                        // zip with only photos reports success with 0.
                        while (entrada != null) {
                            if (entrada.getName().toLowerCase().endsWith(".db")) {
                                totalImportados = this.trataDb(zis, entrada.getName(), vclass);
                                if (totalImportados > -1) {
                                    entrada = zis.getNextEntry();
                                } else {
                                    entrada = null;
                                }
                            } else {
                                if (entrada.getName().toLowerCase().endsWith(".jpg")) {
                                    this.trataFoto(zis, entrada.getName());
                                    entrada = zis.getNextEntry();
                                } else {
                                    entrada = zis.getNextEntry();
                                }
                            }
                        }

                        zis.close();
                        fis.close();
                        if (totalImportados > -1) {
                            strMsg = act.getResources().getString(R.string.sucesso_importar) + " " + totalImportados;
                        } else {
                            strMsg = act.getResources().getString(R.string.erro_importar);
                        }
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                    strMsg = act.getResources().getString(R.string.erro_importar);
                }
                vclass.close();
            }
            else {
                //arquivo nao encontrado, apenas urls de URI DOCUMENT
                if ((backSel.equals("automatico")) && ((listBackups != null) && (listBackups.length>0))) {
                    DocumentFile raiz = null;
                    for (int i=0; i< listBackups.length;i++) {
                        // The loop does not stop at a match, so the last folder named automatico
                        // is used.
                        if ((listBackups[i].getName()!=null) && (listBackups[i].getName().equals("automatico"))) {
                            raiz =listBackups[i];
                        }
                    }

                    if (raiz!=null) {
                        try {
                            DocumentFile[] fonte = raiz.listFiles();
                            DocumentFile arquivoBack = null;
                            List<DocumentFile> listFotos = new ArrayList<>();
                            if  ((fonte!=null) && (fonte.length>0)) {
                                for (int n = 0; n < fonte.length; n++) {
                                    if ((fonte[n].getName()!=null) && fonte[n].getName().equals("backup.db")) {
                                        arquivoBack = fonte[n];
                                    } else {
                                        if ((fonte[n].getName()!=null) && fonte[n].getName().endsWith(".jpg")) {
                                            listFotos.add(fonte[n]);
                                        }
                                    }
                                }
                                //copia para temp e depois exclui
                                File arquivoLocal =  new File(Environment.getExternalStorageDirectory()+"/" + UtilClass.CAMINHO_RAIZ+"/tmp/backup.db");
                                if (arquivoLocal.exists()) {
                                    arquivoLocal.delete();
                                }
                                ParcelFileDescriptor parcel = act.getContentResolver().openFileDescriptor(arquivoBack.getUri(), "rw");
                                FileInputStream fis = new FileInputStream(parcel.getFileDescriptor());
                                FileChannel inFotoDoc = fis.getChannel();
                                arquivoLocal.createNewFile();
                                UtilClass.copyFile(inFotoDoc,arquivoLocal);
                                fis.close();
                                parcel.close();
                                if (arquivoLocal.exists()) {
                                    VClassDB vclass = new VClassDB(act);
                                    try {
                                        BancoBackup back = new BancoBackup(act);
                                        int geoRestaurados = back.restaura(vclass, arquivoLocal.getAbsolutePath(), selOpImportar);
                                        back.close();
                                        if (geoRestaurados > -1) {
                                            strMsg = act.getResources().getString(R.string.sucesso_importar) + " " + geoRestaurados;
                                        } else {
                                            strMsg = act.getResources().getString(R.string.erro_importar);
                                        }
                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                        strMsg = act.getResources().getString(R.string.erro_importar);
                                    }
                                    vclass.close();
                                    arquivoLocal.delete();
                                }
                            } else {
                                strMsg = act.getResources().getString(R.string.erro_importar);
                            }
                            //copia fotos para tmp
                            for (int l=0;l<listFotos.size();l++){
                                File ofotoDoc= new File(Environment.getExternalStorageDirectory()+"/" + UtilClass.CAMINHO_RAIZ+"/tmp/" + listFotos.get(l).getName());
                                if (ofotoDoc.exists()) {
                                    if ((selOpImportar == 1) || (selOpImportar == 2)) {
                                        ofotoDoc.delete();
                                        ParcelFileDescriptor parcel = act.getContentResolver().openFileDescriptor(listFotos.get(l).getUri(), "rw");
                                        FileInputStream fis = new FileInputStream(parcel.getFileDescriptor());
                                        FileChannel inFotoDoc = fis.getChannel();
                                        ofotoDoc.createNewFile();
                                        UtilClass.copyFile(inFotoDoc, ofotoDoc);
                                        fis.close();
                                        parcel.close();
                                    }
                                } else {
                                    ParcelFileDescriptor parcel = act.getContentResolver().openFileDescriptor(listFotos.get(l).getUri(), "rw");
                                    FileInputStream fis = new FileInputStream(parcel.getFileDescriptor());
                                    FileChannel inFotoDoc = fis.getChannel();
                                    ofotoDoc.createNewFile();
                                    UtilClass.copyFile(inFotoDoc,ofotoDoc);
                                    fis.close();
                                    parcel.close();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            strMsg = act.getResources().getString(R.string.erro_importar);
                        }
                    } else {
                        strMsg = act.getResources().getString(R.string.erro_importar);
                    }
                } else {
                    if ((backSel.equals("manual"))) {
                        //ver arquivo do selImportar para manual, copia em tmp, importa e apaga
                        if ((listBackups!=null) && (listBackups.length>0)) {
                            //separa backups manuais
                            int selImportarLocal = -1;
                            for (int j=0;j<listBackEncontrados.size(); j++) {
                                if (listBackEncontrados.get(j).equals("manual")) {
                                    if (selImportarLocal==-1) {
                                        selImportarLocal = 1;
                                    } else {
                                        selImportarLocal++;
                                    }
                                    if (j==selImportar) {
                                        j=listBackEncontrados.size();
                                    }
                                }
                            }
                            if (selImportarLocal>-1) {
                                boolean importado = false;
                                VClassDB vclass = new VClassDB(act);
                                File arquivoLocal = null;
                                // p counts down once for each name ending in ".zip" in
                                // listBackups, so p reaching 0 lands on the document whose radio
                                // was picked, provided listBackups has not changed since
                                // carregaImportar. With p 2, the second .zip is chosen.
                                for (int q = 0, p = selImportarLocal; (q < listBackups.length) && (p > 0); q++) {
                                    if ((listBackups[q].getName() != null) && (listBackups[q].getName().endsWith(".zip"))) {
                                        p--;
                                        if (p == 0) {
                                            DocumentFile fonte = listBackups[q];
                                            q = listBackups.length;
                                            try {
                                                arquivoLocal = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/" + fonte.getName());
                                                if (arquivoLocal.exists()) {
                                                    arquivoLocal.delete();
                                                }
                                                arquivoLocal.createNewFile();
                                                ParcelFileDescriptor parcel = act.getContentResolver().openFileDescriptor(fonte.getUri(), "rw");
                                                FileInputStream fis = new FileInputStream(parcel.getFileDescriptor());
                                                FileChannel inFotoDoc = fis.getChannel();
                                                UtilClass.copyFile(inFotoDoc, arquivoLocal);
                                                fis.close();
                                                parcel.close();
                                                if (arquivoLocal.exists()) {
                                                    importado = true;
                                                }
                                            } catch (Exception ee) {
                                                ee.printStackTrace();
                                                strMsg = act.getResources().getString(R.string.erro_importar);
                                            }
                                        }
                                    }
                                }
                                // The copied zip is read with the same entry rules as an on-disk
                                // manual zip.
                                if ((importado) && (arquivoLocal != null) && (arquivoLocal.exists())) {
                                    FileInputStream fis = null;
                                    ZipInputStream zis = null;
                                    try {
                                        fis = new FileInputStream(arquivoLocal);
                                        zis = new ZipInputStream(fis);
                                        ZipEntry entrada = zis.getNextEntry();
                                        int totalImportados = 0;
                                        while (entrada != null) {
                                            if (entrada.getName().toLowerCase().endsWith(".db")) {
                                                totalImportados = this.trataDb(zis, entrada.getName(), vclass);
                                                if (totalImportados > -1) {
                                                    entrada = zis.getNextEntry();
                                                } else {
                                                    entrada = null;
                                                }
                                            } else {
                                                if (entrada.getName().toLowerCase().endsWith(".jpg")) {
                                                    this.trataFoto(zis, entrada.getName());
                                                    entrada = zis.getNextEntry();
                                                } else {
                                                    entrada = zis.getNextEntry();
                                                }
                                            }
                                        }
                                        if (totalImportados > -1) {
                                            strMsg = act.getResources().getString(R.string.sucesso_importar) + " " + totalImportados;
                                        } else {
                                            strMsg = act.getResources().getString(R.string.erro_importar);
                                        }
                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                        strMsg = act.getResources().getString(R.string.erro_importar);
                                    }
                                    // Closing errors are ignored so the temporary zip is still
                                    // deleted below.
                                    try {
                                        if (zis != null) {
                                            zis.close();
                                        }
                                        if (fis != null) {
                                            fis.close();
                                        }
                                    }
                                    catch (Exception ex){
                                    }
                                }
                                if ((arquivoLocal != null) && (arquivoLocal.exists())) {
                                    arquivoLocal.delete();
                                }
                                vclass.close();
                            }
                        }
                        // An empty message here, for example with no scanned tree or no matching
                        // zip, becomes erro_importar.
                        if (strMsg.equals("")) {
                            strMsg = act.getResources().getString(R.string.erro_importar);
                        }
                    } else {
                        strMsg = act.getResources().getString(R.string.erro_importar);
                    }
                }
            }
	        return strMsg;
	    }

        /**
         * Copies the bytes of the current zip entry to a file in tmp, restores from it with this
         * task's mode, and deletes the file. It returns -1 on any exception or when restaura
         * reports failure.
         */
        private int trataDb(ZipInputStream zis, String nomeArquivo,VClassDB vclass) {
            // usa somente o nome da entrada para nao gravar fora de tmp
            File dirTmp = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/" + new File(nomeArquivo).getName());
            if (dirTmp.exists()) {
                dirTmp.delete();
            }
            int geoRestaurados = -1;
            try
            {
                byte[] buffer = new byte[1000];
                FileOutputStream fos = new FileOutputStream(dirTmp);
                int i=0;
                // The stream reports -1 at the end of the current entry, not of the whole archive,
                // so only this entry's bytes are written.
                while ((i = zis.read(buffer)) > -1) {
                    fos.write(buffer, 0, i);
                }
                fos.close();
                BancoBackup back = new BancoBackup(act);
                geoRestaurados = back.restaura(vclass, dirTmp.getAbsolutePath(), selOpImportar);
                back.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            if (dirTmp.exists()) {
                dirTmp.delete();
            }
            return geoRestaurados;
        }

        //trata fotos. Destino em .../tmp
        private boolean trataFoto(ZipInputStream zis, String nomeArquivo) {
		    // Returns false only when an exception occurs, and the caller ignores the result. An
		    // existing photo in mode 0 leaves the entry unread; the next getNextEntry call skips
		    // its remaining bytes.
		    boolean ok=true;
		    try {
                // usa somente o nome da entrada para nao gravar fora de tmp
                File foto = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/" + new File(nomeArquivo).getName());
                boolean isOk = true;
                if (foto.exists()) {
                    if ((selOpImportar == 1) || (selOpImportar == 2)) {
                        foto.delete();
                    } else {
                        isOk = false;
                    }
                }
                if (isOk) {
                    byte[] buffer = new byte[1000];
                    FileOutputStream fos = new FileOutputStream(foto);
                    int i = 0;
                    while ((i = zis.read(buffer)) > -1) {
                        fos.write(buffer, 0, i);
                    }
                    fos.close();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
                ok=false;
            }
            return ok;
        }

        @Override
	    protected void onPostExecute(String msg) {
	        dialog.dismiss();
	        Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
			// After an error the screen stays open so another backup or mode can be chosen.
			if (!msg.equals(act.getResources().getString(R.string.erro_importar))) {
		        act.finish();
            }
		}
	}

}
