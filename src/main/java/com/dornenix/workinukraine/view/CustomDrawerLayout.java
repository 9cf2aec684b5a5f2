package com.dornenix.workinukraine.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dornenix.workinukraine.R;

public class CustomDrawerLayout extends DrawerLayout {

    private ListView drawerList;

    public CustomDrawerLayout(Context context) {
        super(context);
        inflateDrawer(context);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateDrawer(context);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateDrawer(context);
    }

    private void inflateDrawer(Context context) {
        LayoutInflater.from(context).inflate(R.layout.custom_drawer, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up here because the view is found only once inflation has finished.
        drawerList = (ListView) findViewById(R.id.drawerList);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // Consumes every event except an ACTION_DOWN more than 30 px from the left edge while both
        // isDrawerOpen and isDrawerVisible are false. Only then is false returned. The result of super.onTouchEvent is
        // ignored.
        return isDrawerOpen(drawerList) || isDrawerVisible(drawerList)
                || event.getAction() != MotionEvent.ACTION_DOWN || !(event.getX() > 30);
    }
}
