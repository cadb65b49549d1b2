/*
 * Robolectric tests for the place picker reached from the GPS entry of the timestamp panel. The
 * geocoder inside LocationHelper is given one fixed address, and a network fix at 48.85, 2.35 is
 * fed in through the location manager shadow. The picker and create screens are built from the
 * intents that the camera and the picker start, and their results are handed back by hand with
 * receiveResult. Outcomes are checked in StampSettings.gpsAddress, the saved select_location
 * preference, the GPS label and the stamp lines.
 */
package com.camera.stamper.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.camera.stamper.font.config.StampSettings;
import com.camera.stamper.location.service.LocationHelper;
import com.camera.watermark.stamper.litenew.R;
import com.syderia.AppTestBase;
import com.syderia.WaterMarkActivity;
import com.syderia.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends AppTestBase {

    private static final String PLACE = "Main Street · Paris · France";
    private WaterMarkActivity camera;
    private ShadowActivity.IntentForResult pickerRequest;
    private final Location fix = new Location(LocationManager.NETWORK_PROVIDER);

    @Before
    public void findAPlace() throws Exception {
        Address address = new Address(Locale.US);
        address.setThoroughfare("Main Street");
        address.setLocality("Paris");
        address.setCountryName("France");
        // The geocoder field is private, so reflection reaches it to set the address that the
        // shadow returns.
        Field geocoder = LocationHelper.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(LocationHelper.getInstance())).setFromLocation(Collections.singletonList(address));
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        camera = startCamera();
        click(camera, R.id.camera_bottom_mark);
    }

    /** The fix arrives through the updates that the camera screen asked for at its start. */
    private void locate() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        // Idling the main looper delivers the fix, and whatever it triggers, before the asserts
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LocationActivity openPicker() {
        click(camera, R.id.font_gps);
        pickerRequest = shadowOf(camera).getNextStartedActivityForResult();
        // The camera asks for the picker with request code 1 and expects result 2; the picker asks
        // for the create screen with code 3 and gets result 4.
        assertEquals(1, pickerRequest.requestCode);
        return Robolectric.buildActivity(LocationActivity.class, pickerRequest.intent).setup().get();
    }

    private static View row(Activity picker, int position) {
        RecyclerView list = picker.findViewById(R.id.location_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.location_adapter_tv)).getText().toString();
    }

    private void choose(LocationActivity picker, int position) {
        click(row(picker, position));
        assertTrue(picker.isFinishing());
        // Choosing a row finishes the picker with result 2, which is passed on to the camera with
        // no data.
        assertEquals(2, shadowOf(picker).getResultCode());
        shadowOf(camera).receiveResult(pickerRequest.intent, 2, null);
    }

    private String gpsLabel() {
        return ((TextView) camera.findViewById(R.id.font_gps)).getText().toString();
    }

    @Test
    public void aFoundPlaceGoesOntoTheStamp() {
        LocationActivity picker = openPicker();
        RecyclerView list = picker.findViewById(R.id.location_recyclerview);
        // Before a fix, only the Don't show location row exists; the geocoded place then arrives
        // as row 1.
        assertEquals(1, list.getChildCount());
        locate();
        assertEquals(2, list.getChildCount());
        assertEquals("Don't show location", text(row(picker, 0)));
        assertEquals(PLACE, text(row(picker, 1)));
        // The found place is not marked as the current choice until it is chosen.
        assertEquals(View.GONE, row(picker, 1).findViewById(R.id.location_adapter_check).getVisibility());
        choose(picker, 1);
        assertEquals(PLACE, StampSettings.gpsAddress);
        assertEquals(PLACE, PrefUtils.getString(camera, "select_location"));
        assertEquals(PLACE, gpsLabel());
        assertTrue(stampLines().contains(PLACE));
    }

    @Test
    public void anOwnPlaceIsCreatedListedAndChosen() {
        locate();
        LocationActivity picker = openPicker();
        click(picker, R.id.location_bottom_re);
        ShadowActivity.IntentForResult createRequest = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(3, createRequest.requestCode);
        CreatLocationActivity create = Robolectric.buildActivity(CreatLocationActivity.class, createRequest.intent).setup().get();
        TextView done = create.findViewById(R.id.creat_location_done);
        // Done stays disabled until the field has text, and the entered text is trimmed.
        assertFalse(done.isClickable());
        ((EditText) create.findViewById(R.id.creat_location_content)).setText("  Lake house ");
        assertTrue(done.isClickable());
        click(done);
        assertEquals(4, shadowOf(create).getResultCode());
        // The create screen's result intent is passed on to the picker, which lists the new place
        // after the default entry and the found place.
        shadowOf(picker).receiveResult(createRequest.intent, 4, shadowOf(create).getResultIntent());

        assertEquals("Lake house", text(row(picker, 2)));
        choose(picker, 2);
        assertEquals("Lake house", gpsLabel());
        assertTrue(stampLines().contains("Lake house"));
    }

    @Test
    public void theDefaultEntryLeavesTheStampWithoutAPlace() {
        PrefUtils.saveString(camera, "select_location", "Old town");
        StampSettings.gpsAddress = "Old town";
        locate();
        LocationActivity picker = openPicker();
        // A saved place is listed after the found one and marked as the current choice.
        View saved = row(picker, 2);
        assertEquals("Old town", text(saved));
        assertEquals(View.VISIBLE, saved.findViewById(R.id.location_adapter_check).getVisibility());
        choose(picker, 0);
        // Row 0 clears the address to an empty string, and the label falls back to Location.
        assertEquals("", StampSettings.gpsAddress);
        assertEquals("Location", gpsLabel());
        assertFalse(stampLines().contains("Old town"));
    }
}
