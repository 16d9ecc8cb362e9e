/*
 * Checks a server for a newer app version and walks the user through the result with dialogs.
 * checkUpdate starts a CheckUpdateTask. Its onSuccess compares the server version with the
 * installed one, then either continues, shows an up-to-date dialog, or shows a suggest or force
 * dialog. The upgrade button in those dialogs hands the download link to UpdateService. The static
 * checking flag blocks a second check until some path clears it, and every instance shares the
 * static context set by the most recent constructor. Outcomes go to an optional UpdateCallback;
 * without one, the code shows a dialog or toast instead.
 */
package com.belviza.infinitemovies.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.model.UpdateInfo;
import com.belviza.infinitemovies.parser.UpdateRequest;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.service.UpdateService;
import com.belnodex.video.R;

public class UpdateManager {
    private UpdateInfo updateInfo;
    private UpdateCallback callback;
    /**
     * Static, so each new UpdateManager replaces it for every instance; dialogs, toasts and
     * getContext all use whichever context was set last.
     */
    private static Context context;
    private CheckUpdateTask checkTask;
    /**
     * Static guard shared by all instances, set by checkUpdate. It is cleared by task finish or
     * failure, by the no-upgrade and up-to-date paths, and by the cancel and exit buttons, but not
     * by the upgrade buttons.
     */
    private static boolean checking = false;

    /**
     * Message codes compared with msg.what; the handler acts only on STATE_SUGGEST, which it
     * treats as a failed check, and on STATE_ERROR.
     */
    public static final int STATE_SUGGEST = 2;
    public static final int STATE_FORCE = 3;
    public static final int STATE_LATEST = 4;
    protected static final int STATE_PROTECTED = 5;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_ERROR = 1; // 检查过程中发生错误

    public UpdateManager(Context context) {
        UpdateManager.context = context;
    }

