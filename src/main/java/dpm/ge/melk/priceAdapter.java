/*
 * Lists ItemsPrice names as rows, and tapping a name applies it as the price filter. The click
 * stores the name in MainActivity's static priceTypeName and filter label, closes the price combo,
 * shows the cancel control and enables the two manual price fields. It then runs processingResult
 * on MainActivity.MainResult with this adapter's context. All shared state lives in MainActivity's
 * static fields, which must be set up before any row is tapped.
 */
package dpm.ge.melk;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class priceAdapter extends RecyclerView.Adapter<priceAdapter.ItemsViewHolder> {
    private Context mContext;
    private ArrayList<ItemsPrice> mItemsPrice;
    public priceAdapter(Context context, ArrayList<ItemsPrice> mItem){
        mContext=context;
        mItemsPrice=mItem;
    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v;
        v = LayoutInflater.from(mContext).inflate(R.layout.row_price , parent , false);
        ItemsViewHolder evh = new ItemsViewHolder(v);
        return evh;
    }

    @Override
    public void onBindViewHolder(ItemsViewHolder holder, int position) {
            // The item is captured as a final local so the click handler acts on the item bound to
            // this row at bind time.
            final ItemsPrice currentItem = mItemsPrice.get(position);
            final String name=currentItem.Name();
            holder.Name.setText(name);
            //-----------------------------

            holder.Name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.priceTypeName= currentItem.Name();
                    MainActivity.comboPriceOpen.setVisibility(View.GONE);
                    MainActivity.cancel_price.setVisibility(View.VISIBLE);
                    MainActivity.tvFilterPrice.setText(currentItem.Name());

                    //-------------enable manual price fields
                    MainActivity.startPrice.setBackgroundResource(R.drawable.border_combo);
                    MainActivity.endPrice.setBackgroundResource(R.drawable.border_combo);
                    MainActivity.startPrice.setEnabled(true);
                    MainActivity.endPrice.setEnabled(true);
                    MainActivity.startPrice.setHintTextColor(Color.WHITE);
                    MainActivity.endPrice.setHintTextColor(Color.WHITE);
                    //-------------
                    new MainActivity().processingResult(MainActivity.MainResult,mContext);
                }
            });

            //-----------------------------


    }
    @Override
    public int getItemCount() {
        return mItemsPrice.size();
    }
    public class ItemsViewHolder extends RecyclerView.ViewHolder {
        public View vm;
        public TextView Name;

        public ItemsViewHolder(View v) {
            super(v);
            vm = v;
            // row_price must hold a view with the city_name id; otherwise Name is null and setText
            // throws during binding.
            Name = v.findViewById(R.id.city_name);
        }
    }
}
