/*
 * Copies a bundled raw resource out to a file through a 4 KB buffer, and reports success as a
 * boolean instead of throwing.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.TPApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Copies the raw resource rawId to file, replacing it; false when that failed.
     */
    public static boolean copyRawFile(int rawId, File file) {
        // Try-with-resources closes both streams on either outcome. Opening FileOutputStream
        // truncates an existing file, which is why the copy replaces it.
        try (InputStream in = TPApplication.getAppContext().getResources().openRawResource(rawId);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream. It returns 0 only for an empty buffer, so stopping
            // on 0 too loses nothing.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            TLog.printStackTrace(e);
            return false;
        }
    }
}