    public static void setChecking(boolean checking) {
        UpdateManager.checking = checking;
    }

    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    /**
     * While a check is in flight this does nothing, so repeated calls start no second request
     * until checking is cleared. This instance's previous task is cancelled before it is replaced;
     * a task started by the error dialog's retry is not kept in checkTask.
     */
    public void checkUpdate() {
        if (!checking) {
            checking = true;
            if (checkTask != null) {
                checkTask.cancel();
            }
            checkTask = new CheckUpdateTask(context);
            checkTask.start();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the manager, so the
     * task's posted messages are handled on that thread, where dialogs and toasts can be shown.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                // Reports a failed check to the callback if one is set, otherwise as a toast.
                case STATE_SUGGEST:
                    if(callback != null) {
                        callback.onCheckFailed();
                    }else{
                        ViewUtils.showToastRes(R.string.check_new_failed);
                    }
                    break;
                case STATE_ERROR:
                    showErrorDialog("失败", "升级出错，请稍后重试！");
                    break;
            }
        }
    };
    /**
     * Lets the caller resume its own flow after each outcome; onContinue also fires when the user
     * accepts a suggested upgrade, but not a forced one.
     */
    public interface UpdateCallback {
        // 取消建议更新
        void onSuggestCancel();

        // 取消强制更新
        void onForceCancel();

        // 获取升级信息失败
        void onCheckFailed();

        // 无需升级或已开始升级，继续执行
        void onContinue();
    }

    private class CheckUpdateTask extends BaseLoader<UpdateInfo> {
        @Override
        public void onFinish() {
            // Clears the guard first so a new check can start, then posts STATE_SUGGEST, which the
            // handler reports as a failed check.
            checking = false;
            Message msg = new Message();
            msg.what = STATE_SUGGEST;
            handler.sendMessage(msg);
            super.onFinish();
        }

        @Override
        public void onRequestFailed(int statusCode, String error) {
            checking = false;
            Message msg = new Message();
            msg.what = STATE_SUGGEST;
            handler.sendMessage(msg);
            super.onRequestFailed(statusCode, error);
        }
        public CheckUpdateTask(Context context) {
            super(context);
        }

        @Override
        public ApiResult<UpdateInfo> createRequest() {
            return MoviesHttpApi.checkUpgrade(new UpdateRequest());
        }

        @Override
        public void onSuccess(int statusCode, UpdateInfo data) {
            // Stored for startUpdateService and the error dialog, which later read its link and
            // type. compareVersions throws IllegalArgumentException for a version not starting
            // with a digit, such as "v2.1"; isEmpty only rules out null and "". Example: server
            // "2.1" against installed "2.0.9" parse to [2,1,0] and [2,0,9], giving 1, so the
            // upgrade branch runs.
            updateInfo = data;
            // 检查版本
            if (!TextUtils.isEmpty(data.getVersion())
                    && VersionComparator.compareVersions(data.getVersion(),
                    AppInfoUtil.getVersionName()) > 0) {
                // A newer server version that does not require an upgrade is handled exactly like
                // being up to date.
                if (!data.isNeedUpgrade()) {
                    checking = false;
                    if (callback == null) {
                        showUpToDateDialog(data);
                    } else {
                        callback.onContinue();
                    }
                } else {
                    // For suggest and force, checking stays set while the dialog shows, and only
                    // that dialog's cancel or exit button clears it. Any other type continues
                    // without a dialog and leaves checking set.
                    if ("suggest".equals(data.getType())) { // 建议更新
                        showSuggestDialog(data);
                    } else if ("force".equals(data.getType())) { // 强制更新
                        showForceDialog(data);
                    } else {
                        if (callback != null) {
                            callback.onContinue();
                        }
                    }
                }
            } else {
                // Reached when the server version is equal or older, or empty.
                checking = false;
                if (callback == null) {
                    showUpToDateDialog(data);
                } else {
                    callback.onContinue();
                }
            }
        }
    }

    /**
     * Not cancelable, so the user must pick a button; accepting calls onContinue before the
     * download starts, letting the caller go on while UpdateService works.
     */
    private void showSuggestDialog(UpdateInfo updateInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(String.format("检测到新版本v%s,建议您立即升级",updateInfo.getVersion()));
        builder.setTitle("提示");
        builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onContinue();
                }
                startUpdateService();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checking = false;
                dialog.dismiss();
                if (callback != null) {
                    callback.onSuggestCancel();
                }
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Cancelable, so pressing back closes it without onContinue; only the button resumes the
     * caller's flow.
     */
    public void showUpToDateDialog(UpdateInfo updateInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("已经是最新版！");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onContinue();
                }
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Offers only upgrade or exit. Accepting does not call onContinue, so the caller is not
     * resumed, and exiting reports onForceCancel.
     */
    private void showForceDialog(UpdateInfo updateInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(String.format("当前版本过低，为保证使用，请立即升级至v%s",
                updateInfo.getVersion()));
        builder.setTitle("提示");
        builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startUpdateService();
            }
        });
        builder.setNegativeButton("退出", (dialog, which) -> {
                checking = false;
                dialog.dismiss();
                if (callback != null) {
                    callback.onForceCancel();
                }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Retry resumes where the flow stopped: if update info was already fetched it restarts the
     * download, otherwise it runs a fresh check that neither sets checking nor replaces checkTask.
     */
    private void showErrorDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(updateInfo != null){
                    startUpdateService();
                }else{
                    new CheckUpdateTask(context).start();
                }
            }
        });
        // Cancel routes by the fetched update type, matching the suggest and force dialogs' own
        // cancel actions; any other type continues.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(updateInfo.getType().equals("force")){
                    Message msg = new Message();
                    if(callback != null){
                        callback.onForceCancel();
                    }
                }else if(updateInfo.getType().equals("suggest")){
                    Message msg = new Message();
                    if(callback != null){
                        callback.onSuggestCancel();
                    }
                }else{
                    if (callback != null) {
                        callback.onContinue();
                    }
                }
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    @SuppressLint("NewApi")
    public void showOfficeErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.update_tips_app_office_error));
        builder.setTitle("提示");
        builder.setPositiveButton("下载原版",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openMarket();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                MoviesApplication.getInstance().setOfficeTipsDismissed(true);
            }

        });
        builder.create().show();
    }

    /**
     * Reads the link from the last successful check, so onSuccess must have run first;
     * UpdateService receives it under the "url" extra.
     */
    private void startUpdateService() {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("url", updateInfo.getLink());
        context.startService(intent);
    }

    public static boolean isChecking() {
        return checking;
    }

    /** Whether a check, or the update it led to, still runs: the upgrade row then starts none. */
    public static boolean onCheckFailed() {
        return isChecking();
    }

    /** Starts the update flow (a check, then its dialog) from the upgrade row. */
    public void onSkipUpdate() {
        checkUpdate();
    }

    /**
     * Returns the context from the most recently constructed manager, or null if none has been
     * built.
     */
    public static Context getContext() {
        return context;
    }

    /** The context the update dialogs and toasts show in. */
    public static Context onProceed() {
        return getContext();
    }
    private void openMarket(){
        try {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("http://download.example/app/download/");
            intent.setData(content_url);
            context.startActivity(intent);
        }
    }
}
