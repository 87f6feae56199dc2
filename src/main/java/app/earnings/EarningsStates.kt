package app.earnings

/** The earnings summary as the screen shows it. */
sealed interface SummaryState

data class SummaryLoadedState(val summary: Map<String, Any>) : SummaryState

data class SummaryErrorState(val message: String) : SummaryState

/** The earnings history as the screen shows it. */
sealed interface EarningsState

object EarningsLoadingState : EarningsState

data class EarningsLoadedState(val entries: List<Map<String, Any>>) : EarningsState

data class EarningsErrorState(val message: String) : EarningsState
