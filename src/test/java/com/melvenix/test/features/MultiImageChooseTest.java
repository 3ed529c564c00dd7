package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.ui.activity.MultiImageChoosePreviewActivity;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Legacy multi-image picker: the preview that the picker opens ticks the
 * picture on screen into the picker's choice, up to the picker's maximum, and a tick taken back
 * takes the picture out again.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiImageChooseTest {

    private static ImageInfo image(String path) {
        ImageInfo info = new ImageInfo();
        info.mUrl = path;
        info.mContentType = "image/jpeg";
        return info;
    }

    @Test
    public void previewTicksPicturesIntoTheChoiceUpToTheMaximum() {
        MultiImageChooseActivity.choosedImgList = new ArrayList<>();
        ArrayList<ImageInfo> images = new ArrayList<>();
        images.add(image("/sdcard/DCIM/a.jpg"));
        images.add(image("/sdcard/DCIM/b.jpg"));
        // as the picker opens its preview
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MultiImageChoosePreviewActivity.class);
        intent.putExtra(MultiImageChoosePreviewActivity.DATAS, images);
        intent.putExtra(MultiImageChoosePreviewActivity.POSITION, 0);
        intent.putExtra("max", 1);
        MultiImageChoosePreviewActivity preview =
                Robolectric.buildActivity(MultiImageChoosePreviewActivity.class, intent).setup().get();
        CheckBox tick = preview.findViewById(R.id.bottom_check);
        Button send = preview.findViewById(R.id.btn_right);
        ViewPager pager = preview.findViewById(R.id.gallery);
        assertFalse(send.isEnabled());

        tick.performClick();
        assertEquals(new ImageUrl("/sdcard/DCIM/a.jpg"), MultiImageChooseActivity.choosedImgList.get(0));
        assertTrue(send.isEnabled());

        pager.setCurrentItem(1);
        assertFalse(tick.isChecked());
        tick.performClick();
        assertFalse(tick.isChecked());
        assertEquals(1, MultiImageChooseActivity.choosedImgList.size());

        pager.setCurrentItem(0);
        assertTrue(tick.isChecked());
        tick.performClick();
        assertTrue(MultiImageChooseActivity.choosedImgList.isEmpty());
        assertFalse(send.isEnabled());
    }
}
