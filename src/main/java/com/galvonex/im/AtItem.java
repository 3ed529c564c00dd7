/*
 * Holds one marked span of text (its type, start offset, length and marked data) and carries it
 * across Android Parcels, into a JSONObject and through sorting. Parcel reading and writing must
 * use the same field order, and natural ordering compares only start offsets.
 */
package com.galvonex.im;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AtItem implements Parcelable, Comparable {

    /**
     * 类型
     */
    private String type;
    /**
     * 起始位置
     */
    private int start;

    /**
     * 长度
     */
    private int length;
    /**
     * 标记内容
     */
    private String data;

    public AtItem() {
    }

    /**
     * Reads fields in the order writeToParcel writes them: start, length, type, data. Changing one
     * side without the other scrambles the values.
     */
    protected AtItem(Parcel in) {
        start = in.readInt();
        length = in.readInt();
        type = in.readString();
        data = in.readString();
    }

    public static final Creator<AtItem> CREATOR = new Creator<AtItem>() {
        @Override
        public AtItem createFromParcel(Parcel in) {
            return new AtItem(in);
        }

        @Override
        public AtItem[] newArray(int size) {
            return new AtItem[size];
        }
    };

    /**
     * 起始位置在前者优先
     */
    public int compareStart(AtItem item) {
        // Negative when this item starts earlier. For example, starts 3 and 10 give -7, so sorting
        // puts the span at 3 first. Equal starts give 0 whatever the lengths.
        return start - item.start;
    }

    @Override
    public int compareTo(Object o) {
        // The argument must be an AtItem, or the cast throws ClassCastException.
        return compareStart((AtItem) o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start);
        dest.writeInt(length);
        dest.writeString(type);
        dest.writeString(data);
    }

    public String getData() {
        return data;
    }

    public int getLength() {
        return length;
    }

    public int getStart() {
        return start;
    }

    public String getType() {
        return type;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JSONObject toJSONObject() {
        // Android's JSONObject.put drops the key when the value is null, so a null type or data is
        // left out of the result.
        JSONObject obj = new JSONObject();
        try {
            obj.put("start", start);
            obj.put("length", length);
            obj.put("type", type);
            obj.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String toString() {
        return "MarkBlock{" +
                "start=" + start +
                ", length=" + length +
                ", type='" + type + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
