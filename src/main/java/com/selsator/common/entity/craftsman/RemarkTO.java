/*
 * Holds one mark (code id, user type, description) plus an isSelected flag, and is Parcelable so
 * CraftsManTO can carry a list of them.
 */
package com.selsator.common.entity.craftsman;

import android.os.Parcel;
import android.os.Parcelable;

public class RemarkTO implements Parcelable {
  public String markedCodeId;
  public String userType;
  public String markedDesc;
  public boolean isSelected;

  public static final Creator<RemarkTO> CREATOR = new Creator<RemarkTO>() {
    @Override public RemarkTO createFromParcel(Parcel in) {
      return new RemarkTO(in);
    }

    @Override public RemarkTO[] newArray(int size) {
      return new RemarkTO[size];
    }
  };

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel parcel, int i) {

    parcel.writeString(this.markedCodeId);
    parcel.writeString(this.userType);
    parcel.writeString(this.markedDesc);
    // The flag is stored as a single byte, 1 for true and 0 for false; the constructor treats any
    // non-zero byte as true, so the round trip keeps the value.
    parcel.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
  }


  protected RemarkTO(Parcel in) {
    this.markedCodeId = in.readString();
    this.userType = in.readString();
    this.markedDesc = in.readString();
    this.isSelected = in.readByte() != 0;
  }


  public RemarkTO() {
  }

}
