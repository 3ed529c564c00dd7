/*
 * Lets the user manage custom emotions in a four-column grid, with an Add tile, an edit mode
 * switched from the title bar, and a bottom bar that removes the selected items. The presenter
 * drives the screen through the EmotionEditCallback methods: it fills the grid, updates the
 * counter and remove button, shows a loading dialog or toast, and starts the image picker through
 * onEditDone. onActivityResult takes a picked image: it passes a GIF's path straight to the
 * presenter, and it scales any other image with Glide, saves it as a new file, then passes that
 * file's path. Each lifecycle call is forwarded to the presenter after the superclass call.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.EmotionEditAdapter;
import com.melvenix.android.ui.callback.EmotionEditCallback;
import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.ui.viewmodel.EmotionEditPresenter;
import com.melvenix.android.ui.viewmodel.EmotionEditView;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.NetworkPermissionUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EmotionEditActivity extends SwipeBackActivity implements View.OnClickListener,
        EmotionEditCallback {
    /**
     * Holds an EmotionEditPresenter that is created in onCreate. Every listener and callback below
     * calls into it, so it must be set before any tap or picker result arrives.
     */
    private EmotionEditView presenter;

    private View bottomBar;
    private TextView removeText;
    private TextView countText;

    /**
     * Passed to startActivityForResult in onEditDone and matched in onActivityResult, so the two
     * must stay equal or picked images are ignored.
     */
    private final int pickRequestCode = 0;
    private final String pickAction = "getPicture";

    private RecyclerView galleryRecyclerView;
    private EmotionEditAdapter adapter;

    /**
     * Needs setContentView to have run first. The adapter listener refers to presenter, which is
     * assigned later in onCreate, but it only reads it when a tile is tapped.
     */
    private void initViews() {
        countText = (TextView) findViewById(R.id.tv_count);
        removeText = (TextView) findViewById(R.id.tv_remove);
        removeText.setOnClickListener(this);

        bottomBar = findViewById(R.id.bottom_bar);

        galleryRecyclerView = (RecyclerView) findViewById(R.id.gallery_grid);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        galleryRecyclerView.setLayoutManager(manager);
        adapter = new EmotionEditAdapter(this);
        galleryRecyclerView.setAdapter(adapter);
        adapter.setListener(new EmotionEditAdapter.EmotionEditListener() {
            // A tap on the Add tile asks the presenter to add an emotion. A tap on any other tile
            // hands over the adapter's whole data list, not just the tapped item, so the presenter
            // can recompute the selection.
            public void handleItemClick(EmotionEditListItem item) {
                if (item.getItemType() == EmotionEditListItem.ItemType.Add) {
                    presenter.addEmotion();
                } else
                    presenter.updateEditItems(adapter.getData());
            }

            @Override
            public void onItemClick(Object var) {
                // The adapter must deliver EmotionEditListItem objects here, or the cast throws.
                handleItemClick((EmotionEditListItem) var);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.emotion_edit_title);
        mTitleBar.setRightBtnText(R.string.emotion_edit_right_button_text);
        // Flips the presenter's edit mode and swaps the right button label to match: the edit
        // label while browsing, cancel while editing. The remove confirmation in onClick restores
        // the same label when it leaves edit mode.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.isEditMode()) {
                    presenter.setEditMode(false);
                    mTitleBar.setRightBtnText(R.string.emotion_edit_right_button_text);
                } else {
                    presenter.setEditMode(true);
                    mTitleBar.setRightBtnText(R.string.btn_cancel);
                }
            }
        });
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onEditStart() {
        // Closes the loading dialog that showEmotionTitle opened.
        LoadingDialogManager.getInstance().dismissLoading();
    }

    @Override
    public void onEditDone() {
        // Launches the picker intent from DisplayUtils under pickRequestCode. If the intent is
        // null nothing happens, and if starting it throws, the stack trace is printed and the
        // screen stays as it was.
        Intent intent = DisplayUtils.getPickImageIntent(this);
        if (intent != null) {
            try {
                startActivityForResult(intent, pickRequestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showEmotions(List<EmotionEditListItem> items) {
        // Replaces the adapter's list and redraws the whole grid, so the presenter must pass the
        // complete list each time, not a delta.
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmotionEdit(String addText, String deleteText, boolean btEnabled, boolean visible) {
        countText.setText(addText);
        removeText.setText(deleteText);
        removeText.setEnabled(btEnabled);
        // GONE rather than INVISIBLE, so the grid takes the bar's space while the bar is hidden.
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEmotionTitle(String title) {
        // Reuses the shared LoadingDialogManager dialog with the given text as its message.
        // onEditStart dismisses it.
        LoadingDialogManager.getInstance().showLoading(this, title);
    }

    @Override
    public void showEmotionHint(String hint) {
        ToastUtil.showToast(this, hint);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pickRequestCode) {
                Uri uri = data.getData();
                // Resolves the returned content Uri to a file path. The rest of the method runs
                // only if that file exists, so an unresolved pick is silently dropped.
                String path = ImageCompressor.getImagePath(this, uri);
                File file = new File(path);
                if (file.exists()) {
                    String fileName = file.getName();
                    // Uses the last dot, so "a.b.GIF" gives ".gif", "photo.JPG" gives ".jpg" and
                    // goes to the Glide branch, and a name with no dot gives "" and is also
                    // scaled.
                    int dotIndex = fileName.lastIndexOf(".");
                    String extension = dotIndex >= 0 ? fileName.substring(dotIndex, fileName.length()).toLowerCase() : "";
                    // GIFs are added unchanged if small enough; other images are scaled to 280x280 first
                    if (extension.equals(".gif")) {
                        // The limit is 512000 bytes, which is 500 × 1024. A larger GIF only shows
                        // a toast and is not added.
                        if (file.length() > 512000L) {
                            ToastUtil.showToast(this, getString(R.string.ext_101));
                            return;
                        }
                        presenter.addCustomEmotion(path);
                    } else {
                        // Loads the original Uri, not the resolved path, as a bitmap. It skips
                        // both the memory and disk caches so each pick is decoded fresh, and it
                        // asks for a 280x280 target.
                        Glide.with(this).asBitmap()
                                .load(uri)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .override(280, 280)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                                        Date date = new Date(System.currentTimeMillis());
                                        // The quoted IMG is literal text, so the name is "IMG_"
                                        // followed by the date and the time to the second. Two
                                        // saves in the same second get the same name.
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
                                        final String fileName = dateFormat.format(date);

                                        // The save and the presenter call are wrapped in a
                                        // Runnable handed to NetworkPermissionUtil.execute, so the
                                        // presenter is only told after saveBitmap has returned the
                                        // new path.
                                        NetworkPermissionUtil.execute(EmotionEditActivity.this, new Runnable() {
                                            @Override
                                            public void run() {
                                                String path = ImageCompressor.saveBitmap(fileName, 100, bitmap);
                                                presenter.addCustomEmotion(path);
                                            }
                                        });
                                    }
                                });
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The remove button asks for confirmation first. Cancel has no listener, so it only closes
        // the dialog.
        if (v.getId() == R.id.tv_remove) {
            DialogFactory.showDialog(this, getString(R.string.ext_102), "",
                    getString(R.string.cancel), null,
                    getString(R.string.sure), new MyDialogBase.DialogConfirmListener() {
                        @Override
                        public void onConfirm(View dialogInterface) {
                            // Deletes the selection, then leaves edit mode and resets the title
                            // button, mirroring what the title-bar toggle does when it leaves edit
                            // mode.
                            presenter.deleteSelectedEmotions();
                            presenter.setEditMode(false);
                            mTitleBar.setRightBtnText(R.string.emotion_edit_right_button_text);
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_emotion_edit_layout);
        setupTitleBar(this);
        initViews();

        // Views are built before the presenter exists. setView runs after the presenter's
        // onCreate, so the presenter gets its view only after its own onCreate.
        presenter = new EmotionEditPresenter();
        presenter.onCreate();
        presenter.setView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }
}
