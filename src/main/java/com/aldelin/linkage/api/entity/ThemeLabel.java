/*
 * Theme label that can be passed between Android components as a Parcel. writeToParcel and the
 * Parcel constructor must handle the four fields in the same order (id, isHot, name, description);
 * if either side changes alone, the fields are read back shifted or garbled.
 */
package com.aldelin.linkage.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A theme (label) of clues or topics. isHot is 1 for a hot theme.
 */
public class ThemeLabel implements Parcelable {

    public long id;

    public int isHot;

    public String name;

    public String description;

    public ThemeLabel() {
    }

    protected ThemeLabel(Parcel in) {
        id = in.readLong();
        isHot = in.readInt();
        name = in.readString();
        description = in.readString();
    }

    /**
     * Only the value 1 counts as hot; 0, 2 or any other value returns false.
     */
    public boolean isHot() {
        return isHot == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(isHot);
        dest.writeString(name);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a ThemeLabel, or an array of them,
     * from a Parcel.
     */
    public static final Creator<ThemeLabel> CREATOR = new Creator<ThemeLabel>() {
        @Override
        public ThemeLabel createFromParcel(Parcel in) {
            return new ThemeLabel(in);
        }

        @Override
        public ThemeLabel[] newArray(int size) {
            return new ThemeLabel[size];
        }
    };
}
