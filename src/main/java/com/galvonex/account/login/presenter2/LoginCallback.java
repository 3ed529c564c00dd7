/*
 * Receives the outcomes that LoginPresenter reports for login, request and phone-binding steps.
 */
package com.galvonex.account.login.presenter2;

public interface LoginCallback {

    void onRequestSucceeded();//请求成功

    void onLoginSucceeded();//登录成功

    void onLoginFailed(String errorMsg);//登录失败

    void onPhoneBound(String phone);//绑定手机号成功
}
