package com.selnevo.app114;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** The part feed's avatar is drawn round (needs real drawing, so no stub server in this sandbox). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundAvatarTest {

    @Test
    public void partRowAvatarShowsOnlyItsCircle() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView head = (ImageView) LayoutInflater.from(host).inflate(R.layout.my_part_item_layout, null).findViewById(R.id.head_image_view);
        head.setImageDrawable(new ColorDrawable(Color.RED));
        int exactly40 = View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY);
        head.measure(exactly40, exactly40);
        head.layout(0, 0, 40, 40);
        Bitmap avatar = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        head.draw(new Canvas(avatar));
        assertEquals(0, Color.alpha(avatar.getPixel(2, 2)));
        assertEquals(Color.RED, avatar.getPixel(20, 20));
    }
}
