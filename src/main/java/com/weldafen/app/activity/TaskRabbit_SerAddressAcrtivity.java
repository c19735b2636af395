/*
 * Edits a service address, made of a place name and a detail text, and returns it to the caller.
 * Name and detail arrive as extras and are shown. The name can be replaced by picking a place in
 * TaskRabbit_ChooseSerAddressActivity, which also supplies latitude and longitude. Finish returns
 * the name, the typed detail and the coordinates with RESULT_OK, under the same extra keys the
 * page reads.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.umeng.analytics.MobclickAgent;

public class TaskRabbit_SerAddressAcrtivity extends Activity implements View.OnClickListener{

    private TextView nameView;
    private EditText addressInput;
    private RelativeLayout backLayout;
    private RelativeLayout finishLayout;
    private RelativeLayout addressLayout;

    /**
     * Both stay 0 unless the chooser returns them, so a page closed without picking returns 0 for
     * each.
     */
    private double latitude;//纬度
    private double longitude;//经度
    private String addressName;
    private String addressDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__ser_address_acrtivity);

        // Extras are read before the views are filled so showAddress has values; missing extras
        // leave addressName and addressDetail null.
        loadIntentExtras();
        initViews();
        showAddress();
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

    private void initViews(){
        nameView = (TextView) findViewById(R.id.xqName);
        addressInput = (EditText) findViewById(R.id.inPutAddress);
        backLayout = (RelativeLayout) findViewById(R.id.backRelative);
        finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);
        addressLayout = (RelativeLayout) findViewById(R.id.addressRelative);

        backLayout.setOnClickListener(this);
        finishLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            addressName = intent.getStringExtra("extra_addr_name");
            addressDetail = intent.getStringExtra("extra_addr_detail");
        }
    }

    private void showAddress() {
        nameView.setText(addressName);
        addressInput.setText(addressDetail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backRelative:{
                //返回
                finish();
                break;
            }
            case R.id.finishRelative:{
                //返回address详细信息
                addressName = nameView.getText().toString();
                // The detail is re-read from the input box, so the box's text wins over any detail
                // kept from the chooser.
                addressDetail = addressInput.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("extra_addr_name", addressName);
                intent.putExtra("extra_addr_detail", addressDetail);
                intent.putExtra("extra_addr_latitude", latitude);
                intent.putExtra("extra_addr_longitude", longitude);
                setResult(Activity.RESULT_OK, intent);

                finish();
                break;
            }
            case R.id.addressRelative:{
                //查找小区位置
                Intent intent = new Intent(this, TaskRabbit_ChooseSerAddressActivity.class);
                intent.putExtra("extra_addr_name", addressName);
                // onActivityResult does not check the request code; 1 is the only one this page
                // starts.
                startActivityForResult(intent, 1);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with data changes anything; a cancelled pick keeps the earlier name and
        // coordinates.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                addressName = data.getStringExtra("extra_addr_name");
                addressDetail = data.getStringExtra("extra_addr_detail");
                latitude = data.getDoubleExtra("extra_addr_latitude", 0);
                longitude = data.getDoubleExtra("extra_addr_longitude", 0);
                // Only the name is shown; the chooser's detail goes into addressDetail, but the
                // input box keeps its own text.
                nameView.setText(addressName);
            }
        }
    }
}
