/*
 * Shows a paged tutorial with a page indicator and a continue button. The button moves forward one
 * page, and on the page at index 1 it leaves the tutorial. The "CallFromLogin" extra picks how it
 * leaves: when true the activity just finishes, and otherwise it opens MainActivity first. The
 * back key uses the same rule.
 */
package vn.cylano.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.viewpagerindicator.PageIndicator;

import vn.cylano.app.R;
import vn.cylano.app.views.adapters.TutorialPagerAdapter;

public class TutorialActivity extends Activity {
    private ViewPager viewPager;
    private PageIndicator indicator;
    private TextView continueButton;
    /**
     * Stays false when the intent has no extras, so a launch without extras ends in MainActivity.
     */
    private boolean callFromLogin = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tutorial);

        if (getIntent().getExtras() != null) {
            callFromLogin = getIntent().getBooleanExtra("CallFromLogin", false);
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indicator = (PageIndicator) findViewById(R.id.indicator);
        continueButton = (TextView) findViewById(R.id.txt_continue);
        TutorialPagerAdapter adapter = new TutorialPagerAdapter(getApplicationContext());
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 is treated as the last page; on earlier pages the button moves one page
                // forward, for example from 0 to 1.
                if (viewPager.getCurrentItem() == 1){
                    if (callFromLogin){
                        finish();
                    } else {
                        Intent intent = new Intent(getApplication(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });

        // The listener is set through the indicator, which is bound to the pager. It shows the
        // start text on index 1 and the continue text elsewhere, matching what the button does on
        // each page.
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 1){
                    continueButton.setText(R.string.txt_start);
                } else {
                    continueButton.setText(R.string.txt_continue);
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        if (callFromLogin){
            finish();
        } else {
            Intent intent = new Intent(getApplication(), MainActivity.class);
            startActivity(intent);
            finish();

        }
        super.onBackPressed();
    }
}
