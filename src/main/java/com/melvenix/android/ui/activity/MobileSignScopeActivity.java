package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.domain.Attendance;
import com.melvenix.android.domain.Group;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the attendance groups that the user's check-ins are shared with: the company's groups,
 * checked where already chosen; "done" saves the choice and hands back "selectedGroups" with
 * result 32.
 */
public class MobileSignScopeActivity extends SwipeBackActivity {

    private ListView list;
    private final List<Group> groups = new ArrayList<Group>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_sign_list);
        list = (ListView) findViewById(R.id.mobile_sign_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.mobile_sign_scope_title);
        mTitleBar.setRightBtnText(R.string.core_done);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        load(CommonBusinessPacket.getAttendanceGroup(), false);
    }

    /** Reads the company's groups, then the chosen ones (chosen true) to check them. */
    private void load(HttpClientKDCommonGetPacket packet, final boolean chosen) {
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, this,
                new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonGetPacket t) {
                        try {
                            List<Group> read = new Attendance(t.mJsonObject).getGroups();
                            if (!chosen) {
                                groups.addAll(read);
                                List<String> names = new ArrayList<String>();
                                for (Group group : groups) {
                                    names.add(group.getName());
                                }
                                list.setAdapter(new ArrayAdapter<String>(MobileSignScopeActivity.this,
                                        android.R.layout.simple_list_item_multiple_choice, names));
                                load(CommonBusinessPacket.getAttendancedGroup(), true);
                            } else {
                                for (Group group : read) {
                                    for (int i = 0; i < groups.size(); i++) {
                                        if (groups.get(i).getId().equals(group.getId())) {
                                            list.setItemChecked(i, true);
                                        }
                                    }
                                }
                            }
                        } catch (WeiboException e) {
                            onFail(id, t, null);
                        }
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonGetPacket t, AbsException e) {
                        ToastUtils.showMessage(MobileSignScopeActivity.this, getString(R.string.conn_timeout), Toast.LENGTH_SHORT);
                    }
                });
    }

    private void save() {
        final ArrayList<Group> selected = new ArrayList<Group>();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < groups.size(); i++) {
            if (list.isItemChecked(i)) {
                selected.add(groups.get(i));
                ids.append(ids.length() == 0 ? "" : ",").append(groups.get(i).getId());
            }
        }
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(
                CommonBusinessPacket.updateAttendanceGroup(ids.toString()), this,
                new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonPostPacket t) {
                        Intent data = new Intent();
                        data.putExtra("selectedGroups", selected);
                        setResult(32, data);
                        finish();
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonPostPacket t, AbsException e) {
                        ToastUtils.showMessage(MobileSignScopeActivity.this, getString(R.string.conn_timeout), Toast.LENGTH_SHORT);
                    }
                });
    }
}
