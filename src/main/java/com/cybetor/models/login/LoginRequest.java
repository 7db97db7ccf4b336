/*
 * Holds the login fields and the push token as package-private fields set once by the constructor,
 * and exposes only the password through password().
 */
package com.cybetor.models.login;

import com.cybetor.models.requests.BaseRequest;

public class LoginRequest extends BaseRequest {

    String email, password, salon_code, device_type;


    public LoginRequest(String email, String password, String salon_code, String device_type, String push_token) {
        this.email = email;
        this.password = password;
        this.salon_code = salon_code;
        this.device_type = device_type;
        this.push_token = push_token;
    }

    String push_token;

    public String password() {
        return password;
    }

}
