/*
 * Lets a light-app page pick files and returns each file's size, name and path as a tempFiles
 * array. execute reads the count limit and hands the picker call to post(). FileManager's result
 * callback then feeds reportTempFiles, which answers through scriptBridge.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation
import android.app.Activity
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest
import com.galvonex.filemanager.FileManager
import com.galvonex.filemanager.bean.FileItem
import com.galvonex.filemanager.callback.FileListCallback
import org.json.JSONArray
import org.json.JSONObject

/**
 *
 * 轻应用 获取临时文件列表
 */

class TempFilesOperation(activity: Activity, vararg args: Any) :
    BaseOperation(activity, *args) {

    companion object {}

    // 默认为1
    private var count = 1

    private val tempFilePaths: MutableList<String> = ArrayList()


    /**
     * Null entries are skipped, so an empty or all-null list still produces a success with an
     * empty tempFiles array.
     */
    private fun reportTempFiles(list: List<FileItem?>) {
        val data = JSONObject()
        val jsonArray = JSONArray()
        for (item in list) {
            if (item == null) continue
            val json = JSONObject()
            json.put("size", item.fileSize)
            json.put("name", item.fileName)
            json.put("path", item.filePath)
            jsonArray.put(json)
        }
        data.put("tempFiles", jsonArray)
        scriptBridge.onSuccess(data)
    }

    override fun execute(req: JsRequest, resp: BridgeCallback) {
        resp.setAsync(true)
        super.execute(req, resp)
        val json = req.getParams()
        if (json != null) {
            // count is a field because the posted Runnable reads it later; a missing or
            // non-numeric key gives 1, and a request with no params keeps the current value.
            this.count = json.optInt("count", 1)
        }
        // 选择文件，结果回传给页面
        post(Runnable {
            FileManager.pickFiles(mActivity, count, object : FileListCallback {
                override fun onResult(list: MutableList<FileItem>) {
                    reportTempFiles(list)
                }
            })
        })
    }
}
