/*
 * Lists the user's cameras and opens a player for the tapped one. onCreate and every onResume
 * start a chain of requests: checkPasswordUpdate queries the member endpoint with the stored
 * userId and token. Its pwdupdate flag either clears the saved session keys, opens LoginActivity
 * and closes all registered activities (values 1 and 2), or continues to loadEzvizToken.
 * loadEzvizToken fetches the camera-service access token into accesstoken, and loadCameraList then
 * posts it to the camera list API and fills the ListView through CameraListAdapter. A tapped row
 * passes accesstoken, the device serial and the channel number to MplayActivity.
 */
package com.example.zhuwd.suda_vedio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.zhuwd.suda_vedio.bean.BankBean;
import com.example.zhuwd.suda_vedio.bean.KitToken;
import com.example.zhuwd.suda_vedio.bean.VedioBean;
import com.ezvizuikit.open.EZUIPlayer;
import com.google.gson.Gson;
import com.mob.MobSDK;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import view.AppManagers;
import view.BkVolley;

//设备列表
public class MainActivity extends Activity {

    EZUIPlayer mPlayer;
    ListView listjk;
    /**
     * accesstoken is the camera-service token set by loadEzvizToken; token and url come from the
     * "base" preferences that LoginActivity writes.
     */
    String accesstoken, token, url;
    BkVolley bkVolley;
    /**
     * Read from preferences with default 0, which checkPasswordUpdate treats as not logged in and
     * ignores the response.
     */
    int userId;
    SharedPreferences sp2;
    BankBean bean;
    BankBean.DataBean datas;
    /**
     * A single editor, reused for both clear-session branches in checkPasswordUpdate.
     */
    SharedPreferences.Editor editor;

    // 视频列表
    ArrayList<VedioBean.DataBean> data;
    CameraListAdapter cameraListAdapter;
    ImageView tagintens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppManagers.getAppManager().addActivity(this);
        tagintens = (ImageView) findViewById(R.id.tagintens);
        listjk = (ListView) findViewById(R.id.listjk);

        sp2 = getSharedPreferences("base", MODE_PRIVATE);
        url = sp2.getString("url", null);

        token = sp2.getString("token", null);
        userId = sp2.getInt("userId", 0);

