package com.brilanor.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the crash-log receiver (ccmt_dump.php), which can't be had. It takes the multipart
 * POST that crash_upload/BaseCrashUploader sends, stores the zip it carries in its folder under the
 * part's file name, and answers "0" when the zip arrived whole (the closing boundary is there, the
 * zip opens, holds at least one entry, and every entry matches its CRC); otherwise it answers "1"
 * and keeps nothing.
 * Start by hand (after a compile): java -cp CLASSES com.brilanor.stubs.CrashLogReceiver PORT FOLDER
 */
public class CrashLogReceiver extends StubHttpServer {

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final File folder;

    /**
     * Listens on 127.0.0.1:port (0 picks a free port).
     */
    public CrashLogReceiver(int port, File folder) throws IOException {
        super(port);
        this.folder = folder;
        folder.mkdirs();
        server.createContext("/ccmt_dump.php", this::receive);
        server.start();
    }

    private void receive(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        boolean whole = false;
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if ("POST".equals(exchange.getRequestMethod()) && b >= 0) {
            byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "").trim())
                    .getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            int headersEnd = start < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = headersEnd < 0 ? -1 : indexOf(body, concat("\r\n".getBytes(StandardCharsets.ISO_8859_1), delimiter), headersEnd + 4);
            if (end >= 0) {
                Matcher m = FILE_NAME.matcher(new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1));
                String name = m.find() ? new File(m.group(1)).getName() : "";
                if (!name.isEmpty()) {
                    File zip = new File(folder, name);
                    OutputStream out = new FileOutputStream(zip);
                    out.write(body, headersEnd + 4, end - headersEnd - 4);
                    out.close();
                    whole = isWholeZip(zip);
                    if (!whole) {
                        zip.delete();
                    }
                }
            }
        }
        send(exchange, 200, "text/plain", (whole ? "0\n" : "1\n").getBytes(StandardCharsets.UTF_8));
    }

    private static boolean isWholeZip(File file) {
        try (ZipFile zip = new ZipFile(file)) {
            int count = 0;
            byte[] buffer = new byte[8192];
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); count++) {
                ZipEntry entry = e.nextElement();
                CRC32 crc = new CRC32();
                try (InputStream in = zip.getInputStream(entry)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        crc.update(buffer, 0, n);
                    }
                }
                if (crc.getValue() != entry.getCrc()) {
                    return false;
                }
            }
            return count > 0;
        } catch (IOException e) {
            return false;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    public static void main(String[] args) throws IOException {
        CrashLogReceiver r = new CrashLogReceiver(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("crash-log receiver on 127.0.0.1:" + r.getPort()
                + " (run the app with -Dappmaster.crash.address=127.0.0.1:" + r.getPort() + ")");
    }
}
