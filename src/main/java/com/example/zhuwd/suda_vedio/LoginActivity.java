/*
 * Shows the login screen: it stores the API base address in the "base" preferences, links to
 * registration and password recovery, and sends the trimmed phone and password to the login
 * endpoint. login() builds a JSON object of userName and pwd, encrypts it with AES256Encryption,
 * Base64-encodes it and posts it wrapped in a "data" field through the BkVolley request queue.
 * When the response message equals the success text, it opens MainActivity, saves the session
 * user's id, token and profile fields into "base", and finishes; any other message only appears in
 * a toast. The click handler creates the loading dialog in mDialog, and whichever callback runs
 * dismisses it.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.example.zhuwd.suda_vedio.bean.LoginBean;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import view.AES256Encryption;
import view.AppManagers;
import view.Base64Util;
import view.BkVolley;
import view.Logindialog;

//登录页面
public class LoginActivity extends AppCompatActivity {
    private boolean mbDisplayFlg = false;
    EditText shouji, denglu;
    TextView zhuce, wangji;
    Button loginButton;
    SharedPreferences sp2;
    BkVolley bkVolley;
    LoginBean.DataBean data;
    /**
     * Scratch fields for one login: phone and password hold the trimmed input of the last click,
     * and the rest are filled from the session user in the response just before they are written
     * to preferences.
     */
    String phone, password, userzh, imgurl, name, word, loginMessage, named, nicname, userName;
    float cashBalance, money, frozenAmount;
    int userId;
    private Dialog mDialog;
    /**
     * Holds the most recently created instance; onCreate sets it and nothing in this class clears
     * it.
     */
    public static LoginActivity _instance = null;
    /**
     * Base address of the server; onCreate saves it under key "url" in the "base" preferences,
     * where MainActivity reads it, and both classes append endpoint paths to it.
     */
    String url = "http://www.app.example:89/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registers this screen with AppManagers, whose finishAllActivity is what MainActivity
        // calls to close every screen when the session ends.
        AppManagers.getAppManager().addActivity(this);
        zhuce = (TextView) findViewById(R.id.zhuce);
        wangji = (TextView) findViewById(R.id.wangji);
        _instance = this;
        //api地址
        sp2 = getSharedPreferences("base", MODE_PRIVATE);
        SharedPreferences.Editor edit3 = sp2.edit();
        edit3.putString("url", url);
        // commit writes synchronously, so the value read back below is already stored.
        edit3.commit();

        bkVolley = new BkVolley(getApplicationContext());
        //注册
        zhuce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        //忘记密码
        wangji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(LoginActivity.this, ChanggeWordActivity.class);
                startActivity(intent);
            }
        });

        shouji = findViewById(R.id.shouji);
        denglu = findViewById(R.id.denglu);
        loginButton = (Button) findViewById(R.id.ddd);

        sp2 = getSharedPreferences("base", MODE_PRIVATE);
        //取数据
        url = sp2.getString("url", null);

        denglu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only the password field drives the colour: green when it holds at least one
                // character, blackcc otherwise. The button stays clickable either way, and
                // emptiness is checked again on click.
                if (denglu.length() != 0) {
                    loginButton.setBackgroundResource(R.drawable.green);
                } else {
                    loginButton.setBackgroundResource(R.drawable.blackcc);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //点击登录
        loginButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                //获取输入的用户名密码
                phone = shouji.getText().toString().trim();
                password = denglu.getText().toString().trim();
                // Both inputs were trimmed first, so input of only spaces counts as empty and
                // produces the toast instead of a request.
                if (phone.equals("") || password.equals("")) {
                    Toast.makeText(LoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
                } else {
                    //判断登录信息
                    try {
                        // login() only builds and queues the request and returns at once;
                        // exceptions thrown while encrypting or building it are printed here.
                        login();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog is created right after the request is queued; Volley delivers
                    // results on the main thread, so this assignment finishes before either
                    // callback calls mDialog.dismiss().
                    mDialog = Logindialog.createLoadingDialog(LoginActivity.this, "登录中...");
                }
            }
        });
    }

    /**
     * For phone "u1" and password "abc" it encrypts the text {"userName":"u1","pwd":"abc"} and
     * posts {"data":"<Base64 of the ciphertext>"}.
     */
    public void login() throws Exception {

        Map<String, String> params = new HashMap<>();
        // The "" + prefix turns a null field into the text "null" instead of throwing.
        params.put("userName", "" + phone);
        params.put("pwd", "" + password);
        JSONObject jsonParams = new JSONObject(params);
        // The JSON text becomes bytes in the platform default charset; the ciphertext is
        // Base64-encoded so it fits in a JSON string field.
        byte[] encrypted = AES256Encryption.encrypt(jsonParams.toString().getBytes());
        String encoded = Base64Util.encode(encrypted);
        Map<String, String> params1 = new HashMap<>();
        params1.put("data", "" + encoded);
        JSONObject jsonParams1 = new JSONObject(params1);
        // The target is the stored base address plus the login path, with the wrapper object as
        // the POST body.
        JsonRequest<JSONObject> jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url + "/mobileRegistration/loginWX", jsonParams1,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("ContentValues", "response -> received");
                        Gson gson = new Gson();
                        // The whole response is parsed into LoginBean, but the outcome is read
                        // only from data.msg.
                        LoginBean ve = gson.fromJson(response.toString(), LoginBean.class);
                        data = ve.getData();
                        loginMessage = data.getMsg();
                        mDialog.dismiss();
                        Toast.makeText(LoginActivity.this, loginMessage, Toast.LENGTH_LONG).show();
                        // Success is decided by exact comparison with the fixed success text. Any
                        // other message just shows the toast and leaves this screen open for
                        // another try.
                        if ("登录成功".equals(loginMessage)) {
                            // finish() only marks the activity to close after this callback
                            // returns, so starting MainActivity and writing preferences below
                            // still run.
                            LoginActivity.this.finish();
                            int cg = 1;
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.putExtra("cg", cg);
                            startActivity(intent);

                            sp2 = getSharedPreferences("base", MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp2.edit();
                            userId = data.getSession_user().getId();
                            userzh = data.getSession_user().getNickname();
                            imgurl = data.getSession_user().getImgUrl();
                            name = data.getSession_user().getName();
                            String round = data.getSession_user().getYcode();
                            // Amounts are narrowed to float because SharedPreferences has no
                            // double type.
                            cashBalance = (float) data.getSession_user().getCashBalance();
                            money = (float) data.getSession_user().getMoney();
                            nicname = data.getSession_user().getNickname();
                            String token = data.getSession_user().getToken();
                            frozenAmount = (float) data.getSession_user().getFrozenAmtN();
                            named = data.getSession_user().getName();
                            userName = data.getSession_user().getUserName();
                            // Keys zzc, ky and dj hold cash balance, available money and frozen
                            // amount. userId and token are what MainActivity reads to call the
                            // member endpoints.
                            edit.putInt("userId", userId);
                            edit.putString("token", token);
                            edit.putString("round", round);
                            edit.putString("userzh", userzh);
                            edit.putString("imgurl", imgurl);
                            edit.putString("name", name);
                            edit.putFloat("zzc", cashBalance);
                            edit.putFloat("ky", money);
                            edit.putString("snv", "size1");
                            edit.putFloat("dj", frozenAmount);
                            edit.putString("named", named);
                            edit.putString("nicname", nicname);
                            edit.putString("userName", userName);
                            // Any stored "word" entry is removed in the same commit as the new
                            // session data.
                            edit.remove("word");
                            edit.commit();
                            LoginActivity.this.finish();
                            Log.e("namedd", named + "");
                            Log.e("nameddd", userName + "");
                            Log.e("userid", userId + "");
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error, the dialog closes and a check-your-network
                        // toast appears; no stored state changes.
                        Log.e("ContentValues", error.getMessage(), error);
                        mDialog.dismiss();
                        Toast.makeText(LoginActivity.this, "请检查您的网络", Toast.LENGTH_LONG).show();
                    }
                }
        );
        bkVolley.getRequestQueue().add(jsonObjectRequest);
    }
}
