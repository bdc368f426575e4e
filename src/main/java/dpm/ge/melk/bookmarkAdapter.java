/*
 * Binds bookmarked items into RecyclerView cards and lets the user mark each one for comparison or
 * for deletion. A card shows the item image and the profile image through Picasso, the user name,
 * the price with US grouping and the price type. All marking state lives in static fields of
 * BookmarkActivity: an id string and a counter for comparison, capped at two and mirrored in a
 * badge, and an id string for deletion. The delete toggle is shown only while
 * BookmarkActivity.deleteBookmarkStatus is true, and each toggle vibrates briefly.
 */
package dpm.ge.melk;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class bookmarkAdapter extends RecyclerView.Adapter<bookmarkAdapter.ItemsViewHolder> {
    private Context mContext;
    /**
     * The caller's list is kept by reference and getItemCount reads its size live, so a change to
     * the list shows only after the adapter is notified.
     */
    private ArrayList<ItemsMain> mItemMain;
    public bookmarkAdapter(Context context , ArrayList<ItemsMain> ItemsList) {
        mContext = context;
        mItemMain = ItemsList;
    }
    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.card_bookmark,parent, false);
        return new ItemsViewHolder(v);
    }
    @Override
    public void onBindViewHolder(final ItemsViewHolder holder, int position) {
        // Final so the anonymous listeners below can use it; each bind sets new listeners tied to
        // the current item.
        final ItemsMain currentItem = mItemMain.get(position);


        String imageUrl = currentItem.getmImgUrl();
        String userImgUrl = currentItem.getUserImg();
        // The placeholder shows until loading finishes. Loading into the same ImageView again
        // cancels the earlier request, so a recycled row does not end up with a stale image.
        Picasso.get().load(imageUrl).placeholder(R.mipmap.placeholder).into(holder.imgView);
        Picasso.get().load(userImgUrl).placeholder(R.mipmap.placeholder).into(holder.imgViewProfile);

        String userName = currentItem.getUserName();
        // US grouping gives "2500000" -> "2,500,000". A non-integer price throws here and aborts
        // binding the row.
        String price =  NumberFormat.getNumberInstance(Locale.US).format(Long.valueOf(currentItem.getmPrice()));
        String priceType = currentItem.getmPriceType();

        holder.UserName.setText(userName);
        holder.Price.setText(price);
        holder.PriceType.setText(priceType);

        //Compare-------------------------------------------
        final String id = currentItem.getmId();

        // Set on every bind from items2Compare, because a recycled holder may still show the
        // previous row's compare mark.
        if (!Utility.hasId(BookmarkActivity.items2Compare, id)) {
            holder.compareIt.setImageResource(R.mipmap.compare_cell);
        } else {
            holder.compareIt.setImageResource(R.mipmap.compare_act);
        }
        holder.compareIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // items2Compare is a list of ids, each followed by a comma, for example "12,34,".
                // Looking up and removing both match the whole id.
                if (!Utility.hasId(BookmarkActivity.items2Compare, id)) {
                    // The cap applies only when adding. Example: with two ids marked, tapping a
                    // third item shows a toast and leaves the string, icon and count unchanged,
                    // while unmarking works at any count.
                    if (BookmarkActivity.countOfCompare==2)
                    {
                        Toast.makeText(mContext,"تعداد ۲ مورد قابل مقایسه است",Toast.LENGTH_LONG).show();
                    }else {
                        // The string, the counter and the badge change together, so the badge
                        // number matches the ids held.
                        BookmarkActivity.items2Compare = BookmarkActivity.items2Compare + id + ",";

                        holder.compareIt.setImageResource(R.mipmap.compare_act);
                        BookmarkActivity.countOfCompare++;
                        BookmarkActivity.badgeBookMark.setText(String.valueOf(BookmarkActivity.countOfCompare));
                        BookmarkActivity.badgeBookMark.setVisibility(View.VISIBLE);
                    }

                }
                else
                {
                    holder.compareIt.setImageResource(R.mipmap.compare_cell);
                    BookmarkActivity.countOfCompare--;
                    BookmarkActivity.items2Compare = Utility.removeId(BookmarkActivity.items2Compare, id);
                    BookmarkActivity.badgeBookMark.setText(String.valueOf(BookmarkActivity.countOfCompare));
                    // The badge is hidden only at 0; going from 2 to 1 keeps it visible and shows
                    // the new number.
                    if (BookmarkActivity.countOfCompare==0)
                    {
                        BookmarkActivity.badgeBookMark.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        //END Compare--------------------------------------------------------------------------------------------------------
        boolean selectedBM = currentItem.get_selected_book();

        holder.btnDeleteBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator vb=(Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                // The item's flag, not the icon, picks the branch, so the choice stays right after
                // the holder is reused. Unchecking removes the id and vibrates for 50 ms; checking
                // appends the id and a comma and vibrates for 100 ms.
                if (currentItem.get_selected_book()) {
                    currentItem._selected_book(false);
                    BookmarkActivity.deleteItems = Utility.removeId(BookmarkActivity.deleteItems, id);
                    holder.btnDeleteBookmark.setImageResource(R.mipmap.uncheck_delete);
                    // VibrationEffect exists only from API 26 (O), so older devices use
                    // vibrate(long).
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vb.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vb.vibrate(50);
                    }
                }
                else {
                    currentItem._selected_book(true);
                    holder.btnDeleteBookmark.setImageResource(R.mipmap.check_delete);
                    BookmarkActivity.deleteItems = BookmarkActivity.deleteItems + id + ",";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vb.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vb.vibrate(100);
                    }
                }


            }
        });
        // Set on every bind so a reused holder shows this item's flag.
        if (!selectedBM)
        {holder.btnDeleteBookmark.setImageResource(R.mipmap.uncheck_delete); }
        else
        {holder.btnDeleteBookmark.setImageResource(R.mipmap.check_delete);}

        // Read at bind time only, so rows already on screen change visibility only once they are
        // rebound.
        if (BookmarkActivity.deleteBookmarkStatus){
            holder.btnDeleteBookmark.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.btnDeleteBookmark.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Reads the list's current size on each call, so the list must not be null.
        return mItemMain.size();
    }

    /**
     * Finds each child view once per holder, so binding reuses the references instead of searching
     * the layout.
     */
    public class ItemsViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgView;
        public ImageView imgViewProfile;
        public ImageView compareIt;
        public ImageView btnDeleteBookmark;
        public TextView UserName;
        public TextView Price;
        public TextView PriceType;

        public View vm;

        public ItemsViewHolder(View itemView) {
            super(itemView);
            // vm keeps the same root view that the base class stores as itemView.
            vm = itemView;

            imgView = itemView.findViewById(R.id.img);
            imgViewProfile = itemView.findViewById(R.id.profilePic);
            UserName = itemView.findViewById(R.id.profileName);
            Price = itemView.findViewById(R.id.price);
            PriceType = itemView.findViewById(R.id.priceType);
            compareIt = itemView.findViewById(R.id.compareIt);
            btnDeleteBookmark  = itemView.findViewById(R.id.btnDeleteBookmark);
        }
    }
}
