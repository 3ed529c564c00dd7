/*
 * Drives the chat-settings screen for one chat: it shows the participants in a grid and handles
 * adding or removing people, renaming, marking all as read, clearing messages, and toggling push
 * and collect. onCreate loads the group from the cache, or builds a one-to-one group from the
 * peer's cached person, then initUI fills the grid and wires each row. Each change is sent through
 * NetClient, and only a successful callback updates the shared group, the local caches and the
 * views. Person pickers and the rename screen return through onActivityResult, which filters the
 * returned ids before calling the server. finish reports the group id and the read or cleared
 * flags back to the caller.
 */
package com.dornemex.eas.eclite.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.AddGroupUserRequest;
import com.dornemex.eas.eclite.message.AddGroupUserResponse;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.message.DelGroupRecordRequest;
import com.dornemex.eas.eclite.message.DelGroupRecordResponse;
import com.dornemex.eas.eclite.message.DelGroupUserRequest;
import com.dornemex.eas.eclite.message.DelGroupUserResponse;
import com.dornemex.eas.eclite.message.GroupMarkAllAsReadRequest;
import com.dornemex.eas.eclite.message.GroupMarkAllAsReadResponse;
import com.dornemex.eas.eclite.message.PersonInfoRequest;
import com.dornemex.eas.eclite.message.PersonInfoResponse;
import com.dornemex.eas.eclite.message.ToggleCollectRequest;
import com.dornemex.eas.eclite.message.ToggleCollectResponse;
import com.dornemex.eas.eclite.message.TogglePushRequest;
import com.dornemex.eas.eclite.message.TogglePushResponse;
import com.dornemex.eas.eclite.message.UpdateGroupNameRequest;
import com.dornemex.eas.eclite.message.UpdateGroupNameResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 聊天设置界面
 */
public class ChatSettingActivity extends SwipeBackActivity {
    /**
     * Request code for the person picker when a new group is to be created; it is also the branch
     * taken for any chat whose groupType is not 2.
     */
    public final static int REQ_CREATEGROUP = 1;
    /**
     * Request code for the person picker when people are added to an existing group of groupType
     * 2.
     */
    public final static int REQ_ADDPERSON = 2;
    public final static int REQ_EDIT_GROUP_NAME = 3;
    /**
     * Sentinel ids for the two control tiles appended after the real participants; the click
     * handler and getView compare against them to tell these tiles apart from people.
     */
    private final static String ADD = "+add";
    private final static String DEL = "-del";
    /**
     * The chat being configured. Every remote callback reads and mutates it, and the adapter is
     * re-initialised from its paticipant list.
     */
    Group group;
    GridView participantView;
    ParticipantAdapter participantAdapter;
    // 参与人按此顺序排在最前
    private String[] nameOrder = new String[]{"示例姓名01", "示例姓名02", "示例姓名03", "示例姓名04", "示例姓名05",
            "示例姓名06", "示例姓名07", "示例姓名08", "示例姓名09", "示例姓名10", "示例姓名11", "示例姓名12", "示例姓名13",
            "示例姓名14", "示例姓名15", "示例姓名16", "示例姓名17", "示例姓名18", "示例姓名19", "示例姓名20", "示例姓名21",
            "示例姓名22", "示例姓名23", "示例姓名24", "示例姓名25", "示例姓名26", "示例姓名27"};
    /**
     * Scratch lists used only by initUI: listtostr collects participants whose name is in
     * nameOrder and then receives the rest from temp_list, so the grid shows ordered names first.
     */
    private List<PersonDetail> temp_list = new ArrayList<PersonDetail>();
    private List<PersonDetail> listtostr = new ArrayList<PersonDetail>();
    /**
     * Shared by every delete button in the grid. The button's tag holds the person id that getView
     * set. When the group has exactly one participant, the confirm text also says the user will
     * leave the multi-person chat, and true is passed so a successful delete closes the chat
     * instead of only dropping one member.
     */
    private OnClickListener deleteBtnOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final Object userid = v.getTag();
            if (userid instanceof String) {
                final PersonDetail person = Cache.getPersonDetail((String) userid);
                if (person != null) {
                    if (group != null && group.paticipant.size() == 1) {
                        DialogFactory.showAlert(ChatSettingActivity.this, "确定要删除" + person.name + ", 和退出该多人聊天?",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        remoteDelGroupUser((String) userid, true);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        DialogFactory.showAlert(ChatSettingActivity.this, "确定要删除" + person.name + "?",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        remoteDelGroupUser((String) userid, false);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
            }
        }
    };
    /**
     * Peer id taken from the launching intent; it is used to seed a one-to-one group and is added
     * to the members when a new group is created without an existing group.
     */
    String userId = "";
    /**
     * Set by successful remote calls and reported in finish() so the caller can refresh its own
     * view of the chat.
     */
    boolean isMarkAllAsRead = false;
    //聊天信息返回标识
    boolean isDeleteAll = false;
    /**
     * True when the screen was opened only to rename the group; the rename screen then opens at
     * once and this activity closes after the rename finishes or is cancelled.
     */
    private boolean isSetName = false;

    /**
     * Appends both control tiles after the participants. Callers first re-init the adapter,
     * because init clears the list, so the tiles always end up last. Used only for groupType 2
     * outside delete mode.
     */
    private void addControlBtn() {
        PersonDetail person = new PersonDetail();
        person.name = "";
        person.id = ADD;
        participantAdapter.addItem(person);

        PersonDetail person1 = new PersonDetail();
        person1.name = "";
        person1.id = DEL;
        participantAdapter.addItem(person1);
    }

    /**
     * Appends only the add tile; chats that are not groupType 2 get no delete tile.
     */
    private void addBtn() {
        PersonDetail person = new PersonDetail();
        person.name = "";
        person.id = ADD;
        participantAdapter.addItem(person);
    }

    private OnClickListener groupNameContainerOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            gotoGroupNameModifyActivity();
        }
    };

