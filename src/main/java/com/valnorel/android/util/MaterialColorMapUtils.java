/*
 * Holds MaterialPalette, an immutable pair of primary and accent colors that compares by value and
 * can travel through a Parcel. equals and hashCode both use both fields. The Parcel writer and
 * CREATOR must keep the same field order: primary first, accent second.
 */
package com.valnorel.android.util;

import android.os.Parcel;
import android.os.Parcelable;

public class MaterialColorMapUtils {

    public static class MaterialPalette implements Parcelable {
        public final int accentColor;
        public final int primaryColor;

        public MaterialPalette(int primaryColor, int accentColor) {
            this.primaryColor = primaryColor;
            this.accentColor = accentColor;
        }

        public int hashCode() {
            // Example: primary 1 and accent 2 give (1 + 31) * 31 + 2 = 994; equal palettes always
            // produce equal hashes.
            return ((this.primaryColor + 31) * 31) + this.accentColor;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Because the classes are compared with getClass, an instance of a subclass never
            // equals a MaterialPalette.
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            MaterialPalette materialPalette = (MaterialPalette) obj;
            return this.primaryColor == materialPalette.primaryColor && this.accentColor == materialPalette.accentColor;
        }

        @Override
        public int describeContents() {
            // 0 means the written data holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.primaryColor);
            dest.writeInt(this.accentColor);
        }

        public static final Parcelable.Creator<MaterialPalette> CREATOR = new Parcelable.Creator<MaterialPalette>() {
            @Override
            public MaterialPalette createFromParcel(Parcel in) {
                // The read order must match writeToParcel, or the primary and accent colors would
                // swap.
                int primaryColor = in.readInt();
                int accentColor = in.readInt();
                return new MaterialPalette(primaryColor, accentColor);
            }

            @Override
            public MaterialPalette[] newArray(int size) {
                return new MaterialPalette[size];
            }
        };
    }
}
