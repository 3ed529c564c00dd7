package com.galvonex.ui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The bottom action sheet: its rows are the actions; a tap reports that action and closes it. */
@RunWith(RobolectricTestRunner.class)
public class AbsCommActionBottomDialogTest {

    public static class SheetUnderTest extends AbsCommActionBottomDialog {
        ActionItem chosen;

        @Override
        protected void onActionSelected(ActionItem actionItem) {
            chosen = actionItem;
        }

        @Override
        protected List<ActionItem> getActions() {
            List<ActionItem> actions = new ArrayList<>();
            actions.add(new ActionItem("Forward", android.R.color.black, 1, null));
            actions.add(new ActionItem("Delete", android.R.color.holo_red_dark, 2, null));
            return actions;
        }
    }

    @Test
    public void tappingARow_reportsItsActionAndCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SheetUnderTest sheet = new SheetUnderTest();
        sheet.setTitle(null);
        sheet.show(activity.getSupportFragmentManager(), "sheet");
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(android.view.View.GONE, sheet.getView().findViewById(R.id.gf_dialog_title).getVisibility());
        RecyclerView list = sheet.getView().findViewById(R.id.gf_dialog_action_rv);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("Delete", ((TextView) row.itemView.findViewById(R.id.item_action_text)).getText().toString());
        row.itemView.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, sheet.chosen.getItemId());
        assertFalse(sheet.isAdded());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("sheet"));
    }
}
