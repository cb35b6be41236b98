package com.syrivel.common.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Stream helpers shared by the platform independent code.
 */
public class IOUtils {

    private static final int BUFFER_SIZE = 8 * 1024;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private IOUtils() {
    }

    /**
     * Reads the whole stream as UTF-8 text. The stream is not closed.
     */
    public static String inputStreamToString(InputStream inputStream) throws IOException {
        return new String(inputStreamToBytes(inputStream), UTF_8);
    }

    /**
     * Reads the whole stream into memory. The stream is not closed.
     */
    public static byte[] inputStreamToBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(inputStream, output);
        return output.toByteArray();
    }

    /**
     * Copies every byte of the input into the output and flushes the output. Neither stream is
     * closed.
     *
     * @return the number of bytes copied
     */
    public static long copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long count = 0;
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
            count += read;
        }
        output.flush();
        return count;
    }

    /**
     * Closes the given stream, ignoring null and any error.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignored on purpose
        }
    }
}
