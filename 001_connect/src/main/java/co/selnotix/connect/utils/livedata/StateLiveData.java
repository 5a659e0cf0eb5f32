/*
 * A MutableLiveData of StateData that posts loading, success or complete states, each as a new
 * StateData object.
 */
package co.selnotix.connect.utils.livedata;

import androidx.lifecycle.MutableLiveData;

public class StateLiveData<T> extends MutableLiveData<StateData<T>> {

    public void postLoading() {
        postValue(new StateData<T>().loading());
    }

    public void postSuccess(T t) {
        postValue(new StateData<T>().success(t));
    }

    public void postComplete() {
        postValue(new StateData<T>().complete());
    }

}
