package com.galvonex.filemanager;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.callback.FileListCallback;
import com.galvonex.filemanager.ui.FileExplorerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the file manager for other screens.
 */
public class FileManager {

    /**
     * Opens the explorer of the phone's files; the chosen files come back under requestCode in
     * "extra_select_data" (a list of FileItem).
     */
    public static void openFileExplorer(Activity activity, int requestCode, FEConfig config) {
        Intent intent = new Intent(activity, FileExplorerActivity.class);
        intent.putExtra(FileExplorerActivity.EXTRA_CONFIG, config == null ? FEConfig.getDefault() : config);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the explorer for a page that wants up to count files and hands the chosen ones to the
     * callback (an empty list when the explorer is left without choosing).
     */
    public static void pickFiles(Activity activity, int count, FileListCallback callback) {
        FEConfig config = FEConfig.getDefault();
        config.setSelectOne(count == 1);
        config.setMaxSelectCount(count);
        config.setFromJS(true);
        PickFragment fragment = new PickFragment();
        fragment.config = config;
        fragment.callback = callback;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, PickFragment.TAG).commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    /** Starts the explorer for a result and removes itself once the result is handed on. */
    public static class PickFragment extends Fragment {
        static final String TAG = "FileManager.pick";
        private static final int REQUEST_PICK = 0x3f1;
        FEConfig config;
        FileListCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null && config != null) {
                Intent intent = new Intent(getActivity(), FileExplorerActivity.class);
                intent.putExtra(FileExplorerActivity.EXTRA_CONFIG, config);
                startActivityForResult(intent, REQUEST_PICK);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_PICK) {
                return;
            }
            List<FileItem> items = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                items = data.getParcelableArrayListExtra(FileExplorerActivity.RESULT_DATA);
            }
            if (callback != null) {
                callback.onResult(items != null ? items : new ArrayList<FileItem>());
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
