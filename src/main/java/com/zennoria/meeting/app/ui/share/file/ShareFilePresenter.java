package com.zennoria.meeting.app.ui.share.file;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.utils.ClickUtils;
import com.galvonex.utils.ImageLoader;
import com.miratra.StringUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.request.RequestCallback;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.common.ShareSelection;
import com.zennoria.meeting.app.ui.file.ShareFileCtoModel;
import com.zennoria.meeting.app.ui.share.common.BaseSharePanel;

import java.util.Collections;
import java.util.List;

/**
 * Panel that shows one shared file, a page (a converted page image of urlList) at a time. The
 * sharer turns the pages and the server tells everyone else (flipPage); the others follow.
 */
public class ShareFilePresenter extends BaseSharePanel {

    private final ShareFileCtoModel fileModel;
    private int index;

    private ImageView pageView;
    private TextView pageText;
    private MeetingEventAdapter pageListener;

    private ShareFilePresenter(MeetingViewModel viewModel, Fragment fragment, View root,
                               boolean portrait, ShareFileCtoModel fileModel, int index) {
        super(viewModel, fragment, root, portrait);
        this.fileModel = fileModel;
        this.index = index;
    }

    public static ShareFilePresenter create(MeetingViewModel viewModel, Fragment fragment, View root,
                                            boolean portrait, ShareFileCtoModel fileModel, int index) {
        return new ShareFilePresenter(viewModel, fragment, root, portrait, fileModel, index);
    }

    @Override
    public ShareSelection createController() {
        // The selection controller takes a landscape flag while the panel keeps a portrait one.
        return new ShareSelection(!portrait, fileModel);
    }

    public void initViews() {
        refreshHostState(MeetingLifeCycleHelper.getInstance().isHost());
        setControlText(R.string.meeting_share_stop_file);
        pageView = findViewById(R.id.meeting_fra_share_file_page);
        pageText = findViewById(R.id.meeting_fra_share_file_index);
        pageView.setOnClickListener(v -> onContentClick());
        boolean sharer = isSharer();
        View previous = findViewById(R.id.meeting_fra_share_file_previous);
        View next = findViewById(R.id.meeting_fra_share_file_next);
        previous.setVisibility(sharer ? View.VISIBLE : View.GONE);
        next.setVisibility(sharer ? View.VISIBLE : View.GONE);
        ClickUtils.setClickListener(previous, () -> flipTo(index - 1));
        ClickUtils.setClickListener(next, () -> flipTo(index + 1));
        showPage(index);

        meetingViewModel.getUiHelper().isHostData().observeEntity(fragment, new ThreadMutableLiveData.EntityObserver<Boolean>() {
            @Override
            protected void onValueChanged(@NonNull Boolean host) {
                refreshHostState(host);
            }
        });
        // The others follow the sharer's page turns of this file.
        pageListener = new MeetingEventAdapter(meetingViewModel.getRoomId()) {
            @Override
            public void onFlipPage(String roomId, String userId, String fileBizId, int page) {
                if (fileModel.getId().equals(fileBizId) && !StringUtils.isCurrentUser(userId)) {
                    pageView.post(() -> showPage(page));
                }
            }
        };
        MeetingLifeCycleHelper.getInstance().add(pageListener);
    }

    /**
     * The stop button over the share: the file's share stops on the server, as the file list's own
     * stop does.
     */
    @Override
    public void onControlClicked() {
        MeetingRequests.quitShareFile(meetingViewModel.getRoomId(), fileModel.getId(), new RequestCallback());
    }

    private boolean isSharer() {
        return fileModel.getSharedByMe() || StringUtils.isCurrentUser(fileModel.getShareUserId());
    }

    private List<String> pages() {
        return fileModel.getUrlList() == null ? Collections.emptyList() : fileModel.getUrlList();
    }

    /**
     * The sharer's turn: shown at once and sent to the others; a page outside the file is ignored.
     */
    private void flipTo(int page) {
        if (page < 0 || page >= pages().size() || page == index) {
            return;
        }
        showPage(page);
        MeetingRequests.flipPage(meetingViewModel.getRoomId(), fileModel.getId(), page,
                new MeetingResponseCallback<String>());
    }

    private void showPage(int page) {
        List<String> urls = pages();
        if (urls.isEmpty()) {
            pageText.setText("");
            return;
        }
        index = Math.max(0, Math.min(page, urls.size() - 1));
        pageText.setText((index + 1) + "/" + urls.size());
        ImageLoader.RequestFactory.withFragment(fragment).loadUrl(urls.get(index), null).into(pageView);
    }

    @Override
    public void onRelease() {
        if (pageListener != null) {
            MeetingLifeCycleHelper.getInstance().remove(pageListener);
            pageListener = null;
        }
        super.onRelease();
    }
}
