/*
 * Shows the user's bookmarked posts in a two-column grid and lets the user compare two of them
 * side by side or delete several at once. reqBookmark posts the bookmark string stored in the
 * "Bookmark" preferences to the server. The JSON reply is cached in MainResult, and loadJson turns
 * its data array into ItemsMain cards for bookmarkAdapter. The delete icon switches between
 * compare mode and delete mode through the static flags compareActiveStatus and
 * deleteBookmarkStatus, which the back button, the back key and callBtnBack also read. A
 * comparison takes its two ids from items2Compare and fills the panel's two columns from the
 * cached reply, without a new request.
 */
package dpm.ge.melk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Holds the views of both compare columns, the cached reply and the card list. State that must
 * outlive one instance is kept in the public static fields.
 */
public class BookmarkActivity extends AppCompatActivity {

    CircleImageView closeCompare;
    /**
     * Text cells of the compare panel. The h1_ set shows the post whose id comes first in
     * items2Compare, and the h2_ set shows the second.
     */
    TextView h1_price, h1_for, h2_price, h2_for, h1_bed, h2_bed, h1_bath, h2_bath, h1_meter, h2_meter,
            h1_floor, h2_floor, h1_rate, h2_rate; //Compare
    /**
     * Icon cells of the compare panel. The compare handler sets each one to the yes or no image
     * from the matching post_ flag.
     */
    ImageView h1_img, h2_img, h1_ele, h2_ele, h1_gas, h2_gas, h1_cg, h2_cg, h1_hr, h2_hr,
            h1_hg, h2_hg, h1_cr, h2_cr, h1_wi, h2_wi, h1_fr, h2_fr, h1_tv, h2_tv,
            h1_wm, h2_wm, h1_fp, h2_fp, h1_sk, h2_sk, h1_bk, h2_bk, h1_pk, h2_pk;
    /**
     * delete switches modes or confirms a deletion. comparePost opens the compare panel, but in
     * delete mode it only shows a swapped icon.
     */
    ImageView delete, comparePost, back;
    public static TextView badgeBookMark;
    bookmarkAdapter bAdapter;
    /**
     * Public static selection state. items2Compare and deleteItems hold comma-separated post ids
     * for the compare and delete handlers. onCreate resets countOfCompare and items2Compare, but
     * deleteItems is cleared only after a delete or by callBtnBack.
     */
    public static int countOfCompare = 0;
    public static String items2Compare = "";
    public static String deleteItems = "";
    /**
     * Last reply from reqBookmark. loadJson and the compare handler both read its data array, so
     * the panel can only show posts from the latest list.
     */
    JSONObject MainResult;
    public static LinearLayout loading;
    TextView emptyList;
    /**
     * Mode flags, always set opposite to each other by the delete handler and callBtnBack: compare
     * mode has compareActiveStatus true, delete mode has deleteBookmarkStatus true. Because they
     * are static, onCreate does not reset them.
     */
    public static boolean deleteBookmarkStatus = false;
    public static boolean compareActiveStatus = true;

    /**
     * Backing list for bookmarkAdapter. loadJson clears and refills it on every call.
     */
    ArrayList<ItemsMain> lsBook;
    /**
     * Scratch reference used only inside the loadJson loop and reassigned for each post.
     */
    ItemsMain currentItem;
    RecyclerView mRecyclerViewBookmark;

    /**
     * Shown and hidden by animating its layout height between 0 and the screen height.
     */
    LinearLayout panelCompare;

    ImageView pointerLoading1, pointerLoading2;
    /**
     * Looks up the two spinner views each time it runs, so it must run after setContentView. The
     * durations set here replace the ones in the anim resources.
     */
    Runnable animateView = new Runnable() {
        @Override
        public void run() {

            //Animate Loading
            pointerLoading1 = findViewById(R.id.pointerLoading1);
            pointerLoading2 = findViewById(R.id.pointerLoading2);

            Animation rotate = AnimationUtils.loadAnimation(BookmarkActivity.this, R.anim.rotate_right);
            rotate.setDuration(1400);

            Animation rotate2 = AnimationUtils.loadAnimation(BookmarkActivity.this, R.anim.rotate_left);
            rotate2.setDuration(1200);
            rotate2.setRepeatMode(Animation.REVERSE);

            pointerLoading1.startAnimation(rotate);
            pointerLoading2.startAnimation(rotate2);

        }
    };

