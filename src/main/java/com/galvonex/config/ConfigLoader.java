package com.galvonex.config;

import com.melvenix.android.config.MelvenixApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A build's own configuration files, shipped in the app's assets under config/ (e.g. drawer.json);
 * a build without the file keeps the app's defaults.
 */
public final class ConfigLoader {

    private static final String DIR = "config/";

    private ConfigLoader() {
    }

    public static boolean hasConfig(String name) {
        try (InputStream in = MelvenixApplication.getContext().getAssets().open(DIR + name)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The file's text, or null when the build has none. */
    public static String readConfig(String name) {
        try (InputStream in = MelvenixApplication.getContext().getAssets().open(DIR + name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
