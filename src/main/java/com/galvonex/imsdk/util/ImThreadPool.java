/*
 * Lazily creates and hands out the IM executors, each held in its own volatile static field and
 * built once under its own lock. It also offers small helpers for Java serialization, reverse list
 * search and null-tolerant JSON reads. The fixed pools (ten general, ten db and two prefetch
 * threads) keep their threads, and the single-thread robot and image-upload executors keep one
 * thread. The serial pools for clean-data and full group-list handling run one task at a time and
 * let their thread end when idle. All executors are static, so every caller shares them.
 */
package com.galvonex.imsdk.util;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.json.JSONObject;

public class ImThreadPool {

    private static volatile ExecutorService generalPool;
    private static final Object generalLock = new Object();
    private static volatile ExecutorService dbPool;
    private static final Object dbLock = new Object();
    /**
     * 清空串行线程池
     */
    private static volatile ExecutorService cleanDataPool;
    private static final Object cleanDataLock = new Object();

    private static volatile ExecutorService groupRobotPool;
    private static final Object groupRobotLock = new Object();

    private static volatile ExecutorService imageUploadPool;
    private static final Object imageUploadLock = new Object();

    private static volatile ExecutorService fullExtGroupPool;
    private static final Object fullExtGroupLock = new Object();

    private static volatile ExecutorService fullInnerGroupPool;
    private static final Object fullInnerGroupLock = new Object();

    private static volatile ExecutorService prefetchPool;
    private static final Object prefetchLock = new Object();

