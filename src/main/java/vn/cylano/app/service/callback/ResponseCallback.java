/*
 * Adapts a Retrofit callback to a RequestCallbackListener. A success is passed straight through. A
 * failure is turned into a user-facing message chosen from the HTTP status. When there is no
 * response at all, it reports a lost-connection message after dismissing the progress dialog and
 * clearing the refresh flag. The handled flag makes sure the finally block of failure sends at
 * most one extra error. Exceptions thrown by the listener are printed and never reach Retrofit.
 */
package vn.cylano.app.service.callback;

import com.google.gson.Gson;

import java.io.InputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import vn.cylano.app.R;
import vn.cylano.app.application.MainApplication;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.service.request.ServiceGenerator;
import vn.cylano.app.service.response.ErrorResponse;
import vn.cylano.app.util.AppState;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.Logger;

public class ResponseCallback<T> implements Callback<T>{
    private RequestCallbackListener<T> listener;
    /**
     * Message resource for the failure path. It starts as api_error and is overwritten by the
     * status switch in failure.
     */
    int errorMessageId = R.string.api_error;

    /**
     * Set once a result has been delivered. failure's finally block checks it to avoid sending a
     * second error.
     */
    boolean handled=false;

    public ResponseCallback (RequestCallbackListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void success(T t, Response response) {

        if (listener == null) {
            Logger.logDebug(
                    				"IRequestCallbackListener not declare");
        } else {
            Logger.logDebug("==== status success " + response.getStatus());
            try {
                try {

                    	// Any exception from the listener is wrapped in BaseException and only
                    	// printed, so Retrofit's callback thread never sees it.
                    	listener.success(t, response);
                } catch (Exception e) {
                    throw new BaseException(e);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
            handled = true;
        }

    }

    @Override
    public void failure(RetrofitError retrofitError) {
        if (listener == null) {
            Logger.logDebug(
                    				"IRequestCallbackListener not declare");
        } else {

            if (retrofitError != null && retrofitError.getResponse() != null) {
                Logger.logDebug(
                        				"==== status failure "
                                        + retrofitError.getResponse().getStatus());
            }
            try {
                try {
                    // A response with a status means the server answered. Without one, no HTTP
                    // status exists, so the else branch treats the failure as lost connection.
                    if (retrofitError != null && retrofitError.getResponse() != null) {
                        // Example: a 503 selects server_down, and a 400 from the login URL selects
                        // login_phone_wrong_message. A status not listed, such as 404, keeps the
                        // current value, which is api_error unless changed earlier.
                        switch (retrofitError.getResponse().getStatus()) {
                            case 503:
                                errorMessageId = R.string.server_down;
                                break;

                            case 500:
                                errorMessageId = R.string.api_error;
                                break;
                            case 400:
                                // The comparison ignores case and requires the full account login
                                // path including the trailing slash. Any other 400 selects
                                // dialog_not_authen.
                                if (retrofitError.getResponse().getUrl().equalsIgnoreCase(ServiceGenerator.getAccountUrl() + "/api/Mobile/Login/")) {
                                    errorMessageId = R.string.login_phone_wrong_message;
                                }else{
                                    errorMessageId = R.string.dialog_not_authen;
                                }
                                break;
                            case 401:
                                errorMessageId = R.string.api_error;
                                break;

                            default:
                                break;
                        }
                    } else {
                        // The no-response path clears the progress dialog and refresh flag here,
                        // because the finally block does neither.
                        AppUtils.dismissProgressDialog();
                        AppState.INSTANCE.setRefreshing(false);
                        Logger.logDebug("~~~ SOCKET TIME OUT");
                        if (retrofitError != null) {
                            Logger.logDebug(retrofitError.getUrl());
                        }
                        try {
                            		listener.error(MainApplication.getInstance().getString(R.string.lost_connect));
                            // If listener.error throws, handled stays false. The finally block
                            // then calls error again with the text for errorMessageId.
                            handled =true;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    // Unexpected exceptions while choosing the message also clear the progress
                    // dialog and refresh state before being printed.
                    AppUtils.dismissProgressDialog();
                    AppState.INSTANCE.setRefreshing(false);
                    throw new BaseException(e);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Runs for every status path, and for the no-response path only if its error
                    // call threw. For example, a 503 sends getString(server_down) to
                    // listener.error.
                    if (!handled) {
                        String errorstr="";
                        // The login body is parsed as ErrorResponse; if reading or parsing fails,
                        // the listener gets the wrong-login text.
                        if (errorMessageId==R.string.login_phone_wrong_message && retrofitError!= null && retrofitError.getResponse()!=null){
                            errorstr=MainApplication.getInstance().getString(errorMessageId);
                            try {
                                InputStream in = retrofitError.getResponse().getBody().in();
                                String data = AppUtils.readStream(in);
                                Gson gson = new Gson();
                                ErrorResponse errorResponse = gson.fromJson(data, ErrorResponse.class);
                                errorstr= errorResponse.getError_description();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }else{
                            // Every case except a login 400 with a response sends the plain
                            // resource text.
                            errorstr=MainApplication.getInstance().getString(errorMessageId);
                        }
                        listener.error(errorstr);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        }

    }

}
