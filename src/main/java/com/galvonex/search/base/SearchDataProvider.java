/*
 * Declares the host operations the search module calls: picking people, opening chats, portals and
 * search items, sharing an image, and looking up groups, members and icons. Results come back
 * either as return values or through the nested callback interfaces.
 */
package com.galvonex.search.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.search.entity.SearchInfo;

import java.util.List;

public interface SearchDataProvider {
    void selectPerson(Activity activity, PersonPickListener listener);
    void selectPersonById(Context context, String identity, PersonPickListener listener);
    void openChatWindow(Context context,String chatId,String title,String desc);
    void openPortal(Context context, PortalModel portal);
    void openPortalWithCallback(Context context, PortalModel portal, SearchResultCallback callback);
    void openPortalInApp(Activity activity, PortalModel portal);
    void shareImage(Context context,Bitmap originCloudBitmap,String resTeamName);

    /**
     * Reports the outcome of openPortalWithCallback: onSuccess, or onFail with a message.
     */
    interface SearchResultCallback{
        void onSuccess();
        void onFail(String msg);
    }

    /**
     * Receives the person chosen through selectPerson or selectPersonById.
     */
    interface PersonPickListener {
        void onPersonPicked(PersonDetail detail);
    }


    com.galvonex.search.adapter.SearchAdapter getSearchAdapter();
    PersonDetail getPersonById(String id);
    void openGroupChat(Activity activity,String groupId);
    void openPersonChat(Activity activity,String personId);

    /**
     * Opens whatever a single search result points to, from the given activity.
     */
    void openSearchItem(Activity activity, SearchInfo info);

    Group loadGroup(String groupId);
    List<PersonDetail> loadPaticipant(String groupId);

    boolean isGroupExist(String groupId);
    int getGroupType(String groupId);
    /** The icon (drawable id) of a smart document of extension ext; small: the list's small size. */
    int getSmartDocIcon(String ext, boolean small);
    PersonDetail getSinglePerson(Group group);

    int indexOfMember(String personId,boolean isSuper);
}
