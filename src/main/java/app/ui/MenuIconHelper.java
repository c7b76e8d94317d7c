/*
 * Static helpers that style menu items. They tint item icons with a color filter, recursing into
 * submenus, and draw each icon inside its item's title through a leading '*' placeholder covered
 * by an ImageSpan. They also strip that placeholder later on the main thread and append an
 * accessibility button role. Line height and image width are measured once and kept in static
 * fields shared by every decorated item.
 */
package app.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.LineHeightSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.cm_prod.bad.R;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import android.text.Spanned;

public class MenuIconHelper {

    public static void clearMenuTint(Menu menu) {
        EIApplication.getAppContext().getResources();
        tintMenuIcons(menu, -1);
    }

    public static void tintMenuIcons(Menu menu, int bg_res_id) {

            applyIconTint(menu, bg_res_id);

    }



    /**
     * bg_res_id is used directly as a color int, not looked up as a resource. Each submenu's items
     * are tinted with the fixed submenu color before the parent item's own icon gets bg_res_id.
     */
    private static void applyIconTint(Menu menu, int bg_res_id) {
        Context context = EIApplication.getAppContext();
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);

            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
               context.getResources();
               // sub menus use the menu icon color (0xFF191919)
               tintMenuIcons(subMenu, -15132391);
            }

            Drawable icon = item.getIcon();
            if (icon != null) {
                // mutate() gives this item its own drawable state, so the filter does not spread
                // to other drawables loaded from the same resource; SRC_ATOP keeps the icon's
                // shape and replaces its color.
                icon.mutate().setColorFilter(bg_res_id, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public static void decorateMenuTitles(Menu menu) {
        // The class lock serialises decoration of whole menus, which share the static size caches.
        synchronized (MenuIconHelper.class) {
            for (int i = 0; i < menu.size(); ++i) {
                MenuItem item = menu.getItem(i);
                Drawable icon = item.getIcon();
                // Every item needs an icon here, because decorateMenuItem sets bounds on it.
                decorateMenuItem(item, icon);
            }
        }
    }

    /** Puts each icon into its item's title, then tints the icons with the given color. */
    public static void decorateMenuTitles(Menu menu, int color) {
        decorateMenuTitles(menu);
        tintMenuIcons(menu, color);
    }

    public static void decorateMenuLater(Menu menu) {
        synchronized (MenuIconHelper.class) {
            // Schedules a MenuIconTask with no delay, and its run only removes the leading '*'
            // from each title; the lock covers the scheduling, not the later run.
            MainThreadRunner.INSTANCE.postDelayed(() -> {
                new MenuIconTask(menu).run();
                // postDelayed takes a Kotlin function, so the lambda returns Unit.
                return Unit.INSTANCE;
            }, 0, TimeUnit.MILLISECONDS, false);
        }
    }
    /**
     * -1 marks a value not yet measured; nothing in this class resets these caches once they are
     * set.
     */
    private static int cachedImageWidth = -1;
    private static int cachedBottom = -1;
    private static int cachedDescent = -1;
    private static int cachedTop = -1;

    private static void decorateMenuItem(MenuItem item, Drawable icon) {
        // The '*' at index 0 is a placeholder that the ImageSpan draws over; undecorateMenuItem
        // removes it by the same character.
        SpannableStringBuilder builder = new SpannableStringBuilder().append('*').append(item.getTitle());

        int padding = EIApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.base_spacing_0_5x);
        LineHeightSpan lineHeightSpan = new LineHeightSpan() {
            @Override
            public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {

                // Only the first measurement is kept. For example, fm.bottom 10, descent 8 and top
                // -30 with padding 4 cache 14, 12 and -34, and every later title line gets those
                // values.
                if (getCachedBottom() == -1) {
                    setCachedBottom(fm.bottom + padding);
                    setCachedDescent(fm.descent + padding);
                    setCachedTop(fm.top - padding);
                }
                fm.descent = getCachedDescent();
                fm.bottom = getCachedBottom();
                fm.top = getCachedTop();
            }
        };

        // The line-height span covers the title only, not
        // the placeholder.
        builder.setSpan(lineHeightSpan, 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int flags = 33;
        int leftPadding = EIApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.drawer_feature_row_picto_padding);
        // Bounds start at leftPadding, so the icon is drawn indented within its span.
        icon.setBounds(leftPadding, 0, leftPadding + icon.getIntrinsicWidth(), icon.getIntrinsicHeight());

        Drawable mutatedIcon = icon.mutate();
        EIApplication.getAppContext().getResources();
        // menu icon color (0xFF191919)
        mutatedIcon.setColorFilter(-15132391, PorterDuff.Mode.SRC_ATOP);

        ImageSpan imageSpan = new ImageSpan(icon, 1) {
            @Override
            public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                // ImageSpan's own size is the drawable's right bound. For example, leftPadding 8
                // and icon width 24 give 32, and base_spacing 16 makes 48, which is cached for all
                // titles.
                if (getCachedImageWidth() == -1) {
                    setCachedImageWidth(super.getSize(paint, text, start, end, fm) + EIApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.base_spacing));
                }
                return getCachedImageWidth();
            }
        };
        builder.setSpan(imageSpan, 0, 1, flags);
        item.setTitle(builder);
    }

    static void setCachedImageWidth(int value) {
        cachedImageWidth = value;
    }

    static int getCachedDescent() {
        return cachedDescent;
    }

    static void setCachedTop(int value) {
        cachedTop = value;
    }

    static int getCachedImageWidth() {
        return cachedImageWidth;
    }

    static int getCachedTop() {
        return cachedTop;
    }

    static void setCachedBottom(int value) {
        cachedBottom = value;
    }

    static int getCachedBottom() {
        return cachedBottom;
    }

    static void setCachedDescent(int value) {
        cachedDescent = value;
    }

    static void undecorateMenuItem(MenuItem item) {
        CharSequence title = item.getTitle();
        // Removes only the first character and only when it is '*'; null or empty titles are left
        // as they are.
        if (!TextUtils.isEmpty(title) && title.charAt(0) == '*') {
            item.setTitle(title.subSequence(1, title.length()));
        }
    }

    public static void setMenuButtonStyle(Menu menu) {
        for (int i = 0; i < menu.size(); ++i) {
            // Each item's title gets the BUTTON role appended for accessibility services.
            AccessibilityItem.appendRoleToTitle(menu.getItem(i), AccessibilityRole.BUTTON);
        }
    }
}
