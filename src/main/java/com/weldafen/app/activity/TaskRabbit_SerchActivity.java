/*
 * Lists service providers under three filter tabs and a keyword search, and rebuilds the list each
 * time a filter changes. The distance and category pickers write ServiceSearch.cond, the sort
 * picker writes nothing, and all three then call reloadList, which gives ServiceSearch.search() to
 * the Home_SverListFragment found at R.id.listView. A RESULT_OK return from another screen does
 * the same. The static kindsKey and selectedKindPos, set through their setters, are read only
 * while initViews runs in onCreate, so they must be set before the screen starts. Leaving by the
 * back area or the back key resets the shared filter state and saved positions, then finishes.
 */
package com.weldafen.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.adapter.SearchResultAdapter;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.Catagory_ItemEntity;
import com.weldafen.app.entity.LocalState_Entity;
import com.weldafen.app.entity.ParamsEntity;
import com.weldafen.app.mode.ServiceSearch;
import com.weldafen.app.util.CategoryModel;
import com.weldafen.app.view.NavPopWindow;
import com.weldafen.app.view.NavPopWindow1;
import com.weldafen.app.view.NavPopWindow2;

import java.util.List;

/**
 * 主页列表顶部搜索界面
 * 
 **/
public class TaskRabbit_SerchActivity extends FragmentActivity implements View.OnClickListener
{
    private Fragment listFragment;

    private SearchResultAdapter listAdapter;

    private RelativeLayout backLayout;

    private RelativeLayout mapLayout;

    private RelativeLayout searchLayout;

    TextView nearButton;

    TextView peopleButton;

    TextView intelligenceButton;

    private RelativeLayout leftLayout;

    private RelativeLayout middleLayout;

    private RelativeLayout rightLayout;

    ImageView peopleIcon;

    TextView kindsTitle;
    
    private ImageView nearIcon;

    private ImageView nearEndIcon;

    private ImageView peopleEndIcon;

    private Context context;

    private ImageView intelligenceIcon;

    private ImageView intelligenceEndIcon;

    LocalState_Entity localState = MainApplication.localState;

    //左侧筛选弹窗的监听
    private NavPopWindow1.NavPopWindowListener1 leftPopListener = new NavLeftPopListener(this);

    //中间筛选弹窗的监听
    private NavPopWindow.NavPopWindowListener middlePopListener = new NavMiddlePopListener(this);

    //右侧筛选弹窗的监听
    private NavPopWindow2.NavPopWindowListener2 rightPopListener = new NavRightPopListener(this);

    private FragmentManager fragmentManager;

    private FragmentTransaction supportFragment;

    /**
     * Static, so it outlives this activity and is shared by every instance; back() does not reset
     * it. Read only in initViews, and only while selectedKindPos is -1.
     */
    static String kindsKey;

    private static String lastKinds;

    /**
     * 所选分类中的位置（第几个）
     */
    static int selectedKindPos = -1;

    /**
     * Static and written only through setSearchKeyword; back() leaves it as it was, so a keyword
     * set once stays for later screens.
     */
    static String searchKeyword = "";

