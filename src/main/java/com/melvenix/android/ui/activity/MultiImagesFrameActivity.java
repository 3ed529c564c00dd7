/*
 * Shows a full-screen, swipeable gallery of images, built either from Picture objects passed in
 * the "pictures" extra or from ImageInfo records that carry server ids. onCreate reads the intent
 * extras into flags and builds mediaFiles, then initViews styles the KDGalleryView, sets which
 * overlay controls are visible and hands it the data. Tapping a page or the "more" text opens a
 * bottom menu whose entries are ordered by the ranks stored in menuOptions, while the current
 * image is scanned for a QR code in the background and the menu is refreshed if a code is found.
 * Loading the original image, editing it and forwarding the edited copy are chained through
 * onActivityResult with two request codes. A bus receiver removes a withdrawn message's image from
 * mediaFiles and imageInfos at the same index and keeps currentIndex pointing at the same page.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.attosoft.imagechoose.compat.DefaultFileNameGenerator;
import com.attosoft.imagechoose.compat.FileNameGenerator;
import com.melvenix.android.event.MsgUpdateEvent;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.integration.FileFetcher;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.client.R;
import com.dornemex.emp.base.app.AppContext;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.im.chat.entity.ChatEntityConstants;
import com.galvonex.im.fetch.ChatCollectionHelper;
import com.galvonex.logging.Logger;
import com.galvonex.im.chat.entity.EventMsgEntity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.widget.KDGalleryView;
import com.galvonex.mediapicker.widget.MPTouchImageView;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.qrcode.QrCodeResult;
import com.galvonex.scan.callback.ScanCallback;
import com.galvonex.scan.core.QrCodeScanner;
import com.galvonex.utils.MediaSaveType;
import com.galvonex.utils.StatusBarHelper;
import com.galvonex.utils.StorageUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.utils.NetworkPermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.kareluo.imaging.IMGEditActivity;

import org.json.JSONObject;

import ru.truba.touchgallery.bean.ImageInfo;
import ru.truba.touchgallery.bean.Picture;

/**
 * 多图浏览
 */
