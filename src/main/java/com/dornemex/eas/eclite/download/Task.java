package com.dornemex.eas.eclite.download;

/**
 * A download that runs once on its own thread. It can be paused (the work waits in
 * judgeNeedPause between chunks) and cancelled (doCancleTask), and tells its listener the
 * progress and an error as they come.
 */
public abstract class Task implements Runnable {

    public interface Listener {
        void onProgress(Task task, ProgressData progress);

        void onError(Task task, String message);

        void onFinished(Task task, Object result);
    }

    protected final Object object;
    protected final String identify;
    private Listener listener;
    private boolean paused;

    public Task(Object object, String identify) {
        this.object = object;
        this.identify = identify;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Starts the work on a new thread. */
    public void start() {
        new Thread(this, "task-" + identify).start();
    }

    @Override
    public void run() {
        Object result = doInBackground(object);
        if (listener != null) {
            listener.onFinished(this, result);
        }
    }

    public void cancel() {
        resume();
        doCancleTask();
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        notifyAll();
    }

    /** Waits here while the task is paused. */
    protected synchronized void judgeNeedPause() throws InterruptedException {
        while (paused) {
            wait();
        }
    }

    protected void publishProgress(ProgressData progress) {
        if (listener != null) {
            listener.onProgress(this, progress);
        }
    }

    protected void publishError(String message) {
        if (listener != null) {
            listener.onError(this, message);
        }
    }

    protected abstract void doCancleTask();

    protected abstract Object doInBackground(Object params);
}
