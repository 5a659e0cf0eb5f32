/*
 * Holds the LiveData that the MFA screens observe for the resume-job call, and hands DataProcessor
 * the success and error posters so that results arrive on that LiveData.
 */
package co.selnotix.connect.mfa.ui

import androidx.lifecycle.ViewModel
import co.selnotix.connect.data.DataProcessor
import co.selnotix.connect.utils.livedata.SingleStateLiveData
import io.reactivex.disposables.CompositeDisposable
import okhttp3.ResponseBody

internal class MFAViewModel : ViewModel() {
    private val compositeDisposable = CompositeDisposable()
    val resumeJobLiveData = SingleStateLiveData<ResponseBody>()

    /**
     * The request runs asynchronously: posting from a callback means observers get the result on
     * the main thread, whichever thread DataProcessor calls back on.
     */
    fun resumeJob(body: HashMap<String, Any>) =
        DataProcessor.resumeJob(body, resumeJobLiveData::postSuccess, resumeJobLiveData::postError)

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
