/*
 * Tests the main screen against the local listings service. Before each test, a fresh launch waits
 * until both the feed and the exchange rate have arrived. The tests then drive cards, bookmarks,
 * sharing, the detail view, the gallery, search, the filter chain, price conversion and bounds,
 * the menu, scrolling, the rewarded ad, keys and failed requests. Results are read from
 * MainActivity's static fields and views, mostly through shown() and card(). The static card() and
 * icon() helpers are also used by BookmarkActivityTest.
 */
package dpm.ge.melk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The post ids in the order the service lists them, which is the order of the cards after the
     * header row.
     */
    private static final String[] ALL = {"101", "102", "103", "104", "105", "1101"};
    private MainActivity main;

    @Before
    public void launch() throws Exception {
        main = (MainActivity) Device.launch();
        // The rate arrives after the feed, so waiting on MainResult alone could start a test
        // before conversion is possible.
        Device.waitFor(() -> MainActivity.MainResult != null && MainActivity.USD_GEL != 0);
        Device.idle(100);
    }

    @Test
    public void feedListsAHeaderAndOneCardPerStoredPostThenFetchesTheRate() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/service/data.json")), UTF_8));
        JSONArray posts = data.getJSONArray("posts");
        // One more item than there are posts, for the header row at index 0.
        assertEquals(posts.length() + 1, MainActivity.mRecyclerView.getAdapter().getItemCount());
        assertTrue(MainActivity.mArrayList.get(0).isHeader());
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            ItemsMain item = MainActivity.mArrayList.get(i + 1);
            assertEquals(post.getString("post_id"), item.getmId());
            // Prices are stored without their grouping commas. For example, "250,000" is stored as
            // "250000".
            assertEquals(post.getString("post_price").replace(",", ""), item.getmPrice());
            assertEquals(post.getString("post_price_type"), item.getmPriceType());
            assertEquals(post.getString("post_distric_sector"), item.getmAddress());
            assertEquals(post.getString("user_name"), item.getUserName());
            // Image paths from the feed are prefixed with Consts.URL, which Device points at the
            // local service.
            assertEquals(Consts.URL + post.getString("post_img"), item.getmImgUrl());
        }
        assertEquals(data.getJSONArray("city").length(), MainActivity.lsCity.getAdapter().getItemCount());
        assertEquals(data.getJSONArray("price").length(), MainActivity.lsPrice.getAdapter().getItemCount());
        assertEquals(Double.parseDouble(data.getString("rate")), MainActivity.USD_GEL, 0);
    }

    @Test
    public void pullingTheListDownReloadsItFromTheService() throws Exception {
        JSONObject before = MainActivity.MainResult;
        ViewGroup swipe = MainActivity.mSwipeRefreshLayout;
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp. The drag runs from y=50 to y=700 in 40-pixel steps, far
        // enough to trigger a refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 700; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
        Device.idle(1000);
        // The refresh has started, but MainResult is not expected to change until the spinner's
        // animation end has been delivered below.
        assertTrue(MainActivity.mSwipeRefreshLayout.isRefreshing());
        // Robolectric's view-animation runner ends the spinner's animation without calling the
        // view's onAnimationEnd, where the support library tells the refresh listener: do its part.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(swipe.getChildAt(1));
        // A new MainResult object and a stopped spinner together show that the reload came back
        // and was applied.
        Device.waitFor(() -> MainActivity.MainResult != before && !MainActivity.mSwipeRefreshLayout.isRefreshing());
        assertArrayEquals(ALL, shown());
    }

    @Test
    public void cardsShowGroupedPriceFloorOrItsFallbackAndHalfTheRate() throws Exception {
        View card = card("101");
        assertEquals("250,000", text(card, R.id.price));
        assertEquals("دلار", text(card, R.id.priceType));
        assertEquals("واحد آپارتمان مسکونی", text(card, R.id.postCat));
        assertEquals("5 از 9", text(card, R.id.floor));
        // The card shows half of the feed's rate value, as a decimal.
        assertEquals("4.5", text(card, R.id.rate));
        assertEquals("1,250,000", text(card("104"), R.id.price));
        assertEquals("نامشخص", text(card("102"), R.id.floor));
        // Posts without a known floor show the fallback text, and post 105 shows its own wording
        // instead of a floor.
        assertEquals("مستقل", text(card("105"), R.id.floor));

        // The feed is copied through its string form so that the edited prices do not touch
        // MainResult. processingResult then rebuilds the list from the copy.
        JSONObject feed = new JSONObject(MainActivity.MainResult.toString());
        feed.getJSONArray("data").getJSONObject(0).put("post_price", "250,000.6");
        feed.getJSONArray("data").getJSONObject(1).put("post_price", "3,000,000,000");
        main.processingResult(feed, main);
        // 250,000.6 rounds up to 250,001. 3,000,000,000 is beyond int range and is still grouped
        // without overflow.
        assertEquals("250,001", text(card("101"), R.id.price));
        assertEquals("3,000,000,000", text(card("102"), R.id.price));
    }

    @Test
    public void bookmarkIconTogglesThePostIdInTheStoredList() {
        SharedPreferences prefs = main.getSharedPreferences("Bookmark", 0);
        ImageView icon101 = card("101").findViewById(R.id.bookmark);
        icon101.performClick();
        assertEquals("101,", prefs.getString("book", null));
        assertEquals(R.mipmap.bookmarked, icon(icon101));
        ((View) card("103").findViewById(R.id.bookmark)).performClick();
        assertEquals("101,103,", prefs.getString("book", null));
        icon101.performClick();
        // Clicking 101 again removes only its entry, so "101,103," becomes "103,".
        assertEquals("103,", prefs.getString("book", null));
        assertEquals(R.mipmap.bookmark, icon(icon101));
    }

    @Test
    public void bookmarkMatchesWholeIdsOnly() {
        SharedPreferences prefs = main.getSharedPreferences("Bookmark", 0);
        prefs.edit().putString("book", "1010,").commit();
        View icon = card("101").findViewById(R.id.bookmark);
        icon.performClick();
        // "1010," does not contain ",101," as a whole entry, so the click appends 101 instead of
        // removing it.
        assertEquals("1010,101,", prefs.getString("book", null));
        icon.performClick();
        assertEquals("1010,", prefs.getString("book", null));

        // The list flags a card only when its own id is stored, with and without search text.
        prefs.edit().putString("book", "1101,").commit();
        for (String search : new String[]{"", "101"}) {
            ((EditText) main.findViewById(R.id.searchEditText)).setText(search);
            // A search for "101" keeps both 101 and 1101, because both ids contain the text. Even
            // so, only 1101 is flagged.
            assertEquals(R.mipmap.bookmark, icon(card("101").findViewById(R.id.bookmark)));
            assertEquals(R.mipmap.bookmarked, icon(card("1101").findViewById(R.id.bookmark)));
        }
    }

    @Test
    public void shareStartsAChooserWithThePostsLink() {
        ((View) card("102").findViewById(R.id.sharing)).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent as its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://listings.example/index.php?id=102", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void detailShowsThePostsFieldsAmenitiesAndDashesForEmptyLines() {
        Device.click(card("101"));
        assertEquals(View.VISIBLE, MainActivity.postDetail.getVisibility());
        assertEquals("250,000", MainActivity.Price.getText().toString());
        assertEquals("فروش", MainActivity.PostFor.getText().toString());
        assertEquals("5 از 9", MainActivity.Floor.getText().toString());
        assertEquals("4.5", MainActivity.Rate.getText().toString());
        assertEquals("نزدیک مترو", MainActivity.tl1.getText().toString());
        assertEquals(R.mipmap.yes, icon(MainActivity.el));
        assertEquals(R.mipmap.yes, icon(MainActivity.pk));
        Device.click(main.findViewById(R.id.closeDetail));
        // Closing the detail makes it INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, MainActivity.postDetail.getVisibility());

        Device.click(card("102"));
        assertEquals("نامشخص", MainActivity.Floor.getText().toString());
        // An empty line of the post shows "---".
        assertEquals("---", MainActivity.tl1.getText().toString());
        assertEquals("حیاط بزرگ", MainActivity.tl2.getText().toString());
        assertEquals(R.mipmap.yes, icon(MainActivity.el));
        assertEquals(R.mipmap.no, icon(MainActivity.gs));
        assertEquals(R.mipmap.no, icon(MainActivity.pk));
    }

    @Test
    public void galleryOpensRowsByImageCountAndATappedThumbnailBecomesTheMainImage() {
        Device.click(card("104"));
        // Post 104 offers no extra photos, so the show-more control is GONE.
        assertEquals(View.GONE, MainActivity.show_more_photo.getVisibility());
        Device.click(main.findViewById(R.id.closeDetail));

        Device.click(card("102"));
        TextView label = main.findViewById(R.id.show_more_photo_text);
        Device.click(MainActivity.show_more_photo);
        assertEquals("بستن تصاویر", label.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.panelImgTwo.getVisibility());
        assertEquals(View.GONE, MainActivity.panelImgThree.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.img3.getVisibility());
        Device.click(MainActivity.img3);
        // The same Bitmap object proves that the thumbnail's image was reused as the main image,
        // not loaded again.
        assertSame(((BitmapDrawable) MainActivity.img3.getDrawable()).getBitmap(),
                ((BitmapDrawable) MainActivity.imgMainDetail.getDrawable()).getBitmap());
        Device.click(MainActivity.show_more_photo);
        assertEquals("نمایش تصاویر", label.getText().toString());
        // Closing the gallery hides the first row too.
        assertEquals(View.GONE, MainActivity.panelImgOne.getVisibility());
        Device.click(main.findViewById(R.id.closeDetail));

        Device.click(card("101"));
        Device.click(MainActivity.show_more_photo);
        assertEquals(View.VISIBLE, MainActivity.panelImgThree.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.img5.getVisibility());
        // Post 101 fills three rows. The slot after its last image is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, MainActivity.img6.getVisibility());
    }

    @Test
    public void searchKeepsPostsWhoseIdContainsTheTextAndCancelRestoresTheList() {
        Device.click(main.findViewById(R.id.search));
        View bar = main.findViewById(R.id.searchBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        EditText box = main.findViewById(R.id.searchEditText);
        box.setText("3");
        // Search keeps posts whose id contains the text: "3" matches only 103, while "10" matches
        // every id.
        assertArrayEquals(new String[]{"103"}, shown());
        box.setText("10");
        assertArrayEquals(ALL, shown());
        // "5" would narrow the list, but cancel must restore all six posts and hide the bar.
        box.setText("5");
        Device.click(main.findViewById(R.id.cancelSearch));
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertArrayEquals(ALL, shown());
    }

    @Test
    public void filterChainLoadsDistrictsAndSectorsCountsAndRuns() throws Exception {
        Device.click(main.findViewById(R.id.filter));
        assertEquals(View.VISIBLE, main.findViewById(R.id.panelFilter).getVisibility());
        Device.click(MainActivity.comboCity);
        row(MainActivity.lsCity, 0).performClick();
        Device.waitFor(() -> MainActivity.lsDistric.getAdapter() != null
                && MainActivity.lsDistric.getAdapter().getItemCount() == 2);
        // Choosing a city loads its two districts and sets the badge to the number of posts that
        // match, here 3.
        assertEquals("3", MainActivity.badge.getText().toString());
        Device.click(main.findViewById(R.id.isVillage));
        assertEquals("1", MainActivity.badge.getText().toString());
        Device.click(MainActivity.comboDistric);
        assertEquals(View.VISIBLE, MainActivity.comboDistricOpen.getVisibility());
        row(MainActivity.lsDistric, 0).performClick();
        Device.waitFor(() -> MainActivity.lsSector.getAdapter() != null
                && MainActivity.lsSector.getAdapter().getItemCount() == 2);
        assertEquals("1", MainActivity.badge.getText().toString());
        Device.click(MainActivity.comboSector);
        row(MainActivity.lsSector, 0).performClick();
        // With the sector chosen, no post matches, so the count reads 0.
        assertEquals("0", MainActivity.resultFilter.getText().toString());
        // Cancelling the sector clears only sectorID, and the count returns to 1.
        Device.click(MainActivity.cancel_sector);
        assertEquals("0", MainActivity.sectorID);
        assertEquals("1", MainActivity.badge.getText().toString());
        Device.click(MainActivity.comboSector);
        row(MainActivity.lsSector, 0).performClick();
        // Cancelling the district also clears the sector chosen under it.
        Device.click(MainActivity.cancel_distric);
        assertEquals("0", MainActivity.sectorID);
        assertEquals("1", MainActivity.badge.getText().toString());
        Device.click(main.findViewById(R.id.btnRunFilter));
        assertArrayEquals(new String[]{"102"}, shown());
        // Running the filter hides the panel and leaves only post 102.
        assertEquals(View.GONE, main.findViewById(R.id.panelFilter).getVisibility());

        Device.click(main.findViewById(R.id.filter));
        Device.click(MainActivity.cancel_city);
        assertEquals("0", MainActivity.districID);
        assertEquals("1", MainActivity.badge.getText().toString());
        // Closing the filter clears the remaining choices such as the building type, zeroes the
        // count, hides the badge and restores the full list.
        Device.click(main.findViewById(R.id.btnCloseFilter));
        assertEquals("0", MainActivity.buildingType);
        assertEquals("0", MainActivity.resultFilter.getText().toString());
        assertEquals(View.GONE, MainActivity.badge.getVisibility());
        assertArrayEquals(ALL, shown());
    }

    @Test
    public void typeBuildingAndForOptionsCountAndRunWithNothingChosenOnlyToasts() {
        Device.click(main.findViewById(R.id.filter));
        // With nothing chosen, running only shows a toast and leaves the list unchanged.
        Device.click(main.findViewById(R.id.btnRunFilter));
        assertEquals("موردی جهت فیلتر کردن یافته نشد", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(ALL, shown());
        Device.click(main.findViewById(R.id.isOffice));
        assertEquals("2", MainActivity.badge.getText().toString());
        Device.click(main.findViewById(R.id.isDaily));
        assertEquals("0", MainActivity.resultFilter.getText().toString());
        // When the count is zero, the badge is INVISIBLE while the result text still reads "0".
        assertEquals(View.INVISIBLE, MainActivity.badge.getVisibility());
        // Monthly replaces daily as the chosen type, and together with apartment the count is back
        // to 2.
        Device.click(main.findViewById(R.id.isMonthly));
        Device.click(main.findViewById(R.id.isApartemant));
        assertEquals("2", MainActivity.badge.getText().toString());
        Device.click(main.findViewById(R.id.btnRunFilter));
        assertArrayEquals(new String[]{"103", "1101"}, shown());
    }

    @Test
    public void priceTypeConvertsEveryPriceAndEnablesTheBounds() {
        choosePriceType("لاری");
        assertEquals(View.GONE, MainActivity.comboPriceOpen.getVisibility());
        // Converting to lari multiplies by the stored rate: 250,000 dollars becomes 675,000, a
        // rate of 2.7.
        assertEquals("675,000", text(card("101"), R.id.price));
        assertEquals("لاری", text(card("101"), R.id.priceType));
        assertEquals("850", text(card("102"), R.id.price));
        assertTrue(MainActivity.startPrice.isEnabled());
        // With a price type chosen, the city list still holds its entries.
        assertEquals(2, MainActivity.lsCity.getAdapter().getItemCount());
        MainActivity.startPrice.setText("1000");
        MainActivity.endPrice.setText("300000");
        Device.click(main.findViewById(R.id.btnRunFilter));
        // The bounds 1000 to 300000 keep only posts 103 and 1101.
        assertArrayEquals(new String[]{"103", "1101"}, shown());
        Device.click(MainActivity.cancel_price);
        // Cancelling the price type resets it to "0", disables the bounds and clears their text.
        assertEquals("0", MainActivity.priceTypeName);
        assertFalse(MainActivity.startPrice.isEnabled());
        assertEquals("", MainActivity.endPrice.getText().toString());
    }

    @Test
    public void conversionGoesBothWaysWithTheStoredRate() {
        choosePriceType("دلار");
        // Converting to dollars divides by the rate and rounds: 850 / 2.7 = 314.8 gives 315, and
        // 1,250,000 / 2.7 = 462,962.96 gives 462963.
        assertEquals("315", item("102").getmPrice());
        assertEquals("462963", item("104").getmPrice());
        assertEquals("دلار", item("104").getmPriceType());
        // A price that is already in dollars is left as it is.
        assertEquals("250000", item("101").getmPrice());
        choosePriceType("لاری");
        // 1,500 dollars × 2.7 = 4050 lari, and 105's lari price stays 1500000.
        assertEquals("4050", item("103").getmPrice());
        assertEquals("1500000", item("105").getmPrice());
    }

    @Test
    public void priceBoundsUseTheFeedPriceAndNeverDropAZeroPrice() throws Exception {
        JSONObject feed = new JSONObject(MainActivity.MainResult.toString());
        // Post 102's price is set to 0 to show that a zero price is never dropped by a bound.
        feed.getJSONArray("data").getJSONObject(1).put("post_price", "0");
        MainActivity.startPrice.setText("1000");
        main.processingResult(feed, main);
        // Even with a lower bound of 1000, the zero-priced post stays in the list.
        assertArrayEquals(ALL, shown());
        MainActivity.startPrice.setText("2000");
        MainActivity.endPrice.setText("1300000");
        main.processingResult(feed, main);
        // Bounds compare against the feed number without converting currency. 250,000 dollars and
        // 1,250,000 lari both fit 2000 to 1300000. Post 103 at 1,500 and post 105 at 1,500,000 are
        // dropped, while post 102 at 0 stays.
        assertArrayEquals(new String[]{"101", "102", "104", "1101"}, shown());
    }

    @Test
    public void sixFiltersNarrowTheListAndTheCountAlike() {
        // Each case names a static MainActivity field, the value to give it, and then the ids
        // expected to remain.
        String[][] cases = {{"cityID", "2", "104", "105", "1101"}, {"districID", "21", "104", "105"},
                {"sectorID", "212", "105"}, {"catType", "2", "103", "1101"},
                {"buildingType", "1", "101", "103", "1101"}, {"forType", "3", "101", "105"}};
        JSONObject feed = MainActivity.MainResult;
        for (String[] c : cases) {
            // The statics are reset before every case so that only one filter is in force at a
            // time.
            Device.freshProcess();
            setFilter(c[0], c[1]);
            // counterResult sets the count and processingResult filters the list. Both must agree
            // on the same posts.
            main.counterResult(feed);
            main.processingResult(feed, main);
            String[] expected = java.util.Arrays.copyOfRange(c, 2, c.length);
            assertArrayEquals(c[0], expected, shown());
            assertEquals(c[0], String.valueOf(expected.length), MainActivity.resultFilter.getText().toString());
        }
        Device.freshProcess();
        setFilter("cityID", "1");
        setFilter("forType", "3");
        // Two filters together narrow the list to the posts that match both: city 1 and type 3
        // leave only post 101.
        main.processingResult(feed, main);
        assertArrayEquals(new String[]{"101"}, shown());
    }

    @Test
    public void menuShowsAndHidesAboutAndOpensBookmarks() {
        Device.click(main.findViewById(R.id.menu));
        assertEquals(View.VISIBLE, main.findViewById(R.id.popupMenu).getVisibility());
        Device.click(main.findViewById(R.id.btnAbout));
        assertEquals(View.VISIBLE, main.about.getVisibility());
        // Opening About also hides the popup menu's frame.
        assertEquals(View.GONE, main.findViewById(R.id.framePopupMenu).getVisibility());
        Device.click(main.findViewById(R.id.btnCloseAbout));
        assertEquals(View.GONE, main.about.getVisibility());
        Device.click(main.findViewById(R.id.menu));
        main.bookmark.performClick();
        assertEquals(BookmarkActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void navBarHidesOnScrollingDownAndShowsOnScrollingUp() {
        NestedScrollView scroll = main.findViewById(R.id.scrNested);
        View navBar = main.findViewById(R.id.NavBar);
        scroll.scrollTo(0, 400);
        Device.idle(500);
        assertEquals(View.GONE, navBar.getVisibility());
        scroll.scrollTo(0, 200);
        Device.idle(500);
        assertEquals(View.VISIBLE, navBar.getVisibility());
        // After showing the bar again, its translation returns to 0, so it is fully back in place.
        assertEquals(0f, navBar.getTranslationY(), 0);
    }

    @Test
    public void rewardedAdIsLoadedOnStartShownOnRequestAndReloadedWhenClosed() {
        assertTrue(MainActivity.videoReady);
        MainActivity.showVideoAD();
        boolean[] afterShow = new boolean[2];
        // This probe is posted right after the show call and records the state at the 2000 ms
        // mark. The ad must be used up and not yet loaded then, and ready again by the time the
        // idle returns.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            afterShow[0] = MainActivity.videoReady;
            afterShow[1] = MainActivity.RVA.isLoaded();
        }, 2000);
        Device.idle(2000);
        assertFalse(afterShow[0]);
        assertFalse(afterShow[1]);
        assertTrue(MainActivity.videoReady);
        assertTrue(MainActivity.RVA.isLoaded());
    }

    @Test
    public void backKeyClosesSearchThenTheDetailElseMovesTheTaskBackAndOtherKeysDoNot() {
        Device.click(main.findViewById(R.id.search));
        // A volume key must not close the search bar.
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(View.VISIBLE, main.findViewById(R.id.searchBar).getVisibility());
        pressBack();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.searchBar).getVisibility());
        Device.click(card("101"));
        pressBack();
        assertEquals(View.INVISIBLE, MainActivity.postDetail.getVisibility());
        press(KeyEvent.KEYCODE_VOLUME_UP);
        // Outside search and detail, a non-back key does not move the task back, while back does.
        assertFalse(shadowOf(main).isTaskMovedToBack());
        pressBack();
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void failedRequestsAreNotResentTheSpinnersStopAndAMessageShows() throws Exception {
        Device.click(main.findViewById(R.id.filter));
        Device.click(MainActivity.comboCity);
        row(MainActivity.lsCity, 0).performClick();
        Device.waitFor(() -> MainActivity.lsDistric.getAdapter() != null
                && MainActivity.lsDistric.getAdapter().getItemCount() == 2);
        // Going offline after the district list has loaded makes every later request fail.
        Device.offline();
        Device.click(MainActivity.comboDistric);
        assertFailsOnce(() -> row(MainActivity.lsDistric, 0).performClick());
        Device.click(MainActivity.comboCity);
        assertFailsOnce(() -> row(MainActivity.lsCity, 1).performClick());
        MainActivity.mSwipeRefreshLayout.setRefreshing(true);
        // A failed pull-to-refresh must also stop the spinner and keep the list that was already
        // shown.
        assertFailsOnce(main::onRefresh);
        assertFalse(MainActivity.mSwipeRefreshLayout.isRefreshing());
        assertArrayEquals(ALL, shown());
    }

    /**
     * Waits for exactly one new toast, then lets another second pass. A request that was sent
     * again would add a second toast. The loading view must be hidden by then.
     */
    private static void assertFailsOnce(Runnable request) throws InterruptedException {
        int toasts = ShadowToast.shownToastCount();
        request.run();
        Device.waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals("خطا در اتصال به سرور", ShadowToast.getTextOfLatestToast());
        Device.idle(1000);
        assertTrue(MainActivity.loading.getVisibility() != View.VISIBLE);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    private void pressBack() {
        press(KeyEvent.KEYCODE_BACK);
    }

    /**
     * Only the key-down event is sent, and the main screen acts on that alone.
     */
    private void press(int keyCode) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        Device.idle(1000);
    }

    private void choosePriceType(String name) {
        // The filter button is clicked only when the panel is not already shown, so repeated calls
        // keep the panel open.
        if (main.findViewById(R.id.panelFilter).getVisibility() != View.VISIBLE) {
            Device.click(main.findViewById(R.id.filter));
        }
        Device.click(MainActivity.comboPrice);
        // Clicks every price row whose name matches, comparing by name instead of by position.
        for (int i = 0; i < MainActivity.priceArrayList.size(); i++) {
            if (MainActivity.priceArrayList.get(i).Name().equals(name)) {
                row(MainActivity.lsPrice, i).performClick();
            }
        }
        Device.idle(100);
    }

    private static void setFilter(String name, String value) {
        try {
            // Sets a static String field of MainActivity by name. A misspelt name fails the test
            // through the AssertionError.
            MainActivity.class.getDeclaredField(name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static View row(RecyclerView list, int position) {
        // Idles first so the list has laid out its rows. Otherwise
        // findViewHolderForAdapterPosition returns null.
        Device.idle(100);
        // The city_name view inside the row is what takes the click, and it is used for the city,
        // district, sector and price lists alike.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.city_name);
    }

    private static String[] shown() {
        List<String> ids = new ArrayList<>();
        // Index 0 is the header row, so it is skipped.
        for (ItemsMain item : MainActivity.mArrayList.subList(1, MainActivity.mArrayList.size())) {
            ids.add(item.getmId());
        }
        // Also checks that the adapter's count matches the list plus the header, which shows the
        // adapter was told of the change.
        assertEquals(ids.size() + 1, MainActivity.mRecyclerView.getAdapter().getItemCount());
        return ids.toArray(new String[0]);
    }

    private static ItemsMain item(String postId) {
        for (ItemsMain item : MainActivity.mArrayList) {
            if (postId.equals(item.getmId())) {
                return item;
            }
        }
        // No card holds that id, for example after a filter removed the post.
        throw new AssertionError("no card for " + postId);
    }

    static View card(String postId) {
        Device.idle(100);
        RecyclerView.ViewHolder holder = MainActivity.mRecyclerView
                .findViewHolderForAdapterPosition(MainActivity.mArrayList.indexOf(item(postId)));
        return holder.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int icon(ImageView view) {
        // Robolectric's drawable shadow records the resource id the drawable was made from, so
        // tests can compare it with R.mipmap ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
