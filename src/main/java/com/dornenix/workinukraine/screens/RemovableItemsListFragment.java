/*
 * Adds a multi-select removal mode to a RecyclerView list; a subclass supplies the list through
 * getRecyclerView() and drops removed items through removeItem(Object). A long click on a row
 * (SelectedVacanciesAdapter wires its rows to onLongClick(View)) creates the checked-position list
 * and records the fragment tag in both FavouritesStore and HistoryStore. A non-null list is what
 * every other method treats as selection mode. Menu visibility, the action bar title and home
 * icon, and row backgrounds are recomputed from that list after each change, and the list survives
 * recreation through the saved-state Bundle.
 */
package com.dornenix.workinukraine.screens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;

import com.dornenix.workinukraine.KeyHandler;
import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.geo.ui.FavouritesStore;
import com.dornenix.workinukraine.geo.ui.HistoryStore;
import com.dornenix.workinukraine.geo.ui.NameSet;
import com.dornenix.workinukraine.adapter.ListRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class RemovableItemsListFragment extends Fragment implements RecyclerView.OnChildAttachStateChangeListener, OnLongClickListener, KeyHandler {
    private ActionBar actionBar;
    private ListRecyclerAdapter adapter;
    // Checked positions; null while not in selection mode
    private List checkedPositions;
    private Menu menu;
    private RecyclerView recyclerView;
    /**
     * Singleton set that holds this fragment's tag while selection mode is on; the back key checks
     * it.
     */
    private FavouritesStore primaryStore;
    /**
     * Row background for checked positions; unchecked rows get 0, which is fully transparent.
     */
    private int selectedColor;
    /**
     * Also holds the tag during selection mode; the home button checks this one.
     */
    private HistoryStore secondaryStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the options menu callbacks below are not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.recyclerView = this.getRecyclerView();
        // Item views reach onChildViewAttachedToWindow(View) as they are attached, where they get their highlight. onDestroyView()
        // unregisters this again.
        this.recyclerView.addOnChildAttachStateChangeListener(this);
        this.primaryStore = FavouritesStore.getInstance();
        this.secondaryStore = HistoryStore.getInstance();
        if (savedInstanceState != null) {
            // A non-null list here means selection mode resumes after recreation; the key matches
            // the one in onSaveInstanceState(Bundle).
            this.checkedPositions = savedInstanceState.getIntegerArrayList("s_I_P");
        }

        AppCompatActivity activity = (AppCompatActivity) this.getActivity();
        this.actionBar = activity.getSupportActionBar();
        this.selectedColor = ContextCompat.getColor(activity, R.color.selection);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.removable_items_list_fragment_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Kept for updateMenu(), which later callbacks call without a Menu argument.
        this.menu = menu;
        this.updateMenu();
        this.updateNavigationIcon();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Selection mode may have hidden the title, so it is restored when leaving the screen.
        this.actionBar.setDisplayShowTitleEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                this.handleSelectionEvent(this.secondaryStore);
                break;
            case R.id.deselect_all:
                this.deselectAll();
                this.updateMenu();
                break;
            case R.id.select_all:
                // Adds only missing positions, so no duplicates appear; e.g. 5 items with {1, 3}
                // checked becomes {1, 3, 0, 2, 4}.
                for (int i = 0; i < this.adapter.getItemCount(); ++i) {
                    if (!this.checkedPositions.contains(Integer.valueOf(i))) {
                        this.checkedPositions.add(Integer.valueOf(i));
                    }
                }

                this.highlightVisibleItems();
                this.updateMenu();
                break;
            case R.id.remove_items:
                if (!this.checkedPositions.isEmpty()) {
                    // Items are gathered before any removal because each removal shifts later
                    // positions: with A, B, C and {0, 2} checked, removing A first would put C at
                    // position 1.
                    ArrayList<Object> items = new ArrayList<>();
                    for (Integer position : (List<Integer>) this.checkedPositions) {
                        items.add(this.adapter.getItem(position.intValue()));
                    }

                    for (Object removed : items) {
                        this.adapter.removeItem(removed);
                        // Adapter first, then the subclass's own storage.
                        this.removeItem(removed);
                    }

                    // The old positions no longer match the rows, so the mode ends and the list is
                    // dropped.
                    this.exitSelectionMode();
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only while selecting, so after recreation checkedPositions otherwise stays null.
        if (this.checkedPositions != null)
            outState.putIntegerArrayList("s_I_P", (ArrayList< Integer>) this.checkedPositions);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.recyclerView.removeOnChildAttachStateChangeListener(this);
        // Cleared so that onChildViewAttachedToWindow(View) fetches the adapter again from the view.
        this.adapter = null;
    }

    @Override
    public boolean onLongClick(View view) {
        // The first long click starts selection mode: the list is created, the menu and icon
        // switch, and the tag goes into both stores for the home and back handlers.
        if (this.checkedPositions == null) {
            this.checkedPositions = new ArrayList();
            this.updateMenu();
            this.updateNavigationIcon();
            String tag = this.getTag();
            this.primaryStore.add(tag);
            this.secondaryStore.add(tag);
        }

        int position = this.recyclerView.getChildAdapterPosition(view);
        // A position already checked is left alone; long clicks never uncheck.
        if (!this.checkedPositions.contains(Integer.valueOf(position))) {
            this.checkedPositions.add(Integer.valueOf(position));
            this.highlightVisibleItems();
            this.updateMenu();
        }

        return true;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // The adapter is taken lazily from the first attached row, since it may be set after
        // onActivityCreated(Bundle). The menu may not exist yet.
        if (this.adapter == null) {
            this.adapter = (ListRecyclerAdapter) this.recyclerView.getAdapter();
            if (this.menu != null) {
                this.updateMenu();
            }
        }

        // Recycled views are repainted here, so an unchecked row loses any earlier highlight.
        this.highlightItem(view, this.recyclerView.getChildAdapterPosition(view));
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

    @Override
    public boolean handleKey(int code, KeyEvent event) {
        // The back key is reported as handled whether or not a selection was ended.
        boolean handled = false;
        // Back key
        if (code == KeyEvent.KEYCODE_BACK) {
            this.handleSelectionEvent(this.primaryStore);
            handled = true;
        }

        return handled;
    }

    private void exitSelectionMode() {
        // Nulling first makes updateMenu() hide the selection items and updateNavigationIcon()
        // restore the title and icon.
        this.checkedPositions = null;
        this.updateMenu();
        this.updateNavigationIcon();
        String tag = this.getTag();
        this.primaryStore.remove(tag);
        this.secondaryStore.remove(tag);
    }

    private void deselectAll() {
        // Clears the list but keeps it, so selection mode stays on with nothing checked.
        this.checkedPositions.clear();
        this.highlightVisibleItems();
    }

    protected abstract RecyclerView getRecyclerView();

    private void highlightItem(View item, int position) {
        int color = 0;
        if (this.checkedPositions != null && this.checkedPositions.contains(Integer.valueOf(position))) {
            color = this.selectedColor;
        }

        ((ViewGroup) item).getChildAt(0).setBackgroundColor(color);
    }

    private void highlightVisibleItems() {
        // Finding the visible range needs a LinearLayoutManager, so the subclass's RecyclerView
        // must use one.
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();

        // Rows outside this range get their color in onChildViewAttachedToWindow(View) when they are attached.
        for (int position = layoutManager.findFirstVisibleItemPosition(); position <= layoutManager.findLastVisibleItemPosition(); ++position) {
            this.highlightItem(this.recyclerView.findViewHolderForAdapterPosition(position).itemView, position);
        }

    }

    private void updateMenu() {
        // Example: with 4 items and {0, 2} checked, remove, select all and deselect all are shown;
        // with all 4 checked, select all hides; outside selection mode all three hide.
        boolean selecting = this.checkedPositions != null;
        this.menu.findItem(R.id.remove_items).setVisible(selecting);
        int itemCount = 0;
        if (this.adapter != null) {
            itemCount = this.adapter.getItemCount();
        }

        MenuItem selectAllItem = this.menu.findItem(R.id.select_all);
        boolean canSelectMore;
        if (!selecting || this.checkedPositions.size() == itemCount) {
            canSelectMore = false;
        } else {
            canSelectMore = true;
        }

        selectAllItem.setVisible(canSelectMore);
        this.menu.findItem(R.id.deselect_all).setVisible(selecting && !this.checkedPositions.isEmpty());
    }

    private void updateNavigationIcon() {
        boolean notSelecting = true;
        if (this.checkedPositions != null) {
            notSelecting = false;
        }

        this.actionBar.setDisplayShowTitleEnabled(notSelecting);
        // In selection mode the home icon becomes the clear icon. Otherwise it depends on getFragmentManager().getBackStackEntryCount().
        if (this.checkedPositions == null) {
            // A back stack of exactly one entry gets the drawer arrow; any other count gets the
            // appcompat back drawable.
            if (this.getFragmentManager().getBackStackEntryCount() == 1) {
                this.actionBar.setHomeAsUpIndicator(new android.support.v7.graphics.drawable.DrawerArrowDrawable(this.actionBar.getThemedContext()));
            } else {
                this.actionBar.setHomeAsUpIndicator(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            }
        } else {
            this.actionBar.setHomeAsUpIndicator(android.support.v7.appcompat.R.drawable.abc_ic_clear_mtrl_alpha);
        }

    }

    private void handleSelectionEvent(NameSet names) {
        // The tag being in the store means this fragment is in selection mode; otherwise nothing
        // happens.
        if (names.contains(this.getTag())) {
            this.deselectAll();
            this.exitSelectionMode();
        }

    }

    /**
     * Called once per removed item, after it has left the adapter, so the subclass can drop it
     * from its storage.
     */
    protected abstract void removeItem(Object item);
}
