package com.melvenix.android.ui.contract;

import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;

import java.util.List;

/**
 * What EnterpriseSortPresenter tells the team's enabled-apps screen, in the screen's own terms
 * (the callback view it implements): the list, a row changed or gone, the two waiting indicators
 * (saving or loading; asking an app's permissions) and the permissions of an app to enable.
 */
public interface EnterpriseSortView extends com.melvenix.android.ui.callback.EnterpriseSortView {

    void removeItem(int position, EnterpriseSortItemWrapper wrapper);

    default void refreshList(List<EnterpriseSortItemWrapper> items) {
        showSortItems(items);
    }

    default void updateItem(int position, EnterpriseSortItemWrapper wrapper) {
        updateSortItem(position, wrapper);
    }

    default void showToast(String message) {
        showBaseMessage(message);
    }

    /** The progress dialog that hideLoading closes. */
    default void showLoading(String message) {
        showSortError(message);
    }

    /** The shared loading indicator that the screen's showLoading() closes. */
    default void showDredgeLoading(String message) {
        showSortMessage(message);
    }

    default void hideDredgeLoading() {
        showLoading();
    }

    default void showOpenAppAuth(GetOpenAppAuthResp.GetOpenAppAuthRespParams params, PortalModel model) {
        showAuthResult(params, model);
    }
}
