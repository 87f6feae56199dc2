package app.sms.api

import android.content.SharedPreferences
import com.eldedor.app.data.remote.dto.FailReasonDto
import com.eldedor.app.data.remote.dto.HeartbeatDto
import com.eldedor.app.data.remote.dto.JobsApiResponse
import com.eldedor.app.data.remote.dto.ListMapApiResponse
import com.eldedor.app.data.remote.dto.MapApiResponse
import com.eldedor.app.data.remote.dto.SimpleApiResponse
import com.eldedor.app.data.remote.dto.WebLinkClaimDto
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The gateway server's API for this device; the device token goes in each call's Authorization header. */
interface SmsApiService {
    @GET("api/device/jobs")
    suspend fun fetchJobs(): Response<JobsApiResponse>

    @POST("api/device/jobs/{id}/sent")
    suspend fun markSent(@Path("id") jobId: String): Response<SimpleApiResponse>

    @POST("api/device/jobs/{id}/failed")
    suspend fun markFailed(@Path("id") jobId: String, @Body reason: FailReasonDto): Response<SimpleApiResponse>

    @POST("api/device/heartbeat")
    suspend fun sendHeartbeat(@Body payload: HeartbeatDto): Response<SimpleApiResponse>

    @POST("api/device/weblink/claim")
    suspend fun claimWebLink(@Body claim: WebLinkClaimDto): Response<SimpleApiResponse>

    @GET("api/device/points")
    suspend fun pointsSummary(): Response<MapApiResponse>

    @GET("api/device/points/history")
    suspend fun pointsHistory(@Query("page") page: Int, @Query("limit") limit: Int): Response<ListMapApiResponse>

    companion object {
        /** The service at the saved server address, with the saved device token. */
        fun create(prefs: SharedPreferences): SmsApiService {
            val token = prefs.getString("pref_device_token", "").orEmpty()
            val client = OkHttpClient.Builder()
                .addInterceptor { chain -> chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build()) }
                .build()
            return Retrofit.Builder()
                .baseUrl(prefs.getString("pref_server_url", "").orEmpty().trimEnd('/') + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SmsApiService::class.java)
        }
    }
}
