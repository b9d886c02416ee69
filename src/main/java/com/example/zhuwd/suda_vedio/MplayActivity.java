/*
 * Plays a live camera stream through the EZUIKit player and lists the camera's alarms under it,
 * with taps on an alarm opening BjTabActivity. onCreate wires the views, sizes the player for the
 * current orientation, reads the serial, token and channel from the starting intent, sets the
 * player URL and sends the first alarm request. Whether video should run is read back from the
 * play/pause button's drawable: the pause icon means playing, and onCreate, onResume and the
 * refresh button all check it before startPlay. Alarm rows live in the shared data list;
 * loadAlarms replaces it and the adapter, while loadMoreAlarms appends pages to it using
 * pageIndex. Control buttons hide six seconds after start and after each tap on the player.
 */
package com.example.zhuwd.suda_vedio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.zhuwd.suda_vedio.Xlist.XListView;
import com.example.zhuwd.suda_vedio.bean.BjxqBean;
import com.example.zhuwd.suda_vedio.bean.DataUtils;
import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.EZUIKit;
import com.ezvizuikit.open.EZUIPlayer;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import view.ButtonUtils;

public class MplayActivity extends Activity implements XListView.IXListViewListener, EZUIPlayer.EZUIPlayerCallBack {

    /**
     * 播放器
     */
    EZUIPlayer mPlayer;
    /**
     * 播放按钮
     */
    ImageView playPauseButton;
    /**
     * 放大按钮
     */
    ImageView fullscreenButton;
    /**
     * 控制播放栏
     */
    RelativeLayout listPanel;
    /**
     * 刷新
     */
    ImageView refreshButton;
    /**
     * 主要为点击出现控制栏
     */
    LinearLayout sizeLayout;
    /**
     * 视频区域
     */
    RelativeLayout playerContainer;
    /**
     * 返回
     */
    ImageView backButton;
    /**
     * 顶部导航栏
     */
    RelativeLayout rightPanel;
    /**
     * 报警列表
     */
    XListView alarmList;
    /**
     * 要调用的数据列表
     */
    ArrayList<BjxqBean.DataBean> data = new ArrayList<>();
    /**
     * Built during field setup with the same list object as data, so the adapter shows whatever
     * data holds until loadAlarms swaps in a new list and a new adapter.
     */
    AlarmListAdapter alarmListAdapter = new AlarmListAdapter(data, this);
    /**
     * 摄像头序列号
     */
    String deviceSerial;
    /**
     * 标题
     */
    TextView titleText;
    /**
     * token
     */
    String accessToken;
    /**
     * 摄像头通道
     */
    int channelNo;
    /**
     * 上一个界面传递数据的意图
     */
    Intent intent;
    /**
     * 报警列表布局 因控制播放页面的容器布局
     */
    LinearLayout alarmInfoLayout;

    /**
     * 初次加载页面后的总高
     */
    int playerHeight;
    /**
     * 全屏后的总高
     */
    int containerHeight;
    /**
     * 播放失败页面
     */
    LinearLayout errorLayout;

    // 表示全屏模式切换的变量
    private boolean stretch_flag = true;
    /**
     * 定时隐藏控制按钮
     */
    Handler handler = null;

    /**
     * 系统配置信息
     */

