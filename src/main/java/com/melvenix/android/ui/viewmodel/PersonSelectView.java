/*
 * Declares a person-select presenter contract: it takes its view, receives selection and group
 * info, turns selected person items into ids, joined ids or names, converts person details into
 * person items and takes a search query.
 */
package com.melvenix.android.ui.viewmodel;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.ui.iview.IPersonSelectView;
import com.galvonex.userinfo.PersonItem;

import java.util.ArrayList;
import java.util.List;

public interface PersonSelectView extends BasePresenter {
    void setView(final IPersonSelectView view);

    /**
     * Every value, counts included, arrives as a string.
     */
    void updateSelectedInfo(final String selectNum, final String titleToSetPerson, final String leftNum, final String managerIds, final String userIds, final String recordUsers, final String owners, final String groupId);

    void setGroupInfo(final String leftPersonIdsg, final String managerIdsg);

    ArrayList<String> getPersonIds(final List<PersonItem> selectPersonList);

    String getPersonNames(final List<PersonItem> selectPersonList);

    String getPersonIdsJoined(final List<PersonItem> selectPersonList);

    List<PersonItem> toPersonItems(final List<PersonDetail> personDetailList);

    void setSearchText(final String searchQuery);
}
