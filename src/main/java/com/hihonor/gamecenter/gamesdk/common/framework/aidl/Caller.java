/*
 * Implements a one-method Binder interface that passes a Message2 and a ResultCallback across
 * processes. A caller holds whatever asInterface returns: the stub itself when it lives in the
 * same process, or a CallerProxy that flattens the arguments into a Parcel and sends transaction
 * TRANSACTION_call. On the receiving side CallerStub.onTransact checks the interface token,
 * rebuilds the arguments in the same order and hands them to the concrete call implementation.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 辅助客户端和服务端通信
 *
 */
public interface Caller extends IInterface{

    /**
     * 构建通信
     *
     * @param msg      消息实体
     * @param callback 回调
     * @throws RemoteException 远程调用失败
     */
    void call(Message2 msg, ResultCallback callback) throws RemoteException;

    /**
     * Subclasses supply call(); the constructor registers the descriptor so that
     * queryLocalInterface can find this object within the same process.
     */
    abstract class CallerStub extends Binder implements Caller {
        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;

        public CallerStub() {
            attachInterface(this, "com.hihonor.gamecenter.gamesdk.common.framework.aidl.Caller");
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process,
         * and otherwise a new proxy on each call.
         */
        public static Caller asInterface(IBinder obj) {
            if (obj == null) {
                return (null);
            }
            IInterface iin = obj.queryLocalInterface("com.hihonor.gamecenter.gamesdk.common.framework.aidl.Caller");
            if (((iin != null) && (iin instanceof Caller))) {
                return ((Caller)iin);
            }
            return (new CallerProxy(obj));
        }

        @Override

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.hihonor.gamecenter.gamesdk.common.framework.aidl.Caller");
                    return true;
                }
                case TRANSACTION_call: {
                    // Throws SecurityException if the token written by the proxy does not match,
                    // so the descriptor string must be identical everywhere it appears.
                    data.enforceInterface("com.hihonor.gamecenter.gamesdk.common.framework.aidl.Caller");
                    Message2 _arg0;
                    // Reads the presence flag the proxy wrote: 1 means a Message2 body follows and
                    // 0 means msg was null.
                    if ((0 != data.readInt())) {
                        _arg0 = Message2.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    ResultCallback _arg1;
                    // The callback arrives as a binder and is wrapped through ResultCallback's own
                    // asInterface, so a null binder yields a null callback.
                    _arg1 = ResultCallback.CallbackStub.asInterface(data.readStrongBinder());
                    call(_arg0, _arg1);
                    // Marks the reply as successful for the proxy's readException once call has
                    // returned.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return (super.onTransact(code, data, reply, flags));
                }
            }
        }

        public static Caller getDefaultImpl() {
            return CallerProxy.sDefaultImpl;
        }

        @Override

        public IBinder asBinder() {
            return this;
        }

        private static class CallerProxy implements Caller {
            private IBinder mRemote;

            CallerProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override

            public IBinder
                   asBinder() {
                return (mRemote);
            }

            /**
             * Acts as a fallback target only when transact reports failure and this field is
             * non-null.
             */
            public static Caller sDefaultImpl;

            @Override

            public void call(Message2 msg, ResultCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _status;
                try {
                    _data.writeInterfaceToken("com.hihonor.gamecenter.gamesdk.common.framework.aidl.Caller");
                    if ((msg != null)) {
                        // Writes flag 1 and then the Message2 body; the stub reads the same int
                        // first to learn whether a body follows.
                        _data.writeInt(1);
                        msg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Flags value 0 makes this a blocking two-way call: the thread waits until the
                    // remote onTransact returns.
                    _status = mRemote.transact(TRANSACTION_call, _data, _reply, 0);
                    if ((!_status && (CallerStub.getDefaultImpl() != null))) {
                        CallerStub.getDefaultImpl().call(msg, callback);
                        return;
                    }
                    // Rethrows any exception that the receiving side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Parcels come from a pool and are returned here on every path, including the
                    // early return and any exception.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
