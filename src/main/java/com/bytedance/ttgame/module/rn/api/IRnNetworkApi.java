/*
 * Declares the network calls whose full URL is passed at call time rather than fixed by an
 * annotation. Each one returns a NetworkCall that yields the response as a String. The three calls
 * differ only in how the payload is sent: query parameters for GET, form-encoded fields for POST,
 * or a caller-built request body for POST.
 */
package com.bytedance.ttgame.module.rn.api;

import g.wrapper.baselib.ttnet.Body;
import g.wrapper.baselib.ttnet.FieldMap;
import g.wrapper.baselib.ttnet.FormUrlEncoded;
import g.wrapper.baselib.ttnet.GET;
import g.wrapper.baselib.ttnet.HeaderList;
import g.wrapper.baselib.ttnet.NetworkCall;
import g.wrapper.baselib.ttnet.NetworkHeader;
import g.wrapper.baselib.ttnet.POST;
import g.wrapper.baselib.ttnet.QueryMap;
import g.wrapper.baselib.ttnet.Url;
import g.wrapper.baselib.ttnet.eb;
import g.wrapper.baselib.ttnet.ee;
import g.wrapper.tt_okhttp.RequestBody;

import java.util.List;
import java.util.Map;

/**
 * Rn Request API
 */
public interface IRnNetworkApi {

    /**
     * Both params and extraParams are bound as query maps, so entries from both go into the URL
     * query.
     */
    @GET
    NetworkCall<String> getRequestGet(@eb boolean flag, @Url String url, @QueryMap Map<String, String> params, @HeaderList List<NetworkHeader> headers, @ee Object extra, @QueryMap Map<String, Object> extraParams);

    @POST
    @FormUrlEncoded
    NetworkCall<String> getRequestPost(@eb boolean flag, @Url String url, @HeaderList List<NetworkHeader> headers, @FieldMap Map<String, String> fields, @ee Object extra, @QueryMap Map<String, Object> extraParams);

    /**
     * No form encoding is applied here; the caller supplies the RequestBody, including its
     * content.
     */
    @POST
    NetworkCall<String> getRequestPostJSON(@eb boolean flag, @Url String url, @HeaderList List<NetworkHeader> headers, @Body RequestBody body, @ee Object extra, @QueryMap Map<String, Object> extraParams);
}
