package jp.co.cynolia.sapp_jre.base.lib.lazylist;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    /** Copies the whole input into the output; neither stream is closed. */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        for (int count; (count = is.read(buffer)) != -1; ) {
            os.write(buffer, 0, count);
        }
    }
}
