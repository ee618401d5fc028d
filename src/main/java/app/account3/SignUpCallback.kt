/*
 * Publishes sign-up results into the repository's topPostsLiveData.
 */
package app.account3

import com.lorlevex.news.server.response.YmkSignUpResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignUpCallback(private val repository: PostRepository) : Callback<YmkSignUpResponse> {
    override fun onResponse(call: Call<YmkSignUpResponse>, response: Response<YmkSignUpResponse>) {
        // An unsuccessful HTTP response still posts its body, which may be null.
        repository.topPostsLiveData.setValue(response.body())
    }

    override fun onFailure(call: Call<YmkSignUpResponse>, t: Throwable) {
        // Network failures are published as a response built from "error", so observers always get
        // a value.
        val signUpResponse = YmkSignUpResponse("error")
        repository.topPostsLiveData.setValue(signUpResponse)
    }
}
