/*
 * Binds a list of ItemsMain listings to a RecyclerView. Items whose isHeader() is true inflate the
 * header layout and are never filled. The rest inflate a card filled with the listing's text,
 * images, rating and bookmark state. Each card gets three click handlers: the bookmark icon
 * toggles the listing's id in a comma-separated string stored under the key "book" through
 * MainActivity's static BookmarkRead and BookmarkAdd, the share icon opens a plain-text
 * ACTION_SEND chooser, and the card itself grows MainActivity's static postDetail panel to screen
 * height while copying the listing into MainActivity's static detail views. The context must be a
 * MainActivity, since the card click casts it.
 */
package dpm.ge.melk;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class mainAdapter extends RecyclerView.Adapter<mainAdapter.ItemsViewHolder> {
    private Context mContext;
    private ArrayList<ItemsMain> mItemMain;
    boolean isHeader=true;

    //----------------------------------------------------------------------

    private class VIEW_TYPE{
        /**
         * View-type codes returned by getItemViewType and compared in onCreateViewHolder and
         * onBindViewHolder; only their being distinct matters.
         */
        public static final int Header=1;
        public static final int Normal=2;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is chosen per item, so a header can sit at any position; an item reporting
        // isHeader() gets the header layout, and every other item gets the card layout.
        if(mItemMain.get(position).isHeader())
            return VIEW_TYPE.Header;
        return VIEW_TYPE.Normal;
    }
    //----------------------------------------------------------------------

    public mainAdapter(Context context, ArrayList<ItemsMain> mItem ){
        // Keeps the caller's list itself rather than a copy, so getItemCount and binding read
        // whatever the list holds at that moment.
        mContext=context;
        mItemMain=mItem;
    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v;
        // The view type alone picks the layout, and RecyclerView pools holders per view type, so a
        // card row is only ever bound with a holder made from the card layout.
        if(viewType==VIEW_TYPE.Header){
            isHeader=true;
            v = LayoutInflater.from(mContext).inflate(R.layout.header , parent , false);
        }
        else {
            isHeader=false;
            v = LayoutInflater.from(mContext).inflate(R.layout.card_posts , parent , false);
        }
        // The holder looks up every card id even for the header layout; ids absent there leave
        // fields null, which does no harm because header rows are never bound.
        ItemsViewHolder evh = new ItemsViewHolder(v);
        return evh;
    }

    @Override
    public void onBindViewHolder(final ItemsViewHolder holder, int position) {
        // Filling happens only for non-header items past position 0. With a header at 0 and
        // listings from 1 on, every listing card is filled, and a header row keeps its inflated
        // content.
        if(getItemViewType(position)!=VIEW_TYPE.Header && position!=0) {
            final ItemsMain currentItem = mItemMain.get(position);

            // Values are copied into final locals so the click and animation listeners below
            // capture this item's data at bind time, instead of reading a holder that may be
            // rebound later.
            final String imgUrl=currentItem.getmImgUrl();
            final String userimgUrl=currentItem.getUserImg();
            //----------------------------------------------------load cached images into view
            Picasso.get().load(imgUrl).placeholder(R.mipmap.placeholder).into(holder.imgView);
            Picasso.get().load(userimgUrl).placeholder(R.mipmap.placeholder).into(holder.imgViewProfile);
            //----------------------------------------------------
            final String userName=currentItem.getUserName();
            // The price must be a whole number, otherwise Long.valueOf throws.
            // Locale.US fixes comma grouping and Latin digits whatever the device locale, e.g.
            // "1500000" becomes "1,500,000".
            final String price=NumberFormat.getNumberInstance(Locale.US).format(Long.valueOf(currentItem.getmPrice()));
            final String priceType=currentItem.getmPriceType();
            final String postFor=currentItem.getmPostFor();
            final String postCat=currentItem.getmPostCat();
            final String address=currentItem.getmAddress();
            final String bed=currentItem.getmBed();
            final String bath=currentItem.getmBath();
            final String meter=currentItem.getmMeter();
            String floor=currentItem.getmFloor();
            // A floor that equals the fixed marker after trimming is replaced by a fixed label. If
            // the category equals the first label, that label is used; otherwise a second fixed
            // label is used.
            if(floor.trim().equals("از")){
                if(postCat.equals("مستقل")){
                    floor="مستقل";
                }else {
                    floor="نامشخص";
                }
            }
            // floor is reassigned above, so it cannot be captured by the inner listener; floorText
            // carries its final value into the detail view.
            final String floorText=floor;
            final String rate=currentItem.getmRate();
            final String postType=currentItem.getmPostType();

            //----------------------------------------------------
            holder.UserName.setText(userName);
            holder.Price.setText(price);
            holder.PriceType.setText(priceType);
            holder.PostFor.setText(postFor);
            // The category line joins a fixed prefix, the category and the post type with single
            // spaces, and the detail view builds the same text.
            holder.PostCat.setText("واحد "+postCat+" "+postType);
            holder.Address.setText(address);
            holder.Bed.setText(bed);
            holder.Bath.setText(bath);
            holder.Meter.setText(meter);
            holder.Floor.setText(floor);
            // rate is parsed as a double and halved, so "7" shows as 3.5 and "10" as 5.0; a
            // non-numeric rate throws NumberFormatException during binding.
            holder.Rate.setText(String.valueOf(Double.parseDouble(rate)/2));

            // Only the exact string "1" counts as bookmarked; "0", empty or any other value shows
            // the plain icon. Both branches set the icon, so a recycled holder never keeps the
            // previous listing's state.
            if(currentItem.getmBookmark().equals("1")){
                holder.Bookmark.setImageResource(R.mipmap.bookmarked);
            }else {
                holder.Bookmark.setImageResource(R.mipmap.bookmark);
            }
            //----------------------------------------------------for detail view
            final String id=currentItem.getmId();
            final String el=currentItem.get_el();
            final String gs=currentItem.get_gs();
            final String cg=currentItem.get_cg();
            final String hr=currentItem.get_hr();
            final String hg=currentItem.get_hg();
            final String cr=currentItem.get_cr();
            final String wifi=currentItem.get_wi();
            final String fridge=currentItem.get_fr();
            final String television=currentItem.get_tv();
            final String washingMachine=currentItem.get_wm();
            final String fireplace=currentItem.get_fp();
            final String sk=currentItem.get_sk();
            final String bk=currentItem.get_bk();
            final String parking=currentItem.get_pk();
            // The two tl values are trimmed so that whitespace-only values count as empty in the
            // detail view's "---" check.
            final String tl1=currentItem.get_tl1().trim();
            final String tl2=currentItem.get_tl2().trim();
            final String imgCount=currentItem.get_imgCount();
            final String img1=currentItem.get_img1();
            final String img2=currentItem.get_img2();
            final String img3=currentItem.get_img3();
            final String img4=currentItem.get_img4();
            final String img5=currentItem.get_img5();
            final String img6=currentItem.get_img6();

            //----------------------------------------------------

            holder.Bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored list is read on every click rather than at bind time, so changes
                    // made from other cards since binding are seen; null means the key was never
                    // written.
                    String strBookmark=MainActivity.BookmarkRead.getString("book",null);
                    //---------add to bookmark if is empty---------//
                    if(strBookmark==null){
                        holder.Bookmark.setImageResource(R.mipmap.bookmarked);
                        currentItem.mBookmark("1");
                        // The first id starts the list with a trailing comma, e.g. id 42 stores
                        // "42,", the form the append branch keeps extending.
                        MainActivity.BookmarkAdd.putString("book",id+",");
                        MainActivity.BookmarkAdd.apply();
                        Toast.makeText(mContext,"در آرشیو مورد علاقه ثبت شد",Toast.LENGTH_LONG).show();
                        return;
                    }
                    //---------look for the whole id in the comma separated list---------//
                    //---------if have-----------//
                    if(Utility.hasId(strBookmark,id)){
                        holder.Bookmark.setImageResource(R.mipmap.bookmark);
                        currentItem.mBookmark("0");
                        // Every copy of the id goes, so duplicates vanish too. Removing the last
                        // id stores "", which the append branch below then extends normally.
                        MainActivity.BookmarkAdd.putString("book",Utility.removeId(strBookmark,id));
                        MainActivity.BookmarkAdd.apply();
                        Toast.makeText(mContext,"از آرشیو مورد علاقه حذف شد",Toast.LENGTH_LONG).show();
                        //---------if hasn't-----------//
                    }else {
                        // The icon and currentItem's bookmark field follow the click result, so a
                        // later rebind draws the same icon from getmBookmark.
                        holder.Bookmark.setImageResource(R.mipmap.bookmarked);
                        currentItem.mBookmark("1");
                        // Appends the id and a comma, so "42," becomes "42,57," after a click on
                        // listing 57.
                        MainActivity.BookmarkAdd.putString("book",strBookmark+id+",");
                        MainActivity.BookmarkAdd.apply();
                        Toast.makeText(mContext,"در آرشیو مورد علاقه ثبت شد",Toast.LENGTH_LONG).show();
                    }
                }
            });
            //----------------------------------------------------

            holder.Sharing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any exception from the Activity cast or startActivity is caught and ignored,
                    // so a failed share leaves the screen unchanged.
                    try{
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Listings");
                        // The shared text is a fixed link with this listing's id appended as the
                        // id query parameter.
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,"https://listings.example/index.php?id="+id);
                        ((Activity)mContext).startActivity(Intent.createChooser(sharingIntent, "Sharing"));
                    }catch (Exception e){}
                }
            });

            //----------------------------------------------------
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the adapter's context to be MainActivity itself; the
                    // keyboard is hidden before the detail panel opens.
                    Utility.hideKeyboard((MainActivity)mContext);
                    //------------------------------------------------------
                    MainActivity.postDetail.setVisibility(View.VISIBLE);
                    // animatorB drives postDetail's layout height from 0 up to the display height
                    // in pixels over 300 ms, e.g. from 0 to 1920 on a screen 1920 pixels tall. The
                    // panel is made visible first so the growth is seen.
                    ValueAnimator animatorB = ValueAnimator.ofInt(0, mContext.getResources().getDisplayMetrics().heightPixels);
                    animatorB.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            // Each frame writes the animated int into the panel's height and sets
                            // the params back, which triggers a new layout pass.
                            int val = (Integer) valueAnimator.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = MainActivity.postDetail.getLayoutParams();
                            layoutParams.height = val;
                            MainActivity.postDetail.setLayoutParams(layoutParams);
                        }
                    });

                    animatorB.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Detail views are filled when the growth starts, so content is in
                            // place while the panel expands; the values come from the final locals
                            // captured at bind time.
                            Picasso.get().load(imgUrl).placeholder(R.mipmap.placeholder_white).into(MainActivity.imgMainDetail);
                            MainActivity.Price.setText(price);
                            MainActivity.PriceType.setText(priceType);
                            MainActivity.PostFor.setText(postFor);
                            MainActivity.PostCat.setText("واحد "+postCat+" "+postType);
                            MainActivity.Address.setText(address);
                            MainActivity.Bed.setText(bed);
                            MainActivity.Bath.setText(bath);
                            MainActivity.Meter.setText(meter);
                            MainActivity.Floor.setText(floorText);
                            MainActivity.Rate.setText(String.valueOf(Double.parseDouble(rate)/2));
                            //------------all utils set default yes
                            MainActivity.el.setImageResource(R.mipmap.yes);
                            MainActivity.gs.setImageResource(R.mipmap.yes);
                            MainActivity.cg.setImageResource(R.mipmap.yes);
                            MainActivity.hr.setImageResource(R.mipmap.yes);
                            MainActivity.hg.setImageResource(R.mipmap.yes);
                            MainActivity.cr.setImageResource(R.mipmap.yes);
                            MainActivity.wi.setImageResource(R.mipmap.yes);
                            MainActivity.fr.setImageResource(R.mipmap.yes);
                            MainActivity.tv.setImageResource(R.mipmap.yes);
                            MainActivity.wm.setImageResource(R.mipmap.yes);
                            MainActivity.fp.setImageResource(R.mipmap.yes);
                            MainActivity.sk.setImageResource(R.mipmap.yes);
                            MainActivity.bk.setImageResource(R.mipmap.yes);
                            MainActivity.pk.setImageResource(R.mipmap.yes);
                            //------------utils set in range
                            MainActivity.tl1.setText(tl1);
                            MainActivity.tl2.setText(tl2);
                            // Empty tl values show "---" instead of a blank label.
                            if(tl1.equals("")) MainActivity.tl1.setText("---");
                            if(tl2.equals("")) MainActivity.tl2.setText("---");
                            if(!el.equals("1")) MainActivity.el.setImageResource(R.mipmap.no);
                            if(!gs.equals("1")) MainActivity.gs.setImageResource(R.mipmap.no);
                            if(!cg.equals("1")) MainActivity.cg.setImageResource(R.mipmap.no);
                            if(!hr.equals("1")) MainActivity.hr.setImageResource(R.mipmap.no);
                            if(!hg.equals("1")) MainActivity.hg.setImageResource(R.mipmap.no);
                            if(!cr.equals("1")) MainActivity.cr.setImageResource(R.mipmap.no);
                            if(!wifi.equals("1")) MainActivity.wi.setImageResource(R.mipmap.no);
                            if(!fridge.equals("1")) MainActivity.fr.setImageResource(R.mipmap.no);
                            if(!television.equals("1")) MainActivity.tv.setImageResource(R.mipmap.no);
                            if(!washingMachine.equals("1")) MainActivity.wm.setImageResource(R.mipmap.no);
                            if(!fireplace.equals("1")) MainActivity.fp.setImageResource(R.mipmap.no);
                            if(!sk.equals("1")) MainActivity.sk.setImageResource(R.mipmap.no);
                            if(!bk.equals("1")) MainActivity.bk.setImageResource(R.mipmap.no);
                            if(!parking.equals("1")) MainActivity.pk.setImageResource(R.mipmap.no);
                            //------------Load images to detail
                            MainActivity.show_more_photo.setTag(imgCount);
                            final int imgCountInt=Integer.parseInt(imgCount);
                            if(imgCountInt==1 || imgCountInt==0){
                                MainActivity.show_more_photo.setVisibility(View.GONE);
                            }else {
                                MainActivity.show_more_photo.setVisibility(View.VISIBLE);
                            }
                            // Slots fill cumulatively up to six: a count of 3 loads and shows img1
                            // to img3, and any count above 6 fills only the six slots.
                            if(imgCountInt>=1){Picasso.get().load(img1).placeholder(R.mipmap.placeholder).into(MainActivity.img1);MainActivity.img1.setVisibility(View.VISIBLE);}
                            if(imgCountInt>=2){Picasso.get().load(img2).placeholder(R.mipmap.placeholder).into(MainActivity.img2);MainActivity.img2.setVisibility(View.VISIBLE);}
                            if(imgCountInt>=3){Picasso.get().load(img3).placeholder(R.mipmap.placeholder).into(MainActivity.img3);MainActivity.img3.setVisibility(View.VISIBLE);}
                            if(imgCountInt>=4){Picasso.get().load(img4).placeholder(R.mipmap.placeholder).into(MainActivity.img4);MainActivity.img4.setVisibility(View.VISIBLE);}
                            if(imgCountInt>=5){Picasso.get().load(img5).placeholder(R.mipmap.placeholder).into(MainActivity.img5);MainActivity.img5.setVisibility(View.VISIBLE);}
                            if(imgCountInt>=6){Picasso.get().load(img6).placeholder(R.mipmap.placeholder).into(MainActivity.img6);MainActivity.img6.setVisibility(View.VISIBLE);}
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            MainActivity.mainContent.setVisibility(View.INVISIBLE);
                            //-------------------------
                            final int imgMainHeight=MainActivity.imgMainDetail.getHeight();
                            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) MainActivity.scrDetailContent.getLayoutParams();
                            params.topMargin=imgMainHeight;
                            ValueAnimator marginAnimator = ValueAnimator.ofInt(0,imgMainHeight);
                            marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    // Each frame changes the params object the view already holds
                                    // and calls requestLayout so the new margin is applied; no
                                    // setLayoutParams call is needed.
                                    params.topMargin=(Integer) valueAnimator.getAnimatedValue();
                                    MainActivity.scrDetailContent.requestLayout();
                                }
                            });
                            marginAnimator.setDuration(300);
                            marginAnimator.start();
                            //-------------------------
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {}

                        @Override
                        public void onAnimationRepeat(Animator animator) {}
                    });

                    animatorB.setDuration(300);
                    animatorB.start();
                }
            });

        }
    }
    @Override
    public int getItemCount() {
        // Header items are counted too, since they occupy positions in the same list.
        return mItemMain.size();
    }

    /**
     * Holds one row's views, looked up once when the row is inflated so that each binding reuses
     * them.
     */
    public class ItemsViewHolder extends RecyclerView.ViewHolder {
        public View vm;
        public ImageView imgView;
        public ImageView imgViewProfile;
        public TextView UserName;
        public TextView Price;
        public TextView PriceType;
        public TextView PostFor;
        public TextView PostCat;
        public TextView Address;
        public TextView Bed;
        public TextView Bath;
        public TextView Meter;
        public TextView Floor;
        public TextView Rate;
        public ImageView Sharing;
        public ImageView Bookmark;

        public ItemsViewHolder(View itemView){
            super(itemView);
            vm=itemView;
            imgView=itemView.findViewById(R.id.img);
            imgViewProfile=itemView.findViewById(R.id.profilePic);
            UserName=itemView.findViewById(R.id.profileName);
            Price=itemView.findViewById(R.id.price);
            PriceType=itemView.findViewById(R.id.priceType);
            PostFor=itemView.findViewById(R.id.postFor);
            PostCat=itemView.findViewById(R.id.postCat);
            Address=itemView.findViewById(R.id.address);
            Bed=itemView.findViewById(R.id.bed);
            Bath=itemView.findViewById(R.id.bath);
            Meter=itemView.findViewById(R.id.meter);
            Floor=itemView.findViewById(R.id.floor);
            Rate=itemView.findViewById(R.id.rate);
            Sharing=itemView.findViewById(R.id.sharing);
            Bookmark=itemView.findViewById(R.id.bookmark);
        }


    }
}
