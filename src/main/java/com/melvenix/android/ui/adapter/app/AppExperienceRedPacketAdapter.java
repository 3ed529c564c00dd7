/*
 * Lists apps as a read-only card showing each one's name, its FProfile description rendered from
 * HTML and its logo. There is no click handling. The list is supplied through setData and bound
 * position by position.
 */
package com.melvenix.android.ui.adapter.app;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.viewholder.app.AppExperienceViewHolder;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;

public class AppExperienceRedPacketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setData can replace this with null; getItemCount then reports 0.
     */
    private List<PortalModel> appModels = new ArrayList<>();

    @Override
    public int getItemCount() {
        return appModels == null ? 0 : appModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The model is fetched before the holder type is checked, so the position must be valid
        // for every holder.
        PortalModel model = appModels.get(position);
        if (holder instanceof AppExperienceViewHolder) {
            AppExperienceViewHolder experienceHolder = (AppExperienceViewHolder) holder;
            experienceHolder.nameView.setText(model.getAppName());
            experienceHolder.introView.setText(Html.fromHtml(model.FProfile));
            // A non-null getDefaultDrawableId is parsed as an integer resource id and set
            // directly. Without one, the logo is loaded by ImageLoader with the default app image
            // as its placeholder.
            if (model.getDefaultDrawableId() != null) {
                experienceHolder.appLogoView.setImageResource(Integer.parseInt(model.getDefaultDrawableId()));
            } else {
                ImageLoader.loadImage(MelvenixApplication.getAppContext(), model.getAppLogo(), experienceHolder.appLogoView, R.drawable.app_img_app_normal);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the application context and attachToRoot false.
        View view = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.app_experience_list_item, parent, false);
        return new AppExperienceViewHolder(view);
    }

    /**
     * Keeps the caller's list reference without copying it and does not notify.
     */
    public void setData(List<PortalModel> list) {
        this.appModels = list;
    }
}
