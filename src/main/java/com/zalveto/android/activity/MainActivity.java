/*
 * Builds the main screen. onCreate wires the bottom navigation so that Home and Items each swap a
 * new fragment into fragment_container through show, and any other entry starts ProfileActivity.
 * Home is added only on a first start. A url extra is forwarded to a WebActivity after the
 * listener and the first fragment are in place.
 */
package com.zalveto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.zalveto.android.R;
import com.zalveto.android.core.Fragment;
import com.zalveto.android.fragment.HomeFragment;
import com.zalveto.android.fragment.ItemFragment;

/**
 * Holds Home and Items behind a bottom navigation whose Profile entry opens ProfileActivity. A
 * "url" extra, such as the one registration hands on, opens in WebActivity.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.nav_home) {
                    show(new HomeFragment());
                } else if (id == R.id.nav_items) {
                    show(new ItemFragment());
                } else {
                    startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                    // Returning false leaves the navigation's selected entry where it was, since
                    // this entry opens a separate activity rather than a tab.
                    return false;
                }
                return true;
            }
        });
        // On recreation the fragment manager restores the shown fragment itself, and another
        // replace here would swap that restored tab back to Home.
        if (savedInstanceState == null) {
            show(new HomeFragment());
        }

        String url = getIntent().getStringExtra("url");
        if (url != null) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
