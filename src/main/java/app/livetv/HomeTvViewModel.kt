/*
 * Loads the live TV channel list and rewrites each channel's first stream URL with device, privacy
 * and consent query parameters before handing it to the UI. refreshChannels first posts a loading
 * state carrying the current channels. On the IO dispatcher it then requests a PAL nonce if none
 * is held, fetches channels alongside a location ping, and reads consent groups from the OneTrust
 * SDK. Finally it posts a state with the fetch result. The channel list and nonce persist across
 * refreshes for the life of the view model.
 */
package app.livetv

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.WebView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import app.account3.PostRepository
import app.remote.LoadingState
import app.remote.LogService
import app.remote.PasswordService
import app.remote.Success
import app.ui.ScreenUtils
import com.google.ads.interactivemedia.pal.ConsentSettings
import com.google.ads.interactivemedia.pal.NonceLoader
import com.google.ads.interactivemedia.pal.NonceRequest
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lorlevex.news.server.response.ntd.RawTVChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.net.URLEncoder
import java.util.Timer

class HomeTvViewModel(
    private val context: Context,
    private val repo: PostRepository,
    private val epochBaseAPI: PasswordService,
    private val locationAPI: LogService,
    private val otSDK: OTPublishersHeadlessSDK,
) : ViewModel() {


    val TAG: String = "HomeTVChannelViewModel"

    var timer = Timer()

    /**
     * Last successfully fetched channels, whose first-source URLs are already rewritten; reused in
     * the loading state so the UI keeps showing them.
     */
    private var channels: List<RawTVChannel> = emptyList()
    /**
     * Set only by the nonce loader's success listener; while it is null, each refresh starts a new
     * nonce request and no givn parameter is added.
     */
    var nonce: String? = null
    private val uiState: MutableLiveData<ChannelUiState> =
        MutableLiveData(
            app.livetv.ChannelUiState(
                LoadingState, channels
            )
        )
    /**
     * distinctUntilChanged drops a value equal to the previously emitted one, so observers see
     * only changed states.
     */
    val uiLiveData: LiveData<ChannelUiState> = uiState.distinctUntilChanged()

    /**
     * Read once per view model; building a WebView must happen on the main thread, so the view
     * model has to be created there.
     */
    private val userAgent: String = WebView(context).settings.userAgentString


    /**
     * The loading state is posted before the coroutine starts, so observers see it ahead of the
     * result; postValue is needed because the final update runs on an IO thread.
     */
    fun refreshChannels() {
        uiState.postValue(
            app.livetv.ChannelUiState(
                LoadingState, channels
            )
        );

        val size = ScreenUtils.getScreenSize(context)

        viewModelScope.launch(Dispatchers.IO) {
            if (nonce == null) {
                val consentSettings =
                    ConsentSettings.builder().allowStorage(false).build()
                // Height is width * 9 / 16 for a 16:9 player; a 1080 px wide screen gives 9720 /
                // 16 = 607 after integer division.
                val playerWidth = ScreenUtils.getScreenSize(context).x

                NonceLoader(context, consentSettings).loadNonceManager(
                    NonceRequest.builder()
                        .descriptionURL("https://www.news-tv.example/live")
                        .iconsSupported(true)
                        .omidPartnerVersion("6.2.1")
                        .omidPartnerName("Example Publisher")
                        .playerType("Exoplayer")
                        .playerVersion("1.5.1")
                        .ppid("testPpid")
                        .sessionId("Sample SID")
                        .supportedApiFrameworks(HashSet(listOf(2, 7, 9)))
                        .videoPlayerHeight(playerWidth * 9 / 16)
                        .videoPlayerWidth(playerWidth)
                        .willAdAutoPlay(true)
                        .willAdPlayMuted(false)
                        .build()
                ).addOnSuccessListener { nonceManager ->
                    nonce = nonceManager.nonce
                }.addOnFailureListener { e ->
                    Log.e(TAG, "load nonce error: ", e)
                }

            }


            // The channel fetch is started before the ping is awaited, so the two requests
            // overlap.
            val channelsResult = async { repo.fetchTvChannels() }
            // Whether GDPR applies to the current user (1) or not (0)
            val gdpr = async { runCatching { if (locationAPI.ping().execute().body()?.use { it.string() } == "yes") 1 else 0 }.getOrDefault(0) }.await()
            val result = channelsResult.await()
            // gdpr_consent below is 1 when any of these three groups reports status 1; for example
            // statuses 0, 1, 0 give 1, and 0, 0, 0 give 0.
            val consentC0003 = otSDK.getConsentStatusForGroupId("C0003")
            val consentC0002 = otSDK.getConsentStatusForGroupId("C0002")
            val consentC0004 = otSDK.getConsentStatusForGroupId("C0004")
            val gdpr_consent =
                if (
                    consentC0003 == 1
                    || consentC0002 == 1
                    || consentC0004 == 1
                ) 1 else 0

            // Only a successful fetch replaces the channels and updates lastRequestTime; on
            // failure the previous list is posted with the error result.
            if (result is Success) {
                lastRequestTime = System.currentTimeMillis()
                channels = result.data.tvChannelList
                channels.forEach {
                    // Only the first source of each channel is rewritten; channels with no sources
                    // pass through unchanged.
                    it.sourceList.firstOrNull()?.let { source ->
                        val uri = Uri.parse(source.high).buildUpon()
                        // Each parameter name the channel asks for is appended with a locally
                        // known value, and names not matched here are skipped; on a 1080 px screen
                        // w is 1080 and h is 607.
                        it.sourceParams.playerDeviceRelated.forEach { param ->
                            when (param) {
                                "app_bundle" -> uri.appendQueryParameter(
                                    param,
                                    "com.example.tvapp"
                                )

                                "app_name" -> uri.appendQueryParameter(
                                    param,
                                    "Sample TV App"
                                )

                                "device_type" -> uri.appendQueryParameter(param, "")
                                "session_id" -> uri.appendQueryParameter(param, "")
                                "session_uuid" -> uri.appendQueryParameter(param, "")
                                "ifa_type" -> uri.appendQueryParameter(param, "aaid")
                                "w" -> uri.appendQueryParameter(param, size.x.toString())
                                "h" -> uri.appendQueryParameter(
                                    param,
                                    (size.x * 9 / 16).toString()
                                )

                                "ua" -> uri.appendQueryParameter(
                                    param, userAgent
                                )

                                "app_store_url" -> uri.appendQueryParameter(
                                    param,
                                    "https://play.google.com/store/apps/details?id=com.example.tvapp"
                                )
                            }
                        }
                        it.sourceParams.privacyRelated.forEach { param ->
                            when (param) {
                                "coppa" -> uri.appendQueryParameter(param, "0")
                                "dnt" -> uri.appendQueryParameter(param, "0")
                                "lmt" -> uri.appendQueryParameter(param, "0")
                                "gdpr_consent" -> uri.appendQueryParameter(
                                    param,
                                    gdpr_consent.toString()
                                )

                                "gdpr" -> uri.appendQueryParameter(param, gdpr.toString())
                            }
                        }
                        // The nonce is sent as givn only when group C0004 reports status 1.
                        nonce?.let {
                            if (consentC0004 == 1) {
                                Log.d(TAG, "google nonce not null: $nonce")
                                uri.appendQueryParameter("givn", nonce)
                            }
                        }

                        val str = uri.build().toString()
                        // Writing back into the source changes the channel object held in
                        // channels, so the posted list carries the rewritten URL.
                        source.high = str
                    }
                }
            }
            // Posted on every run, success or not, with the raw result so observers can tell the
            // outcomes apart.
            uiState.postValue(
                app.livetv.ChannelUiState(
                    result,
                    channels
                )
            )
        }


    }

    override fun onCleared() {
        timer.cancel()
        super.onCleared()
    }

    companion object {
        /**
         * Lives in the companion, so all instances share it; it starts at class load and is reset
         * on each successful fetch.
         */
        var lastRequestTime = System.currentTimeMillis()
    }


}
