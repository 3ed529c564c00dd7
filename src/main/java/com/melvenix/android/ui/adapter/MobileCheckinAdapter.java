/*
 * Drives a list of past check-ins, where each row can slide open a menu to share or delete that
 * check-in. getView builds every row from the shared Sign list; a list that is null or holds one
 * null entry shows an empty-state layout. Tapping a row toggles its menu through TurnRight and
 * TurnLeft, which share the current, currentView, lastView, width and height fields, so only one
 * row is open at a time. Deleting sends a server request and, on success, removes the sign from
 * the local store and the list, then broadcasts the new count.
 */
package com.melvenix.android.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.dao.SignDaoHelper;
import com.melvenix.android.domain.Sign;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.ui.activity.StatusNewActivity;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;

import java.util.Date;
import java.util.List;

public class MobileCheckinAdapter extends BaseAdapter {

    private Context ctx;
    private List<Sign> list;
    /**
     * Replaced on every getView call, so it only ever points at the holder of the most recently
     * built row.
     */
    public ChoiceViewHolder holder = null;
    LayoutInflater mInflater;
    int x1;
    int y1;
    int x2;
    int y2;

    int width;
    int height;
    Animation displayAnimation;
    Animation showAnimation;
    /**
     * Position of the row whose menu is open, or -1 when none is open; TurnLeft() and the row
     * click handler keep it in step with currentView.
     */
    int current = -1;
    private SignDaoHelper mSignDaoHelper;
    /**
     * currentView is the item_layout of the open row; lastView is the row being closed and is what
     * TurnLeft(int) animates, so it must be set before that call.
     */
    private View currentView;
    private View lastView;
    /**
     * Both slide methods build and attach the shared displayAnimation and showAnimation fields
     * while holding this lock.
     */
    private Object communicateServerLock = new Object();
    /**
     * A new dialog is created for each delete tap and stored here so the async callback can
     * dismiss it.
     */
    protected ProgressDialog mProgressDialog = null;


