/*
 * Keeps the meeting roster on the data helper's task queue as four groups: con-mike members,
 * raised hands, guests, and invitees waiting to answer. Public mutators wrap their work in
 * postTask. Each task edits the lists, keeps a person in at most one group, and calls
 * requestNotify with the groups it changed. requestNotify only sets dirty flags and posts a
 * RefreshEvent; runCycle later hands those flags to dispatchNotify, which sends copies or wrappers
 * of the lists to the three optional listeners and then clears the flags. Invitees are grouped by
 * invite time, and each group has a 30 second timer that drops it.
 */
package com.zennoria.meeting.app.helper;

import android.text.TextUtils;

import com.galvonex.logging.Logger;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.main.audio.data.AudioItem;
import com.zennoria.meeting.app.ui.main.audio.data.ConMikeAudioItem;
import com.zennoria.meeting.app.ui.main.audio.data.GuestAudioItem;
import com.zennoria.meeting.app.ui.main.audio.data.HandUpAudioItem;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 *
 * 会议人员管理类
 */
public class MeetingMemberManager extends BaseDataHelper {
    private static final String TAG = "g";
    /**
     * Used for host checks through isHost and for the host-mode test in refreshAllOnline.
     */
    private MeetingCtoModel meetingModel;

    //发过邀请的人，按邀请时间分组
    private Map<Long, List<MeetingUserStatusModel>> loadingMembers = new LinkedHashMap<>();
    //超时定时器
    private Map<Long, Disposable> loadingTimers = new HashMap<>();
    //同屏者
    private List<MeetingUserStatusModel> conMikeList = new ArrayList<>();
    //举手人员
    private List<MeetingUserStatusModel> handUpList = new ArrayList<>();
    //旁听人员
    private List<MeetingUserStatusModel> guestList = new ArrayList<>();
    //同屏和旁听人员分组回调
    private GroupedCallback groupedCallback;
    /**
     * 同屏人员的回调
     */
    private ConMikeListener conMikeListener;
    /**
     * 参会人员的回调
     */
    private AllMembersListener allMembersListener;
    /**
     * Dirty flags that requestNotify sets and dispatchNotify clears; they batch several changes
     * into one dispatch.
     */
    private boolean listDirty,conMikeDirty;

    /**
     * 初始化会议成员管理器，数据在 mainDataThread 线程中处理
     *
     * @param meetingModel 会议信息
     */
    public MeetingMemberManager(MeetingCtoModel meetingModel) {
        // The base class receives a thread name, and the queued tasks and cycles below run under
        // its control.
        super("mainDataThread");
        this.meetingModel = meetingModel;

    }

    /**
     * 在列表中通过userId查找人员
     * @param list
     * @param userId
     * @return
     */
    private MeetingUserStatusModel findByUserId(List<MeetingUserStatusModel> list, String userId){
        // TextUtils.equals treats two nulls as equal, so a null userId matches the first item
        // whose id is null; with no match the result is null.
        for (MeetingUserStatusModel item : list) {
            if (TextUtils.equals(item.getUserId(), userId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 通过userId查找同屏人员
     *
     * @param userId 用户id
     * @return 同屏人员，找不到返回null
     */
    public MeetingUserStatusModel getConMikeByUserId(String userId) {
        return findByUserId(conMikeList, userId);
    }

    /**
     * 设置分组数据的回调
     *
     * @param groupedCallback 分组数据回调
     */
    public void setGroupedCallback(GroupedCallback groupedCallback) {
        this.groupedCallback = groupedCallback;
    }

    /**
     * 设置同屏数据的回调
     *
     * @param conMikeListener 同屏成员回调
     */
    public void setConMikeListener(ConMikeListener conMikeListener) {
        this.conMikeListener = conMikeListener;
    }

    /**
     *  设置举手、旁听以及邀请中人员的回调函数
     * @param allMembersListener 会议成员回调
     */
    public void setAllMembersListener(AllMembersListener allMembersListener) {
        this.allMembersListener = allMembersListener;
    }

    /**
     * 主持人变更后，将主持人移到同屏列表或旁听列表的第一个
     */
    public void updateHost() {
        Logger.d(TAG, "updateHost: ");
        postTask("", new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // When the host is in the con-mike list it moves to the front and only the
                // con-mike view is flagged. Otherwise the guest list is reordered and the full
                // list view is flagged, even if the host is in neither list.
                if (moveHostFirst(conMikeList)){
                    Logger.d(TAG, "updateHost accept: conMike");
                    requestNotify(true,false);
                } else {
                    moveHostFirst(guestList);
                    Logger.d(TAG, "updateHost accept: guest");
                    requestNotify(false,true);
                }
            }
        });
    }


    /**
     * 全部成为旁听成员
     */
    public void promoteHandUpsToGuests() {
        postTask("", new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // Every raised hand is appended after the existing guests in its handUpList order,
                // and the hand-up list is then emptied.
                guestList.addAll(handUpList);
                handUpList.clear();
                requestNotify(false,true);
            }
        });
    }