    /**
     * The layout must be set before initViews looks up its views. The "title" extra goes to the
     * screen title, to the middle tab's label and to NavPopWindow.titleName; if the extra is
     * absent, all three get null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__serch);
        initViews();
        String title=getIntent().getStringExtra("title");
        kindsTitle.setText(title);
        peopleButton.setText(title);
        NavPopWindow.titleName(title);
    }

    /**
     * Analytics page timing starts here and is ended by the matching onPageEnd call in onPause
     * under the same page name.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen"); // 统计时长
        com.umeng.analytics.MobclickAgent.onResume(this);

    }

    /**
     * Ends the page timing begun in onResume.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
        com.umeng.analytics.MobclickAgent.onPause(this);

    }

    /**
     * Finds the views and wires the click listeners. It also picks the category icon; with
     * selectedKindPos -1 and no kindsKey, the icon is left as laid out.
     */
    private void initViews()
    {
        //初始化控件
        this.backLayout = (RelativeLayout) findViewById(R.id.backRelative);

        this.searchLayout = (RelativeLayout) findViewById(R.id.serchRelative);

        this.mapLayout = (RelativeLayout) findViewById(R.id.mapRelative);

        this.kindsTitle = (TextView) findViewById(R.id.kindsTitle);

        this.nearButton = (TextView) findViewById(R.id.near_Btn);
        this.nearIcon = (ImageView) findViewById(R.id.near_IV);
        this.nearEndIcon = (ImageView) findViewById(R.id.near_endIV);

        this.leftLayout = (RelativeLayout) findViewById(R.id.Left);
        // All three filter tabs, and the back, search and map areas, use this activity as their
        // click listener; onClick tells them apart by view id.
        leftLayout.setOnClickListener(this);

        this.peopleButton = (TextView) findViewById(R.id.people_Btn);
        this.peopleIcon = (ImageView) findViewById(R.id.people_IV);

        this.peopleEndIcon = (ImageView) findViewById(R.id.people_endIV);

        this.middleLayout = (RelativeLayout) findViewById(R.id.middle);

        //设置中间标签监听
        middleLayout.setOnClickListener(this);

        this.intelligenceButton = (TextView) findViewById(R.id.inteligence_Btn);
        this.intelligenceIcon = (ImageView) findViewById(R.id.inteligence_IV);

        this.intelligenceEndIcon = (ImageView) findViewById(R.id.inteligence_endIV);

        this.rightLayout = (RelativeLayout) findViewById(R.id.right);
        rightLayout.setOnClickListener(this);
        //设置监听
        backLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        mapLayout.setOnClickListener(this);

        //未选择位置时按分类key设置图标
        if (selectedKindPos == (-1))
        {
            // With no position chosen, the icon follows kindsKey. Keys other than these eight
            // leave the icon unchanged, so with kindsKey "kinds_21" the drawable kinds_21 is
            // shown, but with "kinds_5" nothing changes.
            if ("kinds_7".equals(kindsKey))

            {
                peopleIcon.setBackgroundResource(R.drawable.kinds_7);
            } else if ("kinds_14".equals(kindsKey))
            {
                peopleIcon.setBackgroundResource(R.drawable.kinds_14);
            } else if ("kinds_21".equals(kindsKey))
            {
                peopleIcon.setBackgroundResource(R.drawable.kinds_21);
            } else if ("kinds_4".equals(kindsKey))
            {
                peopleIcon.setBackgroundResource(R.drawable.kinds_4);
            } else if ("kinds_24".equals(kindsKey))
            {
                peopleIcon.setBackgroundResource(R.drawable.kinds_24);
            } else if ("kinds_11".equals(kindsKey))
            {
                peopleIcon.setBackgroundResource(R.drawable.kinds_11);
            } else if ("kinds_17".equals(kindsKey))
            {
                peopleIcon.setBackgroundResource(R.drawable.kinds_17);
            } else if ("kinds_8".equals(kindsKey))
            {
                peopleIcon.setBackgroundResource(R.drawable.kinds_8);
            }
        } else
        //否则按所选位置设置图标
        {
            // Positions 0 to 7 map to the same eight drawables in the same order as the key checks
            // above, so position 2 and key "kinds_21" show the same icon. A position of 8 or
            // above, or below -1, leaves the icon unchanged.
            if (selectedKindPos == 0)
            {
                peopleIcon.setBackgroundResource(R.drawable.kinds_7);

            } else if (selectedKindPos == 1)
            {
                peopleIcon.setBackgroundResource(R.drawable.kinds_14);

            } else if (selectedKindPos == 2)
            {
                peopleIcon.setBackgroundResource(R.drawable.kinds_21);

            } else if (selectedKindPos == 3)
            {
                peopleIcon.setBackgroundResource(R.drawable.kinds_4);

            } else if (selectedKindPos == 4)
            {
                peopleIcon.setBackgroundResource(R.drawable.kinds_24);

            } else if (selectedKindPos == 5)
            {
                peopleIcon.setBackgroundResource(R.drawable.kinds_11);

            } else if (selectedKindPos == 6)
            {
                peopleIcon.setBackgroundResource(R.drawable.kinds_17);

            } else if (selectedKindPos == 7)
            {
                peopleIcon.setBackgroundResource(R.drawable.kinds_8);

            }
        }
    }

