package com.dornenix.workinukraine;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;

/**
 * The app's start command (see README): runs MainActivity under Robolectric, its host here,
 * and prints the screen's title and the texts of its visible views. With -Dsearch=KEYWORD it
 * then types the keyword into the search form, presses search and prints each source's page
 * of results. Not one of the tests.
 */
public class StartApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        start();
        print();
        String keyword = System.getProperty("search");
        if (keyword == null) {
            return;
        }
        search(keyword, "");
        final TabLayout tabs = view(R.id.tabLayout);
        waitFor("the count of every source", () -> {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (tabs.getTabAt(i).getText().toString().contains("?")) {
                    return false;
                }
            }
            return true;
        });
        ViewPager pager = view(R.id.viewPager);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            pager.setCurrentItem(i, false);
            idle();
            Thread.sleep(500);
            idle();
            print();
        }
    }

    private void print() {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        System.out.println("Title: " + activity.getTitle());
        for (String text : visibleTexts(root, true)) {
            System.out.println("  " + text.replace("\n", " | "));
        }
        System.out.println();
    }
}
