package com.evtario.syncedtool.repository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Lets a boundary callback run at most one request per type at a time and keeps the last failed
 * request of each type so retryAllFailed() can run it again on the given executor.
 */
public class PagingRequestHelper {

    public enum RequestType {
        INITIAL,
        AFTER
    }

    public interface Request {
        void run(Callback callback);

        /**
         * Handed to each run; the request reports its outcome through it exactly once.
         */
        final class Callback {
            private final PagingRequestHelper helper;
            private final RequestType type;
            private final Request request;

            Callback(PagingRequestHelper helper, RequestType type, Request request) {
                this.helper = helper;
                this.type = type;
                this.request = request;
            }

            public void recordSuccess() {
                helper.recordResult(type, request, false);
            }

            public void recordFailure(Throwable throwable) {
                helper.recordResult(type, request, true);
            }
        }
    }

    private final Executor retryExecutor;
    private final Request[] running = new Request[RequestType.values().length];
    private final Request[] failed = new Request[RequestType.values().length];

    public PagingRequestHelper(Executor retryExecutor) {
        this.retryExecutor = retryExecutor;
    }

    /**
     * Runs the request on the calling thread unless one of the same type is still running.
     * Returns whether it ran.
     */
    public boolean runIfNotRunning(RequestType type, Request request) {
        synchronized (this) {
            if (running[type.ordinal()] != null) {
                return false;
            }
            running[type.ordinal()] = request;
            failed[type.ordinal()] = null;
        }
        request.run(new Request.Callback(this, type, request));
        return true;
    }

    /**
     * Reruns each failed request whose type is not running. Returns whether any was rerun.
     */
    public boolean retryAllFailed() {
        List<RequestType> types = new ArrayList<>();
        List<Request> requests = new ArrayList<>();
        synchronized (this) {
            for (RequestType type : RequestType.values()) {
                Request request = failed[type.ordinal()];
                if (request != null && running[type.ordinal()] == null) {
                    failed[type.ordinal()] = null;
                    running[type.ordinal()] = request;
                    types.add(type);
                    requests.add(request);
                }
            }
        }
        for (int i = 0; i < requests.size(); i++) {
            RequestType type = types.get(i);
            Request request = requests.get(i);
            retryExecutor.execute(() -> request.run(new Request.Callback(this, type, request)));
        }
        return !requests.isEmpty();
    }

    private synchronized void recordResult(RequestType type, Request request, boolean failure) {
        if (running[type.ordinal()] != request) {
            return;
        }
        running[type.ordinal()] = null;
        if (failure) {
            failed[type.ordinal()] = request;
        }
    }
}
