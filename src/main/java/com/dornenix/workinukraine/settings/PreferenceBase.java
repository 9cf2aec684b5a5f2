package com.dornenix.workinukraine.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A support Fragment showing framework preferences (android.preference) in a ListView, as the
 * framework's own PreferenceFragment does for framework fragments. The preferences are kept in the
 * file named by getSharedPreferencesName(), or in the default preferences file when it gives null.
 * Subclasses add their preferences in onCreate, after super.onCreate.
 */
public abstract class PreferenceBase extends Fragment {
    // Request codes the preferences may use for activity results start here, as in
    // PreferenceFragment.
    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager preferenceManager;
    private PreferenceScreen preferenceScreen;
    private ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A reused instance comes here again after being destroyed, so the screen is built anew
        // from the stored values.
        preferenceScreen = null;
        preferenceManager = newPreferenceManager(getActivity());
        String name = getSharedPreferencesName();
        if (name != null) {
            preferenceManager.setSharedPreferencesName(name);
            preferenceManager.setSharedPreferencesMode(Context.MODE_PRIVATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindPreferences();
    }

    @Override
    public void onDestroyView() {
        list = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialogs the preferences may have open, such as a list's choices.
        invokeHidden("dispatchActivityDestroy", new Class[0]);
    }

    /**
     * The name of the preferences file the preferences are kept in. Null, the default here, keeps
     * them in the default preferences file (PreferenceManager.getDefaultSharedPreferences).
     */
    protected String getSharedPreferencesName() {
        return null;
    }

    public PreferenceManager getPreferenceManager() {
        return preferenceManager;
    }

    /**
     * Inflates the preferences of the XML resource and adds them to the ones already shown. Each
     * preference reads its stored value (or stores its default) here.
     */
    public void addPreferencesFromResource(int xmlRes) {
        preferenceScreen = (PreferenceScreen) invokeHidden("inflateFromResource",
                new Class[] { Context.class, int.class, PreferenceScreen.class },
                getActivity(), xmlRes, preferenceScreen);
        bindPreferences();
    }

    /**
     * Returns null when no preference has that key.
     */
    public Preference findPreference(CharSequence key) {
        return preferenceScreen == null ? null : preferenceScreen.findPreference(key);
    }

    /**
     * The screen fills the list with its rows and handles clicks on them. Runs when both exist.
     */
    private void bindPreferences() {
        if (list != null && preferenceScreen != null) {
            preferenceScreen.bind(list);
        }
    }

    /**
     * The constructor is hidden from apps (the framework's PreferenceFragment calls it directly),
     * so it is reached by reflection, like inflateFromResource and dispatchActivityDestroy.
     */
    private static PreferenceManager newPreferenceManager(Activity activity) {
        try {
            Constructor<PreferenceManager> constructor = PreferenceManager.class
                    .getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            return constructor.newInstance(activity, FIRST_REQUEST_CODE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create a PreferenceManager", e);
        }
    }

    private Object invokeHidden(String methodName, Class[] parameterTypes, Object... args) {
        try {
            Method method = PreferenceManager.class.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(preferenceManager, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("PreferenceManager." + methodName + " failed", e);
        }
    }
}
