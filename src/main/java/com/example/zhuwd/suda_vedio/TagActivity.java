/*
 * Shows the stored user name and lets the user go back or log out. Logging out calls AppManagers'
 * finishAllActivity and removes ten session keys from the base preferences. It then commits, opens
 * LoginActivity and finishes this screen.
 */
package com.example.zhuwd.suda_vedio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;

import view.AppManagers;

public class TagActivity extends AppCompatActivity {
    LinearLayout password;
    ImageView fans;

    private GoogleApiClient client;
    /**
     * Holds the latest instance for access from other classes. It is set in onCreate and cleared
     * in onDestroy.
     */
    public static TagActivity _instance = null;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Button logoutButton;
    String passhid;
    TextView phonetext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        // Registers this screen with AppManagers, whose finishAllActivity the logout button calls.
        AppManagers.getAppManager().addActivity(this);
        _instance=this;
        prefs=this.getSharedPreferences("base",MODE_PRIVATE);
        phonetext=(TextView)findViewById(R.id.phonetext);
        // A missing userName key gives null, and the text view then shows nothing.
        String userName=prefs.getString("userName",null);
        passhid=prefs.getString("pass",null);
       phonetext.setText(userName);
        prefs=this.getSharedPreferences("base", MODE_PRIVATE);
        // The editor is kept in a field for the logout handler below.
        editor=prefs.edit();
        fans=(ImageView)findViewById(R.id.fans);
        password=(LinearLayout)findViewById(R.id.password);
        fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             finish();
            }
        });

        logoutButton=(Button)findViewById(R.id.tui);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                // Asking the activities to finish does not stop this handler. It still clears the
                // keys, starts LoginActivity and shows the toast afterwards.
                AppManagers.getAppManager().finishAllActivity();
                // Only these ten keys are removed; url and pass, which these screens also read,
                // stay stored.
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
                // commit writes synchronously, so the keys are gone before LoginActivity starts.
                // Without userId, ThirdActivity reads 0 on the next launch and goes to login.
                editor.commit();
                Intent intent = new Intent(TagActivity.this, LoginActivity.class);
                startActivity(intent);
                TagActivity.this.finish();
                Toast.makeText(TagActivity.this,"成功退出",Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference means other classes see null once this screen is
        // destroyed.
        _instance = null;
    }
}
