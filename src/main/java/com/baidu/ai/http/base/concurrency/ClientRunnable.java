/*
 * Runs one Callable on whatever thread executes it and reports the outcome to an
 * IApiResponseListener, tagging every callback with the caller's request id. After each attempt
 * the listener's retry decides whether to call again: it gets null after an exception and the
 * result after success. A true answer re-enters runInternal recursively, so the listener alone
 * bounds the number of attempts and the stack depth.
 */
package com.baidu.ai.http.base.concurrency;

import com.baidu.ai.http.base.exception.ApiRequestException;
import com.baidu.ai.http.base.exception.ApiResponseException;
import com.baidu.ai.http.base.exception.HttpStatusException;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ClientRunnable<T> implements Runnable {

    private Callable<T> realCall;
    private IApiResponseListener<T> apiResponseListener;
    private final Logger logger = Logger.getLogger("sdk.ClientRunnable");
    private String userDefinedRequestId;

    public ClientRunnable(
            Callable<T> realCall,
            IApiResponseListener<T> apiResponseListener,
            String userDefinedRequestId
    ) {
        this.realCall = realCall;
        this.apiResponseListener = apiResponseListener;
        this.userDefinedRequestId = userDefinedRequestId;
    }

    @Override
    public void run() {
        this.runInternal();
    }

    /**
     * Exactly one listener callback fires per run, once retry returns false.
     */
    private void runInternal() {
        final T response;
        // HttpStatusException extends IOException, so its catch must stay ahead of the IOException
        // one or status failures would be reported as plain I/O errors.
        try {
            response = realCall.call();
        } catch (HttpStatusException e) {
            if (apiResponseListener.retry(null)) {
                this.runInternal();
                return;
            }
            apiResponseListener.onHttpStatusException(e, userDefinedRequestId);
            return;
        } catch (IOException e) {
            if (apiResponseListener.retry(null)) {
                this.runInternal();
                return;
            }
            apiResponseListener.onIOException(e, userDefinedRequestId);
            return;
        } catch (ApiRequestException e) {
            if (apiResponseListener.retry(null)) {
                this.runInternal();
                return;
            }
            apiResponseListener.onApiRequestException(e, userDefinedRequestId);
            return;
        } catch (ApiResponseException e) {
            if (apiResponseListener.retry(null)) {
                this.runInternal();
                return;
            }
            apiResponseListener.onApiResponseException(e, userDefinedRequestId);
            return;
        } catch (Exception e) {
            if (apiResponseListener.retry(null)) {
                this.runInternal();
                return;
            }
            // Only unexpected exceptions are logged here before the callback; the typed ones go to
            // the listener unlogged.
            logger.log(Level.SEVERE, "Unexpected:" + e.getMessage(), e);
            apiResponseListener.onUnexpectedException(e, userDefinedRequestId);
            return;
        }
        if (apiResponseListener.retry(response)) {
            this.runInternal();
            return;
        }
        apiResponseListener.onSdkResponse(response, userDefinedRequestId);
    }


}