    /**
     * Returns null on any failure after printing the stack trace, so callers must test for null
     * rather than catch.
     */
    public static byte[] serialize(Serializable model) {
        try {
            return SerializationUtils.serialize(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same null-on-failure rule as serialize; a buffer that is not a valid serialized object
     * yields null.
     */
    public static Serializable deserialize(byte[] buf) {
        try {
            return SerializationUtils.deserialize(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface ItemMatcher<T> {
        boolean matches(T item);
    }

    /**
     * Scans from the last index down and returns the first match it meets, which is the last
     * matching item; for [a, b, c] where a and c match, it returns c. An empty list or no match
     * gives null.
     */
    public static <T> T findLast(@NonNull List<T> list, @NonNull ItemMatcher<T> matcher) {
        for (int i = list.size() - 1; i >= 0; i--) {
            T candidate = list.get(i);
            if (matcher.matches(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    private static ExecutorService newSerialPool(ThreadFactory threadFactory) {
        // Core size 0, at most 1 thread and an unbounded queue: the first task starts a single
        // worker and later tasks queue behind it in order. The queue never fills, so no second
        // thread is made. After 2 idle minutes the worker ends, and the next task starts a new
        // one.
        return new ThreadPoolExecutor(0, 1, 2, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), threadFactory);
    }

    public static ExecutorService getDbPool() {
        // Double-checked lazy creation: the unlocked read avoids locking once the pool exists, the
        // second read under dbLock stops two racing first calls from building two pools, and
        // volatile makes the built pool visible to all threads. The other getters repeat this
        // pattern.
        if (ImThreadPool.dbPool == null) {
            synchronized (dbLock) {
                if (ImThreadPool.dbPool == null) {
                    BasicThreadFactory namedThreadFactory =
                            new BasicThreadFactory.Builder().namingPattern("DbThreadPoolOfIMSdkUtils-%d").build();
                    ImThreadPool.dbPool = Executors.newFixedThreadPool(10, namedThreadFactory);
                }
            }
        }
        return ImThreadPool.dbPool;
    }

    /** The IM executor for work that blocks on the network or the store: the general pool. */
    public static ExecutorService getExecutor() {
        return getGeneralPool();
    }

    public static ExecutorService getGeneralPool() {
        if (generalPool == null) {
            synchronized (generalLock) {
                if (generalPool == null) {
                    BasicThreadFactory namedThreadFactory =
                            new BasicThreadFactory.Builder().namingPattern("GeneralThreadPoolOfIMSdkUtils-%d").build();
                    generalPool = Executors.newFixedThreadPool(10, namedThreadFactory);
                }
            }
        }
        return generalPool;
    }

    /**
     * A missing key or a JSON null gives 0, so 0 cannot tell absence from a stored zero; a present
     * value that cannot be read as an int makes getInt throw.
     */
    public static int getInt(JSONObject json, String key) throws Exception {
        if (!json.has(key) || json.isNull(key)) {
            return 0;
        }
        return json.getInt(key);
    }

    /**
     * A missing key and a JSON null both give null, so callers see no difference between them.
     */
    public static String getString(JSONObject json, String key) throws Exception {
        if (!json.has(key) || json.isNull(key)) {
            return null;
        }
        return json.getString(key);
    }

    /**
     * Gson check that is true only when the name and the object are non-null, the object is not
     * JsonNull, the member exists and its value is not JsonNull; a member present with a null
     * value gives false.
     */
    public static boolean isValueNotNull(JsonObject jsonObject, String elementName) {
        return elementName != null && jsonObject != null && !jsonObject.isJsonNull() && jsonObject.has(elementName)
                && !jsonObject.get(elementName).isJsonNull();
    }

    /**
     * 清空串行线程池
      */
    public static ExecutorService getCleanDataPool() {
        if (ImThreadPool.cleanDataPool == null) {
            synchronized (cleanDataLock) {
                if (ImThreadPool.cleanDataPool == null) {
                    BasicThreadFactory namedThreadFactory = new BasicThreadFactory.Builder()
                            .namingPattern("CleanDataSingleThreadPoolOfIMSdkUtils-%d").build();
                    cleanDataPool = newSerialPool(namedThreadFactory);
                }
            }
        }
        return cleanDataPool;
    }

    public static ExecutorService getGroupRobotPool() {
        if (ImThreadPool.groupRobotPool == null) {
            synchronized (groupRobotLock) {
                if (ImThreadPool.groupRobotPool == null) {
                    BasicThreadFactory namedThreadFactory = new BasicThreadFactory.Builder()
                            .namingPattern("GroupRobotDataFlowThread(IMSdkUtils)-%d").build();
                    // Unlike the serial pools, newSingleThreadExecutor keeps its one thread alive
                    // between tasks and still runs tasks in submission order.
                    groupRobotPool = Executors.newSingleThreadExecutor(namedThreadFactory);
                }
            }
        }
        return groupRobotPool;
    }

    public static ExecutorService getImageUploadPool() {
        if (ImThreadPool.imageUploadPool == null) {
            synchronized (imageUploadLock) {
                if (ImThreadPool.imageUploadPool == null) {
                    BasicThreadFactory namedThreadFactory = new BasicThreadFactory.Builder()
                            .namingPattern("ImageUploadPreProcessThread(IMSdkUtils)-%d").build();
                    imageUploadPool = Executors.newSingleThreadExecutor(namedThreadFactory);
                }
            }
        }
        return imageUploadPool;
    }

    public static ExecutorService getFullExtGroupPool() {
        if (ImThreadPool.fullExtGroupPool == null) {
            synchronized (fullExtGroupLock) {
                if (ImThreadPool.fullExtGroupPool == null) {
                    BasicThreadFactory namedThreadFactory = new BasicThreadFactory.Builder()
                            .namingPattern("FullExtGroupListDataHandleExec(IMSdkUtils)-%d").build();
                    fullExtGroupPool = newSerialPool(namedThreadFactory);
                }
            }
        }
        return fullExtGroupPool;
    }

    public static ExecutorService getFullInnerGroupPool() {
        if (ImThreadPool.fullInnerGroupPool == null) {
            synchronized (fullInnerGroupLock) {
                if (ImThreadPool.fullInnerGroupPool == null) {
                    BasicThreadFactory namedThreadFactory = new BasicThreadFactory.Builder()
                            .namingPattern("FullInnerGroupListDataHandleExec(IMSdkUtils)-%d").build();
                    fullInnerGroupPool = newSerialPool(namedThreadFactory);
                }
            }
        }
        return fullInnerGroupPool;
    }

    public static ExecutorService getPrefetchPool() {
        if (ImThreadPool.prefetchPool == null) {
            synchronized (prefetchLock) {
                if (ImThreadPool.prefetchPool == null) {
                    BasicThreadFactory namedThreadFactory =
                            new BasicThreadFactory.Builder().namingPattern("PrefetchMsgThreadPoolOfIMSdkUtils-%d").build();
                    // Only two threads, so at most two prefetch tasks run at once and the rest
                    // wait in the queue.
                    ImThreadPool.prefetchPool = Executors.newFixedThreadPool(2, namedThreadFactory);
                }
            }
        }
        return ImThreadPool.prefetchPool;
    }
}
