package app.sms.queue

/** A gateway job cached on the device. */
data class PendingJob(val id: String, val recipient: String, val message: String, val status: String)
