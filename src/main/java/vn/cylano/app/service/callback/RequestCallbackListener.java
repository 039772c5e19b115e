/*
 * Receives the outcome of a request from ResponseCallback: either the parsed body with its
 * response, or a message ready for display.
 */
package vn.cylano.app.service.callback;

import retrofit.client.Response;

import vn.cylano.app.exception.BaseException;

public interface RequestCallbackListener<T> {
    void success(T instance, Response response)throws BaseException;

    void error(String errorMessage)throws BaseException;
}
