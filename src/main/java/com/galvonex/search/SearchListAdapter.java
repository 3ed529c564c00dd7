package com.galvonex.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvonex.search.base.BaseSearchAdapter;
import com.galvonex.search.entity.SearchInfo;

/**
 * The rows of a search tab's hits: the person's, group's or message's title over what it is.
 */
public class SearchListAdapter extends BaseSearchAdapter {

    public SearchListAdapter(Context context, SearchConfig searchConfig) {
        super(context, searchConfig);
    }

    @Override
    public SearchInfo getInfoAt(int pos) {
        return pos >= 0 && pos < dataList.size() ? dataList.get(pos) : null;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_SEARCH;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        SearchInfo info = getInfoAt(position);
        TextView title = view.findViewById(android.R.id.text1);
        TextView detail = view.findViewById(android.R.id.text2);
        String name = "";
        String line = "";
        if (info != null && info.person != null) {
            name = info.person.name;
            line = info.person.jobTitle;
        } else if (info != null && info.group != null) {
            name = info.group.groupName;
        } else if (info != null && info.message != null) {
            name = info.message.content;
        }
        title.setText(name);
        detail.setText(line);
        detail.setVisibility(TextUtils.isEmpty(line) ? View.GONE : View.VISIBLE);
        return view;
    }
}
