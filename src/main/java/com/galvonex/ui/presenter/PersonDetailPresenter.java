package com.galvonex.ui.presenter;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.view.IPersonDetailView;

/** Shows a chat partner's work status under the partner's name. */
public class PersonDetailPresenter {

    private IPersonDetailView view;

    public void attachView(IPersonDetailView view) {
        this.view = view;
    }

    /** A person with a work status has it shown; one without leaves the line as it is. */
    public void loadPersonStatus(PersonDetail person) {
        if (view == null || person == null || TextUtils.isEmpty(person.workStatus)) {
            return;
        }
        view.showSubtitle(person.workStatus);
    }
}
