/*
 * Horizontally scrolling tab bar that builds one tab per ViewPager page and keeps its selection in
 * step with the pager. Binding a pager fills the strip from the adapter: a TabPagerAdapter gets
 * icon tabs inflated from a layout, any other adapter gets plain text tabs. The page callbacks
 * move the strip's indicator and centre the selected tab, and clicking a tab sets the pager's
 * current item. Binding does not add this view as the pager's page-change listener, so those
 * callbacks arrive only once a caller adds it. Icon tabs at positions 1 and 3 also get badge
 * controllers tied to the main activity's lifecycle.
 */
package com.valnorel.android.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.balysv.materialripple.MaterialRippleLayout;
import com.we.kall.R;
import com.valnorel.android.ui.MainActivity;

import java.util.HashMap;

import valnorel.MessageIndicatorController;
import valnorel.RippleHelper;
import valnorel.SdkVersion;
import valnorel.StyleableIds;
import valnorel.TabIndicatorView;
import valnorel.TabPagerAdapter;
import valnorel.ThemeColorPalette;
import valnorel.TwoStateListener;
import valnorel.UnreadBadge;

public class ViewPagerTabs extends HorizontalScrollView implements ViewPager.OnPageChangeListener, TwoStateListener {

    /**
     * Holds one child per tab in page order, so a child index equals a page position;
     * onPageScrolled and onPageSelected rely on that.
     */
    private TabIndicatorView tabStrip;

    /**
     * Index of the selected tab child, or -1 while no tab exists; addTabView sets it to 0 when the
     * first tab is added.
     */
    private int selectedIndex = -1;

    private ViewPager viewPager;
    /**
     * Tab background drawable used on API 21 and later; primaryBackgroundColorRes gives the ripple
     * colour on older versions.
     */
    private final int tabBackgroundRes;
    private final int primaryBackgroundColorRes;
    private final int textSize;
    private final int textStyle;
    private final ColorStateList textColor;
    private boolean textAllCaps;
    /**
     * Horizontal padding of each tab in pixels: 10dp times the screen density, e.g. 25 px at
     * density 2.5.
     */
    private final int tabPadding;
    private MessageIndicatorController missedCallsBadge;
    private UnreadBadge missedCallsCounter;
    /**
     * Indicator text views of icon tabs keyed by page position; updateMissedCallsTab reads back
     * the entry stored for its position.
     */
    private HashMap<Integer, TextView> tabViews = new HashMap<>();

    private static int[] ATTRS;

    public ViewPagerTabs(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Indices 0 and 1 refer to the StyleableIds.ViewPagerTabs array, and a missing attribute
        // falls back to the default resource given.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.ViewPagerTabs, 0, 0);
        try {
            tabBackgroundRes = a.getResourceId(1, R.drawable.ripple_primary_background);
            primaryBackgroundColorRes = a.getResourceId(0, R.color.primary_background);
        } finally {
            a.recycle();
        }

        // ATTRS must be filled before the next obtainStyledAttributes call reads from it.
        initAttrs();

        a = context.obtainStyledAttributes(attrs, ATTRS);
        try {
            // Indices 0 to 3 follow the order of ATTRS: size, style, colour, all caps. A size of 0
            // means no text size is set on tabs later.
            textSize = a.getDimensionPixelSize(0, 0);
            textStyle = a.getInt(1, Typeface.NORMAL);
            textColor = a.getColorStateList(2);
            textAllCaps = a.getBoolean(3, false);
        } finally {
            a.recycle();
        }

        // Makes the strip at least as wide as the scroll view when its tabs are narrower.
        setFillViewport(true);

        final float density = getResources().getDisplayMetrics().density;
        tabPadding = (int) (10 * density);

        tabStrip = new TabIndicatorView(context);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(tabStrip, params);
        // Outline providers exist only from API 21; the outline is the full rectangle of the view.
        if (SdkVersion.isApi21OrLater()) {
            applyOutlineProvider();
        }
    }

    public ViewPagerTabs(Context context) {
        this(context, null);
    }

