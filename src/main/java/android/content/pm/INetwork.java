/*
 * Defines a Binder interface for reading traffic records and per-type traffic package data and for
 * storing the traffic-saving switch and auto-save settings. Stub receives transactions in the
 * service process, unpacks the arguments and calls its own implementation of each method. Proxy
 * runs in the client and packs each call into a Parcel under a fixed transaction code. Both sides
 * must agree on the codes, the descriptor and the order in which each argument is written and
 * read. A nullable Parcelable travels as an int flag, 1 or 0, followed by the object only when the
 * flag is 1.
 */
package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brilanor.appmaster.bean.po.TrafficAutoSaveSettingInfo;
import com.brilanor.appmaster.bean.po.TrafficInfo;
import com.brilanor.appmaster.bean.po.TrafficPackageInfo;

import java.util.List;

/**
 * Binder interface of NetworkService, in the Java form that the AIDL tool generates.
 */
public interface INetwork extends IInterface {

    /**
     * Proxy sends start and then end as two longs, and Stub reads them back in that same order.
     */
    List<TrafficInfo> getTrafficInfoList(long start, long end) throws RemoteException;

    List<TrafficInfo> getTrafficInfoListByType(String packageName, int dataType) throws RemoteException;

    void setTrafficPackageInfo(TrafficPackageInfo info) throws RemoteException;

    TrafficPackageInfo getTrafficPackageInfoByType(int type) throws RemoteException;

    long getUsedTrafficByType(int type) throws RemoteException;

    void clearTrafficPackageInfoByType(int type) throws RemoteException;

    void setTrafficSaveSwitchStatus(boolean status) throws RemoteException;

    boolean getTrafficSaveSwitchStatus() throws RemoteException;

    void setTrafficAutoSaveSettingInfo(TrafficAutoSaveSettingInfo info) throws RemoteException;

    TrafficAutoSaveSettingInfo getTrafficAutoSaveSettingInfo() throws RemoteException;

