package com.zenvaro.category;

import reactive.ApiCall;

import com.zenvaro.category.model.CategoryResponse;
import com.zenvaro.category.model.request.CategoryRequest;
import com.zenvaro.myprofile.network.request.SignInRequest;
import com.zenvaro.myprofile.network.response.MyProfileResponse;

import http.Body;
import http.Headers;
import http.POST;

/**
 * Retrofit interface for category.
 */
public interface CategoryRemote {
    /**
     * Both calls POST a JSON body and declare a UTF-8 JSON content type. Paths are absolute.
     */
    @POST("/Expense/group_settings.json")
    @Headers("Content-Type:application/json; charset=UTF-8")
    ApiCall<CategoryResponse> category(@Body CategoryRequest body);

    @POST("/users/signin.json")
    @Headers("Content-Type:application/json; charset=UTF-8")
    ApiCall<MyProfileResponse.LoginResponse> addCategory(@Body SignInRequest signInRequest);
}
