/*
 * Shows the account cancellation screen, where both the button and a link in the tip text dial the
 * first customer service number. onCreate sets the layout and binds the button and the text view.
 * The tip text with its clickable span is built in onResume: on the first resume, and again
 * whenever the default locale language differs from the one stored at the last build. This way a
 * language change made while the screen was in the background is picked up.
 */
package com.melvenix.android.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.config.ServicePhoneNumbers;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.IntentUtils;

import java.util.Locale;

public class AccountCancellationActivity extends SwipeBackActivity {

    private TextView cancellationText;
    /**
     * Language code the tip text was last built for; null until the first build.
     */
    private String lastLanguage;

    private void setupTipText() {
        lastLanguage = Locale.getDefault().getLanguage();
        // The tip string resource is formatted with the first customer service number.
        SpannableString spannableString = new SpannableString(
                DeviceUtils.getFormattedString(R.string.act_account_cancellation_tips,
                        ServicePhoneNumbers.customerServicePhones[0]));
        // The clickable span runs from length - 11 to length - 1, the ten characters ending just
        // before the last one. For a 40-character text that is characters 29 through 38. The text
        // must be at least 11 characters long or setSpan fails.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                IntentUtils.dialUp(
                        AccountCancellationActivity.this,
                        ServicePhoneNumbers.customerServicePhones[0]);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in a fixed opaque color with no underline instead of the default
                // link style.
                ds.setColor(Color.argb(255, 2, 136, 209));
                ds.setUnderlineText(false);
            }
        }, spannableString.length() - 11, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        cancellationText.setText(spannableString);
        // LinkMovementMethod passes taps to the ClickableSpan. The transparent highlight color on
        // the next line keeps the tapped span from being shaded.
        cancellationText.setMovementMethod(LinkMovementMethod.getInstance());
        cancellationText.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    private void initViews() {
        ((Button) findViewById(R.id.account_cancellation_button)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.dialUp(
                                AccountCancellationActivity.this,
                                ServicePhoneNumbers.customerServicePhones[0]);
                    }
                });

        cancellationText = (TextView) findViewById(R.id.account_cancellation_text);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle(R.string.act_accountandsafe_rl_setting_destroyaccount_left_text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_cancellation);
        initActionBar(AccountCancellationActivity.this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setupTipText runs here rather than in onCreate; initViews has already set
        // cancellationText by this point.
        if (lastLanguage == null || !TextUtils.equals(lastLanguage, Locale.getDefault().getLanguage())) {
            setupTipText();
        }
    }
}
