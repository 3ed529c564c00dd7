package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.melvenix.android.ui.view.LinkSpan;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A chat text: a mention, a web address and a phone number each go to their own action. */
@RunWith(RobolectricTestRunner.class)
public class ChatTextLinksTest {

    @Test
    public void eachRunOfAMessageGoesToItsAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView view = new TextView(activity);
        String text = "@Li see https://docs.example/a or call 13800138000";
        SpannableString content = new SpannableString(text);
        content.setSpan(new URLSpan("person-7"), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final List<String> heard = new ArrayList<>();

        ActivityGuard.setLinkifiedText(activity, view, content, recorder("person:", heard), ActivityGuard.DEFAULT_OPTION,
                recorder("menu:", heard), R.color.fc32, true, recorder("url:", heard), recorder("copy:", heard),
                recorder("app:", heard));

        Spanned shown = (Spanned) view.getText();
        for (LinkSpan span : shown.getSpans(0, shown.length(), LinkSpan.class)) {
            span.onClick(view);
        }

        assertEquals(3, heard.size());
        assertEquals("person:person-7", heard.get(0));
        assertEquals("url:https://docs.example/a", heard.get(1));
        assertEquals("copy:13800138000", heard.get(2));
    }

    private static LinkSpan.LinkListener recorder(final String kind, final List<String> heard) {
        return new LinkSpan.LinkListener() {
            @Override
            public void onLinkClick(String url) {
                heard.add(kind + url);
            }
        };
    }
}
