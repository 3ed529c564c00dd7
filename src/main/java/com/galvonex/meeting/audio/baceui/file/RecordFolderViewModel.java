/*
 * Loads and deletes recordings on a private HandlerThread and hands the results to the main thread
 * through two LiveData streams. loadFiles publishes a whole FileSelection, while delete publishes
 * only the list position of the removed file. files mirrors the list last published and is changed
 * only on the main thread. delete searches files to turn a path into a position. Once onCleared
 * stops the thread, both operations do nothing.
 */
package com.galvonex.meeting.audio.baceui.file;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.galvonex.common.util.FileUtils;
import com.galvonex.livedata.FilterLiveData;
import com.galvonex.meeting.audio.recording.RecordFileStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecordFolderViewModel extends AndroidViewModel {

    private static final String TAG = "RecordFolderViewModel";

    private String channelId;
    private HandlerThread workerThread;
    /**
     * Copy of the rows last handed to the adapter. loadFiles and delete keep it in step, so its
     * positions match what is shown.
     */
    private List<File> files = new ArrayList<>();

    private FilterLiveData<FileSelection> fileLiveData = new FilterLiveData<>();
    private FilterLiveData<Integer> removedPositionLiveData = new FilterLiveData<>();

    public RecordFolderViewModel(@NonNull Application application, String channelId) {
        super(application);
        this.channelId = channelId;
        // The thread is started here and stopped in onCleared, so its lifetime matches the view
        // model's.
        workerThread = new HandlerThread(TAG);
        workerThread.start();
    }

    static RecordFolderViewModel getViewModelWithChannel(FragmentActivity activity, String channelId) {
        // The factory passes channelId into the constructor. The activity's store keeps the first
        // instance, so a later channel id is ignored for the same activity.
        return ViewModelProviders.of(activity, new RecordFolderViewModelFactory(activity.getApplication(), channelId)).get(RecordFolderViewModel.class);
    }

    static RecordFolderViewModel getViewModel(FragmentActivity activity) {
        // Uses no factory, so it only finds the instance that getViewModelWithChannel already
        // created for this activity.
        return ViewModelProviders.of(activity).get(RecordFolderViewModel.class);
    }

    FilterLiveData<FileSelection> getFileLiveData() {
        return fileLiveData;
    }

    FilterLiveData<Integer> getRemovedPositionLiveData() {
        return removedPositionLiveData;
    }

    /**
     * Load files from store path
     */
    @SuppressLint("CheckResult")
    void loadFiles() {
        // Skipped once the thread has quit, so calls after onCleared are dropped.
        if (workerThread.isAlive()) {
            Observable.create(new ObservableOnSubscribe<FileSelection>() {
                @Override
                public void subscribe(ObservableEmitter<FileSelection> e) {
                    try {
                        Set<String> selections = new HashSet<>();
                        File[] files = RecordFileStore.listRecordings();
                        // An empty folder publishes an empty FileSelection. If listRecordings
                        // returns null, this line throws and the catch below publishes an empty
                        // one as well.
                        if (files.length == 0) {
                            e.onNext(new FileSelection());
                        } else {
                            List<Integer> indexes = new ArrayList<>();
                            int selectedIndex = -1;
                            //files are in descend order
                            Arrays.sort(files, new Comparator<File>() {
                                @Override
                                public int compare(File o1, File o2) {
                                    // Comparing o2 before o1 puts the newest file first.
                                    return Long.compare(o2.lastModified(), o1.lastModified());
                                }
                            });
                            List<File> markedFiles = new ArrayList<>();
                            for (File file : files) {
                                // Missing files, directories, empty files and anything not ending
                                // in .aac are left out, so the indexes refer to the filtered list.
                                if (!file.exists() || file.isDirectory() || file.length() <= 0 || !file.getName().endsWith(".aac")) {
                                    continue;
                                }
                                markedFiles.add(file);
                                // A file is selected when its name contains the channel id, and
                                // selectedIndex keeps the first match. For example, sorted files
                                // a.aac of size 0, b_X.aac, c.aac and d_X.aac with channel X give
                                // rows b, c and d, selected paths b and d, and selectedIndex 0.
                                if (!TextUtils.isEmpty(channelId) && file.getName().contains(channelId)) {
                                    selections.add(file.getPath());
                                    if (selectedIndex == -1) {
                                        selectedIndex = markedFiles.size() - 1;
                                    }
                                    indexes.add(markedFiles.size() - 1);
                                }
                            }
                            e.onNext(new FileSelection(markedFiles, selections, selectedIndex));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        e.onNext(new FileSelection());
                    } finally {
                        e.onComplete();
                    }
                }
            }).subscribeOn(AndroidSchedulers.from(workerThread.getLooper())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<FileSelection>() {
                @Override
                public void accept(FileSelection files) throws Exception {
                    // Runs on the main thread, so files is replaced before observers see the new
                    // value.
                    RecordFolderViewModel.this.files.clear();
                    RecordFolderViewModel.this.files.addAll(files.getFiles());
                    fileLiveData.setValue(files);
                }
            });
        }
    }

    /**
     * Remove the specific file
     */
    @SuppressLint("CheckResult")
    void delete(final String absolutePath) {
        if (workerThread.isAlive()) {
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> e) {
                    try {
                        // A path that no longer exists is not an error; the removal below still
                        // runs.
                        File file = new File(absolutePath);
                        if (file.exists()) {
                            FileUtils.deleteFile(file);
                        }
                        // The list position is looked up on the main thread once the file is gone.
                        e.onNext(0);
                    } catch (Exception ex) {
                        // On failure nothing is emitted, so the row stays in the list.
                        ex.printStackTrace();
                    } finally {
                        e.onComplete();
                    }
                }
            }).subscribeOn(AndroidSchedulers.from(workerThread.getLooper())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer done) throws Exception {
                    // The position is looked up on the main thread, so it matches the list the
                    // adapter currently shows. A path no longer listed removes nothing.
                    int position = -1;
                    for (int pos = 0; pos < files.size(); pos++) {
                        if (TextUtils.equals(files.get(pos).getPath(), absolutePath)) {
                            position = pos;
                            break;
                        }
                    }
                    if (position < 0) {
                        return;
                    }
                    // files is trimmed before publishing, so the next delete searches positions
                    // that match the adapter, which removes the same index.
                    files.remove(position);
                    removedPositionLiveData.setValue(position);
                }
            });
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // quitSafely lets work that is already queued finish before the looper stops.
        workerThread.quitSafely();
    }
}
