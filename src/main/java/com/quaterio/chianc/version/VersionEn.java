/*
 * Holds the result of a version check, namely whether a newer version exists and whether updating
 * is required, with its description and APK URL, and can travel in a Bundle as a Parcelable.
 */
package com.quaterio.chianc.version;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaterio.chianc.base.BaseEntity;

/**
 * 描述 :更版本更新返回的实体对象
 */
public class VersionEn extends BaseEntity implements Parcelable {
    public int id;//版本 Id
    public String new_version;//最新版本号
    public String description;//描述信息
    public boolean has_new_version;//是否有新版本
    public boolean need_update;//是否需要更新
    public String url;//apk 下载地址

    public VersionEn() {}

    /**
     * 需要实现的方法
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 需要实现的方法
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as int, string, string, byte, byte, string; the Parcel constructor
        // must read them in exactly this order or values land in the wrong fields.
        dest.writeInt(this.id);
        dest.writeString(new_version);
        dest.writeString(this.description);
        dest.writeByte(has_new_version ? (byte) 1 : (byte) 0);
        dest.writeByte(need_update ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
    }

    VersionEn(Parcel in) {
        this.id = in.readInt();
        this.new_version = in.readString();
        this.description = in.readString();
        // Booleans were written as 1 or 0, and any nonzero byte reads back as true.
        this.has_new_version = in.readByte() != 0;
        this.need_update = in.readByte() != 0;
        this.url = in.readString();
    }

    /**
     * 需要实现的对象
     */
    public static final Creator<VersionEn> CREATOR = new VersionEnCreator();

}
