package com.solvovan.sgj.bean;

/**
 * Data of the user answers (login, register, forgot, info, update, cert): {"user":{...}}.
 */
public class LoginModel {
    public UserInfo user;

    public UserInfo getUser() {
        return user;
    }
}
