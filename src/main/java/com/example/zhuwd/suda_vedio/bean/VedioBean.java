/*
 * Reply model with a code string and a list of data entries, each naming a device serial and a
 * channel number.
 */
package com.example.zhuwd.suda_vedio.bean;

import java.util.List;

public class VedioBean {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String deviceSerial;
        private int channelNo;

        public String getDeviceSerial() {
            return deviceSerial;
        }

        public int getChannelNo() {
            return channelNo;
        }
    }
}
