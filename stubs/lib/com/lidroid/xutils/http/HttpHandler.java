/*
 * A small replacement for the xUtils 2 library, written for this project: only the members the app calls.
 */
package com.lidroid.xutils.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.XUtil;

import java.util.concurrent.ExecutorService;

/** A request running on a worker thread; its callback is called on the main thread. */
public class HttpHandler<T> {
    /** The request's work, run on the worker thread. */
    public interface Work<T> {
        ResponseInfo<T> run(HttpHandler<T> handler) throws Exception;
    }

    private final RequestCallBack<T> callBack;

    public HttpHandler(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    /** Runs the work on the pool, then calls onSuccess or onFailure. */
    public HttpHandler<T> start(ExecutorService pool, final Work<T> work) {
        pool.submit(() -> {
            try {
                final ResponseInfo<T> info = work.run(this);
                callBack(() -> callBack.onSuccess(info));
            } catch (Exception e) {
                final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                callBack(() -> callBack.onFailure(error, msg));
            }
        });
        return this;
    }

    /** Reports progress to onLoading. */
    public void progress(final long total, final long current, final boolean isUploading) {
        callBack(() -> callBack.onLoading(total, current, isUploading));
    }

    private void callBack(Runnable call) {
        if (callBack != null) {
            XUtil.post(call);
        }
    }
}
