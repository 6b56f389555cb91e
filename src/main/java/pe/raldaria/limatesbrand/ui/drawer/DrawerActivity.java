/*
 * Sets up the toolbar and a toggle bound to the drawer, then routes every entry's clicks to
 * onClick. There, a fragment entry closes the drawer, puts its label in the toolbar and replaces
 * the container's fragment. The profile entry instead starts ProfileActivity and leaves the screen
 * as it is. A fresh start simulates a click on active orders; a restored one keeps the fragment
 * that the fragment manager brings back.
 */
package pe.raldaria.limatesbrand.ui.drawer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import pe.raldaria.limatesbrand.R;
import pe.raldaria.limatesbrand.ui.drawer.activeorders.ActiveOrdersFragment;
import pe.raldaria.limatesbrand.ui.drawer.canceledorders.CanceledOrdersFragment;
import pe.raldaria.limatesbrand.ui.drawer.faq.FaqFragment;
import pe.raldaria.limatesbrand.ui.drawer.finishedorders.FinishedOrdersFragment;
import pe.raldaria.limatesbrand.ui.profile.ProfileActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Main screen: a drawer whose entries show the order lists and the FAQ in one container, or open
 * the profile. It opens on the active orders, the root.
 */
public class DrawerActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = DrawerActivity.class.getSimpleName();

    private Context mContext;
    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy needs the wrapped context to apply its fonts to the views inflated here.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        mContext = this;

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        // Matches the toolbar icon to the drawer's current open or closed state.
        toggle.syncState();

        int[] entries = {R.id.nav_active_orders, R.id.nav_finished_orders, R.id.nav_canceled_orders,
                R.id.nav_faq, R.id.nav_profile};
        for (int entry : entries) {
            findViewById(entry).setOnClickListener(this);
        }

        // Skipped on recreation, so a restored screen is not reset to active orders.
        if (savedInstanceState == null) {
            onClick(findViewById(R.id.nav_active_orders));
        }
    }

    @Override
    public void onClick(View view) {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        Fragment fragment;
        // Any id without a case, here nav_active_orders, takes the default.
        switch (view.getId()) {
            case R.id.nav_finished_orders:
                fragment = new FinishedOrdersFragment();
                break;
            case R.id.nav_canceled_orders:
                fragment = new CanceledOrdersFragment();
                break;
            case R.id.nav_faq:
                fragment = new FaqFragment();
                break;
            case R.id.nav_profile:
                startActivity(new Intent(mContext, ProfileActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                // Returns before the title and fragment steps, so the current screen stays in
                // place under the profile.
                return;
            default:
                fragment = new ActiveOrdersFragment();
        }
        // Assumes every fragment entry is a TextView; its label becomes the toolbar title.
        mToolbar.setTitle(((TextView) view).getText());
        // replace removes whatever the container held, so repeated clicks never stack screens.
        getSupportFragmentManager().beginTransaction().replace(R.id.drawer_container, fragment).commit();
    }
}
