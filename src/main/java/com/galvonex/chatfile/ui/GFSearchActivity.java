/*
 * Searches the files of one group as the user types. Each edit from the search box goes into an
 * RxJava stream that waits for 400 ms of quiet, and then doSearch runs on the main thread with the
 * trimmed text. A non-empty keyword asks the view model for page 1. The view model's LiveData,
 * observed in observeResult, delivers each result page. showResult either replaces or appends the
 * adapter's items and stores a paging cursor, and updateViewState then chooses between the list
 * and the no-result view. The emitter and disposable fields are shared between afterTextChanged
 * and subscribeSearch, and onDestroy releases the view model, the stream and the adapter.
 */
package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.galvonex.chatfile.data.FileListCursor;
import com.galvonex.chatfile.data.response.GFSearchResult;
import com.galvonex.chatfile.helper.GroupFileHelper;
import com.galvonex.chatfile.listener.FileActionListener;
import com.galvonex.chatfile.model.GFSearchViewModel;
import com.galvonex.chatfile.ui.adapter.GFSearchAdapter;
import com.galvonex.common.util.KeyboardUtils;
import com.galvonex.common.util.ThreadUtils;
import com.galvonex.common.util.ViewUtil;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 组内查找
 *
 */
public class GFSearchActivity extends SwipeBackActivity implements TextWatcher, View.OnClickListener, FileActionListener {
    /**
     * Group id from the intent, passed with every search, every file open and every action menu;
     * it is null if the intent lacks the extra.
     */
    private String mGroupId;
    private boolean isAdmin;

    private GFSearchViewModel viewModel;
    private EditText searchEdit;
    private TextView cancelView;
    private ImageView clearView;
    private View progressView;
    private View listLayout;
    /**
     * Trimmed text of the latest debounced edit, stored even when empty; loadNextPage reuses it so
     * that later pages stay on the same query.
     */
    private String keyword;

    /**
     * Captured when the stream is subscribed; afterTextChanged pushes later edits through it, and
     * onRelease sets it back to null.
     */
    private Emitter<Editable> emitter;
    /**
     * Non-null once the first text change has built the stream; afterTextChanged checks it so that
     * only one stream is ever created.
     */
    private Disposable disposable;
    private View     noResultView;
    protected TextView noResultText;
    private GFSearchAdapter adapter;


    private void readIntent() {
        final Intent intent = getIntent();
        if (intent != null) {
            mGroupId = intent.getStringExtra("EXTRA_GROUP_ID");
            isAdmin = intent.getBooleanExtra("EXTRA_IS_ADMIN", false);
        }
    }


    /**
     * The edit that triggers creation is passed as initData and emitted as soon as the
     * subscription runs, so it is not lost. Because of subscribeOn(io), the emitter field is
     * assigned on an io thread. The debounce forwards only the last edit before a 400 ms pause:
     * typing "a", "ab", "abc" quickly yields one search, for "abc". observeOn(main) lets doSearch
     * touch views.
     */
    private void subscribeSearch(final Editable initData) {

        disposable = Observable.create(new ObservableOnSubscribe<Editable>() {
            @Override
            public void subscribe(final ObservableEmitter<Editable> emitter) {
                GFSearchActivity.this.emitter = emitter;
                if (initData != null) {
                    GFSearchActivity.this.emitter.onNext(initData);
                }
            }
        }).debounce(400L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Editable>() {
                    @Override
                    public void accept(Editable editable) throws Exception {
                        runSearch(editable);
                    }

                    public void runSearch(Editable editable) {
                        GFSearchActivity.this.doSearch(editable);
                    }
                });
    }


    private void bindClicks() {
        cancelView.setOnClickListener(this);
        clearView.setOnClickListener(this);
    }