    boolean waiting = false;

    /**
     * Static handles to the private "Bookmark" preferences, reassigned in every onCreate. Key
     * "book" holds the bookmarked ids as one comma-separated string, which is sent to the server
     * and edited by the delete handler.
     */
    public static SharedPreferences BookmarkRead;
    public static SharedPreferences.Editor BookmarkAdd;
    String MY_PREFS_NAME = "Bookmark";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before every findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_bookmark);

        // Reader and editor both point at the same preferences file, so a value written through
        // BookmarkAdd can be read back through BookmarkRead.
        BookmarkRead = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        BookmarkAdd = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();

        //Initialized Compare Icon
        delete = findViewById(R.id.delete);
        comparePost = findViewById(R.id.comparePost);

        //Initialized Compare Views
        h1_img = findViewById(R.id.h1_img);
        h1_price = findViewById(R.id.h1_price);
        h1_for = findViewById(R.id.h1_for);
        h1_bed = findViewById(R.id.h1_bed);
        h1_bath = findViewById(R.id.h1_bath);
        h1_meter = findViewById(R.id.h1_meter);
        h1_floor = findViewById(R.id.h1_floor);
        h1_rate = findViewById(R.id.h1_rate);
        h1_ele = findViewById(R.id.h1_ele);
        h1_gas = findViewById(R.id.h1_gas);
        h1_cg = findViewById(R.id.h1_cg);
        h1_hr = findViewById(R.id.h1_hr);
        h1_hg = findViewById(R.id.h1_hg);
        h1_cr = findViewById(R.id.h1_cr);
        h1_wi = findViewById(R.id.h1_wi);
        h1_fr = findViewById(R.id.h1_fr);
        h1_tv = findViewById(R.id.h1_tv);
        h1_wm = findViewById(R.id.h1_wm);
        h1_fp = findViewById(R.id.h1_fp);
        h1_sk = findViewById(R.id.h1_sk);
        h1_bk = findViewById(R.id.h1_bk);
        h1_pk = findViewById(R.id.h1_pk);
        h2_img = findViewById(R.id.h2_img);
        h2_price = findViewById(R.id.h2_price);
        h2_for = findViewById(R.id.h2_for);
        h2_bed = findViewById(R.id.h2_bed);
        h2_bath = findViewById(R.id.h2_bath);
        h2_meter = findViewById(R.id.h2_meter);
        h2_floor = findViewById(R.id.h2_floor);
        h2_rate = findViewById(R.id.h2_rate);
        h2_ele = findViewById(R.id.h2_ele);
        h2_gas = findViewById(R.id.h2_gas);
        h2_cg = findViewById(R.id.h2_cg);
        h2_hr = findViewById(R.id.h2_hr);
        h2_hg = findViewById(R.id.h2_hg);
        h2_cr = findViewById(R.id.h2_cr);
        h2_wi = findViewById(R.id.h2_wi);
        h2_fr = findViewById(R.id.h2_fr);
        h2_tv = findViewById(R.id.h2_tv);
        h2_wm = findViewById(R.id.h2_wm);
        h2_fp = findViewById(R.id.h2_fp);
        h2_sk = findViewById(R.id.h2_sk);
        h2_bk = findViewById(R.id.h2_bk);
        h2_pk = findViewById(R.id.h2_pk);

        //Initialized Compare Panel
        panelCompare = findViewById(R.id.panelCompare);
        closeCompare = findViewById(R.id.closeCompare);

        //Btn Back
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In compare mode the button closes the screen. In delete mode it only leaves
                // delete mode through callBtnBack.
                if(compareActiveStatus) {
                    finish();
                }else{
                    callBtnBack();
                }
            }
        });

        comparePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In delete mode the icon is swapped and taps on it are ignored.
                if(!compareActiveStatus){
                    return;
                }

                // String.split drops trailing empty strings, so "12,34," gives two ids and opens
                // the panel. "12" or an empty string gives one element and shows the toast
                // instead.
                String[] compareIds = items2Compare.split(",");
                if (compareIds.length != 2) {
                    Toast.makeText(BookmarkActivity.this, "برای مقایسه دو ملک را نشانه گذاری کنید", Toast.LENGTH_LONG).show();
                    return;
                }else{
                    // Any JSON or number error below lands in the empty catch. Filling stops
                    // there, and the remaining cells keep their earlier content.
                    try{

                    //Show Panel
                    panelCompare.setVisibility(View.VISIBLE);
                    // Grows the panel from height 0 to the full screen height in pixels over 300
                    // ms. Each frame writes the animated value into the layout params, and
                    // setLayoutParams triggers a new layout.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, getResources().getDisplayMetrics().heightPixels);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int val = (Integer) valueAnimator.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = panelCompare.getLayoutParams();
                            layoutParams.height = val;
                            panelCompare.setLayoutParams(layoutParams);
                        }
                    });
                    valueAnimator.setDuration(300);
                    valueAnimator.start();

                    //Fill Compare Panel
                    JSONArray data = MainResult.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject items = data.getJSONObject(i);
                        if(items.getString("post_id").equals(compareIds[0])){
                            String post_img = items.getString("post_img");
                            // Image paths are relative, so Consts.URL is prefixed. The placeholder
                            // shows until Picasso finishes loading.
                            Picasso.get().load(Consts.URL + post_img).placeholder(R.mipmap.placeholder).into(h1_img);

                            //Price
                            NumberFormat decimalFormat = NumberFormat.getNumberInstance(Locale.US);
                            // Grouping commas are removed first, as in loadJson. "1500000" shows
                            // as "1,500,000"; decimals and values beyond int range are kept.
                            String price = decimalFormat.format(Double.valueOf(items.getString("post_price").replace(",", "")));
                            String priceType = items.getString("post_price_type");
                            h1_price.setText(price+" "+priceType);
                            h1_for.setText(items.getString("post_for"));
                            h1_bed.setText(items.getString("post_bed"));
                            h1_bath.setText(items.getString("post_bath"));
                            h1_meter.setText(items.getString("post_area"));
                            // When both floor values are empty, the string is only the connector
                            // word between spaces, and trim reduces it to the connector alone. A
                            // fallback text is shown instead.
                            String floor = items.getString("post_floor") + " از " + items.getString("floor_total");
                            if (floor.trim().equals("از")) {
                                floor = "نامشخص";
                            }
                            h1_floor.setText(floor);
                            // The stored rate is halved with integer division, so "7" gives 3 and
                            // "10" gives 5. A non-numeric rate throws into the catch.
                            h1_rate.setText(Integer.parseInt(items.getString("post_rate")) / 2 + " از ۵");

                            String post_el = items.getString("post_el");
                            String post_gs = items.getString("post_gs");
                            String post_cg = items.getString("post_cg");
                            String post_hr = items.getString("post_hr");
                            String post_hg = items.getString("post_hg");
                            String post_cr = items.getString("post_cr");
                            String post_wi = items.getString("post_wi");
                            String post_fr = items.getString("post_fr");
                            String post_tv = items.getString("post_tv");
                            String post_wm = items.getString("post_wm");
                            String post_fp = items.getString("post_fp");
                            String post_sk = items.getString("post_sk");
                            String post_bk = items.getString("post_bk");
                            String post_pk = items.getString("post_pk");

                            // Every icon is first reset to yes, because these views keep the
                            // images from an earlier comparison. Then each flag other than exactly
                            // "1", such as "0" or an empty string, switches its icon to no.
                            h1_ele.setImageResource(R.mipmap.yes);
                            h1_gas.setImageResource(R.mipmap.yes);
                            h1_cg.setImageResource(R.mipmap.yes);
                            h1_hr.setImageResource(R.mipmap.yes);
                            h1_hg.setImageResource(R.mipmap.yes);
                            h1_cr.setImageResource(R.mipmap.yes);
                            h1_wi.setImageResource(R.mipmap.yes);
                            h1_fr.setImageResource(R.mipmap.yes);
                            h1_tv.setImageResource(R.mipmap.yes);
                            h1_wm.setImageResource(R.mipmap.yes);
                            h1_fp.setImageResource(R.mipmap.yes);
                            h1_sk.setImageResource(R.mipmap.yes);
                            h1_bk.setImageResource(R.mipmap.yes);
                            h1_pk.setImageResource(R.mipmap.yes);

                            if (!post_el.equals("1")) {
                                h1_ele.setImageResource(R.mipmap.no);
                            }
                            if (!post_gs.equals("1")) {
                                h1_gas.setImageResource(R.mipmap.no);
                            }
                            if (!post_cg.equals("1")) {
                                h1_cg.setImageResource(R.mipmap.no);
                            }
                            if (!post_hr.equals("1")) {
                                h1_hr.setImageResource(R.mipmap.no);
                            }
                            if (!post_hg.equals("1")) {
                                h1_hg.setImageResource(R.mipmap.no);
                            }
                            if (!post_cr.equals("1")) {
                                h1_cr.setImageResource(R.mipmap.no);
                            }
                            if (!post_wi.equals("1")) {
                                h1_wi.setImageResource(R.mipmap.no);
                            }
                            if (!post_fr.equals("1")) {
                                h1_fr.setImageResource(R.mipmap.no);
                            }
                            if (!post_tv.equals("1")) {
                                h1_tv.setImageResource(R.mipmap.no);
                            }
                            if (!post_wm.equals("1")) {
                                h1_wm.setImageResource(R.mipmap.no);
                            }
                            if (!post_fp.equals("1")) {
                                h1_fp.setImageResource(R.mipmap.no);
                            }
                            if (!post_sk.equals("1")) {
                                h1_sk.setImageResource(R.mipmap.no);
                            }
                            if (!post_bk.equals("1")) {
                                h1_bk.setImageResource(R.mipmap.no);
                            }
                            if (!post_pk.equals("1")) {
                                h1_pk.setImageResource(R.mipmap.no);
                            }
                        }
                        // Same steps as the first column, written into the h2_ views.
                        if(items.getString("post_id").equals(compareIds[1])){
                            String post_img = items.getString("post_img");
                            Picasso.get().load(Consts.URL + post_img).placeholder(R.mipmap.placeholder).into(h2_img);

                            //Price
                            NumberFormat decimalFormat = NumberFormat.getNumberInstance(Locale.US);
                            String price = decimalFormat.format(Double.valueOf(items.getString("post_price").replace(",", "")));
                            String priceType = items.getString("post_price_type");
                            h2_price.setText(price+" "+priceType);
                            h2_for.setText(items.getString("post_for"));
                            h2_bed.setText(items.getString("post_bed"));
                            h2_bath.setText(items.getString("post_bath"));
                            h2_meter.setText(items.getString("post_area"));
                            String floor = items.getString("post_floor") + " از " + items.getString("floor_total");
                            if (floor.trim().equals("از")) {
                                floor = "نامشخص";
                            }
                            h2_floor.setText(floor);
                            h2_rate.setText(Integer.parseInt(items.getString("post_rate")) / 2 + " از ۵");

                            String post_el = items.getString("post_el");
                            String post_gs = items.getString("post_gs");
                            String post_cg = items.getString("post_cg");
                            String post_hr = items.getString("post_hr");
                            String post_hg = items.getString("post_hg");
                            String post_cr = items.getString("post_cr");
                            String post_wi = items.getString("post_wi");
                            String post_fr = items.getString("post_fr");
                            String post_tv = items.getString("post_tv");
                            String post_wm = items.getString("post_wm");
                            String post_fp = items.getString("post_fp");
                            String post_sk = items.getString("post_sk");
                            String post_bk = items.getString("post_bk");
                            String post_pk = items.getString("post_pk");

                            h2_ele.setImageResource(R.mipmap.yes);
                            h2_gas.setImageResource(R.mipmap.yes);
                            h2_cg.setImageResource(R.mipmap.yes);
                            h2_hr.setImageResource(R.mipmap.yes);
                            h2_hg.setImageResource(R.mipmap.yes);
                            h2_cr.setImageResource(R.mipmap.yes);
                            h2_wi.setImageResource(R.mipmap.yes);
                            h2_fr.setImageResource(R.mipmap.yes);
                            h2_tv.setImageResource(R.mipmap.yes);
                            h2_wm.setImageResource(R.mipmap.yes);
                            h2_fp.setImageResource(R.mipmap.yes);
                            h2_sk.setImageResource(R.mipmap.yes);
                            h2_bk.setImageResource(R.mipmap.yes);
                            h2_pk.setImageResource(R.mipmap.yes);

                            if (!post_el.equals("1")) {
                                h2_ele.setImageResource(R.mipmap.no);
                            }
                            if (!post_gs.equals("1")) {
                                h2_gas.setImageResource(R.mipmap.no);
                            }
                            if (!post_cg.equals("1")) {
                                h2_cg.setImageResource(R.mipmap.no);
                            }
                            if (!post_hr.equals("1")) {
                                h2_hr.setImageResource(R.mipmap.no);
                            }
                            if (!post_hg.equals("1")) {
                                h2_hg.setImageResource(R.mipmap.no);
                            }
                            if (!post_cr.equals("1")) {
                                h2_cr.setImageResource(R.mipmap.no);
                            }
                            if (!post_wi.equals("1")) {
                                h2_wi.setImageResource(R.mipmap.no);
                            }
                            if (!post_fr.equals("1")) {
                                h2_fr.setImageResource(R.mipmap.no);
                            }
                            if (!post_tv.equals("1")) {
                                h2_tv.setImageResource(R.mipmap.no);
                            }
                            if (!post_wm.equals("1")) {
                                h2_wm.setImageResource(R.mipmap.no);
                            }
                            if (!post_fp.equals("1")) {
                                h2_fp.setImageResource(R.mipmap.no);
                            }
                            if (!post_sk.equals("1")) {
                                h2_sk.setImageResource(R.mipmap.no);
                            }
                            if (!post_bk.equals("1")) {
                                h2_bk.setImageResource(R.mipmap.no);
                            }
                            if (!post_pk.equals("1")) {
                                h2_pk.setImageResource(R.mipmap.no);
                            }
                        }
                    }

                    } catch (Exception ex) {
                    }
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // First tap enters delete mode. It drops any compare selection and hides its
                // badge. loadJson then rebuilds every card unselected from the cached reply, after
                // the flag is set and without a network call.
                if(compareActiveStatus) {

                    //Enter delete mode
                    compareActiveStatus = false;

                    // The icon swap marks delete mode. comparePost's handler ignores taps until
                    // compareActiveStatus is true again.
                    comparePost.setImageResource(R.mipmap.compare_cell);

                    badgeBookMark.setVisibility(View.INVISIBLE);
                    countOfCompare = 0;
                    items2Compare = "";

                    deleteBookmarkStatus = true;

                    loadJson();

                } else {

                    // Second tap removes the selected ids from the stored string, saves it, leaves
                    // delete mode and asks the server again for the shorter list.
                    String currentBook = BookmarkRead.getString("book", "");
                    String[] items = deleteItems.split(",");

                    //Delete Selected
                    for (int i = 0; i < items.length; i++) {
                        // Removes each selected id together with its trailing comma from the
                        // stored string, matching whole ids only, so 101 leaves 1101 alone.
                        currentBook = Utility.removeId(currentBook, items[i]);
                    }

                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background. The getString in reqBookmark therefore already sees the shorter
                    // string.
                    BookmarkAdd.putString("book", currentBook);
                    BookmarkAdd.apply();
                    deleteItems = "";

                    deleteBookmarkStatus = false;

                    comparePost.setImageResource(R.mipmap.compare);
                    compareActiveStatus = true;

                    reqBookmark();

                    // This static flag is raised after every confirmed delete, whatever
                    // deleteItems held.
                    MainActivity.changeBookmark = true;

                }

            }
        });

        closeCompare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Animate Hide Panel
                panelCompare.setVisibility(View.VISIBLE);
                ValueAnimator valueAnimator = ValueAnimator.ofInt(getResources().getDisplayMetrics().heightPixels, 0);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = panelCompare.getLayoutParams();
                        layoutParams.height = val;
                        panelCompare.setLayoutParams(layoutParams);
                    }
                });
                valueAnimator.setDuration(300);
                valueAnimator.start();
                // The listener is added after start, but the end callback still fires, because a
                // 300 ms animation cannot finish before this line runs on the same thread.
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        panelCompare.setVisibility(View.GONE);
                    }
                });

            }
        });

        //Bookmark List
        mRecyclerViewBookmark = findViewById(R.id.mRecyclerViewBookmark);
        // The compare selection starts empty on each onCreate, since the static fields may still
        // hold ids from an earlier visit.
        countOfCompare = 0;
        items2Compare = "";
        badgeBookMark = findViewById(R.id.badgeBookMark);
        // Two cards per row.
        mRecyclerViewBookmark.setLayoutManager(new GridLayoutManager(BookmarkActivity.this, 2));
        lsBook = new ArrayList<>();

        //Show Loading
        loading = findViewById(R.id.loading);
        // This Handler is created on the UI thread, so posting animateView and the visibility
        // change runs them there, even from the background thread.
        final Handler mHandler = new Handler();
        // The thread does no work itself. It only posts both runnables to the UI handler, so the
        // spinner starts and the loading view appears, in posting order, after onCreate returns.
        Thread splash = new Thread(new Runnable() {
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
        splash.start();

        // The request is queued right away. Its reply arrives on the UI thread and ends in
        // loadJson, which hides the loading view again.
        reqBookmark();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply its font settings to views
        // inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Sends the stored bookmark ids to the server and hands the reply to loadJson. It is called
     * from onCreate and after each confirmed delete.
     */
    private void reqBookmark() {

        //Start Request
        String book_string = BookmarkRead.getString("book", "");
        String url = Consts.URL_WEBSERVICE + "bookmark_mobile.php";
        Map<String, String> params = new HashMap<>();
        params.put("books", book_string);

        // getHeaders below returns a map with one Accept header asking for JSON, in place of the
        // default headers.
        JsonRequestWithCookies jsonRequest = new JsonRequestWithCookies(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        waiting = false;

                        // The reply is cached before anything reads it, so the empty-list check,
                        // loadJson and any later comparison all use the same data.
                        MainResult = response;

                        Logger.d(response.toString());

                        try {
                            // A null "data" means no bookmarked posts. In that case the empty
                            // message is shown, and the grid (which still holds the cards of a
                            // delete that removed them all) and both toolbar actions are hidden.
                            if (MainResult.isNull("data")) {
                                emptyList = findViewById(R.id.emptyList);
                                emptyList.setVisibility(View.VISIBLE);
                                mRecyclerViewBookmark.setVisibility(View.GONE);
                                delete.setVisibility(View.GONE);
                                comparePost.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                        }

                        // Called even when data is null. loadJson then hides the loading view
                        // before getJSONArray throws, and its catch only logs, so the grid keeps
                        // its previous adapter.
                        loadJson();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                waiting = false;
                error.printStackTrace();
                Logger.d(error.toString());
                // An error, including a timeout, is not resent: the spinner stops and a message is
                // shown. Opening the screen again asks again.
                loading.setVisibility(View.GONE);
                Toast.makeText(BookmarkActivity.this, "خطا در اتصال به سرور", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                return headers;
            }


        };

        // A 10000 ms socket timeout with zero retries means a slow server fails after one attempt
        // and goes to onErrorResponse.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsonRequest.setRetryPolicy(policy);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonRequest, "req_load_main");

    }

    /**
     * Rebuilds lsBook from MainResult and installs a new bookmarkAdapter on each call. It runs
     * after every reply, on entering delete mode and from callBtnBack, so it works from the cached
     * reply alone. Any exception is logged and ends the rebuild early; in that case the new
     * adapter is not set.
     */
    private void loadJson() {
        try {

            //Loading Bookmarks
            String book = BookmarkRead.getString("book", "");
            // Hidden before any parsing, so the spinner stops even when data is null or parsing
            // fails.
            loading.setVisibility(View.GONE);

            JSONArray data = MainResult.getJSONArray("data");
            // Cleared first, since otherwise each reload would append the same posts again.
            lsBook.clear();

            for (int i = 0; i < data.length(); i++) {
                JSONObject items = data.getJSONObject(i);
                String postImg = Consts.URL + items.getString("post_img");
                // The user image URL is built from the user_img value as a .jpg file under
                // /img/user/.
                String user_img = Consts.URL + "/img/user/" + items.getString("user_img") + ".jpg";
                currentItem = new ItemsMain(postImg);
                // Grouping commas are removed before parsing, so "1,500,000" gives 1500000. It is
                // stored rounded and without commas as "1500000".
                double d = Double.parseDouble(items.getString("post_price").replace(",",""));
                String priceType = items.getString("post_price_type");
                currentItem.mPriceType(priceType);
                currentItem.mPrice(String.valueOf(Math.round(d)));

                String post_id = items.getString("post_id");

                currentItem.mId(post_id);
                currentItem.mUserName(items.getString("user_name"));
                currentItem.mPostFor(items.getString("post_for"));
                currentItem.mPostCat(items.getString("post_cat"));
                currentItem.mAddress(items.getString("post_distric_sector"));
                currentItem.mBed(items.getString("post_bed"));
                currentItem.mBath(items.getString("post_bath"));
                currentItem.mMeter(items.getString("post_area"));
                // Unlike in the compare panel, no fallback is applied here, so empty floor values
                // arrive as just the connector.
                currentItem.mFloor(items.getString("post_floor") + " از " + items.getString("floor_total"));
                currentItem.mRate(items.getString("post_rate"));
                currentItem.mUserImgUrl(user_img);
                currentItem.mPostType(items.getString("post_type"));
                // An item is flagged when its whole id is in the stored string.
                if(Utility.hasId(book, post_id)){
                    currentItem.mBookmark("1");
                }else{
                    currentItem.mBookmark("0");
                }

                currentItem._el(items.getString("post_el"));
                currentItem._gs(items.getString("post_gs"));
                currentItem._cg(items.getString("post_cg"));
                currentItem._hr(items.getString("post_hr"));
                currentItem._hg(items.getString("post_hg"));
                currentItem._cr(items.getString("post_cr"));
                currentItem._wi(items.getString("post_wi"));
                currentItem._fr(items.getString("post_fr"));
                currentItem._tv(items.getString("post_tv"));
                currentItem._wm(items.getString("post_wm"));
                currentItem._fp(items.getString("post_fp"));
                currentItem._sk(items.getString("post_sk"));
                currentItem._bk(items.getString("post_bk"));
                currentItem._pk(items.getString("post_pk"));

                currentItem._tl1(items.getString("post_tl1"));
                currentItem._tl2(items.getString("post_tl2"));

                //Image Count
                String imgCount = items.getString("post_img_count");
                currentItem._imgCount(imgCount);

                //Multi Images
                if (!imgCount.equals("0") && !imgCount.equals("1")) {
                    JSONArray imgs = items.getJSONArray("post_imgs");
                    for (int im = 0; im < imgs.length(); im++) {
                        JSONObject img = imgs.getJSONObject(im);
                        String imgUrl = Consts.URL + img.getString("img");
                        if (im == 0){
                            currentItem._img1(imgUrl);
                        }
                        if (im == 1){
                            currentItem._img2(imgUrl);
                        }
                        if (im == 2){
                            currentItem._img3(imgUrl);
                        }
                        if (im == 3){
                            currentItem._img4(imgUrl);
                        }
                        if (im == 4){
                            currentItem._img5(imgUrl);
                        }
                        if (im == 5){
                            currentItem._img6(imgUrl);
                        }
                    }
                }

                // Every rebuilt card starts unselected, so entering or leaving delete mode drops
                // earlier per-card selections.
                currentItem._selected_book(false);

                lsBook.add(currentItem);

            }

            // A new adapter is built on each call rather than notifying the old one.
            bAdapter = new bookmarkAdapter(this, lsBook);
            mRecyclerViewBookmark.setAdapter(bAdapter);

        } catch (Exception ex) {
            Logger.d(ex.toString());
        }
    }

    /**
     * Leaves delete mode without deleting anything. The flags and icon return to compare mode, the
     * cards are rebuilt from the cached reply, and the pending deleteItems are dropped. Outside
     * delete mode it does nothing.
     */
    private void callBtnBack(){
        if (deleteBookmarkStatus) {

            deleteBookmarkStatus = false;

            compareActiveStatus = true;

            comparePost.setImageResource(R.mipmap.compare);

            loadJson();

            deleteItems = "";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While delete mode is active, the back key leaves delete mode and is reported as not
        // handled. Otherwise keys follow the default behavior, and Back closes the activity.
        if (deleteBookmarkStatus && keyCode == KeyEvent.KEYCODE_BACK) {
            callBtnBack();
            return false;
        }   else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
