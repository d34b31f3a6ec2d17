// Stand-in for Play Core's Task (com.google.android.play:core), which the registry does not
// serve: a result that is already complete when it is handed out.
package com.google.android.play.core.tasks;

public class Task<T> {

    private final T result;

    private final boolean successful;

    public Task(T result, boolean successful) {
        this.result = result;
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public T getResult() {
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
