/*
 * Keeps the service's picture list on one screen. It reads the cover and images from the shared
 * Service entity into picItems, lays them out in picTable as one large cover row followed by rows
 * of three thumbnails, and writes them back in the same order when the user leaves. An edit button
 * switches between two modes: in normal mode the operator button opens the picker dialog, and in
 * delete mode tapped pictures toggle check boxes and the button removes the checked ones. Picker
 * results come back through onActivityResult and are uploaded: a single picture, an album batch,
 * or a video with its thumbnail, each with its own callback. Only the returned URLs join the
 * table. The first entry of picItems is saved as the cover, and coverFile holds the video URL tied
 * to it.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.AppLogger;
import com.weldafen.app.R;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.UploadManager;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.entity.UpFileApp_Entity;
import com.weldafen.app.entity.UpFile_ItemEntity;
import com.weldafen.app.entity.UpMultiFile_Entity;
import com.weldafen.app.mode.Service;
import com.weldafen.app.photoPicker.model.PhotoItem;
import com.weldafen.app.util.ImageLoader;
import com.weldafen.app.util.LoadingDialog;
import com.weldafen.app.util.PhotoHelper;
import com.weldafen.app.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务图片管理<br>
 * <ul>
 * <li>列表，存放所有图片的路线，每个item包含控件，CheckBox,ImageView,FrameLayout,以及路径</li>
 * <li>显示，选择状态，表格，封面和宽度设置</li>
 * <li>添加管理，增加和删除</li>
 * <li>添加到service中去</li>
 * </ul>
 */
public class TaskRabbit_PicSelectorActivity extends Activity implements View.OnClickListener {

    /**
     * Values for mode. PicClickListener toggles check boxes only in MODE_DELETE, and in that mode
     * the back key or back button leaves MODE_DELETE instead of closing the page.
     */
    private static final int MODE_NORMAL = 1;
    private static final int MODE_DELETE = 2;
    private static final AppLogger LOG = AppLogger.getLogger("TaskRabbit_PicSelectorActivity");

    /**
     * Current mode, changed only through setMode so that the hint, the button text and the check
     * boxes stay in step with it.
     */
    private int mode;

    private LayoutInflater inflater;
    private TextView editHint;
    private TextView operatorButton;
    private LinearLayout picTable;

    /**
     * Pixel sizes set by initSizes: the cover spans the screen width and each thumbnail a third of
     * it, both at a 5:3 width-to-height ratio.
     */
    private int screenWidth;
    private int largeWidth;
    private int largeHeight;
    private int smallWidth;
    private int smallHeight;

    /**
     * Opens the pick dialog and later resolves the camera, video and crop paths in handleResult,
     * so the same instance has to survive between the two.
     */
    private PhotoHelper mediaPicker = new PhotoHelper();
    
    private RelativeLayout backLayout;
    private RelativeLayout updateLayout;
    /** 图片列表 **/
    List<PicItem> picItems = new ArrayList<PicItem>();
    /** 封面视频地址 **/
    String coverFile;
    /** 加载对话框 */
    LoadingDialog progressDialog = new LoadingDialog(this);

    /** 图像的点击事件 **/
    View.OnClickListener imageClickListener = new PicClickListener( this );

    /**上传得到的文件地址，上传得到的图片地址，暂存地址*/
    String uploadedFileUrl = null;
    String uploadedImageUrl = null;
    /**
     * Video path held while its thumbnail uploads first; PictureUploadCallback then uploads this
     * path.
     */
    String pendingImagePath = null;

    /** 单个文件上传回调 **/
    private ResultCallback<UpFileApp_Entity> pictureCallback =  new PictureUploadCallback( this );
    
    /** 单个文件上传回调 **/
    ResultCallback<UpFileApp_Entity> fileCallback = new FileUploadCallback( this );

