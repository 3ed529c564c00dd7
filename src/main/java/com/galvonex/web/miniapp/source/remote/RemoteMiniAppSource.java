/*
 * Each fetch becomes a new MiniAppCheckTask on the executor given at construction, so fetch
 * returns at once and results come later through the callback.
 */
package com.galvonex.web.miniapp.source.remote;

import androidx.annotation.NonNull;

import com.galvonex.web.miniapp.data.MiniAppPackage;
import com.galvonex.web.miniapp.source.MiniAppSource;

import java.util.concurrent.Executor;

/**
 * 远程应用包加载器
 */
public class RemoteMiniAppSource implements MiniAppSource {

    private Executor executor;

    public RemoteMiniAppSource(Executor executor) {
        this.executor = executor;
    }

    public void fetch(@NonNull MiniAppPackage appInfo, @NonNull Callback cb) {
        MiniAppCheckTask task = new MiniAppCheckTask(appInfo, cb);
        executor.execute(task);
    }

}
