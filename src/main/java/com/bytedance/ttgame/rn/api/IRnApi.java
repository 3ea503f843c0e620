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
import g.wrapper.baselib.ttnet.POST;
import g.wrapper.baselib.ttnet.Path;
import g.wrapper.baselib.ttnet.QueryMap;
import g.wrapper.baselib.ttnet.cw;

import java.util.Map;

public interface IRnApi {

    /**
     * grelationship/api/v1/invitation/pre-bind
     *
     * @param params body
     */
    @FormUrlEncoded
    @POST(value = "grelationship/api/v1/invitation/pre-bind")
    cw<String> invitationPreBind(@FieldMap Map<String, String> params, @QueryMap Map<String, Object> extra);

    @FormUrlEncoded
    @POST(value = "grelationship/api/v1/invitation/pre-bind/v2")
    cw<PreBindResponse> invitationPreBindV2(@FieldMap Map<String, String> params, @QueryMap Map<String, Object> extra);

    @GET(value = "grelationship/api/v1/invitation/code/regexp")
    cw<RegxResponse> getRegexp(@QueryMap Map<String, Object> params, @QueryMap Map<String, Object> extra);

    @GET(value = "gumiho/api/v2/rule/list")
    cw<String> getActivityListV3(@QueryMap Map<String, Object> params, @QueryMap Map<String, Object> extra);

    @GET(value = "gumiho/api/v2/notify/list")
    cw<NofitfyResponse> getNotifyList(@QueryMap Map<String, Object> params, @QueryMap Map<String, Object> extra);

    @GET(value = "gumiho/api/v1/activity/list")
    cw<ActivityListResponse> getActivityList(@QueryMap Map<String, Object> params, @QueryMap Map<String, Object> extra);

    @GET(value = "gumiho/api/v1/activity/list/v2")
    cw<ActivityListResponse> getActivityListV2(@QueryMap Map<String, Object> params, @QueryMap Map<String, Object> extra);

    /**
     * kv config
     */
    @GET(value = "gumiho/api/v1/config/get")
    cw<String> getKVConfig(@QueryMap Map<String, Object> params, @QueryMap Map<String, Object> extra);

    /**
     * bundle list
     */
    @GET(value = "gumiho/api/v2/gecko_package")
    cw<GeckoPackageResponse> getBundleList(@QueryMap Map<String, Object> params, @QueryMap Map<String, Object> extra);

    @GET(value = "gumiho/api/v1/front/common")
    cw<CommonResponse> getCommonBundle(@QueryMap Map<String, Object> params, @QueryMap Map<String, Object> extra);

    @FormUrlEncoded
    @POST(value = "/act/{appid}/activities")
    cw<ActivityProcessResponse> getHostAndGuestRelationship(@FieldMap Map<String, String> params, @Path(value = "appid") String url, @QueryMap Map<String, Object> extra);
}
