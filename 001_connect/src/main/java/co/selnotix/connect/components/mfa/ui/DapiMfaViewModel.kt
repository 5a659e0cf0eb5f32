package co.selnotix.connect.components.mfa.ui

import androidx.lifecycle.ViewModel
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.networking.sources.NetworkingSource
import co.selnotix.connect.utils.livedata.SingleStateLiveData
import io.reactivex.disposables.CompositeDisposable
import okhttp3.ResponseBody

/**
 * Holds the request subscriptions and releases them when the ViewModel is cleared.
 */
internal class DapiMfaViewModel(
    private val networkingSource: NetworkingSource
) : ViewModel() {

    val disposable = CompositeDisposable()

    val resumeJobLiveData = SingleStateLiveData<ResponseBody>()


    fun resumeJob(body: HashMap<String, Any?>) {
        // Each call adds its request, so onCleared disposes every one still running.
        disposable.add(networkingSource.resumeJob(body, {

            resumeJobLiveData.postSuccess(it)

        }, {

            resumeJobLiveData.postError(it)

        }))
    }


    override fun onCleared() {
        super.onCleared()
        // Stops a pending request from posting results after the ViewModel is gone.
        disposable.dispose()
    }
}
