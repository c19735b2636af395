/*
 * Shows a text page whose content comes from the layout and is converted from full-width to
 * half-width characters before display; the back area closes it. It also provides the two static
 * helpers for converting character width.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.umeng.analytics.MobclickAgent;

public class TaskRabbit_SaveActivity extends Activity implements View.OnClickListener{

    private RelativeLayout backLayout;
    private TextView contentView;
    private String originalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__save);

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

    private void initViews(){
        backLayout = (RelativeLayout)findViewById(R.id.backRelative);
        backLayout.setOnClickListener(this);
        contentView = (TextView) findViewById(R.id.saveTV11);

        // The text is taken from the layout itself, not from an intent.
        originalText = contentView.getText().toString();
        contentView.setText(toHalfWidth(originalText));
    }

    /**
     * 退出当前activity
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backRelative:{
                finish();
                break;
            }
        }
    }

    /**
     * 把半角转换成全角
     */
    public static String toFullWidth(String input) {
        // A null input throws NullPointerException from toCharArray; an empty string returns an
        // empty string.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // A space becomes the ideographic space U+3000, and every other char below 127 is
            // shifted up by 65248 (0xFEE0); for example 'A' (65) becomes 65313, U+FF21. Chars from
            // 127 up are kept.
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] < '\177') {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }
    /**
     * 把全角转换成半角
     */
    public static String toHalfWidth(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The reverse mapping: U+3000 becomes a space, and U+FF01 to U+FF5E shift down by
            // 65248, so U+FF21 goes back to 'A'. Everything else, including U+FF00 and U+FF5F and
            // above, is unchanged.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        String returnString = new String(c);
        return returnString;
    }
}
