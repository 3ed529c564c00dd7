/*
 * Shows a list of strings passed in the launching intent: either running package names, or app
 * package names joined with their versions. When both "allApps" and "allVersions" are present,
 * that list replaces the running list in the adapter. Tapping a row then dumps client info for its
 * package through BaiduPushUtils, but only if no running list was passed. The title comes from the
 * "listTitle" extra; the title bar's left button closes the screen and the right button is hidden.
 */
package com.melvenix.android.ui.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.dornemex.eas.eclite.ui.utils.BaiduPushUtils;

import java.util.ArrayList;
import java.util.List;

public class FindBugsResultActivity extends MelveNixFragmentActivity {

    private LayoutInflater mInflater;

    private ListView listview;

    private ResultListAdapter adapter;

    List<String> runningPkgs;

    List<String> allPackageNames;

    List<String> versions;

    List<String> allInfoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_nav_org_activity);
        initActionBar(this);
        listview = (ListView) findViewById(R.id.org_list);

        Intent intent = getIntent();
        runningPkgs = intent.getStringArrayListExtra("runningPkgs");
        // The running-package list is shown only when the intent carries it.
        if (runningPkgs != null) {
            adapter = new ResultListAdapter(getApplicationContext(), runningPkgs);
            String mListTitle = intent.getStringExtra("listTitle");
            mTitleBar.setTopTitle(mListTitle);
            listview.setAdapter(adapter);
        }
        allInfoList = new ArrayList<String>();
        allPackageNames = intent.getStringArrayListExtra("allApps");
        versions = intent.getStringArrayListExtra("allVersions");
        // Both lists must be present, and versions is read at the same index as the name, so the
        // two lists must line up.
        if (versions != null && allPackageNames != null) {
            for (int i = 0; i < allPackageNames.size(); i++) {
                // Name and version are joined with a line break. For example "com.a" and "1.0"
                // are shown on two lines.
                allInfoList.add(allPackageNames.get(i) + "\n" + versions.get(i));
            }
            String mListTitle = intent.getStringExtra("listTitle");
            mTitleBar.setTopTitle(mListTitle);
            adapter = new ResultListAdapter(getApplicationContext(), allInfoList);
            listview.setAdapter(adapter);
            // 添加item的单击事件
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // 默认查看的为全部应用
                    if (runningPkgs == null) {
                        // The row position indexes allPackageNames directly, because allInfoList
                        // was built from it in the same order.
                        BaiduPushUtils.dumpClientInfo(FindBugsResultActivity.this,
                                allPackageNames.get(position));
                    }
                }
            });
        }
    }

    /**
     * 平台Bug列表的适配器
     *
     */
    private class ResultListAdapter extends BaseAdapter {
        // 内容列表
        private List<String> list;

        private Context mContext;

        private LayoutInflater mInflater;

        public ResultListAdapter(Context context, List<String> list) {
            this.mContext = context;
            this.mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Stores the given list itself rather than a copy, so the rows show that list's
            // contents when they are drawn.
            this.list = list;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The first inflate stores the three child views in a holder set as the view's tag;
            // recycled rows reuse it and skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xt_nav_org_list_item,
                        null);
                holder = new ViewHolder();
                holder.findbugs_content = (TextView) convertView
                        .findViewById(R.id.org_name);
                // Allows more than one line, so the name and version from allInfoList both show.
                holder.findbugs_content.setSingleLine(false);
                holder.dividingLine = convertView
                        .findViewById(R.id.list_dividing_line);
                holder.findbugs_count = (TextView) convertView
                        .findViewById(R.id.org_person_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The count view is hidden on every bind, because rows show only text.
            holder.findbugs_count.setVisibility(View.GONE);
            holder.findbugs_content.setText(list.get(position));
            // Only the last row hides its divider; other rows set it back to visible, because
            // recycled views may keep an old state.
            if (position == getCount() - 1) { // 最后一个cell
                holder.dividingLine.setVisibility(View.INVISIBLE);
            } else {
                holder.dividingLine.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int pos) {
            return list.get(pos);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the click handler relies on position, not id.
            return 0;
        }

        private class ViewHolder {
            private TextView findbugs_content;

            private TextView findbugs_count;

            private View dividingLine;
        }

    }

    @Override
    protected void initTitleBar(){
        super.initTitleBar();
        // The left title-bar button closes this screen.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 隐藏右上角的按钮
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }
}
