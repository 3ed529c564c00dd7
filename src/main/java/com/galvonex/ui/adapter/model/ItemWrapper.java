/*
 * Pairs a list item's data with its integer view type.
 */
package com.galvonex.ui.adapter.model;

public class ItemWrapper<Data> {


    public int viewType;

    public Data data;
}
