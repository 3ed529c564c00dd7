package com.galvonex.mediapicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.provider.MediaDataProvider;
import com.galvonex.mediapicker.query.MediaFilter;
import com.galvonex.mediapicker.ui.adapter.MediaPickerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The picker grid over what the media store found: files gone from disk and videos outside the
 * allowed length are dropped, the rest are grouped into folders, and the grid puts the camera
 * cell first and numbers the chosen files.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerGridTest {

    private static <T extends BMediaFile> T file(T f, String name, String bucket) throws Exception {
        File onDisk = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(onDisk)) {
            out.write(1);
        }
        f.setPath(onDisk.getPath());
        f.setFolderId(bucket);
        f.setFolderName("Bucket " + bucket);
        return f;
    }

    @Test
    public void foundMediaIsFilteredGroupedAndShownWithTheCameraFirst() throws Exception {
        GalleryMConfig config = new GalleryMConfig();
        config.showMode = 1;
        config.enableCapture = true;
        config.minVideoDuration = 3_000;
        PictureFile photo = file(new PictureFile(), "a.jpg", "b1");
        VideoFile longClip = file(new VideoFile(), "long.mp4", "b2");
        longClip.setDuration(8_000);
        VideoFile shortClip = file(new VideoFile(), "short.mp4", "b2");
        shortClip.setDuration(1_000);
        PictureFile gone = new PictureFile();
        gone.setPath("/nowhere/gone.jpg");

        List<BMediaFile> kept = MediaFilter.filterFiles(java.util.Arrays.asList(photo, longClip, shortClip, gone), config);
        assertEquals(java.util.Arrays.<BMediaFile>asList(photo, longClip), kept);

        ConcurrentHashMap<String, MediaFolder> folders =
                MediaFilter.groupIntoFolders(new ConcurrentHashMap<>(), kept, config.showMode);
        assertEquals(2, folders.get("ALL_MEDIA").getMediaFileList().size());
        assertEquals(Collections.<BMediaFile>singletonList(longClip), folders.get("ALL_VIDEO").getMediaFileList());
        assertEquals(4098, folders.get("b2").getCoverType());

        final List<BMediaFile> selected = new ArrayList<>(Collections.<BMediaFile>singletonList(longClip));
        MediaPickerAdapter adapter = new MediaPickerAdapter(new MediaDataProvider() {
            @Override
            public GalleryMConfig getGalleryConfig() {
                return config;
            }

            @Override
            public List<BMediaFile> getSelectedFiles() {
                return selected;
            }
        }, kept);
        assertEquals(3, adapter.getItemCount());
        assertEquals(100, adapter.getItemViewType(0));
        assertEquals(101, adapter.getItemViewType(2));

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(holder, 2);
        TextView order = holder.itemView.findViewById(R.id.tvCheck);
        assertNotNull(order);
        assertEquals("1", order.getText().toString());
        assertTrue(holder.itemView.getTag(R.id.tag_media_item_data) == longClip);
    }
}
