/*
 * Holds the outcome of an HTTP call as either a Retrofit Response or a Throwable. The private
 * constructor is reached only through the two factories, and each factory rejects null, so exactly
 * one field is set.
 */
package app.ui;

import javax.annotation.Nullable;

import retrofit2.Response;

public final class ApiResult2<T> {
    public static <T> ApiResult2<T> failure(Throwable error) {
        if (error == null) throw new NullPointerException("error == null");
        return new ApiResult2<>(null, error);
    }

    public static <T> ApiResult2<T> success(Response<T> response) {
        if (response == null) throw new NullPointerException("response == null");
        return new ApiResult2<>(response, null);
    }

    @Nullable
    private final Response<T> response;
    @Nullable
    private final Throwable failure;

    private ApiResult2(@Nullable Response<T> response, @Nullable Throwable failure) {
        this.response = response;
        this.failure = failure;
    }
}
