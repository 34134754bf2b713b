package cn.melvono.vip.feng.business.graphics;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/** Drawables built in code. */
public class DrawableUtil {

	/** Shows pressed while pressed or focused, normal otherwise. */
	public static Drawable newSelector(Drawable pressed, Drawable normal) {
		StateListDrawable selector = new StateListDrawable();
		// StateListDrawable takes the first entry whose states all match, so the empty state set
		// must come last: it matches every state.
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		selector.addState(new int[] { android.R.attr.state_focused }, pressed);
		selector.addState(new int[0], normal);
		return selector;
	}
}
