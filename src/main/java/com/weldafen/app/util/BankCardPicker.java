/*
 * Each show() reads and parses assets/dict.json afresh and builds the labels from the Bank array
 * in file order. A tap looks up the same array entry by the tapped index, so the label and the
 * bank it yields match, and nothing is cached between calls.
 */
package com.weldafen.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldafen.app.entity.Bank_SimpleEntity;

import java.io.InputStreamReader;

/**
 * Lists the banks one can withdraw to (the "Bank" dictionary of assets/dict.json, whose ids are
 * those of DictConst.BANK_ICON_MAP) and hands the one picked to the listener.
 */
public class BankCardPicker {

    public interface BankPickListener {
        void done(Bank_SimpleEntity bank);
    }

    private final Activity activity;
    private final BankPickListener listener;

    public BankCardPicker(Activity activity, BankPickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        final JsonArray banks;
        // A missing asset or malformed JSON aborts with an IllegalStateException instead of
        // showing an empty list.
        try {
            InputStreamReader in = new InputStreamReader(activity.getAssets().open("dict.json"), "UTF-8");
            banks = new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("Bank");
            in.close();
        } catch (Exception e) {
            throw new IllegalStateException("assets/dict.json unreadable", e);
        }
        String[] names = new String[banks.size()];
        for (int i = 0; i < names.length; i++) {
            // Each entry must be an object with a string Name, or the JSON accessors throw here.
            names[i] = banks.get(i).getAsJsonObject().get("Name").getAsString();
        }
        new AlertDialog.Builder(activity).setTitle("选择开户银行")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JsonObject bank = banks.get(which).getAsJsonObject();
                        // The ID is read as a string, and the third field is passed empty.
                        listener.done(new Bank_SimpleEntity(bank.get("ID").getAsString(),
                                bank.get("Name").getAsString(), ""));
                    }
                }).show();
    }
}
