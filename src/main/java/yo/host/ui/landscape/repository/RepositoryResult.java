package yo.host.ui.landscape.repository;

/**
 * A load's state: loading, or done with its data; done without data means the load failed.
 */
public class RepositoryResult<T> {
    private final boolean loading;
    private final T data;

    private RepositoryResult(boolean loading, T data) {
        this.loading = loading;
        this.data = data;
    }

    public static <T> RepositoryResult<T> loading() {
        return new RepositoryResult<>(true, null);
    }

    public static <T> RepositoryResult<T> of(T data) {
        return new RepositoryResult<>(false, data);
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isError() {
        return !loading && data == null;
    }

    public boolean isSuccess() {
        return !loading && data != null;
    }

    public T getData() {
        return data;
    }
}
