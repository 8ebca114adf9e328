package com.brilanor.appmaster.bean.processs;

import java.io.IOException;

/**
 * One running process read from /proc/<pid>: its pid and its name. The name is the command line
 * up to its first NUL (the package name for app processes), or the stat name when that is empty.
 */
public class ProcessStat {
    public final String name;
    public final int pid;

    public ProcessStat(int pid) throws IOException {
        this.pid = pid;
        String cmdline = new ProcFile("/proc/" + pid + "/cmdline").contents;
        int end = cmdline.indexOf('\0');
        String name = end >= 0 ? cmdline.substring(0, end) : cmdline.trim();
        if (name.isEmpty() || name.equals("null")) {
            name = Stat.forPid(pid).getName();
        }
        this.name = name;
    }
}
