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
    private DapiError errorMsg;

    /**
     * Each status method mutates this instance and returns it, so callers chain it straight off
     * the constructor.
     */
    public StateData<T> loading() {
        status = DataStatus.LOADING;
        data = null;
        errorMsg = null;
        return this;
    }

    public StateData<T> success(@NonNull T data) {
        status = DataStatus.SUCCESS;
        this.data = data;
        errorMsg = null;
        return this;
    }

    public StateData<T> error(@NonNull DapiError errorMsg) {
        status = DataStatus.ERROR;
        this.data = null;
        this.errorMsg = errorMsg;
        return this;
    }

    /**
     * Only the status changes; data and error keep their earlier values, which are null on a fresh
     * instance.
     */
    public StateData<T> complete() {
        status = DataStatus.COMPLETE;
        return this;
    }

    public StateData(){
        status = DataStatus.CREATED;
        data = null;
        errorMsg = null;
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
        return errorMsg;
    }
    
}
