/*
 * Base for command handlers whose doHandle runs on a private single worker thread, so one
 * handler's commands execute one at a time, in the order handle received them.
 */
package com.galvonex.im.client;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.json.JSONObject;

public abstract class AbsCmdHandler implements CmdHandler {
    private ExecutorService executor;

    private synchronized ExecutorService getExecutor(){
        // After cancel the executor is shut down, so the next handle call builds a new one.
        if(executor == null || executor.isShutdown()){
            String name = this.getClass().getSimpleName();
            executor = Executors.newSingleThreadExecutor(
                    new BasicThreadFactory.Builder()
                            .namingPattern("AbsCmdHandler-SingleThreadExecutor-" + name + "-%d")
                            .priority(Thread.MAX_PRIORITY)
                            .build()
            );
        }
        return executor;
    }

    @Override
    public synchronized void handle(final JSONObject json) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                doHandle(json);
            }
        });
    }

    protected abstract void doHandle(JSONObject json);

    @Override
    public synchronized void cancel() {
        ExecutorService executor = this.executor;
        if(executor != null){
            try {
                // shutdown rejects new work but lets commands already queued finish.
                executor.shutdown();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
