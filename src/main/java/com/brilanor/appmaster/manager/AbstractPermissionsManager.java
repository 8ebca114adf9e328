/*
 * Defines the shared base for permission managers: mode values that a subclass may overwrite when
 * it loads, two global flags, and two Parcelable value types that carry app-op state for a
 * package. PackageOps holds a package name, a uid and a list of OpEntry records, and each OpEntry
 * holds an op code, its mode, and timing and proxy details. Both types write their fields to a
 * Parcel and read them back in the same order. The write and read sequences must therefore change
 * together whenever a field is added.
 */
package com.brilanor.appmaster.manager;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPermissionsManager extends ServiceManagerBase implements IPermissionsManager {

	/**
	 * These are plain statics, not constants: PermissionsManager's static initializer may replace
	 * each with the value read from the platform service, or with -1 when the service has no such
	 * field.
	 */
	public static int MODE_ALLOWED = 0;
	public static int MODE_IGNORED = 1;
	public static int MODE_ERRORED = 2;
	public static int MODE_DEFAULT = 3;
	public static int MODE_ASK = 4;

	public static boolean isModifyPermission = false;
	public static boolean isModifySoft = false;

	AbstractPermissionsManager(Context context) {
		super(context);
	}

	/**
	 * Mutable record of one op's state. PermissionsManager fills it by copying platform fields of
	 * the same name into it, so the platform entry's field names must all exist here.
	 */
	public static class OpEntry implements Parcelable {
		public int mOp;
		public int mMode;
		long mTime;
		long mRejectTime;
		int mDuration;
		int mProxyUid;
		String mProxyPackageName;

		public OpEntry(int op, int mode, long time, long rejectTime, int duration, int proxyUid, String proxyPackage) {
			mOp = op;
			mMode = mode;
			mTime = time;
			mRejectTime = rejectTime;
			mDuration = duration;
			mProxyUid = proxyUid;
			mProxyPackageName = proxyPackage;
		}

		/**
		 * Time, reject time, duration and proxy uid stay 0, and the proxy package stays null.
		 */
		public OpEntry(int op, int mode) {
			mOp = op;
			mMode = mode;
		}
		/**
		 * Used as an empty target that reflection fills in afterwards.
		 */
		OpEntry(){
		}
		/**
		 * Reads in exactly the order writeToParcel writes: int, int, long, long, int, int, string.
		 * Any mismatch would shift every later read.
		 */
		OpEntry(Parcel source){
			mOp = source.readInt();
			mMode = source.readInt();
			mTime = source.readLong();
			mRejectTime = source.readLong();
			mDuration = source.readInt();
			mProxyUid = source.readInt();
			mProxyPackageName = source.readString();
			
		}
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(mOp);
			dest.writeInt(mMode);
			dest.writeLong(mTime);
			dest.writeLong(mRejectTime);
			dest.writeInt(mDuration);
			dest.writeInt(mProxyUid);
			dest.writeString(mProxyPackageName);
		}

		public static final Parcelable.Creator<OpEntry> CREATOR = new Parcelable.Creator<OpEntry>() {
			public OpEntry createFromParcel(Parcel in) {
				return new OpEntry(in);
			}

			public OpEntry[] newArray(int size) {
				return new OpEntry[size];
			}
		};
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Mixes the same seven fields that equals compares. Each long is folded by XOR of its
			// high and low halves, so an mTime of 0x100000001 contributes 0.
			result = prime * result + mDuration;
			result = prime * result + mMode;
			result = prime * result + mOp;
			result = prime * result
					+ ((mProxyPackageName == null) ? 0 : mProxyPackageName.hashCode());
			result = prime * result + mProxyUid;
			result = prime * result + (int) (mRejectTime ^ (mRejectTime >>> 32));
			result = prime * result + (int) (mTime ^ (mTime >>> 32));
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			OpEntry other = (OpEntry) obj;
			if (mDuration != other.mDuration)
				return false;
			if (mMode != other.mMode)
				return false;
			if (mOp != other.mOp)
				return false;
			// Two null proxy package names count as equal, and a null and a non-null name do not.
			if (mProxyPackageName == null) {
				if (other.mProxyPackageName != null)
					return false;
			} else if (!mProxyPackageName.equals(other.mProxyPackageName))
				return false;
			if (mProxyUid != other.mProxyUid)
				return false;
			if (mRejectTime != other.mRejectTime)
				return false;
			if (mTime != other.mTime)
				return false;
			return true;
		}

		@Override
		public String toString() {
			return "OpEntry [mOp=" + mOp + ", mMode=" + mMode + ", mTime=" + mTime + ", mRejectTime=" + mRejectTime + ", mDuration=" + mDuration + ", mProxyUid="
					+ mProxyUid + ", mProxyPackageName=" + mProxyPackageName + "]";
		}
	}

	/**
	 * Groups the OpEntry records for one package and uid. Every field the platform's package type
	 * declares must also be declared here, or the reflective copy fails.
	 */
	public static class PackageOps implements Parcelable {
		public String mPackageName;
		public int mUid;
		public List<OpEntry> mEntries;

		public PackageOps(String packageName, int uid, List<OpEntry> entries) {
			mPackageName = packageName;
			mUid = uid;
			mEntries = entries;
		}
		
		/**
		 * Leaves every field null, including mEntries, for reflection to fill.
		 */
		PackageOps(){
		}
		
		PackageOps(Parcel source){
			mPackageName = source.readString();
			mUid = source.readInt();
			// A fresh list is always created, so a PackageOps read from a Parcel never has a null
			// mEntries, even when it has zero entries.
			mEntries = new ArrayList<OpEntry>();
			int entryCount = source.readInt();
			for(int i=0; i<entryCount; i++){
				// Each entry is read inline from the same parcel, matching the count-then-entries
				// layout that writeToParcel writes.
				mEntries.add(OpEntry.CREATOR.createFromParcel(source));
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mPackageName);
			dest.writeInt(mUid);
			// The count goes first so that the reader knows how many entries follow. mEntries must
			// be non-null here.
			dest.writeInt(mEntries.size());
			for(int i=0; i<mEntries.size(); i++){
				mEntries.get(i).writeToParcel(dest, flags);
			}
		}
		
		public static final Parcelable.Creator<PackageOps> CREATOR = new Parcelable.Creator<PackageOps>() {
			public PackageOps createFromParcel(Parcel in) {
				return new PackageOps(in);
			}

			public PackageOps[] newArray(int size) {
				return new PackageOps[size];
			}
		};

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Uses List.hashCode and, in equals, List.equals, so entry order matters and each
			// OpEntry is compared with its own equals.
			result = prime * result + ((mEntries == null) ? 0 : mEntries.hashCode());
			result = prime * result + ((mPackageName == null) ? 0 : mPackageName.hashCode());
			result = prime * result + mUid;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			PackageOps other = (PackageOps) obj;
			if (mEntries == null) {
				if (other.mEntries != null)
					return false;
			} else if (!mEntries.equals(other.mEntries))
				return false;
			if (mPackageName == null) {
				if (other.mPackageName != null)
					return false;
			} else if (!mPackageName.equals(other.mPackageName))
				return false;
			if (mUid != other.mUid)
				return false;
			return true;
		}

		@Override
		public String toString() {
			return "PackageOps [mPackageName=" + mPackageName + ", mUid=" + mUid + ", mEntries=" + mEntries + "]";
		}
	}

}
