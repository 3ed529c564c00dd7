package com.melvenix.test;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.telephone_rec.TelephonePermissionHelper;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.core.YunIM;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.search.dao.history.SearchHistoryRepo;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.util.EventBusHelper;
import com.squareup.otto.Bus;

import io.reactivex.schedulers.Schedulers;
import kotlin.Lazy;

import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every test starts as a fresh install. Robolectric gives each test a new application and data
 * folder, but the app's databases (StoreManager, DatabaseManager) and the signed-in Me are static
 * and outlive a test: dropped here before each test's application is set up, the stores reopen
 * empty in the new folder and Me reloads from the new, empty preferences. The view model factory
 * that ViewModelProviders keeps for the first Application goes too (a process has one Application,
 * each test one of its own), and so does the phone listener that the start registers once a process
 * (each test has a TelephonyManager of its own). An IM link session that a test's login opened
 * (its long poll) is dropped as well, and so is the time of the last unread poll (IMClient drops a
 * poll less than 3 s after the one before, by the wall clock: a poll of the test before would
 * drop the fallback poll that brings this test's "mCloudParam" when its link query times out), and so
 * are its full group fetch flags (a fetch that the test before left running, on the IM link's own
 * HTTP client, keeps its flag set until its page comes back: this test's first full fetch would be
 * dropped as one already running, and its groups and their people never come).
 * LocalBroadcastManager's one instance goes too: it keeps the first Application and every receiver
 * that a test's screens registered and left (the workbench's app list receiver would reload for the
 * next tests' app list broadcasts). So do the homes and other screens that a test left registered on
 * the Otto bus (a later test's posts would reach them), and the company whose settings TeamSettings
 * reads (the home's launch picks it after a sign-in). The search history's database is one a process
 * (SearchHistoryRepo keeps the one it opened first): its rows go. The screenshot watch (ScreenShotModel) goes too: it
 * watches the image store through the content resolver of the Application it was made with, and keeps the screens
 * that registered with it (a later test's screenshot would reach none of this test's screens).
 * The requests that the test before left running end first (the IM link's own ones are cancelled), and
 * so do its background tasks (a cloud params sync that ended in this test would keep its time in this
 * test's user preferences and its settings under no company: the link's sync of this test's sign-in would
 * then be skipped as not newer, and the company's reactions and translation stay off), and so do the
 * requests of the older request path (NetClient), and so do the refreshes of Room's lists on the architecture
 * components' pool (a change of the recent emojis at the test's end refreshes the lists of the screens it left
 * listening, and their layout ran in this test's first idle); what they and its other threads posted
 * to the main thread after that test's end is dropped: run in this test's first idle, before its
 * application is set up, they would find none.
 * Robolectric finds this through META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
@SuppressWarnings("unchecked")
public class FreshInstall implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        StoreManager.reset();
        DatabaseManager.closeHelper();
        MarsServiceProxy.getInstance().reset();
        TeamSettings.init("");
        try {
            Field me = Me.class.getDeclaredField("ref");
            me.setAccessible(true);
            me.set(null, new Me());
            Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
            Field listener = TelephonePermissionHelper.class.getDeclaredField("phoneListener");
            listener.setAccessible(true);
            listener.set(null, null);
            Field polled = IMClient.class.getDeclaredField("lastPollTime");
            polled.setAccessible(true);
            polled.setLong(null, 0L);
            Field im = IMClient.class.getDeclaredField("instance");
            im.setAccessible(true);
            if (im.get(null) != null) {
                ((IMClient) im.get(null)).innerFetching.set(false);
                Field ext = IMClient.class.getDeclaredField("extFetching");
                ext.setAccessible(true);
                ((AtomicBoolean) ext.get(im.get(null))).set(false);
                YunIM.getInstance().cancelAll();
            }
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            // FileProvider keeps the folders of the first context it met: an earlier test's files folder
            Field providerPaths = FileProvider.class.getDeclaredField("sCache");
            providerPaths.setAccessible(true);
            ((Map<?, ?>) providerPaths.get(null)).clear();
            Field client = NetworkClient.class.getDeclaredField("instance");
            client.setAccessible(true);
            if (client.get(null) != null) {
                Field requests = NetworkClient.class.getDeclaredField("running");
                requests.setAccessible(true);
                Map<?, ?> running = (Map<?, ?>) requests.get(client.get(null));
                for (int i = 0; i < 100 && !running.isEmpty(); i++) {
                    Thread.sleep(20);
                }
            }
            if (Looper.getMainLooper() != null) { // none before the first test, when the bus and ApiClient are not made yet
                Field screenshots = ScreenShotModel.class.getDeclaredField("instance");
                screenshots.setAccessible(true);
                screenshots.set(null, null);
                Field tasks = ApiClient.Tasks.class.getDeclaredField("running");
                tasks.setAccessible(true);
                Map<?, Future<?>> background = (Map<?, Future<?>>) tasks.get(ApiClient.getInstance().getTaskManager());
                for (int i = 0; i < 100 && background.values().stream().anyMatch(task -> !task.isDone()); i++) {
                    Thread.sleep(20);
                }
                background.clear();
                Field older = NetClient.class.getDeclaredField("EXECUTOR");
                older.setAccessible(true);
                ThreadPoolExecutor olderRequests = (ThreadPoolExecutor) older.get(null);
                for (int i = 0; i < 100 && (olderRequests.getActiveCount() > 0 || !olderRequests.getQueue().isEmpty()); i++) {
                    Thread.sleep(20);
                }
                Field arch = ArchTaskExecutor.class.getDeclaredField("mDefaultTaskExecutor");
                arch.setAccessible(true);
                Field diskIO = DefaultTaskExecutor.class.getDeclaredField("mDiskIO");
                diskIO.setAccessible(true);
                ThreadPoolExecutor rooms = (ThreadPoolExecutor) diskIO.get(arch.get(ArchTaskExecutor.getInstance()));
                for (int i = 0; i < 100 && (rooms.getActiveCount() > 0 || !rooms.getQueue().isEmpty()); i++) {
                    Thread.sleep(20);
                }
                Field searches = SearchHistoryRepo.class.getDeclaredField("instance$delegate");
                searches.setAccessible(true);
                if (((Lazy<?>) searches.get(null)).isInitialized()) {
                    SearchHistoryRepo.getInstance2().clearAll().subscribeOn(Schedulers.io()).blockingFirst();
                }
                ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
                Field handlers = Bus.class.getDeclaredField("handlersByType");
                handlers.setAccessible(true);
                ((Map<?, ?>) handlers.get(EventBusHelper.getBus())).clear();
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
