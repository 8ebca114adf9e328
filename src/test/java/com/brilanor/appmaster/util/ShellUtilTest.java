/*
 * Sends root commands through ShellUtil and checks, via PhoneShellLog, that the stub shell
 * received them and that their output comes back line by line.
 */
package com.brilanor.appmaster.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.brilanor.appmaster.PhoneShellLog;

import java.util.Arrays;

/** Root commands go through su to the rooted-shell stand-in (stubs/bin), which logs them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShellUtilTest {

    @Test
    public void rootCommandsReachThePhoneShell() throws Exception {
        // With the root flag true, execute reports success for a single command.
        assertTrue(ShellUtil.execute(new String[]{"pm enable com.example.restored"}, true));
        assertTrue(ShellUtil.Shell.isRootAvailable());
        // runCommands returns the shell's output lines. The "|| exit" suffix goes to the shell,
        // while the log check below looks only for the command part.
        assertEquals(Arrays.asList("Package com.example.a new state: disabled-user"),
                ShellUtil.Shell.runCommands(Arrays.asList("pm disable-user com.example.a || exit")));

        assertTrue(PhoneShellLog.ran("pm enable com.example.restored"));
        assertTrue(PhoneShellLog.ran("pm disable-user com.example.a"));
    }
}
