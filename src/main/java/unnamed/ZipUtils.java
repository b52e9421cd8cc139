/*
 * Writes each regular file in files as one flat entry named by its file name, copying it through
 * an 8 KB buffer; folder paths are not kept.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into a zip archive, each under its own name.
 */
public class ZipUtils {

    public static void zipFiles(List<File> files, File zipFile) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                // Null items, folders and missing files are skipped without error.
                if (file == null || !file.isFile()) {
                    continue;
                }
                // Two files with the same name from different folders produce a duplicate entry,
                // and ZipOutputStream throws ZipException.
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            // The archive is closed even when a read fails, which leaves a partial zip file on
            // disk.
            out.close();
        }
    }
}
