package com.melvenix.android.dailog;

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

import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.domain.ShareData;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares a page or picture outside the app (WeChat, Moments, Weibo, QQ, SMS) through
 * {@link SharedUtil}. Subclasses fill {@link #itemList} with their own actions instead.
 */
public class ShareOtherDialog extends Dialog {

    /** One cell of the dialog's grid. */
    public static class Item {
        public int iconRes;
        public int textRes;
        public View.OnClickListener clickListener;
    }

    /** One entry of a message's long-click menu. */
    public static class ShareItem {
        public int labelRes;
        public int iconRes;
        public View.OnClickListener clickListener;
    }

    /** One entry of the "more" row of a message's long-click popup. */
    public static class MoreMenuDialog {
        public int textRes;
        public int iconRes;
        public View.OnClickListener clickListener;
    }

    protected final Context mContext;
    protected final List<Item> itemList = new ArrayList<>();
    protected BaseAdapter adapter;
    private TextView titleView;
    private int titleRes;
    private boolean hideSMS;
    private boolean hideQQ;
    private String shareType;
    private ShareData shareData;

    public ShareOtherDialog(Context context) {
        super(context);
        mContext = context;
        adapter = new BaseAdapter() {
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
        };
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

    public void setHideSMS(boolean hideSMS) {
        this.hideSMS = hideSMS;
    }

    public void setHideQQ(boolean hideQQ) {
        this.hideQQ = hideQQ;
    }

    /** "wechat", "moments", "weibo", "qq" or "sms": where {@link #share} sends to. */
    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    /** Sends the data straight to the platform set by {@link #setShareType}. */
    public void share(ShareData data) {
        data.shareTarget = targetOf(shareType);
        new SharedUtil(mContext).share(data);
    }

    /** Shows the platforms for this page; picking one shares it there. */
    public void initShareDetails(MediaMessage media) {
        shareData = new ShareData();
        shareData.shareTitle = media.shareTitle;
        shareData.shareContent = media.shareContent;
        shareData.shareUrl = media.shareUrl;
        shareData.shareIconUrl = media.shareIconUrl;
        show();
        itemList.clear();
        addTarget(R.drawable.me_icon_wechat, R.string.invite_link_share_wx, "wechat");
        addTarget(R.drawable.me_icon_friend, R.string.invite_link_share_wxcircle, "moments");
        addTarget(R.drawable.me_icon_weibo, R.string.invite_link_share_wb, "weibo");
        if (!hideQQ) {
            addTarget(R.drawable.core_share_qq, R.string.core_share_qq, "qq");
        }
        if (!hideSMS) {
            addTarget(R.drawable.core_share_sms, R.string.core_share_sms, "sms");
        }
        adapter.notifyDataSetChanged();
    }

    private void addTarget(int iconRes, int textRes, final String type) {
        Item item = new Item();
        item.iconRes = iconRes;
        item.textRes = textRes;
        item.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShareType(type);
                share(shareData);
            }
        };
        itemList.add(item);
    }

    private static int targetOf(String type) {
        if ("qq".equals(type)) {
            return 1;
        } else if ("weibo".equals(type)) {
            return 3;
        } else if ("sms".equals(type)) {
            return 4;
        } else if ("moments".equals(type)) {
            return 7;
        }
        return 2;
    }
}
