package com.vivo.upgradelibrary.upmode;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.prefs.PrefsManager;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * The upgrade dialog: an Activity in a dialog theme, so any context can show it. It shows the
 * DialogParams the modes keep in DialogParams.getThreadLocal() (all on the main thread) and is
 * driven by its Handler: 2 show, 3 recover, 4 close (the params stay, to be recovered), 5 remove
 * the params, 6 progress (arg1 + arg2 / 100 percent).
 * Slots: texts 8 title, 9 version, 11 size, 5 notes, 4 status, 10 the ignore check box, 12 the
 * VFun card, 6 the progress area; buttons 1 positive, 2 next time, 3 negative.
 */
public class VivoUpgradeActivityDialog extends Activity {
    private static Handler sHandler;
    private static WeakReference<VivoUpgradeActivityDialog> sActivity;
    private static boolean sForeground;
    /** The last params shown, whose retry a later message offers again. */
    private static DialogParams sLastShown;
    private static OnResultListener sPermissionListener;

    /** Days the ignore check box silences the normal mode's dialog. */
    int ignoreDays;
    private DialogParams mParams;

    public static Handler getHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    LogPrinter.print("VivoUpgradeActivityDialog", "handleMessage", msg.what);
                    switch (msg.what) {
                        case 2:
                        case 3:
                            show();
                            break;
                        case 4:
                            finishDialog();
                            break;
                        case 5:
                            DialogParams.getThreadLocal().set(null);
                            finishDialog();
                            break;
                        case 6:
                            VivoUpgradeActivityDialog activity = current();
                            if (activity != null) {
                                activity.setProgress(msg.arg1 + msg.arg2 / 100f);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        return sHandler;
    }

    private static VivoUpgradeActivityDialog current() {
        VivoUpgradeActivityDialog activity = sActivity == null ? null : sActivity.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    /** The params shown now, or to be shown when the dialog comes back. */
    private static DialogParams params() {
        return (DialogParams) DialogParams.getThreadLocal().get();
    }

    private static void show() {
        DialogParams params = params();
        if (params == null) {
            return;
        }
        sLastShown = params;
        VivoUpgradeActivityDialog activity = current();
        if (activity != null) {
            activity.bind(params);
        } else if (UpgrageModleHelper.getContext() != null) {
            Context context = UpgrageModleHelper.getContext();
            context.startActivity(new Intent(context, VivoUpgradeActivityDialog.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** The dialog exists: shown, or sent to the background. */
    public static boolean isActive() {
        return current() != null;
    }

    public static boolean isForeground() {
        return current() != null && sForeground;
    }

    public static boolean isShowing() {
        return current() != null;
    }

    public static boolean isDialogInfoExists() {
        return params() != null;
    }

    /** Ends the upgrade's dialog: it is closed and its params dropped. */
    public static void closeDialog() {
        DialogParams.getThreadLocal().set(null);
        finishDialog();
    }

    /** Closes the dialog at once; its params stay, so it can be recovered. */
    public static void finishDialog() {
        VivoUpgradeActivityDialog activity = current();
        if (activity != null) {
            activity.finish();
        }
    }

    public static void showToast(Context context, String name) {
        Toast.makeText(context, getResourceId(context, "string", name), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a message in the dialog. Where the last dialog could download again, the message
     * offers that again (redownload, cancel); else it has one button that closes it.
     */
    public static void showMessage(Context context, String name) {
        DialogParams last = sLastShown;
        Map listeners = last == null ? null : last.getClickListeners();
        DialogParams params = new DialogParams();
        params.putText(4, context.getString(getResourceId(context, "string", name)));
        if (listeners != null && listeners.get(1) != null) {
            Map texts = last.getTexts();
            params.putText(8, (String) texts.get(8));
            params.putText(1, context.getString(getResourceId(context, "string", "vivo_upgrade_redownload")));
            params.putClickListener(1, (View.OnClickListener) listeners.get(1));
            params.putText(3, context.getString(getResourceId(context, "string", "vivo_upgrade_cancel")));
            params.putClickListener(3, (View.OnClickListener) listeners.get(3));
            params.setCancelable(last.isCancelable());
        } else {
            params.putText(3, context.getString(getResourceId(context, "string", "vivo_upgrade_ok")));
            params.putClickListener(3, view -> getHandler().obtainMessage(5).sendToTarget());
            params.setCancelable(true);
        }
        DialogParams.getThreadLocal().set(params);
        getHandler().obtainMessage(2).sendToTarget();
    }

    /** A resource of the app looked up by name; 0 when missing. */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** Asks for storage from the dialog; without a dialog the answer is no. */
    public static void requestStoragePermission(OnResultListener listener) {
        VivoUpgradeActivityDialog activity = current();
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onResult(activity != null);
            return;
        }
        sPermissionListener = listener;
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vivo_upgrade_dialog_message);
        ignoreDays = PrefsManager.getInstance().getPrefs("vivo_upgrade_prefs")
                .getInt("vivo_upgrade_pref_normal_mode_ignore_days");
        DialogParams params = params();
        if (params == null) {
            finish();
            return;
        }
        sActivity = new WeakReference<>(this);
        bind(params);
    }

    private void bind(DialogParams params) {
        mParams = params;
        Map texts = params.getTexts();
        setText(R.id.vivo_upgrade_title, texts, 8);
        setText(R.id.vivo_upgrade_version, texts, 9);
        setText(R.id.vivo_upgrade_version_size, texts, 11);
        setText(R.id.vivo_upgrade_message, texts, 5);
        setText(R.id.vivo_upgrade_install_message, texts, 4);
        setText(R.id.vivo_upgrade_v_fun_guide, texts, 12);
        setText(R.id.vivo_upgrade_no_more_warning, texts, 10);
        setText(R.id.vivo_upgrade_ok, texts, 1);
        setText(R.id.vivo_upgrade_singlebtn, texts, 2);
        setText(R.id.vivo_upgrade_cancel, texts, 3);
        findViewById(R.id.vivo_upgrade_update_dialog_download_progress).setVisibility(
                texts != null && texts.containsKey(6) ? View.VISIBLE : View.GONE);
        CheckBox ignore = (CheckBox) findViewById(R.id.vivo_upgrade_no_more_warning);
        ignore.setOnCheckedChangeListener(null);
        ignore.setChecked(false);
        ignore.setOnCheckedChangeListener(new IgnoreCheckListener(this));
        Map listeners = params.getClickListeners();
        setClick(R.id.vivo_upgrade_ok, listeners, 1);
        setClick(R.id.vivo_upgrade_singlebtn, listeners, 2);
        setClick(R.id.vivo_upgrade_cancel, listeners, 3);
        setClick(R.id.vivo_upgrade_v_fun_guide, listeners, 12);
        setFinishOnTouchOutside(params.isCancelable());
    }

    private void setText(int id, Map texts, int slot) {
        TextView view = (TextView) findViewById(id);
        Object text = texts == null ? null : texts.get(slot);
        view.setText(text == null ? "" : (String) text);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    private void setClick(int id, Map listeners, int slot) {
        findViewById(id).setOnClickListener(
                listeners == null ? null : (View.OnClickListener) listeners.get(slot));
    }

    private void setProgress(float percent) {
        ((ProgressBar) findViewById(R.id.vivo_upgrade_update_dialog_download_progress_bar))
                .setProgress((int) percent);
        ((TextView) findViewById(R.id.vivo_upgrade_download_progress_text))
                .setText(String.format("%.2f%%", percent));
    }

    /** Only a cancelable dialog goes on back; the rest wait for a button. */
    @Override
    public void onBackPressed() {
        if (mParams != null && mParams.isCancelable()) {
            getHandler().obtainMessage(5).sendToTarget();
        }
    }

    /** A touch outside that closes a cancelable dialog ends it, as back does. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean finishing = isFinishing();
        boolean handled = super.onTouchEvent(event);
        if (!finishing && isFinishing()) {
            getHandler().obtainMessage(5).sendToTarget();
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        sForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        sForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sActivity != null && sActivity.get() == this) {
            sActivity = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        OnResultListener listener = sPermissionListener;
        sPermissionListener = null;
        if (listener != null) {
            listener.onResult(results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    public interface OnResultListener {
        void onResult(boolean result);
    }
}
