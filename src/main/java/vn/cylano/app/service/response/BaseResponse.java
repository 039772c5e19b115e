package vn.cylano.app.service.response;

import java.io.Serializable;

/**
 * Common parent of the server replies. It declares no JSON field: each reply declares its own
 * Status and messages, and Gson refuses a name declared twice in one hierarchy.
 */
public class BaseResponse implements Serializable {
}
