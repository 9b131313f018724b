/*
 * Defines the client side of a Binder interface for a download service. Callers turn a remote
 * IBinder into a DownloadService through DownloadServiceStub.asInterface, which returns the
 * in-process implementation when the binder has one and otherwise wraps the binder in
 * DownloadServiceProxy. Each proxy method writes the interface token and its arguments into a
 * pooled Parcel and sends it with that method's transaction code. It then reads back either an
 * exception or a result. When transact returns false and a default implementation has been set,
 * the call is handed to that default instead.
 */
package app.download.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.gamecenter.externalservice.downloader.ExDownloadInfoTransfer;
import com.hihonor.gamecenter.externalservice.downloader.ExDownloadRequest;

public interface DownloadService extends IInterface {

    void addService(String interfaceName,IBinder binder) throws RemoteException;

    void registerCallback(ExDownloadRequest request) throws RemoteException;

    void unregisterCallback(ExDownloadRequest request) throws RemoteException;

    void cancelCallback(ExDownloadRequest request) throws RemoteException;

    ExDownloadInfoTransfer getDownloader(ExDownloadRequest request) throws RemoteException;

    // 服务端基类
    abstract class DownloadServiceStub extends Binder implements DownloadService {
        /**
         * These transaction codes must match the ones the remote side dispatches on. A code the
         * remote does not handle makes transact return false, which triggers the
         * default-implementation fallback in the proxy.
         */
        static final int TRANSACTION_addService = 1;
        static final int TRANSACTION_registerCallback = 3;
        static final int TRANSACTION_unregisterCallback = 4;
        static final int TRANSACTION_cancelCallback = 5;
        static final int TRANSACTION_getDownloader = 6;

        /**
         * Returns the fallback held in the proxy's static field. While it is null, the proxy
         * methods always go on to read the reply.
         */
        public static DownloadService getDefaultImpl() {
            return DownloadServiceProxy.sDefaultImpl;
        }

        public static DownloadService asInterface(IBinder binder){
            // 查询本地的 interface ,成功则是同进程
            if(binder==null){
                return null;
            }
            // queryLocalInterface returns an object only when the binder lives in this process
            // under this descriptor. A hit lets calls skip Parcel marshalling entirely.
            android.os.IInterface iInterface=binder.queryLocalInterface("com.hihonor.gamecenter.externalservice.IDownloadService");
            if(iInterface!=null && iInterface instanceof DownloadService){
                return (DownloadService)iInterface;
            }
            // A new proxy is built on every call for a remote binder. Proxies keep no state beyond
            // the binder itself.
            return new DownloadServiceProxy(binder);

        }

        // 客户端代理，通过 IBinder 调用远程服务端
        private static class DownloadServiceProxy implements DownloadService{
            private IBinder mRemote;

            /**
             * Shared by all proxies and consulted only after transact returns false.
             */
            public static DownloadService sDefaultImpl;

            DownloadServiceProxy(IBinder remote){
                this.mRemote=remote;
            }
            @Override
            public void addService(String interfaceName, IBinder binder) throws RemoteException {
                Parcel data=Parcel.obtain();
                Parcel reply=Parcel.obtain();
                try {
                    // The token must be written first, because the receiving side reads it to
                    // check that the Parcel was written for this interface descriptor.
                    data.writeInterfaceToken("com.hihonor.gamecenter.externalservice.IDownloadService");
                    data.writeString(interfaceName);
                    data.writeStrongBinder(binder);
                    // A flags value of 0 makes this a two-way call that blocks until the reply
                    // arrives.
                    boolean isStub=mRemote.transact(TRANSACTION_addService,data,reply,0);
                    if(!isStub&&DownloadServiceStub.getDefaultImpl()!=null){
                        DownloadServiceStub.getDefaultImpl().addService(interfaceName,binder);
                        return;
                    }
                    // Rethrows any exception the remote wrote into the reply, so remote failures
                    // surface here instead of being silently dropped.
                    reply.readException();
                }finally {
                    // Both Parcels go back to the pool on every path, including the fallback
                    // return and a thrown RemoteException. Neither may be touched after this
                    // point.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so calling asInterface on it builds a fresh
                // proxy rather than returning this object.
                return mRemote;
            }

            @Override
            public void unregisterCallback(ExDownloadRequest request) throws RemoteException {
                Parcel data=Parcel.obtain();
                Parcel reply=Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.gamecenter.externalservice.IDownloadService");
                    // A nullable Parcelable is encoded as an int flag followed by its fields: 1
                    // and then the request data, or just 0 for null. The remote must read them in
                    // this same order.
                    if(request!=null){
                        data.writeInt(1);
                        request.writeToParcel(data,0);
                    }else {
                        data.writeInt(0);
                    }
                    boolean isStub=mRemote.transact(TRANSACTION_unregisterCallback,data,reply,0);
                    if(!isStub&& DownloadServiceStub.getDefaultImpl()!=null){
                        DownloadServiceStub.getDefaultImpl().unregisterCallback(request);
                        return;
                    }
                    reply.readException();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ExDownloadInfoTransfer getDownloader(ExDownloadRequest request) throws RemoteException {
                Parcel data=Parcel.obtain();
                Parcel reply=Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.gamecenter.externalservice.IDownloadService");
                    if(request!=null){
                        data.writeInt(1);
                        request.writeToParcel(data,0);
                    }else {
                        data.writeInt(0);
                    }
                    boolean isStub=mRemote.transact(TRANSACTION_getDownloader,data,reply,0);
                    // The fallback's result is returned directly, so the unused reply is never
                    // parsed.
                    if(!isStub&& DownloadServiceStub.getDefaultImpl()!=null){
                        return DownloadServiceStub.getDefaultImpl().getDownloader(request);
                    }
                    reply.readException();
                    // The reply mirrors the request encoding. A 0 flag gives null; any other value
                    // means an ExDownloadInfoTransfer follows, and CREATOR rebuilds it from the
                    // current Parcel position.
                    return reply.readInt()!=0?ExDownloadInfoTransfer.CREATOR.createFromParcel(reply):null;
                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelCallback(ExDownloadRequest request) throws RemoteException {
                Parcel data=Parcel.obtain();
                Parcel reply=Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.gamecenter.externalservice.IDownloadService");
                    if(request!=null){
                        data.writeInt(1);
                        request.writeToParcel(data,0);
                    }else {
                        data.writeInt(0);
                    }
                    // The Parcel layout is the same as in registerCallback and unregisterCallback.
                    // Only the transaction code tells the remote which action to take.
                    boolean isStub=mRemote.transact(TRANSACTION_cancelCallback,data,reply,0);
                    if(!isStub&& DownloadServiceStub.getDefaultImpl()!=null){
                        DownloadServiceStub.getDefaultImpl().cancelCallback(request);
                        return;
                    }
                    reply.readException();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(ExDownloadRequest request) throws RemoteException {
                Parcel data=Parcel.obtain();
                Parcel reply=Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.gamecenter.externalservice.IDownloadService");
                    if(request!=null){
                        data.writeInt(1);
                        request.writeToParcel(data,0);
                    }else {
                        data.writeInt(0);
                    }
                    boolean isStub=mRemote.transact(TRANSACTION_registerCallback,data,reply,0);
                    if(!isStub&& DownloadServiceStub.getDefaultImpl()!=null){
                        DownloadServiceStub.getDefaultImpl().registerCallback(request);
                        return;
                    }
                    reply.readException();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
