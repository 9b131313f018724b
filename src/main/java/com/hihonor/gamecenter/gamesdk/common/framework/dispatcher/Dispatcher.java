/*
 * Base for a message service: dispatch hands each incoming message to a pooled thread, which wraps
 * it in a Request, walks the subclass's interceptors through RealChain and sends the Response's
 * error and optional data back through the callback. Subclasses supply the log tag and the
 * interceptor list, which is read once per message.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.dispatcher;

import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.gamecenter.gamesdk.common.framework.Interceptor;
import com.hihonor.gamecenter.gamesdk.common.framework.Request;
import com.hihonor.gamecenter.gamesdk.common.framework.Response;
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Message2;
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.ResultCallback;
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException;
import com.hihonor.gamecenter.gamesdk.common.framework.utils.logger.Logger;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 消息分发器: builds a Request for each incoming call, runs it through the interceptors on the
 * executor (never on the calling thread, so blocking handlers cannot stall the caller) and answers
 * the callback with the Response.
 */
public abstract class Dispatcher {

    /**
     * Cached pool: idle threads are reused and new ones are made as needed, so concurrent messages
     * don't wait on each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public abstract String getTag();

    public abstract List<Interceptor> getInterceptors();

    public Executor getExecutor() {
        return executor;
    }

    public void dispatch(final Message2 message, final ResultCallback callback, final int callingUid,
            final int callingPid) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    // Building the Request inside the try also turns its failures into an error
                    // answer.
                    Request request = new Request(message, callback, callingUid, callingPid, Dispatcher.this);
                    response = new RealChain(getInterceptors(), 0, request).proceed(request);
                } catch (RuntimeException e) {
                    Logger.Companion.e(getTag(), "dispatch " + message.getMessageType() + " failed: " + e);
                    response = new Response(null, ApiException.Companion.generateApiException(
                            ApiException.SERVICE_ERROR_INTERNAL_ERROR, String.valueOf(e.getMessage())), null);
                }
                // With no data the Bundle stays empty, but the callback still fires.
                Bundle bundle = new Bundle();
                if (response.getData() != null) {
                    bundle.putParcelable("msg_body_data", response.getData());
                }
                // A RemoteException, e.g. from a caller that has died, is only logged; nothing
                // retries.
                try {
                    callback.onResult(response.getApiException(), bundle);
                } catch (RemoteException e) {
                    Logger.Companion.e(getTag(), "callback failed: " + e);
                }
            }
        });
    }

    /**
     * Each proceed builds the next link with index + 1, so a chain of two interceptors calls the
     * first at 0 and the second at 1, and a proceed at 2 answers SERVICE_ERROR_SERVICE_DISABLED.
     */
    private static final class RealChain implements Interceptor.Chain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;

        RealChain(List<Interceptor> interceptors, int index, Request request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request request) {
            if (index >= interceptors.size()) {
                return new Response(request, ApiException.Companion.generateApiException(
                        ApiException.SERVICE_ERROR_SERVICE_DISABLED, "Not handler"), null);
            }
            return interceptors.get(index).intercept(new RealChain(interceptors, index + 1, request));
        }
    }
}
