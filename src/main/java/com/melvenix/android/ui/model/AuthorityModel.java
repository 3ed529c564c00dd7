/*
 * Asks the server for an enabled or disabled authority flag and reports it straight to the
 * listener passed to queryAuthority, not through registered listeners.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.dornemex.eas.eclite.message.openserver.GetAuthorityReq;
import com.dornemex.eas.eclite.message.openserver.GetAuthorityResp;
import com.dornemex.eas.eclite.support.net.BaseResponse;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;

public class AuthorityModel extends BaseModel<AuthorityModel.AuthorityListener, AuthorityModel.UpdateType> {
    public interface AuthorityListener {
        void onAuthorityLoaded(boolean enable);//false-> disabled
        void onAuthorityError(String msg);
    }

    /**
     * No constants are defined, so dispatchUpdate has nothing to route and results do not pass
     * through notifyUpdate.
     */
    public enum UpdateType {

    }

    @Override
    protected void dispatchUpdate(AuthorityListener authorityListener, UpdateType updateType, Object... objects) {

    }

    /**
     * A null listener is allowed; the request is still sent and the result ignored. Success passes
     * the response's enable field, and failure passes the server's error text.
     */
    public void queryAuthority(final AuthorityListener listener) {
        GetAuthorityReq requestBase = new GetAuthorityReq();
        HttpRemoter.sendRequest(requestBase, new GetAuthorityResp(), new SimpleCallback() {
            @Override
            public void onResult(Object o) {
                handleResponse((BaseResponse) o);
            }

            public void handleResponse(BaseResponse resultModel) {
                if (resultModel.isOk()) {
                    GetAuthorityResp result = (GetAuthorityResp) resultModel;
                    if (listener != null) listener.onAuthorityLoaded(result.enable);
                } else {
                    if (listener != null) listener.onAuthorityError(resultModel.getError());
                }
            }
        });
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }
}