    /**
     * Each tap on a filter tab builds a new popup, fills it from CategoryModel and shows it
     * anchored to the tapped tab, so no popup state is kept between taps in this class.
     */
    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
        case R.id.backRelative:
        {
            back();
        }
            break;
        case R.id.serchRelative:
        {
            // The request code 100 is not checked when the result comes back; any RESULT_OK return
            // reloads the list.
            startActivityForResult(new Intent(this, Search_InputActivity.class),100);
        }
            break;
            
        case R.id.mapRelative:
        {
            Intent mapIntent = new Intent(this, TaskRabbit_MapActivity.class);
            mapIntent.putExtra("home","search");
            startActivity(mapIntent);

        }
            break;

        case R.id.Left:
        {
            List<CategoryModel.Category> leftCategories = CategoryModel.getLeftCategories();
            NavPopWindow1 popWindow = new NavPopWindow1(this, leftPopListener);
            // The left and middle popups are built with a fixed 500 as their size argument, while
            // the right one wraps its content.
            popWindow.buildPopWindow(500);
            popWindow.setData(leftCategories);
            popWindow.show(leftLayout);
        }
            break;
        case R.id.middle:
        {
            List<CategoryModel.Category> middleCategories = CategoryModel.getCategories();
            NavPopWindow popWindow = new NavPopWindow(this, middlePopListener);
            popWindow.buildPopWindow(500);
            popWindow.setData(middleCategories);
            popWindow.show(middleLayout);
        }
            break;
        case R.id.right:
        {
            List<CategoryModel.Category> rightCategories = CategoryModel
                    .getRightCategories();
            NavPopWindow2 popWindow = new NavPopWindow2(this,
                    rightPopListener);
            popWindow.buildPopWindow(ViewGroup.LayoutParams.WRAP_CONTENT);
            popWindow.setData(rightCategories);
            popWindow.show(rightLayout);
        }
            break;

