package com.skywds.android.bsdiffpatch;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Stand-in for the bsdiff JNI library (not served): bspatch hands on to io.sigpipe:jbsdiff,
 * which reads the same bsdiff 4 patch format.
 */
public class JniApi {

    /**
     * Applies the patch at patchPath to the file at oldPath and writes the result to newPath.
     * Returns 0 on success, 1 when a file can not be read or written or the patch is invalid.
     */
    public static int bspatch(String oldPath, String newPath, String patchPath) {
        try {
            byte[] oldBytes = Files.readAllBytes(new File(oldPath).toPath());
            byte[] patchBytes = Files.readAllBytes(new File(patchPath).toPath());
            OutputStream out = new FileOutputStream(newPath);
            try {
                Patch.patch(oldBytes, patchBytes, out);
            } finally {
                out.close();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }
}
