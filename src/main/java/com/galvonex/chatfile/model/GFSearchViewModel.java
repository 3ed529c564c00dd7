package com.galvonex.chatfile.model;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dornemex.eas.eclite.message.FileListResponse;
import com.dornemex.eas.eclite.message.GroupRecentFileRequest;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.galvonex.chatfile.data.response.GFSearchResult;
import com.galvonex.chatfile.provider.GroupFileDataProvider;
import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The search in a group's files: the group's files (newest first) whose name holds the keyword,
 * in pages of 20 (page 1 first). A new keyword fetches the files again; later pages come from the
 * matches found. An answer for a keyword that is no longer searched is dropped.
 */
public class GFSearchViewModel extends ViewModel {

    static final int PAGE_SIZE = 20;
    /** How many of the group's files one search looks through. */
    static final int SEARCH_LIMIT = 1000;

    private final GroupFileDataProvider fileConfig = new GroupFileDataProvider();
    private final GroupFileOperator operator = new GroupFileOperator();
    private final MutableLiveData<GFSearchResult> searchResult = new MutableLiveData<>();

    private String keyword;
    private final List<KdFileInfo> matches = new ArrayList<>();

    public static GFSearchViewModel of(Activity activity) {
        return new ViewModelProvider((FragmentActivity) activity).get(GFSearchViewModel.class);
    }

    public GroupFileDataProvider getFileConfig() {
        return fileConfig;
    }

    public GroupFileOperator getFileOperator() {
        return operator;
    }

    public MutableLiveData<GFSearchResult> getSearchResult() {
        return searchResult;
    }

    /** Page `page` of the files of the group whose name holds key; first is the first page. */
    public void search(final String key, String groupId, final int page, boolean first) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (!first && key.equals(keyword)) {
            // posted: the list asks for the next page while it binds its last row (no change in a layout)
            searchResult.postValue(page(page));
            return;
        }
        keyword = key;
        fileConfig.setLoading(true);
        GroupRecentFileRequest request = new GroupRecentFileRequest();
        request.groupId = groupId;
        request.limit = SEARCH_LIMIT;
        NetClient.send(request, new FileListResponse(), new SimpleCallback<FileListResponse>() {
            @Override
            public void onResult(FileListResponse response) {
                if (!key.equals(keyword)) {
                    return;
                }
                fileConfig.setLoading(false);
                if (!response.isOk()) {
                    searchResult.setValue(null);
                    return;
                }
                matches.clear();
                matches.addAll(filter(response.fileList, key, fileConfig.isHideFolders()));
                searchResult.setValue(page(page));
            }
        });
    }

    static List<KdFileInfo> filter(List<KdFileInfo> files, String key, boolean hideFolders) {
        String needle = key.toLowerCase(Locale.ROOT);
        List<KdFileInfo> found = new ArrayList<>();
        for (KdFileInfo file : files) {
            if (file.isFolder() && hideFolders) {
                continue;
            }
            String name = file.getFileName();
            if (name != null && name.toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(file);
            }
        }
        return found;
    }

    private GFSearchResult page(int page) {
        GFSearchResult result = new GFSearchResult();
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        int to = Math.min(matches.size(), from + PAGE_SIZE);
        if (from < to) {
            result.fileInfoList.addAll(matches.subList(from, to));
        }
        result.curPage = page;
        result.hasMore = to < matches.size();
        result.needResetAll = page <= 1;
        fileConfig.setHasMore(result.hasMore);
        return result;
    }

    /** Forgets the keyword and its matches (the field was cleared or the screen closes). */
    public void release() {
        keyword = null;
        matches.clear();
        fileConfig.setLoading(false);
    }
}
