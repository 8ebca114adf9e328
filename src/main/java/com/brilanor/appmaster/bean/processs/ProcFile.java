/*
 * A File that reads its whole text once at construction and keeps it in contents, so later calls
 * see that snapshot rather than the file's current state. length reports the character count of
 * contents. The Parcelable part carries the absolute path and the contents, so a rebuilt object
 * does not reread the file.
 */
package com.brilanor.appmaster.bean.processs;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class ProcFile extends File implements Parcelable {
    public static final Parcelable.Creator<ProcFile> CREATOR = new Parcelable.Creator<ProcFile>() {
        @Override
        public ProcFile createFromParcel(Parcel in) {
            return new ProcFile(in);
        }

        @Override
        public ProcFile[] newArray(int size) {
            return new ProcFile[size];
        }
    };
    
    public final String contents;
    
    ProcFile(String path) throws IOException {
        super(path);
        // Any IOException from reading is passed to the caller, so no object is built for an
        // unreadable path.
        this.contents = readFile(path);
    }
    
    ProcFile(Parcel in) {
        super(in.readString());
        this.contents = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getAbsolutePath());
        dest.writeString(contents);
    }
    
    /**
     * Get the size of this file (defined as contents length).
     */
    @Override
    public long length() {
        // Counts the characters of the stored text, not the size the file system reports.
        return contents.length();
    }
    
    private static String readFile(String path) throws IOException {
        StringBuilder outputBuilder = new StringBuilder();
        String line;

        // Lines are joined with '\n' and no trailing newline is added: a file holding "a\nb\n"
        // yields "a\nb".
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            // Get first line
            line = reader.readLine();
            outputBuilder.append(line);

            // Continue with the rest of the lines
            while ((line = reader.readLine()) != null) {
                outputBuilder.append('\n').append(line);
            }
        } finally {
            // Closed in finally, so a failed read still releases the reader before the exception
            // propagates.
            reader.close();
        }
        return outputBuilder.toString();
    }
    
}
