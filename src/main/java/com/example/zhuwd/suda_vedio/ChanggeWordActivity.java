/*
 * Runs a phone verification step: the user enters an 11-digit number, requests an SMS code, then
 * submits a 6-digit code. Both steps post JSON through the BkVolley request queue to paths under
 * the url stored in the "base" preferences and parse the replies with Gson. A successful send
 * starts a per-second countdown driven by handlerText that hides getcode1 until it ends. A
 * verified code opens PassSizeActivity with the phone number and closes this screen. The time
 * field is shared by the countdown, its reset and reminderText, and onDestroy clears pending
 * ticks.
 */
package com.example.zhuwd.suda_vedio;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.example.zhuwd.suda_vedio.bean.Phone;
import com.example.zhuwd.suda_vedio.bean.SfBean;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import view.BkVolley;

public class ChanggeWordActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText phone1;
    private EditText code1;
    private TextView now1;
    private TextView getcode1;
    Button mext2;
    ImageView fans112;
    private SharedPreferences sp2;
    BkVolley volley;
    String url;
    int msg;
    String remind;
    private SfBean.DataBean data;
    private String iPhone;
    private String iCode;
    String userName;
    String midkey;
    /**
     * Seconds left in the countdown; reset to 60 whenever it ends or is cleared.
     */
    private int time = 60;
    private boolean flag = true;

    //处理handler消息
    Handler handlerText = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 is one countdown tick; starting from 60, the text runs 60 down to 1, one per
            // second, then the next tick resets time to 60, hides now1 and shows getcode1 again.
            if (msg.what == 1) {
                if (time > 0) {
                    now1.setText("验证码已发送" + time + "秒");
                    time--;
                    handlerText.sendEmptyMessageDelayed(1, 1000);
                } else {
                    now1.setText("提示信息");
                    time = 60;
                    now1.setVisibility(View.GONE);
                    getcode1.setVisibility(View.VISIBLE);
                }
            } else {
                // Any other what clears the entered code and ends the countdown at once.
                code1.setText("");
                now1.setText("提示信息");
                time = 60;
                now1.setVisibility(View.GONE);
                getcode1.setVisibility(View.VISIBLE);
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changge_word2);
        fans112 = (ImageView) findViewById(R.id.fans112);

        fans112.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mext2 = (Button) findViewById(R.id.mext2);
        getcode1 = (TextView) findViewById(R.id.getcode1);
        code1 = (EditText) findViewById(R.id.code1);
        volley = new BkVolley(getApplicationContext());
        sp2 = this.getSharedPreferences("base", Context.MODE_PRIVATE);
        // url is the prefix of both request addresses.
        url = sp2.getString("url", null);
        userName = sp2.getString("userName", null);


        //输入框监听事件
        code1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the button's background follows the code field; clicks on mext2 still go
                // through the length checks in onClick.
                if (code1.getText().length() != 0) {
                    mext2.setBackgroundResource(R.drawable.green);
                } else {
                    mext2.setBackgroundResource(R.drawable.blackcc);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // init finds phone1 and now1, which the request and countdown code use, and makes this
        // activity the click listener for getcode1 and mext2.
        init();
        //短信验证
        EventHandler eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
    }

    private void init() {
        phone1 = (EditText) findViewById(R.id.phone1);
        code1 = (EditText) findViewById(R.id.code1);
        now1 = (TextView) findViewById(R.id.now1);
        mext2 = (Button) findViewById(R.id.mext2);
        getcode1 = (TextView) findViewById(R.id.getcode1);
        getcode1.setOnClickListener(this);
        mext2.setOnClickListener(this);
    }

    /**
     * Posts the phone number with user set to "1"; only a remind text exactly equal to the success
     * sentence starts the countdown and hides getcode1, and any other remind is shown as a toast.
     */
    public void requestSmsCode() {
        iPhone = phone1.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("userPhone", "" + iPhone);
        map.put("user", "1");
        JSONObject jsonObject = new JSONObject(map);
        JsonRequest<JSONObject> jsonRequest = new
                JsonObjectRequest(Request.Method.POST,
                url + "/mobileRegistration/checkOnly_phoneWX", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "response -> " + response.toString());
                Gson gson = new Gson();
                SfBean bean = gson.fromJson(response.toString(), SfBean.class);
                data = bean.getData();
                msg = data.getMsg();
                Log.e("sckt", "" + msg);
                remind = data.getRemind();
                if(remind.equals("验证码已发送至您的手机，请注意查收")){
                    //倒计时   当发送成功时
                    reminderText();
                    getcode1.setVisibility(View.GONE);
                    Toast.makeText(ChanggeWordActivity.this,"验证码已发至您的手机请注意查收",Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(ChanggeWordActivity.this,remind,Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, so no countdown starts and getcode1 stays
                // visible for another try.
                Log.e(TAG, error.getMessage(), error);
            }
        });
        volley.getRequestQueue().add(jsonRequest);

    }
    //倒计时
    private void reminderText() {
        now1.setVisibility(View.VISIBLE);
        // The first tick comes after one second, so now1 keeps its previous text meanwhile. A
        // countdown already running is replaced, so two sent codes do not tick twice a second.
        handlerText.removeMessages(1);
        handlerText.sendEmptyMessageDelayed(1, 1000);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so handlerText no longer touches the views of a destroyed activity.
        handlerText.removeCallbacksAndMessages(null);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcode1:
                //判断电话号码输入是否为空
                if (!TextUtils.isEmpty(phone1.getText().toString().trim())) {
                    if (phone1.getText().toString().trim().length() == 11) {
                        iPhone = phone1.getText().toString().trim();
                        requestSmsCode();
                        code1.requestFocus();
                    } else {
                        Toast.makeText(ChanggeWordActivity.this, "请输入完整电话号码", Toast.LENGTH_LONG).show();
                        phone1.requestFocus();
                    }
                } else {
                    Toast.makeText(ChanggeWordActivity.this, "请输入您的电话号码", Toast.LENGTH_LONG).show();
                    phone1.requestFocus();
                }
                break;
            case R.id.mext2:
                //判断验证码输入是否为空
                if (!TextUtils.isEmpty(code1.getText().toString().trim())) {
                    // mext2 sends verification only for exactly 6 trimmed characters; shorter or
                    // longer input shows a toast instead.
                    if (code1.getText().toString().trim().length() == 6) {
                        //验证码接口
                        iCode = code1.getText().toString().trim();
                        verifySmsCode();
                        flag = false;
                        //发送电话号码和验证码  进行回调
                    } else {
                        Toast.makeText(ChanggeWordActivity.this, "请输入完整验证码", Toast.LENGTH_LONG).show();
                        code1.requestFocus();
                    }
                } else {
                    Toast.makeText(ChanggeWordActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                    code1.requestFocus();
                }
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Unpacks event, result and data from the message and only logs the event code.
            super.handleMessage(msg);
            int event = msg.arg1;
            int arg2 = msg.arg2;
            Object obj = msg.obj;
            Log.e("event", "event=" + event);
        }
    };


    /**
     * Posts the code and phone number; the reply decides between opening PassSizeActivity and an
     * error toast.
     */
    public void verifySmsCode() {
        iCode = code1.getText().toString().trim();
        iPhone = phone1.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("phoneCode", "" + iCode);
        map.put("userPhone", "" + iPhone);
        JSONObject jsonObject = new JSONObject(map);
        JsonRequest<JSONObject> jsonRequest = new
                JsonObjectRequest(Request.Method.POST,
                url + "/mobileRegistration/verifySMSWX.htm", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "response -> " + response.toString());
                Gson gson = new Gson();
                Phone bean = gson.fromJson(response.toString(), Phone.class);
                Phone.DataBean data = bean.getData();
                String msg = data.getMsg();
                // The reply's msg is compared by exact text; any other text, whatever its reason,
                // shows 验证码错误.
                if(msg.equals("手机验证成功")){
                    // The phone number goes to PassSizeActivity as the iPhone extra, and this
                    // screen finishes so back does not return to it.
                    Intent intent = new Intent(ChanggeWordActivity.this, PassSizeActivity.class);
                    iPhone = phone1.getText().toString().trim();
                    intent.putExtra("iPhone",iPhone);
                    startActivity(intent);
                    ChanggeWordActivity.this.finish();
                    Toast.makeText(ChanggeWordActivity.this,"验证成功",Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(ChanggeWordActivity.this,"验证码错误",Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged and the screen stays as it was.
                Log.e(TAG, error.getMessage(), error);
            }
        });
        volley.getRequestQueue().add(jsonRequest);
    }

}
