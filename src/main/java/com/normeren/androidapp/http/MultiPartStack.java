/*
 * Routes Volley requests either to the stock HurlStack path or, for a MultiPartRequest that has at
 * least one file, to an Apache HttpClient call with a multipart body. The multipart path builds
 * the HTTP method object from the Volley method code, copies headers, triples the client's
 * connection timeout and executes the request. Form fields and files come from the request's
 * getParams and getFiles, so an encrypted GameShowRequest body arrives as a single encrypt text
 * part beside the files.
 */
package com.normeren.androidapp.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HurlStack;
import com.normeren.androidapp.tools.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MultiPartStack extends HurlStack {

    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException,
            AuthFailureError {
        // Requests with no file map or an empty one, MultiPartRequests included, fall through to
        // HurlStack.
        if (request instanceof MultiPartRequest) {
            MultiPartRequest<?, ?> req = (MultiPartRequest<?, ?>) request;
            Map<String, File> map = req.getFiles();
            if (map != null && map.size() > 0) {
                return performMultiPartRequest((MultiPartRequest<?, ?>) request, additionalHeaders);
            }
        }
        return super.performRequest(request, additionalHeaders);
    }

    /**
     * Performs a multipart request with a longer timeout.
     *
     * @param request           The request to use.
     * @param additionalHeaders Optional headers to include
     *                          with the request.
     */
    public HttpResponse performMultiPartRequest(MultiPartRequest<?, ?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        HttpUriRequest httpRequest = createMultiPartRequest(request, additionalHeaders);
        // setHeader replaces by name, so the request's own headers, added second, win over
        // additionalHeaders with the same key.
        addHeaders(httpRequest, additionalHeaders);
        addHeaders(httpRequest, request.getHeaders());
        HttpClient httpClient = HttpUtils.getHttpClient();
        HttpParams httpParams = httpClient.getParams();
        // The timeout is read from the client's current params; for example, 10000 ms becomes
        // 30000 ms.
        int timeout = HttpConnectionParams.getConnectionTimeout(httpParams);
        timeout *= 3;
        HttpUtils.setupHttpParams(timeout, httpParams);
        // The adjusted params object is attached to this request before execution.
        httpRequest.setParams(httpParams);
        return httpClient.execute(httpRequest);
    }

    /**
     * Sets each entry as a header, replacing any header of the same name already on the request.
     */
    private static void addHeaders(HttpUriRequest httpRequest, Map<String, String> map) {
        for (String key : map.keySet()) {
            httpRequest.setHeader(key, map.get(key));
        }
    }

    private static HttpUriRequest createMultiPartRequest(MultiPartRequest<?, ?> request,
                                                         Map<String, String> additionalHeaders) throws AuthFailureError {
        HttpUriRequest httpRequest;
        httpRequest = null;
        // Only POST, PUT and PATCH get a multipart body; GET and DELETE send no body, so their
        // files are not uploaded, and any other method code throws IllegalStateException.
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST: {
                // Ensure backwards compatibility. Volley assumes a request with
                // a null body is a GET.
                byte[] postBody = request.getBody();
                // Volley's getBody form-encodes getParams, so when a body exists this legacy case
                // posts it as plain bytes, without the files.
                if (postBody != null) {
                    HttpPost postRequest = new HttpPost(request.getUrl());
                    httpRequest = postRequest;
                    // A null content type, which MultiPartRequest returns when it has files,
                    // leaves the header unset.
                    if (request.getBodyContentType() != null) {
                        postRequest.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                    }
                    HttpEntity entity = new ByteArrayEntity(postBody);
                    postRequest.setEntity(entity);
                } else {
                    httpRequest = new HttpGet(request.getUrl());
                }

                break;
            }
            case Request.Method.GET:
                httpRequest = new HttpGet(request.getUrl());
                break;
            case Request.Method.DELETE:
                httpRequest = new HttpDelete(request.getUrl());
                break;
            case Request.Method.POST:
                HttpPost postRequest = new HttpPost(request.getUrl());
                httpRequest = postRequest;
                if (request.getBodyContentType() != null) {
                    postRequest.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                }
                setMultiPartBody(postRequest, request);
                break;
            case Request.Method.PUT: {
                HttpPut putRequest = new HttpPut(request.getUrl());
                if (request.getBodyContentType() != null) {
                    putRequest.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                }
                setMultiPartBody(putRequest, request);
                httpRequest = putRequest;
                break;
            }
            case Request.Method.PATCH: {
                HttpClientStack.HttpPatch patchRequest = new HttpClientStack.HttpPatch(request.getUrl());
                if (request.getBodyContentType() != null) {
                    patchRequest.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                }
                setMultiPartBody(patchRequest, request);
                httpRequest = patchRequest;
                break;
            }
            default:
                throw new IllegalStateException("Unknown request method.");
        }

        return httpRequest;
    }

    private static void setMultiPartBody(
            HttpEntityEnclosingRequestBase httpRequest, MultiPartRequest<?, ?> request)
            throws AuthFailureError {

        // This encoding is the charset for the text parts and for URL-encoding the names of the
        // file parts.
        String paramsEncoding = request.getParamsEncoding();
        MultipartEntity reqEntity = new MultipartEntity();

        Map<String, String> params = request.getParams();
        Map<String, File> multiMap = request.getFiles();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Null or empty values are skipped, so such keys do not appear in the body.
                    if (TextUtils.isEmpty(value) == false) {
                        reqEntity.addPart(key,
                                new StringBody(value, Charset.forName(paramsEncoding)));
                    }
                }
            }
        } catch (UnsupportedEncodingException uee) {
            // The checked encoding error is rethrown unchecked, with the encoding name in the
            // message.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }

        try {
            if (params != null) {
                for (Map.Entry<String, File> entry : multiMap.entrySet()) {
                    // File part names are URL-encoded but text part names are not, so a file key
                    // "a b" is sent as a+b.
                    String key = URLEncoder.encode(entry.getKey(), paramsEncoding);
                    File value = entry.getValue();
                    // Files deleted after addFile are skipped here rather than failing the upload.
                    if (value != null && value.exists()) {
                        reqEntity.addPart(key, new FileBody(value));
                    }
                }
            }
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }

        // The entity carries the multipart boundary in its own content type, which is why
        // getBodyContentType returns null for file uploads.
        httpRequest.setEntity(reqEntity);
    }

}
