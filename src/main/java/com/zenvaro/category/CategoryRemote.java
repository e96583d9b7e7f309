/*
 * Declares two JSON POST calls, for category settings and for sign-in, each returned as a Retrofit
 * Call that the caller executes or enqueues.
 */
package com.zenvaro.category;

import retrofit2.Call;

import com.zenvaro.category.model.CategoryResponse;
import com.zenvaro.category.model.request.CategoryRequest;
import com.zenvaro.myprofile.network.request.SignInRequest;
import com.zenvaro.myprofile.network.response.MyProfileResponse;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit interface for category.
 */
public interface CategoryRemote {
    /**
     * A path starting with a slash makes Retrofit resolve it from the base URL's host root,
     * dropping any path in the base URL.
     */
    @POST("/Expense/group_settings.json")
    @Headers("Content-Type:application/json; charset=UTF-8")
    Call<CategoryResponse> category(@Body CategoryRequest body);

    @POST("/users/signin.json")
    @Headers("Content-Type:application/json; charset=UTF-8")
    Call<MyProfileResponse.LoginResponse> signIn(@Body SignInRequest signInRequest);
}
