/*
 * Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable): an ImageView that shows a
 * GifDrawable set as its image or background. Only the constructor a layout needs.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
