/*
 * Shows the red packet rain dialogs for one action: an invitation dialog that starts the rain
 * screen, and result dialogs for success, failure and error. Each instance keeps the action id,
 * key and page location given to create and reports them with every tracking event, with the key
 * passed through RainPlaceHelper.getPlace. Each show method builds a new dialog only when its slot
 * is empty or the last dialog there is no longer showing, so repeated calls do not stack dialogs.
 * The failed and error dialogs share one slot. The two listener interfaces turn the dialogs'
 * button calls into confirm, retry and close callbacks through default methods.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.prinodor.mmbang.actions.redpacket.RedPacketRainActivity;
import com.prinodor.mmbang.widget.CustomDialogTools;

public final class RedPacketDialogs {

    private Handler handler = new Handler();
    private Dialog commonDialog;
    private Dialog succeedDialog;
    private Dialog failedDialog;

    private String key;
    private int pageLocation = -1;
    private int actionId;

    private RedPacketDialogs(int actionId, String key, int pageLocation) {
        this.actionId = actionId;
        this.key = key;
        this.pageLocation = pageLocation;
    }

    /**
     * The only way to obtain an instance, since the constructor is private.
     */
    public static RedPacketDialogs create(int actionId, String key, int pageLocation) {
        return new RedPacketDialogs(actionId, key, pageLocation);
    }

    public void showCommonDialog(final Context context, String msg) {
        // A null context shows nothing; when a new dialog is built, the field is replaced by it.
        if (context != null && (commonDialog == null || !commonDialog.isShowing())) {
            commonDialog = CustomDialogTools.createAppCommonDialog(context, msg,
                    new CustomDialogTools.OnAppCommonDialogEventListener() {
                        @Override
                        public void onExposure() {
                            ActionTracker.trackRedPacketRainDialogShow(context, actionId, RainPlaceHelper.getPlace(key), pageLocation);
                        }

                        @Override
                        public void onClick() {
                            // The dialog is dismissed first; the rain screen is started 500 ms
                            // later on the handler, together with the click event.
                            commonDialog.dismiss();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    RedPacketRainActivity.start(context, key, pageLocation);
                                    ActionTracker.trackRedPacketRainDialogClick(context, actionId, RainPlaceHelper.getPlace(key), pageLocation);
                                }
                            }, 500);
                        }

                        @Override
                        public void onCancelClick() {
                            // Closing resumes the action view held by ActionViewManager.
                            ActionViewManager.getInstance().resumeActionView();
                            ActionTracker.trackRedPacketRainDialogClose(context, actionId, RainPlaceHelper.getPlace(key), pageLocation);
                        }
                    });
        }
    }

    public void showFailedDialog(Context context, String reward, String message, boolean isNotClicked, final RedPacketResultListener listener) {
        if (failedDialog == null || !failedDialog.isShowing()) {
            failedDialog = CustomDialogTools.createRedPacketFailedDialog(context, reward, message, isNotClicked, listener);
            // The result-show event carries a code: "1" success, "2" failure when not clicked, "3"
            // other failure, "4" error.
            ActionTracker.trackRedPacketRainResultShow(context, actionId, isNotClicked ? "2" : "3", RainPlaceHelper.getPlace(key), pageLocation);
        }
    }

    public void showSucceedDialog(Context context, String reward, String message, String promptText, String productId, final RedPacketResultListener listener) {
        if (succeedDialog == null || !succeedDialog.isShowing()) {
            succeedDialog = CustomDialogTools.createRedPacketSucceedDialog(context, reward, message, promptText, productId, listener);
            ActionTracker.trackRedPacketRainResultShow(context, actionId, "1", RainPlaceHelper.getPlace(key), pageLocation);
        }
    }

    public void showErrorDialog(Context context, String message, final RedPacketErrorListener listener) {
        // Shares failedDialog with showFailedDialog, so an open failure dialog also blocks an
        // error dialog, and the other way round.
        if (failedDialog == null || !failedDialog.isShowing()) {
            failedDialog = CustomDialogTools.createRedPacketErrorDialog(context, message, listener);
            ActionTracker.trackRedPacketRainResultShow(context, actionId, "4", RainPlaceHelper.getPlace(key), pageLocation);
        }
    }

    /**
     * The result dialog's buttons: the left one confirms, the right one retries, the close button
     * (or back) closes. The dialogs call onLeftClick, onRightClick and onCancel().
     */
    public interface RedPacketResultListener {

        /**
         * Implementers must supply onConfirm and onClose; every other method has a default.
         */
        void onConfirm(Dialog dialog);

        /** The right button; by default the same as onCancel(dialog). */
        default void onRetry(Dialog dialog) {
            // onCancel(dialog) is empty by default, so unless one of the two is overridden the
            // right button reaches no implementer code.
            onCancel(dialog);
        }

        default void onCancel(Dialog dialog) {
        }

        void onClose();

        /**
         * The left button goes to onConfirm.
         */
        default void onLeftClick(Dialog dialog) {
            onConfirm(dialog);
        }

        default void onRightClick(Dialog dialog) {
            onRetry(dialog);
        }

        /**
         * The close button and back lead to onClose, which is separate from onCancel(Dialog), the
         * variant that receives the dialog.
         */
        default void onCancel() {
            onClose();
        }
    }

    /** The error dialog's buttons: try again, or close (the dialog calls onTryAgain and onCancel()). */
    public interface RedPacketErrorListener {

        /**
         * Both required methods must be implemented; onTryAgain and onCancel() forward to them, so
         * the try-again button reaches onRetry.
         */
        void onRetry(Dialog dialog);

        void onClose();

        default void onTryAgain(Dialog dialog) {
            onRetry(dialog);
        }

        default void onCancel() {
            onClose();
        }
    }
}