    /**
     * 会议成员的统计
     *
     * @return 会议成员的总个数
     */
    public int countMembers() {
        // Invitees still waiting are not counted, unlike in getAllMembers; this reads the lists
        // directly, outside postTask.
        return conMikeList.size() + handUpList.size() + guestList.size();
    }

    /**
     * 获取会议成员数据列表
     *
     * @return 获取会议成员列表
     */
    public List<MeetingUserStatusModel> getAllMembers() {
        List<MeetingUserStatusModel> all_list = new ArrayList<>();
        all_list.addAll(conMikeList);
        all_list.addAll(handUpList);
        all_list.addAll(guestList);
        // The result is in the order con-mike, raised hands, guests, then invitees grouped in
        // invite order.
        all_list.addAll(collectLoading());
        return all_list;
    }

    /**
     * 标记需要刷新的列表并发送刷新事件
     *
     * @param checkConMike 是否刷新同屏列表
     * @param checkAll     是否刷新举手、旁听和邀请中列表
     */
    private void requestNotify(boolean checkConMike, boolean checkAll) {
        // Flags are ORed so requests pile up until the next dispatch; for example (true,false)
        // followed by (false,true) leaves both set, and a single dispatch then reports both.
        conMikeDirty = conMikeDirty || checkConMike;
        listDirty = listDirty || checkAll;
        postEvent(new RefreshEvent());
    }

    /**
     * 会议列表变更通知监听
     *
     * @param notifyConMike true则通知同屏列表变更
     * @param notifyAll     true则通知全部列表变更
     */
    private void dispatchNotify(boolean notifyConMike, boolean notifyAll) {
        Logger.d(TAG, "realNotifyChanged: " + Thread.currentThread().getName() + " | " + notifyConMike + "|" + notifyAll);

        // The listener gets a new ArrayList, so later edits to conMikeList do not reach the list
        // it holds.
        if (notifyConMike && conMikeListener != null) {
            conMikeListener.onConMikeChanged2(new ArrayList<>(conMikeList));
        }
        if (notifyAll && allMembersListener != null){
            // This view leaves out con-mike members: raised hands first, then guests, then
            // invitees.
            List<MeetingUserStatusModel> all_list = new ArrayList<>();
            all_list.addAll(handUpList);
            all_list.addAll(guestList);
            all_list.addAll(collectLoading());
            allMembersListener.onAllMembersChanged(all_list);
        }
        // The grouped callback fires when either flag is set, and each group is rebuilt from the
        // current lists.
        if (groupedCallback != null && (notifyConMike || notifyAll)){
            List<AudioItem> conMikeItems = new ArrayList<>();
            for (MeetingUserStatusModel userStatusModel : conMikeList){
                conMikeItems.add(new ConMikeAudioItem(userStatusModel));
            }
            List<AudioItem> handUpItems = new ArrayList<>();
            for (MeetingUserStatusModel userStatusModel : handUpList){
                handUpItems.add(new HandUpAudioItem(userStatusModel));
            }
            List<AudioItem> guestItems = new ArrayList<>();
            for (MeetingUserStatusModel userStatusModel : guestList){
                guestItems.add(new GuestAudioItem(userStatusModel));
            }
            // Invitees still waiting are wrapped as GuestAudioItem and added after the real
            // guests, so the UI shows them in the guest group.
            for (MeetingUserStatusModel userStatusModel : collectLoading()){
                guestItems.add(new GuestAudioItem(userStatusModel));
            }
            groupedCallback.onMembersGrouped(new GroupedMembers(conMikeItems,handUpItems,guestItems));
        }
        // The flags are cleared only after every listener has run; a requestNotify made during a
        // callback is therefore wiped here.
        listDirty = false;
        conMikeDirty = false;
        dispatchPending();
    }

