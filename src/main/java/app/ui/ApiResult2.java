package app.ui;

import javax.annotation.Nullable;

/**
 * Built only through the two factories, so exactly one of response and failure is non-null.
 */
public final class ApiResult2<T> {
    public static <T> ApiResult2<T> failure(Throwable error) {
        if (error == null) throw new NullPointerException("error == null");
        return new ApiResult2<>(null, error);
    }

    public static <T> ApiResult2<T> success(ApiResponse<T> response) {
        if (response == null) throw new NullPointerException("response == null");
        return new ApiResult2<>(response, null);
    }

    @Nullable
    private final ApiResponse<T> response;
    @Nullable
    private final Throwable failure;

    private ApiResult2(@Nullable ApiResponse<T> response, @Nullable Throwable failure) {
        this.response = response;
        this.failure = failure;
    }
}
