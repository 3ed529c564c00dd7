/*
 * Binds a list of chat records to list rows that show an avatar, title and time, plus text, an
 * image, an app card or a voice bubble, chosen by the record's media type. getView inflates or
 * reuses a row and its ViewHolder2, fills it, and registers voice rows in viewHolderMap under
 * their message id. VoicePlayController handles taps on voice bubbles, starts VoicePlayer, and
 * receives its callbacks. It uses that map to find the row to animate, and after each clip it
 * moves on to the next voice record in the list. The context passed in is cast to Activity for
 * links, navigation and volume control, so it must be an Activity.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ChatRecord;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.TagDetailsActivity;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TimeFormatter;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.galvonex.utils.TextFormatter;
import com.dornemex.eas.eclite.VoicePlayer;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.bean.ImageInfo;

public class MergeMsgAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The list passed to the constructor is read directly by getView, the image click handler and
     * playNextVoice.
     */
    private List<ChatRecord> records;
    /**
     * Maps a voice message id to the holder last bound to it. Rows are recycled, so an entry can
     * point to a holder that now shows another message. Readers therefore compare the holder's
     * msgId before using it.
     */
    private Map<String, ViewHolder2> viewHolderMap = new HashMap<String, ViewHolder2>();
    /**
     * Set to 150dp and 40dp in pixels by every ViewHolder2 constructor. They stay 0 until the
     * first row is inflated, which always happens before the first voice row is sized.
     */
    private int voiceWidthScale = 0;
    private int minVoiceWidth = 0;
    /**
     * One shared controller serves every voice bubble, so only one clip is tracked at a time.
     */
    private VoicePlayController voicePlayController;

    public MergeMsgAdapter(Context context, List<ChatRecord> list) {
        mContext = context;
        records = list;
        voicePlayController = new VoicePlayController();
    }

    public int getCount() {
        return records.size();
    }

    public Object getItem(int position) {
        return records.get(position);
    }

    /**
     * Ids are row positions, not record ids.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.merge_msg_item, parent, false);
            holder = new ViewHolder2(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // The icon and spinner are reset first, because a recycled holder may still show the
        // previous record's playing state.
        final ChatRecord chatRecord = records.get(position);
        holder.voicePicView.setBackgroundResource(R.drawable.message_voice_play_right_flip_3);
        holder.loadingView.setVisibility(View.GONE);
        String currentMessage = VoicePlayer.getPlayingMsgId();
        // A row whose message is the one VoicePlayer is playing gets the running animation again,
        // so playback stays visible after scrolling away and back.
        if (currentMessage != null && chatRecord.media != null && currentMessage.equals(chatRecord.media.msgId)) {
            holder.voicePicView.setBackgroundResource(R.drawable.animation_merge_voice_play);
            if (holder.voicePicView.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) holder.voicePicView.getBackground()).start();
            }

        } else {
            // For other rows, an animation still running is stopped at frame 2.
            if (holder.voicePicView.getBackground() instanceof AnimationDrawable) {
                if (((AnimationDrawable) holder.voicePicView.getBackground()).isRunning()) {
                    if (holder.voicePicView.getBackground() instanceof AnimationDrawable) {
                        ((AnimationDrawable) holder.voicePicView.getBackground()).selectDrawable(2);
                        ((AnimationDrawable) holder.voicePicView.getBackground()).stop();
                    }
                }
            }
        }


        ImageLoader.displayImage(mContext, chatRecord.headUrl, holder.avatarView);
        holder.ownerText.setText(chatRecord.title);

        // Gets a day label for the update time. If the label equals the localized "today" string,
        // it is replaced by the time of day. If no label can be made, the "unknown" string is
        // shown.
        String time = TimeFormatter.formatDayLabel(TimeFormatter.parseTime(chatRecord.updateTime));
        String today = MelvenixApplication.getContext().getString(R.string.todonotice_title_time_today);
        if (TextUtils.isEmpty(time)) {
            time = MelvenixApplication.getContext().getString(R.string.todonotice_title_unknow);
        } else {
            if (!TextUtils.isEmpty(today) && today.equals(time)) {
                time = TimeFormatter.formatTimeOfDay(TimeFormatter.parseTime(chatRecord.updateTime));
            }
        }

        holder.timeText.setText(time);

        // Media type 2 is an image, 3 an app card and 4 voice. Any other type falls to the default
        // branch and shows linkified text. The content text is made visible here, then hidden
        // again by each non-text case.
        if (chatRecord.media != null) {
            holder.imageView.setVisibility(chatRecord.media.type == 2 ? View.VISIBLE : View.GONE);//是否隐藏_图片视图
            holder.appView.setVisibility(chatRecord.media.type == 3 ? View.VISIBLE : View.GONE);//是否隐藏_应用视图
            holder.voiceView.setVisibility(chatRecord.media.type == 4 ? View.VISIBLE : View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);//聊天内容文本 visibile

            switch (chatRecord.media.type) {
                case 4:
                    // Only voice rows set holder.msgId. The map and isCurrentMessage depend on it
                    // to tell whether a recycled holder still shows this message.
                    holder.msgId = chatRecord.media.msgId;
                    viewHolderMap.put(chatRecord.media.msgId, holder);
                    holder.contentText.setVisibility(View.GONE);
                    holder.voiceSecondsText.setText(chatRecord.media.length + "\"");
                    // 气泡宽度随语音时长变化，不小于最小宽度
                    int voiceWidth = voiceWidthScale * (122 - chatRecord.media.length) * chatRecord.media.length / 3660;
                    // Short clips are clamped. With length 1 the formula gives 300*121/3660 = 9,
                    // which becomes minVoiceWidth, for example 80px. The bubble then gets 30px
                    // more.
                    if (voiceWidth < minVoiceWidth) {
                        voiceWidth = minVoiceWidth;
                    }
                    LinearLayout.LayoutParams voiceParams = (LinearLayout.LayoutParams) holder.voiceBubble.getLayoutParams();
                    voiceParams.width = voiceWidth + 30;
                    holder.voiceBubble.setLayoutParams(voiceParams);
                    // The tag carries the record to VoicePlayController.onClick, which reads the
                    // message id from it.
                    holder.voiceBubble.setTag(chatRecord);
                    holder.voiceBubble.setOnClickListener(voicePlayController);
                    break;
                case 2://是否隐藏_图片视图
                    holder.contentText.setVisibility(View.GONE);

                    String img = chatRecord.media.imgUrl;
                    if (img != null) {
                        // Adds the w280 parameter with the right separator. "a/b.jpg" becomes
                        // "a/b.jpg?w280", and "a?x=1" becomes "a?x=1&w280".
                        if (img.contains("?")) {
                            img = img + "&w280";
                        } else {
                            img = img + "?w280";
                        }
                    }
                    // The height is fixed at 120dp and the width wraps, so the row keeps its size
                    // while the bitmap loads in the background.
                    ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.dp120);
                    holder.imageView.setLayoutParams(layoutParams);
                    holder.imageView.layout(0, 0, 0, 0);
                    final ViewHolder2 finalHolder = holder;
                    // asBitmap makes Glide deliver a Bitmap. setResource casts it and hands it to
                    // setBitmap, which sets it on the captured holder's ImageView.
                    com.bumptech.glide.Glide.with(mContext).asBitmap().load(img)
                            .placeholder(R.drawable.common_img_place_pic).into(
                            new com.bumptech.glide.request.target.ImageViewTarget(holder.imageView) {
                                protected void setBitmap(Bitmap resource) {
                                    finalHolder.imageView.setImageBitmap(resource);
                                }

                                @Override
                                protected void setResource(Object resource) {
                                    setBitmap((Bitmap) resource);
                                }
                            });
                    break;
                case 3://是否显示_应用视图
                    holder.contentText.setVisibility(View.GONE);
                    holder.appTitleText.setText(chatRecord.media.header);
                    holder.appDescText.setText(chatRecord.media.text);
                    if (!TextUtils.isEmpty(chatRecord.media.icon)) {
                        boolean isGroupIcon = false;

                        if (chatRecord.media.icon.startsWith("drawable://")) {
                            int drawableId = Integer.parseInt(chatRecord.media.icon.substring("drawable://".length()));
                            ImageLoader.displayImage(mContext, drawableId, holder.appIconView, R.drawable.mark_tip_link);
                        } else {
                            if (!chatRecord.media.icon.startsWith("http")) {
                                int iconId = ImageUitls.getAppIconResId(chatRecord.media.icon, isGroupIcon);
                                holder.appIconView.setImageResource(iconId);

                                // For local-icon cards, the description set above is replaced by
                                // its plain text. If the plain text is empty, the description line
                                // is hidden.
                                String des = StringUtils.getPlainText(chatRecord.media.text);
                                if (TextUtils.isEmpty(des)) {
                                    holder.appDescText.setVisibility(View.GONE);
                                } else {
                                    holder.appDescText.setVisibility(View.VISIBLE);
                                    holder.appDescText.setText(des);
                                }
                            } else {
                                ImageLoader.displayImage(mContext, chatRecord.media.icon, holder.appIconView, R.drawable.mark_tip_link, true, ImageLoader.APP_ICON_OPTIONS);
                            }
                        }
                    } else {
                        ImageLoader.displayImage(mContext, chatRecord.media.icon, holder.appIconView, R.drawable.mark_tip_link, true, ImageLoader.APP_ICON_OPTIONS);
                    }
                    break;
                default:
                    // The listener is cleared before the text is linkified, so a recycled row
                    // doesn't keep a click handler from an earlier binding.
                    holder.contentText.setOnClickListener(null);

                    SpannableString content = TextFormatter.toSpannable(mContext, chatRecord.media.text);
                    ActivityGuard.setLinkifiedText((Activity) mContext,
                            holder.contentText, content, null, ActivityGuard.DEFAULT_OPTION,
                            null, R.color.fc8, false, null, null, null);
                    break;
            }
        } else {
            // Records without media show only avatar, title and time. voiceView is hidden too.
            holder.voiceView.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            holder.appView.setVisibility(View.GONE);
        }

        // A new listener is made on every bind so that it captures this row's record. Type 3
        // records are traced and opened through their uri and send time. Any other media type
        // opens TagDetailsActivity with the whole record in the bundle.
        holder.appView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chatRecord != null && chatRecord.media != null) {
                    if (chatRecord.media.type != 3) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bundle_key_chatRecord", chatRecord);
                        ActivityNavigator.startActivityWithBundle(mContext, TagDetailsActivity.class, bundle);
                    } else {
                        TraceUtil.traceEvent("merge_chatlog_open_app");
                        ChatRecord.checkJumpUri((Activity) mContext, chatRecord.media.uri, chatRecord.media.sendTime);
                    }

                }
            }
        });
        // 传递和保留聊天天记录中的图片消息
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects every type-2 record with a non-empty image URL, in list order. position
                // becomes the clicked record's index among them. For types [2,1,2,2] with a click
                // on the third record, index runs 1, 2, so position is 1.
                ArrayList<ImageInfo> urls = new ArrayList<ImageInfo>();
                int index = 0;
                int position = 0;
                for (int i = 0; i < records.size(); i++) {
                    ChatRecord item = records.get(i);
                    if (item == null || item.media == null || item.media.type != 2) {
                        continue;
                    }
                    if (TextUtils.isEmpty(item.media.imgUrl)) {
                        continue;
                    }

                    index++;

                    // Matching is by record id, so two records with the same id would leave
                    // position at the later one.
                    if (TextUtils.equals(chatRecord.id, item.id)) {
                        position = index - 1;
                    }

                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.fromServer = 1;
                    // The server id is the last path segment of the URL, for example "b.jpg" from
                    // "a/b.jpg".
                    String segments[] = item.media.imgUrl.split("/");
                    imageInfo.idOnServer = segments[segments.length - 1];
                    imageInfo.msgId = item.sourceId;
                    // A size that is missing or not numeric is stored as 0 rather than stopping
                    // the viewer from opening.
                    try {
                        imageInfo.mSize = Long.parseLong(item.media.size);
                    } catch (Exception e) {
                        imageInfo.mSize = 0;
                    }
                    urls.add(imageInfo);
                }
                MultiImagesFrameActivity.launchInGroupWithColleague((Activity) mContext, null, urls, position, true, null, true);

            }
        });

        //绘制分隔线
        if (position == 0) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        holder.ringView.setVisibility(View.GONE);//隐藏铃铛
        return convertView;
    }

    /**
     * Looks up every sub-view of merge_msg_item once per inflated row. msgId records which voice
     * message the row was last bound to.
     */
    protected class ViewHolder2 {
        private ImageView avatarView;   //头像
        private TextView ownerText;     //标题
        private TextView timeText;      //更新时间
        private TextView contentText;   //消息内容
        private ImageView imageView;
        private View appView;
        private ImageView appIconView;  //应用图标
        private ImageView ringView;     //铃状图标
        private TextView appTitleText;
        private TextView appDescText;
        private View lineView;          //分隔线
        private View voiceView;         //语音视图
        private View voicePicView;         //语音播放动画
        private ProgressBar loadingView;   //进度条
        private TextView voiceSecondsText;    //语音时间
        private View voiceBubble;            //语音气泡

        private String msgId;

        public ViewHolder2(View v) {
            avatarView = (ImageView) (v.findViewById(R.id.tag_list_item_avatar));
            ownerText = (TextView) (v.findViewById(R.id.tag_list_item_tv_owner));
            timeText = (TextView) (v.findViewById(R.id.tag_list_item_tv_time));
            contentText = (TextView) (v.findViewById(R.id.tag_list_item_tv_content));
            imageView = (ImageView) (v.findViewById(R.id.tag_list_item_image));
            appView = v.findViewById(R.id.tag_list_item_app_view);
            appIconView = (ImageView) (v.findViewById(R.id.tag_list_item_app_icon));
            appTitleText = (TextView) (v.findViewById(R.id.tag_list_item_app_title));
            appDescText = (TextView) (v.findViewById(R.id.tag_list_item_app_description));
            ringView = (ImageView) (v.findViewById(R.id.tag_list_item_iv_ring));
            lineView = v.findViewById(R.id.line);
            voiceView = v.findViewById(R.id.chatting_msg_item_voice);
            voicePicView = v.findViewById(R.id.chatting_msg_item_voice_pic);
            loadingView = (ProgressBar) v.findViewById(R.id.chatting_msg_item_loading);
            voiceSecondsText = (TextView) v.findViewById(R.id.chatting_msg_item_voice_seconds);
            voiceBubble = v.findViewById(R.id.voice_bubble);
            voiceWidthScale = ScreenUtils.dip2px(mContext, 150.0F);
            minVoiceWidth = ScreenUtils.dip2px(mContext, 40.0F);

        }
    }

    /**
     * 语音播放
     */
    public class VoicePlayController implements View.OnClickListener, VoicePlayer.Callback {
        /**
         * Set only by onPrepare. The loading, start and reset callbacks write
         * currentMessage.status before any null check, so they rely on onPrepare having run first.
         */
        private RecMessageItem currentMessage = null;
        private ViewHolder2 currentHolder = null;

        /**
         * Acts only when Cache allows route switching and neither Bluetooth A2DP, a wired headset
         * nor the speakerphone is on. It then turns on the speaker, sets normal mode and makes
         * volume keys control the music stream.
         */
        private void enableSpeaker() {
            AudioManager audioManager = (AudioManager) DeviceUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
            if (Cache.isAudioRouteSwitchEnabled() && !audioManager.isBluetoothA2dpOn() && !audioManager.isWiredHeadsetOn() && !audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                ((Activity) mContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
        }

        /**
         * With route switching allowed, no headset, and the speaker on, it routes audio to the
         * earpiece in call mode, and volume keys control the voice-call stream. In every other
         * case it turns the speakerphone on and uses the music stream.
         */
        private void restoreAudioRoute() {
            AudioManager audioManager = (AudioManager) DeviceUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
            if (Cache.isAudioRouteSwitchEnabled() && !audioManager.isBluetoothA2dpOn() && !audioManager.isWiredHeadsetOn()
                    && audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE,
                        AudioManager.ROUTE_ALL);
                ((Activity) mContext).setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            } else {
                audioManager.setSpeakerphoneOn(true);
                ((Activity) mContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
        }

        /**
         * The route is set before the status and the icon, so it applies even when the playing row
         * has scrolled out of view.
         */
        @Override
        public void onStart(MediaPlayer mp) {
            restoreAudioRoute();
            // The status codes are 4 here, 2 while loading and 1 when loading ends.
            // resetPlayingIcon turns 4 back into 1.
            currentMessage.status = 4;
            if (!isCurrentMessage()) {
                return;
            }
            // The animation and wake lock are applied only if the holder still shows this message.
            // The wake lock is released in onCompletion, onCancel and onError.
            currentHolder.voicePicView.setBackgroundResource(R.drawable.animation_merge_voice_play);
            ((AnimationDrawable) currentHolder.voicePicView.getBackground()).start();
            ((MelvenixApplication) mContext.getApplicationContext()).acquireWakeLock();
        }

        @Override
        public void onLoadingStart() {
            currentMessage.status = 2;
            if (!isCurrentMessage()) {
                return;
            }
            currentHolder.loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingEnd() {
            currentMessage.status = 1;
            if (!isCurrentMessage()) {
                return;
            }
            currentHolder.loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onPrepare(RecMessageItem recMessageItem) {
            // The holder is looked up once per clip. If the row is recycled during playback,
            // isCurrentMessage makes the later callbacks skip UI work.
            this.currentMessage = recMessageItem;
            currentHolder = viewHolderMap.get(recMessageItem.msgId);
        }

        @Override
        public String getPublicId() {
            return "";
        }

        @Override
        public void onCancel() {
            ((MelvenixApplication) mContext.getApplicationContext()).releaseWakeLock();
            enableSpeaker();
            VoicePlayer.clear();
            resetPlayingIcon();
        }

        @Override
        public void onClick(View v) {

            // The tag is the ChatRecord set in getView. Only its media msgId is copied into the
            // item passed to VoicePlayer.
            ChatRecord chatRecord = (ChatRecord) v.getTag();
            if (chatRecord == null) {
                return;
            }
            RecMessageItem item = new RecMessageItem();
            item.msgId = chatRecord.media.msgId;
            playVoice(item);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            ((MelvenixApplication) mContext.getApplicationContext()).releaseWakeLock();
            // playNextVoice clears the player, resets the icon and either starts the next clip or
            // ends the session.
            playNextVoice();
        }

        @Override
        public void onError() {
            ((MelvenixApplication) mContext.getApplicationContext()).releaseWakeLock();
            enableSpeaker();
            VoicePlayer.clear();
        }

        private void resetPlayingIcon() {
            // The status is reset whether or not the row is still visible, so a status of 4
            // doesn't survive a stopped clip.
            if (currentMessage.status == 4) {
                currentMessage.status = 1;
            }
            if (!isCurrentMessage()) {
                return;
            }

            if (currentHolder.voicePicView.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) currentHolder.voicePicView.getBackground()).stop();
            }
            currentHolder.voicePicView.setBackgroundResource(R.drawable.message_voice_play_right_flip_3);
        }

        private boolean isCurrentMessage() {
            if (currentMessage == null || currentHolder == null) {
                return false;
            }
            // Checks that the holder is still bound to the playing message.
            return currentMessage.msgId.equals(currentHolder.msgId);
        }

        private void playVoice(RecMessageItem item) {

            ViewHolder2 viewHolder2 = viewHolderMap.get(item.msgId);
            // Playback starts only while the tapped message's row is still registered and bound to
            // that id. The session is begun before play.
            if (viewHolder2 != null && viewHolder2.msgId.equals(item.msgId)) {
                VoicePlayer.Session.get(mContext).begin();
                VoicePlayer.play(item, this, mContext);
            }
        }

        private void playNextVoice() {
            enableSpeaker();
            VoicePlayer.clear();
            resetPlayingIcon();
            ChatRecord nextVoiceRecord = null;
            // Scans from the end toward the current message and keeps the last voice record seen,
            // which leaves the first voice record after the current one. For [v1, text, v2, v3]
            // with v1 current, the scan keeps v3, then v2, stops at v1, and plays v2. If the
            // current id isn't found, the scan reaches the start and picks the first voice record
            // in the list.
            for (int i = records.size() - 1; i >= 0; i--) {
                ChatRecord chatRecord = records.get(i);
                if (chatRecord != null && chatRecord.media != null && currentMessage.msgId.equals(chatRecord.media.msgId)) {
                    break;
                }
                if (chatRecord != null && chatRecord.media != null && chatRecord.media.type == 4) {
                    nextVoiceRecord = chatRecord;
                }
            }
            if (nextVoiceRecord != null && nextVoiceRecord.media != null && nextVoiceRecord.media.type == 4) {
                RecMessageItem item = new RecMessageItem();
                item.msgId = nextVoiceRecord.media.msgId;
                VoicePlayer.Session.get(mContext).begin();
                VoicePlayer.play(item, this, mContext);
            } else {
                // No voice record follows the current one, so the session is ended instead of
                // starting another clip.
                VoicePlayer.Session.get(mContext).end();
            }
        }
    }
}
