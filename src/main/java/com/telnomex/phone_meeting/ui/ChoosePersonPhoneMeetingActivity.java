/*
 * Collects meeting participants and starts a phone meeting. Entries reach the adapter through four
 * activity results: in-app contact picks (request 10), a phone-book pick (11), typed entry (12)
 * and an edit of an existing row (13); a long press deletes a row. The title's right button checks
 * the list, then createMeeting keeps all-digit ids as phone parties and looks up the rest together
 * with the current user. meetingCallback reports the started meeting, opens its web page and
 * closes this screen.
 */
package com.telnomex.phone_meeting.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnomex.phone_meeting.PhoneMeetingHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ObjectHolder;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.galvonex.telnomex_263_meeting.MeetingCallback;
import com.galvonex.telnomex_263_meeting.MeetingHelper;
import com.galvonex.telnomex_263_meeting.MeetingManager;
import com.galvonex.telnomex_263_meeting.MeetingToast;
import com.galvonex.telnomex_263_meeting.bean.CreateMeetingBean;
import com.galvonex.telnomex_263_meeting.bean.CreateMeetingRespBean;
import com.galvonex.telnomex_263_meeting.bean.PartyBean;
import com.galvonex.telnomex_263_meeting.ui.ChoosePersonPhoneAdapter;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.web.ui.WebParams;

import java.util.ArrayList;
import java.util.List;

