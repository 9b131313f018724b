package app.download.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.gamecenter.externalservice.downloader.ExDownloadInfoTransfer;

/**
 * Callback that a remote download service invokes in this process. When the call crosses
 * processes, each method runs on a binder thread.
 */
public interface IDownloadCallback extends IInterface{
    void onProgress(int progress);

    void onPublish(ExDownloadInfoTransfer transfer);

    void onFail(String msg, int code);


    /**
     * Receiving side. Transaction codes and argument read order must match what the sender writes,
     * or the arguments are read out of place.
     */
    abstract class DownloadCallbackStub extends Binder implements IDownloadCallback {
        static final int TRANSACTION_onProgress = 1;
        static final int TRANSACTION_onPublish = 2;
        static final int TRANSACTION_onFail = 3;

        public DownloadCallbackStub() {
            this.attachInterface(this,"com.hihonor.gamecenter.externalservice.IDownloadCallBack");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code){
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.hihonor.gamecenter.externalservice.IDownloadCallBack");
                    return true;
                case TRANSACTION_onProgress:
                    data.enforceInterface("com.hihonor.gamecenter.externalservice.IDownloadCallBack");
                    int progress=data.readInt();
                    onProgress(progress);
                    return true;
                case TRANSACTION_onPublish:
                    data.enforceInterface("com.hihonor.gamecenter.externalservice.IDownloadCallBack");
                    // A leading int of 0 marks a null transfer. Any non-zero value means a
                    // parcelled object follows.
                    ExDownloadInfoTransfer downloadInfoTransfer =0!=data.readInt()?ExDownloadInfoTransfer.CREATOR.createFromParcel(data):null;
                    onPublish(downloadInfoTransfer);
                    return true;
                case TRANSACTION_onFail:
                    data.enforceInterface("com.hihonor.gamecenter.externalservice.IDownloadCallBack");
                    String msg=data.readString();
                    int failCode=data.readInt();
                    onFail(msg,failCode);
                    return true;
            }
            // Codes not handled here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
