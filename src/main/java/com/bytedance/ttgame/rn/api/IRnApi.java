/*
 * Declares the relative endpoints for invitation pre-binding, the code regex, activity, rule and
 * notification lists, key-value config and bundle packages. Each method returns a NetworkCall
 * typed either to a response model or to a raw String. Most methods take an extra query map next
 * to their own parameters.
 */
package com.bytedance.ttgame.rn.api;

import com.bytedance.ttgame.rn.model.ActivityListResponse;
import com.bytedance.ttgame.rn.model.ActivityProcessResponse;
import com.bytedance.ttgame.rn.model.CommonResponse;
import com.bytedance.ttgame.rn.model.GeckoPackageResponse;
import com.bytedance.ttgame.rn.model.NofitfyResponse;
import com.bytedance.ttgame.rn.model.PreBindResponse;
import com.bytedance.ttgame.rn.model.RegxResponse;

import g.wrapper.baselib.ttnet.FieldMap;
import g.wrapper.baselib.ttnet.FormUrlEncoded;
import g.wrapper.baselib.ttnet.GET;
import g.wrapper.baselib.ttnet.NetworkCall;
import g.wrapper.baselib.ttnet.POST;
import g.wrapper.baselib.ttnet.Path;
import g.wrapper.baselib.ttnet.QueryMap;

import java.util.Map;

public interface IRnApi {

    /**
     * grelationship/api/v1/invitation/pre-bind
     *
     * @param params body
     */
    @FormUrlEncoded
    @POST(value = "grelationship/api/v1/invitation/pre-bind")
    NetworkCall<String> invitationPreBind(@FieldMap Map<String, String> params, @QueryMap Map<String, Object> extra);

    /**
     * Posts the same form fields and extra query map as invitationPreBind, but the response is
     * parsed into PreBindResponse instead of being returned as a String.
     */
    @FormUrlEncoded
    @POST(value = "grelationship/api/v1/invitation/pre-bind/v2")
    NetworkCall<PreBindResponse> invitationPreBindV2(@FieldMap Map<String, String> params, @QueryMap Map<String, Object> extra);

    /**
     * Both maps are annotated as query maps, so params and extra all end up in the URL query;
     * every GET in this interface follows this pattern.
     */
    @GET(value = "grelationship/api/v1/invitation/code/regexp")
    NetworkCall<RegxResponse> getRegexp(@QueryMap Map<String, Object> params, @QueryMap Map<String, Object> extra);

    /**
     * Despite the V3 suffix, this hits the v2 rule list path and returns a raw String, unlike the
     * ActivityListResponse-typed list calls.
     */
    @GET(value = "gumiho/api/v2/rule/list")
    NetworkCall<String> getActivityListV3(@QueryMap Map<String, Object> params, @QueryMap Map<String, Object> extra);

    @GET(value = "gumiho/api/v2/notify/list")
    NetworkCall<NofitfyResponse> getNotifyList(@QueryMap Map<String, Object> params, @QueryMap Map<String, Object> extra);

    @GET(value = "gumiho/api/v1/activity/list")
    NetworkCall<ActivityListResponse> getActivityList(@QueryMap Map<String, Object> params, @QueryMap Map<String, Object> extra);

    @GET(value = "gumiho/api/v1/activity/list/v2")
    NetworkCall<ActivityListResponse> getActivityListV2(@QueryMap Map<String, Object> params, @QueryMap Map<String, Object> extra);

    /**
     * kv config
     */
    @GET(value = "gumiho/api/v1/config/get")
    NetworkCall<String> getKVConfig(@QueryMap Map<String, Object> params, @QueryMap Map<String, Object> extra);

    /**
     * bundle list
     */
    @GET(value = "gumiho/api/v2/gecko_package")
    NetworkCall<GeckoPackageResponse> getBundleList(@QueryMap Map<String, Object> params, @QueryMap Map<String, Object> extra);

    @GET(value = "gumiho/api/v1/front/common")
    NetworkCall<CommonResponse> getCommonBundle(@QueryMap Map<String, Object> params, @QueryMap Map<String, Object> extra);

    /**
     * The url argument fills the {appid} path segment. Unlike the other paths, this one starts
     * with a slash.
     */
    @FormUrlEncoded
    @POST(value = "/act/{appid}/activities")
    NetworkCall<ActivityProcessResponse> getHostAndGuestRelationship(@FieldMap Map<String, String> params, @Path(value = "appid") String url, @QueryMap Map<String, Object> extra);
}
