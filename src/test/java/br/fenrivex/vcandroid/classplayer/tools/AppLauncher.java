package br.fenrivex.vcandroid.classplayer.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import br.fenrivex.vcandroid.classplayer.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Starts the app" outside surefire: Robolectric has no public bootstrap API besides its JUnit
 * runner, so main() runs this class's single JUnit method with JUnitCore. The method asks the
 * (Robolectric) PackageManager for the manifest's LAUNCHER activity, starts it and saves a PNG
 * of its window. Not matched by surefire's default includes (no *Test suffix).
 * -Dapp.dados=DIR copies DIR's content into the device's external storage first (DIR/classjava
 * is then the app's root, as a user's copy of projects would be), and -Dapp.toque=N taps item N
 * of the screen's grid (gridView1: the home screen's collections, a collection's projects) and
 * shows the activity that the tap starts instead. The main looper runs for about 2 s after each
 * start, so a screen that fills itself in the background shows its content.
 *
 *   mvn -q test-compile exec:exec@run-app [-Dapp.activity=CLASS]   (see pom.xml and the README)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("no LAUNCHER activity in the manifest");
        }
        String name = System.getProperty("app.activity", "");
        if (name.isEmpty()) {
            name = launch.getComponent().getClassName();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        String dados = System.getProperty("app.dados", "");
        if (!dados.isEmpty()) {
            copia(new File(dados).toPath(), Environment.getExternalStorageDirectory().toPath());
        }
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        espera();
        String toque = System.getProperty("app.toque", "");
        if (!toque.isEmpty()) {
            GridView grade = activity.findViewById(R.id.gridView1);
            grade.performItemClick(null, Integer.parseInt(toque), 0);
            Intent proxima = Shadows.shadowOf(activity).getNextStartedActivity();
            name = proxima.getComponent().getClassName();
            cls = (Class<? extends Activity>) Class.forName(name);
            activity = Robolectric.buildActivity(cls, proxima).setup().get();
            espera();
        }

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("app.screenshot", "target/run/" + cls.getSimpleName() + ".png"));
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("started " + name + " (" + root.getWidth() + "x" + root.getHeight() + "), screenshot: " + out);
    }

    static void espera() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    static void copia(Path origem, Path destino) throws IOException {
        try (Stream<Path> arquivos = Files.walk(origem)) {
            for (Path p : (Iterable<Path>) arquivos::iterator) {
                Path alvo = destino.resolve(origem.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(alvo);
                } else {
                    Files.copy(p, alvo, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    public static void main(String[] args) {
        Result r = new JUnitCore().run(Request.method(AppLauncher.class, "launch"));
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
