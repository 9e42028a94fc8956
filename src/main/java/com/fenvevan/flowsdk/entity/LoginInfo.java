/*
 * A mutable holder for login data: a login type, a code, a token, vv_ and op_ prefixed id and
 * token strings, and a flag for token login. It is not a singleton, so callers create instances
 * with new.
 */
package com.fenvevan.flowsdk.entity;

public class LoginInfo {
    /**
     * Every string field starts as the empty string, so a getter returns null only after its
     * setter has stored null.
     */
    private String loginType = "";
    private String code = "";
    private String token = "";
    private String vv_openid = "";
    private String vv_token = "";
    private String vv_username = "";
    private String op_ssoid ="";
    private String op_token ="";

    /**
     * Starts as false. Its getter is isTokenLogin and its setter is setTokenLogin, following the
     * usual naming for boolean fields.
     */
    private boolean isTokenLogin = false;

    public boolean isTokenLogin() {
        return isTokenLogin;
    }

    public void setTokenLogin(boolean tokenLogin) {
        isTokenLogin = tokenLogin;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVv_openid() {
        return vv_openid;
    }

    public void setVv_openid(String vv_openid) {
        this.vv_openid = vv_openid;
    }

    public String getVv_token() {
        return vv_token;
    }

    public void setVv_token(String vv_token) {
        this.vv_token = vv_token;
    }

    public String getVv_username() {
        return vv_username;
    }

    public void setVv_username(String vv_username) {
        this.vv_username = vv_username;
    }

    public String getOp_ssoid() {
        return op_ssoid;
    }

    public void setOp_ssoid(String op_ssoid) {
        this.op_ssoid = op_ssoid;
    }

    public String getOp_token() {
        return op_token;
    }

    public void setOp_token(String op_token) {
        this.op_token = op_token;
    }
}
