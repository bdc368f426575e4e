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
 * Lists cities; tapping one sets the city filter in MainActivity's static fields and loads that
 * city's districts.
 */
public class cityAdapter extends RecyclerView.Adapter<cityAdapter.ItemsViewHolder> {
    private ArrayList<ItemsCity> mItemsCity;
    private Context mContext;

    public cityAdapter(Context context, ArrayList<ItemsCity> ItemsCity) {
        mContext = context;
        mItemsCity = ItemsCity;
    }

    /**
     * simply inflate our layout and pass it to an ItemsViewHolder.
     */
    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_city, parent, false);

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
        final ItemsCity currentItem = mItemsCity.get(position);

        String name = currentItem.cName();

        holder.Name.setText(name);
        holder.Name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The steps follow the filter chain city, district, sector. The district combo
                // becomes active and is reset. The sector combo is reset and greyed out because it
                // depends on a district not yet chosen.
                MainActivity.cityID = currentItem.cId();
                MainActivity.comboCityOpen.setVisibility(View.GONE);
                MainActivity.tvFilterCity.setText(currentItem.cName());
                MainActivity.cancel_city.setVisibility(View.VISIBLE);

                MainActivity.comboDistric.setBackgroundResource(R.drawable.border_combo);
                MainActivity.dropdownDistric.setImageResource(R.mipmap.dropdown);
                MainActivity.tvFilterDistric.setTextColor(Color.WHITE);
                MainActivity.pointFilter1.setImageResource(R.mipmap.point_active);
                // This only queues the request, so the resets below run before its response
                // arrives.
                loadDistric(currentItem.cId());
                MainActivity.districID = "0";
                MainActivity.tvFilterDistric.setText("منطقه");
                MainActivity.cancel_distric.setVisibility(View.INVISIBLE);

                MainActivity.sectorID = "0";
                MainActivity.tvFilterSector.setText("محله");
                // ARGB value, fully opaque grey, used for the inactive sector text.
                MainActivity.tvFilterSector.setTextColor(0xffc4c4c4);
                MainActivity.cancel_sector.setVisibility(View.INVISIBLE);
                MainActivity.dropdownSector.setImageResource(R.mipmap.dropdown_deact);
                MainActivity.comboSector.setBackgroundResource(R.drawable.border_combo_deactive);

                // Progress markers 2 and 3 and both lines go back to inactive.
                MainActivity.pointFilter2.setImageResource(R.mipmap.point);
                MainActivity.pointFilter3.setImageResource(R.mipmap.point);
                MainActivity.activeLine1.setVisibility(View.INVISIBLE);
                MainActivity.activeLine2.setVisibility(View.INVISIBLE);
                // Recount results now that the filter has changed.
                new MainActivity().counterResult(MainActivity.MainResult);
            }
        });
    }

    // loads the districts of the city; a failure is not resent, a new tap asks again
    void loadDistric(final String cityId) {
        MainActivity.loading.setVisibility(View.VISIBLE);
        String url = Consts.URL_WEBSERVICE + "get_distric.php";
        Map<String, String> params = new HashMap<String, String>();
        params.put("city_id", cityId);
        Logger.d(cityId);
        // A fresh list on every call, and each response fills only the list of its own request, so
        // a late answer for another city is not mixed into this one.
        final ArrayList<ItemsDistric> districs = new ArrayList<>();
        MainActivity.districArrayList = districs;
        JsonRequestWithCookies jsonReq = new JsonRequestWithCookies(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Each element of "data" needs string fields distric_id and
                            // distric_name. A missing field throws into the catch, which stops the
                            // loading view and shows a message. An empty array gives an empty list.
                            JSONArray data = response.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject value = data.getJSONObject(i);
                                MainActivity.districItem = new ItemsDistric();
                                MainActivity.districItem.setId(value.getString("distric_id"));
                                MainActivity.districItem.setName(value.getString("distric_name"));
                                districs.add(MainActivity.districItem);
                                Logger.d(value.getString("distric_name"));
                            }
                            MainActivity.dAdapter = new districAdapter(mContext, districs);
                            MainActivity.lsDistric.setAdapter(MainActivity.dAdapter);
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
        // 10000 ms is a 10 s timeout. With 0 retries Volley never resends by itself, so the
        // backoff multiplier has no effect.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonReq, "req_load_main");
    }

    /**
     * method return how many item in our List
     */

    @Override
    public int getItemCount() {
        return mItemsCity.size();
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
