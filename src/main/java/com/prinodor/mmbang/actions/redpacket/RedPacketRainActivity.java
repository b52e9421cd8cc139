/*
 * Runs one red-packet rain round: a three-second countdown of asset digit images, then the falling
 * sprites in RedPacketView, then a result dialog. The first counted tap sends a break request with
 * the intent's place and the shared config's uniqid; the response chooses between the win, loss,
 * out-of-chances and error dialogs. If no tap comes within redRainConfig.duration, timeUpRunnable
 * stops the rain and shows a message that offers a retry. Retry buttons go through
 * dismissAndRetry, which starts a new round 300 ms later, while confirm and close buttons end the
 * activity. The countdown, the time-up timer and the delayed steps all run on one Handler.
 */
package com.prinodor.mmbang.actions.redpacket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.business.other.model.BreakRedPacketRequest;
import com.prinodor.mmbang.business.other.model.BreakRedPacketResponse;
import com.prinodor.mmbang.business.other.model.model.BreakRedPacketData;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.vo.ActionConfigVO;

import unnamed.ActionManager;
import unnamed.ActionTracker;
import unnamed.EmptyResultCallback;
import unnamed.ImageLoadConfig;
import unnamed.ImageLoader2;
import unnamed.RainPlaceHelper;
import unnamed.RedPacketDialogs;
import unnamed.RedPacketSprite;
import unnamed.ShareAndConfigApi;
import unnamed.TrackingUtil;

public class RedPacketRainActivity extends BaseActivity {
    private RelativeLayout rainLayout;
    private RedPacketView redPacketView;
    private ImageView countDownImage;
    /**
     * Supplies duration, tracking, id and the target title and URL for time-up messages. It is
     * non-null after initParams.
     */
    private ActionConfigVO.RedRainConfigExtra redRainConfig;

    /**
     * Counts down from 3, once per second. It is reset to 3 by startRound before every
     * round.
     */
    private int countDown = 3;
    /**
     * Set by the first counted tap and cleared by startRound, so each round sends at most one
     * break request.
     */
    private boolean breakRequested;
    /**
     * Defaults to 1 when the intent has no extra. It is passed unchanged to every dialog and
     * tracking call.
     */
    private int locationInPage = 1;
    /**
     * Read from the intent and sent as the request's place. Tracking calls convert it through
     * RainPlaceHelper.toPlaceCode.
     */
    private String place;

    /**
     * The extra keys must match the ones initParams reads. pchID becomes place.
     */
    public static void start(Context context, String pchID, int location) {
        final Intent intent = new Intent(context, RedPacketRainActivity.class);
        intent.putExtra("extral_key", pchID);
        intent.putExtra("extral_location_in_page", location);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any round is scheduled, so place, locationInPage and redRainConfig are set
        // before the countdown or a tap reads them.
        initParams();
        setContentView(R.layout.activity_redpacket_rain);
        rainLayout = (RelativeLayout) findViewById(R.id.rl_op);
        countDownImage = (ImageView) findViewById(R.id.iv_count_down);
        redPacketView = (RedPacketView) findViewById(R.id.red_packets_view);
        redPacketView.setOnRedPacketClickListener(new RedPacketView.OnRedPacketClickListener() {
            @Override
            public void onRedPacketClick(RedPacketSprite redPacket) {
                // Only the first tap of a round should count, so the time-up dialog is cancelled
                // here. The rain keeps falling until onFinish stops it, so further taps while the
                // request is in flight are ignored.
                if (breakRequested) return;
                breakRequested = true;
                // Without this removal, timeUpRunnable could fire while the request is pending,
                // stop the rain and open a second dialog over the result.
                handler.removeCallbacks(timeUpRunnable);
                // If the activity is already finishing, breakRequested stays true and no request
                // or tracking is sent.
                if (!isFinishing()) {
                    final BreakRedPacketRequest spaceRequest = new BreakRedPacketRequest();
                    spaceRequest.place = place;
                    spaceRequest.uniqid = ActionManager.getInstance().config.uniqid;
                    ShareAndConfigApi.breakRedPacket(spaceRequest, new EmptyResultCallback<BreakRedPacketResponse>() {
                        @Override
                        public void onStart() {
                            showCancelableLoading(true);
                        }

                        @Override
                        public void onSuccess(BreakRedPacketResponse response) {
                            // A success with null data shows the error dialog, so the user can
                            // retry or close after onFinish stops the rain.
                            if (response.data != null) handleBreakResult(response.data);
                            else showErrorDialog("啊哦，网络连接异常");
                        }

                        @Override
                        public void onFailed(BreakRedPacketResponse response, Exception ex) {
                            // A server message is preferred. A null response or an empty message
                            // falls back to the generic text.
                            if (response != null && !TextUtils.isEmpty(response.message)) {
                                showErrorDialog(response.message);
                            } else {
                                showErrorDialog("啊哦，网络连接异常");
                            }
                        }

                        @Override
                        public void onFinish() {
                            dismissProgressDialog();
                            // Runs whatever the outcome. It clears all sprites, so any later round
                            // starts with a fresh set from startRain.
                            stopRainView();
                        }
                    });
                    // The tracking report is sent on every counted tap, independent of the
                    // request outcome.
                    TrackingUtil.reportTracking(redRainConfig.tracking);
                }
            }
        });
        // Countdown digits are loaded with this config. It is set before startRound so the
        // first digit uses it.
        imageOptions.requestType = 2;
        startRound();
    }

