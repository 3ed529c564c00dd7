/*
 * Handles a script bridge request to pick or capture images. handle reads count, sizeType and
 * sourceType from the request, then on the UI thread shows a camera/album chooser, launches the
 * camera, or opens the media picker. Each launched screen carries a request code from the
 * companion object, and onActivityResult routes the returned code to a handler. Results go either
 * through the editor, whose answer comes back under codeCropResult, or through a background
 * compress-and-copy into the app temp dir. Success ends in respondWithFiles and failure in
 * scriptBridge.onFail. The file field carries the camera output from launchCamera to the later
 * result handlers.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation
import android.app.Activity
import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.melvenix.android.domain.ImageUrl
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.DisplayUtils
import com.melvenix.android.util.StringUtils
import com.melvenix.client.R
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest
import com.dornemex.xuntong.lightapp.runtime.sa.listener.ActivityResultListener
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodes
import org.apache.commons.io.FilenameUtils as FileNameUtils
import org.apache.commons.io.FileUtils
import com.galvonex.filemanager.opener.YzjImageUtils
import com.galvonex.mediapicker.builder.MediaPickerBuilder
import com.galvonex.mediapicker.bean.BMediaFile
import com.galvonex.mediapicker.launcher.MediaPickerLauncher
import com.galvonex.utils.AsyncTaskUtils
import com.galvonex.utils.NetworkPermissionUtil
import com.galvonex.utils.StorageUtil
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 拍照或上传照片
 */
