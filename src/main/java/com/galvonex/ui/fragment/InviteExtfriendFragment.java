/*
 * Shows the phone's contacts as an indexed list below a header of invite actions, and lets the
 * user invite contacts or build a selection of people. onViewCreated builds the views, header,
 * footer, adapters and listeners, and creates the presenter last. The presenter loads contacts,
 * runs searches and sends invites, then calls back into the view methods near the end of the class
 * to refill the list, set index sections, mark invites and show toasts. Tapping a contact toggles
 * it in two parallel selections: selectedPhonePeople marks rows in the contact list, and
 * selectedPersons fills the horizontal strip of chosen people. Each selection change ends in
 * updateConfirmButton, which keeps the confirm button in step with selectedPersons.
 */
package com.galvonex.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dornemex.eas.eclite.model.PhonePeople;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.galvonex.MixedConfig;
import com.galvonex.contact.adapters.PhoneContactAdapter;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.ui.contract.IMobileContactSelectorPresenter;
import com.galvonex.ui.presenter.MobileContactSelectorPresenter;
import com.galvonex.ui.view.IMobileContactSelectorView;
import com.melvenix.android.util.TraceUtil;

import java.util.ArrayList;
import java.util.List;

public class InviteExtfriendFragment extends KDBaseFragment implements View.OnClickListener, IMobileContactSelectorView {
    private View rootView;
    private PhoneContactAdapter contactAdapter;
    private TextView mobileContactTipView;
    /**
     * Request code for the phone number entry screen; onActivityResult only handles results that
     * carry this same value.
     */
    public final int requestCode = 1;
    /**
     * Set through setGroup and passed unchanged to the presenter when an invite-to-group broadcast
     * arrives.
     */
    private Group group;
    /**
     * Contacts the user has tapped, kept in step with selectedPersons; the contact adapter
     * receives this list so it can draw those rows as selected.
     */
    private List<PhonePeople> selectedPhonePeople;
    /**
     * Backing list shared with contactAdapter; it is refilled in place rather than replaced, so
     * the adapter keeps reading the same object.
     */
    List<PhonePeople> phonePeopleList;

    LinearLayout permissionView;//底部通讯录引导
    LinearLayout permissionRootLayout;
    private View globalSearchHeader;
    TextView searchButton;
    EditText searchEdit;
    ImageView searchClearIcon;
    private HorizontalListView selectedPersonList;
    private SelectedPersonAdapter selectedPersonAdapter;
    /**
     * Backing list of selectedPersonAdapter; holds PersonDetail entries converted from tapped
     * contacts plus entries returned by the phone number screen.
     */
    private ArrayList<PersonDetail> selectedPersons;

    TextView confirmButton;

    IndexableListView contactListView;//通讯录视图
    RelativeLayout personSelectBottomLayout;

    LinearLayout headerRootLayout;
    LinearLayout invitePhoneLayout;//邀请手机联系人
    LinearLayout wechatInviteLayout;
    LinearLayout inputPhoneInviteLayout;
    LinearLayout addNameCardLayout;
    private View inviteHeaderView;


