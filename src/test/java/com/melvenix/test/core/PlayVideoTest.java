package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.activity.PlayVideoActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** A local video plays once its surface is ready, counting its seconds down, and the screen closes when it ends. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PlayVideoTest {

    /** The screen playing a 12.5 s local video of 2 KB, its surface ready. */
    private static PlayVideoActivity playing() throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), new byte[2048]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(12500, 0));

        PlayVideoActivity screen = Robolectric.buildActivity(PlayVideoActivity.class,
                new Intent().putExtra(PlayVideoActivity.PLAYVIDEO_SOURCE_KEY, video.getPath())).setup().get();
        SurfaceView surface = screen.findViewById(R.id.play_surfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void playsAndClosesAtTheEnd() throws Exception {
        PlayVideoActivity screen = playing();

        assertEquals("0:12", ((TextView) screen.findViewById(R.id.time_text)).getText().toString());
        assertEquals("2.0KB", ((TextView) screen.findViewById(R.id.size_text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertTrue(screen.isFinishing());
    }

    /** The surface gone mid-video (the screen hidden) stops the video, whose end then never closes the screen; the back key does. */
    @Test
    public void theSurfaceGoneMidVideoStopsItAndBackCloses() throws Exception {
        PlayVideoActivity screen = playing();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        SurfaceView surface = screen.findViewById(R.id.play_surfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(screen.isFinishing());

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    /** A tap on the video fills the screen with it, hiding its size, time and back button; a second tap brings them back. */
    @Test
    public void aTapOnTheVideoTogglesItsFullSize() throws Exception {
        PlayVideoActivity screen = Robolectric.buildActivity(PlayVideoActivity.class,
                new Intent().putExtra(PlayVideoActivity.PLAYVIDEO_SOURCE_KEY, "/none.mp4")).setup().get();
        View surface = screen.findViewById(R.id.play_surfaceView);
        View back = screen.findViewById(R.id.back_to_timeline);
        assertEquals(screen.getString(R.string.nav_back), Calls.wordOn(back));
        surface.performClick();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.size_text).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.time_text).getVisibility());
        assertEquals(View.GONE, back.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((View) back.getParent()).getWidth()); // its word went with it
        surface.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.time_text).getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.nav_back), Calls.wordOn(back));
    }
}