public class ChoosePersonPhoneMeetingActivity extends SwipeBackActivity implements View.OnClickListener, ChoosePersonPhoneAdapter.PersonSelectListener {
    private RecyclerView mRecyclerView;
    private ChoosePersonPhoneAdapter adapter;
    private View telnomexView;
    private View phoneView;
    private View phoneNumberView;
    /**
     * Row chosen in onPersonClick; it is read back when request 13 returns, so the edit lands on
     * that same adapter row.
     */
    private int editPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_person_phone_meeting);
        initActionBar(this);
        // initViews must run first: bindClickListeners uses the three views it looks up, and they
        // are null before that.
        initViews();
        bindClickListeners();
    }

    /**
     * 初始化组件-监听
     */
    private void bindClickListeners() {
        telnomexView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        phoneNumberView.setOnClickListener(this);
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        telnomexView = findViewById(R.id.ll_telnomex);
        phoneView = findViewById(R.id.ll_phone);
        phoneNumberView = findViewById(R.id.ll_phoneNumber);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 初始化Adapter
        adapter = new ChoosePersonPhoneAdapter();
        adapter.setListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.titleBar.setRightBtnEnable(true);
        this.titleBar.setRightBtnText(R.string.start_meeting_title);
        this.titleBar.setRightBtnStatus(View.VISIBLE);
        this.titleBar.setTopTitle(R.string.add_party_meeting);
        this.titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, getString(R.string.contact_back));
        this.titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // More than 50 entries is rejected before the empty check. For example, 51 rows
                // shows the too-many tip and 0 rows shows the nobody-added tip, so only 1 to 50
                // rows reach createMeeting.
                if (adapter.getPersons().size() > 50) {
                    MeetingToast.showToastRes(ChoosePersonPhoneMeetingActivity.this, R.string.more_select_meeting_tips);
                    return;
                }
                List<PersonDetail> persons = adapter.getPersons();
                if (persons == null || persons.size() == 0) {
                    MeetingToast.showToastRes(ChoosePersonPhoneMeetingActivity.this, R.string.not_add_meeting_people_tips);
                    return;
                }
                LoadingDialogManager.getInstance().showLoading(ChoosePersonPhoneMeetingActivity.this, R.string.loading_create_meeting, false, false);
                createMeeting();
            }
        });
    }

    /**
     * 创建会议
     */
    private void createMeeting() {
        List<PersonDetail> persons = adapter.getPersons();
        final List<PersonDetail> personDetails = new ArrayList<>();
        List<String> userIds = new ArrayList<>();
        // Entries whose id is all digits are treated as phone parties and kept as they are; every
        // other id is a user id that still needs a lookup. For example, ids "13800000000" and
        // "u42" put the first in personDetails and the second in userIds.
        for (int i = 0, size = persons.size(); i < size; i++) {
            if (isNumber(persons.get(i).id)) {
                personDetails.add(persons.get(i));
            } else {
                userIds.add(persons.get(i).id);
            }
        }
        // The current user's id is always added, so the lookup sends at least one id and the
        // creator's record joins the party list.
        userIds.add(Me.get().id);
        LoadingDialogManager.getInstance().showLoading(this, R.string.loading_create_meeting, false, false);
        // On success the looked-up persons are appended after the phone-number entries. On
        // failure, including an empty lookup result, the loading dialog is dismissed and a toast
        // is shown. If this activity is finishing, the helper drops the result and neither branch
        // runs.
        PhoneMeetingHelper.queryPersonInfos(this, userIds, new Response.ResponseCallback<List<PersonInfo>>() {
            @Override
            protected void onSuccess(List<PersonInfo> data) {
                if (data.size() == 0) {
                    LoadingDialogManager.getInstance().dismissLoading();
                    return;
                }

                for (PersonInfo personInfo : data) {
                    personDetails.add(personInfo.parserToPerson(null));
                }

                CreateMeetingBean bean = new CreateMeetingBean();
                bean.setConfType(1);
                bean.setShortUrlPtType(1);
                // The conference name is the formatted title string filled with the current user's
                // name. MeetingHelper builds the party list from the phone entries plus the
                // looked-up persons, and the outcome arrives in meetingCallback.
                bean.setConferenceName(getString(R.string.create_meeting_title, Me.get().name));
                bean.setLoginName("meeting@corp.example");
                bean.setPartyList(MeetingHelper.toPartyBeansWithCreator(personDetails));
                MeetingManager.createMeeting(bean, meetingCallback);
            }

            @Override
            protected void onFail(NetworkException exception) {
                LoadingDialogManager.getInstance().dismissLoading();
                MeetingToast.showToastMsg(ChoosePersonPhoneMeetingActivity.this, "获取手机号失败");
            }
        });
    }

    /**
     * 是不是数字
     */
    public static boolean isNumber(String text) {
        // String.matches needs the whole text to match, so it accepts one or more ASCII digits and
        // nothing else. "138" is true, "+86138" and "" are false, and a null text throws
        // NullPointerException.
        String reg = "[0-9]+";
        return text.matches(reg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_telnomex) {
            //从通信录获取
            chooseFromContacts();
        } else if (v.getId() == R.id.ll_phone) {
            //从手机通信录获取
            chooseFromPhoneBook();
        } else if (v.getId() == R.id.ll_phoneNumber) {
            //输入手机号
            inputPhoneNumber();
        }
    }

    /**
     * 选择通信录
     */
    private void chooseFromContacts() {
        Intent intent = new Intent();
        intent.setClass(this, PersonContactsSelectActivity.class);
        // Request 10: the picked people come back through the ObjectHolder singleton, not through
        // the result intent.
        intent.putExtra("phone_meeting_choose_person", true);
        intent.putExtra("isFromMeeting", true);
        startActivityForResult(intent, 10);
    }

    /**
     * 通过手机通讯录获取
     */
    private void chooseFromPhoneBook() {
        // Request 11: the system picker returns a content Uri of one phone-number row in
        // data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, 11);
    }

    /**
     * 输入手机号
     */
    private void inputPhoneNumber() {
        Intent intent = new Intent();
        intent.setClass(this, InputPhoneNumberActivity.class);
        intent.putExtra("is_input_number", true);
        startActivityForResult(intent, 12);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, such as backing out, leaves the list untouched for all four request
        // codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 10) {
            // Reads whatever object the contact picker left in the shared holder; it must be a
            // List of PersonDetail for the cast and addPersons to work.
            List<PersonDetail> persons = (List<PersonDetail>) ObjectHolder.getInstance().getObject();
            adapter.addPersons(persons);
        } else if (requestCode == 11) {
            if (data == null) {
                return;
            }
            //处理返回的data, 获取选择的联系人信息
            Uri uri = data.getData();
            // readContact's array holds the name at index 0 and the number at index 1. The number
            // doubles as the id, so createMeeting sends the entry as a phone party only if that
            // text is all digits.
            String[] contacts = MeetingHelper.readContact(this, uri);
            PersonDetail person = new PersonDetail();
            person.id = contacts[1];
            person.name = contacts[0];
            person.defaultPhone = contacts[1];
            List<PersonDetail> persons = new ArrayList<>();
            persons.add(person);
            adapter.addPersons(persons);
        } else if (requestCode == 12) {
            String name = data.getStringExtra("name");
            String phone = data.getStringExtra("phoneNumber");
            PersonDetail person = new PersonDetail();
            // Typed entries also use the phone as their id, which puts them on the phone-number
            // side of createMeeting's split.
            person.id = phone;
            person.name = name;
            person.defaultPhone = phone;
            List<PersonDetail> persons = new ArrayList<>();
            persons.add(person);
            adapter.addPersons(persons);
        } else if (requestCode == 13) {
            // Edits the row in place. The id is reset to the new phone so the digit check in
            // createMeeting matches the edited number.
            PersonDetail person = adapter.getPerson(editPosition);
            person.name = data.getStringExtra("name");
            person.defaultPhone = data.getStringExtra("phoneNumber");
            person.id = person.defaultPhone;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 编辑
     */
    @Override
    public void onPersonClick(int position, PersonDetail person) {
        Intent intent = new Intent();
        // The position is stored before launching, since the result arrives later in
        // onActivityResult with request 13. The phone goes out under "phone" but comes back under
        // "phoneNumber".
        editPosition = position;
        intent.setClass(this, InputPhoneNumberActivity.class);
        intent.putExtra("is_input_number", false);
        intent.putExtra("name", person.name);
        intent.putExtra("phone", person.defaultPhone);
        startActivityForResult(intent, 13);
    }

    /**
     * 删除
     */
    @Override
    public void onPersonLongClick(final int position, PersonDetail person) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.tip)
                .setItems(R.array.item_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        adapter.getPersons().remove(position);
                        adapter.notifyItemRemoved(position);
                    }
                })
                .create()
                .show();
    }

    /**
     * Created with the activity and passed to MeetingManager.createMeeting; both the success and
     * the fail path dismiss the loading dialog shown before the request.
     */
    private MeetingCallback meetingCallback = new MeetingCallback() {

        /**
         * 会议创建成功回调
         */
        @Override
        public void onSuccess(Object data) {
            CreateMeetingRespBean meetingRespBean = (CreateMeetingRespBean) data;
            onMeetingCreated(meetingRespBean);
        }

        private void onMeetingCreated(final CreateMeetingRespBean meetingRespBean) {
            LoadingDialogManager.getInstance().dismissLoading();
            StringBuffer invitedUserId = new StringBuffer();
            for (PartyBean partyBean : meetingRespBean.getPartyList()) {
                // Only party ids longer than 12 characters are reported. For example, a
                // 14-character id is kept while an 11-digit phone number is skipped; the kept ids
                // are joined with commas.
                if (!TextUtils.isEmpty(partyBean.getId()) && partyBean.getId().length() > 12) {
                    invitedUserId.append(partyBean.getId()).append(",");
                }
            }

            if (invitedUserId.length() > 0) {
                // Drops the trailing comma; with no kept ids the string stays empty.
                invitedUserId.setLength(invitedUserId.length() - 1);
            }

            MeetingHelper.reportMeetingStarted(getString(R.string.public_msg_title_meeting, Me.get().name), Me.get().id, invitedUserId.toString(), meetingRespBean.getMeetingId(), meetingRespBean.getHostShortUrl(), meetingRespBean.getGuestPassCode(), "new");
            //打开web页面
            navigateToMeetingWeb(meetingRespBean);
        }

        @Override
        public void fail(String errorMessage) {
            LoadingDialogManager.getInstance().dismissLoading();
            MeetingToast.showToastMsg(ChoosePersonPhoneMeetingActivity.this, errorMessage);
        }
    };

    private void navigateToMeetingWeb(CreateMeetingRespBean data) {
        // The host short URL serves both as the page to load and as a separate argument next to
        // the meeting id. finish() then removes the picker, so going back does not return to it.
        PhoneMeetingWebViewActivity.start(this, new WebParams.Builder()
                .setTitle(getString(R.string.phone_meeting_title))
                .setUrlParams(data.getHostShortUrl()), data.getMeetingId(), data.getHostShortUrl(), false);
        finish();
    }
}
