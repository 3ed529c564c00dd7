package com.galvonex.web.miniapp.widget;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.melvenix.client.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" sheet of a mini app: the app's name and icon, the page's own items (dialogData
 * {"items": [{"text", "callbackId"}], "<option>": callbackId}) and the options help (when the app
 * has a help target), reload and reset. A page item hands its callback id to onLoadError (the page
 * hears it), an option hands its key and callback id to onResult, reset asks for onFinished.
 */
public class MiniAppBottomDialog extends DialogFragment {

    /** What the sheet shows. */
    public static class DialogBuilder {
        final String appName;
        final Bitmap appIcon;
        final JSONObject dialogData;
        final boolean showHelp;

        public DialogBuilder(String appName, Bitmap appIcon, JSONObject dialogData, boolean showHelp) {
            this.appName = appName;
            this.appIcon = appIcon;
            this.dialogData = dialogData;
            this.showHelp = showHelp;
        }
    }

    /** Makes the sheets; getTag is the fragment tag they are shown under. */
    public static final class Factory {
        private Factory() {
        }

        public MiniAppBottomDialog create(DialogBuilder builder, MiniAppWidgetListener listener) {
            MiniAppBottomDialog dialog = new MiniAppBottomDialog();
            dialog.builder = builder;
            dialog.listener = listener;
            return dialog;
        }

        public String getTag() {
            return "MiniAppBottomDialog";
        }
    }

    public static final Factory FACTORY = new Factory();

    private DialogBuilder builder;
    private MiniAppWidgetListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_miniapp_bottom, container, false);
        if (builder == null) {
            // Recreated by the system without its builder: nothing to show.
            dismissAllowingStateLoss();
            return root;
        }
        ((TextView) root.findViewById(R.id.tv_miniapp_name)).setText(builder.appName);
        ImageView icon = root.findViewById(R.id.iv_miniapp_icon);
        if (builder.appIcon != null) {
            icon.setImageBitmap(builder.appIcon);
        } else {
            icon.setVisibility(View.GONE);
        }

        final List<ItemEntity> items = readItems(builder.dialogData);
        RecyclerView itemList = root.findViewById(R.id.rv_miniapp_items);
        itemList.setLayoutManager(new LinearLayoutManager(getActivity()));
        MiniAppBottomItemdapter itemAdapter = new MiniAppBottomItemdapter(requireActivity(), items);
        itemAdapter.setOnItemClickListener((view, holder, position) -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onLoadError(items.get(position).getCallbackId());
            }
        });
        itemList.setAdapter(itemAdapter);

        final List<OptionEntity> options = new ArrayList<>();
        if (builder.showHelp) {
            options.add(option("help", R.string.miniapp_option_help));
        }
        options.add(option("reload", R.string.miniapp_option_reload));
        options.add(option("reset", R.string.miniapp_option_reset));
        RecyclerView optionList = root.findViewById(R.id.rv_miniapp_options);
        optionList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        MiniAppBottomOptionAdapter optionAdapter = new MiniAppBottomOptionAdapter(requireActivity(), options);
        optionAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                OptionEntity entity = options.get(position);
                dismissAllowingStateLoss();
                if (listener == null) {
                    return;
                }
                if ("reset".equals(entity.getKey())) {
                    listener.onFinished();
                } else {
                    listener.onResult(entity.getKey(), entity.getCallbackId());
                }
            }
        });
        optionList.setAdapter(optionAdapter);

        root.findViewById(R.id.tv_miniapp_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return root;
    }

    private OptionEntity option(String key, int text) {
        String callbackId = builder.dialogData == null ? "" : builder.dialogData.optString(key, "");
        return new OptionEntity(key, callbackId, text, R.drawable.miniapp_option_icon);
    }

    private static List<ItemEntity> readItems(JSONObject data) {
        List<ItemEntity> items = new ArrayList<>();
        JSONArray list = data == null ? null : data.optJSONArray("items");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && !item.optString("text").isEmpty()) {
                items.add(new ItemEntity(item.optString("text"), item.optString("callbackId")));
            }
        }
        return items;
    }
}
