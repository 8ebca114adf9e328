/*
 * Carries one app's name, package, version, sizes, uid, time fields and flags between components,
 * either through Android parcels or through Java serialization. equals and hashCode read only
 * packname and isDelete, so two records for one package with different sizes still match.
 * writeToParcel and the Parcel constructor form a pair that must keep the same field order. Null
 * boxed numbers go out as 0 and null Booleans as false, so a parcel round trip never returns null
 * for them; the icon, isChecked, isDelete and message are not written, so a parceled copy has them
 * null or false.
 */
package com.brilanor.appmaster.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 应用信息实体，封装应用属性
 *
 */
public class AppInfo implements Parcelable, Serializable {

    /**
     * Pinned so that Java serialization keeps accepting stored objects; changing it makes earlier
     * serialized data fail to read.
     */
    private static final long serialVersionUID = 4629130984090880719L;
    /**
     * Marked transient, so a Java-deserialized copy has a null icon that has to be set again.
     */
    private transient Drawable appIcon;// 图标
    private String appName;// 应用名称
    private String packname;// 包名
    private String version;// 版本号
    private Long pkgSize;// 应用大小
    private Long cacheSize;// 缓存大小
    private Long codeSize;// 程序所占字节数
    private Long dataSize;// 数据占字节数
    private Integer uid;// UID
    private Long startTime;// 开始时间
    private Long endTime;// 结束时间
    private boolean isChecked;// 是否选中
    private String installState;// 安装状态
    private String des;// 描述
    private String risk;// 风险系数
    private Boolean inRom;// 安装位置（Rom/SDCard）
    private Boolean userApp;// 所属类型（系统应用/用户应用）
    private Boolean isDelete;// 是否删除
    private String message;// 附加信息

    public AppInfo() {
    }


    /**
     * Unboxes uid, so uid must have been set, by setUid or by the Parcel constructor, before this
     * is called.
     */
    public int getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }


    public Long getPkgSize() {
        return pkgSize;
    }

    public void setPkgSize(Long pkgSize) {
        this.pkgSize = pkgSize;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setInRom(Boolean inRom) {
        this.inRom = inRom;
    }

    public Boolean getUserApp() {
        return userApp;
    }

    public void setUserApp(Boolean userApp) {
        this.userApp = userApp;
    }

    public Long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(Long cacheSize) {
        this.cacheSize = cacheSize;
    }


    /**
     * Unboxes codeSize into a primitive, so codeSize must be set first, unlike getCacheSize, which
     * returns the boxed value.
     */
    public long getCodeSize() {
        return codeSize;
    }

    public void setCodeSize(Long codeSize) {
        this.codeSize = codeSize;
    }

    public Long getDataSize() {
        return dataSize;
    }

    public void setDataSize(Long dataSize) {
        this.dataSize = dataSize;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Null-safe on both fields: a null packname matches only a null packname, and the same holds
     * for isDelete; the getClass check means a subclass is never equal to an AppInfo.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result;

        if (this == obj) {
            result = true;
        } else if (null == obj || getClass() != obj.getClass()) {
            result = false;
        } else {
            AppInfo app = (AppInfo) obj;
            boolean eq1, eq2;
            eq1 = packname != null ? packname.equals(app.packname) : app.packname == null;
            eq2 = isDelete != null ? isDelete.equals(app.isDelete) : app.isDelete == null;
            result = eq1 && eq2;
        }

        return result;
    }

    /**
     * Uses the same two fields as equals, combined as 31 * hash(packname) + hash(isDelete), with 0
     * for null; packname null and isDelete TRUE gives 31 * 0 + 1231 = 1231.
     */
    @Override
    public int hashCode() {
        int result = packname != null ? packname.hashCode() : 0;
        result = 31 * result + (isDelete != null ? isDelete.hashCode() : 0);
        return result;
    }


    /**
     * The icon prints as its object string, and null fields print as the text null.
     */
    @Override
    public String toString() {
        return "AppInfo [appIcon=" + appIcon + ", appName=" + appName
                + ", packname=" + packname + ", version=" + version
                + ", pkgSize=" + pkgSize + ", cacheSize=" + cacheSize
                + ", codeSize=" + codeSize + ", dataSize=" + dataSize
                + ", uid=" + uid + ", startTime=" + startTime
                + ", endTime=" + endTime + ", isChecked=" + isChecked
                + ", installState=" + installState
                + ", des=" + des + ", risk=" + risk + ", inRom="
                + inRom + ", userApp=" + userApp
                + ", isDelete=" + isDelete
                + ", message=" + message
                + "]";
    }

    /**
     * Android looks up this static field by name to rebuild AppInfo objects and arrays from a
     * parcel.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    /**
     * Reads three strings, four longs, an int, two strings, two flag bytes, a string and two
     * longs, matching writeToParcel exactly; a mismatch in order shifts every later field.
     */
    protected AppInfo(Parcel in) {
        appName = in.readString();
        packname = in.readString();
        version = in.readString();
        pkgSize = in.readLong();
        cacheSize = in.readLong();
        codeSize = in.readLong();
        dataSize = in.readLong();
        uid = in.readInt();
        des = in.readString();
        risk = in.readString();
        // Any nonzero byte becomes true; the writer only ever sends 0x01 or 0x00.
        inRom = in.readByte() != 0x00;
        userApp = in.readByte() != 0x00;
        installState = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    // 写入顺序须与 AppInfo(Parcel) 的读取顺序一致
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(packname);
        dest.writeString(version);
        // A parcel long can't hold null, so an unset size goes out as 0 and comes back as 0, not
        // null.
        dest.writeLong(pkgSize != null ? pkgSize : 0L);
        dest.writeLong(cacheSize != null ? cacheSize : 0L);
        dest.writeLong(codeSize != null ? codeSize : 0L);
        dest.writeLong(dataSize != null ? dataSize : 0L);
        dest.writeInt(uid != null ? uid : 0);
        dest.writeString(des);
        dest.writeString(risk);
        // Boolean.TRUE.equals treats null as false, so an unset inRom is read back as false.
        dest.writeByte((byte) (Boolean.TRUE.equals(inRom) ? 0x01 : 0x00));
        dest.writeByte((byte) (Boolean.TRUE.equals(userApp) ? 0x01 : 0x00));
        dest.writeString(installState);
        dest.writeLong(startTime != null ? startTime : 0L);
        dest.writeLong(endTime != null ? endTime : 0L);
    }
}
