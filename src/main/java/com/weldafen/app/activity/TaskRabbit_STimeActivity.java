/*
 * Edits the service duration text held by the shared ServiceDetail instance. The field is
 * prefilled from that instance. On finish the new text is written back into it,
 * ServiceDetail.update is started, RESULT_OK is set and the page closes at once. A failed update
 * later shows its message as a toast.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.R;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.ServiceDetail_ItemEntity;
import com.weldafen.app.mode.ServiceDetail;
import com.umeng.analytics.MobclickAgent;

public class TaskRabbit_STimeActivity extends Activity implements View.OnClickListener {

    private ImageView backIcon;
    EditText timeInput;
    private TextView sureView;
    private RelativeLayout backLayout;
    private RelativeLayout finishLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__stime);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.stime_back);
        sureView = (TextView) findViewById(R.id.stime_sure);
        timeInput = (EditText) findViewById(R.id.stimeET);
        backLayout = (RelativeLayout) findViewById(R.id.backRelative);
        finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);

        backLayout.setOnClickListener(this);
        finishLayout.setOnClickListener(this);

        // Reads from the shared instance, so the field shows whatever value an earlier screen left
        // there.
        ServiceDetail_ItemEntity detail = ServiceDetail.getInstance();
        timeInput.setText(detail.getTimeLong());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back closes without touching the shared instance or setting a result, so the caller
            // gets the default RESULT_CANCELED.
            case R.id.backRelative:
                finish();
                break;
            case R.id.finishRelative: {
                String timeLong = timeInput.getText().toString();
                ServiceDetail_ItemEntity detail = ServiceDetail.getInstance();
                // The shared instance is changed before the update starts, so the local value
                // stays changed even if the update fails.
                detail.setTimeLong(timeLong);

                // RESULT_OK is set and the page closes without waiting; a failed update is told
                // afterwards by updateCallback.
                ServiceDetail.update(updateCallback);

                setResult(Activity.RESULT_OK);

                finish();
                break;
            }
        }
    }

    /**
     * A failed update is told with the server's message, after the page has closed.
     */
    final ResultCallback<ServiceDetail_ItemEntity> updateCallback = new ResultCallback<ServiceDetail_ItemEntity>() {
        @Override
        public void onSuccess(int code, ServiceDetail_ItemEntity pojo) {
        }

        @Override
        public void onFailed(Throwable t, int errno, String strMsg) {
            Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Both handlers are empty, so a request using this callback has no visible effect on the page.
     */
    final ResultCallback<ServiceDetail_ItemEntity> loadCallback = new ResultCallback<ServiceDetail_ItemEntity>() {
        @Override
        public void onSuccess(int code, ServiceDetail_ItemEntity pojo) {
        }

        @Override
        public void onFailure(int code, Throwable e) {
        }
    };
}
