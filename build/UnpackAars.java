/*
 * Build step that copies every entry of each AAR's classes.jar into one output folder, so the
 * classes of all AARs end up in a single tree. The AARs come as one class-path string, and an AAR
 * without classes.jar is skipped.
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/** Unpacks the classes.jar of each AAR (args[1], a class path) into the folder args[0]. */
public class UnpackAars {
    public static void main(String[] args) throws Exception {
        Path out = Path.of(args[0]);
        if (args.length < 2 || args[1].isEmpty()) {
            return;
        }
        for (String aar : args[1].split(File.pathSeparator)) {
            try (ZipFile zip = new ZipFile(aar)) {
                ZipEntry classes = zip.getEntry("classes.jar");
                if (classes == null) {
                    continue;
                }
                try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(classes))) {
                    for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                        Path target = out.resolve(e.getName());
                        // Directory entries are skipped, and the folders come from each file's
                        // parent instead.
                        if (e.isDirectory()) {
                            continue;
                        }
                        Files.createDirectories(target.getParent());
                        // Copies only the current entry, because the stream ends at that entry's
                        // end. REPLACE_EXISTING lets a later AAR's file overwrite an earlier one
                        // at the same path.
                        Files.copy(jar, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }
}
