package com.galvonex.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.client.R;
import com.galvonex.ui.adapter.CommonAdapter;
import com.galvonex.ui.adapter.model.ItemWrapper;
import com.galvonex.ui.adapter.viewholder.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The hidden page for testers, opened by tapping the version on the about page five times: one row
 * per switch of the team's debugging settings.
 */
public class ColorEggsActivity extends AppCompatActivity {

    /**
     * One row: its title and its value (a Boolean shows a switch that the row's tap flips; null
     * shows an arrow), and what a tap does.
     */
    public static class ColorEggItem {
        public String title;
        public Object mValue;
        public OnItemActionListener listener;

        public ColorEggItem(String title, Object value, OnItemActionListener listener) {
            this.title = title;
            this.mValue = value;
            this.listener = listener;
        }
    }

    public interface OnItemActionListener {
        void onItemAction(ColorEggItem item, int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_color_eggs);
        setTitle(R.string.framework_color_eggs_title);

        List<ItemWrapper> items = new ArrayList<>();
        items.add(wrap(new ColorEggItem(getString(R.string.framework_color_eggs_web_debug),
                TeamSettings.isWebViewRemoteDebugOpen(), new OnItemActionListener() {
            @Override
            public void onItemAction(ColorEggItem item, int position) {
                // The row has already flipped the value it shows.
                TeamSettings.setWebViewRemoteDebug((Boolean) item.mValue);
            }
        })));

        RecyclerView list = findViewById(R.id.color_eggs_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        CommonAdapter adapter = new CommonAdapter();
        adapter.setData(items);
        list.setAdapter(adapter);
    }

    private static ItemWrapper wrap(ColorEggItem item) {
        ItemWrapper<ColorEggItem> wrapper = new ItemWrapper<>();
        wrapper.viewType = ViewHolderFactory.ViewTypes.SIMPLE_VIEW_TYPE;
        wrapper.data = item;
        return wrapper;
    }
}