        bkVolley = new BkVolley(getApplicationContext());
        editor = sp2.edit();
        // Starts the request chain here; onResume calls it too, so on first display the chain runs
        // twice.
        checkPasswordUpdate();
        //选标签
        tagintens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, TagActivity.class);
                startActivity(intent);
            }
        });
        //list监听事件
        listjk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data directly, which matches the rows because loadCameraList
                // hands this same list object to the adapter.
                String sbh = data.get(position).getDeviceSerial();
                int sbtd = data.get(position).getChannelNo();
                Intent intent = new Intent(MainActivity.this, MplayActivity.class);
                // Rows exist only after loadCameraList succeeded, which runs after accesstoken was
                // set, so this is the token that listed the camera.
                intent.putExtra("access", accesstoken);
                intent.putExtra("sbh", sbh);
                intent.putExtra("sbtd", sbtd);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts accesstoken as a form parameter. Code 200 replaces data and the adapter, 10002 shows
     * an expired-token toast through the MobSDK context, and other codes or transport errors
     * change nothing.
     */
    public void loadCameraList() {
        OkHttpUtils.post().url("https://open.ys7.com/api/lapp/camera/list")
                .addParams("accessToken", accesstoken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String json, int id) {
                        Gson gson = new Gson();
                        VedioBean ve = gson.fromJson(json, VedioBean.class);
                        String code = ve.getCode();
                        if (code.equals("200")) {
                            data = (ArrayList<VedioBean.DataBean>) ve.getData();
                            // An empty list hides the ListView; the previous adapter, if any,
                            // stays attached but out of sight.
                            if (data.size() <= 0) {
                                listjk.setVisibility(View.GONE);
                            } else {
                                listjk.setVisibility(View.VISIBLE);
                                cameraListAdapter = new CameraListAdapter(data, MainActivity.this);
                                listjk.setAdapter(cameraListAdapter);
                            }
                        }else if(code.equals("10002")){
                            Toast.makeText(MobSDK.getContext(),"accessToken过期或异常",Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    public void loadEzvizToken() {

        // userId and token travel as query parameters on a POST with no body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url + "/mobileMember/getUserYSYToken?userId=" + userId + "&token=" + token,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty or null response stops the chain here, so no camera list is
                        // requested.
                        if (response != null && response.length() > 0) {
                            Log.e("gson", response);

                            Gson gson = new Gson();
                            KitToken bean1 = gson.fromJson(response, KitToken.class);
                            KitToken.DataBean data1 = bean1.getData();
                            // The camera list is requested only after the token is stored, which
                            // keeps the two calls in order.
                            accesstoken = data1.getYsyUserToken();
                            Log.e("access", accesstoken);
                            loadCameraList();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        bkVolley.getRequestQueue().add(stringRequest);

    }

    //查询是否修改密码
    public void checkPasswordUpdate() {

        // Asks for page 1 of the user's bank records; only the pwdupdate flag inside data is used.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url + "/mobileMember/queryAllUserBank?userId=" + userId + "&pageno=" + 1 + "&token=" + token,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null && response.length() > 0) {
                            Gson gson = new Gson();
                            // With no stored userId (0) the response is dropped, so neither the
                            // session is cleared nor the cameras loaded.
                            if (userId != 0) {
                                bean = gson.fromJson(response, BankBean.class);
                                datas = bean.getData();
                                int pwdupdate = datas.getPwdupdate();
                                // 1 means the password changed and 2 means a login elsewhere. Both
                                // remove the same session keys and differ only in the toast, and
                                // any other value goes on to load the cameras.
                                if (pwdupdate == 1) {//密码已变更

                                    // Removing userId makes later checks read 0 and skip the
                                    // response until the next login stores it again. token, url
                                    // and round are not in this list and stay stored.
                                    editor.remove("userId");
                                    editor.remove("userzh");
                                    editor.remove("imgurl");
                                    editor.remove("name");
                                    editor.remove("zzc");
                                    editor.remove("ky");
                                    editor.remove("dj");
                                    editor.remove("named");
                                    editor.remove("nicname");
                                    editor.remove("userName");
                                    editor.commit();
                                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    AppManagers.getAppManager().finishAllActivity();
                                    Toast.makeText(MainActivity.this, "密码已变更，请重新登录", Toast.LENGTH_LONG).show();
                                } else if (pwdupdate == 2) {//别处登录
                                    editor.remove("userId");
                                    editor.remove("userzh");
                                    editor.remove("imgurl");
                                    editor.remove("name");
                                    editor.remove("zzc");
                                    editor.remove("ky");
                                    editor.remove("dj");
                                    editor.remove("named");
                                    editor.remove("nicname");
                                    editor.remove("userName");
                                    editor.commit();
                                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    AppManagers.getAppManager().finishAllActivity();
                                    Toast.makeText(MainActivity.this, "您的账户在别处登录，请重新登录。", Toast.LENGTH_LONG).show();
                                } else {
                                    loadEzvizToken();
                                }

                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        bkVolley.getRequestQueue().add(stringRequest);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the session each time the screen returns to the front, for example after the
        // tag or player screen closes; the token and list reload when the flag is neither 1 nor 2.
        checkPasswordUpdate();
    }

    /**
     * Adapter over the camera list; each row's id is simply its position.
     */
    class CameraListAdapter extends BaseAdapter {
        private ArrayList<VedioBean.DataBean> data;
        private Context context;

        public CameraListAdapter(ArrayList<VedioBean.DataBean> data, Context context) {
            super();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its views cached in a ViewHolder tag only when convertView is
            // null; recycled rows reuse the cached views and skip findViewById.
            if (convertView == null) {
                // Inflated with a null parent, so the root layout parameters declared in jklayout
                // are not applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.jklayout, null);
                holder = new ViewHolder();
                holder.jkbacksbh = convertView.findViewById(R.id.jkbacksbh);//设备
                holder.jkback = convertView.findViewById(R.id.jkback);//默认背景
                holder.jkbacksbhtd = convertView.findViewById(R.id.jkbacksbhtd);//通道
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //设备号
            holder.jkbacksbh.setText("设备：" + data.get(position).getDeviceSerial());
            //设备号通道
            holder.jkbacksbhtd.setText("—" + data.get(position).getChannelNo());
            //背景
            holder.jkback.setBackgroundResource(R.drawable.side);
            return convertView;
        }

        private final class ViewHolder {
            ImageView jkback;
            TextView jkbacksbh;
            TextView jkbacksbhtd;
        }

    }

}
