package com.example.zhuwd.suda_vedio.bean;

import java.util.ArrayList;
import java.util.List;

public class BjxqBean {

    private List<DataBean> data;

    /** The alarms of the reply; empty when it has none, as an error reply (e.g. code 10002). */
    public List<DataBean> getData() {
        return data != null ? data : new ArrayList<DataBean>();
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
