package com.brilanor.appmaster;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

/** What the rooted-shell stand-in (stubs/bin) was told: its log, one command line a line. */
public final class PhoneShellLog {

    private PhoneShellLog() {
    }

    /** The whole log so far; empty before the first command. */
    public static String text() {
        Path log = Paths.get(System.getenv("PHONE_SHELL_LOG"));
        try {
            return Files.exists(log) ? new String(Files.readAllBytes(log), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the stand-in was given this command line. */
    public static boolean ran(String command) {
        return Arrays.asList(text().split("\n")).contains(command);
    }
}
