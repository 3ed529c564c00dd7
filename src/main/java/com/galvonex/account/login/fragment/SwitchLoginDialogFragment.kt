/*
 * Bottom action sheet that turns the dialog's source list of login types into action items and
 * runs the one the user picks. getActions builds one item per supported type and uses the type's
 * code as the item id. onActionSelected matches that id back to a type and starts the matching
 * path: a login flow, a web page, WpsLauncher, or a fragment switch in the hosting activity. The
 * email and JIND_DOU_YUN choices cast the host to LoginActivity, so the sheet must be shown from
 * one.
 */
package com.galvonex.account.login.fragment

import com.melvenix.android.util.DeviceUtils
import com.melvenix.android.util.TraceUtil
import com.melvenix.android.util.WpsLauncher
import com.melvenix.client.R
import com.galvonex.account.login.activity.LoginActivity
import com.galvonex.account.login.flow.LoginFlowManager
import com.galvonex.ui.action.AbsMV1ActionBottomDialog
import com.galvonex.ui.action.ActionItem
import com.galvonex.web.ui.WebLauncher
import java.util.HashMap

/**
 * 选择其他登录方式弹框
 */
class SwitchLoginDialogFragment : AbsMV1ActionBottomDialog() {

    companion object {
        val TAG: String = SwitchLoginDialogFragment::class.java.simpleName
        /**
         * A getter that always returns TAG, the class's simple name.
         */
        val fragmentTag: String get() = TAG

        fun newInstance(): SwitchLoginDialogFragment {
            return SwitchLoginDialogFragment()
        }
    }

    /**
     * Returns an empty list when source is not a MutableList. Otherwise the items keep the input
     * order.
     */
    override fun getActions(): MutableList<ActionItem?> {
        val actionItems = mutableListOf<ActionItem?>()
        (source as? MutableList<LoginBaseFragment.LoginType>)?.let {
            // A type with no branch returns from this lambda only, so it is skipped and the loop
            // goes on to the next type.
            it.forEach { loginType ->
                val actionItem: ActionItem = when (loginType) {
                    LoginBaseFragment.LoginType.WE_CHAT -> ActionItem(
                        DeviceUtils.getStringById(R.string.login_type_we_chat),
                        R.color.fc1,
                        R.drawable.ic_login_wechat,
                        LoginBaseFragment.LoginType.WE_CHAT.code,
                        null
                    )

                    LoginBaseFragment.LoginType.PHONE -> ActionItem(
                        DeviceUtils.getStringById(R.string.login_type_phone),
                        R.color.fc1,
                        R.drawable.ic_login_telephone,
                        LoginBaseFragment.LoginType.PHONE.code,
                        null
                    )

                    LoginBaseFragment.LoginType.EMAIL -> ActionItem(
                        DeviceUtils.getStringById(R.string.login_type_email),
                        R.color.fc1,
                        R.drawable.ic_login_email,
                        LoginBaseFragment.LoginType.EMAIL.code,
                        null
                    )

                    LoginBaseFragment.LoginType.WPS -> ActionItem(
                        DeviceUtils.getStringById(R.string.login_type_wps),
                        R.color.fc1,
                        R.drawable.login_btn_wps_normal,
                        LoginBaseFragment.LoginType.WPS.code,
                        null
                    )

                    LoginBaseFragment.LoginType.JIND_DOU_YUN -> ActionItem(
                        DeviceUtils.getStringById(R.string.login_type_jing_dou_yun),
                        R.color.fc1,
                        R.drawable.login_btn_youshang_normal,
                        LoginBaseFragment.LoginType.JIND_DOU_YUN.code,
                        null
                    )

                    else -> return@forEach
                }

                actionItems.add(actionItem)
            }
        }
        return actionItems
    }

    override fun onActionSelected(position: Int, actionItem: ActionItem?) {
        // itemId holds the LoginType code set in getActions. A null item throws here, and an id
        // with no branch does nothing.
        when (actionItem!!.itemId) {
            LoginBaseFragment.LoginType.WE_CHAT.code -> {
                TraceUtil.traceEvent("reg_login_WeChat")
                // Flow 1 starts only when isAvailable reports true for this activity; otherwise
                // the tap has no visible effect.
                val flow = LoginFlowManager.getInstance().getLoginFlow(1)
                if (flow.isAvailable(activity)) {
                    flow.startLogin()
                }
            }
            LoginBaseFragment.LoginType.PHONE.code -> {
                WebLauncher.openByUrl(activity, "https://sso.example/home/phonelogin.html")
            }
            LoginBaseFragment.LoginType.EMAIL.code -> {
                (activity as LoginActivity).switchFragment(
                    EmailLoginFragment::class.java.simpleName
                )
            }
            LoginBaseFragment.LoginType.WPS.code -> {
                WpsLauncher.openWps(activity)
            }
            LoginBaseFragment.LoginType.JIND_DOU_YUN.code -> {
                (activity as LoginActivity).switchFragment(
                    CirrusCloudLoginFragment::class.java.simpleName
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private var viewCache: HashMap<*, *>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }
}
