package com.lannero.player.upnp;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 播放时间格式转换
 */
public class PlayerHelper {
    /**
     * A single shared SimpleDateFormat, which is not thread-safe, so calls should stay on one
     * thread.
     */
    @SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
    static {
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    }
    /**
     * The format is pinned to UTC+8, which the 8-hour offset cancels on any device. For
     * example, 65000 ms formats as "00:01:05", and HH wraps after 24 hours.
     */
    private static final long offsetMillis = 8*60*60*1000;//时差8小时
    
    public	static String getTimeFromMillionSecond(long millionSecond){
    	return simpleDateFormat.format((millionSecond-offsetMillis));
    }
    
    public static long getMillionSecondFromTime(String time) throws ParseException{
    	return simpleDateFormat.parse(time).getTime()+offsetMillis;
    }
    
}
