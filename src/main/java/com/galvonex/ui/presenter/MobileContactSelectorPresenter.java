package com.galvonex.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.PhoneInvitesRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.galvonex.contact.CommonInviteActivity;
import com.galvonex.ui.contract.IMobileContactSelectorPresenter;
import com.galvonex.ui.view.IMobileContactSelectorView;
import com.galvonex.utils.AsyncTaskUtils;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.ui.activity.InviteColleagueActivity;
import com.dornemex.eas.eclite.model.PhonePeople;
import com.melvenix.android.domain.ShareData;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.client.R;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

/**
 * The phone's contacts (ContactsContract, one row a number) sorted by the pinyin of their names,
 * with their index letters; a contact is invited by the mobile invite request.
 */
public class MobileContactSelectorPresenter implements IMobileContactSelectorPresenter {

    private final Context context;
    private IMobileContactSelectorView view;
    private final List<PhonePeople> allContacts = new ArrayList<>();
    private boolean inviteMode;
    private boolean selectMode;

    public MobileContactSelectorPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(IMobileContactSelectorView view) {
        this.view = view;
        AsyncTaskUtils.runAsync(new ObservableOnSubscribe<List<PhonePeople>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PhonePeople>> emitter) {
                emitter.onNext(readContacts());
                emitter.onComplete();
            }
        }, new Consumer<List<PhonePeople>>() {
            @Override
            public void accept(List<PhonePeople> contacts) {
                allContacts.clear();
                allContacts.addAll(contacts);
                showContacts(allContacts, false);
            }
        });
    }

    private List<PhonePeople> readContacts() {
        List<PhonePeople> contacts = new ArrayList<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(2);
                if (!TextUtils.isEmpty(number)) {
                    contacts.add(new PhonePeople(cursor.getString(0), cursor.getString(1), number.replace(" ", "").replace("-", "")));
                }
            }
        } catch (SecurityException e) {
            // Without the contacts permission the list stays empty.
        }
        Collections.sort(contacts, new Comparator<PhonePeople>() {
            @Override
            public int compare(PhonePeople a, PhonePeople b) {
                return sortKey(a).compareTo(sortKey(b));
            }
        });
        return contacts;
    }

    private static String sortKey(PhonePeople people) {
        String letter = indexLetter(people);
        return ("#".equals(letter) ? "{" : letter) + PinyinUtils.getPinyin(people.getName());
    }

    /** The index letter of a contact: the first of its name's pinyin, "#" when that is no letter. */
    public static String indexLetter(PhonePeople people) {
        String first = PinyinUtils.pinyinFirstLetter(people.getName()).toUpperCase(Locale.US);
        return first.length() == 1 && first.charAt(0) >= 'A' && first.charAt(0) <= 'Z' ? first : "#";
    }

    private void showContacts(List<PhonePeople> contacts, boolean isReload) {
        if (view == null) {
            return;
        }
        StringBuilder sections = new StringBuilder();
        for (PhonePeople people : contacts) {
            String letter = indexLetter(people);
            if (sections.indexOf(letter) < 0) {
                sections.append(letter);
            }
        }
        view.updateSections(sections.toString());
        view.onContactsLoaded(new ArrayList<>(contacts), isReload);
    }

    @Override
    public void setInviteMode(boolean inviteMode) {
        this.inviteMode = inviteMode;
    }

    @Override
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public void search(String query) {
        List<PhonePeople> found = new ArrayList<>();
        for (PhonePeople people : allContacts) {
            if (TextUtils.isEmpty(query) || (people.getName() != null && people.getName().contains(query))
                    || people.getNumber().contains(query)
                    || PinyinUtils.getPinyin(people.getName()).contains(query.toLowerCase(Locale.US))) {
                found.add(people);
            }
        }
        showContacts(found, true);
    }

    /** Shares the user's partner invitation page to WeChat. */
    @Override
    public void inviteByWechat() {
        ShareData shareData = new ShareData();
        shareData.shareType = 3;
        shareData.shareTarget = 2;
        shareData.shareTitle = context.getString(R.string.framework_invite_extfriend_title);
        shareData.shareContent = context.getString(R.string.framework_invite_extfriend_title);
        shareData.shareUrl = "http://" + AppConfig.ip + "/invite/views/partner/partner.html?inviterId="
                + Me.get().getUserId() + "&id=" + Me.get().getExtId();
        new SharedUtil(context).share(shareData);
    }

    /** Opens the screen where a name and a number are typed in to invite. */
    @Override
    public void inviteByPhoneInput() {
        context.startActivity(new Intent(context, CommonInviteActivity.class));
    }

    @Override
    public void invitePhonePeople(final PhonePeople phonePeople) {
        PhoneInvitesRequest request = InviteColleagueActivity.inviteRequest(phonePeople.getName(), phonePeople.getNumber());
        if (request == null) {
            return;
        }
        NetClient.send(context, request, new OpenResponse(), new SimpleCallback<OpenResponse>() {
            @Override
            public void onResult(OpenResponse response) {
                if (view == null) {
                    return;
                }
                if (response.isOk()) {
                    view.onInviteSuccess(phonePeople);
                } else {
                    view.showToast(response.getError());
                }
            }
        });
    }

    @Override
    public boolean containsPhonePeople(PhonePeople phonePeople, List<PhonePeople> list) {
        for (PhonePeople people : list) {
            if (people.getId().equals(phonePeople.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public PersonDetail toPersonDetail(PhonePeople phonePeople) {
        PersonDetail person = new PersonDetail();
        person.id = phonePeople.getId();
        person.name = TextUtils.isEmpty(phonePeople.getName()) ? phonePeople.getNumber() : phonePeople.getName();
        person.defaultPhone = phonePeople.getNumber();
        return person;
    }

    @Override
    public boolean containsPerson(PersonDetail person, List<PersonDetail> list) {
        for (PersonDetail one : list) {
            if (one.id != null && one.id.equals(person.id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onInviteJoinGroupResult(boolean success, Group group) {
        if (view != null) {
            view.showToast(context.getString(success ? R.string.core_invite_sent : R.string.contact_error_share));
        }
    }
}
