/*
 * Shows a list of people to choose from, with a tick beside those already selected. Row views are
 * recycled through the view tag, and each row's holder wraps a CommonMemberHolder for the shared
 * member layout. displayViewLayout fills a row from one PersonDetail, and the selected list
 * decides which tick image is used.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public class PersonChooseAdapter extends BaseAdapter {
    private Context mContext;
    private List<PersonDetail> originalDatas;
    /**
     * This list instance is kept for the adapter's whole life; setDatas refills it in place
     * instead of replacing it.
     */
    private List<PersonDetail> selectedPersons;

    public PersonChooseAdapter(Context context, List<PersonDetail> allPersons, List<PersonDetail> selectedPersons) {
        this.mContext = context;
        this.originalDatas = allPersons;
        this.selectedPersons = selectedPersons;
    }

    /**
     * The person list is swapped by reference, but the selected list is cleared and refilled, so
     * the list passed to the constructor is changed as well.
     */
    public void setDatas(List<PersonDetail> allPersons, List<PersonDetail> selectedPersons) {
        this.originalDatas = allPersons;
        this.selectedPersons.clear();
        this.selectedPersons.addAll(selectedPersons);
    }

    @Override
    public int getCount() {
        return originalDatas != null ? originalDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null while no person list is set.
        return originalDatas != null ? originalDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonChooseHolder personChooseHolder;
        // A new row is inflated and tagged with its holder only when nothing can be recycled;
        // otherwise the holder is taken from the recycled view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_member_item, null);
            personChooseHolder = new PersonChooseHolder(convertView);
            convertView.setTag(personChooseHolder);
        } else {
            personChooseHolder = (PersonChooseHolder) convertView.getTag();
        }
        displayViewLayout(personChooseHolder, originalDatas.get(position));
        return convertView;
    }

    private void displayViewLayout(PersonChooseHolder personChooseHolder, PersonDetail personDetail) {
        personChooseHolder.memberHolder.rightIcon.setVisibility(View.GONE);

        String name = personDetail.name;
        String department = personDetail.jobTitle;
        String photoUrl = personDetail.photoUrl;
        // The photo URL is resized to 180 before loading, with a default user picture as the
        // placeholder.
        String url = ImageLoaderUtils.getResizeUrl(photoUrl, 180);
        ImageLoaderUtils.displayImage(url, personChooseHolder.memberHolder.avatar, R.drawable.common_img_userpic_normal);

        // A name that is empty or the literal text "null" shows as blank.
        if (StringUtils.hasText(name) && !("null".equals(name))) {
            personChooseHolder.memberHolder.tvName.setText(name);
        } else {
            personChooseHolder.memberHolder.tvName.setText("");
        }

        if (StringUtils.hasText(department) && !("null".equals(department))) {
            personChooseHolder.memberHolder.tvDepartment.setText(department);
            personChooseHolder.memberHolder.tvDepartment.setVisibility(View.VISIBLE);
        } else {
            personChooseHolder.memberHolder.tvDepartment.setText("");
            // The department view is hidden when there is no title.
            personChooseHolder.memberHolder.tvDepartment.setVisibility(View.GONE);
        }
        // Selection is decided by contains, so it follows PersonDetail's equality; a null selected
        // list leaves every row unticked.
        if (selectedPersons != null && selectedPersons.contains(personDetail)) {
            personChooseHolder.memberHolder.leftIcon.setImageResource(R.drawable.file_img_tick_down);
        } else {
            personChooseHolder.memberHolder.leftIcon.setImageResource(R.drawable.file_img_tick_normal);
        }
        personChooseHolder.memberHolder.leftIcon.setVisibility(View.VISIBLE);

        // The opened hint is shown only for people whose hasOpened returns false.
        personChooseHolder.memberHolder.openedHintIcon.setVisibility(personDetail.hasOpened() ? View.GONE : View.VISIBLE);

    }

    /**
     * Row holder tagged onto each recycled view, giving displayViewLayout access to the member
     * widgets.
     */
    public class PersonChooseHolder {
        private CommonMemberHolder memberHolder;

        public PersonChooseHolder(View convertView) {
            memberHolder = new CommonMemberHolder(convertView);
        }
    }
}
