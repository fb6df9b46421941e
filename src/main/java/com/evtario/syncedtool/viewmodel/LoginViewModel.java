/*
 * Backs the sign-in form: the setters take the two-way bound fields, and onLogInClick splits the
 * typed server into parts, checks the fields and starts the login. The repository is injected in
 * the constructor, so every subscribe and login call goes to it. Login results come back through
 * subscribeLoginStatus, and the screen calls hideProgressBar when it is done; empty fields come
 * back through credError instead. The cancel button only reaches the screen if it set a
 * CancelCallback.
 */
package com.evtario.syncedtool.viewmodel;

import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.LiveData;

import com.evtario.syncedtool.BR;
import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.api2.Resource;
import com.evtario.syncedtool.api2.model.AuthResponse;
import com.evtario.syncedtool.api2.model.Person;
import com.evtario.syncedtool.repository.AuthenticationRepository;
import com.evtario.syncedtool.util.SingleLiveEvent;

import java.io.InputStream;

import javax.inject.Inject;

/**
 * Holds the login form (two-way bound to activity_login) and starts the login through
 * AuthenticationRepository. The typed server is split into scheme, hostname and port here.
 */
public class LoginViewModel extends BaseObservable {

    /**
     * Only the first empty field is reported per click, in the order host, email, password.
     */
    public enum CredError {
        EMPTY_HOST,
        EMPTY_EMAIL,
        EMPTY_PASSWORD
    }

    public interface CancelCallback {
        void onCancel();
    }

    /**
     * Package-private rather than private, so the members injector in this package can assign it.
     */
    @Inject
    AuthenticationRepository authenticationRepository;

    /**
     * Holds the visibility value of the login status view.
     */
    public final ObservableInt progressBar = new ObservableInt(View.GONE);

    private String email;
    private String host;
    private String password;
    private String authCode;
    private CancelCallback cancelCallback;
    /**
     * Reports which field is empty; exposed only as LiveData, so observers cannot post to it.
     */
    private final SingleLiveEvent<CredError> credError = new SingleLiveEvent<>();

    public LoginViewModel(Application application) {
        SyncedToolApplication.get(application).getSyncedToolComponent().injectLoginVM(this);
    }

    @Bindable
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        // Only a change notifies, so the two-way binding does not loop.
        if (!TextUtils.equals(this.email, email)) {
            this.email = email;
            notifyPropertyChanged(BR.email);
        }
    }

    @Bindable
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        // Same equality guard as setEmail.
        if (!TextUtils.equals(this.host, host)) {
            this.host = host;
            notifyPropertyChanged(BR.host);
        }
    }

    @Bindable
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        if (!TextUtils.equals(this.password, password)) {
            this.password = password;
            notifyPropertyChanged(BR.password);
        }
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        // Not bindable and sends no notification; the stored value goes with the next
        // onLogInClick.
        this.authCode = authCode;
    }

    public LiveData<Resource<AuthResponse>> subscribeLoginStatus() {
        return authenticationRepository.subscribeToLoginStatus();
    }

    public LiveData<CredError> subscribeCredError() {
        return credError;
    }

    public LiveData<Person> getAccountInfo() {
        return authenticationRepository.subscribeToAccountInfo();
    }

    public LiveData<InputStream> refreshBranding(int companyId) {
        return authenticationRepository.refreshBranding(companyId);
    }

    public void setCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public void hideProgressBar() {
        progressBar.set(View.GONE);
    }

    /**
     * The view may be null (the two-step dialog resubmits through here). Empty fields are reported
     * one at a time, host first.
     */
    public void onLogInClick(View view) {
        // A null host is treated as empty and ends in EMPTY_HOST.
        String server = host == null ? "" : host.trim();
        // "https://files.example.com:8443/" -> scheme "https://", hostname, port "8443"
        String scheme = "https://";
        int schemeEnd = server.indexOf("://");
        if (schemeEnd >= 0) {
            scheme = server.substring(0, schemeEnd + 3).toLowerCase();
            server = server.substring(schemeEnd + 3);
        }
        int slash = server.indexOf('/');
        if (slash >= 0) {
            // Drops any path: "host:8443/files" becomes "host:8443".
            server = server.substring(0, slash);
        }
        // A null port lets SyncedToolAPI2.logIn try its default port, then the scheme's one.
        String port = null;
        // Takes the text after the last colon, so "host:" gives an empty port, which becomes null
        // below.
        int colon = server.lastIndexOf(':');
        if (colon >= 0) {
            port = server.substring(colon + 1);
            server = server.substring(0, colon);
            if (port.isEmpty()) {
                port = null;
            }
        }

        if (server.isEmpty()) {
            credError.setValue(CredError.EMPTY_HOST);
        } else if (TextUtils.isEmpty(email)) {
            credError.setValue(CredError.EMPTY_EMAIL);
        } else if (TextUtils.isEmpty(password)) {
            credError.setValue(CredError.EMPTY_PASSWORD);
        } else {
            // Shown before the call; nothing here hides it again, so the screen must call
            // hideProgressBar.
            progressBar.set(View.VISIBLE);
            // authCode is whatever setAuthCode last stored, or null if it was never set.
            authenticationRepository.login(scheme, server, port, email, password, authCode);
        }
    }

    public void onCancelClick(View view) {
        // With no callback set, a cancel click does nothing.
        if (cancelCallback != null) {
            cancelCallback.onCancel();
        }
    }
}
