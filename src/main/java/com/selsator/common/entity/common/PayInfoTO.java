/*
 * Parcelable payment summary for an order, carrying the amount, title, ids, payment type and
 * whether payment is still needed. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them: paymentValue, orderNo, paymentTitle, paymentId, needPayment,
 * paymentType, paymentDesc, payId.
 */
package com.selsator.common.entity.common;

import android.os.Parcel;
import android.os.Parcelable;

public class PayInfoTO implements Parcelable {

    /**
     * paymentValue : 1.2
     * orderNo : 2017080118000008
     * paymentId : 20
     * needPayment : false
     * paymentType : 8
     * paymentDesc : string
     * payId : 8888888888888888
     */

    public double paymentValue;
    public String orderNo;
    public String paymentTitle;
    public String paymentId;
    public boolean needPayment;
    public int paymentType;
    public String paymentDesc;
    public String payId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.paymentValue);
        dest.writeString(this.orderNo);
        dest.writeString(this.paymentTitle);
        dest.writeString(this.paymentId);
        // The boolean is stored as a byte, 1 for true and 0 for false.
        dest.writeByte(this.needPayment ? (byte) 1 : (byte) 0);
        dest.writeInt(this.paymentType);
        dest.writeString(this.paymentDesc);
        dest.writeString(this.payId);
    }

    public PayInfoTO() {
    }

    protected PayInfoTO(Parcel in) {
        // Any field added must go at the same place in both methods, or every later field would be
        // read from the wrong slot.
        this.paymentValue = in.readDouble();
        this.orderNo = in.readString();
        this.paymentTitle = in.readString();
        this.paymentId = in.readString();
        // Any nonzero byte reads back as true.
        this.needPayment = in.readByte() != 0;
        this.paymentType = in.readInt();
        this.paymentDesc = in.readString();
        this.payId = in.readString();
    }

    public static final Creator<PayInfoTO> CREATOR = new Creator<PayInfoTO>() {
        @Override
        public PayInfoTO createFromParcel(Parcel source) {
            return new PayInfoTO(source);
        }

        @Override
        public PayInfoTO[] newArray(int size) {
            return new PayInfoTO[size];
        }
    };
}
