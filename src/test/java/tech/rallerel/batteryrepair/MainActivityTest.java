/*
 * Robolectric tests that build MainActivity and drive its three pages by sending battery
 * broadcasts, clicking buttons and drawing GraphView and MyCanvasView frame by frame. GraphView's
 * flags and MainActivity.reduced are static, so resetStatics restores them before each test, and
 * finish destroys any activity still alive afterwards. The helpers run the main looper's pending
 * tasks after each action (idle) or move its clock forward (idleFor), so delayed posts fire only
 * when a test lets time pass. Running apps are faked by installing packages and setting the shadow
 * process list before start.
 */
package tech.rallerel.batteryrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;

import devlight.io.library.ntb.NavigationTabBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ViewPager pager;

    /**
     * Statics outlive a single test in the same JVM, so without this reset a scan finished in one
     * test would leave scaned true in the next.
     */
    @Before
    public void resetStatics() {
        MainActivity.reduced = false;
        GraphView.canDrawAll = true;
        GraphView.canDrawFix = false;
        GraphView.canDrawAndScan = false;
        GraphView.scaned = false;
        GraphView.currentCount = 0;
        GraphView.percent = 0;
    }

    @After
    public void finish() {
        // The activity is only checked once controller is set, so a test that never called start
        // skips this, and a test that already destroyed the activity is not destroyed twice.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private void start() {
        // setup takes the activity through create, start, resume and visible; the following idle
        // then runs the tasks those steps posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.vp_horizontal_ntb);
        idle();
    }

    private static void idle() {
        // idle runs the tasks that are already due without moving the clock; idleFor advances the
        // clock so that delayed tasks fall due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void showPage(int page) {
        // false switches pages at once, without a scroll animation that would need more looper
        // time.
        pager.setCurrentItem(page, false);
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Temperature is in tenths of a degree, so 312 shows as 31.2℃; level 40 of scale 80 is the 50
     * percent that the arc test waits for.
     */
    private void sendBattery(int temperature, int plugged) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature);
        intent.putExtra("level", 40);
        intent.putExtra("scale", 80);
        intent.putExtra("voltage", 4150);
        intent.putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING);
        intent.putExtra("health", BatteryManager.BATTERY_HEALTH_GOOD);
        intent.putExtra("plugged", plugged);
        intent.putExtra("technology", "Li-ion");
        intent.putExtra("current", 1500000.0);
        activity.sendBroadcast(intent);
        idle();
    }

    // Draws the repair page's GraphView frame by frame, as the display would
    private void drawGraph() {
        View gv = activity.findViewById(R.id.gv);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame <= GraphView.CELLS; frame++) {
            gv.draw(canvas);
            idleFor(GraphView.FRAME_DELAY);
        }
    }

    /**
     * The flags let a test mark an app FLAG_SYSTEM, and the icon is registered separately so the
     * test can check it is passed through as the same object.
     */
    private void runningApp(String packageName, String label, int flags, Drawable icon) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(packageName, icon);
    }

    /**
     * Sets what ActivityManager reports, which ProcessManager.getRunningApps reads; names may
     * repeat.
     */
    private static void runningProcesses(String... names) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String name : names) {
            processes.add(new ActivityManager.RunningAppProcessInfo(name, 0, null));
        }
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(processes);
    }

    @Test
    public void startsOnRepairPageThenShowsBadges() {
        start();
        NavigationTabBar bar = activity.findViewById(R.id.ntb_horizontal);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, bar.getModels().size());
        assertFalse(bar.getModels().get(0).isBadgeShowed());

        idleFor(800);
        for (NavigationTabBar.Model model : bar.getModels()) {
            assertTrue(model.isBadgeShowed());
        }
        showPage(2);
        assertFalse(bar.getModels().get(2).isBadgeShowed());
        assertTrue(bar.getModels().get(1).isBadgeShowed());
    }

    @Test
    public void batteryBroadcastFillsInfoPage() throws InterruptedException {
        start();
        sendBattery(312, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("31.2℃", text(R.id.txTem));
        assertEquals("31.2℃", text(R.id.txtTemp));
        assertEquals("4.2V", text(R.id.txtVol));
        assertEquals("Li-ion", text(R.id.txtTechBat));
        assertEquals(activity.getString(R.string.BATTERY_STATUS_CHARGING), text(R.id.txtStatus));
        assertEquals(activity.getString(R.string.BATTERY_HEALTH_GOOD), text(R.id.txtHealth));
        assertEquals("AC", text(R.id.txtChargingMethod));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnChargingMethod).getVisibility());
        // The current extra of 1500000.0 shows as 1500.0mAh, a thousandth of it.
        assertEquals("1500.0mAh", text(R.id.txtCapacityCurent));
        // Only a range is checked here, any value from 2600 to 3299 mAh.
        assertTrue(text(R.id.txtBatCapacityCurent).matches("(2[6-9]|3[0-2])\\d\\d mAh"));

        ArcProgress arc = activity.findViewById(R.id.arc_progress_battery);
        // The arc moves toward its value on its own timing, so this loop sleeps real time and
        // idles up to 300 times, about six seconds, until it reaches 50.
        for (int i = 0; i < 300 && arc.getProgress() < 50; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(50, arc.getProgress());

        // A plugged value of 0 means no charger, so the charging-method row is hidden.
        sendBattery(312, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.lnChargingMethod).getVisibility());
    }

    @Test
    public void infoPageButtonsGoToOtherPages() {
        start();
        showPage(0);
        click(R.id.btnFixTab);
        assertEquals(1, pager.getCurrentItem());

        showPage(0);
        click(R.id.btnReduceTmpTab);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void scanRunsToTheEnd() {
        start();
        click(R.id.btnBeginScan);
        assertTrue(GraphView.canDrawAndScan);
        drawGraph();

        assertEquals("100%", text(R.id.textViewPercent));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressBarTop)).getProgress());
        assertTrue(GraphView.scaned);
        assertFalse(GraphView.canDrawAndScan);
    }

    @Test
    public void fixNeedsScanFirstThenSavesTimeAndRuns() {
        start();
        click(R.id.btnBeginFixing);
        assertEquals(activity.getString(R.string.Scan_First), ShadowToast.getTextOfLatestToast());
        assertFalse(GraphView.canDrawFix);
        assertEquals(0, activity.GetLastTimeFromSharePr());

        click(R.id.btnBeginScan);
        drawGraph();
        click(R.id.btnBeginFixing);
        assertTrue(GraphView.canDrawFix);
        assertNotEquals(0, activity.GetLastTimeFromSharePr());

        // A scan is ignored while the fix runs
        click(R.id.btnBeginScan);
        assertFalse(GraphView.canDrawAndScan);

        // The fix is stepped through the same 20 frames as the scan and finishes at 100% with its
        // flag cleared.
        drawGraph();
        assertEquals("100%", text(R.id.textViewPercent));
        assertFalse(GraphView.canDrawFix);
    }

    @Test
    public void runningAppsBecomeParticlesOnTemperaturePage() {
        Drawable icon = new ColorDrawable(0xff00ff00);
        runningApp("com.example.one", "One", 0, icon);
        runningApp("com.example.two", "Two", 0, icon);
        runningApp("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM, icon);
        runningProcesses("com.example.one", "com.example.system", "com.example.one", "com.example.two");

        start();
        assertEquals(2, MainActivity.listApps.size());
        assertEquals("One", MainActivity.listApps.get(0).name);
        assertEquals("Two", MainActivity.listApps.get(1).name);
        assertSame(icon, MainActivity.listApps.get(0).ico);

        // Page 2 adds one particle every 500 ms until each app has one: 0, then 1, then 2, and it
        // stays at 2.
        showPage(2);
        MyCanvasView canvasView = activity.findViewById(R.id.myCanvasView);
        assertEquals(0, canvasView.rParticles.size());
        idleFor(500);
        assertEquals(1, canvasView.rParticles.size());
        idleFor(500);
        assertEquals(2, canvasView.rParticles.size());
        idleFor(500);
        assertEquals(2, canvasView.rParticles.size());
    }

    @Test
    public void reduceGathersParticlesAndLowersTemperature() {
        Drawable icon = new ColorDrawable(0xff00ff00);
        runningApp("com.example.one", "One", 0, icon);
        runningProcesses("com.example.one");
        start();
        showPage(2);
        idleFor(500);
        MyCanvasView canvasView = activity.findViewById(R.id.myCanvasView);
        DrawableParticle particle = canvasView.rParticles.get(0);
        // This is the same point that gotoPoint computes for the centre: half the view size less
        // half of SIZE.
        float centreX = MainActivity.viewSize.x / 2 - DrawableParticle.SIZE / 2f;
        float centreY = MainActivity.viewSize.y / 2 - DrawableParticle.SIZE / 2f;

        // The click is not followed by idle, so the fan is still visible when it is checked,
        // before its delayed tasks run.
        activity.findViewById(R.id.btnBeginReduce).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fan).getVisibility());
        assertTrue(MainActivity.reduced);
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // A thousand frames at SPEED 6 allow 6000 px of travel, and move snaps the last step, so
        // the position matches to within 0.01.
        for (int frame = 0; frame < 1000; frame++) {
            canvasView.draw(canvas);
        }
        assertEquals(centreX, particle.pos.x, 0.01);
        assertEquals(centreY, particle.pos.y, 0.01);

        // Running the pending tasks hides the fan again and shows a negative reduction such as -2℃
        // or -2.5℃.
        idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fan).getVisibility());
        assertTrue(text(R.id.txtTempR).matches("-\\d+(\\.\\d{1,2})?℃"));

        showPage(0);
        // reduced stays true, so the same reading of 312 now shows 2.0 lower: 29.2℃ instead of
        // 31.2℃.
        sendBattery(312, 0);
        assertEquals("29.2℃", text(R.id.txTem));
    }

    @Test
    public void mobileDataStateFollowsPlatform() {
        start();
        assertFalse(activity.getMobileDataState());

        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        shadowOf(tm).setDataEnabled(true);
        assertTrue(activity.getMobileDataState());
        shadowOf(tm).setDataEnabled(false);
        assertFalse(activity.getMobileDataState());
    }

    @Test
    public void destroyedActivityNoLongerHearsBattery() {
        start();
        // Page 0 is built again after a visit to page 2, with a new receiver
        showPage(2);
        showPage(0);
        controller.pause().resume().pause().stop().destroy();
        sendBattery(312, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("", text(R.id.txTem));
    }
}
