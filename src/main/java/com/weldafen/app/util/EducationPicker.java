/*
 * show() asks UserSchoolProfession for the whole dictionary asynchronously. When the request
 * succeeds, the list is read from UserSchoolProfession.getRows() rather than from the callback's
 * result and shown as a dialog. A tap passes that row's id and name to a static setter of the
 * target screen.
 */
package com.weldafen.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.weldafen.app.activity.TaskRabbit_MySchoolDictActivity;
import com.weldafen.app.activity.TaskRabbit_ShowEdiuationActivity;
import com.weldafen.app.entity.UserSchoolProfessionEntity;
import com.weldafen.app.mode.UserSchoolProfession;
import com.weldafen.app.net.ResultCallback;

import java.util.List;

/**
 * Lists the degrees of the education dictionary (UserSchoolProfession, fetched from the server)
 * and hands the one tapped, id and name, to the screen the mode names: 3 the new education
 * entry, 4 the education entry being edited.
 */
public class EducationPicker<T extends Activity> {

    private final T activity;
    private final int mode;

    public EducationPicker(T activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void show() {
        UserSchoolProfession.getAll(new ResultCallback<UserSchoolProfessionEntity>() {
            @Override
            public void onFinish(boolean success, int code, UserSchoolProfessionEntity result) {
                // A success with no rows, or a finish without success, shows nothing and no
                // message.
                if (success && UserSchoolProfession.getRows() != null) {
                    showList(UserSchoolProfession.getRows());
                }
            }

            @Override
            public void onFailed(Throwable t, int errno, String msg) {
                // Server failures only toast the message that comes with them.
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showList(final List<UserSchoolProfessionEntity> degrees) {
        // The reply arrives later, so the screen may be closing by now, and building a dialog on
        // it is skipped.
        if (activity.isFinishing()) {
            return;
        }
        String[] names = new String[degrees.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = degrees.get(i).getName();
        }
        new AlertDialog.Builder(activity).setTitle("学历")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped index selects from the same list the labels came from.
                        UserSchoolProfessionEntity degree = degrees.get(which);
                        // Modes other than 3 and 4 only close the list.
                        if (mode == 3) {
                            TaskRabbit_MySchoolDictActivity.setEducation(degree.getID(), degree.getName());
                        } else if (mode == 4) {
                            TaskRabbit_ShowEdiuationActivity.setEducation(degree.getID(), degree.getName());
                        }
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
