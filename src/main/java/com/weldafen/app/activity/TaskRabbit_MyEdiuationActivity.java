/*
 * Shows the user's schools. When the screen is built it asks UserSchoolMode for all records, and
 * SchoolListCallback fills the ListView once the request succeeds. The callback reads the rows
 * from UserSchoolMode.getRows() and keeps them in schools. onItemClick then indexes that list by
 * position to open the detail screen with the record's ID. The add button opens the editing
 * screen, and both the add button and a row tap finish this screen.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.weldafen.app.R;
import com.weldafen.app.adapter.SchoolAdapter;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.UserSchool;
import com.weldafen.app.mode.UserSchoolMode;
import com.weldafen.app.util.ListViewUtil;

import java.util.List;

/**
 * 教育页面：获取学校列表，不为空则为ListView设置适配器。
 */
public class TaskRabbit_MyEdiuationActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout backLayout, addLayout;
    private ListView listView;
    /**
     * Set only by a successful callback with non-null rows. Row taps index into it, and rows exist
     * only after the adapter built from this list is attached.
     */
    private List<UserSchool> schools;
    private SchoolAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__my_ediuation);
        initView();
    }

    private void initView() {
        listView = (ListView) this.findViewById(R.id.listView);
        backLayout = (RelativeLayout) findViewById(R.id.backRelative);
        addLayout = (RelativeLayout) findViewById(R.id.addRelative);

        backLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        loadSchools();
    }

    private void loadSchools() {
        UserSchoolMode.getAll(new SchoolListCallback());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backRelative:
            this.finish();
            break;
        case R.id.addRelative:
            Intent intent = new Intent(this, TaskRabbit_MySchoolDictActivity.class);
            this.startActivity(intent);
            this.finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, TaskRabbit_ShowEdiuationActivity.class);
        // position matches the index in schools because the adapter was built from this same list.
        intent.putExtra("id", schools.get(position).getID());
        startActivity(intent);
        this.finish();
    }

    class SchoolListCallback extends ResultCallback {
        @Override
        public void onFinish(boolean success, int code, Object result) {
            // A list reply carries its rows in result; the school argument is unused.
            handleResult(success, code, result instanceof UserSchool ? (UserSchool) result : null);
        }

        public void handleResult(boolean success, int code, UserSchool school) {
            if (success) {
                // A failed request or null rows leave both schools and the list untouched.
                schools = UserSchoolMode.getRows();
                if (schools != null) {
                    ListViewUtil listViewUtil = new ListViewUtil();
                    adapter = new SchoolAdapter(schools, TaskRabbit_MyEdiuationActivity.this);
                    listView.setAdapter(adapter);
                    // Runs after setAdapter so that it sees the adapter's rows.
                    ListViewUtil.setListViewHeight(listView);
                }
            }
        }
    }
}
