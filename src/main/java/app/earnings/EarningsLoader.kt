package app.earnings

import com.eldedor.app.ui.earnings.EarningsViewModel
import kotlinx.coroutines.CoroutineScope

class EarningsLoader(
    private val viewModel: EarningsViewModel,
    private val mode: Int
) : suspend (CoroutineScope) -> Unit {

    /**
     * Mode 0 loads the summary; any other value, not just 1, loads history.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> { // summary
                val mutableStats = viewModel.mutableStats
                val repo = viewModel.pointsRepository
                val resultObj = repo.loadSummary()
                if (resultObj.isSuccess) {
                    val summary = resultObj.getOrThrow()
                    mutableStats.postValue(SummaryLoadedState(summary))
                }
                // Success and failure are exclusive, so exactly one state is posted.
                val exc = resultObj.exceptionOrNull()
                if (exc != null) {
                    mutableStats.postValue(SummaryErrorState(exc.message ?: "Failed"))
                }
            }
            else -> { // history, first page of 20 entries
                val mutableHistory = viewModel.mutableHistory
                val repo = viewModel.pointsRepository
                // Assigned directly rather than posted, so observers see loading before the posted
                // result replaces it.
                mutableHistory.value = EarningsLoadingState
                val resultObj = repo.loadHistory(1, 20)
                if (resultObj.isSuccess) {
                    val list = resultObj.getOrThrow()
                    mutableHistory.postValue(EarningsLoadedState(list))
                }
                val exc = resultObj.exceptionOrNull()
                if (exc != null) {
                    mutableHistory.postValue(EarningsErrorState(exc.message ?: "Failed"))
                }
            }
        }
    }
}
