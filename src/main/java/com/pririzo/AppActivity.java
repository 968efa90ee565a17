/*
 * The game's launcher activity. Its content is a FrameLayout that the ad service inflates its
 * views into. onCreate reads the ad config shipped in assets/ad_config.json and hands it to
 * YHOppoAdService, and the permission answer is passed on to that service. The game's native
 * code is not part of this project: its key values live in the app's SharedPreferences, and
 * tracked events are logged.
 */
package com.pririzo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pririzo.oppo.YHOppoAdService;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class AppActivity extends Activity {
    final static String TAG = "YH-AppActivity";
    final static String AD_CONFIG_ASSET = "ad_config.json";
    final static String NATIVE_VALUES = "native_values";
    private FrameLayout mFrameLayout;
    YHOppoAdService mAdService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
        mAdService = new YHOppoAdService();
        mAdService.onCreate(this, savedInstanceState, readAdConfig());
    }

    JsonElement readAdConfig() {
        try (Reader reader = new InputStreamReader(getAssets().open(AD_CONFIG_ASSET), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + AD_CONFIG_ASSET, e);
        }
    }

    public FrameLayout frameLayout() {
        return mFrameLayout;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mAdService.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Returns the game's value under key, or "" when the game has stored none.
     */
    public String GetKeyValueFromNativeCode(String key) {
        return getSharedPreferences(NATIVE_VALUES, MODE_PRIVATE).getString(key, "");
    }

    public void Track(String event, HashMap<String, String> params) {
        Log.d(TAG, "Track " + event + " " + params);
    }
}
