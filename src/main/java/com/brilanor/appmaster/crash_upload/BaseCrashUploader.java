/*
 * Collects crash log files from a per-type directory under the app's files dir, zips them, posts
 * the zip as multipart form data and deletes the originals once the server answers "0". Subclasses
 * choose the subdirectory through getType and the upload name through getFileName. upload() chains
 * listCrashFiles, the filterFiles hook, ZipUtil.zipFiles and postFile, while shouldUpload() reuses
 * the same listing.
 */
package com.brilanor.appmaster.crash_upload;

import android.content.Context;
import android.text.TextUtils;

import com.brilanor.appmaster.util.AppInfo2;
import com.brilanor.appmaster.util.AppLog;
import com.brilanor.library.zip.ZipUtil;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public abstract class BaseCrashUploader implements CrashUploader {
	/**
	 * Static, so every constructor overwrites it for all instances with its own context's files
	 * dir.
	 */
	private static String rootDir;

	protected Context context;

	/**
	 * Cached only after ensureDir succeeds, so a failed creation is retried on the next call.
	 */
	private File crashDir;

	public BaseCrashUploader(Context context) {
		this.context=context;
		rootDir=context.getFilesDir().getAbsolutePath();
	}

	/**
	 * Resolves rootDir/crash_log/ plus the type, e.g. crash_log/java for the Java uploader, and
	 * creates it on first use.
	 */
	protected File getCrashDir() {
		if(TextUtils.isEmpty(rootDir)){
			throw new IllegalArgumentException("rootdir should not null");
		}
		if (crashDir == null) {
			// create dirs
			String tmpdir = rootDir + File.separator;
			tmpdir += "crash_log";
			tmpdir += File.separator;
			tmpdir += getType();
			File tmp = new File(tmpdir);
			boolean valid = ensureDir(new File(tmpdir));
			if (valid) {
				crashDir = tmp;
			}
		}
		AppLog.debug("CrashHandler"," mCrashReportRootDir="+crashDir.getPath());
		return crashDir;
	}

	/**
	 * True when f ends up a directory: a plain file in its place is deleted and replaced with a
	 * single mkdir, while a missing path gets mkdirs with its parents.
	 */
	private boolean ensureDir(File f) {
		boolean valid = true;
		if (f.exists()) {
			valid = f.isDirectory();
			if (!valid) {
				valid = f.delete();
				if (valid) {
					valid = f.mkdir();
				}
			}
		} else {
			f.mkdirs();
			valid = f.isDirectory();
		}
		return valid;
	}

	/**
	 * Returns the files whose names start with "crash_" in ascending name order, or null when the
	 * directory can't be read or holds none; never an empty array.
	 */
	private File[] listCrashFiles() {
		File dir = getCrashDir();
		if (dir != null) {
			String[] files = dir.list(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {
					return filename.startsWith("crash_");
				}
			});

			if (files != null && files.length > 0) {
				Arrays.sort(files, new Comparator<String>() {

					@Override
					public int compare(String lhs, String rhs) {
						return lhs.compareTo(rhs);
					}
				});
				File[] fs = new File[files.length];

				for (int i = 0; i < files.length; i++) {
					fs[i] = new File(dir, files[i]);
				}

				return fs;
			}
		}
		return null;
	}

	/**
	 * Hook applied to the listing before zipping; the default returns it unchanged, null included.
	 */
	protected File[] filterFiles(File[] fs) {
		return fs;
	}

	protected abstract String getType();

	@Override
	public void upload() {

		File[] fs = listCrashFiles();
		fs = filterFiles(fs);
		AppLog.debug("CrashHandler"," fs.length="+(fs==null?0:fs.length));
		
		if (fs != null && fs.length > 0) {
			// 生成压缩文件
			String filename = UUID.randomUUID() + "crash.zip";
			File zipFile = new File(fs[0].getParentFile(), filename);
			if (zipFile.exists()) {
				zipFile.delete();
			}
			
			boolean success = true;
			if (ZipUtil.zipFiles(fs, zipFile)) {
				String name = getFileName();
				AppLog.debug("CrashHandler"," postFile  uploadFilename="+name+"  zipFile="+zipFile.getPath());
				
				success = postFile(name, zipFile);
			}else{
				success = false;
			}
			
			// The zip is removed whatever the outcome; the logs remain for a later attempt unless
			// the post succeeded.
			zipFile.delete();

			if (success) {
				// 删除文件
				for (File f : fs) {
					AppLog.debug("CrashHandler"," delete file:"+f.getName());
					f.delete();
				}
			}
		}
	}

	/**
	 * 获取上传到服务器的文件名称
	 *
	 * @return
	 */
	protected abstract String getFileName();

	protected String getTimestamp() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.US);
		return format.format(new Date());
	}

	@Override
	public boolean shouldUpload() {
		File[] fs = listCrashFiles();
		// Due once five or more crash files have built up.
		return fs != null && fs.length >= 5;
	}

	private static final String LINEND = "\r\n";
	private static final String HYPHEN = "--";
	private static final String BOUNDARY = "***ccmt**";

	/**
	 * @param name
	 *            上传时使用的文件名
	 */
	public static boolean postFile(String name, File zipFile) {
		DataOutputStream ds = null;
		DataInputStream is = null;
		FileInputStream fis = null;
		boolean success = false;
		try {

			int bytesRead, bufferSize;
			byte[] buffer;
			int maxBufferSize = 1 * 1024;

			String url = getUploadAddress()
					+ String.format("product=%s&ver=%s", "appmaster", AppInfo2.getBuildVersion());
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			conn.setRequestProperty("User-Agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 1.1.4322;");

			ds = new DataOutputStream(conn.getOutputStream());
			// Body: opening boundary, a part header with form field ccmt_crash and the given file
			// name, a blank line, the raw zip bytes, CRLF, then the closing boundary with trailing
			// hyphens.
			ds.writeBytes(HYPHEN + BOUNDARY + LINEND);
			ds.writeBytes("Content-Disposition: form-data; name=\"ccmt_crash\"; filename=\"" + name + "\"" + LINEND);
			ds.writeBytes(LINEND);

			ds.flush();
			fis = new FileInputStream(zipFile);
			bufferSize = maxBufferSize;
			buffer = new byte[bufferSize];
			// Streams the zip in 1 KB chunks until read returns -1 at end of file.
			while ((bytesRead = fis.read(buffer, 0, bufferSize)) > 0) {
				ds.write(buffer, 0, bytesRead);
			}
			fis.close();
			fis = null;
			ds.writeBytes(LINEND);
			ds.writeBytes(HYPHEN + BOUNDARY + HYPHEN + LINEND);

			ds.flush();
			ds.close();
			ds = null;

			is = new DataInputStream(conn.getInputStream());
			String line = is.readLine();
			// Only a first response line of "0", with surrounding whitespace trimmed, counts as
			// success.
			success = line != null && line.trim().equals("0");

		} catch (MalformedURLException e) {
			// Errors are logged and leave success false; nothing is rethrown to upload().
			AppLog.error("CrashHandler", "post file error: malformed url, url=" + getUploadAddress());
		} catch (IOException e) {
			AppLog.error("CrashHandler", "post file error: I/O exception : " + e);
		} finally {
			closeQuietly(ds);
			closeQuietly(fis);
			closeQuietly(is);
		}
		return success;
	}

	/**
	 * The receiver's address: host and port from the system property "appmaster.crash.address",
	 * 127.0.0.1:80 when it is not set.
	 */
	private static String getUploadAddress() {
		return "http://" + System.getProperty("appmaster.crash.address", "127.0.0.1:80") + "/ccmt_dump.php?";
	}

	/**
	 * Prints rather than throws a close failure, so postFile's finally block still closes the
	 * remaining streams.
	 */
	static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
                e.printStackTrace();
			}
		}
	}
}
