/*
 * Finds a mini app's zip package on disk, reads its app.json config and logo, and rewrites its
 * URLs using that config. init must run first because it sets appId, pid, url and the per-app root
 * directory that both prepare methods read. prepareSourceFile picks a cached appId_pid archive, or
 * the newest appId_ one and deletes the older ones. prepareAssetsFile picks the file named after
 * appId and records MD5s of the preset and local packages. parseConfig then loads the chosen file,
 * isPrepackageUpdatable compares the MD5s, and resolveUrl and getMobileUrl depend on the loaded
 * config.
 */
package com.galvonex.web.miniapp.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.utils.IoUtils
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils
import com.galvonex.common.util.EncryptUtils
import com.galvonex.utils.StorageUtil
import com.galvonex.web.util.WebLogger
import net.lingala.zip4j.ZipFile
import java.io.File
import java.util.Locale

class MiniAppPackage {

    var appId: String? = null
        private set
    var pid: String? = null
    var config: MiniAppConfig? = null
        private set

    var logo: Bitmap? = null
        private set
    var cacheDir: File? = null
        private set

    /**
     * 存放小程序的源文件，一般是zip包
     */
    var sourceFile: File? = null
        private set

    private var auth: String? = null
    var packageName: String? = null
        private set

    var url: String? = null
        private set

    // 小程序的根目录
    private var rootDir: String? = null

    // 小程序预加载包
    private var assetsFile: File? = null

    /**
     * Both stay null until prepareAssetsFile sets them; either one being null makes
     * isPrepackageUpdatable return true.
     */
    private var prePackageMd5: String? = null
    private var localPackageMd5: String? = null
    //目前的缓存规则都是  appid_pid，如果存在多个的话，按照修改时间排序，保留最新的一个，然后删除其他的
    fun prepareSourceFile() {//探测沙盒目录
        // Without a prior init, cacheDir is null and the method returns early, so parseConfig is
        // also skipped.
        if (cacheDir == null) return
        cacheDir?.let {
            if (!it.exists()) {
                it.mkdirs()
            }
            if (!TextUtils.isEmpty(pid)) {
                //自己指定了pid
                sourceFile = File(rootDir, "${appId}_${pid}")
            } else {
                //如果没有指定pid，则查找本地缓存中是否存在，存在的话取一个根据修改时间排序，第一个即是最新的，其他的直接删除
                val array = it.listFiles()
                if (array.isNotEmpty()) {
                    val fileList = mutableListOf<File>()
                    array.forEach { file ->
                        val name = file.name
                        if (name.startsWith("${appId}_")) {
                            fileList.add(file)
                        }
                    }
                    // The sort puts the newest first, so with appId_1 modified at 200 and appId_2
                    // at 100, appId_1 becomes the source and appId_2 is deleted.
                    val sort = fileList.sortedWith(ModifiedTimeComparator())
                    if (sort.isNotEmpty()) {
                        WebLogger.f("miniapp [$appId] prepareSourceFile sort result: $sort")
                        for (i in sort.indices) {
                            if (i == 0) {
                                sourceFile = sort[0]
                                WebLogger.f("miniapp [$appId] prepareSourceFile hit source: ${sort[0]}")
                            } else {
                                if (sort[i].exists()) {
                                    WebLogger.f("miniapp [$appId] prepareSourceFile clear source: ${sort[i]}")
                                    sort[i].delete()
                                }
                            }
                        }
                    }
                }
            }
        }
        // This runs even when no cached file matched; parseConfig only reads anything if
        // sourceFile exists.
        parseConfig()
    }

    /**
     * 支持预置安装包的更新
     */
    fun prepareAssetsFile(packageName: String?) {
        this.packageName = packageName
        //探测沙盒目录
        assetsFile = File(rootDir, appId)
        //说明没有预置包
        if (packageName == null) {
            if (assetsFile?.exists() == true) {
                WebLogger.f("miniapp [$appId] prepareAssetsFile hit source: $assetsFile")
                sourceFile = assetsFile
            } else {
                return
            }
        } else {
            //如果存在预置安装包，那么就优先使用安装包里的
            //packageName -> name_{md5}
            val array = packageName.split("_")
            // packageName is expected in name_md5 form, and only the second part is used, so
            // "pkg_abc_x" yields "abc".
            prePackageMd5 = array[1]
            if (assetsFile?.exists() == true) {
                WebLogger.f("miniapp [$appId] prepareAssetsFile hit source: $assetsFile")
                sourceFile = assetsFile
                // The hash is lower-cased, but the later comparison ignores case anyway.
                localPackageMd5 = EncryptUtils.encryptMD5File2String(sourceFile).toLowerCase(Locale.getDefault())
            } else {
                return
            }
        }
        parseConfig()
    }

