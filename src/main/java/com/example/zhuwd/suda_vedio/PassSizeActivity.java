/*
 * Lets the user set a new password for the phone number passed in the launching intent. The click
 * handler checks that both entries are filled, match and pass PwdCheckUtil.isContainAll, then
 * shows a loading dialog and calls resetPassword. resetPassword wraps pwd and userName in JSON,
 * encrypts it with AES256Encryption, Base64-encodes it as the single "data" field and posts it
 * through the BkVolley queue to the stored base url plus an endpoint path. Both callbacks dismiss
 * the dialog. Only an exact match with the success message clears the saved login keys and reopens
 * a fresh LoginActivity; any other message is shown as a toast.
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.example.zhuwd.suda_vedio.bean.WordBean;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import view.AES256Encryption;
import view.Base64Util;
import view.BkVolley;
import view.Logindialog;
import view.PwdCheckUtil;

public class PassSizeActivity extends AppCompatActivity  {
    ImageView fanspp8;
    EditText password8;
    EditText password7;
    Button mext8;
    /**
     * Trimmed entries from the last click; resetPassword rereads password8, so password is set
     * again there.
     */
    String password,passwordAgain;
    BkVolley volleyHelper;
    private String result;
    /**
     * Loading dialog created just before resetPassword; both Volley callbacks dismiss it, so it
     * has to exist before a request is queued.
     */
    Dialog mDialog;
    String url;
    String iPhone;
    WordBean.DataBean dataw;
    /**
     * Editor over the "base" preferences; its removals are written only at the commit after a
     * successful change.
     */
    SharedPreferences.Editor editor;
    String myurl="http://www.videosite.example/mobileUserUpload/forgetPwd";

    private SharedPreferences shp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_size);
        shp = PassSizeActivity.this.getSharedPreferences("base",
                MODE_PRIVATE);
        // Base address read from the shared "base" preferences; resetPassword appends the endpoint
        // path to it.
        url=shp.getString("url",null);
        editor=shp.edit();
        volleyHelper = new BkVolley(getApplicationContext());

        fanspp8= (ImageView) findViewById(R.id.fanspp8);
        fanspp8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        password8= (EditText) findViewById(R.id.password8);
        password7= (EditText) findViewById(R.id.password7);
        mext8= (Button) findViewById(R.id.mext8);

        //动态监听文本变化，当有变化则改变下一步按钮
        password8.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the first password field drives the button colour. The button stays
                // clickable either way, because the real checks happen in the click handler.
                if(password8.length()!=0){
                    mext8.setBackgroundResource(R.drawable.green);
                }else{
                    mext8.setBackgroundResource(R.drawable.blackcc);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //点击下一步按钮，提交新密码
        mext8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entries are trimmed, so leading or trailing spaces count toward neither the
                // match nor the character rule.
                passwordAgain = password7.getText().toString().trim();
                password = password8.getText().toString().trim();
                // Checks run in order: empty, mismatch, then the character rule. Each failure
                // shows a toast and sends nothing.
                if(passwordAgain.equals("")||password.equals("")){
                    Toast.makeText(PassSizeActivity.this,"请填写完整的信息",Toast.LENGTH_LONG).show();
                }else if (!password.equals(passwordAgain)){
                    Toast.makeText(PassSizeActivity.this,"您两次填写的密码不相符",Toast.LENGTH_LONG).show();

                }else{
                    boolean sc;
                    //判断密码规则
                    sc= PwdCheckUtil.isContainAll(password);
                    if(sc) {
                        mDialog = Logindialog.createLoadingDialog(PassSizeActivity.this, "请求中...");
                        // Exceptions thrown while building or encrypting the payload are caught
                        // and printed here, so no request is queued.
                        try {
                            resetPassword();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        Toast.makeText(PassSizeActivity.this,"密码必须包含数字,大写字母,小写字母,不允许使用特殊字符",Toast.LENGTH_LONG).show();

                    }

                }

            }
        });

    }
    public void resetPassword() throws Exception {
        // Phone number from the launching intent's "iPhone" extra, sent as userName.
        iPhone = getIntent().getStringExtra("iPhone");
        Log.e("phonesdsd",iPhone);
        password = password8.getText().toString().trim();
        Map<String,String> map=new HashMap<>();
        // The ""+ concatenation turns a null value into the text "null" instead of a null map
        // entry.
        map.put("pwd",""+password);
        map.put("userName",""+iPhone);
        JSONObject jsonObject = new JSONObject(map);
        // Payload chain: JSON text, then bytes in the platform default charset, then
        // AES256Encryption, then a Base64 string sent as {"data": "<base64>"}.
        byte[] encrypted = AES256Encryption.encrypt(jsonObject.toString().getBytes());
        String encoded = Base64Util.encode(encrypted);
        Map<String, String> maps = new HashMap<>();
        //键值对参数
        maps.put("data",""+encoded);
        JSONObject jsonObjects = new JSONObject(maps);

        // Volley posts the JSON body and calls onResponse with the parsed JSONObject, or
        // onErrorResponse on failure, both on the main thread.
        com.android.volley.toolbox.JsonRequest<JSONObject> jsonRequest = new
                JsonObjectRequest(Request.Method.POST, url+"/mobileUserUpload/forgetPwdWX", jsonObjects,new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                //请求成功执行的方法
                //在这里拿到服务器端返回的json数据进行处理。

                Log.d("ContentValues", "response -> " +  response.toString());
                Gson gson = new Gson();
                WordBean bean=gson.fromJson(response.toString(),WordBean.class);
                dataw=bean.getData();
                mDialog.dismiss();
                // Success is decided by an exact text comparison with the server's success
                // message; any other wording goes to the else branch as a toast.
                if("密码修改成功。".equals(dataw.getMsg())){
                    // LoginActivity._instance is the static reference to the open login screen.
                    // Finishing it and then starting a new one leaves a single fresh login screen
                    // once this activity finishes.
                    LoginActivity._instance.finish();
                    // Removing these keys drops the saved session, so the user must log in again
                    // with the new password; "url" is kept.
                    editor.remove("userId");//删除
                    editor.remove("userzh");//删除
                    editor.remove("imgurl");//删除
                    editor.remove("name");//删除
                    editor.remove("zzc");//删除
                    editor.remove("ky");//删除
                    editor.remove("dj");//删除
                    editor.remove("named");//删除
                    editor.remove("nicname");//删除
                    editor.remove("userName");//删除
                    // commit writes synchronously, so the keys are gone before the new
                    // LoginActivity reads the preferences.
                    editor.commit();
                    Toast.makeText(PassSizeActivity.this,"修改密码成功",Toast.LENGTH_LONG).show();
                    Intent intent1=new Intent(PassSizeActivity.this,LoginActivity.class);
                    startActivity(intent1);
                    finish();
                    Toast.makeText(PassSizeActivity.this,"请重新登录",Toast.LENGTH_LONG).show();

                }else{
                    Toast.makeText(PassSizeActivity.this,dataw.getMsg(),Toast.LENGTH_LONG).show();
                }


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("ContentValues", error.getMessage(), error);
                mDialog.dismiss();
                Toast.makeText(PassSizeActivity.this,"请检查您的网络",Toast.LENGTH_LONG).show();
            }
        });

        // Queuing is asynchronous: resetPassword returns before either callback runs.
        volleyHelper.getRequestQueue().add(jsonRequest);

    }

}
