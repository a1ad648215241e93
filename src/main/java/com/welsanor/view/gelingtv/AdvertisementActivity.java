/*
 * Shows the image named by the "bgUrl" extra for three seconds, then opens the screen chosen by
 * "moduleId", passes that id on, clears the app cache and closes itself so BACK does not return
 * here.
 */
package com.welsanor.view.gelingtv;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import utils.DataCleanManager;
import utils.PhoneUtils;
import utils.PicassoUtils;

public class AdvertisementActivity extends BaseActivity{

    private int moduleId;
    private String imageUrl;
    private ImageView advertisement_img;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertisement_activity);
        // A missing "moduleId" extra defaults to 2, which leads to InfantIntelligenceActivity
        // below.
        moduleId = getIntent().getIntExtra("moduleId", 2);
        imageUrl = getIntent().getStringExtra("bgUrl");
        advertisement_img = findViewById(R.id.advertisement_img);
        advertisement_img = PicassoUtils.updateImage(this,imageUrl,advertisement_img,1280,720,0);
        // The delay is 3 * 1000 = 3000 ms, posted on mHandler so onDestroy can cancel it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any id other than 2 goes to SpecialClassActivity.
                if (moduleId !=2){
                    intent = new Intent(AdvertisementActivity.this,SpecialClassActivity.class);
                }else {
                    intent = new Intent(AdvertisementActivity.this,InfantIntelligenceActivity.class);
                }
                intent.putExtra("moduleId",moduleId);
                PhoneUtils.startActivity(AdvertisementActivity.this,intent);
                // Runs after the next screen is started and before finish().
                DataCleanManager.clearAllCache(AdvertisementActivity.this);
                finish();
            }
        },3 * 1000);
    }

    @Override
    protected void onDestroy() {
        // Drops the displayed image and, when BACK left early, the pending start of the next screen.
        advertisement_img.setImageResource(0);
        mHandler.removeCallbacksAndMessages(null);
      super.onDestroy();
    }
}
