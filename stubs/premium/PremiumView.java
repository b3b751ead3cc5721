// Stand-in for the maker's premium module (not served here): the purchase view, built in code.
// Its plans go to the billing stand-in, which buys nothing.
package premium;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Builds the whole view once, in the constructor, from the builder's fields: a title bar with a
 * close button, a benefits list that stays empty until setBenefits fills it, and monthly and
 * yearly buttons that pass their sku to the billing source. The close button's size and margins
 * are in dp, scaled by screen density. close only hides the view, and once onDestroy has dropped
 * the listener, close taps do nothing.
 */
public class PremiumView {

    public interface PremiumViewListener {
        void onCloseClicked();
    }

    private final PremiumViewFactory.Builder f;
    private final LinearLayout root, benefits;
    private PremiumViewListener listener;

    PremiumView(PremiumViewFactory.Builder f) {
        this.f = f;
        listener = f.listener;
        Activity a = f.activity;
        root = new LinearLayout(a);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(f.backgroundColor);

        LinearLayout bar = new LinearLayout(a);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(f.titleBackgroundColor);
        ImageButton close = new ImageButton(a);
        close.setContentDescription("Close");
        int icon = a.getResources().getIdentifier(f.closeIcon, "drawable", a.getPackageName());
        if (icon != 0) {
            close.setImageResource(icon);
        }
        close.setScaleType(f.closeScaleType);
        close.setPadding(0, 0, 0, 0);
        close.setBackgroundColor(f.closeBackgroundColor);
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseClicked();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(f.closeWidth), dp(f.closeHeight));
        int[] m = f.closeMargins;
        lp.setMargins(dp(m[0]), dp(m[1]), dp(m[2]), dp(m[3]));
        bar.addView(close, lp);
        bar.addView(text("Go Premium", f.titleFont, f.titleTextSize, f.titleTextColor));
        root.addView(bar);

        benefits = new LinearLayout(a);
        benefits.setOrientation(LinearLayout.VERTICAL);
        root.addView(benefits);
        root.addView(plan("Monthly", f.monthlySku));
        root.addView(plan("Yearly", f.yearlySku));
    }

    private int dp(int v) {
        return (int) (v * f.activity.getResources().getDisplayMetrics().density);
    }

    private <T extends TextView> T style(T t, String font, int size, int color) {
        if (font != null) {
            t.setTypeface(Typeface.createFromAsset(f.activity.getAssets(), font));
        }
        t.setTextSize(size);
        t.setTextColor(color);
        return t;
    }

    private TextView text(String s, String font, int size, int color) {
        TextView t = style(new TextView(f.activity), font, size, color);
        t.setText(s);
        return t;
    }

    private Button plan(String label, String sku) {
        Button b = style(new Button(f.activity), f.planFont, 18, f.planTextColor);
        b.setText(label);
        b.setBackgroundColor(f.selectedPlanColor);
        b.setOnClickListener(v -> f.billing.launchBillingFlow(f.activity, sku));
        return b;
    }

    public void setBenefits(List<String> list) {
        benefits.removeAllViews();
        for (String s : list) {
            benefits.addView(text("\u2022 " + s, f.benefitsFont, f.benefitsTextSize, f.benefitsTextColor));
        }
    }

    public View getView() {
        return root;
    }

    public void close() {
        root.setVisibility(View.GONE);
    }

    public void onDestroy() {
        listener = null;
    }
}