    /**
     * 判断缓存文件和现有的源文件是否匹配
     */
    fun isSourceMismatch(comp: String): Boolean {
        // For example, a comp of "app1_v2" against a source named "app1_v1" gives true, and a
        // missing source always counts as a mismatch.
        return if (isAvailable()) {
            sourceFile?.name != comp
        } else {
            true
        }
    }

    fun isAvailable(): Boolean {
        return sourceFile?.exists() == true
    }

    fun setAuth(auth: String?) {
        this.auth = auth
    }

    /**
     * This must run before either prepare method, because rootDir and cacheDir are derived here
     * from the current user's open_eid and appId.
     */
    fun init(appId: String, pid: String?, url: String) {
        this.appId = appId
        this.pid = pid
        this.url = url
        //该路径为 StorageUtil.getRootPath() + "/eid/appId"
        this.rootDir = StorageUtil.getRootPath() + "/" + Me.get().open_eid + "/" + appId
        cacheDir = File(rootDir)
    }

    /**
     * When app.json is found, it is parsed into config and the logo entry that config names is
     * decoded. Any exception is logged, and config and logo keep whatever they held before.
     */
    private fun parseConfig() {
        if (isAvailable()) {
            try {
                val zip = ZipFile(sourceFile)
                //获取应用的配置文件
                val le = zip.getFileHeader("app.json")
                if (le != null) {
                    val configStr = zip.getInputStream(le).use { IoUtils.readToString(it, Charsets.UTF_8) }
                    config = JsonUtils.getGson().fromJson(configStr, MiniAppConfig::class.java)
                    WebLogger.f("miniapp [${appId}] parseConfig -----> ${config?.toString()}")
                    if (!TextUtils.isEmpty(config?.getLogo())) {
                        //获取logo
                        val leLogo = zip.getFileHeader(config?.getLogo())
                        logo = zip.getInputStream(leLogo).use { BitmapFactory.decodeStream(it) }
                    }
                } else {
                    WebLogger.f("miniapp [${appId}] parseConfig -----> can't find app.json")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                WebLogger.f("miniapp [${appId}] parseConfig error: ${e.message}")
            }
        }
    }

    /**
     * 判断是否可以从预置pkg更新
     */
    fun isPrepackageUpdatable(): Boolean {
        WebLogger.f("miniapp [$appId] isPrepackageUpdatable --> prePackageMd5 = $prePackageMd5,localPackageMd5 = $localPackageMd5")
        //如果没有本地的包或者预置安装包，则直接认为可以更新
        if (prePackageMd5 == null || localPackageMd5 == null) return true
        //判断本地的包和预置安装包的md5是否相同，不相同则需要执行更新
        return !(prePackageMd5.equals(localPackageMd5, ignoreCase = true))
    }

    /**
     * With no path, the url field itself is replaced by the mobile entry path. With a path that
     * matches a location rule, only the rewritten URL is returned and the field stays unchanged.
     */
    fun resolveUrl(): String? {
        val uri = Uri.parse(url)
        val path = uri.path
        if (TextUtils.isEmpty(path) && config != null) {
            //没有路径，使用默认入口路径
            config?.getEntries()?.getMobile()?.let { mobilePath ->
                url = uri.buildUpon().path(mobilePath).toString()
            }
        } else {
            //普通页面跳转
            val rewriteRule = config?.getLocationRules()?.get(path)
            if (rewriteRule != null) {
                WebLogger.f("miniapp [${appId}] hit rule path: $rewriteRule")
                return uri.buildUpon().path(rewriteRule).build().toString()
            }
        }
        return url
    }

    /**
     * Keeps the scheme and authority of url but swaps in the mobile entry path and clears the
     * query and fragment.
     */
    fun getMobileUrl(): String {
        return Uri.parse(url)
            .buildUpon()
            .path(config?.getEntries()?.getMobile())
            .query("")
            .fragment("")
            .toString()
    }

    /**
     * Orders files by lastModified, newest first: compare(file at 200, file at 100) returns
     * 100.compareTo(200) = -1.
     */
    class ModifiedTimeComparator : Comparator<File> {
        override fun compare(file1: File, file2: File): Int {
            WebLogger.f("miniapp FileComparator info -- [${file1.name}].lastModified = ${file1.lastModified()},[${file2.name}].lastModified = ${file2.lastModified()}")
            // time1 > time2 --> result < 0
            val result = file2.lastModified().compareTo(file1.lastModified())
            WebLogger.f("miniapp FileComparator compareResult = $result")
            return result
        }

    }


}
