package app.settings

/** An active SIM: its subscription id and the name the phone gives it. */
data class SimInfo(@JvmField val subscriptionId: Int, val displayName: String)
