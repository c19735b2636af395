/*
 * Builds a system AlertDialog over the given list, with NowadayRedPaperAdapter drawing its rows,
 * and sends both a row tap and the negative button to the one listener. The list is held by
 * reference and the dialog is built anew on each show(), so the rows are whatever the list holds
 * at that moment. With an empty list only the title changes, and the negative button remains the
 * one choice.
 */
package com.weldafen.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.weldafen.app.adapter.NowadayRedPaperAdapter;
import com.weldafen.app.entity.UserRedPaper_ItemEntity;

import java.util.List;

/**
 * Picks one of the red packets usable for a payment, or none ("不使用红包", given as null).
 */
public class RedPaperListDialog {

    /**
     * The dialog object itself is passed back, and item is null when the user chose not to use a
     * red packet.
     */
    public interface OnRedPaperSelectedListener {
        void onItemSelected(RedPaperListDialog dlg, UserRedPaper_ItemEntity item);
    }

    private final Activity activity;
    private final List<UserRedPaper_ItemEntity> redPapers;
    private final OnRedPaperSelectedListener listener;

    public RedPaperListDialog(Activity activity, List<UserRedPaper_ItemEntity> redPapers,
            OnRedPaperSelectedListener listener) {
        this.activity = activity;
        this.redPapers = redPapers;
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(redPapers.isEmpty() ? "没有可用的红包" : "选择红包")
                .setAdapter(new NowadayRedPaperAdapter(activity, redPapers), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's position, used directly as an index into
                        // redPapers, so the adapter must show the list in its own order.
                        listener.onItemSelected(RedPaperListDialog.this, redPapers.get(which));
                    }
                })
                .setNegativeButton("不使用红包", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Null is the listener's signal for paying without a red packet.
                        listener.onItemSelected(RedPaperListDialog.this, null);
                    }
                })
                .show();
    }
}
