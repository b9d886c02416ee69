/*
 * Reply model whose single data object carries one msg text.
 */
package com.example.zhuwd.suda_vedio.bean;

public class WordBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
