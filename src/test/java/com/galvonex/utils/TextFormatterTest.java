package com.galvonex.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Emoji codes in a message become pictures; other bracketed text stays text. */
@RunWith(RobolectricTestRunner.class)
public class TextFormatterTest {

    @Test
    public void knownCodesBecomePictures() {
        Context context = ApplicationProvider.getApplicationContext();
        SpannableString text = TextFormatter.toSpannable(context, "Done [OK] see [notes] [Heart]");

        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals("[OK]", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("Done [OK] see [notes] [Heart]", text.toString());
    }

    @Test
    public void editedTextIsReformattedWithoutPilingSpans() {
        Context context = ApplicationProvider.getApplicationContext();
        SpannableStringBuilder edit = new SpannableStringBuilder("[Smile]");
        TextFormatter.formatText(context, edit, null);
        edit.append(" [Like]");
        TextFormatter.applyFormatting(context, edit, 30f);

        assertEquals(2, edit.getSpans(0, edit.length(), ImageSpan.class).length);
    }
}
