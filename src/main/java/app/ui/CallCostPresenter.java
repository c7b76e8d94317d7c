/*
 * Maps a PhoneInfo.PhoneType to the colour, icon and label used to show a call's cost. Separately,
 * it acts as an AnimationContext.PageListener that files each delivered AnimationComposition into
 * an AnimationContext under a fixed key. The static helpers read resources through
 * MyApplication.getAppContext() and need no instance. The listener role needs the two-argument
 * constructor, because only that constructor sets the store and key that onResult writes to.
 */
package app.ui;

import android.graphics.drawable.Drawable;

public final class CallCostPresenter implements AnimationContext.PageListener {
    private AnimationContext resultStore;
    private String key;

    public CallCostPresenter() {
    }

    // Returns an ARGB colour value
    public static int getServiceColor(PhoneInfo.PhoneType callCostType) {
        int i;
        // Free-service/free-call and free-service/paid-call each get their own colour; every other
        // value, null included, falls to the last branch.
        if (callCostType == PhoneInfo.PhoneType.Free_Service_Free_Call) {
            MyApplication.getAppContext().getApplicationContext().getResources();
            i = -8866786;
        } else if (callCostType == PhoneInfo.PhoneType.Free_Service_Paid_Call) {
            MyApplication.getAppContext().getResources();
            i = -7237221;
        } else {
            MyApplication.getAppContext().getResources();
            i = -5959816;
        }
        return i;
    }

    public static Drawable getServiceIcon(PhoneInfo.PhoneType callCostType) {
        Drawable drawable;
        // As in getServiceColor, null or any type not listed above gets ic_cost_high.
        if (callCostType == PhoneInfo.PhoneType.Free_Service_Free_Call) {
            drawable = MyApplication.getAppContext().getResources().getDrawable(R.drawable.ic_cost_free);
        } else if (callCostType == PhoneInfo.PhoneType.Free_Service_Paid_Call) {
            drawable = MyApplication.getAppContext().getResources().getDrawable(R.drawable.ic_cost_low);
        } else {
            drawable = MyApplication.getAppContext().getResources().getDrawable(R.drawable.ic_cost_high);
        }
        return drawable;
    }

    public static String getServiceLabel(PhoneInfo.PhoneType callCostType, Money perMinutePrice, Money perCallPrice) {
        // This check comes first because a switch on a null enum throws NullPointerException;
        // types outside the three cases also return null, through default.
        if (callCostType == null) {
            return null;
        }
        String text = null;
        switch (callCostType) {
            case Free_Service_Free_Call:
                MyApplication.getAppContext().getApplicationContext();
                text = "Service & appel\ngratuits";
                break;
            case Free_Service_Paid_Call:
                MyApplication.getAppContext().getApplicationContext();
                text = "Service gratuit\n+ prix appel";
                break;
            case Paid_Service_Paid_Call:
                String replaceCurrencyWithSign;
                // A non-zero per-minute price wins over the per-call one. For example, a
                // per-minute amount of 0.0 with a non-zero per-call amount yields that amount
                // followed by /appel. With neither price set, an empty cost goes into the
                // template.
                if (perMinutePrice != null && perMinutePrice.getAmount() != 0.0d) {
                    MyApplication.getAppContext().getApplicationContext();
                    replaceCurrencyWithSign = Money.replaceCurrencyWithSign(perMinutePrice.format(Money.UNSIGNED_AMOUNT_FORMATTER)) + "/min";
                } else if (perCallPrice != null && perCallPrice.getAmount() != 0.0d) {
                    MyApplication.getAppContext().getApplicationContext();
                    replaceCurrencyWithSign = Money.replaceCurrencyWithSign(perCallPrice.format(Money.UNSIGNED_AMOUNT_FORMATTER)) + "/appel";
                } else {
                    replaceCurrencyWithSign = "";
                }
                text = Localizer.from(R.string.call_cost_full).put("callCost", replaceCurrencyWithSign).toString();
                break;
            default:
                break;
        }
        return text;
    }

    public CallCostPresenter(AnimationContext animationContext, String key) {
        this.resultStore = animationContext;
        this.key = key;
    }

    @Override
    public void onResult(AnimationComposition animationComposition) {
        // Writes under the key fixed at construction, so every delivery from this listener lands
        // on the same key.
        this.resultStore.putComposition(this.key, animationComposition);
    }
}
