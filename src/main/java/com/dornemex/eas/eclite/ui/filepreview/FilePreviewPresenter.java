/*
 * Drives a single-file preview screen. It reads a file description either from an app link's query
 * parameters or from serialized intent extras, then binds the file's name, size, icon and sharer
 * into the activity's views. It also decides whether the main button offers online preview,
 * download or opening the local copy. Detail, progress and completion arrive through DownloadView
 * callbacks from the DownloadPresenter made in the constructor, and they update shared state such
 * as previewUrl, personList and the downloading flag that the button logic reads. When launched
 * for PPT sharing, a downloaded file's local path is handed back to the caller as a result instead
 * of the file being opened.
 */
package com.dornemex.eas.eclite.ui.filepreview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.FileShareDialog;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.YunFileBean;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.activity.FileSharePersonActivity;
import com.melvenix.android.ui.adapter.PersonGridAdapter;
import com.melvenix.android.ui.viewholder.EmotionPanelBase;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.PathConfig;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.event.ActionBtnEvent;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.download.DownloadPresenter;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.MixedConfig;
import com.galvonex.cast.CastManager;
import com.galvonex.cast.widget.CastIconView;
import com.galvonex.chatfile.history.myallfile.MyAllFilesActivity;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.contact.loader.ContactLoader;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.storage.FileStorageHelper;
import com.galvonex.filemanager.opener.FileOpenUtils;
import com.galvonex.filemanager.opener.FileOpener;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.NetworkTime;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.NetworkPermissionUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for the file preview screen. It reads the file from the launching intent, drives the
 * download through DownloadPresenter and receives its callbacks. It registers on EventBus in onShow
 * and unregisters in onDestroyView.
 */
public class FilePreviewPresenter extends EmotionPanelBase implements View.OnClickListener, DownloadPresenter.DownloadView {

    //////////////////////////////////////////////////////////////////////////////////////////////
    // 业务组件
    //////////////////////////////////////////////////////////////////////////////////////////////
    private String previewUrl = null;
    /**
     * Person from the "filefromdetail" extra; stays null for app-link launches. When null,
     * bindShareInfo returns at once and neither onFileDetail nor onSyncPersonEvent loads persons.
     */
    private PersonDetail sharePerson;
    /**
     * When true, a finished or already downloaded file is returned through setResult with its
     * local path and the activity finishes instead of opening the file.
     */
    private boolean pptShare = false;
    /**
     * Built on the constructing thread, so it posts to that thread's Looper; onSyncPersonEvent
     * uses it to bring pool results back for the grid refresh.
     */
    private Handler uiHandler = new Handler();

    //////////////////////////////////////////////////////////////////////////////////////////////
    // 视图组件
    //////////////////////////////////////////////////////////////////////////////////////////////
    private FilePreviewActivity activity;

    private TextView fileNameView;

    private TextView fileSizeView;

    private TextView actionBtn;

    // 支持在线预览
    private View supportPreviewLayout;
    private TextView supportPreviewText1, supportPreviewText2;

    /**
     * Set to GONE in every call of updateCastVisibility, so its click case in onClick is reached
     * only if something else shows it.
     */
    private CastIconView castIcon;

    /**
     * Tapping either this avatar or shareInfoLayout goes to openOwnerFiles.
     */
    private ImageView portraitView;
    private TextView userNameView;
    /**
     * Shows the percentage text that goes with downloadProgress; it is shown on download start and
     * hidden again on finish, cancel or reset.
     */
    private TextView progressText;

    /**
     * Shows the sharer's upload count through the file_devote_file format string.
     */
    private TextView dpiView;
    private RelativeLayout shareInfoLayout;
    /**
     * Shown only when the file has no cloud-folder source; initYunSource shows either this or
     * yunSourceLayout.
     */
    private View layoutAll;
    /**
     * Scrolled right shortly after each grid resize so the newest avatars are visible.
     */
    private HorizontalScrollView scrollView;
    private GridView headerGrid;


    // 下载进度
    private LinearLayout downloadProgressLayout;
    /**
     * Cancels at once through tryCancelDownload, with no confirm dialog.
     */
    private ImageView cancelDownView;
    /**
     * Max is set to 100 in initViews, matching the 0–100 percent values passed to
     * onDownloadProgress.
     */
    private ProgressBar downloadProgress;

    private ImageView fileIconView; //文件图标

    //// 阅读数 /////////////////////
    private TextView readCountView;
    /**
     * Hidden when the detail's read count is zero or below; a tap opens the list of people who
     * read the file.
     */
    private RelativeLayout readCountLayout;

    //////////////////////////////////////////////////////////////////////////////////////////////
    // 数据
    //////////////////////////////////////////////////////////////////////////////////////////////
    // 文件信息
    private KdFileInfo mFileInfo;
    /**
     * Last non-null detail response; onSyncPersonEvent reads its users list later.
     */
    private FileDetail mFileDetail;
    // 上传文件数

    private int uploadCount;

    //文件阅读者信息

