package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's follows, followers and statuses of the older account API, one tab each. The extra
 * "user_weibo_bundle" names the user (the signed-in user when absent); "position" is the first tab.
 */
public class MyInfoFragment extends Activity {

    private static final String[] PATHS = {"/statuses/friends.json", "/statuses/followers.json",
            "/statuses/user_timeline.json"};
    private static final int[] TABS = {R.string.my_info_tab_follows, R.string.my_info_tab_followers,
            R.string.my_info_tab_statuses};

    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String userId;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = (User) getIntent().getSerializableExtra("user_weibo_bundle");
        userId = user != null ? user.getId() : UserPrefs.getUser().getId();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(this);
        for (int i = 0; i < TABS.length; i++) {
            final int tab = i;
            TextView tv = new TextView(this);
            tv.setText(TABS[i]);
            tv.setPadding(24, 24, 24, 24);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    load(tab);
                }
            });
            tabs.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(tabs);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        load(Math.max(0, Math.min(TABS.length - 1, getIntent().getIntExtra("position", 0))));
    }

    /** Follows and followers show the names, statuses their text. */
    private void load(final int tab) {
        position = tab;
        HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
        packet.mInterfaceUrl = PATHS[tab];
        packet.mHttpParameters.put("user_id", userId);
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, this,
                new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonGetPacket p) {
                        if (tab != position) {
                            return;
                        }
                        rows.clear();
                        JSONArray items = p.mJsonArray;
                        if (items == null && p.mJsonObject != null) {
                            items = p.mJsonObject.optJSONArray(tab == 2 ? "statuses" : "users");
                        }
                        for (int i = 0; items != null && i < items.length(); i++) {
                            JSONObject o = items.optJSONObject(i);
                            if (o != null) {
                                rows.add(tab == 2 ? o.optString("text") : o.optString("screen_name"));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonGetPacket p, AbsException e) {
                        ToastUtils.showMessage(MyInfoFragment.this, R.string.conn_timeout);
                    }
                });
    }
}
