/*
 * Registers a phone number in two server steps, then opens PasswodeActivity. Tapping the get-code
 * link with an 11-character number opens a captcha dialog. Its image comes from an OkHttp call,
 * and that response's first Set-Cookie value is kept in sessionCookie. Confirming a 4-character
 * captcha sends the phone, the captcha and that cookie on a plain thread; when the server accepts,
 * handlerText runs a 60-second countdown that hides the link until it ends. A 6-character SMS code
 * is then posted as JSON through Volley, and a matching success message opens the password screen
 * with the number.
 */
package com.example.zhuwd.suda_vedio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.example.zhuwd.suda_vedio.bean.Codebean;
import com.example.zhuwd.suda_vedio.bean.DataUtils;
import com.example.zhuwd.suda_vedio.bean.Phone;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

import view.BkVolley;
import view.Logindialog;

/**
 * The activity handles clicks on the get-code link and the next button itself; the back-to-login
 * link has its own listener.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
    String url;
    private TextView getcode;
    private EditText phone;
    private EditText code;
    private TextView now;
    /**
     * Seconds left in the SMS countdown. handlerText counts it down from 60 and puts it back to 60
     * when the countdown ends or is reset.
     */
    private int time = 60;
    private boolean flag = true;
    private String iPhone, iCode;//输入的号码，输入的验证码
    private Dialog dialog;
    private View inflate;
    ImageView codeimage;
    List<String> cookies;
    /**
     * Set once for each captcha dialog and used as the image id in getPicture, so reloading the
     * image by tapping it reuses the same value.
     */
    String timeStamp;
    BkVolley volleyHelper;
    private OkHttpClient mOkHttpClient;
    /**
     * Captcha text from the dialog. The confirm button reads it again just before requestSmsCode
     * puts it in the query.
     */
    String captchaText;
    DataUtils datautil;
    /**
     * The part of the first Set-Cookie header before its first semicolon. getPicture's callback
     * writes it and requestSmsCode sends it as the Cookie header, so an image response must have
     * arrived before the SMS request carries a session.
     */
    private String sessionCookie;
    Button mext;
    /**
     * Loading dialog shown while requestSmsCode waits for the server.
     */
    Dialog mDialog;
    TextView logggg;
    SharedPreferences sessionPrefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        logggg= (TextView) findViewById(R.id.logggg);
        code = (EditText) findViewById(R.id.code);
        volleyHelper=new BkVolley(getApplicationContext());
        sessionPrefs=getSharedPreferences("base",MODE_PRIVATE);
        // Base server address from the url key of the base preferences; every request in this
        // screen appends its own path to it.
        url=sessionPrefs.getString("url",null);
        datautil=new DataUtils();
        // The login link closes this screen and opens LoginActivity in its place.
        logggg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               RegisterActivity.this.finish();
                Intent intent=new Intent(RegisterActivity.this,LoginActivity.class);
                startActivity(intent);
            }
        });
        mext= (Button) findViewById(R.id.mext);
        getcode= (TextView) findViewById(R.id.getcode);
        code= (EditText) findViewById(R.id.code);
        code.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Gives the next button one background while the code field holds any text and
                // another when it is empty; the 6-character rule is checked only on click.
                if(code.length()!=0){
                    mext.setBackgroundResource(R.drawable.green);
                }
                else{
                    mext.setBackgroundResource(R.drawable.blackcc);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // init binds the phone and countdown views and makes this activity the click listener for
        // get-code and next.
        init();
    }
    private void init() {
        phone = (EditText) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);
        now = (TextView) findViewById(R.id.now);
        mext = (Button) findViewById(R.id.mext);
        getcode = (TextView) findViewById(R.id.getcode);
        getcode.setOnClickListener(this);
        mext.setOnClickListener(this);
    }
    /**
     * Shows the countdown line and schedules the first tick one second later; handlerText then
     * reposts itself each second.
     */
    private void reminderText() {
        now.setVisibility(View.VISIBLE);

        handlerText.sendEmptyMessageDelayed(1, 1000);
    }
    /**
     * Message 1 drives the countdown: each tick shows time, decrements it and reposts after a
     * second. Starting at 60, the ticks show 60 down to 1, and the 61st tick, about 61 seconds in,
     * finds 0, restores 60, hides the line and shows the get-code link again. Any other what value
     * clears the code field and resets the same way at once.
     */
    Handler handlerText = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (time > 0) {
                    now.setText("验证码已发送" + time + "秒");
                    time--;
                    handlerText.sendEmptyMessageDelayed(1, 1000);
                } else {
                    now.setText("提示信息");
                    time = 60;
                    now.setVisibility(View.GONE);
                    getcode.setVisibility(View.VISIBLE);
                }
            } else {
                code.setText("");
                now.setText("提示信息");
                time = 60;
                now.setVisibility(View.GONE);
                getcode.setVisibility(View.VISIBLE);
            }
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            Log.e("event", "event=" + event);
        }


    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so none of them touches the views after the activity is
        // gone.
        handlerText.removeCallbacksAndMessages(null);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcode: //获取验证码的点击监听
                // The number is trimmed before both checks, so surrounding spaces are ignored.
                // Only its length is checked: it must be exactly 11 characters.
                if (!TextUtils.isEmpty(this.phone.getText().toString().trim())) { //判断输入框是否为空
                    if (this.phone.getText().toString().trim().length() == 11) {//判断电话号码是否为11位

                        iPhone = phone.getText().toString().trim();//获取手机号码
                        // The SMS is not requested here; only the captcha dialog's confirm button
                        // sends that request.
                        showCaptchaDialog();
                        code.requestFocus();
                    } else {
                        Toast.makeText(RegisterActivity.this, "请输入完整电话号码", Toast.LENGTH_LONG).show();
                        phone.requestFocus();
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "请输入您的电话号码", Toast.LENGTH_LONG).show();
                    phone.requestFocus();
                }
                break;
            case R.id.mext: //下一步的点击监听
                if (!TextUtils.isEmpty(this.code.getText().toString().trim())) {
                    // The code must be exactly 6 characters after trimming; any other length shows
                    // a toast and keeps focus on the field.
                    if (this.code.getText().toString().trim().length() == 6) {
                        iCode = this.code.getText().toString().trim();
                        verifySmsCode();
                        flag = false;
                    } else {
                        Toast.makeText(RegisterActivity.this, "请输入完整验证码", Toast.LENGTH_LONG).show();
                        code.requestFocus();
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                    code.requestFocus();
                }

            default:
                break;
        }
    }

    /**
     * Posts the trimmed code and phone as a JSON object with the keys phoneCode and userPhone to
     * verifySMSWX.htm through the BkVolley request queue.
     */
    public void verifySmsCode() {
        iCode = code.getText().toString().trim();
        Log.e("she", iCode);
        iPhone = phone.getText().toString().trim();
        Map<String, String> map = new HashMap<String, String>();
        map.put("phoneCode", "" + iCode);
        map.put("userPhone", "" + iPhone);
        JSONObject jsonObject = new JSONObject(map);
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST,
                url+"/mobileRegistration/verifySMSWX.htm", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("ContentValues", "response -> " + response.toString());
                        Gson gson=new Gson();
                        // The reply is parsed into Phone. Only the exact success text in data.msg
                        // counts as verified, and any other message shows the wrong-code toast.
                        Phone bean=gson.fromJson(response.toString(),Phone.class);
                        Phone.DataBean dataBean=bean.getData();
                        if(dataBean.getMsg().equals("手机验证成功")){
                            // The verified number is passed on as the iPhone extra, and this
                            // screen finishes, so going back does not return here.
                            Intent intent=new Intent(RegisterActivity.this,PasswodeActivity.class);
                            iPhone=phone.getText().toString().trim();
                            intent.putExtra("iPhone",iPhone);
                            startActivity(intent);
                            finish();
                            Toast.makeText(RegisterActivity.this, "验证成功", Toast.LENGTH_LONG).show();
                        }
                        else{

                                Toast.makeText(RegisterActivity.this, "验证码错误", Toast.LENGTH_LONG).show();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ContentValues", error.getMessage(), error);
                // A transport or HTTP error only shows the network toast; the entered code stays
                // in the field for another try.
                Toast.makeText(RegisterActivity.this, "请检查您的网络", Toast.LENGTH_LONG).show();
            }
        });
        volleyHelper.getRequestQueue().add(jsonRequest);
    }


    public void showCaptchaDialog(){

        // A new dialog and a new layout are built on every get-code tap, and they replace the
        // references held in dialog and codeimage.
        dialog=new Dialog(this, R.style.dialog);
        inflate= LayoutInflater.from(this).inflate(R.layout.codehidialogs, null);
        codeimage = (ImageView) inflate.findViewById(R.id.codeimage);
        TextView codetext=(TextView)inflate.findViewById(R.id.codetext);
        // This runs before the user can type, so it holds only the layout's initial text; the
        // confirm button reads the field again.
        captchaText=codetext.getText().toString().trim();
        Button codebutton= (Button) inflate.findViewById(R.id.codebaocunccc);
        codebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaText=codetext.getText().toString().trim();
                // The captcha must be exactly 4 characters after trimming; otherwise a toast is
                // shown and nothing is sent.
                if(captchaText.length()==4){
                    try {
                        requestSmsCode();
                        // The loading dialog is created after the request thread starts.
                        // requestSmsCode dismisses it from its UI-thread callback.
                        mDialog=Logindialog.createLoadingDialog(RegisterActivity.this,"请求中...");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else{
                    Toast.makeText(RegisterActivity.this, "请填写完整的信息", Toast.LENGTH_LONG).show();
                }

            }
        });
        // The stamp is taken once for each dialog, as 14 digits: a four-digit year followed by two
        // digits each for month, day, hour, minute and second.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        timeStamp = formatter.format(curDate);
        // Loads the first image at once; tapping the image fetches another one under the same
        // timeStamp.
        getPicture();
        codeimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPicture();
            }
        });
        codetext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirm button's background follows whether the captcha field holds any
                // text; the length rule is applied only on click.
                if (codetext.getText().toString().length() != 0) {
                    codebutton.setBackgroundResource(R.drawable.big_dialogcode);
                } else {
                    codebutton.setBackgroundResource(R.drawable.big_dialogcodenull);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Widens the dialog to the full width of the display and keeps it centred.
        lp.width =dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(lp);
        // Touching outside closes the captcha dialog without sending anything.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }
    /**
     * Fetches the captcha image for the current timestamp on an OkHttp thread. The picture reaches
     * the UI through mHandler. The session cookie from this response is kept so requestSmsCode can
     * send it back.
     */
    private void getPicture() {
        // A fresh client is created on each call and stored in mOkHttpClient.
        mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url+"/cic/code?name=registration&id=" + timeStamp)
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs these callbacks on an OkHttp worker thread, so the bitmap goes to mHandler
        // instead of being set here. A failure does nothing and leaves the previous image in
        // place.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (response.isSuccessful()) {

                    InputStream inStream = response.body().byteStream();
                    // decodeStream returns null when the bytes do not form an image.
                    Bitmap bm = BitmapFactory.decodeStream(inStream);
                    mHandler.sendEmptyMessage(0);
                    Message msg = new Message();
                    msg.obj = bm;
                    mHandler.sendMessage(msg);
                }
                // The cookies are read whether or not the status was successful.
                Headers responseHeaders = response.headers();
                Log.d("ContentValues", "header " + responseHeaders.names());
                cookies = responseHeaders.values("Set-Cookie");
                Log.e("cookies", "" + cookies.size());
                // get session cookie
                if (!cookies.isEmpty()) {
                    String session = cookies.get(0);
                    Log.d("ContentValues", "onResponse-size: " + cookies.size());
                    // Keeps only the name=value part: a header such as name=value; Path=/ gives
                    // name=value. Only the first Set-Cookie header is used, and an empty list
                    // leaves the earlier sessionCookie unchanged.
                    sessionCookie = session.split(";")[0];
                    Log.i("ContentValues", "session is  : received");
                }
                // Closing the response releases its connection.
                response.close();
            }
        });
    }
    /**
     * This handler is created while the activity is built on the main thread, so it runs its
     * messages there, where the image view may be changed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bitmap bm = (Bitmap) msg.obj;
                    codeimage.setImageBitmap(bm);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Sends the phone number and captcha with the session cookie on a background thread, parses
     * the reply there and acts on it on the UI thread. A msg of 0 means the SMS was sent: the
     * countdown starts, the get-code link hides and both dialogs close. Any other value shows the
     * server's remind text. A failed request or an unreadable reply closes the loading dialog and
     * asks the user to check the network.
     */
    public void requestSmsCode() {
           new Thread() {
               @Override
                       public void run() {
                           try {
                               // The phone number and the captcha are URL-encoded; user=0 is sent
                               // as a fixed value.
                               String path = url+"/mobileRegistration/checkOnly_phone?userPhone=" + URLEncoder.encode(iPhone, "UTF-8") + "&captcha=" + URLEncoder.encode(captchaText, "UTF-8") + "&user=0";
                               URL url1 = new URL(path);
                               HttpURLConnection con = (HttpURLConnection) url1.openConnection();
                               con.setRequestMethod("GET");
                               // Sends back the cookie that came with the captcha image.
                               con.addRequestProperty("Cookie", sessionCookie);
                               InputStream is = con.getInputStream();
                               ByteArrayOutputStream bos = new ByteArrayOutputStream();
                               byte[] buffer = new byte[1024];
                               int len = 0;
                               // Reads the body in chunks of up to 1024 bytes until read returns
                               // -1 at the end of the stream.
                               while ((len = is.read(buffer)) > 0) {
                                   bos.write(buffer, 0, len);
                               }
                               bos.flush();
                               is.close();
                               byte[] result = bos.toByteArray();

                        // The bytes are decoded with the platform's default charset.
                        final String res=new String(result);
                        Gson gson=new Gson();
                        Codebean bean=gson.fromJson(res,Codebean.class);
                        // msg and remind are copied into final locals so the UI-thread Runnable
                        // below can use them.
                        final int msg=bean.getData().getMsg();
                        final String remind=bean.getData().getRemind();
                        RegisterActivity.this.runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       if(msg==0){
                                           reminderText();
                                           getcode.setVisibility(View.GONE);
                                           dialog.dismiss();
                                           mDialog.dismiss();
                                           Toast.makeText(RegisterActivity.this, "手机验证码已发送，请注意查收", Toast.LENGTH_LONG).show();
                                       }
                                       else{

                                           Toast.makeText(RegisterActivity.this,remind, Toast.LENGTH_LONG).show();
                                           mDialog.dismiss();
                                       }
                                   }
                               });

                           } catch (Exception e) {
                               e.printStackTrace();
                               RegisterActivity.this.runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       mDialog.dismiss();
                                       Toast.makeText(RegisterActivity.this, "请检查您的网络", Toast.LENGTH_LONG).show();
                                   }
                               });
                           }
                       }
           }.start();
    }
}
