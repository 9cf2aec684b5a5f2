package com.dornenix.workinukraine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornenix.workinukraine.model.Resume;
import com.dornenix.workinukraine.adapter.ListRecyclerAdapter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.time.Duration;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** Steps shared by the vacancy description, employer details and address map tests. */
public abstract class VacancyScreensBase extends AppTestBase {

    /** Starts the app and searches for the keyword in all regions, on every site. */
    protected void search(String keyword) {
        start();
        search(keyword, "");
    }

    /** Taps the results tab of the host once its count is known and the first pages are loaded. */
    protected void openSource(final String host) throws Exception {
        final TabLayout tabs = view(R.id.tabLayout);
        final TabLayout.Tab[] tab = new TabLayout.Tab[1];
        waitFor(host + " count", () -> {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                String label = String.valueOf(tabs.getTabAt(i).getText());
                if (label.startsWith(host + "\n") && !label.endsWith("?")) {
                    tab[0] = tabs.getTabAt(i);
                }
            }
            // the first pages are in: a list opened before its page arrives asks for the next one
            return tab[0] != null && !activity.getSupportFragmentManager().findFragmentByTag("V_L")
                    .getLoaderManager().hasRunningLoaders();
        });
        tab[0].select();
        // Robolectric draws no frames: run the pager's smooth scroll to its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((View) view(R.id.viewPager)).computeScroll();
        idle();
    }

    /** Taps the preview with this title in the shown list and waits for its description. */
    protected void openVacancy(final String title) throws Exception {
        final View[] row = new View[1];
        waitFor("preview " + title, () -> {
            RecyclerView list = (RecyclerView) page().findViewById(R.id.vacanciesPreviewsList);
            ListRecyclerAdapter adapter = (ListRecyclerAdapter) list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                if (title.equals(((Resume) adapter.getItem(i)).getLastName())) {
                    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                    if (holder == null) {
                        list.scrollToPosition(i);
                    } else {
                        row[0] = holder.itemView;
                    }
                }
            }
            return row[0] != null;
        });
        row[0].performClick();
        waitForPage();
    }

    /** Waits until the shown description page has loaded (or failed). */
    protected void waitForPage() throws Exception {
        waitFor("vacancy page", () -> page() != null
                && page().findViewById(R.id.vacancyLoadProgress).getVisibility() != View.VISIBLE);
    }

    /** The shown page of the screen's pager. */
    protected View page() {
        ViewGroup pager = view(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    protected String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The HTML a WebView was given. */
    protected String html(WebView webView) {
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /** The action bar's menu as it stands now. */
    protected Menu menu() {
        return actionBar().getMenu();
    }

    /** The address of the browser intent started last. */
    protected String browsed() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** Taps the employer on the shown page and waits for its details (or their failure). */
    protected void openEmployer() throws Exception {
        page().findViewById(R.id.employerLabel).performClick();
        waitFor("employer", () -> view(R.id.employerDescriptionLoadProgress) != null
                && view(R.id.employerDescriptionLoadProgress).getVisibility() != View.VISIBLE);
    }

    private static final SSLSocketFactory ONLINE = HttpsURLConnection.getDefaultSSLSocketFactory();

    /** Cuts or restores the HTTPS connections opened from now on. */
    protected static void offline(boolean off) {
        HttpsURLConnection.setDefaultSSLSocketFactory(off ? new Offline() : ONLINE);
    }

    private static final class Offline extends SSLSocketFactory {
        public String[] getDefaultCipherSuites() { return new String[0]; }
        public String[] getSupportedCipherSuites() { return new String[0]; }
        public Socket createSocket(Socket s, String h, int p, boolean c) throws IOException { return createSocket(h, p); }
        public Socket createSocket(String h, int p) throws IOException { throw new IOException("offline"); }
        public Socket createSocket(String h, int p, InetAddress l, int lp) throws IOException { return createSocket(h, p); }
        public Socket createSocket(InetAddress h, int p) throws IOException { return createSocket("", p); }
        public Socket createSocket(InetAddress h, int p, InetAddress l, int lp) throws IOException { return createSocket("", p); }
    }
}
