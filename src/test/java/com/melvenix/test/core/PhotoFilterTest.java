package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** A picture picked in the chat opens the photo filter as the chat opens it; turned right and saved, it comes back turned; the only one deleted, the screen closes with none. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPictureTurnedRightComesBackTurned() throws Exception {
        PhotoFilterActivity filter = filterOf(folder.newFile("photo.png"));
        // its buttons carry their words
        assertEquals(filter.getString(R.string.delete), Calls.wordOn(filter.findViewById(R.id.img_delete)));
        assertEquals(filter.getString(R.string.photo_filter_turn_left), Calls.wordOn(filter.findViewById(R.id.ib_turn_left)));
        assertEquals(filter.getString(R.string.photo_filter_turn_right), Calls.wordOn(filter.findViewById(R.id.ib_turn_right)));
        assertEquals(filter.getString(R.string.photo_filter_save), Calls.wordOn(filter.findViewById(R.id.img_save)));
        filter.findViewById(R.id.ib_turn_right).performClick();
        filter.findViewById(R.id.img_save).performClick();

        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(0, result.getIntExtra("mdp", -1));
        ArrayList<ImageUrl> back = (ArrayList<ImageUrl>) result.getSerializableExtra("sl");
        assertEquals(90, back.get(0).getRotateDegree());
        assertTrue(new File(back.get(0).getThumbUrl()).exists());
    }

    /** Turned left and back right, the picture is saved as it came: no turn kept, none reported. */
    @Test
    public void aPictureTurnedLeftAndBackRightComesBackUnturned() throws Exception {
        PhotoFilterActivity filter = filterOf(folder.newFile("photo.png"));
        filter.findViewById(R.id.ib_turn_left).performClick();
        filter.findViewById(R.id.ib_turn_right).performClick();
        filter.findViewById(R.id.img_save).performClick();

        assertTrue(filter.isFinishing());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(-1, result.getIntExtra("mdp", 0));
        ArrayList<ImageUrl> back = (ArrayList<ImageUrl>) result.getSerializableExtra("sl");
        assertEquals(0, back.get(0).getRotateDegree());
    }

    @Test
    public void deletingTheOnlyPictureClosesWithAnEmptyList() throws Exception {
        File picture = folder.newFile("photo.png");
        PhotoFilterActivity filter = filterOf(picture);
        filter.findViewById(R.id.img_delete).performClick();

        assertTrue(filter.isFinishing());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(-1, result.getIntExtra("mdp", 0));
        assertTrue(((ArrayList<ImageUrl>) result.getSerializableExtra("sl")).isEmpty());
        assertFalse(picture.exists());
    }

    /** Back after deleting one of two pictures keeps the deletion: the screen returns the other one. */
    @Test
    public void backAfterADeletionReturnsTheRest() throws Exception {
        File second = folder.newFile("second.png");
        PhotoFilterActivity filter = filterOf(folder.newFile("first.png"), second);
        filter.findViewById(R.id.img_delete).performClick();
        assertFalse(filter.isFinishing());
        filter.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        ArrayList<ImageUrl> back = (ArrayList<ImageUrl>) shadowOf(filter).getResultIntent().getSerializableExtra("sl");
        assertEquals(1, back.size());
        assertEquals(second.getPath(), back.get(0).getOriginalUrl());
    }

    /** After the first of two pictures is deleted, a turn turns the one now shown, not the deleted one. */
    @Test
    public void aTurnAfterADeletionTurnsThePictureShown() throws Exception {
        File second = folder.newFile("second.png");
        PhotoFilterActivity filter = filterOf(folder.newFile("first.png"), second);
        try (FileOutputStream out = new FileOutputStream(second)) {
            Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        filter.findViewById(R.id.img_delete).performClick();
        filter.findViewById(R.id.ib_turn_right).performClick();

        Bitmap shown = ((BitmapDrawable) ((ImageView) filter.findViewById(R.id.imgPicFilter)).getDrawable()).getBitmap();
        assertEquals(10, shown.getWidth());
        assertEquals(30, shown.getHeight());
    }

    /** A camera picture stored sideways with its EXIF turn shows upright, turned once, not twice. */
    @Test
    public void aPictureWithItsCameraTurnShowsUpright() throws Exception {
        File photo = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        PhotoFilterActivity filter = filterOf(photo);

        Bitmap shown = ((BitmapDrawable) ((ImageView) filter.findViewById(R.id.imgPicFilter)).getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
    }

    private static PhotoFilterActivity filterOf(File... pictures) throws Exception {
        ArrayList<ImageUrl> sl = new ArrayList<>();
        for (File picture : pictures) {
            if (picture.length() == 0) { // else the case's own picture
                try (FileOutputStream out = new FileOutputStream(picture)) {
                    Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            ImageUrl imageUrl = new ImageUrl(picture.getPath());
            imageUrl.setThumbUrl(picture.getPath());
            imageUrl.setRotateDegree(ImageCompressor.readPictureDegree(picture.getPath()));
            sl.add(imageUrl);
        }
        Intent intent = new Intent().setClass(androidx.test.core.app.ApplicationProvider.getApplicationContext(),
                PhotoFilterActivity.class).putExtra("sl", sl);
        return Robolectric.buildActivity(PhotoFilterActivity.class, intent).setup().get();
    }
}
