/*
 * OkHttp interceptor that sends the same request up to maxRetry times, sleeping retryDelay
 * milliseconds after each failed attempt, and returns the first successful response.
 */
package com.lanberio.android.jmgqycbfq.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    private int maxRetry;
    private int retryDelay;

    public RetryInterceptor(int maxRetry, int retryDelay) {
        this.maxRetry = maxRetry;
        this.retryDelay = retryDelay;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        IOException exception = null;

        // Sleeps after the last attempt too, e.g. maxRetry 3 and retryDelay 1000 with three
        // failures add about 3 s; maxRetry 0 makes no call and returns null.
        for (int i = 0; i < maxRetry; i++) {
            try {
                response = chain.proceed(request);
                if (response.isSuccessful()) {
                    return response;
                }
                // This attempt answered, so an earlier attempt's exception no longer stands.
                exception = null;
                if (i + 1 < maxRetry) {
                    // The next attempt can start only once this answer is released.
                    response.close();
                }
                System.out.println("Request failed, retrying " + (i + 1) + "/" + maxRetry);
                try {
                    Thread.sleep(retryDelay);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            } catch (IOException e) {
                exception = e;
                System.out.println("Request exception, retrying " + (i + 1) + "/" + maxRetry);
                try {
                    Thread.sleep(retryDelay);
                } catch (InterruptedException ie) {
                    // Ignore
                }
            }
        }

        // If the last attempt threw, its exception is rethrown; if it answered, that unsuccessful
        // response is returned unclosed.
        if (exception != null) {
            throw exception;
        } else {
            return response;
        }
    }
}
