/*
 * Carries a data object with a String mdkey, an int msg and a String remind; the classes only
 * store and return values.
 */
package com.example.zhuwd.suda_vedio.bean;

public class SfBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String mdkey;
        /**
         * An int here, so an unset msg reads 0 and cannot be told from a sent 0.
         */
        private int msg;
        private String remind;

        public String getMdkey() {
            return mdkey;
        }

        public void setMdkey(String mdkey) {
            this.mdkey = mdkey;
        }

        public int getMsg() {
            return msg;
        }

        public void setMsg(int msg) {
            this.msg = msg;
        }

        public String getRemind() {
            return remind;
        }

        public void setRemind(String remind) {
            this.remind = remind;
        }
    }
}