    Configuration mConfiguration;
    /**
     * Orientation read in onCreate and again on each key press; the fullscreen button decides its
     * direction from this stored value.
     */
    int orientation;
    /**
     * Page counter for loadMoreAlarms, which increments it before sending, so the first load-more
     * asks for pageStart 2; onRefresh sets it back to 1.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mplay);
        EZUIKit.initWithAppKey((android.app.Application) getApplicationContext(), "YOUR_EZVIZ_APP_KEY");

        errorLayout = (LinearLayout) findViewById(R.id.errorplay);
        errorLayout.setVisibility(View.GONE);
        titleText= (TextView) findViewById(R.id.namedss);
        backButton= (ImageView) findViewById(R.id.fanseeejkzb);
        listPanel = (RelativeLayout) findViewById(R.id.listyb);
        refreshButton = (ImageView) findViewById(R.id.shauccc);
        alarmInfoLayout = (LinearLayout) findViewById(R.id.bjxxk);
        mPlayer = (EZUIPlayer) findViewById(R.id.player_ui);
        mPlayer.setCallBack(this);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreens);
        playPauseButton = (ImageView) findViewById(R.id.passvedco);
        sizeLayout= (LinearLayout) findViewById(R.id.sizebig);
        playerContainer= (RelativeLayout) findViewById(R.id.resk);
        alarmList= (XListView) findViewById(R.id.listjb);


        // The player starts disabled, so its click listener below doesn't react until the
        // six-second handler enables it and hides the controls.
        mPlayer.setEnabled(false);
        alarmList.setPullLoadEnable(true);
        alarmList.setPullRefreshEnable(true);
        alarmList.setXListViewListener(this);
        alarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /*传递该条目对应的数据*/
                String bjimgs=data.get(position-1).getAlarmPicUrl();
                String bjtimes=String.valueOf(data.get(position-1).getAlarmTime());
                int bjlxs=data.get(position-1).getAlarmType();
                String bjsbs=data.get(position-1).getDeviceSerial();
                Intent intent=new Intent(MplayActivity.this,BjTabActivity.class);
                intent.putExtra("bjimgs",bjimgs);
                intent.putExtra("bjsbs",bjsbs);
                intent.putExtra("bjlxs",bjlxs);
                intent.putExtra("bjtimes",bjtimes);
                startActivity(intent);
            }
        });




        /*判断当前屏幕状态*/
        mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        orientation = mConfiguration.orientation;//获取屏幕方向
        // In landscape the bottom bar, control panel and alarm area are hidden and the window goes
        // fullscreen, leaving the player alone on screen.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            sizeLayout.setVisibility(View.GONE);//隐藏底部
            listPanel.setVisibility(View.GONE);
            alarmInfoLayout.setVisibility(View.GONE);
            ViewTreeObserver vto2 = playerContainer.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so the sizing below runs once
                    // after the first layout pass, when getHeight returns a measured value instead
                    // of 0.
                    playerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    containerHeight = playerContainer.getHeight();
                    ViewGroup.LayoutParams para1;
                    para1 = mPlayer.getLayoutParams();
                    // Stretches the player to the container's measured height so the video fills
                    // the landscape screen.
                    para1.height = containerHeight;
                    mPlayer.setLayoutParams(para1);
                }
            });
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            sizeLayout.setVisibility(View.VISIBLE);
            listPanel.setVisibility(View.VISIBLE);
            alarmInfoLayout.setVisibility(View.VISIBLE);
            ViewTreeObserver vto2 = mPlayer.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mPlayer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // In portrait the direction is reversed: the container is set to the player's
                    // own measured height, so the alarm list gets the space below it.
                    playerHeight = mPlayer.getHeight();
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) playerContainer.getLayoutParams();
                    linearParams.height = playerHeight;
                    playerContainer.setLayoutParams(linearParams);
                }
            });



        }
        // Starts playback only when the button shows the pause icon, which here stands for the
        // playing state; the URL is set further down, before this activity becomes visible.
        if (playPauseButton.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.jz_pause_normal).getConstantState())) {
            errorLayout.setVisibility(View.GONE);
            mPlayer.startPlay();
        }
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh restarts the stream by stopping and starting it, but only while the
                // button shows the playing state, and clears any error page first.
                if (playPauseButton.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.jz_pause_normal).getConstantState())){
                    mPlayer.stopPlay();
                    errorLayout.setVisibility(View.GONE);
                    mPlayer.startPlay();

                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Every message gets the same handling regardless of its what value: the three controls
        // hide and the player is enabled so a tap can bring them back.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                playPauseButton.setVisibility(View.GONE);
                fullscreenButton.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);
                mPlayer.setEnabled(true);

            }
        };
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The extra thread only creates the Timer; the TimerTask runs on the timer's own
                // thread after 6000 ms and reaches the UI through the handler.
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 0x111;
                        handler.sendMessage(message);
                    }
                };

                timer.schedule(task, 6000);
            }

        }.start();
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles by icon: the pause icon switches to play and stops the stream; the play
                // icon switches to pause, hides the error page and starts the stream. Any other
                // drawable leaves everything unchanged.
                if (playPauseButton.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.jz_pause_normal).getConstantState())){
                    playPauseButton.setImageResource(R.drawable.jz_play_normal);
                    mPlayer.stopPlay();
                }else if(playPauseButton.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.jz_play_normal).getConstantState())){
                    playPauseButton.setImageResource(R.drawable.jz_pause_normal);
                    errorLayout.setVisibility(View.GONE);
                    mPlayer.startPlay();
                }
            }
        });

        mPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unless ButtonUtils reports a quick repeat tap for the player id, the controls
                // show again and a fresh six-second hide is scheduled; earlier timers are not
                // cancelled, so an older one can hide the controls sooner.
                if (!ButtonUtils.isFastDoubleClick(R.id.player_ui)) {

                    playPauseButton.setVisibility(View.VISIBLE);
                    fullscreenButton.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.VISIBLE);


                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            Timer timer = new Timer();
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = 0x111;
                                    handler.sendMessage(message);
                                }
                            };

                            timer.schedule(task, 6000);
                        }

                    }.start();
                }

            }
        });


        /*监听值分别给各个变量*/
        intent = getIntent();
        deviceSerial = intent.getStringExtra("sbh");
        accessToken = intent.getStringExtra("access");
        // When the intent has no channel extra, the field's current value, 0, is kept.
        channelNo = intent.getIntExtra("sbtd", channelNo);
       // The alarm request is issued before EZUIKit gets the token; it uses the accessToken field,
       // which is already set above.
       loadAlarms();
        EZUIKit.setAccessToken(accessToken);
        titleText.setText("设备:" + deviceSerial+"—"+channelNo);

        String playurl = "ezopen://open.ys7.com/" + deviceSerial + "/" + channelNo + ".live";
        Log.e("playurl",playurl);
        mPlayer.setUrl(playurl);
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape a tap always asks for portrait and resets stretch_flag; in portrait
                // the flag alternates, so the first tap asks for landscape and clears it, and the
                // next asks for portrait and sets it again.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    stretch_flag = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    if (stretch_flag) {
                        stretch_flag = false;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        stretch_flag = true;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        });


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping in onStop pairs with onResume, which restarts the stream when the button still
        // shows the playing state.
        mPlayer.stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Player resources are released only at destroy; onStop has already stopped the stream.
        mPlayer.releasePlayer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Orientation is re-read here because the stored value from onCreate can be stale after a
        // rotation request.
        mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        orientation = mConfiguration.orientation;//获取屏幕方向
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back in landscape only asks for portrait and returns false without calling super, so
            // this press does not reach the default back handling; back in portrait goes to super
            // as usual.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onPlaySuccess() {

    }

    /*播放失败*/
    @Override
    public void onPlayFail(EZUIError ezuiError) {
        // Any play failure shows the error page; startPlay calls elsewhere hide it again before
        // retrying.
        errorLayout.setVisibility(View.VISIBLE);
        if (ezuiError.getErrorString().equals("UE104")) {
        } else if (ezuiError.getErrorString().equalsIgnoreCase("UE108")) {
        }

    }

    @Override
    public void onPlayTime(Calendar calendar) {

    }

    @Override
    public void onPlayFinish() {

    }

    @Override
    public void onVideoSizeChange(int i, int i1) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Sends a POST with the token, serial and status 2 and no page parameter, so it always fetches
     * the first page.
     */
    public void loadAlarms() {
        /*报警信息页*/
        OkHttpUtils
                .post()
                .url("https://open.ys7.com/api/lapp/alarm/device/list")
                .addParams("accessToken", accessToken)
                .addParams("deviceSerial", deviceSerial)
                .addParams("status", "2")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        BjxqBean bean = gson.fromJson(response, BjxqBean.class);
                        // Replaces the list and builds a new adapter around it, so later appends
                        // in loadMoreAlarms go to the list this adapter shows.
                        data = (ArrayList<BjxqBean.DataBean>) bean.getData();
                        alarmListAdapter = new AlarmListAdapter(data, MplayActivity.this);
                        alarmList.setAdapter(alarmListAdapter);

                        // An empty first page hides the whole alarm list; nothing in this class
                        // makes it visible again.
                        if (data.size()<=0){
                            alarmList.setVisibility(View.GONE);
                        }

                    }
                });


    }


    /**
     * 结束刷新和加载，并更新刷新时间.
     */
    @SuppressLint("SimpleDateFormat")
    private void onLoad() {
        // Ends both the pull-down and pull-up indicators, since one method serves both gestures.
        alarmList.stopRefresh();
        alarmList.stopLoadMore();

        // Time label format, for example 2000-01-02 03:04:05, built from the current clock.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowTime = df.format(new Date(System.currentTimeMillis()));

        alarmList.setRefreshTime(nowTime); //设置时间
    }

    @Override
    public void onRefresh() {
        new Thread(){
            @Override
            public void run() {
                try {
                    // loadAlarms only issues the request here; the reply arrives in its callback,
                    // and pageIndex resets to 1 once the request is sent.
                    Log.e("qqqq","1920");
                    loadAlarms();
                    pageIndex=1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // Called right after the thread starts, so the refresh indicator stops and the refresh
        // time updates without waiting for the server reply.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    loadMoreAlarms();
                    // This notify runs as soon as loadMoreAlarms returns from issuing the request.
                    // The notify inside onResponse is what shows the appended rows.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alarmList.requestLayout();
                            alarmListAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // As in onRefresh, the load-more indicator stops as soon as the thread starts, not when
        // the page arrives.
        onLoad();
    }

    public void loadMoreAlarms() {
        // Incremented before the request is built, so the value sent matches the page being
        // fetched and a following call asks for the next one.
        pageIndex++;
/*报警信息页*/
        OkHttpUtils
                .post()
                .url("https://open.ys7.com/api/lapp/alarm/device/list")
                .addParams("accessToken", accessToken)
                .addParams("deviceSerial", deviceSerial)
                .addParams("status", "2")
                .addParams("pageStart", "" + pageIndex)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Gson gson = new Gson();
                        BjxqBean bean = gson.fromJson(response, BjxqBean.class);
                        ArrayList<BjxqBean.DataBean> datas = (ArrayList<BjxqBean.DataBean>) bean.getData();
                        // The adapter holds this same list object, so appending here is enough for
                        // notifyDataSetChanged to show the new rows. Before loadAlarms's first
                        // reply, data is the empty list that the fields start with.
                        data.addAll(datas);
                        alarmList.requestLayout();
                        alarmListAdapter.notifyDataSetChanged();

                        // An empty page leaves the list unchanged and shows a toast saying there
                        // is no more data; pageIndex stays incremented either way.
                        if (datas.size()!=0) {
                            Log.e("pager", ""+pageIndex);

                        }else {
                            Toast.makeText(MplayActivity.this,"没有更多数据啦！",Toast.LENGTH_LONG).show();
                        }
                    }
                });


    }
    @Override
    protected void onResume() {
        super.onResume();

        // Returning to the activity restarts the stream only if the button still shows the playing
        // state, so a pause chosen by the user is kept across onStop.
        if (playPauseButton.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.jz_pause_normal).getConstantState())) {
            errorLayout.setVisibility(View.GONE);
            mPlayer.startPlay();
        }

    }

    /**
     * Reads rows straight from the list it was given, with getCount equal to its size and the row
     * position used as the id.
     */
    class AlarmListAdapter extends BaseAdapter {
        ArrayList<BjxqBean.DataBean> data;
        private Context context;

        public AlarmListAdapter(ArrayList<BjxqBean.DataBean> data, Context context

        ) {
            this.data = data;
            this.context = context;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Inflates a row and caches its four views in a ViewHolder on the first call; recycled
            // rows reuse the holder from their tag, so every field must be set again below.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.jb_layout, null);
                holder = new ViewHolder();
                /*报警图片*/
                holder.picView = (ImageView) convertView.findViewById(R.id.jbimgs);
                /*报警类型*/
                holder.typeText = (TextView) convertView.findViewById(R.id.bjlx);
                /*报警时间*/
                holder.timeText = (TextView) convertView.findViewById(R.id.bjsj);
                // Device text shows the row's serial behind a fixed prefix.
                holder.deviceText = (TextView) convertView.findViewById(R.id.bjsb);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }





            /*来自哪个设备*/
            holder.deviceText.setText("来自:" + data.get(position).getDeviceSerial());
            /*报警类型*/
            int type = data.get(position).getAlarmType();
            // Types not listed below clear typeText, so a recycled row drops its earlier label.
            if (type == 10000) {
                holder.typeText.setText("人体感应事件");

            }else if (type==10002){
                holder.typeText.setText("移动侦测报警");
            }else if (type==10010){
                holder.typeText.setText("人体感应报警");
            }else if (type==10011){
                holder.typeText.setText("遮挡报警");
            }else if (type==10012){
                holder.typeText.setText("视频丢失");
            }else if (type==10023){
                holder.typeText.setText("物品拿取侦测");
            } else if (type==10028){
                holder.typeText.setText("快速移动侦测");
            }else if (type==10029){
                holder.typeText.setText("进入区域侦测");
            }else if (type==10030){
                holder.typeText.setText("离开区域侦测");
            }else if (type==10033){
                holder.typeText.setText("闯入报警");
            }else if (type==12086){
                holder.typeText.setText("移动侦测报警结束");
            }else if (type==12000){
                holder.typeText.setText("移动侦测报警开始");
            }else if (type==12087){
                holder.typeText.setText("遮挡报警结束");
            }else if (type==12002){
                holder.typeText.setText("遮挡报警开始");
            }else{
                holder.typeText.setText("");
            }

            /*报警时间*/
            String timeMillis = String.valueOf(data.get(position).getAlarmTime());
            // Drops the last three characters before formatting, so a 13-digit value such as
            // 1500000000123 becomes 1500000000 for DataUtils.times; the value must have at least
            // three characters or substring throws.
            String timeSeconds = timeMillis.substring(0, timeMillis.length() - 3);
            String formattedTime = DataUtils.times(timeSeconds);
            holder.timeText.setText(""+formattedTime);


            /*报警图片*/
            Glide.with(MplayActivity.this).load(""+data.get(position).getAlarmPicUrl()).into(holder.picView);


            return convertView;
        }

        /**
         * Holds the four row views found once at inflate time so getView can skip findViewById on
         * recycled rows.
         */
        class ViewHolder {

            ImageView picView;
            TextView typeText;
            TextView timeText;
            TextView deviceText;
        }
    }
}
