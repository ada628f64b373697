// Stand-in for material-intro-screen's MaterialIntroActivity, written for this app (the library is not served here).
// A slide pager built in code: a ViewPager over the added SlideFragments, a Back button (its enter translation runs
// while leaving the first slide) and a Next button that reads "Finish" on the last slide and then calls onFinish().
package agency.tango.materialintroscreen;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import agency.tango.materialintroscreen.animations.ViewTranslationWrapper;

public class MaterialIntroActivity extends AppCompatActivity {

    // A fixed id, so the pager adapter finds its slides again after the activity is recreated.
    private static final int PAGER_ID = 0x00ff0101;

    private final List<SlideFragment> slides = new ArrayList<>();
    private ViewPager viewPager;
    private FragmentPagerAdapter adapter;
    private Button nextButton;
    private ViewTranslationWrapper backButtonTranslationWrapper;
    private boolean lastSlideAlphaExitTransition = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);

        viewPager = new ViewPager(this);
        viewPager.setId(PAGER_ID);
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The page after the last slide exists only for the alpha exit; it is empty.
                return position < slides.size() ? slides.get(position) : new SlideFragment();
            }

            @Override
            public int getCount() {
                return slides.size() + (lastSlideAlphaExitTransition && !slides.isEmpty() ? 1 : 0);
            }
        };
        viewPager.setAdapter(adapter);
        root.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout buttons = new LinearLayout(this);
        Button backButton = newButton("Back");
        nextButton = newButton("Next");
        buttons.addView(backButton);
        buttons.addView(new View(this), new LinearLayout.LayoutParams(0, 0, 1));
        buttons.addView(nextButton);
        root.addView(buttons, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        backButtonTranslationWrapper = new ViewTranslationWrapper(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() < slides.size() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    finishIntro();
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                backButtonTranslationWrapper.enterTranslate(position == 0 ? positionOffset : 1);
                if (lastSlideAlphaExitTransition && position == slides.size() - 1) {
                    viewPager.setAlpha(1 - positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Where the scroll ends, also when it jumps without scroll steps.
                backButtonTranslationWrapper.enterTranslate(position == 0 ? 0 : 1);
                if (position == slides.size()) {
                    finishIntro();
                } else {
                    updateNextButton();
                }
            }
        });
    }

    private Button newButton(String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    private void updateNextButton() {
        nextButton.setText(viewPager.getCurrentItem() == slides.size() - 1 ? "Finish" : "Next");
    }

    private void finishIntro() {
        onFinish();
        finish();
    }

    /** With true (the default), swiping past the last slide fades the slides out and finishes. */
    public void enableLastSlideAlphaExitTransition(boolean enableAlphaExitTransition) {
        lastSlideAlphaExitTransition = enableAlphaExitTransition;
        adapter.notifyDataSetChanged();
    }

    public ViewTranslationWrapper getBackButtonTranslationWrapper() {
        return backButtonTranslationWrapper;
    }

    public void addSlide(SlideFragment slideFragment) {
        slides.add(slideFragment);
        adapter.notifyDataSetChanged();
        updateNextButton();
    }

    /** Called when the intro finishes, before the activity finishes. */
    public void onFinish() {
    }
}
