/*
 * Base for RecyclerView holders that receive untyped data. bindItem checks the object against the
 * subclass's type argument and passes it to bindData, or logs a warning and binds nothing.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.logging.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseCommonViewHolder<Data> extends RecyclerView.ViewHolder {

    protected BaseCommonViewHolder(View itemView) {
        super(itemView);
    }

    // Returns the data only if it is an instance of the subclass's declared type argument
    private Data castData(Object data) {
        if (data == null) {
            return null;
        }
        // Reads the type argument from the direct superclass only. A holder two levels below this
        // class, or one whose argument is itself generic, gets null here, and every bind is
        // skipped.
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) superType).getActualTypeArguments();
            if (types != null && types.length > 0 && types[0] instanceof Class && ((Class) types[0]).isInstance(data)) {
                return (Data) data;
            }
        }
        return null;
    }

    public void bindItem(Object data, int position) {
        Data bindData = castData(data);
        if (bindData != null) {
            bindData(bindData, position);
        } else {
            Logger.w("BaseCommonViewHolder", getClass().getSimpleName() + "  convert error!");
        }
    }

    public abstract void bindData(Data data, int position);
}
