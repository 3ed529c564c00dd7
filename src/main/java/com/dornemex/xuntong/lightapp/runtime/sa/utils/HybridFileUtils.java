package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridPageInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.AssetConfigEntity;
import com.galvonex.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Files of the packaged (hybrid) apps: the folder their zips are kept in, and the page settings
 * a zip carries.
 */
public final class HybridFileUtils {

    /** The entry at the root of an app's zip that holds its page settings. */
    public static final String ASSET_CONFIG = "assetConfig.json";

    private HybridFileUtils() {
    }

    /** The folder of the app zips, ending with a separator so that a file name can follow. */
    public static String getCacheDirPath() {
        File dir = new File(HybridPageInfo.cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** The page settings of the zip at zipPath, or null when it has none or can't be read. */
    public static AssetConfigEntity readAssetConfig(String zipPath) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            ZipEntry entry = zip.getEntry(ASSET_CONFIG);
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry);
                 Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonUtils.getGson().fromJson(reader, AssetConfigEntity.class);
            }
        } catch (IOException | RuntimeException e) {
            Logger.e("HybridFileUtils", "readAssetConfig: " + e.getMessage());
            return null;
        }
    }
}
