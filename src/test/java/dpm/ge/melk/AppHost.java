package dpm.ge.melk;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): the app under Robolectric, its host, against the listings stand-in.
 * Prints one line per card that the main list shows: post id, price, price type, address.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        Device.launch();
        Device.waitFor(() -> MainActivity.mRecyclerView.getVisibility() == View.VISIBLE);
        Device.idle(100);
        for (int i = 1; i < MainActivity.mArrayList.size(); i++) {
            View card = MainActivity.mRecyclerView.findViewHolderForAdapterPosition(i).itemView;
            System.out.println(MainActivity.mArrayList.get(i).getmId() + "  " + text(card, R.id.price) + "  "
                    + text(card, R.id.priceType) + "  " + text(card, R.id.address));
        }
    }

    private static CharSequence text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText();
    }
}
