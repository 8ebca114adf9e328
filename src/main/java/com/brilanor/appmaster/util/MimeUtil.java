package com.brilanor.appmaster.util;

import android.webkit.MimeTypeMap;

import java.io.File;

public class MimeUtil {

    /**
     * MIME type from the file name's extension, e.g. "video/mp4" for a.MP4. A name without a known
     * extension gives the wildcard type, so any viewer may be offered.
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        }
        return type != null ? type : "*/*";
    }
}
