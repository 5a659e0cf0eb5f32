/*
 * Holds one request state: a status plus either a payload or a DapiError. Each transition method
 * overwrites the fields on the same instance and returns it, so a new StateData can be built and
 * set in one chained expression.
 */
package co.selnotix.connect.utils.livedata;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.selnotix.connect.data.models.DapiError;

public class StateData<T> {

    public enum DataStatus {
        CREATED,
        SUCCESS,
        ERROR,
        LOADING,
        COMPLETE
    }

    @NonNull
    private DataStatus status;

    @Nullable
    private T data;

    @Nullable
    private DapiError error;

    public StateData<T> loading() {
        status = DataStatus.LOADING;
        data = null;
        error = null;
        return this;
    }

    /**
     * Clears any earlier error, so data and error are not both set after this call.
     */
    public StateData<T> success(@NonNull T data) {
        status = DataStatus.SUCCESS;
        this.data = data;
        error = null;
        return this;
    }

    public StateData<T> error(@NonNull DapiError error) {
        status = DataStatus.ERROR;
        this.data = null;
        this.error = error;
        return this;
    }

    /**
     * Leaves data and error untouched, so on a freshly built instance both stay null.
     */
    public StateData<T> complete() {
        status = DataStatus.COMPLETE;
        return this;
    }

    /**
     * A new instance starts as CREATED, with no data and no error.
     */
    public StateData(){
        status = DataStatus.CREATED;
        data = null;
        error = null;
    }

    @NonNull
    public DataStatus getStatus() {
        return status;
    }

    @Nullable
    public T getData() {
        return data;
    }

    @Nullable
    public DapiError getError() {
        return error;
    }
    
}
