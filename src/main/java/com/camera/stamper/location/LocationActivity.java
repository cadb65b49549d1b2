/*
 * Shows the locations the user can pick for the stamp. The list holds a default entry first, then
 * the addresses LocationHelper holds, then the last saved pick if LocationHelper does not hold it.
 * Picking an entry saves its text under "select_location" and returns with result code 2. The
 * bottom control opens CreatLocationActivity, and a name typed there is appended when it returns
 * with result code 4. The activity is LocationHelper's callback while it lives, so new addresses
 * rebuild the list.
 */
package com.camera.stamper.location;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.camera.stamper.font.config.StampSettings;
import com.camera.stamper.location.adapter.LocationAdapter;
import com.camera.stamper.location.model.LocationInfo;
import com.camera.stamper.location.service.LocationHelper;
import com.camera.watermark.stamper.litenew.R;
import com.syderia.BaseActivity;
import com.syderia.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseActivity implements View.OnClickListener, LocationAdapter.OnItemSelectListener, LocationHelper.OnAddressesListener {

    private LocationAdapter adapter;
    private List<LocationInfo> locations;

    /**
     * The default entry is recognised by its text, so a saved or typed name equal to this label is
     * treated as the default.
     */
    private String defaultLabel;

    private void bindViews() {
        locations = new ArrayList<>();
        // The default entry is marked selected, so onSelect takes the title branch for it and then
        // returns an empty string.
        LocationInfo defaultInfo = new LocationInfo();
        defaultLabel = getResources().getString(R.string.creat_location_default);
        defaultInfo.setSelected(true);
        defaultInfo.setTitle(defaultLabel);
        locations.add(defaultInfo);
        locations.addAll(LocationHelper.getInstance().getLocations());
        String lastSelect = PrefUtils.getString(this, "select_location");
        // The last pick is skipped when it is empty or equals the default label, and added only if
        // the helper lacks it. For example, a saved "Home" that is not among the helper's
        // addresses becomes an extra entry at the end.
        if (!TextUtils.isEmpty(lastSelect) && !TextUtils.equals(defaultLabel, lastSelect)) {
            boolean contain = LocationHelper.getInstance().hasLocation(lastSelect);
            if (!contain) {
                LocationInfo item = new LocationInfo();
                item.setSelected(true);
                item.setTitle(lastSelect);
                locations.add(item);
            }
        }

        // From here on, address updates from the helper arrive in onAddressesFound.
        LocationHelper.getInstance().setCallback(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.location_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        findView(R.id.location_bottom_re).setOnClickListener(this);
        findView(R.id.toolbar_back).setOnClickListener(this);
        ((TextView) findView(R.id.toolbar_title)).setText(getResources().getString(R.string.location_title));

        adapter = new LocationAdapter(this, locations, this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onSelect(int position) {
        // Every entry created in this class is marked selected and carries only a title. Other
        // entries use their address line as the text.
        LocationInfo item = locations.get(position);
        String result;
        if (item.isSelected()) {
            if (!TextUtils.equals(defaultLabel, item.getTitle())) {
                PrefUtils.saveString(this, "select_location", item.getTitle());
                result = item.getTitle();
            } else {
                // Choosing the default returns an empty string and leaves the saved preference
                // unchanged, so the earlier pick stays stored.
                result = "";
            }
        } else {
            if (!TextUtils.equals(defaultLabel, item.getTitle())) {
                PrefUtils.saveString(this, "select_location", item.getAddressLine());
                result = item.getAddressLine();
            } else {
                result = "";
            }
        }
        // The chosen text goes into StampSettings.gpsAddress before returning with result code 2.
        StampSettings.gpsAddress = result;
        // The result carries no intent; the caller reads the choice from StampSettings.
        setResult(2);
        finish();
    }


    @Override
    public void onAddressesFound(List<LocationInfo> listInfo) {
        // Rebuilt from scratch, so a name typed through CreatLocationActivity during this visit
        // and not yet picked is dropped.
        locations.clear();
        LocationInfo item = new LocationInfo();
        item.setSelected(true);
        item.setTitle(getResources().getString(R.string.creat_location_default));
        locations.add(item);
        locations.addAll(listInfo);
        String lastSelect = PrefUtils.getString(this, "select_location");
        if (!TextUtils.isEmpty(lastSelect) && !LocationHelper.getInstance().hasLocation(lastSelect)) {
            LocationInfo item2 = new LocationInfo();
            item2.setSelected(true);
            item2.setTitle(lastSelect);
            locations.add(item2);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code. The typed name is appended as a
        // selected entry and is saved to preferences only once it is picked.
        if (resultCode == 4) {
            String location = data.getStringExtra("creat_location");
            LocationInfo item = new LocationInfo();
            item.setSelected(true);
            item.setTitle(location);
            locations.add(item);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_back) {
            finish();
        } else if (id == R.id.location_bottom_re) {
            Intent intent = new Intent(LocationActivity.this, CreatLocationActivity.class);
            // Request code 3 is passed here, but onActivityResult decides by the result code
            // alone.
            startActivityForResult(intent, 3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the callback so the shared helper stops calling back into this finished activity.
        LocationHelper.getInstance().setCallback(null);
    }
}
