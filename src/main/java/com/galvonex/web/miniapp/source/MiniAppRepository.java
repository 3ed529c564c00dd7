/*
 * Singleton entry point for loading mini app packages. loadLocal copies the bundled package
 * through LocalMiniAppSource, and loadRemote checks and downloads through RemoteMiniAppSource on a
 * shared pool. The private constructor creates both sources once.
 */
package com.galvonex.web.miniapp.source;

import androidx.annotation.NonNull;

import com.galvonex.common.util.ExecutorFactory;
import com.galvonex.web.miniapp.data.MiniAppPackage;
import com.galvonex.web.miniapp.source.local.LocalMiniAppSource;
import com.galvonex.web.miniapp.source.remote.RemoteMiniAppSource;

import java.util.concurrent.ExecutorService;

public class MiniAppRepository {

    private static volatile MiniAppRepository instance;

    /**
     * threadPool is already set here, even though it is declared further down, because Java runs
     * field initializers before the constructor body.
     */
    private MiniAppRepository() {
        localSource = new LocalMiniAppSource();
        remoteSource = new RemoteMiniAppSource(threadPool);
    }

    public static MiniAppRepository getInstance() {
        if (instance == null) {
            synchronized (MiniAppRepository.class) {
                if (instance == null) {
                    instance = new MiniAppRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Every remote check task from loadRemote runs on this executor.
     */
    private ExecutorService threadPool = ExecutorFactory.create(10, "MiniAppRepository-%d");
    private LocalMiniAppSource localSource;
    private RemoteMiniAppSource remoteSource;

    public void loadLocal(@NonNull MiniAppPackage appInfo, @NonNull MiniAppSource.Callback cb) {
        localSource.copyPrepackage(appInfo, cb);
    }

    public void loadRemote(@NonNull MiniAppPackage appInfo, @NonNull MiniAppSource.Callback cb) {
        remoteSource.fetch(appInfo, cb);
    }
}
