/*
 * Shows one avatar per person in a list the adapter holds by reference, not as a copy. The owning
 * activity clears and refills that list and then calls notifyDataSetChanged, and getItemCount
 * reads its current size each time.
 */
package com.galvonex.meeting.live.busi.inviteconnect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.BitmapUtils;
import com.galvonex.meeting.common.live.LivePerson;
import com.galvonex.meeting.live.LiveResource;

import java.util.List;

public class InviteConnectSelectedAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<LivePerson> persons;

    public InviteConnectSelectedAdapter(Context context, List<LivePerson> persons) {
        this.context = context;
        this.persons = persons;
    }

    @NonNull
    public ViewHolder newHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(LiveResource.LiveLayout.meeting_item_invite_connect_selected, parent, false));
    }

    public void bindItem(@NonNull ViewHolder holder, int position) {
        // Binds only the photo, requesting the 180 size variant and passing a placeholder
        // drawable; the person's name is not shown.
        ImageLoader.display(context, BitmapUtils.withSpec180Param(persons.get(position).getPersonDetail().photoUrl), holder.avatar, LiveResource.LiveDrawable.common_img_people);
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so it reflects the latest refill once the owner
        // notifies the adapter.
        return persons.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(LiveResource.LiveResId.meeting_item_invite_connect_selected_avatar);
        }
    }
}
