/*
 * Holds one video's ID, name, up to three quality sources and three flags, and can be passed
 * between Android components through a Parcel. The constructor sets only the normal source. The
 * high and super sources stay empty until their setters are called. getSourceString picks a source
 * by ICore.QUALITY and falls back to the normal source. Equality and hashing use only the name and
 * ID.
 */
package com.alvoro.playerlibrary.ijk.Video;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvoro.playerlibrary.ijk.Video.Core.ICore;

/**
 * 可播放的数据实体
 */
public final class PlayableObject implements Parcelable {

    /**
     * The sources default to "" so that isEmpty checks treat an unset quality as absent.
     */
    private String normalSource = "";
    private String highSource = "";
    private String superSource = "";
    private String ID;
    private String name;
    private boolean needDecode;
    private boolean needPay;
    private boolean isM3U8;

    /**
     *
     * @param ID 视频ID
     * @param name 视频名称
     * @param normalSource 标清视频地址
     * @param needDecode 是否需要解码
     * @param needPay 是否需要付费
     * @param isM3U8 是否是M3U8列表
     */
    public PlayableObject(final String ID,final String name,final String normalSource,boolean needDecode , boolean needPay , boolean isM3U8) {
        this.ID = ID;
        this.name = name;
        this.normalSource = normalSource;
        this.needDecode = needDecode;
        this.needPay = needPay;
        this.isM3U8 = isM3U8;
    }

    public String getID() {
        return ID;
    }

    public  String getName() {
        return name;
    }

    public String getNormalSource() {
        return normalSource;
    }

    public void setNormalSource(String normalSource) {
        this.normalSource = normalSource;
    }

    public String getHighSource() {
        return highSource;
    }

    public void setHighSource(String highSource) {
        this.highSource = highSource;
    }

    public String getSuperSource() {
        return superSource;
    }

    public void setSuperSource(String superSource) {
        this.superSource = superSource;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public boolean isNeedDecode() {
        return needDecode;
    }

    public boolean isM3U8() {
        return isM3U8;
    }

    public String getSourceString(ICore.QUALITY quality) {
        switch (quality) {
            case 高清:
                return highSource;
            case 超清:
                return superSource;
            // Any quality other than 高清 or 超清 returns the normal source.
            default:
                return normalSource;
        }
    }

    @Override
    public int hashCode() {
        // This matches equals, since both use only name and ID. Either field being null makes
        // hashCode and equals throw NullPointerException.
        return name.hashCode() + ID.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality means the same name and the same ID.
        return obj instanceof PlayableObject && name.equals(((PlayableObject) obj).name)
                && ID.equals(((PlayableObject) obj).ID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the read order in the private Parcel constructor exactly,
        // with ID written last. Each boolean is written as 1 or 0.
        parcel.writeString(name);
        parcel.writeString(normalSource);
        parcel.writeString(highSource);
        parcel.writeString(superSource);
        parcel.writeInt(needDecode ? 1 : 0);
        parcel.writeInt(needPay ? 1 : 0);
        parcel.writeInt(isM3U8 ? 1 : 0);
        parcel.writeString(ID);
    }

    private PlayableObject(final Parcel in) {
        name = in.readString();
        normalSource = in.readString();
        highSource = in.readString();
        superSource = in.readString();
        // Only the value 1 reads back as true, mirroring the 1 or 0 written for each flag.
        needDecode = in.readInt() == 1;
        needPay = in.readInt() == 1;
        isM3U8 = in.readInt() == 1;
        ID = in.readString();
    }

    /**
     * Android uses this Creator to rebuild objects from a Parcel through the private constructor.
     */
    public static final Creator<PlayableObject> CREATOR = new Creator<PlayableObject>() {
        @Override
        public PlayableObject createFromParcel(Parcel parcel) {
            return new PlayableObject(parcel);
        }

        @Override
        public PlayableObject[] newArray(int size) {
            return new PlayableObject[size];
        }
    };

}
