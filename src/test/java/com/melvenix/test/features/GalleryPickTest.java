package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.builder.MediaPickerBuilder;
import com.galvonex.mediapicker.manage.store.MediaManager;
import com.galvonex.mediapicker.ui.MediaPickerActivity;
import com.galvonex.mediapicker.ui.MediaPreviewActivity;
import com.melvenix.test.ReadOnlyProvider;
import com.melvenix.test.server.Calls;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Media picker gallery: the chat's picker shows the phone's photos from the
 * media store; ticking one enables send; tapping it opens its preview (the shared selection shows it
 * chosen), and send there hands it back through the picker. A folder chosen under the title is the one shown.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryPickTest {

    private static final String[] COLUMNS = {"_id", "media_type", "_data", "mime_type", "bucket_id",
            "bucket_display_name", "duration", "_size", "date_modified", "datetaken"};
    private static final List<Object[]> rows = new ArrayList<>();

    /** The phone's media store: the rows the test put in; its images table holds the pictures alone. */
    public static class MediaStoreRows extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (Object[] row : rows) {
                if (!uri.getPath().contains("/images/") || Integer.valueOf(1).equals(row[1])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTickedPhotoOfTheGalleryIsSentFromItsPreview() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = phoneFile(chat, "IMG_1.jpg");
        rows.clear();
        rows.add(new Object[]{1L, 1, photo.getAbsolutePath(), "image/jpeg", "b1", "Camera", 0L, 3L, 1700000000L, 1700000000000L});

        ActivityController<MediaPickerActivity> controller = openPicker(chat, 1);
        MediaPickerActivity picker = controller.get();
        RecyclerView grid = picker.findViewById(R.id.rvGallery);
        Calls.await(() -> grid.getAdapter().getItemCount() > 0);
        View send = picker.findViewById(R.id.tvSendImage);
        assertFalse(send.isEnabled());

        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        cell.findViewById(R.id.rlSelect).performClick();
        assertTrue(send.isEnabled());

        // Tapping the photo opens its preview, which shows it chosen; sending there hands it back.
        cell.performClick();
        ShadowActivity.IntentForResult open = shadowOf(picker).getNextStartedActivityForResult();
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class, open.intent).setup().get();
        assertTrue(preview.findViewById(R.id.tvPreviewCheck).isSelected());
        preview.findViewById(R.id.tvPreviewSend).performClick();
        shadowOf(picker).receiveResult(open.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<BMediaFile> files = (List<BMediaFile>) shadowOf(picker).getResultIntent().getSerializableExtra("EXTRA_MEDIA_PICK_DATA");
        assertEquals(1, files.size());
        assertEquals(photo.getAbsolutePath(), files.get(0).getPath());
        controller.destroy();
    }

    /** A ticked photo unticked: the photos ticked after it are numbered again, down to the last one shown. */
    @Test
    public void theBadgesAfterAnUntickedPhotoMoveUp() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        photos(chat, 5, 8);
        ActivityController<MediaPickerActivity> controller = openPicker(chat, 0);
        RecyclerView grid = laidOutGrid(controller, 3);
        for (int i = 0; i < 3; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rlSelect).performClick();
        }
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlSelect).performClick();

        assertEquals("1", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvCheck)).getText().toString());
        assertEquals("2", ((TextView) grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvCheck)).getText().toString());
        controller.destroy();
    }

    /** A finger dragging the grid shows the month of the first photo shown over it; let go, the month goes. */
    @Test
    public void theMonthShowsWhileTheGridIsDragged() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        photos(chat, 0, 60);
        ActivityController<MediaPickerActivity> controller = openPicker(chat, 0);
        RecyclerView grid = laidOutGrid(controller, 60);
        TextView tip = controller.get().findViewById(R.id.tvScrollTip);
        assertEquals(View.GONE, tip.getVisibility());

        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 540, 1500, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 540, 1300, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_MOVE, 540, 700, 0));
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("2023/11", tip.getText().toString());

        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, 540, 700, 0));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, tip.getVisibility());
        controller.destroy();
    }

    /** A page's single image input: ticking another photo unticks the one ticked before, the last one shown too. */
    @Test
    public void aSinglePickerKeepsOnlyTheLastTick() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        photos(chat, 8, 10);
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        MediaPickerBuilder.with(chat).setSelectMode(0).setSingleSelect(true).start(105);
        ActivityController<MediaPickerActivity> controller = Robolectric.buildActivity(MediaPickerActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup();
        RecyclerView grid = laidOutGrid(controller, 2);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rlSelect).performClick();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlSelect).performClick();

        assertEquals(1, MediaManager.getInstance().getSelectedFiles().size());
        ImageView earlier = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivCheck);
        assertEquals(R.drawable.common_select_uncheck, shadowOf(earlier.getDrawable()).getCreatedFromResId());
        controller.destroy();
    }

    /** A clip longer than five minutes can't be ticked: an alert says so and nothing is chosen. */
    @Test
    public void aVideoOverFiveMinutesIsNotTicked() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        File clip = phoneFile(chat, "VID_9.mp4");
        rows.clear();
        rows.add(new Object[]{9L, 3, clip.getAbsolutePath(), "video/mp4", "b1", "Camera", 301000L, 3L, 1700000000L, 1700000000000L});
        ActivityController<MediaPickerActivity> controller = openPicker(chat, 1);
        RecyclerView grid = laidOutGrid(controller, 1);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlSelect).performClick();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(MediaManager.getInstance().getSelectedFiles().isEmpty());
        assertFalse(controller.get().findViewById(R.id.tvSendImage).isEnabled());
        controller.destroy();
    }

    /** "Preview" pages through the ticked photos; one unticked there is dropped from the gallery's selection too. */
    @Test
    public void aPhotoUntickedInThePreviewOfTheTickedOnesLeavesTheSelection() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        photos(chat, 10, 12);
        ActivityController<MediaPickerActivity> controller = openPicker(chat, 0);
        MediaPickerActivity picker = controller.get();
        RecyclerView grid = laidOutGrid(controller, 2);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlSelect).performClick();
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rlSelect).performClick();
        picker.findViewById(R.id.tvPreview).performClick();

        Intent open = shadowOf(picker).getNextStartedActivityForResult().intent;
        ActivityController<MediaPreviewActivity> preview = Robolectric.buildActivity(MediaPreviewActivity.class, open).setup();
        assertEquals(2, ((ViewPager) preview.get().findViewById(R.id.vpPreview)).getAdapter().getCount());
        preview.get().findViewById(R.id.tvPreviewCheck).performClick();
        preview.pause().stop().destroy();

        assertEquals(1, MediaManager.getInstance().getSelectedFiles().size());
        assertTrue(((TextView) picker.findViewById(R.id.tvPreview)).getText().toString().endsWith("(1)"));
        controller.destroy();
    }

    /** The title opens the phone's folders; the folder tapped is the one the gallery shows. */
    @Test
    public void aFolderTappedInTheTitlesListIsShown() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        File camera = phoneFile(chat, "Camera/IMG_3.jpg");
        File screenshot = phoneFile(chat, "Screenshots/IMG_4.jpg");
        rows.clear();
        rows.add(new Object[]{3L, 1, camera.getAbsolutePath(), "image/jpeg", "b1", "Camera", 0L, 3L, 1700000000L, 1700000000000L});
        rows.add(new Object[]{4L, 1, screenshot.getAbsolutePath(), "image/jpeg", "b2", "Screenshots", 0L, 3L, 1700000100L, 1700000100000L});

        ActivityController<MediaPickerActivity> controller = openPicker(chat, 0);
        MediaPickerActivity picker = controller.get();
        RecyclerView grid = picker.findViewById(R.id.rvGallery);
        Calls.await(() -> grid.getAdapter().getItemCount() == 2);

        picker.findViewById(R.id.center_text_layout).performClick();
        PopupWindow folders = shadowOf(picker.getApplication()).getLatestPopupWindow();
        assertTrue(folders.isShowing());
        RecyclerView list = folders.getContentView().findViewById(R.id.rvFolder);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // the folders: all photos first, then Camera and Screenshots
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertFalse(folders.isShowing());
        assertEquals(1, grid.getAdapter().getItemCount());
        List<BMediaFile> shown = MediaManager.getInstance().getCurrentFolder().getMediaFileList();
        assertEquals(1, shown.size());
        assertEquals(screenshot.getAbsolutePath(), shown.get(0).getPath());
        controller.destroy();
    }

    /** The chat's voice mode asks for pictures only: the gallery reads the store's images, no video shows. */
    @Test
    public void aPicturesOnlyPickerShowsNoVideos() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = phoneFile(chat, "IMG_2.jpg");
        File clip = phoneFile(chat, "VID_2.mp4");
        rows.clear();
        rows.add(new Object[]{3L, 3, clip.getAbsolutePath(), "video/mp4", "b1", "Camera", 4000L, 3L, 1700000100L, 1700000100000L});
        rows.add(new Object[]{2L, 1, photo.getAbsolutePath(), "image/jpeg", "b1", "Camera", 0L, 3L, 1700000000L, 1700000000000L});

        ActivityController<MediaPickerActivity> controller = openPicker(chat, 0);
        Calls.await(() -> MediaManager.getInstance().getCurrentFolder() != null);
        List<BMediaFile> shown = MediaManager.getInstance().getCurrentFolder().getMediaFileList();
        assertEquals(1, shown.size());
        assertEquals(photo.getAbsolutePath(), shown.get(0).getPath());
        controller.destroy();
    }

    /** Photos IMG_from to IMG_(to - 1) of the phone, the store's only rows, taken a second apart. */
    private static void photos(Activity chat, int from, int to) throws java.io.IOException {
        rows.clear();
        for (int i = from; i < to; i++) {
            File photo = phoneFile(chat, "IMG_" + i + ".jpg");
            rows.add(new Object[]{(long) i, 1, photo.getAbsolutePath(), "image/jpeg", "b1", "Camera", 0L, 3L, 1700000000L + i, 1700000000000L + i});
        }
    }

    /** The gallery's grid once it holds that many cells, laid out on a 1080x1920 screen. */
    private static RecyclerView laidOutGrid(ActivityController<MediaPickerActivity> controller, int cells) throws InterruptedException {
        RecyclerView grid = controller.get().findViewById(R.id.rvGallery);
        Calls.await(() -> grid.getAdapter().getItemCount() == cells);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    /** A small file of the phone at that path of the cache folder. */
    private static File phoneFile(Activity chat, String path) throws java.io.IOException {
        File file = new File(chat.getCacheDir(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    /** The gallery the chat opens in that select mode, over the store's rows. */
    private static ActivityController<MediaPickerActivity> openPicker(Activity chat, int mode) {
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        MediaPickerBuilder.with(chat).setSelectMode(mode).start(105);
        return Robolectric.buildActivity(MediaPickerActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
    }
}
