/*
 * Drives the bookmarks screen through the real app. Posts are bookmarked by clicking the bookmark
 * icons on the main screen's cards, then the screen is opened from the menu and loads its grid
 * from the local service. The tests check the grid, the two-post compare panel, delete mode, keys,
 * whole-id matching and request failure. The helpers share the main and screen fields and read
 * statics of both activities, plus the comma-terminated id list stored under "book" in the
 * "Bookmark" preferences. openBookmarks must run before any helper that reads screen.
 */
package dpm.ge.melk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * The bookmarks screen (jobs 14-16) as the app joins it: posts are bookmarked from the main list's
 * cards (job 4), the screen is opened from the main menu, and its list comes from the stand-in.
 * Grid positions follow the stand-in's order of posts (101, 102, ...).
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkActivityTest {

    /**
     * Launched lazily by openBookmarks and then reused, so a second openBookmarks in the same test
     * adds to the bookmarks already stored.
     */
    private MainActivity main;
    /**
     * Replaced by each openBookmarks, so every helper reads the most recently opened bookmarks
     * screen.
     */
    private BookmarkActivity screen;

    @Test
    public void listShowsACardPerBookmarkedPostOrTheEmptyNoticeWhenThereAreNone() throws Exception {
        // With nothing bookmarked, the screen shows its empty notice and hides delete and compare,
        // and the grid has no items.
        openBookmarks();
        assertEquals(View.VISIBLE, vis(R.id.emptyList));
        assertEquals(View.GONE, vis(R.id.delete));
        assertEquals(View.GONE, vis(R.id.comparePost));
        assertEquals(0, itemCount());

        // The screen has to finish and the main screen resume before more posts can be bookmarked
        // on the main cards.
        backToMain();
        openBookmarks("101", "103", "105");
        assertEquals(View.GONE, vis(R.id.emptyList));
        assertEquals(View.VISIBLE, vis(R.id.delete));
        assertEquals(View.VISIBLE, vis(R.id.comparePost));
        assertEquals(3, itemCount());
        // Grid positions follow the order of the posts, not the order of bookmarking: 101, 103,
        // 105.
        assertCard(0, "علی رضایی", "250,000", "دلار");
        assertCard(1, "علی رضایی", "1,500", "دلار");
        assertCard(2, "نیکا کاپانادزه", "1,500,000", "لاری");
    }

    @Test
    public void twoMarkedPostsAreComparedSideBySideAndThePanelCloses() throws Exception {
        openBookmarks("101", "102");
        mark(0);
        assertEquals("1", text(R.id.badgeBookMark));
        assertEquals(View.VISIBLE, vis(R.id.badgeBookMark));
        // A single mark is refused with a toast, and the panel stays hidden.
        click(R.id.comparePost);
        assertEquals("برای مقایسه دو ملک را نشانه گذاری کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, vis(R.id.panelCompare));

        mark(1);
        assertEquals("2", text(R.id.badgeBookMark));
        click(R.id.comparePost);
        assertEquals(View.VISIBLE, vis(R.id.panelCompare));
        // Each row names the suffix of a pair of view ids (h1_<name> and h2_<name>) together with
        // the texts expected for the first and second marked post.
        String[][] rows = {{"price", "250,000 دلار", "850 لاری"}, {"for", "فروش", "روزانه"}, {"bed", "3", "4"},
            {"bath", "2", "3"}, {"meter", "120", "250"}, {"floor", "5 از 9", "نامشخص"}, {"rate", "4 از ۵", "3 از ۵"}};
        for (String[] row : rows) {
            assertEquals(row[0], row[1], text(id("h1_" + row[0])));
            assertEquals(row[0], row[2], text(id("h2_" + row[0])));
        }
        // Post 101 has every amenity; post 102 alternates 1, 0, 1, 0 ... in this order.
        String[] amenities = {"ele", "gas", "cg", "hr", "hg", "cr", "wi", "fr", "tv", "wm", "fp", "sk", "bk", "pk"};
        for (int i = 0; i < amenities.length; i++) {
            // id() looks up each view by its resource name at run time, because the amenity views
            // are only named in the loop.
            assertEquals(amenities[i], R.mipmap.yes, icon(screen.findViewById(id("h1_" + amenities[i]))));
            assertEquals(amenities[i], i % 2 == 0 ? R.mipmap.yes : R.mipmap.no,
                    icon(screen.findViewById(id("h2_" + amenities[i]))));
        }

        // performClick is used here instead of Device.click so that no time passes. The panel is
        // still visible right after the click and gone only after 400 ms of looper time.
        screen.findViewById(R.id.closeCompare).performClick();
        assertEquals(View.VISIBLE, vis(R.id.panelCompare));
        Device.idle(400);
        assertEquals(View.GONE, vis(R.id.panelCompare));
    }

    @Test
    public void deleteModeRemovesTheCheckedPostsReloadsAndTheMainListRedrawsOnResume() throws Exception {
        openBookmarks("101", "102", "103");
        // The first click on delete enters delete mode, which shows a delete checkbox on every
        // card.
        click(R.id.delete);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, card(i).findViewById(R.id.btnDeleteBookmark).getVisibility());
        }
        mark(0, 1);
        // The toast count is recorded so the next check can show that the compare click added no
        // toast while delete mode is on.
        int toasts = ShadowToast.shownToastCount();
        click(R.id.comparePost);
        assertEquals("compare is off in delete mode", View.GONE, vis(R.id.panelCompare));
        assertEquals(toasts, ShadowToast.shownToastCount());

        checkForDelete(1, 100);
        checkForDelete(0, 100);
        // Ids are appended in the order they were checked: 102 first, then 101.
        assertEquals("102,101,", BookmarkActivity.deleteItems);
        // Unchecking vibrates for 50 ms instead of 100 and removes only that id from the list,
        // leaving "102,".
        checkForDelete(0, 50);
        assertEquals("102,", BookmarkActivity.deleteItems);
        assertEquals(R.mipmap.uncheck_delete, icon(card(0).findViewById(R.id.btnDeleteBookmark)));
        assertEquals(R.mipmap.check_delete, icon(card(1).findViewById(R.id.btnDeleteBookmark)));

        // The second click on delete commits the checked posts. The grid reloads from the service,
        // the pending list and the mode are reset, and MainActivity.changeBookmark is set so the
        // main list knows to redraw.
        click(R.id.delete);
        Device.waitFor(() -> itemCount() == 2);
        Device.idle(100);
        assertEquals("101,103,", book());
        assertEquals("", BookmarkActivity.deleteItems);
        assertFalse(BookmarkActivity.deleteBookmarkStatus);
        assertEquals(View.GONE, card(0).findViewById(R.id.btnDeleteBookmark).getVisibility());
        assertCard(0, "علی رضایی", "250,000", "دلار");
        assertCard(1, "علی رضایی", "1,500", "دلار");
        assertTrue(MainActivity.changeBookmark);

        click(R.id.delete);
        checkForDelete(0, 100);
        checkForDelete(1, 100);
        click(R.id.delete);
        Device.waitFor(() -> vis(R.id.emptyList) == View.VISIBLE);
        assertEquals("", book());
        assertEquals(View.GONE, vis(R.id.mRecyclerViewBookmark));
        assertEquals(View.GONE, vis(R.id.delete));

        // Until the main screen resumes, its card for 102 still shows the bookmarked icon. The
        // resume that backToMain triggers redraws it and clears changeBookmark.
        assertEquals(R.mipmap.bookmarked, icon(mainBookmark("102")));
        backToMain();
        assertFalse(MainActivity.changeBookmark);
        assertEquals(R.mipmap.bookmark, icon(mainBookmark("101")));
        assertEquals(R.mipmap.bookmark, icon(mainBookmark("102")));
    }

    @Test
    public void backOrTheBackKeyLeavesDeleteModeWithoutDeletingOtherKeysDoNotAndBackOtherwiseFinishes() throws Exception {
        openBookmarks("101", "102");
        click(R.id.delete);
        checkForDelete(0, 100);
        click(R.id.back);
        assertLeftDeleteModeKeeping("101,102,");

        click(R.id.delete);
        checkForDelete(1, 100);
        // A key other than back must leave delete mode and the pending list untouched.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        Device.idle(100);
        assertTrue(BookmarkActivity.deleteBookmarkStatus);
        assertEquals("102,", BookmarkActivity.deleteItems);
        // Both the down and the up events of the back key are sent. The result must be the same as
        // the back button: delete mode ends, nothing is deleted, and the screen stays open.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Device.idle(100);
        assertLeftDeleteModeKeeping("101,102,");

        backToMain();
    }

    @Test
    public void pricesWithDecimalsOrBeyondIntRangeShowInTheComparisonAndOnTheCards() throws Exception {
        openBookmarks("101", "102");
        // The screen's answer is copied through its string form and edited, then put back. This
        // way the compare panel and the redrawn cards read prices that the service never sent.
        JSONObject answer = new JSONObject(screen.MainResult.toString());
        answer.getJSONArray("data").getJSONObject(0).put("post_price", "3,000,000,000");
        answer.getJSONArray("data").getJSONObject(1).put("post_price", "850.5");
        screen.MainResult = answer;
        mark(0, 1);
        click(R.id.comparePost);
        // The compare panel shows the raw price strings: 3,000,000,000 is beyond int range and
        // 850.5 keeps its decimal.
        assertEquals("3,000,000,000 دلار", text(R.id.h1_price));
        assertEquals("850.5 لاری", text(R.id.h2_price));
        // The card checks come after entering delete mode, so the cards they read carry the edited
        // prices. The card rounds 850.5 to 851 and still groups 3,000,000,000.
        click(R.id.delete);
        assertCard(0, "علی رضایی", "3,000,000,000", "دلار");
        assertEquals("851", ((TextView) card(1).findViewById(R.id.price)).getText().toString());
    }

    @Test
    public void aRecycledCardShowsItsOwnCompareMark() throws Exception {
        // Six posts, so that scrolling moves some cards off screen and their views can be reused
        // for other rows.
        openBookmarks("101", "102", "103", "104", "105", "1101");
        mark(0);
        RecyclerView grid = screen.findViewById(R.id.mRecyclerViewBookmark);
        // As in a longer list, cards scrolled away go straight to the pool for other rows.
        grid.setItemViewCacheSize(0);
        scroll(grid, 100);
        // Cards 4 and 5 may be bound to views that were recycled from marked card 0, yet they must
        // show the unmarked icon.
        assertEquals(R.mipmap.compare_cell, icon(card(4).findViewById(R.id.compareIt)));
        assertEquals(R.mipmap.compare_cell, icon(card(5).findViewById(R.id.compareIt)));
        scroll(grid, -100);
        assertEquals(R.mipmap.compare_act, icon(card(0).findViewById(R.id.compareIt)));
    }

    /**
     * Five steps of step pixels each (500 in all), with 100 ms of looper time after each step so
     * that layout and recycling happen between steps.
     */
    private static void scroll(RecyclerView grid, int step) {
        for (int i = 0; i < 5; i++) {
            grid.scrollBy(0, step);
            Device.idle(100);
        }
    }

    @Test
    public void aFailedListRequestIsNotResentAndAMessageShows() throws Exception {
        launch();
        // Going offline after launch lets the main feed load while the bookmarks request fails.
        Device.offline();
        main.bookmark.performClick();
        screen = (BookmarkActivity) Device.startNext(main);
        Device.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("خطا در اتصال به سرور", ShadowToast.getTextOfLatestToast());
        // After another second there is still only one toast, so the failed request was not sent
        // again.
        Device.idle(1000);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void compareAndDeleteMarksMatchWholeIdsOnly() throws Exception {
        openBookmarks("101", "1101");
        // 1101 is marked before 101. The first column shows 2,700 dollars and 101's 250,000 goes
        // to the second, so the panel follows the order of marking, not the order of the grid.
        mark(1, 0);
        assertEquals("2", text(R.id.badgeBookMark));
        click(R.id.comparePost);
        assertEquals("2,700 دلار", text(R.id.h1_price));
        assertEquals("250,000 دلار", text(R.id.h2_price));

        click(R.id.delete);
        checkForDelete(0, 100);
        checkForDelete(1, 100);
        // Unchecking 101 removes only the whole entry: ",1101,101," with ",101," replaced by ","
        // becomes ",1101,", which is returned as "1101,".
        checkForDelete(0, 50);
        assertEquals("1101,", BookmarkActivity.deleteItems);
        checkForDelete(0, 100);
        checkForDelete(1, 50);
        // In the same way, removing 1101 from "1101,101," leaves "101,".
        assertEquals("101,", BookmarkActivity.deleteItems);
        click(R.id.delete);
        Device.waitFor(() -> itemCount() == 1);
        assertEquals("1101,", book());
    }

    @Test
    public void compareRefusesAThirdMarkAndAnUnmarkFreesASlot() throws Exception {
        openBookmarks("101", "102", "104");
        // The third mark is refused with a toast. The badge stays at 2, and card 2 keeps the
        // unmarked icon.
        mark(0, 1, 2);
        assertEquals("تعداد ۲ مورد قابل مقایسه است", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(R.id.badgeBookMark));
        assertEquals(R.mipmap.compare_cell, icon(card(2).findViewById(R.id.compareIt)));

        // Unmarking post 101 frees a slot, so post 104 can now be marked. The panel then pairs 102
        // and 104.
        mark(0);
        assertEquals("1", text(R.id.badgeBookMark));
        assertEquals(R.mipmap.compare_cell, icon(card(0).findViewById(R.id.compareIt)));
        mark(2);
        assertEquals("2", text(R.id.badgeBookMark));
        assertEquals(R.mipmap.compare_act, icon(card(2).findViewById(R.id.compareIt)));
        click(R.id.comparePost);
        assertEquals("850 لاری", text(R.id.h1_price));
        assertEquals("1,250,000 لاری", text(R.id.h2_price));
        assertEquals("5 از ۵", text(R.id.h2_rate));
    }

    private void launch() throws Exception {
        main = (MainActivity) Device.launch();
        // Seven items means the header row plus the six posts of the service.
        Device.waitFor(() -> MainActivity.mArrayList != null && MainActivity.mArrayList.size() == 7);
        Device.idle(100);
    }

    /** Bookmarks the posts from their main cards, then opens the bookmarks screen from the menu. */
    private void openBookmarks(String... ids) throws Exception {
        if (main == null) {
            launch();
        }
        for (String id : ids) {
            Device.click(mainBookmark(id));
        }
        main.bookmark.performClick();
        // Pausing main here, as the switch to another screen would, pairs with the onResume that
        // backToMain calls later.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        screen = (BookmarkActivity) Device.startNext(main);
        // With no ids the grid may have no adapter at all, so the empty notice is what this waits
        // for.
        Device.waitFor(() -> ids.length == 0 ? vis(R.id.emptyList) == View.VISIBLE : itemCount() == ids.length);
        Device.idle(100);
    }

    /** `back` outside delete mode finishes the screen; the main screen then resumes. */
    private void backToMain() {
        click(R.id.back);
        assertTrue(screen.isFinishing());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        Device.idle(100);
    }

    /** Taps the compare mark of each card in turn. */
    private void mark(int... positions) {
        for (int position : positions) {
            Device.click(card(position).findViewById(R.id.compareIt));
        }
    }

    /**
     * vibrationMs is the length of the last vibration: 100 ms when a card is checked and 50 ms
     * when it is unchecked, as the tests use.
     */
    private void checkForDelete(int position, long vibrationMs) {
        Device.click(card(position).findViewById(R.id.btnDeleteBookmark));
        Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
        assertEquals(vibrationMs, shadowOf(vibrator).getMilliseconds());
    }

    private void click(int id) {
        Device.click(screen.findViewById(id));
    }

    private void assertLeftDeleteModeKeeping(String book) {
        assertFalse(BookmarkActivity.deleteBookmarkStatus);
        assertEquals("", BookmarkActivity.deleteItems);
        assertEquals(book, book());
        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, card(0).findViewById(R.id.btnDeleteBookmark).getVisibility());
    }

    /** A card's user name, price and price type. */
    private void assertCard(int position, String... shown) {
        int[] ids = {R.id.profileName, R.id.price, R.id.priceType};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) card(position).findViewById(ids[i])).getText().toString());
        }
    }

    /**
     * Returns 0 while the grid has no adapter, which is the case before any answer arrives or when
     * nothing is bookmarked.
     */
    private int itemCount() {
        RecyclerView grid = screen.findViewById(R.id.mRecyclerViewBookmark);
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    private View card(int position) {
        RecyclerView grid = screen.findViewById(R.id.mRecyclerViewBookmark);
        // Throws a NullPointerException when the row at that position is not laid out, because the
        // holder is then null.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private int vis(int id) {
        return screen.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View mainBookmark(String postId) {
        // Reads the main screen's card through MainActivityTest.card, which looks the post up in
        // MainActivity's static list.
        return MainActivityTest.card(postId).findViewById(R.id.bookmark);
    }

    private static String book() {
        // Returns null while no bookmark has ever been stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Bookmark", Context.MODE_PRIVATE)
                .getString("book", null);
    }

    private static int icon(View image) {
        return MainActivityTest.icon((ImageView) image);
    }

    private static int id(String name) {
        // getIdentifier returns 0 for a name that has no id, so a misspelt name makes the later
        // view lookup fail.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "dpm.ge.melk");
    }
}
