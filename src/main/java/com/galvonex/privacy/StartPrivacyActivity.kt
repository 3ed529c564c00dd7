/*
 * Shows the first-run privacy consent screen and reports the user's choice to the caller through
 * the activity result. onCreate wires everything. The agree button records through
 * TemplateCacheManager that the screen was shown, then finishes with RESULT_OK. The checkbox
 * toggles whether that button is enabled, and the disagree button opens a dialog whose exit choice
 * finishes with RESULT_CANCELED. The tips text is rebuilt with two tappable spans that open the
 * policy and agreement pages in the in-app web view.
 */
package com.galvonex.privacy

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.melvenix.android.data.e.prefs.TemplateCacheManager
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.ui.StatusBarUtils
import com.melvenix.android.ui.view.LinkSpan
import com.melvenix.client.R
import com.galvonex.web.ui.WebLauncher
import com.galvonex.web.ui.WebParams

class StartPrivacyActivity : SwipeBackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.start_act_privacy)
        StatusBarUtils.setFullScreenBar(this)
        StatusBarUtils.setStatusBarColor(this, R.color.transparent, true)
        // Swipe-back is turned off and onBackPressed is empty, so the screen can only be left
        // through the agree button or the dialog's exit choice.
        setSwipeBackEnable(false)
        val btnAgree = findViewById<TextView>(R.id.start_privacy_agree)
        btnAgree.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The shown flag is recorded in the same tap, before the result is set and the
                // activity closes.
                TemplateCacheManager.markStartPrivacyShown()
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        val ckAlreadyRead = findViewById<CheckBox>(R.id.ck_privacy)
        // The agree button's enabled state follows the checkbox on every change; its state before
        // the first change comes from the layout.
        ckAlreadyRead.setOnCheckedChangeListener(AgreeCheckListener(btnAgree))
        //不同意
        val btnDisagree = findViewById<TextView>(R.id.start_privacy_disagree)
        btnDisagree.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val builder = AlertDialog.Builder(this@StartPrivacyActivity)
                // The negative button has no listener, so AlertDialog just dismisses the dialog
                // and leaves the user on this screen to read the terms.
                builder.setTitle("您需要同意本隐私政策才能继续使用云之家")
                    .setMessage(
                        "若您不同意隐私政策，很遗憾我们将无法为您提供服务。"
                    ).setNegativeButton("查看协议", null)
                    .setPositiveButton("退出应用",object: DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            // Declining reports RESULT_CANCELED, so the caller can tell it apart
                            // from agreement.
                            setResult(Activity.RESULT_CANCELED)
                            this@StartPrivacyActivity.finish()
                        }

                    })
                val dialog = builder.create()
                dialog.show()
            }
        })

        val tvTips = findViewById<TextView>(R.id.start_privacy_confirm_tips)
        // Span ranges are searched for in the text as inflated from the layout, so they rely on
        // that text containing both bracketed titles.
        val tvProtocolTips = tvTips.text.toString()
        val builder = SpannableStringBuilder(tvProtocolTips)
        var startIndexPrivacy = tvProtocolTips.indexOf("《隐")
        // The +2 moves the end past the two-character closing marker, and the end is exclusive: a
        // marker starting at index 20 gives an end of 22, so the span covers characters 20 and 21.
        var endIndexPrivacy =
            tvProtocolTips.indexOf("策》") + 2
        builder.setSpan(
            LinkSpan(tvProtocolTips,
                resources.getColor(R.color.fc18),
                object : LinkSpan.OnLinkClickListener {
                    override fun onLinkClick(span: String?) {
                        var url = "https://app.client.example/privacy-policy.html"
                        if (TextUtils.isEmpty(url)) {
                            url = "https://www.vendor.example/public/agreement/privacy.html"
                        }
                        // The policy page opens in the in-app web view with the menu hidden and
                        // its title taken from string resources.
                        WebLauncher.start(
                            this@StartPrivacyActivity,
                            WebParams.Builder()
                                .setUrlParams(url)
                                .setTitle(getString(R.string.privacy_agreement_text))
                                .setShowMenu(false)
                        )
                    }

                }, false),
            startIndexPrivacy,
            endIndexPrivacy,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The user agreement uses the same scheme, with +3 for the three-character closing marker,
        // so a marker at index 30 gives an exclusive end of 33.
        val startIndexAgreement = tvProtocolTips.indexOf("《用")
        val endIndexAgreement =
            tvProtocolTips.indexOf("协议》") + 3
        builder.setSpan(
            LinkSpan(tvProtocolTips,
                resources.getColor(R.color.fc18),
                object : LinkSpan.OnLinkClickListener {
                    override fun onLinkClick(span: String?) {
                        WebLauncher.start(
                            this@StartPrivacyActivity,
                            WebParams.Builder()
                                .setUrlParams("http://vendor.example/public/app/client-agreement.html")
                                .setTitle(getString(R.string.account_25))
                                .setShowMenu(false)
                        )
                    }
                }, false),
            startIndexAgreement,
            endIndexAgreement,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )


        // The movement method lets the text view pass taps to the link spans; without it the spans
        // would only be colored.
        tvTips.movementMethod = LinkMovementMethod.getInstance()
        tvTips.setText(builder)

    }

    private class AgreeCheckListener(val btnAgree: TextView) :
        CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            btnAgree.isEnabled = isChecked
        }

    }

    /**
     * Overridden without calling super, so the back key neither finishes the activity nor sets a
     * result.
     */
    override fun onBackPressed() {
        //do nothing;
    }
}
