package com.brilanor.library.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Writes the contents of the first file in the zip stream to out; both streams are closed at
     * the end. Throws IOException when the stream holds no file.
     */
    public static void unzip(InputStream in, OutputStream out) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        try {
            ZipEntry entry = zip.getNextEntry();
            while (entry != null && entry.isDirectory()) {
                entry = zip.getNextEntry();
            }
            if (entry == null) {
                throw new IOException("zip holds no file");
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = zip.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            zip.close();
            out.close();
        }
    }
}
