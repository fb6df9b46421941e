/*
 * Dagger members injector for LoginActivity. injectMembers takes one AppExecutors from the
 * provider on each call and writes it into the package-visible executors field.
 */
package com.evtario.syncedtool.activities;

import com.evtario.syncedtool.AppExecutors;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<AppExecutors> executorsProvider;

  public LoginActivity_MembersInjector(Provider<AppExecutors> executorsProvider) {
    this.executorsProvider = executorsProvider;
  }

  public static MembersInjector<LoginActivity> create(Provider<AppExecutors> executorsProvider) {
    return new LoginActivity_MembersInjector(executorsProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    injectExecutors(instance, executorsProvider.get());
  }

  /**
   * Static, so callers can set the field without an instance of this class.
   */
  public static void injectExecutors(LoginActivity instance, AppExecutors executors) {
    instance.executors = executors;
  }
}
