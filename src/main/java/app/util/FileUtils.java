/*
 * Reads and writes whole text files as UTF-8. readFile returns null instead of throwing when the
 * file is missing or unreadable. writeFile passes I/O errors to its caller and creates missing
 * parent folders first.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.io.ByteArrayOutputStream;

public final class FileUtils {
    private FileUtils() {
    }

    /** The file's text (UTF-8), or null when it is missing or can't be read as a file. */
    public static String readFile(String path) {
        File file = new File(path);
        // Directories and missing paths both give null here.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream. All bytes are collected before decoding, so a
            // multi-byte character split across two reads is not broken.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.error(e, e.toString());
            return null;
        }
    }

    /** Writes the text (UTF-8), creating the parent folders. */
    public static void writeFile(String path, String content) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // The isDirectory check comes first because mkdirs returns false for a folder that already
        // exists. Only a failed creation throws.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // FileOutputStream truncates an existing file, so the content replaces it rather than
        // being appended.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
