/*
 * Holds the guide screen's pager, ad area, title and body texts, four indicator views and next
 * button. All of them are looked up once in the constructor from a RelativeLayout root. Callers
 * get the binding only through the single inflate method.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import musicplayer.online.R;

/** View binding of layout activity_guide. */
public final class GuideBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final ViewPager2 viewPager;
    public final LinearLayout adContainer;
    public final View adBackground;
    public final TextView titleText;
    public final TextView contentText;
    public final View indicator1;
    public final View indicator2;
    public final View indicator3;
    public final View indicator4;
    public final Button nextButton;

    /**
     * Every field is set here once. Plain findViewById leaves a field null when its id is absent
     * rather than throwing.
     */
    private GuideBinding(RelativeLayout root) {
        rootView = root;
        viewPager = root.findViewById(R.id.viewPager);
        adContainer = root.findViewById(R.id.adContainer);
        adBackground = root.findViewById(R.id.adBackground);
        titleText = root.findViewById(R.id.titleText);
        contentText = root.findViewById(R.id.contentText);
        indicator1 = root.findViewById(R.id.indicator1);
        indicator2 = root.findViewById(R.id.indicator2);
        indicator3 = root.findViewById(R.id.indicator3);
        indicator4 = root.findViewById(R.id.indicator4);
        nextButton = root.findViewById(R.id.nextButton);
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static GuideBinding inflate(LayoutInflater inflater) {
        // There is no parent, so the root's layout_ attributes have nothing to resolve against and
        // nothing is attached. The cast throws ClassCastException if the layout's root is not a
        // RelativeLayout.
        return new GuideBinding((RelativeLayout) inflater.inflate(R.layout.activity_guide, null, false));
    }
}
