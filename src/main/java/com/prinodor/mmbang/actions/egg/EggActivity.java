/*
 * Runs a full-screen egg-smashing screen. A copy of the tapped egg icon flies into place and grows
 * into the big egg. A tap on the egg or hammer sends a break request while the hammer shakes in a
 * loop. The shake loop, the network callbacks and a background download thread meet in the shared
 * state field and eggResult: each shake end schedules shakeRunnable, which polls tryShowPrize
 * until the result is settled. Then the hammer tilts, its end reveals the broken egg and the prize
 * from the award or promotion, and a tap on the prize opens its target URL and closes the screen.
 */
package com.prinodor.mmbang.actions.egg;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.vo.ActionConfigVO;
import com.prinodor.mmbang.vo.EggResultVo;

import java.io.File;

import org.json.JSONObject;

import unnamed.ActionManager;
import unnamed.ActionRequestFactory;
import unnamed.ActionTracker;
import com.bumptech.glide.request.FutureTarget;
import unnamed.HttpClient2;
import com.bumptech.glide.Glide;
import unnamed.JsonResultHandler;
import unnamed.JsonUtils;
import unnamed.LogUtil;
import unnamed.RainPlaceHelper;
import unnamed.RequestUrl;
import unnamed.SafeToast;
import unnamed.ViewStateUtil;

/**
 * Handles every clickable view of the screen through one onClick that switches on the view id.
 */
public class EggActivity extends BaseActivity implements OnClickListener {
    /**
     * Window coordinates {x, y} of the tapped icon's centre, read from the start intent; the
     * flying copy egg starts centred on this point.
     */
    private int[] centerLocation;
    private ImageView eggView;
    private ImageView copyEggView;
    private ImageView hammerView;
    private ImageView lightView;
    private View brokenEggLayout;
    /**
     * Resting angle of the hammer in degrees. The shake swings away from it and back, the tilt
     * starts from it, and resetAnimations returns to it.
     */
    private float hammerRotation = -25.0f;
    /**
     * Position sent to ActionTracker with each event; it is 1 when the intent carries none.
     */
    private int locationInPage = 1;
    /**
     * Progress of the break request and prize picture. requestEggBreak sets IDLE. The download
     * thread moves it to DOWNLOADING, then DOWNLOADED or DOWNLOAD_FAILED. A request error sets
     * FAILED. tryShowPrize treats DOWNLOADED and DOWNLOAD_FAILED alike as settled.
     */
    private final int STATE_IDLE = 0;
    private final int STATE_DOWNLOADING = 1;
    private final int STATE_DOWNLOADED = 2;
    private final int STATE_FAILED = 3;
    private final int STATE_DOWNLOAD_FAILED = 4;
    private int state = STATE_IDLE;
    /**
     * Runs 800 ms after each shake ends. It stops the loop on FAILED or once tryShowPrize has
     * started the tilt, and otherwise shakes again, so the hammer keeps swinging while the request
     * and download are pending.
     */
    private Runnable shakeRunnable = new Runnable() {

        @Override
        public void run() {
            if (state != STATE_FAILED) {
                if (!tryShowPrize()) {
                    shakeHammer(hammerView);
                }
            }
        }
    };
    private View hintPrizeLayout;
    private ImageView closeView;
    private ImageView prizeImage;
    private View prizeHintLayout;
    private TextView prizeText;
    private View eggBoxLayout;
    private TextView prizeHintText;
    private TextView prizeHintArrow;
    private TextView boxCancelText, boxOpenText;
    private ViewGroup eggLayout, contentLayout;

    /**
     * Built once in shakeHammer and reused; showBrokenEgg and resetAnimations cancel it.
     */
    private ObjectAnimator shakeAnimator;
    private ObjectAnimator tiltAnimator;
    /**
     * Endless spin of the light. onStop ends it, and onResume restarts it only while no break
     * result has arrived.
     */
    private ObjectAnimator lightAnimator;
    /**
     * Keyword from the intent. It is sent with the break request and mapped to a place id for
     * every tracking event.
     */
    private String key;