    private ArrayList<PersonDetail> personList;
    /**
     * Created on the first grid refresh that has persons; later refreshes reuse it and only swap
     * its data.
     */
    private PersonGridAdapter personAdapter;
    /**
     * Container for the cloud-folder source rows, visible only when the file has a YunFileBean.
     */
    private View yunSourceLayout;
    private CommonListItem yunSourceTitle;
    private CommonListItem yunSourceDetail;
    /**
     * Created lazily on the first title-bar tap and reused; its WebFilePresenter is built with the
     * mFileInfo held at that moment.
     */
    private FileShareDialog moreDialog;
    /**
     * Encryption flag from the launch extra, defaulting to the file's own flag; isEncryptedLocked
     * needs this and FileOpenUtils' check to both be true.
     */
    private boolean fileEncrypted;

    //////////////////////////////////////////////////////////////////////////////////////////////
    // 辅助组件
    //////////////////////////////////////////////////////////////////////////////////////////////
    private Handler mHandler;
    /**
     * Receives this presenter as its DownloadView, so every detail and download callback below
     * comes from it.
     */
    private DownloadPresenter fileDownloader;

    //////////////////////////////////////////////////////////////////////////////////////////////
    // 下载状态
    //////////////////////////////////////////////////////////////////////////////////////////////
    // 标识下载状态
    private boolean downloading;
    /**
     * Set true only in startDownload and cleared on finish or reset; both cancel paths do nothing
     * while it is false.
     */
    private boolean downloadEnabled;


    /**
     * Reads the intent before onShow, so mFileInfo is already decided when onShow checks it for
     * null.
     */
    public FilePreviewPresenter(FilePreviewActivity activity) {
        this.activity = activity;
        fileDownloader = new DownloadPresenter(this);
        mHandler = new Handler();
        // Feature switch that defaults to true when the key is missing; when false the action
        // button is hidden and the more dialog runs in special mode.
        downloadEnabled = FeatureConfigsManager.getInstance().getBoolean("fileDetailDownloadEnable", true);
        readIntentData();
    }

