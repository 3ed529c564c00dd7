package com.melvenix.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.WorkDataHelper;
import com.melvenix.android.data.Category;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.Paging;
import com.melvenix.android.domain.Todo;
import com.melvenix.android.domain.TodoMessage;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.task.TaskBusinessPacket;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.ListViewUtils;
import com.melvenix.android.ui.adapter.WorkAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActionBarPullToRefreshUtil;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.ToastUtils;

import java.util.List;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * 首页 已办/处理中 fragment
 *
 */
@SuppressLint("ValidFragment")
public class WorkFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, OnRefreshListener, View.OnClickListener {
    public final static String WORK_CATEGORY = "WORK_CATEGORY";
    private HttpManager httpManager;
    private ListView mListView;
    private Category mCategory;
    private WorkAdapter mWorkAdapter;
    private WorkDataHelper mWorkDataHelper;
    private LoadingFooter mLoadingFooter;
    private PullToRefreshLayout mPullToRefreshLayout;

    /**
     * Update time, in milliseconds as a string, of the last known item, used as the max id for the
     * next page. It is set both after a background insert and in onLoadFinished.
     */
    private String mEndWorkId = "";
    private View nodataView = null;

    public static WorkFragment newInstance(Category.Todo category) {
        WorkFragment workFragment = new WorkFragment();
        Bundle b = new Bundle();
        // Stored as the enum name so parseArgument can turn it back with valueOf.
        b.putString(WORK_CATEGORY, category.name());
        workFragment.setArguments(b);
        return workFragment;
    }

    private void parseArgument() {
        Bundle b = getArguments();
        // When the key is absent, mCategory stays null and is passed as such to the helper and
        // adapter.
        if (b.getString(WORK_CATEGORY) != null) {
            mCategory = Category.Todo.valueOf(b.getString(WORK_CATEGORY));
        }
    }

    @Override
    public void onShowInParentActivity(Activity activity) {
        // Assumes the host is HomeMainFragmentActivity; any other activity makes this cast throw.
        HomeMainFragmentActivity homeActivity = (HomeMainFragmentActivity) activity;
        TitleBar titleBar = homeActivity.getTitleBar();
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnIcon(R.drawable.selector_common_btn_create);
        titleBar.setTopRightClickListener(this);
    }

    @Override
    public void onShowRepeat(Activity activity) {
        ListViewUtils.smoothScrollListViewToPostion(mListView);
        // A repeated tab tap scrolls back to the top and starts a refresh unless one is already
        // running.
        if (!mPullToRefreshLayout.isRefreshing()) {
            mPullToRefreshLayout.setRefreshing(true);
            loadFirstPage();
        }
    }

