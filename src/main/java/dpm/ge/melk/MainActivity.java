/*
 * Shows a list of property posts loaded from a web service, and lets the user narrow it with a
 * slide-up filter sheet, a search box and price bounds; it also has a detail panel, a popup menu
 * and rewarded video ads. reqMain posts to the service, keeps the reply in the static MainResult,
 * and calls processingResult. processingResult rebuilds mArrayList from that reply by checking the
 * static filter IDs, the price fields and the search text, then sets a new mainAdapter. The filter
 * buttons only change those IDs and call counterResult, which counts matches for the badge. The
 * list itself is rebuilt only by the run and clear buttons, by search text changes and by a
 * bookmark change seen in onResume. In every filter ID, "0" means no restriction.
 */
package dpm.ge.melk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity is its own swipe-to-refresh and rewarded-video listener. onCreate registers it with
 * the ad instance, and it is also set as the swipe listener before that listener is replaced.
 */
public class MainActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, RewardedVideoAdListener {

    /**
     * Replaced by a new mainAdapter on each successful processingResult run and never reused.
     */
    private mainAdapter mItemsAdapter;
    View ChildView;
    int RecyclerViewItemPosition;
    private static EditText searchEditText;
    private ImageView search, cancelSearch;
    private LinearLayout searchBar;
    private RelativeLayout NavBar;
    /**
     * Rows for the main list. Each successful rebuild clears it and adds a header item with empty
     * fields first, so the list holds at least that one row even when no post matches.
     */
    public static ArrayList<ItemsMain> mArrayList;
    public static ArrayList<ItemsPrice> priceArrayList;
    public static ArrayList<ItemsCity> cityArrayList;
    public static RecyclerView mRecyclerView;
    LinearLayoutManager layoutManager;
    ItemsMain mainItem;
    ItemsCity cityItem;
    /**
     * The last successful reply. Every later rebuild and count reads it instead of asking the
     * server. It is null until the first reply, and a processingResult run on null ends in that
     * method's catch, which sends reqMain again.
     */
    public static JSONObject MainResult;
    public static SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView menu;
    LinearLayout about;
    public static RecyclerView lsCity, lsDistric, lsSector, lsPrice;
    private LinearLayout popupMenu, framePopupMenu;
    public static ArrayList<ItemsSector> sectorArrayList;
    public static sectorAdapter sAdapter;
    public static ArrayList<ItemsDistric> districArrayList;
    public static districAdapter dAdapter;
    public static ImageView dropdownSector, dropdownDistric, dropdownPrice;
    public static TextView tvFilterCity, tvFilterDistric, tvFilterSector, tvFilterPrice, resultFilter, badge;
    public static ImageView cancel_city, cancel_sector, cancel_distric, cancel_price;
    public static LinearLayout loading, comboCity, comboDistric, comboSector, comboPrice, panelResultFilter, comboCityOpen, comboDistricOpen, comboSectorOpen, comboPriceOpen;
    /**
     * Chosen city, district, sector and price type. Each filter check treats "0" as "any". For
     * priceTypeName, "0" also means prices are shown unconverted.
     */
    public static String cityID = "0", districID = "0", sectorID = "0", priceTypeName = "0";
    /**
     * Static, so it outlives one activity instance. onCreate sets it to null before the first
     * request so that the city list is filled again from the new reply.
     */
    private static cityAdapter cAdapter = null;
    public static priceAdapter pAdapter;
    public static EditText startPrice, endPrice;


    /**
     * Codes from the three button groups in the filter sheet, compared with each post's
     * post_type_id, cat_id and post_for_id. Each "all" button sets its group back to "0".
     */
    static String catType = "0", buildingType = "0", forType = "0";

    ImageView Filter;
    RelativeLayout panelFilter;
    NestedScrollView scrNested;
    ScrollView scFilter;
    TextView btnCloseFilter;
    TextView isHome, isMarket, isOffice, isAllType, isSeparate, isUnderground, isVillage, isApartemant, isAllBuilding, isAllFor, isDaily, isMonthly, isSale, isRentBuy;
    public static View activeLine1, activeLine2;
    public static ImageView pointFilter1, pointFilter2, pointFilter3;
    public static LinearLayout show_more_photo;
    LinearLayout ll_show_more;
    public static LinearLayout panelImgOne, panelImgTwo, panelImgThree;
    public static ImageView img1, img2, img3, img4, img5, img6;
    public static ScrollView scrDetailContent;
    TextView show_more_photo_text;
    public static TextView Price, PriceType, PostFor, PostCat;
    public static TextView Address, Bed, Bath, Meter, Floor, Rate;
    public static TextView tl1, tl2;
    public static ImageView el, gs, cg;
    public static ImageView hr, hg, cr;
    public static ImageView wi, fr, tv, wm;
    public static ImageView fp, sk, bk, pk;
    TextView btnAbout;
    TextView btnCloseAbout;
    public static ImageView imgMainDetail;
    ImageView pointerLoading1, pointerLoading2;
    public static RelativeLayout postDetail;
    /**
     * False while an ad load is pending. It becomes true only in onRewardedVideoAdLoaded.
     */
    public static boolean videoReady;
    public static RewardedVideoAd RVA;
    ImageView closeDetail;

    public static RelativeLayout mainContent;

    TextView bookmark;
    public static ItemsSector sectorItem;
    public static ItemsPrice priceItem;
    public static ItemsDistric districItem;
    /**
     * Name of the preferences file opened in onCreate. Its "book" key is read on every
     * processingResult run to mark bookmarked posts.
     */
    String MY_PREFS_NAME = "Bookmark";
    public static SharedPreferences.Editor BookmarkAdd;
    public static SharedPreferences BookmarkRead;
    /**
     * Set from the "p" field of the rate reply. It stays 0.0 until the first fetchUsdRate
     * succeeds. processingResult multiplies or divides prices by it when a price type is chosen.
     */
    public static double USD_GEL;
    int ddx = 0;
    int ddy = 0;
    /**
     * Whether the nav bar is currently shown. The scroll listener reads it so that each hide or
     * show is started once per change of scroll direction, not on every scroll event.
     */
    boolean statusShowNavbar = true;

    TextView btnRunFilter;


    /**
     * Clears videoReady, then asks for a new ad only if none is loaded. It is called from onCreate
     * and again after an ad closes or fails to load, so a fresh ad is fetched each time.
     */
    public static void loadVideoAD() {
        videoReady = false;
        if (!RVA.isLoaded()) {
            AdRequest re = new AdRequest.Builder().build();
            RVA.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", re);
            Logger.d("loaded");
        }
    }

