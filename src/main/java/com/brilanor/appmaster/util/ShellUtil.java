package com.brilanor.appmaster.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs command lines in the phone's shell: through "su" when root is asked for, else "sh".
 */
public class ShellUtil {

    /**
     * Returns true when the shell ran every command and exited with 0.
     */
    public static boolean execute(String[] commands, boolean root) throws InterruptedException {
        return run(root ? "su" : "sh", Arrays.asList(commands), null) == 0;
    }

    /**
     * Writes the commands to the shell's input, one a line, then "exit"; collects its output
     * (stderr included) into output when given. Returns the exit code, or -1 when the shell
     * cannot be started.
     */
    private static int run(String shell, List<String> commands, List<String> output) throws InterruptedException {
        Process process;
        try {
            process = new ProcessBuilder(shell).redirectErrorStream(true).start();
        } catch (IOException e) {
            AppLog.error("ShellUtil", shell + ": " + e);
            return -1;
        }
        try {
            try (Writer in = new OutputStreamWriter(process.getOutputStream())) {
                for (String command : commands) {
                    in.write(command + "\n");
                }
                in.write("exit\n");
            }
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = out.readLine()) != null) {
                    if (output != null) {
                        output.add(line);
                    }
                }
            }
            return process.waitFor();
        } catch (IOException e) {
            AppLog.error("ShellUtil", shell + ": " + e);
            return -1;
        } finally {
            process.destroy();
        }
    }

    public static class Shell {

        /**
         * True when su gives a root shell.
         */
        public static boolean isRootAvailable() {
            List<String> output = runCommands(Arrays.asList("id"));
            return output != null && output.toString().contains("uid=0");
        }

        /**
         * Runs the commands as root and returns their output lines, or null when they failed.
         */
        public static List<String> runCommands(List<String> commands) {
            List<String> output = new ArrayList<>();
            try {
                return run("su", commands, output) == 0 ? output : null;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }
}
