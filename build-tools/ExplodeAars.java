import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build helper, run by Maven as a JDK single-file program ({@code java ExplodeAars.java IN OUT}):
 * for every *.aar under IN, extracts the class files of its classes.jar (and libs/*.jar) into OUT.
 * Needed because Maven never puts an .aar on a class path and plexus-archiver (used by
 * maven-dependency-plugin's unpack goals) has no unarchiver for the "aar" type.
 */
public class ExplodeAars {
    public static void main(String[] args) throws IOException {
        Path in = Paths.get(args[0]);
        Path out = Paths.get(args[1]);
        Files.createDirectories(out);
        if (!Files.isDirectory(in)) {
            return;
        }
        List<Path> aars;
        try (Stream<Path> s = Files.walk(in)) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        int classes = 0;
        for (Path aar : aars) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry e = entries.nextElement();
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream raw = zip.getInputStream(e); ZipInputStream jar = new ZipInputStream(raw)) {
                            classes += explode(jar, out);
                        }
                    }
                }
            }
        }
        System.out.println("ExplodeAars: " + aars.size() + " aar(s) -> " + classes + " file(s) in " + out);
    }

    private static int explode(ZipInputStream jar, Path out) throws IOException {
        int n = 0;
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String name = e.getName();
            if (e.isDirectory() || name.startsWith("META-INF/")) {
                continue;
            }
            Path target = out.resolve(name).normalize();
            if (!target.startsWith(out)) {
                throw new IOException("bad entry " + name);
            }
            Files.createDirectories(target.getParent());
            Files.copy(jar, target, StandardCopyOption.REPLACE_EXISTING);
            n++;
        }
        return n;
    }
}
