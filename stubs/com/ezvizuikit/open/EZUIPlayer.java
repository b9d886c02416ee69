/*
 * Stand-in for the camera vendor's player view (see EZUIKit). There is no stream and no picture:
 * it shows a black area and tells its callback whether a play could start, which needs an access
 * token (EZUIKit.setAccessToken) and an ezopen:// URL.
 */
package com.ezvizuikit.open;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

public class EZUIPlayer extends View {

    public interface EZUIPlayerCallBack {
        void onPrepared();

        void onPlaySuccess();

        void onPlayFail(EZUIError error);

        void onPlayTime(Calendar calendar);

        void onPlayFinish();

        void onVideoSizeChange(int width, int height);
    }

    private EZUIPlayerCallBack callBack;
    private String url;

    public EZUIPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setCallBack(EZUIPlayerCallBack callBack) {
        this.callBack = callBack;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void startPlay() {
        if (callBack == null) {
            return;
        }
        if (EZUIKit.accessToken == null || EZUIKit.accessToken.isEmpty()) {
            callBack.onPlayFail(new EZUIError("no access token"));
        } else if (url == null || !url.startsWith("ezopen://")) {
            callBack.onPlayFail(new EZUIError("no ezopen:// url"));
        } else {
            callBack.onPrepared();
            callBack.onPlaySuccess();
        }
    }

    /** Nothing is streamed, so there is nothing to stop. */
    public void stopPlay() {
    }

    public void releasePlayer() {
        callBack = null;
    }
}
