/*
 * Sums a process's CPU time from the Linux /proc/<pid>/stat file. The whole file is read into
 * memory, split on single spaces, and the user, system, waited-for-children user and children
 * system tick counts are added. A read failure or a line with too few fields gives 0.
 */
package com.brilanor.appmaster.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ProcessCpuTime {

	public static long cpuTimeOfProcess(int pid) {
		long ret = 0L;

		String statStr = null;

		FileInputStream fis = null;
		try {

			fis = new FileInputStream("/proc/" + pid + "/stat");
			byte[] buf = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int len = 0;
			while ((len = fis.read(buf)) != -1) {
				baos.write(buf, 0, len);

			}
			statStr = baos.toString();
			baos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} finally {

			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		if (statStr != null) {
			String[] parseStr = statStr.split(" ");

			// Indices 13 to 16 are the 14th to 17th stat fields; for example, values 120, 30, 5
			// and 2 give 157 ticks.
			if (parseStr != null && parseStr.length >= 17) {
				// 獲取utime
				ret += parseLongOrZero(parseStr[13]);
				// 獲取stime
				ret += parseLongOrZero(parseStr[14]);
				// 獲取 cutime
				ret += parseLongOrZero(parseStr[15]);
				// 獲取 cstime
				ret += parseLongOrZero(parseStr[16]);

			}

		}

		return ret;

	}

	private static long parseLongOrZero(String str) {
		long ret = 0L;
		try {
			ret = Long.parseLong(str);
		} catch (NumberFormatException e) {
			// 非數字時返回0
		}
		return ret;
	}

}
