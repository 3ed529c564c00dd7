/*
 * Lets the user pick device images from the MediaStore, up to a limit, browse them by folder, take
 * a new photo, and return the picks to the caller. onCreate reads the limit and any preselected
 * list, then getImage scans folders and images on a background thread and posts OK to the handler,
 * which builds the folder popup and grid adapter on the UI thread. The static imageInfos list is
 * what the grid shows, and getThumbnails refills it in place when a folder is picked. The static
 * choosedImgList holds the selection, is edited by the grid check boxes and the camera result, and
 * is sent back under the result key by the send button or by a preview that returns RESULT_OK.
 * Grid position 0 is always the camera cell, so image positions are offset by one.
 */
package com.melvenix.android.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.KLog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.truba.touchgallery.bean.ImageInfo;

@SuppressLint("NewApi")
public class MultiImageChooseActivity extends SwipeBackActivity implements
        OnClickListener {

    /**
     * Display name of the all-images folder entry, bucket id -1, that getImage puts at the head of
     * the folder list.
     */
    public static final String ALL = "所有图片";

    /**
     * Message code the background loader sends to handler once folders and images are ready.
     */
    public static final int OK = 0;

    /**
     * Request code for the preview screen; onActivityResult returns the selection on RESULT_OK and
     * otherwise refreshes the grid.
     */
    public static final int PREVIEW = 2;

    public static final int TAKE_PHOTO = 1;

    public static final int GALERY = 3;

    /**
     * Intent extra holding the selection limit; onCreate falls back to 9 when it is absent.
     */
    public static final String MULTIIMAGECHOOSE_MAX = "max";
    private Context context;
    /**
     * Intent extra holding a preselected ArrayList of ImageUrl, read in getImage; when it is
     * absent, the selection starts empty.
     */
    public static final String MULTIIMAGECHOOSE_SOURCELIST_KEY = "source";
    /**
     * Result extra under which the chosen ImageUrl list is returned with RESULT_OK.
     */
    public static final String MULTIIMAGECHOOSE_RESULTLIST_KEY = "result";

    /**
     * Selection limit: check clicks are refused once choosedImgList reaches this size, and it is
     * shown as the denominator of the send label.
     */
    private int max;
    private Button sendText;
    private TextView previewText;
    private TextView showFolder;
    private TextView tipText;
    /**
     * Bucket id of the folder currently loaded into imageInfos; the start value differs from the
     * all-images id -1, so the first getThumbnails(-1) call is not skipped.
     */
    private long currenrFolder = -9999;

    private GridView gallery;
    /**
     * Static, so it outlives this instance: onCreate reuses a leftover list, and onDestroy clears
     * and nulls it only when it is non-empty. The grid adapter holds this same list object, so
     * getThumbnails refills what the grid shows.
     */
    public static ArrayList<ImageInfo> imageInfos = null;
    /**
     * Static selection list, replaced on each getImage by the caller's list or a new one;
     * onDestroy leaves it as it is.
     */
    public static ArrayList<ImageUrl> choosedImgList = null;
    /**
     * One entry per MediaStore bucket plus the leading all-images entry; a Camera bucket under
     * DCIM is placed ahead of the other buckets.
     */
    ArrayList<GalleryInfo> photoGalleryFolders = new ArrayList<GalleryInfo>();
    private GalleryBaseAdapter baseAdapter;
    /**
     * Target file for the camera capture, kept so onActivityResult can move it into the album when
     * request 39 succeeds.
     */
    private File imgOutPut;
    private ProgressDialog progressDialog;
    PopupWindow folderWindow;
    /**
     * Constructed along with the activity on the UI thread, so messages posted from the loader
     * thread are handled here, where views may be touched.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OK:
                    // Built only now, after the folders are loaded, because the folder adapter
                    // reads photoGalleryFolders; until then folderWindow is null and the
                    // show_folder click does nothing.
                    initFolderWindow();
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    // The adapter receives the shared imageInfos object itself rather than a copy,
                    // which lets later folder switches refill it in place.
                    baseAdapter = new GalleryBaseAdapter(context);
                    baseAdapter.setItems(imageInfos);
                    gallery.setAdapter(baseAdapter);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.act_multi_image_choose);
        initActionBar(this);
        context = this;
        // A list left over from an earlier instance is kept; getThumbnails clears it before
        // refilling.
        if (imageInfos == null) {
            imageInfos = new ArrayList<ImageInfo>();
        }
        max = getIntent().getIntExtra(MULTIIMAGECHOOSE_MAX, 9);
        initView();
        // Must come after initView, because getImage calls onSelectCount and shows progressDialog,
        // both of which rely on the views and the dialog set up there.
        getImage();

    }

    @Override
    protected void onDestroy() {
        // Only a non-empty list is nulled; an empty one stays and is reused by the next onCreate.
        if (imageInfos != null && !imageInfos.isEmpty()) {
            imageInfos.clear();
            imageInfos = null;
        }
        if (photoGalleryFolders != null && !photoGalleryFolders.isEmpty()) {
            photoGalleryFolders.clear();
            photoGalleryFolders = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("图片");
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText("发送");

        // sendText is assigned only here, so this must have run before getImage first calls
        // onSelectCount.
        sendText = (Button) mTitleBar.findViewById(R.id.btn_right);
        findViewById(R.id.tv_title).setOnClickListener(this);
        // Stays disabled until onSelectCount sees at least one selection.
        sendText.setEnabled(false);
        sendText.setOnClickListener(this);
        // A long press clears the whole selection, rebuilds the check states through
        // notifyDataSetChanged, resets the labels and vibrates for 100 ms.
        sendText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                choosedImgList.clear();
                baseAdapter.notifyDataSetChanged();
                onSelectCount(0);
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100);
                return true;
            }
        });
    }

    private void initView() {
        gallery = (GridView) findViewById(R.id.gallery_grid);
        tipText = (TextView) findViewById(R.id.scroll_tip);
        previewText = (TextView) findViewById(R.id.preview_text);
        previewText.setOnClickListener(this);

        showFolder = (TextView) findViewById(R.id.show_folder);
        showFolder.setOnClickListener(this);

        // Shown by getImage while the loader thread runs and dismissed by the OK message; outside
        // touches do not close it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        gallery.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Position 0 is the camera cell: a new file name is generated under the image
                // store directory, and the capture intent, if Utils returns one, is started with
                // request code 39.
                if (position == 0) {

                    imgOutPut = new File(FileUtils.SDCARD_IMAGE_STORE_DIR, Utils.getPhotoFileName());
                    Intent intent = Utils.getPicFromCapture(MultiImageChooseActivity.this, imgOutPut);
                    if (intent != null) {
                        startActivityForResult(intent, 39);
                    }
                } else {
                    Intent intent = new Intent(context, MultiImageChoosePreviewActivity.class);
                    // Subtracting one turns the grid position into an index in imageInfos; this
                    // intent carries no image list, only the flag, the index and the limit.
                    intent.putExtra("position", position - 1);
                    intent.putExtra("extra_all_images", true);
                    intent.putExtra("max", max);
                    startActivityForResult(intent, PREVIEW);
                }
            }
        });
        gallery.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The date tip shows only while the finger drags the grid and hides when scrolling
                // stops; a fling leaves it as it is.
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        if (tipText.getVisibility() == View.VISIBLE) {
                            tipText.setVisibility(View.GONE);
                        }
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        if (tipText.getVisibility() == View.GONE) {
                            tipText.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Looks up imageInfos at the first visible grid position, after a bounds check,
                // and shows that entry's yyyy/MM date string.
                if (firstVisibleItem < imageInfos.size()) {

                    ImageInfo info = imageInfos.get(firstVisibleItem);
                    if (info != null) {
                        tipText.setText(info.getDateModify());
                    }
                }
            }
        });
    }

    private void initFolderWindow() {

        View view = LayoutInflater.from(context).inflate(R.layout.multi_image_folder_popupwindow,
                null);
        folderWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        folderWindow.setFocusable(true);
        folderWindow.setTouchable(true);
        folderWindow.setOutsideTouchable(true);
        folderWindow.setAnimationStyle(R.style.folder_dialog_bottom);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        folderWindow.setWidth(dm.widthPixels);
        // The popup spans the full screen width and two thirds of its height, e.g. 1280 pixels on
        // a 1920-pixel-high display.
        folderWindow.setHeight(dm.heightPixels * 2 / 3);
        ColorDrawable dw = new ColorDrawable(0xfffafafa);
        folderWindow.setBackgroundDrawable(dw);
        folderWindow.update();

        ListView floderListview = (ListView) view.findViewById(R.id.folder_list);
        // The selection starts at 0, which is the all-images entry when any images were found.
        final GalleryFolderAdapter folderAdapter = new GalleryFolderAdapter(this);
        floderListview.setAdapter(folderAdapter);
        floderListview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long arg3) {

                // Picking a folder updates the label, the tick and the grid; getThumbnails runs
                // its MediaStore query on the UI thread and returns early if the same bucket is
                // picked again.
                showFolder.setText(photoGalleryFolders.get(position).bucketDisplayName);
                folderWindow.dismiss();
                folderAdapter.setSelection(position);
                folderAdapter.notifyDataSetChanged();
                getThumbnails(photoGalleryFolders.get(position).bucketId);
                // Reallocates isChecked for the new imageInfos size before the grid rebinds.
                baseAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_folder:
                if (folderWindow != null) {
                    if (folderWindow.isShowing()) {
                        folderWindow.dismiss();
                    } else {
                        // Open the folder list just above the bottom bar
                        View v = findViewById(R.id.bottom_bar);
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        // The y offset is the bar's top minus the popup height; e.g. a bar at 1800
                        // with a 1280-pixel popup opens it at 520.
                        folderWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]
                                - folderWindow.getHeight());
                    }
                }
                break;
            case R.id.preview_text:
                Intent previewIntent = new Intent(context, MultiImageChoosePreviewActivity.class);
                // The preview receives copies of the chosen items as ImageInfo and starts at the
                // first one.
                previewIntent.putExtra("datas", chooseListToInfoList());
                previewIntent.putExtra("position", 0);
                previewIntent.putExtra("max", max);
                startActivityForResult(previewIntent, PREVIEW);
                break;
            case R.id.tv_title:
                // Tapping the title scrolls the grid back to the camera cell at the top.
                gallery.setSelection(0);
                break;
            case R.id.btn_right:
                Intent intent = new Intent();
                // Returns the static selection list itself as a Serializable extra.
                intent.putExtra(MULTIIMAGECHOOSE_RESULTLIST_KEY, choosedImgList);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void getImage() {
        choosedImgList = (ArrayList<ImageUrl>) getIntent().getSerializableExtra(
                MULTIIMAGECHOOSE_SOURCELIST_KEY);
        if (choosedImgList == null) {
            choosedImgList = new ArrayList<ImageUrl>();
        }
        // Sets the preview and send labels for a preselected list before any images load.
        onSelectCount(choosedImgList.size());
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Each call creates a new single-thread executor, which runs the MediaStore scan off the
        // UI thread.
        ExecutorService es = Executors.newSingleThreadExecutor();
        es.execute(new Runnable() {

            @Override
            public void run() {
                getPhotoGalleryFolders();
                if (photoGalleryFolders == null && photoGalleryFolders.size() <= 0) {
                    ToastUtils.showMessage(MultiImageChooseActivity.this, "还没有照片哦！",
                            Toast.LENGTH_LONG);
                } else {
                    // Loads every image (bucket -1); this is not skipped because currenrFolder
                    // still holds its start value.
                    getThumbnails(-1);
                    // The all-images entry is added only when at least one image exists. Its cover
                    // is the newest image, because the query sorts by date_modified descending. It
                    // goes to index 0, which pushes a Camera folder, if one was found, to index 1.
                    if (imageInfos.size() > 0) {
                        GalleryInfo all = new GalleryInfo();
                        all.bucketId = -1;
                        all.bucketDisplayName = ALL;
                        all.data = imageInfos.get(0).getImagePath();
                        all.count = imageInfos.size();
                        photoGalleryFolders.add(0, all);
                    }
                    // Hands off to the UI thread; the views, the popup and the adapter are built
                    // in handleMessage.
                    handler.sendEmptyMessage(OK);
                }
            }
        });
    }

    private void getThumbnails(long bucketId) {
        // A request for the folder already loaded returns without querying or clearing imageInfos.
        if(bucketId==currenrFolder){
            return;
        }
        currenrFolder = bucketId;
        // Cleared in place rather than replaced, because the grid adapter holds this same list.
        imageInfos.clear();
        String whereClause = null;
        if (bucketId == -1) {
            whereClause = null;
        } else {
            // The bucket id is put into the selection as a quoted literal; -1 means no filter.
            whereClause = "bucket_id = \'" + bucketId + "\'";
        }
        System.out.println("getThumbnails");
        Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                new String[] {Media._ID, Media.DATA, Media.DATE_MODIFIED, Media.ORIENTATION,
                        Media.MIME_TYPE, Media.DISPLAY_NAME}, whereClause, null,
                " date_modified desc");

        // A null or empty cursor leaves imageInfos empty, so the grid then shows only the camera
        // cell.
        if (cursor != null && cursor.getCount() != 0) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM");
            if (cursor.moveToFirst()) {
                do {
                    long imageId = cursor.getLong(cursor.getColumnIndex(Media._ID));
                    String imagePath = cursor.getString(cursor.getColumnIndex(Media.DATA));
                    int degree = cursor.getInt(cursor.getColumnIndex(Media.ORIENTATION));
                    long dateModify =
                            cursor.getLong(cursor.getColumnIndex(Media.DATE_MODIFIED));
                    String nimetype = cursor.getString(cursor.getColumnIndex(Media.MIME_TYPE));
                    String name = cursor.getString(cursor.getColumnIndex(Media.DISPLAY_NAME));
                    Calendar cal = Calendar.getInstance();
                    // DATE_MODIFIED is in seconds, so it is scaled to milliseconds before being
                    // formatted as yyyy/MM for the scroll tip.
                    cal.setTimeInMillis(dateModify * 1000);

                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setImageId(imageId);
                    imageInfo.setImagePath(imagePath);
                    imageInfo.setRotateDegree(degree);
                    imageInfo.setDateModify(formatter.format(cal.getTime()));
                    imageInfo.mContentType = nimetype;
                    imageInfo.mName = name;
                    imageInfos.add(imageInfo);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Keeps the preview and send labels in step with a selection count; called after each change
     * to choosedImgList.
     */
    private void onSelectCount(int size) {
        if (size == 0) {
            previewText.setText("预览");
            previewText.setEnabled(false);
            sendText.setEnabled(false);
            sendText.setText("发送");
        } else {
            // E.g. 3 picks with max 9 give 预览(3) and 发送(3/9).
            previewText.setText("预览(" + size + ")");
            if (!previewText.isEnabled()) previewText.setEnabled(true);
            if (!sendText.isEnabled()) sendText.setEnabled(true);
            sendText.setText("发送(" + size + "/" + max + ")");
        }

    }

    /**
     * Grid adapter over the shared image list with a camera cell in front; isChecked records, per
     * image index, whether that image is in choosedImgList and is rebuilt whenever the data
     * changes.
     */
    public class GalleryBaseAdapter extends BaseAdapter {

        private Context context;
        private boolean[] isChecked;
        private List<ImageInfo> imageInfos;

        /**
         * Pixel height of each cell: a third of the screen width after subtracting 32 dp. E.g. if
         * dip2px gives 96 on a 1080-pixel-wide screen, cells are (1080-96)/3 = 328 pixels high.
         */
        private int width;

        public GalleryBaseAdapter(Context context) {
            this.context = context;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            width =
                    (dm.widthPixels - Utils.dip2px(MultiImageChooseActivity.this, 32.0F)) / 3;
        }

        @Override
        public int getCount() {
            // One extra leading cell for the camera entry
            return imageInfos != null ? imageInfos.size() + 1 : 1;
        }

        @Override
        public ImageInfo getItem(int position) {
            return imageInfos.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            final GalleryBaseHolder holder;
            // Index into imageInfos for this cell; it is -1 for the camera cell, which never uses
            // it.
            final int positionForPic = position - 1;
            if (convertView == null) {
                convertView =
                        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.multi_image_grid_layout, null);
                holder = new GalleryBaseHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_image);
                holder.itemCheck = (CheckBox) convertView.findViewById(R.id.item_check);
                holder.selectLayout = convertView.findViewById(R.id.select_layout);

                convertView.setTag(holder);
            } else {
                holder = (GalleryBaseHolder) convertView.getTag();
            }
            // The same height is applied to the image and, in photo cells, to the selection
            // overlay.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, width);

            holder.image.setLayoutParams(params);

            // The camera cell hides its check box and shows a fixed drawable; the drawable is set
            // directly, routed through ImageLoaderUtils as well, and set again when loading
            // completes.
            if (position == 0) {
                holder.image.setScaleType(ScaleType.CENTER_INSIDE);
                holder.itemCheck.setVisibility(View.INVISIBLE);
                holder.image.setBackgroundColor(Color.WHITE);
                holder.image.setImageResource(R.drawable.dm_img_camera_normal);
                ImageLoaderUtils.displayImage("drawable://" + R.drawable.dm_img_camera_normal,
                        holder.image,
                        new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                                .bitmapConfig(Bitmap.Config.RGB_565).build(),
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {
                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                            }

                            @Override
                            public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
                                ((ImageView) arg1)
                                        .setImageResource(R.drawable.dm_img_camera_normal);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
            } else {

                String currentImagePath = imageInfos.get(positionForPic).getImagePath();
                int degree = imageInfos.get(positionForPic).getRotateDegree();
                // A fresh ImageUrl is built on each bind and is the object added to or removed
                // from choosedImgList on click; matching it against the list goes through
                // ImageUrl's equals.
                final ImageUrl imageUrl = new ImageUrl(currentImagePath);
                imageUrl.setRotateDegree(degree);
                imageUrl.mContentType = imageInfos.get(positionForPic).mContentType;
                holder.image.setTag(imageUrl);
                holder.image.setScaleType(ScaleType.CENTER_CROP);
                holder.itemCheck.setVisibility(View.VISIBLE);

                ImageLoaderUtils.displayImage("file://" + currentImagePath, holder.image,
                        new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                                .showImageOnLoading(R.drawable.image_default_pic)
                                .showImageForEmptyUri(R.drawable.dm_img_forpic_normal)
                                .showImageOnFail(R.drawable.dm_img_forpic_normal)
                                .bitmapConfig(Bitmap.Config.RGB_565).build());
                // The check state is recomputed from choosedImgList on every bind, so a recycled
                // view does not keep another image's tick.
                if (choosedImgList != null && choosedImgList.contains(imageUrl)) {
                    isChecked[positionForPic] = true;
                } else {
                    isChecked[positionForPic] = false;
                }
                holder.itemCheck.setChecked(isChecked[positionForPic]);
                holder.selectLayout.setLayoutParams(params);
                // A new listener is attached on each bind and captures this cell's imageUrl and
                // index.
                holder.itemCheck.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // An image deleted since the scan cannot be toggled; a toast is shown
                        // instead.
                        File file = new File(imageUrl.getThumbUrl());
                        if (!file.exists()) {
                            ToastUtils.showMessage(MultiImageChooseActivity.this, "图片已删除",
                                    Toast.LENGTH_SHORT);
                        } else {
                            KLog.d("Multi", file.getPath());
                            if (isChecked[positionForPic]) {
                                isChecked[positionForPic] = false;
                                choosedImgList.remove(imageUrl);
                            } else {
                                // Limit check: e.g. with max 9 and nine picks, a tenth tap is
                                // undone on the box and a toast is shown, and the count labels
                                // stay unchanged.
                                if (choosedImgList.size() >= max) {
                                    ((CheckBox) v).setChecked(false);
                                    Toast.makeText(context, "最多只能选" + max + "张图",
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                                isChecked[positionForPic] = true;
                                choosedImgList.add(imageUrl);
                            }
                            onSelectCount(choosedImgList.size());
                        }
                    }
                });
            }
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // Reallocating discards the old flags, and getView refills them from choosedImgList as
            // cells bind; the size follows imageInfos, so it stays right after a folder switch.
            isChecked = new boolean[imageInfos.size()];
            super.notifyDataSetChanged();
        }

        /**
         * Must be called before the adapter is set on the grid, because getView reads both the
         * list and the flags array.
         */
        public void setItems(List<ImageInfo> imageInfos) {
            this.imageInfos = imageInfos;
            isChecked = new boolean[imageInfos.size()];
        }

    }

    class GalleryBaseHolder {

        ImageView image;
        CheckBox itemCheck;
        View selectLayout;

    }

    class GalleryFolderHolder {
        ImageView image;
        ImageView itemSelected;
        TextView text;
        TextView count;
    }

    /**
     * Lists the entries of photoGalleryFolders with their cover, name and count, and ticks the
     * entry at selection.
     */
    public class GalleryFolderAdapter extends BaseAdapter {
        private Context context;
        private int selection = 0;

        public GalleryFolderAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return photoGalleryFolders != null ? photoGalleryFolders.size() : 0;
        }

        @Override
        public Long getItem(int posiion) {
            return photoGalleryFolders.get(posiion).bucketId;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            final GalleryFolderHolder holder;
            if (convertView == null) {
                convertView =
                        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.multi_image_list_item, null);
                holder = new GalleryFolderHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_folder_image);
                holder.itemSelected = (ImageView) convertView.findViewById(R.id.item_selected);
                holder.text = (TextView) convertView.findViewById(R.id.item_text);
                holder.count = (TextView) convertView.findViewById(R.id.item_count);
                convertView.setTag(holder);
            } else {
                holder = (GalleryFolderHolder) convertView.getTag();
            }
            // The cover is the entry's data path: for a bucket, the newest image found; after a
            // camera capture, the new photo.
            ImageLoaderUtils.displayImage("file://" + photoGalleryFolders.get(position).data,
                    holder.image,
                    new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                            .showImageForEmptyUri(R.drawable.dm_img_forpic_normal)
                            .showImageOnFail(R.drawable.dm_img_forpic_normal)
                            .bitmapConfig(Bitmap.Config.ALPHA_8).build());
            holder.text.setText(photoGalleryFolders.get(position).bucketDisplayName);
            holder.count.setText(photoGalleryFolders.get(position).count + "张");
            // Other rows have their tick cleared because rows are recycled.
            if (selection == position) {
                holder.itemSelected.setImageResource(R.drawable.common_radio_tick_normal);
            } else {
                holder.itemSelected.setImageBitmap(null);
            }
            return convertView;
        }

        public void setSelection(int selection) {
            this.selection = selection;
        }
    }

    /**
     * One folder in the popup list; two entries are equal when their bucketId values match, which
     * getPhotoGalleryFolders relies on to detect a bucket it has already seen.
     */
    public class GalleryInfo {
        public String bucketDisplayName;
        public long bucketId;
        public String data;
        // 图片数量
        public int count = 1;
        /**
         * Directory of the bucket's first image, used to tell the DCIM Camera folder apart from
         * others.
         */
        public String galleryPath;
        public int degree;

        public GalleryInfo() {
        }

        public GalleryInfo(long bucketId) {
            this.bucketId = bucketId;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (this == o || o instanceof GalleryInfo && ((GalleryInfo) o).bucketId == bucketId) {
                return true;

            } else {
                return false;
            }
        }

        /**
         * Counts one more image; count starts at 1 for the row that created the entry.
         */
        public void add() {
            count++;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes without calling setResult here, so the caller gets RESULT_CANCELED unless
        // a result was set earlier; other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 39 is the camera capture started from grid position 0.
        if (requestCode == 39) {

            if (resultCode == Activity.RESULT_OK) {
                // The path returned by moveToMyAlbum is used from here on, and readPictureDegree's
                // result becomes the new ImageUrl's rotation.
                String sourceFile =
                        com.melvenix.android.image.ImageUtils.moveToMyAlbum(getApplicationContext(),
                                imgOutPut.getAbsolutePath());
                int angle = com.melvenix.android.image.ImageUtils.readPictureDegree(sourceFile);
                ImageUrl iurl = new ImageUrl(sourceFile);
                iurl.setRotateDegree(angle);
                // The new photo joins the selection.
                choosedImgList.add(iurl);
                try {
                    // The grid gets the photo in front only when it shows all images or the folder
                    // at index 1, which is Camera when one was found; both cover entries take the
                    // new path. With fewer than two folders, the IndexOutOfBoundsException is
                    // caught below.
                    if (currenrFolder == -1 || currenrFolder == photoGalleryFolders.get(1).bucketId) {
                        ImageInfo info = new ImageInfo();
                        info.mUrl = sourceFile;
                        imageInfos.add(0, info);
                    }
                    photoGalleryFolders.get(0).data = sourceFile;
                    photoGalleryFolders.get(1).data = sourceFile;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(context, MultiImageChoosePreviewActivity.class);
                intent.putExtra("datas", chooseListToInfoList());
                // The preview opens on the last chosen item, the new photo; e.g. with two earlier
                // picks it opens at position 2.
                intent.putExtra("position", choosedImgList.size() - 1);
                intent.putExtra("max", max);
                startActivityForResult(intent, PREVIEW);
            }
        } else if (requestCode == 41 && resultCode == 2) {

            // For request 41 with result code 2, the selection is replaced by the
            // choosedImagePaths list from the returned intent and passed straight back to this
            // screen's caller.
            choosedImgList =
                    (ArrayList<ImageUrl>) data
                            .getSerializableExtra("choosedImagePaths");
            Intent intent = new Intent();
            intent.putExtra(MULTIIMAGECHOOSE_RESULTLIST_KEY, choosedImgList);
            setResult(Activity.RESULT_OK, intent);
            finish();

        } else if (requestCode == PREVIEW) {
            // RESULT_OK from the preview sends the current static selection back and closes; any
            // other result rebuilds the check states and labels from choosedImgList as it now
            // stands.
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra(MULTIIMAGECHOOSE_RESULTLIST_KEY, choosedImgList);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                baseAdapter.notifyDataSetChanged();
                onSelectCount(choosedImgList.size());
            }

        }
    }

    /**
     * 选择的图片
     */
    private ArrayList<ImageInfo> chooseListToInfoList() {

        // Builds new ImageInfo objects holding only the thumb URL and content type of each chosen
        // item, in selection order; an empty selection gives an empty list.
        ArrayList<ImageInfo> infoList = new ArrayList<ImageInfo>();
        for (int i = 0; i < choosedImgList.size(); i++) {
            ImageInfo temp = new ImageInfo();
            temp.mUrl = choosedImgList.get(i).getThumbUrl();
            temp.mContentType = choosedImgList.get(i).mContentType;
            infoList.add(temp);
        }

        return infoList;
    }

    /**
     * Scans all MediaStore images newest first and groups them into photoGalleryFolders by bucket
     * id, counting the images in each; because of the sort, the first row seen for a bucket sets
     * its cover and path.
     */
    private void getPhotoGalleryFolders() {

        // Maps a bucket id to its entry already in photoGalleryFolders, so that the entry's count
        // can be raised.
        Map<Long, GalleryInfo> bucketMap = new HashMap<Long, GalleryInfo>();
        String[] projection =
                {ImageColumns.BUCKET_ID, ImageColumns._ID, ImageColumns.BUCKET_DISPLAY_NAME,
                        ImageColumns.DATA, ImageColumns.ORIENTATION, ImageColumns.DATE_MODIFIED};
        Uri images = Media.EXTERNAL_CONTENT_URI;
        Cursor cur = null;
        try {
            cur = getContentResolver().query(images, projection, null, null, "date_modified DESC");
            if (cur.moveToFirst()) {
                int bucketColumn = cur.getColumnIndex(ImageColumns.BUCKET_DISPLAY_NAME);
                int imageColumn = cur.getColumnIndex(ImageColumns.DATA);
                int bucketIdColumn = cur.getColumnIndex(ImageColumns.BUCKET_ID);
                int degreeColumn = cur.getColumnIndex(ImageColumns.ORIENTATION);
                do {
                    String bucket = cur.getString(bucketColumn);
                    String imagePath = cur.getString(imageColumn);
                    long bucketId = cur.getLong(bucketIdColumn);
                    int degree = cur.getInt(degreeColumn);

                    // contains goes through GalleryInfo.equals, which compares bucketId only.
                    if (photoGalleryFolders.contains(new GalleryInfo(bucketId))) {
                        bucketMap.get(bucketId).add();
                    } else {
                        GalleryInfo ginfo = new GalleryInfo(bucketId);
                        ginfo.bucketDisplayName = bucket;
                        ginfo.galleryPath = getDirPath(imagePath);
                        ginfo.data = imagePath;
                        ginfo.degree = degree;
                        // The camera folder goes to the top of the list
                        if (bucket.equals("Camera")
                                && ginfo.galleryPath.startsWith(Environment
                                        .getExternalStorageDirectory().getPath() + "/DCIM")) {
                            // Each qualifying Camera bucket is inserted at index 0; a Camera
                            // bucket outside DCIM on external storage is appended like any other
                            // folder.
                            photoGalleryFolders.add(0, ginfo);
                        } else {
                            photoGalleryFolders.add(ginfo);
                        }
                        bucketMap.put(bucketId, ginfo);
                        Log.i("ListingImages", " bucket=" + bucket);
                    }
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            // Any failure during the scan, a null cursor included, is only logged; the folders
            // found so far are kept.
            KLog.d("MultiImageChooseActivity", e.getMessage());
        } finally {
            try {
                // Closed in finally, so the cursor is released on every path.
                if (cur != null) {
                    cur.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the text before the last slash, e.g. /sdcard/DCIM/Camera/a.jpg gives
     * /sdcard/DCIM/Camera; a path with no slash, or only a leading one, gives an empty string.
     */
    private String getDirPath(String filePath) {
        String dirPath = "";
        int pos = filePath.lastIndexOf("/");
        if (pos > 0) {
            dirPath = filePath.substring(0, pos);
        }
        return dirPath;
    }

}