    private void initView(View v) {
        searchEdit = (EditText) ViewUtil.findView(v, R.id.search_in_group_et);

        searchEdit.setHint(R.string.gf_search_hint);
        searchEdit.addTextChangedListener(this);
        cancelView = (TextView) ViewUtil.findView(v, R.id.search_in_group_cancel);
        listLayout = ViewUtil.findView(v, R.id.ll_list);
        clearView = (ImageView) ViewUtil.findView(v, R.id.search_header_clear);
        noResultView = ViewUtil.findView(v, R.id.gf_search_no_result);
        progressView = ViewUtil.findView(v, R.id.gf_search_progress);
        noResultText = (TextView) ViewUtil.findView(v, R.id.search_main_no_results_tv);
        viewModel = GFSearchViewModel.of(GFSearchActivity.this);
        RecyclerView view = (RecyclerView) findViewById(R.id.gfSearchFileListRv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        view.setLayoutManager(layoutManager);
        ArrayList<KdFileInfo> fileInfos = new ArrayList<>();

        viewModel.getFileConfig().setGroupId(mGroupId);
        //初始化adapter
        adapter = new GFSearchAdapter(this, fileInfos, viewModel.getFileConfig());
        adapter.setFileActionListener(this);
        view.setAdapter(adapter);

        setupKeyListener();
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(GFSearchActivity.this);
            }
        }, 300L);

    }

    /**
     * Empty text clears the results and the adapter. Whitespace-only text trims to empty and is
     * treated the same way.
     */
    private void doSearch(Editable s) {
        // Whitespace-only text such as "  " trims to "", so it triggers a reset and no search;
        // non-empty text skips the reset and starts a new first-page search.
        if (TextUtils.isEmpty(s.toString().trim())) {
            resetSearch();
        }
        keyword = s.toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            beginSearch(keyword);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // On the first edit this builds the stream and passes the edit as its initial value. Later
        // edits go through the emitter. An edit that arrives while the emitter is still null is
        // not emitted.
        if (disposable == null) {
            subscribeSearch(s);
        } else if (emitter != null) {
            emitter.onNext(s);
        }

        // The clear icon follows the raw text at once, without the debounce, so it shows even for
        // whitespace.
        if (TextUtils.isEmpty(s)) {
            clearView.setVisibility(View.GONE);
        } else {
            clearView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The extra keys here must match the ones readIntent reads.
     */
    public static void start(Activity activity, String groupId, boolean isAdmin) {
        Intent intent = new Intent(activity, GFSearchActivity.class);
        intent.putExtra("EXTRA_IS_ADMIN", isAdmin);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_file_search);
        StatusBarUtils.setStatusBarColorRes(this, R.color.fc6, false);
        readIntent();

        final View content = getWindow().getDecorView();
        initView(content);
        bindClicks();
        observeResult();
    }

    @Override
    protected void onDestroy() {
        KeyboardUtils.hideKeyboard(this);
        onRelease();
        super.onDestroy();
    }

    /**
     * The disposable is disposed but stays non-null, so a text change after release does not build
     * a new stream, and the null emitter stops further emits.
     */
    private void onRelease() {
        if (viewModel != null) viewModel.release();
        if (disposable != null) {
            disposable.dispose();
        }

        if (adapter != null) {
            adapter.onRelease();
        }
        emitter = null;
    }

    public void openFile(KdFileInfo model, int pos) {
        KeyboardUtils.hideKeyboard(this);
        GroupFileHelper.openFile(this, model, mGroupId);
    }


    public void onFileClicked(String key, int modelType, KdFileInfo model) {
    }

    /**
     * Passes the adapter's current list and request code 101 to the file operator.
     */
    public void showFileActions(String key, boolean isMenuIconClick, int modelType, KdFileInfo model) {
        KeyboardUtils.hideKeyboard(this);
        viewModel.getFileOperator().showFileActions(this, mGroupId, model, adapter.getDataList(), 101);
    }

    private void beginSearch(String s) {
        showProgress();
        loadFirstPage(s);
    }


    /**
     * Enter on key-down hides the keyboard if it is showing; returning false lets the EditText
     * handle the key as usual.
     */
    private void setupKeyListener() {
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && keyevent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyboardUtils.isKeyboardShowing(GFSearchActivity.this)) {
                        KeyboardUtils.hideKeyboard(GFSearchActivity.this);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                    keyevent.getAction();
                }
                return false;
            }
        });
    }

    /**
     * A search for page 1 passes true as the last argument; next-page loads pass false.
     */
    private void loadFirstPage(String key) {
        viewModel.search(key, mGroupId, 1, true);
    }

    // 用于加载下一页
    public void loadNextPage(FileListCursor mcursor) {
        // Only asks for more when the cursor reports more, e.g. curPage 2 asks for page 3 with the
        // stored keyword.
        if (mcursor.hasMore) {
            viewModel.search(keyword, mGroupId, mcursor.curPage + 1, false);
        }
    }


    /**
     * Hides all three views, empties the adapter and releases the view model, leaving no view
     * visible until the next result.
     */
    private void resetSearch() {
        hideResults();
        if (adapter != null) adapter.reset();
        viewModel.release();
    }

    private void showProgress() {
        listLayout.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }


    private void hideResults() {
        listLayout.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(final View v) {
        if (v == cancelView) {
            KeyboardUtils.hideKeyboard(this);
            finish();
        } else if (v == clearView) {
            // Setting empty text fires afterTextChanged, which reaches resetSearch after the
            // debounce; hideResults hides the views right away instead.
            searchEdit.setText("");
            hideResults();
        }
    }


    /**
     * The config flags are set before observing so that the adapter, which shares this config,
     * renders results in search mode with folders hidden; the observer is tied to this activity's
     * lifecycle.
     */
    private void observeResult() {

        viewModel.getFileConfig().setAdmin(isAdmin);
        viewModel.getFileConfig().setSearchMode(true);
        viewModel.getFileConfig().setHideFolders(true);
        //observe search result
        viewModel.getSearchResult().observe(this, new Observer<GFSearchResult>() {
            public void onResultChanged(@Nullable GFSearchResult result) {
                // A null result only redraws the last row and recomputes view visibility, leaving
                // the items unchanged.
                if (result != null) {
                    showResult(result);
                } else {
                    refreshFooter();
                }
            }

            @Override
            public void onChanged(@Nullable GFSearchResult result) {
                onResultChanged(result);
            }
        });
    }


    /**
     * Rebinds the last item, e.g. 15 items rebind position 14, and does nothing on an empty list
     * before updating view state.
     */
    private void refreshFooter() {
        if (adapter != null) {
            if (adapter.getDataSize() >= 1) {
                adapter.notifyItemChanged(adapter.getDataSize() - 1);
            }
        }
        updateViewState();
    }


    /**
     * A cursor with size 20 is created only when the result has more pages; a null cursor tells
     * the adapter there is nothing more to load. With needResetAll the items are replaced;
     * otherwise the current last row is rebound before the new items are appended after it.
     */
    protected void showResult(GFSearchResult result) {
        FileListCursor addCursor;
        if (result.hasMore) {
            addCursor = FileListCursor.create(result, 20);
        } else {
            addCursor = null;
        }
        adapter.setCursor(addCursor);
        final List<KdFileInfo> models = result.getFileInfoList();
        if (result.needResetAll) {
            adapter.replaceItems(models);
        } else {
            if (adapter.getDataSize() >= 1) {
                adapter.notifyItemChanged(adapter.getDataSize() - 1);
            }
            adapter.appendItems(models);
        }
        updateViewState();
    }


    /**
     * Progress is always hidden here; the list or the no-result view is chosen by whether the
     * adapter's data is empty.
     */
    private void updateViewState() {
        progressView.setVisibility(View.GONE);
        if (DeviceUtils.isEmpty(adapter.getDataList())) {
            noResultView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            noResultView.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    /**
     * The mediaType argument is passed on as the position argument of openFile.
     */
    @Override
    public void onFileOpen(Object fileObject, int mediaType) {
        openFile((KdFileInfo) fileObject, mediaType);
    }

    /**
     * The object passed in must be a FileListCursor, or the cast throws.
     */
    @Override
    public void onPageLoad(Object mode) {
        loadNextPage((FileListCursor) mode);
    }

    @Override
    public void onFileActions(String key, boolean isMenuIconClick, int modelType, Object fileObject) {
        showFileActions(key, isMenuIconClick, modelType, (KdFileInfo) fileObject);
    }

    @Override
    public void onItemClick(String key, int modelType, Object fileObject) {
        onFileClicked(key, modelType, (KdFileInfo) fileObject);
    }
}