    IMobileContactSelectorPresenter contactSelectorPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_invite_extfriends, container, false);
        return rootView;
    }

    /**
     * The order matters: initViews looks up contactListView and personSelectBottomLayout, which
     * addInviteHeader and addPermissionFooter use. Header and footer are attached before
     * initAdapters calls setAdapter. bindListeners needs both the header layouts and
     * contactAdapter.
     */
    @Override
    public void onViewCreated( View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        addInviteHeader();
        addPermissionFooter();
        initAdapters();
        bindListeners();
        initPresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * This fragment only invites, which matches the select mode the presenter is given in
     * initPresenter.
     */
    @Override
    public boolean isSelectMode() {
        return false;
    }

    /***初始化适配器***/
    private void initAdapters() {

        phonePeopleList = new ArrayList<>();
        selectedPersons = new ArrayList<>();
        selectedPhonePeople = new ArrayList<>();

        contactAdapter = new PhoneContactAdapter(mActivity, phonePeopleList);
        // Rows show an invite button instead of a checkbox; selection is shown through
        // setSelectedPeople, called in toggleContactSelection.
        contactAdapter.setShowInviteButton(true);
        contactAdapter.setShowCheckBox(false);
        contactListView.setAdapter(contactAdapter);

        selectedPersonAdapter = new SelectedPersonAdapter(mActivity, selectedPersons);
        selectedPersonList.setAdapter(selectedPersonAdapter);

    }

    private void initViews() {

        contactListView = (IndexableListView) rootView.findViewById(R.id.lv_cloudhub_all);
        contactListView.setDivider(null);
        contactListView.setDividerHeight(0);
        contactListView.setFastScrollEnabled(true);

        globalSearchHeader = rootView.findViewById(R.id.ll_global_search_header);
        globalSearchHeader.setVisibility(View.GONE);
        searchButton = (TextView) rootView.findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        searchEdit = (EditText) rootView.findViewById(R.id.txtSearchedit);
        searchClearIcon = (ImageView) rootView.findViewById(R.id.search_header_clear);
        selectedPersonList = (HorizontalListView) rootView.findViewById(R.id.hlv_selected_person);
        confirmButton = (TextView) rootView.findViewById(R.id.confirm_btn);

        personSelectBottomLayout = (RelativeLayout) rootView.findViewById(R.id.person_select_bottom_layout);

        // Confirm starts disabled; updateConfirmButton turns it on once selectedPersons is
        // non-empty.
        confirmButton.setFocusable(false);
        confirmButton.setClickable(false);
        confirmButton.setEnabled(false);
        addSearchWatcher();
        contactListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Touching the list hides the soft keyboard; returning false leaves the touch
                // unconsumed, so scrolling and item clicks still happen.
                ActivityGuard.hideSoftInput(mActivity);
                return false;
            }
        });

    }

    /***
     * 初始化 Presenter
     ***/
    private void initPresenter() {
        contactSelectorPresenter = new MobileContactSelectorPresenter(mActivity);
        contactSelectorPresenter.attachView(this);
        // Puts the presenter in invite mode with selection off, the same mode isSelectMode
        // reports.
        contactSelectorPresenter.setInviteMode(true);
        contactSelectorPresenter.setSelectMode(false);
    }

    private void bindListeners() {

        wechatInviteLayout.setOnClickListener(this);
        inputPhoneInviteLayout.setOnClickListener(this);
        searchClearIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        invitePhoneLayout.setOnClickListener(this);
        addNameCardLayout.setOnClickListener(this);

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The invite header is also a list row; its inner layouts handle their own clicks,
                // so a click on the row itself is ignored.
                if (view == inviteHeaderView) {
                    return;
                }
                int size = phonePeopleList.size();
                if (size > 0) {
                    // The position counts header rows, so they are subtracted before indexing the
                    // data list: with the one invite header, position 1 maps to phonePeopleList
                    // index 0.
                    int headsize = contactListView.getHeaderViewsCount();
                    PhonePeople phonePeople = phonePeopleList.get(position - headsize);
                    if (phonePeople != null) {
                        toggleContactSelection(phonePeople);
                    }
                }
            }
        });

        selectedPersonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions in the strip index selectedPersons directly, since that list backs the
                // strip's adapter.
                PersonDetail person = selectedPersons.get(position);
                removeSelectedPerson(person);
            }
        });

        contactAdapter.setOnInviteClickListener(new PhoneContactAdapter.OnInviteClickListener() {

            @Override
            public void onInviteClick(int position) {
                // Unlike row clicks, this position is used on phonePeopleList as given, with no
                // header rows subtracted; negative positions and an empty list are ignored.
                if (position < 0) {
                    return;
                }
                if (phonePeopleList.isEmpty()) return;
                PhonePeople phonePeople = phonePeopleList.get(position);
                if (phonePeople != null) {
                    contactSelectorPresenter.invitePhonePeople(phonePeople);
                    TraceUtil.onEvent("exfriend_invite_Contacts");
                }
            }
        });

    }

    private void addPermissionFooter() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        permissionView = (LinearLayout) inflater.inflate(R.layout.mobile_contact_selector_permission, null);
        permissionRootLayout = (LinearLayout) permissionView.findViewById(R.id.ll_mobile_permission_root);
        // The permission guide row is added to the list but starts hidden.
        permissionRootLayout.setVisibility(View.GONE);
        contactListView.addFooterView(permissionView);
    }

    private void addInviteHeader() {

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inviteHeaderView = (LinearLayout) inflater.inflate(R.layout.layout_extfriend_selector_header, null);
        headerRootLayout = (LinearLayout) inviteHeaderView.findViewById(R.id.ll_selector_header_root);
        invitePhoneLayout = (LinearLayout) inviteHeaderView.findViewById(R.id.ll_invite_phone_number);
        wechatInviteLayout = (LinearLayout) inviteHeaderView.findViewById(R.id.ll_wechat_invite);
        inputPhoneInviteLayout = (LinearLayout) inviteHeaderView.findViewById(R.id.ll_input_phoneinvite);
        mobileContactTipView = (TextView) inviteHeaderView.findViewById(R.id.tv_mobile_contactinvite_tip);
        addNameCardLayout = (LinearLayout) inviteHeaderView.findViewById(R.id.ll_add_extraf_namecard);

        mobileContactTipView.setVisibility(View.VISIBLE);
        contactListView.addHeaderView(inviteHeaderView);
        mobileContactTipView.setVisibility(View.GONE);
        // In mixed configuration the business card entry is hidden; otherwise it is shown.
        if (MixedConfig.isMixed()) {
            addNameCardLayout.setVisibility(View.GONE);
        } else {
            addNameCardLayout.setVisibility(View.VISIBLE);
        }
        // The bottom bar for the selection strip and confirm button is hidden on this invite
        // screen.
        personSelectBottomLayout.setVisibility(View.GONE);
    }

    private void addSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // The clear icon is visible only while the search box holds text.
                String ss = searchEdit.getText().toString();
                if (ss != null && ss.length() > 0) {
                    searchClearIcon.setVisibility(View.VISIBLE);
                } else {
                    searchClearIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable str) {
                // Each edit, trimmed, is sent to the presenter as a search; tapping the clear icon
                // sets empty text, which sends an empty query.
                String query = str.toString().trim();
                contactSelectorPresenter.search(query);
            }
        });
    }

    @Override
    public void onClick(View view) {

        // Only the WeChat and business card branches set a tag and break to the trace call; every
        // other branch returns first, so the empty initial tag never reaches TraceUtil.
        String tag = "";

        switch (view.getId()) {

            case R.id.ll_wechat_invite:
                contactSelectorPresenter.inviteByWechat();
                tag = "exfriend_invite_wechat";
                break;

            case R.id.ll_input_phoneinvite:
                contactSelectorPresenter.inviteByPhoneInput();
                return;

            case R.id.ll_invite_phone_number:

                // Opens the phone number screen for a result; onActivityResult turns that result
                // into a selected person.
                Intent intent = new Intent();
                intent.setClass(mActivity, InvitesPhoneNumberActivity.class);
                //专供  mobile_contact_selector 界面做邀请使用
                intent.putExtra("intent_is_from_mobilecontactselector", true);
                startActivityForResult(intent, requestCode);

                return;
            case R.id.search_header_clear:
                searchEdit.setText("");
                return;

            case R.id.ll_add_extraf_namecard:
                CameraFetureBizActivity.start(mActivity);
                tag = "exfriend_invite_mycard";
                break;

            default:

                return;
        }

        TraceUtil.onEvent(tag);
    }

    /***
     * 更新按钮的值
     **/
    private void updateConfirmButton(List<PersonDetail> persons) {
        // The label is the prefix string, the count, then the suffix string, so three selected
        // people put "3" between them. Enabled, clickable and focusable always change together; a
        // null or empty list disables the button and restores the default text.
        if (persons != null && persons.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setFocusable(true);
            confirmButton.setText(getString(R.string.personcontactselect_btnText_circle)
                    + persons.size()
                    + getString(R.string.personcontactselect_only_circle));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setFocusable(false);
            confirmButton.setText(getString(R.string.personcontactselect_default_btnText));
        }
    }

    /***
     * 点击 contactListView item 的时触发
     ***/
    private void toggleContactSelection(PhonePeople phonePeople) {

        // The id gets a fixed suffix once: "abc" becomes "abc_yzjend", and a later tap sees the
        // suffix and leaves it alone. The change is made on the same object held in
        // phonePeopleList, so that list's entry carries the suffixed id too.
        if (phonePeople != null && selectedPhonePeople != null) {
            // 改变通讯录 ListView 的值
            if (!phonePeople.getId().endsWith("_yzjend")) {
                phonePeople.setId(phonePeople.getId() + "_yzjend");
            }
            // The presenter decides membership; if present, the first entry with an equal id is
            // removed, otherwise the contact is appended, so repeated taps flip it in and out.
            boolean isTransform = contactSelectorPresenter.containsPhonePeople(phonePeople, selectedPhonePeople);
            if (isTransform) {// 移除在已选中的好友
                for (int i = 0; i < selectedPhonePeople.size(); i++) {
                    if (selectedPhonePeople.get(i).getId().equals(phonePeople.getId())) {
                        selectedPhonePeople.remove(i);
                        break;
                    }
                }
            } else {// 添加在已选中的好友
                selectedPhonePeople.add(phonePeople);
            }

            contactAdapter.setSelectedPeople(selectedPhonePeople);
            contactAdapter.notifyDataSetChanged();

            // 改变已选择 HorizontalListView
            PersonDetail person = contactSelectorPresenter.toPersonDetail(phonePeople);
            if (person != null && selectedPersons != null) {
                isTransform = contactSelectorPresenter.containsPerson(person, selectedPersons);
                if (isTransform) {
                    for (int i = 0; i < selectedPersons.size(); i++) {
                        if (selectedPersons.get(i).id.equals(person.id)) {
                            selectedPersons.remove(i);
                            break;
                        }
                    }
                } else {
                    selectedPersons.add(person);
                }
                selectedPersonAdapter.notifyDataSetChanged();
            }
            // 更新按钮的值
            updateConfirmButton(selectedPersons);
        }
    }

    /***
     * 点击已选择好友 HorizontalListView item
     ***/
    private void removeSelectedPerson(PersonDetail person) {
        // Removes the person from the strip by equality, then deselects any tapped contact with
        // the same id, so the list row and the strip stay in step. An empty id stops before the
        // contact list and confirm button are updated.
        if (person != null && selectedPersons != null) {
            if (selectedPersons.contains(person)) {
                selectedPersons.remove(person);
            }

            selectedPersonAdapter.notifyDataSetChanged();

            String id = person.id;
            if (StringUtils.isEmpty(id)) {
                return;
            }
            // 改变通讯录 ListView 的值
            if (selectedPhonePeople != null) {
                for (int i = 0; i < selectedPhonePeople.size(); i++) {
                    if (selectedPhonePeople.get(i).getId().equals(id)) {
                        selectedPhonePeople.remove(i);
                        break;
                    }
                }

                contactAdapter.setSelectedPeople(selectedPhonePeople);
                contactAdapter.notifyDataSetChanged();
            }

            // 更新按钮的值
            updateConfirmButton(selectedPersons);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data or without RESULT_OK is dropped.
        if (requestCode == this.requestCode) {
            if (data == null) return;
            if (resultCode != Activity.RESULT_OK) return;

            String name = data.getStringExtra("result_name_back");
            String phone = data.getStringExtra("result_phone_back");
            PersonDetail personDetail = new PersonDetail();
            // The id is the current time in milliseconds as text. Every entry in
            // selectedPhonePeople carries the _yzjend suffix, so removing this person later never
            // deselects a contact. The name falls back to the phone number when empty.
            personDetail.id = System.currentTimeMillis() + "";
            personDetail.defaultPhone = phone;
            personDetail.name = StringUtils.isEmpty(name) ? phone : name;
            if (null == selectedPersons) selectedPersons = new ArrayList<>();
            // Only the strip gains the entry; selectedPhonePeople and the contact rows are left as
            // they are.
            selectedPersons.add(personDetail);
            selectedPersonAdapter.notifyDataSetChanged();
            updateConfirmButton(selectedPersons);
        }
    }

    @Override
    public void updateSections(String sections) {

        // An empty section string leaves the current index in place. Otherwise sections go to the
        // adapter first and are then copied, as a String array, into the fast scroller if it
        // exists.
        if (StringUtils.isEmpty(sections)) {
            return;
        }
        if (contactListView != null && contactAdapter != null) {
            contactAdapter.setSections(sections);
            if (contactListView.getmScroller() != null) {
                contactListView.getmScroller().setSections(
                        (String[]) contactAdapter
                                .getSections());
            }
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onContactsLoaded(List<PhonePeople> contactsPeople, boolean isReload) {
        // A non-empty result replaces the list contents. An empty result clears the list only on
        // reload, and otherwise keeps the old contacts. The adapter is notified in every case.
        if (contactsPeople != null && contactsPeople.size() > 0) {
            if (phonePeopleList != null) {
                phonePeopleList.clear();
                phonePeopleList.addAll(contactsPeople);
            }
        } else if (isReload) {
            if (phonePeopleList != null) {
                phonePeopleList.clear();
            }
        }
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void onInviteSuccess(PhonePeople phonePeople) {
        // Scans the list for a contact with the same id and stops at the first match; the list is
        // redrawn whether or not one was found.
        if (phonePeople != null && phonePeopleList != null) {
            int size = phonePeopleList.size();
            for (int i = 0; i < size; i++) {
                if (phonePeople.getId().equals(phonePeopleList.get(i).getId())) {
                    phonePeople.inviteStauts = 2; // 已邀请
                    break;
                }
            }
            contactAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showToast(String erroMsg) {
        // Null or empty messages show nothing.
        if (!StringUtils.isEmpty(erroMsg)) {
            ToastUtil.show(mActivity, erroMsg);

        }
    }

    /**
     * Reacts only to the invite-join-group action: it reads isSuccess, defaulting to false, and
     * reports it to the presenter along with the group from setGroup.
     */
    private BroadcastReceiver inviteJoinReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
                if (intent == null) {
                    return;
                }
                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                contactSelectorPresenter.onInviteJoinGroupResult(isSuccess, group);
            }
        }
    };

    @Override
    public void setGroup(Group group) {
        this.group = group;
    }

}
