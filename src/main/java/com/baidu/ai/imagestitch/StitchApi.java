/*
 * Client for the image stitch task service, where each public call targets one endpoint under a
 * shared path prefix and returns a response object filled from the reply. The synchronous calls
 * all go through the private post helper. That helper sets the domain and path on the request,
 * appends a freshly fetched access token as a query parameter and hands off to the inherited
 * sender. uploadAsync builds the same URL itself but sends through a listener adapter, so its
 * failures arrive as callbacks instead of exceptions. This class never sets the task id; the
 * caller's request must already carry it.
 */
package com.baidu.ai.imagestitch;

import com.baidu.ai.api.AbstractApi;
import com.baidu.ai.api.AbstractApiRequest;
import com.baidu.ai.http.base.concurrency.IApiResponseListener;
import com.baidu.ai.http.base.exception.ApiRequestException;
import com.baidu.ai.http.base.exception.ApiResponseException;
import com.baidu.ai.http.base.facade.ISdkConnection;
import com.baidu.ai.imagestitch.request.CommonStitchRequest;
import com.baidu.ai.imagestitch.request.CreateStitchRequest;
import com.baidu.ai.imagestitch.request.ListStitchRequest;
import com.baidu.ai.imagestitch.request.UploadImageRequest;
import com.baidu.ai.imagestitch.response.CommonStitchResponse;
import com.baidu.ai.imagestitch.response.CreateStitchResponse;
import com.baidu.ai.imagestitch.response.ListStitchResponse;
import com.baidu.ai.imagestitch.response.QueryStitchReponse;
import com.baidu.ai.imagestitch.response.upload.StitchResponseAdapter;

import java.io.IOException;

public class StitchApi extends AbstractApi {

    /**
     * Every endpoint path is this prefix plus the API name; for example, query becomes
     * /tasks/image_stitch/query.
     */
    private static final String PATH_PREFIX = "/tasks/image_stitch/";

    public StitchApi(String apiKey, String secretKey) {
        super(apiKey, secretKey);
    }

    public StitchApi(String apiKey, String secretKey, ISdkConnection sdkConnection) {
        super(apiKey, secretKey, sdkConnection);
    }

    /**
     * A typed response is passed so that post fills it in place; StitchTask later reads the new
     * task id and status from it.
     */
    public CreateStitchResponse create(CreateStitchRequest request)
            throws ApiResponseException, ApiRequestException, IOException {
        CreateStitchResponse response = new CreateStitchResponse(request);
        post("create", request, response);
        return response;
    }

    /**
     * Upload, start and terminate pass null, so post creates a plain CommonStitchResponse for
     * them.
     */
    public CommonStitchResponse upload(UploadImageRequest request)
            throws ApiResponseException, ApiRequestException, IOException {
        return post("upload", request, null);
    }

    public void uploadAsync(UploadImageRequest request, IApiResponseListener<CommonStitchResponse> listener)
            throws ApiRequestException {
        CommonStitchResponse response = new CommonStitchResponse(request);
        // The adapter wraps the caller's listener together with the request and a pre-built
        // response, and from here on it is the only channel for results and errors.
        StitchResponseAdapter<CommonStitchResponse> adapterListener =
                new StitchResponseAdapter<CommonStitchResponse>(listener, request, response);
        request.setRequestPath(PATH_PREFIX + "upload");
        // A token failure is delivered to the listener and the method returns before anything is
        // sent, so the caller sees no exception for it.
        String token = null;
        try {
            token = this.tokenHolder.getToken();
        } catch (IOException ecp) {
            adapterListener.onIOException(ecp, request.getUserDefinedRequestId());
            return;
        } catch (ApiResponseException ecp) {
            adapterListener.onApiResponseException(ecp, request.getUserDefinedRequestId());
            return;
        }
        request.setDomainUrl(this.getDomainUrl());
        // The URL has the same shape as the one post builds, with the token in the access_token
        // query parameter.
        request.setRequestUrl(request.getPrefixUrl()
                + request.getRequestPath()
                + "?access_token=" + token);
        // Sends through the inherited overload that reports to the adapter rather than filling a
        // returned response.
        this.post(request, adapterListener);
        return;
    }

    public CommonStitchResponse start(CommonStitchRequest request)
            throws ApiResponseException, ApiRequestException, IOException {
        return post("start", request, null);
    }

    public QueryStitchReponse query(CommonStitchRequest request)
            throws ApiResponseException, ApiRequestException, IOException {
        QueryStitchReponse reponse = new QueryStitchReponse(request);
        post("query", request, reponse);
        return reponse;
    }

    public CommonStitchResponse terminate(CommonStitchRequest request)
            throws ApiResponseException, ApiRequestException, IOException {
        return post("terminate", request, null);
    }

    public ListStitchResponse list(ListStitchRequest request)
            throws ApiResponseException, ApiRequestException, IOException {
        ListStitchResponse response = new ListStitchResponse(request);
        post("list", request, response);
        return response;
    }

    /**
     * Shared synchronous path for every endpoint except uploadAsync; a null response means the
     * caller wants the generic type, so one is created here.
     */
    private CommonStitchResponse post(String apiName, AbstractApiRequest request, CommonStitchResponse reponse)
            throws ApiResponseException, ApiRequestException, IOException {
        if (reponse == null) {
            reponse = new CommonStitchResponse(request);
        }
        request.setDomainUrl(this.getDomainUrl());
        request.setRequestPath(PATH_PREFIX + apiName);
        // The token is fetched on every call, and fetching it may throw IOException or
        // ApiResponseException before any request goes out.
        String url = request.getPrefixUrl()
                + request.getRequestPath()
                + "?access_token=" + this.tokenHolder.getToken();
        // The log line leaves out the query string, so the access token is not written to the log.
        logger.info("url is " + request.getPrefixUrl() + request.getRequestPath());
        request.setRequestUrl(url);
        // The inherited overload fills the given response from the reply, and that same object is
        // returned.
        post(request, reponse);
        return reponse;
    }
}
