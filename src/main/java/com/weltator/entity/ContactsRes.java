/*
 * Resource tag with an id and title that is both Serializable and Parcelable. It can therefore
 * live inside a serialized ContactsDetail or travel in a Parcel; the two mechanisms are
 * independent.
 */
package com.weltator.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * 人脉资源标签.
 */
public class ContactsRes implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id then title; createFromParcel must read them in this same order.
        dest.writeInt(id);
        dest.writeString(title);
    }

    /**
     * Rebuilds an item through the no-arg constructor and direct field writes. Adding a field
     * therefore means updating both this and writeToParcel.
     */
    public static final Parcelable.Creator<ContactsRes> CREATOR = new Parcelable.Creator<ContactsRes>() {
        @Override
        public ContactsRes createFromParcel(Parcel source) {
            ContactsRes item = new ContactsRes();
            item.id = source.readInt();
            item.title = source.readString();
            return item;
        }

        @Override
        public ContactsRes[] newArray(int size) {
            return new ContactsRes[size];
        }
    };
}
