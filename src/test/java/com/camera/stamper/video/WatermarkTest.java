/*
 * Checks the text and picture that CameraView.drawWatermark paints, using Robolectric's shadow
 * canvas, which records every drawText call. Each test sets the static StampSettings and
 * DateFormats fields, then draws onto one 1000 by 2000 canvas through draw(scale), which returns
 * every text event recorded so far. That record builds up across calls on the same canvas, so a
 * test that draws several times reads the newest line by its index. AppTestBase puts the statics
 * back after each test.
 */
package com.camera.stamper.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.camera.stamper.font.config.StampSettings;
import com.camera.util.DateFormats;
import com.syderia.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WatermarkTest extends AppTestBase {

    private Canvas canvas;

    @Before
    public void setUpStamp() {
        // Created for each test, so the text history starts empty in every test.
        canvas = new Canvas(Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888));
        // A base size of 20 makes scaling checkable: at scale 2 the text is painted at 40.
        StampSettings.fontSize = 20;
        DateFormats.defaultPattern = "'at' HH";
    }

    private List<ShadowCanvas.TextHistoryEvent> draw(float scale) {
        CameraView.drawWatermark(canvas, 1000, 2000, scale);
        List<ShadowCanvas.TextHistoryEvent> events = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            events.add(shadowOf(canvas).getDrawnTextEvent(i));
        }
        return events;
    }

    @Test
    public void linesAreTimePlaceThenOwnTextInTheChosenFontAndColour() {
        StampSettings.gpsAddress = "Main Street · Paris";
        StampSettings.customText = "Hello";
        StampSettings.fontColor = Color.RED;
        List<ShadowCanvas.TextHistoryEvent> events = draw(2);
        // Lines come in a fixed order: formatted time, then address, then custom text.
        assertEquals(3, events.size());
        assertEquals(DateFormats.formatDate("'at' HH"), events.get(0).text);
        assertEquals("Main Street · Paris", events.get(1).text);
        assertEquals("Hello", events.get(2).text);
        assertEquals(Color.RED, events.get(2).paint.getColor());
        // Text size is fontSize times scale: 20 × 2 = 40.
        assertEquals(40f, events.get(2).paint.getTextSize(), 0.01);
    }

    @Test
    public void timeNoneAndEmptyFieldsDrawNoLine() {
        // The pattern None formats to an empty string, so with an empty address and no custom text
        // nothing is drawn. Drawing also stores the formatted time in StampSettings.currentTime.
        DateFormats.defaultPattern = "None";
        StampSettings.gpsAddress = "";
        assertTrue(draw(1).isEmpty());
        StampSettings.customText = "Hello";
        assertEquals(1, draw(1).size());
        assertEquals("", StampSettings.currentTime);
    }

    @Test
    public void positionsPlaceTheTextAtTheirCornerOrMiddle() {
        StampSettings.position = 0;
        ShadowCanvas.TextHistoryEvent topLeft = draw(1).get(0);
        // Corner positions sit 10 pixels in from the edge at scale 1.
        assertEquals(10f, topLeft.x, 0.01);
        assertTrue(topLeft.y < 100);
        StampSettings.position = 4;
        // The second draw on this canvas adds one line, so index 1 is the newest. Position 4
        // centres it at 1000 / 2 = 500.
        ShadowCanvas.TextHistoryEvent bottomMiddle = draw(1).get(1);
        assertEquals(500f, bottomMiddle.x, 0.01);
        assertTrue(bottomMiddle.y > 1900);
        StampSettings.position = 5;
        ShadowCanvas.TextHistoryEvent bottomRight = draw(1).get(2);
        // Position 5 anchors the text at 1000 − 10 = 990.
        assertEquals(990f, bottomRight.x, 0.01);
    }

    @Test
    public void sidewaysOrientationsSwapTheFrame() {
        StampSettings.position = 2;
        // Orientations 1 and 3 swap width and height, so the right margin falls at 2000 − 10 =
        // 1990. Orientation 2 keeps the 1000 width.
        StampSettings.orientation = 1;
        assertEquals(1990f, draw(1).get(0).x, 0.01);
        StampSettings.orientation = 2;
        assertEquals(990f, draw(1).get(1).x, 0.01);
        StampSettings.orientation = 3;
        assertEquals(1990f, draw(1).get(2).x, 0.01);
    }

    @Test
    public void pictureIsDrawnScaledAtItsPosition() {
        DateFormats.defaultPattern = "None";
        StampSettings.picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        StampSettings.imageWidth = 40;
        StampSettings.imageHeight = 20;
        StampSettings.imagePosition = 5;
        draw(2);
        String drawn = ShadowCanvas.visualize(canvas);
        // The 40 by 20 picture doubles to 80 by 40 at scale 2. With a margin of 10 × 2 = 20 it
        // lands at (1000 − 80 − 20, 2000 − 40 − 20) = (900, 1940).
        assertTrue(drawn, drawn.contains("(900.0,1940.0) with height=40.0 and width=80.0"));
        StampSettings.picture.recycle();
        // Once the picture is recycled it adds nothing: a second draw leaves the canvas record
        // unchanged.
        assertEquals(drawn, visualizeAfterDraw());
    }

    private String visualizeAfterDraw() {
        draw(2);
        return ShadowCanvas.visualize(canvas);
    }
}
