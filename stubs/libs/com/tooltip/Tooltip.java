/*
 * Stand-in for the Tooltip library (com.tooltip.Tooltip), which no registry here serves.
 * Only the members the app calls (utils/TooltipUiView): a Builder configured with the text and
 * its looks, show() puts a label in a PopupWindow next to the anchor view, dismiss() removes it.
 */
package com.tooltip;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class Tooltip {
    private final PopupWindow popup;

    private Tooltip(Builder b) {
        Context ctx = b.anchor.getContext();
        TextView label = new TextView(ctx);
        label.setText(b.text);
        label.setTextColor(b.textColor);
        label.setTextSize(b.textSize);
        if (b.typeface != null) label.setTypeface(b.typeface);
        if (b.paddingRes != 0) {
            int p = ctx.getResources().getDimensionPixelSize(b.paddingRes);
            label.setPadding(p, p, p, p);
        }
        if (b.lineSpacingRes != 0) {
            label.setLineSpacing(ctx.getResources().getDimension(b.lineSpacingRes), b.lineSpacingMultiplier);
        }
        label.setBackgroundColor(b.backgroundColor);
        popup = new PopupWindow(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(b.cancelable);
        popup.setFocusable(false);
        if (b.dismissOnClick) label.setOnClickListener(v -> dismiss());
    }

    private void showNear(View anchor, int gravity) {
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Only Gravity.TOP raises the label above the anchor; every other gravity, START and END
        // included, drops it below the anchor with its left edge on the anchor's left edge. The
        // library places the tooltip on the named side, centred on the anchor, with an arrow that
        // this stub never draws.
        int yOff = gravity == Gravity.TOP ? -(anchor.getHeight() + content.getMeasuredHeight()) : 0;
        popup.showAsDropDown(anchor, 0, yOff);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static class Builder {
        private final View anchor;
        private CharSequence text = "";
        private int backgroundColor = 0xFF333333;
        private int textColor = 0xFFFFFFFF;
        private float textSize = 13f;
        private int gravity = Gravity.BOTTOM;
        private int paddingRes;
        private int lineSpacingRes;
        private float lineSpacingMultiplier = 1f;
        private Typeface typeface;
        private boolean cancelable;
        private boolean dismissOnClick;

        public Builder(View anchor) {
            this.anchor = anchor;
        }

        public Builder setText(CharSequence text) { this.text = text; return this; }

        public Builder setBackgroundColor(int color) { this.backgroundColor = color; return this; }

        public Builder setTextColor(int color) { this.textColor = color; return this; }

        /** In sp. */
        public Builder setTextSize(float size) { this.textSize = size; return this; }

        public Builder setGravity(int gravity) { this.gravity = gravity; return this; }

        /** A dimension resource. */
        public Builder setPadding(int dimenRes) { this.paddingRes = dimenRes; return this; }

        /** A dimension resource for the extra spacing, and the multiplier. */
        public Builder setLineSpacing(int dimenRes, float multiplier) {
            this.lineSpacingRes = dimenRes;
            this.lineSpacingMultiplier = multiplier;
            return this;
        }

        public Builder setTypeface(Typeface typeface) { this.typeface = typeface; return this; }

        /** A touch outside closes the tooltip. */
        public Builder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }

        public Builder setDismissOnClick(boolean dismissOnClick) { this.dismissOnClick = dismissOnClick; return this; }

        public Tooltip show() {
            Tooltip t = new Tooltip(this);
            t.showNear(anchor, gravity);
            return t;
        }
    }
}
