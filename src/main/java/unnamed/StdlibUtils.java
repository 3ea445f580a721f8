/*
 * Helpers for reading and writing text as UTF-8 and for making an IndexRange.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class StdlibUtils {
    public static String readText(File file) throws IOException {
        return readText(new FileInputStream(file));
    }

    public static String readText(InputStream input) throws IOException {
        // try-with-resources on an existing variable closes the stream even when reading fails, so
        // readText(File) leaves no file open.
        try (input) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 only at end of stream, and a read of 0 bytes simply loops again.
            for (int read = input.read(buffer); read >= 0; read = input.read(buffer)) {
                bytes.write(buffer, 0, read);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static void writeText(File file, String text) throws IOException {
        // FileOutputStream truncates an existing file, so the new text wholly replaces the old
        // contents.
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    // The numbers from start up to, not including, end.
    public static IndexRange until(int start, int end) {
        return new IndexRange(start, end);
    }
}
