package com.galvonex.downloadsdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of downloaded files, to check them against the digest the server gave.
 */
public final class Md5Utils {

    private Md5Utils() {
    }

    /** The file's MD5 as lower-case hex, or null when it can't be read. */
    public static String getMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** Two digests match when both are given and equal, whatever their case. */
    public static boolean isMd5Equal(String md5, String other) {
        return md5 != null && other != null && !md5.isEmpty() && md5.equalsIgnoreCase(other);
    }
}
