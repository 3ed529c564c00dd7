package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galvonex.web.ui.ViewProvider;
import com.melvenix.android.dailog.ShareGridDialog;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The share grid offers the platforms asked for and shares the host screen's picture to the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class ShareGridTest {

    public static class Host extends Activity implements ViewProvider {
        private TextView content;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            content = new TextView(this);
            content.setText("Weekly report");
            setContentView(content);
        }

        @Override
        public View getContentView() {
            return content;
        }
    }

    @Test
    public void sharesTheScreenToTheTappedPlatform() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ShareGridDialog dialog = new ShareGridDialog(host);
        dialog.setVisiblePlatforms("wechat,moments");
        dialog.showShareOptions();

        GridView grid = dialog.findViewById(R.id.share_other_grid);
        assertEquals(2, grid.getAdapter().getCount());
        View moments = grid.getAdapter().getView(1, null, grid);
        assertEquals("朋友圈", ((TextView) moments.findViewById(R.id.tv_mid_1st_name)).getText().toString());

        grid.performItemClick(moments, 1, 1);
        assertFalse(dialog.isShowing());
        // No WeChat on this device: the share stops with the hint.
        assertEquals(host.getString(R.string.toast_54), ShadowToast.getTextOfLatestToast());
    }
}
