package com.galvonex.camera.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.galvonex.filemanager.storage.FileStorageHelper;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.io.File;

/**
 * Plays a video of a chat message full screen: the downloaded copy when there is one, else the
 * original file streamed from the server, with the preview picture shown until it plays; muted
 * when asked to be. The message's length and size are shown under the video.
 */
public class CompleteVideoActivity extends SwipeBackActivity {

    static final String EXTRA_FILE = "extra_video_file";
    static final String EXTRA_DURATION = "extra_video_duration";
    static final String EXTRA_SIZE = "extra_video_size";
    static final String EXTRA_URL = "extra_video_url";
    static final String EXTRA_MUTE = "extra_video_mute";

    /**
     * @param duration  the message's length in seconds, as text
     * @param size      the file's size in bytes, as text
     * @param url       the address of the video's preview picture
     */
    public static void start(Activity activity, KdFileInfo file, String duration, String size, String url, boolean mute) {
        Intent intent = new Intent(activity, CompleteVideoActivity.class);
        intent.putExtra(EXTRA_FILE, file);
        intent.putExtra(EXTRA_DURATION, duration);
        intent.putExtra(EXTRA_SIZE, size);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_MUTE, mute);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_complete_video);
        final boolean mute = getIntent().getBooleanExtra(EXTRA_MUTE, false);
        TextView infoView = (TextView) findViewById(R.id.tv_complete_video_info);
        infoView.setText(getString(R.string.complete_video_info,
                textOr(getIntent().getStringExtra(EXTRA_DURATION)), sizeText(getIntent().getStringExtra(EXTRA_SIZE))));

        final ImageView previewView = (ImageView) findViewById(R.id.iv_complete_video_preview);
        String previewUrl = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(previewUrl)) {
            Glide.with(this).load(previewUrl).into(previewView);
        }
        VideoView videoView = (VideoView) findViewById(R.id.vv_complete_video);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                previewView.setVisibility(View.GONE);
                if (mute) {
                    player.setVolume(0f, 0f);
                }
                player.start();
            }
        });
        Uri source = source();
        if (source != null) {
            videoView.setVideoURI(source);
        }
    }

    private Uri source() {
        Object extra = getIntent().getSerializableExtra(EXTRA_FILE);
        if (!(extra instanceof KdFileInfo)) {
            return null;
        }
        KdFileInfo file = (KdFileInfo) extra;
        String local = FileStorageHelper.getLocalPath(file);
        if (!TextUtils.isEmpty(local) && new File(local).exists()) {
            return Uri.fromFile(new File(local));
        }
        if (TextUtils.isEmpty(file.getFileId())) {
            return null;
        }
        return Uri.parse(YzjRemoteUrlAssembler.assembleUrl(file.getFileId(),
                YzjRemoteUrlAssembler.DownloadType.ORIGINAL, "xuntong"));
    }

    private static String textOr(String value) {
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    static String sizeText(String bytes) {
        try {
            long size = Long.parseLong(bytes);
            if (size >= 1024 * 1024) {
                return String.format(java.util.Locale.US, "%.1fMB", size / 1024f / 1024f);
            }
            return String.format(java.util.Locale.US, "%.1fKB", size / 1024f);
        } catch (Exception e) {
            return "";
        }
    }
}
