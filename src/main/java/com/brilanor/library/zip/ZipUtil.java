package com.brilanor.library.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /**
     * Writes each file as one entry, under its own name, into zipFile. Returns false when any file
     * can not be read or the zip can not be written.
     */
    public static boolean zipFiles(File[] files, File zipFile) {
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            byte[] buffer = new byte[8192];
            for (File file : files) {
                zos.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        zos.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                zos.closeEntry();
            }
            zos.close();
            zos = null;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
