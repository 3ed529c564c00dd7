/*
 * A dialog with a grid of share targets; choosing one captures the host activity's content view as
 * a bitmap and passes it to the matching share helper. onCreate, which Dialog runs on the first
 * show(), builds the views, itemList and adapter, so showShareOptions and showTitle call show()
 * before they touch them. Callers hide platforms with the setters or setVisiblePlatforms and then
 * call showShareOptions to rebuild the grid. When only one platform remains, it shares at once
 * instead of showing a choice.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.graphics.Bitmap;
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
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.util.SharedToWeibo;
import com.melvenix.android.util.SharedToWx;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.galvonex.logging.Logger;
import com.galvonex.web.ui.ViewProvider;

import java.util.ArrayList;
import java.util.List;

public class ShareGridDialog extends KdBaseDialog {

    protected TextView titleView;
    protected GridView gridView;
    protected View cancelView;

    protected ShareAdapter adapter;
    protected List<ShareItem> itemList = null;
    protected SharedUtil sharedUtil = null;

    private Activity activity;
    private boolean weiboHidden = false;
    private boolean wechatHidden = false;
    private boolean momentsHidden = false;

    /**
     * textRes is both the label and the key that shareToPlatform switches on.
     */
    public static class ShareItem {
        public int iconRes;
        public int textRes;
    }

    private class ShareViewHolder {
        private ImageView icon;
        private TextView nameView;

        public ShareViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_img);
            nameView = (TextView) view.findViewById(R.id.tv_mid_1st_name);
        }
    }

    /**
     * Holds the same list object as itemList, so clearing and refilling itemList and then calling
     * notifyDataSetChanged updates the grid.
     */
    protected class ShareAdapter extends BaseAdapter {
        private List<ShareItem> items = null;

        public ShareAdapter(List<ShareItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles convertView together with its cached holder and sets the icon and label on
         * every bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_img_word, null);
                holder = new ShareViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ShareViewHolder) convertView.getTag();
            }

            holder.icon.setImageResource(items.get(position).iconRes);
            holder.nameView.setText(items.get(position).textRes);
            return convertView;
        }
    }

    public ShareGridDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Does nothing unless the activity implements ViewProvider and returns a content view. The
     * platform is chosen by textRes, so each item's textRes must stay one of the three share
     * strings. Any exception is printed and reported to the user with a toast.
     */
    private void shareToPlatform(ShareItem item) {
        try {
            if (activity instanceof ViewProvider) {
                View view = ((ViewProvider) activity).getContentView();
                if (view == null) {
                    return;
                }

                Bitmap bitmap = ImageCompressor.getViewBitmap(view);
                if (bitmap == null || bitmap.isRecycled()) {
                    Logger.e("GroupQRCodeActivity  shareQrImageToWX() 获取bitmap失败");
                    ToastUtil.showToast(activity, activity.getString(R.string.share_failed_im));
                    return;
                }
                ShareData shareData = new ShareData();
                shareData.shareType = 2;
                // The same ShareData is used for every platform; only isShareToFriendCircle
                // differs between the two SharedToWx cases.
                shareData.bitmap = bitmap;

                // A textRes that matches none of the cases shares nothing and shows no toast.
                switch (item.textRes) {
                    case R.string.invite_link_share_wb:
                        new SharedToWeibo(activity, shareData);
                        break;

                    case R.string.invite_link_share_wxcircle:
                        shareData.isShareToFriendCircle = true;
                        new SharedToWx(activity).share(shareData);
                        break;
                    case R.string.invite_link_share_wx:
                        shareData.isShareToFriendCircle = false;
                        new SharedToWx(activity).share(shareData);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(activity, activity.getString(R.string.share_failed_im));
        }
    }

    /**
     * Items are added in a fixed order (wechat, moments, weibo), each one skipped when hidden.
     * With exactly one item, the local item still points to it, so it is shared directly and the
     * dialog is dismissed; with none, the grid is simply left empty.
     */
    public void showShareOptions() {
        show();
        itemList.clear();
        ShareItem item = null;
        if (!wechatHidden) {
            item = new ShareItem();
            item.iconRes = R.drawable.me_icon_wechat;
            item.textRes = R.string.invite_link_share_wx;
            itemList.add(item);
        }

        if (!momentsHidden) {
            item = new ShareItem();
            item.iconRes = R.drawable.me_icon_friend;
            item.textRes = R.string.invite_link_share_wxcircle;
            itemList.add(item);
        }

        if (!weiboHidden) {
            item = new ShareItem();
            item.iconRes = R.drawable.me_icon_weibo;
            item.textRes = R.string.invite_link_share_wb;
            itemList.add(item);
        }

        if (itemList.size() == 1) {
            shareToPlatform(item);
            dismiss();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Valid only after the first show(), since cancelView is assigned in onCreate.
     */
    public void setCancelListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    public void setWeiboHidden(boolean weiboHidden) {
        this.weiboHidden = weiboHidden;
    }

    public void setWechatHidden(boolean wechatHidden) {
        this.wechatHidden = wechatHidden;
    }

    public void setMomentsHidden(boolean momentsHidden) {
        this.momentsHidden = momentsHidden;
    }

    // 参数中列出的平台显示，其余隐藏
    public void setVisiblePlatforms(String platforms) {
        // Matching is by substring. For example, "wechat,moments" leaves only weibo hidden, so
        // showShareOptions shows two items, while "weibo" alone hides the other two, so
        // showShareOptions shares straight away. A null argument leaves all three flags unchanged.
        if (platforms != null) {
            setWechatHidden(!platforms.contains("wechat"));
            setWeiboHidden(!platforms.contains("weibo"));
            setMomentsHidden(!platforms.contains("moments"));
        }
    }

    /**
     * The title is set after show() so that titleView already exists.
     */
    public void showTitle(String title) {
        show();
        titleView.setText(title);
    }

    /**
     * Because the dialog is not cancelable, the back key does not close it. A grid tap dismisses
     * it before sharing; any other way of closing depends on the listener passed to
     * setCancelListener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_share_other);
        titleView = (TextView) findViewById(R.id.share_other_title);
        gridView = (GridView) findViewById(R.id.share_other_grid);
        cancelView = findViewById(R.id.share_other_cancel);

        itemList = new ArrayList<ShareItem>();
        adapter = new ShareAdapter(itemList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                ShareItem item = itemList.get(position);
                shareToPlatform(item);
            }
        });
        // no cancel
        setCancelable(false);
    }
}
