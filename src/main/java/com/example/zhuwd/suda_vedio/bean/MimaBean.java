/*
 * Reply model whose data object holds a msg text and a statusCode, the latter kept as a string
 * rather than a number.
 */
package com.example.zhuwd.suda_vedio.bean;

public class MimaBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String msg;
        private String statusCode;

        public String getMsg() {
            return msg;
        }

        public String getStatusCode() {
            return statusCode;
        }
    }
}
