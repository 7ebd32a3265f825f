/*
 * Describes a craftsman profile (identity, age and experience, addresses, credit point,
 * certification flag, price and payment fields, plus a list of RemarkTO marks) and makes it
 * Parcelable. writeToParcel and the Parcel constructor mirror each other step for step. The remark
 * list is nested through RemarkTO's own Parcelable methods, and mobileNo is placed after it at the
 * very end.
 */
package com.selsator.common.entity.craftsman;

import android.os.Parcel;
import android.os.Parcelable;

import com.selsator.common.entity.project.EvaluateProjectTO;

import java.util.List;

public class CraftsManTO implements Parcelable {
  public String userId;
  public String appointmentId;
  public String userType;
  public String userTypeDesc;
  public String userName;
  public String trueName;
  public int userExperience;
  public String userSex;
  public String userPhotoAddress;
  public int yearsOld;
  public int yearsVip;
  public String bornAddress;
  public String liveAddressCode;
  public String liveAddressCodeDesc;
  public String mobileNo;
  public String liveAddress;
  public int userCreditPoint;
  public String isCertification;
  public int userPrice;
  public int payType;
  public String payNo;
  /**
   * Parceled as a typed list, so each element is written by RemarkTO.writeToParcel; a null list is
   * written as a marker and read back as null.
   */
  public List<RemarkTO> userMarkList;

  public static final Creator<CraftsManTO> CREATOR = new Creator<CraftsManTO>() {
    @Override public CraftsManTO createFromParcel(Parcel in) {
      return new CraftsManTO(in);
    }

    @Override public CraftsManTO[] newArray(int size) {
      return new CraftsManTO[size];
    }
  };

  public EvaluateProjectTO evaluateInfo;

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(userId);
    parcel.writeString(userType);
    parcel.writeString(userTypeDesc);
    parcel.writeString(userName);
    parcel.writeString(trueName);
    parcel.writeInt(userExperience);
    parcel.writeString(userSex);
    parcel.writeString(userPhotoAddress);
    parcel.writeInt(yearsOld);
    parcel.writeInt(yearsVip);
    parcel.writeString(bornAddress);
    parcel.writeString(liveAddressCode);
    parcel.writeString(liveAddressCodeDesc);
    parcel.writeString(liveAddress);
    parcel.writeInt(userCreditPoint);
    parcel.writeString(isCertification);
    parcel.writeInt(userPrice);
    parcel.writeInt(payType);
    parcel.writeString(payNo);
    parcel.writeTypedList(userMarkList);
    // mobileNo is written after the remark list rather than beside the other contact fields; the
    // constructor reads it last too, and the two positions must move together.
    parcel.writeString(mobileNo);
  }

  public CraftsManTO() {
  }

  protected CraftsManTO(Parcel in) {
    userId = in.readString();
    userType = in.readString();
    userTypeDesc = in.readString();
    userName = in.readString();
    trueName = in.readString();
    userExperience = in.readInt();
    userSex = in.readString();
    userPhotoAddress = in.readString();
    yearsOld = in.readInt();
    yearsVip = in.readInt();
    bornAddress = in.readString();
    liveAddressCode = in.readString();
    liveAddressCodeDesc = in.readString();
    liveAddress = in.readString();
    userCreditPoint = in.readInt();
    isCertification = in.readString();
    userPrice = in.readInt();
    payType = in.readInt();
    payNo = in.readString();
    // createTypedArrayList uses RemarkTO.CREATOR to rebuild each element, consuming exactly what
    // writeTypedList produced, so the next read lands on mobileNo.
    userMarkList = in.createTypedArrayList(RemarkTO.CREATOR);
    mobileNo = in.readString();
  }
}
