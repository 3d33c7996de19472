/*
 * Stand-in for the ad network's banner view: the ad network is not rebuilt here. It shows a plain
 * solid bar with the word "Ad" for the placement it was made for.
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {

    public BannerView(Context context, String placement) {
        super(context);
        setText("Ad");
        setContentDescription(placement);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
        setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
    }
}
