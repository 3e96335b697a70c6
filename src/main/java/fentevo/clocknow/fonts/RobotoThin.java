/*
 * Loads the Roboto Thin font from the app's assets once and shares it through a lazily created
 * instance.
 */
package fentevo.clocknow.fonts;

import android.content.Context;
import android.graphics.Typeface;

public class RobotoThin {
	private Context context;
	private static Typeface typeface;
	private static RobotoThin instance;

	public RobotoThin(Context context) {
		this.context = context;
	}

	public static RobotoThin getInstance(Context context) {
		synchronized (RobotoThin.class) {
			if (instance == null) {
				instance = new RobotoThin(context);
				// The font loads only on the first call, using that call's context; contexts
				// passed later are ignored.
				typeface = Typeface.createFromAsset(context.getResources()
						.getAssets(), "Roboto-Thin.ttf");
			}

			return instance;

		}

	}

	public Typeface getTypeFace() {
		return typeface;

	}
}
