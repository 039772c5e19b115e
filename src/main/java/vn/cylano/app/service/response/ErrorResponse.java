package vn.cylano.app.service.response;

/**
 * Body of a refused login (HTTP 400), read by ResponseCallback.
 */
public class ErrorResponse {
    private String error_description;

    public String getError_description() {
        return error_description;
    }
}
