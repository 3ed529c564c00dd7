/*
 * Lists group managers with a red delete action on each row and an edit mode that shows each row's
 * check view. A delete tap hands the row's person to a DeleteListener. removeById drops a row in
 * place once a removal is reported. The header count is zero, so adapter positions index straight
 * into the data list.
 */
package com.galvonex.group.edit_manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.group.abs.AbsGroupMemberAdapter;
import com.galvonex.ui.common.ContactInfoHolder;

public class EditManagerAdapter extends AbsGroupMemberAdapter {

    private DeleteListener deleteListener;
    private boolean editMode = false;


    public EditManagerAdapter(Context context) {
        super(context);
        headerCount = 0;
    }

    @Override
    protected void bindContactInfo(final ViewHolder holder, ContactInfoHolder contactHolder) {
        contactHolder.setName(DeviceUtils.getStringById(R.string.delete));
        contactHolder.setActionBackground(R.drawable.bg_red_btn);
        contactHolder.setActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not at bind time, so rows that shifted after
                // earlier removals still report the right person.
                int index = holder.getAdapterPosition();
                if (deleteListener != null) {
                    deleteListener.onDelete(getDatas().get(index));
                }
            }
        });
    }

    @Override
    protected void bindExtraInfo(ViewHolder holder, ContactInfoHolder contactHolder, PersonDetail personDetail, int position) {
        // The check view shows only in edit mode.
        contactHolder.setCheckVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }


    public void setEditMode(boolean mode) {
        if (this.editMode != mode) {
            this.editMode = mode;
            notifyDataSetChanged();
        }
    }


    /**
     * Removes only the first row whose id equals the given one and animates just that row; an id
     * that isn't listed changes nothing.
     */
    public void removeById(String id) {
        for (int i = 0; i < getDatas().size(); i++) {
            if (TextUtils.equals(getDatas().get(i).id, id)) {
                getDatas().remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public interface DeleteListener {
        void onDelete(PersonDetail personDetail);
    }
}