    /**
     * Checked and cleared in onResume. When it is true, the list is rebuilt from the stored reply,
     * so bookmark flags are read again from the preferences.
     */
    public static boolean changeBookmark;

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding from MainResult uses no network: only the bookmark flags, and any filter
        // changes, take effect.
        if (changeBookmark) {
            processingResult(MainResult, MainActivity.this);
            changeBookmark = false;
        }
        // Each resume schedules runnable 30 seconds later on the main handler. onPause cancels it
        // if it has not yet run.
        handler.postDelayed(runnable, 30000);
    }

    /**
     * The loaded check happens only at call time. The show itself runs 2000 ms later on a Handler
     * bound to the calling thread's looper, so this must be called from a thread that has a
     * looper, such as the UI thread.
     */
    public static void showVideoAD() {
        if (RVA.isLoaded()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RVA.show();
                }
            }, 2000);
            Logger.d("showing");
        }
    }

    /**
     * Screen height in pixels, read in onCreate. The filter sheet is placed at this Y to sit just
     * below the screen when it opens and closes.
     */
    int pxHeight = 0;
    boolean closeAD = true;


    /**
     * Created when the activity is constructed on the main thread, so the runnables it posts run
     * on the UI thread.
     */
    final Handler handler = new Handler();
    Runnable runnable;

    /**
     * Main-thread handler used by the loading thread to hand its view work to the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Finds the two spinner images and starts opposite rotations, 1400 ms and 1200 ms. It is run
     * only through mHandler, so it touches views on the UI thread.
     */
    Runnable animateView = new Runnable() {
        public void run() {
            pointerLoading1 = findViewById(R.id.pointerLoading1);
            pointerLoading2 = findViewById(R.id.pointerLoading2);

            Animation mAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate_right);
            mAnimation.setDuration(1400);
            Animation mAnimation2 = AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate_left);
            mAnimation2.setDuration(1200);
            // Reverse mode only takes effect if the loaded animation resource repeats.
            mAnimation2.setRepeatMode(Animation.REVERSE);

            pointerLoading1.startAnimation(mAnimation);
            pointerLoading2.startAnimation(mAnimation2);
        }
    };

    @Override
    public void onRewardedVideoAdLoaded() {
        // The only place that sets the ready flag. loadVideoAD clears it whenever it is called.
        videoReady = true;
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A closed ad cannot be shown again, so the next one is requested at once.
        loadVideoAD();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // A failed load is requested again immediately, with no delay between attempts.
        loadVideoAD();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Read before any filter animation runs, because both the open and close slides of the
        // filter sheet use it as the off-screen Y.
        pxHeight = getResources().getDisplayMetrics().heightPixels;
        // The listener is set before the first load, so the activity receives the loaded or failed
        // callback for that request.
        RVA = MobileAds.getRewardedVideoAdInstance(this);
        RVA.setRewardedVideoAdListener(this);
        loadVideoAD();
        /**
         * FILTER
         * */
        btnRunFilter = findViewById(R.id.btnRunFilter);
        Filter = findViewById(R.id.filter);
        panelFilter = findViewById(R.id.panelFilter);
        scFilter = findViewById(R.id.scFilter);
        btnCloseFilter = findViewById(R.id.btnCloseFilter);
        panelResultFilter = findViewById(R.id.panelResultFilter);
        resultFilter = findViewById(R.id.resultFilter);
        badge = findViewById(R.id.badge);
        bookmark = findViewById(R.id.bookmark);
        /**
         * POPUP MENU
         * */
        about = findViewById(R.id.about);
        btnAbout = findViewById(R.id.btnAbout);
        btnCloseAbout = findViewById(R.id.btnCloseAbout);
        // Collapses the popup menu first. collapse also hides the menu's backdrop when it ends,
        // then the about panel is shown over the content.
        btnAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse(popupMenu);
                about.setVisibility(View.VISIBLE);
            }
        });
        btnCloseAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                about.setVisibility(View.GONE);
            }
        });
        // The bookmark screen is opened as a new activity. When it returns, onResume rebuilds the
        // list if changeBookmark was set.
        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse(popupMenu);
                Intent myIntent = new Intent(MainActivity.this, BookmarkActivity.class);
                MainActivity.this.startActivity(myIntent);
            }
        });
        btnRunFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the filter only when a price type is chosen or the last count in
                // resultFilter is neither empty nor "0". For example, price type "0" with a count
                // of "0" shows the toast and leaves the list and sheet as they are.
                if (priceTypeName.equals("0") && (resultFilter.getText().equals("") || resultFilter.getText().equals("0"))) {
                    Toast.makeText(MainActivity.this, "موردی جهت فیلتر کردن یافته نشد", Toast.LENGTH_LONG).show();
                } else {
                    processingResult(MainResult, MainActivity.this);
                    closeFilter();
                }
            }
        });
        Filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelFilter.setVisibility(View.VISIBLE);
                // scY is -1 only before the first opening. The sheet's laid-out Y is captured once
                // and reused, because after a close the sheet is left at pxHeight, and reading it
                // then would give the off-screen value.
                if (scY == -1f) {
                    scY = scFilter.getY();
                }
                // The sheet starts just below the screen and slides to its layout position in 300
                // ms. The start action fades the backdrop from transparent to the tint over the
                // same 300 ms.
                scFilter.setY(pxHeight);
                scFilter.animate().y(scY).setDuration(300).withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        ColorDrawable[] color = {new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(0x3815533a)};
                        TransitionDrawable trans = new TransitionDrawable(color);
                        panelFilter.setBackground(trans);
                        trans.startTransition(300);
                    }
                }).start();
            }
        });
        // A tap on the dim backdrop closes the sheet without applying any change.
        panelFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFilter();
            }
        });
        btnCloseFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every filter: the badge, city, district and sector, and the three button
                // groups, each set back to "0" with its "all" button highlighted. It then closes
                // the sheet and rebuilds the list. The price type and the price bounds are left as
                // they are.
                badge.setText("");
                badge.setVisibility(View.GONE);
                cancelCityDistrictSector();
                catType = "0";
                clearType();
                isAllType.setBackgroundResource(R.drawable.border_selected);
                clearBuilding();
                buildingType = "0";
                isAllBuilding.setBackgroundResource(R.drawable.border_selected);
                clearFor();
                forType = "0";
                isAllFor.setBackgroundResource(R.drawable.border_selected);
                closeFilter();
                processingResult(MainResult, MainActivity.this);
                resultFilter.setText("0");
            }
        });
        isHome = findViewById(R.id.isHome);
        isMarket = findViewById(R.id.isMarket);
        isOffice = findViewById(R.id.isOffice);
        isAllType = findViewById(R.id.isAllType);
        // Each button in this group clears the group's highlights, stores its own code in catType,
        // and fades its highlight in from alpha 0.1 over 200 ms. counterResult then refreshes the
        // badge only; the list stays as it is until the filter is run. Codes in this group are 0
        // for all, 2, 3 and 1.
        isAllType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearType();
                catType = "0";
                isAllType.setAlpha(0.1f);
                isAllType.setBackgroundResource(R.drawable.border_selected);
                isAllType.animate().alpha(1.0f).setDuration(200);
                counterResult(MainResult);
            }
        });
        isOffice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearType();
                catType = "2";
                isOffice.setAlpha(0.1f);
                isOffice.setBackgroundResource(R.drawable.border_selected);
                isOffice.animate().alpha(1.0f).setDuration(200);
                counterResult(MainResult);
            }
        });
        isMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearType();
                catType = "3";
                isMarket.setAlpha(0.1f);
                isMarket.setBackgroundResource(R.drawable.border_selected);
                isMarket.animate().alpha(1.0f).setDuration(200);
                counterResult(MainResult);
            }
        });
        isHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearType();
                catType = "1";
                isHome.setAlpha(0.1f);
                isHome.setBackgroundResource(R.drawable.border_selected);
                isHome.animate().alpha(1.0f).setDuration(200);
                counterResult(MainResult);
            }
        });

        isSeparate = findViewById(R.id.isSeparate);
        isUnderground = findViewById(R.id.isUnderground);
        isVillage = findViewById(R.id.isVillage);
        isApartemant = findViewById(R.id.isApartemant);
        isAllBuilding = findViewById(R.id.isAllBuilding);
        // Same pattern for the building group. Codes are 0 for all, then 1 to 4 for the four
        // buttons below, and they are matched against each post's cat_id.
        isAllBuilding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearBuilding();
                buildingType = "0";
                isAllBuilding.setAlpha(0.1f);
                isAllBuilding.setBackgroundResource(R.drawable.border_selected);
                isAllBuilding.animate().alpha(1.0f).setDuration(200);
                counterResult(MainResult);

            }
        });
        isApartemant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearBuilding();
                buildingType = "1";
                isApartemant.setAlpha(0.1f);
                isApartemant.setBackgroundResource(R.drawable.border_selected);
                isApartemant.animate().alpha(1.0f).setDuration(200);
                counterResult(MainResult);

            }
        });
        isVillage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearBuilding();
                buildingType = "2";
                isVillage.setAlpha(0.1f);
                isVillage.setBackgroundResource(R.drawable.border_selected);
                isVillage.animate().alpha(1.0f).setDuration(200);
                counterResult(MainResult);

            }
        });
        isUnderground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearBuilding();
                buildingType = "3";
                isUnderground.setAlpha(0.1f);
                isUnderground.setBackgroundResource(R.drawable.border_selected);
                isUnderground.animate().alpha(1.0f).setDuration(200);
                counterResult(MainResult);


            }
        });
        isSeparate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearBuilding();
                buildingType = "4";
                isSeparate.setAlpha(0.1f);
                isSeparate.setBackgroundResource(R.drawable.border_selected);
                isSeparate.animate().alpha(1.0f).setDuration(200);
                counterResult(MainResult);

            }
        });

        isRentBuy = findViewById(R.id.isRentBuy);
        isSale = findViewById(R.id.isSale);
        isMonthly = findViewById(R.id.isMonthly);
        isDaily = findViewById(R.id.isDaily);
        isAllFor = findViewById(R.id.isAllFor);
        // Same pattern for the third group. Codes are 0 for all, 2, 1, 3 and 4 as set below, and
        // they are matched against each post's post_for_id.
        isAllFor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFor();
                forType = "0";
                isAllFor.setAlpha(0.1f);
                isAllFor.setBackgroundResource(R.drawable.border_selected);
                isAllFor.animate().alpha(1.0f).setDuration(200);
                counterResult(MainResult);
            }
        });
        isDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFor();
                forType = "2";
                isDaily.setAlpha(0.1f);
                isDaily.setBackgroundResource(R.drawable.border_selected);
                isDaily.animate().alpha(1.0f).setDuration(200);
                counterResult(MainResult);

            }
        });
        isMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFor();
                forType = "1";
                isMonthly.setAlpha(0.1f);
                isMonthly.setBackgroundResource(R.drawable.border_selected);
                isMonthly.animate().alpha(1.0f).setDuration(200);
                counterResult(MainResult);
            }
        });
        isSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFor();
                forType = "3";
                isSale.setAlpha(0.1f);
                isSale.setBackgroundResource(R.drawable.border_selected);
                isSale.animate().alpha(1.0f).setDuration(200);
                counterResult(MainResult);

            }
        });
        isRentBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFor();
                forType = "4";
                isRentBuy.setAlpha(0.1f);
                isRentBuy.setBackgroundResource(R.drawable.border_selected);
                isRentBuy.animate().alpha(1.0f).setDuration(200);
                counterResult(MainResult);

            }
        });

        // Shown by the loading thread before the first request, and hidden by processingResult on
        // success or by reqMain's error handler.
        loading = findViewById(R.id.loading);


        // Started just before the first reqMain. Views are touched only on the UI thread, so both
        // steps are posted to it.
        Thread loadingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(animateView);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.setVisibility(View.VISIBLE);
                    }
                });

            }
        });
        pointFilter1 = findViewById(R.id.pointFilter1);
        pointFilter2 = findViewById(R.id.pointFilter2);
        pointFilter3 = findViewById(R.id.pointFilter3);
        activeLine1 = findViewById(R.id.activeLine1);
        activeLine2 = findViewById(R.id.activeLine2);
        /**
         * SharedPreferences
         * */
        BookmarkAdd = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        // The same preferences file is opened twice: once as an editor for writes and once as a
        // reader for the "book" key. Both are public static.
        BookmarkRead = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        /**
         * RecyclerView
         * */
        lsCity = findViewById(R.id.lsCity);
        lsDistric = findViewById(R.id.lsDistric);
        tvFilterCity = findViewById(R.id.tvFilterCity);
        tvFilterDistric = findViewById(R.id.tvFilterDistric);
        cancel_city = findViewById(R.id.cancel_city);
        comboCity = findViewById(R.id.comboCity);
        comboCityOpen = findViewById(R.id.comboCityOpen);

        comboDistric = findViewById(R.id.comboDistric);
        comboDistricOpen = findViewById(R.id.comboDistricOpen);
        cancel_distric = findViewById(R.id.cancel_district);
        dropdownDistric = findViewById(R.id.dropdownDistric);

        comboSector = findViewById(R.id.comboSector);
        comboSectorOpen = findViewById(R.id.comboSectorOpen);
        tvFilterSector = findViewById(R.id.tvFilterSector);
        cancel_sector = findViewById(R.id.cancel_sector);
        dropdownSector = findViewById(R.id.dropdownSector);

        comboPrice = findViewById(R.id.comboPrice);
        comboPriceOpen = findViewById(R.id.comboPriceOpen);
        tvFilterPrice = findViewById(R.id.tvFilterPrice);
        cancel_price = findViewById(R.id.cancel_price);
        dropdownPrice = findViewById(R.id.dropdownPrice);

        startPrice = findViewById(R.id.startPrice);
        endPrice = findViewById(R.id.endPrice);

        // Tapping the city combo opens its list overlay, and tapping the overlay closes it. The
        // city combo has no enabled check, unlike the district, sector and price combos.
        comboCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comboCityOpen.setVisibility(View.VISIBLE);
            }
        });
        comboCityOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comboCityOpen.setVisibility(View.GONE);
            }
        });
        // Resets the city and everything below it, then recounts. The list itself stays unchanged
        // until the filter is run.
        cancel_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCityDistrictSector();
                counterResult(MainResult);
            }
        });
        comboDistric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text colour serves as the enabled flag: white means the combo can open, and
                // the grey 0xFFc4c4c4 set by cancelCityDistrictSector means it cannot.
                if (tvFilterDistric.getTextColors().getDefaultColor() == Color.WHITE) {
                    comboDistricOpen.setVisibility(View.VISIBLE);
                }
            }
        });
        comboDistricOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comboDistricOpen.setVisibility(View.GONE);
            }
        });
        cancel_distric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the district also resets the sector to the disabled grey state, because
                // a sector choice only applies within a district. districID and sectorID both
                // become "0".
                districID = "0";
                sectorID = "0";
                tvFilterDistric.setText("منطقه");
                cancel_distric.setVisibility(View.INVISIBLE);
                // The district text goes back to white, so its combo stays openable while a city
                // is still chosen.
                tvFilterDistric.setTextColor(Color.WHITE);
                pointFilter2.setImageResource(R.mipmap.point);
                activeLine1.setVisibility(View.INVISIBLE);
                activeLine2.setVisibility(View.INVISIBLE);

                tvFilterSector.setText("محله");
                cancel_sector.setVisibility(View.INVISIBLE);
                dropdownSector.setImageResource(R.mipmap.dropdown_deact);
                comboSector.setBackgroundResource(R.drawable.border_combo_deactive);
                // Sector text turns grey, so the sector combo's colour check blocks it from
                // opening until a district is chosen again.
                tvFilterSector.setTextColor(0xFFc4c4c4);
                pointFilter3.setImageResource(R.mipmap.point);
                activeLine2.setVisibility(View.INVISIBLE);
                counterResult(MainResult);
            }
        });
        comboSector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sector combo opens only while its text is white, the same colour check used
                // for the district.
                if (tvFilterSector.getTextColors().getDefaultColor() == Color.WHITE) {
                    comboSectorOpen.setVisibility(View.VISIBLE);
                }
            }
        });
        comboSectorOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comboSectorOpen.setVisibility(View.GONE);
            }
        });
        cancel_sector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sector text stays white, so the sector combo can be opened again at once,
                // because the district is still chosen.
                sectorID = "0";
                tvFilterSector.setText("محله");
                cancel_sector.setVisibility(View.INVISIBLE);
                tvFilterSector.setTextColor(Color.WHITE);
                pointFilter3.setImageResource(R.mipmap.point);
                activeLine2.setVisibility(View.INVISIBLE);
                counterResult(MainResult);
            }
        });
        comboPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also blocked when fetchUsdRate could not parse the rate, because it turns this
                // text grey.
                if (tvFilterPrice.getTextColors().getDefaultColor() == Color.WHITE) {
                    comboPriceOpen.setVisibility(View.VISIBLE);
                }
            }
        });
        comboPriceOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comboPriceOpen.setVisibility(View.GONE);
            }
        });
        cancel_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the price type and disables both bound fields with empty text and grey
                // hints. No recount or rebuild happens here; the next rebuild applies the cleared
                // values.
                priceTypeName = "0";
                tvFilterPrice.setText("تبدیل قیمت");
                cancel_price.setVisibility(View.INVISIBLE);
                comboPrice.setBackgroundResource(R.drawable.border_combo);
                tvFilterPrice.setTextColor(Color.WHITE);
                dropdownPrice.setImageResource(R.mipmap.dropdown);
                startPrice.setBackgroundResource(R.drawable.border_combo_deactive);
                endPrice.setBackgroundResource(R.drawable.border_combo_deactive);
                startPrice.setEnabled(false);
                endPrice.setEnabled(false);
                startPrice.setText("");
                endPrice.setText("");
                startPrice.setHintTextColor(0xFFc4c4c4);
                endPrice.setHintTextColor(0xFFc4c4c4);
            }
        });

        /**
         * ELEMENT
         * */
        scrNested = findViewById(R.id.scrNested);
        mainContent = findViewById(R.id.mainContent);
        imgMainDetail = findViewById(R.id.imgMainDetail);

        NavBar = findViewById(R.id.NavBar);

        framePopupMenu = findViewById(R.id.framePopupMenu);
        // A tap outside the menu collapses it. The frame itself is hidden only when the collapse
        // animation ends.
        framePopupMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse(popupMenu);
            }
        });
        popupMenu = findViewById(R.id.popupMenu);
        menu = findViewById(R.id.menu);
        // The frame is made visible before the menu expands, so outside taps can close it during
        // and after the animation.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                framePopupMenu.setVisibility(View.VISIBLE);
                expand(popupMenu);
            }
        });
        /**
         * SEARCH
         * */
        searchEditText = findViewById(R.id.searchEditText);
        searchBar = findViewById(R.id.searchBar);
        search = findViewById(R.id.search);
        // Hides the nav bar and reveals the search bar. Focus is requested before the keyboard is
        // asked for, because showSoftInput acts on the focused field. Errors from the input method
        // are ignored.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavBar.setVisibility(View.INVISIBLE);
                circleReveal(R.id.searchBar, 1, true, true);
                searchEditText.requestFocus();
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchEditText, 0);
                } catch (Exception e) {

                }
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change rebuilds the list, so clearing the box to empty shows every post
                // again.
                processingResult(MainResult, MainActivity.this);

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        cancelSearch = findViewById(R.id.cancelSearch);
        // Closing search clears the text, and the watcher then rebuilds the whole list.
        cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                searchCancelBox();
            }
        });
        mRecyclerView = findViewById(R.id.mRecyclerView);
        /**
         * DETAIL
         * */
        postDetail = findViewById(R.id.postDetail);
        panelImgOne = findViewById(R.id.panelImgOne);
        panelImgTwo = findViewById(R.id.panelImgTwo);
        panelImgThree = findViewById(R.id.panelImgThree);

        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);
        img5 = findViewById(R.id.img5);
        img6 = findViewById(R.id.img6);

        show_more_photo = findViewById(R.id.show_more_photo);
        show_more_photo_text = findViewById(R.id.show_more_photo_text);
        ll_show_more = findViewById(R.id.ll_show_more);
        scrDetailContent = findViewById(R.id.scrDetailContent);

        // Keeps the detail scroll view's original layout parameters object. closeDetailBox sets
        // its top margin back to 0 and applies it again.
        paramsDefDetail = (RelativeLayout.LayoutParams) scrDetailContent.getLayoutParams();
        postDetail.setVisibility(View.INVISIBLE);


        Price = findViewById(R.id.price);
        PriceType = findViewById(R.id.priceType);
        PostFor = findViewById(R.id.postFor);
        PostCat = findViewById(R.id.postCat);
        Address = findViewById(R.id.address);
        Bed = findViewById(R.id.bed);
        Bath = findViewById(R.id.bath);
        Meter = findViewById(R.id.meter);
        Floor = findViewById(R.id.floor);
        Rate = findViewById(R.id.rate);

        el = findViewById(R.id.el);
        gs = findViewById(R.id.gs);
        cg = findViewById(R.id.cg);
        hr = findViewById(R.id.hr);
        hg = findViewById(R.id.hg);
        cr = findViewById(R.id.cr);
        wi = findViewById(R.id.wi);
        fr = findViewById(R.id.fr);
        tv = findViewById(R.id.tv);
        wm = findViewById(R.id.wm);
        fp = findViewById(R.id.fp);
        sk = findViewById(R.id.sk);
        bk = findViewById(R.id.bk);
        pk = findViewById(R.id.pk);
        tl1 = findViewById(R.id.tl1);
        tl2 = findViewById(R.id.tl2);
        // TextView.setTextSize with a float takes scaled pixels, so these sizes follow the user's
        // font scale.
        tl1.setTextSize(12.8f);
        tl2.setTextSize(13.8f);
        // Hides the nav bar when scrolling down and shows it when scrolling up. statusShowNavbar
        // makes each change fire once per direction, and a scroll position of 0 never toggles it.
        scrNested.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY != 0) {
                    if (scrollY > oldScrollY && statusShowNavbar) {
                        hideNavBar();
                        statusShowNavbar = false;
                    }
                    if (scrollY < oldScrollY && !statusShowNavbar) {
                        showNavBar();
                        statusShowNavbar = true;
                    }
                }
                if (scrollY == 0) {
                    Logger.d("TOP SCROLL");
                }
                // The bottom is reached when the scroll position equals the content height minus
                // the viewport height. For example, content of 3000 px in a 1800 px view is at the
                // bottom at 1200.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    Logger.d("BOTTOM SCROLL");
                }
            }
        });


        mSwipeRefreshLayout = findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                R.color.colorPrimaryDark,
                R.color.colorPurple);
        // This whole setup, including the first request, runs only when the inflated layout has
        // mRecyclerView as GONE. processingResult later makes it visible.
        if (mRecyclerView.getVisibility() == View.GONE) {
            layoutManager = new LinearLayoutManager(this);
            // Nested scrolling is off, so the enclosing NestedScrollView does all the scrolling
            // and its scroll listener sees every move.
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setNestedScrollingEnabled(false);
            layoutManager.setAutoMeasureEnabled(false);
            mRecyclerView.setLayoutManager(layoutManager);

            lsCity.setLayoutManager(new LinearLayoutManager(this));
            lsDistric.setLayoutManager(new LinearLayoutManager(this));

            lsSector = findViewById(R.id.lsSector);
            lsSector.setLayoutManager(new LinearLayoutManager(this));
            lsPrice = findViewById(R.id.lsPrice);
            lsPrice.setLayoutManager(new LinearLayoutManager(this));
            priceArrayList = new ArrayList<>();
            mArrayList = new ArrayList<>();
            cityArrayList = new ArrayList<>();
            // Both adapters are static and may remain from an earlier instance. Setting them to
            // null makes the first processingResult fill the price and city lists and create new
            // adapters.
            pAdapter = null;
            cAdapter = null;
            // The loading thread only posts to mHandler, so the spinner and loading view are
            // handled on the UI thread while reqMain is sent.
            loadingThread.start();
            reqMain();

        }
        // This listener replaces the activity set as listener above. Both call reqMain, so a pull
        // gives the same request either way.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reqMain();
            }
        });

        closeDetail = findViewById(R.id.closeDetail);
        closeDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDetailBox();
            }
        });

        // Each thumbnail copies its current bitmap into the large image. The cast requires that
        // the thumbnail's drawable is a BitmapDrawable.
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = ((BitmapDrawable) img1.getDrawable()).getBitmap();
                imgMainDetail.setImageBitmap(bitmap);
            }
        });
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = ((BitmapDrawable) img2.getDrawable()).getBitmap();
                imgMainDetail.setImageBitmap(bitmap);
            }
        });
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = ((BitmapDrawable) img3.getDrawable()).getBitmap();
                imgMainDetail.setImageBitmap(bitmap);
            }
        });
        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = ((BitmapDrawable) img4.getDrawable()).getBitmap();
                imgMainDetail.setImageBitmap(bitmap);
            }
        });
        img5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = ((BitmapDrawable) img5.getDrawable()).getBitmap();
                imgMainDetail.setImageBitmap(bitmap);
            }
        });
        img6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = ((BitmapDrawable) img6.getDrawable()).getBitmap();
                imgMainDetail.setImageBitmap(bitmap);
            }
        });

        show_more_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text serves as the state: the text compared here marks the closed
                // state and is swapped on open. Opening resets all three rows to zero scale and
                // alpha, then reveals them one after another at 250 ms each.
                if (show_more_photo_text.getText().toString().equals("نمایش تصاویر")) {
                    show_more_photo_text.setText("بستن تصاویر");
                    /**
                     * first row
                     * */
                    ll_show_more.setVisibility(View.VISIBLE);
                    show_more_photo.setVisibility(View.VISIBLE);
                    panelImgOne.setVisibility(View.VISIBLE);
                    panelImgOne.setAlpha(0f);
                    panelImgOne.setScaleX(0f);
                    panelImgOne.setScaleY(0f);
                    /**
                     * second row
                     * */
                    panelImgTwo.setAlpha(0f);
                    panelImgTwo.setScaleX(0f);
                    panelImgTwo.setScaleY(0f);
                    /**
                     * third row
                     * */
                    panelImgThree.setAlpha(0f);
                    panelImgThree.setScaleX(0f);
                    panelImgThree.setScaleY(0f);
                    // The image count comes from the tag on show_more_photo, and it must be a
                    // whole number or parseInt throws inside this click.
                    final int countOfImage = Integer.parseInt(show_more_photo.getTag().toString());
                    panelImgOne.animate()
                            .alpha(1)
                            .scaleX(1)
                            .scaleY(1)
                            .setDuration(250).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // Row two is shown only when there are more than two images, and row
                            // three only when there are more than four. For example, a tag of "3"
                            // shows rows one and two, and a tag of "5" shows all three.
                            if (countOfImage > 2) {
                                Logger.d("" + countOfImage);
                                panelImgTwo.setVisibility(View.VISIBLE);
                                panelImgTwo.animate()
                                        .alpha(1)
                                        .scaleX(1)
                                        .scaleY(1)
                                        .setDuration(250).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (countOfImage > 4) {
                                            panelImgThree.setVisibility(View.VISIBLE);
                                            panelImgThree.animate()
                                                    .alpha(1)
                                                    .scaleX(1)
                                                    .scaleY(1)
                                                    .setDuration(250).withEndAction(new Runnable() {
                                                @Override
                                                public void run() {

                                                }
                                            })
                                                    .start();
                                        }
                                    }
                                })
                                        .start();
                            }
                        }
                    })
                            .start();
                } else {
                    // Closing runs in reverse order, three then two then one, at 100 ms each. Each
                    // row is set to GONE after it shrinks, and the outer container is hidden last.
                    show_more_photo_text.setText("نمایش تصاویر");
                    panelImgThree.animate()
                            .alpha(0)
                            .scaleX(0)
                            .scaleY(0)
                            .setDuration(100).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            panelImgThree.setVisibility(View.GONE);
                            panelImgTwo.animate()
                                    .alpha(0)
                                    .scaleX(0)
                                    .scaleY(0)
                                    .setDuration(100).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    panelImgTwo.setVisibility(View.GONE);
                                    panelImgOne.animate()
                                            .alpha(0)
                                            .scaleX(0)
                                            .scaleY(0)
                                            .setDuration(100).withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            panelImgOne.setVisibility(View.GONE);
                                            ll_show_more.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Resets the city, district and sector IDs to "0" and their labels to the defaults. It greys
     * the district and sector combos, whose text colour then blocks them from opening, and clears
     * the step points and lines. The city text colour is untouched, so the city combo stays
     * usable. Callers recount or rebuild themselves.
     */
    private void cancelCityDistrictSector() {
        cityID = "0";
        districID = "0";
        sectorID = "0";
        tvFilterCity.setText("شهر");
        tvFilterDistric.setText("منطقه");
        tvFilterSector.setText("محله");
        cancel_city.setVisibility(View.INVISIBLE);
        cancel_distric.setVisibility(View.INVISIBLE);
        comboDistric.setBackgroundResource(R.drawable.border_combo_deactive);
        dropdownDistric.setImageResource(R.mipmap.dropdown_deact);
        tvFilterDistric.setTextColor(0xFFc4c4c4);
        tvFilterSector.setTextColor(0xFFc4c4c4);
        pointFilter1.setImageResource(R.mipmap.point);
        pointFilter2.setImageResource(R.mipmap.point);
        pointFilter3.setImageResource(R.mipmap.point);
        activeLine1.setVisibility(View.INVISIBLE);
        activeLine2.setVisibility(View.INVISIBLE);

        cancel_sector.setVisibility(View.INVISIBLE);
        dropdownSector.setImageResource(R.mipmap.dropdown_deact);
        comboSector.setBackgroundResource(R.drawable.border_combo_deactive);
    }

    /**
     * Slides the sheet to pxHeight over 300 ms and sets the panel GONE when the slide ends. The
     * backdrop fade runs for 400 ms, so it ends after the panel is gone. Its end action sets alpha
     * back to 1, so the next opening is not faded.
     */
    private void closeFilter() {
        scFilter.animate().y(pxHeight).setDuration(300).withStartAction(new Runnable() {
            @Override
            public void run() {
                panelFilter.animate().alpha(0.1f).setDuration(400).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        panelFilter.setAlpha(1.0f);
                    }
                }).start();
            }
        }).withEndAction(new Runnable() {
            @Override
            public void run() {
                panelFilter.setVisibility(View.GONE);
            }
        }).start();
    }

    /**
     * Only clears the highlights. The caller sets the code and highlights the chosen button
     * afterwards. clearBuilding and clearFor follow the same rule for their groups.
     */
    void clearType() {
        isHome.setBackgroundResource(R.drawable.border_combo);
        isMarket.setBackgroundResource(R.drawable.border_combo);
        isOffice.setBackgroundResource(R.drawable.border_combo);
        isAllType.setBackgroundResource(R.drawable.border_combo);

    }

    void clearBuilding() {
        isSeparate.setBackgroundResource(R.drawable.border_combo);
        isVillage.setBackgroundResource(R.drawable.border_combo);
        isUnderground.setBackgroundResource(R.drawable.border_combo);
        isApartemant.setBackgroundResource(R.drawable.border_combo);
        isAllBuilding.setBackgroundResource(R.drawable.border_combo);
    }

    void clearFor() {
        isRentBuy.setBackgroundResource(R.drawable.border_combo);
        isSale.setBackgroundResource(R.drawable.border_combo);
        isMonthly.setBackgroundResource(R.drawable.border_combo);
        isDaily.setBackgroundResource(R.drawable.border_combo);
        isAllFor.setBackgroundResource(R.drawable.border_combo);
    }

    /**
     * The same object that scrDetailContent returned as its layout parameters in onCreate.
     */
    RelativeLayout.LayoutParams paramsDefDetail;

    /**
     * Runs a 400 ms ResizeAnimation on postDetail with parameters from the screen height to 0.
     * When it starts, the main content is shown and the detail's top margin is reset. When it
     * ends, the panel is hidden and the photo area returns to its closed state. The listener is
     * attached after startAnimation; it still receives both callbacks because a view animation
     * begins on the next drawing pass.
     */
    private void closeDetailBox() {
        //Close detail box
        int startHeight = getResources().getDisplayMetrics().heightPixels;
        ResizeAnimation resizeAnimation = new ResizeAnimation(postDetail);
        resizeAnimation.setDuration(400);
        resizeAnimation.setParams(startHeight, 0);
        postDetail.startAnimation(resizeAnimation);
        // set animation listener
        resizeAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                mainContent.setVisibility(View.VISIBLE);
                paramsDefDetail.topMargin = 0;
                scrDetailContent.setLayoutParams(paramsDefDetail);
            }

            public void onAnimationEnd(Animation animation) {
                // The label is set back to the closed-state text so that the next click on
                // show_more_photo opens the rows instead of closing them. The thumbnails get
                // placeholders, so no image from the previous post stays visible.
                postDetail.setVisibility(View.INVISIBLE);
                show_more_photo.setVisibility(View.VISIBLE);
                show_more_photo_text.setText("نمایش تصاویر");
                ll_show_more.setVisibility(View.GONE);
                panelImgOne.setVisibility(View.GONE);
                panelImgTwo.setVisibility(View.GONE);
                panelImgThree.setVisibility(View.GONE);
                img1.setVisibility(View.INVISIBLE);
                img2.setVisibility(View.INVISIBLE);
                img3.setVisibility(View.INVISIBLE);
                img4.setVisibility(View.INVISIBLE);
                img5.setVisibility(View.INVISIBLE);
                img6.setVisibility(View.INVISIBLE);

                img1.setImageResource(R.mipmap.placeholder);
                img2.setImageResource(R.mipmap.placeholder);
                img3.setImageResource(R.mipmap.placeholder);
                img4.setImageResource(R.mipmap.placeholder);
                img5.setImageResource(R.mipmap.placeholder);
                img6.setImageResource(R.mipmap.placeholder);
                imgMainDetail.setImageResource(R.mipmap.placeholder_white);


            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Hides the search bar, shows the nav bar and hides the keyboard. Keyboard errors are ignored,
     * including a null current focus. The search text is then cleared, and the search box's watcher
     * rebuilds the whole list.
     */
    private void searchCancelBox() {
        circleReveal(R.id.searchBar, 1, true, false);
        NavBar.setVisibility(View.VISIBLE);
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
        searchEditText.setText("");
    }

    /**
     * Custom font
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context here so that every view inflated later, starting with
        // setContentView in onCreate, gets the configured font.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    void hideNavBar() {
        // An open search is closed first. That clears the search text, and the text watcher then
        // rebuilds the list.
        if (searchBar.getVisibility() == View.VISIBLE) {
            searchCancelBox();
        }
        // The bar slides up 130 px over 50 ms and becomes GONE at the end. ViewPropertyAnimator
        // starts without an explicit start call.
        NavBar.animate()
                .translationY(-130)
                .setDuration(50)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        NavBar.setVisibility(View.GONE);
                    }
                });
    }

    void showNavBar() {
        // The slide back to 0 happens while the bar is still GONE. It becomes visible only when
        // the 50 ms animation ends.
        NavBar.animate()
                .translationY(0)
                .setDuration(50)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        NavBar.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Sends a POST with no body and an Accept header to load_main_mobile.php. The timeout is 7500
     * ms, with no retries and no backoff. On success the reply is stored in MainResult, rebuilt
     * into the list, and followed by a rate request. On error the spinners stop and a toast is
     * shown.
     */
    private void reqMain() {
        String url = Consts.URL_WEBSERVICE + "load_main_mobile.php";
        JsonRequestWithCookies jsonObjReq = new JsonRequestWithCookies(Request.Method.POST,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                waiting = false;
                MainResult = response;
                // The reply is stored before the rebuild, so later filter and search changes use
                // this reply even if this rebuild fails.
                processingResult(response, MainActivity.this);
                fetchUsdRate();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error is not resent here: the spinners stop and a message is shown. A pull
                // to refresh asks again.
                waiting = false;
                error.printStackTrace();
                Logger.d(error.toString());
                loading.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(MainActivity.this, "خطا در اتصال به سرور", Toast.LENGTH_LONG).show();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(7500, 0, 0));
        // The request is queued under the tag "req_load_main", and the rate request below uses its
        // own tag.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "req_load_main");
    }

    /**
     * Sends a GET to curr.php and reads the rate from field "p". A missing field or non-numeric
     * text greys the price combo, whose colour check then blocks it from opening. A network error
     * only logs, and the combo stays as it was.
     */
    private void fetchUsdRate() {
        JsonRequestWithCookies jsonObjReq = new JsonRequestWithCookies(Request.Method.GET,
                Consts.URL_WEBSERVICE + "curr.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String PriceUSD = response.getString("p");
                    Logger.d(PriceUSD);
                    // Double.valueOf accepts text such as "2.65". An empty or non-numeric value
                    // throws and leads to the catch below.
                    USD_GEL = Double.valueOf(PriceUSD);
                } catch (Exception e) {
                    comboPrice.setBackgroundResource(R.drawable.border_combo_deactive);
                    tvFilterPrice.setTextColor(0xFFc4c4c4);
                    dropdownPrice.setImageResource(R.mipmap.dropdown_deact);
                    // Removes any click handler on the price label text as well, alongside the
                    // greyed colour that blocks the combo itself.
                    tvFilterPrice.setOnClickListener(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Logger.d(error.toString());
            }
        });
        // 10 s timeout and no Volley retries. After an error the rate is fetched again with the
        // next successful load of the main data.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjReq, "req_usdn");
    }

    /**
     * Rebuilds the main list from a reply. It reads the bookmark string, fills the price and city
     * lists once, adds the header row, then keeps each post that passes six ID checks, the price
     * bounds and the search text. It ends by setting adapters and hiding the loading views. Any
     * exception, such as a missing JSON key or non-numeric text in a price field, lands in the
     * catch, which sends reqMain again.
     */
    public void processingResult(JSONObject response, Context c) {
        //all bookmark
        String book = BookmarkRead.getString("book", "");
        /**
         * Load Price
         * */
        try {
            // The price and city lists are filled only while their adapters are null. The adapters
            // are created at the end of the first run that gets this far, so later responses never
            // add to or change these two lists. A run that failed before then is refilled from
            // empty.
            if (pAdapter == null) {

                priceArrayList.clear();
                JSONArray price = response.getJSONArray("price");
                for (int i = 0; i < price.length(); i++) {
                    JSONObject o = price.getJSONObject(i);
                    priceItem = new ItemsPrice();
                    String _id = o.getString("p_id");
                    String name = o.getString("p_name");
                    priceItem.setID(_id);
                    priceItem.setName(name);

                    priceArrayList.add(priceItem);
                }
            }

            /**
             * Load City
             * */
            if (cAdapter == null) {

                cityArrayList.clear();
                JSONArray city = response.getJSONArray("city");
                for (int i = 0; i < city.length(); i++) {
                    JSONObject o = city.getJSONObject(i);
                    cityItem = new ItemsCity();
                    String _id = o.getString("city_id");
                    String name = o.getString("city_name");
                    cityItem.setcID(_id);
                    cityItem.setcName(name);

                    cityArrayList.add(cityItem);
                }
            }
            /**
             * FILL DATA
             * */


            mArrayList.clear();
            // The header row carries only empty strings and the header flag. It is the first item
            // of every rebuilt list.
            mainItem = new ItemsMain("");
            mainItem.setHeader(true);
            mainItem.mPriceType("");
            mainItem.mPrice("");
            mainItem.mId("");
            mainItem.mUserName("");
            mainItem.mPostFor("");
            mainItem.mPostCat("");
            mainItem.mAddress("");
            mainItem.mBed("");
            mainItem.mBath("");
            mainItem.mMeter("");
            mainItem.mFloor("");
            mainItem.mRate("");
            mainItem.mUserImgUrl("");
            mainItem.mPostType("");
            mainItem.mBookmark("");

            mainItem._el("");
            mainItem._gs("");
            mainItem._cg("");
            mainItem._hr("");
            mainItem._hg("");
            mainItem._cr("");
            mainItem._wi("");
            mainItem._fr("");
            mainItem._tv("");
            mainItem._wm("");
            mainItem._fp("");
            mainItem._sk("");
            mainItem._bk("");
            mainItem._pk("");
            mainItem._tl1("");
            mainItem._tl2("");
            mainItem._imgCount("");

            mainItem._img1("");
            mainItem._img2("");
            mainItem._img3("");
            mainItem._img4("");
            mainItem._img5("");
            mainItem._img6("");

            mArrayList.add(mainItem);

            // "data" holds the posts. A reply without it throws here, before the adapters are set,
            // so the loading view stays visible while reqMain retries.
            JSONArray data = response.getJSONArray("data");
            /**
             * LOAD DATA
             * */
            for (int i = 0; i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                //city
                String _cityID = o.getString("city_id");
                // Each level reads its field only when the level above passed, and "0" passes
                // everything. For example, cityID "5" with districID "0" keeps every post whose
                // city_id is "5", whatever its district.
                if (cityID.equals("0") || (_cityID.equals(cityID))) {
                    //distric
                    String _districID = o.getString("distric_id");
                    if (districID.equals("0") || (_districID.equals(districID))) {
                        //sector
                        String _sectorID = o.getString("sector_id");
                        if (sectorID.equals("0") || (_sectorID.equals(sectorID))) {
                            //type
                            String _catType = o.getString("post_type_id");
                            if (catType.equals("0") || (_catType.equals(catType))) {
                                //building
                                String _buildingType = o.getString("cat_id");
                                if (buildingType.equals("0") || (_buildingType.equals(buildingType))) {
                                    //for
                                    String _forType = o.getString("post_for_id");
                                    if (forType.equals("0") || (_forType.equals(forType))) {
                                        // Both image URLs are built from Consts.URL. The user
                                        // image URL also adds the user_img value with a path and a
                                        // .jpg suffix.
                                        String img = Consts.URL + o.getString("post_img");
                                        String userImg = Consts.URL + "/img/user/" + o.getString("user_img") + ".jpg";
                                        mainItem = new ItemsMain(img);
                                        // Commas are removed before parsing, so "1,250" becomes
                                        // 1250. Decimals are kept and rounded for display below.
                                        // Any other text throws, and the catch at the end of this
                                        // method requests the whole feed again.
                                        double price = Double.parseDouble(o.getString("post_price").replace(",", ""));
                                        String pType = o.getString("post_price_type");

                                        // Conversion happens only when a price type is chosen and
                                        // differs from the post's type. A post of the currency
                                        // literal tested here is multiplied by USD_GEL; any other
                                        // type is divided. For example, with USD_GEL 2.5, a price
                                        // of 100 becomes 250, or 250 becomes 100, rounded to a
                                        // whole number and relabelled.
                                        if (!priceTypeName.equals("0")) {
                                            if (!priceTypeName.equals(pType)) {
                                                if (pType.equals("دلار")) {
                                                    price = price * USD_GEL;
                                                    price = Math.round(price);
                                                    pType = "لاری";
                                                } else {
                                                    price = price / USD_GEL;
                                                    price = Math.round(price);
                                                    pType = "دلار";
                                                }
                                            }
                                        }
                                        // Price bounds are checked after the conversion above, so
                                        // they are in the chosen price type. A post whose price is
                                        // 0 is never dropped by either bound, so an empty price
                                        // always passes.
                                        if (startPrice.getText().toString().length() != 0) {
                                            // The bound fields are parsed as doubles. Text that
                                            // does not parse, such as a lone ".", throws and sends
                                            // the whole reply through the catch.
                                            Double priceFilter = Double.valueOf(startPrice.getText().toString());
                                            if ((price != 0) && (price < priceFilter)) {
                                                continue;
                                            }
                                        }
                                        if (endPrice.getText().toString().length() != 0) {
                                            Double priceFilter = Double.valueOf(endPrice.getText().toString());
                                            if ((price != 0) && (price > priceFilter)) {
                                                continue;
                                            }
                                        }

                                        mainItem.mPriceType(pType);
                                        // The price is shown as a whole number, so 1250.6 becomes
                                        // "1251".
                                        mainItem.mPrice(String.valueOf(Math.round(price)));
                                        String post_id = o.getString("post_id");
                                        // Search is a plain substring test on the post ID. For
                                        // example, "12" matches posts 120 and 312. Posts that do
                                        // not match are dropped. This branch and the else branch
                                        // below fill the same fields and must be kept in step.
                                        if (searchEditText.getText().length() != 0) {
                                            int matchIndex = post_id.indexOf(searchEditText.getText().toString());
                                            if (matchIndex != -1) {
                                                mainItem.mId(post_id);
                                                mainItem.mUserName(o.getString("user_name"));
                                                mainItem.mPostFor(o.getString("post_for"));
                                                mainItem.mPostCat(o.getString("post_cat"));
                                                mainItem.mAddress(o.getString("post_distric_sector"));
                                                mainItem.mBed(o.getString("post_bed"));
                                                mainItem.mBath(o.getString("post_bath"));
                                                mainItem.mMeter(o.getString("post_area"));
                                                // The floor text joins the post's floor, a fixed
                                                // word and the building's total floors.
                                                mainItem.mFloor(o.getString("post_floor") + " از " + o.getString("floor_total"));
                                                mainItem.mRate(o.getString("post_rate"));
                                                mainItem.mUserImgUrl(userImg);
                                                mainItem.mPostType(o.getString("post_type"));
                                                // The bookmark flag comes from a whole-id search in
                                                // the stored "book" string.
                                                if (Utility.hasId(book, post_id)) {
                                                    mainItem.mBookmark("1");
                                                } else {
                                                    mainItem.mBookmark("0");
                                                }

                                                mainItem._el(o.getString("post_el"));
                                                mainItem._gs(o.getString("post_gs"));
                                                mainItem._cg(o.getString("post_cg"));
                                                mainItem._hr(o.getString("post_hr"));
                                                mainItem._hg(o.getString("post_hg"));
                                                mainItem._cr(o.getString("post_cr"));
                                                mainItem._wi(o.getString("post_wi"));
                                                mainItem._fr(o.getString("post_fr"));
                                                mainItem._tv(o.getString("post_tv"));
                                                mainItem._wm(o.getString("post_wm"));
                                                mainItem._fp(o.getString("post_fp"));
                                                mainItem._sk(o.getString("post_sk"));
                                                mainItem._bk(o.getString("post_bk"));
                                                mainItem._pk(o.getString("post_pk"));
                                                mainItem._tl1(o.getString("post_tl1"));
                                                mainItem._tl2(o.getString("post_tl2"));
                                                String imgCount = o.getString("post_img_count");
                                                mainItem._imgCount(imgCount);
                                                // Extra images are read only when the count is
                                                // neither "0" nor "1". At most the first six entries
                                                // are used; for example, eight images fill img1 to
                                                // img6 and the last two are ignored.
                                                if (!imgCount.equals("0") && !imgCount.equals("1")) {
                                                    JSONArray post_imgs = o.getJSONArray("post_imgs");
                                                    /**
                                                     * LOAD IMAGES
                                                     * */
                                                    for (int j = 0; j < post_imgs.length(); j++) {
                                                        JSONObject o2 = post_imgs.getJSONObject(j);
                                                        String img2 = Consts.URL + o2.getString("img");
                                                        if (j == 0) {
                                                            mainItem._img1(img2);
                                                        }
                                                        if (j == 1) {
                                                            mainItem._img2(img2);
                                                        }
                                                        if (j == 2) {
                                                            mainItem._img3(img2);
                                                        }
                                                        if (j == 3) {
                                                            mainItem._img4(img2);
                                                        }
                                                        if (j == 4) {
                                                            mainItem._img5(img2);
                                                        }
                                                        if (j == 5) {
                                                            mainItem._img6(img2);
                                                        }
                                                    }
                                                }
                                                // Cleared explicitly, since each post item is built
                                                // with the same setters used for the header row.
                                                mainItem.setHeader(false);
                                                mArrayList.add(mainItem);
                                            }
                                        } else {
                                            // No search text, so every post that passed the
                                            // filters is added with the same fields as the matched
                                            // branch above.
                                            mainItem.mId(post_id);
                                            mainItem.mUserName(o.getString("user_name"));
                                            mainItem.mPostFor(o.getString("post_for"));
                                            mainItem.mPostCat(o.getString("post_cat"));
                                            mainItem.mAddress(o.getString("post_distric_sector"));
                                            mainItem.mBed(o.getString("post_bed"));
                                            mainItem.mBath(o.getString("post_bath"));
                                            mainItem.mMeter(o.getString("post_area"));
                                            mainItem.mFloor(o.getString("post_floor") + " از " + o.getString("floor_total"));
                                            mainItem.mRate(o.getString("post_rate"));
                                            mainItem.mUserImgUrl(userImg);
                                            mainItem.mPostType(o.getString("post_type"));
                                            if (Utility.hasId(book, post_id)) {
                                                mainItem.mBookmark("1");
                                            } else {
                                                mainItem.mBookmark("0");
                                            }

                                            mainItem._el(o.getString("post_el"));
                                            mainItem._gs(o.getString("post_gs"));
                                            mainItem._cg(o.getString("post_cg"));
                                            mainItem._hr(o.getString("post_hr"));
                                            mainItem._hg(o.getString("post_hg"));
                                            mainItem._cr(o.getString("post_cr"));
                                            mainItem._wi(o.getString("post_wi"));
                                            mainItem._fr(o.getString("post_fr"));
                                            mainItem._tv(o.getString("post_tv"));
                                            mainItem._wm(o.getString("post_wm"));
                                            mainItem._fp(o.getString("post_fp"));
                                            mainItem._sk(o.getString("post_sk"));
                                            mainItem._bk(o.getString("post_bk"));
                                            mainItem._pk(o.getString("post_pk"));
                                            mainItem._tl1(o.getString("post_tl1"));
                                            mainItem._tl2(o.getString("post_tl2"));
                                            String imgCount = o.getString("post_img_count");
                                            mainItem._imgCount(imgCount);
                                            if (!imgCount.equals("0") && !imgCount.equals("1")) {
                                                JSONArray post_imgs = o.getJSONArray("post_imgs");
                                                /**
                                                 * LOAD IMAGES
                                                 * */
                                                for (int j = 0; j < post_imgs.length(); j++) {
                                                    JSONObject o2 = post_imgs.getJSONObject(j);
                                                    String img2 = Consts.URL + o2.getString("img");
                                                    if (j == 0) {
                                                        mainItem._img1(img2);
                                                    }
                                                    if (j == 1) {
                                                        mainItem._img2(img2);
                                                    }
                                                    if (j == 2) {
                                                        mainItem._img3(img2);
                                                    }
                                                    if (j == 3) {
                                                        mainItem._img4(img2);
                                                    }
                                                    if (j == 4) {
                                                        mainItem._img5(img2);
                                                    }
                                                    if (j == 5) {
                                                        mainItem._img6(img2);
                                                    }
                                                }
                                            }
                                            mainItem.setHeader(false);
                                            mArrayList.add(mainItem);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Created only on the first run that reaches this point. Later runs keep the same city
            // and price adapters and lists.
            if (cAdapter == null) {
                cAdapter = new cityAdapter(c, cityArrayList);

                lsCity.setAdapter(cAdapter);
            }
            if (pAdapter == null) {
                pAdapter = new priceAdapter(c, priceArrayList);
                lsPrice.setAdapter(pAdapter);
            }
            // A new adapter is made on every run. Setting the adapter to null first clears the old
            // one from the view before the new list is attached.
            mItemsAdapter = new mainAdapter(c, mArrayList);
            mRecyclerView.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            mRecyclerView.setAdapter(null);
            mRecyclerView.setAdapter(mItemsAdapter);
            mSwipeRefreshLayout.setRefreshing(false);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(e.toString());
            Logger.d("zzzzzzzzzzzzzzzzzzzzzzzzzzzzzzz");
            // Any failure while rebuilding sends a new request, even when the cause is in local
            // input such as the price fields.
            reqMain();
        }
    }

    /**
     * -1 means the sheet's resting Y has not been captured yet. The first opening of the filter
     * sheet replaces it.
     */
    float scY = -1;

    /**
     * Counts the posts that pass the same six ID checks as processingResult, without price bounds
     * or search, and shows the count in the badge and in resultFilter. The count can therefore be
     * higher than the rows shown after running the filter. Errors are only logged.
     */
    public void counterResult(JSONObject response) {
        resultFilter.setAlpha(0.2f);
        resultFilter.setScaleX(2f);
        resultFilter.setScaleY(2f);
        panelResultFilter.setVisibility(View.VISIBLE);
        try {
            int counterResult = 0;
            // On a null or malformed reply this throws before the count is shown, and resultFilter
            // keeps the shrunk-in state set above.
            JSONArray data = response.getJSONArray("data");
            /**
             * LOAD DATA
             * */
            for (int i = 0; i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                //city
                String _cityID = o.getString("city_id");
                if (cityID.equals("0") || (_cityID.equals(cityID))) {
                    //distric
                    String _districID = o.getString("distric_id");
                    if (districID.equals("0") || (_districID.equals(districID))) {
                        //sector
                        String _sectorID = o.getString("sector_id");
                        if (sectorID.equals("0") || (_sectorID.equals(sectorID))) {
                            //type
                            String _catType = o.getString("post_type_id");
                            if (catType.equals("0") || (_catType.equals(catType))) {
                                //building
                                String _buildingType = o.getString("cat_id");
                                if (buildingType.equals("0") || (_buildingType.equals(buildingType))) {
                                    //for
                                    String _forType = o.getString("post_for_id");
                                    if (forType.equals("0") || (_forType.equals(forType))) {
                                        counterResult++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A zero count sets the badge INVISIBLE, so it keeps its space; the clear button uses
            // GONE instead.
            if (counterResult != 0) {
                badge.setText(String.valueOf(counterResult));
                badge.setVisibility(View.VISIBLE);
            } else {
                badge.setText("");
                badge.setVisibility(View.INVISIBLE);
            }

            resultFilter.setText(String.valueOf(counterResult));
            // The count grows in from alpha 0.2 and scale 2, set at the start of this method, to
            // normal size over 300 ms.
            resultFilter.animate()
                    .alpha(1f)
                    .scaleY(1f)
                    .scaleX(1f)
                    .setDuration(300)
                    .start();

        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(e.toString());

        }
    }

    //menu popup
    void expand(final View v) {
        // Measures the menu for its full height, sets its height to 1 px so it appears almost
        // empty, then grows it with each frame. On the last frame it switches to WRAP_CONTENT so
        // later content changes can resize it.
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // For example, with a target of 300 px the height is 150 at the halfway point and
                // WRAP_CONTENT at the end.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    void collapse(final View v) {
        // Starts from the current measured height and shrinks to zero, using the same duration
        // rule as expand: 1 dp per millisecond.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is set to GONE instead of height 0. expand resets the
                // height to 1 before it grows the view again.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);

        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The backdrop frame is hidden only after the menu has shrunk. This is why frame
                // taps during the collapse still reach the frame's own listener.
                framePopupMenu.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //Animation search
    public void circleReveal(int viewID, int duration, final boolean setVisible, final boolean isShow) {
        // On API 21 and later, plays a 99 ms circular reveal or hide centred at (w, h/2), whatever
        // duration is passed. The duration and setVisible arguments only choose the radius w.
        // Below API 21 it only sets visibility.
        final View myView = findViewById(viewID);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            int w = myView.getWidth();
            int h = myView.getHeight();
            if (duration > 0) {
                // Any positive duration sets w to half the minimum action button width. The
                // current callers all pass 1.
                w = getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) - (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2);
            }
            if (setVisible) {
                // setVisible replaces w again, so with the current callers, which all pass true,
                // the radius is always the overflow button width plus 120 px.
                w = getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) + 120;
            }

            int cx = w;
            int cy = h / 2;

            Animator anim;
            if (isShow)
                anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, w);
            else
                anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, w, 0);
            // The duration is fixed here, so the duration argument has no effect on timing.
            anim.setDuration(99);

            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isShow) {
                        super.onAnimationEnd(animation);
                        myView.setVisibility(View.INVISIBLE);
                    }
                }
            });
            // Showing makes the view visible before the reveal starts. Hiding sets INVISIBLE only
            // in the end listener, so the shrinking circle is drawn first.
            if (isShow)
                myView.setVisibility(View.VISIBLE);
            anim.start();
        } else {
            // Without circular reveal, the view is shown or hidden at once.
            if (isShow)
                myView.setVisibility(View.VISIBLE);
            else
                myView.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Only the back key takes these branches; other keys get the default handling. An open search
     * closes first, then an open detail panel. Otherwise the task moves to the background and the
     * activity keeps running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (searchBar.getVisibility() == View.VISIBLE) {
            searchCancelBox();
            // Returning false after closing search or the detail panel leaves the activity in
            // place. Only the final branch returns true.
            return false;
        }

        if (postDetail.getVisibility() == View.VISIBLE) {
            closeDetailBox();
            return false;
        } else {
            // moveTaskToBack(true) sends the whole task to the background, not just this activity,
            // and nothing is finished.
            moveTaskToBack(true);
        }
        return true;
    }


    /**
     * onRefresh SwipeRefreshLayout
     */
    @Override
    public void onRefresh() {
        // Not reached through the swipe layout once onCreate replaces the listener, but it sends
        // the same request.
        reqMain();
    }


    /**
     * Cleared when a main request finishes, on success or on error.
     */
    boolean waiting = false;

}
