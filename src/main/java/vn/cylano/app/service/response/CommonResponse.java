/*
 * Holds a status and error text. With no @SerializedName annotations, Gson's default naming uses
 * the field names Status, MessageError and ErrorMsg as the JSON keys.
 */
package vn.cylano.app.service.response;

public class CommonResponse extends BaseResponse {
    private String Status;
    private String MessageError;
    private String ErrorMsg;

    /**
     * The one message fills both MessageError and ErrorMsg, which can differ afterwards through
     * their separate setters.
     */
    public CommonResponse(String status, String messageError) {
        Status = status;
        MessageError = messageError;
        ErrorMsg = messageError;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getMessageError() {
        return MessageError;
    }

    public void setMessageError(String messageError) {
        MessageError = messageError;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "CommonResponse{" + "Status='" + Status + '\'' + ", MessageError='" + MessageError + '\'' + ", ErrorMsg='" + ErrorMsg + '\'' + '}';
    }
}