    abstract class Stub extends Binder implements INetwork {
        /**
         * Proxy.obtain writes this string as the interface token, enforceInterface checks it, and
         * queryLocalInterface looks the local object up by it, so every side must use the
         * identical string.
         */
        private static final String DESCRIPTOR = "android.content.pm.INetwork";
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION, and the range check in
         * onTransact relies on getTrafficInfoList being the lowest code and
         * getTrafficAutoSaveSettingInfo the highest.
         */
        static final int TRANSACTION_getTrafficInfoList = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getTrafficInfoListByType = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setTrafficPackageInfo = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getTrafficPackageInfoByType = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getUsedTrafficByType = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_clearTrafficPackageInfoByType = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setTrafficSaveSwitchStatus = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getTrafficSaveSwitchStatus = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setTrafficAutoSaveSettingInfo = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getTrafficAutoSaveSettingInfo = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            // Registers this object under the descriptor, so asInterface called in the same
            // process returns it directly instead of wrapping it in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the service runs in this process, otherwise a proxy that
         * marshals each call.
         */
        public static INetwork asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // The lookup returns a non-null object only when the binder belongs to this process.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INetwork) {
                return (INetwork) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's interface query is answered with the descriptor before the range
            // check and without enforceInterface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Any code outside the ten codes of this interface falls through to Binder's own
            // handling.
            if (code < TRANSACTION_getTrafficInfoList || code > TRANSACTION_getTrafficAutoSaveSettingInfo) {
                return super.onTransact(code, data, reply, flags);
            }
            // The token must be consumed before any argument is read, because Proxy writes it
            // first in every request.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getTrafficInfoList:
                    // Java evaluates arguments left to right, so the first readLong yields start
                    // and the second yields end, which matches the write order in Proxy.
                    List<TrafficInfo> list = this.getTrafficInfoList(data.readLong(), data.readLong());
                    // The no-exception header must come before the result, because Proxy's
                    // readException reads it first.
                    reply.writeNoException();
                    // writeTypedList writes the element count and then each element, or -1 for a
                    // null list, and Proxy turns -1 back into null.
                    reply.writeTypedList(list);
                    break;
                case TRANSACTION_getTrafficInfoListByType:
                    // The string is read first and then the int, which matches Proxy writing
                    // packageName and then dataType.
                    List<TrafficInfo> typeList = this.getTrafficInfoListByType(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeTypedList(typeList);
                    break;
                case TRANSACTION_setTrafficPackageInfo:
                    // A nonzero flag means the object's fields follow, and zero stands for null,
                    // which mirrors writeNullable on the Proxy side.
                    this.setTrafficPackageInfo(data.readInt() != 0 ? TrafficPackageInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    break;
                case TRANSACTION_getTrafficPackageInfoByType:
                    TrafficPackageInfo info = this.getTrafficPackageInfoByType(data.readInt());
                    reply.writeNoException();
                    writeNullable(reply, info);
                    break;
                case TRANSACTION_getUsedTrafficByType:
                    long used = this.getUsedTrafficByType(data.readInt());
                    reply.writeNoException();
                    reply.writeLong(used);
                    break;
                case TRANSACTION_clearTrafficPackageInfoByType:
                    this.clearTrafficPackageInfoByType(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_setTrafficSaveSwitchStatus:
                    // The boolean travels as an int, so any nonzero value reads as true.
                    this.setTrafficSaveSwitchStatus(data.readInt() != 0);
                    reply.writeNoException();
                    break;
                case TRANSACTION_getTrafficSaveSwitchStatus:
                    boolean status = this.getTrafficSaveSwitchStatus();
                    reply.writeNoException();
                    reply.writeInt(status ? 1 : 0);
                    break;
                case TRANSACTION_setTrafficAutoSaveSettingInfo:
                    this.setTrafficAutoSaveSettingInfo(data.readInt() != 0 ? TrafficAutoSaveSettingInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    break;
                // Only getTrafficAutoSaveSettingInfo reaches this branch, because the range check
                // already sent every other code outside the interface elsewhere. A new code placed
                // above it would land here unless it gets its own case and the range bound moves
                // with it.
                default:
                    TrafficAutoSaveSettingInfo settingInfo = this.getTrafficAutoSaveSettingInfo();
                    reply.writeNoException();
                    writeNullable(reply, settingInfo);
                    break;
            }
            return true;
        }

        /**
         * Used for Stub replies and Proxy requests alike, and every reader checks the flag with
         * readInt() != 0 before it creates the object.
         */
        static void writeNullable(Parcel parcel, android.os.Parcelable value) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
        }

        private static class Proxy implements INetwork {
            /**
             * Every call is sent across this binder through transact.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends one call with its arguments in data and returns the reply for reading; the
             * caller recycles the reply.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // On success the reply passes to the caller, who reads it and then recycles it. On
                // failure the reply is recycled before the exception is rethrown. The data parcel
                // is recycled in every case, so a caller must not touch it after call returns.
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception that the service wrote in place of the no-exception
                    // header, and otherwise leaves the reply positioned at the result.
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }

            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                // The token has to go first, because Stub enforces it before it reads any
                // argument.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public List<TrafficInfo> getTrafficInfoList(long start, long end) throws RemoteException {
                Parcel data = obtain();
                data.writeLong(start);
                data.writeLong(end);
                Parcel reply = call(TRANSACTION_getTrafficInfoList, data);
                // createTypedArrayList returns null when the service sent a null list.
                List<TrafficInfo> result = reply.createTypedArrayList(TrafficInfo.CREATOR);
                reply.recycle();
                return result;
            }

            @Override
            public List<TrafficInfo> getTrafficInfoListByType(String packageName, int dataType) throws RemoteException {
                Parcel data = obtain();
                data.writeString(packageName);
                data.writeInt(dataType);
                Parcel reply = call(TRANSACTION_getTrafficInfoListByType, data);
                List<TrafficInfo> result = reply.createTypedArrayList(TrafficInfo.CREATOR);
                reply.recycle();
                return result;
            }

            @Override
            public void setTrafficPackageInfo(TrafficPackageInfo info) throws RemoteException {
                Parcel data = obtain();
                writeNullable(data, info);
                // The void methods recycle the reply at once, but call has already run
                // readException, so a remote failure still surfaces here.
                call(TRANSACTION_setTrafficPackageInfo, data).recycle();
            }

            @Override
            public TrafficPackageInfo getTrafficPackageInfoByType(int type) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(type);
                Parcel reply = call(TRANSACTION_getTrafficPackageInfoByType, data);
                // The reply is read with the same flag convention that writeNullable uses on the
                // service side.
                TrafficPackageInfo result = reply.readInt() != 0 ? TrafficPackageInfo.CREATOR.createFromParcel(reply) : null;
                reply.recycle();
                return result;
            }

            @Override
            public long getUsedTrafficByType(int type) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(type);
                Parcel reply = call(TRANSACTION_getUsedTrafficByType, data);
                long result = reply.readLong();
                reply.recycle();
                return result;
            }

            @Override
            public void clearTrafficPackageInfoByType(int type) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(type);
                call(TRANSACTION_clearTrafficPackageInfoByType, data).recycle();
            }

            @Override
            public void setTrafficSaveSwitchStatus(boolean status) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(status ? 1 : 0);
                call(TRANSACTION_setTrafficSaveSwitchStatus, data).recycle();
            }

            @Override
            public boolean getTrafficSaveSwitchStatus() throws RemoteException {
                // The request carries nothing but the interface token.
                Parcel reply = call(TRANSACTION_getTrafficSaveSwitchStatus, obtain());
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public void setTrafficAutoSaveSettingInfo(TrafficAutoSaveSettingInfo info) throws RemoteException {
                Parcel data = obtain();
                writeNullable(data, info);
                call(TRANSACTION_setTrafficAutoSaveSettingInfo, data).recycle();
            }

            @Override
            public TrafficAutoSaveSettingInfo getTrafficAutoSaveSettingInfo() throws RemoteException {
                Parcel reply = call(TRANSACTION_getTrafficAutoSaveSettingInfo, obtain());
                TrafficAutoSaveSettingInfo result = reply.readInt() != 0 ? TrafficAutoSaveSettingInfo.CREATOR.createFromParcel(reply) : null;
                reply.recycle();
                return result;
            }
        }
    }
}
