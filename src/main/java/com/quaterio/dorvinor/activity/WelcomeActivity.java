/*
 * Runs the launch screen: it fetches launch images from the server, then sends a first-time user
 * to the guide screen, plays the fetched images as a timed slideshow, or shows a built-in image,
 * and finally opens the main screen. initData queues two delayed runnables, and showWelcomeContent
 * picks the path and posts this activity to handler. Each run() call shows one image and re-posts
 * itself until showMainNext is set. adIndex, showMainNext and countdown are static, so all
 * instances share them; showWelcomeContent resets them before a slideshow starts.
 */
package com.quaterio.dorvinor.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.db.AlarmDBUtil;
import com.quaterio.chianc.model.LaunchAd;
import com.quaterio.chianc.utils.ImageLoader2;
import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.dorvinor.activity.web.HomeWebActivity;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.MainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseActivity implements Runnable {

  List<LaunchAd> adList = new ArrayList<LaunchAd>(); //启动图片列表
  private static int adIndex = 0; //当前显示的欢迎界面的下标
  /**
   * When true, the next run() opens the main screen instead of showing another image.
   */
  private static boolean showMainNext = true; //下一定要显示主界面
  private SharedPreferences prefs;
  private ImageView adImage; //显示欢迎界面图片
  private Handler handler;
  private boolean showCountdown = false; //是否显示倒计时
  Button jumpButton;

  boolean resourceRequestOk = false; //是否完成了服务器请求

  Timer countdownTimer; //定时器
  /**
   * Seconds left before the jump button works; onClick acts on the button only once this is zero
   * or below.
   */
  static int countdown = 3;

  private boolean startRequested = false; //是否下载了服务器启动画面

  /** 倒数业务逻辑 */
  private TimerTask countdownTask = new WelcomeCountdownTask(this);

  Handler uiHandler = new WelcomeCountdownHandler(this);



  /** 请求欢迎界面的数据 */
  public static void requestWelcomeData() {
    // Static, so other screens can refetch the launch data, as YouhuijuanActivity does when no
    // server config is loaded.
    HttpClient.request(ApiRequests.welcomeImages(), new WelcomeDataCallback());

  }

  /**
   * 延迟执行启动任务
   */
  public void scheduleStartup() {
    // The request runnable runs 100 ms after this call and the show runnable 1100 ms after it, so
    // about a second apart. Each uses its own new Handler, not the handler field.
    new Handler().postDelayed(new WelcomeRequestRunnable(this), 100);

    new Handler().postDelayed(new WelcomeShowRunnable(this), 1100);
  }

  public void showWelcomeContent() {
    LogUtil.log("开始显示欢迎界面内容：" + adList + " 当前欢迎资源请求:"
        + (resourceRequestOk ? "成功" : "失败"));
    // 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
    prefs = getSharedPreferences("runconfig", MODE_PRIVATE);

    boolean isFirstIn = prefs.getBoolean("IsFirstIn", true);
    // On first launch run() is posted at once; it reads the same flag and goes to the guide
    // screen.
    if (isFirstIn) {
      showMainNext = true;
      handler.postDelayed(this, 0);
    } else {
      if (adList != null && adList.size() > 0) {
        showMainNext = false;
        adIndex = 0;
        handler.postDelayed(this, 0);
        // Without a countdown, countdown is set to 0, so onClick lets the jump button open the
        // main screen at once.
        if (showCountdown) {
          countdownTimer = new Timer();
          countdown = 3;
          jumpButton.setVisibility(View.VISIBLE);
          jumpButton.setText(getResources().getString(R.string.jump) + " " + countdown);
          // An alpha of 125 out of 255 makes the button background about half transparent.
          jumpButton.getBackground().setAlpha(125);
          countdownTimer.schedule(countdownTask, 1000, 1000);
        } else {
          countdown = 0;
          jumpButton.setVisibility(View.VISIBLE);
        }
      } else {
        LogUtil.log("服务器没有设置欢迎界面，使用默认界面");
        // With no images, run() fires after 2000 ms and opens the main screen, because
        // showMainNext is true.
        showMainNext = true;
        //如果服务器例如启动图片都没设置，则使用默认图片
        adImage.setImageResource(R.drawable.start_page);
        //延迟2秒，如果超过2秒还没启动完，则直接调用
        handler.postDelayed(this, 2000);
      }
    }
  }

  @Override
  public void finish() {
    super.finish();
    // Stops the countdown and drops any queued run(), so a pending slideshow step can't open
    // another screen after this one closes.
    if (countdownTimer != null) {
      countdownTimer.cancel();
    }
    handler.removeCallbacks(this);
  }

  @Override
  protected void initData() {
    resourceRequestOk = false;
    scheduleStartup();
    startRequested = false;
    handler = new Handler();
  }

  @Override
  protected void initListener() {
    adImage.setOnClickListener(this);
    jumpButton.setOnClickListener(this);
  }

  @Override
  protected void initTopBar() {

  }

  @Override
  protected void initUi() {
    setContentView(R.layout.activity_welcome);
    adImage = (ImageView) findViewById(R.id.imageView1);
    jumpButton = (Button) findViewById(R.id.btn_jump);

    AlarmDBUtil.init();
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.imageView1:
        //欢迎界面点击事件
        Object tag = adImage.getTag(R.id.list_tag_position);
        if (adList == null || adList.size() <= 0 || tag == null) {
          return;
        }
        // The tag holds the index of the image run() last loaded, so a tap opens the link of the
        // image on screen; an ad without a link ignores the tap.
        int index = Integer.valueOf(tag.toString());
        if (index >= 0) {
          LaunchAd ad = adList.get(index);
          if (ad != null && !StringUtils.isEmpty(ad.getLink())) {
            HomeWebActivity.launchFromWelcome(WelcomeActivity.this, ad.getName(), ad.getLink());
            finish();
          }
        }
        break;
      case R.id.btn_jump:
        if (countdown <= 0) {
          MainActivity.launch(WelcomeActivity.this);
          finish();
        }
        break;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    JPushInterface.onPause(WelcomeActivity.this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    JPushInterface.onResume(WelcomeActivity.this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Requests the launch data once per instance, even though onStart runs again each time the
    // activity returns to the foreground.
    if (!startRequested) {
      startRequested = true;
      requestWelcomeData();
    }
  }

  @Override
  public void run() {
    prefs = getSharedPreferences("runconfig", MODE_PRIVATE);

    boolean isFirstIn = prefs.getBoolean("IsFirstIn", true);

    // The first-run flag is cleared before leaving, so the guide screen appears only once.
    if (isFirstIn) {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean("IsFirstIn", false);
      editor.commit();
      LeadActivity.start(this, true);
      this.finish();
    } else {
      if (showMainNext) {//显示主界面
        MainActivity.launch(WelcomeActivity.this);
        finish();
      } else {//显示当前下标的启动图片
        LaunchAd ad = adList.get(adIndex); ///拿到当前要显示的index
        if (ad != null) {
          String url = ad.getUrl();
          if (!StringUtils.isEmpty(url)) {
            // The interval is in seconds, and zero or below falls back to 2 seconds; for example,
            // 3 gives 3000 ms.
            int interval = ad.getInterval();
            if (interval <= 0) {
              interval = 2000;
            } else {
              interval *= 1000;
            }
            //加载对应的图片
            Long time = new Date().getTime();
            LogUtil.log("开始载入下标 " + adIndex + " 的图片 " + ad + " 资源：" + time);
            ImageLoader2.load(adImage, url, R.drawable.start_page);
            adImage.setTag(R.id.list_tag_position, adIndex);
            // With two images: index 0 shows and adIndex becomes 1; index 1 shows and sets
            // showMainNext; the third run() opens MainActivity.
            if (adIndex >= adList.size() - 1) {
              showMainNext = true;
            } else {
              adIndex++;
            }
            handler.postDelayed(this, interval);
          }
        }
      }
    }
  }

}
