package com.brabefen.zhiancloud.model;

/**
 * Body of the reset password request: phone, the checked verify code and the new password.
 */
public class FindPsdBody {
    private String phone;
    private String randomNum;
    private String password;

    public FindPsdBody(String phone, String randomNum, String password) {
        this.phone = phone;
        this.randomNum = randomNum;
        this.password = password;
    }
}