@Suppress("UNCHECKED_CAST")
class ChooseImageOperation(
    activity: Activity,
    vararg objects: Any?
) : BaseOperation(activity, *objects), ActivityResultListener {
    /**
     * Upper bound for the multi-select picker. A request without count keeps 9, and any value
     * above 1 switches handle to multi-select.
     */
    private var maxSelectCount = 9
    private var multiSelect = false
    /**
     * Chooses between the two request-code families in handle. While false, handle uses
     * codeModePrimary, codeCaptureCamera and codePickMixed.
     */
    private var cameraOnly = false
    /**
     * Passed only to the album-only multi-select picker. The last recognised sizeType entry wins,
     * so ["original","compressed"] leaves it false.
     */
    private var showOrigin = true
    /**
     * Both source flags start true and are narrowed only when sourceType is a non-empty array.
     */
    private var sourceType_allowAlbum = true
    private var sourceType_allowCamera = true
    /**
     * Camera output file chosen by launchCamera and read back by handleCameraResult and
     * handleCameraFileResult. It is the only state that links a camera launch to its result.
     */
    private var file: File? = null

    @Throws(JSONException::class)
    override fun handle(req: JsRequest, resp: BridgeCallback) {
        // Async because the answer is sent later, from an activity result handler or the chooser's
        // cancel listener, not from this call.
        resp.setAsync(true)
        super.handle(req, resp)
        val param = req.getParams()
        if (param != null) {
            // optInt falls back to 9 when count is missing or not a number.
            maxSelectCount = param.optInt("count", 9)
            val sizeTypes = param.optJSONArray("sizeType")
            if (sizeTypes != null && sizeTypes.length() > 0) {
                var i = 0
                val len = sizeTypes.length()
                while (i < len) {
                    val sizeType = sizeTypes.optString(i)
                    if (sizeType != null) {
                        when (sizeType) {
                            "original" -> showOrigin = true
                            "compressed" -> showOrigin = false
                            else -> {
                            }
                        }
                    }
                    i++
                }
            }
            val sourceTypes = param.optJSONArray("sourceType")
            if (sourceTypes != null && sourceTypes.length() > 0) {
                // A non-empty sourceType array first clears both flags, so only listed sources
                // stay enabled. For example, ["album"] leaves the camera off. Unknown strings
                // enable nothing, so an array with no match leaves both false and reaches the
                // final fallback below.
                sourceType_allowCamera = false
                sourceType_allowAlbum = sourceType_allowCamera
                var j = 0
                val len = sourceTypes.length()
                while (j < len) {
                    val sourceType = sourceTypes.optString(j)
                    if (sourceType != null) {
                        when (sourceType) {
                            "camera" -> sourceType_allowCamera = true
                            "album" -> sourceType_allowAlbum = true
                            else -> {
                            }
                        }
                    }
                    j++
                }
            }
        }
        // A count of 0 or 1 keeps single select, which routes album picks through codePickMixed or
        // codePickAlbum instead of CODE_MEDIA_PICK.
        if (maxSelectCount > 1) {
            multiSelect = true
        }
        // Dialogs and activity launches are done on the UI thread, so the mode decision runs
        // inside this Runnable.
        runOnUiThread(Runnable {
            var mode: Int
            // With both sources allowed, the user picks one from the chooser, and the mode passed
            // on decides which request codes follow.
            if (sourceType_allowAlbum && sourceType_allowCamera) {
                mode = if (cameraOnly) 0 else codeModePrimary
                showSourceChooser(mode)
                return@Runnable
            }

            // Camera only, so no dialog is shown and the camera opens directly.
            if (sourceType_allowCamera) {
                mode = if (cameraOnly) codeModeSecondary else codeCaptureCamera
                launchCamera(mode)
                return@Runnable
            }

            if (sourceType_allowAlbum) {
                val builder: MediaPickerBuilder
                var requestCode: Int
                if (multiSelect) {
                    builder = MediaPickerBuilder.with(mActivity)
                        .setMaxCount(maxSelectCount)
                        .setShowOrigin(showOrigin)
                        .setImageOnly(true)
                    requestCode = RequestCodes.CODE_MEDIA_PICK
                } else {
                    // The single-select picker has no max count and no origin option. Its request
                    // code decides whether the pick is edited (codePickAlbum) or compressed
                    // directly (codePickMixed).
                    builder = MediaPickerBuilder.with(mActivity)
                        .setSingleSelect(true)
                        .setMediaType(0)
                        .setImageOnly(true)
                    requestCode = if (cameraOnly) codePickAlbum else codePickMixed
                }
                builder.start(requestCode)
                return@Runnable
            }

            // Reached only when sourceType parsing left both flags false. The chooser is shown
            // anyway and offers both sources.
            mode = if (cameraOnly) 0 else codeModePrimary
            showSourceChooser(mode)
        })
    }

    /**
     * Dispatches on the offset request codes. An unlisted code returns false without touching the
     * bridge. Only codePickAlbum, codePickMixed and codeModeSecondary return their handler's
     * result; the others return false.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // The camera result goes straight to compress-and-copy, with no editor step.
        if (requestCode == codeCaptureCamera) {
            handleCameraResult(resultCode, data)
            return false
        }
        if (requestCode == codeCropResult) {
            handleImageSaveResult(resultCode, data)
            return false
        }
        if (requestCode == codeFilterList) {
            handleFilterResult(resultCode, data)
            return false
        }
        // codePickAlbum and codeModeSecondary open the editor, so their final answer arrives later
        // under codeCropResult.
        if (requestCode == codePickAlbum) {
            return handleSingleMediaResult(resultCode, data)
        }
        if (requestCode == codePickMixed) {
            return handleSingleMediaAsync(resultCode, data)
        }
        if (requestCode == codeModeSecondary) {
            return handleCameraFileResult(resultCode, data)
        }
        if (requestCode == RequestCodes.CODE_MEDIA_PICK) {
            handleMediaPickResult(resultCode, data)
            return false
        }
        return false
    }

    /**
     * Builds a fresh output path in the app temp dir for the editor to save the edited image to.
     */
    private fun getTempFilePath(): String {
        val tempDirPath = StorageUtil.getTempDir(appId)
        return File(tempDirPath, YzjImageUtils.buildImageName(NetworkPermissionUtil.createName(null))).absolutePath
    }

    /**
     * Scans the captured photo into the media store, then hands it to the editor with
     * codeCropResult. Returns true only when the editor was started.
     */
    private fun handleCameraFileResult(resultCode: Int, data: Intent?): Boolean {
        if (resultCode == RESULT_OK) {
            val file = this.file
            if (file != null) {
                scanFile(file)
                MediaPickerLauncher.startEdit(mActivity, this.file!!.absolutePath, getTempFilePath(), codeCropResult)
                return true
            }
        }
        return false
    }

    /**
     * The file must be stored before the camera starts, because the result handlers read this
     * field to find what the camera wrote.
     */
    private fun launchCamera(requestCode: Int) {
        file = createImageFile()
        DisplayUtils.startCamera(mActivity, requestCode, file)
    }

    /**
     * On success, compresses the captured photo on a background task and responds with the copy. A
     * cancelled camera or a missing file fails with an empty message.
     */
    private fun handleCameraResult(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            // scanFile ignores null, so it can run before the null check below.
            scanFile(file)
            if (file != null) {
                AsyncTaskUtils.runAsync(object: ObservableOnSubscribe<File> {
                    override fun subscribe(emitter: ObservableEmitter<File>) {
                        val localTempPath = StorageUtil.getLocalTempDir(appId)
                        val tempDirPath = StorageUtil.getTempDir(appId)
                        // The compressed copy is moved into the app temp dir; if copying fails,
                        // onFail is reported and nothing is emitted.
                        val path = YzjImageUtils.compressImage(file!!.absolutePath, localTempPath)
                        val src = File(path)
                        val fileName = FileNameUtils.getName(path)
                        val target = File(tempDirPath, fileName)
                        // 拷贝
                        try {
                            FileUtils.copyFile(src, target)
                        } catch (e: Exception) {
                            scriptBridge.onFail(e.message)
                            emitter.onComplete()
                            return
                        }
                        emitter.onNext(target)
                        emitter.onComplete()
                    }
                }, object: Consumer<File> {
                    // Runs only when the task emitted, which is after a successful copy.
                    override fun accept(file: File) {
                        respondWithFiles(listOf(file))
                    }
                })
            } else {
                scriptBridge.onFail("")
            }
        } else {
            scriptBridge.onFail("")
        }
    }

    private fun handleFilterResult(resultCode: Int, data: Intent?) {
        if (RESULT_OK == resultCode) {
            // Reads the "sl" extra as a list of ImageUrl and answers with the first entry's
            // thumbUrl taken as a local file path.
            val imageUrls: ArrayList<ImageUrl> = AndroidUtils.cast(data!!.getSerializableExtra("sl"))
            if (null != imageUrls && imageUrls.size > 0) {
                val url = imageUrls[0].thumbUrl
                var file: File? = null
                // An empty thumbUrl leaves file null, which turns into a failure below.
                if (StringUtils.isNotEmpty(url)) {
                    file = File(url)
                }
                if (null != file) {
                    respondWithFiles(listOf(file))
                } else {
                    scriptBridge.onFail("")
                }
            }
        }
    }

    /**
     * Single album pick that goes through the editor. The first picked item's path is opened for
     * editing, and the edited result returns under codeCropResult.
     */
    private fun handleSingleMediaResult(resultCode: Int, data: Intent?): Boolean {
        if (resultCode == RESULT_OK) {
            var file: File? = null
            // The picker returns its selection as a serializable list under EXTRA_MEDIA_PICK_DATA.
            // Only the first item is used in single-select.
            val datas: List<BMediaFile?> = AndroidUtils.cast(data!!.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"))
            if (!AndroidUtils.isEmpty(datas)) {
                file = File(datas[0]!!.path)
            }

            if (file != null && file.exists()) {
                MediaPickerLauncher.startEdit(mActivity, file.absolutePath, getTempFilePath(), codeCropResult)
            }
            return true
        }
        scriptBridge.onFail("")
        return false
    }

    /**
     * Single pick without editing. The first item is compressed off the main thread, and its copy
     * in the app temp dir is returned. Returns false on every path.
     */
    private fun handleSingleMediaAsync(resultCode: Int, data: Intent?): Boolean {
        if (resultCode == RESULT_OK) {
            var path: String? = null
            val datas: List<BMediaFile?> = AndroidUtils.cast(data!!.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"))
            if (!AndroidUtils.isEmpty(datas)) {
                path = datas[0]!!.path
            }
            if (StringUtils.isNotEmpty(path)) {
                AsyncTaskUtils.runAsync(object: ObservableOnSubscribe<File> {
                    override fun subscribe(emitter: ObservableEmitter<File>) {
                        // The compressed output is written to the local temp dir first, then
                        // copied to the app temp dir under the same file name.
                        val localTempPath = StorageUtil.getLocalTempDir(appId)
                        val tempDirPath = StorageUtil.getTempDir(appId)
                        val path = YzjImageUtils.compressImage(path, localTempPath)
                        val src = File(path)
                        val fileName = FileNameUtils.getName(path)
                        val target = File(tempDirPath, fileName)
                        // 拷贝
                        try {
                            FileUtils.copyFile(src, target)
                        } catch (e: Exception) {
                            scriptBridge.onFail(e.message)
                            emitter.onComplete()
                            return
                        }
                        // This emits the copied target, like the camera and multi-pick paths.
                        emitter.onNext(target)
                        emitter.onComplete()
                    }
                }, object: Consumer<File> {
                    override fun accept(file: File) {
                        respondWithFiles(listOf(file))
                    }
                })
                return false
            }
        }
        scriptBridge.onFail("")
        return false
    }

    /**
     * Editor result. It succeeds only when IMAGE_URI has a path and IMAGE_SAVE_PATH names an
     * existing file. Every other case, including a cancelled edit, fails with an empty message.
     */
    private fun handleImageSaveResult(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            val uri = data!!.getParcelableExtra<Uri>("IMAGE_URI")
            if (uri != null && !TextUtils.isEmpty(uri.getPath()) && data.hasExtra("IMAGE_SAVE_PATH") && !TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
                // 编辑保存成功后返回的图片地址
                val path = data.getStringExtra("IMAGE_SAVE_PATH")
                val file = File(path)
                if (file.exists()) {
                    respondWithFiles(listOf(file))
                    return
                }
            }
        }
        scriptBridge.onFail("")
    }

    /**
     * Multi-pick result. EXTRA_OPEN_ORIGIN tells whether the user kept the originals; when it is
     * false, each path is compressed before copying.
     */
    private fun handleMediaPickResult(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            val paths = ArrayList<String>()
            val isOrigin = data!!.getBooleanExtra("EXTRA_OPEN_ORIGIN", false)
            val datas: List<BMediaFile?> = AndroidUtils.cast(data!!.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"))
            if (!AndroidUtils.isEmpty(datas)) {
                for (item in datas) {
                    paths.add(item!!.path)
                }
            }
            // Compression and copies run on a background task. The consumer gets the whole list
            // once, so the bridge receives a single answer for all images.
            AsyncTaskUtils.runAsync(object: ObservableOnSubscribe<List<File>> {
                override fun subscribe(emitter: ObservableEmitter<List<File>>) {
                    val files = ArrayList<File>()
                    for (path in paths) {
                        var path = path
                        val localTempPath = StorageUtil.getLocalTempDir(appId)
                        val tempDirPath = StorageUtil.getTempDir(appId)
                        if (!isOrigin) {
                            // 需要压缩的图片
                            path = YzjImageUtils.compressImage(path, localTempPath)
                        }
                        val src = File(path)
                        val fileName = FileNameUtils.getName(path)
                        // Each target keeps its source file name, so the returned ids match the
                        // names of the copied files.
                        val target = File(tempDirPath, fileName)
                        // 拷贝
                        try {
                            FileUtils.copyFile(src, target)
                        } catch (e: Exception) {
                            scriptBridge.onFail(e.message)
                            // The first copy failure ends the task without emitting, so only the
                            // failure is reported.
                            emitter.onComplete()
                            return
                        }
                        files.add(target)
                    }
                    emitter.onNext(files)
                    emitter.onComplete()
                }
            }, object: Consumer<List<File>> {
                override fun accept(files: List<File>) {
                    respondWithFiles(files)
                }
            })
        } else {
            scriptBridge.onFail("")
        }
    }

    private fun respondWithFiles(files: List<File>?) {
        if (files == null || files.isEmpty()) {
            scriptBridge.onFail("")
            return
        }
        val result = JSONObject()
        val resultPath = JSONArray()
        val resultFile = JSONArray()
        for (file in files) {
            resultPath.put("yzjLocalResource://img?id=" + FileNameUtils.getName(file.absolutePath))
            val fileInfo = JSONObject()
            fileInfo.put("size", file.length())
            fileInfo.put("name", file.name)
            fileInfo.put("path", file.absolutePath)
            resultFile.put(fileInfo)
        }
        result.put("tempFilePaths", resultPath)
        result.put("tempFiles", resultFile)
        scriptBridge.onSuccess(result)
    }

    /**
     * Shows the camera/album chooser. codeModePrimary leads to codeCaptureCamera or codePickMixed,
     * and any other mode leads to codeModeSecondary or codePickAlbum. Cancelling the dialog fails
     * the request with a localized message.
     */
    private fun showSourceChooser(mode: Int) {
        val builder = AlertDialog.Builder(mActivity)
        builder.setOnCancelListener(object: DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface) {
                scriptBridge.onFail(AndroidUtils.getStringById(R.string.js_bridge_1))
            }
        })
        val sources = arrayOf<CharSequence>(AndroidUtils.getStringById(R.string.multexpression_item_camera), AndroidUtils.getStringById(R.string.contact_choose_picture))
        builder.setTitle(AndroidUtils.getStringById(R.string.ext_173))
            .setItems(sources, object: DialogInterface.OnClickListener {
                override fun onClick(
                    dialog: DialogInterface,
                    which: Int
                ) {
                    // Item 0 is the camera and item 1 the album, matching the order of sources.
                    when (which) {
                        0 -> {
                            launchCamera(if (mode == codeModePrimary) codeCaptureCamera else codeModeSecondary)
                        }
                        1 -> {
                            val builder: MediaPickerBuilder
                            val requestCode: Int
                            // Multi-select uses CODE_MEDIA_PICK without the 200 offset, so
                            // handleMediaPickResult takes the result whatever the mode.
                            if (multiSelect) {
                                builder = MediaPickerBuilder.with(mActivity)
                                    .setMaxCount(maxSelectCount)
                                    .setImageOnly(true)
                                requestCode = RequestCodes.CODE_MEDIA_PICK
                            } else {
                                builder = MediaPickerBuilder.with(mActivity)
                                    .setSingleSelect(true)
                                    .setImageOnly(true)
                                requestCode = if (mode == codeModePrimary) codePickMixed else codePickAlbum
                            }
                            builder.start(requestCode)
                        }
                    }
                }
            })
        builder.create().show()
    }

    /**
     * Null is ignored, so callers can pass the nullable file field as it is.
     */
    private fun scanFile(file: File?) {
        if (file == null) {
            return
        }
        YzjImageUtils.scanMediaFile(file.getAbsolutePath(), null, null)
    }

    /**
     * Names a new JPEG in the app temp dir from the current time plus a counter, as
     * IMG_<yyyyMMdd>_<HHmmss>_0.jpg. It tries suffixes 0 to 99 and stops at the first name that
     * does not exist. If all 100 exist, the _99 candidate is returned anyway.
     */
    fun createImageFile(): File? {
        val now = Date(System.currentTimeMillis())
        // The quotes make IMG a literal, so only the date and time parts are formatted.
        val sdf = SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault())
        var file: File? = null
        val dir = StorageUtil.getTempDir(appId)
        for (i in 0..99) {
            val subfix = "_$i"
            val path = sdf.format(now) + subfix + ".jpg"
            file = File(dir, path)
            if (!file.exists()) {
                break
            }
        }
        return file
    }

    companion object {
        /**
         * Each code adds 200 to its RequestCodes base, so these values differ from the base codes.
         * CODE_MEDIA_PICK is the one code this class uses without the offset.
         */
        private val codeModePrimary = RequestCodes.CODE_MODE_PRIMARY + 200
        private val codeModeSecondary = RequestCodes.CODE_MODE_SECONDARY + 200
        private val codeCaptureCamera = RequestCodes.CODE_CAPTURE_CAMERA + 200
        private val codePickAlbum = RequestCodes.CODE_PICK_ALBUM + 200
        private val codePickMixed = RequestCodes.CODE_PICK_MIXED + 200
        private val codeFilterList = RequestCodes.CODE_FILTER_LIST + 200
        private val codeCropResult = RequestCodes.CODE_CROP_RESULT + 200
    }
}
