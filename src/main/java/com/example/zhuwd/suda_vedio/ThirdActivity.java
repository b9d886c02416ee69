/*
 * Shows a splash layout for two seconds, then opens MainActivity if a nonzero userId is stored in
 * the base preferences, or LoginActivity otherwise, and finishes itself either way.
 */
package com.example.zhuwd.suda_vedio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class ThirdActivity extends Activity {
    int userId;
    SharedPreferences sessionPrefs;
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third);
        sessionPrefs=this.getSharedPreferences("base", MODE_PRIVATE);
        // userId is read only once, here. A missing key gives 0, the value that leads to login, as
        // after a logout that removed the key.
        userId=sessionPrefs.getInt("userId",0);
        // The Timer runs the task once, on its own background thread, 2000 ms after it is
        // scheduled.
        timer=new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if(userId!=0){
                    Intent intent=new Intent(ThirdActivity.this,MainActivity.class);
                    ThirdActivity.this.startActivity(intent);
                    finish();
                }
                else{
                    Intent intent=new Intent(ThirdActivity.this,LoginActivity.class);
                    ThirdActivity.this.startActivity(intent);
                    finish();
                }

            }
        };

// 开始定时任务
        timer.schedule(task, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash before the two seconds are up opens no further screen.
        timer.cancel();
    }
}
