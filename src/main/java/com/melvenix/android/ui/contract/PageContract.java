package com.melvenix.android.ui.contract;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;

/**
 * Description 基础页面的约定
 */
public class PageContract {

    /**
     * Presenter side of the base page contract; the progress, retry and message calls are what a
     * page exposes to its view, typed to ContractView.
     */
    public interface ContractPresenter extends BasePresenter<PageContract.ContractView> {

        /**
         * 显示加载框
         */
        void showProgress();

        /**
         * 隐藏加载框
         */
        void hideProgress();

        /**
         * 重试
         */
        void onRetry();

        /**
         * 提示
         *
         * @param msg 提示内容
         */
        void showMessage(String msg);

        /**
         * 警告
         *
         * @param msg inner content
         */
        void showWarning(String msg);
    }

    /**
     * Marker view with no methods of its own; it exists so ContractPresenter has a concrete view
     * type to bind to.
     */
    public interface ContractView extends BaseView {

    }

    /** A page's presenter, bound to its View. */
    public interface Presenter extends BasePresenter<PageContract.View> {

    }

    /** A page that the presenter reports to, including whether its settings were saved. */
    public interface View extends ContractPresenter {

        void onAuthSaved();

        void onAuthSaveFailed();
    }
}
