/*
 * Lists bill rows from the shared ServiceBill entity in one of three modes: all rows, income rows
 * or expense rows. The mode is chosen from a pop-up menu under the title. loadRows sorts the rows
 * once, on create, into three lists by type code. Changing the mode only sets a new adapter over
 * the matching list. The title text and the arrow image follow currentMode and menuOpen, which
 * showMenu and MenuSelectListener update.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.adapter.DetailListAdapter;
import com.weldafen.app.entity.ServiceBill_Entity;
import com.weldafen.app.entity.ServiceBill_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.ServiceBill;
import com.weldafen.app.view.PopMenuWindow;

import java.util.ArrayList;
import java.util.List;

public class TaskRabbit_DetialActivity extends Activity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleText;
    private ImageView downArrow;
    private RelativeLayout centerLayout;
    private RelativeLayout backLayout;
    private RelativeLayout titleLayout;
    private RelativeLayout backgroundLayout;
    private ListView listView;

    /**
     * True while the pop-up menu is open; updateTitle reads it to choose the arrow image.
     */
    boolean menuOpen;

    /**
     * The mode values are also the menu item ids, so the id passed to selectItem becomes
     * currentMode directly.
     */
    private final int modeDetail = 10;
    private final int modeIncome = 11;
    private final int modeExpense = 12;

    private List<PopMenuWindow.MenuItem> menuItems = new ArrayList<PopMenuWindow.MenuItem>();
    int currentMode = modeDetail;

    /**
     * Filled once by loadRows. An income or expense row is also in allRows, so the same object can
     * sit in two lists.
     */
    List<ServiceBill_ItemEntity> allRows = new ArrayList<ServiceBill_ItemEntity>();
    List<ServiceBill_ItemEntity> incomeRows = new ArrayList<ServiceBill_ItemEntity>();
    List<ServiceBill_ItemEntity> expenseRows = new ArrayList<ServiceBill_ItemEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__detial);

        // Views must be bound before updateTitle and setupList use them, and loadRows must fill
        // the lists before setupList builds the adapter.
        bindViews();
        initMenuItems();
        loadRows();
        updateTitle();
        setupList();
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

    private void bindViews(){
        backButton = (ImageView) findViewById(R.id.detial_BackBtn);
        titleText = (TextView) findViewById(R.id.detial_titleTV);
        downArrow = (ImageView) findViewById(R.id.downIV);
        centerLayout = (RelativeLayout) findViewById(R.id.center_Relative);
        titleLayout = (RelativeLayout) findViewById(R.id.Detial_titleRelative);
        backgroundLayout = (RelativeLayout) findViewById(R.id.bg_Relative);
        backLayout = (RelativeLayout) findViewById(R.id.backRelative);
        listView = (ListView) findViewById(R.id.detial_ListView);
        backButton.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    private void initMenuItems() {
        PopMenuWindow.MenuItem detail = new PopMenuWindow.MenuItem(modeDetail, "收支明细");
        menuItems.add(detail);
        PopMenuWindow.MenuItem income = new PopMenuWindow.MenuItem(modeIncome, "收入");
        menuItems.add(income);
        PopMenuWindow.MenuItem expense = new PopMenuWindow.MenuItem(modeExpense, "支出");
        menuItems.add(expense);
    }

    private void loadRows(){
        ServiceBill_Entity data = ServiceBill.getInstance();
        if(data != null){
            List<ServiceBill_ItemEntity> rows = data.getRows();
            if(rows != null){
                for(ServiceBill_ItemEntity item: rows){
                    allRows.add(item);
                    // Types 1 and 5 count as income and type 9 as expense; any other type appears
                    // only in the full list. Example: types [1, 9, 3] give three rows in allRows,
                    // one in incomeRows and one in expenseRows.
                    int type = Helper.safeIntValueOf(item.getType());
                    switch (type){
                        case 1:
                        case 5:
                            incomeRows.add(item);
                            break;
                        case 9:
                            expenseRows.add(item);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.detial_BackBtn:
                finish();
                break;
            case R.id.backRelative:
                finish();
                break;
            case R.id.center_Relative:
                showMenu();
                break;
        }
    }

    PopMenuWindow.PopMenuListener menuListener = new MenuSelectListener(this);

    private void showMenu(){
        menuOpen = true;

        // A new window is built each time, using the current mode so the menu can mark it.
        PopMenuWindow popMenuWindow = new PopMenuWindow(this, menuItems, menuListener);

        popMenuWindow.buildPopWindow(currentMode);
        popMenuWindow.show(centerLayout);

        // Called after show, so the arrow switches to its open image while the menu is up.
        updateTitle();
    }

    final void updateTitle(){
        // Any mode other than income or expense, the default included, keeps this detail title.
        String title = "收支明细";
        switch(currentMode){
            case modeIncome:
                title = "收入";
                break;
            case modeExpense:
                title = "支出";
                break;
        }

        titleText.setText(title);
        if(menuOpen) {
            downArrow.setBackgroundResource(R.drawable.detial);
        }else {
            downArrow.setBackgroundResource(R.drawable.detial_down);
        }
    }

    final void setupList(){
        DetailListAdapter adapter = null;
        if(currentMode == modeDetail){
            adapter = new DetailListAdapter(this,allRows);
        } else if(currentMode == modeIncome){
            adapter = new DetailListAdapter(this, incomeRows);
        } else if(currentMode == modeExpense){
            adapter = new DetailListAdapter(this, expenseRows);
        }

        listView.setAdapter(adapter);

        // An empty list gets a drawable background in place of the plain grey colour.
        if(adapter.getCount()<=0){
            backgroundLayout.setBackgroundResource(R.drawable.detial_bg);
        }else{
            backgroundLayout.setBackgroundResource(R.color.gary_bg);
        }
    }

    /** A menu choice shows that kind of rows; closing the menu turns its arrow back. */
    static final class MenuSelectListener implements PopMenuWindow.PopMenuListener {
        private final TaskRabbit_DetialActivity owner;

        MenuSelectListener(TaskRabbit_DetialActivity owner) {
            this.owner = owner;
        }

        @Override
        public void selectItem(int menuid) {
            // Calls onDismiss itself, so the title shows the new mode and the arrow closes before
            // the list is rebuilt for that mode.
            owner.currentMode = menuid;
            onDismiss();
            owner.setupList();
        }

        @Override
        public void onDismiss() {
            // Clearing the flag before updateTitle is what swaps the arrow back to its closed
            // image.
            owner.menuOpen = false;
            owner.updateTitle();
        }
    }
}
