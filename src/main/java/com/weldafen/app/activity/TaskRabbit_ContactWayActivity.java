/*
 * Lets the user choose one of two contact options, shown as a pair of check boxes, and writes the
 * choice to the shared Service_ItemEntity. On open, that entity's pubMobile value selects a box:
 * empty checks neither, "1" checks the first, and any other value checks the second. Tapping a row
 * checks its box and clears the other. Confirming stores the choice and returns RESULT_OK, while
 * every other click finishes without saving.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.mode.Service;

public class TaskRabbit_ContactWayActivity extends Activity {
    private ImageView backImage;
    private TextView sureText;
    private RelativeLayout publicLayout;
    private RelativeLayout maintainLayout;
    private RelativeLayout backLayout;
    private RelativeLayout finishLayout;
    /**
     * Package-private so ContactWayClickListener can set it. Only this box's state is read when
     * saving.
     */
    CheckBox pubMobileCheck;
    CheckBox mobileCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__contact_way);
        bindViews();
        // bindViews must run first, because loadPubMobile sets the check boxes found there.
        loadPubMobile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    private void loadPubMobile(){
        Service_ItemEntity data = Service.getInstance();
        // With no Service instance, both boxes keep their layout defaults.
        if(data !=null){
            String way = data.getPubMobile();
            if(TextUtils.isEmpty(way)){
                pubMobileCheck.setChecked(false);
                mobileCheck.setChecked(false);
            } else if("1".equals(way)){
                pubMobileCheck.setChecked(true);
                mobileCheck.setChecked(false);
            } else {
                pubMobileCheck.setChecked(false);
                mobileCheck.setChecked(true);
            }
        }
    }

    private void bindViews() {
        backImage = (ImageView) findViewById(R.id.back);
        sureText = (TextView) findViewById(R.id.sureTV);
        publicLayout = (RelativeLayout) findViewById(R.id.publicRelative);
        maintainLayout = (RelativeLayout) findViewById(R.id.maintain);
        pubMobileCheck = (CheckBox) findViewById(R.id.checkIV1);
        mobileCheck = (CheckBox) findViewById(R.id.checkIV2);
        backLayout = (RelativeLayout) findViewById(R.id.backRelative);
        finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);

        backImage.setOnClickListener(clickListener);
        maintainLayout.setOnClickListener(clickListener);
        publicLayout.setOnClickListener(clickListener);
        finishLayout.setOnClickListener(clickListener);
        backLayout.setOnClickListener(clickListener);
    }

    /**
     * Only the first box decides the value. If neither box is checked, as after an empty pubMobile
     * and no tap, "0" is saved.
     */
    final void savePubMobile(){
        Service_ItemEntity data = Service.getInstance();
        if(data != null){
            if(pubMobileCheck.isChecked()){
                data.setPubMobile("1");
            } else {
                data.setPubMobile("0");
            }
        }
    }

    View.OnClickListener clickListener = new ContactWayClickListener(this);

    /** A row checks its own box and clears the other; confirm saves the choice, back leaves it. */
    static final class ContactWayClickListener implements View.OnClickListener {
        private final TaskRabbit_ContactWayActivity owner;

        ContactWayClickListener(TaskRabbit_ContactWayActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // The back image and the back row reach the default case and close without saving or
            // setting a result.
            switch (v.getId()) {
            case R.id.publicRelative:
                owner.pubMobileCheck.setChecked(true);
                owner.mobileCheck.setChecked(false);
                break;
            case R.id.maintain:
                owner.pubMobileCheck.setChecked(false);
                owner.mobileCheck.setChecked(true);
                break;
            case R.id.finishRelative:
                owner.savePubMobile();
                owner.setResult(RESULT_OK);
                owner.finish();
                break;
            default:
                owner.finish();
                break;
            }
        }
    }
}
