/*
 * Carries a login reply: the data object holds a message, a status code and the session user, and
 * the session user holds the account's identity, balance, lock and password-related fields. All
 * three classes only store and return values, so every rule about which combinations are valid
 * lives in whatever fills and reads them. Unset references read null, unset ints 0 and unset
 * doubles 0.0, so a reply lacking session_user leaves getSession_user() null and any chained
 * getter call on it throws NullPointerException.
 */
package com.example.zhuwd.suda_vedio.bean;

public class LoginBean {

    /**
     * Null until setData runs; every access path below starts here, so check it before going
     * deeper.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String msg;
        /**
         * Held as a String, so a status check must use equals rather than ==, and comparing it to
         * a number needs parsing first.
         */
        private String statusCode;
        /**
         * The underscore name is kept in the getter and setter too, so the bean property is
         * session_user, not sessionUser; renaming only one side breaks any mapping that matches by
         * name.
         */
        private SessionUserBean session_user;

        public String getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }

        public SessionUserBean getSession_user() {
            return session_user;
        }

        public void setSession_user(SessionUserBean session_user) {
            this.session_user = session_user;
        }

        /**
         * msg is a String here, while SfBean's DataBean holds an int msg, so the two are not
         * interchangeable.
         */
        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * Static nested, so it can be built alone without a LoginBean or DataBean instance; it
         * declares no constructor, so every field starts at its default.
         */
        public static class SessionUserBean {

            /**
             * Scores are Strings while balances are doubles; code comparing or adding scores has
             * to parse them first, and a null or non-numeric value fails that parse.
             */
            private String beginTotalScore;
            private String businessLicense;
            /**
             * cashBalance, money and frozenAmtN are doubles, so an amount like 0.1 is stored only
             * approximately and sums of such values can drift in the last digits.
             */
            private double cashBalance;
            /**
             * The time fields createTime, failTime, lockTime and pIpsAcctDate are kept as raw
             * Strings; nothing here parses or checks their format.
             */
            private String createTime;
            private String endTotalScore;
            private String enterpriseName;
            /**
             * errorNum, isFuiou, isLoanState and isLock are ints and read 0 when absent, so absent
             * and zero look the same.
             */
            private int errorNum;
            private String failTime;
            private String generId;
            /**
             * id is an int, so 0 serves both as an unset id and as a real 0.
             */
            private int id;
            private String imgUrl;
            private int isFuiou;
            private int isLoanState;
            private int isLock;
            /**
             * Unlike the int flags above, these three are Strings, so they are tested with equals
             * and may be null rather than 0.
             */
            private String isappMPwd;
            private String ish5MPwd;
            private String iswebMPwd;
            private String license;
            private String lockTime;
            private int messagecount;
            private double money;
            private String name;
            private String nickname;
            private String orgNo;
            private String pIpsAcctDate;
            private String pMerBillNo;
            private String password;
            private String randomCode;
            private String regisType;
            private String resetPassWord;
            private String taxNo;
            /**
             * token is a plain String stored as given by setToken; its format is not checked here.
             */
            private String token;
            private String transPassword;
            private String unifiedCode;
            private String userName;
            private String ycode;
            /**
             * Declared after ycode but read by getFrozenAmtN further down; getter order does not
             * follow field order, so search by name when editing.
             */
            private double frozenAmtN;

            public String getBeginTotalScore() {
                return beginTotalScore;
            }

            public void setBeginTotalScore(String beginTotalScore) {
                this.beginTotalScore = beginTotalScore;
            }

            public String getBusinessLicense() {
                return businessLicense;
            }

            public void setBusinessLicense(String businessLicense) {
                this.businessLicense = businessLicense;
            }

            public double getCashBalance() {
                return cashBalance;
            }

            public void setCashBalance(double cashBalance) {
                this.cashBalance = cashBalance;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getEndTotalScore() {
                return endTotalScore;
            }

            public void setEndTotalScore(String endTotalScore) {
                this.endTotalScore = endTotalScore;
            }

            public String getEnterpriseName() {
                return enterpriseName;
            }

            public void setEnterpriseName(String enterpriseName) {
                this.enterpriseName = enterpriseName;
            }

            public int getErrorNum() {
                return errorNum;
            }

            public void setErrorNum(int errorNum) {
                this.errorNum = errorNum;
            }

            public String getFailTime() {
                return failTime;
            }

            public void setFailTime(String failTime) {
                this.failTime = failTime;
            }

            public String getGenerId() {
                return generId;
            }

            public void setGenerId(String generId) {
                this.generId = generId;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getIsFuiou() {
                return isFuiou;
            }

            public void setIsFuiou(int isFuiou) {
                this.isFuiou = isFuiou;
            }

            public int getIsLoanState() {
                return isLoanState;
            }

            public void setIsLoanState(int isLoanState) {
                this.isLoanState = isLoanState;
            }

            public int getIsLock() {
                return isLock;
            }

            public void setIsLock(int isLock) {
                this.isLock = isLock;
            }

            public String getIsappMPwd() {
                return isappMPwd;
            }

            public void setIsappMPwd(String isappMPwd) {
                this.isappMPwd = isappMPwd;
            }

            public String getIsh5MPwd() {
                return ish5MPwd;
            }

            public void setIsh5MPwd(String ish5MPwd) {
                this.ish5MPwd = ish5MPwd;
            }

            public String getIswebMPwd() {
                return iswebMPwd;
            }

            public void setIswebMPwd(String iswebMPwd) {
                this.iswebMPwd = iswebMPwd;
            }

            public String getLicense() {
                return license;
            }

            public void setLicense(String license) {
                this.license = license;
            }

            public String getLockTime() {
                return lockTime;
            }

            public void setLockTime(String lockTime) {
                this.lockTime = lockTime;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getOrgNo() {
                return orgNo;
            }

            public void setOrgNo(String orgNo) {
                this.orgNo = orgNo;
            }

            /**
             * Under JavaBeans naming, getPIpsAcctDate maps to the property PIpsAcctDate, since a
             * name whose first two letters are capitals is not decapitalized; introspection-based
             * tools thus see a name that differs from the field pIpsAcctDate, and the same holds
             * for getPMerBillNo.
             */
            public String getPIpsAcctDate() {
                return pIpsAcctDate;
            }

            public void setPIpsAcctDate(String pIpsAcctDate) {
                this.pIpsAcctDate = pIpsAcctDate;
            }

            public String getPMerBillNo() {
                return pMerBillNo;
            }

            public void setPMerBillNo(String pMerBillNo) {
                this.pMerBillNo = pMerBillNo;
            }

            public String getPassword() {
                return password;
            }

            public void setPassword(String password) {
                this.password = password;
            }

            public String getRandomCode() {
                return randomCode;
            }

            public void setRandomCode(String randomCode) {
                this.randomCode = randomCode;
            }

            public String getRegisType() {
                return regisType;
            }

            public void setRegisType(String regisType) {
                this.regisType = regisType;
            }

            public String getResetPassWord() {
                return resetPassWord;
            }

            public void setResetPassWord(String resetPassWord) {
                this.resetPassWord = resetPassWord;
            }

            public String getTaxNo() {
                return taxNo;
            }

            public void setTaxNo(String taxNo) {
                this.taxNo = taxNo;
            }

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public String getTransPassword() {
                return transPassword;
            }

            public void setTransPassword(String transPassword) {
                this.transPassword = transPassword;
            }

            public String getUnifiedCode() {
                return unifiedCode;
            }

            public void setUnifiedCode(String unifiedCode) {
                this.unifiedCode = unifiedCode;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getYcode() {
                return ycode;
            }

            public void setYcode(String ycode) {
                this.ycode = ycode;
            }

            /**
             * Returns the stored double as is; no rounding to cents happens here.
             */
            public double getMoney() {
                return money;
            }

            public void setMoney(double money) {
                this.money = money;
            }

            public double getFrozenAmtN() {
                return frozenAmtN;
            }

            public void setFrozenAmtN(double frozenAmtN) {
                this.frozenAmtN = frozenAmtN;
            }

            /**
             * imgUrl is returned unchecked; it may be null or any string.
             */
            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            /**
             * Reads 0 both when the count is zero and when the field was never set.
             */
            public int getMessagecount() {
                return messagecount;
            }

            public void setMessagecount(int messagecount) {
                this.messagecount = messagecount;
            }
        }
    }
}