    /**
     * The add tile opens the picker in add mode for groupType 2 and in create mode otherwise. The
     * delete tile switches on delete mode and reloads only the real participants, so both control
     * tiles vanish while deleting. Any other tile opens that person's profile.
     */
    private AdapterView.OnItemClickListener participantListViewOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            PersonDetail person = (PersonDetail) participantAdapter.getItem(position);
            if (person != null) {
                if (ADD.equals(person.id)) {
                    if (group.groupType == 2) {
                        gotoPersonSearchActivity(REQ_ADDPERSON);
                    } else {
                        gotoPersonSearchActivity(REQ_CREATEGROUP);
                    }
                } else if (DEL.equals(person.id)) {
                    participantAdapter.setDelete(true);
                    participantAdapter.init(group.paticipant);
                } else {
                    gotoPersonInfoActivity(person.id, person);
                }
            }
        }
    };

    /**
     * Leaves delete mode when the views it is attached to are tapped: it reloads participants and
     * restores the control tiles. It does nothing outside delete mode.
     */
    private OnClickListener chatSettingLR = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (participantAdapter.isDelete()) {
                participantAdapter.setDelete(false);
                participantAdapter.init(group.paticipant);
                addControlBtn();
            }
        }
    };

    /**
     * Adds each id to the group after the server accepted it. Cached persons are added at once.
     * Unknown ids are fetched by PersonInfoRequest, and the person is added in the callback and
     * also saved in the person cache, so these may arrive after the cached ones and out of order.
     * Each addition saves the whole participant list and rebuilds the grid; the title shows size
     * plus one, e.g. 4 participants give "聊天信息(5)".
     */
    private void addGroupUserInDb(String[] personId) {
        for (int i = 0; i < personId.length; i++) {
            final PersonDetail person;

            person = Cache.getPersonDetail(personId[i]);
            if (person != null) {
                group.paticipant.add(person);
                ParticipantCacheItem.updateGroupParticipant(group.groupId, group.paticipant);
                if (participantAdapter != null) {
                    participantAdapter.init(group.paticipant);
                    if (!participantAdapter.isDelete()) {
                        addControlBtn();
                        mTitleBar.setTopTitle("聊天信息(" + (group.paticipant.size() + 1) + ")");
                    }
                }
            } else {
                final PersonDetail person2 = new PersonDetail();
                PersonInfoRequest req = new PersonInfoRequest();
                req.setPersonId(personId[i]);
                NetClient.doHttpRemote(this, req, new PersonInfoResponse(), new AsynCallback<Response>() {
                    @Override
                    public void callback(Response r) {
                        if (r.isOk()) {
                            PersonInfoResponse resp = (PersonInfoResponse) r;
                            person2.name = resp.getName();
                            person2.wbUserId = resp.wbUserId;
                            person2.jobTitle = resp.getJobTitle();
                            person2.department = resp.getDepartment();
                            person2.photoUrl = resp.getPhotoUrl();
                            person2.photoId = resp.getPhotoId();
                            person2.id = resp.getId();
                            person2.hasOpened = resp.isOpen() ? 1 : 0;
                            person2.defaultPhone = resp.getDefaultPhone();
                            person2.pinyin = resp.getFullPinyin();
                            group.paticipant.add(person2);
                            PersonCacheItem.insertOrUpdate(person2);
                            ParticipantCacheItem.updateGroupParticipant(group.groupId, group.paticipant);
                            if (participantAdapter != null) {
                                participantAdapter.init(group.paticipant);
                                if (!participantAdapter.isDelete()) {
                                    addControlBtn();
                                    mTitleBar.setTopTitle("聊天信息(" + (group.paticipant.size() + 1) + ")");
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Removes the group's locally stored messages through the message data helper.
     */
    private void delGroupInDb(String groupId) {
        XTMessageDataHelper helper = new XTMessageDataHelper(this, 0, null);
        helper.deleteByGroupId(groupId);
    }

    /**
     * Removes the first participant with a matching id. The break right after remove stops the
     * for-each before its iterator is advanced over the modified list. The reduced list is then
     * saved and the grid rebuilt; control tiles return only when delete mode is off, so a user can
     * keep deleting.
     */
    private void delGroupUserInDb(String userId) {
        if (group != null) {
            List<PersonDetail> reservedPersons = group.paticipant;
            for (PersonDetail person : reservedPersons) {
                if (userId.equals(person.id)) {
                    reservedPersons.remove(person);
                    break;
                }
            }
            ParticipantCacheItem.updateGroupParticipant(group.groupId, reservedPersons);
            if (participantAdapter != null) {
                participantAdapter.init(group.paticipant);
                if (!participantAdapter.isDelete()) {
                    addControlBtn();
                }
            }
            mTitleBar.setTopTitle("聊天信息(" + (group.paticipant.size() + 1) + ")");
        }
    }

    /**
     * Every normal close, including the back key outside delete mode, reports the group id and the
     * two flags with RESULT_OK. The quit path in remoteDelGroupUser calls super.finish() directly
     * and so skips these extras and the slide animation.
     */
    @Override
    public void finish() {
        Intent in = new Intent();
        if (group != null) {
            in.putExtra("groupId", group.groupId);
        }
        in.putExtra("MarkAllAsRead", isMarkAllAsRead);
        in.putExtra("DeleteAll", isDeleteAll);
        setResult(RESULT_OK, in);

        super.finish();
        overridePendingTransition(com.dornemex.eas.eclite.ui.R.anim.in_from_left, com.dornemex.eas.eclite.ui.R.anim.out_to_right);
    }

    /**
     * Opens the rename screen pre-filled with the current name; its answer arrives in
     * onActivityResult under REQ_EDIT_GROUP_NAME.
     */
    public void gotoGroupNameModifyActivity() {
        Intent it = new Intent();
        it.putExtra("groupname", group.groupName);
        it.setClass(this, ChatSettingGroupNameModifyActivity.class);
        startActivityForResult(it, REQ_EDIT_GROUP_NAME);
        overridePendingTransition(com.dornemex.eas.eclite.ui.R.anim.in_from_right, com.dornemex.eas.eclite.ui.R.anim.out_to_left);
    }

    /**
     * Opens a profile only when the id is not blank, a header is given, the id does not start with
     * "XT-" or "EXT_", and the person is not marked with a negative hasOpened. Otherwise the tap
     * is ignored. The two tracking events are sent only when the profile actually opens.
     */
    private void gotoPersonInfoActivity(String personId, HeaderController.Header header) {
        if (!StringUtils.isBlank(personId)
                && header != null
                && !personId.startsWith("XT-")
                && !personId.startsWith("EXT_")
                && !(header instanceof PersonDetail && ((PersonDetail) header).hasOpened < 0)) {
            Intent it = new Intent();
            it.setClass(this, XTUserInfoFragmentActivity.class);
            it.putExtra("userId", personId);
            it.putExtra("header", header);
            startActivity(it);
            overridePendingTransition(com.dornemex.eas.eclite.ui.R.anim.in_from_right, com.dornemex.eas.eclite.ui.R.anim.out_to_left);
            TrackUtil.traceEvent(this, "contact_personinfo");
            TrackUtil.traceEvent(this, "contact_total");
        }
    }

    /**
     * The picker receives "add" for REQ_ADDPERSON and "creates" for any other code; the chosen ids
     * come back in the "personId" extra.
     */
    public void gotoPersonSearchActivity(int requestCode) {
        Intent it = new Intent();
        it.setClass(this, PersonContactsSelectActivity.class);
        it.putExtra("grouplist", (requestCode == REQ_ADDPERSON ? "add" : "creates"));
        startActivityForResult(it, requestCode);
        overridePendingTransition(com.dornemex.eas.eclite.ui.R.anim.in_from_right, com.dornemex.eas.eclite.ui.R.anim.out_to_left);
    }

    /**
     * Picks the push icon from the group's current state; remoteTogglePush calls it again after
     * flipping the state.
     */
    private void initPushText() {
        if (group.isEnablePush()) {
            ((ImageView) ChatSettingActivity.this.findViewById(R.id.enable_push_icon)).setImageResource(com.dornemex.eas.eclite.ui.R.drawable.check_on);
        } else {
            ((ImageView) ChatSettingActivity.this.findViewById(R.id.enable_push_icon)).setImageResource(com.dornemex.eas.eclite.ui.R.drawable.check_off);
        }
    }

    private void initCollectText(boolean isCollect) {
        if (isCollect) {
            ((ImageView) findViewById(R.id.enable_collect_icon)).setImageResource(com.dornemex.eas.eclite.ui.R.drawable.check_on);
        } else {
            ((ImageView) findViewById(R.id.enable_collect_icon)).setImageResource(com.dornemex.eas.eclite.ui.R.drawable.check_off);
        }
    }

    /**
     * Builds the whole screen from group and may run again after remoteCreateGroup swaps in a new
     * group, so the scratch lists are cleared first. Participants whose names appear in nameOrder
     * are sorted by their index there and placed before the rest, which keep their original order.
     * For example, with X, nameOrder[5], Y, nameOrder[1] the grid shows nameOrder[1],
     * nameOrder[5], X, Y. Later init calls use group.paticipant directly and so show the group's
     * own order.
     */
    private void initUI() {
        findViewById(R.id.groupParticipantView).setVisibility(View.VISIBLE);
        participantView = (GridView) findViewById(R.id.groupParticipantView);
        listtostr.clear();
        temp_list.clear();
        if (group != null) {
            for (int i = 0; i < group.paticipant.size(); i++) {
                Boolean flag = Arrays.asList(nameOrder).contains(group.paticipant.get(i).name);
                if (flag) {
                    listtostr.add(group.paticipant.get(i));
                } else {
                    temp_list.add(group.paticipant.get(i));
                }

            }
            // Orders the matched names by their position in nameOrder; both names are known to be
            // in the array, so indexOf never returns -1 here.
            Collections.sort(listtostr, new Comparator<PersonDetail>() {
                @Override
                public int compare(PersonDetail obj1, PersonDetail obj2) {
                    int name1 = Arrays.asList(nameOrder).indexOf(obj1.name);
                    int name2 = Arrays.asList(nameOrder).indexOf(obj2.name);
                    return name1 > name2 ? 1 : -1;
                }
            });


        }
        listtostr.addAll(temp_list);
        participantAdapter = new ParticipantAdapter(listtostr);
        participantView.setAdapter(participantAdapter);
        participantView.setOnItemClickListener(participantListViewOnItemClick);
        findViewById(R.id.chatSettingLR).setOnClickListener(chatSettingLR);
        findViewById(R.id.chatSettingLS).setOnClickListener(chatSettingLR);

        // Group chats (type 2) get the name row, both control tiles, the quit button and a member
        // count in the title of size plus one, e.g. 2 participants give "聊天信息(3人)". Other chats
        // get only the add tile, which starts a new group.
        if (group != null && group.groupType == 2) {
            View v = findViewById(R.id.groupNameContainer);
            v.setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.groupName_editor)).setText(group.groupName);
            v.setOnClickListener(groupNameContainerOnClickListener);

            addControlBtn();
            findViewById(R.id.logoutGroup).setOnClickListener(logoutGroup);
            mTitleBar.setTopTitle("聊天信息(" + (group.paticipant.size() + 1) + "人)");
        } else {
            addBtn();

            findViewById(R.id.groupNameContainer).setVisibility(View.GONE);
            findViewById(R.id.logoutGroup).setVisibility(View.GONE);
            mTitleBar.setTopTitle("聊天信息");
        }
        // The read, clear and push rows need a server group id, so a local one-to-one group built
        // in onCreate without an id hides the mark-read and collect rows. Collecting is offered
        // only for group chats.
        if (group != null && group.groupId != null) {
            View v = findViewById(R.id.groupMaskAsReaded);
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(groupMaskAsReaded);

            v = findViewById(R.id.delGroupRecord);
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(delAllRecord);

            initPushText();
            View vvv = findViewById(R.id.enable_push);
            vvv.setOnClickListener(togglePush);
            if (group.groupType == 2) {
                findViewById(R.id.enable_collect).setVisibility(View.VISIBLE);
                initCollectText(group.isCollected());
                findViewById(R.id.enable_collect).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        remoteToggleCollect();
                    }
                });
            } else {
                findViewById(R.id.enable_collect).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.groupMaskAsReaded).setVisibility(View.GONE);
            findViewById(R.id.enable_collect).setVisibility(View.GONE);
        }
    }

    /**
     * Quitting removes the current user from the group; true makes a successful reply delete local
     * messages and close the screen.
     */
    private OnClickListener logoutGroup = new OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogFactory.showAlert(ChatSettingActivity.this, "确定退出多人聊天?",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            remoteDelGroupUser(Me.get().id, true);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    };

    private OnClickListener groupMaskAsReaded = new OnClickListener() {
        @Override
        public void onClick(View v) {
            remoteMarkAllAsRead();
        }
    };

    /**
     * Asks for confirmation before clearing, because remoteDelRecord deletes the messages on the
     * server and in the local cache.
     */
    private OnClickListener delAllRecord = new OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogFactory.showAlert(ChatSettingActivity.this, "确定要清除所有信息?",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            remoteDelRecord();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    };

    private OnClickListener togglePush = new OnClickListener() {
        @Override
        public void onClick(View v) {
            remoteTogglePush();
        }
    };

    /**
     * Opens the picker in create mode, which ends in remoteCreateGroup through onActivityResult.
     */
    private OnClickListener createGroup = new OnClickListener() {
        @Override
        public void onClick(View v) {
            gotoPersonSearchActivity(REQ_CREATEGROUP);
        }
    };

    /**
     * For a rename, a new name is sent to the server. A cancelled rename closes this screen when
     * it was opened only to rename. For the picker, ids are dropped if they belong to the current
     * user or are already participants; the HashSet removes repeats.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_EDIT_GROUP_NAME) {
            if (RESULT_OK == resultCode) {
                if (data.hasExtra("groupname")) {
                    final String name = data.getStringExtra("groupname");
                    remoteUpdateName(name);
                }
            } else {
                if (isSetName) {
                    finish();
                }
            }
        } else if (requestCode == REQ_ADDPERSON || requestCode == REQ_CREATEGROUP) {
            if (RESULT_OK == resultCode) {
                String[] personId = new String[0];
                Set<String> ids = new HashSet<String>(); // 不重复列表
                if (data.hasExtra("personId")) {
                    personId = data.getStringArrayExtra("personId");
                    for (int i = 0; i < personId.length; i++) {
                        boolean flag = true;
                        if (Me.get().id.equals(personId[i])) { // 我不参与
                            continue;
                        }
                        if (group != null && group.paticipant != null) {
                            for (PersonDetail p : group.paticipant) {
                                if (personId[i].equals(p.id)) {
                                    flag = false;
                                    break;
                                }
                            }
                        }

                        if (flag) {
                            ids.add(personId[i]);
                        }
                    }
                }
                // Example: picking only the current user and one existing member leaves ids empty
                // while personId.length is 2, so the duplicate toast shows. An empty pick shows
                // nothing.
                if (ids.size() == 0 && personId.length > 0) {
                    Toast.makeText(this, "不能重复添加人员", Toast.LENGTH_SHORT).show();
                } else if (ids.size() > 0) {
                    // Adding sends only the new ids. Creating a group sends the new ids plus every
                    // current participant, or the peer userId when there is no group, so the new
                    // group keeps the people already in the chat.
                    if (requestCode == REQ_ADDPERSON) {
                        remoteAddGroupUser(ids.toArray(new String[ids.size()]));
                    } else if (requestCode == REQ_CREATEGROUP) {
                        if (group != null) {
                            for (PersonDetail p : group.paticipant) {
                                ids.add(p.id);
                            }
                        } else if (!StringUtils.isBlank(userId)) {
                            ids.add(userId);
                        }
                        remoteCreateGroup(ids.toArray(new String[ids.size()]));
                    }
                }
            }
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("聊天信息");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    /**
     * Reads the launch extras and loads the group. Without a groupId, a one-to-one group of type 1
     * is built from the cached peer; if the peer is not cached, p.name throws after group has been
     * assigned, and the catch gives it an empty name. A groupId that no longer loads from the
     * cache has its local messages deleted and the screen closed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtchat_setting);
        initActionBar(this);

        final Bundle data = getIntent().getExtras();
        isSetName = data.getBoolean("IsSetName", false);
        final String groupId = data.getString("groupId");
        userId = data.getString("userId");
        if (!StringUtils.isBlank(groupId)) {
            group = Cache.loadGroup(groupId);
        } else {
            //加个缓存的人员过来
            try {
                List<PersonDetail> persons = new ArrayList<PersonDetail>();
                PersonDetail p = Cache.getPersonDetail(userId);
                if (p != null) {
                    persons.add(p);
                }
                group = new Group();
                group.groupType = 1;
                if (persons != null && persons.size() > 0) {
                    group.paticipant = persons;
                }
                group.groupName = p.name;
            } catch (Exception e) {
                LogUtil.e("chatsetting", "" + e.getMessage());
                group.groupName = "";
            }
        }
        // finish() only schedules the close, so execution continues into initUI, which checks
        // group for null at each use.
        if (group == null && groupId != null) {
            delGroupInDb(groupId);
            ToastUtils.showMessage(this, "此聊天已不存在");
            finish();
        }
        initUI();

        // With IsSetName the rename screen opens on top at once; onActivityResult and
        // remoteUpdateName then close this screen.
        if (isSetName) {
            gotoGroupNameModifyActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * In delete mode the back key only leaves delete mode: it restores the participants and
     * control tiles and consumes the event with true. Any other key, or back outside delete mode,
     * goes to the superclass, which may close the screen through finish().
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        if (KeyEvent.KEYCODE_BACK == keyCode && participantAdapter != null && participantAdapter.isDelete()) {
            participantAdapter.setDelete(false);
            participantAdapter.init(group.paticipant);
            addControlBtn();
            result = true;
            return result;
        }

        result = super.onKeyDown(keyCode, event);

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
    }

    /**
     * Sends all selected ids in one request. On success addGroupUserInDb adds them locally, so the
     * grid changes only after the server has accepted the add.
     */
    private void remoteAddGroupUser(final String[] personId) {
        if (group != null) {
            AddGroupUserRequest request = new AddGroupUserRequest();
            request.setGroupId(group.groupId);

            for (int i = 0; i < personId.length; i++) {
                request.addUserId(personId[i]);
            }

            NetClient.doHttpRemote(this, request, new AddGroupUserResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {
                    if (r.isSuccess()) {
                        Toast.makeText(ChatSettingActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        addGroupUserInDb(personId);
                        TrackUtil.traceEvent(ChatSettingActivity.this, "session_settings_addinguser");

                    } else {
                        Toast.makeText(ChatSettingActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * The ids are given to both request and response before the call. On success the returned
     * group replaces the current one and initUI rebuilds the screen, which turns a one-to-one chat
     * into the new group chat here.
     */
    private void remoteCreateGroup(final String[] personId) {
        CreateGroupRequest request = new CreateGroupRequest();
        CreateGroupResponse response = new CreateGroupResponse();

        for (int i = 0; i < personId.length; i++) {
            request.addUserId(personId[i]);
            response.addUserId(personId[i]);

        }

        NetClient.doHttpRemote(this, request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (r.isSuccess()) {
                    group = ((CreateGroupResponse) r).getGroup();
                    initUI();
                } else {
                    Toast.makeText(ChatSettingActivity.this, "创建失败:" + r.getError(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * If the deleted user is the current user, or isDelGroup is set, a successful reply deletes
     * local messages and closes the screen with an empty RESULT_OK intent through super.finish().
     * Otherwise only that person is removed locally. A failure changes nothing and shows a toast.
     */
    private void remoteDelGroupUser(final String userId, final boolean isDelGroup) {
        if (group != null) {
            DelGroupUserRequest request = new DelGroupUserRequest();
            request.setGroupId(group.groupId);
            request.setUserId(userId);

            NetClient.doHttpRemote(this, request, new DelGroupUserResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {
                    if (r.isSuccess()) {
                        Toast.makeText(ChatSettingActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        if (Me.get().id.equals(userId) || isDelGroup) {
                            delGroupInDb(group.groupId);
                            Intent in = new Intent();
                            setResult(RESULT_OK, in);

                            ChatSettingActivity.super.finish();
                            TrackUtil.traceEvent(ChatSettingActivity.this, "session_settings_quit");
                        } else {
                            delGroupUserInDb(userId);
                            TrackUtil.traceEvent(ChatSettingActivity.this, "session_settings_cutdownuser");
                        }
                    } else {
                        Toast.makeText(ChatSettingActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * On success the local cache for this group is cleared and isDeleteAll is set, so finish()
     * tells the caller that all messages were removed.
     */
    private void remoteDelRecord() {
        if (group != null) {
            DelGroupRecordRequest request = new DelGroupRecordRequest();
            request.setGroupId(group.groupId);

            NetClient.doHttpRemote(this, request, new DelGroupRecordResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {
                    if (r.isSuccess()) {
                        Toast.makeText(ChatSettingActivity.this, "已清除", Toast.LENGTH_SHORT).show();
                        TrackUtil.traceEvent(ChatSettingActivity.this, "session_settings_clear");
                        isDeleteAll = true;
                        MsgCacheItem.delMessage(group.groupId);
                    } else {
                        Toast.makeText(ChatSettingActivity.this, "清除失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * On success the cached messages are marked read and isMarkAllAsRead is set for finish() to
     * report.
     */
    private void remoteMarkAllAsRead() {
        if (group != null) {
            GroupMarkAllAsReadRequest request = new GroupMarkAllAsReadRequest();
            request.setGroupId(group.groupId);

            NetClient.doHttpRemote(this, request, new GroupMarkAllAsReadResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {
                    if (r.isSuccess()) {
                        Toast.makeText(ChatSettingActivity.this, "已标识为已读", Toast.LENGTH_SHORT).show();
                        isMarkAllAsRead = true;
                        MsgCacheItem.markAllAsRead(group.groupId);
                        TrackUtil.traceEvent(ChatSettingActivity.this, "session_settings_markread");
                    } else {
                        Toast.makeText(ChatSettingActivity.this, "标识失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * The request carries the target state: 0 when push is now enabled, 1 when disabled. On
     * success the bit with value 2 in group.status is flipped (for example 5 becomes 7, 7 becomes
     * 5), the group is re-cached, and the icon is redrawn from isEnablePush().
     */
    private void remoteTogglePush() {
        if (group != null) {
            TogglePushRequest request = new TogglePushRequest();
            request.setGroupId(group.groupId);
            final int status = group.isEnablePush() ? 0 : 1;
            request.setStatus(status);

            NetClient.doHttpRemote(this, request, new TogglePushResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {
                    if (r.isSuccess()) {
                        if (status == 1) {
                            Toast.makeText(ChatSettingActivity.this, "已启用推送消息", Toast.LENGTH_SHORT).show();
                            TrackUtil.traceEvent(ChatSettingActivity.this, "session_settings_alert", "已开启");
                        } else {
                            Toast.makeText(ChatSettingActivity.this, "已关闭推送消息", Toast.LENGTH_SHORT).show();
                            TrackUtil.traceEvent(ChatSettingActivity.this, "session_settings_alert", "已关闭");
                        }
                        group.status = group.status ^ 2;
                        Cache.cacheGroup(group);
                        initPushText();
                    } else {
                        Toast.makeText(ChatSettingActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Works like remoteTogglePush but flips the bit with value 8, e.g. status 2 becomes 10. The
     * captured status decides which toast and tracking label are shown.
     */
    private void remoteToggleCollect() {
        if (group != null) {
            ToggleCollectRequest request = new ToggleCollectRequest();
            request.setGroupId(group.groupId);
            final int status = group.isCollected() ? 0 : 1;
            request.setStatus(status);

            NetClient.doHttpRemote(this, request, new ToggleCollectResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {
                    if (r.isSuccess()) {
                        if (status == 1) {
                            ToastUtils.showMessage(ChatSettingActivity.this, "已保存到通讯录");
                            TrackUtil.traceEvent(ChatSettingActivity.this, "session_settings_favorite", "已开启");
                        } else {
                            ToastUtils.showMessage(ChatSettingActivity.this, "已取消保存");
                            TrackUtil.traceEvent(ChatSettingActivity.this, "session_settings_favorite", "已关闭");
                        }
                        group.status = group.status ^ 8;
                        Cache.cacheGroup(group);
                        initCollectText(group.isCollected());
                    } else {
                        ToastUtils.showMessage(ChatSettingActivity.this, "操作失败");
                    }
                }
            });
        }
    }

    /**
     * @param groupName 更新群名称
     */
    private void remoteUpdateName(final String groupName) {
        // The name is changed locally only after the server accepts it. Whether it succeeds or
        // fails, a screen opened only to rename closes when the reply arrives.
        if (group != null) {
            UpdateGroupNameRequest request = new UpdateGroupNameRequest();
            request.setGroupId(group.groupId);
            request.setGroupName(groupName);

            NetClient.doHttpRemote(this, request, new UpdateGroupNameResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {
                    if (r.isSuccess()) {
                        group.groupName = groupName;
                        Cache.cacheGroup(group);
                        ((TextView) findViewById(R.id.groupName_editor)).setText(groupName);
                        TrackUtil.traceEvent(ChatSettingActivity.this, "session_settings_namemodify_ok");
                    } else {
                        Toast.makeText(ChatSettingActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    }

                    if (isSetName) {
                        finish();
                    }
                }
            });
        }
    }


    /**
     * Backs the participant grid with its own LinkedList copy, so the activity's lists are never
     * changed by the adapter. isDelete switches each row's delete button. Callers always follow
     * init with addControlBtn when control tiles are wanted, and setDelete only takes effect on
     * the next init or redraw.
     */
    class ParticipantAdapter extends BaseAdapter {
        boolean isDelete = false;
        List<PersonDetail> persons = new LinkedList<PersonDetail>();

        ParticipantAdapter(List<PersonDetail> xtList) {
            persons.addAll(xtList);
            isDelete = false;
        }

        /**
         * The null check re-creates the list before appending; notifyDataSetChanged then redraws
         * the grid with the new tile at the end.
         */
        public void addItem(PersonDetail person) {
            if (persons == null) {
                persons = new LinkedList<PersonDetail>();
            }
            persons.add(person);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return persons.size();
        }

        @Override
        public Object getItem(int location) {
            return persons.get(location);
        }

        /**
         * Uses the position as the row id; rows have no separate stable id.
         */
        @Override
        public long getItemId(int id) {
            return id;
        }

        /**
         * Builds a PersonDetail copy of the current user from Me, with hasOpened fixed at 1 so the
         * user is never drawn with the deleted marker.
         */
        private PersonDetail getMe() {
            final Me me = Me.get();
            final PersonDetail p = new PersonDetail();
            p.id = me.id;
            p.name = me.name;
            p.photoId = me.photoId;
            p.photoUrl = me.photoUrl;
            p.hasOpened = 1;
            p.logoBitmap = me.logoBitmap;

            return p;
        }

        /**
         * Reuses recycled row views through the ViewHolder stored in their tag, so every field
         * that depends on the person must be set or reset on each call. Otherwise a recycled row
         * would keep another person's delete button or marker.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            System.out.println("getview...position=" + position);
            ViewHolder viewHolder = null;

            if (convertView == null) {
                final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.fag_xtchat_setting_participant, null);

                viewHolder.photo = (ImageView) convertView.findViewById(com.dornemex.eas.eclite.ui.R.id.photo);
                viewHolder.available = (ImageView) convertView.findViewById(com.dornemex.eas.eclite.ui.R.id.person_available);
                viewHolder.personName = (TextView) convertView.findViewById(R.id.personName);
                viewHolder.deleteBtn = (Button) convertView.findViewById(R.id.deleteBtn);
                viewHolder.personDelete = convertView.findViewById(com.dornemex.eas.eclite.ui.R.id.person_deleted);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final PersonDetail person = persons.get(position);
            if (person != null) {
                viewHolder.personName.setText(person.name);

                viewHolder.photo.setTag(person.id);
                // hasOpened of -1 marks a deleted person; the deleted badge is shown and the
                // availability icon hidden.
                if (person.hasOpened == -1) {
                    viewHolder.available.setVisibility(View.GONE);
                    viewHolder.personDelete.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.personDelete.setVisibility(View.GONE);
                }

                // Delete buttons appear only in delete mode and never for the current user, who
                // leaves through the quit button instead. The id in the tag is what
                // deleteBtnOnClickListener reads; clearing it keeps a recycled row from keeping an
                // old id.
                if (isDelete() && !Me.get().id.equals(person.id)) {
                    viewHolder.deleteBtn.setVisibility(View.VISIBLE);
                    viewHolder.deleteBtn.setTag(person.id);
                    viewHolder.deleteBtn.setOnClickListener(deleteBtnOnClickListener);
                } else {
                    viewHolder.deleteBtn.setTag(null);
                    viewHolder.deleteBtn.setVisibility(View.GONE);
                }

                // Control tiles show fixed drawables with an empty URL; people show their photo
                // resized to 180, with the default picture while loading or on failure.
                if (ADD.equals(person.id)) {
                    ImageLoaderUtils.displayImage("", viewHolder.photo, R.drawable.dm_btn_info_add_normal);
                } else if (DEL.equals(person.id)) {
                    ImageLoaderUtils.displayImage("", viewHolder.photo, R.drawable.dm_btn_info_delete_normal);
                } else {
                    String urlCache = ImageLoaderUtils.getResizeUrl(person.photoUrl, 180);
                    ImageLoaderUtils.displayImage(urlCache,
                            viewHolder.photo, R.drawable.common_img_userpic_normal);
                }
            }
            return convertView;
        }

        /**
         * Replaces the whole list, which also removes any control tiles, so callers that want them
         * must call addControlBtn afterwards.
         */
        public void init(List<PersonDetail> reservedPersons) {
            persons.clear();
            persons.addAll(reservedPersons);
            notifyDataSetChanged();
        }

        /**
         * Returns true as soon as a non-null person has the current user's id; it is false for an
         * empty list.
         */
        private boolean isContainMe(List<PersonDetail> xtPersons) {
            boolean result = false;
            for (PersonDetail person : xtPersons) {
                if (person != null && person.id != null && person.id.equals(Me.get().id)) {
                    result = true;
                    break;
                }
            }

            return result;
        }

        public boolean isDelete() {
            return isDelete;
        }

        public void setDelete(boolean isDelete) {
            this.isDelete = isDelete;
        }

        /**
         * Caches the row's child views so getView does not look them up again for recycled rows.
         */
        class ViewHolder {
            ImageView photo;
            ImageView available;
            TextView personName;
            Button deleteBtn;
            View personDelete;
        }
    }


}
