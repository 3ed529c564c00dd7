/*
 * Holds one role row's key, title, subtitle, checked state and action callback.
 */
package com.galvonex.ui.adapter.model;

import com.galvonex.ui.adapter.viewholder.ItemActionListener;

public class RoleItem<Data> {

    public String key;

    public ItemActionListener<Data> listener;

    public boolean checked;

    public String title;

    public String subtitle;
}