    /**
     * The list is kept by reference, not copied, so a successful delete removes entries from the
     * caller's list too.
     */
    public MobileCheckinAdapter(Context aCtx, List<Sign> list, SignDaoHelper signDaoHelper) {
        ctx = aCtx;
        this.list = list;
        this.mSignDaoHelper = signDaoHelper;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    /**
     * Only swaps the reference; the caller has to call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void setDataSet(List<Sign> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A list holding a single null placeholder counts as 1, so one empty-state row is still
        // drawn.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused here: each call inflates a fresh row and a new holder, so row
        // state lives only in the returned view.
        View view = mInflater.inflate(
                R.layout.mobile_checkin_item, null);

        holder = new ChoiceViewHolder();
        holder.content = (TextView) view.findViewById(R.id.content);
        holder.introduce = (TextView) view.findViewById(R.id.introduce);
        holder.del_checkin = (TextView) view.findViewById(R.id.del_checkin);
        holder.send_status = (TextView) view.findViewById(R.id.send_status);
        holder.image = (ImageView) view.findViewById(R.id.dot);
        holder.item_layout = (FrameLayout) view.findViewById(R.id.item_layout);
        holder.menu_layout = (LinearLayout) view.findViewById(R.id.menu_layout);
        holder.content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
        holder.null_content_layout = (RelativeLayout) view.findViewById(R.id.null_content_layout);
        holder.have_content_layout = (RelativeLayout) view.findViewById(R.id.have_content_layout);


        // A null list, or a list whose only element is null (the placeholder added after the last
        // delete), shows the empty-state layout instead of a check-in.
        if (list == null || (list.size() == 1 && list.get(0) == null)) {

            holder.have_content_layout.setVisibility(View.GONE);
            holder.null_content_layout.setVisibility(View.VISIBLE);
        } else {
            holder.have_content_layout.setVisibility(View.VISIBLE);
            holder.null_content_layout.setVisibility(View.GONE);

            // A null element inside a longer list just hides the content layout for that row.
            if (list.get(position) != null) {

                Date date = new Date(list.get(position).datetime);
                String content = "在" + list.get(position).featureName + "签到成功";
                holder.content.setText(content);


                // The first row gets the blue dot, text color and frame; every other row gets the
                // gray variants.
                if (position == 0) {
                    holder.image.setBackgroundResource(R.drawable.sign_img_dotblue_normal);
                    holder.content
                            .setTextColor(ctx.getResources().getColor(
                                    R.color.mobile_blue));
                    holder.item_layout.setBackgroundResource(R.drawable.sign_img_bframe_normal);
                } else {
                    holder.image
                            .setBackgroundResource(R.drawable.sign_img_dotgray_normal);
                    holder.content.setTextColor(ctx.getResources().getColor(
                            R.color.mobile_gray));
                    holder.item_layout.setBackgroundResource(R.drawable.sign_img_gframe_normal);
                }


                // A content value that is empty or the literal text "null" counts as missing, and
                // the introduce line is hidden.
                if (StringUtils.hasText(list.get(position).content) && !("null".equals(list.get(position).content))) {

                    holder.introduce.setText(list.get(position).content);
                    view.findViewById(R.id.introduce).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.introduce).setVisibility(View.GONE);
                }
            } else {
                holder.have_content_layout.setVisibility(View.GONE);
            }

        }
        // Closes any open menu first, then opens StatusNewActivity with this check-in's
        // coordinates, share text and place name.
        holder.send_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TurnLeft();

                Intent intent = new Intent();
                intent.putExtra("cfs", true);

                // The sign is read by position when the tap happens, not when the row was built.
                intent.putExtra("lat", list.get(position).latitude);
                intent.putExtra("lon", list.get(position).longitude);
                intent.putExtra("content", list.get(position).mbShare);
                intent.putExtra("feature", list.get(position).featureName);
                intent.setClass(ctx, StatusNewActivity.class);
                ctx.startActivity(intent);


            }
        });

        holder.del_checkin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                TurnLeft();

                // The dialog stays up until the request's success or failure callback dismisses
                // it.
                mProgressDialog = new ProgressDialog(ctx);
                mProgressDialog.setMessage("正在删除，请稍候...");
                mProgressDialog.show();

                // The entry is captured when the delete is tapped, so the delete request and its
                // callback both refer to that sign rather than to an index.
                final Sign sign = list.get(position);
                HttpClientKDCommonPostPacket packet = CommonBusinessPacket
                        .delSign(sign.id);
                HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, ctx, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

                    @Override
                    public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // Looks the sign up again by its id because the list may have shrunk or been
                        // replaced (by the local or the server load) while the request was in flight;
                        // removing by the old index could throw or delete a different entry.
                        int index = -1;
                        for (int i = 0; list != null && i < list.size(); i++) {
                            if (list.get(i) != null && TextUtils.equals(list.get(i).id, sign.id)) {
                                index = i;
                                break;
                            }
                        }
                        if (index != -1) {

                            // The local record is deleted before the list entry is removed, and
                            // only when the sign is still in the list.
                            mSignDaoHelper.deleteSign(sign.id);
                            //刷新首页和我的签到显示内容
                            list.remove(index);
                            Intent count_intent = new Intent();
                            // The count is sent before the placeholder is added: removing the last
                            // of one sign broadcasts 0, then the list becomes [null] and getCount
                            // returns 1.
                            count_intent.putExtra("sign_count", list.size());
                            count_intent.setAction("android.intent.action.updateSignCountReceiver");
                            ctx.sendBroadcast(count_intent);

                            // Re-inserts the null placeholder so the empty-state row appears in
                            // place of an empty list.
                            if (list.size() == 0) {
                                list.add(0, null);
                            }
                        }

                        // Runs even when the sign was no longer found, so rows still redraw
                        // against the current list.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException e) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // On failure the list and local store are left as they were; only the
                        // dialog is closed and a timeout message shown.
                        ToastUtils.showMessage(ctx, ctx.getString(R.string.conn_timeout), 0);
                    }

                });

            }
        });

        holder.item_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Fires on every tap while the list holds exactly one real sign, broadcasting a
                // count of 1 with the isVisiable flag.
                if (list != null && list.size() == 1 && list.get(0) != null) {
                    Intent intent = new Intent();
                    intent.putExtra("isVisiable", 1);
                    intent.putExtra("sign_count", 1);
                    intent.setAction("android.intent.action.updateSignCountReceiver");
                    ctx.sendBroadcast(intent);
                }


                // Tapping a new row closes the open one and opens the new one; tapping the open
                // row again closes it. Example: row 2 open, tap row 5, row 2 slides shut and row 5
                // opens with current = 5.
                if (current != position) {
                    if (current != -1 && currentView != null) {
                        lastView = currentView;
                        TurnLeft(current);
                    }

                    // The row's height is stored before TurnRight runs, because TurnRight sizes
                    // the menu from it.
                    height = v.getHeight();
                    current = position;
                    currentView = v;
                    TurnRight(position);
                } else {
                    lastView = currentView;
                    TurnLeft(current);
                    current = -1;
                    currentView = null;
                }


            }
        });

        return view;
    }

    /**
     * Opens the menu of currentView: the content slides right by the menu width and the menu
     * slides in from the left, both over 300 ms. fillAfter keeps them in their end positions.
     */
    public void TurnRight(int position2) {
        View show = currentView.findViewById(R.id.menu_layout);
        View display = currentView.findViewById(R.id.content_layout);
        show.setVisibility(View.VISIBLE);
        // Width is measured once, from the first menu to be opened, and then reused for every row.
        if (width == 0) {
            width = show.getWidth();

        }
        synchronized (communicateServerLock) {
            displayAnimation = new TranslateAnimation(0, width, 0, 0);
            displayAnimation.setDuration(300);
            displayAnimation.setFillAfter(true);

            display.setAnimation(displayAnimation);

            ViewGroup.LayoutParams params = show.getLayoutParams();
            int height1 = ctx.getResources().getDimensionPixelSize(R.dimen.mobile_item_height);
            // The menu height is the row height minus mobile_item_height; for example a 200 px row
            // with a 60 px dimension gives a 140 px menu.
            params.height = height - height1;
            show.setLayoutParams(params);

            showAnimation = new TranslateAnimation(width * -1, 0, 0, 0);
            showAnimation.setDuration(300);
            showAnimation.setFillAfter(true);

            show.setAnimation(showAnimation);
        }


    }

    /**
     * Reverses TurnRight on lastView: the content slides back from the menu width to 0 and its
     * layout params are reset to wrap height and match width.
     */
    public void TurnLeft(int position) {
        View show = lastView.findViewById(R.id.menu_layout);
        View display = lastView.findViewById(R.id.content_layout);
        if (width == 0) {
            width = show.getWidth();
        }
        synchronized (communicateServerLock) {
            displayAnimation = new TranslateAnimation(width, 0, 0, 0);
            ViewGroup.LayoutParams params = display.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            display.setLayoutParams(params);
            displayAnimation.setDuration(300);
            displayAnimation.setFillAfter(true);
            display.setAnimation(displayAnimation);
            showAnimation = new TranslateAnimation(0, width * -1, 0, 0);
            showAnimation.setDuration(300);
            // Without fillAfter the menu's slide-out does not hold its end position, and the
            // INVISIBLE below is what keeps it hidden afterwards.
            showAnimation.setFillAfter(false);
            show.setAnimation(showAnimation);
        }

        show.setVisibility(View.INVISIBLE);

    }

    /**
     * Closes whichever menu is open, if any, and clears the open-row state. The share and delete
     * handlers call it before they act.
     */
    public void TurnLeft() {
        if (current != -1 && currentView != null) {

            lastView = currentView;
            TurnLeft(current);
            current = -1;
            currentView = null;
        }
    }

    /**
     * Holds the widgets of a single row, filled in getView.
     */
    public class ChoiceViewHolder {
        public TextView content;
        public TextView introduce;
        public FrameLayout item_layout;
        public TextView send_status;
        public TextView del_checkin;
        public LinearLayout menu_layout;
        public LinearLayout content_layout;
        public RelativeLayout null_content_layout;
        public RelativeLayout have_content_layout;
        public ImageView image;
    }

    /**
     * Converts dp to pixels, rounding half away from zero. Example: density 1.5 and dip 10 gives
     * 15 + 0.5 = 15.5, truncated to 15, while dip -10 gives -15.5, truncated to -15.
     */
    public int convertDipOrPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f
                * (dip >= 0 ? 1 : -1));
    }
}
