/*
 * Serves lookups from a SQLite file kept on external storage, and downloads that file. The query
 * methods list tables and columns and return distinct values of a column, optionally filtered or
 * ordered by another column. They also translate a filter value into a stored one; getEnviar can
 * narrow its match by a parent level, whose value is first translated through a relationship read
 * from VClassDB. Each query opens the file read-only, reads it and closes it; on failure it prints
 * the stack trace and returns an empty list, false or the input value. baixaBancoDados writes the
 * file at the same path, showing progress and failure dialogs on the given activity.
 */
package br.fenrivex.vcandroid.classplayer.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import br.fenrivex.vcandroid.classplayer.R;
import br.fenrivex.vcandroid.classplayer.VClassDB;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BancoGeo {

    /**
     * Built from the external storage directory followed directly by pCaminho, with no separator
     * added between them. Every query and the download use this one path.
     */
    private String DATABASE_PATH;
    private String DATABASE_NAME;
    /**
     * Used only by getEnviar, to open VClassDB for relationship lookups.
     */
    private Context context;

    public BancoGeo(Context pContext, String pNome, String pCaminho) {
        context = pContext;
        DATABASE_NAME = pNome;
        DATABASE_PATH = Environment.getExternalStorageDirectory() +
                pCaminho;
    }

    /**
     * Lists every table name in the file through sqlite_master. Returns an empty list when the
     * file cannot be opened.
     */
    public Vector<String> getTabelas() {
        Vector<String> vetTabelas = new Vector<>();
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.OPEN_READONLY);

            Cursor c;
            c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            while (c.moveToNext()) {
                vetTabelas.add(c.getString(0));
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) db.close();
        }
        return vetTabelas;
    }

    /**
     * Returns the column names of pTabela. The LIMIT 1 query only provides a cursor whose metadata
     * carries the names, and the names come from the statement, so a table with no rows still
     * yields them.
     */
    public Vector<String> getColunas(String pTabela) {
        Vector<String> vetColunas = new Vector<>();
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.OPEN_READONLY);

            Cursor c;
            c = db.rawQuery("SELECT * FROM " + pTabela + " LIMIT 1", null);
            String vetNomeColunas[] = c.getColumnNames();
            for (int i = 0; i < vetNomeColunas.length; i++)
                vetColunas.add(vetNomeColunas[i]);
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) db.close();
        }
        return vetColunas;
    }

    /**
     * Returns the distinct values of pColuna across the whole table, sorted by that column.
     */
    public Vector<String> getDados(String pTabela, String pColuna) {
        Vector<String> vetDados = new Vector<>();
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.OPEN_READONLY);

            Cursor c;
            c = db.rawQuery("SELECT DISTINCT(" + pColuna + ") FROM " + pTabela + " ORDER BY " + pColuna,null);
            while (c.moveToNext()) {
                vetDados.add(c.getString(0));
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) db.close();
        }
        return vetDados;
    }

    /**
     * Orders by pColunaOrdem instead, and returns only the first column. DISTINCT covers both
     * selected columns, so a value paired with several order values appears once per pairing: rows
     * (A,1), (A,2), (B,3) give A, A, B.
     */
    public Vector<String> getDados(String pTabela, String pColuna, String pColunaOrdem) {
        Vector<String> vetDados = new Vector<>();
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.OPEN_READONLY);

            Cursor c;
            c = db.rawQuery("SELECT DISTINCT(" + pColuna + "), " + pColunaOrdem + " FROM " + pTabela + " ORDER BY " + pColunaOrdem,null);
            while (c.moveToNext()) {
                vetDados.add(c.getString(0));
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) db.close();
        }
        return vetDados;
    }

    /**
     * The argument order differs from the two-argument overload: the column comes first, then the
     * table. Returns the distinct pColuna values of rows whose pColunaFiltro equals pValorFiltro.
     * The filter value is bound as a parameter rather than written into the SQL.
     */
    public Vector<String> getDados(String pColuna, String pTabela, String pColunaFiltro, String pValorFiltro) {
        Vector<String> vetDados = new Vector<>();
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.OPEN_READONLY);

            Cursor c;
            c = db.rawQuery("SELECT DISTINCT(" + pColuna + ") from " + pTabela + " where " + pColunaFiltro + " = ? ORDER BY " + pColuna, new String[]{String.valueOf(pValorFiltro)});
            while (c.moveToNext()) {
                vetDados.add(c.getString(0));
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) db.close();
        }
        return vetDados;
    }

    /**
     * The filtered variant, ordered by pColunaOrdem. DISTINCT again spans both columns, so the
     * same repeats can occur.
     */
    public Vector<String> getDados(String pColuna, String pColunaOrdem, String pTabela, String pColunaFiltro, String pValorFiltro) {
        Vector<String> vetDados = new Vector<>();
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.OPEN_READONLY);

            Cursor c;
            c = db.rawQuery("SELECT DISTINCT(" + pColuna + "), " + pColunaOrdem + " from " + pTabela + " where " + pColunaFiltro + " = ? ORDER BY " + pColunaOrdem, new String[]{String.valueOf(pValorFiltro)});
            while (c.moveToNext()) {
                vetDados.add(c.getString(0));
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) db.close();
        }
        return vetDados;
    }

    /**
     * Turns a filter value into the value to send: the first distinct pColuna, in ascending order,
     * from rows where pColunaFiltro equals pValorFiltro. If nothing matches, or anything fails,
     * pValorFiltro is returned unchanged, for example "123" stays "123".
     */
    public String getEnviar(String pColunaGeo, String pNivelGeo, String pTabelaGeo, String pCampoTabelaRT, String pCampoTabelaES, String pTabela, String pColuna, String pColunaFiltro, String pValorFiltro) {
        String vEnviar = pValorFiltro;
        SQLiteDatabase db = null;
        VClassDB db_vcnet = null;
        try {
            db = SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.OPEN_READONLY);

            Cursor c;
            // Without a parent column, or without a parent value in pNivelGeo, the lookup ignores
            // the parent level entirely.
            if (pColunaGeo == null || pColunaGeo.equals("")) {
                c = db.rawQuery("SELECT DISTINCT(" + pColuna + ") from " + pTabela + " where " + pColunaFiltro + " = ? ORDER BY " + pColuna, new String[]{String.valueOf(pValorFiltro)});
            } else {
                if (pNivelGeo == null || pNivelGeo.equals("")) {
                    c = db.rawQuery("SELECT DISTINCT(" + pColuna + ") from " + pTabela + " where " + pColunaFiltro + " = ? ORDER BY " + pColuna, new String[]{String.valueOf(pValorFiltro)});
                } else {
                    // Opened only in this branch, and closed before the cursor is read.
                    db_vcnet = new VClassDB(context);

                    // Finds how pTabelaGeo relates to its parent level. When no relationship is
                    // known, the plain lookup is used.
                    ClassesTabelas classesTabelas = db_vcnet.getRelacionamentos(pTabelaGeo, pCampoTabelaRT, pCampoTabelaES);
                    // Otherwise the parent value is first translated by a recursive call with
                    // every parent argument null. That call takes the plain branch on the related
                    // table, mapping pNivelGeo to its send value, and the result becomes a second
                    // condition on pColunaGeo.
                    if (classesTabelas == null) {
                        c = db.rawQuery("SELECT DISTINCT(" + pColuna + ") from " + pTabela + " where " + pColunaFiltro + " = ? ORDER BY " + pColuna, new String[]{String.valueOf(pValorFiltro)});
                    } else {
                        // o valor do nível superior é resolvido pela tabela relacionada
                        c = db.rawQuery("SELECT DISTINCT(" + pColuna + ") from " + pTabela + " where " + pColunaFiltro + " = ? and " + pColunaGeo + " = ? ORDER BY " + pColuna, new String[]{String.valueOf(pValorFiltro), String.valueOf(getEnviar(null, null, null, null, null, classesTabelas.relacionamentoTab_nome(), classesTabelas.relacionamentoCol_enviar(), classesTabelas.relacionamentoCol_digitar(), pNivelGeo))});
                    }
                    db_vcnet.close();
                    // Cleared so the catch block below does not close it a second time.
                    db_vcnet = null;

                }
            }
            // Only the first row is used, so with several matches the lowest value wins because of
            // the ORDER BY.
            if (c.moveToNext()) {
                vEnviar = c.getString(0);
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Closes whichever connections are open when a query throws. db_vcnet is non-null only
            // if the failure happened while it was open.
            if (db_vcnet != null) db_vcnet.close();
            if (db != null) db.close();
        }
        return vEnviar;
    }

    /**
     * True when at least one row of pTabela has pColuna equal to pValor; false otherwise or on
     * error.
     */
    public boolean existeDado(String pTabela, String pColuna, String pValor) {
        boolean vRetorno = false;
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.OPEN_READONLY);

            Cursor c;
            c = db.rawQuery("SELECT DISTINCT(" + pColuna + ") from " + pTabela + " where " + pColuna + " = ?", new String[]{String.valueOf(pValor)});
            if (c.moveToNext()) {
                vRetorno= true;
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) db.close();
        }
        return vRetorno;
    }

    /**
     * Same lookup as getEnviar's plain branch, with the table given first. Returns the lowest
     * matching pColuna, or the input when no row matches.
     */
    public String getDigitar(String pTabela, String pColunaFiltro, String pColuna, String pValorFiltro) {
        String vValor = pValorFiltro;
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.OPEN_READONLY);

            Cursor c;
            c = db.rawQuery("SELECT DISTINCT(" + pColuna + ") from " + pTabela + " where " + pColunaFiltro + " = ? ORDER BY " + pColuna, new String[]{String.valueOf(pValorFiltro)});
            if (c.moveToNext()) {
                vValor = c.getString(0);
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) db.close();
        }
        return vValor;
    }

    /**
     * Downloads url into DATABASE_PATH. When fecha_act is true, the OK button of any failure
     * dialog also finishes act.
     */
    public void baixaBancoDados(final Activity act, final String url, final boolean fecha_act) {
        BaixarBancoTask(act, url, fecha_act);
    }

    private void BaixarBancoTask(final Activity act, final String url, final boolean fecha_act) {
        ProgressDialog progress = null;

        // The progress dialog is created only for a live activity. If it cannot be shown, progress
        // stays null and the download runs without it, which also skips the failure dialogs that
        // are gated on it further down.
        if (act != null) {
            if (!act.isFinishing() && !act.isChangingConfigurations()) {
                try {
                    ProgressDialog novoProgress = new ProgressDialog(act);
                    novoProgress.setMessage(act.getResources().getString(R.string.aguarde));
                    novoProgress.show();
                    progress = novoProgress;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Picks one of two download routes based on UtilClass.proxyPossuiHttps. One is a
            // listener-based download that reports progress; the other is an OkHttp callback whose
            // response body this class writes to the file itself.
            if(!UtilClass.proxyPossuiHttps(act)) {
                final ProgressDialog finalProgress = progress;

                UtilClass.download(url, new File(DATABASE_PATH), 60000, act, new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                        // Integer percentage, so the two decimals shown are always zero: 512 of
                        // 2048 bytes gives 25, shown as 25.00% in a locale that uses a point.
                        long vPercent = (bytesDownloaded * 100)/totalBytes;
                        try {
                            if (finalProgress != null) {
                                if (act != null) {
                                    if (finalProgress.isShowing() && !act.isFinishing() && !act.isChangingConfigurations()) {
                                        finalProgress.setMessage(String.format("%.2f", (double) vPercent)+"%");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // This dismissal, like every dialog change here, is skipped once the
                        // activity is finishing or being recreated, so no window that is going
                        // away is touched.
                        if (finalProgress != null) {
                            if (act != null) {
                                if (finalProgress.isShowing() && !act.isFinishing() && !act.isChangingConfigurations()) {
                                    finalProgress.dismiss();
                                }
                            }
                        }

                        try {
                            File file = new File(DATABASE_PATH);
                            // Completion alone does not show that the file arrived, so its
                            // existence is checked. A missing file gets the failure dialog with
                            // the URL.
                            if (!file.exists() && fecha_act) {
                                UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_download) + "\n" + url, R.string.ok, act, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dlg, int sumthin) {
                                        act.finish();
                                    }
                                });
                            }else if (!file.exists()){
                                UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_download) + "\n" + url, R.string.ok, act);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (fecha_act) {
                                UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_download) + "\n" + url, R.string.ok, act, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dlg, int sumthin) {
                                        act.finish();
                                    }
                                });
                            } else {
                                UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_download) + "\n" + url, R.string.ok, act);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Download errors reach the user only while the progress dialog is still
                        // visible; otherwise they are only logged.
                        anError.printStackTrace();
                        if (finalProgress != null) {
                            if (act != null) {
                                if (finalProgress.isShowing() && !act.isFinishing() && !act.isChangingConfigurations()) {
                                    finalProgress.dismiss();
                                    if (fecha_act) {
                                        UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_download) + "\n" + url, R.string.ok, act, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dlg, int sumthin) {
                                                act.finish();
                                            }
                                        });
                                    } else {
                                        UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_download) + "\n" + url, R.string.ok, act);
                                    }
                                }
                            }
                        }
                    }
                });
            }else{
                final ProgressDialog finalProgress = progress;

                // On this route the callback receives the raw response, and this class saves it to
                // the file.
                UtilClass.download(url, new File(DATABASE_PATH), 60000, act, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        if (finalProgress != null) {
                            if (act != null) {
                                if (finalProgress.isShowing() && !act.isFinishing() && !act.isChangingConfigurations()) {
                                    finalProgress.dismiss();
                                    if (fecha_act) {
                                        UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_download) + "\n" + url, R.string.ok, act, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dlg, int sumthin) {
                                                act.finish();
                                            }
                                        });
                                    } else {
                                        UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_download) + "\n" + url, R.string.ok, act);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (finalProgress != null) {
                            if (act != null) {
                                if (finalProgress.isShowing() && !act.isFinishing() && !act.isChangingConfigurations()) {
                                    finalProgress.dismiss();
                                }
                            }
                        }
                        try {
                            // A successful response has its whole body read into memory and
                            // written over the file. The stream is closed even if the write fails.
                            if(response.isSuccessful()){
                                FileOutputStream fos = new FileOutputStream(new File(DATABASE_PATH));
                                try {
                                    fos.write(response.body().bytes());
                                } finally {
                                    fos.close();
                                }

                                File file = new File(DATABASE_PATH);
                                if (!file.exists() && fecha_act) {
                                    UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_download) + "\n" + url, R.string.ok, act, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dlg, int sumthin) {
                                            act.finish();
                                        }
                                    });
                                }else if (!file.exists()){
                                    UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_download) + "\n" + url, R.string.ok, act);
                                }
                            }else{
                                // Non-success statuses skip the write, close the response and show
                                // the failure dialog whether or not the progress dialog exists.
                                response.close();
                                if (fecha_act) {
                                    UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_download) + "\n" + url, R.string.ok, act, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dlg, int sumthin) {
                                            act.finish();
                                        }
                                    });
                                } else {
                                    UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_download) + "\n" + url, R.string.ok, act);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while saving, including one raised while reading the
                            // body, is reported the same way as a failed status.
                            e.printStackTrace();
                            if (fecha_act) {
                                UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_download) + "\n" + url, R.string.ok, act, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dlg, int sumthin) {
                                        act.finish();
                                    }
                                });
                            } else {
                                UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_download) + "\n" + url, R.string.ok, act);
                            }
                        }

                    }
                });
            }
        }catch (Exception e) {
            // Reached when starting either download throws. As in onError, the failure is shown
            // only if the progress dialog is still up.
            e.printStackTrace();
            if (progress != null) {
                if (act != null) {
                    if (progress.isShowing() && !act.isFinishing() && !act.isChangingConfigurations()) {
                        progress.dismiss();
                        if (fecha_act) {
                            UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_download) + "\n" + url, R.string.ok, act, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dlg, int sumthin) {
                                    act.finish();
                                }
                            });
                        } else {
                            UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_download) + "\n" + url, R.string.ok, act);
                        }
                    }
                }
            }
        }
    }
}
