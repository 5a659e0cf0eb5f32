/*
 * Wraps each loading, error, success or completion update in a new StateData and hands it to
 * postValue, so callers signal a request's state with one call.
 */
package co.selnotix.connect.utils.livedata;

import co.selnotix.connect.data.models.DapiError;

public class SingleStateLiveData<T> extends SingleLiveEvent<StateData<T>> {

    public void postLoading() {
        postValue(new StateData<T>().loading());
    }

    public void postError(DapiError dapiError) {
        postValue(new StateData<T>().error(dapiError));
    }

    public void postSuccess(T t) {
        postValue(new StateData<T>().success(t));
    }

    public void postComplete() {
        postValue(new StateData<T>().complete());
    }

}
