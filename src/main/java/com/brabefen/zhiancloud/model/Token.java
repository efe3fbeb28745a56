package com.brabefen.zhiancloud.model;

/**
 * Login answer of auth/oauth/token.
 */
public class Token {
    public String access_token;
}
