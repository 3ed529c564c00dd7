/*
 * Binds a video message. It builds a W280 preview URL from previewId, loads it into a
 * bubble-shaped preview, and shows the size in megabytes and the duration when they are known,
 * along with compression or percentage progress. The bubble shape and dark mask depend on whether
 * the frame holds a forwarded message and on which side the message is shown. A tap passes the
 * entity, the progress and play views, the preview URL (switched to https) and the list position
 * to VideoActionListener.onPlay.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.client.R;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.im.chat.adapter.action.VideoActions;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.utils.DateFormats;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.text.DecimalFormat;

public class VideoMsgHolder extends ContentHolder {
    public View videoMsgView;
    public ImageView previewImage;
    public ImageView playIcon;
    public TextView videoLenText;
    public TextView videoSizeText;


    private Activity activity;
    private VideoActions.VideoActionListener listener;

    private CircleProgressView circleProgress;
    private ProgressBar compressProgress;
    private View darkMaskView;

    public VideoMsgHolder(Activity activity, View view, VideoActions.VideoActionListener listener) {
        super(view);
        this.activity = activity;
        this.listener = listener;
        previewImage = (ImageView) view.findViewById(R.id.preview_image);
        videoMsgView = view.findViewById(R.id.video_msg);
        playIcon = (ImageView) view.findViewById(R.id.play_icon);
        videoSizeText = (TextView) view.findViewById(R.id.video_size);
        videoLenText = (TextView) view.findViewById(R.id.video_len);

        circleProgress = (CircleProgressView) view.findViewById(R.id.circle_progress);
        compressProgress = (ProgressBar) view.findViewById(R.id.compress_progress);
        darkMaskView = view.findViewById(R.id.dark_mask_view);
    }

    /**
     * bind shows the play icon and hides the compression bar before calling this, so this method
     * only has to override them. The circle is hidden first; any progress appears only at status
     * 3. While bCompressing, the compression bar replaces the play icon. Otherwise a percent below
     * 100 shows the circle in place of the play icon. The circle's progress value is set even at
     * 100, when the circle stays hidden.
     */
    private void updateProgress(VideoMsgEntity entity) {
        if (circleProgress == null) return;
        circleProgress.setVisibility(View.GONE);
        if (entity.status == 3) {
            //视频压缩
            if (entity.bCompressing) {
                compressProgress.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.GONE);
            } else {
                if (entity.percent < 100) {
                    circleProgress.setVisibility(View.VISIBLE);
                    playIcon.setVisibility(View.GONE);
                    compressProgress.setVisibility(View.GONE);

                }

                //进度
                circleProgress.setProgress(entity.percent);
            }

        }
    }

    public void bind(final VideoMsgEntity videoAudio, int position) {
        // A missing entity or paramJson returns before any view is touched, so the item keeps
        // whatever a previous bind showed.
        if (null == videoAudio || null == videoAudio.paramJson) {
            return;
        }
        videoAudio.parseParam();
        String wid = YzjRemoteUrlAssembler.buildUrl(videoAudio.previewId,
                YzjRemoteUrlAssembler.DownloadType.W280, "xuntong");

        playIcon.setVisibility(View.VISIBLE);
        compressProgress.setVisibility(View.GONE);
        updateProgress(videoAudio);


        // Bubble type is 2 for a forwarded frame; otherwise it is 0 for a left-shown message and 1
        // for a right-shown one. The same choice picks the mask drawable, and the type goes to
        // BubbleTransformation with a 12 dp corner.
        int correctBubbleType;
        if (getFrameHolder().isForwardMsg()) {
            correctBubbleType = 2;
            darkMaskView.setBackgroundResource(R.drawable.bubble_dark_mask);
        } else {
            correctBubbleType = videoAudio.isLeftShow() ? 0 : 1;
            darkMaskView.setBackgroundResource(videoAudio.isLeftShow() ? R.drawable.bubble_dark_mask_left : R.drawable.bubble_dark_mask_right);
        }
        transformations.BubbleTransformation transform = new transformations.BubbleTransformation(activity, DisplayUtils.dpToPx(activity, 12), correctBubbleType);

        videoSizeText.setVisibility(View.GONE);
        videoLenText.setVisibility(View.GONE);
        videoLenText.setText("");
        if (!TextUtils.isEmpty(videoAudio.size)) {
            videoSizeText.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("0.00");//格式化小数
            // size is a byte count held as text. For example, "5242880" becomes 5242880 / 1024 /
            // 1024 = 5.00, displayed as "5.00 M". Long.valueOf throws NumberFormatException on
            // non-numeric text.
            double size = Long.valueOf(videoAudio.size) * 1.0 / 1024.0 / 1024.0;
            String s = df.format(size);//返回的是String类型的
            String allSize = s + " M";
            videoSizeText.setText(allSize);
        }


        // An msgLen of 0 leaves the length view hidden and empty. A non-zero length whose
        // formatted text is empty shows the view with an empty string.
        if (videoAudio.msgLen != 0) {
            videoLenText.setVisibility(View.VISIBLE);
            String timeStr = DateFormats.formatDuration(videoAudio.msgLen);
            if (!TextUtils.isEmpty(timeStr)) {
                videoLenText.setText(timeStr);
            }
        }

        previewImage.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        ImageLoader.loadImage(activity, wid, videoAudio.localPath,
                previewImage, 0, 0, transform);

        // An http preview URL is rewritten to https for the tap handler only; the image loader
        // above still receives the original wid.
        final String clickUrl = wid != null && wid.startsWith("http://") ? wid.replace("http://","https://") : wid;
        videoMsgView.setTag(videoAudio);
        videoMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    VideoMsgEntity tag = (VideoMsgEntity) v.getTag();
                    listener.onPlay(tag, circleProgress, playIcon, clickUrl, position);
                }
            }
        });
    }
}
