// Stand-in for the account app's channel-info service (AIDL): getChannelInfo(type) answers the
// channel (router) string; hand-written asInterface and Proxy (the caller side) like Caller.java.
package com.hihonor.cloudservice.android.mms.ppskit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Unlike an AIDL-generated Stub, this Stub has no constructor calling attachInterface and no
 * onTransact. asInterface therefore wraps even an in-process subclass in a Proxy, and that Proxy's
 * getChannelInfo transaction is never routed to the subclass's own method.
 */
public interface IChannelInfoService extends IInterface {
    String DESCRIPTOR = "com.hihonor.cloudservice.android.mms.ppskit.IChannelInfoService";

    String getChannelInfo(int type) throws RemoteException;

    abstract class Stub extends Binder implements IChannelInfoService {
        static final int TRANSACTION_getChannelInfo = IBinder.FIRST_CALL_TRANSACTION;

        public static IChannelInfoService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IChannelInfoService) {
                return (IChannelInfoService) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements IChannelInfoService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getChannelInfo(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_getChannelInfo, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
