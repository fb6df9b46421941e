/*
 * Assigns each data-binding variable name a fixed integer id, with 0 for _all and the rest
 * numbered 1 to 23 in alphabetical order; InnerBrLookup in DataBinderMapperImpl maps these same
 * ids back to the same names, so both lists must change together.
 */
package com.evtario.syncedtool;

/**
 * A generated class to help associate fields with an integer when data binding.
 */
public class BR {
  /**
   * _all is the id data binding uses to signal that every bound property changed at once, which is
   * why it sits at 0 and the named variables start at 1.
   */
  public static final int _all = 0;
  public static final int callback = 1;
  public static final int canDelete = 2;
  public static final int canModify = 3;
  public static final int downloadLimit = 4;
  public static final int email = 5;
  public static final int host = 6;
  public static final int isLoading = 7;
  public static final int isSecure = 8;
  public static final int isSharedFile = 9;
  public static final int itemCardView = 10;
  public static final int itemListView = 11;
  public static final int itemRecipient = 12;
  public static final int itemShareLink = 13;
  public static final int loginVM = 14;
  public static final int message = 15;
  public static final int name = 16;
  public static final int password = 17;
  public static final int recipient = 18;
  public static final int recipientVM = 19;
  public static final int shareLink = 20;
  public static final int totalDownloads = 21;
  public static final int type = 22;
  public static final int unlimited = 23;
}
