/*
 * Shows one event's details from Intent extras: a type label, a formatted time, the source text
 * and an image. The numeric type code is mapped to a fixed Chinese label, the millisecond
 * timestamp is cut to seconds and formatted by DataUtils.times, and Glide loads the image URL. The
 * back icon closes the screen.
 */
package com.example.zhuwd.suda_vedio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zhuwd.suda_vedio.bean.DataUtils;

public class BjTabActivity extends AppCompatActivity {

    ImageView xxfanseeejkjb;
    TextView fsgy;
    TextView sjfsgy;
    TextView laizi;
    ImageView bjimgtab;
    String bjimgs;
    String bjsbs;
    String bjtimes;
    int bjlxs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bj_tab);
        xxfanseeejkjb = (ImageView) findViewById(R.id.xxfanseeejkjb);
        fsgy = (TextView) findViewById(R.id.fsgy) ;
        sjfsgy = (TextView) findViewById(R.id.sjfsgy);
        laizi = (TextView) findViewById(R.id.laizi);
        bjimgtab = (ImageView) findViewById(R.id.bjimgtab);
        // The back icon simply finishes this activity.
        xxfanseeejkjb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        bjimgs = intent.getStringExtra("bjimgs");
        Log.e("bjimgs1",bjimgs);
        bjsbs = intent.getStringExtra("bjsbs");
        Log.e("bjimgs2",bjsbs);
        bjtimes = intent.getStringExtra("bjtimes");
        Log.e("bjimgs3",bjtimes+"");
        // The default is the field's own value, 0, so a missing extra matches no branch below and
        // fsgy keeps its layout text.
        bjlxs = intent.getIntExtra("bjlxs",bjlxs);
        Log.e("bjimgs4",bjlxs+"");


        // Each listed type code maps to one fixed label; e.g. 10011 shows 遮挡报警, and unlisted codes
        // leave the text unchanged.
        if (bjlxs == 10000) {
            fsgy.setText("人体感应事件");
        } else if (bjlxs == 10002) {
            fsgy.setText("移动侦测报警");
        } else if (bjlxs == 10010) {
            fsgy.setText("人体感应报警");
        } else if (bjlxs == 10011) {
            fsgy.setText("遮挡报警");
        } else if (bjlxs == 10012) {
            fsgy.setText("视频丢失");
        } else if (bjlxs == 10023) {
            fsgy.setText("物品拿取侦测");
        } else if (bjlxs == 10028) {
            fsgy.setText("快速移动侦测");
        } else if (bjlxs == 10029) {
            fsgy.setText("进入区域侦测");
        } else if (bjlxs == 10030) {
            fsgy.setText("离开区域侦测");
        } else if (bjlxs == 10033) {
            fsgy.setText("闯入报警");
        } else if (bjlxs == 12086) {
            fsgy.setText("移动侦测报警结束");
        } else if (bjlxs == 12000) {
            fsgy.setText("移动侦测报警开始");
        } else if (bjlxs == 12087) {
            fsgy.setText("遮挡报警结束");
        } else if (bjlxs == 12002) {
            fsgy.setText("遮挡报警开始");
        }
        String timeMillis = String.valueOf(bjtimes);
        // Drops the last three digits to turn milliseconds into seconds, e.g. "1500000000123"
        // becomes "1500000000"; the text needs at least three characters, or substring throws.
        String timeSeconds = timeMillis.substring(0, timeMillis.length() - 3);
        String formattedTime = DataUtils.times(timeSeconds);
        sjfsgy.setText(formattedTime);
        laizi.setText("来自:" + bjsbs);
        // Glide loads the image URL asynchronously into bjimgtab.
        Glide.with(this).load(bjimgs).into(bjimgtab);
    }
}
