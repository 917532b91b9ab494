package rs.lib.task;

/**
 * A task that ends with a result, read once it has finished.
 */
public class ResultTask<T> extends Task<T> {
    private T myResult;

    public T getResult() {
        return myResult;
    }

    public void setResult(T result) {
        myResult = result;
    }
}
