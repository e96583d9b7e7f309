/*
 * Empty class holding only an empty static nested class, LoginResponse.
 */
package com.zenvaro.myprofile.network.response;

public class MyProfileResponse {
    public static class LoginResponse {
    }
}
