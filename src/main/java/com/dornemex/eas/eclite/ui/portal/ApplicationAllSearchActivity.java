/*
 * Searches apps by name on the server and lists the matches. At start a background task loads the
 * ids of apps already added, plus one fixed id, and only then creates the adapter over the result
 * list. The search button and the keyboard action both send the text to searchAppsFromServer,
 * which refills that list in place. The button is hidden while the text is empty.
 */
package com.dornemex.eas.eclite.ui.portal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.XTApplicationAdapter;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.net.message.mcloud.AppSearchRequest;
import com.dornemex.emp.net.message.mcloud.AppSearchResponse;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.util.ArrayList;
import java.util.List;

public class ApplicationAllSearchActivity extends SwipeBackActivity {

    private EditText mSearchText;
    private TextView mSearchButton;
    private ListView portalModelListView;
    private XTApplicationAdapter mApplicationAdapter;
    /**
     * Given to the adapter by reference, so it is cleared and refilled, never replaced.
     */
    private List<PortalModel> mPortalModels;
    private List<String> addedAppIds;
    /**
     * Passed to the adapter to mark it as used from this search screen.
     */
    private boolean isfromSearchActivity = true;
    private XTAppChooseDaoHelper appChooseDaoHelper;
    /**
     * Sent as the category id with every search.
     */
    private String classify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_application);
        initActionBar(this);

        appChooseDaoHelper = new XTAppChooseDaoHelper("");
        initView();
        initViewsValue();
        initEvent();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("搜索应用");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);

    }

    private void initView() {
        mSearchText = (EditText) this.findViewById(com.dornemex.eas.eclite.ui.R.id.txtSearchedit);
        mSearchText.setHint("搜索应用名称");
        mSearchButton = (TextView) this.findViewById(com.dornemex.eas.eclite.ui.R.id.searchBtn);
        portalModelListView = (ListView) this.findViewById(R.id.search_application_list);

    }

    /**
     * Both lists must exist before initListView, whose background task replaces addedAppIds before
     * the adapter is built.
     */
    private void initViewsValue() {
        mPortalModels = new ArrayList<PortalModel>();
        addedAppIds = new ArrayList<String>();
        initListView();
    }

    /**
     * The adapter is created only after the added-app ids are loaded. A search that returns before
     * then only fills the list, which the adapter shows once it is created.
     */
    private void initListView() {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
            @Override
            public void success(Object data) {
                mApplicationAdapter = new XTApplicationAdapter(ApplicationAllSearchActivity.this, mPortalModels, addedAppIds, appChooseDaoHelper, isfromSearchActivity);
                portalModelListView.setAdapter(mApplicationAdapter);
            }

            @Override
            public void run(Object data) throws AbsException {
                addedAppIds = appChooseDaoHelper.queryAllAppID();
                // A fixed app id is appended to the ids read from the store.
                addedAppIds.add("XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
            }

            @Override
            public void fail(Object data, AbsException exception) {
            }
        });

    }

    private void initEvent() {
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button path trims here; the keyboard path below passes raw text, which
                // searchAppsFromServer trims before sending.
                String mInputContent = mSearchText.getText().toString().trim();

                searchAppsFromServer(mInputContent);

            }
        });
        mSearchText.addTextChangedListener(mTextWatcher);

        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                String mInputContent = mSearchText.getText().toString();

                searchAppsFromServer(mInputContent);
                // Returning true consumes every editor action, whatever its actionId, so each one
                // starts a search.
                return true;
            }
        });
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String input = s.toString();
            boolean isEmptyContent = Utils.isEmptyString(input);
            if (isEmptyContent == true) {
                mSearchButton.setVisibility(View.GONE);
            } else {
                mSearchButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Blank input sends nothing. A successful reply replaces the list contents, and a failed reply
     * leaves the earlier results in place.
     */
    private void searchAppsFromServer(String content) {

        if (StringUtils.hasText(content)) {
            AppSearchRequest appSearchRequest = new AppSearchRequest();
            appSearchRequest.setMID(Me.get().open_eid);
            appSearchRequest.setKey(content.trim());
            appSearchRequest.setClassifyId(classify);
            appSearchRequest.setUserName(ShellContextParamsModule.getInstance().getCurUserName());
            NetClient.doHttpRemote(this, appSearchRequest, new AppSearchResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response response) {
                    if (response.isOk()) {
                        AppSearchResponse resp = (AppSearchResponse) response;
                        List<PortalModel> resultModels = resp.getApps();
                        mPortalModels.clear();
                        mPortalModels.addAll(resultModels);
                        // Before initListView's task finishes there is no adapter yet, so only the
                        // list is filled here.
                        if (mApplicationAdapter != null) {
                            mApplicationAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

}
