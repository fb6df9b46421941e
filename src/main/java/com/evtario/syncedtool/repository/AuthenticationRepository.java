/*
 * Runs login, account-info and branding requests on the network executor and reports their results
 * through three event holders that callers observe. The holders are created once in the
 * constructor and reused for every call. Each request posts its result into the same holder rather
 * than a new one. login posts to the holder that subscribeToLoginStatus returns. The account and
 * branding methods start a fetch and return their holder at once, so the value arrives later
 * through postValue.
 */
package com.evtario.syncedtool.repository;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.evtario.syncedtool.AppExecutors;
import com.evtario.syncedtool.api2.Resource;
import com.evtario.syncedtool.api2.SyncedToolAPI2;
import com.evtario.syncedtool.api2.SyncedToolAPIException;
import com.evtario.syncedtool.api2.model.AuthResponse;
import com.evtario.syncedtool.api2.model.Person;
import com.evtario.syncedtool.util.SingleLiveEvent;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

public class AuthenticationRepository {
    private static final String TAG = AuthenticationRepository.class.getSimpleName();

    private final AppExecutors executors;
    private final SyncedToolAPI2 syncedToolAPI2;

    private SingleLiveEvent<Resource<AuthResponse>> authResponse;
    private SingleLiveEvent<Person> accountLiveData;
    private SingleLiveEvent<InputStream> brandImage;

    /**
     * Outcome carried with each login result. Each non-success value is posted by one catch branch
     * in login, and SUCCESS is posted only when a non-null response arrives.
     */
    public enum AuthenticationStatusResult {
        SUCCESS,
        ERROR,
        INVALID_CREDENTIALS,
        INVALID_HOST,
        MISSING_AUTH_CODE,
        INVALID_AUTH_CODE,
        ACCOUNT_LOCKED,
        TWO_STEP_REQUIRED
    }

    @Inject
    public AuthenticationRepository(AppExecutors executors, SyncedToolAPI2 syncedToolAPI2) {
        this.executors = executors;
        this.syncedToolAPI2 = syncedToolAPI2;

        authResponse = new SingleLiveEvent<>();
        accountLiveData = new SingleLiveEvent<>();
        brandImage = new SingleLiveEvent<>();
    }

    public void login(String scheme, String mHost, String port, String mEmail, String mPassword, String mAuthCode) {
        executors.networkIO().execute(() -> {
            try {
                // The API call blocks on the network thread. A null response posts nothing, so
                // observers get no update for that attempt.
                AuthResponse response = syncedToolAPI2.logIn(scheme, mHost, port, mEmail, mPassword, mAuthCode);
                if (response != null) {
                    authResponse.postValue(Resource.result(AuthenticationStatusResult.SUCCESS, response, null));
                }
            } catch (SyncedToolAPIException.MissingAuthCodeException e) {
                // The specific API exceptions are caught before IOException and Exception so each
                // maps to its own status. The two auth-code cases pass the exception's two-step
                // mode as the detail instead of a message.
                authResponse.postValue(Resource.result(AuthenticationStatusResult.MISSING_AUTH_CODE, null, e.getTwoStepMode()));
            } catch (SyncedToolAPIException.InvalidAuthCodeException e) {
                authResponse.postValue(Resource.result(AuthenticationStatusResult.INVALID_AUTH_CODE, null, e.getTwoStepMode()));
            } catch (SyncedToolAPIException.UnauthorizedException e) {
                authResponse.postValue(Resource.result(AuthenticationStatusResult.INVALID_CREDENTIALS, null, e.getMessage()));
            } catch (SyncedToolAPIException.AccountLockedException e) {
                authResponse.postValue(Resource.result(AuthenticationStatusResult.ACCOUNT_LOCKED, null, e.getMessage()));
            } catch (SyncedToolAPIException.TwoStepSetupException e) {
                authResponse.postValue(Resource.result(AuthenticationStatusResult.TWO_STEP_REQUIRED, null, e.getMessage()));
            } catch (IOException e) {
                // Any other I/O failure, such as a connection that cannot be made, is reported as
                // INVALID_HOST with the exception message as detail.
                Log.e(TAG, "IOException: ", e);
                authResponse.postValue(Resource.result(AuthenticationStatusResult.INVALID_HOST, null, e.getMessage()));
            } catch (Exception e) {
                // Anything not matched above, including runtime exceptions, is logged and reported
                // as ERROR.
                Log.e(TAG, "Exception: ", e);
                authResponse.postValue(Resource.result(AuthenticationStatusResult.ERROR, null, e.getMessage()));
            }
        });
    }

    public LiveData<Resource<AuthResponse>> subscribeToLoginStatus() {
        return authResponse;
    }

    public LiveData<Person> subscribeToAccountInfo() {
        // Each call starts a new fetch and returns the shared holder right away. An IOException is
        // only printed and a null result is dropped, so no value is posted when the fetch fails.
        executors.networkIO().execute(() -> {
            try {
                Person accountInfo = syncedToolAPI2.getAccountInfo();
                if (accountInfo != null) {
                    accountLiveData.postValue(accountInfo);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });

        return accountLiveData;
    }

    public LiveData<InputStream> refreshBranding(int companyId) {
        executors.networkIO().execute(() -> {
            try {
                // The stream is posted as received and is not read here; observers of brandImage
                // get it directly.
                InputStream stream = syncedToolAPI2.refreshBranding(companyId);
                if (stream != null) {
                    brandImage.postValue(stream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });

        return brandImage;
    }

}
