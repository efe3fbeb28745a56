/*
 * Carries phone, captcha and password in private fields that only the constructor sets; the class
 * has no getters.
 */
package com.brabefen.zhiancloud.model;

/**
 * Body of the register request.
 */
public class RegisterBody {
    private String phone;
    private String captcha;
    private String password;

    public RegisterBody(String phone, String captcha, String password) {
        this.phone = phone;
        this.captcha = captcha;
        this.password = password;
    }
}
