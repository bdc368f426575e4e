package dpm.ge.melk;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists districts; tapping one sets the district filter and loads that district's sectors.
 */
public class districAdapter extends RecyclerView.Adapter<districAdapter.ItemsViewHolder> {
    private ArrayList<ItemsDistric> mItemsDistric;
    private Context mContext;

    public districAdapter(Context context, ArrayList<ItemsDistric> ItemsDistric) {
        mContext = context;
        mItemsDistric = ItemsDistric;
    }

    /**
     * simply inflate our layout and pass it to an ItemsViewHolder.
     */
    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_distric, parent, false);

        ItemsViewHolder PVH = new ItemsViewHolder(v);
        return PVH;
    }

    /**
     * grab our data, pass to our ViewHolder and handle clicks on the name.
     */
    @Override
    public void onBindViewHolder(ItemsViewHolder holder, final int position) {
        // The listener is set again on every bind, so a recycled holder always acts on the item
        // bound last.
        final ItemsDistric currentItem = mItemsDistric.get(position);

        String name = currentItem.Name();

        holder.Name.setText(name);
        holder.Name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Choosing a district activates marker 2 and the sector combo, and resets the
                // sector choice because sectors belong to one district.
                MainActivity.districID = currentItem.Id();
                MainActivity.comboDistricOpen.setVisibility(View.GONE);
                MainActivity.tvFilterDistric.setText(currentItem.Name());
                MainActivity.cancel_distric.setVisibility(View.VISIBLE);
                MainActivity.pointFilter2.setImageResource(R.mipmap.point_active);
                MainActivity.activeLine1.setVisibility(View.VISIBLE);
                MainActivity.comboSector.setBackgroundResource(R.drawable.border_combo);
                MainActivity.dropdownSector.setImageResource(R.mipmap.dropdown);
                MainActivity.tvFilterSector.setTextColor(Color.WHITE);

                // This only queues the request, so the sector reset below runs before its response
                // arrives.
                loadSector(currentItem.Id());
                MainActivity.sectorID = "0";
                MainActivity.tvFilterSector.setText("محله");
                MainActivity.cancel_sector.setVisibility(View.INVISIBLE);

                // Recount results with the new district filter.
                new MainActivity().counterResult(MainActivity.MainResult);
            }
        });
    }

    // loads the sectors of the district; a failure is not resent, a new tap asks again
    void loadSector(final String districId) {

        MainActivity.loading.setVisibility(View.VISIBLE);
        String url = Consts.URL_WEBSERVICE + "get_sector.php";
        Map<String, String> params = new HashMap<String, String>();
        params.put("distric_id", districId);
        Logger.d(districId);
        // A fresh list on every call, and each response fills only the list of its own request, so
        // a late answer for another district is not mixed into this one.
        final ArrayList<ItemsSector> sectors = new ArrayList<>();
        MainActivity.sectorArrayList = sectors;
        JsonRequestWithCookies jsonReq = new JsonRequestWithCookies(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Each element needs string fields sector_id and sector_name. A
                            // missing field throws into the catch, which stops the loading view and
                            // shows a message. An empty array gives an empty list.
                            JSONArray data = response.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject value = data.getJSONObject(i);
                                MainActivity.sectorItem = new ItemsSector();
                                MainActivity.sectorItem.setId(value.getString("sector_id"));
                                MainActivity.sectorItem.setName(value.getString("sector_name"));
                                sectors.add(MainActivity.sectorItem);
                                Logger.d(value.getString("sector_name"));
                            }
                            MainActivity.sAdapter = new sectorAdapter(mContext, sectors);
                            MainActivity.lsSector.setAdapter(MainActivity.sAdapter);
                            MainActivity.loading.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.d(e.toString());
                            MainActivity.loading.setVisibility(View.INVISIBLE);
                            Toast.makeText(mContext, "خطا در اتصال به سرور", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Logger.d(error.toString());
                MainActivity.loading.setVisibility(View.INVISIBLE);
                Toast.makeText(mContext, "خطا در اتصال به سرور", Toast.LENGTH_LONG).show();
            }
        });
        int socketTimeout = 10000;
        // 10 s timeout with 0 Volley retries.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonReq, "req_load_main");
    }

    /**
     * method return how many item in our List
     */

    @Override
    public int getItemCount() {
        return mItemsDistric.size();
    }

    /**
     * class extends our ViewHolder,
     * here we need to find items id
     */

    public class ItemsViewHolder extends RecyclerView.ViewHolder {

        public View vm;
        public TextView Name;

        public ItemsViewHolder(View v) {
            super(v);
            vm = v;
            Name = v.findViewById(R.id.city_name);
        }
    }

}
