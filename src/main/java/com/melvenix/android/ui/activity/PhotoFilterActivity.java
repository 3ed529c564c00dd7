/*
 * Lets the user view one picture from a list passed in by the caller, turn it in 90-degree steps
 * or delete it, then hands the edited list back as the activity result. onCreate reads the list
 * and index from the intent, loads the picture and turns the preview by the part of its saved
 * angle the loaded bitmap does not yet show. The turn and delete handlers share mBitmap,
 * rotateDegree, originalDegree and position. saveAndFinish reads these to write the total angle
 * into the image file and the ImageUrl before setResultIntent returns the list.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.client.R;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;

public class PhotoFilterActivity extends KDBaseActivity {

    private ImageView imagePreview;
    private ImageView saveButton;
    private ImageView turnLeftButton;
    private ImageView turnRightButton;
    private ImageView deleteButton;

    /**
     * The bitmap on screen; each turn or delete replaces it and recycles the one it replaced, and
     * onDestroy recycles the last one.
     */
    private Bitmap mBitmap;
    /**
     * Neighbour bitmap loaded by the delete handler; after a delete it refers to the same object
     * as mBitmap.
     */
    private Bitmap nextBitmap;
    /**
     * Once a saved angle that is not a multiple of 360 has been applied to the preview, this is
     * reset to 0, so from then on it counts only the ±90 turns made here.
     */
    private int rotateDegree = 0;
    /**
     * Index of the shown picture in imageUrls, taken from the "ipl" extra and moved by the delete
     * handler.
     */
    private int position = 0;
    private int resultPosition = -1;//保存时回传的position
    /**
     * Saved angle of the shown picture when it was loaded; saveAndFinish adds this session's turns
     * to it.
     */
    private int originalDegree = 0;
    /**
     * Set only by a delete; it decides whether the back key returns a result.
     */
    private boolean modified = false;
    private ArrayList<ImageUrl> imageUrls;

    /**
     * onCreate indexes the list at once, so the caller must supply a non-empty list under "sl" and
     * a valid index under "ipl".
     */
    private void readIntent() {
        position = getIntent().getIntExtra("ipl", 0);
        imageUrls = (ArrayList<ImageUrl>) getIntent().getSerializableExtra("sl");
    }

    /**
     * 写图片
     */
    private void saveRotatedImage(String name, int degree) {
        // Rotation acts on a file in the image directory. When the original lies elsewhere it is
        // first copied there under the same name and the thumbnail URL is pointed at the copy.
        // When the original is already there it is rotated in place.
        if (imageUrls.get(position).getOriginalUrl() == null || imageUrls.get(position).getOriginalUrl().equals(StorageUtil.getImageDir() + name)) {
        } else {
            FileUtils2.copyFile(imageUrls.get(position).getOriginalUrl(), StorageUtil.getImageDir() + name);
            imageUrls.get(position).setThumbUrl(StorageUtil.getImageDir() + name);
        }
        // Negative angles become a positive turn: -90 gives (90/360 + 1) * 360 - 90 = 270, and
        // -450 gives (1 + 1) * 360 - 450 = 270.
        if (degree < 0) {
            ImageCompressor.rotateImageFile(StorageUtil.getImageDir() + name, (-degree / 360 + 1) * 360 + degree);
        } else {
            // Positive angles are reduced modulo 360, so 450 turns the file by 90.
            ImageCompressor.rotateImageFile(StorageUtil.getImageDir() + name, degree % 360);
        }
    }

    // 保存并生成结果
    private void saveAndFinish() {
        // An empty list, left by deleting the last picture, skips writing and only returns the
        // result.
        if (imageUrls != null && imageUrls.size() != 0) {
            String sourcePath = imageUrls.get(position).getOriginalUrl();
            String fileName = new File(sourcePath).getName();
            // A turn made here stores saved plus new angle on the ImageUrl and in the file, and
            // resultPosition reports which picture changed; for example, saved 90 and one right
            // turn gives 180.
            if (rotateDegree % 360 != 0) {
                resultPosition = position;
                imageUrls.get(position).setRotateDegree(rotateDegree + originalDegree);
                saveRotatedImage(fileName, rotateDegree + originalDegree);
            } else {
                // With no new turn, a non-zero saved angle is still written into the file, and
                // resultPosition is left unchanged.
                if (originalDegree != 0) {
                    saveRotatedImage(fileName, originalDegree);
                }
            }
        }
        setResultIntent();
        this.finish();
    }

    // 生成结果
    private void setResultIntent() {
        // Returns the changed index under "mdp" (-1 when no turn was saved) and the possibly
        // shortened list under "sl".
        Intent intent = new Intent();
        intent.putExtra("mdp", resultPosition);
        intent.putExtra("sl", imageUrls);
        setResult(RESULT_OK, intent);
    }

    private void deleteFile(File file) {
        // Removes both the same-named copy in the image directory, which saveRotatedImage may have
        // made, and the given file, each only if it exists.
        File realfile = new File(StorageUtil.getImageDir() + file.getName());
        if (realfile.exists()) {
            realfile.delete();
        }
        if (file == null) {
            return;
        }
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * loadBitmap has already turned the picture by its EXIF angle (which the callers pass as its
     * angle), so only the rest of the saved angle is turned for the preview.
     */
    private static int degreeNotYetShown(ImageUrl imageUrl) {
        return imageUrl.getRotateDegree() - ImageCompressor.readPictureDegree(imageUrl.getThumbUrl());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_filter);
        readIntent();

        // The saved angle seeds both counters; once the preview shows it, rotateDegree is cleared
        // so it tracks only new turns.
        rotateDegree = imageUrls.get(position).getRotateDegree();
        originalDegree = rotateDegree;
        imagePreview = (ImageView) findViewById(R.id.imgPicFilter);
        mBitmap = ImageCompressor.loadBitmap(getApplicationContext(),
                imageUrls.get(position).getThumbUrl());
        if (rotateDegree % 360 != 0) {
            mBitmap = ImageCompressor.rotateBitmap(degreeNotYetShown(imageUrls.get(position)), mBitmap);
            rotateDegree = 0;
        }
        imagePreview.setImageBitmap(mBitmap);

        saveButton = (ImageView) findViewById(R.id.img_save);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });

        turnLeftButton = (ImageView) findViewById(R.id.ib_turn_left);
        turnLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The view is switched to the new bitmap before the old one is recycled, so it
                // never draws a recycled bitmap.
                Bitmap tmp = ImageCompressor.rotateBitmap(-90,
                        Bitmap.createBitmap(mBitmap));
                rotateDegree -= 90;
                imagePreview.setImageBitmap(tmp);
                if (mBitmap != null) {
                    mBitmap.recycle();
                }
                mBitmap = tmp;

            }
        });
        turnRightButton = (ImageView) findViewById(R.id.ib_turn_right);
        turnRightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bitmap tmp = ImageCompressor.rotateBitmap(90, Bitmap.createBitmap(mBitmap));
                rotateDegree += 90;
                imagePreview.setImageBitmap(tmp);
                if (mBitmap != null) {
                    mBitmap.recycle();
                }
                mBitmap = tmp;
            }
        });
        // With nothing loaded the turn buttons are disabled, because their handlers copy mBitmap.
        if (mBitmap == null) {
            turnLeftButton.setEnabled(false);
            turnRightButton.setEnabled(false);
        }

        deleteButton = (ImageView) findViewById(R.id.img_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the list as changed so that the back key also returns a result.
                modified = true;
                if (nextBitmap != null) {
                    if (!nextBitmap.isRecycled()) {
                        nextBitmap.recycle();
                    }
                }

                // Deleting the only picture empties the list and closes at once, returning -1 and
                // an empty list.
                if (imageUrls.size() == 1) {
                    resultPosition = -1;
                    deleteFile(new File(imageUrls.get(0).getOriginalUrl()));
                    imageUrls.clear();
                    saveAndFinish();
                } else {
                    // Deleting the first picture shows the one after it, which becomes index 0
                    // once removed; deleting any other shows the one before it, at position - 1.
                    // The neighbour's saved angle is applied the same way as in onCreate.
                    if (position == 0) {
                        nextBitmap = ImageCompressor.loadBitmap(getApplicationContext(),
                                imageUrls.get(position + 1).getThumbUrl());
                        originalDegree = imageUrls.get(position + 1)
                                .getRotateDegree();
                        rotateDegree = originalDegree;
                        if (rotateDegree % 360 != 0) {
                            nextBitmap = ImageCompressor
                                    .rotateBitmap(degreeNotYetShown(imageUrls.get(position + 1)), nextBitmap);
                            if (mBitmap != null) {
                                mBitmap.recycle();
                            }
                            mBitmap = nextBitmap;
                            rotateDegree = 0;
                            imagePreview.setImageBitmap(mBitmap);
                        } else {
                            imagePreview.setImageBitmap(nextBitmap);
                            if (mBitmap != null) {
                                mBitmap.recycle();
                            }
                            mBitmap = nextBitmap;
                        }
                        // The entry is removed only after its neighbour was read, because the
                        // neighbour's index is counted from position before the removal.
                        deleteFile(new File(imageUrls.get(position)
                                .getOriginalUrl()));
                        imageUrls.remove(position);
                        position = 0;
                    } else {
                        nextBitmap = ImageCompressor.loadBitmap(getApplicationContext(),
                                imageUrls.get(position - 1).getThumbUrl());
                        originalDegree = imageUrls.get(position - 1)
                                .getRotateDegree();
                        rotateDegree = originalDegree;

                        if (rotateDegree % 360 != 0) {
                            nextBitmap = ImageCompressor
                                    .rotateBitmap(degreeNotYetShown(imageUrls.get(position - 1)), nextBitmap);
                            if (mBitmap != null) {
                                mBitmap.recycle();
                            }
                            mBitmap = nextBitmap;
                            rotateDegree = 0;
                            imagePreview.setImageBitmap(mBitmap);
                        } else {
                            imagePreview.setImageBitmap(nextBitmap);
                            if (mBitmap != null) {
                                mBitmap.recycle();
                            }
                            mBitmap = nextBitmap;
                        }
                        deleteFile(new File(imageUrls.get(position)
                                .getOriginalUrl()));
                        imageUrls.remove(position);
                        position = position - 1;
                    }
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Frees the shown bitmap's pixels and then releases the shared loading-dialog manager.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;


        LoadingDialogManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back without a delete finishes with no result set, so turns made here are dropped. After
        // a delete it saves as the save button does, so the caller gets the shortened list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (modified) {
                saveAndFinish();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
