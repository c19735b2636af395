/*
 * Builds and shows an alert listing method names for the given ids, or a notice when there are
 * none, and passes the tapped row's id back to the listener.
 */
package com.weldafen.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.weldafen.app.mode.ServiceMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a service's methods (ServiceMethod ids such as "1" seller comes, "2" buyer comes) by
 * name. With a listener, tapping one reports its id; without one the list is only shown.
 */
public class MethodPickerDialog {

    public interface MethodPickerListener {
        void onMethodPicked(String methodId);
    }

    private final Activity activity;
    private final List<String> methodIds;
    private final MethodPickerListener listener;

    public MethodPickerDialog(Activity activity, List<String> methodIds, MethodPickerListener listener) {
        this.activity = activity;
        // Null is kept as an empty list, so show falls back to the notice.
        this.methodIds = methodIds != null ? methodIds : new ArrayList<String>();
        this.listener = listener;
    }

    public void show() {
        // Skips showing on an Activity that is finishing, whose window can no longer host a
        // dialog.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("服务方式");
        if (methodIds.isEmpty()) {
            builder.setMessage("暂无服务方式");
        } else {
            String[] names = new String[methodIds.size()];
            for (int i = 0; i < names.length; i++) {
                String name = ServiceMethod.getServiceMethodName(methodIds.get(i));
                // When getServiceMethodName gives null or "", the raw id is shown instead.
                names[i] = TextUtils.isEmpty(name) ? methodIds.get(i) : name;
            }
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        // which is the tapped row, and names was built in methodIds order, so it
                        // indexes the matching id.
                        listener.onMethodPicked(methodIds.get(which));
                    }
                }
            });
        }
        builder.setNegativeButton("关闭", null).show();
    }
}
