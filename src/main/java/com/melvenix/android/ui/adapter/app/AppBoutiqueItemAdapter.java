/*
 * Shows a list of PortalModel apps as cards, each with a logo, a name split over two lines and an
 * add/open button. The caller supplies the list with setData and the callbacks with setListener.
 * onBindViewHolder fills each card and picks the button state. For app types 5 and 3 it checks
 * PortalModelDao for a local record; for other types it reads canOpen. Button taps repeat the same
 * test when clicked and call onAddClick or onOpenClick. A tap anywhere else on the card calls
 * onItemClick.
 */
package com.melvenix.android.ui.adapter.app;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.ui.viewHolder.app.AppBoutiqueAppItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用中心-精品应用
 */
public class AppBoutiqueItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setData can replace this with null, so getItemCount checks for null before calling size().
     */
    private List<PortalModel> appModels = new ArrayList<>();

    private BoutiqueItemListener listener;
    private boolean actionVisible = true;      // 是否显示添加/打开按钮
    /**
     * Queried on every bind and every button tap for apps of type 5 or 3.
     */
    private PortalModelDao appDao = new PortalModelDao("");

    /**
     * One callback for each touch target on a card: the whole card, the button in its add state
     * and the button in its open state.
     */
    public interface BoutiqueItemListener {
        void onItemClick(int position, PortalModel appModel);

        void onAddClick(int position, PortalModel appModel);

        void onOpenClick(int position, PortalModel appModel);
    }

    /**
     * Up to 6 characters go on one line. If the first 6 pass StringUtils.needsLineBreak, the name
     * is split after character 6. For example, a 15-character name whose characters 7 to 12 also
     * pass the check shows only its first 12 characters, as 6 and 6. If they fail the check, it
     * shows 6 characters and then the remaining 9. A null or empty name sets empty text.
     */
    public static void setAppNameText(TextView appName, String name) {
        String text = "";
        int maxLength = 6;

        if (!TextUtils.isEmpty(name)) {
            if (name.length() <= maxLength) {
                text = name;
                appName.setText(text);
                return;
            }

            String front = name.substring(0, maxLength);
            if (!StringUtils.needsLineBreak(front)) {
                text = name;
                appName.setText(text);
                return;
            }

            String rear = "";
            // Only names longer than 12 characters get the 6-character second line. Shorter names
            // fall through and keep their whole tail.
            if (name.length() > 12) {
                rear = name.substring(maxLength, 12);
                if (StringUtils.needsLineBreak(rear)) {
                    text = String.format("%1$s\n%2$s", front, rear);
                    appName.setText(text);
                    return;
                }
            }

            // The tail runs from character 7 to the end, however long that is.
            rear = name.substring(maxLength);
            text = String.format("%1$s\n%2$s", front, rear);
            appName.setText(text);
        } else {
            appName.setText(text);
        }
    }

    public void setListener(BoutiqueItemListener listener) {
        this.listener = listener;
    }

    public void setActionVisible(boolean actionVisible) {
        this.actionVisible = actionVisible;
    }

    @Override
    public int getItemCount() {
        return appModels == null ? 0 : appModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AppBoutiqueAppItemViewHolder) {
            AppBoutiqueAppItemViewHolder appHolder = (AppBoutiqueAppItemViewHolder) holder;
            final PortalModel model = appModels.get(position);
            ImageLoader.loadImage(MelvenixApplication.getContext(), model.getAppLogo(), appHolder.appLogo, R.drawable.app_img_app_normal);
            setAppNameText(appHolder.appName, model.getAppName());

            // canOpen等于零时展示加号，等于一时展示打开按钮
            // 类型为5或3的应用：本地已有记录时展示打开按钮，否则展示加号
            if ((model.getAppType() == 5 || model.getAppType() == 3) ? appDao.findModel(model.getAppId()) != null : model.canOpen == 1) {
                // Open state: the app already has a local record (types 5 and 3) or has canOpen
                // equal to 1.
                appHolder.addButton.setText(R.string.ext_171);
                appHolder.addButton.setBackgroundResource(R.drawable.bg_icon_app_open);
                appHolder.addButton.setTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.fc3));
            } else if (model.getAppType() == 5 || model.getAppType() == 3 || model.canOpen == 0) {
                // Add state. For other types, a canOpen value other than 0 or 1 matches neither
                // branch, and the button keeps whatever text and style it had.
                appHolder.addButton.setText(R.string.ext_170);
                appHolder.addButton.setBackgroundResource(R.drawable.bg_icon_app_add);
                appHolder.addButton.setTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.fc18));
            }
            // With actionVisible false, the button is GONE, so no add/open taps can reach the
            // listener.
            appHolder.addButton.setVisibility(actionVisible ? View.VISIBLE : View.GONE);
            // The test runs again at click time instead of reusing the bind-time result, so a
            // record saved since the bind sends the tap to onOpenClick.
            appHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // This is the reverse of the display test: no local record for types 5 and
                        // 3, or canOpen equal to 0 otherwise. Any other canOpen value counts as
                        // open.
                        if ((model.getAppType() == 5 || model.getAppType() == 3) ? appDao.findModel(model.getAppId()) == null : model.canOpen == 0) {
                            listener.onAddClick(position, model);
                        } else {
                            listener.onOpenClick(position, model);
                        }
                    }
                }
            });

            // position is the one captured at bind time and is passed on as it was.
            appHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, model);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, so the RecyclerView attaches the card itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_boutique_app_item, parent, false);
        return new AppBoutiqueAppItemViewHolder(view);
    }

    /**
     * Stores the caller's list reference without copying it and without notifying, so it must be
     * set before the adapter is attached or followed by a notify call.
     */
    public void setData(List<PortalModel> list) {
        this.appModels = list;
    }
}
