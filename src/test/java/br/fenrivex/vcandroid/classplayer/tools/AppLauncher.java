package br.fenrivex.vcandroid.classplayer.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Starts the app" outside surefire: Robolectric has no public bootstrap API besides its JUnit
 * runner, so main() runs this class's single JUnit method with JUnitCore. The method asks the
 * (Robolectric) PackageManager for the manifest's LAUNCHER activity, starts it and saves a PNG
 * of its window. Not matched by surefire's default includes (no *Test suffix).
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
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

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

    public static void main(String[] args) {
        Result r = new JUnitCore().run(Request.method(AppLauncher.class, "launch"));
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
