package com.evtario.syncedtool.activities;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.api2.model.Person;
import com.evtario.syncedtool.util.AuthUtils;
import com.evtario.syncedtool.util.CustomTypefaceSpan;
import com.evtario.syncedtool.util.Utils;
import com.evtario.syncedtool.workers.AutoBackupWorker;
import com.evtario.syncedtool.workers.CheckCacheWorker;
import com.evtario.syncedtool.workers.ClearCacheWorker;

import java.util.concurrent.TimeUnit;

/**
 * The app's settings (res/xml/preferences.xml): PIN lock, auto-backup, offline files and cache,
 * and the way to help. Signing out is in ItemListActivity's menu.
 */
public class SettingsActivity extends BasePreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_title_grey));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        SpannableString title = new SpannableString(getString(R.string.settings_title));
        title.setSpan(new CustomTypefaceSpan(ResourcesCompat.getFont(this, R.font.noto_sans_bold)),
                0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(title);

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public static class SettingsFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            findPreference("require_pin").setOnPreferenceChangeListener((preference, newValue) -> {
                if ((Boolean) newValue) {
                    // Turned on only once a PIN has been set.
                    showSetPinDialog((SwitchPreference) preference);
                    return false;
                }
                Person person = AuthUtils.getAccountInfo(getActivity());
                if (person != null && person.companyPolicy != null && person.companyPolicy.requireTwoStepAuth) {
                    Toast.makeText(getActivity(), R.string.policy_pin_required, Toast.LENGTH_SHORT).show();
                    return false;
                }
                getPreferenceManager().getSharedPreferences().edit().remove("pin").apply();
                return true;
            });
            findPreference("set_pin").setOnPreferenceClickListener(preference -> {
                showSetPinDialog(null);
                return true;
            });
            findPreference("clear_cache").setOnPreferenceClickListener(preference -> {
                WorkManager.getInstance(getActivity())
                        .enqueue(new OneTimeWorkRequest.Builder(ClearCacheWorker.class).build());
                return true;
            });
        }

        /**
         * Stores the typed PIN as a PBKDF2 hash under "pin"; requirePin, if given, is switched on
         * once the PIN is stored.
         */
        private void showSetPinDialog(SwitchPreference requirePin) {
            final EditText input = new EditText(getActivity());
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            input.setHint(R.string.settings_pin_hint);
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.settings_set_pin)
                    .setView(input)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        String pin = input.getText().toString();
                        if (pin.length() < 4) {
                            Toast.makeText(getActivity(), R.string.settings_pin_too_short, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        getPreferenceManager().getSharedPreferences().edit()
                                .putString("pin", Utils.createPBKDF2(pin))
                                .putInt("pin_attempts", 0)
                                .apply();
                        if (requirePin != null) {
                            requirePin.setChecked(true);
                        }
                        Toast.makeText(getActivity(), R.string.settings_pin_set, Toast.LENGTH_SHORT).show();
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        /**
         * Runs after the new value is stored, so the workers read it.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            WorkManager workManager = WorkManager.getInstance(getActivity());
            if ("auto_backup_enabled".equals(key)) {
                if (prefs.getBoolean(key, false)) {
                    // Scheduled as MainActivity does at start.
                    PeriodicWorkRequest backupWork = new PeriodicWorkRequest.Builder(AutoBackupWorker.class, 15, TimeUnit.MINUTES).build();
                    workManager.enqueueUniquePeriodicWork(AutoBackupWorker.TAG, ExistingPeriodicWorkPolicy.KEEP, backupWork);
                    // AutoBackupWorker skips its runs without storage access.
                    if (!Utils.arePermissionsEnabled(getActivity())) {
                        ActivityCompat.requestPermissions(getActivity(), Utils.permissions(), 1);
                    }
                } else {
                    workManager.cancelUniqueWork(AutoBackupWorker.TAG);
                }
            } else if ("cache_size".equals(key)) {
                workManager.enqueue(new OneTimeWorkRequest.Builder(CheckCacheWorker.class).build());
            }
        }
    }
}
