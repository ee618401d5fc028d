/*
 * Declares the Retrofit account calls of an auth service. Sign-up and login post a JSON body
 * tagged with a site id, while password reset and change send their inputs as query or form
 * fields.
 */
package com.lorlevex.news.server;

import com.lorlevex.news.server.response.ChangePasswordResponse;
import com.lorlevex.news.server.response.LoginRequest;
import com.lorlevex.news.server.response.LoginResponse;
import com.lorlevex.news.server.response.ResetPasswordResponse;
import com.lorlevex.news.server.response.SignUpRequest;
import com.lorlevex.news.server.response.SignUpResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface YouMakerAuth {

    /**
     * The client's converter serializes the request object into the JSON body, and the site id
     * rides in the query.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("registration")
    Call<SignUpResponse> signUp(@Query("site") String siteId, @Body SignUpRequest signUpRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("login")
    Call<LoginResponse> login(@Query("site") String siteId, @Body LoginRequest loginRequest);

    /**
     * Everything, including the email, travels in the query string; no body is sent even though a
     * JSON content type is declared.
     */
    @POST("resetpassword")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<ResetPasswordResponse> resetPassword(
            @Query("email") String email,
            @Query("reseturl") String resetUrl,
            @Query("site") String siteId
    );

    /**
     * No fixed content-type header is set here, and no site id is sent. The passwords go in the
     * form body, not the URL.
     */
    @FormUrlEncoded
    @POST("changepassword")
    Call<ChangePasswordResponse> changePassword(
            @Field("password") String password,
            @Field("confirmpassword") String confirmpassword,
            @Query("token") String token
    );

}
