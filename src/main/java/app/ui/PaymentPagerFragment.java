/*
 * One page of a payment tutorial pager, chosen by the "extra_page" argument. Page 0 hides its
 * title and subtitle at once and asks a service for tutorial pages; onItemLoaded then fills them
 * from the first page and fades them in. Pages 1 and 2 set fixed texts, and page 2 highlights the
 * bold app text within its subtitle. Any other index leaves the texts as inflated.
 */
package app.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm_prod.bad.R;

public class PaymentPagerFragment extends SessionFragment implements TutorialPagesListener {

    private TextView titleView;
    private TextView subtitleView;
    private int pageIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; createView relies on it already being set.
        pageIndex = getArguments().getInt("extra_page");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.lyfpay_pager_layout, container, false);
        ImageView image = (ImageView) root.findViewById(R.id.main_IV);
        image.setImageResource(R.drawable.page_promo_fragment);
        titleView = (TextView) root.findViewById(R.id.title_TV);
        subtitleView = (TextView) root.findViewById(R.id.subtitle_TV);
        switch (pageIndex) {
            case 0:
                // Zero-duration fades hide the texts immediately without taking them out of the
                // layout, so the later fade-in has something to animate.
                titleView.animate().alpha(0).setDuration(0).start();
                subtitleView.animate().alpha(0).setDuration(0).start();
                requestSync();
                break;
            case 1:
                titleView.setText("Comment ça marche ?");
                subtitleView.setText("Synchronisez votre répertoire pour accéder plus facilement à vos contacts. Sélectionnez ensuite un proche et saisissez un montant pour envoyer ou demander de l'argent.");
                break;
            case 2:
                titleView.setText("Pour accéder au paiement entre amis");
                String bt = getString(R.string.lf_pay_first_connexionStartText_Bold);
                String st = Localizer.get(R.string.lf_pay_first_connexionStart)
                        .with("app", bt).build().toString();
                Spannable wordToSpan = new SpannableString(st);
                getResources();
                // Colors from the first occurrence of bt to the end of the string; for example, in
                // "Use App now" with bt "App" the span covers "App now".
                wordToSpan.setSpan(new ForegroundColorSpan(0xFFEE5C57), st.indexOf(bt), st.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                subtitleView.setText(wordToSpan);
                break;
        }
        return root;
    }

    private void requestSync() {
        // This fragment is the service's listener, so the result comes back through onItemLoaded.
        TutorialPagesService service = new TutorialPagesService(getString(R.string.lf_pay_connexionStart_pager), this);
        startRequest(service, 0x20);
    }

    @Override
    public void onItemLoaded(TutorialPagesService task, TutorialPagesResponse result) {
        // A result that arrives after the fragment is detached is dropped rather than touching the
        // views.
        if (!isAdded()) return;
        // An empty result leaves page 0's texts hidden.
        if (!result.getPages().isEmpty()) {
            titleView.animate().alpha(1).setDuration(600).start();
            titleView.setText(result.getPages().get(0).getTitle());
            subtitleView.animate().alpha(1).setDuration(600).start();
            subtitleView.setText(result.getPages().get(0).getSubtitle());
        }
    }
}
