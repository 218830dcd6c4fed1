package com.brivanix.localtheme100.applocktheme.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One bundled theme asset: its file name and the asset folder it sits in, which is also the theme
 * folder it is copied to.
 */
public class ThemeFileEntity implements Parcelable {
    public final String fileName;
    public final String from;

    public ThemeFileEntity(String fileName, String from) {
        this.fileName = fileName;
        this.from = from;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(from);
    }

    public static final Creator<ThemeFileEntity> CREATOR = new Creator<ThemeFileEntity>() {
        @Override
        public ThemeFileEntity createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readString fills fileName;
            // reads must stay in the same order as writeToParcel writes them.
            return new ThemeFileEntity(source.readString(), source.readString());
        }

        @Override
        public ThemeFileEntity[] newArray(int size) {
            return new ThemeFileEntity[size];
        }
    };
}
