package com.example.zhuwd.suda_vedio.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataUtils {

    /**
     * The date and time of a Unix time given in seconds, e.g. "1500000000" gives
     * "2017-07-14 02:40:00" in UTC.
     */
    public static String times(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdr.format(new Date(Long.parseLong(time) * 1000L));
    }
}
