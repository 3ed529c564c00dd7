package com.melvenix.test.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galvonex.mediapicker.widget.KDGalleryView;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * The chat's picture viewer (MultiImagesFrameActivity, as a tapped picture opens it): the pictures
 * page through the gallery, it opens at the tapped one, and the page shown names its place and
 * offers the original of a picture not yet fetched; long pressed it offers its menu, tapped it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    private static ImageInfo picture(String id) {
        ImageInfo info = new ImageInfo();
        info.mUrl = "https://files.example.test/file/" + id;
        info.mContentType = "image/jpeg";
        info.mSize = 2048;
        return info;
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theTappedPictureOpensInTheGalleryAndPagesToTheOthers() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ImageInfo> pictures = new ArrayList<>();
        pictures.add(picture("pic-a"));
        pictures.add(picture("pic-b"));
        MultiImagesFrameActivity.launchInGroup(chat, null, pictures, 1, true, "g1");
        MultiImagesFrameActivity viewer = Robolectric.buildActivity(MultiImagesFrameActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        layout(viewer);

        KDGalleryView gallery = viewer.findViewById(R.id.gallery);
        ViewPager pager = (ViewPager) gallery.pagerAdapter.getCurrentView().getParent();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, gallery.getCurrentItem());
        assertEquals("2/2", gallery.indicatorText.getText().toString());
        assertTrue(gallery.originalText.getText().toString().startsWith(viewer.getString(R.string.see_original_pic_im)));
        assertEquals(View.VISIBLE, gallery.goToGroupIcon.getVisibility());

        pager.setCurrentItem(0, false);
        layout(viewer);
        assertEquals("1/2", gallery.indicatorText.getText().toString());
    }

    /** Long pressed, the picture offers its menu (edit, save); a tap closes the viewer. */
    @Test
    public void aLongPressOffersThePicturesMenuAndATapCloses() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ImageInfo> pictures = new ArrayList<>();
        pictures.add(picture("pic-a"));
        MultiImagesFrameActivity.launchInGroup(chat, null, pictures, 0, true, "g1");
        MultiImagesFrameActivity viewer = Robolectric.buildActivity(MultiImagesFrameActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        layout(viewer);
        KDGalleryView gallery = viewer.findViewById(R.id.gallery);
        View picture = ((ViewGroup) ((ViewGroup) gallery.pagerAdapter.getCurrentView()).getChildAt(0)).getChildAt(0);

        picture.performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof DialogBottom && menu.isShowing());
        assertTrue(shows(menu.getWindow().getDecorView(), viewer.getString(R.string.save_to_local)));
        menu.dismiss();

        picture.performClick();
        assertTrue(viewer.isFinishing());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
