/*
 * Finds downloaded files on local storage and hands them to other apps to view or share. It also
 * formats sizes and percentages and checks the kind of a file. The open paths get a file path from
 * FileManagerHelper.getLocalFilePath and check that the file exists. openOrShare then builds a
 * view or send intent, or the document launcher tries a fixed list of packages before falling back
 * to the view intent. Both intents take their MIME type from getMimeType and grant read access to
 * the URI. All members are static and share no state, and most failures end in a toast instead of
 * an exception.
 */
package com.galvonex.filemanager.opener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ToastUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MimeTypeUtils;
import com.galvonex.common.util.FileUtils;
import com.galvonex.filemanager.core.FileManagerHelper;
import com.galvonex.filemanager.storage.FileStorageHelper;
import com.galvonex.res.base.R;
import com.galvonex.utils.YZJFileType;
import com.galvonex.utils.FileUriUtils;
import com.galvonex.utils.StorageUtil;
import com.galvonex.utils.FileTypeResolver;
import com.galvonex.logging.Logger;

import java.io.File;
import java.net.URLConnection;
import java.text.NumberFormat;

public class FileOpenUtils {
    /**
     * 文件是否可以预览
     */
    /**
     * The file that a light app's localId names: an absolute path (what its download and record
     * operations answer) as it stands, any other id in that app's local folder. A relative id
     * with a parent-directory segment gives null.
     */
    public static File getLocalFile(String appId, String localId) {
        File file = new File(localId);
        if (file.isAbsolute()) {
            return file;
        }
        // Splits on both '/' and '\' so that a ".." segment written with either separator is
        // rejected.
        for (String part : localId.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return null;
            }
        }
        // Relative ids that pass the check are resolved under the app's temp folder, so "a/b.txt"
        // becomes a child path of StorageUtil.getLocalTempDir(appId).
        return new File(StorageUtil.getLocalTempDir(appId), localId);
    }

    public static boolean canPreview(KdFileInfo kdFileInfo) {
        return FileManagerHelper.canPreview(kdFileInfo);
    }

    /**
     * 获得文件本地路径(绝对路径)，没有则返回null
     */
    public static String getExistingPath(KdFileInfo kdFileInfo) {
        String path = FileManagerHelper.getLocalFilePath(kdFileInfo);
        File file = new File(path);
        if (file.exists()) {
            return path;
        } else {
            return null;
        }
    }

    @SuppressLint("DefaultLocale")
    public static String formatSize(double size) {
        String[] units = new String[]{"B", "KB", "MB", "GB"};
        int i = 0;
        while (size / 1024 >= 1 && i < units.length - 1) {
            i++;
            size = size / 1024;
        }
        i = Math.min(i, units.length - 1);
        return i == 0 ? String.format("%.0f%s", size, units[i]) : String.format("%.1f%s", size, units[i]);
    }

    @SuppressLint("DefaultLocale")
    public static String formatSizeShort(double size) {
        String[] units = new String[]{"B", "K", "M", "G"};
        int i = 0;
        while (size / 1024 >= 1 && i < units.length - 1) {
            i++;
            size = size / 1024;
        }
        i = Math.min(i, units.length - 1);
        return i == 0 ? String.format("%.0f%s", size, units[i]) : String.format("%.1f%s", size, units[i]);
    }

    /**
     * 用第三方应用打开这个文档
     * <p>
     * share 为true则是让用户选择一个应用打开，否则让系统去选择应用打开
     */
    public static void openFile(Context context, KdFileInfo kdFileInfo, boolean share) {
        try {
            String path = FileManagerHelper.getLocalFilePath(kdFileInfo);
            File file = new File(path);
            if (file.exists()) {
                openOrShare(context, file, share);
            } else {
                ToastUtil.showToast(context, R.string.fm_file_not_exist);
            }
        } catch (Exception e) {
            if (!share) {
                ToastUtil.showToast(context, R.string.fm_open_file_error);
            }
        }
    }

    /**
     * The percent format multiplies by 100, so 0.1234f gives "12.3%" and 0f gives "0.0%". It keeps
     * exactly one fraction digit and at most four integer digits. Separators follow the default
     * locale.
     */
    public static String formatPercent(float f) {
        NumberFormat nf = NumberFormat.getPercentInstance();
        //保留1位小数点
        nf.setMaximumFractionDigits(1);
        nf.setMaximumIntegerDigits(4);
        nf.setMinimumFractionDigits(1);
        nf.setMinimumIntegerDigits(1);
        return nf.format(f);
    }

    // 获取可用内存
    public static long getAvailableStorageSize() {
        String path = StorageUtil.getFileRootPath();

        try {
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                // 文件存在
                StatFs statFs = new StatFs(path);
                // 块大小
                long blockSize = statFs.getBlockSizeLong();
                // 可以用得块
                long availableBlocks = statFs.getAvailableBlocksLong();
                // Free bytes are the block size times the blocks this process may use, both as
                // long values.
                return blockSize * availableBlocks;
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void clearFileCache(String md5) {
        FileManagerHelper.clearFileCache(md5);
    }

    private static String getMimeType(File file) {
        // Tries the JDK file-name map first. The extension-based lookup runs only when the map has
        // no entry.
        String type = URLConnection.getFileNameMap().getContentTypeFor(file.getName());
        if (TextUtils.isEmpty(type)) {
            String ext = MimeTypeUtils.getExtension(file.getName());
            if (!TextUtils.isEmpty(ext)) {
                type = MimeTypeUtils.getMimeType(ext);
            }
        }

        if (TextUtils.isEmpty(type)) {
            type = "*/*";
        }

        return type;
    }

    private static boolean isDocument(File file) {
        // The extension is lowercased before the check, so "DOCX" counts the same as "docx".
        String ext = FileUtils.getExtension(file);
        if (!TextUtils.isEmpty(ext)) {
            ext = ext.toLowerCase();
            if (ext.equals("doc") || ext.equals("docx") || ext.equals("wps") || ext.equals("dot") || ext.equals("wpt") || ext.equals("xls") || ext.equals("xlsx") || ext.equals("et") || ext.equals("ppt") || ext.equals("pptx") || ext.equals("dps") || ext.equals("txt") || ext.equals("pdf") || ext.equals("csv")) {
                return true;
            }
        }
        return false;
    }

    private static boolean isPackageInstalled(Context context, String packagename) {
        if (packagename == null || "".equals(packagename)) {
            return false;
        }
        try {
            // The lookup throws NameNotFoundException for an unknown package. The flag also lets a
            // package that was removed but kept its data count as present.
            context.getPackageManager().getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openOrShare(Context context, File file, boolean share) {
        // true sends an ACTION_SEND intent. false sends an ACTION_VIEW intent.
        if (share) {
            shareFile(context, file);
        } else {
            openWithViewIntent(context, file);
        }
    }

    // 在YZJ File目录中查找文件
    public static File findLocalFile(String md5, String displayName) {
        File file = getFileInDirectory(md5, displayName);
        if (file.exists()) {
            return file;
        }

        // 在YZJ Attachment和YZJ Image目录中查找附件是否存在
        File attachment = new File(StorageUtil.getAttachmentDirPath());
        if (attachment.exists()) {
            file = new File(attachment, displayName);
            if (file.exists()) {
                return file;
            }
        }

        File image = new File(StorageUtil.getImageDirPath());
        if (image.exists()) {
            file = new File(image, displayName);
            if (file.exists()) {
                return file;
            }
        }

        // If nothing matches, this returns displayName as a path relative to the process working
        // directory without checking it exists, so callers must test exists() themselves.
        file = new File(displayName);
        return file;
    }

    private static File getFileInDirectory(String md5, String displayName) {
        File dir = new File(StorageUtil.getFileDirPath(md5));
        File file = new File(dir, displayName);
        return file;
    }

    /**
     * 打开文档
     */
    public static void openDocument(Context context, KdFileInfo kdFileInfo) {
        try {
            String path = FileManagerHelper.getLocalFilePath(kdFileInfo);
            File file = new File(path);
            if (file.exists()) {
                // Document extensions first try the package-specific launcher. Any other file, or
                // a failed launch, goes to the generic view intent.
                if (isDocument(file)) {
                    if (!openWithWps(context, file)) {
                        openOrShare(context, file, false);
                    }
                } else {
                    openOrShare(context, file, false);
                }
            } else {
                ToastUtil.showToast(context, R.string.fm_file_not_exist);
            }
        } catch (Exception e) {
            // This also catches exceptions that openWithViewIntent lets escape from startActivity,
            // such as no app handling the type.
            e.printStackTrace();
            ToastUtil.showToast(context, R.string.fm_open_file_error);
        }
    }

    /**
     * 预览文档
     */
    public static void previewFile(Context context, KdFileInfo kdFileInfo) {
        try {
            String path = FileManagerHelper.getLocalFilePath(kdFileInfo);
            File file = new File(path);
            if (file.exists()) {
                // Unlike openDocument, there is no fallback to the generic viewer here. A
                // non-document gets the "unsupported" toast instead.
                if (isDocument(file)) {
                    if (!openWithWps(context, file)) {
                        ToastUtil.showToast(context, R.string.fm_open_file_error);
                    }
                } else {
                    ToastUtil.showToast(context, R.string.fm_file_preview_unsupported);
                }
            } else {
                ToastUtil.showToast(context, R.string.fm_file_not_exist);
            }
        } catch (Exception ex) {
            ToastUtil.showToast(context, R.string.fm_open_file_error);
        }
    }

    /**
     * 打开文档
     */
    private static void openWithViewIntent(Context context, File file) {
        Intent intent = new Intent();
        intent.putExtra("is_from_yzj_file_open", true);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or the
        // platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        String type = getMimeType(file);
        if (TextUtils.equals("*/*", type)) {
            type = "application/octet-stream";
        }

        String extension = MimeTypeUtils.getExtension(file.getName());
        if (!TextUtils.isEmpty(extension) && "ofd".equalsIgnoreCase(extension)) {
            try {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                // 失败时改用下面的Uri打开
            }
        }

        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = FileUriUtils.getContentUri(context, file);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Exceptions here are not caught. The public callers catch them and show a toast.
        context.startActivity(intent);
    }

    /**
     * 分享文档
     */
    private static void shareFile(Context context, File file) {
        Intent intent = new Intent();
        intent.putExtra("is_from_yzj_file_open", true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        String type = getMimeType(file);
        if (TextUtils.equals("*/*", type)) {
            type = "application/octet-stream";
        }
        intent.setAction(Intent.ACTION_SEND);
        // The plain "subject" and "body" keys are extras separate from the platform's
        // EXTRA_SUBJECT and EXTRA_TEXT. Only the file name is passed as the body.
        intent.putExtra("subject", "");
        intent.putExtra("body", file.getName());
        intent.setType(type);
        // The file goes in EXTRA_STREAM rather than the intent data, so setType above is not
        // cleared by a later setData.
        intent.putExtra(Intent.EXTRA_STREAM, FileUriUtils.fromFile(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * 用wps打开已下载的文档
     */
    public static boolean openWithWps(Context context, KdFileInfo kdFileInfo) {
        // Exceptions other than ActivityNotFoundException from the launch reach the caller of this
        // overload unhandled.
        return openWithWps(context, new File(FileManagerHelper.getLocalFilePath(kdFileInfo)));
    }

    /**
     * 文件是否已下载（有下载记录）
     */
    public static boolean isDownloaded(KdFileInfo kdFileInfo) {
        // Reads only the stored download record, so it can return true after the file itself has
        // been deleted.
        return !TextUtils.isEmpty(FileStorageHelper.getLocalPath(kdFileInfo));
    }

    /**
     * 删除下载记录
     */
    public static void removeLocalRecord(String localPath) {
        FileStorageHelper.removeByPath(localPath);
    }

    /**
     * 文件是否加密
     */
    public static boolean isEncryptedFile(KdFileInfo kdFileInfo) {
        // A null info counts as not encrypted.
        return kdFileInfo != null && kdFileInfo.isEncrypted();
    }

    /**
     * 后缀是否图片
     */
    public static boolean isImageExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        String ext = extension.toLowerCase();
        return ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif")
                || ext.equals("bmp") || ext.equals("webp");
    }

    /**
     * 用wps打开文档
     */
    private static boolean openWithWps(Context context, File file) {
        // NEW_TASK is always set here, whatever kind of context is passed.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("HomeKeyDown", true);
        bundle.putBoolean("BackKeyDown", true);
        bundle.putBoolean("SendSaveBroad", true);
        bundle.putString("ThirdPackage", context.getPackageName());
        bundle.putString("SavePath", StorageUtil.getFileRootPath());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // Tries six package names in a fixed order and uses the first one installed. If none is
        // installed, it returns false before touching the file.
        String packageName = "cn.norvavio.moffice_ent";
        if (!isPackageInstalled(context, packageName)) {
            packageName = "cn.norvavio.moffice";
            if (!isPackageInstalled(context, packageName)) {
                packageName = "cn.norvavio.moffice_eng";
                if (!isPackageInstalled(context, packageName)) {
                    packageName = "com.kingsoft.moffice_ent";
                    if (!isPackageInstalled(context, packageName)) {
                        packageName = "com.kingsoft.moffice_pro";
                        if (!isPackageInstalled(context, packageName)) {
                            packageName = "com.kingsoft.moffice_pro_hw";
                            if (!isPackageInstalled(context, packageName)) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        // The same activity class name is used whichever package was chosen.
        intent.setClassName(packageName, "cn.norvavio.moffice.documentmanager.PreStartActivity2");
        // A null or missing file gives false, so callers fall back or show a toast.
        if (file != null && file.exists()) {
            Uri uri = FileUriUtils.fromFile(file);
            //uri：文件路径
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setData(uri);
            intent.putExtras(bundle);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                // Only ActivityNotFoundException turns into false. Other launch exceptions
                // propagate.
                return false;
            }
            Logger.d("sort", "\u7b2c\u4e09\u65b9\u6253\u5f00wps");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 文档是否不属于当前用户
     */
    public static boolean isNotOwner(KdFileInfo kdFileInfo) {
        // A null info or a blank owner id counts as not owned. Otherwise the owner id must equal
        // the current user's id exactly.
        if (kdFileInfo == null || TextUtils.isEmpty(kdFileInfo.getOwnerId())) {
            return true;
        } else {
            return !TextUtils.equals(kdFileInfo.getOwnerId(), Me.get().getUserId());
        }
    }

    /**
     * 判断是否 video
     */
    public static boolean isVideoFile(final String path) {
        // Classification is delegated to FileTypeResolver and compared by enum identity.
        // isImageFile below does the same.
        return FileTypeResolver.getFileType(path) == YZJFileType.VIDEO;
    }

    /**
     * 判断是否 image
     */
    public static boolean isImageFile(final String path) {
        return FileTypeResolver.getFileType(path) == YZJFileType.IMAGE;
    }

    /**
     * 验证图片
     */
    public static boolean isValidImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, so no pixel memory is allocated. A missing or undecodable file
        // leaves the bounds not positive, so it gives false.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
