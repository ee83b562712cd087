/*
 * Declares the app's REST calls as a Retrofit interface: each method maps to a path relative to
 * the Retrofit base URL. GET methods send their arguments as query parameters, and POST methods
 * serialize one model object as the request body. Every method only builds a Call, so nothing goes
 * over the network until the caller executes or enqueues it. The OkHttp client behind Retrofit may
 * add more parameters, as ApiAuthInterceptor does with the access token when it is installed.
 */
package com.zalveto.android.http;

import com.zalveto.android.model.Blog;
import com.zalveto.android.model.Client;
import com.zalveto.android.model.DeviceStatus;
import com.zalveto.android.model.Heartbeat;
import com.zalveto.android.model.HeartbeatResponse;
import com.zalveto.android.model.Item;
import com.zalveto.android.model.Login;
import com.zalveto.android.model.LoginStatus;
import com.zalveto.android.model.LostItem;
import com.zalveto.android.model.Metadata;
import com.zalveto.android.model.Password;
import com.zalveto.android.model.RegisterStatus;
import com.zalveto.android.model.Registration;
import com.zalveto.android.model.SearchResult;
import com.zalveto.android.model.Status;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api {

    @GET("profile/index")
    Call<Client> getProfile();

    /**
     * page is sent as ?page=N, the same paging scheme that getItems and getRecentNews use.
     */
    @GET("lost-item/index")
    Call<List<LostItem>> getLostItems(@Query("page") int page);

    @GET("lost-item/view")
    Call<LostItem> getLostItem(@Query("id") long id);

    @GET("item/index")
    Call<List<Item>> getItems(@Query("page") int page);

    @GET("item/view")
    Call<Item> getItem(@Query("id") long id);

    @GET("item/search")
    Call<List<Item>> searchParam(@Query("term") String term);

    @GET("item/search")
    Call<List<Item>> searchItem(@Query("term") String term);

    @GET("session/blog")
    Call<Blog> getBlog(@Query("id") long id);

    @GET("session/news")
    Call<List<Blog>> getRecentNews(@Query("page") int page);

    /**
     * Unlike the search calls, lookup returns a single SearchResult rather than a list.
     */
    @GET("session/lookup")
    Call<SearchResult> lookup(@Query("term") String term);

    @POST("status/index")
    Call<HeartbeatResponse> heartbeat(@Body Heartbeat heartbeat);

    @POST("auth/login")
    Call<LoginStatus> login(@Body Login login);

    @GET("auth/logout")
    Call<Status> logout();

    @POST("auth/register")
    Call<RegisterStatus> register(@Body Registration registration);

    @POST("auth/change-password")
    Call<Status> changePassword(@Body Password password);

    @POST("device/register")
    Call<Status> registerDevice(@Body Metadata metadata);

    /**
     * The IMEI travels as a query-string value, not in a request body.
     */
    @GET("device/status")
    Call<DeviceStatus> getDeviceStatus(@Query("imei") String imei);
}