    /**
     * When the shared config or its redrain_source is missing, redRainConfig becomes a newly
     * constructed RedRainConfigExtra, so later reads need no null check but get that class's
     * defaults.
     */
    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            this.place = intent.getStringExtra("extral_key");
            locationInPage = intent.getIntExtra("extral_location_in_page", 1);
        }
        ActionConfigVO config = ActionManager.getInstance().config;
        if (config != null && config.redrain_source != null) {
            redRainConfig = config.redrain_source;
        } else {
            redRainConfig = new ActionConfigVO.RedRainConfigExtra();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key keeps the user on the screen; leaving goes through a dialog's
            // confirm or close button, which calls finishWithAnimation.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActionManager.getInstance().resumeActionView();
        // Removes pending countdown ticks and the time-up timer so neither runs against a
        // destroyed activity.
        handler.removeCallbacks(countDownTicker);
        handler.removeCallbacks(timeUpRunnable);
    }

    /**
     * Created during activity construction, so it posts to the main thread's looper. It is shared
     * by the countdown, the time-up timer and the delayed retry and finish steps.
     */
    private Handler handler = new Handler();
    /**
     * Holds the config used for every countdown digit; onCreate sets its requestType before the
     * first round.
     */
    private ImageLoadConfig imageOptions = new ImageLoadConfig();
    private Runnable countDownTicker = new Runnable() {
        @Override
        public void run() {
            // Once the activity is finishing, the ticker stops rescheduling itself, which ends the
            // countdown.
            if (isActivityAlive()) {
                countDown--;
                // After 1000 ms the display shows 2, after 2000 ms it shows 1, and at 3000 ms
                // countDown reaches 0 and the rain starts. Digit 3 was shown by startRound.
                if (countDown == 0) {
                    rainLayout.setVisibility(View.GONE);
                    redPacketView.setVisibility(View.VISIBLE);
                    startRainView();
                    handler.removeCallbacks(countDownTicker);
                    // duration is a delay in milliseconds, so a duration of 5000 opens the time-up
                    // dialog 5 s after the rain starts unless a tap cancels it first.
                    handler.postDelayed(timeUpRunnable, redRainConfig.duration);
                } else {
                    // The asset name is built from the current digit, so countDown 2 loads
                    // redpacket_number_2.png.
                    ImageLoader2.loadWithConfig(RedPacketRainActivity.this, "file:///android_asset/redpacket_number_" + countDown + ".png", countDownImage, imageOptions);
                    handler.postDelayed(countDownTicker, 1000);
                }
            }
        }
    };

    private Runnable timeUpRunnable = new Runnable() {
        @Override
        public void run() {
            removeAndStopRain();
            // Passes canTryAgain true, so its buttons are tracked with type "2" and its retry
            // starts a new round.
            showMessageDialog("就差一点点\n一定是手慢了", true, redRainConfig.target_title, redRainConfig.target_url);
        }
    };

    private void removeAndStopRain() {
        stopRainView();
    }

    /**
     * Resets both per-round flags at once so a retry behaves like the first round. The view
     * updates are posted to redPacketView, so they run on its UI queue; the first tick comes 1000
     * ms after digit 3 is shown.
     */
    private void startRound() {
        countDown = 3;
        breakRequested = false;
        redPacketView.post(new Runnable() {
            @Override
            public void run() {
                rainLayout.setVisibility(View.VISIBLE);
                redPacketView.setVisibility(View.GONE);
                ImageLoader2.loadWithConfig(RedPacketRainActivity.this, "file:///android_asset/redpacket_number_3.png", countDownImage, imageOptions);
                handler.postDelayed(countDownTicker, 1000);
            }
        });
    }

    /**
     * Makes no remaining-chance check itself; the win and loss dialogs check remaining_times
     * before calling it. The 300 ms delay separates the dialog dismissal from the new countdown.
     */
    private void dismissAndRetry(Dialog dialog) {
        dialog.dismiss();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRound();
            }
        }, 300);
    }

    private void startRainView() {
        redPacketView.startRain();
    }

    private void stopRainView() {
        redPacketView.stopRainNow();
    }

    private boolean isActivityAlive() {
        return !isFinishing();
    }

    /**
     * Stores remaining_times on the shared ActionManager and saves the server's place when
     * data.config is present. It then shows the win dialog, whose buttons are tracked with type
     * "1", or passes a loss to showResultDialog.
     */
    private void handleBreakResult(final BreakRedPacketData data) {
        ActionManager.getInstance().remainingTimes = data.remaining_times;
        if (data.config != null) RainPlaceHelper.savePlace(this, data.config.place);
        if (data.is_winning) {
            RedPacketDialogs.create(redRainConfig.id, place, locationInPage).showSucceedDialog(RedPacketRainActivity.this, data.target_title, data.award_name, data.desc, data.award_pic,
                    new RedPacketDialogs.RedPacketResultListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            UrlCtrlUtil.startActivity(RedPacketRainActivity.this, data.target_url);
                            ActionTracker.trackRedPacketRainResultClick(RedPacketRainActivity.this, redRainConfig.id, "1", "my_package", RainPlaceHelper.toPlaceCode(place), locationInPage);
                            finishWithAnimation();
                        }

                        @Override
                        public void onRetry(Dialog dialog) {
                            // With chances left, the round restarts. With remaining_times 0, the
                            // dialog is replaced by a message dialog with canTryAgain false, so
                            // its buttons are tracked with type "3".
                            if (data.remaining_times > 0) {
                                dismissAndRetry(dialog);
                            } else {
                                dialog.dismiss();
                                showMessageDialog("今日机会已用完\n明天再来吧", false, data.target_title, data.target_url);
                            }
                            // "try_again" is tracked even when no chances remain and the
                            // out-of-chances message was shown instead.
                            ActionTracker.trackRedPacketRainResultClick(RedPacketRainActivity.this, redRainConfig.id, "1", "try_again", RainPlaceHelper.toPlaceCode(place), locationInPage);
                        }

                        @Override
                        public void onClose() {
                            // The finish is delayed 300 ms, while the tracking call below runs
                            // immediately.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finishWithAnimation();
                                }
                            }, 300);
                            ActionTracker.trackRedPacketRainResultClick(RedPacketRainActivity.this, redRainConfig.id, "1", "close", RainPlaceHelper.toPlaceCode(place), locationInPage);
                        }
                    });
        } else {
            showResultDialog(data);
        }
    }

    /**
     * overridePendingTransition(0, 0) right after finish removes the exit transition.
     */
    private void finishWithAnimation() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Handles a losing result from the server; tracking type "2". The redRainConfig null check
     * never fails, since initParams always assigns it.
     */
    private void showResultDialog(final BreakRedPacketData data) {
        if (redRainConfig != null) {
            RedPacketDialogs.create(redRainConfig.id, place, locationInPage).showFailedDialog(this, data.target_title, data.desc, true, new RedPacketDialogs.RedPacketResultListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    UrlCtrlUtil.startActivity(RedPacketRainActivity.this, data.target_url);
                    ActionTracker.trackRedPacketRainResultClick(RedPacketRainActivity.this, redRainConfig.id, "2", "my_package", RainPlaceHelper.toPlaceCode(place), locationInPage);
                    finishWithAnimation();
                }

                @Override
                public void onRetry(Dialog dialog) {
                    if (data.remaining_times > 0) {
                        dismissAndRetry(dialog);
                    } else {
                        dialog.dismiss();
                        showMessageDialog("今日机会已用完\n明天再来吧", false, data.target_title, data.target_url);
                    }
                    ActionTracker.trackRedPacketRainResultClick(RedPacketRainActivity.this, redRainConfig.id, "2", "try_again", RainPlaceHelper.toPlaceCode(place), locationInPage);
                }

                @Override
                public void onClose() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishWithAnimation();
                        }
                    }, 300);
                    ActionTracker.trackRedPacketRainResultClick(RedPacketRainActivity.this, redRainConfig.id, "2", "close", RainPlaceHelper.toPlaceCode(place), locationInPage);
                }
            });
        }
    }

    /**
     * The tracking type depends only on canTryAgain: "2" when true, "3" when false. Unlike the
     * result dialogs, its retry restarts a round without checking remaining chances.
     */
    private void showMessageDialog(String message, final boolean canTryAgain, final String target_title, final String target_url) {
        if (redRainConfig != null) {
            RedPacketDialogs.create(redRainConfig.id, place, locationInPage).showFailedDialog(this, target_title, message, canTryAgain, new RedPacketDialogs.RedPacketResultListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    UrlCtrlUtil.startActivity(RedPacketRainActivity.this, target_url);
                    ActionTracker.trackRedPacketRainResultClick(RedPacketRainActivity.this, redRainConfig.id, canTryAgain ? "2" : "3", "my_package", RainPlaceHelper.toPlaceCode(place), locationInPage);
                    finishWithAnimation();
                }

                @Override
                public void onRetry(Dialog dialog) {
                    dismissAndRetry(dialog);
                    ActionTracker.trackRedPacketRainResultClick(RedPacketRainActivity.this, redRainConfig.id, canTryAgain ? "2" : "3", "try_again", RainPlaceHelper.toPlaceCode(place), locationInPage);
                }

                @Override
                public void onClose() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishWithAnimation();
                        }
                    }, 300);
                    ActionTracker.trackRedPacketRainResultClick(RedPacketRainActivity.this, redRainConfig.id, canTryAgain ? "2" : "3", "close", RainPlaceHelper.toPlaceCode(place), locationInPage);
                }
            });
        }
    }

    /**
     * Tracked with type "4". Unlike the other dialogs, the close event is tracked inside the
     * delayed runnable, together with the finish.
     */
    private void showErrorDialog(String message) {
        if (redRainConfig != null) {
            RedPacketDialogs.create(redRainConfig.id, place, locationInPage).showErrorDialog(RedPacketRainActivity.this, message, new RedPacketDialogs.RedPacketErrorListener() {
                @Override
                public void onRetry(Dialog dialog) {
                    dismissAndRetry(dialog);
                    ActionTracker.trackRedPacketRainResultClick(RedPacketRainActivity.this, redRainConfig.id, "4", "try_again", RainPlaceHelper.toPlaceCode(place), locationInPage);
                }

                @Override
                public void onClose() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ActionTracker.trackRedPacketRainResultClick(RedPacketRainActivity.this, redRainConfig.id, "4", "close", RainPlaceHelper.toPlaceCode(place), locationInPage);
                            finishWithAnimation();
                        }
                    }, 300);
                }
            });
        }
    }
}