    private HttpClient2 httpClient;

    /**
     * Opens the egg screen. centerLocation is the on-screen centre of the tapped icon as {x, y}.
     * It must not be null, because startCopyEggAnimation indexes it without a check.
     */
    public static void start(Context context, String keyword, int[] centerLocation, int locationInPage) {
        Intent intent = new Intent(context, EggActivity.class);
        intent.putExtra("orignal_center_location", centerLocation);
        intent.putExtra("extral_key", keyword);
        intent.putExtra("extral_location_in_page", locationInPage);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        centerLocation = intent.getIntArrayExtra("orignal_center_location");
        key = intent.getStringExtra("extral_key");
        locationInPage = intent.getIntExtra("extral_location_in_page", 1);
        setContentView(R.layout.activity_egg);
        initViews();
        // The posted fly-in runs on a later frame, and the egg is enabled only at its end, so the
        // client exists before any tap can send a request.
        httpClient = new HttpClient2();
    }

    private void initViews() {
        contentLayout = (ViewGroup) findViewById(R.id.ll_layout);
        eggLayout = (ViewGroup) findViewById(R.id.fl_egg);
        eggView = (ImageView) findViewById(R.id.iv_egg_big);
        copyEggView = (ImageView) findViewById(R.id.iv_copy_egg_big);
        hammerView = (ImageView) findViewById(R.id.iv_egg_hammer);
        lightView = (ImageView) findViewById(R.id.iv_egg_light);
        closeView = (ImageView) findViewById(R.id.iv_close);
        // The egg and hammer stay disabled until the fly-in animation ends, so no break request
        // can fire while the copy is still moving.
        eggView.setEnabled(false);
        eggView.setOnClickListener(this);
        hammerView.setEnabled(false);
        hammerView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        brokenEggLayout = findViewById(R.id.fl_egg_broken);
        hintPrizeLayout = findViewById(R.id.ll_hint_prize);
        prizeImage = (ImageView) findViewById(R.id.iv_egg_prize);
        prizeText = (TextView) findViewById(R.id.tv_egg_prize);

        // Fills prizeText with the configured source description. showPrizeInfo replaces it with
        // the prize title when the result has an award or promotion.
        showSourceDesc();

        prizeHintLayout = findViewById(R.id.ll_egg_prize_hint);
        eggBoxLayout = findViewById(R.id.ll_egg_box);
        prizeHintText = (TextView) findViewById(R.id.tv_egg_prize_hint);
        boxCancelText = (TextView) findViewById(R.id.tv_egg_box_cancel);
        boxOpenText = (TextView) findViewById(R.id.tv_egg_box_open);
        prizeHintArrow = (TextView) findViewById(R.id.tv_egg_prize_hint_arrow);

        prizeImage.setOnClickListener(this);
        prizeHintLayout.setOnClickListener(this);
        boxCancelText.setOnClickListener(this);
        boxOpenText.setOnClickListener(this);

        // Starting pose: the hammer is at its rest angle, and both eggs are tilted -15 degrees so
        // the copy matches the real egg. The real egg and the content stay hidden until the copy
        // arrives.
        hammerView.setRotation(hammerRotation);
        eggView.setVisibility(View.INVISIBLE);
        eggView.setRotation(-15f);
        copyEggView.setRotation(-15f);
        contentLayout.setVisibility(View.INVISIBLE);
        // wait for layout so that view sizes and positions are known
        eggView.post(new Runnable() {

            @Override
            public void run() {
                startCopyEggAnimation();
            }
        });
    }

    private void showSourceDesc() {
        // prizeText keeps its layout text when the config, its goldegg_source or the description
        // is missing.
        ActionConfigVO config = ActionManager.getInstance().config;
        if (config != null && config.goldegg_source != null && !TextUtils.isEmpty(config.goldegg_source.desc)) {
            prizeText.setText(config.goldegg_source.desc);
        }
    }

