package com.huawei.svn.sdk;

import android.util.Log;

/**
 * Wraps native file and directory calls, keeping at most one open file and one open directory
 * handle per instance.
 */
public class FileSecurity
{
    /**
     * -1 means no file is open; 0 is also treated as closed by every check below.
     */
    private int fileDescriptor = -1;
    /**
     * -1 means no directory is open; any value of 0 or below counts as not open.
     */
    private int dirDescriptor = -1;
    
    /**
     * To get download path of current user.
     */
    public String fsGetDownloadPath()
    {
        return nativeGetDownloadPath();
    }
    
    /**
     * To get download path of browser app of current user.
     */
    public String fsGetBrowserDownloadPath()
    {
        return nativeGetBrowserDownloadPath();
    }
    
    /**
     * To get workpath of current user.
     */
    public String fsGetWorkPath()
    {
        return nativeGetWorkPath();
    }
    
    /**
     * To open a file.
     */
    public boolean fsOpenFile(String fileName, String mode)
    {
        if (null == fileName || fileName.isEmpty())
        {
            Log.i("svnapi", "Failure to open file: illegal parameter!");
            return false;
        }
        
        // Opening again overwrites the previous handle without closing it, so call fsCloseFile
        // first.
        fileDescriptor = nativeOpenFile(fileName, mode);
        // A failed open leaves fileDescriptor at 0 or -1, so later reads and writes are refused.
        if (fileDescriptor == 0 || -1 == fileDescriptor)
        {
            Log.i("svnapi", "Failure to open file!");
            return false;
        }
        
        return true;
    }
    
    /**
     * To get length of a file.
     */
    public int fsGetFileLength(String fileName)
    {
        // Returns -1 for a null or empty name, the same value the caller must treat as failure.
        if (null == fileName || fileName.isEmpty())
        {
            Log.i("svnapi", "Failure to get file length: illegal parameter!");
            return -1;
        }
        
        return nativeGetFileLength(fileName);
    }
    
    /**
     * To read file content.
     */
    public boolean fsReadFile(byte[] buff)
    {
        // An empty buffer is rejected before the handle check, since there would be nothing to
        // read into.
        if ((null == buff) || (0 == buff.length))
        {
            Log.i("svnapi", "Failure to read file: illegal parameter!");
            return false;
        }
        if ((fileDescriptor == 0) || (-1 == fileDescriptor))
        {
            Log.i("svnapi", "Failure to read file: file not open yet!");
            return false;
        }
        
        // Only success or failure is reported; the count of bytes actually read is dropped, so the
        // caller cannot tell a short read from a full one.
        int readLen = nativeReadFile(buff, fileDescriptor);
        // Zero bytes read is reported as failure, which includes reaching end of file.
        if (readLen <= 0)
        {
            Log.i("svnapi", "Failure to read file!");
            return false;
        }
        
        return true;
    }
    
    /**
     * To write a file.
     */
    public boolean fsWriteFile(byte[] buff)
    {
        // The buffer itself is not checked here, unlike fsReadFile.
        if ((fileDescriptor == 0) || (-1 == fileDescriptor))
        {
            Log.i("svnapi", "Failure to write file: illegal parameter!");
            return false;
        }
        
        int writeLen = nativeWriteFile(buff, fileDescriptor);
        if (writeLen <= 0)
        {
            Log.i("svnapi", "Failure to write file!");
            return false;
        }
        
        return true;
    }
    
    /**
     * To close a file.
     */
    public void fsCloseFile()
    {
        if ((fileDescriptor == 0) || (-1 == fileDescriptor))
        {
            Log.i("svnapi", "Failure to close file: file not open yet!");
            return;
        }
        
        nativeCloseFile(fileDescriptor);
        // Resetting to -1 makes a second close a logged no-op instead of closing a stale handle.
        fileDescriptor = -1;
    }
    
