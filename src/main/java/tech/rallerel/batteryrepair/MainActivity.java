/*
 * Shows a three-page tabbed screen that reports live battery readings and runs scan, fix and
 * cooling animations around them. onCreate first builds the list of running non-system apps, then
 * initUI installs a ViewPager adapter that inflates each page on demand and a NavigationTabBar
 * that drives the pager. The info page registers a BatteryReceiver whose broadcasts fill its text
 * views and replay an arc animation. The repair page toggles static flags on GraphView and redraws
 * it, and the cooling page spins a fan image and feeds app icons into a MyCanvasView. Static
 * fields carry state between these callbacks, and banner ads follow the activity's pause, resume
 * and destroy calls.
 */
package tech.rallerel.batteryrepair;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import devlight.io.library.ntb.NavigationTabBar;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.TimerTask;

/**
 * Implements View.OnClickListener, but its onClick is empty; every button on the pages gets its
 * own anonymous listener instead.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private AdView mAdView;
    /**
     * Last charging-method label, "AC" or "USB"; only charginMethod writes it.
     */
    private String BatteryStatus = "";
    /**
     * Index into listApps of the next icon to add as a particle on the cooling page; reset to 0
     * whenever onPageScrolled reports position 2.
     */
    int currentIndex = 0;
    /**
     * Set to this in onCreate, so it points at the most recently created instance.
     */
    public static MainActivity fixPinContext;
    /**
     * Set to true by the cooling button; from then on the receiver shows temperatures 2 degrees
     * lower. Nothing in this class sets it back to false.
     */
    public static boolean reduced = false;
    /**
     * Created once when the class is initialized and not updated anywhere in this class.
     */
    public static Calendar cal = Calendar.getInstance();
    /**
     * Static, so it keeps pointing at the progress bar of the most recently inflated repair page.
     */
    public static ProgressBar pb;
    public static TextView tv;
    /**
     * At most one receiver from this field is registered at a time: re-creating the info page
     * unregisters the previous one first.
     */
    BatteryReceiver receiver;
    /**
     * These views are bound when the info page is instantiated, and the receiver writes to them,
     * so the receiver is registered only after they are looked up.
     */
    ArcProgress arc_progress_battery;
    TextView txtStatus, txtHealth, txtCapacityCurent, txtChargingMethod, txtVol, txtTechBat, txTem, txtTemp, txtBatCapacityCurent;
    LinearLayout lnChargingMethod;
    /**
     * Replaced each time the info page is instantiated; showInterstitial reads whichever instance
     * is current.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Replaced on each fillData call; the scheduled task cancels the timer it reads from this
     * field.
     */
    java.util.Timer timer;

    /**
     * Record for one running app. getInfoApps fills name, uId, packetName and ico; startTime,
     * csTime, cuTime and perApp are not set in this class.
     */
    public static class AppRunning
    {
        public String name;
        public int uId;
        public long startTime;
        public long csTime;
        public long cuTime;
        public String packetName;
        public Drawable ico;
        public float perApp;
    }

    /**
     * listApps is filled before initUI so the particle loop on the cooling page has a list to read
     * from.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fixPinContext = this;
        listApps = getInfoApps();
        initUI();
    }

    /**
     * Builds the pager adapter, the three tab models, the page-change listener and the delayed
     * badge animation, in that order.
     */
    private void initUI() {
        final ViewPager viewPager = (ViewPager) findViewById(R.id.vp_horizontal_ntb);

        // Three fixed pages; each page's view is inflated and wired only when the ViewPager asks
        // for that position.
        PagerAdapter myPagerAdapter =
                new PagerAdapter() {
                    @Override
                    public int getCount() {
                        return 3;     //3 screens
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        // instantiateItem returns the page view itself as the key object, so
                        // comparing the two is enough.
                        return view.equals(object);
                    }

                    // Removes the page view that instantiateItem added, since that view is also
                    // the key object.
                    @Override
                    public void destroyItem(View container, int position, Object object) {
                        ((ViewPager) container).removeView((View) object);
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        View viewScreen;
                        Log.i("PagerLog", "++" + position);
                        if (position == 0) {
                            viewScreen =
                                    LayoutInflater.from(getBaseContext())
                                            .inflate(R.layout.batteryinfo, null, false);
                            // mAdView is overwritten by every page that has a banner, so the
                            // lifecycle methods only pause, resume or destroy the most recently
                            // inflated one.
                            mAdView = (AdView) viewScreen.findViewById(R.id.adView);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            mAdView.loadAd(adRequest);

                            // The interstitial reuses the banner's request, and its listener shows
                            // it as soon as it loads, so one can appear each time the info page is
                            // created.
                            mInterstitialAd = new InterstitialAd(getApplicationContext());
                            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                            mInterstitialAd.loadAd(adRequest);
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    showInterstitial();
                                }
                            });
                            arc_progress_battery = (ArcProgress) viewScreen.findViewById(R.id.arc_progress_battery);
                            txTem = (TextView) viewScreen.findViewById(R.id.txTem);
                            txtTemp = (TextView) viewScreen.findViewById(R.id.txtTemp);
                            txtHealth = (TextView) viewScreen.findViewById(R.id.txtHealth);
                            txtVol = (TextView) viewScreen.findViewById(R.id.txtVol);
                            txtTechBat = (TextView) viewScreen.findViewById(R.id.txtTechBat);
                            txtBatCapacityCurent = (TextView) viewScreen.findViewById(R.id.txtBatCapacityCurent);
                            txtCapacityCurent = (TextView) viewScreen.findViewById(R.id.txtCapacityCurent);
                            txtChargingMethod = (TextView) viewScreen.findViewById(R.id.txtChargingMethod);
                            lnChargingMethod = (LinearLayout) viewScreen.findViewById(R.id.lnChargingMethod);
                            txtStatus = (TextView) viewScreen.findViewById(R.id.txtStatus);

                            // The info page can be destroyed and instantiated again when the user
                            // swipes; without this, two receivers would both update the views.
                            if (receiver != null) {
                                unregisterReceiver(receiver);
                            }
                            receiver = new BatteryReceiver();
                            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering
                            // delivers the last battery state at once and the page is filled
                            // without waiting for a change.
                            registerReceiver(
                                    receiver,
                                    new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                            container.addView(viewScreen);
                        } else if (position == 1) {
                            viewScreen =
                                    LayoutInflater.from(getBaseContext())
                                            .inflate(R.layout.batteryrepair, null, false);
                            mAdView = (AdView) viewScreen.findViewById(R.id.adView);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            mAdView.loadAd(adRequest);

                            tv = (TextView) viewScreen.findViewById(R.id.textViewPercent);
                            pb = (ProgressBar) viewScreen.findViewById(R.id.progressBarTop);
                            // A new FragmentReceiver is registered for the "FROM_GRAPHVIEW" action
                            // each time this page is instantiated.
                            IntentFilter intentFilter = new IntentFilter("FROM_GRAPHVIEW");
                            viewScreen.getContext().registerReceiver(new FragmentReceiver(), intentFilter);
                            final Button beginScane = (Button) viewScreen.findViewById(R.id.btnBeginScan);
                            beginScane.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A scan starts only while the fix animation is not running;
                                    // the flags switch GraphView into scan mode, its counters
                                    // restart at zero and invalidate triggers the redraw.
                                    if (!GraphView.canDrawFix) {
                                        GraphView gview;
                                        gview = (GraphView) findViewById(R.id.gv);
                                        GraphView.canDrawAll = false;
                                        GraphView.canDrawFix = false;
                                        GraphView.canDrawAndScan = true;
                                        GraphView.currentCount = 0;
                                        GraphView.percent = 0;
                                        gview.invalidate();
                                        {
                                            beginScane.setBackgroundResource(R.drawable.gradientxanh);
                                            Handler handler = new Handler();
                                            Runnable r = new Runnable() {
                                                public void run() {
                                                    beginScane.setBackgroundResource(R.drawable.gradienttrang);
                                                }
                                            };
                                            handler.postDelayed(r, 68);
                                        }
                                    }
                                }
                            });
                            final Button scaneFix = (Button) viewScreen.findViewById(R.id.btnBeginFixing);
                            scaneFix.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Fixing requires a finished scan, reported by
                                    // GraphView.scaned; otherwise only a toast appears. The
                                    // timestamp is saved before the fix animation starts.
                                    if (GraphView.scaned) {
                                        SaveTime();
                                        GraphView gview;
                                        gview = (GraphView) findViewById(R.id.gv);
                                        GraphView.canDrawAll = false;
                                        GraphView.canDrawFix = true;
                                        GraphView.canDrawAndScan = false;
                                        GraphView.currentCount = 0;
                                        GraphView.percent = 0;
                                        gview.invalidate();
                                        scaneFix.setBackgroundResource(R.drawable.gradientdo);
                                        Handler handler = new Handler();
                                        Runnable r = new Runnable() {
                                            public void run() {
                                                scaneFix.setBackgroundResource(R.drawable.gradienttrang);
                                            }
                                        };
                                        handler.postDelayed(r, 68);
                                    } else {
                                        Toast.makeText(getBaseContext(), R.string.Scan_First, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            container.addView(viewScreen);
                        } else {
                            viewScreen =
                                    LayoutInflater.from(getBaseContext())
                                            .inflate(R.layout.settings, null, false);
                            // The page is added to the container first because the activity-level
                            // findViewById calls below can only find views already in the
                            // hierarchy.
                            container.addView(viewScreen);

                            final MyCanvasView content = (MyCanvasView) findViewById(R.id.myCanvasView);
                            ViewTreeObserver vto = content.getViewTreeObserver();
                            // The view's width and height are 0 until layout runs; the listener
                            // removes itself so the size and position are captured once, into
                            // static fields.
                            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                public void onGlobalLayout() {
                                    content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    viewSize = new Vec2F(content.getWidth(), content.getHeight());
                                    myCanvasViewPos = new Vec2F(content.getX(), content.getY());
                                }
                            });

                            // The reduce button shows the fan, calls gotoCenter on the canvas,
                            // sets reduced and spins the fan 1200 degrees over 10 seconds.
                            final Button ib = (Button) findViewById(R.id.btnBeginReduce);
                            ib.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ImageView imgFan = (ImageView) findViewById(R.id.fan);
                                    imgFan.setVisibility(View.VISIBLE);

                                    content.gotoCenter();
                                    reduced = true;
                                    runRotationImage((ImageView) findViewById(R.id.fan), 10 * 1000, 1200);
                                }
                            });
                        }


                        return viewScreen;
                    }
                };
        viewPager.setAdapter(myPagerAdapter);
        // The array needs at least three color strings, since indices 0 to 2 are parsed below.
        final String[] colors = getResources().getStringArray(R.array.default_preview);

        final NavigationTabBar navigationTabBar = (NavigationTabBar) findViewById(R.id.ntb_horizontal);
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_first),
                        Color.parseColor(colors[0]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_eighth))
                        .title(getString(R.string.battery_info))
                        .build()
        );

        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_third),
                        Color.parseColor(colors[1]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_fourth))
                        .title(getString(R.string.battery_repair))
                        .build()
        );


        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_seventh),
                        Color.parseColor(colors[2]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_eighth))
                        .title(getString(R.string.temperature))
                        .build()
        );


        navigationTabBar.setModels(models);

        // The pager opens on the repair page, index 1.
        navigationTabBar.setViewPager(viewPager, 1);

        navigationTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly during a swipe, so these two listeners are set
                // again on every call while position is 0; they jump the pager to the repair or
                // cooling page.
                if (position == 0) {
                    Button tabFix = (Button) findViewById(R.id.btnFixTab);
                    Button tabReduce = (Button) findViewById(R.id.btnReduceTmpTab);
                    tabFix.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            navigationTabBar.setViewPager(viewPager, 1);
                        }
                    });
                    tabReduce.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            navigationTabBar.setViewPager(viewPager, 2);
                        }
                    });
                }
                // Each callback with position 2 stops the rotation flag, clears the particles,
                // resets currentIndex and posts a new self-repeating runnable.
                if (position == 2)
                {
                    isRotating = false;
                    currentIndex = 0;
                    final MyCanvasView canvasView = (MyCanvasView) findViewById(R.id.myCanvasView);
                    if (canvasView != null) {
                        canvasView.rParticles.clear();

                        {
                            // Adds one running-app icon particle every 500 ms
                            Handler handler = new Handler();
                            // After the last icon has been added the runnable keeps re-posting
                            // itself every 500 ms; it stops only once findViewById returns null.
                            // With 6 apps, the icons appear over the first 3 seconds.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    final MyCanvasView canvasView = (MyCanvasView) findViewById(R.id.myCanvasView);
                                    if (canvasView != null) {
                                        if (currentIndex < listApps.size()) {
                                            canvasView.rParticles.add(new DrawableParticle(0, 0, listApps.get(currentIndex).ico));

                                            currentIndex++;
                                        }

                                        handler.postDelayed(this, 500);
                                    }
                                }
                            }, 500);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a tab hides its badge; the badges are shown by the delayed runnable
                // below.
                navigationTabBar.getModels().get(position).hideBadge();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Half a second after setup, the badges appear one after another, 100 ms apart: with three
        // tabs, at 0, 100 and 200 ms after this runnable runs.
        navigationTabBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < navigationTabBar.getModels().size(); i++) {
                    final NavigationTabBar.Model model = navigationTabBar.getModels().get(i);
                    navigationTabBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            model.showBadge();
                        }
                    }, i * 100);
                }
            }
        }, 500);
    }

    /**
     * Empty; no view registers the activity itself as its click listener.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Writes under file "TimeSaver", key "Time", the same names GetLastTimeFromSharePr reads, so
     * both must change together. On commit, Editor.clear is applied before the puts, so the file
     * ends up holding only this value; commit writes synchronously.
     */
    public void SaveTime() {
        final String KEY_TIME = "Time";
        final String SHARE_PREFERENCED_NAME = "TimeSaver";

        SharedPreferences spSaver = getSharedPreferences(SHARE_PREFERENCED_NAME, Context.MODE_PRIVATE);
        long t1970 = cal.getTimeInMillis();
        SharedPreferences.Editor editor = spSaver.edit();
        editor.putLong(KEY_TIME, t1970);
        editor.clear();
        editor.commit();
    }

    /**
     * Returns 0 when SaveTime has never run.
     */
    long GetLastTimeFromSharePr() {
        SharedPreferences share = getSharedPreferences("TimeSaver", Context.MODE_PRIVATE);
        long lastTime = share.getLong("Time", 0);
        return lastTime;
    }

    /**
     * Inner class so it can write straight into the activity's info-page views.
     */
    public class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // EXTRA_TEMPERATURE is in tenths of a degree: 312 shows as 31.2℃, or 29.2℃ once
                // reduced is set.
                int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

                DecimalFormat df = new DecimalFormat("0.0");
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);

                // Integer percentage, truncated: level 45 with scale 50 gives 90.
                int mCurrentPower = (level * 100) / (scale);
                int vol = intent.getIntExtra("voltage", 0);
                int status = intent.getIntExtra("status", 0);
                int health = intent.getIntExtra("health", 0);
                int plugged = intent.getIntExtra("plugged", 0); //0 là k cắm sạc
                if (plugged == 0) //Này khỏi cần kiểm tra trạng thái luôn, cắm mới cho hiển thị nè
                {
                    lnChargingMethod.setVisibility(View.GONE);
                } else {
                    lnChargingMethod.setVisibility(View.VISIBLE);
                }

                // fillData restarts the arc animation from 0 on every broadcast.
                fillData(mCurrentPower);
                // When the "current" extra is absent the value is 0, and the branch below
                // estimates the charge instead.
                double cap = intent.getDoubleExtra("current", 0) / 1000;
                if (reduced) {
                    txTem.setText(df.format(temp * 0.1 - 2) + "℃");
                    txtTemp.setText(df.format(temp * 0.1 - 2) + "℃");
                } else {
                    txTem.setText(df.format(temp * 0.1) + "℃");
                    txtTemp.setText(df.format(temp * 0.1) + "℃");
                }
                // Voltage arrives in millivolts: 4123 is shown as "4.1V" with the "0.0" pattern.
                txtVol.setText(df.format(vol * 0.001) + "V");
                txtTechBat.setText(intent.getStringExtra("technology") + "");
                setStatus(status);
                setHealth(health);
                charginMethod(plugged);
                // nextInt(651) returns 0 to 650, so the capacity is a new random value from 2600
                // to 3250 on each broadcast.
                int min = 2600;
                Random r = new Random();
                int batteryCapacity = r.nextInt(651) + (min);

                // Estimated remaining charge is percent times capacity divided by 100: 90% of 3000
                // gives "2700 mAh".
                if (cap == 0) {
                    txtCapacityCurent.setText((mCurrentPower * batteryCapacity) / 100 + " mAh");
                    txtBatCapacityCurent.setText(batteryCapacity + " mAh");
                } else {
                    txtCapacityCurent.setText(cap + "mAh");
                    txtBatCapacityCurent.setText(batteryCapacity + " mAh");
                }
            }
        }
    }

    /**
     * Maps a BatteryManager status code to a label; the unknown status reuses the HEALTH_UNKNOWN
     * string, and any other code leaves the previous text.
     */
    public void setStatus(int status) {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                txtStatus.setText(getResources().getString(R.string.HEALTH_UNKNOWN));
                break;
            case BatteryManager.BATTERY_STATUS_CHARGING:
                txtStatus.setText(getResources().getString(R.string.BATTERY_STATUS_CHARGING));
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                txtStatus.setText(getResources().getString(R.string.BATTERY_STATUS_DISCHARGING));
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                txtStatus.setText(getResources().getString(R.string.BATTERY_STATUS_NOT_CHARGING));
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                txtStatus.setText(getResources().getString(R.string.BATTERY_STATUS_FULL));
                break;
        }


    }

    /**
     * Maps the health code to a label; codes outside these six cases, such as cold, leave the
     * previous text in place.
     */
    public void setHealth(int health) {

        switch (health) {
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                txtHealth.setText(getResources().getString(R.string.HEALTH_UNKNOWN));
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                txtHealth.setText(getResources().getString(R.string.BATTERY_HEALTH_UNSPECIFIED_FAILURE));
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                txtHealth.setText(getResources().getString(R.string.BATTERY_HEALTH_GOOD));
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                txtHealth.setText(getResources().getString(R.string.BATTERY_HEALTH_DEAD));
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                txtHealth.setText(getResources().getString(R.string.BATTERY_HEALTH_OVER_VOLTAGE));
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                txtHealth.setText(getResources().getString(R.string.BATTERY_HEALTH_OVERHEAT));
                break;

        }
    }

    /**
     * Only AC and USB are labelled; other plugged codes, such as wireless, leave both the field
     * and the text unchanged.
     */
    public void charginMethod(int plugged) {
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                BatteryStatus = "AC";
                txtChargingMethod.setText(BatteryStatus);
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                BatteryStatus = "USB";
                txtChargingMethod.setText(BatteryStatus);
                break;
        }
    }

    /**
     * Sets the arc to power and then back to 0, then after 50 ms adds 1 every 20 ms until it
     * reaches power. At 90%, the fill takes about 1.85 seconds. The Timer runs on a background
     * thread, so each step is posted to the UI thread.
     */
    private void fillData(final int power) {
        int min = 15;
        Random rand = new Random();
        int range = rand.nextInt(46) + min;

        timer = new java.util.Timer();
        arc_progress_battery.setProgress(power);
        arc_progress_battery.setProgress(0);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (arc_progress_battery.getProgress() >= power)
                            timer.cancel();
                        else
                            arc_progress_battery.setProgress(arc_progress_battery.getProgress() + 1);
                    }
                });
            }
        }, 50, 20);

    }

    /**
     * Filled by the cooling page's layout listener; null until that page has been laid out.
     */
    static Vec2F viewSize;
    static Vec2F myCanvasViewPos;

    /**
     * The catch logs any exception from the unregister call rather than letting it propagate out
     * of onDestroy, for example when no receiver was ever registered.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // getMobileDataEnabled is a hidden API, so it is called through reflection
    public boolean getMobileDataState() {
        ConnectivityManager connectivitymangager =
                (ConnectivityManager) getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        Class cmclass = connectivitymangager.getClass();
        Class[] argclass = null;
        Object[] argobject = null;
        Boolean isopen = false;
        try {
            Method method = cmclass.getMethod("getMobileDataEnabled", argclass);
            isopen = (Boolean) method.invoke(connectivitymangager, argobject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isopen;
    }

    /**
     * Set to true when a fan rotation starts and to false when the cooling page is scrolled to.
     */
    public static boolean isRotating = false;

    /**
     * Rotates the image by rotation degrees at constant speed over duration ms. At the end it
     * hides the fan and fades out a random drop over 3 s: rt is (0 to 2.99) times (0 to 0.99), so
     * 150 and 40 give 1.5 × 0.4 = 0.6, shown as "-0.6℃".
     */
    void runRotationImage(final ImageView img, long duration, int rotation) {
        isRotating = true;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                ImageView imgFan = (ImageView) findViewById(R.id.fan);
                imgFan.setVisibility(View.INVISIBLE);

                Random rnd = new Random();
                float rt = (rnd.nextInt(300) / 100.0f) * (rnd.nextInt(100) / 100.0f);
                Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                fadeOut.setDuration(3000);
                TextView txtTempR = (TextView) findViewById(R.id.txtTempR);
                txtTempR.setText("-" + new DecimalFormat("#.##").format(rt) + "℃");
                txtTempR.startAnimation(fadeOut);
            }
        };

        img.animate().rotationBy(rotation)
                .withEndAction(runnable)
                .setDuration(duration)
                .setInterpolator(new LinearInterpolator())
                .start();
    }


    /**
     * Built once in onCreate and read by the particle loop on the cooling page.
     */
    static List<AppRunning> listApps;

    /**
     * Walks ProcessManager's running processes, skips system apps and any package that
     * PackageManager cannot resolve, and keeps one entry per display label.
     */
    public List<AppRunning> getInfoApps() {
        List<AppRunning> apps = new ArrayList<AppRunning>();

        List<ProcessManager.Process> processes = ProcessManager.getRunningApps();
        for (ProcessManager.Process process : processes) {
            try {
                ApplicationInfo app = process.getApplicationInfo(MainActivity.this, PackageManager.GET_META_DATA);
                // Only non-system apps are listed
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                } else {
                    continue;
                }

                AppRunning appRunning;
                appRunning = new AppRunning();
                String nameapp = getPackageManager().getApplicationLabel(app).toString();
                appRunning.uId = app.uid;

                appRunning.packetName = app.packageName;

                appRunning.ico = getPackageManager().getApplicationIcon(appRunning.packetName);
                appRunning.name = nameapp;

                // Duplicates are matched by label, not package name, so two packages with the same
                // label keep only the first one found.
                boolean haveBefore = false;
                for (int i = 0; i < apps.size(); i++) {
                    if (apps.get(i).name.equals(appRunning.name)) {
                        haveBefore = true;
                        break;
                    }
                }
                if (!haveBefore) {
                    apps.add(appRunning);
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }

        return apps;
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Called from onAdLoaded, so the isLoaded check normally passes and the ad shows as soon as it
     * arrives.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
