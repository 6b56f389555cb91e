/*
 * Feeds a list of District objects to a spinner, one row per district showing its name. It reads
 * the list it was given when asked for a count or a row, so items added to that list appear once
 * the adapter is told the data changed.
 */
package pe.raldaria.limatesbrand.ui.profile.editprofile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.model.District;

public class DistrictSpinnerAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<District> districts;


    public DistrictSpinnerAdapter(Context mContext, ArrayList<District> districts) {
        this.mContext = mContext;
        this.districts = districts;

    }

    @Override
    public int getCount() {
        // Read live from the shared list on every call.
        return districts.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;

    }

    @Override
    public District getItem(int position) {
        return districts.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new spinner_row and sets its text to the district name at that
        // position.
        View view = LayoutInflater.from(mContext).inflate(R.layout.spinner_row, null);

        TextView item = view.findViewById(R.id.spinnerItem);
        item.setText(districts.get(position).getName());

        return view;
    }

}
