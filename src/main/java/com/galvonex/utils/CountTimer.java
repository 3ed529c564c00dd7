/*
 * Counts time up or down on a java.util.Timer thread and delivers start, tick and finish callbacks
 * with clock text to a listener on the main thread. startTimer stops any earlier run, clamps the
 * start value and reports onStart synchronously. It then schedules a repeating task that changes
 * remaining by period each run. stop cancels the timer and drops pending main-thread posts.
 */
package com.galvonex.utils;

import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时器
 */

public class CountTimer{

    public interface TimerListener{

        void onTick(long millis,String timeText);

        void onStart(long millis,String timeText);

        void onFinish();
    }

    /**
     * Serves as the initial delay, the interval of the repeating task and the step applied to
     * remaining, all in milliseconds.
     */
    private long period = 1000;

    private Timer timer;

    private TimerListener listener;

    private boolean running;

    private long remaining;

    /**
     * Bound to the main looper so listener callbacks run on the UI thread even though remaining is
     * updated on the timer thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean formatted = true;

    private SimpleDateFormat shortFormat;

    private SimpleDateFormat longFormat;

    public CountTimer(){
        timer = new Timer();
    }

    private SimpleDateFormat getShortFormat(){
        if(shortFormat == null){
            shortFormat = new SimpleDateFormat("mm:ss",Locale.CHINA);
            shortFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return shortFormat;
    }

    private SimpleDateFormat getLongFormat(){
        if(longFormat == null){
            longFormat = new SimpleDateFormat("H:mm:ss",Locale.CHINA);
            longFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return longFormat;
    }

    private String formatTime(long millis){
        // For remaining 3725000, seconds is 3725 and hours 1, so the long pattern gives "1:02:05";
        // 125000 gives hours 0 and "02:05" from the short pattern, or "125" when formatting is
        // off. UTC keeps the time-of-day fields equal to the elapsed time.
        long seconds = remaining / 1000;
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY,(int)((seconds / 60) / 60));
        return formatted ? ((seconds / 60) / 60 > 0 ? getLongFormat(): getShortFormat())
                .format(calendar.getTime()): String.valueOf(seconds);
    }

    public CountTimer setListener(TimerListener listener){
        this.listener = listener;
        return this;
    }

    public String getTimeText(){
        return formatTime(this.remaining);
    }

    public CountTimer setPeriod(long period){
        this.period = period;
        return this;
    }

    public void startCountUp(long millis){
        startTimer(millis,false,false);
    }

    /**
     * @param millis     起始时间（毫秒）
     * @param counUp     倒计时
     * @param containSec 为 true 时抛出异常
     */
    public void startTimer(long millis,final boolean counUp,boolean containSec){
        if(containSec){
            throw new IllegalStateException("what...");
        }
        // Cancels any earlier run first, so two tasks never change remaining at once.
        stop();

        running = true;

        this.remaining = millis < 0 ? 0: millis;

        // stop() leaves timer null and a cancelled Timer cannot take new tasks, so a fresh one is
        // made for each start after a stop.
        if(timer == null){
            timer = new Timer();
        }

        if(listener != null){
            listener.onStart(this.remaining,formatTime(this.remaining));
        }

        timer.schedule(new TimerTask(){

            @Override
            public void run(){
                // When counUp is true the value decreases: from 3000 with period 1000, the first
                // two runs tick with 2000 and 1000 and the third reaches 0 and finishes. When
                // false it grows by period each run.
                remaining = counUp ? remaining - period: remaining + period;

                if(remaining <= 0){
                    // stop() runs on the timer thread before onFinish is posted, so clearing
                    // pending posts happens first and onFinish is still delivered.
                    stop();
                    handler.post(new Runnable(){
                        @Override
                        public void run(){
                            if(listener != null){
                                listener.onFinish();
                            }
                        }
                    });
                    return;
                }

                handler.post(new Runnable(){
                    @Override
                    public void run(){
                        if(listener != null){
                            listener.onTick(remaining,formatTime(remaining));
                        }
                    }
                });
            }
        },period,period);
    }

    /**
     * Changes the value the running task continues from on its next run; no callback is made.
     */
    public void setRemaining(long remaining){
        this.remaining = remaining;
    }

    /**
     * @param millis       起始时间（毫秒）
     * @param isCountDownD 是否倒计时
     */
    public void startWithDirection(long millis,boolean isCountDownD){
        startTimer(millis,isCountDownD,false);
    }

    /**
     * 格式化时间
     *
     * @param formatted 是否格式化为时分秒
     * @return 当前计时器
     */
    public CountTimer setFormatted(boolean formatted){
        this.formatted = formatted;
        return this;
    }

    public void stop(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        // Drops ticks that were posted but have not yet run, so no onTick arrives after a stop
        // made on the main thread.
        handler.removeCallbacksAndMessages(null);
        running = false;
    }

    /**
     * Empty implementations, so a caller overrides only the callbacks it needs.
     */
    public static class ListenerAdapter implements TimerListener{
        @Override
        public void onTick(long millis,String timeText){

        }

        @Override
        public void onStart(long millis,String timeText){

        }

        @Override
        public void onFinish(){

        }
    }
}
