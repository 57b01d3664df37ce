/*
 * Declares the Retrofit endpoints for the watch-video strategy. A GET fetches the strategy, and a
 * POST uploads a WatchVideoRecord. Both send the token and API version as query parameters and
 * answer with a BaseResponse-wrapped WatchVideoStrategy as an rx Observable.
 */
package com.tool.componentbase.ad.model;

import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface AdService {
    String PATH_WATCH_VIDEO_STRATEGY =  "/yellowpage_v3/matrix_general/crazy_vegas/watch_video_strategy";

    String PARAM_TOKEN = "_token";

    @GET(PATH_WATCH_VIDEO_STRATEGY)
    Observable<BaseResponse<WatchVideoStrategy>> getWatchVideoStrategy(@Query(PARAM_TOKEN) String token, @Query("api_version") String version);

    @POST(PATH_WATCH_VIDEO_STRATEGY)
    Observable<BaseResponse<WatchVideoStrategy>> uploadWatchVideoRecord(@Query(PARAM_TOKEN) String token, @Query("api_version") String version, @Body WatchVideoRecord record);
}
