package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/** A grid of persons: each one's avatar over the name. */
public class PersonGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<PersonDetail> persons = new ArrayList<>();

    public PersonGridAdapter(Context context, List<PersonDetail> persons) {
        this.context = context;
        setData(persons);
    }

    public void setData(List<PersonDetail> list) {
        persons.clear();
        if (list != null) {
            persons.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public PersonDetail getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_person_grid, parent, false);
        PersonDetail person = persons.get(position);
        ((TextView) cell.findViewById(R.id.tv_person_name)).setText(person.name);
        ImageLoader.loadAvatar(context, person.getPhotoUrl(), (ImageView) cell.findViewById(R.id.iv_person_avatar),
                R.drawable.common_img_userpic_normal);
        return cell;
    }
}
