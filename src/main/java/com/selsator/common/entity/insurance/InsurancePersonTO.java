/*
 * Holds one insured person (name, ID number, term, relation, worker type, place and place detail)
 * with description strings for relation, work type and place, and is Parcelable. All ten strings,
 * descriptions included, are written in declared order and read back in that order through
 * CREATOR.
 */
package com.selsator.common.entity.insurance;

import android.os.Parcel;
import android.os.Parcelable;

public class InsurancePersonTO implements Parcelable {
  public String peopleName;
  public String peopleIdNo;
  public String peopleUserTerm;
  public String peopleRelation;
  /**
   * transient has no effect on the Parcel methods: writeToParcel writes this field explicitly, so
   * it survives parceling like the others.
   */
  public transient String relationDesc;
  public String peopleWorkerType;
  public transient String workTypeDesc;
  public String peopleWorkerPlace;
  public transient String workerPlaceDesc;
  public String peopleWorkerPlaceDetail;

  public static final Creator<InsurancePersonTO> CREATOR =
      new Creator<InsurancePersonTO>() {
        @Override public InsurancePersonTO createFromParcel(Parcel in) {
          return new InsurancePersonTO(in);
        }

        @Override public InsurancePersonTO[] newArray(int size) {
          return new InsurancePersonTO[size];
        }
      };

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.peopleName);
    dest.writeString(this.peopleIdNo);
    dest.writeString(this.peopleUserTerm);
    dest.writeString(this.peopleRelation);
    dest.writeString(this.relationDesc);
    dest.writeString(this.peopleWorkerType);
    dest.writeString(this.workTypeDesc);
    dest.writeString(this.peopleWorkerPlace);
    dest.writeString(this.workerPlaceDesc);
    dest.writeString(this.peopleWorkerPlaceDetail);
  }

  public InsurancePersonTO() {
  }

  /**
   * Reads in write order; each description string sits right after the code it describes, so
   * moving either one means moving it in both methods.
   */
  protected InsurancePersonTO(Parcel in) {
    this.peopleName = in.readString();
    this.peopleIdNo = in.readString();
    this.peopleUserTerm = in.readString();
    this.peopleRelation = in.readString();
    this.relationDesc = in.readString();
    this.peopleWorkerType = in.readString();
    this.workTypeDesc = in.readString();
    this.peopleWorkerPlace = in.readString();
    this.workerPlaceDesc = in.readString();
    this.peopleWorkerPlaceDetail = in.readString();
  }
}
