/*
 * Lists ItemsSector names as rows, and tapping a name selects that sector as a filter. The click
 * stores the item's Id in MainActivity's static sectorID, closes the sector combo and shows the
 * chosen name with its cancel control. It also switches the third filter point and second line to
 * their active look, then calls counterResult on MainActivity.MainResult. The stored filter key is
 * the id, while the row shows the name.
 */
package dpm.ge.melk;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class sectorAdapter extends RecyclerView.Adapter<sectorAdapter.ItemsViewHolder> {
    private Context mContext;
    private ArrayList<ItemsSector> mItemsSector;
    public sectorAdapter(Context context, ArrayList<ItemsSector> mItem){
        mContext=context;
        mItemsSector=mItem;
    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v;
        v = LayoutInflater.from(mContext).inflate(R.layout.row_distric , parent , false);
        ItemsViewHolder evh = new ItemsViewHolder(v);
        return evh;
    }

    @Override
    public void onBindViewHolder(ItemsViewHolder holder, int position) {
            // The item is captured as a final local so the click handler selects the sector bound
            // to this row.
            final ItemsSector currentItem = mItemsSector.get(position);
            final String name=currentItem.Name();
            holder.Name.setText(name);

            //-----------------------------
            holder.Name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.sectorID= currentItem.Id();
                    MainActivity.comboSectorOpen.setVisibility(View.GONE);
                    MainActivity.tvFilterSector.setText(currentItem.Name());
                    MainActivity.cancel_sector.setVisibility(View.VISIBLE);
                    MainActivity.pointFilter3.setImageResource(R.mipmap.point_active);
                    MainActivity.activeLine2.setVisibility(View.VISIBLE);
                    // counterResult runs last so it sees the sectorID written at the start of this
                    // handler.
                    new MainActivity().counterResult(MainActivity.MainResult);
                }
            });
            //-----------------------------


    }
    @Override
    public int getItemCount() {
        return mItemsSector.size();
    }
    public class ItemsViewHolder extends RecyclerView.ViewHolder {
        public View vm;
        public TextView Name;

        public ItemsViewHolder(View v) {
            super(v);
            vm = v;
            // row_distric must hold a view with the city_name id, or Name stays null and binding
            // throws on setText.
            Name = v.findViewById(R.id.city_name);
        }
    }
}
