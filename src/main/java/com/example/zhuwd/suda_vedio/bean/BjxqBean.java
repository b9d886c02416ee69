package com.example.zhuwd.suda_vedio.bean;

import java.util.List;

public class BjxqBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String alarmPicUrl;
        private long alarmTime;
        private int alarmType;
        private String deviceSerial;

        public String getAlarmPicUrl() {
            return alarmPicUrl;
        }

        public long getAlarmTime() {
            return alarmTime;
        }

        public int getAlarmType() {
            return alarmType;
        }

        public String getDeviceSerial() {
            return deviceSerial;
        }
    }
}