    /**
     * To open a directory.
     */
    public boolean fsOpenDir(String dirName)
    {
        if (null == dirName || dirName.isEmpty())
        {
            Log.i("svnapi", "Failure to open dir: illegal parameter!");
            return false;
        }
        
        // Opening again overwrites the previous directory handle without closing it.
        dirDescriptor = nativeOpenDir(dirName);
        if (dirDescriptor <= 0)
        {
            Log.i("svnapi", "Failure to open dir!");
            return false;
        }
        
        return true;
    }
    
    /**
     * To read a directory.
     */
    public DirInfo fsReadDir()
    {
        // Directories use "<= 0" as the closed test, while files test 0 and -1 only.
        if (dirDescriptor <= 0)
        {
            Log.i("svnapi", "Failure to read dir: dir not open yet!");
            return null;
        }
        
        // A fresh DirInfo is filled per call, so each returned entry is independent of earlier
        // ones.
        DirInfo diroutput = new DirInfo();
        // A false result, for example at the end of the listing, returns null to the caller.
        if (!nativeReadDir(diroutput, dirDescriptor))
        {
            Log.i("svnapi", "Failure to read dir!");
            return null;
        }
        return diroutput;
    }
    
    /**
     * To close a directory.
     */
    public void fsCloseDir()
    {
        if (dirDescriptor <= 0)
        {
            Log.i("svnapi", "Failure to close dir: dir not open yet!");
            return;
        }
        
        nativeCloseDir(dirDescriptor);
        // Resetting to -1 makes a second close a logged no-op.
        dirDescriptor = -1;
    }
    
    /**
     * To create a new directory.
     */
    public boolean fsCreateDir(String dir)
    {
        if (null == dir || dir.isEmpty())
        {
            Log.i("svnapi", "Failure to create dir: illegal parameter!");
            return false;
        }
        
        if (!nativeCreateDir(dir))
        {
            Log.i("svnapi", "Failure to create dir!");
            return false;
        }
        return true;
    }
    
    /**
     * To remove the file/directory.
     */
    public boolean fsRemove(String dirName)
    {
        // The same name check guards both files and directories.
        if (null == dirName || dirName.isEmpty())
        {
            Log.i("svnapi", "Failure to remove file/dir!");
            return false;
        }
        
        if (!nativeRemove(dirName))
        {
            Log.i("svnapi", "Failure to remove dir!");
            return false;
        }
        return true;
    }
    
    /**
     * To make sure the file or folder is enced by Container
     */
    public boolean isEncFolder(String path)
    {
        // No null or empty check here; the path goes straight to native code.
        return nativeIsEncFolder(path);
    }
    
    /**
     * To make sure the file or folder is exist
     */
    public boolean isExist(String path)
    {
        // No null or empty check here; the path goes straight to native code.
        return nativeIsExist(path);
    }
    
    private native String nativeGetDownloadPath();
    
    private native String nativeGetBrowserDownloadPath();
    
    private native String nativeGetWorkPath();
    
    private native int nativeOpenFile(String fileName, String mode);
    
    private native int nativeGetFileLength(String fileName);
    
    private native int nativeReadFile(byte[] buff, int fd);
    
    private native int nativeWriteFile(byte[] buff, int fd);
    
    private native void nativeCloseFile(int fd);
    
    private native int nativeOpenDir(String dirName);
    
    private native boolean nativeReadDir(DirInfo dirinfo, int dirFd);
    
    private native void nativeCloseDir(int dirFd);
    
    private native boolean nativeCreateDir(String dir);
    
    private native boolean nativeRemove(String dir);
    
    private native boolean nativeRenameDir(String olddir, String newdir);
    
    private native boolean nativeIsEncFolder(String dirName);
    
    private native boolean nativeIsExist(String path);
    
    /**
     * Output holder filled by nativeReadDir; field names are kept as is because native code may
     * set them by name.
     */
    private class DirInfo
    {
        public String DirName = null;
        
        public int type = 0;
    }
}
