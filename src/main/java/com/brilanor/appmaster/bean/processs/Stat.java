/*
 * Reads a Linux /proc/<pid>/stat file and splits its text on whitespace into fields. forPid builds
 * the path from a process id, and getName returns the second field without its parentheses. The
 * Parcel form carries the parent's path and contents, followed by the field array.
 */
package com.brilanor.appmaster.bean.processs;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

final class Stat extends ProcFile {
    public static final Parcelable.Creator<Stat> CREATOR = new Parcelable.Creator<Stat>() {
        @Override
        public Stat createFromParcel(Parcel in) {
            return new Stat(in);
        }

        @Override
        public Stat[] newArray(int size) {
            return new Stat[size];
        }
    };
    
    @SuppressLint("DefaultLocale")
    public static Stat forPid(int pid) throws IOException {
        // For pid 42 the path is "/proc/42/stat"; the annotation suppresses the lint warning about
        // formatting without an explicit Locale.
        return new Stat(String.format("/proc/%d/stat", pid));
    }
    
    private final String[] fields;
    
    private Stat(String path) throws IOException {
        super(path);
        // For contents "42 (sh) S 1 ..." the fields are "42", "(sh)", "S", "1" and so on.
        this.fields = contents.split("\\s+");
    }
    
    private Stat(Parcel in) {
        super(in);
        // super(in) reads the path and contents first, so the field array must come after them,
        // matching writeToParcel.
        this.fields = in.createStringArray();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(fields);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    public String getName() {
        // Turns "(sh)" into "sh".
        return fields[1].replace("(", "").replace(")", "");
    }
}
