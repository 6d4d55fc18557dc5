// Stand-in for the bottom sheet library's intent picker
// (me.arulnadhan.bottomsheet.commons.IntentPickerSheetView): under a title, one row (icon and
// label) per activity that resolves the intent (PackageManager.queryIntentActivities), keeping
// those its Filter includes, ordered by its sort method; a tap hands the row's ActivityInfo to the
// OnIntentPickedListener. The rows are built when the view is attached, so a filter and sort
// method set before showing apply.
package me.arulnadhan.bottomsheet.commons;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IntentPickerSheetView extends LinearLayout {
    private final Intent intent;
    private final OnIntentPickedListener listener;
    private Filter filter;
    private Comparator<ActivityInfo> sortMethod;

    public IntentPickerSheetView(Context context, Intent intent, String title, OnIntentPickedListener listener) {
        super(context);
        this.intent = intent;
        this.listener = listener;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setPadding(dp(16), dp(16), dp(16), dp(8));
        addView(titleView);
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setSortMethod(Comparator<ActivityInfo> sortMethod) {
        this.sortMethod = sortMethod;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeViews(1, getChildCount() - 1);
        PackageManager packageManager = getContext().getPackageManager();
        List<ActivityInfo> targets = new ArrayList<>();
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
            // Icons are loaded here on the calling thread before any row appears; the library
            // loads each icon in the background as its cell is shown.
            ActivityInfo target = new ActivityInfo(resolveInfo.loadIcon(packageManager),
                    String.valueOf(resolveInfo.loadLabel(packageManager)),
                    new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            if (filter == null || filter.include(target)) {
                targets.add(target);
            }
        }
        if (sortMethod != null) {
            Collections.sort(targets, sortMethod);
        }
        for (final ActivityInfo target : targets) {
            TextView row = new TextView(getContext());
            row.setText(target.label);
            row.setTag(target);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(8), dp(16), dp(8));
            row.setCompoundDrawablePadding(dp(16));
            if (target.icon != null) {
                target.icon.setBounds(0, 0, dp(40), dp(40));
                row.setCompoundDrawables(target.icon, null, null, null);
            }
            row.setOnClickListener(v -> listener.onIntentPicked(target));
            addView(row);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnIntentPickedListener {
        void onIntentPicked(ActivityInfo activityInfo);
    }

    public interface Filter {
        boolean include(ActivityInfo info);
    }

    public static class ActivityInfo {
        public final Drawable icon;
        public final String label;
        public final ComponentName componentName;

        public ActivityInfo(Drawable icon, String label, ComponentName componentName) {
            this.icon = icon;
            this.label = label;
            this.componentName = componentName;
        }

        /** The intent aimed at this activity. */
        public Intent getConcreteIntent(Intent intent) {
            Intent concreteIntent = new Intent(intent);
            concreteIntent.setComponent(componentName);
            return concreteIntent;
        }
    }
}
