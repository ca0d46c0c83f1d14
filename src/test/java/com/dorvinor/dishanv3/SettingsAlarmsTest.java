/*
 * Robolectric tests that drive the launch screen, settings, version update, reminders, push
 * messages and account screens by clicking real views. They check each result on screen and in
 * AppRun.SERVER, whose recorded users, SMS codes and feedback the tests read back. Each test first
 * brings the app up through AppRun (launchToMain or loggedIn), then opens screens with
 * AppRun.start or by clicking, and uses nextOf to collect the activity each click started. Work
 * off the main thread is waited out by polling: await for plain conditions, ticking where screens
 * rely on delayed main-looper posts, and runService for services the app only asked to start. The
 * NEXT_PHONE counter and the reminder store outlive a single test, so tests use fresh phones and
 * find reminder rows by title or id rather than by position.
 */
package com.dorvinor.dishanv3;

import static com.dorvinor.dishanv3.testing.AppRun.SERVER;
import static com.dorvinor.dishanv3.testing.AppRun.await;
import static com.dorvinor.dishanv3.testing.AppRun.toasted;
import static com.dorvinor.dishanv3.testing.AppRun.idle;
import static com.dorvinor.dishanv3.testing.AppRun.launchToMain;
import static com.dorvinor.dishanv3.testing.AppRun.loggedIn;
import static com.dorvinor.dishanv3.testing.AppRun.nextOf;
import static com.dorvinor.dishanv3.testing.AppRun.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.systemService.AlarmService;
import com.dorvinor.dishanv3.testing.AppRun;
import com.quaterio.chianc.fragment.ChangeFragment02;
import com.quaterio.chianc.fragment.ChangeFragment03;
import com.quaterio.chianc.fragment.Regist2Fragment;
import com.quaterio.chianc.fragment.RegistFragment;
import com.quaterio.chianc.receive.MyReceiver;
import com.quaterio.chianc.version.UpdateService;
import com.quaterio.chianc.view.dialog.BuluoListDialog;
import com.quaterio.chianc.view.dialog.ConfirmDialog;
import com.quaterio.chianc.view.dialog.SexDialog;
import com.quaterio.dorvinor.activity.FlowActivity;
import com.quaterio.dorvinor.activity.GongnengActiviy;
import com.quaterio.dorvinor.activity.LeadActivity;
import com.quaterio.dorvinor.activity.MainActivity03;
import com.quaterio.dorvinor.activity.MyzhanghaoActivity;
import com.quaterio.dorvinor.activity.ShezhiActivity;
import com.quaterio.dorvinor.activity.SimpleEtActivity;
import com.quaterio.dorvinor.activity.WelcomeActivity;
import com.quaterio.dorvinor.activity.XinxiActivity;
import com.quaterio.dorvinor.activity.YijiantijiaoActivity;
import com.quaterio.dorvinor.activity.setting.AlarmActivity;
import com.quaterio.dorvinor.activity.setting.AlarmListActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The other versions' launch screen, settings, version update, reminders, push messages and account
 * screens, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAlarmsTest {

    /**
     * Every helper reads shadows and system services through this one application, so they all see
     * the same recorded started intents, alarms and notifications.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Like AppRun.await, but the main looper's clock moves on too (the screens' delayed posts). */
    private static void ticking(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 30 s of wall-clock time, while each pass moves the looper's simulated
        // clock by 100 ms; a screen waiting on a 3 s postDelayed is reached after about 30 passes,
        // long before the deadline.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Boolean.TRUE.equals treats a null from the condition as not met yet, instead of
            // throwing on unboxing.
            if (Boolean.TRUE.equals(condition.call())) return;
            // The short real sleep gives background threads, such as network calls and the
            // download, time to progress between looper steps.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The next service the app started of this class (others skipped), brought up as the host would. */
    private static <T extends android.app.Service> T runService(Class<T> type, Intent[] started) throws Exception {
        // Started-service intents are drained until one names the requested class; the intents of
        // other services are removed from the queue on the way, so a later runService cannot find
        // them.
        await(type.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(app()).getNextStartedService()) != null) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    // The match leaves through the one-element array because the lambda cannot
                    // assign a local; callers read its extras afterwards, as the update test does
                    // with download_url.
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Robolectric does not run started services by itself, so the service is built with the
        // matched intent and created. onStartCommand is then called by hand, with flags 0 and
        // start id 1, as the system would do for a first start.
        T service = Robolectric.buildService(type, started[0]).create().get();
        service.onStartCommand(started[0], 0, 1);
        return service;
    }

    /** The feature screen (GongnengActiviy, which nothing in the program starts) with its "mine" page. */
    private static GongnengActiviy minePage() {
        // Each call starts a new instance; callers click one of its rows and then collect the
        // screen it opened.
        return AppRun.start(GongnengActiviy.class, new Intent(app(), GongnengActiviy.class));
    }

    private static ShezhiActivity settings() throws Exception {
        // the row the page puts in its settings frame
        ((android.view.ViewGroup) minePage().findViewById(R.id.mybuluo_shezhi)).getChildAt(0).performClick();
        // nextOf collects the activity the click asked to start, so the click has to come first.
        return nextOf(ShezhiActivity.class);
    }

    /**
     * The fragment is passed by class name in fragmentClassName, with a title, so each account
     * test can open a single form step directly.
     */
    private static FlowActivity flow(Class<?> fragment, String title) throws Exception {
        // the other version's login screen (out of the build) opens these so
        return AppRun.start(FlowActivity.class, new Intent(app(), FlowActivity.class)
                .putExtra("title", title).putExtra("fragmentClassName", fragment.getName()));
    }

    /**
     * Text is set on the view directly rather than typed key by key; input fields are TextViews,
     * so the same cast serves them.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Static, so the counter keeps counting across all tests of one run and no two tests get the
     * same phone.
     */
    private static final java.util.concurrent.atomic.AtomicInteger NEXT_PHONE = new java.util.concurrent.atomic.AtomicInteger(1);

    /** A phone no one has (a test run again signs up another). */
    private static String newPhone() {
        // %04d pads the counter to four digits: the first call gives 13920000001 and the twelfth
        // 13920000012; past 9999 the number grows to twelve digits.
        return String.format("1392000%04d", NEXT_PHONE.getAndIncrement());
    }

    /** Signs a new phone up through the register form (code, password, agreement): then logged in. */
    private static FlowActivity signUp(String phone, String password) throws Exception {
        // Each step of the sign-up form is filled by hand, so this helper depends on the register
        // fragment's view ids.
        FlowActivity flow = flow(RegistFragment.class, "注册");
        type(flow, R.id.phone_tv, phone);
        // button1 asks the backend to send a code; the code is read back from SERVER only after
        // the await sees one recorded, since typing it earlier would pass null.
        flow.findViewById(R.id.button1).performClick();
        await("the code", () -> SERVER.smsCode(phone) != null);
        type(flow, R.id.code, SERVER.smsCode(phone));
        type(flow, R.id.pwd_tv, password);
        ((android.widget.CheckBox) flow.findViewById(R.id.checkBox1)).setChecked(true);
        // With the agreement box ticked, next submits. Success is judged by SERVER holding the
        // user with this password, not by the screen.
        flow.findViewById(R.id.next).performClick();
        await("sign up", () -> SERVER.user(phone) != null && password.equals(SERVER.user(phone).getPassword()));
        // The flow is handed back without waiting for it to close, so each caller decides whether
        // to wait for that.
        return flow;
    }

    // ---------------------------------------------------------------- launch screen

    @Test
    public void launchScreenShowsTheServersAdThenTheMainScreen() throws Exception {
        launchToMain();
        // commit writes the flag at once, so the welcome screen started next reads IsFirstIn as
        // false and takes the ad path instead of the guide.
        app().getSharedPreferences("runconfig", Context.MODE_PRIVATE).edit().putBoolean("IsFirstIn", false).commit();
        WelcomeActivity welcome = AppRun.start(WelcomeActivity.class, new Intent(app(), WelcomeActivity.class));
        ImageView ad = welcome.findViewById(R.id.imageView1);
        // The ad image gets its position tag only once the ad has loaded; ticking is needed
        // because that happens through delayed posts.
        ticking("the ad", () -> ad.getTag(R.id.list_tag_position) != null);
        // The tag must hold position 0, the first entry.
        assertEquals(0, ad.getTag(R.id.list_tag_position));
        // no countdown: the jump button shows and works at once; untouched, the ad's 3 s lead on
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.btn_jump).getVisibility());
        // Right after the ad shows, the screen must still be open; ticking then moves simulated
        // time on until it leaves by itself.
        assertFalse(welcome.isFinishing());
        ticking("the main screen", welcome::isFinishing);
        nextOf(MainActivity.class);
    }

    @Test
    public void launchScreenJumpsAtOnceAndAFirstRunGoesToTheGuide() throws Exception {
        launchToMain();
        // Here IsFirstIn has not been written yet, so the screen takes the first-run path. It
        // finishes into LeadActivity and stores IsFirstIn as false, which the assertion reads with
        // a default of true so that a missing key fails.
        WelcomeActivity first = AppRun.start(WelcomeActivity.class, new Intent(app(), WelcomeActivity.class));
        ticking("the guide", first::isFinishing);
        nextOf(LeadActivity.class);
        assertFalse(app().getSharedPreferences("runconfig", Context.MODE_PRIVATE).getBoolean("IsFirstIn", true));

        // The second start in the same test sees the stored false and shows the ad; the jump
        // button finishes it at once, with no ticking.
        WelcomeActivity again = AppRun.start(WelcomeActivity.class, new Intent(app(), WelcomeActivity.class));
        ticking("the ad", () -> ((ImageView) again.findViewById(R.id.imageView1)).getTag(R.id.list_tag_position) != null);
        again.findViewById(R.id.btn_jump).performClick();
        assertTrue(again.isFinishing());
        nextOf(MainActivity.class);
    }

    // ---------------------------------------------------------------- version

    @Test
    public void settingsOfferTheNewVersionAndDownloadItWithProgress() throws Exception {
        ConfirmDialog offer = versionOffer();
        // The dialog carries the newer version's name and notes as the backend's answer gave them.
        assertEquals("发现新版本 2.0.0", offer.titleText.getText().toString());
        assertEquals("修复已知问题", offer.contentView.getText().toString());

        // the device has room for it
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // Observer callbacks may arrive from the download's thread, hence the synchronized list;
        // -1 records a failure so one list holds both outcomes.
        java.util.List<Integer> progress = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        com.quaterio.chianc.version.UpdateManager.UpdateObserver watcher = new com.quaterio.chianc.version.UpdateManager.UpdateObserver() {
            @Override public void onDownloadFailed() { progress.add(-1); }
            @Override public void onDownloadProgress(int p) { progress.add(p); }
        };
        // The observer is added to the UpdateManager singleton before the click so no progress
        // call is missed, and removed after the download so it does not reach into later tests.
        com.quaterio.chianc.version.UpdateManager.getInstance().addObserver(watcher);
        // Confirming the offer asks for UpdateService, which runService starts, leaving the start
        // intent in start[0].
        offer.rightButton.performClick();
        Intent[] start = new Intent[1];
        runService(UpdateService.class, start);

        String url = start[0].getStringExtra("download_url");
        // The file name is UpdateService.apkDir plus the download URL's hashCode plus .apk;
        // rebuilding it from the intent's download_url finds the file the service writes.
        File apk = new File(UpdateService.apkDir + url.hashCode() + ".apk");
        await("the download", apk::exists);
        com.quaterio.chianc.version.UpdateManager.getInstance().removeObserver(watcher);
        // The file's text is compared as UTF-8 with the version and its code as the backend served
        // them.
        assertEquals("apk 2.0.0 (200)", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // The last progress value must be 100 and no -1 may appear, so a download that stopped
        // early or reported a failure fails here.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertFalse(progress.contains(-1));
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted under id 10086 must carry the completion text.
        Notification done = shadowOf(nm).getNotification(10086);
        assertEquals("下载完成", shadowOf(done).getContentText().toString());
        Intent[] install = new Intent[1];
        // Started activities are drained until an ACTION_VIEW intent appears; it must open the
        // downloaded file with the package-archive MIME type.
        await("the install", () -> (install[0] = shadowOf(app()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(apk.getPath(), install[0].getData().getPath());
    }

    /** From the app's start to the settings' offer of the server's newer version. */
    private static ConfirmDialog versionOffer() throws Exception {
        launchToMain();
        ShezhiActivity settings = settings();
        // The update row starts a version check against the backend, and the dialog appears only
        // once the answer arrives, so the code waits for a ConfirmDialog that is showing.
        settings.findViewById(R.id.activity_shezhi_updata).performClick();
        await("the offer", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (ConfirmDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void downloadStopsWhenTheStorageIsFull() throws Exception {
        ConfirmDialog offer = versionOffer();
        // registerStats with zero free and zero available blocks makes the external storage look
        // full.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
        offer.rightButton.performClick();
        // The dialog closes on confirm even though the download is refused afterwards.
        assertFalse(offer.isShowing());
        // The service is still started; the service itself checks the space and refuses with a
        // toast.
        runService(UpdateService.class, new Intent[1]);
        await("the refusal", () -> toasted("sd卡已满，下载失败"));
        // After the refusal, every remaining started activity is drained, and none may be an
        // ACTION_VIEW install intent.
        idle();
        Intent started;
        while ((started = shadowOf(app()).getNextStartedActivity()) != null) {
            assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
        }
    }

    // ---------------------------------------------------------------- reminders

    private static ShadowAlarmManager alarms() {
        // The shadow records each alarm the app sets, with its PendingIntent and trigger time, so
        // tests can inspect and fire them.
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void reminderAddedFromSettingsIsListedAndNotifiesWhenItFires() throws Exception {
        launchToMain();
        ShezhiActivity settings = settings();
        settings.findViewById(R.id.btn_my_alarm).performClick();
        AlarmListActivity list = nextOf(AlarmListActivity.class);
        ListView rows = list.findViewById(R.id.lv_alarm);
        // the reminder store is opened once per process (AlarmDBUtil), so earlier reminders may be listed
        int before = rows.getAdapter().getCount();

        list.findViewById(R.id.btn_add_alarm).performClick();
        AlarmActivity edit = nextOf(AlarmActivity.class);
        type(edit, R.id.et_alarm_title, "午餐提醒");
        TimePicker time = edit.findViewById(R.id.tp_alarm_time);
        // setCurrentHour and setCurrentMinute are deprecated TimePicker setters, hence the
        // suppression on this test.
        time.setCurrentHour(11);
        time.setCurrentMinute(30);
        // Every day is chosen so that the list row shows the matching repeat label.
        edit.findViewById(R.id.rb_repeat_everyday).performClick();
        edit.findViewById(R.id.btn_alarm_save).performClick();
        // Saving finishes the editor. Its result is passed to the list by hand, because
        // Robolectric does not carry results between activities; the list's count then grows by
        // one.
        assertTrue(edit.isFinishing());
        shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);

        assertEquals(before + 1, rows.getAdapter().getCount());
        View row = null;
        // Rows are matched by title, and the last match wins; with no match, row stays null and
        // the next assertion throws NullPointerException.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View r = rows.getAdapter().getView(i, null, rows);
            if ("午餐提醒".equals(((TextView) r.findViewById(R.id.tv_alarm_title)).getText().toString())) row = r;
        }
        assertEquals("11:30", ((TextView) row.findViewById(R.id.tv_alarm_time)).getText().toString());
        assertEquals("每天", ((TextView) row.findViewById(R.id.tv_alarm_repeat)).getText().toString());

        // the time comes: the reminder's broadcast reaches AlarmReceiver, which hands it to the app's
        // reminder service; the notification tells its title
        ShadowAlarmManager.ScheduledAlarm next = null;
        // The alarm chosen is one whose PendingIntent targets AlarmReceiver and whose alarm_model
        // extra has this title.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            Intent saved = shadowOf(a.operation).getSavedIntent();
            if (saved.getComponent().getClassName().endsWith("receive.AlarmReceiver")
                    && "午餐提醒".equals(((com.quaterio.chianc.model.AlarmModel) saved.getSerializableExtra("alarm_model")).getTitle())) next = a;
        }
        // Read in the default time zone, the trigger time must fall at the 11:30 that was entered.
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(next.triggerAtTime);
        assertEquals(11, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(java.util.Calendar.MINUTE));
        // fireAlarm sends the saved broadcast. After idling, the receiver has asked for
        // AlarmService, which runService starts so that it posts the notification.
        alarms().fireAlarm(next);
        idle();
        runService(AlarmService.class, new Intent[1]);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        await("the notification", () -> shadowOf(nm).size() > 0);
        // The first notification is read, so the test expects no other notification to have been
        // posted before it.
        assertEquals("午餐提醒", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
    }

    /** The armed reminder broadcasts (to AlarmReceiver) of this reminder id. */
    private static int armed(int id) {
        // A count, not a yes or no, so an alarm armed twice for one reminder shows as 2; intents
        // without alarm_id read -1.
        int n = 0;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            Intent saved = shadowOf(a.operation).getSavedIntent();
            if (saved.getComponent().getClassName().endsWith("receive.AlarmReceiver") && saved.getIntExtra("alarm_id", -1) == id) n++;
        }
        return n;
    }

    @Test
    @SuppressWarnings("deprecation")
    public void reminderIsEditedFromTheListAndSwitchedOff() throws Exception {
        launchToMain();
        // The reminder is written straight into the store: first argument 1 (the switch later
        // turns it to 0), 17:00, weekly on days 1 and 3, which is what the repeat text below must
        // show.
        int id = com.quaterio.chianc.db.AlarmDBUtil.add(1, 17, 0, "week", "1,3", "晚餐提醒");
        settings().findViewById(R.id.btn_my_alarm).performClick();
        AlarmListActivity list = nextOf(AlarmListActivity.class);
        ListView rows = list.findViewById(R.id.lv_alarm);
        int position = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // The adapter's item ids are the reminder ids, so the row is found by id wherever
            // earlier reminders put it.
            if (rows.getAdapter().getItemId(i) == id) position = i;
        }
        View row = rows.getAdapter().getView(position, null, rows);
        assertEquals("周一 周三", ((TextView) row.findViewById(R.id.tv_alarm_repeat)).getText().toString());

        // Clicking the row opens the editor filled from this reminder, as the title and checkbox
        // assertions show.
        row.performClick();
        AlarmActivity edit = nextOf(AlarmActivity.class);
        assertEquals("晚餐提醒", ((TextView) edit.findViewById(R.id.et_alarm_title)).getText().toString());
        assertTrue(((android.widget.CheckBox) edit.findViewById(R.id.cb_week_3)).isChecked());
        ((TimePicker) edit.findViewById(R.id.tp_alarm_time)).setCurrentMinute(45);
        ((android.widget.CheckBox) edit.findViewById(R.id.cb_week_1)).setChecked(false);
        ((android.widget.CheckBox) edit.findViewById(R.id.cb_week_3)).setChecked(false);
        // With no weekday ticked, save is refused with a toast and the editor stays open, so the
        // same editor is used again.
        edit.findViewById(R.id.btn_alarm_save).performClick();
        idle();
        assertTrue(toasted("请选择重复的日期"));
        ((android.widget.CheckBox) edit.findViewById(R.id.cb_week_5)).setChecked(true);
        // The second save, with only day 5, is accepted and its result is passed to the list by
        // hand as before.
        edit.findViewById(R.id.btn_alarm_save).performClick();
        shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        // A new row view is built because the earlier one was bound to the old data.
        row = rows.getAdapter().getView(position, null, rows);
        assertEquals("17:45", ((TextView) row.findViewById(R.id.tv_alarm_time)).getText().toString());
        assertEquals("周五", ((TextView) row.findViewById(R.id.tv_alarm_repeat)).getText().toString());
        // Exactly one armed broadcast remains for this id, so editing replaced the earlier alarm
        // rather than adding one.
        assertEquals(1, armed(id));

        // The row's switch turns the reminder off both in the store and in AlarmManager.
        row.findViewById(R.id.cb_alarm_status).performClick();
        assertEquals(0, com.quaterio.chianc.db.AlarmDBUtil.findById(id).getStatus());
        assertEquals(0, armed(id));
    }

    @Test
    public void oneOffReminderIsSwitchedOffOnceFiredAndASwitchedOffOneStaysQuiet() throws Exception {
        launchToMain();
        // One reminder is on and fires once; the other is stored off. rescheduleAll then arms the
        // store's reminders.
        int once = com.quaterio.chianc.db.AlarmDBUtil.add(1, 8, 0, "once", null, "早餐");
        int off = com.quaterio.chianc.db.AlarmDBUtil.add(0, 9, 0, "everyday", null, "关着的");
        AlarmActivity.rescheduleAll();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The off reminder goes first, so the notification count is 0 after it and 1 after the
        // one-off.
        for (int id : new int[]{off, once}) {
            // The broadcast is built by hand the way a fired alarm carries it: id, action begin
            // and the stored model.
            Intent fired = new Intent(app(), com.quaterio.chianc.receive.AlarmReceiver.class)
                    .putExtra("alarm_id", id).putExtra("alarm_action", "begin")
                    .putExtra("alarm_model", com.quaterio.chianc.db.AlarmDBUtil.findById(id));
            app().sendBroadcast(fired);
            idle();
            AlarmService s = runService(AlarmService.class, new Intent[1]);
            // The service stopping itself marks that it has handled the broadcast, so only then
            // are notifications counted.
            await("the reminder handled", () -> shadowOf(s).isStoppedBySelf());
            idle();
            assertEquals(id == once ? 1 : 0, shadowOf(nm).size());
        }
        assertEquals("早餐", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
        // After firing, the one-off reminder is switched off in the store.
        assertEquals(0, com.quaterio.chianc.db.AlarmDBUtil.findById(once).getStatus());
    }

    // ---------------------------------------------------------------- push and messages

    @Test
    public void openingAPushMessageShowsTheMessages() throws Exception {
        loggedIn();
        // the other versions' receiver, sent to by name, opens their messages screen
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setClass(app(), MyReceiver.class)
                .putExtra(JPushInterface.EXTRA_ALERT, "今日菜单已更新"));
        // Idling lets the receiver handle the broadcast and start XinxiActivity.
        idle();
        XinxiActivity messages = nextOf(XinxiActivity.class);
        // The list fills from the backend after the screen opens, hence the wait for the text.
        await("the messages", () -> shows(messages, "欢迎使用订餐服务"));
    }

    @Test
    public void messagesOpenFromTheMinePageOfTheOtherMainScreen() throws Exception {
        loggedIn();
        // MainActivity02, which nothing in the program starts, hosts the same "mine" page
        com.quaterio.dorvinor.activity.MainActivity02 main02 = AppRun.start(
                com.quaterio.dorvinor.activity.MainActivity02.class, new Intent(app(), com.quaterio.dorvinor.activity.MainActivity02.class));
        ((android.view.ViewGroup) main02.findViewById(R.id.mybuluo_frame_xinxi)).getChildAt(0).performClick();
        // The row in the messages frame opens the same XinxiActivity as the push message.
        XinxiActivity messages = nextOf(XinxiActivity.class);
        await("the messages", () -> shows(messages, "欢迎使用订餐服务"));
    }

    // ---------------------------------------------------------------- account

    @Test
    public void newPhoneSignsUpWithACodeAndLogsInWithItsPassword() throws Exception {
        launchToMain();
        String phone = newPhone();
        FlowActivity flow = signUp(phone, "pass1234");
        // The form closes once sign-up succeeds, and the session user then holds the new phone.
        await("the form closes", flow::isFinishing);
        assertEquals(phone, BaseApplication.getmUser().getPhone());
        assertTrue(toasted("注册成功"));
    }

    @Test
    public void registerPageRefusesAFormWithoutAPhoneAndSignsUpOneWithItsPasswordInTheBody() throws Exception {
        launchToMain();
        FlowActivity flow = flow(Regist2Fragment.class, "注册");
        type(flow, R.id.pwd_tv, "pass1234");
        type(flow, R.id.pwd2_tv, "pass1234");
        flow.findViewById(R.id.submit).performClick();
        // With no phone on the page, submit is refused with a toast and the form stays open.
        await("the answer", () -> toasted("请输入正确的手机号"));
        assertFalse(flow.isFinishing());
        // the phone of the first step; the stand-in's page reads the fields from the body alone
        String phone = newPhone();
        // The private phone field is normally filled by the previous step; reflection fills it on
        // the flow's first fragment, the Regist2Fragment opened above.
        java.lang.reflect.Field verified = Regist2Fragment.class.getDeclaredField("phone");
        verified.setAccessible(true);
        verified.set(flow.fragments.get(0), phone);
        flow.findViewById(R.id.submit).performClick();
        await("signed up", flow::isFinishing);
        // The password the backend stored must be the one typed on this page.
        assertEquals("pass1234", SERVER.user(phone).getPassword());
    }

    @Test
    public void accountChangesThePasswordAfterCheckingTheOldOne() throws Exception {
        launchToMain();
        String phone = newPhone();
        signUp(phone, "pass1234");
        minePage().findViewById(R.id.ry_log_info).performClick();
        MyzhanghaoActivity account = nextOf(MyzhanghaoActivity.class);
        account.findViewById(R.id.ly_change_pw).performClick();
        FlowActivity flow = nextOf(FlowActivity.class);
        // A wrong old password with matching new ones is refused; the same form is then reused
        // with the right one.
        type(flow, R.id.editText1, "wrong12");
        type(flow, R.id.editText2, "newpass1");
        type(flow, R.id.editText3, "newpass1");
        flow.findViewById(R.id.next).performClick();
        await("the refusal", () -> toasted("原密码错误"));
        type(flow, R.id.editText1, "pass1234");
        flow.findViewById(R.id.next).performClick();
        await("the change", flow::isFinishing);
        assertEquals("newpass1", SERVER.user(phone).getPassword());
    }

    @Test
    public void accountChangesThePhoneAfterThePasswordAndACode() throws Exception {
        launchToMain();
        String phone = newPhone();
        signUp(phone, "pass1234");
        minePage().findViewById(R.id.ry_log_info).performClick();
        MyzhanghaoActivity account = nextOf(MyzhanghaoActivity.class);
        account.findViewById(R.id.ly_change_phone).performClick();
        FlowActivity flow = nextOf(FlowActivity.class);
        type(flow, R.id.fragment_change_mima, "pass1234");
        flow.findViewById(R.id.fragment_change_yanzheng).performClick();
        // The password step must push a second fragment, ChangeFragment02, before its fields
        // exist.
        await("step 2", () -> flow.fragments.size() == 2 && flow.fragments.get(1) instanceof ChangeFragment02);
        // Idling lets the new fragment's views attach before they are looked up by id.
        idle();
        String moved = newPhone();
        type(flow, R.id.change_02_shouji, moved);
        flow.findViewById(R.id.change_02_fasong).performClick();
        // The code is sent to the new phone, so it is read back under that phone.
        await("the code", () -> SERVER.smsCode(moved) != null);
        type(flow, R.id.change_02_yanzhengma, SERVER.smsCode(moved));
        flow.findViewById(R.id.change_02_queding).performClick();
        await("the new phone", () -> SERVER.user(moved) != null);
        // The old phone no longer has a user, so the account was moved rather than copied.
        assertNull(SERVER.user(phone));
    }

    @Test
    public void forgottenPasswordIsResetWithACode() throws Exception {
        launchToMain();
        String phone = newPhone();
        signUp(phone, "pass1234");
        FlowActivity flow = flow(ChangeFragment03.class, "忘记密码");
        type(flow, R.id.change_03_shouji, phone);
        flow.findViewById(R.id.change_03_fasong).performClick();
        await("the code", () -> SERVER.smsCode(phone) != null);
        type(flow, R.id.change_03_yanzhengma, SERVER.smsCode(phone));
        // Five characters is below the six that the toast asks for, so the reset is refused and
        // the password stays unchanged.
        type(flow, R.id.change_03_xinmima, "12345");
        flow.findViewById(R.id.change_03_queding).performClick();
        idle();
        assertTrue(toasted("请输入6-16位密码"));
        type(flow, R.id.change_03_xinmima, "reset123");
        flow.findViewById(R.id.change_03_queding).performClick();
        await("the reset", () -> "reset123".equals(SERVER.user(phone).getPassword()));
    }

    @Test
    public void accountEditsNameSexAndBirthdayThenLogsOut() throws Exception {
        launchToMain();
        String phone = newPhone();
        signUp(phone, "pass1234");
        minePage().findViewById(R.id.ry_log_info).performClick();
        MyzhanghaoActivity account = nextOf(MyzhanghaoActivity.class);

        account.findViewById(R.id.ly_nickname).performClick();
        SimpleEtActivity name = nextOf(SimpleEtActivity.class);
        type(name, R.id.xet_content, "周+1号");
        name.topBarRightClick();
        // The name editor's result intent is passed to the account screen by hand; the account
        // screen then sends the name to the backend and shows it.
        shadowOf(account).receiveResult(name.getIntent(), shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        await("the name", () -> "周+1号".equals(SERVER.user(phone).getName()));
        await("shown", () -> shows(account, "周+1号"));

        account.findViewById(R.id.ly_sex).performClick();
        ((SexDialog) ShadowDialog.getLatestDialog()).femaleButton.performClick();
        // Picking the female button stores sex "2" on the backend, after which the sex row stops
        // being clickable.
        await("the sex", () -> "2".equals(SERVER.user(phone).getSex()));
        await("sex locked", () -> !account.findViewById(R.id.ly_sex).isClickable());

        account.findViewById(R.id.ly_birthday).performClick();
        android.app.DatePickerDialog birth = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based: updateDate(1995, 5, 7) is June 7, which the
        // backend stores as 1995-06-07.
        birth.updateDate(1995, 5, 7);
        birth.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await("the birthday", () -> "1995-06-07".equals(SERVER.user(phone).getBirth()));

        account.findViewById(R.id.btn_log_out).performClick();
        // Logging out clears the session user and returns to MainActivity.
        await("logged out", () -> BaseApplication.getmUser() == null);
        nextOf(MainActivity.class);
    }

    private static void pickDate(FlowActivity flow, int year, int month, int day) {
        // linear2 opens the date picker; the month follows DatePickerDialog's zero-based count,
        // and idling lets the picked date reach the form's text field.
        flow.findViewById(R.id.linear2).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void profileFormSavesNameAndBirthdayButNoBirthdayToCome() throws Exception {
        launchToMain();
        String phone = newPhone();
        signUp(phone, "pass1234");
        FlowActivity flow = flow(com.quaterio.chianc.fragment.ChangeziliaoFragment.class, "个人资料");
        type(flow, R.id.editText1, "小李");
        // January 1 of next year is always after today, so the form shows the date but refuses to
        // save it.
        java.util.Calendar next = java.util.Calendar.getInstance();
        next.add(java.util.Calendar.YEAR, 1);
        pickDate(flow, next.get(java.util.Calendar.YEAR), 0, 1);
        assertEquals(next.get(java.util.Calendar.YEAR) + "-01-01", ((TextView) flow.findViewById(R.id.editText2)).getText().toString());
        flow.findViewById(R.id.next).performClick();
        idle();
        assertTrue(toasted("您还未出生，请重新选择"));
        // Month 2 is March with zero-based months, shown as 1996-03-09.
        pickDate(flow, 1996, 2, 9);
        assertEquals("1996-03-09", ((TextView) flow.findViewById(R.id.editText2)).getText().toString());
        flow.findViewById(R.id.next).performClick();
        await("saved", () -> "1996-03-09".equals(SERVER.user(phone).getBirth()));
        assertEquals("小李", SERVER.user(phone).getName());
        // Besides the backend, the logged-in session's user gets the new birthday before the form
        // closes.
        await("the session", () -> "1996-03-09".equals(BaseApplication.getmUser().getBirth()) && flow.isFinishing());
    }

    @Test
    public void accountUploadsTheCroppedAvatar() throws Exception {
        launchToMain();
        String phone = newPhone();
        signUp(phone, "pass1234");
        minePage().findViewById(R.id.ry_log_info).performClick();
        MyzhanghaoActivity account = nextOf(MyzhanghaoActivity.class);
        // This text shows while the account has no avatar; the last assertion checks it is gone
        // after the upload.
        assertTrue(shows(account, "资料"));
        // Storage permissions are granted first so the avatar click goes straight to the photo
        // picker.
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        account.findViewById(R.id.ry_avatar).performClick();
        // the host's part: the picker returns a photo, the system's crop writes the cropped one
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(account);
        // The picker's answer is faked: a real PNG is written and its path returned under
        // SELECTED_PHOTOS.
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        File photo = new File(app().getFilesDir(), "photo.png");
        writePng(photo);
        java.util.ArrayList<String> chosen = new java.util.ArrayList<>();
        chosen.add(photo.getPath());
        shadow.receiveResult(picker.intent, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The app then asks for the system crop and names the output file in EXTRA_OUTPUT; the
        // test writes a PNG there and answers OK, which starts the upload.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        android.net.Uri output = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        writePng(new File(output.getPath()));
        shadow.receiveResult(crop.intent, android.app.Activity.RESULT_OK, new Intent());
        // The upload is done when the session user's head picture is set to a path containing
        // /DI/img/head_.
        await("avatar saved", () -> com.quaterio.chianc.common.UserSession.getUser().getHeadpicture() != null
                && com.quaterio.chianc.common.UserSession.getUser().getHeadpicture().contains("/DI/img/head_"));
        assertFalse(shows(account, "资料"));
    }

    private static void writePng(File file) throws Exception {
        // mkdirs creates the crop output's folders; a 4x4 ARGB bitmap makes a small valid PNG, and
        // PNG ignores the quality value of 100.
        file.getParentFile().mkdirs();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ---------------------------------------------------------------- settings' other screens

    @Test
    public void feedbackFromSettingsReachesTheServerWithItsType() throws Exception {
        loggedIn();
        ShezhiActivity settings = settings();
        settings.findViewById(R.id.activity_shezhi_yijian).performClick();
        YijiantijiaoActivity feedback = nextOf(YijiantijiaoActivity.class);
        type(feedback, R.id.editText, "太短了");
        feedback.findViewById(R.id.button2).performClick();
        idle();
        // Three characters is below the ten-character minimum the toast states, so nothing is
        // sent.
        assertTrue(toasted("意见内容不能少于10个字"));
        feedback.findViewById(R.id.button1).performClick();
        // button1 opens a list dialog of feedback types; clicking position 1 picks the second
        // entry, whose label the button then shows.
        ListView types = ((BuluoListDialog) ShadowDialog.getLatestDialog()).listView;
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        assertEquals("建议", ((TextView) feedback.findViewById(R.id.button1)).getText().toString());
        type(feedback, R.id.editText, "希望午餐的素菜能占到50%");
        feedback.findViewById(R.id.button2).performClick();
        await("sent", feedback::isFinishing);
        // SERVER.feedback() holds the texts received, so the sent text must be among them.
        assertTrue(SERVER.feedback().contains("希望午餐的素菜能占到50%"));
    }

    @Test
    public void settingsCallTheServersContactNumberAndOpenAbout() throws Exception {
        launchToMain();
        // The contact number comes from config the app loads after launch; waiting for it keeps
        // settings from opening without a number.
        await("the server's settings", () -> com.quaterio.chianc.common.UserSession.getConfig() != null);
        ShezhiActivity settings = settings();
        assertEquals("4000000000", ((TextView) settings.findViewById(R.id.moblie_tv)).getText().toString());
        settings.findViewById(R.id.activity_shezhi_lianxi).performClick();
        Intent dial = shadowOf(app()).getNextStartedActivity();
        // The contact row uses ACTION_DIAL with a tel: URI of the configured number, opening the
        // dialer rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        settings.findViewById(R.id.activity_shezhi_about).performClick();
        FlowActivity about = nextOf(FlowActivity.class);
        // The about screen's row pushes a second fragment, GongnengFragment; the top bar's left
        // button pops back to one.
        about.findViewById(R.id.activity_guanyu_gong).performClick();
        idle();
        assertEquals(2, about.fragments.size());
        assertTrue(about.fragments.get(1) instanceof com.quaterio.chianc.fragment.GongnengFragment);
        about.topBarLeftClick();
        idle();
        assertEquals(1, about.fragments.size());
        about.findViewById(R.id.activity_guanyu_yin).performClick();
        // The other about row opens LeadActivity.
        nextOf(LeadActivity.class);
    }

    @Test
    public void groupApplicationIsCheckedThenSent() throws Exception {
        loggedIn();
        MainActivity03 apply = AppRun.start(MainActivity03.class, new Intent(app(), MainActivity03.class));
        type(apply, R.id.company_tv, "软件园二期大厦");
        type(apply, R.id.address_tv, "观日路二十四号");
        type(apply, R.id.count_tv, "0120");
        type(apply, R.id.name_tv, "王经理");
        type(apply, R.id.mobil_tv, "13900000020");
        apply.findViewById(R.id.button2).performClick();
        idle();
        // A size with a leading zero, such as 0120, is refused with a toast; 120 is then accepted.
        assertTrue(toasted("就餐规模开头不能为0"));
        type(apply, R.id.count_tv, "120");
        apply.findViewById(R.id.button2).performClick();
        await("sent", () -> toasted("申请已提交，我们会尽快与您联系"));
        // The application arrives as the newest entry in SERVER.feedback(), and it must list the
        // company, the size as 120 and the contact mobile.
        String sent = SERVER.feedback().get(SERVER.feedback().size() - 1);
        assertTrue(sent, sent.contains("软件园二期大厦") && sent.contains("就餐规模 120") && sent.contains("13900000020"));
    }
}
