/*
 * Every BkVolley shares one static queue, created on the first construction and reused afterwards.
 */
package view;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The screens' Volley request queue, one for the whole app.
 */
public class BkVolley {
    private static RequestQueue requestQueue;

    public BkVolley(Context context) {
        synchronized (BkVolley.class) {
            if (requestQueue == null) {
                // Built on the application context so the queue does not hold on to the activity
                // that happened to create it first.
                requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
        }
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
