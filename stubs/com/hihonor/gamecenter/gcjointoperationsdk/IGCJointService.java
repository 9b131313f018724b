// Stand-in for the game-center app's joint-operation service (AIDL, reached through its provider
// "content://com.hihonor.gamecenter.service.aidl.GCJointProvider"): queryValue(key) answers the
// app's setting for that key ("1" = the SDK's dialogs may show). Hand-written asInterface and Proxy
// (the caller side) like Caller.java.
package com.hihonor.gamecenter.gcjointoperationsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGCJointService extends IInterface {
    String DESCRIPTOR = "com.hihonor.gamecenter.gcjointoperationsdk.IGCJointService";

    String queryValue(String key) throws RemoteException;

    abstract class Stub extends Binder implements IGCJointService {
        static final int TRANSACTION_queryValue = IBinder.FIRST_CALL_TRANSACTION;

        public static IGCJointService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IGCJointService) {
                return (IGCJointService) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements IGCJointService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String queryValue(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    remote.transact(TRANSACTION_queryValue, data, reply, 0);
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
