package cards;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a card as a vertical column of views, added top to bottom. A zero size, width, colour or
 * id and a null typeface leave the view's own default.
 */
public final class CardBuilder {
    public final Context context;
    public final LinearLayout view;

    public CardBuilder(Context context, int flags) {
        this.context = context;
        this.view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    private static LinearLayout.LayoutParams params(int width, int top, int bottom) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                width > 0 ? width : LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = top;
        lp.bottomMargin = bottom;
        return lp;
    }

    public static TextView addTitle(CardBuilder builder, int textRes, int top, int bottom, float textSizePx,
            Typeface typeface, int color, int flags) {
        TextView title = new TextView(builder.context);
        title.setText(textRes);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        if (textSizePx > 0) title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        if (typeface != null) title.setTypeface(typeface);
        if (color != 0) title.setTextColor(color);
        builder.view.addView(title, params(0, top, bottom));
        return title;
    }

    public static TextView addText(CardBuilder builder, int textRes, int top, int bottom, int color, int id,
            int textSizePx, int width, int flags) {
        TextView text = new TextView(builder.context);
        text.setText(textRes);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        if (id != 0) text.setId(id);
        if (textSizePx > 0) text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        if (color != 0) text.setTextColor(color);
        builder.view.addView(text, params(width, top, bottom));
        return text;
    }

    public static ImageView addImage(CardBuilder builder, int drawableRes, int top, int bottom, int flags) {
        ImageView image = new ImageView(builder.context);
        image.setImageResource(drawableRes);
        builder.view.addView(image, params(0, top, bottom));
        return image;
    }

    public static Button addButton(CardBuilder builder, int textRes, int top, int bottom,
            View.OnClickListener listener, int id, int flags) {
        Button button = new Button(builder.context);
        button.setText(textRes);
        if (id != 0) button.setId(id);
        button.setOnClickListener(listener);
        builder.view.addView(button, params(0, top, bottom));
        return button;
    }
}
