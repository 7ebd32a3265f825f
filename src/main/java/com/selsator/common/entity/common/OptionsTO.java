/*
 * Option group holding a code type and its values. Only the nested value class is Parcelable; the
 * outer group is not.
 */
package com.selsator.common.entity.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OptionsTO {
    public String codeType;
    public String codeTypeId;
    public String codeTypeName;
    public String codeTypeDesc;

    public List<SubOptionsTO> codeTypeList;

    public static class SubOptionsTO implements Parcelable {
        public String codeValueDesc;//名称
        public String codeValue; //值

        @Override
        public String toString() {
            // String conversion shows the description rather than the value.
            return codeValueDesc;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The value is written before the description; the Parcel constructor reads them back
            // in this same order, and changing one side alone would swap the two fields.
            dest.writeString(this.codeValue);
            dest.writeString(this.codeValueDesc);
        }

        public SubOptionsTO() {
        }

        protected SubOptionsTO(Parcel in) {
            this.codeValue = in.readString();
            this.codeValueDesc = in.readString();
        }

        public static final Creator<SubOptionsTO> CREATOR = new Creator<SubOptionsTO>() {
            @Override
            public SubOptionsTO createFromParcel(Parcel source) {
                return new SubOptionsTO(source);
            }

            @Override
            public SubOptionsTO[] newArray(int size) {
                return new SubOptionsTO[size];
            }
        };
    }
}