    private void startCopyEggAnimation() {
        // Window position of the copy egg, read before its new margins move it.
        int[] eggIconLocation = new int[2];
        copyEggView.getLocationInWindow(eggIconLocation);
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) copyEggView.getLayoutParams();
        // 初始化让egg_big居中
        params.leftMargin = centerLocation[0] - copyEggView.getWidth() / 2;
        params.topMargin = centerLocation[1] - copyEggView.getHeight() / 2;
        copyEggView.setLayoutParams(params);
        int[] location = new int[2];
        eggView.getLocationInWindow(location);
        // Offset from the copy's start point to the big egg: the egg's window position minus the
        // copy's measured position plus the icon centre. Example: egg at (100, 300), copy at (0,
        // 0) and centre (50, 60) give (50, 240).
        location[0] = location[0] - (eggIconLocation[0] + centerLocation[0]);
        location[1] = location[1] - (eggIconLocation[1] + centerLocation[1]);
        animateCopyToEgg(copyEggView, location);
    }

    private void animateCopyToEgg(View egg, int[] point) {
        // Adds half the view's size to the offset. With a 200 x 200 copy, the offset (50, 240)
        // becomes (150, 340), the end of the translation. The copy scales from 0.2 to full size
        // around its default centre pivot at the same time.
        point[0] = point[0] + egg.getWidth() / 2;
        point[1] = point[1] + egg.getHeight() / 2;
        LogUtil.logDebug("test", "egg, end, x=" + point[0] + ", y=" + point[1]);
        PropertyValuesHolder scaleXP = PropertyValuesHolder.ofFloat("scaleX", 0.2f, 1.0f);
        PropertyValuesHolder scaleYP = PropertyValuesHolder.ofFloat("scaleY", 0.2f, 1.0f);
        PropertyValuesHolder trX = PropertyValuesHolder.ofFloat("translationX", 0, point[0]);
        PropertyValuesHolder trY = PropertyValuesHolder.ofFloat("translationY", 0, point[1]);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(egg, scaleXP, scaleYP, trX, trY);
        animator.setDuration(600);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
        // The listener is added after start(). The end comes 600 ms later, so onAnimationEnd is
        // still delivered.
        animator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Swaps the moving copy for the real egg and enables tapping only now. It then
                // shows the rest of the content, darkens the backdrop and starts the light.
                eggView.setVisibility(View.VISIBLE);
                copyEggView.setVisibility(View.GONE);
                eggView.setEnabled(true);
                hammerView.setEnabled(true);
                contentLayout.setVisibility(View.VISIBLE);
                fadeInBackground();
                spinLight(lightView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    private void fadeInBackground() {
        // ArgbEvaluator blends each colour channel on its own. Plain integer interpolation between
        // 0 and 0x66000000 would pass through unrelated colours. The end value is black at alpha
        // 0x66, 102 of 255, about 40 percent.
        ObjectAnimator animator = ObjectAnimator.ofInt(eggLayout, "backgroundColor", 0, 0x66000000);
        animator.setDuration(150);
        animator.setEvaluator(new ArgbEvaluator());
        animator.start();
        // The listener does nothing; no step waits on the fade.
        animator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    private void shakeHammer(final View view) {
        // The animator is built once, bound to the view passed on the first call, and restarted on
        // later calls.
        if (shakeAnimator == null) {
            // Swings from -25 to -48 degrees and back. REVERSE with one repeat plays it twice, so
            // one shake lasts 2 x 180 = 360 ms before the 800 ms pause.
            PropertyValuesHolder rotateP = PropertyValuesHolder.ofFloat("rotation", hammerRotation, hammerRotation - 23, hammerRotation);
            shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(view, rotateP);
            shakeAnimator.setDuration(180);
            shakeAnimator.setRepeatCount(1);
            shakeAnimator.setRepeatMode(ValueAnimator.REVERSE);
            shakeAnimator.addListener(new AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cancelling a running ValueAnimator also calls onAnimationEnd, so a cancel
                    // posts shakeRunnable here again; for this reason resetAnimations removes the
                    // callback after its cancel.
                    view.postDelayed(shakeRunnable, 800);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
        }
        shakeAnimator.start();
    }

    private void tiltHammer(final View view) {
        // Tilts the hammer from its rest angle to -65 degrees in 400 ms; the egg breaks only when
        // this finishes.
        tiltAnimator = ObjectAnimator.ofFloat(view, "rotation", hammerRotation, -65);
        tiltAnimator.setInterpolator(new AccelerateInterpolator());
        tiltAnimator.setDuration(400);
        tiltAnimator.start();
        tiltAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Also reached if the tilt is cancelled, since cancel triggers onAnimationEnd.
                showBrokenEgg();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    private void spinLight(View light) {
        // Makes one full turn every 5.5 s, linear so the speed stays even. A repeat count of -1 is
        // ValueAnimator.INFINITE, so it runs until ended or cancelled.
        lightAnimator = ObjectAnimator.ofFloat(light, "rotation", 0, 360);
        lightAnimator.setDuration(5500);
        lightAnimator.setInterpolator(new LinearInterpolator());
        lightAnimator.setRepeatCount(-1);
        lightAnimator.setRepeatMode(ObjectAnimator.RESTART);
        lightAnimator.start();
    }

    /**
     * Fades the view in while it scales from 0 past 1.3 back to 1, an overshoot pop over 600 ms.
     */
    private void popInView(View v) {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        PropertyValuesHolder sx = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.3f, 1.0f);
        PropertyValuesHolder sy = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.3f, 1.0f);
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(v, alpha, sx, sy);
        oa.setDuration(600);
        oa.setInterpolator(new AccelerateInterpolator());
        oa.start();
    }

    /**
     * The same pop as popInView, without the fade and with a smaller 1.2 overshoot.
     */
    private void bounceView(View v) {
        PropertyValuesHolder sx = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.2f, 1.0f);
        PropertyValuesHolder sy = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.2f, 1.0f);
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(v, sx, sy);
        oa.setDuration(600);
        oa.setInterpolator(new AccelerateInterpolator());
        oa.start();
    }

    /**
     * Called only from the tilt's end. shakeAnimator cannot be null here: the tilt starts only
     * from shakeRunnable, which is posted only after a shake. Any pending shake run is dropped
     * before the broken egg and prize appear.
     */
    private void showBrokenEgg() {
        eggView.setVisibility(View.GONE);
        hammerView.removeCallbacks(shakeRunnable);
        shakeAnimator.cancel();
        brokenEggLayout.setVisibility(View.VISIBLE);
        popInView(prizeImage);
        bounceView(hintPrizeLayout);
        showPrizeInfo();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Tapping the egg or the hammer disables both, so one request runs at a time. It then
        // starts the shake loop and sends the break request; onBreakFailed re-enables them.
        if (vid == R.id.iv_egg_hammer || vid == R.id.iv_egg_big) {
            hammerView.setEnabled(false);
            eggView.setEnabled(false);
            shakeHammer(hammerView);
            requestEggBreak();
            ActionTracker.trackMetricsEvent(getString(R.string.mt_egg_break), false, RainPlaceHelper.getPlaceId(key), locationInPage, null);
        } else if (vid == R.id.iv_close) {
            ActionTracker.trackEggDialogClose(this, RainPlaceHelper.getPlaceId(key), locationInPage);
            finish();
        } else if (vid == R.id.ll_egg_prize_hint) {
            openPrizeUrl();
            finish();
        } else if (vid == R.id.iv_egg_prize) {
            openPrizeUrl();
            finish();
        } else if (vid == R.id.tv_egg_box_cancel) {
            // Tracks the dismissed promotion's target before the screen closes.
            cancelPrizeBox();
            finish();
        } else if (vid == R.id.tv_egg_box_open) {
            openPrizeUrl();
            finish();
        }
    }

    private void cancelPrizeBox() {
        // The tracked target is the award URL when an award exists, else the promotion URL, else
        // empty.
        String target = "";
        if (eggResult != null) {
            if (eggResult.award != null) {
                target = eggResult.award.target_url;
            } else if (eggResult.promotion != null) {
                target = eggResult.promotion.target_url;
            }
        }
        ActionTracker.trackMetricsEvent(getString(R.string.mt_egg_cancel_box), false, RainPlaceHelper.getPlaceId(key), locationInPage, target);
    }

    /**
     * The award wins over the promotion, the same order as getPrizePic and showPrizeInfo. With
     * neither part, or no result, nothing is tracked or opened.
     */
    private void openPrizeUrl() {
        if (eggResult != null) {
            if (eggResult.award != null) {
                String target = eggResult.award.target_url;
                ActionTracker.trackMetricsEvent(getString(R.string.mt_egg_open_url), false, RainPlaceHelper.getPlaceId(key), locationInPage, target);
                UrlCtrlUtil.startActivity(this, target);
            } else if (eggResult.promotion != null) {
                String target = eggResult.promotion.target_url;
                ActionTracker.trackMetricsEvent(getString(R.string.mt_egg_open_url), false, RainPlaceHelper.getPlaceId(key), locationInPage, target);
                UrlCtrlUtil.startActivity(this, target);
            }
        }
    }

    /**
     * Returns the picture URL of the award, else of the promotion; null when there is no result or
     * neither part.
     */
    private String getPrizePic() {
        if (eggResult != null) {
            if (eggResult.award != null) {
                return eggResult.award.pic;
            } else if (eggResult.promotion != null) {
                return eggResult.promotion.pic;
            }
        }
        return null;
    }

    public void requestEggBreak() {
        // Reset before each request so a FAILED value from an earlier attempt does not stop the
        // new shake loop.
        state = STATE_IDLE;
        // Dereferences ActionManager's config without a null check, unlike showSourceDesc.
        RequestUrl requestInfo = ActionRequestFactory.createGoldEggBreakInfo(this, key, ActionManager.getInstance().config.uniqid, "1");
        // On failure or error, state becomes FAILED before onBreakFailed, so a pending
        // shakeRunnable stops instead of shaking again.
        httpClient.request(requestInfo, new JsonResultHandler(this, -1) {
            @Override
            public void onJsonData(JSONObject jsonObject) {
                super.onJsonData(jsonObject);
                handleBreakResult(jsonObject);
            }

            @Override
            public void onFailed(JSONObject jsonObject, String erromsg) {
                super.onFailed(jsonObject, erromsg);
                state = STATE_FAILED;
                onBreakFailed(erromsg);
            }

            @Override
            public void onError(Exception e) {
                // A null message makes onBreakFailed fall back to the generic error text.
                super.onError(e);
                state = STATE_FAILED;
                onBreakFailed((String) null);
            }
        });

    }

    private void onBreakFailed(String msg) {
        // Stops the light and hammer. It shows the server message, or a generic error when that is
        // empty, and re-enables the egg and hammer for another try.
        resetAnimations();
        SafeToast.showToast(this, TextUtils.isEmpty(msg) ? ViewStateUtil.getErrorText(this, null) : msg);
        hammerView.setEnabled(true);
        eggView.setEnabled(true);
    }

    private void handleBreakResult(JSONObject jsonObject) {
        try {
            String json = jsonObject.toString();
            LogUtil.logDebug("", "egg, break result=" + json);
            // Any exception from here on is only printed, so state and eggResult keep whatever
            // values they had when it was thrown.
            EggResultVo result = JsonUtils.fromJson(json, EggResultVo.class);
            eggResult = result;
            // When there is no picture, no download runs and state is set to STATE_DOWNLOAD_FAILED
            // so that tryShowPrize settles and the broken egg is still revealed.
            String pic = getPrizePic();
            if (TextUtils.isEmpty(pic)) {
                state = STATE_DOWNLOAD_FAILED;
            }
            // The download runs only for a non-empty URL. The call returns at once, and the thread
            // reports through state.
            downloadPrizePic(pic);
            if (eggResult.config != null) {
                RainPlaceHelper.recordPlace(this, eggResult.config.place);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadPrizePic(final String pic) {
        if (!TextUtils.isEmpty(pic)) {
            // Runs on its own thread because future.get() blocks. It writes state, which
            // shakeRunnable reads on the main thread to decide when to tilt.
            Thread downloadThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        state = STATE_DOWNLOADING;
                        // Integer.MIN_VALUE for both sizes is Glide's Target.SIZE_ORIGINAL, so the
                        // file is fetched at its original size.
                        FutureTarget<File> future = Glide.with(EggActivity.this).load(pic).downloadOnly(Integer.MIN_VALUE,
                                Integer.MIN_VALUE);
                        // Blocks this worker thread until the download completes. An exception
                        // sets state to STATE_DOWNLOAD_FAILED.
                        File file = future.get();
                        // A null or missing file counts as a failed download, which tryShowPrize
                        // still treats as settled.
                        if (file != null && file.exists()) {
                            state = STATE_DOWNLOADED;
                            LogUtil.logDebug("", "egg, prize download result=" + file.getAbsolutePath());
                        } else {
                            state = STATE_DOWNLOAD_FAILED;
                        }
                    } catch (Exception e) {
                        state = STATE_DOWNLOAD_FAILED;
                    }
                }
            });
            downloadThread.start();
        }
    }

    private void showPrizeInfo() {
        // An award takes priority: it shows its title, plus the hint row only when its desc is
        // non-empty. A promotion shows its title and the open/cancel box with its click text. With
        // neither, prizeText keeps the source description.
        if (eggResult != null) {
            EggResultVo.AwardVo award = eggResult.award;
            EggResultVo.Promotion promotion = eggResult.promotion;
            if (award != null) {
                prizeText.setText(award.title);
                prizeHintText.setText(award.desc);
                if (TextUtils.isEmpty(award.desc)) {
                    prizeHintLayout.setVisibility(View.GONE);
                } else {
                    prizeHintLayout.setVisibility(View.VISIBLE);
                }
            } else if (promotion != null) {
                prizeText.setText(promotion.title);
                eggBoxLayout.setVisibility(View.VISIBLE);
                boxOpenText.setText(promotion.click_text);
            }
        }
    }

    // returns true once the result is settled: prize download finished or the request failed
    private boolean tryShowPrize() {
        // No parsed result yet, so the hammer keeps shaking.
        if (eggResult == null) {
            return false;
        }
        if (state == STATE_DOWNLOADED || state == STATE_DOWNLOAD_FAILED) {
            String prize = getPrizePic();
            if (!TextUtils.isEmpty(prize)) {
                Glide.with(this).load(prize).placeholder(R.drawable.egg_prize_default).into(prizeImage);
            }
            // The picture is loaded only when a URL exists. The broken egg is revealed from the
            // end of the tilt.
            tiltHammer(hammerView);
            return true;
        } else if (state == STATE_FAILED) {
            return true;
        }
        // IDLE or DOWNLOADING: the loop shakes again and polls after the next shake.
        return false;
    }

    private void resetAnimations() {
        // Cancels the light and the shake. shakeAnimator.cancel() can post shakeRunnable through
        // onAnimationEnd, so the callback is removed only after it. The hammer then returns to its
        // rest angle.
        lightView.clearAnimation();
        if (lightAnimator != null) {
            lightAnimator.cancel();
        }
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
        }
        hammerView.removeCallbacks(shakeRunnable);
        hammerView.clearAnimation();
        hammerView.setRotation(hammerRotation);
    }

    /**
     * Parsed break result, null until a request succeeds. It gates tryShowPrize, the prize taps
     * and the light restart in onResume.
     */
    private EggResultVo eggResult;

    @Override
    protected void onStop() {
        super.onStop();
        if (lightAnimator != null) {
            // end() jumps the light to its final angle and stops it while the screen is not
            // visible.
            lightAnimator.end();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume lightAnimator is still null, since spinLight creates it after the
        // fly-in. Once a result has arrived, the light is not restarted.
        if (lightAnimator != null && eggResult == null) {
            lightAnimator.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the animations and the pending shake run, then cancels the HTTP client.
        resetAnimations();
        httpClient.cancel();
    }
}
