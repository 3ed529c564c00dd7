package com.galvonex.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File chores: delete (files or whole folders), copy, make sure a file's folder exists, and the
 * modification time used as a file's date.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    /** Deletes the file or folder (with its content); true when nothing is left there. */
    public static boolean deleteFile(String path) {
        return path == null || path.isEmpty() || delete(new File(path));
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    /** Empties the folder, keeping the folder itself. */
    public static void deleteFiles(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    /** Makes the folder the file goes in; true when it exists afterwards. */
    public static boolean checkFile(String path) {
        if (path == null) {
            return false;
        }
        File parent = new File(path).getParentFile();
        return parent == null || parent.exists() || parent.mkdirs();
    }

    /** Copies the file; true on success. */
    public static boolean copyFile(String from, String to) {
        if (from == null || to == null || !new File(from).isFile()) {
            return false;
        }
        if (new File(from).getAbsolutePath().equals(new File(to).getAbsolutePath())) {
            return true;
        }
        checkFile(to);
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The file's last modification time (ms); 0 when it does not exist. */
    public static long getFileDate(File file) {
        return file == null ? 0 : file.lastModified();
    }

    public static long getPathDate(String path) {
        return path == null ? 0 : new File(path).lastModified();
    }
}
