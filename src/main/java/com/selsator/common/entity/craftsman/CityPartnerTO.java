/*
 * Plain holder for one certification record: user, ID number and its display form, term, user
 * type, numeric status and check reason.
 */
package com.selsator.common.entity.craftsman;

import android.os.Parcel;
import android.os.Parcelable;

public class CityPartnerTO implements Parcelable {
    public String userId;
    public String userName;
    public String mobileNo;
    public String wechatNo;
    public String qqNo;
    public String email;
    public String memberType;
    public String memberTypeDesc;
    public String cityCode;
    public String cityCodeDesc;
    public String industryCode;
    public String industryCodeDesc;
    public String vocationCode;
    public String vocationCodeDesc;

    /**
     * Android looks up this static field by name to rebuild instances; createFromParcel delegates
     * to the Parcel constructor and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<CityPartnerTO> CREATOR = new Parcelable.Creator<CityPartnerTO>() {
        @Override
        public CityPartnerTO createFromParcel(Parcel in) {
            return new CityPartnerTO(in);
        }

        @Override
        public CityPartnerTO[] newArray(int size) {
            return new CityPartnerTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each field is written as a nullable string; adding a field means adding it here and in the
     * Parcel constructor at the same position, or every later field is read into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.userId);
        parcel.writeString(this.userName);
        parcel.writeString(this.mobileNo);
        parcel.writeString(this.wechatNo);
        parcel.writeString(this.qqNo);
        parcel.writeString(this.email);
        parcel.writeString(this.memberType);
        parcel.writeString(this.memberTypeDesc);
        parcel.writeString(this.cityCode);
        parcel.writeString(this.cityCodeDesc);
        parcel.writeString(this.industryCode);
        parcel.writeString(this.industryCodeDesc);
        parcel.writeString(this.vocationCode);
        parcel.writeString(this.vocationCodeDesc);
    }

    public CityPartnerTO() {
    }

    protected CityPartnerTO(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.mobileNo = in.readString();
        this.wechatNo = in.readString();
        this.qqNo = in.readString();
        this.email = in.readString();
        this.memberType = in.readString();
        this.memberTypeDesc = in.readString();
        this.cityCode = in.readString();
        this.cityCodeDesc = in.readString();
        this.industryCode = in.readString();
        this.industryCodeDesc = in.readString();
        this.vocationCode = in.readString();
        this.vocationCodeDesc = in.readString();
    }
}
