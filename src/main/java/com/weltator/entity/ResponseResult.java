/*
 * Common API envelope. data stays unparsed text, so callers convert it into the matching response
 * class themselves; isSuccess is the only logic.
 */
package com.weltator.entity;

/**
 * 接口返回的统一结构: result, desc 和 data 的 JSON 文本.
 */
public class ResponseResult {

    private static final String SUCCESS = "E_SUCCESS";

    private String result;
    private String desc;
    private String data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Calls equals on the constant, so a null result gives false instead of throwing. Any other
     * code, including a case variant of the constant, also gives false.
     */
    public boolean isSuccess() {
        return SUCCESS.equals(result);
    }
}
