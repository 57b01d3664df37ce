package com.tool.account;

/**
 * Body of the login request: {"type":"weixin","code":...} for WeChat, {"phone":...,"code":...}
 * for the phone login. Gson leaves out null fields.
 */
public class ThirdLoginParam {
    private String type;
    private String phone;
    private String code;

    public ThirdLoginParam(String type, String phone, String code) {
        this.type = type;
        this.phone = phone;
        this.code = code;
    }
}
