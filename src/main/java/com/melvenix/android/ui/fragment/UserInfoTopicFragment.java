/*
 * Shows a paged list of topics, either those of one user or the week's hot topics when the
 * TOPIC_HOT argument is true. onActivityCreated reads the arguments, wires list events, shows the
 * empty state and requests page 1. Pull-to-refresh resets to page 1, and scrolling to the end
 * requests the next page. Each successful response is parsed into newTopics, which
 * notifyDataSetChanged either substitutes for or appends to mTopics before handing the list to the
 * adapter. A request counter drops responses that a later request has superseded, and the
 * LoadingFooter state decides whether scrolling may start another load.
 */
package com.melvenix.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.domain.Paging;
import com.melvenix.android.domain.Topic;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.status.StatusBusinessPacket;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.TopicTimelineAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActionBarPullToRefreshUtil;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.Properties;
import com.melvenix.android.util.ToastUtils;

import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class UserInfoTopicFragment extends KDBaseFragment implements OnRefreshListener,AdapterView.OnItemClickListener {

	private static final String TAG="UserInfoTopicFragment";
	
	public static  final String TOPIC_HOT="TOPIC_HOT";
	
	private static final int OPERATION_REFRESH = 0;
    private static final int OPERATION_GET_MORE = 1;
	
    /**
     * Page size sent with every request. A response shorter than this marks the last page in
     * setGetMoreFooterState.
     */
    private int serverCount =20;
	/**
	 * 1-based page to request next. It advances only after a response parses, and onRefreshStarted
	 * resets it to 1.
	 */
	private int currentPage = 1;	
	private String mUserid;
	private TopicTimelineAdapter topicAdapter;	
	private ListView topicListView;
	
    /**
     * Footer view
     */
    private LoadingFooter mLoadingFooter;
    private PullToRefreshLayout mPullToRefreshLayout;
    private View line_view;
	
	private HttpClientKDCommonGetPacket recentPacket;
	/**
	 * newTopics holds the most recently parsed response; mTopics is the list the adapter actually
	 * shows.
	 */
	private List<Topic> newTopics;
	private List<Topic> mTopics;
	private Context mContext;	
	private HttpManager mHttpManager;
	/**shown when there is no data*/
	private View nodataView=null;
	
	private boolean isHotTopic=false;
	/**
	 * Incremented for each request. Callbacks compare it with the value they captured and ignore
	 * stale replies: a get-more holding seq 2 that answers after a refresh took seq 3 is dropped,
	 * so nothing is appended and currentPage is unchanged.
	 */
	private int requestSeq = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mHttpManager = HttpManager.getInstance();
		mContext = getActivity();
		View userinfoTopicFragment = inflater.inflate(R.layout.userinfo_topic_fragment, null);
		return userinfoTopicFragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.topic_refresh_layout);
		
		// Thin divider added as a footer row; onItemClick compares clicked views against it so it
		// does not open a topic.
		line_view = new View(mContext);
		line_view.setBackgroundColor(getResources().getColor(R.color.common_bg_frame_line));
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				ListView.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.common_bg_frame_line));
		line_view.setLayoutParams(params);
		
        nodataView=view.findViewById(R.id.fag_nodata_view);
        nodataView.setVisibility(View.GONE);
        
		mLoadingFooter = new LoadingFooter(mContext);
		topicListView = (ListView) view.findViewById(R.id.topicListView);
		// Two footers, the divider and the loading footer, are counted by onScroll's
		// header-plus-footer check.
		topicListView.addFooterView(line_view);
		topicListView.addFooterView(mLoadingFooter.getView());
		ActionBarPullToRefreshUtil.setupPullToRefreshLayout(getActivity(),this,mPullToRefreshLayout,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {	
		super.onActivityCreated(savedInstanceState);
		initViewsValue();
		initViewsEvent();
		// Runs before any response arrives, so it creates the adapter with a null list and shows
		// the no-data view until page 1 loads.
		notifyDataSetChanged(OPERATION_REFRESH);
		loadLatestDatas(OPERATION_REFRESH);
	}
	
	private void initViewsEvent() {
		topicListView.setOnItemClickListener(this);
				
		topicListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
											 int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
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

				// Loads more only when the last visible row reaches the end, the list holds more
				// than header and footer rows, and the adapter has items. Example: 20 topics plus
				// 2 footers gives 22 rows; with first visible 15 and 7 visible, 15 + 7 >= 22
				// triggers the load.
				if ((firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0)
						&& (totalItemCount != (topicListView.getHeaderViewsCount() + topicListView.getFooterViewsCount()))
						&& topicAdapter.getCount() > 0) {
                    loadLatestDatas(OPERATION_GET_MORE);
				}
			}
		});
	}
	
	private void initViewsValue(){
		//userid
        if(getArguments()==null){
		    // Without arguments the signed-in user's id is used and the hot-topic mode stays off.
		    mUserid = RuntimeConfig.getUser().id;
        }else{
	    	mUserid= getArguments().getString(Properties.userID);
	    	isHotTopic= getArguments().getBoolean(TOPIC_HOT,false);
        }
	}	
	
    private void loadLatestDatas(final int operation) {//0--refresh;1--get more
        // When offline, a refresh still ends the spinner and redraws the current data, while a
        // get-more only shows the prompt.
        if (!NetworkUtils.isNetConnect(getActivity())) {
            if (operation == OPERATION_REFRESH) {
            	mPullToRefreshLayout.setRefreshComplete();
                notifyDataSetChanged(operation);
            }
            ToastUtils.show_net_prompt(getActivity(),getString(R.string.no_connection));            
            return;
        }
        
        nodataView.setVisibility(View.GONE);
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        // Captured before the request so both callbacks can tell whether a newer request has
        // started since.
        final int seq = ++requestSeq;
        
        
		Paging page=new Paging();
		page.setCount(serverCount);
		page.setPage(currentPage);
		// The hot-topic request takes only paging, so mUserid is not sent in that mode.
		if(isHotTopic){
			recentPacket = StatusBusinessPacket.getHotTrendsInWeek(page);
		}else{
			recentPacket = StatusBusinessPacket.getTrends(mUserid, page);
		}
		
		mHttpManager.getConcurrentEngineManager().putHttpEngine(recentPacket, MelvenixApplication.getContext(), new GJHttpCallBack<HttpClientKDCommonGetPacket>(){			
			@Override
			public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
				if (seq != requestSeq) {
					return;
				}
				try {
					newTopics = Topic.constructTopicList(packet.mJsonArray);					
					
					setGetMoreFooterState();
					notifyDataSetChanged(operation);					
					// Advanced after the merge so the next scroll load asks for the following
					// page; a parse failure leaves it unchanged.
					currentPage++;
				} catch (WeiboException e) {				
					ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.no_connection,1);
				}
				if (operation == OPERATION_REFRESH) {
					mPullToRefreshLayout.setRefreshComplete();
				}
			}
			@Override
			public void onFail(int Id, HttpClientKDCommonGetPacket packet,
					AbsException exception) {
				if (seq != requestSeq) {
					return;
				}
				ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.no_connection,1);
				hideLoadingFooter();
				if (operation == OPERATION_REFRESH) {
					mPullToRefreshLayout.setRefreshComplete();
				}
			}		
		});
    }
    
    private void notifyDataSetChanged(int operation) {
    	// A null or empty response leaves mTopics untouched, so an empty refresh keeps the
    	// previously shown topics.
    	if (newTopics != null && newTopics.size() > 0) {
    		if (operation == OPERATION_REFRESH) {
    			mTopics = newTopics;
    		} else if (operation == OPERATION_GET_MORE) {
    			mTopics.addAll(newTopics);    			
    		}
        }
    	
    	if (mTopics==null||mTopics.size() == 0) {
    		nodataView.setVisibility(View.VISIBLE);			
		} else {
			nodataView.setVisibility(View.GONE);
		}
	    		
    	if (topicAdapter == null) {
    		topicAdapter = new TopicTimelineAdapter(getActivity());
    		topicAdapter.setList(mTopics);
    		topicListView.setAdapter(topicAdapter);
		}else {	    	
			topicAdapter.setList(mTopics);
			topicAdapter.notifyDataSetChanged();
		}	
    }
	
	@Override
	public void onRefreshStarted(View view) {
		// Restarts paging so the refresh replaces the list with page 1.
		currentPage=1;
		loadLatestDatas(OPERATION_REFRESH);
	}
	
    private void setGetMoreFooterState() {
        // Example: 12 topics with serverCount 20 sets TheEnd, which stops onScroll from loading
        // again; exactly 20 sets Idle so another page may follow.
        if (newTopics == null || newTopics.size() < serverCount) {
            endLoadingFooter();
        } else {
            hideLoadingFooter();
        }
    }
    
    private void endLoadingFooter() {
        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
    }

    private void hideLoadingFooter() {
        mLoadingFooter.setState(LoadingFooter.State.Idle, 3000);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // No header views are added, so the list position indexes mTopics directly; the two footer
        // rows are skipped.
        if (view != line_view && view != mLoadingFooter.getView() ) {
        	Bundle bundle=new Bundle();
        	bundle.putSerializable("ItemTopic", mTopics.get(position));
        	bundle.putBoolean("IfMyTopic", true);
        	bundle.putString("Topic", mTopics.get(position).getName());
        	bundle.putString("GroupId", null);     				
        	bundle.putString("GroupName", null);
        	ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, TopicTimelineFragmentActivity.class, bundle);
        }	
    }
}
