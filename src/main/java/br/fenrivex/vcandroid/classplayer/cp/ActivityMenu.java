package br.fenrivex.vcandroid.classplayer.cp;

import android.app.Activity;
import android.view.View;

/**
 * Base of the store's screens (registration, projects, apps): each answers the menu's search action,
 * and may block the menu while a long task runs.
 */
public abstract class ActivityMenu extends Activity {
    protected boolean mMenuBloqueado = false;

    public abstract void menuActionSearch(View view);
}
