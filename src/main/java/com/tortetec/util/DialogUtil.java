/*
 * Static helpers that show AlertDialog and DatePickerDialog windows and report the user's choice
 * through three listener interfaces. confirmIosDialog is showIosDialog with no input field, with
 * the message shown and with cancelling allowed. showIosDialog can add a password-style field
 * whose trimmed text is passed to yes. selectDate opens on today's date and returns zero-padded
 * parts.
 */
package com.tortetec.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Locale;

/**
 * 提示框、确认框、输入框和日期选择框
 */
public class DialogUtil {

    /**
     * 提示框的回调
     */
    public interface DialogAlertListener {
        /** 点了确定 */
        void yes();
    }

    /**
     * 确认框(可带输入框)的回调
     */
    public interface DialogSelectListener {
        /** 对话框关闭(无论点了哪个按钮) */
        void onDismiss();

        /**
         * 点了确定
         *
         * @param editTextContent 输入框的内容; 没有输入框时为空串
         */
        void yes(String editTextContent);

        /** 点了取消 */
        void no();
    }

    /**
     * 日期选择的回调
     */
    public interface SelectDateListener {
        /**
         * @param dateString yyyy-MM-dd
         */
        void select(String year, String month, String day, String dateString);
    }

    /**
     * 带确定、取消的提示框, 确定时回调 listener
     */
    public static void alertIosDialog(Activity activity, String title, String msg, final DialogAlertListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only confirming calls the listener, which must be non-null; cancelling
                        // has no callback.
                        listener.yes();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 只有确定按钮的提示框
     */
    public static void alertIosDialog(Activity activity, String title, String msg) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * 确认框
     *
     * @param yes 确定按钮的文字
     * @param no  取消按钮的文字
     */
    public static void confirmIosDialog(Context context, String title, String msg, String yes, String no,
                                        DialogSelectListener listener) {
        // Passes showEditText false, showMessage true and cancelable true.
        showIosDialog(context, title, msg, yes, no, false, true, true, listener);
    }

    /**
     * 确认框, 可带一个(密码)输入框
     *
     * @param showEditText 是否显示输入框; 输入的内容在 yes 中回传
     * @param showMessage  是否显示 msg
     * @param cancelable   返回键和点外面能否关闭
     */
    public static void showIosDialog(Context context, String title, String msg, String yes, String no,
                                     boolean showEditText, boolean showMessage, boolean cancelable,
                                     final DialogSelectListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setCancelable(cancelable);
        // An empty msg is left out even when showMessage is true.
        if (showMessage && !TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        final EditText editText;
        if (showEditText) {
            editText = new EditText(context);
            // The text class combined with the password variation masks what is typed.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            builder.setView(editText);
        } else {
            editText = null;
        }
        builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a field, yes gets an empty string; with one, the trimmed text, so " 1234
                // " becomes "1234".
                listener.yes(editText == null ? "" : editText.getText().toString().trim());
            }
        });
        builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.no();
            }
        });
        // onDismiss runs after yes or no as well as after a back press or an outside tap, so
        // callers get it on every way the dialog closes.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // setCancelable covers the back key and setCanceledOnTouchOutside covers outside taps, and
        // both follow the same flag.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    /**
     * 选择日期
     */
    public static void selectDate(Activity activity, final SelectDateListener listener) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String y = String.valueOf(year);
                // The picker's month is 0-based, so 1 is added. For example, month index 2 and day
                // 5 give "03" and "05", which are joined with the year into dateString.
                String m = String.format(Locale.CHINA, "%02d", monthOfYear + 1);
                String d = String.format(Locale.CHINA, "%02d", dayOfMonth);
                listener.select(y, m, d, y + "-" + m + "-" + d);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
}
