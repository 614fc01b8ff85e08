/*
 * Stream helpers: a buffered copy from input to output, and a close that never throws.
 */
package tv.yixia.base.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public final class IoUtils {
    private static int bufferSize = 8192;

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ex) {
                // If close throws, one more attempt is made through a close method declared
                // directly on the runtime class. An inherited close is not found this way, and any
                // failure is ignored.
                try {
                    Class cls = closeable.getClass();
                    Method method = cls.getDeclaredMethod("close");
                    method.setAccessible(true);
                    method.invoke(closeable);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static boolean copy(InputStream is, OutputStream os)
            throws IOException {
        if ((is == null) || (os == null)) {
            return false;
        }

        // Copies in chunks of up to 8192 bytes until read returns -1, then flushes the output.
        // Neither stream is closed here.
        byte[] buf = new byte[bufferSize];
        try {
            int count;
            while ((count = is.read(buf)) != -1) {

                os.write(buf, 0, count);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            // The original exception becomes the cause of a new IOException.
            throw new IOException(e);
        }
    }
}
