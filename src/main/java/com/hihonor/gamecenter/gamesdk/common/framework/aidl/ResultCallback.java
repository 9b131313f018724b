/*
 * Defines the Binder interface through which a result, made of an optional ApiException and an
 * optional Bundle, is delivered back across processes. CallbackProxy writes each argument behind a
 * 0/1 presence flag and sends TRANSACTION_onResult. CallbackStub.onTransact reads the flags in the
 * same order, rebuilds the objects with their CREATORs and invokes the subclass's onResult.
 * asInterface returns the stub directly when it lives in the calling process, so no parceling
 * happens in that case.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException;

/**
 * 服务端回调客户端的Binder接口
 *
 */
public interface ResultCallback extends IInterface{

    /**
     * 通知回调
     *
     * @param exception 错误信息
     * @param bundle    数据
     * @throws RemoteException 远程调用失败
     */
    void onResult(ApiException exception, android.os.Bundle bundle) throws android.os.RemoteException;

    /**
     * Subclass this to receive results; the descriptor registered here ends in Callback, and every
     * token written and checked below must match it exactly.
     */
    abstract class CallbackStub extends Binder implements ResultCallback {
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public CallbackStub() {
            attachInterface(this, "com.hihonor.gamecenter.gamesdk.common.framework.aidl.Callback");
        }

        public static ResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return (null);
            }
            // A local hit skips marshalling entirely, so the exception and bundle objects are
            // passed by reference within one process.
            IInterface iin = obj.queryLocalInterface("com.hihonor.gamecenter.gamesdk.common.framework.aidl.Callback");
            if (((iin != null) && (iin instanceof ResultCallback))) {
                return ((ResultCallback)iin);
            }
            return (new CallbackProxy(obj));
        }

        @Override

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.hihonor.gamecenter.gamesdk.common.framework.aidl.Callback");
                    return true;
                }
                // Both arguments are optional; a transaction carrying flags 0 and 0 ends in
                // onResult(null, null).
                case TRANSACTION_onResult: {
                    data.enforceInterface("com.hihonor.gamecenter.gamesdk.common.framework.aidl.Callback");
                    ApiException _arg0;
                    // The exception is read first and the bundle second, matching the write order
                    // in CallbackProxy.onResult; swapping either side would misread the stream.
                    if ((0 != data.readInt())) {
                        _arg0 = ApiException.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    Bundle _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    // The subclass's onResult runs on the Binder thread that received the
                    // transaction.
                    onResult(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return (super.onTransact(code, data, reply, flags));
                }
            }
        }

        public static ResultCallback getDefaultImpl() {
            return CallbackProxy.sDefaultImpl;
        }

        @Override

        public IBinder asBinder() {
            return this;
        }

        private static class CallbackProxy implements ResultCallback {
            private IBinder mRemote;

            CallbackProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override

            public IBinder
                   asBinder() {
                return (mRemote);
            }

            /**
             * Acts as a fallback target only when transact returns false and this field has been
             * assigned.
             */
            public static ResultCallback sDefaultImpl;

            @Override

            public void onResult(ApiException e, android.os.Bundle bundle) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _status;
                try {
                    _data.writeInterfaceToken("com.hihonor.gamecenter.gamesdk.common.framework.aidl.Callback");
                    // Writes the flag 1 followed by the exception body, or only 0 when the
                    // exception is null; the bundle below follows the same scheme.
                    if ((e != null)) {
                        _data.writeInt(1);
                        e.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((bundle != null)) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // This is a blocking two-way transaction that returns after the receiving
                    // onTransact has written its reply.
                    _status = mRemote.transact(TRANSACTION_onResult, _data, _reply, 0);
                    if ((!_status && (CallbackStub.getDefaultImpl() != null))) {
                        CallbackStub.getDefaultImpl().onResult(e, bundle);
                        return;
                    }
                    // Rethrows an exception written into the reply by the receiving side.
                    _reply.readException();
                } finally {
                    // Recycles both pooled parcels whichever path the try block takes.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