    public ViewPagerTabs(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unlike setViewPager, this takes the adapter directly instead of reading it from the pager.
     */
    public void setViewPagerAndAdapter(ViewPager pager, FragmentPagerAdapter adapter) {
        viewPager = pager;

        populateTabs(adapter);
    }

    /**
     * Bind the {@link ViewPagerTabs} to a ViewPager.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        populateTabs(pager.getAdapter());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int tabCount = tabStrip.getChildCount();
        // Skips callbacks for a page without a matching tab, e.g. before populateTabs has run or
        // when the pager reports more pages than tabs.
        if (tabCount == 0 || position < 0 || position >= tabCount) {
            return;
        }

        tabStrip.setScrollPosition(position, positionOffset);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // The previous tab is deselected first; selectedIndex is -1 until a tab exists.
        if (selectedIndex >= 0) {
            final View previousTab = this.tabStrip.getChildAt(selectedIndex);
            previousTab.setSelected(false);
        }
        View tab = this.tabStrip.getChildAt(position);
        tab.setSelected(true);
        // Centres the tab in the bar: a tab at left 400 with width 200 in a 600-wide bar gives 400
        // - (600 - 200) / 2 = 200. Negative results near the start are clamped by the scroll view.
        int newScrollX = tab.getLeft() - (this.getWidth() - tab.getWidth()) / 2;
        smoothScrollTo(newScrollX, 0);


        selectedIndex = position;
    }

    /**
     * missedCallsCounter is only assigned when an icon tab is built at position 1.
     */
    public void setMissedCallsCount(int count) {
        missedCallsCounter.setCount(count);
    }

    @Override
    public void onActivated() {
        // Only the position-3 badge needs registering here; the null check covers bars with fewer
        // than four icon tabs.
        if (missedCallsBadge != null) {
            missedCallsBadge.register(getContext());
        }
    }

    @Override
    public void onDeactivated() {
        if (missedCallsBadge != null) {
            missedCallsBadge.unregister(getContext());
        }
    }

    /**
     * Adds the tab at full height with weight 1, then gives it a ripple: the background drawable
     * on API 21 and later, otherwise a ripple layout at 20% alpha coloured from the primary
     * background.
     */
    protected void addTabView(View tab, int position) {
        tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        if (SdkVersion.isApi21OrLater()) {
            RippleHelper.applyRippleBackground(getContext(), tab, tabBackgroundRes);
        } else {
            int color = ContextCompat.getColor(getContext(), primaryBackgroundColorRes);
            MaterialRippleLayout.on(tab)
                    .rippleColor(color)
                    .rippleAlpha(0.2f)
                    .rippleOverlay(true)
                    .rippleDelayClick(false)
                    .create();
        }

        // Position 0 is selected by default, so the first tab looks selected before any
        // onPageSelected call.
        if (position == 0) {
            selectedIndex = 0;
            tab.setSelected(true);
        }
    }

    private void applyOutlineProvider() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRect(0, 0, view.getWidth(), view.getHeight());
            }
        });
    }

    private void initAttrs() {
        ATTRS = new int[] {
                android.R.attr.textSize,
                android.R.attr.textStyle,
                android.R.attr.textColor,
                android.R.attr.textAllCaps
        };
    }

    private void populateTabs(PagerAdapter adapter) {
        // Old tabs are removed first, so binding again does not add a second set.
        tabStrip.removeAllViews();
        int pagesCount = adapter.getCount();
        for (int i = 0; i < pagesCount; i++) {
            if (adapter instanceof TabPagerAdapter) {
                Drawable icon = ((TabPagerAdapter) adapter).getIcon(i);
                CharSequence pageTitle = adapter.getPageTitle(i);
                addIconTab(icon, pageTitle, i);
            } else {
                CharSequence title = adapter.getPageTitle(i);
                addTextTab(title, i);
            }
        }
    }

    private void addTextTab(final CharSequence tabTitle, int position) {
        TextView tab = new TextView(getContext());
        tab.setText(tabTitle);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(new TabClickListener(position));
        // Any style above NORMAL (bold 1, italic 2 or both 3) is applied on top of the current
        // typeface.
        if (textStyle > Typeface.NORMAL) {
            tab.setTypeface(tab.getTypeface(), textStyle);
        }
        if (textSize > 0) {
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        tab.setTextColor(ThemeColorPalette.getInstance().getColor(R.color.reverse_primary_light));
        setAllCaps(tab);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        addTabView(tab, position);
    }

    private void setAllCaps(TextView tab) {
        tab.setAllCaps(textAllCaps);
    }

    /**
     * Moves the pager to the page this tab stands for; the position is fixed when the tab is
     * built.
     */
    class TabClickListener implements OnClickListener {
        private final int position;

        private TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(position);
        }
    }

    private void addIconTab(Drawable drawable, CharSequence contentDescription, final int position) {
        // Inflated against this view but not attached, so the layout's root params are kept;
        // addTabView attaches it to the strip.
        LinearLayout tab = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_pager_tab_item, this, false);

        // The page title serves only as the content description of icon tabs; no title text is set
        // on them.
        if (contentDescription != null) {
            tab.setContentDescription(contentDescription);
        }

        ImageView tabIcon = (ImageView)tab.findViewById(R.id.tab_icon_id);
        TextView indicator = (TextView)tab.findViewById(R.id.view_pager_tab_indicator);
        // Must be stored before updateMissedCallsTab, which looks the indicator up by position.
        tabViews.put(position, indicator);
        updateMissedCallsTab(position);

        tabIcon.setImageDrawable(drawable);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        addTabView(tab, position);
    }

    /**
     * Position 1 gets an unread counter and position 3 a message indicator; other positions get
     * neither. Both cases cast the context to MainActivity to register this view for lifecycle
     * calls, so icon tabs at those positions need that activity as host. The position-3 badge is
     * registered at once and again on each later activation.
     */
    private void updateMissedCallsTab(int position) {
        switch (position) {
            case 1:
                missedCallsCounter = new UnreadBadge(tabViews.get(position));
                ((MainActivity)getContext()).setLifeCycleListener(this);

                break;
            case 3:
                missedCallsBadge = new MessageIndicatorController(tabViews.get(position), getContext());
                missedCallsBadge.register(getContext());
                ((MainActivity)getContext()).setLifeCycleListener(this);

                break;
        }
    }
}
