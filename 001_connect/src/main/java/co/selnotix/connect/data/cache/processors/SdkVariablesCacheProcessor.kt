/*
 * Cache source for SDK variables that passes reads and writes to a shared Repository. getInstance
 * must run before any method, since the repository is set only on the first call and later calls
 * return the same object. Inserting first deletes every stored row, so one set of variables is
 * kept. Reads are subscribed on the IO scheduler and delivered on the main thread. A stream
 * failure and a null stream from the repository both reach onFailure as the same
 * LOCAL_STORE_ERROR.
 */
package co.selnotix.connect.data.cache.processors

import android.util.Log
import co.selnotix.connect.data.Repository
import co.selnotix.connect.data.cache.sources.SdkVariablesCacheSource
import co.selnotix.connect.data.endpoint_models.DapiSdkVariablesResponse
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.utils.ErrorProcessor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

internal class SdkVariablesCacheProcessor private constructor() :
    SdkVariablesCacheSource {

    companion object {

        /**
         * Both fields are static, so every caller shares the one processor and the one repository.
         */
        private var instance: SdkVariablesCacheSource? = null

        private var repository: Repository? = null

        fun getInstance(repository: Repository): SdkVariablesCacheSource {
            if (instance == null) {
                // The repository is stored only when the instance is first made; a later call that
                // passes a different Repository still gets the first one.
                this.repository = repository
                instance = SdkVariablesCacheProcessor()
            }
            return instance!!
        }
    }

    override fun insertSdkVariables(sdkVariables: DapiSdkVariablesResponse) {
        // Clearing the table first leaves only the newest response stored; the empty callback
        // means the outcome of the insert is not reported.
        repository!!.deleteAllSdkVariables()
        repository!!.insertSdkVariables(sdkVariables) {}
    }

    override fun deleteSdkVariables(sdkVariables: DapiSdkVariablesResponse) {
        repository!!.deleteSdkVariables(sdkVariables)
    }

    override fun getSdkVariables(
        onSuccess: ((List<DapiSdkVariablesResponse>) -> Unit),
        onFailure: ((DapiError) -> Unit)
    ): Disposable? {

        val sdkVariablesObservable = repository!!.getSdkVariables()

        return if (sdkVariablesObservable != null) {

            sdkVariablesObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onSuccess.invoke(it)
                }, {
                    // The cause is only logged, and callers receive the same generic
                    // LOCAL_STORE_ERROR that the null-stream branch sends.
                    Log.e("DapiError", it.message.toString())
                    val error =
                        DapiError(
                            "LOCAL_STORE_ERROR",
                            "AppConfig Database Error"
                        )
                    ErrorProcessor.returnErrorCallback(error, onFailure)
                })

        } else {
            val error =
                DapiError(
                    "LOCAL_STORE_ERROR",
                    "AppConfig Database Error"
                )
            // Here onFailure runs at once, and the null return means there is nothing for the
            // caller to dispose.
            ErrorProcessor.returnErrorCallback(error, onFailure)
            null
        }
    }
}
