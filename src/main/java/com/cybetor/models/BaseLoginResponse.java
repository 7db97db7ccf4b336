package com.cybetor.models;

/**
 * Base of LoginResponse: the status and message of every answer. It declares no JSON name of its
 * own, since Gson refuses a name declared twice in one class hierarchy.
 */
public class BaseLoginResponse extends BaseResponse {
}
