/*
 * Holds a delivery address (marked area code and description, detail text, recipient name and
 * phone, and a default flag) and makes it Parcelable. It writes eight strings in field order and
 * reads them back in that same order through CREATOR.
 */
package com.selsator.common.entity.craftsman;

import android.os.Parcel;
import android.os.Parcelable;

public class DeliveryTO implements Parcelable {
  public String deliveryAddressId;
  public String userId;
  public String markedCode;
  public String markedCodeDesc;
  public String detailDesc;
  public String recieveName;
  public String recievePhone;
  public String isDefault;
  public static final Creator<DeliveryTO> CREATOR = new Creator<DeliveryTO>() {
    @Override public DeliveryTO createFromParcel(Parcel source) {
      return new DeliveryTO(source);
    }

    @Override public DeliveryTO[] newArray(int size) {
      return new DeliveryTO[size];
    }
  };

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(this.deliveryAddressId);
    parcel.writeString(this.userId);
    parcel.writeString(this.markedCode);
    parcel.writeString(this.markedCodeDesc);
    parcel.writeString(this.detailDesc);
    parcel.writeString(this.recieveName);
    parcel.writeString(this.recievePhone);
    // isDefault travels as a string, not a boolean, so whatever text the record holds passes
    // through unchanged and callers must compare that text themselves.
    parcel.writeString(this.isDefault);
  }

  public DeliveryTO() {
  }

  protected DeliveryTO(Parcel in) {
    this.deliveryAddressId = in.readString();
    this.userId = in.readString();
    this.markedCode = in.readString();
    this.markedCodeDesc = in.readString();
    this.detailDesc = in.readString();
    this.recieveName = in.readString();
    this.recievePhone = in.readString();
    this.isDefault = in.readString();
  }
}
