/*
 * Checked exception that wraps a lower-level cause and passes it to logException.
 */
package vn.cylano.app.exception;

public class BaseException extends Exception {
    public BaseException(Throwable e) {
        super(e);
        logException(e);
    }

    private void logException(Throwable e) {
    }
}
