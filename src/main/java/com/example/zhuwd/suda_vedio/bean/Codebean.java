/*
 * Reply model whose data object carries an integer msg and a remind text, both read only through
 * getters.
 */
package com.example.zhuwd.suda_vedio.bean;

public class Codebean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int msg;
        private String remind;

        public int getMsg() {
            return msg;
        }

        public String getRemind() {
            return remind;
        }
    }
}
