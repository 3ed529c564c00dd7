/*
 * A PopupWindow that shows either a list menu or a layout supplied by the caller. The
 * four-argument constructor inflates status_pop, attaches a PopupMenuAdapter over mActionItems,
 * and forwards taps to the PopupMenuListener stored by setItemsFromMap or setItemsFromList. The
 * six-argument constructor sets no adapter, so clearItems and the setItems methods depend on the
 * first constructor. Both setItems methods also copy the widest title into the extra text view, so
 * the popup is sized for its longest row.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.ui.baseview.impl.PopupMenuItem;
import com.galvonex.common.res.ResourceIds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PopupMenuDialog extends PopupWindow {
    private Context mContext;
    private PopupMenuAdapter popupAdapter;
    private ListView mListView;
    private TextView mTextView;
    private ArrayList<PopupMenuItem> mActionItems = new ArrayList<PopupMenuItem>();
    private TextView extraTextView;//额外的textview，用于拉伸尺寸
    private LinearLayout maskLayout;

    private PopupMenuListener itemClickListener = null;

    /**
     * Focusable plus outside-touchable with a background drawable lets a touch outside the window
     * dismiss it; the mask view does the same by calling dismiss. getListView must run before
     * setAdapter so that mListView is not null.
     */
    public PopupMenuDialog(Context context, int width,
                           int height, int animStyle) {
        super(context);
        mContext = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setWidth(width);
        setHeight(height);

        setBackgroundDrawable(context.getResources().getDrawable(
                android.R.color.transparent));

        setContentView(LayoutInflater.from(mContext).inflate(ResourceIds.layout.status_pop,null));

        setAnimationStyle(animStyle);

        getListView();

        extraTextView = (TextView) getContentView().findViewById(ResourceIds.id.popup_extra);

        if (maskLayout == null) {
            maskLayout = (LinearLayout) getContentView().findViewById(ResourceIds.id.pop_menu_mask);
            maskLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        popupAdapter = new PopupMenuAdapter(mContext, mActionItems);
        mListView.setAdapter(popupAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // itemClickListener is read at tap time, so a listener stored later by
                // setItemsFromMap takes effect without registering again.
                if (itemClickListener != null) {
                    itemClickListener.onItemAction(
                            mActionItems.get(position), position);
                }
            }
        });
    }

    /**
     * Uses layoutRes as the content view and leaves popupAdapter null. The view with
     * dismissViewId, if that layout has one, closes the popup when clicked.
     */
    public PopupMenuDialog(Context context, int width, int height, int animationStyle, int layoutRes, int dismissViewId) {
        super(context);
        mContext = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setWidth(width);
        setHeight(height);

        setBackgroundDrawable(context.getResources().getDrawable(
                ResourceIds.color.status_pop_menu_bg));
        setContentView(LayoutInflater.from(mContext).inflate(layoutRes,null));

        setAnimationStyle(animationStyle);

        View view = getContentView().findViewById(dismissViewId);
        getTextView();
        if(view != null){
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    private void setDrawableLeft(TextView textView, int resId) {
        if (textView == null) {
            return;
        }
        Drawable drawable = textView.getContext().getResources().getDrawable(resId);
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Returns null for a null or empty list; otherwise it returns the first item whose title is
     * strictly wider than every earlier one, so ties keep the earlier item. Width comes from the
     * extra view's paint: for "Copy" and "Forward", measureText is larger for "Forward", so
     * "Forward" wins. Without a paint it falls back to character count.
     */
    private PopupMenuItem findLongestItem(List<PopupMenuItem> items) {
        PopupMenuItem longestItem = null;
        if (items == null || items.isEmpty()) {
            return longestItem;
        }
        TextPaint textPaint = null;
        if (extraTextView != null && extraTextView.getPaint() != null) {
            textPaint = extraTextView.getPaint();
        }
        for (PopupMenuItem item : items) {
            if (longestItem == null) {
                longestItem = item;
            } else {
                if (textPaint != null) {
                    if (textPaint.measureText(item == null ? "" : item.mTitle.toString()) > (textPaint.measureText(longestItem == null ? "" : longestItem.mTitle.toString()))) {
                        longestItem = item;
                    }
                } else {
                    if (item.mTitle.length() > longestItem.mTitle.length()) {
                        longestItem = item;
                    }
                }
            }
        }
        return longestItem;
    }

    private void clearDrawables(TextView textView) {
        textView.setCompoundDrawables(null, null, null, null);
    }

    public void setListMargins(final int top, final int right, final int bottom) {
        if (mListView != null) {
            // The change is posted with a 1 ms delay rather than applied at once. The cast needs
            // the list's parent to be a LinearLayout, and the current left margin is kept.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mListView.getLayoutParams();
                    layoutParams.setMargins(layoutParams.leftMargin, top, right, bottom);
                    mListView.setLayoutParams(layoutParams);
                }
            }, 1);
        }
    }

    public void clearItems() {
        mActionItems.clear();
        popupAdapter.notifyDataSetChanged();
    }

    public void setViewClickListener(int viewId, View.OnClickListener onClickListener){
        if(getContentView().findViewById(viewId) != null){
            getContentView().findViewById(viewId).setOnClickListener(onClickListener);
        }
    }

    /**
     * Keys are title string resources and values are drawable resources or null; LinkedHashMap
     * iteration order becomes row order. The map must not be empty, because findLongestItem then
     * returns null and longestItem is dereferenced. The longest title's own icon is copied to
     * extraTextView, so the measured width includes it.
     */
    public void setItemsFromMap(Context context, LinkedHashMap<Integer, Integer> items, PopupMenuListener listener) {
        mActionItems.clear();
        for (int title : items.keySet()) {
            PopupMenuItem item = null;
            if (items.get(title) == null) {
                item = new PopupMenuItem(context, title);
            } else {
                item = new PopupMenuItem(context, title, items.get(title));
            }
            mActionItems.add(item);
        }

        itemClickListener = listener;
        popupAdapter.notifyDataSetChanged();
        PopupMenuItem longestItem = findLongestItem(mActionItems);
        extraTextView.setText(longestItem.titleRes);
        if (items.get(longestItem.titleRes) == null) {
            clearDrawables(extraTextView);
        } else {
            setDrawableLeft(extraTextView, items.get(longestItem.titleRes));
        }
    }

    /**
     * Copies the caller's items into mActionItems, so later changes to the caller's list do not
     * reach the menu. The extra view is given no icon here, so sizing counts text only. items must
     * not be empty, for the same reason as in setItemsFromMap.
     */
    public void setItemsFromList(Context context, List<PopupMenuItem> items, PopupMenuListener listener) {
        mActionItems.clear();
        mActionItems.addAll(items);

        itemClickListener = listener;
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemAction(
                            mActionItems.get(position), position);
                }
            }
        });

        popupAdapter.notifyDataSetChanged();
        PopupMenuItem longestItem = findLongestItem(mActionItems);
        extraTextView.setText(longestItem.mTitle);
        clearDrawables(extraTextView);
    }

    /**
     * Looks the list up once and caches it. Under the custom-layout constructor it returns null
     * unless that layout contains popwindow_list.
     */
    public ListView getListView(){
        if(mListView == null){
            mListView = (ListView) getContentView().findViewById(ResourceIds.id.popwindow_list);
        }
        return mListView;
    }

    public TextView getTextView(){
        if(mTextView == null){
            mTextView = (TextView) getContentView().findViewById(ResourceIds.id.tv_tip_text);
        }
        return mTextView;
    }

    public void setListBackgroundRes(int listBackgroundRes){
        if(mListView != null){
            mListView.setBackgroundResource(listBackgroundRes);
        }
    }

    public void showBelow(View anchor) {
        showAsDropDown(anchor);
    }

    public interface PopupMenuListener {
        void onItemAction(PopupMenuItem item, int position);
    }
}
