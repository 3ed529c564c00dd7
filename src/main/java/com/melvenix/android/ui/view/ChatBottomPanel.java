package com.melvenix.android.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.domain.AppEntity;
import com.galvonex.domain.AppInfo;
import com.galvonex.domain.LightAppItem;
import com.galvonex.im.recentemoji.RecentEmojiRepository;
import com.melvenix.android.data.emotion.EmotionData;
import com.melvenix.android.event.AppClickEvent;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.view.emotion.EmotionItemClickListener;
import com.melvenix.android.ui.view.emotion.EmotionPackageViewPager;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

/**
 * The chat's panel under the input line. Its emotion page inserts a tapped emoji's code into the
 * input (and counts it as recently used), hands a tapped picture emotion on to be sent, and its
 * delete key to the delete listener. Its "more" page shows the chat's actions (keyed by their
 * label's string id, handed to the item listener) and then the group's apps (tapped, they open
 * through AppClickEvent). In the traceless mode picture emotions are not sent.
 */
public class ChatBottomPanel extends ChatPanelPopup {

    /** A picture emotion was tapped: its name, server file id and text. */
    public interface OnEmojiClickListener {
        void onEmojiClick(String name, String fileId, String info);
    }

    private final Activity activity;
    private final EditText input;
    private final boolean traceless;
    private final LinearLayout root;
    private final FrameLayout emotionPage;
    private final GridView morePage;
    private final List<Object[]> entries = new ArrayList<>();
    private final BaseAdapter moreAdapter;
    private EmotionPackageViewPager emotionPager;
    private View.OnClickListener deleteListener;
    private OnEmojiClickListener emojiListener;
    private AdapterView.OnItemClickListener itemListener;
    private KeyboardListener keyboardListener;

