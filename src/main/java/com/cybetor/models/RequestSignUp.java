/*
 * Signup request body: Gson maps each field to its lowercase wire key, and the constructor copies
 * every argument into the field of the same name.
 */
package com.cybetor.models;

import com.cybetor.models.requests.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class RequestSignUp extends BaseRequest {

    @SerializedName("birthday")
    String birthday;

    /**
     * The int fields callme, emailconfirm, special and textconfirm go out as JSON numbers, not as
     * yes/no strings.
     */
    @SerializedName("callme")
    int callme;

    @SerializedName("email")
    String email;

    @SerializedName("emailconfirm")
    int emailconfirm;

    @SerializedName("firstname")
    String firstname;

    @SerializedName("gender")
    String gender;

    @SerializedName("homephone")
    String homephone;

    @SerializedName("lastname")
    String lastname;

    @SerializedName("mobile")
    String mobile;

    @SerializedName("password")
    String password;

    @SerializedName("special")
    int special;

    @SerializedName("textconfirm")
    int textconfirm;

    /**
     * Has no SerializedName, so Gson writes it under the field name satffid exactly as spelled.
     */
    String satffid;

    public RequestSignUp(String birthday, int callme, String email, int emailconfirm, String firstname, String gender, String homephone, String lastname, String mobile, String password, int special, int textconfirm, String satffid) {
        this.birthday = birthday;
        this.callme = callme;
        this.email = email;
        this.emailconfirm = emailconfirm;
        this.firstname = firstname;
        this.gender = gender;
        this.homephone = homephone;
        this.lastname = lastname;
        this.mobile = mobile;
        this.password = password;
        this.special = special;
        this.textconfirm = textconfirm;
        this.satffid = satffid;
    }
}
