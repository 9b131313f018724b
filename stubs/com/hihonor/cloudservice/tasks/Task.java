// Stand-in for the account sign-in SDK: the already finished result of an account call.
package com.hihonor.cloudservice.tasks;

import java.util.function.Consumer;

public final class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> success(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failure(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnSuccessListener(Consumer<T> listener) {
        if (isSuccessful()) {
            listener.accept(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(Consumer<Exception> listener) {
        if (!isSuccessful()) {
            listener.accept(exception);
        }
        return this;
    }
}