public class MultiImagesFrameActivity extends MelveNixFragmentActivity implements View.OnClickListener,
        KDGalleryView.OnItemChangeListener {

    /**
     * 传递图片图片地址
     */
    private List<BMediaFile> mediaFiles = null;

    /**
     * 传递当前展示的图片
     */
    private int currentIndex = 0;

    /**
     * 图片浏览控件
     */
    private KDGalleryView galleryView;

    /**
     * 所要展示图片的合集
     */
    private ArrayList<ImageInfo> imageInfos;

    /**
     * 存放图片的所有者的id
     */
    private String publicId;

    /**
     * Id of the request cancelled in onDestroy.
     */
    private int requestId;

    /**
     * 判断是否从转发页面进来的
     */
    private boolean forwardFromColleague = false;
    /**
     * Read from "intent_is_from_userinfo". It turns the gallery root black in initViews and
     * selects the head_out exit animation in finish.
     */
    private boolean fromUserInfo = false;
    private boolean unusedFlag = false;

    /**
     * Set only by the launchInGroup variants, and only when non-empty. A non-empty value shows the
     * group icon, which opens that group's files.
     */
    private String groupId;

    /**
     * Read from "extra_from_js_bridge". Together with showButtons it makes initViews rebuild
     * imageInfos from the pictures. It also makes downloadOriginal fall back to the picture's
     * original_pic for images not marked as server images.
     */
    private boolean fromJsBridge = false;

    /**
     * 传递过来的图片集合
     */
    private ArrayList<Picture> pictures;
    /**
     * Text decoded by the latest successful QR scan. It is read when the user taps the QR menu
     * entry.
     */
    private String qrCodeText;

    /**
     * 是否展示更多按钮
     */
    private boolean showButtons;

    /**
     * 是否显示分页包导
     */
    private boolean showIndex;

    /**
     * 只读模式，不能转发、收藏、编辑、修改等
     */
    private boolean readOnly;

    /**
     * 是否展示原图按钮
     */
    private boolean showOriginalBtn;

    /**
     * Read from "show_original", which launchFromContext sets to true. When set, the
     * original-image text stays visible and the more text is hidden, both in initViews and on
     * every page change.
     */
    private boolean showOriginal;

    /**
     * When true, server images also get the collect entry in the menu. The value defaults to true
     * when the extra is absent.
     */
    private boolean showColleagueBtn;

    /**
     * Result of the image editor. A RESULT_OK carrying an image URI and a save path opens the
     * forward picker on the saved file.
     */
    private final static int REQUEST_EDIT_IMAGE = 0x6a;

    /**
     * Result of the forward picker opened after editing. Any result other than RESULT_OK reopens
     * the editor on editedImageFile.
     */
    private final static int REQUEST_EDIT_IMAGE_FORWARD = 0x6b;

    /**
     * Created anew by each showMoreDialog call. updateBottomDialog refreshes it only while it is
     * still showing.
     */
    private DialogBottom bottomDialog;

    /**
     * Pairs of (sort rank, string resource id) copied from menuOptions. The list is rebuilt for
     * each dialog and sorted by rank before the resource ids are shown.
     */
    private List<Pair<Integer, Integer>> menuItems;

    /**
     * Cancelled in onPause. With the initial value of -1, cancelRequest receives -1.
     */
    private int pauseRequestId = -1;

    /**
     * Maps each menu string resource to (rank, resource): forward 0, collect 1, edit 2, save 3, QR
     * 4, cancel 5. Edit and save are stored only when not readOnly, and they are likewise
     * requested only when not readOnly.
     */
    private Map<Integer, Pair<Integer, Integer>> menuOptions = new HashMap<>();

    /**
     * Static, so the file written by the editor is kept across instances of this activity in the
     * process. It lets the REQUEST_EDIT_IMAGE_FORWARD result reopen the editor on that same file.
     */
    private static File editedImageFile;

    /**
     * 本地缓存文件名生成
     */
    FileNameGenerator fileNameGenerator = new DefaultFileNameGenerator();

    /**
     * Opens the gallery without forwarding. Through launchForwardable, showColleagueBtn is true.
     */
    public static void launch(Activity activity, String publicId,
                              ArrayList<ImageInfo> imageInfos, int clickedPoi) {
        launchForwardable(activity, publicId, imageInfos, clickedPoi, false);
    }

    /**
     * Same as launch, with the forwardable flag passed through, and the collect entry enabled.
     */
    public static void launchForwardable(Activity activity, String publicId,
                                         ArrayList<ImageInfo> imageInfos, int clickedPoi, boolean forwardable) {
        launchWithColleagueFlag(activity, publicId, imageInfos, clickedPoi, forwardable, true);
    }

    /**
     * Omits "show_colleague_btn", so onCreate's default of true applies. The group id is added
     * only when non-empty, which keeps the group icon hidden otherwise.
     */
    public static void launchInGroup(Activity activity, String publicId,
                                     ArrayList<ImageInfo> imageInfos, int clickedPoi, boolean forwardable, String groupId) {
        Intent intent = new Intent();
        intent.setClass(activity, MultiImagesFrameActivity.class);
        intent.putExtra("extra_publicId", publicId);
        intent.putExtra("extra_imageinfo_list", imageInfos);
        intent.putExtra("extra_forward_isfromcolleague", forwardable);
        if (!TextUtils.isEmpty(groupId))
            intent.putExtra("intent_group_id", groupId);
        intent.putExtra("click_positon", clickedPoi);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Same as launchInGroup, but the collect entry is controlled by showColleagueBtn instead of
     * defaulting to true.
     */
    public static void launchInGroupWithColleague(Activity activity, String publicId,
                                                  ArrayList<ImageInfo> imageInfos, int clickedPoi, boolean forwardable, String groupId, boolean showColleagueBtn) {
        Intent intent = new Intent();
        intent.setClass(activity, MultiImagesFrameActivity.class);
        intent.putExtra("extra_publicId", publicId);
        intent.putExtra("extra_imageinfo_list", imageInfos);
        intent.putExtra("extra_forward_isfromcolleague", forwardable);
        if (!TextUtils.isEmpty(groupId))
            intent.putExtra("intent_group_id", groupId);
        intent.putExtra("show_colleague_btn", showColleagueBtn);
        intent.putExtra("click_positon", clickedPoi);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Common target of launch and launchForwardable. "click_positon" is the index of the first
     * page shown, and its spelling must match the key read in onCreate.
     */
    public static void launchWithColleagueFlag(Activity activity, String publicId,
                                               ArrayList<ImageInfo> imageInfos, int clickedPoi, boolean forwardable, boolean showColleagueBtn) {
        Intent intent = new Intent();
        intent.setClass(activity, MultiImagesFrameActivity.class);
        intent.putExtra("extra_publicId", publicId);
        intent.putExtra("extra_imageinfo_list", imageInfos);
        intent.putExtra("extra_forward_isfromcolleague", forwardable);
        intent.putExtra("show_colleague_btn", showColleagueBtn);
        intent.putExtra("click_positon", clickedPoi);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * 查看单张图片
     */
    public static void launchSinglePicture(Activity activity, String picUrl, boolean showOrignal) {
        // An empty URL returns without starting anything. Otherwise a one-item Picture list is
        // sent with the buttons and page indicator hidden, and showOrignal drives the
        // original-image button through "extra_ori_btn".
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        Picture picture = new Picture();
        picture.original_pic = picUrl;
        picture.contentType = "image/jpg";
        ArrayList<Picture> pictures = new ArrayList<>(1);
        pictures.add(picture);
        Intent intent = new Intent(activity, MultiImagesFrameActivity.class);
        intent.putExtra("click_positon", 0);
        intent.putExtra("pictures", pictures);
        intent.putExtra("extra_buttons", false);
        intent.putExtra("extra_index", false);
        intent.putExtra("extra_ori_btn", showOrignal);
        activity.startActivity(intent);
    }

    /**
     * Like launchSinglePicture, but "extra_ori_btn" is not sent, so onCreate reads it as false and
     * no original-image button is forced on.
     */
    public static void launchPictureUrl(Activity activity, String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        Picture picture = new Picture();
        picture.original_pic = picUrl;
        picture.contentType = "image/jpg";
        ArrayList<Picture> pictures = new ArrayList<>(1);
        pictures.add(picture);
        Intent intent = new Intent(activity, MultiImagesFrameActivity.class);
        intent.putExtra("click_positon", 0);
        intent.putExtra("pictures", pictures);
        intent.putExtra("extra_buttons", false);
        intent.putExtra("extra_index", false);
        activity.startActivity(intent);
    }

    /**
     * Starts from any Context with no transition animation. The more text and collect entry are
     * turned off and "show_original" is true, so only the original-image text is shown.
     */
    public static void launchFromContext(Context context, String publicId,
                                         ArrayList<ImageInfo> imageInfos, int clickedPoi) {
        Intent intent = new Intent();
        intent.setClass(context, MultiImagesFrameActivity.class);
        intent.putExtra("extra_publicId", publicId);
        intent.putExtra("extra_imageinfo_list", imageInfos);
        intent.putExtra("extra_forward_isfromcolleague", false);
        intent.putExtra("extra_buttons", false);
        intent.putExtra("show_colleague_btn", false);
        intent.putExtra("click_positon", clickedPoi);
        intent.putExtra("show_original", true);
        context.startActivity(intent);
    }
    /**
     * Bus subscriber, registered at the end of onCreate and unregistered in onDestroy, that reacts
     * to withdrawn messages while the gallery is open.
     */
    private class WithdrawMsgReceiver {
        /**
         * If the withdrawn message is the page on screen, the screen is closed after a tip.
         * Otherwise the matching page is dropped and the view is reset at the adjusted index.
         */
        @com.squareup.otto.Subscribe
        public void onWithdrawMsgChanged(MsgUpdateEvent event) {
            // Any exception while handling the event is printed and swallowed, so a malformed
            // event leaves the gallery as it is.
            try {
                if (isFinishing()) {
                    return;
                }
                // MsgCacheItem posts the stored message itself (a RecMessageItem, never an
                // EventMsgEntity), for withdraw events only; its withdrawn id is read below.
                if (null == event
                        || null == event.getMessage()) {
                    return;
                }
                List<BMediaFile> mediaFiles = galleryView.getData();
                // Wrapping the stored message gives access to withdrawMsgId, which is compared
                // with the msgId of each page's ImageInfo.
                EventMsgEntity entity = new EventMsgEntity(event.getMessage());
                // Guards the lookup of the page on screen. If currentIndex is past the list end,
                // the event is ignored.
                if (mediaFiles != null && mediaFiles.size() > currentIndex) {
                    BMediaFile bMediaFiles = mediaFiles.get(currentIndex);
                    if (null == bMediaFiles) {
                        return;
                    }
                    // Key 1 holds the ImageInfo that onCreate attached to each PictureFile. Pages
                    // without it cannot be matched.
                    ImageInfo tag = (ImageInfo) bMediaFiles.getTag(1);
                    if (null == tag) {
                        return;
                    }

                    // When the page being viewed was withdrawn, a non-cancelable tip is shown and
                    // confirming closes the activity. Removing the page under the user is never
                    // attempted.
                    if (TextUtils.equals(tag.msgId, entity.withdrawMsgId)) {
                        DialogFactory.showTipDialog(MultiImagesFrameActivity.this, getString(R.string.tip),
                                getString(R.string.message_has_withdraw), null, null, getString(R.string.sure), new MyDialogBase.DialogConfirmListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                }, false, false);
                        return;
                    }
                    // Linear search for the withdrawn message. Pages without a tag are skipped,
                    // and a break leaves index on the matching entry.
                    int index = 0;
                    for (BMediaFile mediaFile : mediaFiles) {
                        ImageInfo tempImageInfo = (ImageInfo) mediaFile.getTag(1);
                        if (null == tempImageInfo) {
                            continue;
                        }
                        if (TextUtils.equals(tempImageInfo.msgId, entity.withdrawMsgId)) {
                            break;
                        }
                        index++;
                    }

                    // Because the break comes before the increment, index can equal size only if
                    // nothing matched. In that case nothing is removed.
                    if (index == mediaFiles.size()) {
                        return;
                    }
                    // Both lists are trimmed at the same position so that imageInfos.get(i) keeps
                    // describing gallery page i.
                    mediaFiles.remove(index);
                    if (imageInfos != null) {
                        imageInfos.remove(index);
                    }
                    // Keeps the same image on screen. For example, viewing page 3 with page 1
                    // removed gives currentIndex 2. The equal case cannot occur here, because a
                    // withdrawn current page has already returned above.
                    if (currentIndex >= index) {
                        currentIndex--;
                    }
                    galleryView.setDataAndIndex(mediaFiles, currentIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private WithdrawMsgReceiver withdrawReceiver = new WithdrawMsgReceiver();

    /**
     * Must run after onCreate has set every flag and built mediaFiles. The visibility blocks run
     * in order and later ones override earlier ones, with readOnly applied last so it always hides
     * the more text.
     */
    private void initViews() {
        galleryView = (KDGalleryView) findViewById(R.id.gallery);
        if (fromUserInfo) {
            galleryView.getMulti_images_frame_root().setBackgroundColor(getResources().getColor(R.color.full_black));
        }
        // The save text is relabelled "more": tapping it opens the menu rather than saving
        // directly.
        galleryView.saveText.setText(getString(R.string.more));
        galleryView.saveText.setTextColor(getResources().getColor(R.color.fc6));
        galleryView.saveText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_font_fs6));
        galleryView.saveText.setBackgroundResource(R.drawable.pic_frame_background);

        galleryView.originalText.setText(getString(R.string.see_original_picture));
        galleryView.originalText.setTextColor(getResources().getColor(R.color.fc6));
        galleryView.originalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_font_fs6));
        galleryView.originalText.setBackgroundResource(R.drawable.pic_frame_background);

        galleryView.indicatorText.setTextColor(getResources().getColor(R.color.fc6));
        galleryView.indicatorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_font_fs6));
        galleryView.indicatorText.setBackgroundResource(R.drawable.pic_frame_background);

        // This activity handles clicks on all three overlay controls. onClick tells them apart by
        // comparing view identity.
        galleryView.saveText.setOnClickListener(this);
        galleryView.originalText.setOnClickListener(this);
        galleryView.goToGroupIcon.setOnClickListener(this);
        galleryView.setImageLoader(ImageLoader.getGalleryLoader());
        // Page swipes and taps come back through onPageSelected and onPageClick.
        galleryView.setOnItemChangeListener(this);

        if (!showButtons) {
            galleryView.saveText.setVisibility(View.GONE);
            galleryView.originalText.setVisibility(View.GONE);
        }

        if (!showIndex) {
            galleryView.indicatorText.setVisibility(View.GONE);
        }

        // Rebuilds imageInfos from mediaFiles, reusing the ImageInfo tag when one exists and
        // otherwise copying the thumbnail, path and MIME type. The cast holds because onCreate
        // fills mediaFiles only with PictureFile entries.
        if (showOriginalBtn) {
            galleryView.saveText.setVisibility(View.GONE);
            galleryView.originalText.setVisibility(View.VISIBLE);
            imageInfos = new ArrayList<>();
            for (int i = 0; i < mediaFiles.size(); i++) {
                PictureFile pictureFile = (PictureFile) mediaFiles.get(i);
                ImageInfo model = new ImageInfo();
                if (pictureFile.getTag(1) != null) {
                    model = (ImageInfo) pictureFile.getTag(1);
                } else {
                    model.mSmallUrl = pictureFile.getImgThumbUrl();
                    model.mUrl = pictureFile.getPath();
                    model.mContentType = pictureFile.getMime();
                }
                imageInfos.add(model);
            }
            // fromServer = 1 makes showMoreDialog offer forwarding. It also makes downloadOriginal
            // fetch the original through idOnServer.
            for (int i = 0; i < mediaFiles.size(); i++) {
                imageInfos.get(i).fromServer = 1;
                if (!TextUtils.isEmpty(imageInfos.get(i).mUrl)) {
                    // 地址最后一段作为服务端文件id
                    if (imageInfos.get(i).mUrl.contains("/")) {
                        String[] s = imageInfos.get(i).mUrl.split("/");
                        imageInfos.get(i).idOnServer = s[s.length - 1];
                    }
                }
            }
        }

        if (showOriginal) {
            galleryView.saveText.setVisibility(View.GONE);
            galleryView.originalText.setVisibility(View.VISIBLE);
        }

        // Same rebuild as above, also copying the size. fromServer = -1 keeps forward and collect
        // out of the menu and makes downloadOriginal use the picture's original_pic.
        if (fromJsBridge && showButtons) {
            galleryView.saveText.setVisibility(View.VISIBLE);
            imageInfos = new ArrayList<>();
            for (int i = 0; i < mediaFiles.size(); i++) {
                PictureFile pictureFile = (PictureFile) mediaFiles.get(i);
                ImageInfo model = new ImageInfo();
                if (pictureFile.getTag(1) != null) {
                    model = (ImageInfo) pictureFile.getTag(1);
                } else {
                    model.mSmallUrl = pictureFile.getImgThumbUrl();
                    model.mUrl = pictureFile.getPath();
                    model.mContentType = pictureFile.getMime();
                    model.mSize = pictureFile.getSize();
                }
                imageInfos.add(model);
            }
            for (int i = 0; i < mediaFiles.size(); i++) {
                imageInfos.get(i).fromServer = -1;
                // In onCreate's Picture branch, mediaFiles gets one entry per picture. So index i
                // names the same image in pictures, mediaFiles and imageInfos, and a "image/gif"
                // content type becomes isGifType 1.
                imageInfos.get(i).isGifType = "image/gif".equals(pictures.get(i).contentType) ? 1 : 0;
            }
        }

        if (!TextUtils.isEmpty(groupId)) {
            galleryView.goToGroupIcon.setVisibility(View.VISIBLE);
        }

        // The data is set before the index, so the index applies to the new list.
        galleryView.setData(mediaFiles);
        galleryView.setCurrentIndex(currentIndex);

        // Applied after every block above so read-only mode hides the menu trigger even when an
        // earlier block made it visible.
        if (readOnly) {
            galleryView.saveText.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the file screen of the group whose id was passed at launch.
     */
    private void openGroupFiles() {
        GroupFileMainActivity.startForGroup(this, groupId, 1);
    }

    /**
     * Builds the menu for the page on screen. Pages without an ImageInfo and secure files get no
     * menu at all.
     */
    private void showMoreDialog() {
        int currentItem = galleryView.getCurrentItem();
        // Equivalent to currentItem >= size, for example currentItem 3 with only 3 entries
        // (indexes 0–2).
        if (imageInfos == null || imageInfos.size() - 1 < currentItem) {
            return;
        }
        if (imageInfos.get(currentItem).isSecFile) {
            return;
        }
        bottomDialog = new DialogBottom(this);
        menuItems = new ArrayList<Pair<Integer, Integer>>();
        if (1 == imageInfos.get(currentItem).fromServer) {
            menuItems.add(menuOptions.get(R.string.titlebar_popupwinodw_item_zf));
            if (showColleagueBtn) {
                menuItems.add(menuOptions.get(R.string.titlebar_popupwinodw_item_sc));
            }
        }

        // First looks for a copy already saved under the save directory, named by
        // fileNameGenerator from the image URL. If none exists, FileFetcher is asked for a local
        // file, and its result may be null.
        String m_szDeskTopDirectory = StorageUtil.getSaveDir();
        String localpath = m_szDeskTopDirectory + fileNameGenerator.generate(imageInfos.get(currentItem).mUrl);
        File iamgFiel = new File(localpath);
        if (!iamgFiel.exists()) {
            iamgFiel = FileFetcher.fetchFile(this, imageInfos.get(currentItem).mUrl);
        }
        if (!readOnly) {
            menuItems.add(menuOptions.get(R.string.edit_img));
            menuItems.add(menuOptions.get(R.string.save_to_local));
        }


        // Cancel is always added, so a size of 1 or less means cancel would be the only choice.
        // Example: a read-only, non-server image returns here without a dialog.
        menuItems.add(menuOptions.get(R.string.btn_dialog_cancel));
        if (menuItems.size() <= 1) {
            return;
        }
        // With no local file the menu is shown as is. With a local file, scanImage shows it and
        // also scans that file for a QR code.
        if (iamgFiel == null || !iamgFiel.exists()) {
            showBottomDialog(currentItem);
        } else {
            scanImage(iamgFiel.getAbsolutePath(), currentItem);
        }
    }

    /**
     * 保存照片到手机的相册
     */
    private void savePictureToLocal() {
        // The current image is saved only after storage permission is granted. A denial does
        // nothing.
        requestStoragePermission(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                galleryView.saveCurrentImage();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {

            }
        });
    }

    /**
     * Chooses the original-image URL for the current page, points its media file at it and loads
     * it with progress shown in the original text. flag is true only from the edit menu entry, and
     * then the editor opens on the downloaded file.
     */
    private void downloadOriginal(final boolean flag) {
        if (imageInfos != null) {
            int currentItem = galleryView.getCurrentItem();
            // Default URL built with fromServer 0 and zero width and height. The two branches
            // below replace it for server images and for bridge pictures.
            String url = ImageCompressor.buildImageUrl(0, imageInfos.get(currentItem).isGifType, this.publicId, imageInfos.get(currentItem).idOnServer, 0, 0);
            if (imageInfos.get(galleryView.getCurrentItem()).fromServer == 1) {
                url = YzjRemoteUrlAssembler.assembleDownloadUrl(imageInfos.get(currentItem).idOnServer, YzjRemoteUrlAssembler.DownloadType.ORIGINAL, "xuntong");
            } else {
                if (fromJsBridge) {
                    url = pictures.get(currentItem).original_pic;
                }
            }
            if (mediaFiles != null) {
                // Replacing the path is what onPageSelected later compares against original_pic.
                // Once a bridge picture's path equals its original, the button is hidden there.
                mediaFiles.get(galleryView.getCurrentItem()).setPath(url);
                ImageLoader.loadOriginal(MelvenixApplication.getContext(), url, new ImageLoader.DownloadListener2() {
                    @Override
                    public void onStart() {
                        galleryView.originalText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onProgress(long progress, long total) {
                        // Example: progress 512 of total 1024 prints "50.0%". When total is
                        // smaller than progress, progress itself is the divisor, which prints
                        // "100.0%".
                        galleryView.originalText.setText(String.format("%.1f%%",
                                ((float) 100 * progress / (total < progress ? progress : total))));
                    }

                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onComplete() {
                        // Shows the done label, then hides the text after 1000 ms. INVISIBLE keeps
                        // its layout space.
                        galleryView.originalText.setText(R.string.has_done);
                        galleryView.originalText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                galleryView.originalText.setVisibility(View.INVISIBLE);
                            }
                        }, 1000);
                    }

                    @Override
                    public void onResourceReady(final File file, com.bumptech.glide.request.transition.Transition<? super File> cVar) {
                        MPTouchImageView view = (MPTouchImageView) galleryView.getCurrentView();
                        // Gives the touch view the downloaded file as its original image. The
                        // editor is opened only for the edit path.
                        view.setOriginalPath(file);
                        if (flag) {
                            editImage(file);
                        }
                    }
                });
                // Makes the pager rebind its pages so the new path of the current media file is
                // used.
                galleryView.pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Describes the current image as a file named after the localized "forward picture" string. It
     * gets a .jpg extension, or .gif when isGifType is 1, and carries its size and server id.
     * forwardFromColleague is passed negated.
     */
    private void forwardPicture(int currentItem) {
        KdFileInfo info = new KdFileInfo();
        info.setFileName(getString(R.string.forward_picture) + ".jpg");
        info.setFileExt("jpg");
        if (imageInfos.get(currentItem).isGifType == 1) {
            info.setFileName(getString(R.string.forward_picture) + ".gif");
            info.setFileExt("gif");
        }
        info.setFileLength(imageInfos.get(currentItem).mSize);
        info.setFileId(imageInfos.get(currentItem).idOnServer);
        ActivityNavigator.forwardFile(this, info, !forwardFromColleague, false);
    }

    /**
     * The dialog is shown at once with the current entries, and the scan runs afterwards. A scan
     * error or a null result retries on the decoded bitmap through scanPrimaryImage.
     */
    private void scanImage(String path, final int requestIndex) {
        showBottomDialog(requestIndex);
        ScanCallback callback = new ScanCallback() {

            private boolean hasRescanned = false;

            @Override
            public void onStart() {
                Logger.d("MultiImagesFrameActivity", "onRescanCode");
            }

            @Override
            public void onError(String message) {
                Logger.d("MultiImagesFrameActivity", "onResultFail" + message);
                scanPrimaryImage(requestIndex);
            }

            @Override
            public void onResult(int type, Object result) {
                Logger.d("MultiImagesFrameActivity", "onResultSuccess" + result);
                // The scan finishes asynchronously, so the menu is updated only if the user is
                // still on the page that was scanned.
                if (galleryView.getCurrentItem() == requestIndex) {
                    updateBottomDialog(requestIndex, result);
                }
                if (result == null) {
                    scanPrimaryImage(requestIndex);
                }
            }

        };
        QrCodeScanner.fromPath(path).execute(callback);
    }

    /**
     * Scans the bitmap the gallery has already decoded. Out-of-memory and illegal-argument
     * failures leave the bitmap null, and then no scan runs and the menu keeps its entries.
     */
    private void scanPrimaryImage(final int requestIndex) {
        Bitmap bitmap = null;
        if (galleryView != null) {
            try {
                bitmap = galleryView.getPrimaryImage();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            ScanCallback callback = new ScanCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(String reason) {
                }

                @Override
                public void onResult(int type, Object result) {
                    // Same page check as in scanImage, so a result for a page the user has left is
                    // dropped.
                    if (requestIndex == galleryView.getCurrentItem()) {
                        updateBottomDialog(requestIndex, result);
                    }
                }
            };

            QrCodeScanner.fromBitmap(bitmap, callback).execute();
        }
    }

    private void showBottomDialog(final int requestIndex) {
        // Sorts by rank. Subtraction cannot overflow because ranks run 0–5. Example: a server
        // image with the collect entry, not read-only, shows forward, collect, edit, save, cancel.
        Collections.sort(menuItems, new Comparator<Pair<Integer, Integer>>() {
            @Override
            public int compare(Pair<Integer, Integer> o1, Pair<Integer, Integer> o2) {
                return o1.first - o2.first;
            }
        });
        List<Integer> items = new ArrayList<>(5);
        for (Pair<Integer, Integer> item : menuItems) {
            items.add(item.second);
        }
        bottomDialog.show(items, new DialogBottom.OnItemClickListener() {
            @Override
            public void onItemClick(int resId) {
                // The dialog closes before the action runs. Cancel and any unlisted id only close
                // it.
                bottomDialog.dismiss();
                switch (resId) {
                    case R.string.edit_img:
                        downloadOriginal(true);
                        break;
                    case R.string.save_to_local:
                        savePictureToLocal();
                        break;
                    case R.string.btn_dialog_qrcode:
                        // The QR entry is added only when a scan produced a result. This check
                        // still skips parsing when the decoded text is empty.
                        if (!StringUtils.isEmpty(qrCodeText))
                            parseQrCode(qrCodeText);
                        break;
                    case R.string.titlebar_popupwinodw_item_sc: {
                        // Without a message id the image is collected as a standalone file. A
                        // message of type 8 carries the file's fields as JSON, and ftype is 1 for
                        // an image extension, 3 for "mp4" and 0 otherwise.
                        if (imageInfos.get(requestIndex).getMsgId() == null) {
                            RecMessageItem item = new RecMessageItem();
                            item.msgType = 8;
                            item.content = ChatEntityConstants.FILE_NORMAL_CONTENT;
                            if (!TextUtils.isEmpty(imageInfos.get(requestIndex).fileName)) {
                                item.content = item.content
                                        + ":" + imageInfos.get(requestIndex).fileName;
                            }

                            try {
                                JSONObject jsonObject = new JSONObject();
                                // isEncrypted and size are concatenated with "" so they are stored
                                // as strings.
                                jsonObject.put("isEncrypted", imageInfos.get(requestIndex).isEncrypted + "");
                                jsonObject.put("file_id", imageInfos.get(requestIndex).fileId);
                                jsonObject.put("name", imageInfos.get(requestIndex).fileName);
                                jsonObject.put("uploadDate", imageInfos.get(requestIndex).time);
                                jsonObject.put("ext", imageInfos.get(requestIndex).ext);
                                jsonObject.put("size", imageInfos.get(requestIndex).mSize + "");
                                if (ImageUitls.isImage(imageInfos.get(requestIndex).ext)) {
                                    jsonObject.put("ftype", 1);
                                } else if (TextUtils.equals("mp4", imageInfos.get(requestIndex).ext)) {
                                    jsonObject.put("ftype", 3);
                                } else {
                                    jsonObject.put("ftype", 0);
                                }
                                item.paramJson = jsonObject.toString();
                                ChatCollectionHelper.collectFile(MultiImagesFrameActivity.this, item, Me.get().id, Me.get().name, null);
                            } catch (Exception e) {
                                // Any failure while building or sending the file item shows the
                                // collection-failed toast instead of propagating.
                                ToastUtil.show(MultiImagesFrameActivity.this, getString(R.string.file_collection_failed));
                            }

                        } else {
                            // With a message id the message itself is collected. A non-empty group
                            // id selects the group variant.
                            if (TextUtils.isEmpty(imageInfos.get(requestIndex).getGroupId())) {
                                RecMessageItem item = new RecMessageItem();
                                item.msgId = imageInfos.get(requestIndex).getMsgId();
                                ChatCollectionHelper.collectMessage(MultiImagesFrameActivity.this, item, null);
                            } else {
                                ChatCollectionHelper.collectGroupMessage(MultiImagesFrameActivity.this,
                                        imageInfos.get(requestIndex).getGroupId(), imageInfos.get(requestIndex).getMsgId());
                            }
                        }
                        break;
                    }
                    case R.string.titlebar_popupwinodw_item_zf:
                        forwardPicture(requestIndex);
                        break;
                }
            }
        });
    }

    /**
     * Passes the decoded text to the scanner's text handler. Only errors are reported, as a
     * parse-error toast.
     */
    private void parseQrCode(String text) {
        ScanCallback callback = new ScanCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(MultiImagesFrameActivity.this, getString(R.string.qr_code_parse_error));
            }

            @Override
            public void onResult(int type, Object result) {

            }
        };
        QrCodeScanner.handleText(this, text).execute(callback);
    }

    /**
     * A non-null result rebuilds the same entries as showMoreDialog, adds the QR entry and stores
     * the decoded text. A null result leaves the entries as they are.
     */
    private void updateBottomDialog(final int requestIndex, Object result) {
        if (result != null) {
            menuItems.clear();
            if (1 == imageInfos.get(requestIndex).fromServer) {
                menuItems.add(menuOptions.get(R.string.titlebar_popupwinodw_item_zf));
                if (showColleagueBtn) {
                    menuItems.add(menuOptions.get(R.string.titlebar_popupwinodw_item_sc));
                }
            }
            if (!readOnly) {
                menuItems.add(menuOptions.get(R.string.edit_img));
                menuItems.add(menuOptions.get(R.string.save_to_local));
            }
            menuItems.add(menuOptions.get(R.string.btn_dialog_qrcode));
            // The scanner result is taken to be a QrCodeResult, and its text is kept for
            // parseQrCode.
            qrCodeText = ((QrCodeResult) result).getText();
            menuItems.add(menuOptions.get(R.string.btn_dialog_cancel));
        }

        Collections.sort(menuItems, new Comparator<Pair<Integer, Integer>>() {
            @Override
            public int compare(Pair<Integer, Integer> o1, Pair<Integer, Integer> o2) {
                return o1.first - o2.first;
            }
        });
        List<Integer> items = new ArrayList<>(5);
        for (Pair<Integer, Integer> item : menuItems) {
            items.add(item.second);
        }

        // A dialog that was already dismissed is not reopened. The new entries and qrCodeText are
        // simply kept.
        if (bottomDialog.isShowing()) {
            bottomDialog.refresh(items, null);
        }
    }

    /**
     * Chooses the exit animation after finishing: head_out for the user-info entry, otherwise
     * slide out to the right.
     */
    @Override
    public void finish() {
        super.finish();
        if (fromUserInfo) {
            overridePendingTransition(-1, R.anim.head_out);
        } else {
            overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
        }
    }

    /**
     * Recomputes the overlay controls for the new page. Steps run from the per-image state to the
     * launch flags, so the later flag checks override the per-image choices.
     */
    @Override
    public void onPageSelected(int arg0) {
        currentIndex = arg0;
        galleryView.originalText.setVisibility(View.GONE);
        // Visibility is first reset to hidden for the original text, so it reappears only if one
        // of the steps below shows it.
        if (imageInfos != null) {
            //存在本地图片时，隐藏原图和更多按钮
            if (!TextUtils.isEmpty(imageInfos.get(arg0).localPath)) {
                // A page with a local file hides both controls and returns early, skipping every
                // flag check below.
                galleryView.originalText.setVisibility(View.GONE);
                galleryView.saveText.setVisibility(View.GONE);
                return;
            }
            //原图未缓存时，显示查看原图按钮
            if (!ImageCompressor.isImageCached(this.publicId, imageInfos.get(arg0).idOnServer,
                    imageInfos.get(arg0).fromServer, imageInfos.get(arg0).isGifType) && imageInfos.get(arg0).mSize >= 0) {
                // Example: mSize 2048 appends the formatted size in parentheses to the label,
                // while mSize 0 shows the plain label. A negative size does not show the button at
                // all, because of the check above.
                String prevTxt = getString(R.string.see_original_pic_im);
                String msg = imageInfos.get(arg0).mSize > 0 ? prevTxt + "(" + StringUtils.formatSize(String.valueOf(imageInfos.get(arg0).mSize)) + ")" : prevTxt;
                galleryView.originalText.setText(msg);
                galleryView.originalText.setVisibility(View.VISIBLE);
            }

            // Secure files never show the more text. Other pages show it unless the screen is
            // read-only.
            if (imageInfos.get(arg0).isSecFile) {
                galleryView.saveText.setVisibility(View.GONE);
            } else {
                if (!readOnly) {
                    galleryView.saveText.setVisibility(View.VISIBLE);
                }
            }
        }

        if (!showButtons) {
            galleryView.saveText.setVisibility(View.GONE);
            galleryView.originalText.setVisibility(View.GONE);
        }
        // Either original flag forces the original text on and the more text off, overriding
        // everything above.
        if (showOriginalBtn || showOriginal) {
            galleryView.saveText.setVisibility(View.GONE);
            galleryView.originalText.setVisibility(View.VISIBLE);
        }
        if (fromJsBridge && showButtons) {
            if (!readOnly) {
                galleryView.saveText.setVisibility(View.VISIBLE);
            }
        }

        // For bridge pictures the button stays visible until downloadOriginal has switched the
        // page's path to original_pic. After that it is hidden but keeps its space.
        if (fromJsBridge && imageInfos != null) {
            if (!mediaFiles.get(arg0).getPath().equals(pictures.get(arg0).original_pic)) {
                String prevTxt = getString(R.string.see_original_pic_im);
                String msg = imageInfos.get(arg0).mSize > 0 ? prevTxt + "(" + StringUtils.formatSize(String.valueOf(imageInfos.get(arg0).mSize)) + ")" : prevTxt;
                galleryView.originalText.setText(msg);
                galleryView.originalText.setVisibility(View.VISIBLE);
            } else {
                galleryView.originalText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A tap anywhere on a page opens the same menu as the more text.
     */
    @Override
    public void onPageClick(int currentIndex) {
        showMoreDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                final Uri uri = data.getParcelableExtra("IMAGE_URI");
                if (uri != null && !TextUtils.isEmpty(uri.getPath())
                        && data.hasExtra("IMAGE_SAVE_PATH")
                        && !TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
                    Intent intent = new Intent(this, ForwardingSelectActivity.class);
                    intent.setAction(Intent.ACTION_SEND);
                    editedImageFile = new File(data.getStringExtra("IMAGE_SAVE_PATH"));
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(editedImageFile));
                    intent.putExtra("is_show_multi_forwarding", false);
                    startActivityForResult(intent, REQUEST_EDIT_IMAGE_FORWARD);
                }
            }
        } else if (requestCode == REQUEST_EDIT_IMAGE_FORWARD) {
            if (resultCode != Activity.RESULT_OK) {
                editImage(editedImageFile);
            }
        }
    }

    /**
     * The editor starts only once the network requirement is satisfied. It receives the source URI
     * and a save path from NetworkPermissionUtil, and its result comes back as REQUEST_EDIT_IMAGE.
     */
    private void editImage(File editFile) {
        NetworkPermissionUtil.requireNetwork(this, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MultiImagesFrameActivity.this, IMGEditActivity.class);
                intent.putExtra("IMAGE_URI", Uri.fromFile(editFile));
                intent.putExtra("IMAGE_SAVE_PATH", NetworkPermissionUtil.getSavePath(MediaSaveType.edit_pic, null));
                // CLEAR_TOP plus a zero transition make the editor appear in place.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, REQUEST_EDIT_IMAGE);
                MultiImagesFrameActivity.this.overridePendingTransition(0, 0);

            }
        });
    }

    /**
     * Dispatches by view identity. The original text loads the original without opening the
     * editor.
     */
    @Override
    public void onClick(View v) {
        if (v == galleryView.saveText) {
            showMoreDialog();
        } else if (v == galleryView.originalText) {
            boolean flag = false;
            downloadOriginal(flag);
        } else if (v == galleryView.goToGroupIcon) {
            openGroupFiles();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTranslucentStatusBar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiimage);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        currentIndex = getIntent().getIntExtra("click_positon", -1);
        fromUserInfo = getIntent().getBooleanExtra("intent_is_from_userinfo", false);
        fromJsBridge = getIntent().getBooleanExtra("extra_from_js_bridge", false);
        groupId = getIntent().getStringExtra("intent_group_id");
        showColleagueBtn = getIntent().getBooleanExtra("show_colleague_btn", true);

        //获取和处理数据 - 1.网页JsBridge传入的图片地址集合, 2.传入的ImageInfo集合
        // JsBridge
        pictures = (ArrayList<Picture>) getIntent().getSerializableExtra("pictures");
        // The Picture path is taken only when the list is non-empty and holds a non-null entry at
        // currentIndex. Otherwise the ImageInfo extras are used.
        if (pictures == null || pictures.isEmpty() || pictures.size() <= currentIndex || pictures.get(currentIndex) == null) {
            //获取publicId和ImageInfo集合
            publicId = getIntent().getStringExtra("extra_publicId");
            imageInfos = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("extra_imageinfo_list");
            // Without images the activity finishes and returns before initViews, the receiver
            // registration and the menu setup.
            if (imageInfos == null || imageInfos.size() <= 0) {
                finish();
                return;
            }
            // 图片地址与显示
            mediaFiles = new ArrayList<>();
            for (ImageInfo imageInfo : imageInfos) {
                // Content type is derived from isGifType alone: "image/gif" when it is 1,
                // otherwise "image/png".
                imageInfo.mContentType = imageInfo.isGifType == 1 ? "image/gif" : "image/png";
                int isGifType = imageInfo.isGifType;
                // When the image is already cached, its URL is built with the gif flag set to 1,
                // whatever its real type.
                if (ImageCompressor.isImageCached(this.publicId, imageInfo.idOnServer,
                        imageInfo.fromServer, imageInfo.isGifType)) {
                    isGifType = 1;
                }
                // mUrl is rebuilt at ImageController.MAX_IMAGE_SIZE, and mSmallUrl is rebuilt as
                // the W280 download URL, overwriting any values passed in.
                imageInfo.mUrl = ImageCompressor.buildImageUrl(imageInfo.fromServer,
                        isGifType, this.publicId, imageInfo.idOnServer,
                        ImageController.MAX_IMAGE_SIZE.x, ImageController.MAX_IMAGE_SIZE.y);
                imageInfo.mSmallUrl = YzjRemoteUrlAssembler.assembleDownloadUrl(imageInfo.idOnServer,
                        YzjRemoteUrlAssembler.DownloadType.W280, "xuntong");

                //添加
                PictureFile m = new PictureFile();
                m.setTag(1, imageInfo);
                // A local path takes priority for both the thumbnail and the full image. Otherwise
                // mSmallUrl is used as the thumbnail, and mUrl is used as the path when non-empty,
                // else mSmallUrl.
                if (!TextUtils.isEmpty(imageInfo.localPath)) {
                    m.setImgThumbUrl(imageInfo.localPath);
                    m.setPath(imageInfo.localPath);
                } else {
                    m.setImgThumbUrl(imageInfo.mSmallUrl);
                    m.setPath(!TextUtils.isEmpty(imageInfo.mUrl) ? imageInfo.mUrl : imageInfo.mSmallUrl);
                }
                m.setMime(imageInfo.mContentType);
                // Every ImageInfo-based entry gets the app's open token as its request headers.
                m.setHeaders(AppContext.getInstance().getOpenToken());
                mediaFiles.add(m);
            }
        } else {
            mediaFiles = new ArrayList<>();
            for (Picture p : pictures) {
                PictureFile m = new PictureFile();
                m.setSize(p.size_pic);
                m.setDisplayName(p.fileName);
                // Pages start from the thumbnail when there is one, and the original is fetched on
                // demand by downloadOriginal. Without a thumbnail the original is shown directly.
                m.setPath(TextUtils.isEmpty(p.thumbnail_pic) ? p.original_pic : p.thumbnail_pic);
                m.setImgThumbUrl(p.thumbnail_pic);
                m.setMime(p.contentType);
                // The open token goes only with a picture of the service's own address.
                if (TextUtils.equals(Uri.parse(String.valueOf(m.getPath())).getHost(), Uri.parse(NetClient.getServerUrl(Request.TYPE_EMP)).getHost())) {
                    m.setHeaders(AppContext.getInstance().getOpenToken());
                }
                mediaFiles.add(m);
            }
        }
        // Read after the data is built and before initViews, which depends on them. The buttons
        // and the page indicator default to shown.
        showButtons = getIntent().getBooleanExtra("extra_buttons",true);
        showIndex = getIntent().getBooleanExtra("extra_index", true);
        forwardFromColleague = getIntent().getBooleanExtra(
                "extra_forward_isfromcolleague", false);
        showOriginalBtn = getIntent().getBooleanExtra("extra_ori_btn", false);
        showOriginal = getIntent().getBooleanExtra("show_original", false);
        //只读模式，不能转发、收藏、编辑、修改等
        readOnly = getIntent().getBooleanExtra("extra_read_only", false);
        initViews();
        // Registered after initViews so galleryView exists when a withdraw event arrives.
        EventBusHelper.register(withdrawReceiver);
        // Filled after initViews, which is safe because menuOptions is read only from user
        // actions. The first value of each pair is its menu rank.
        menuOptions.put(R.string.titlebar_popupwinodw_item_zf, new Pair<>(
                0, R.string.titlebar_popupwinodw_item_zf));
        menuOptions.put(R.string.titlebar_popupwinodw_item_sc, new Pair<>(
                1, R.string.titlebar_popupwinodw_item_sc));
        if (!readOnly) {
            menuOptions.put(R.string.edit_img, new Pair<>(2,
                    R.string.edit_img));
            menuOptions.put(R.string.save_to_local, new Pair<>(3,
                    R.string.save_to_local));
        }

        menuOptions.put(R.string.btn_dialog_qrcode, new Pair<>(4,
                R.string.btn_dialog_qrcode));
        menuOptions.put(R.string.btn_dialog_cancel, new Pair<>(5,
                R.string.btn_dialog_cancel));
        // Passes the status bar's top padding to the gallery so its overlays clear the translucent
        // status bar.
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setTopPaddingListener(new StatusBarHelper.TopPaddingListener() {
            @Override
            public void onTopPaddingChanged(int paddingTop) {
                galleryView.setTopPaddingTop(paddingTop);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels requestId before the activity is torn down. The withdraw receiver is
        // unregistered after super.onDestroy.
        ApiClient.getInstance().getRequestManager().cancelRequest(requestId, true);
        super.onDestroy();
        EventBusHelper.unregister(withdrawReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the request tracked by pauseRequestId whenever the screen is paused.
        ApiClient.getInstance().getRequestManager().cancelRequest(pauseRequestId, true);
    }
}
