/*
 * Empty public class: no fields, constructors or methods.
 */
package com.zenvaro.myprofile.network.request;

public class SignInRequest {
}
