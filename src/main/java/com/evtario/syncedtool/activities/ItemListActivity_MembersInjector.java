package com.evtario.syncedtool.activities;

import com.evtario.syncedtool.api2.RestInterface;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ItemListActivity_MembersInjector implements MembersInjector<ItemListActivity> {
  private final Provider<RestInterface> restInterfaceProvider;

  public ItemListActivity_MembersInjector(Provider<RestInterface> restInterfaceProvider) {
    this.restInterfaceProvider = restInterfaceProvider;
  }

  public static MembersInjector<ItemListActivity> create(
      Provider<RestInterface> restInterfaceProvider) {
    return new ItemListActivity_MembersInjector(restInterfaceProvider);
  }

  @Override
  public void injectMembers(ItemListActivity instance) {
    injectRestInterface(instance, restInterfaceProvider.get());
  }

  public static void injectRestInterface(ItemListActivity instance, RestInterface restInterface) {
    instance.restInterface = restInterface;
  }
}
