/*
 * Callback that receives an item and its position when a row acts on it.
 */
package com.galvonex.ui.adapter.viewholder;

public abstract class ItemActionListener<Data> {

    public abstract void onItemAction(Data item, int pos);
}