        default:
            break;
        }

    }

    /**
     * Stores the key in the shared static and returns the value just stored; it takes effect the
     * next time initViews runs.
     */
    public static String setKindsKey(String k)
    {
        return kindsKey = k;
    }

    /**
     * Any value other than -1 makes initViews ignore kindsKey entirely; values outside 0 to 7 then
     * leave the icon as laid out.
     */
    public static int setSelectedKindPos(int kindPos)
    {
        return selectedKindPos = kindPos;
    }

    /**
     * Resets the shared search state before finishing, so the next search screen starts with no
     * key, no category or sub-category and icons chosen by kindsKey. The "pos" file is cleared
     * entirely, but only the "pos1" and "pos3" entries are removed from their files.
     */
    private void back()
    {
        selectedKindPos = (-1);
        ServiceSearch.cond.key = null;
        ServiceSearch.cond.category = null;
        ServiceSearch.cond.category2 = null;
        // Both popup selection indexes go back to 0 for the next popup built.
        NavPopWindow.mLeftSelectedPos = 0;
        NavPopWindow.mRightSelectedPos = 0;
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences aSharedPreferences = getSharedPreferences("pos", 0);

        SharedPreferences.Editor editor = aSharedPreferences.edit();//获取编辑器
        editor.clear();//删除全部，如果按键值需要remove（）
        // commit writes synchronously, so the cleared values are stored before the "pos1" and
        // "pos3" steps and before finish runs.
        editor.commit();//提交修改
        //将记住的category也清空
        SharedPreferences spCategoryValues=getSharedPreferences("pos1", 0);
        SharedPreferences.Editor Categoryeditor=spCategoryValues.edit();
        Categoryeditor.remove("pos1");
        Categoryeditor.commit();
        //清空记住的几个类型的位置
        SharedPreferences spTypeValues=getSharedPreferences("pos3", 0);
        SharedPreferences.Editor Typeeditor=spTypeValues.edit();
        Typeeditor.remove("pos3");
        Typeeditor.commit();
        // finish comes last, so every reset above is done before the activity closes.
        this.finish();

    }

    /**
     * The back key triggers back(); other keys reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        //如果点击了返回键

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            back();
            // Returning true consumes the key, so the framework's own back handling does not run
            // as well.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any activity that returns RESULT_OK triggers the reload, whatever the request code. The list
     * fragment is found by its id R.id.listView and given a fresh ServiceSearch.search() result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        if (resultCode == RESULT_OK)

        {
            switch (resultCode)
            {
            case RESULT_OK:
                Home_SverListFragment listFragment = (Home_SverListFragment) getSupportFragmentManager().findFragmentById(R.id.listView);

                if (listFragment == null)
                {
                    Log.d("debug", "onActivityResult: Home_SverListFragment is null");
                }
                listFragment.setSverList(ServiceSearch.search());

                break;
            }
        }
    }

    /**
     * Stores the keyword in the shared static and returns the value just stored.
     */
    public static String setSearchKeyword(String keyword)
    {
        return searchKeyword = keyword;
    }

    /** The list shows the cached providers that meet ServiceSearch.cond. */
    private void reloadList()
    {
        ((Home_SverListFragment) getSupportFragmentManager().findFragmentById(R.id.listView))
                .setSverList(ServiceSearch.search());
    }

    /** Distance picked (NavPopWindow1 put its metres in ParamsEntity; 0 = the whole city). */
    static final class NavLeftPopListener implements NavPopWindow1.NavPopWindowListener1
    {
        /**
         * Kept so the callback can rebuild the owning activity's list.
         */
        private final TaskRabbit_SerchActivity owner;

        NavLeftPopListener(TaskRabbit_SerchActivity owner)
        {
            this.owner = owner;
        }

        @Override
        public void selectItem(CategoryModel.Category item)
        {
            // The tapped item is not read; the distance comes from ParamsEntity.getDistance() at
            // the moment of the callback, and only then is the list rebuilt.
            ServiceSearch.cond.distance = ParamsEntity.getDistance();
            owner.reloadList();
        }
    }

    /** Category picked: a top category (its "全部" carries its id), a sub-category, or "全部" (any). */
    static final class NavMiddlePopListener implements NavPopWindow.NavPopWindowListener
    {
        private final TaskRabbit_SerchActivity owner;

        NavMiddlePopListener(TaskRabbit_SerchActivity owner)
        {
            this.owner = owner;
        }

        @Override
        public void selectItem(CategoryModel.Category item)
        {
            // The tapped item's id is looked up as a Catagory_ItemEntity in EntityDb. No match
            // clears both levels, a level-1 entry sets only the top category, and any other level
            // sets its parent as the top category and itself as the sub-category. For example, a
            // level-2 entry with parent P and id S gives category P and category2 S.
            Catagory_ItemEntity c = EntityDb.findById(item.getId(), Catagory_ItemEntity.class);
            if (c == null)
            {
                ServiceSearch.cond.category = null;
                ServiceSearch.cond.category2 = null;
            } else if (c.getLevel() == 1)
            {
                ServiceSearch.cond.category = c.getID();
                ServiceSearch.cond.category2 = null;
            } else
            {
                ServiceSearch.cond.category = c.getParent();
                ServiceSearch.cond.category2 = c.getID();
            }
            owner.reloadList();
        }
    }

    /** Sort order picked (NavPopWindow2 put it in ParamsEntity, which ServiceSearch reads). */
    static final class NavRightPopListener implements NavPopWindow2.NavPopWindowListener2
    {
        private final TaskRabbit_SerchActivity owner;

        NavRightPopListener(TaskRabbit_SerchActivity owner)
        {
            this.owner = owner;
        }

        @Override
        public void selectItem(CategoryModel.Category item)
        {
            // The item is not read; the list is rebuilt from whatever ServiceSearch.search()
            // returns at this moment.
            owner.reloadList();
        }
    }
}
