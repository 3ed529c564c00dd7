/*
 * View contract for ordering enterprise apps. Besides BaseCallback's output, it receives sort
 * messages and errors, the full item list, loading on and off, a move or update of one wrapped
 * item at a position, and an app authorization result with its portal model.
 */
package com.melvenix.android.ui.callback;

import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

/**
 * 企业应用排序
 */
public interface EnterpriseSortView extends BaseCallback{

    void showSortMessage(String string);

    void showSortError(String string);

    void showSortItems(List<EnterpriseSortItemWrapper> items);

    void showLoading();

    void hideLoading();

    void moveSortItem(int position,EnterpriseSortItemWrapper wrapper);

    void updateSortItem(int position,EnterpriseSortItemWrapper wrapper);

    void showAuthResult(GetOpenAppAuthResp.GetOpenAppAuthRespParams params, PortalModel model);

}