    @Override
    public PullToRefreshLayout getPullToRefreshLayout() {
        return mPullToRefreshLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        httpManager = HttpManager.getInstance();
        View view = inflater.inflate(R.layout.fag_work, container, false);
        // Must run before the helper and adapter are built, since both take mCategory.
        parseArgument();
        mListView = (ListView) view.findViewById(R.id.listView);
        mWorkDataHelper = new WorkDataHelper(MelvenixApplication.getContext(), mCategory);
        mLoadingFooter = new LoadingFooter(getActivity());
        mWorkAdapter = new WorkAdapter(getActivity(), mCategory);
        View headNullView = inflater.inflate(R.layout.fag_timeline_item_null_header, null);
        // The header shifts list positions by one, which the item click handler subtracts.
        mListView.addHeaderView(headNullView);
        mListView.addFooterView(mLoadingFooter.getView());
        mListView.setAdapter(mWorkAdapter);
        // onCreateLoader reads mWorkDataHelper, so the helper has to exist before this call.
        getLoaderManager().initLoader(0, null, this);
        nodataView = view.findViewById(R.id.fag_nodata_view);
        nodataView.setVisibility(View.GONE);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_layout);
        ActionBarPullToRefreshUtil.setupPullToRefreshLayout(getActivity(), this, mPullToRefreshLayout, false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Converts a list position to an adapter index: the first item at position 1,
                // minus 1 header, is index 0.
                TodoMessage todo = (TodoMessage)mWorkAdapter.getItem(arg2-mListView.getHeaderViewsCount());
                // Only items whose source type is "task" open the detail screen; all others show a
                // toast.
                if (todo != null && todo.getFromType().equals("task")) {
                    Intent intent = new Intent(getActivity(), DiscussTaskFragment.class);
                    intent.putExtra("category", mCategory);
                    intent.putExtra("task_id", todo.getFromId());
                    intent.putExtra("todo_id", todo.getTodoId());
                    intent.putExtra("comment_count", todo.getTaskCommentCount());
                    startActivity(intent);
                } else {
                    ToastUtils.showMessage(getActivity(), "暂无详情");
                }

            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //如果没有网络或者正在加载或者就为最后一条消息
                if (!RuntimeConfig.isNetworkAvailable()) {
                    return;
                }

                if (mLoadingFooter.getState() == LoadingFooter.State.Loading || mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }

                if (mPullToRefreshLayout.isRefreshing()) {
                    // It will prevent the listView automatically scrolls to
                    // bottom while pull-refreshing completed.
                    return;
                }

                // Same end-of-list test as the user topic list; the next page is requested below
                // mEndWorkId.
                if ((firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0)
                        && (totalItemCount != (mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()))
                        && mWorkAdapter.getCount() > 0) {
                    loadNextPage(mEndWorkId);
                }
            }
        });

        // The first page is requested as soon as the view is built.
        loadFirstPage();
        return view;
    }

    @Override
    public void onRefreshStarted(View view) {
        loadFirstPage();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        return mWorkDataHelper.getCursorLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor shows the empty state without touching the adapter.
        if (data == null) {
            nodataView.setVisibility(View.VISIBLE);
        } else {
            mWorkAdapter.changeCursor(data);
            if (data != null) {
                // The no-data view is shown only when the cursor has no rows.
                if (data.getCount() == 0) {
                    nodataView.setVisibility(View.VISIBLE);
                } else {
                    nodataView.setVisibility(View.GONE);
                    // The last row's update time becomes the max id for the next page request.
                    if (data.moveToLast()) {
                        TodoMessage todo = TodoMessage.fromCursor(data);
                        if (todo != null && todo.getUpdateDate() != null)
                            mEndWorkId = todo.getUpdateDate().getTime() + "";
                    }
                }
            }
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        // Detaches the cursor so the adapter stops reading from it once the loader is reset.
        mWorkAdapter.changeCursor(null);
    }

    private void loadData(final Paging nextPaging) {
        // A null paging means the first page, which replaces the stored rows instead of appending.
        final boolean refreshFromTop = nextPaging == null;
        String type = "0";
        nodataView.setVisibility(View.GONE);
        // DONE maps to "done" and IGNORE to "ignore"; CREATE sends an empty status with type "1";
        // every other category sends "undo" with type "0".
        String status = "undo";
        if (mCategory == Category.Todo.DONE)
            status = "done";
        else if (mCategory == Category.Todo.IGNORE)
            status = "ignore";
        else if (mCategory == Category.Todo.CREATE) {
            status = "";
            type = "1";
        }
        HttpClientKDCommonGetPacket packet = TaskBusinessPacket.getToDoList(status, nextPaging, type);
        httpManager.getConcurrentEngineManager().putHttpEngine(packet, getActivity(), new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

            @Override
            public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
                final HttpClientKDCommonGetPacket pp = packet;
                final JSONObject jsonObject = pp.mJsonObject;
                AsyncTaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... arg0) {
                        // Locking on the helper makes overlapping background writes from refreshes
                        // and next-page loads run one at a time.
                        synchronized (mWorkDataHelper) {
                            Todo todo;
                            int size = 0;
                            try {
                                todo = new Todo(jsonObject);
                                if (todo != null && todo.getItems() != null) {
                                    List<TodoMessage> todos = todo.getItems();
                                    size = todos.size();
                                    if (size > 0) {
                                        // Deleting before inserting means a refresh drops rows the
                                        // server no longer returns; a next page only appends.
                                        if (refreshFromTop) {
                                            mWorkDataHelper.deleteAll();
                                        }
                                        mWorkDataHelper.bulkInsert(todos);
                                        // Keeps the max id current even before the loader delivers
                                        // the new cursor.
                                        mEndWorkId = todos.get(size - 1).getUpdateDate().getTime() + "";
                                    } else {
                                        // An empty first page clears the stored items; an empty
                                        // next page leaves them.
                                        if (refreshFromTop) {
                                            mWorkDataHelper.deleteAllAndUpdate();
                                        }
                                    }
                                } else {
                                    if (refreshFromTop) {
                                        mWorkDataHelper.deleteAllAndUpdate();
                                    }
                                }
                                return size;
                            } catch (WeiboException e) {
                                e.printStackTrace();
                            }
                            return size;
                        }
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        int size = (Integer)result;
                        if (refreshFromTop) {
                            mPullToRefreshLayout.setRefreshComplete();
                        }
                        // Treats 20 as a full page: for example, 20 items leave the footer Idle
                        // for another load, while 7 set TheEnd and stop scroll loading.
                        if (size < 20) {
                            endLoadingFooter();
                        } else {
                            hideLoadingFooter();
                        }
                    }
                });
            }

            @Override
            public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException exception) {
                // A failed refresh only stops the spinner; a failed next page returns the footer
                // to Idle so scrolling can retry.
                ToastUtils.showMessage(getActivity(), R.string.refresh_list_failed, 0);
                if (refreshFromTop) {
                    mPullToRefreshLayout.setRefreshComplete();
                } else {
                    hideLoadingFooter();
                }
            }
        });
    }

    private void hideLoadingFooter() {
        mLoadingFooter.setState(LoadingFooter.State.Idle, 3000);
    }

    private void endLoadingFooter() {
        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
    }

    private void showLoadingFooter() {
        mLoadingFooter.setState(LoadingFooter.State.Loading);
    }

    private void loadFirstPage() {
        // Shows the spinner even when the load is started by code rather than by a pull.
        mPullToRefreshLayout.setRefreshing(true);
        loadData(null);
        // Clears the to-do unread count and broadcasts the change so other listeners can update
        // their badges.
        RuntimeConfig.getCount().setTodo_unread(0);
        EventBusHelper.post(new UnreadChangedEvent(RuntimeConfig.getCount()));
    }

    private void loadNextPage(final String max_time) {
        // The Loading state makes onScroll ignore further triggers until this request finishes.
        showLoadingFooter();
        Paging paging = new Paging();
        paging.setMaxId(max_time);
        loadData(paging);
    }

    @Override
    public void onClick(View arg0) {
        // Opened from the title bar's right button, which onShowInParentActivity points at this
        // listener.
        Intent intent = new Intent(getActivity(), CreateTaskFragment.class);
        startActivity(intent);

    }
}
