/*
 * Holds a reply whose single data object carries an int pwdupdate and a list of bank entries, each
 * with an int id and three strings for type name, account and URL. Every class here only stores
 * what its setters receive and returns it unchanged; nothing is validated or computed.
 */
package com.example.zhuwd.suda_vedio.bean;

import java.util.List;

public class BankBean{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int pwdupdate;
        /**
         * Stays null, not empty, when never set, so a caller looping over getBankList() must check
         * for null first.
         */
        private List<BankListBean> bankList;

        public int getPwdupdate() {
            return pwdupdate;
        }

        public void setPwdupdate(int pwdupdate) {
            this.pwdupdate = pwdupdate;
        }

        public List<BankListBean> getBankList() {
            return bankList;
        }

        public void setBankList(List<BankListBean> bankList) {
            this.bankList = bankList;
        }

        public static class BankListBean {

            /**
             * An unset int reads as 0, so an id of 0 cannot be told from a missing one.
             */
            private int bankAccountId;
            private String bankTypeName;
            private String bankAccount;
            private String bankUrl;

            public int getBankAccountId() {
                return bankAccountId;
            }

            public void setBankAccountId(int bankAccountId) {
                this.bankAccountId = bankAccountId;
            }

            public String getBankTypeName() {
                return bankTypeName;
            }

            public void setBankTypeName(String bankTypeName) {
                this.bankTypeName = bankTypeName;
            }

            public String getBankAccount() {
                return bankAccount;
            }

            public void setBankAccount(String bankAccount) {
                this.bankAccount = bankAccount;
            }

            public String getBankUrl() {
                return bankUrl;
            }

            public void setBankUrl(String bankUrl) {
                this.bankUrl = bankUrl;
            }
        }
    }
}
