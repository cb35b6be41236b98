/*
 * id keeps the installation id in a static field after the first successful call, so later calls
 * read no file. On first use the file is written with a new random UUID and then read back, so the
 * returned id is always the stored text. The method is synchronized, so two first calls cannot
 * both write the file. An I/O failure becomes an IllegalStateException and leaves the cache empty,
 * so a later call tries again.
 */
package com.syrivel.infrastructure.android.preferences;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.locale.LocaleService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Identity of this installation of the application: a random id created on first use and kept in
 * a private file, so it stays the same until the application data is cleared.
 */
public class Installation {

    private static final String INSTALLATION_FILE = "INSTALLATION";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static String id;

    private Installation() {
    }

    /**
     * The installation id.
     */
    public static synchronized String id(Context context) {
        if (id == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION_FILE);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                id = readInstallationFile(installation);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read the installation id", e);
            }
        }
        return id;
    }

    /**
     * The locale the user runs the application in, e.g. "en_US".
     */
    public static String locale(Context context) {
        return LocaleService.getUserCurrentLocaleAsString(context);
    }

    private static String readInstallationFile(File installation) throws IOException {
        InputStream in = new FileInputStream(installation);
        try {
            // The buffer is sized to the file length; a UUID string is 36 ASCII characters, so a
            // written file holds 36 bytes.
            byte[] bytes = new byte[(int) installation.length()];
            int read = 0;
            while (read < bytes.length) {
                // read may return fewer bytes than asked, so the loop goes on until the buffer is
                // full or the stream ends; only the bytes actually read are decoded.
                int count = in.read(bytes, read, bytes.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            return new String(bytes, 0, read, UTF8);
        } finally {
            in.close();
        }
    }

    private static void writeInstallationFile(File installation) throws IOException {
        OutputStream out = new FileOutputStream(installation);
        try {
            out.write(UUID.randomUUID().toString().getBytes(UTF8));
        } finally {
            out.close();
        }
    }
}
