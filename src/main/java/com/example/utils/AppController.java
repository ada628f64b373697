package com.example.utils;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * The application class: keeps a static context, sets up FileDownloader and holds the one Volley
 * queue the video screens use.
 */
public class AppController extends Application {

    public static Context CONTEXT;
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        CONTEXT = getApplicationContext();
        FileDownloader.setup(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Created on first use. The video requests keep their placeholder hosts in the code; the
     * rewriter sends each one to Constants.SERVER_URL with the same path and query.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    Uri uri = Uri.parse(originalUrl);
                    String rest = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
                    if (uri.getEncodedQuery() != null) {
                        rest = rest + "?" + uri.getEncodedQuery();
                    }
                    return Constants.SERVER_URL + rest;
                }
            }));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
