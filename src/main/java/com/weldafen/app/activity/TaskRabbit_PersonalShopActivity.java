/*
 * Shows the current user's profile (nickname, sex, age, profession, position and photo) from the
 * shared User singleton, lets each field be changed, and submits the result. Each field row opens
 * its own editor activity with REQUEST_CODE, and an OK result makes the screen reread every field
 * from User.getInstance() rather than from the returned Intent. Photo results run through
 * handlePickResult: a crop step, then an upload whose callback stores the URL on the user and
 * reloads the views. submit checks the required fields before User.upload, and a successful upload
 * broadcasts "action_finish_loginpage", which this activity's own FinishReceiver also hears, so
 * that is how it closes. The receiver is registered in onCreate and released in onDestroy.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.AppLogger;
import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.Sex_ItemEntity;
import com.weldafen.app.entity.UpFileApp_Entity;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.User;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.UploadManager;
import com.weldafen.app.photoPicker.model.PhotoItem;
import com.weldafen.app.util.ImageLoader;
import com.weldafen.app.util.PhotoHelper;
import com.weldafen.app.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TaskRabbit_PersonalShopActivity extends Activity implements View.OnClickListener {
    private static final AppLogger logger = AppLogger.getLogger("TaskRabbit_PersonalShopActivity");

    /**
     * One request code is shared by every field editor and passed to the photo pick dialog;
     * onActivityResult treats any OK result with it as "user data may have changed" and reloads
     * all views.
     */
    private static final int REQUEST_CODE = 1;

    private TextView sureView;
    private RelativeLayout backLayout;
    private RelativeLayout finishLayout;

    private TextView nameView;
    private TextView sexView;
    private TextView ageView;
    private TextView shopView;
    private TextView professionView;
    private TextView positionView;

    private ImageView backButton;
    private ImageView signIcon;
    private ImageView nameMoreIcon;
    private ImageView sexMoreIcon;
    private ImageView ageMoreIcon;
    private ImageView professionMoreIcon;

    private RelativeLayout nameLayout;
    private RelativeLayout sexLayout;
    private RelativeLayout ageLayout;
    private RelativeLayout professionLayout;
    private RelativeLayout cameraLayout;
    /**
     * The same instance is kept for the activity's lifetime because the crop output paths are read
     * back from it in later results, after the crop it started has returned.
     */
    private PhotoHelper photoHelper = new PhotoHelper(1);

    TextView pointView;
    ImageView cameraView;
    /**
     * Created lazily in registerFinishReceiver and set back to null after unregistering, so a
     * second unregister call does nothing.
     */
    private BroadcastReceiver finishReceiver;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__personal_shop);
        initViews();
        loadUserInfo();
        // Registered after the views are filled; onDestroy undoes this, so the two calls stay
        // paired for each activity instance.
        registerFinishReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking; onPageStart here must pair with onPageEnd in onPause, under the
        // same page name.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Android reports a leaked receiver if an activity is destroyed while still registered, so
        // this runs before the superclass teardown.
        unregisterFinishReceiver();
        super.onDestroy();
    }

    private void registerFinishReceiver() {
        if (null == finishReceiver) {
            finishReceiver = new FinishReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        // The action string must match the one in sendFinishBroadcast and the check in
        // FinishReceiver.onReceive, or the activity never closes after a successful submit.
        intentFilter.addAction("action_finish_loginpage");
        registerReceiver(finishReceiver, intentFilter);

    }

    private void unregisterFinishReceiver() {
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }

    }

    private void initViews() {
        professionView = (TextView)findViewById(R.id.userOccupationTV);
        signIcon = (ImageView) findViewById(R.id.sign);
        backButton = (ImageView) findViewById(R.id.personalShopBackTVBtn);
        sureView = (TextView) findViewById(R.id.personalShopSureTV);
        nameView = (TextView) findViewById(R.id.userNameTV);
        sexView = (TextView) findViewById(R.id.userSexTV);
        ageView = (TextView) findViewById(R.id.userAgeTV);
        positionView = (TextView) findViewById(R.id.occupation);
        nameLayout = (RelativeLayout) findViewById(R.id.userName);
        sexLayout = (RelativeLayout) findViewById(R.id.userSex);
        ageLayout = (RelativeLayout) findViewById(R.id.userAge);
        professionLayout = (RelativeLayout) findViewById(R.id.userOccupation);
        cameraLayout = (RelativeLayout) findViewById(R.id.camera);
        shopView = (TextView) findViewById(R.id.personalShopTV);
        nameMoreIcon = (ImageView) findViewById(R.id.userNameMoreIV);
        sexMoreIcon = (ImageView) findViewById(R.id.userSexMoreIV);
        ageMoreIcon = (ImageView) findViewById(R.id.userAgeMoreIV);
        professionMoreIcon = (ImageView) findViewById(R.id.userOccupationMoreIV);
        pointView = (TextView) findViewById(R.id.textPoint);
        cameraView = (ImageView) findViewById(R.id.personalShopCameraIV);
        backLayout = (RelativeLayout)findViewById(R.id.backRelative);
        finishLayout = (RelativeLayout)findViewById(R.id.finishRelative);

        // onClick dispatches on these layout ids, so a row whose listener is not set here does
        // nothing when tapped.
        backLayout.setOnClickListener(this);
        finishLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        professionLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);


        // square photo view as wide as the screen
        ViewGroup.LayoutParams params =cameraView.getLayoutParams();
        params.width = ScreenUtil.screenWidth;
        params.height = ScreenUtil.screenWidth*1/1;
        cameraView.setLayoutParams(params);

    }

    /**
     * Called from onCreate, after each OK editor result and after a successful photo upload. A
     * view is only updated when its field is non-empty, so a field that becomes empty leaves the
     * previous text on screen.
     */
    private void loadUserInfo() {
        final User_ItemEntity userItem = User.getInstance();
        final String nick = userItem.getNick();
        if (!TextUtils.isEmpty(nick)) {
            nameView.setText(nick);
        }
        final String sex = userItem.getSex();
        if (!TextUtils.isEmpty(sex)) {
            // Sex is stored as an id and resolved through EntityDb; an id with no matching entity
            // leaves sexView unchanged.
            final Sex_ItemEntity sexItem = EntityDb.findById(sex, Sex_ItemEntity.class);
            if (null != sexItem) {
                sexView.setText(sexItem.getName());
            }
        }

        final String birthDay = userItem.getBirthDay();
        if(!TextUtils.isEmpty(birthDay)) {
            // The stored value is a birthday, and Helper.getAge turns it into the age text shown
            // here.
            ageView.setText(Helper.getAge(birthDay));
        }

        final String profession = userItem.getProfession();
        if(!TextUtils.isEmpty(profession)) {
            // The stored profession value yields both the label and the badge icon, so both come
            // from the same value.
            professionView.setText(Helper.getProfession(profession));
            signIcon.setImageResource(Helper.getProfessionIcon(profession));
        }


        final String position = userItem.getPosition();
        if (!TextUtils.isEmpty(position)) {
            positionView.setText(position);
        }

        final String photoUrl = userItem.getPhoto();
        // pointView is the hint over the photo area, visible only while the user has no photo URL.
        if(!TextUtils.isEmpty(photoUrl)) {
            ImageLoader.displayImage(cameraView, photoUrl);
            pointView.setVisibility(View.GONE);
        }else {
            pointView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backRelative:
                // Back clears the nickname on the shared user before returning to the login
                // screen, so a later submit would stop at the name check until a name is entered
                // again.
                User.getInstance().setNick(null);
                startActivity(new Intent(this, TaskRabbit_LoginShowActiuvity.class));
                finish();
                break;
            case R.id.userName:
                startActivityForResult(new Intent(TaskRabbit_PersonalShopActivity.this, TaskRabbit_UserNameActivity.class), REQUEST_CODE);
                break;
            case R.id.finishRelative:
                // Tapping finish does not close the screen by itself; it closes only after the
                // upload succeeds and the finish broadcast arrives.
                submit();
                break;
            case R.id.camera:
                // The results of the pick dialog come back through onActivityResult and are routed
                // by handlePickResult.
                photoHelper.showPickDialog(TaskRabbit_PersonalShopActivity.this, REQUEST_CODE);
                break;
            case R.id.userSex:
                startActivityForResult(new Intent(TaskRabbit_PersonalShopActivity.this, TaskRabbit_UserSexActivity.class), REQUEST_CODE);
                break;
            case R.id.userAge:
                startActivityForResult(new Intent(TaskRabbit_PersonalShopActivity.this, TaskRabbit_UserAgeActivity.class), REQUEST_CODE);
                break;
            case R.id.userOccupation:
                startActivityForResult(new Intent(TaskRabbit_PersonalShopActivity.this, TaskRabbit_UserOccupationActivity.class), REQUEST_CODE);
                break;
        }
    }

    private void applyTypeface() {
        final Typeface typeface = Typeface.createFromAsset(getAssets(), "STXIHEI.TTF");
        sureView.setTypeface(typeface);
        nameView.setTypeface(typeface);
        sexView.setTypeface(typeface);
        ageView.setTypeface(typeface);
        positionView.setTypeface(typeface);
        shopView.setTypeface(typeface);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely, for the field editors and the photo
        // steps alike.
        if (resultCode == RESULT_OK) {
            if(requestCode == REQUEST_CODE){
                // For REQUEST_CODE the reload runs, then handlePickResult still runs with the
                // value 1, matches none of its branches and does nothing.
                loadUserInfo();
            }
            handlePickResult(requestCode, data);
        }
    }

    /**
     * Branches by request code: 100 crops a taken photo, 200 crops the first picked photo, and 300
     * and 400 read back the matching crop path and upload it if it is a valid file. Each failure
     * shows a toast and stops there.
     */
    private void handlePickResult(final int requestCode, final Intent data) {
        if (requestCode == 100) {
            if (!photoHelper.cropTakenPhoto()) {
                Toast.makeText(this, "获取图像失败！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 200) {

            if (data != null) {
                // The picker returns its selection as a serializable ArrayList of PhotoItem under
                // "photos", and only the first item's path is cropped.
                final ArrayList<PhotoItem> photos = (ArrayList<PhotoItem>) data
                        .getSerializableExtra("photos");
                String sourcePhoto = "";
                if (photos != null) {
                    sourcePhoto = photos.get(0).getPath();
                }
                if (!photoHelper.cropPickedPhoto(sourcePhoto)) {
                    Toast.makeText(this, "获取图像失败！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "获取图像失败！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 300) {
            // 300 and 400 differ only in which crop path they read: the one for a taken photo or
            // the one for a picked photo.
            final String filePath = photoHelper.getTakenCropPath();
            if (PhotoHelper.isValidFile(filePath)) {
                uploadPhoto(filePath);
            } else {
                Toast.makeText(this, "剪切图像失败", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 400) {
            final String filePath = photoHelper.getPickedCropPath();
            if (PhotoHelper.isValidFile(filePath)) {
                uploadPhoto(filePath);
            } else {
                Toast.makeText(this, "剪切图像失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks run in a fixed order (photo, nickname, sex, birthday, position) and the first empty
     * one shows its toast and returns, so each tap shows one message. For example, with a photo
     * set but no nickname, only the name prompt appears and sex is not checked.
     */
    private void submit() {
        final User_ItemEntity user = User.getInstance();
        if (TextUtils.isEmpty(user.getPhoto())) {
            Toast.makeText(this, "请上传头像！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(user.getNick())) {
            Toast.makeText(this, "请填写姓名！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(user.getSex())) {
            Toast.makeText(this, "请选择性别！", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(user.getBirthDay())) {
            Toast.makeText(this, "请填写年龄！", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(user.getPosition())) {
            Toast.makeText(this, "请填写职业！", Toast.LENGTH_SHORT).show();
            return;
        }

        // The upload is asynchronous; its outcome arrives in userCallback.
        User.upload(userCallback);
    }

    /**
     * The result comes back through photoCallback, which updates the user's photo on success.
     */
    private void uploadPhoto(final String filePath) {
        UploadManager.getInstance().uploadFile(filePath, null, photoCallback);
    }

    /**
     * Sent through the application context, so every receiver registered for this action gets it,
     * this activity's FinishReceiver included.
     */
    final void sendFinishBroadcast() {
        final Intent intent = new Intent("action_finish_loginpage");
        MainApplication.context.sendBroadcast(intent);
    }

    /**
     * On success it only broadcasts, and the activity is closed by its receiver rather than by a
     * direct finish(). On failure it shows the server's message and the screen stays open for
     * corrections.
     */
    private ResultCallback<User_ItemEntity> userCallback = new ResultCallback<User_ItemEntity>() {
        @Override
        public void onResultCallback(final User_ItemEntity result) {
            if (result.success()) {
                sendFinishBroadcast();
            } else {
                Toast.makeText(TaskRabbit_PersonalShopActivity.this, result.message(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * A successful upload makes the photo check in submit pass, because the URL is written onto
     * the shared user before the reload.
     */
    private ResultCallback<UpFileApp_Entity> photoCallback = new ResultCallback<UpFileApp_Entity>() {
        @Override
        public void onResultCallback(final UpFileApp_Entity result) {
            if (result.success()) {
                // On success the uploaded photo becomes the user's and the views are reloaded.
                User.getInstance().setPhoto(result.getUrl());
                loadUserInfo();
            } else {
                // On failure the message is read from the result's JSON wrapper rather than from
                // the result itself.
                Toast.makeText(TaskRabbit_PersonalShopActivity.this, result.getJson().message(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * As an inner class, its finish() call closes the enclosing activity, and the action check
     * ignores any other broadcast.
     */
    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (action != null && action.equals("action_finish_loginpage")) {
                finish();
            }
        }
    }
}
