package app.sms.coroutine

import app.sms.api.SmsApiService
import app.sms.queue.PendingJob
import app.sms.queue.PendingJobDao
import com.eldedor.app.data.remote.dto.FailReasonDto
import com.eldedor.app.data.remote.dto.HeartbeatDto
import com.eldedor.app.data.remote.dto.SimpleApiResponse
import com.eldedor.app.data.remote.dto.SmsJobDto
import com.eldedor.app.data.remote.dto.WebLinkClaimDto

class SmsJobRepository(
    private val apiService: SmsApiService,
    private val pendingJobDao: PendingJobDao
) {

    /**
     * Succeeds only when the HTTP call succeeds and the body's success flag is true; fetched jobs
     * are cached before being returned.
     */
    suspend fun fetchPendingJobs(): Result<List<SmsJobDto>> {
        return try {
            val response = apiService.fetchJobs()
            if (response.isSuccessful && response.body()?.success == true) {
                // A missing data field counts as no jobs, so an empty list is cached and returned.
                val jobs = response.body()?.data ?: emptyList()
                // Cache jobs locally
                pendingJobDao.insertAll(jobs.map { job ->
                    PendingJob(
                        job.id,
                        job.recipient,
                        job.message,
                        job.status
                    )
                })
                Result.success(jobs)
            } else {
                // Also reached on a 2xx response whose success flag is not true.
                Result.failure(Exception("Failed to get jobs: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * If the report fails or throws, the row stays cached with status "sent"; it is deleted only
     * after the server returns a body.
     */
    suspend fun markSent(jobId: String): Result<SimpleApiResponse> {
        return try {
            // Record the new status locally before reporting it
            pendingJobDao.updateStatus(jobId, "sent")
            val response = apiService.markSent(jobId)
            if (response.isSuccessful && response.body() != null) {
                // Reported, so the local copy is no longer needed
                pendingJobDao.delete(jobId)
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Mark sent failed: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Same order as markSent: a failed report leaves the row cached as "failed".
     */
    suspend fun markFailed(jobId: String, reason: String): Result<SimpleApiResponse> {
        return try {
            pendingJobDao.updateStatus(jobId, "failed")

            val response = apiService.markFailed(
                jobId,
                FailReasonDto(reason = reason)
            )

            if (response.isSuccessful && response.body() != null) {
                pendingJobDao.delete(jobId)
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Mark failed failed: ${response.code()}"))
            }

        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun sendHeartbeat(payload: HeartbeatDto): Result<SimpleApiResponse> {
        return try {
            val response = apiService.sendHeartbeat(payload)
            // Unlike fetch and claim, the body's success flag is not checked; any non-null body
            // counts.
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Heartbeat failed: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun claimWebLink(linkCode: String, nonce: String): Result<SimpleApiResponse> {
        return try {
            val response = apiService.claimWebLink(WebLinkClaimDto(linkCode, nonce))
            if (response.isSuccessful && response.body()?.success == true) {
                Result.success(response.body()!!)
            } else {
                // The server's error text is preferred; the status code is only the fallback.
                val error = response.body()?.error ?: "Link failed (${response.code()})"
                Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
