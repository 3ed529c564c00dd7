/*
 * Drives meeting creation from several entry points. Each start method stores the host activity
 * and sets group mode, then runs a balance check. The check's dialog, or its absence, decides
 * whether the entry-specific action runs. That action resolves participants from JSON, a Uri, a
 * group, open ids or a group id, often through registry-provided loaders. It ends in
 * createWithUserIds, which passes to createMeetingWith, which hands the ids, an optional share
 * group id and a numeric type to the subclass's createMeeting. Activity, callbacks, groupMode and
 * shareGroupId are instance fields that later start calls overwrite.
 */
package com.galvonex.meeting.common.create;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ToastUtil;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.context.AccountConstants;
import com.galvonex.common.util.JsonUtil;
import com.galvonex.meeting.common.MeetingR;
import com.galvonex.meeting.common.callback.ConfirmHandler;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;
import com.galvonex.meeting.common.callback.MeetingMemberLoader;
import com.galvonex.meeting.common.callback.PersonRepository;
import com.galvonex.meeting.common.callback.RoomStatusChecker;
import com.galvonex.meeting.common.helper.FlowTipManager;
import com.galvonex.meeting.common.helper.MeetingRoomManager;
import com.galvonex.meeting.common.http.OwanceRequests;
import com.galvonex.meeting.common.http.model.OwanceModel;
import com.galvonex.meeting.common.request.CommonRequestCallback;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.meeting.common.room.MeetingRoom;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.ui.dialog.MeetingDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public abstract class AbsCreateMeetingImpl implements CreateMeetingApi {
  /**
   * Set by createForGroup when it gets a non-null group and by createFromGroupId. It is reused for
   * every createMeetingWith call, including the ADD retry.
   */
  private String shareGroupId = null;
  /**
   * True only after startWithGroup. It makes createWithUserIds ask ConfirmHandler for a read-only
   * choice before creating.
   */
  private boolean groupMode;
  private FragmentActivity hostActivity;
  /**
   * Recorded only when startWithGroup receives a group whose groupType is 2.
   */
  private String fixedGroupId;

  /**
   * toNumericType maps these to the int passed to createMeeting: GROUP 0, SINGLE 1, ADD 2.
   */
  public enum CreateType {
    SINGLE,
    GROUP,
    ADD
  }

  /**
   * Assigned only by startWithJson. It is told onResult(null) just before createMeeting runs.
   */
  private ResultCallback resultCallback;
  /**
   * Wrapped in a ForwardingCallback at creation time, so the subclass can call onDone even when no
   * listener was set.
   */
  private DoneCallback resultListener;

  public interface DoneCallback {
    void onDone();
  }

  public void setResultListener(DoneCallback resultListener) {
    this.resultListener = resultListener;
  }

  // ========================检测余额=======================

  /**
   * 检测会议余额后的处理接口
   */
  interface DialogAction {
    void onConfirm();

    void onCancel();
  }

  /**
   * When isRetryAsAdd() is true, confirming skips the entry-specific runAction and creates at once
   * with no user ids, the current shareGroupId, readOnly false and type ADD.
   */
  private abstract class BaseAction implements DialogAction {
    /**
     * 确认继续后进行的操作，该逻辑是各申请创建的独立逻辑
     */
    abstract void runAction();

    @Override
    public final void onConfirm() {
      if (isRetryAsAdd()) {
        createMeetingWith(null, shareGroupId, false, CreateType.ADD);
      } else {
        runAction();
      }
    }

    /**
     * Cancelling ends the flow with no further call, so nothing is created.
     */
    @Override
    public void onCancel() {
    }
  }

  /**
   * Both values are sent with the balance query in checkBalance and with the confirmation posted
   * by confirmBalanceTip.
   */
  protected abstract int getRequestType();

  protected abstract String getRequestParam();

  /**
   * Checked by createFromUriWithRole: true uses the Uri's ids directly, false resolves them
   * through person details first.
   */
  protected abstract boolean isGroupUri(Uri uri);

  /**
   * Passed to FlowTipManager.showWifiCreateTip before creation.
   */
  protected abstract boolean needsGroupCheck();

  /**
   * When false, createMeetingWith passes a null group id to createMeeting whatever group id it was
   * given.
   */
  protected abstract boolean hasShareGroup();

  /**
   * 参加人为空时是否仍可创建会议，默认为false
   */
  protected boolean allowEmptyUsers() {
    return false;
  }

  /**
   * Subclasses return true to make every confirmed balance check run the ADD creation instead of
   * its own action.
   */
  protected boolean isRetryAsAdd() {
    return false;
  }

  protected boolean isGroupMode() {
    return groupMode;
  }

  public String getFixedGroupId() {
    return fixedGroupId;
  }

  /**
   * 加载群成员时是否分页加载，默认为true
   *
   * @param loadedCount 群组人数
   * @return 是否分页加载群成员
   */
  protected boolean isPageLoadable(int loadedCount) {
    return true;
  }

  /**
   * 加载群成员的人数上限，默认不限制
   *
   * @param loadedCount 群组人数
   */
  protected int getPageLimit(int loadedCount) {
    return Integer.MAX_VALUE;
  }

  /**
   * True sends the default path to the member loader with a null id list. False creates with an
   * empty list, which shows the no-id dialog unless allowEmptyUsers() is true.
   */
  protected boolean shouldCreateWithEmpty() {
    return true;
  }

  /**
   * Shows loading, then queries the balance. A failed request still calls retryResult.onConfirm,
   * so a network error does not block creation. Every outcome ends in retryResult.onConfirm,
   * retryResult.onCancel, or a dialog whose buttons call one of them.
   */
  private void checkBalance(final DialogAction retryResult) {
    LoadingDialogManager.getInstance().showLoading(getActivity());
    OwanceRequests.requestOwanceModel(getRequestType(), getRequestParam(), new MeetingResponseCallback<OwanceModel>() {
      @Override
      protected void onSuccess(OwanceModel owanceModel) {
        handleModel(owanceModel);
      }

      @Override
      protected void onFail(NetworkException exception) {
        super.onFail(exception);
        retryResult.onConfirm();
      }

      // With a popup and allowStart true, the non-admin gets "tip" (post confirmation, cancel) and
      // "next" (continue). The admin with a URL gets "next" and "recharge" (send URL, cancel), and
      // the admin without a URL gets a single "next". With allowStart false the layout is the same
      // but "i known" replaces "next" and only cancels, so no button continues.
      protected void handleModel(OwanceModel model) {
        // onSuccess is overridden without calling super, so the base success handling runs here
        // before the branching.
        super.onSuccess(model);
        if (model.isPopup()) {
          MeetingDialogFragment.Builder lineBuilder = new MeetingDialogFragment.Builder().setTitle(model.getText());
          if (model.isAllowStart()) {
            if (!model.isAdmin()) {
              lineBuilder.setProcessType(MeetingDialogFragment.ProcessType.DOUBLE)
                .setLeft(MeetingR.StringIds.meeting_balance_tip)
                .setOnLeftClickListener(new MeetingDialogFragment.Builder.OnButtonClickListener() {
                  @Override
                  public void onClick(MeetingDialogFragment dialog) {
                    confirmBalanceTip();
                    retryResult.onCancel();
                  }
                })
                .setRight(MeetingR.StringIds.meeting_balance_next)
                .setOnRightClickListener(new MeetingDialogFragment.Builder.OnButtonClickListener() {
                  @Override
                  public void onClick(MeetingDialogFragment dialog) {
                    retryResult.onConfirm();
                  }
                });
            } else if (!TextUtils.isEmpty(model.getUrl())) {
              lineBuilder.setProcessType(MeetingDialogFragment.ProcessType.DOUBLE)
                .setLeft(MeetingR.StringIds.meeting_balance_next)
                .setOnLeftClickListener(new MeetingDialogFragment.Builder.OnButtonClickListener() {
                  @Override
                  public void onClick(MeetingDialogFragment dialog) {
                    retryResult.onConfirm();
                  }
                })
                .setRight(MeetingR.StringIds.meeting_balance_recharge)
                .setOnRightClickListener(new MeetingDialogFragment.Builder.OnButtonClickListener() {
                  @Override
                  public void onClick(MeetingDialogFragment dialog) {
                    // Shares the recharge URL through the registry's share handler and ends this
                    // creation attempt.
                    MeetingCallbackRegistry.getInstance()
                      .getShareHandler()
                      .sendInvite(hostActivity, model.getUrl(), null);
                    retryResult.onCancel();
                  }
                });
            } else {
              lineBuilder.setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                .setSure(MeetingR.StringIds.meeting_balance_next)
                .setOnSureClickListener(new MeetingDialogFragment.Builder.OnButtonClickListener() {
                  @Override
                  public void onClick(MeetingDialogFragment dialog) {
                    retryResult.onConfirm();
                  }
                });
            }
          } else {
            if (!model.isAdmin()) {
              lineBuilder.setProcessType(MeetingDialogFragment.ProcessType.DOUBLE)
                .setLeft(MeetingR.StringIds.meeting_balance_i_known)
                .setOnLeftClickListener(new MeetingDialogFragment.Builder.OnButtonClickListener() {
                  @Override
                  public void onClick(MeetingDialogFragment dialog) {
                    retryResult.onCancel();
                  }
                })
                .setRight(MeetingR.StringIds.meeting_balance_tip)
                .setOnRightClickListener(new MeetingDialogFragment.Builder.OnButtonClickListener() {
                  @Override
                  public void onClick(MeetingDialogFragment dialog) {
                    confirmBalanceTip();
                    retryResult.onCancel();
                  }
                });
            } else if (!TextUtils.isEmpty(model.getUrl())) {
              lineBuilder.setProcessType(MeetingDialogFragment.ProcessType.DOUBLE)
                .setLeft(MeetingR.StringIds.meeting_balance_i_known)
                .setOnLeftClickListener(new MeetingDialogFragment.Builder.OnButtonClickListener() {
                  @Override
                  public void onClick(MeetingDialogFragment dialog) {
                    retryResult.onCancel();
                  }
                })
                .setRight(MeetingR.StringIds.meeting_balance_recharge)
                .setOnRightClickListener(new MeetingDialogFragment.Builder.OnButtonClickListener() {
                  @Override
                  public void onClick(MeetingDialogFragment dialog) {
                    MeetingCallbackRegistry.getInstance()
                      .getShareHandler()
                      .sendInvite(hostActivity, model.getUrl(), null);
                    retryResult.onCancel();
                  }
                });
            } else {
              lineBuilder.setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                .setSure(MeetingR.StringIds.meeting_balance_i_known)
                .setOnSureClickListener(new MeetingDialogFragment.Builder.OnButtonClickListener() {
                  @Override
                  public void onClick(MeetingDialogFragment dialog) {
                    retryResult.onCancel();
                  }
                });
            }
          }
          // 显示对话框
          lineBuilder.create().show(getActivity().getSupportFragmentManager(), MeetingDialogFragment.TAG);
        } else {
          // 无需提示，继续创建
          retryResult.onConfirm();
        }
      }

      // Returns true for every exception; onFail then continues creation regardless.
      @Override
      public boolean isSilent(NetworkException e) {
        return true;
      }

      @Override
      public void onFinish() {
        // Dismisses the loading shown at the start of checkBalance.
        super.onFinish();
        LoadingDialogManager.getInstance().dismissLoading();
      }
    });
  }

  // =========== JSON INTERFACE =============

  @Override
  public void startWithJson(@NonNull final FragmentActivity activity, final JSONObject json, ResultCallback callback) {
    // Only this entry stores a ResultCallback.
    this.hostActivity = activity;
    this.resultCallback = callback;
    groupMode = false;
    checkBalance(new BaseAction() {
      @Override
      void runAction() {
        createFromJson(json);
      }
    });
  }

  public void startFromJson(@NonNull final FragmentActivity activity, final JSONObject json) {
    this.hostActivity = activity;
    groupMode = false;
    checkBalance(new BaseAction() {
      @Override
      void runAction() {
        createFromUserIdsJson(json);
      }
    });
  }

  /**
   * userIds is a comma-separated string, for example "u1,u2" becomes [u1, u2]. optString gives an
   * empty string for a missing key, which falls to createWithDefaultUsers.
   */
  final void createFromUserIdsJson(JSONObject json) {
    String people = null;
    if (json != null) {
      people = json.optString("userIds");
    }
    if (!TextUtils.isEmpty(people)) {
      createWithUserIds(Arrays.asList(people.split(",")));
    } else {
      createWithDefaultUsers();
    }
  }

  /**
   * Keys are tried in order userIds, openIds, groupId, and the first non-empty one wins. For
   * example {"openIds":"x","groupId":"g"} goes to createFromOpenIds and ignores g.
   */
  final void createFromJson(JSONObject json) {
    if (json == null) {
      createWithDefaultUsers();
    } else {
      String people = json.optString("userIds");
      if (!TextUtils.isEmpty(people)) {
        createWithUserIds(Arrays.asList(people.split(",")));
      } else {
        people = json.optString("openIds");
        if (!TextUtils.isEmpty(people)) {
          createFromOpenIds(people);
        } else {
          people = json.optString("groupId");
          if (!TextUtils.isEmpty(people)) {
            createFromGroupId(people);
          } else {
            createWithDefaultUsers();
          }
        }
      }
    }
  }


  /**
   * type is the value from toNumericType. callback forwards onDone to the listener set through
   * setResultListener.
   */
  protected abstract void createMeeting(List<String> userIds, String groupId, boolean readOnly, int type, DoneCallback callback);

  public FragmentActivity getActivity() {
    return hostActivity;
  }

  private void createMeetingWith(final List<String> userIds, final String groupId, final boolean readOnly, final CreateType type) {
    // Steps run in order: wait for any current room to finish, then the Wi-Fi tip, then creation
    // in onResume.
    MeetingRoomManager.getInstance().finishIfNoMeeting(getActivity(), new MeetingRoom.RoomFinishListener() {
      @Override
      public void onFinish() {
        FlowTipManager.getInstance().showWifiCreateTip(getActivity(),
          needsGroupCheck(),
          new FlowTipManager.FlowCallback() {
            @Override
            public void onResume() {
              if (resultCallback != null) {
                resultCallback.onResult(null);
              }
              String dealGroupId = null;
              // The groupId argument reaches createMeeting only when the subclass shares groups.
              if (hasShareGroup()) {
                dealGroupId = groupId;
              }
              createMeeting(userIds,
                dealGroupId,
                readOnly,
                toNumericType(type),
                new ForwardingCallback(resultListener));
            }

            // Stopping at the tip abandons creation without notifying either callback.
            @Override
            public void onStop() {

            }
          });
      }
    });
  }

  private static class ForwardingCallback implements DoneCallback {
    /**
     * May be null; onDone then does nothing.
     */
    private DoneCallback delegate;

    private ForwardingCallback(DoneCallback delegate) {
      this.delegate = delegate;
    }

    @Override
    public void onDone() {
      if (delegate != null) {
        delegate.onDone();
      }
    }
  }

  /**
   * Page limit and paging flag come from the subclass hooks for totalCount. Loaded members go to
   * personListCallback, then collectWbUserIds, then createWithUserIds.
   */
  private void fetchMembersForGroup(String groupId, int totalCount) {
    MeetingMemberLoader loader = MeetingCallbackRegistry.getInstance().getMemberLoader();
    final int loadCount = getPageLimit(totalCount);
    final boolean loadnext = isPageLoadable(totalCount);
    loader.loadMembersByRoom(hostActivity, groupId, loadCount, loadnext, personListCallback);
  }

  /**
   * Posts the user's acknowledgement of the balance tip and shows a toast only on success.
   */
  private void confirmBalanceTip() {
    OwanceRequests.postOwanceAction(getRequestType(), getRequestParam(), new CommonRequestCallback() {
      @Override
      protected void onSuccess(String result) {
        super.onSuccess(result);
        ToastUtil.showToast(hostActivity, MeetingR.StringIds.meeting_balance_tip_done);
      }
    });
  }

  private void createWithDefaultUsers() {
    // True sends the null id list to the member loader. False creates with an empty list.
    if (shouldCreateWithEmpty()) {
      queryPersons(null);
    } else {
      createWithUserIds(new ArrayList<String>());
    }
  }

  private void showNoIdDialog() {
    new MeetingDialogFragment.Builder()
      .setTitle(MeetingR.StringIds.meeting_create_no_id)
      .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
      .create()
      .show(getActivity().getSupportFragmentManager(), MeetingDialogFragment.TAG);
  }

  /**
   * A null type would throw from the switch; the trailing return is reached by none of the three
   * constants.
   */
  private int toNumericType(CreateType type) {
    switch (type) {
      case ADD:
        return 2;
      case SINGLE:
        return 1;
      case GROUP:
        return 0;
    }
    return 0;
  }


  /**
   * A null group, or groupType 1, takes the one-to-one path, which needs a non-empty number. The
   * ID_MARK is removed from that number, and the result goes to a SINGLE creation. Any other group
   * loads its members. Its total is participant ids plus one, so 4 ids give 5.
   */
  final void createForGroup(Group group, String number) {
    boolean p2p = true;
    if (group != null) {
      shareGroupId = group.groupId;
      p2p = group.groupType == 1;
    }
    if (p2p) {
      if (TextUtils.isEmpty(number)) {
        showNoIdDialog();
      } else {
        number = number.replace(AccountConstants.ID_MARK, "");
        createMeetingWith(Collections.singletonList(number), shareGroupId, false, CreateType.SINGLE);
      }
    } else {
      int totalCount = group.paticipantIds.size() + 1;
      // group is non-null here, since p2p can only be false after the group branch ran.
      fetchMembersForGroup(shareGroupId, totalCount);
    }
  }

  /**
   * A null list comes from the default path; the loader decides what it returns for it.
   */
  private void queryPersons(List<String> wbUserIds) {
    queryPersonDetails(wbUserIds);
  }


  private void queryPersonDetails(List<String> wbUserIds) {
    MeetingMemberLoader loader = MeetingCallbackRegistry.getInstance().getMemberLoader();
    loader.loadMembersByIds(hostActivity, wbUserIds, personListCallback);
  }

  private void collectWbUserIds(List<PersonDetail> personDetails) {
    List<String> users = new ArrayList<>();
    // Details without a wbUserId are skipped, so three details with one blank id give two user
    // ids.
    for (PersonDetail detail : personDetails) {
      if (!TextUtils.isEmpty(detail.wbUserId)) {
        users.add(detail.wbUserId);
      }
    }
    createWithUserIds(users);
  }

  /**
   * Returns silently if the activity is gone. An empty list shows the no-id dialog unless
   * allowEmptyUsers() is true. Every creation from here uses type ADD; only the read-only flag
   * differs in group mode.
   */
  private void createWithUserIds(final List<String> userIds) {
    if (hostActivity == null || hostActivity.isFinishing()) {
      return;
    }
    if (userIds.isEmpty() && !allowEmptyUsers()) {
      showNoIdDialog();
      return;
    }
    if (groupMode) {
      ConfirmHandler confirmHandler = MeetingCallbackRegistry.getInstance().getConfirmHandler();
      // The user count is passed so the handler can base its prompt on it. The chosen readOnly
      // flag is passed on to creation.
      confirmHandler.confirmAction(hostActivity,
        userIds.size(),
        new ConfirmHandler.BooleanCallback() {
          @Override
          public void onConfirm(boolean readOnly) {
            createMeetingWith(userIds, shareGroupId, readOnly, CreateType.ADD);
          }
        });
    } else {
      createMeetingWith(userIds, shareGroupId, false, CreateType.ADD);
    }
  }

  /**
   * Same flow as startWithJson, but participants come from the Uri and no ResultCallback is
   * stored.
   */
  public void startWithUri(@NonNull final FragmentActivity activity, final Uri uri) {
    this.hostActivity = activity;
    groupMode = false;
    checkBalance(new BaseAction() {
      @Override
      void runAction() {
        createFromUri(uri);
      }
    });
  }

  /**
   * Here userIds is parsed as a JSON list, for example ["u1","u2"], unlike the comma form
   * elsewhere. If parsing returns null, nothing happens and no dialog appears.
   */
  final void createFromUri(Uri uri) {
    String people = null;
    if (uri != null) {
      people = uri.getQueryParameter("userIds");
    }
    if (!TextUtils.isEmpty(people)) {
      List<String> userIds = JsonUtil.jsonToList(people, String.class);
      if (userIds != null) {
        createWithUserIds(userIds);
      }
    } else {
      createWithDefaultUsers();
    }
  }

  @Override
  public void startWithGroup(@NonNull final FragmentActivity activity, final Group group, final String phone) {
    this.hostActivity = activity;
    // groupMode is set before the balance check, so the read-only prompt applies to this flow's
    // creation.
    groupMode = true;
    if (group != null) {
      if (group.groupType == 2) {
        fixedGroupId = group.groupId;
      }
    }
    checkBalance(new BaseAction() {
      @Override
      void runAction() {
        createForGroup(group, phone);
      }
    });
  }

  /**
   * Differs from startWithUri only in createFromUriWithRole's parsing and routing of ids.
   */
  public void startFromDeepLink(@NonNull final FragmentActivity activity, final Uri uri) {
    this.hostActivity = activity;
    groupMode = false;
    checkBalance(new BaseAction() {
      @Override
      void runAction() {
        createFromUriWithRole(uri);
      }
    });
  }

  /**
   * userIds is comma-separated here. A group Uri uses the ids as given, and any other Uri resolves
   * them through loadMembersByIds to wbUserIds.
   */
  final void createFromUriWithRole(Uri uri) {
    String people = null;
    if (uri != null) {
      people = uri.getQueryParameter("userIds");
    }
    if (!TextUtils.isEmpty(people)) {
      List<String> users = Arrays.asList(people.split(","));
      if (isGroupUri(uri)) {
        createWithUserIds(users);
      } else {
        queryPersons(users);
      }
    } else {
      createWithDefaultUsers();
    }
  }

  private void createFromOpenIds(String wsaKey) {
    PersonRepository repository = MeetingCallbackRegistry.getInstance().getPersonRepository();
    // The whole open-id string goes to the repository, and the ids it returns go to
    // createWithUserIds.
    repository.loadPersonIds(wsaKey, new PersonRepository.IdsCallback() {
      @Override
      public void onSuccess(List<String> userIds) {
        createWithUserIds(userIds);
      }
    });
  }

  @SuppressLint("CheckResult")
  private void createFromGroupId(final String groupId) {
    // Stored before the status check, so the later ADD creation carries this group id.
    shareGroupId = groupId;
    RoomStatusChecker statusChecker = MeetingCallbackRegistry.getInstance().getRoomCallback();
    statusChecker.checkRoomStatus(groupId, new RoomStatusChecker.RoomStatusCallback() {
      @Override
      public void onResult(int totalCount) {
        // The member count reported by the checker drives the paging hooks in
        // fetchMembersForGroup.
        fetchMembersForGroup(groupId, totalCount);
      }
    });
  }

  /**
   * Shared by loadMembersByIds and loadMembersByRoom, so both member loads end in
   * collectWbUserIds.
   */
  private MeetingMemberLoader.MemberListCallback personListCallback = new MeetingMemberLoader.MemberListCallback() {
    @Override
    public void onSuccess(List<PersonDetail> details) {
      collectWbUserIds(details);
    }
  };
}
