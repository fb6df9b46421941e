/*
 * Shows two one-time ShowcaseView overlays. The intro popup points at the right end of a toolbar
 * and appears only when the device language is English. The share-links popup has no target, and
 * its message embeds lock, share and trash icons. Each show method checks a boolean in the default
 * SharedPreferences, sets a bold Noto Sans title and a regular-font body, and swaps the library's
 * end button for a tinted OK button. It then stores the flag as true so the overlay is not built
 * again. The flags can also be set or read directly through the public accessors.
 */
package com.evtario.syncedtool.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.evtario.syncedtool.R;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.Locale;

/**
 * Utility class for Showcase View popups
 */

public class ShowcaseUtil {

    // SharedPreferences
    private static final String PREF_INTRO_SHOWCASE = "is_intro_showcase_grid_popped_up";
    /**
     * Both keys live in the app's default SharedPreferences. A missing key reads as false, meaning
     * that popup has not been shown yet.
     */
    private static final String PREF_SHARE_LINKS_SHOWCASE = "is_share_links_showcase_popped_up";

    /**
     * Creates the intro ShowcaseView popup pointing at the end of the toolbar
     *
     * @param activity  - activity in which the popup needs to be shown
     * @param mToolbar  - the toolbar on which that popup is set
     */
    public static void showIntroShowcasePopup(Activity activity, Toolbar mToolbar) {

        // Both conditions must hold: the stored flag is unset and the language is English.
        // Otherwise nothing is built and the flag is left as it is.
        if (!isIntroShowcasePoppedUp(activity) && isEnglishLocale(activity)) {
            String titleText= activity.getResources().getString(R.string.showcase_thumbnails_title);
            Typeface font = ResourcesCompat.getFont(activity, R.font.noto_sans_bold);
            CustomTypefaceSpan mCustomTypefaceSpan = new CustomTypefaceSpan(font);
            SpannableStringBuilder title = new SpannableStringBuilder();
            title.append(titleText);
            title.setSpan(mCustomTypefaceSpan, 0, titleText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            new ShowcaseView.Builder(activity)
                    .setTarget(new Target() {
                        // Uses the toolbar's size at the moment getPoint is called: x is the full
                        // width and y is half the height. For example, a 1080 by 168 toolbar gives
                        // (1080, 84), its right end at mid-height.
                        @Override
                        public Point getPoint() {
                            Point point = new Point();
                            point.x = mToolbar.getWidth();
                            point.y = mToolbar.getHeight()/2;
                            return point;
                        }
                    })
                    .setContentTitle(title)
                    .setContentText(getIntroShowcaseMessage(activity.getApplicationContext()))
                    .setStyle(R.style.CustomShowcaseTheme)
                    .replaceEndButton(getCustomButton(activity))
                    .hideOnTouchOutside()
                    .build();

            // The flag is written as soon as the overlay is built, not when the user dismisses it.
            // So the intro is built at most once while the preference stays stored.
            setIntroShowcasePoppedUp(activity,true);
        }
    }

    /**
     * getLanguage returns only the language part of the configuration locale. So en-US and en-GB
     * both return true, and every other language returns false.
     */
    private static boolean isEnglishLocale(Context context) {
        Resources currentResource = context.getResources();
        Locale locale = currentResource.getConfiguration().locale;
        String language = locale.getLanguage();

        return language.equals("en");
    }

    /**
     * Provides the {@code SpannableStringBuilder} with styled message text
     *
     * @param context
     * @return  the styled text which will be displayed in popup
     */
    private static SpannableStringBuilder getIntroShowcaseMessage(Context context) {
        // Styled like the title but with the regular font. The caller passes the application
        // context, which is enough for the string and font lookups.
        String messageText = context.getResources().getString(R.string.showcase_thumbnails_text);
        Typeface font = ResourcesCompat.getFont(context, R.font.noto_sans);
        CustomTypefaceSpan mCustomTypefaceSpan = new CustomTypefaceSpan(font);
        SpannableStringBuilder message = new SpannableStringBuilder();
        message.append(messageText);
        message.setSpan(mCustomTypefaceSpan, 0, messageText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return message;
    }

    /**
     * Creates the ShowcaseView popup for Share Links
     *
     * @param activity  - activity in which the popup needs to be shown
     */
    public static void showShowcaseShareLinks(Activity activity) {
        // Unlike the intro popup, this one has no locale check and no target. Only the stored flag
        // decides whether it is built.
        if (!isShareLinksShowcasePoppedUp(activity)) {

            String titleText= activity.getResources().getString(R.string.item_list_shared_by_you);
            Typeface font = ResourcesCompat.getFont(activity, R.font.noto_sans_bold);
            CustomTypefaceSpan mCustomTypefaceSpan = new CustomTypefaceSpan(font);
            SpannableStringBuilder title = new SpannableStringBuilder();
            title.append(titleText);
            title.setSpan(mCustomTypefaceSpan, 0, titleText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


            new ShowcaseView.Builder(activity)
                    .setContentTitle(title)
                    .setContentText(getShowcaseMessage(activity.getApplicationContext()))
                    .setStyle(R.style.CustomShowcaseTheme)
                    .hideOnTouchOutside()
                    .replaceEndButton(getCustomButton(activity))
                    .build();

            setLinksShowcasePoppedUp(activity,true);
        }
    }

    /**
     * Provides the {@code SpannableStringBuilder} with styled message text
     *
     * @param context
     * @return  the styled text which will be displayed in popup
     */
    private static SpannableStringBuilder getShowcaseMessage(Context context) {
        // The lock icon uses showcase_color, while share and trash use color_icons. All three are
        // 26 dp AnchorTypeface icons.
        IconicsDrawable lockIcon = new IconicsDrawable(context)
                .icon(AnchorTypeface.Icon.icon_lock)
                .colorRes(R.color.showcase_color)
                .sizeDp(26);

        IconicsDrawable shareIcon = new IconicsDrawable(context)
                .icon(AnchorTypeface.Icon.icon_share)
                .colorRes(R.color.color_icons)
                .sizeDp(26);

        IconicsDrawable trashIcon = new IconicsDrawable(context)
                .icon(AnchorTypeface.Icon.icon_trash)
                .colorRes(R.color.color_icons)
                .sizeDp(26);

        // ALIGN_BASELINE places the bottom of each icon on the text baseline.
        ImageSpan lock = new ImageSpan(lockIcon,  ImageSpan.ALIGN_BASELINE);
        ImageSpan share = new ImageSpan(shareIcon, ImageSpan.ALIGN_BASELINE);
        ImageSpan trash = new ImageSpan(trashIcon, ImageSpan.ALIGN_BASELINE);

        String messagePart1 = context.getResources().getString(R.string.showcase_share_links_by_you_part1);
        String messagePart2 = context.getResources().getString(R.string.showcase_share_links_by_you_part2);

        Typeface font = ResourcesCompat.getFont(context, R.font.noto_sans);
        CustomTypefaceSpan mCustomTypefaceSpan = new CustomTypefaceSpan(font);
        SpannableStringBuilder message = new SpannableStringBuilder();

        // Each ImageSpan covers a two-space run. With part1 of 10 chars and part2 of 5: part1 is
        // 0-10, the lock is 10-12, part2 is 12-17, the font span is 0-17 and the share icon is
        // 17-19. The final four spaces are 19-23, with the trash icon on 21-23, leaving two plain
        // spaces between share and trash. Every later offset depends on these exact spacer
        // lengths, so changing one spacer means shifting the spans after it.
        message.append(messagePart1);
        message.append("  ");
        message.setSpan(lock,  messagePart1.length(), messagePart1.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        message.append(messagePart2);
        message.append("  ");
        message.setSpan(mCustomTypefaceSpan, 0, messagePart1.length() + messagePart2.length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        message.setSpan(share, messagePart1.length() + messagePart2.length()+ 2, messagePart1.length() + messagePart2.length() + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        message.append("    ");
        message.setSpan(trash, messagePart1.length()+ messagePart2.length() + 6, messagePart1.length() + messagePart2.length() + 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return message;
    }

    private static Button getCustomButton(Context context) {
        Button button = new Button(context);
        // Multiplies the default button background by text_color to tint it. Both popups swap the
        // library's end button for this one.
        button.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.text_color), PorterDuff.Mode.MULTIPLY);
        button.setText(R.string.ok);
        button.setTextColor(context.getResources().getColor(R.color.white));

        return button;
    }

    /**
     * Defines that the intro showcase popup was shown
     *
     * @param context
     * @param isPoppedUp    - if popup was shown
     */
    public static void setIntroShowcasePoppedUp(final Context context, final boolean isPoppedUp) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // commit() writes synchronously, so an isIntroShowcasePoppedUp call right after sees the
        // new value.
        editor.putBoolean(PREF_INTRO_SHOWCASE, isPoppedUp).commit();
    }

    public static void setLinksShowcasePoppedUp(final Context context, final boolean isPoppedUp) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(PREF_SHARE_LINKS_SHOWCASE, isPoppedUp).commit();
    }

    /**
     * @param context
     * @return  if the intro showcase popup was shown
     */
    public static boolean isIntroShowcasePoppedUp(final Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, so the popup is shown on a fresh install.
        return sharedPreferences.getBoolean(PREF_INTRO_SHOWCASE, false);
    }

    /**
     * @param context
     * @return  if the share links showcase popup was shown
     */
    public static boolean isShareLinksShowcasePoppedUp(final Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(PREF_SHARE_LINKS_SHOWCASE, false);
    }
}
