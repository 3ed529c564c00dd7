package com.melvenix.android.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.ShareData;
import com.melvenix.android.util.SharedToWeibo;
import com.melvenix.android.util.SharedToWx;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom grid of actions (icon and text each; a click dismisses and runs the item's listener),
 * and the share of prepared ShareData to the platform set by setShareType.
 */
public class ShareOtherDialog extends Dialog {

    /** An action of the grid. */
    public static class Item {
        public int iconRes;
        public int textRes;
        public View.OnClickListener clickListener;
    }

    /** An action of a message's long-click menu. */
    public static class ShareItem {
        public int labelRes;
        public int iconRes;
        public View.OnClickListener clickListener;
    }

    /** An extra action that a screen hands to the message's long-click menu. */
    public static class MoreMenuDialog {
        public int iconRes;
        public int textRes;
        public View.OnClickListener clickListener;
    }

    protected final Context mContext;
    protected final List<Item> itemList = new ArrayList<>();
    protected BaseAdapter adapter;
    private TextView titleView;
    private int titleRes;
    private String shareType = "moments";

    public ShareOtherDialog(Context context) {
        super(context);
        this.mContext = context;
        adapter = new ItemAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_other);
        titleView = (TextView) findViewById(R.id.share_other_title);
        if (titleRes != 0) {
            titleView.setText(titleRes);
        }
        GridView gridView = (GridView) findViewById(R.id.share_other_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                Item item = itemList.get(position);
                if (item.clickListener != null) {
                    item.clickListener.onClick(view);
                }
            }
        });
        findViewById(R.id.share_other_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
        if (titleView != null) {
            titleView.setText(titleRes);
        }
    }

    /** "moments", "wechat" or "weibo". */
    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void share(ShareData shareData) {
        if (!(mContext instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) mContext;
        if ("weibo".equals(shareType)) {
            new SharedToWeibo(activity, shareData);
        } else {
            shareData.isShareToFriendCircle = "moments".equals(shareType);
            new SharedToWx(activity).share(shareData);
        }
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_img_word, parent, false);
            }
            Item item = itemList.get(position);
            ((ImageView) convertView.findViewById(R.id.iv_img)).setImageResource(item.iconRes);
            ((TextView) convertView.findViewById(R.id.tv_mid_1st_name)).setText(item.textRes);
            return convertView;
        }
    }
}
