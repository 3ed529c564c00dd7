package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.location.Address;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.melvenix.android.util.Utils;

import java.util.List;

/** The places near a point that SelectLocationActivity offers: name and address, the current one checked. */
public class SelectLocationAddressAdapter extends BaseAdapter {

    private final Context context;
    private List<Address> addresses;
    private int current;

    public SelectLocationAddressAdapter(Context context, List<Address> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    public void setDataSet(List<Address> addresses) {
        this.addresses = addresses;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    @Override
    public int getCount() {
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public Address getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : (CheckedTextView) View.inflate(context, android.R.layout.simple_list_item_single_choice, null);
        Address address = getItem(position);
        String detail = Utils.formatAddress(address);
        view.setText(detail.length() == 0 ? address.getFeatureName() : address.getFeatureName() + "\n" + detail);
        view.setChecked(position == current);
        return view;
    }
}
