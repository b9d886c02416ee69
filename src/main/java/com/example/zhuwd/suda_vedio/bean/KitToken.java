/*
 * Carries a data object with an int pwdupdate and two strings, ysyUserToken and autoStatus; the
 * classes only store and return values.
 */
package com.example.zhuwd.suda_vedio.bean;

public class KitToken {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int pwdupdate;
        private String ysyUserToken;
        /**
         * A String, not a number or boolean, so checks against it need equals and a null test.
         */
        private String autoStatus;

        public int getPwdupdate() {
            return pwdupdate;
        }

        public void setPwdupdate(int pwdupdate) {
            this.pwdupdate = pwdupdate;
        }

        public String getYsyUserToken() {
            return ysyUserToken;
        }

        public void setYsyUserToken(String ysyUserToken) {
            this.ysyUserToken = ysyUserToken;
        }

        public String getAutoStatus() {
            return autoStatus;
        }

        public void setAutoStatus(String autoStatus) {
            this.autoStatus = autoStatus;
        }
    }
}
