/*
 * Serves an ordinary directory to the app as a document tree it was granted, with each file's path
 * as its document id. autoriza registers the provider with Robolectric and returns a tree URI
 * whose document id is the root's path. Later calls through the resolver reach queryDocument and
 * queryChildDocuments, which build their rows through linhas, and createDocument and openDocument,
 * which work on the files themselves. No state is kept in the object: every answer is read from
 * disk when it is asked for.
 */
package br.fenrivex.vcandroid.classplayer;

import android.Manifest;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

/**
 * A pasta que o usuario autoriza no seletor de pastas (ACTION_OPEN_DOCUMENT_TREE), sobre uma pasta
 * comum; o id de cada documento e o seu caminho. Os testes que a usam pedem o sombra Consulta.
 */
public class PastaAutorizada extends DocumentsProvider {

    /** O ContentResolver do Robolectric consulta na forma antiga, que DocumentsProvider recusa. */
    @Implements(DocumentsProvider.class)
    public static class Consulta {
        /**
         * Robolectric injects the provider instance this shadow stands in for, so the call below
         * reaches the real DocumentsProvider code.
         */
        @RealObject
        private DocumentsProvider real;

        @Implementation
        protected Cursor query(Uri uri, String[] projection, String selection, String[] args, String ordem) {
            // The cast picks the Bundle overload that DocumentsProvider handles; selection, its
            // arguments and the sort order are dropped, so callers cannot filter or sort through
            // them.
            return real.query(uri, projection, (Bundle) null, null);
        }
    }

    /** Registra a pasta como a que o seletor devolveria; devolve o uri da arvore. */
    static Uri autoriza(File raiz) {
        ProviderInfo info = new ProviderInfo();
        info.authority = "teste.pasta";
        // DocumentsProvider.attachInfo rejects a provider that is not exported, does not grant URI
        // permissions or is not guarded by MANAGE_DOCUMENTS, so these three settings are required
        // for create to succeed.
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(PastaAutorizada.class).create(info);
        // The tree's document id is raiz.getPath() as given, and isChildDocument compares other
        // ids against it by prefix, so children must be named in the same path form.
        return DocumentsContract.buildTreeDocumentUri(info.authority, raiz.getPath());
    }

    @Override
    public boolean onCreate() {
        // Nothing to prepare: every answer is read from the file system when asked.
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        // No roots are listed; the tree URI is built directly, so no root lookup happens.
        return new MatrixCursor(projection);
    }

    @Override
    public Cursor queryDocument(String id, String[] projection) {
        // There is no existence check: for a missing path File reports not a directory and a
        // lastModified of 0, so the row still appears, typed as octet-stream.
        return linhas(projection, new File(id));
    }

    @Override
    public Cursor queryChildDocuments(String id, String[] projection, String ordem) {
        File[] filhos = new File(id).listFiles();
        // Files compare by path, so children come back in path order whatever ordem asks.
        Arrays.sort(filhos);
        return linhas(projection, filhos);
    }

    private static Cursor linhas(String[] projection, File... arquivos) {
        // MatrixCursor's row builder ignores columns not in the projection, so only requested
        // columns get values.
        MatrixCursor c = new MatrixCursor(projection);
        for (File f : arquivos) {
            c.newRow().add(Document.COLUMN_DOCUMENT_ID, f.getPath()).add(Document.COLUMN_DISPLAY_NAME, f.getName())
                    .add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                    .add(Document.COLUMN_LAST_MODIFIED, f.lastModified());
        }
        return c;
    }

    @Override
    public boolean isChildDocument(String pai, String id) {
        // Prefix test on the parent's path plus a slash: with pai "/r/a", "/r/a/b/c" counts at any
        // depth, "/r/ab" does not, and pai itself does not.
        return id.startsWith(pai + "/");
    }

    @Override
    public String createDocument(String pai, String tipo, String nome) throws FileNotFoundException {
        File f = new File(pai, nome);
        try {
            // mkdir for the directory type, createNewFile otherwise; both return false when the
            // name already exists, so a duplicate, like an IOException, ends in the
            // FileNotFoundException below.
            if (Document.MIME_TYPE_DIR.equals(tipo) ? f.mkdir() : f.createNewFile()) {
                return f.getPath();
            }
        } catch (IOException e) {
        }
        throw new FileNotFoundException(f.getPath());
    }

    @Override
    public ParcelFileDescriptor openDocument(String id, String modo, CancellationSignal sinal) throws FileNotFoundException {
        // parseMode turns the SAF mode string such as "r" or "rw" into open flags; the
        // cancellation signal is not used.
        return ParcelFileDescriptor.open(new File(id), ParcelFileDescriptor.parseMode(modo));
    }
}
