/*
 * Starts the ad setup, marks BaseApplication.skipSplash, and forwards to the guide or MainActivity
 * depending on PlayerSettings.isShowGuide. It then finishes, so back from the next screen does not
 * return here.
 */
package fenvaro.music.player.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ads.banner.BannerAdManager;
import app.musicvideo.bridge.PlayerSettings;
import fenvaro.music.player.base.BaseApplication;
import fenvaro.music.player.guide.GuideActivity;

/**
 * The launcher: sets up the ads once (MainActivity then skips that, by BaseApplication.skipSplash) and
 * opens the guide on the first start, the main screen after that, handing on the launch extras
 * (the cutter's home button sets "fromCutter").
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BannerAdManager.getInstance().initAds(this);
        BaseApplication.skipSplash = true;
        boolean guide = PlayerSettings.getInstance(this).isShowGuide();
        // putExtras copies every extra of the launch intent, so values such as fromCutter reach
        // the next screen.
        startActivity(new Intent(this, guide ? GuideActivity.class : MainActivity.class).putExtras(getIntent()));
        finish();
    }
}