    /**
     * 更新会议成员状态，同屏添加，非同屏移除
     *
     * @param meetingUserStatusModel 会议成员状态
     */
    public void updateStatus(MeetingUserStatusModel meetingUserStatusModel) {
        Logger.d(TAG, "updateStatus: ");
        // The model's own con-mike flag decides the path: true adds or updates the member in
        // conMikeList, false moves a current con-mike member to the guests or refreshes an
        // existing guest entry.
        if (meetingUserStatusModel.isConMike()) {
            addConMike(meetingUserStatusModel);
        } else {
            removeConMike(meetingUserStatusModel);
        }
    }

    /**
     * 增加举手人物
     *
     * @param meetingUserStatusModel 举手人物
     */
    public void addHandUp(MeetingUserStatusModel meetingUserStatusModel) {
        Logger.d(TAG, "addHandUp: ");
        postTask(meetingUserStatusModel, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // Matching uses the model's equals; con-mike members and people who already raised
                // a hand are left alone with no notify.
                if (conMikeList.contains(meetingUserStatusModel)){
                    return;
                }
                if (handUpList.contains(meetingUserStatusModel)){
                    return;
                }
                // The newest raised hand goes to index 0, and the person leaves the guest list and
                // any invite group.
                handUpList.add(0,meetingUserStatusModel);
                guestList.remove(meetingUserStatusModel);
                removeFromLoading(null, meetingUserStatusModel);
                requestNotify(false, true);
            }
        });
    }

    /**
     * 人员加入loading状态
     *
     * @param meetingUserStatusModelList 人员加入loading
     */
    public void markInvited(List<MeetingUserStatusModel> meetingUserStatusModelList,long currentTimeMillis) {
        postTask(meetingUserStatusModelList, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                //应该优先从转圈里移除
                removeFromLoading(meetingUserStatusModelList, null);
                for (MeetingUserStatusModel value : meetingUserStatusModelList) {
                    value.setLocalInvite(currentTimeMillis);
                }
                // The key is the caller's timestamp, so two calls with the same millisecond share
                // one group and one timer.
                addLoading(currentTimeMillis,meetingUserStatusModelList);
                requestNotify(false, true);
            }
        });
    }

    /**
     * 接受举手，举手移除，旁听列表新增,同屏除外
     *
     * @param meetingUserStatusModel 接受举手人物
     */
    public void acceptHandUp(MeetingUserStatusModel meetingUserStatusModel) {
        postTask(meetingUserStatusModel, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // Con-mike members stay put. Someone not found in handUpList is ignored and
                // nothing is flagged.
                if (conMikeList.contains(meetingUserStatusModel)){
                    return;
                }
                int indexOf = handUpList.indexOf(meetingUserStatusModel);
                if (indexOf >= 0){
                    handUpList.remove(indexOf);
                    // An accepted hand becomes the first guest, ahead of any host that is already
                    // at index 0.
                    guestList.add(0,meetingUserStatusModel);
                    requestNotify(false, true);
                }
            }
        });
    }

    /**
     * 增加旁听人物,同屏和举手除外
     *
     * @param meetingUserStatusModel 旁听人物
     */
    public void addGuest(MeetingUserStatusModel meetingUserStatusModel) {
        Logger.d(TAG, "addGuest: ");
        postTask(meetingUserStatusModel, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                if (conMikeList.contains(meetingUserStatusModel)){
                    return;
                }
                if (handUpList.contains(meetingUserStatusModel)){
                    return;
                }
                // With isTakeConMike false, a new non-host guest is appended at the end. Only a
                // new entry or a changed guest status triggers a notify.
                if (insertGuest(meetingUserStatusModel, false)){
                    requestNotify(false, true);
                }
            }
        });
    }

    /**
     * 移除人员
     *
     * @param meetingUserStatusModel 离会人员
     */
    public void removeMember(MeetingUserStatusModel meetingUserStatusModel) {
        Logger.d(TAG, "remove: ");
        postTask(meetingUserStatusModel, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // Each flag records whether that list really held the person, so only the affected
                // views are flagged; a person found nowhere still posts a RefreshEvent with both
                // flags false.
                boolean conMikeChange = conMikeList.remove(meetingUserStatusModel);
                boolean handUpChange = handUpList.remove(meetingUserStatusModel);
                boolean guestChange = guestList.remove(meetingUserStatusModel);
                boolean loadingChange = removeFromLoading(null, meetingUserStatusModel);
                requestNotify(conMikeChange, guestChange || handUpChange || loadingChange);
            }
        });

    }

    /**
     * 合并设备状态信息
     *
     * @param mergeModel 需要合并设备信息的对象
     */
    public MeetingUserStatusModel mergeConMikeStatus(MeetingUserStatusModel mergeModel) {
        // This runs on the calling thread, not through postTask. The lookup uses the model's
        // equals against the stored con-mike entries.
        int index = conMikeList.indexOf(mergeModel);
        int isSuccess;
        if (index >= 0) {
            // Camera, mike and con-mike status come from the stored entry and are written into the
            // argument, which is returned as the same object.
            MeetingUserStatusModel meetingUserStatusModel = conMikeList.get(index);
            mergeModel.setCameraStatus(meetingUserStatusModel.getCameraStatus());
            mergeModel.setMikeStatus(meetingUserStatusModel.getMikeStatus());
            isSuccess = meetingUserStatusModel.getConMikeStatus();
        } else {
            // Someone who is not con-mike gets 0 for all three statuses.
            isSuccess = 0;
            mergeModel.setCameraStatus(0);
            mergeModel.setMikeStatus(0);
        }
        mergeModel.setConMikeStatus(isSuccess);
        return mergeModel;
    }

    /**
     * 刷新所有在线人员，同屏和举手人员除外
     *
     * @param all_list     在线人员列表
     * @param isGuestEmpty 为true时先清空旁听列表
     */
    public void refreshAllOnline(List<MeetingUserStatusModel> all_list, boolean isGuestEmpty) {
        Logger.d(TAG, "refreshAllOnline: ");
        // The task gets a copy, so the removeAll calls below never change the caller's list.
        postTask(new ArrayList<>(all_list), new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                List<MeetingUserStatusModel> onlineList = (List<MeetingUserStatusModel>) o;
                // Online people who were still in an invite group count as answered and leave it.
                removeFromLoading(onlineList, null);
                onlineList.removeAll(conMikeList);
                onlineList.removeAll(handUpList);
                if (isGuestEmpty) {
                    guestList.clear();
                } else {
                    // Without a clear, guests already present keep their place and only new online
                    // people are appended.
                    onlineList.removeAll(guestList);
                }
                guestList.addAll(onlineList);
                // The host moves to the front of the guests only when the meeting is not in host
                // mode and the con-mike list does not already start with the host.
                if (!meetingModel.isHostMode() && !hostOnTop()) {
                    moveHostFirst(guestList);
                }
                requestNotify(false, true);
            }
        });
    }

    /**
     *
     * 刷新同屏数据
     *
     * @param conMikeList 同屏成员列表
     */
    public void refreshConMike(List<MeetingUserStatusModel> conMikeList) {
        Logger.d(TAG, "refreshConMike: ");
        postTask(conMikeList, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // This reorders the caller's own list, which is then copied into the field; for
                // example [A, H, B] with H as host becomes [H, A, B].
                moveHostFirst(conMikeList);
                MeetingMemberManager.this.conMikeList.clear();
                MeetingMemberManager.this.conMikeList.addAll(conMikeList);
                // New con-mike members are taken out of the guest, hand-up and invite groups, and
                // the full view is flagged only if one of those groups changed.
                boolean guestChange = guestList.removeAll(conMikeList);
                boolean handUpChange = handUpList.removeAll(conMikeList);
                boolean loadingChange = removeFromLoading(conMikeList, null);
                requestNotify(true, guestChange || handUpChange || loadingChange);
            }
        });

    }

    /**
     * 设置举手成员列表
     *
     * @param handUpList 需要传递的举手列表
     */
    public void setHandUps(List<MeetingUserStatusModel> handUpList) {
        postTask(handUpList, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // The caller's list is changed in place: con-mike members are dropped from it
                // first, and whether any were dropped is passed as the con-mike flag.
                boolean isRemove = handUpList.removeAll(conMikeList);
                guestList.removeAll(handUpList);
                removeFromLoading(handUpList, null);
                // The field's contents are replaced, not the list object, so the field keeps its
                // own list.
                MeetingMemberManager.this.handUpList.clear();
                MeetingMemberManager.this.handUpList.addAll(handUpList);
                requestNotify(isRemove, true);
            }
        });
    }

    /**
     * 从所有列表中移除一批人员
     *
     * @param memberList 需要移除的人员
     */
    public void removeAllGuest(List<MeetingUserStatusModel> memberList) {
        Logger.d(TAG, "removeAllGuest: ");
        postTask(memberList, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // The method removes the given people from all four groups, not only from the
                // guests.
                boolean conMikeChange = conMikeList.removeAll(memberList);
                boolean guestChange = guestList.removeAll(memberList);
                boolean handUpChange = handUpList.removeAll(memberList);
                boolean loadingChange = removeFromLoading(memberList, null);
                requestNotify(conMikeChange, guestChange || handUpChange || loadingChange);
            }
        });
    }

    /**
     * 回调分组数据
     */
    public static class GroupedMembers {
        /**
         * The lists are stored as given, without copies; dispatchNotify builds new ones for each
         * dispatch.
         */
        private List<AudioItem> conMikeItems;
        private List<AudioItem> handUpItems;
        private List<AudioItem> guestItems;

        public GroupedMembers(List<AudioItem> conMikeItems, List<AudioItem> handUpItems, List<AudioItem> guestItems) {
            this.conMikeItems = conMikeItems;
            this.handUpItems = handUpItems;
            this.guestItems = guestItems;
        }

        public List<AudioItem> getConMikeItems() {
            return conMikeItems;
        }

        public List<AudioItem> getHandUpItems() {
            return handUpItems;
        }

        public List<AudioItem> getGuestItems() {
            return guestItems;
        }

        /**
         * Total number of audio items across the three groups, invitees included because they sit
         * in guestItems.
         */
        public int size(){
            return conMikeItems.size() + handUpItems.size() + guestItems.size();
        }
    }

    /**
     * 人员修改后传递用
     */
    public interface AllMembersListener {
        /**
         * Gets raised hands, guests and invitees in one new list, without con-mike members.
         */
        void onAllMembersChanged(List<MeetingUserStatusModel> list);
    }

    /**
     * 同屏人员回调
     */
    public interface ConMikeListener {
        /**
         * Gets a copy of the con-mike list, host first when known.
         */
        void onConMikeChanged2(List<MeetingUserStatusModel> conMikeList);
    }

    /**
     * 分组数据回调
     */
    public interface GroupedCallback {
        /**
         * Gets the wrapped con-mike, hand-up and guest items; guest items also cover invitees.
         */
        void onMembersGrouped(GroupedMembers groupedMembers);
    }

    @Override
    protected void runCycle(boolean hasException) {
        // The base cycle runs first. dispatchNotify then runs on every cycle, even when both flags
        // are false, and in that case it skips the listeners and only resets flags and calls
        // dispatchPending.
        super.runCycle(hasException);
        dispatchNotify(conMikeDirty, listDirty);
    }

    @Override
    public void release() {
        // Only timers that are still live are disposed, which stops pending timeouts from reaching
        // the lists; the map is then cleared before the base release.
        Iterator<Map.Entry<Long, Disposable>> iterator = loadingTimers.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<Long, Disposable> next = iterator.next();
            Disposable disposable = next.getValue();
            if (!disposable.isDisposed()){
                disposable.dispose();
            }
        }
        loadingTimers.clear();
        super.release();
    }

    /**
     * 判断是否是主持人
     *
     * @param meetingUserStatusModel 判断主持人的对象
     * @return 是不是主持人
     */
    private boolean isHost(MeetingUserStatusModel meetingUserStatusModel) {
        // Host identity is decided by the meeting model from the userId alone.
        return meetingModel.isHost(meetingUserStatusModel.getUserId());
    }

    /**
     * 按邀请时间加入邀请中列表，30秒后超时移除
     */
    private void addLoading(final long key, List<MeetingUserStatusModel> meetingUserStatusModelList){
        Logger.d(TAG, "putLoading: "+key);
        List<MeetingUserStatusModel> meetingUserStatusModels = loadingMembers.get(key);
        // A missing or empty group at this key gets the given list as its group. That list becomes
        // the group, so later removals change it in place.
        if (meetingUserStatusModels == null || meetingUserStatusModels.isEmpty()){
            loadingMembers.put(key, meetingUserStatusModelList);
            // 30 * 1000 = 30000 ms. The key is emitted after that delay and observed on the work
            // scheduler; the timeout then removes the whole group and its timer and flags the full
            // view.
            Disposable dispose = io.reactivex.Observable.just(key).delay(30 * 1000, TimeUnit.MILLISECONDS).observeOn(getWorkScheduler()).subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    Logger.d(TAG, "putLoading accept: "+key+" | thread = "+Thread.currentThread().getName());
                    loadingTimers.remove(key);
                    loadingMembers.remove(key);
                    requestNotify(false,true);
                }
            });
            loadingTimers.put(key,dispose);
            return;
        }
        Logger.d(TAG, "putLoading: is exist");
        // The key already has a live group and timer, so the new people join it and share its
        // remaining timeout.
        meetingUserStatusModels.addAll(meetingUserStatusModelList);
    }

    /**
     * 设置在主持人现在列表的第一个
     *
     * @param all_list
     * @return 列表中是否有主持人
     */
    private boolean moveHostFirst(List<MeetingUserStatusModel> all_list) {
        // For example [A, B, H, C] with H as host: i is 2, H is removed and reinserted at 0,
        // giving [H, A, B, C] and true. Only the first host found moves.
        for (int i = 0; i < all_list.size(); i++) {
            MeetingUserStatusModel userStatusModel = all_list.get(i);
            if (isHost(userStatusModel)) {
                if (i == 0) {
                    return true;
                }
                all_list.remove(i);
                all_list.add(0, userStatusModel);
                return true;
            }
        }
        return false;
    }

    /**
     * 同屏列表的第一个是否为主持人
     */
    private boolean hostOnTop() {
        // An empty con-mike list gives false.
        if (this.conMikeList.size() > 0) {
            if (isHost(conMikeList.get(0))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Groups come out in insertion order because loadingMembers is a LinkedHashMap, so earlier
     * invites are listed first.
     */
    private List<MeetingUserStatusModel> collectLoading() {
        List<MeetingUserStatusModel> all_ing_list = new ArrayList<>();
        if (!loadingMembers.isEmpty()){
            for (List<MeetingUserStatusModel> meetingUserStatusModels : loadingMembers.values()) {
                all_ing_list.addAll(meetingUserStatusModels);
            }
        }

        return all_ing_list;
    }

    private void addConMike(MeetingUserStatusModel meetingUserStatusModel) {
        Logger.d(TAG, "addConMike: "+meetingUserStatusModel.toString());
        postTask(meetingUserStatusModel, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // Matching uses the model's equals, which is what lets a changed status for the
                // same person be found and replaced.
                int index = conMikeList.indexOf(meetingUserStatusModel);
                boolean conMikeChange = false;
                if (index < 0) {
                    if (isHost(meetingUserStatusModel)) {
                        // A new host takes index 0 and anyone else is appended, so the host stays
                        // first.
                        conMikeList.add(0,meetingUserStatusModel);
                    } else {
                        conMikeList.add(meetingUserStatusModel);
                    }
                    conMikeChange = true;
                    Logger.d(TAG, "addConMike: index<0");
                } else {
                    MeetingUserStatusModel onlineFind = conMikeList.get(index);
                    Logger.d(TAG, "addConMike: oldModel "+onlineFind.toString());
                    //同一个设备判断设备状态是否变化
                    if (onlineFind.equalConMikeStatus(meetingUserStatusModel)) {
                        Logger.d(TAG, "addConMike: same device");
                        conMikeChange = false;
                    } else {
                        conMikeList.set(index, meetingUserStatusModel);
                        Logger.d(TAG, "addConMike: different device");
                        conMikeChange = true;
                    }
                }
                // Once con-mike, a person is removed from the guest, hand-up and invite groups,
                // whatever happened above.
                boolean guestChange = guestList.remove(meetingUserStatusModel);
                boolean handUpChange = handUpList.remove(meetingUserStatusModel);
                boolean loadingChange = removeFromLoading(null, meetingUserStatusModel);
                requestNotify(conMikeChange, guestChange || handUpChange || loadingChange);
            }
        });

    }


    private void removeConMike(MeetingUserStatusModel meetingUserStatusModel) {
        Logger.d(TAG, "removeConMike: ");
        postTask(meetingUserStatusModel, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                boolean conMikeChange = conMikeList.remove(meetingUserStatusModel);
                boolean guestChange;
                if (conMikeChange) {
                    // Someone who leaves con-mike goes to the top of the guests, just behind a
                    // host at index 0. A person who was not con-mike only has an existing guest
                    // entry refreshed and is never added.
                    guestChange = insertGuest(meetingUserStatusModel, true);
                } else {
                    guestChange = updateGuest(meetingUserStatusModel);
                }
                requestNotify(conMikeChange, guestChange);
            }
        });
    }

    private boolean updateGuest(MeetingUserStatusModel meetingUserStatusModel) {
        // The person leaves any invite group, but that removal alone does not count as a guest
        // change.
        removeFromLoading(null, meetingUserStatusModel);
        int index = guestList.indexOf(meetingUserStatusModel);
        if (index >= 0) {
            boolean guestChange = false;
            MeetingUserStatusModel onGuest = guestList.get(index);
            // True only when the person is already a guest and equalGuestStatus reports a
            // difference; the entry is then replaced.
            if (!onGuest.equalGuestStatus(meetingUserStatusModel)) {
                guestList.set(index,meetingUserStatusModel);
                guestChange = true;
            }
            return guestChange;
        }
        return false;
    }

    private boolean insertGuest(MeetingUserStatusModel meetingUserStatusModel, boolean isTakeConMike) {
        removeFromLoading(null, meetingUserStatusModel);
        int index = guestList.indexOf(meetingUserStatusModel);
        boolean guestChange = false;
        if (index < 0) {
            // A host always goes to index 0. With isTakeConMike set, [H, X] becomes [H, new, X],
            // while [X] becomes [new, X]; otherwise the person is appended.
            if (isHost(meetingUserStatusModel)) {
                guestList.add(0, meetingUserStatusModel);
                guestChange = true;
            } else if (isTakeConMike) {
                if (guestList.size() > 0 && isHost(guestList.get(0))) {
                    guestList.add(1, meetingUserStatusModel);
                } else {
                    guestList.add(0, meetingUserStatusModel);
                }
                guestChange = true;
            } else {
                guestList.add(meetingUserStatusModel);
                guestChange = true;
            }
        } else {
            MeetingUserStatusModel meetingUserStatusModel1 = guestList.get(index);
            // An existing guest keeps its position, and the entry is replaced only when the guest
            // status differs.
            if (!meetingUserStatusModel1.equalGuestStatus(meetingUserStatusModel)) {
                guestList.set(index,meetingUserStatusModel);
                guestChange = true;
            }
        }
        return guestChange;
    }

    /**
     * 从邀请中列表移除人员，分组为空时取消其超时定时器
     *
     * @param meetingUserStatusModelList 需要移除的人员列表
     * @param removeModel                需要移除的人员
     * @return 是否有人员被移除
     */
    private boolean removeFromLoading(List<MeetingUserStatusModel> meetingUserStatusModelList, MeetingUserStatusModel removeModel) {
        // Every group that loses someone is changed. Pass either a list or a single model; a null
        // argument is skipped.
        boolean removed = false;
        Iterator<Map.Entry<Long, List<MeetingUserStatusModel>>> iterator = loadingMembers.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<Long, List<MeetingUserStatusModel>> next = iterator.next();
            List<MeetingUserStatusModel> meetingUserStatusModels = next.getValue();
            // Because || short-circuits, the single model is tried only when the list removal
            // changed nothing in this group.
            if ((meetingUserStatusModelList != null && meetingUserStatusModels.removeAll(meetingUserStatusModelList)) ||
                    (removeModel != null && meetingUserStatusModels.remove(removeModel))){
                if (meetingUserStatusModels.isEmpty()){
                    Disposable disposable = loadingTimers.get(next.getKey());
                    if (disposable != null){
                        disposable.dispose();
                        loadingTimers.remove(next.getKey());
                    }
                    // The group is removed through the iterator, not the map, which avoids a
                    // ConcurrentModificationException during the loop.
                    iterator.remove();
                }
                removed = true;
            }
        }
        return removed;
    }
}
