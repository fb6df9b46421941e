/*
 * Checks the sign-in screen's two-way data binding: values set on the LoginViewModel reach the
 * text fields once the main looper runs, text typed into the fields reaches the view model, and
 * the progress view follows the model. Before each test, the welcome screen of MainActivity is
 * opened, its sign-in button tapped, and the binding with its view model recovered from the
 * content root.
 */
package com.evtario.syncedtool;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evtario.syncedtool.activities.LoginActivity;
import com.evtario.syncedtool.activities.MainActivity;
import com.evtario.syncedtool.databinding.ActivityLoginBinding;
import com.evtario.syncedtool.viewmodel.LoginViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubhost.HostTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in screen's data binding: LoginActivity binds activity_login to its LoginViewModel. */
@RunWith(HostTestRunner.class)
public class DataBindingTest {
    private Activity login;
    private ActivityLoginBinding binding;
    private LoginViewModel vm;

    @Before
    public void openSignIn() {
        Activity welcome = AppDriver.next(AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN)));
        welcome.findViewById(R.id.welcome_sign_in).performClick();
        login = AppDriver.next(welcome);
        // The first child of android.R.id.content is the root of the inflated layout.
        View root = ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        // The binding DataBindingUtil.setContentView made for the activity is found again from its root.
        binding = ActivityLoginBinding.bind(root);
        vm = binding.getLoginVM();
    }

    @Test
    public void progressAndFieldsFollowViewModel() {
        assertSame(LoginActivity.class, login.getClass());
        assertEquals(View.GONE, binding.loginStatus.getVisibility());

        vm.setHost(AppDriver.SERVER);
        vm.setEmail(AppDriver.EMAIL);
        vm.setPassword("not-the-password");
        // Still empty, because the bindings apply only once the main looper runs, as the next
        // checks show.
        assertEquals("", binding.email.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppDriver.SERVER, binding.ethost.getText().toString());
        assertEquals(AppDriver.EMAIL, binding.email.getText().toString());

        binding.signInButton.performClick();
        // Applies the pending bindings now, so the visibility change can be checked at once.
        binding.executePendingBindings();
        assertEquals(View.VISIBLE, binding.loginStatus.getVisibility());
        // The server refuses the password; the activity hides the progress through the view model.
        AppDriver.waitUntil(() -> binding.loginStatus.getVisibility() == View.GONE);
    }

    @Test
    public void typedFieldsReachViewModel() {
        AppDriver.type(binding.ethost, "http://files.example");
        AppDriver.type(binding.email, "typed@example.com");
        AppDriver.type(binding.password, "pw");
        assertEquals("http://files.example", vm.getHost());
        assertEquals("typed@example.com", vm.getEmail());
        assertEquals("pw", vm.getPassword());

        // With the password cleared, the click fails validation and sets error_field_required on
        // the password field.
        binding.password.setText("");
        binding.signInButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.error_field_required), binding.password.getError().toString());
    }
}
