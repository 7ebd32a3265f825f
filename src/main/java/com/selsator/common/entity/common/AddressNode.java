/*
 * Parcelable tree node for an address: a code, a name and a parent code, plus child nodes written
 * recursively as a list.
 */
package com.selsator.common.entity.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址节点
 */
public class AddressNode implements Parcelable {
    public String code;
    public String name;
    public String parentCode;

    public List<AddressNode> nodes;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.parentCode);
        // Child nodes are written through writeList, which recurses into each child's
        // writeToParcel.
        dest.writeList(this.nodes);
    }

    public AddressNode() {
    }

    protected AddressNode(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.parentCode = in.readString();
        // A fresh list is always created before reading, so nodes is non-null after unparceling.
        // Fields are read in the same order they were written.
        this.nodes = new ArrayList<>();
        in.readList(this.nodes, AddressNode.class.getClassLoader());
    }

    public static final Creator<AddressNode> CREATOR = new Creator<AddressNode>() {
        @Override
        public AddressNode createFromParcel(Parcel source) {
            return new AddressNode(source);
        }

        @Override
        public AddressNode[] newArray(int size) {
            return new AddressNode[size];
        }
    };

    @Override
    public String toString() {
        // String conversion shows only the name, and gives null if the name is unset.
        return name;
    }
}
