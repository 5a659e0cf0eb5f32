package co.selnotix.connect.components.mfa.ui

import androidx.lifecycle.ViewModel
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.networking.sources.NetworkingSource
import co.selnotix.connect.utils.livedata.SingleStateLiveData
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody

/**
 * Holds one request subscription at a time and releases it when the ViewModel is cleared.
 */
internal class DapiMfaViewModel(
    private val networkingSource: NetworkingSource
) : ViewModel() {

    var disposable: Disposable? = null

    val resumeJobLiveData = SingleStateLiveData<ResponseBody>()


    fun resumeJob(body: HashMap<String, Any?>) {
        // Each call overwrites the stored disposable, so onCleared only disposes the most recent
        // request.
        disposable = networkingSource.resumeJob(body, {

            resumeJobLiveData.postSuccess(it)

        }, {

            resumeJobLiveData.postError(it)

        })
    }


    override fun onCleared() {
        super.onCleared()
        // Stops a pending request from posting results after the ViewModel is gone.
        disposable?.dispose()
    }
}
