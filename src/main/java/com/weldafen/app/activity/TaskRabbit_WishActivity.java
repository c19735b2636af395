/*
 * Lists the current user's favorite service entries and lets the user open them or drop them from
 * favorites. initViews binds the views and calls loadData, which shows a loading dialog, attaches
 * an adapter over the beans list and requests the favorites. findCallback turns the reply into
 * beans through refreshList, which redraws the list and closes the dialog. Row taps reach
 * favoriteListener, which opens a detail screen or toggles the favorite. Each toggle request
 * carries a FavoriteCallback that removes its own bean on success.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weldafen.app.R;
import com.weldafen.app.adapter.SearchResultAdapter;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.SverFavoriteList_Entity;
import com.weldafen.app.entity.SverFavoriteList_ItemEntity;
import com.weldafen.app.entity.SverSimpleBean;
import com.weldafen.app.entity.UserFavorite_ItemEntity;
import com.weldafen.app.mode.SverFavoriteList;
import com.weldafen.app.mode.UserFavoriteMode;
import com.weldafen.app.util.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 愿望显示
 *
 */
public class TaskRabbit_WishActivity extends Activity implements View.OnClickListener {
    private ListView listView; //ListView
    private ImageView wishBack;//返回图标
    private SearchResultAdapter adapter; //ListView适配器
    private RelativeLayout backLayout;//返回布局
    private ImageView emptyView;//无信息显示界面
    /**
     * Created in loadData and handed to the adapter. refreshList and FavoriteCallback change it in
     * place and then notify the adapter.
     */
    List<SverSimpleBean> beans = null;
    /**
     * Index of the row last tapped for favorite. FavoriteCallback removes its own bean rather
     * than the row at this index.
     */
    int position;
    LoadingDialog loadingHelper = new LoadingDialog(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__wish);
        initViews(); //初始化各种View对象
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
    /**
     * 初始化View对象
     */
    private void initViews() {
        wishBack = (ImageView) findViewById(R.id.wish_back);
        emptyView = (ImageView) findViewById(R.id.listview_empty);
        backLayout = (RelativeLayout) findViewById(R.id.backRelative);
        backLayout.setOnClickListener(this);

        loadData();
    }

    private void loadData() {

        // The dialog is dismissed once the favorites request finishes.
        loadingHelper.show();
        beans = new ArrayList<SverSimpleBean>();
        listView = (ListView) findViewById(R.id.wishListView); //ListView
        listView.setEmptyView(emptyView); //设置ListView空视图
        // The adapter starts on the empty list, and rows appear once findCallback fills beans and
        // notifies it.
        adapter = new SearchResultAdapter(this, beans, favoriteListener);
        listView.setAdapter(adapter);
        // Issued last, after adapter and beans are set, because findCallback and refreshList use
        // both.
        SverFavoriteList.find(findCallback);

    }

    private SearchResultAdapter.ActionListener favoriteListener = new SearchResultAdapter.ActionListener() {
        @Override
        public void onOpenDetail(SverSimpleBean sverResumeBean) {
            openServiceDetail(sverResumeBean);
        }

        @Override
        public void onOpenSverDetail(SverSimpleBean sverResumeBean) {
            openPersonalMessage(sverResumeBean);
        }

        @Override
        public void onChatWithSver(SverSimpleBean sverResumeBean) {
        }

        @Override
        public void onFavorite(SverSimpleBean sverResumeBean) {
            toggleFavorite(sverResumeBean);
            position = beans.indexOf(sverResumeBean);
        }

        @Override
        public void onBid(SverSimpleBean sverResumeBean) {
        }

        @Override
        public void onContact(SverSimpleBean sverResumeBean) {
        }
    };
    private ResultCallback<SverFavoriteList_Entity> findCallback = new ResultCallback<SverFavoriteList_Entity>() {

        public void onFinish(boolean isSuccess, int status, SverFavoriteList_Entity result) {
            if (isSuccess) {
                // On success refreshList redraws and dismisses the dialog itself. The failure
                // branch must dismiss it here because refreshList is not called.
                refreshList(result.getList());
                adapter.notifyDataSetChanged();
            } else {
                loadingHelper.dismiss();
            }
        }
    };
    /**
     * Both openers pass the ID of the bean's simple entity under "extra_id"; only the target
     * activity differs.
     */
    private void openServiceDetail(SverSimpleBean bean) {
        Intent intent = new Intent(this, TaskRabbit_ServiceDetailedActivity.class);
        intent.putExtra("extra_id", bean.getSimpleEntity().getID());
        startActivity(intent);
    }

    final void openPersonalMessage(SverSimpleBean bean) {
        Intent intent = new Intent(this, TaskRabbit_PersonalMessageActivity.class);
        intent.putExtra("extra_id", bean.getSimpleEntity().getID());
        startActivity(intent);
    }

    final void toggleFavorite(SverSimpleBean bean) {
        // A null favorite ID sends an insert with the first argument "1" and the entity's ID.
        // Otherwise the existing record is deleted by that favorite ID.
        String favoriteId = bean.getFavoriteId();
        if (favoriteId == null) {
            UserFavoriteMode.insert("1", bean.getSimpleEntity().getID(), new FavoriteCallback(bean));
        } else {
            UserFavoriteMode.delete(favoriteId, new FavoriteCallback(bean));
        }
    }

    /**
     * Binds each reply to the bean whose favorite was toggled, so the reply removes the row it was
     * made for even if the list order has changed meanwhile.
     */
    private class FavoriteCallback extends ResultCallback<UserFavorite_ItemEntity> {
        private SverSimpleBean bean;


        @Override
        public void onFinish(boolean success, int status, UserFavorite_ItemEntity result) {
        	onFavoriteChanged(success, status, result);
        }

        public FavoriteCallback(SverSimpleBean bean) {
            this.bean = bean;
        }

        public void onFavoriteChanged(boolean success, int status, UserFavorite_ItemEntity result) {
            // Any successful reply, insert or delete, removes the bean from the list and redraws.
            // A failure only shows a toast and leaves the list as it was.
            if (success) {
                beans.remove(bean);
                adapter.notifyDataSetChanged();
            } else {
            	Toast.makeText(TaskRabbit_WishActivity.this, "设置收藏失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void refreshList(List<SverFavoriteList_ItemEntity> items) {
        if (beans == null && beans.size() <= 0){
            beans = new ArrayList<SverSimpleBean>();
        } else {
            beans.clear();
        }
        // A null list dismisses the dialog and returns early, skipping the notify.
        if (items != null) {
            // Each item yields one bean: its service row builds the bean's entity and the item's
            // ID is set as its favorite. For example, three items give three rows in reply order.
            for (SverFavoriteList_ItemEntity itemEntity : items){
                SverSimpleBean bean = new SverSimpleBean();
                bean.buildEntity(itemEntity.getServiceRow());
                bean.setFavorite(itemEntity.getID());
                beans.add(bean);
            }
        } else {
            loadingHelper.dismiss();
            return;
        }
        // Notify and dismiss happen only after the refill, so the dialog stays up until the new
        // rows are in the list.
        adapter.notifyDataSetChanged();
        loadingHelper.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backRelative: {
                finish();
                break;
            }
        }
    }
}
