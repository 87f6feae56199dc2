package app.earnings

import android.content.SharedPreferences
import app.sms.api.SmsApiService

/** The device's points from the gateway server: the summary, and the history a page at a time. */
class PointsRepository(private val prefs: SharedPreferences) {
    suspend fun loadSummary(): Result<Map<String, Any>> = try {
        val response = SmsApiService.create(prefs).pointsSummary()
        val body = response.body()
        if (response.isSuccessful && body?.success == true) {
            Result.success(body.data ?: emptyMap())
        } else {
            Result.failure(Exception(body?.error ?: "Summary failed (${response.code()})"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun loadHistory(page: Int, size: Int): Result<List<Map<String, Any>>> = try {
        val response = SmsApiService.create(prefs).pointsHistory(page, size)
        val body = response.body()
        if (response.isSuccessful && body?.success == true) {
            Result.success(body.data ?: emptyList())
        } else {
            Result.failure(Exception(body?.error ?: "History failed (${response.code()})"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
