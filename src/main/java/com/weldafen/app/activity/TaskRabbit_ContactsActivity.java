/*
 * Shows a contacts list whose only working control is the back row, which finishes the activity.
 * The list uses the empty image as its empty view, and no adapter is set, so the image is what
 * appears. Item clicks are received but do nothing.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.weldafen.app.R;
import com.weldafen.app.adapter.ContactAdapter;

public class TaskRabbit_ContactsActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
        private ListView listView;
        private RelativeLayout backLayout;
        private ImageView emptyImage;
        private ContactAdapter contactAdapter;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_task_rabbit__contacts);

                bindViews();
        }

        @Override
        protected void onResume() {
                super.onResume();
                // Reports the page start and the resume to the analytics agent; onPause reports
                // the matching end and pause.
                com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
                com.umeng.analytics.MobclickAgent.onResume(this);
        }

        @Override
        protected void onPause() {
                super.onPause();
                com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
                com.umeng.analytics.MobclickAgent.onPause(this);
        }

        private void bindViews(){
                backLayout = (RelativeLayout) findViewById(R.id.backRelative);
                listView = (ListView) findViewById(R.id.listView);
                emptyImage = (ImageView) findViewById(R.id.emptyIV);
                // An AdapterView shows its empty view when it has no adapter or an empty one, so
                // here the image replaces the list.
                listView.setEmptyView(emptyImage);

                backLayout.setOnClickListener(this);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onClick(View v) {
                // Only the back row is registered with this listener, so no other id reaches it.
                switch(v.getId()){
                        case R.id.backRelative:
                                finish();
                                break;
                }
        }
}
