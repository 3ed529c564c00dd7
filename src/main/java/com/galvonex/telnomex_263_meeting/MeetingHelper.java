/*
 * Converts person records into meeting participant beans and JSON, reads a picked contact's name
 * and number, and sends two meeting requests. toPartyBeans maps each PersonDetail to a PartyBean,
 * marking the entry whose id matches Me.get().id as creator, and toPartyBean builds the ordinary
 * entries. queryMeetingState and reportMeetingStarted each build a request with an anonymous
 * callback, set its fields and hand it to the shared NetworkClient, so results arrive
 * asynchronously. readContact uses stripNonDigits to turn a contact URI into a name and a
 * digits-only number.
 */
package com.galvonex.telnomex_263_meeting;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.android.service.base.ServiceHub;
import com.galvonex.telnomex_263_meeting.bean.PartyBean;
import com.galvonex.telnomex_263_meeting.net.QueryMeetingStateRequest;
import com.galvonex.telnomex_263_meeting.net.StartMeetingToTelnoMexRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingHelper {

    /**
     * Builds an ordinary entry with isCreator and partyType both 0; name and default phone go into
     * both field pairs (partyName/name and phoneNumber/tel), so getJSONObject and toString each
     * see them.
     */
    public static PartyBean toPartyBean(PersonDetail detail) {
        PartyBean partyBean = new PartyBean();
        partyBean.setIsCreator(0);
        partyBean.setPartyName(detail.name);
        partyBean.setPartyType(0);
        partyBean.setId(detail.id);
        partyBean.setPhoneNumber(detail.defaultPhone);
        partyBean.setName(detail.name);
        partyBean.setTel(detail.defaultPhone);
        return partyBean;
    }

    /**
     * Returns at once; the callback later receives either the response's "state" string through
     * onSuccess or an error message through fail.
     */
    public static void queryMeetingState(String meetingId, final MeetingCallback<String> callback) {
        QueryMeetingStateRequest net = new QueryMeetingStateRequest(new Response.ResponseCallback() {
            protected void handleResponse(JSONObject response) {
                // Stays null when the response has no "state" key; that case is reported through
                // fail.
                String state = null;
                try {
                    state = response.getString("state");
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.fail(e.getMessage());
                    return;
                }
                callback.onSuccess(state);
            }

            @Override
            protected void onFail(NetworkException error) {
                callback.fail(error.getErrorMessage());
            }

            @Override
            protected void onSuccess(Object response) {
                handleResponse((JSONObject) response);
            }
        });
        net.setMeetingId(meetingId);
        NetworkClient.getInstance().submit(net);
    }

    /**
     * Fire-and-forget report of a started meeting: success is ignored because handleResponse is
     * empty, and failure only shows a short network-error toast on the application context, so
     * callers get no result.
     */
    public static void reportMeetingStarted(String meetingName, String meetingCreatorId
            , String partyIds, String meetingId, String meetingUrl, String meetingPwd, String partyType) {
        StartMeetingToTelnoMexRequest startMeetingRequest = new StartMeetingToTelnoMexRequest(new Response.ResponseCallback() {
            protected void handleResponse(JSONObject response) {

            }

            @Override
            protected void onFail(NetworkException error) {
                Toast.makeText(ServiceHub.getInstance().getApplicationContext(),
                        R.string.network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSuccess(Object response) {
                handleResponse((JSONObject) response);
            }
        });
        startMeetingRequest.setManageId(meetingCreatorId);
        startMeetingRequest.setMeetingId(meetingId);
        startMeetingRequest.setMeetingUrl(meetingUrl);
        startMeetingRequest.setParticipantIds(partyIds);
        startMeetingRequest.setTitle(meetingName);
        startMeetingRequest.setJoinType(partyType);
        startMeetingRequest.setMeetingPwd(meetingPwd);
        // The value from RequestIdStore.getRequestId is attached through setAlmId before the
        // request is submitted.
        String reqId = RequestIdStore.getRequestId();
        startMeetingRequest.setAlmId(reqId);
        NetworkClient.getInstance().submit(startMeetingRequest);
    }


    public static List<PartyBean> toPartyBeansWithCreator(List<PersonDetail> personDetails) {
        return toPartyBeans(personDetails, true);
    }

    /**
     * Returns {"parties":[...]} with one object per person holding partyName, roleType as the
     * string "0" and partyNumber, so two people give an array of length 2. A JSONException skips
     * only that person. A null list, an empty list or one where every entry failed gives an empty
     * JSONObject with no "parties" key.
     */
    public static JSONObject buildPartiesJson(List<PersonDetail> personDetails) {
        if (personDetails == null) {
            return new JSONObject();
        }
        JSONArray jsonArray = new JSONArray();
        for (PersonDetail person : personDetails) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("partyName", person.name);
                jsonObject.put("roleType", "0");
                jsonObject.put("partyNumber", person.defaultPhone);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonArray.length() > 0) {
            try {
                JSONObject jsonObjectParties = new JSONObject();
                jsonObjectParties.put("parties", jsonArray);
                return jsonObjectParties;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    /**
     * Queries the contact URI and reads only the first row, returning index 0 as the display name
     * and index 1 as the digits-only phone number, or null when the cursor is null or has no rows.
     */
    public static String[] readContact(Context contactActivity, Uri contactData) {
        String[] mContacts = new String[2];
        Cursor contactCursor = contactActivity.getContentResolver().query(contactData, null, null, null, null);
        if (contactCursor != null && contactCursor.moveToFirst()) {
            //contact name
            mContacts[0] = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            //contact number
            mContacts[1] = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            mContacts[1] = stripNonDigits(mContacts[1]);
            // The cursor is closed here and, when it has no rows, in the branch below.
            contactCursor.close();
            return mContacts;
        } else {
            if (contactCursor != null) {
                contactCursor.close();
            }
            return null;
        }
    }

    //正则表达式判断电话号码
    public static boolean isValidPhone(String tel) throws PatternSyntaxException {
        // Accepts exactly 11 digits, one of the listed three-digit prefixes followed by \d{8}; the
        // anchors and matches() reject any extra character, so "+", spaces or dashes make it fail.
        String regex = "^((13[0-9])|(15[0-35-9])|(166)|(17[0-8])|(18[0-9])|(19[8-9])|(147)|(145))\\d{8}$";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(tel).matches();
    }

    //去除电话号码中的非数字字符
    private static String stripNonDigits(String number) {
        // The "+86" alternative is tried first at each position, so that prefix goes whole: "+86
        // 139-1234-5678" becomes "13912345678", whereas only "+" would go without it, leaving "86"
        // in front.
        Pattern nonDigitsPattern = Pattern.compile("(\\+86)|[^0-9]");
        return nonDigitsPattern.matcher(number).replaceAll("");
    }

    /**
     * Returns a new list in input order with one bean per person; a null input gives an empty
     * list.
     */
    public static List<PartyBean> toPartyBeans(List<PersonDetail> personDetails, boolean addCreate) {
        if (personDetails == null) {
            return new ArrayList<>();
        }
        List<PartyBean> partyBeans = new ArrayList<>();
        for (PersonDetail person : personDetails) {
            // Calls equals on person.id, so it must be non-null; the creator entry takes name and
            // id from Me but the phone from the person, sets isCreator and partyType to 1, and
            // leaves name and tel unset.
            if (addCreate && person.id.equals(Me.get().id)) {
                PartyBean bean = new PartyBean();
                bean.setPartyName(Me.get().name);
                bean.setId(Me.get().id);
                bean.setPhoneNumber(person.defaultPhone);
                bean.setIsCreator(1);
                bean.setPartyType(1);
                partyBeans.add(bean);
            } else {
                partyBeans.add(toPartyBean(person));
            }
        }
        return partyBeans;
    }
}
