/*
 * Checks that an ApiException and a Bundle given to onResult through a separate Binder reach the
 * ResultCallback.CallbackStub unchanged. The anonymous Binder only forwards onTransact to the
 * stub. The stub's override copies both arguments into the two fields, and the assertions read
 * them back. A second call with two nulls checks that nulls are carried through too.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultCallbackTest {

    private ApiException received;
    private Bundle receivedBundle;

    private final ResultCallback.CallbackStub stub = new ResultCallback.CallbackStub() {
        @Override
        public void onResult(ApiException exception, Bundle bundle) {
            received = exception;
            receivedBundle = bundle;
        }
    };

    @Test
    public void aRemoteCallCarriesTheCodeAndTheBundle() throws RemoteException {
        // Forwarding every transaction to the stub means a call made through asInterface(remote)
        // can only reach onResult by way of the stub's onTransact.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.onTransact(code, data, reply, flags);
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        ResultCallback.CallbackStub.asInterface(remote).onResult(new ApiException(307021, "gone"), bundle);
        assertEquals(307021, received.getErrorCode());
        assertEquals("gone", received.getMessage());
        assertEquals("v", receivedBundle.getString("k"));

        // The first call left both fields non-null, so the null assertions below prove that this
        // call overwrote them.
        ResultCallback.CallbackStub.asInterface(remote).onResult(null, null);
        assertNull(received);
        assertNull(receivedBundle);
    }
}
