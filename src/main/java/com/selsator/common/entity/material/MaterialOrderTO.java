/*
 * Carries one material order and makes it Parcelable, so it can travel between Android components
 * inside a Parcel. CREATOR is what the platform calls to rebuild it, and it goes through the
 * protected Parcel constructor.
 */
package com.selsator.common.entity.material;

import android.os.Parcel;
import android.os.Parcelable;

public class MaterialOrderTO implements Parcelable{
	public int        payType;
	public String     poNo;
	public String     packageId;
	public double     poPrice;
	public String     poStatus;
	public String     packageName;
	public String     poId;
	public String userId;
	public String traderName;

	/**
	 * Reads the nine fields in exactly the order and types writeToParcel writes them; a new field
	 * must take the same position in both methods or every later field shifts.
	 */
	protected MaterialOrderTO(Parcel in) {
		payType = in.readInt();
		poNo = in.readString();
		packageId = in.readString();
		poPrice = in.readDouble();
		poStatus = in.readString();
		packageName = in.readString();
		poId = in.readString();
		userId = in.readString();
		traderName = in.readString();
	}

	public static final Creator<MaterialOrderTO> CREATOR = new Creator<MaterialOrderTO>() {
		@Override
		public MaterialOrderTO createFromParcel(Parcel in) {
			return new MaterialOrderTO(in);
		}

		@Override
		public MaterialOrderTO[] newArray(int size) {
			return new MaterialOrderTO[size];
		}
	};

	@Override
	public int describeContents() {
		// No field is a file descriptor, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(payType);
		out.writeString(poNo);
		out.writeString(packageId);
		out.writeDouble(poPrice);
		out.writeString(poStatus);
		out.writeString(packageName);
		out.writeString(poId);
		out.writeString(userId);
		out.writeString(traderName);
	}

	public MaterialOrderTO() {
	}
}