    /** 多张图片上传 **/
    private ResultCallback<UpMultiFile_Entity> multiCallback = new MultiUploadCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__picselector);
        initSizes();
        initViews();
        // Images are loaded before setMode, so setMode hides and unchecks every check box that
        // addImage created.
        loadServiceImages();
        setMode(MODE_NORMAL);
    }

    /**
     * 页面参数初始化
     */
    private void initSizes() {
        // With a width of 1080 px: cover 1080×648, thumbnails 360×216; integer division drops any
        // fraction.
        screenWidth = ScreenUtil.screenWidth;
        largeWidth = screenWidth;
        largeHeight = largeWidth * 3 / 5;
        smallWidth = screenWidth / 3;
        smallHeight = smallWidth * 3 / 5;
    }

    /**
     * 加载控件并初始化带时间监听
     */
    private void initViews() {
        editHint = (TextView) findViewById(R.id.picselector_edit);
        operatorButton = (TextView) findViewById(R.id.picselector_operator);
        picTable = (LinearLayout) findViewById(R.id.picselector_table);
        backLayout = (RelativeLayout) findViewById(R.id.backRelative);
        updateLayout =(RelativeLayout) findViewById(R.id.updateRelative);
        updateLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        operatorButton.setOnClickListener(this);
        inflater = getLayoutInflater();
    }
    
    /**
     * 友盟统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported under the same page name in onResume and onPause, so
        // each visible period is counted once.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }
    /**
     * 友盟统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    /**
     * 将service中的图片显示到表格中
     */
    private void loadServiceImages() {
        Service_ItemEntity s = Service.getInstance();
        // When there is no Service instance, the table stays empty and coverFile stays null.
        if (s != null) {
            String cover = s.getCover();
            coverFile = s.getCoverFile();
            List<String> images = new ArrayList<String>();
            // A non-empty cover goes first so that it becomes picItems[0] and is laid out as the
            // large picture; saveServiceImages relies on this order.
            if (!TextUtils.isEmpty(cover)) {
                images.add(cover);
            }
            if (s.getImages() != null) {
                for (String img : s.getImages()) {
                    images.add(img);
                }
            }
            for (String path : images) {
                addImage(path);
            }

            // Shows the play icon on the cover when coverFile is non-empty.
            updateCoverVisibility();
        }
    }

    /**
     * 将显示的图片保存到Service中去
     */
    private void saveServiceImages() {
        Service_ItemEntity s = Service.getInstance();
        if (s != null) {
            int size = picItems.size();
            // Item 0 becomes the cover and items 1..size-1 the image list, mirroring
            // loadServiceImages; with no items the cover is set to null and the image list is
            // empty.
            s.setCover(size > 0 ? picItems.get(0).path : null);
            s.setCoverFile(coverFile);

            List<String> images = new ArrayList<String>();
            for (int i = 1; i < size; i++) {
                images.add(picItems.get(i).path);
            }
            s.setImages(images);
        }
    }

    /**
     * 添加一张图片的显示
     * @param imagePath 图片地址
     * */
    private void addImage(String imagePath) {
        PicItem item = new PicItem();
        // Inflated without a parent; placeItem then puts this FrameLayout into a row.
        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.picselector_item, null);
        item.imageView = (ImageView) layout.findViewById(R.id.psi_img);
        item.playView = (ImageView) layout.findViewById(R.id.psi_play);
        item.checkBox = (CheckBox) layout.findViewById(R.id.psi_check);
        item.path = imagePath;
        item.itemLayout = layout;

        ImageLoader.displayImage(item.imageView, item.path);
        addItem(item);
    }

    /**
     * 设置封面图片和视频
     * @param imagePath 获取的图片
     * @param vedio 获取的视频
     */
    private void setCover(String imagePath, String vedio) {
        // With an empty table the cover is added as a new first item; otherwise item 0's path and
        // displayed picture are replaced in place, so the existing layout is kept.
        if (picTable.getChildCount() == 0) {
            addImage(imagePath);
        } else {
            PicItem item = picItems.get(0);
            item.path = imagePath;
            ImageLoader.displayImage(item.imageView, imagePath);
        }
        // coverFile is stored in both cases, then the play icon is refreshed for item 0.
        this.coverFile = vedio;
        updateCoverVisibility();
    }

    /**
     * 更新视频播放图标的可见属性，当coverFile为空值时图标消失，否则显示图标
     * */
    private void updateCoverVisibility() {
        if (picTable.getChildCount() > 0) {
            PicItem item = picItems.get(0);
            if (TextUtils.isEmpty(coverFile)) {
                item.playView.setVisibility(View.GONE);
            } else {
                item.playView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 增加一项，将传入的item放入图片列表中，并作出相应的设置
     * @param item 待添加的item
     * **/
    private void addItem(PicItem item) {
        // Placed before it is appended to picItems; placeItem reads only the table's child count,
        // not picItems.
        placeItem(item);
        picItems.add(item);
    }

    /** 
     * 将一项放入表格中
     * @param item 待添加的项
     */
    private void placeItem(PicItem item) {
        // The row count decides the slot: an empty table gets the large cover row plus an empty
        // second row, and later items fill rows of three.
        int count = picTable.getChildCount();
        if (count == 0) {
            //第一个大图
            LinearLayout row = new LinearLayout(this);
            ViewGroup.LayoutParams p = item.imageView.getLayoutParams();
            p.width = largeWidth;
            p.height = largeHeight;
            item.imageView.setLayoutParams(p);
            item.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.imageView.setOnClickListener(imageClickListener);
            item.itemLayout.setPadding(0, 0, 0, 1);
            row.addView(item.itemLayout);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            picTable.addView(row, params);

            // Empty row created up front so that the next item joins it rather than the cover's
            // row.
            LinearLayout row1 = new LinearLayout(this);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            picTable.addView(row1, params1);

        } else {
            // Later items always go into the last row.
            LinearLayout row = (LinearLayout) picTable.getChildAt(count - 1);
            int rowChild = row.getChildCount();
            ViewGroup.LayoutParams p = item.imageView.getLayoutParams();
            p.width = smallWidth;
            p.height = smallHeight;
            item.imageView.setLayoutParams(p);
            item.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.imageView.setOnClickListener(imageClickListener);

            // A right padding of 1 px separates the first two pictures of a row, and the third
            // gets none. Example: items 2, 3 and 4 fill row two, and item 5 opens row three.
            if (rowChild < 3) {
                if (rowChild == 0 || rowChild == 1) {
                    item.itemLayout.setPadding(0, 0, 1, 1);
                } else {
                    item.itemLayout.setPadding(0, 0, 0, 1);
                }
                row.addView(item.itemLayout);
            } else {
                LinearLayout row1 = new LinearLayout(this);
                item.itemLayout.setPadding(0, 0, 1, 1);
                row1.addView(item.itemLayout);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                picTable.addView(row1, params);
            }
        }
    }

    /**
     * 处理操作
     * */
    private void handleOperator() {
        // When every item is checked, which includes an empty list, nothing is removed: a toast is
        // shown and the page stays in delete mode.
        if (!hasUncheckedItems()) {
            Toast.makeText(TaskRabbit_PicSelectorActivity.this, "\u670d\u52a1\u56fe\u7247\u4e0d\u80fd\u7a7a\uff0c\u8bf7\u4fdd\u7559\u4e00\u5f20\u56fe\u7247", Toast.LENGTH_SHORT).show();
            return;
        }

        // The table is rebuilt only when something was removed; setMode(MODE_NORMAL) then hides
        // and unchecks the boxes of the remaining items.
        boolean changed = removeCheckedItems();
        if (changed) {
            refreshLayout();
        }
        setMode(MODE_NORMAL);
    }

    /**
     * 是否存在未选中的item
     * @return 如果item全部被选中，则返回FALSE
     * **/
    private boolean hasUncheckedItems() {
        // Example: 4 items with 4 checked returns false; 4 items with 3 checked returns true.
        int checkedCount = 0;
        for (PicItem item : picItems) {
            if (item.checkBox.isChecked()) {
                checkedCount++;
            }
        }
        return checkedCount != picItems.size();
    }

    /**
     * 重新排列所有的图片
     */
    private void refreshLayout() {
        int childCount = picTable.getChildCount();
        // 移除所有元素节点
        for (int i = 0; i < childCount; i++) {
           // Each item layout is detached from its row first, because Android refuses to add a
           // view that still has a parent, and placeItem reattaches these layouts below.
           LinearLayout linear = (LinearLayout) picTable.getChildAt(i);
           for (int j = linear.getChildCount()-1; j >= 0; --j) {
                linear.removeViewAt(j);
           }
        }

        // 移除所有行节点
        picTable.removeAllViews();

        // 重新生成视图
        for (PicItem item : picItems) {
            // Items are placed again in picItems order, so the new first item becomes the large
            // cover.
            placeItem(item);
        }
        updateCoverVisibility();
    }

    /**
     * 移除已经选中的节点
     * @return 返回是否已经移除节点
     * */
    private boolean removeCheckedItems() {
        List<PicItem> removeList = new ArrayList<PicItem>();
        for (PicItem item : picItems) {
            if (item.checkBox.isChecked()) {
                removeList.add(item);
            }
        }
        boolean changed = false;
        if (removeList.size() > 0) {
            // The cover video belongs to item 0. If that item is being removed, coverFile is
            // cleared so that the picture moved into the cover slot shows no play icon.
            if (picItems.get(0).checkBox.isChecked()) {
                coverFile = null;
            }
            // PicItem does not override equals, so removeAll matches by identity and removes
            // exactly the checked instances.
            picItems.removeAll(removeList);
            changed = true;
        }
        return changed;
    }

    /**
     *	点击返回退出此页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first leaves delete mode, which discards the current selection; only in normal
            // mode are the pictures saved to the Service and the page closed with RESULT_OK.
            if (mode != MODE_NORMAL) {
                setMode(MODE_NORMAL);
            } else {
                saveServiceImages();
                setResult(RESULT_OK);
                finish();
            }
            // Returning true consumes the key, so the default back handling does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 点击事件响应 **/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backRelative:
            // The on-screen back button follows the same rules as the back key.
            if (mode == MODE_NORMAL) {
                saveServiceImages();
                setResult(RESULT_OK);
                finish();
            } else {
                setMode(MODE_NORMAL);
            }
            break;
        case R.id.updateRelative:
            setMode(MODE_DELETE);
            break;
        case R.id.picselector_operator:
            // The operator button opens the picker in normal mode and removes the checked pictures
            // in delete mode.
            if (mode == MODE_NORMAL) {
                if (null == mediaPicker) {
                    mediaPicker = new PhotoHelper();
                }
                mediaPicker.showPickDialog(TaskRabbit_PicSelectorActivity.this, 3);
            } else {
                handleOperator();
            }
            break;
        }
    }

    /** 
     * 设置是否为删除模式<br>
     * 普通模式 1，删除模式 2
     * @param mode 模式
     */
    private void setMode(int mode) {
        // mode is set before the view updates because both of them read it.
        this.mode = mode;
        updateModeViews();
        updateCheckBoxes();
    }

    /** 
     * 根据模式设置说明文字和对应图片<br>
     * 普通模式  字：添加图片  
     * 删除模式  字：删除
     */
    private void updateModeViews() {
        if (mode == MODE_NORMAL) {
            editHint.setVisibility(View.VISIBLE);
            operatorButton.setText("\u6dfb\u52a0\u56fe\u7247");
        } else {
            editHint.setVisibility(View.GONE);
            operatorButton.setText("\u5220\u9664");
        }
    }

    /**
     * s删除默认不显示CheckBox
     ***/
    private void updateCheckBoxes() {
        // Leaving delete mode unchecks every box, so a later delete starts with nothing selected.
        if (mode == MODE_NORMAL) {
            for (PicItem item : picItems) {
                item.checkBox.setVisibility(View.GONE);
                item.checkBox.setChecked(false);
            }
        } else {
            for (PicItem item : picItems) {
                item.checkBox.setVisibility(View.VISIBLE);
            }
        }
    }

    /** 返回图片选择**/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored without a message.
        if (resultCode == RESULT_OK) {
            handleResult(requestCode, data);
        }
    }

    /**
     * 处理拍照	拍视频 选图片 
     **/
    private void handleResult(int requestCode, Intent data) {
        // Request code 100 reads its path from mediaPicker.getCameraImagePath() rather than from
        // data; codes 300 and 400 likewise read crop paths from mediaPicker.
        if (requestCode == 100) {
            String imagePath = mediaPicker.getCameraImagePath();
            if(PhotoHelper.isValidFile(imagePath)) {
                uploadImage(imagePath);
            } else {
                Toast.makeText(this, "\u83b7\u53d6\u56fe\u7247\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 150) {
            // For code 150 the video path comes from the returned URI and a thumbnail is made from
            // it; both files must be valid before the two-step upload starts.
            if (data != null) {
                String videoPath = mediaPicker.getVideoPath(data.getData());
                String imagePath = mediaPicker.getVideoThumbnail(videoPath);
                if (PhotoHelper.isValidFile(videoPath) && PhotoHelper.isValidFile(imagePath)) {
                    // Passes the video as the pending path and the thumbnail as the file uploaded
                    // first.
                    startUpload(videoPath, imagePath);
                } else {
                    Toast.makeText(this, "\u83b7\u53d6\u89c6\u9891\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "\u83b7\u53d6\u89c6\u9891\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 200) {
            if (data != null) {
                // For code 200 the picked items arrive as a serializable list under the "photos"
                // extra; a null list is ignored without a message.
                @SuppressWarnings("unchecked")
                ArrayList<PhotoItem> photos = (ArrayList<PhotoItem>) data.getSerializableExtra("photos");
                if (photos != null ) {
                    addPhotos(photos);
                }
            } else {
                Toast.makeText(this, "\u83b7\u53d6\u56fe\u50cf\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 300) {
            String imagePath = mediaPicker.getCropCameraImagePath();
            if (PhotoHelper.isValidFile(imagePath)) {
                uploadImage(imagePath);
            } else {
                Toast.makeText(this, "\u526a\u5207\u56fe\u50cf\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 400) {
            String imagePath = mediaPicker.getCropMediaImagePath();
            if (PhotoHelper.isValidFile(imagePath)) {
                uploadImage(imagePath);
            } else {
                Toast.makeText(this, "\u526a\u5207\u56fe\u50cf\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 开始上传
     * @param pendingPath 暂存的文件
     * @param filePath 立即上传的文件
     */
    private void startUpload(String pendingPath, String filePath) {
        progressDialog.setMessage("\u6b63\u5728\u4e0a\u4f20...");
        progressDialog.show();
        // Both result URLs are cleared so that a value from an earlier round cannot complete this
        // one; onUploadFinished sets the cover only when both are set again.
        pendingImagePath = pendingPath;
        uploadedFileUrl = null;
        uploadedImageUrl = null;
        // Uploads the thumbnail first; pictureCallback then uploads pendingImagePath.
        UploadManager.getInstance().uploadFile(filePath, null, pictureCallback);
    }

    /**
     * 上传完成时的结果
     * **/
    final void onUploadFinished() {
        // Runs after the video upload ends or when the thumbnail upload fails; a failed thumbnail
        // leaves uploadedFileUrl null, so that case ends with the failure toast.
        progressDialog.dismiss();
        if( !TextUtils.isEmpty( uploadedFileUrl ) && !TextUtils.isEmpty( uploadedImageUrl ) ) {
            //设置封面
            setCover( uploadedImageUrl, uploadedFileUrl);
        } else {
            Toast.makeText( this, "\u4e0a\u4f20\u6587\u4ef6\u5931\u8d25\uff01", Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * 上传单张图片
     * @param imagePath 待上传图片的地址
     */
    private void uploadImage(String imagePath) {
        // Each single upload gets a new UploadCallback, which adds the returned URL as a new item;
        // no dialog is shown for it.
        UploadManager.getInstance().uploadFile(imagePath, null, new UploadCallback());
    }

    /**
     * 多张图片上传，图片地址加入到实体集合中，执行
     * @param photos
     * **/
    private void addPhotos(ArrayList<PhotoItem> photos) {
        progressDialog.setMessage("\u6b63\u5728\u4e0a\u4f20...");
        progressDialog.show();
        List<UpFile_ItemEntity> files = new ArrayList<UpFile_ItemEntity>();
        for (PhotoItem item : photos) {
            Log.e("getPath_absolute",item.getPath());
            files.add(new UpFile_ItemEntity(item.getPath()));
        }
        // The dialog shown above is dismissed in MultiUploadCallback.onFinish.
        UploadManager.getInstance().uploadMultiFiles(files, multiCallback );
    }

    /**
     * 上传结果之后执行相关的操作，加入表格
     */
    private class UploadCallback extends ResultCallback {
        @Override
        public void onFinish(boolean success, int resCode, Object obj) {
            // Casts the raw result to UpFileApp_Entity before handling it.
            onUploadResult(success, resCode, (UpFileApp_Entity) obj);
        }

        public void onUploadResult(boolean success, int resCode,  UpFileApp_Entity obj) {
            if (success) {
                String filePath = obj.getUrl();
                addImage(filePath);
            } else {
                // Result code 100 gets its own toast; any other failure gets the general one.
                if( resCode == 100 ) {
                    Toast.makeText(TaskRabbit_PicSelectorActivity.this, "\u7f51\u7edc\u9519\u8bef\uff01", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TaskRabbit_PicSelectorActivity.this, "\u4e0a\u4f20\u6587\u4ef6\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * 图片项
     */
    public static class PicItem {
        /**
         * imageView is the tap target that PicClickListener matches, playView is shown only on the
         * cover when coverFile is set, and path is what is saved back to the Service.
         */
        public ImageView imageView;
        public ImageView playView;
        public CheckBox checkBox;
        public String path;
        public FrameLayout itemLayout;
    }

    /** In delete mode a tapped picture checks or unchecks its box. */
    static final class PicClickListener implements View.OnClickListener {
        private final TaskRabbit_PicSelectorActivity owner;

        PicClickListener(TaskRabbit_PicSelectorActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // Outside delete mode, taps do nothing.
            if (owner.mode != MODE_DELETE) {
                return;
            }
            // The tapped view is compared with each item's ImageView by identity.
            for (PicItem item : owner.picItems) {
                if (item.imageView == v) {
                    item.checkBox.setChecked(!item.checkBox.isChecked());
                }
            }
        }
    }

    /** The video's picture is up: then the video itself goes up; a failure ends the round. */
    static final class PictureUploadCallback extends ResultCallback<UpFileApp_Entity> {
        private final TaskRabbit_PicSelectorActivity owner;

        PictureUploadCallback(TaskRabbit_PicSelectorActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onResult(UpFileApp_Entity result) {
            // Keeps the thumbnail URL, then chains the upload of the held video path to
            // fileCallback.
            owner.uploadedImageUrl = result.getUrl();
            UploadManager.getInstance().uploadFile(owner.pendingImagePath, null, owner.fileCallback);
        }

        @Override
        public void onFailed(Throwable t, int errno, String strMsg) {
            // A failed thumbnail upload ends the round with no cover change.
            owner.onUploadFinished();
        }
    }

    /** The video is up (or failed): the round ends and sets the cover when both are up. */
    static final class FileUploadCallback extends ResultCallback<UpFileApp_Entity> {
        private final TaskRabbit_PicSelectorActivity owner;

        FileUploadCallback(TaskRabbit_PicSelectorActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onFinish(boolean success, int code, UpFileApp_Entity entity) {
            if (success) {
                // Only a successful upload sets the URL; either way the round ends and
                // onUploadFinished decides the outcome.
                owner.uploadedFileUrl = entity.getUrl();
            }
            owner.onUploadFinished();
        }
    }

    /** The album's pictures are up: each one joins the table in the order they were sent. */
    static final class MultiUploadCallback extends ResultCallback<UpMultiFile_Entity> {
        private final TaskRabbit_PicSelectorActivity owner;

        MultiUploadCallback(TaskRabbit_PicSelectorActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onResult(UpMultiFile_Entity result) {
            // URLs are added in result order; a null list adds nothing.
            if (result.getResultList() != null) {
                for (UpFile_ItemEntity file : result.getResultList()) {
                    owner.addImage(file.getUrl());
                }
            }
        }

        @Override
        public void onFailed(Throwable t, int errno, String strMsg) {
            Toast.makeText(owner, "上传文件失败！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            // Dismissed here so that the dialog closes whether the batch succeeded or failed.
            owner.progressDialog.dismiss();
        }
    }
}
