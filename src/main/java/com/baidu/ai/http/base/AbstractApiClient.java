/*
 * Sends byte-body requests through an ISdkConnection, either on the caller's thread or on a pool
 * the client owns. The synchronous post chooses the request's connection params or the defaults,
 * sends, and returns only HTTP 200 responses; any other status throws HttpStatusException. The
 * async post wraps that same synchronous call in a ClientRunnable and queues it. The pool must be
 * set first, and only once, through one of the two initConcurrency overloads; otherwise
 * checkConcurrency throws. Subclasses add body encoding on top.
 */
package com.baidu.ai.http.base;

import com.baidu.ai.http.base.concurrency.ClientRunnable;
import com.baidu.ai.http.base.concurrency.IApiResponseListener;
import com.baidu.ai.http.base.exception.HttpStatusException;
import com.baidu.ai.http.base.facade.ConnectionParams;
import com.baidu.ai.http.base.facade.ISdkConnection;
import com.baidu.ai.http.base.facade.SdkResponse;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * <br>
 * 接口请求客户端基类:<br>
 * <p>
 * <ul>
 * <li>封装了所有请求的通用流程及方法</li>
 * <li>没有json等与业务相关的编码,不依赖于任何业务相关的三方类库</li>
 * <li>如果不设置，默认的DefaultSdkConnection是java的原生的http(s)实现</li>
 * </ul>
 * <p>
 */
public abstract class AbstractApiClient {

    private static final Logger logger = Logger
            .getLogger("sdk.AbstractApiClient");

    /**
     * Bound of the waiting-task queue. With numConcurrency=2, two tasks run, 500 wait, and the
     * 503rd submission is rejected.
     */
    private final int CONCURRENCY_QUEUE_MAX_SIZE = 500;

    /**
     * 实际发送http请求的对象
     */
    private ISdkConnection sdkConnection;

    /**
     * 默认参数的connection参数
     */
    private ConnectionParams defaultConnectionParams;

    /**
     * 定义：默认的异步线程池，该线程池的初始值由用户指定
     */
    protected ThreadPoolExecutor threadPoolExecutor;

    public AbstractApiClient() {
        this(null);
    }

    /**
     * 定义：使用自定义的连接器实现类
     *
     * @param sdkConnection 自定义的连接器实现类
     */
    public AbstractApiClient(ISdkConnection sdkConnection) {
        super();
        // A null connection selects the built-in sender based on HttpURLConnection.
        this.sdkConnection = null == sdkConnection ? new DefaultSdkConnection()
                : sdkConnection;
    }

    /**
     * 定义：初始化开启并发线程池
     *
     * @param numConcurrency 开启的并发线程数
     */
    public void initConcurrency(final int numConcurrency) {
        ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(CONCURRENCY_QUEUE_MAX_SIZE);
        final int maxQueueCapacity = CONCURRENCY_QUEUE_MAX_SIZE;
        // Core and maximum sizes are equal, so the pool never grows past numConcurrency; extra
        // work waits in the bounded queue instead.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(numConcurrency,
                numConcurrency, 10L, TimeUnit.SECONDS, queue,
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        // Rejection throws from execute on the submitting thread, so an async post
                        // fails at once rather than dropping the task.
                        throw new RuntimeException(
                                "Too many running threads, numConcurrency="
                                        + numConcurrency + ", maxQueueCapacity="
                                        + maxQueueCapacity);
                    }
                });
        // Idle threads, core ones included, end after 10 seconds, so an idle client holds no
        // threads.
        pool.allowCoreThreadTimeOut(true);
        initConcurrency(pool);
    }

    /**
     * 定义：初始化开启并发线程池，由用户自己传入ThreadPoolExecutor
     *
     * @param threadPoolExecutor 自定义的并发线程池
     */
    public void initConcurrency(ThreadPoolExecutor threadPoolExecutor) {
        // Both overloads pass through here, so a second initConcurrency call of either kind throws
        // instead of replacing the pool.
        if (null != this.threadPoolExecutor) {
            throw new RuntimeException("threadPoolExecutor has already been inited");
        }
        this.threadPoolExecutor = threadPoolExecutor;
    }

    /**
     * 定义：获取当前的线程池
     *
     * @return 返回当前的线程池。如果未初始化，则返回null
     */
    public ExecutorService getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    /**
     * 定义：设置默认的connection参数等
     *
     * @param connectionParams 默认的connection参数等
     */
    public void setDefaultConnectionParams(ConnectionParams connectionParams) {
        this.defaultConnectionParams = connectionParams;
    }

    /**
     * 定义：同步post请求
     *
     * @param request 同步请求
     * @return 返回post的相应结果内容，如果connection参数为null，则使用默认的connection参数
     * @throws IOException
     */
    protected SdkResponse post(SdkRequest<byte[]> request) throws IOException {
        ConnectionParams connectionParams = request.getConnectionParams();
        // Per-request params take priority. A null falls back to the defaults, which are
        // themselves null unless setDefaultConnectionParams was called.
        connectionParams = null == connectionParams ? defaultConnectionParams
                : connectionParams;
        SdkResponse wrapedResponse = sdkConnection.post(request.getUrl(),
                request.getBody(), request.getHeaders(), connectionParams);

        // Only exactly 200 counts as success; for example, 201 or 204 also throw
        // HttpStatusException carrying the whole response.
        if (200 == wrapedResponse.getHttpStatusCode()) {
            return wrapedResponse;
        }
        logger.warning("http response is " + wrapedResponse.getHttpStatusCode() + " ;url :" +
                request.getUrl());
        throw new HttpStatusException(wrapedResponse);
    }

    /**
     * 定义：异步post请求
     *
     * @param request  待请求的内容
     * @param listener 请求返回后的回调
     */
    protected void post(final SdkRequest<byte[]> request,
                        IApiResponseListener<SdkResponse> listener) {
        checkConcurrency();
        Callable<SdkResponse> c = new Callable<SdkResponse>() {
            @Override
            public SdkResponse call() throws Exception {
                // Runs on a pool thread and applies the same status check as the synchronous path.
                return post(request);
            }
        };
        ClientRunnable<SdkResponse> clientRunnable = new ClientRunnable<>(
                c, listener, request.getUserDefinedRequestId());
        threadPoolExecutor.execute(clientRunnable);
    }


    /**
     * 定义: 从http队列中清空所有尚未执行的请求
     *
     * @return 被清除的请求数量
     */
    public int clearAysncQueue() {
        // Requires a pool from initConcurrency. Running tasks are not in the queue, so they are
        // neither counted nor stopped.
        int removeItemSize = threadPoolExecutor.getQueue().size();
        threadPoolExecutor.getQueue().clear();
        return removeItemSize;
    }

    /**
     * 定义：在用户开启异步请求的时候检查是否进行了初始化操作
     */
    protected void checkConcurrency() {
        if (null == threadPoolExecutor) {
            throw new RuntimeException("initConcurrency() must be called first");
        }
    }

}
