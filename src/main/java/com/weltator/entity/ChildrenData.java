/*
 * Third-level category entry with an int id and a name, made Parcelable so it can be passed inside
 * a Parcel. writeToParcel and CREATOR must keep the same field order.
 */
package com.weltator.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 三级分类.
 */
public class ChildrenData implements Parcelable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id before name; createFromParcel reads them back in exactly this order, so
        // reordering either side corrupts the read.
        dest.writeInt(id);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<ChildrenData> CREATOR = new Parcelable.Creator<ChildrenData>() {
        @Override
        public ChildrenData createFromParcel(Parcel source) {
            ChildrenData item = new ChildrenData();
            item.id = source.readInt();
            item.name = source.readString();
            return item;
        }

        @Override
        public ChildrenData[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new ChildrenData[size];
        }
    };
}