    public ChatBottomPanel(Activity activity, EditText input, LinkedHashMap<Integer, Pair<Integer, String>> panelItems,
                           LinkedHashMap<String, Pair<Object, Object>> moreItems, boolean traceless) {
        this.activity = activity;
        this.input = input;
        this.traceless = traceless;
        if (panelItems != null) {
            for (Map.Entry<Integer, Pair<Integer, String>> e : panelItems.entrySet()) {
                entries.add(new Object[]{e.getKey(), e.getValue().first, e.getValue().second});
            }
        }
        if (moreItems != null) {
            for (Map.Entry<String, Pair<Object, Object>> e : moreItems.entrySet()) {
                entries.add(new Object[]{e.getValue().second, e.getValue().first, e.getKey()});
            }
        }

        root = new LinearLayout(activity);
        root.setId(R.id.chat_bottom_panel);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F5F6F7"));
        root.setVisibility(View.GONE);
        int height = (int) (250 * activity.getResources().getDisplayMetrics().density);
        emotionPage = new FrameLayout(activity);
        emotionPage.setVisibility(View.GONE);
        root.addView(emotionPage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        morePage = new GridView(activity);
        morePage.setNumColumns(4);
        morePage.setVisibility(View.GONE);
        root.addView(morePage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        moreAdapter = new MoreAdapter();
        morePage.setAdapter(moreAdapter);
        morePage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object key = entries.get(position)[0];
                if (key instanceof Integer) {
                    if (itemListener != null) {
                        itemListener.onItemClick(parent, view, position, id);
                    }
                } else {
                    openApp(key);
                }
            }
        });
        attach();
    }

    /** Puts the panel at the bottom of the screen, in place of the one an earlier build left. */
    private void attach() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View old = content.findViewById(R.id.chat_bottom_panel);
        if (old != null && old.getParent() instanceof ViewGroup) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        View first = content.getChildCount() > 0 ? content.getChildAt(0) : null;
        if (first instanceof LinearLayout && ((LinearLayout) first).getOrientation() == LinearLayout.VERTICAL) {
            ((LinearLayout) first).addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            content.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        }
    }

    private void openApp(Object app) {
        AppInfo info = new AppInfo();
        if (app instanceof AppEntity) {
            AppEntity entity = (AppEntity) app;
            info.setAppId(entity.getAppId());
            info.setAppName(entity.getAppName());
            info.setAppUrl(entity.getAppUrl() != null ? entity.getAppUrl() : "cloudhub://lightapp?appid=" + entity.getAppId());
            info.setIsNew(entity.getIsNew());
        } else if (app instanceof LightAppItem) {
            LightAppItem item = (LightAppItem) app;
            info.setAppName(item.getAppName());
            info.setAppUrl(item.getAppUrl());
        } else {
            return;
        }
        EventBusHelper.post(new AppClickEvent(info));
    }

    /** Builds the emotion page now rather than on its first showing. */
    public void initDefaultPage() {
        emotionPager();
    }

    private EmotionPackageViewPager emotionPager() {
        if (emotionPager == null) {
            emotionPager = new EmotionPackageViewPager(activity);
            emotionPager.setItemClickListener(new EmotionItemClickListener() {
                @Override
                public void onItemClick(View v, int tabType, int position, EmotionData emotion) {
                    onEmotion(v, tabType, emotion);
                }
            });
            emotionPage.addView(emotionPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return emotionPager;
    }

    private void onEmotion(View v, int tabType, EmotionData emotion) {
        if (emotion.getType() == -2) {
            if (deleteListener != null) {
                deleteListener.onClick(v);
            }
            return;
        }
        if (tabType == 0) {
            String code = emotion.getInfo();
            if (code == null || input == null) {
                return;
            }
            Editable text = input.getText();
            int at = Math.max(0, input.getSelectionStart());
            text.insert(at, code);
            RecentEmojiRepository.getInstance().recordUsage(Me.get().getUserId(), code)
                    .subscribeOn(Schedulers.io()).onErrorComplete().subscribe();
        } else if (!traceless && emojiListener != null) {
            emojiListener.onEmojiClick(emotion.getName(), emotion.getFileId(), emotion.getInfo());
        }
    }

    @Override
    public void show(int page) {
        boolean emotion = page == PAGE_EMOTION;
        if (emotion) {
            emotionPager();
        }
        emotionPage.setVisibility(emotion ? View.VISIBLE : View.GONE);
        morePage.setVisibility(emotion ? View.GONE : View.VISIBLE);
        root.setVisibility(View.VISIBLE);
        if (keyboardListener != null) {
            keyboardListener.onEmotionPanelChanged(emotion);
            keyboardListener.onMorePanelChanged(!emotion);
        }
    }

    /** Opens the panel on its "more" page. */
    public void show() {
        show(PAGE_MORE);
    }

    @Override
    public void hide() {
        boolean wasEmotion = isEmotionShowing();
        boolean wasMore = isMoreShowing();
        root.setVisibility(View.GONE);
        if (keyboardListener != null) {
            if (wasEmotion) {
                keyboardListener.onEmotionPanelChanged(false);
            }
            if (wasMore) {
                keyboardListener.onMorePanelChanged(false);
            }
        }
    }

    /** Back to no page chosen: the next show picks one again. */
    public void resetState() {
        emotionPage.setVisibility(View.GONE);
        morePage.setVisibility(View.GONE);
    }

    public boolean isShow() {
        return root.getVisibility() == View.VISIBLE;
    }

    public boolean isEmotionShowing() {
        return isShow() && emotionPage.getVisibility() == View.VISIBLE;
    }

    public boolean isMoreShowing() {
        return isShow() && morePage.getVisibility() == View.VISIBLE;
    }

    /** Draws the entries again (an app's "new" mark may be gone). */
    public void refresh() {
        moreAdapter.notifyDataSetChanged();
    }

    public void setOnDeleteClickListener(View.OnClickListener listener) {
        deleteListener = listener;
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        emojiListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemListener = listener;
    }

    public void setKeyboardListener(KeyboardListener listener) {
        keyboardListener = listener;
    }

    /** One cell an entry: the icon view (its tag the action's string id) is the cell's tag. */
    private class MoreAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cell = convertView != null ? convertView
                    : LayoutInflater.from(activity).inflate(R.layout.item_chat_bottom_panel, parent, false);
            ImageView icon = cell.findViewById(R.id.iv_panel_icon);
            TextView name = cell.findViewById(R.id.tv_panel_name);
            View newMark = cell.findViewById(R.id.v_panel_new);
            Object[] entry = entries.get(position);
            Object key = entry[0];
            Object image = entry[1];
            name.setText(String.valueOf(entry[2]));
            icon.setTag(key instanceof Integer ? key : null);
            cell.setTag(icon);
            if (image instanceof Integer) {
                icon.setImageResource((Integer) image);
            } else {
                String ref = image == null ? "" : image.toString();
                if (ref.startsWith("http")) {
                    ImageLoader.loadImage(activity, ref, icon, R.drawable.common_img_place_pic);
                } else {
                    int res = activity.getResources().getIdentifier(ref, "drawable", activity.getPackageName());
                    icon.setImageResource(res != 0 ? res : R.drawable.common_img_place_pic);
                }
            }
            newMark.setVisibility(key instanceof AppEntity && ((AppEntity) key).getIsNew() == 1 ? View.VISIBLE : View.GONE);
            return cell;
        }
    }
}