    /**
     * Opens a person's profile unless the id is empty, the header is null, the id starts with
     * "XT-" or "EXT_", or the header is a PersonDetail whose hasOpened is negative.
     */
    private void openUserInfo(String userId, HeaderController.Header header) {
        if (StringUtils.isEmpty(userId)
                || header == null
                || userId.startsWith("XT-")
                || userId.startsWith("EXT_")) {
            return;
        }
        if (header instanceof PersonDetail) {
            if (((PersonDetail) header).hasOpened < 0) {
                return;
            }
        }
        Intent intent = new Intent();
        intent.setClass(activity, XTUserInfoFragmentActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("header", header);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Fills mFileInfo from one of two sources: an app link carrying a "fileid" query parameter
     * takes precedence over the serialized extras. With no intent, mFileInfo stays null and onShow
     * shows an error and finishes.
     */
    private void readIntentData() {
        Intent intent = activity.getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (AppLinkUtils.getQueryParameter(uri, "fileid") != null) {
                String fileId = AppLinkUtils.getQueryParameter(uri, "fileid");
                String fileName = AppLinkUtils.getQueryParameter(uri, "filename");
                String ext = AppLinkUtils.getQueryParameter(uri, "fileext");
                // A missing or non-numeric "filesize" becomes 0, which later hides the size text.
                long size = parseFileSize(AppLinkUtils.getQueryParameter(uri, "filesize"));
                mFileInfo = new KdFileInfo(fileId, fileName, ext, size, "");
            } else {
                // 原数据读取
                sharePerson = (PersonDetail) activity.getIntent().getSerializableExtra("filefromdetail");
                pptShare = activity.getIntent().getBooleanExtra("pptShare", false);
                mFileInfo = (KdFileInfo) activity.getIntent().getSerializableExtra("previewfile");
                // The extra overrides the file's own flag only when present; for example, a file
                // marked encrypted with the extra false is written back as not encrypted, so later
                // isEncrypted checks follow the extra.
                fileEncrypted = activity.getIntent().getBooleanExtra("Extra_File_Is_Encrypted", mFileInfo != null && mFileInfo.isEncrypted());
                if (mFileInfo != null) {
                    mFileInfo.setEncrypted(fileEncrypted);
                }
            }
            // Applied for both launch sources; a missing extra writes a null source name onto the
            // file.
            String sourceName = intent.getStringExtra("extra_source_name");
            if (mFileInfo != null) {
                mFileInfo.setSourceName(sourceName);
            }
        }
    }

    /**
     * Builds and saves the local storage record for a finished download, stamped with server time
     * and a fresh UUID key. The source name is the cached group's name when the file has a group
     * id and the group has a name; a file without a group id uses its own source name; everything
     * else falls back to the "other" string. For example, a group id whose group is not cached
     * gives "other", even if the file carries a source name.
     */
    private YzjStorageData buildStorageData() {
        YzjStorageData data = new YzjStorageData();
        data.downloadTime = NetworkTime.getInstance().getServerTime();
        data.fileExt = mFileInfo.getFileExt();
        data.source = YzjStorageData.generateFileSource(MixedConfig.isMixed(), mFileInfo);
        data.fileKey = DeviceUtils.getUUID();
        data.fileName = mFileInfo.getDownloadFileNameCompat();
        data.fileSize = mFileInfo.getFileLength();
        String mSourceName = DeviceUtils.getStringById(R.string.fm_source_name_other);
        if (!TextUtils.isEmpty(mFileInfo.getGroupId())) {
            Group group = Cache.loadGroup(mFileInfo.getGroupId());
            if (group != null && !TextUtils.isEmpty(group.groupName)) {
                mSourceName = group.groupName;
            }
        } else if (!TextUtils.isEmpty(mFileInfo.getSourceName())) {
            mSourceName = mFileInfo.getSourceName();
        }
        data.sourceName = mSourceName;
        data.displayName = FileStorageHelper.getDisplayName(mFileInfo);
        FileStorageHelper.saveStorageData(data);
        return data;
    }

    /**
     * Binds all view fields and the initial button, title-bar and hint state. It needs a non-null
     * mFileInfo, which onShow guarantees before calling it.
     */
    private void initViews() {
        fileNameView = (TextView) activity.findViewById(R.id.fileName);
        fileSizeView = (TextView) activity.findViewById(R.id.fileSize);
        actionBtn = (TextView) activity.findViewById(R.id.actionBtn);
        supportPreviewLayout = activity.findViewById(R.id.supportPreviewLL);
        supportPreviewText1 = (TextView) activity.findViewById(R.id.support_preview_text1);
        supportPreviewText2 = (TextView) activity.findViewById(R.id.support_preview_text2);
        castIcon = (CastIconView) activity.findViewById(R.id.fag_xtfile_cast);
        portraitView = (ImageView) activity.findViewById(R.id.file_portrait_iv);
        userNameView = (TextView) activity.findViewById(R.id.file_username_tv);
        progressText = (TextView) activity.findViewById(R.id.tv_filepreview_prograss);
        dpiView = (TextView) activity.findViewById(R.id.file_dpi_tv);
        shareInfoLayout = (RelativeLayout) activity.findViewById(R.id.layout_share_info);
        layoutAll = activity.findViewById(R.id.layout_all);
        scrollView = (HorizontalScrollView) activity.findViewById(R.id.file_scrollView);
        headerGrid = (GridView) activity.findViewById(R.id.file_gridView_header);
        downloadProgressLayout = (LinearLayout) activity.findViewById(R.id.ll_download_progress);
        cancelDownView = (ImageView) activity.findViewById(R.id.iv_cancel_down);
        downloadProgress = (ProgressBar) activity.findViewById(R.id.downloadProgress);
        fileIconView = (ImageView) activity.findViewById(R.id.fileIcon);
        readCountView = (TextView) activity.findViewById(R.id.tv_readcount);
        readCountLayout = (RelativeLayout) activity.findViewById(R.id.layout_readcount);

        actionBtn.setEnabled(false);
        // previewUrl is still null here because only onFileDetail sets it, so the first label is
        // always the download text; it can change once the detail arrives.
        actionBtn.setText(actionBtnText());
        fileNameView.setText(TextUtils.isEmpty(mFileInfo.getDownloadFileNameCompat()) ? DeviceUtils.getStringById(R.string.unknown_file) : mFileInfo.getDownloadFileNameCompat());
        long fileLength = mFileInfo.getFileLength();
        // Zero or negative sizes, such as an unparsable app-link size, hide the text with
        // INVISIBLE, which keeps its layout space.
        if (fileLength <= 0) {
            fileSizeView.setVisibility(View.INVISIBLE);
        } else {
            fileSizeView.setVisibility(View.VISIBLE);
            fileSizeView.setText(StringUtils.formatFileSize(String.valueOf(fileLength)));
        }
        int iconId = ImageUitls.getFileIconRes(mFileInfo.getFileExt(), true, mFileInfo.isEncrypted(), mFileInfo.isSmartDoc());
        // Image files get a W260 thumbnail from the file id, with the generic image icon as the
        // placeholder; every other type shows its static icon.
        if (iconId == R.drawable.v10_file_icon_image) {
            String letterUrl = YzjRemoteUrlAssembler.buildDownloadUrl(mFileInfo.getFileId(), YzjRemoteUrlAssembler.DownloadType.W260, mFileInfo.getBizKey());
            ImageLoader.loadImage(activity, letterUrl, fileIconView, iconId, false);
        } else {
            fileIconView.setImageResource(iconId);
        }

        headerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes personList directly, so the adapter must show the
                // list in the same order.
                if (null != personList && !personList.isEmpty()) {
                    openUserInfo(personList.get(position).id, personList.get(position));
                }
            }
        });

        downloadProgress.setMax(100);
        actionBtn.setOnClickListener(this);
        castIcon.setOnClickListener(this);
        readCountLayout.setOnClickListener(this);
        portraitView.setOnClickListener(this);
        shareInfoLayout.setOnClickListener(this);
        cancelDownView.setOnClickListener(this);
        // The title bar's right button reports the btn_right id, which onClick uses to open the
        // more dialog.
        activity.getTitleBar().setTopRightClickListener(this);
        boolean locked = isEncryptedLocked();
        // Personal space also restyles the action button and read-count color. The read-only check
        // below runs last, so the right button ends up visible only when the file is neither
        // locked nor read-only, whatever this branch set.
        if (UserPrefs.isPersonalSpace()) {
            if (!locked && !StringUtils.isEmpty(mFileInfo.getFileId())) {
                activity.getTitleBar().setRightBtnText(R.string.more);
                activity.getTitleBar().setRightBtnStatus(View.VISIBLE);
            }
            actionBtn.setBackgroundResource(R.drawable.selector_file_download);
            readCountView.setTextColor(activity.getResources().getColor(R.color.file_common));
        } else {
            if (!locked && !mFileInfo.isThirdPartFile()) {
                activity.getTitleBar().setRightBtnText(R.string.more);
                activity.getTitleBar().setRightBtnStatus(View.VISIBLE);
            }
        }
        actionBtn.setEnabled(!locked);
        // Hidden when download is disabled, or when a read-only file has no online preview (see
        // shouldHideActionBtn).
        actionBtn.setVisibility(shouldHideActionBtn() ? View.INVISIBLE : View.VISIBLE);
        if (!locked && !mFileInfo.isReadOnly()) {
            activity.getTitleBar().setRightBtnText(R.string.more);
            activity.getTitleBar().setRightBtnStatus(View.VISIBLE);
        } else {
            activity.getTitleBar().setRightBtnStatus(View.GONE);
        }
        updateCastVisibility(locked);
        initYunSource();
    }

    /**
     * Shows the cloud-folder source rows and hides layoutAll when the file has a YunFileBean,
     * otherwise the reverse.
     */
    private void initYunSource() {
        yunSourceLayout = activity.findViewById(R.id.xtfile_ll_yun_file_source);
        yunSourceTitle = (CommonListItem) activity.findViewById(R.id.xtfile_item_yun_source_title);
        yunSourceDetail = (CommonListItem) activity.findViewById(R.id.xtfile_item_yun_source_detail);
        YunFileBean yunFile = mFileInfo.getYunFile();
        if (null == yunFile) {
            yunSourceLayout.setVisibility(View.GONE);
            layoutAll.setVisibility(View.VISIBLE);
        } else {
            yunSourceLayout.setVisibility(View.VISIBLE);
            layoutAll.setVisibility(View.GONE);
            yunSourceTitle.getSmallTitleHolder().setTitle(R.string.fag_xtfile_viewer_yunfile_from_text);
            yunSourceDetail.getContactInfoHolder().setIcon(R.drawable.folder_icon_public_file);
            yunSourceDetail.getContactInfoHolder().setTitle(yunFile.getFolder_name());
            if (!TextUtils.isEmpty(yunFile.getOwner_name())) {
                yunSourceDetail.getContactInfoHolder().setSubTitle(DeviceUtils.getStringById(R.string.fag_xtfile_viewer_yunfile_folder_owner) + yunFile.getOwner_name());
            }
        }
        yunSourceDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time rather than at bind time, because onFileDetail can update
                // mFileInfo after this listener is set.
                if (null == mFileInfo.getYunFile() || TextUtils.isEmpty(mFileInfo.getYunFile().getUrl())) {
                    ToastUtil.show(activity, R.string.search_tips_ext3);
                } else {
                    WebLauncher.openUrl(activity, mFileInfo.getYunFile().getUrl(), DeviceUtils.getStringById(R.string.file_preview_text));
                }
            }
        });
    }

    /**
     * The "startDownload" extra simulates a button tap after 500 ms. The tap then follows the same
     * preview, open or download decision as a manual tap.
     */
    private void autoStartDownload() {
        Intent intent = activity.getIntent();
        if (intent.getBooleanExtra("startDownload", false)) {
            // Button state is refreshed before the delayed tap, so the tap follows the same
            // enabled state as a manual one.
            actionBtn.setEnabled(!isEncryptedLocked());
            actionBtn.setVisibility(shouldHideActionBtn() ? View.INVISIBLE : View.VISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onActionClick();
                }
            }, 500);
        }
    }

    /**
     * Shows a loading dialog that onFileDetail or onDestroyView dismisses.
     */
    private void loadFileDetail() {
        LoadingDialogManager.getInstance().showLoading(activity, R.string.please_waiting, true, false);
        if (null != mFileInfo) {
            fileDownloader.loadFile(sharePerson, mFileInfo);
        }
    }

    ///////////////////////////// 事件监听 ///////////////////////////////
    private void onPreviewLinkClick() {
        startOnlinePreview();
    }

    /**
     * Does nothing until the detail reports a positive uploadCount, but the trace event is
     * recorded on every tap. The owner name falls back to the sharer's name when the file has
     * none, and the user id prefers the sharer's wbUserId over the file's owner id.
     */
    private void openOwnerFiles() {
        if (uploadCount > 0) {
            Intent intent = new Intent(activity, MyAllFilesActivity.class);
            intent.putExtra("extra_groupid", mFileInfo.getGroupId());
            intent.putExtra("extra_user_name", mFileInfo.getOwnerName() == null ? sharePerson.name : mFileInfo.getOwnerName());
            intent.putExtra("extra_user_id", sharePerson != null ? sharePerson.wbUserId : mFileInfo.getOwnerId());
            activity.startActivity(intent);
        }
        TraceUtil.traceEvent("file_shareowner_info");
    }

    /**
     * Chooses by the current button label and download state. The preview label starts a preview
     * only for a read-only file with a preview URL. A downloaded file is opened if its local copy
     * still exists. Otherwise free space is checked before downloading; for example, 10 MB free
     * for a 25 MB file shows the not-enough-memory toast. A download reports operation type 1,
     * while onShow reports type 0.
     */
    private void onActionClick() {
        if (TextUtils.equals(DeviceUtils.getStringById(R.string.tip_online_preview), actionBtn.getText().toString())) {
            if (canOnlinePreview() && isReadOnlyFile()) {
                startOnlinePreview();
            }
        } else if (FileOpenUtils.isDownloaded(mFileInfo)) {//文件已下载至本地
            String mLocalPath = FileStorageHelper.getLocalPath(mFileInfo);
            // A missing local copy drops its record and resets the label to download, so the next
            // tap takes the download branch.
            if (TextUtils.isEmpty(mLocalPath) || !PathConfig.isFileExist(mLocalPath)) {
                //本地文件不存在时重置为下载按钮
                ToastUtil.show(activity, R.string.fm_file_delete);
                FileOpenUtils.removeLocalRecord(mLocalPath);
                actionBtn.setText(R.string.tip_spec_file_download);
                return;
            }
            openFileLocally();
        } else {
            // 检查存储空间
            long freeSpace = FileOpenUtils.getAvailableStorageSize();
            if (freeSpace <= 0) {
                ToastUtil.show(activity, R.string.tip_no_storage_perm);
                return;
            } else if (freeSpace < mFileInfo.getFileLength()) {
                ToastUtil.show(activity, R.string.file_tip_no_enough_memory);
                return;
            }
            startDownload();
            startDownloadByType(1);
        }
    }

    private void openFileLocally() {
        if (pptShare) {
            Intent intent = new Intent();
            intent.putExtra("extra_share_file", FileStorageHelper.getLocalPath(mFileInfo));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            FileOpenUtils.openFile(activity, mFileInfo, false);
        }
    }

    /**
     * Labels the button "open" once the file is downloaded, otherwise preview or download; runs
     * after the detail arrives and on each ActionBtnEvent.
     */
    private void refreshActionBtn() {
        actionBtn.setEnabled(!isEncryptedLocked());
        actionBtn.setVisibility(shouldHideActionBtn() ? View.INVISIBLE : View.VISIBLE);
        String btnText = FileOpenUtils.isDownloaded(mFileInfo)
                ? DeviceUtils.getStringById(R.string.file_open_file) : actionBtnText();
        actionBtn.setText(btnText);
    }

    /**
     * Locked only when FileOpenUtils treats the file as encrypted and the launch flag also says
     * encrypted.
     */
    private boolean isEncryptedLocked() {
        return FileOpenUtils.isEncryptedFile(mFileInfo) && fileEncrypted;
    }

    /**
     * Read-only with preview hides the hint when download is enabled and shows the preview link
     * otherwise. A file that is not read-only but has a preview shows the preview link. Any file
     * without a preview gets the plain hint.
     */
    private void updatePreviewHint() {
        if (isReadOnlyFile()) {
            if (canOnlinePreview()) {
                if (downloadEnabled) {
                    hidePreviewHint();
                } else {
                    showDownloadFrontHint();
                }
                return;
            }
        } else {
            if (canOnlinePreview()) {
                showDownloadFrontHint();
                return;
            }
        }
        showDownloadHint();
    }

    private boolean isReadOnlyFile() {
        return mFileInfo != null && mFileInfo.isReadOnly();
    }

    private void hidePreviewHint() {
        supportPreviewLayout.setVisibility(View.INVISIBLE);
    }

    private void showDownloadHint() {
        supportPreviewLayout.setVisibility(View.VISIBLE);
        // The plain hint text depends on downloadEnabled, choosing between the download wording
        // and the web-only wording.
        supportPreviewText1.setText(downloadEnabled ? R.string.tip_spec_file_only_open_download : R.string.tip_spec_file_only_open_web);
        supportPreviewText2.setVisibility(View.GONE);
    }

    /**
     * Makes the second hint line a tappable, underlined preview link that onClick routes to
     * startOnlinePreview.
     */
    private void showDownloadFrontHint() {
        supportPreviewLayout.setVisibility(View.VISIBLE);
        supportPreviewText1.setText(R.string.tip_file_download_front);
        supportPreviewText2.setVisibility(View.VISIBLE);
        supportPreviewText2.setOnClickListener(this);
        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
        // switched back on next.
        supportPreviewText2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        supportPreviewText2.getPaint().setAntiAlias(true);//抗锯齿
    }

    /**
     * previewUrl stays null until a detail arrives and becomes "" when the detail request fails,
     * so preview is off in both cases.
     */
    private boolean canOnlinePreview() {
        return !StringUtils.isBlank(previewUrl) &&
                TeamSettings.isFilePreview();
    }

    /**
     * Resizes the grid to one row holding every person, but only while the share layout is
     * visible. The width is n×58dp plus 10dp; for example, 3 persons give 184dp.
     */
    private void refreshPersonGrid() {
        if (null != personList && !personList.isEmpty() && View.VISIBLE == shareInfoLayout.getVisibility()) {
            ViewGroup.LayoutParams gridParams = headerGrid.getLayoutParams();
            gridParams.width = personList.size() * DeviceUtils.ScreenUtils.dpToPx(58) + DeviceUtils.ScreenUtils.dpToPx(10);
            headerGrid.setLayoutParams(gridParams);
            headerGrid.setNumColumns(personList.size());
            headerGrid.setColumnWidth(DeviceUtils.ScreenUtils.dpToPx(47));
            headerGrid.setHorizontalSpacing(DeviceUtils.ScreenUtils.dpToPx(10));
            headerGrid.setStretchMode(GridView.NO_STRETCH);
            // Delayed 50 ms so the scroll runs after the new width is laid out.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.arrowScroll(View.FOCUS_RIGHT);
                }
            }, 50);
            if (null == personAdapter) {
                personAdapter = new PersonGridAdapter(activity, personList);
                headerGrid.setAdapter(personAdapter);
            } else {
                personAdapter.setData(personList);
                personAdapter.notifyDataSetChanged();
            }
        }
    }

    private void startOnlinePreview() {
        fileDownloader.openPreview(mFileInfo, activity);
    }

    ///////////////////////////// 下载操作 ///////////////////////////////
    private void startDownload() {
        downloading = true;
        final int fileNameRepeatValue = FileStorageHelper.getFileNameRepeatValue(mFileInfo.getDownloadFileNameCompat());
        mFileInfo.setFileNameRepeatValue(fileNameRepeatValue);
        fileDownloader.download(mFileInfo);
    }

    /**
     * Returns true only when a download was running: it pauses the download, then shows a dialog
     * whose negative button resumes and whose positive button resets, finishing the screen in
     * PPT-share mode. Returns false when idle so the caller can go on.
     */
    public boolean confirmCancelDownload() {
        if (downloading) {
            pauseDownload();
            DialogFactory.showConfirmDialog(activity, getString(R.string.tip),
                    getString(R.string.file_cancel_download_file), DeviceUtils.getStringById(R.string.custom_dialog_reg_device_negative), new MyDialogBase.DialogConfirmListener() {

                        @Override
                        public void onBtnClick(View v) {
                            resumeDownload();
                        }
                    }, DeviceUtils.getStringById(R.string.custom_dialog_reg_device_positive),
                    new MyDialogBase.DialogConfirmListener() {

                        @Override
                        public void onBtnClick(View v) {
                            resetDownloadState();
                            if (pptShare) {
                                activity.finish();
                            }
                        }
                    }, true, true);
            return true;
        }
        return false;
    }

    /**
     * Same outcome as confirming the cancel dialog, without asking; returns false when nothing is
     * downloading.
     */
    private boolean tryCancelDownload() {
        if (!downloading) {
            return false;
        }
        pauseDownload();
        resetDownloadState();
        if (pptShare) {
            activity.finish();
        }
        return true;
    }

    /**
     * Stops the downloader even before the views exist. The view guard lets it also run when
     * initViews never ran, as when onShow finished early on a null file.
     */
    private void resetDownloadState() {
        downloading = false;
        fileDownloader.stopDownload();

        if (this.actionBtn == null || this.downloadProgress == null || this.progressText == null) {
            return;
        }
        actionBtn.setEnabled(!isEncryptedLocked());
        actionBtn.setVisibility(shouldHideActionBtn() ? View.INVISIBLE : View.VISIBLE);
        actionBtn.setText(actionBtnText());
        downloadProgress.setProgress(0);
        progressText.setText(activity.getResources().getString(R.string.file_download_percent, 0));

        downloadProgressLayout.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        supportPreviewLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Example: a read-only file with no preview URL is hidden; the same file with a preview URL is
     * shown, unless download is disabled.
     */
    private boolean shouldHideActionBtn() {
        return (isReadOnlyFile() && !canOnlinePreview()) || !downloadEnabled;
    }

    /**
     * Only a read-only file with online preview gets the preview label; onActionClick compares
     * against that label.
     */
    private String actionBtnText() {
        String btnText = DeviceUtils.getStringById(R.string.tip_spec_file_download);
        if (isReadOnlyFile() && canOnlinePreview()) {
            btnText = DeviceUtils.getStringById(R.string.tip_online_preview);
        }
        return btnText;
    }

    /**
     * Does nothing without a sharer. The read count is hidden at zero or below, so the
     * failed-detail call with 0, 0 hides it; the avatar loads as a 180 px thumbnail.
     */
    private void bindShareInfo(int uploadCount, int readCount) {
        if (null == sharePerson) {
            return;
        }
        if (readCount <= 0) {
            readCountLayout.setVisibility(View.GONE);
        } else {
            readCountLayout.setVisibility(View.VISIBLE);
            readCountView.setText(activity.getResources().getString(R.string.file_read_count, readCount));
        }
        if (sharePerson == null) {
            shareInfoLayout.setVisibility(View.GONE);
            return;
        }
        shareInfoLayout.setVisibility(View.VISIBLE);
        userNameView.setText(sharePerson.name);
        dpiView.setText(activity.getResources().getString(R.string.file_devote_file, uploadCount));
        String url = ImageLoader.getThumbUrl(sharePerson.photoUrl, 180);
        ImageLoader.loadAvatar(activity, url, portraitView);
    }

    private void updateCastVisibility(boolean encrypted) {
        if (!CastManager.getInstance().isCasting() && canOnlinePreview()) {
            isReadOnlyFile();
        }
        // 投屏入口始终隐藏
        castIcon.setVisibility(View.GONE);
    }

    private String getString(int resId) {
        return activity.getResources().getString(resId);
    }

    private void startDownloadByType(int type) {
        if (mFileInfo != null) {
            fileDownloader.sendFileOperate(type, mFileInfo);
        }
    }

    /**
     * Returns 0 for null or non-numeric input, for example "abc" gives 0 and "2048" gives 2048.
     */
    private long parseFileSize(String size) {
        long fileSize = 0;
        try {
            fileSize = Long.valueOf(size).longValue();
        } catch (Exception e) {
        }
        return fileSize;
    }

    private void pauseDownload() {
        fileDownloader.pauseDownLoad();
    }

    private void resumeDownload() {
        fileDownloader.resumeDownload();
    }

    ///////////////////////////// UI更新 ////////////////////////////////
    @Override
    public void onDownloadCancelled() {
        ToastUtil.show(activity, R.string.file_download_error);
        actionBtn.setEnabled(!isEncryptedLocked());
        actionBtn.setVisibility(shouldHideActionBtn() ? View.INVISIBLE : View.VISIBLE);
        downloadProgress.setProgress(0);
        downloadProgressLayout.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        supportPreviewLayout.setVisibility(View.VISIBLE);
        actionBtn.setText(actionBtnText());
    }


    /**
     * Ignored once the activity is destroyed. On success it merges the response into mFileInfo and
     * reads previewUrl afterwards so it reflects the merge. If the response lists more users than
     * it has persons, the missing ids are requested. On failure previewUrl becomes "". Cast, hint
     * and button are refreshed last because they read previewUrl.
     */
    @Override
    public void onFileDetail(FileDetail response) {
        if (ActivityGuard.isActivityDestroyed(activity)) {
            return;
        }
        LoadingDialogManager.getInstance().dismissLoading();
        if (response != null) {
            mFileDetail = response;
            mFileInfo.updateFileDetail(response);
            previewUrl = mFileInfo.getPreviewUrl();
            uploadCount = response.uploadCount;
            //刷新页面人头像
            personList = response.personDetailList;
            if (null != personList) {
                // 绑定分享的人的信息
                bindShareInfo(uploadCount, response.readCount);
            }

            if (sharePerson != null && response.users != null
                    && response.users.size() > 0) {
                // Example: 5 user ids and 2 persons leaves 3 ids to request after removing the 2
                // persons' wbUserIds.
                int size = (null == personList ? 0 : personList.size());
                if (size < response.users.size()) {
                    List<String> userIdList = new ArrayList<String>(response.users);
                    for (int i = 0; i < size; i++) {
                        // remove(Object) drops only the first equal id, and ids not in the list
                        // are ignored.
                        userIdList.remove(personList.get(i).wbUserId);
                    }
                    // For an external sharer, each id gets an "_ext" suffix and is loaded
                    // synchronously on the general pool; otherwise ContactLoader handles the list.
                    if (sharePerson.isExtPerson()) {
                        for (int i = 0; i < userIdList.size(); i++) {
                            userIdList.set(i, userIdList.get(i) + "_ext");
                        }
                        final List<String> remainingUsers = userIdList;

                        ImThreadPool.getGeneralPool().submit(new Runnable() {
                            @Override
                            public void run() {
                                ActivityNavigator.loadPersonsSync(remainingUsers);
                            }
                        });
                    } else
                        ContactLoader.getInstance().loadPersons(userIdList, 1);
                }
            }

            refreshPersonGrid();
        } else {
            previewUrl = "";
            bindShareInfo(0, 0);
        }
        updateCastVisibility(isEncryptedLocked());
        updatePreviewHint();
        refreshActionBtn();
    }

    /**
     * A null file shows an error and finishes without registering. Otherwise it registers on
     * EventBus, binds the views, queues any auto-tap, reports operation type 0 and starts the
     * detail request, in that order.
     */
    @Override
    public void onShow() {
        if (mFileInfo == null) {
            ToastUtil.show(activity, R.string.file_error);
            activity.finish();
        } else {
            EventBus.getDefault().register(this);
            initViews();
            autoStartDownload();
            startDownloadByType(0);
            loadFileDetail();
        }
    }

    /**
     * Disables the button and swaps the preview hint for the progress bar while the download runs.
     */
    @Override
    public void onDownloadStart() {
        actionBtn.setEnabled(false);
        downloadProgressLayout.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        supportPreviewLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Marks the file downloaded before building the storage record and reading its local path,
     * then processes and registers the saved file. Finally it either returns the path in PPT-share
     * mode or opens the file.
     */
    @Override
    public void onDownloadFinished() {
        downloading = false;
        downloadProgressLayout.setVisibility(View.GONE);
        downloadProgress.setProgress(0);
        actionBtn.setEnabled(!isEncryptedLocked());
        actionBtn.setVisibility(shouldHideActionBtn() ? View.INVISIBLE : View.VISIBLE);
        actionBtn.setText(R.string.file_open_file);
        ToastUtil.show(activity, R.string.download_success);
        progressText.setVisibility(View.INVISIBLE);
        supportPreviewLayout.setVisibility(View.VISIBLE);
        FileStorageHelper.markDownloaded(mFileInfo);
        YzjStorageData data = buildStorageData();
        String path = FileStorageHelper.getLocalPath(mFileInfo);
        NetworkPermissionUtil.processFile(path);
        FileOpener.onFileSaved(path, data.fileExt, null);
        if (pptShare) {
            Intent intent = new Intent();
            intent.putExtra("extra_share_file", FileStorageHelper.getLocalPath(mFileInfo));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            openFileLocally();
        }
    }


    @Override
    public void onDownloadProgress(int progress) {
        downloadProgress.setProgress(progress);
        progressText.setText(activity.getResources().getString(R.string.file_download_percent, progress));
    }

    /**
     * Delivered on the main thread, so it can touch the button directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionBtnUpdate(ActionBtnEvent event) {
        refreshActionBtn();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.fag_xtfile_cast:
                TraceUtil.traceEvent("projective_file_on");
                CastManager.getInstance().startCast(activity);
                break;

            case R.id.support_preview_text2:
                onPreviewLinkClick();
                break;

            case R.id.actionBtn:
                onActionClick();
                break;

            case R.id.file_portrait_iv:
            case R.id.layout_share_info:
                openOwnerFiles();
                break;

            case R.id.layout_readcount:
                Bundle bundle = new Bundle();
                bundle.putSerializable(FileSharePersonActivity.EXTRA_FILE_INFO, mFileInfo);
                ActivityNavigator.startActivityWithBundle(activity, FileSharePersonActivity.class, bundle);
                TraceUtil.traceEvent("file_shareperson_recent");
                break;

            case R.id.iv_cancel_down:
                Logger.d("CancelDown", "state:" + tryCancelDownload());
                break;

            // The dialog is reused across taps; special mode follows downloadEnabled, and the file
            // info is set again on every tap.
            case R.id.btn_right:
                if (moreDialog == null) {
                    moreDialog = new FileShareDialog(activity, new WebFilePresenter(activity, mFileInfo));
                }
                moreDialog.setSpecialMode(!downloadEnabled);
                moreDialog.setFileInfo(mFileInfo, 0);
                break;

            default:
                break;
        }
    }

    /**
     * Stops any running download, unregisters from EventBus and dismisses a loading dialog that
     * may still be showing.
     */
    @Override
    public void onDestroyView() {
        resetDownloadState();
        EventBus.getDefault().unregister(this);
        LoadingDialogManager.getInstance().dismissLoading();
    }

    /**
     * Acts only when fewer persons are shown than the file's users. Persons are queried from the
     * cache on the general pool, then the shared list's contents are replaced and the grid is
     * refreshed on the UI thread.
     */
    public void onSyncPersonEvent() {

        if (sharePerson != null && mFileDetail != null
                && mFileDetail.users != null
                && mFileDetail.users.size() > 0) {
            int size = (null == personList ? 0 : personList.size());
            if (size < mFileDetail.users.size()) {
                ImThreadPool.getGeneralPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        // Queries every user of the detail, not only the missing ones, on the
                        // general pool; the result then replaces the list on the UI thread through
                        // uiHandler.
                        final List<PersonDetail> persons = PersonCache.getInstance().queryPersons(mFileDetail.users, sharePerson.isExtPerson(), false);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The list is created when the detail had none, then cleared and
                                // refilled in place so the grid refresh sees the full query
                                // result.
                                if (null == personList) {
                                    personList = new ArrayList<PersonDetail>();
                                }
                                personList.clear();
                                personList.addAll(persons);
                                refreshPersonGrid();
                            }
                        });
                    }
                });

            }
        }
    }
}
