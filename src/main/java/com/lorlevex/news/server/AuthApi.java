package com.lorlevex.news.server;

import auth.ChangePasswordResponse;
import auth.LoginRequest;
import auth.LoginResponse;
import auth.ResetPasswordResponse;
import auth.SignUpRequest;
import auth.SignUpResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Login, sign-up and password endpoints. Most of them carry the site as a query parameter.
 */
public interface AuthApi {

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("login")
    Call<LoginResponse> login(
            @Query("site") String site,
            @Body LoginRequest loginRequest);

    /**
     * The code travels in the query string. This call sends no body despite its JSON Content-Type
     * header.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("login/google")
    Call<LoginResponse> googleLogin(
            @Query("site") String site,
            @Query("platform") String platform,
            @Query("code") String code);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("registration")
    Call<SignUpResponse> signUp(
            @Query("site") String site,
            @Body SignUpRequest loginRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("resetpassword")
    Call<ResetPasswordResponse> resetPassword(
            @Query("email") String email,
            @Query("reseturl") String resetUrl,
            @Query("site") String site);

    /**
     * encoded = true puts the token into the path as given, without percent-encoding, so it must
     * already be URL-safe. The passwords go in the form body, not the URL.
     */
    @FormUrlEncoded
    @POST("resetpassword/{resetPasswordToken}")
    Call<Object> resetPasswordWithToken(
            @Path(value = "resetPasswordToken", encoded = true) String resetPasswordToken,
            @Field("password") String password,
            @Field("confirmpassword") String confirmPassword);

    /**
     * Unlike most calls it has no fixed Content-Type header; the passwords go in the form
     * body and the token in the query string.
     */
    @FormUrlEncoded
    @POST("changepassword")
    Call<ChangePasswordResponse> changePassword(
            @Field("password") String password,
            @Field("confirmpassword") String confirmPassword,
            @Query("token") String token);
}
