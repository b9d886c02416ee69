/*
 * Second registration step: the phone number from the intent extra "iPhone" and a password typed
 * twice are sent to the server's registration endpoint. The click handler requires the two entries
 * to match and pass PwdCheckUtil.isContainAll, shows a loading dialog and calls registerUser.
 * registerUser encrypts userName, pwd and regisType with AES256Encryption, Base64-encodes the
 * result under "data" and queues a Volley POST to the stored base url. Both callbacks dismiss the
 * dialog. On the exact success message the old login screen is closed and a new one opened, and
 * every response's message is shown as a toast.
 */
package com.example.zhuwd.suda_vedio;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.example.zhuwd.suda_vedio.bean.MimaBean;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import view.AES256Encryption;
import view.Base64Util;
import view.BkVolley;
import view.Logindialog;
import view.PwdCheckUtil;

public class PasswodeActivity extends AppCompatActivity {
    EditText password5;
    EditText password1;
    Button mext1;
    String password,passwordAgain;
    BkVolley volleyHelper;
    private String result;
    Dialog mDialog;
    MimaBean.DataBean datad;
    ImageView fanspp;
    /**
     * Read once in onCreate from the intent; registerUser sends it as userName.
     */
    String iPhone;
    LinearLayout biao;
    SharedPreferences sp2;
    String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwode);
        volleyHelper = new BkVolley(getApplicationContext());
        sp2 = PasswodeActivity.this.getSharedPreferences("base",
                MODE_PRIVATE);
        // Base address from the shared "base" preferences; registerUser appends the registration
        // path to it.
        url = sp2.getString("url", null);
        //取出手机号信息
        iPhone = getIntent().getStringExtra("iPhone");
        Log.e("phone", iPhone);
        //返回按钮
        fanspp = (ImageView) findViewById(R.id.fanspp);
        fanspp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //获取密码输入框内容
        password5 = (EditText) findViewById(R.id.password5);
        password1 = (EditText) findViewById(R.id.password1);
        mext1 = (Button) findViewById(R.id.mext1);
        //动态监听文本变化，当有变化则改变下一步按钮
        password1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Here the button colour follows the confirm field password1, not the first field.
                if (password1.length() != 0) {
                    mext1.setBackgroundResource(R.drawable.green);
                } else {
                    mext1.setBackgroundResource(R.drawable.blackcc);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //点击下一步按钮，提交注册
        mext1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password = password5.getText().toString().trim();
                passwordAgain = password1.getText().toString().trim();
                // There is no separate empty check: two empty entries are equal, and isContainAll
                // then decides whether anything is sent.
                if(password.equals(passwordAgain)){
                    boolean sc;
                    //判断密码规则
                    sc = PwdCheckUtil.isContainAll(password);
                    if (sc) {
                        // The dialog must be created before registerUser, because both callbacks
                        // dismiss mDialog.
                        mDialog = Logindialog.createLoadingDialog(PasswodeActivity.this, "请求中...");

                        try {
                            // Exceptions from building or encrypting the payload are printed only,
                            // and no request is queued.
                            registerUser();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(PasswodeActivity.this, "密码必须包含数字,大写字母,小写字母,不允许使用特殊字符", Toast.LENGTH_LONG).show();
                    }

                }else{
                    Toast.makeText(PasswodeActivity.this,"您两次填写的密码不相符",Toast.LENGTH_LONG).show();

                }
            }
        });
    }
    public void registerUser() throws Exception {
        Map<String,String> map=new HashMap<>();

        map.put("userName",""+iPhone);
        map.put("pwd",""+password );
        // The ""+null concatenation makes regisType the string "null", so the encrypted JSON
        // carries that text rather than leaving the key out.
        map.put("regisType",""+null);
        JSONObject jsonObject = new JSONObject(map);
        // Same chain as the reset screen: JSON text, default-charset bytes, AES256Encryption,
        // Base64, wrapped as {"data": "<base64>"}.
        byte[] encrypted = AES256Encryption.encrypt(jsonObject.toString().getBytes());
        String encoded = Base64Util.encode(encrypted);
        Map<String, String> maps = new HashMap<>();
        //键值对参数
        maps.put("data",""+encoded);
        JSONObject jsonObjects = new JSONObject(maps);

        com.android.volley.toolbox.JsonRequest<JSONObject> jsonRequest = new
                JsonObjectRequest(Request.Method.POST, url+"/mobileRegistration/registration_1_htmWX", jsonObjects,new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                //请求成功执行的方法
                //在这里拿到服务器端返回的json数据进行处理。

                Log.d("ContentValues", "response -> " +  response.toString());
                Gson gson = new Gson();
                MimaBean bean=gson.fromJson(response.toString(),MimaBean.class);
                datad=bean.getData();
                String msg=datad.getMsg();
                String statusCode=datad.getStatusCode();
                mDialog.dismiss();
                // Exact text comparison with the registration success message. On a match the old
                // login screen and this one close, and a fresh LoginActivity starts.
                if ("用户注册成功".equals(datad.getMsg())){
                    LoginActivity._instance.finish();
                    finish();
                    Intent intent1 =new Intent(PasswodeActivity.this, LoginActivity.class);
                    startActivity(intent1);
                }
                // This toast runs for both outcomes, so success also shows the server's message.
                // On failure the user stays here to retry.
                Toast.makeText(PasswodeActivity.this, datad.getMsg(), Toast.LENGTH_LONG).show();


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("ContentValues", error.getMessage(), error);
                // Covers network errors and HTTP error statuses alike, with one generic network
                // message.
                mDialog.dismiss();
                Toast.makeText(PasswodeActivity.this,"请检查您的网络",Toast.LENGTH_LONG).show();
            }
        });

        // Queuing is asynchronous, so registerUser returns before any callback.
        volleyHelper.getRequestQueue().add(jsonRequest);

    }

}
