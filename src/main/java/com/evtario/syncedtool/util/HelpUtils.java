/*
 * Shows two help dialogs from a FragmentActivity: an About dialog with styled text and a tappable
 * licenses line, and a licenses dialog that displays a bundled HTML page in a WebView. Both show
 * methods follow the same steps: remove any fragment already attached under the same tag, then
 * show the new dialog in one transaction that is added to the back stack. The About dialog's
 * licenses span calls showOpenSourceLicenses. Because the two tags differ, the licenses dialog
 * opens on top of the About dialog, which stays open.
 */
package com.evtario.syncedtool.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evtario.syncedtool.R;

public class HelpUtils {

    /**
     * Removing an earlier "dialog_about" fragment in the same transaction keeps repeated calls
     * from stacking two About dialogs. addToBackStack lets the back button undo the whole
     * transaction, and show(ft, tag) adds the fragment and commits.
     */
    public static void showAbout(final FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog_about");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DialogFragment aboutFragment = new AboutDialog();
        aboutFragment.show(ft, "dialog_about");
    }

    /**
     * Same steps as showAbout but under the "dialog_licenses" tag. It leaves an open About dialog
     * alone, so calling it from that dialog's link layers the two dialogs.
     */
    public static void showOpenSourceLicenses(final FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog_licenses");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DialogFragment licensesFragment = new OpenSourceLicensesDialog();
        licensesFragment.show(ft, "dialog_licenses");
    }

    public static class AboutDialog extends DialogFragment {
        private static final String VERSION_UNAVAILABLE = "N/A";

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final PackageManager pm = getActivity().getPackageManager();
            final String packageName = getActivity().getPackageName();
            String versionName = VERSION_UNAVAILABLE;
            // If getPackageInfo throws NameNotFoundException, the empty catch leaves versionName
            // as VERSION_UNAVAILABLE.
            try {
                versionName = pm.getPackageInfo(packageName, 0).versionName;
            } catch (final PackageManager.NameNotFoundException nnfe) {
            }

            Typeface font = ResourcesCompat.getFont(getContext(), R.font.noto_sans);
            CustomTypefaceSpan mCustomTypefaceSpan = new CustomTypefaceSpan(font);

            final SpannableStringBuilder aboutBody = new SpannableStringBuilder();
            final String privacyPolicy = getString(R.string.privacy_policy);
            final String termsOfUse = getString(R.string.terms_of_use);

            // about_body is a format string filled, in order, with the app name, version, privacy
            // policy and terms-of-use strings, then parsed as HTML. Any anchors in it become link
            // spans that the LinkMovementMethod below makes tappable.
            aboutBody.append(Html.fromHtml(getString(R.string.about_body, getString(R.string.app_name), versionName, privacyPolicy, termsOfUse)));

            final SpannableString licenses = new SpannableString(getString(R.string.about_licenses));
            // The whole licenses line is a single ClickableSpan, and tapping it opens the licenses
            // dialog from the hosting activity.
            licenses.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    HelpUtils.showOpenSourceLicenses(getActivity());
                }
            }, 0, licenses.length(), 0);
            aboutBody.append("\n\n");
            aboutBody.append(licenses);

            // Set last so the typeface covers both the HTML body and the licenses line.
            // EXCLUSIVE_INCLUSIVE also extends it over any text appended at the end later.
            aboutBody.setSpan(mCustomTypefaceSpan, 0, aboutBody.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


            final LayoutInflater inflater =
                    (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout's root view must itself be a TextView or the
            // cast fails.
            final TextView aboutTextView = (TextView) inflater.inflate(R.layout.dialog_about, null);
            aboutTextView.setText(aboutBody);
            // Without a LinkMovementMethod, taps on the ClickableSpan and on the HTML links would
            // not reach them.
            aboutTextView.setMovementMethod(new LinkMovementMethod());
            return new AlertDialog.Builder(getActivity())
                    .setTitle(FontsUtil.applyCustomBoldFont(getContext(), getString(R.string.title_about)))
                    .setView(aboutTextView)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
    }

    /**
     * The "Open source licenses" dialog.
     */
    public static class OpenSourceLicensesDialog extends DialogFragment {
        /**
         * The WebView loads licenses.html from the app's assets folder. The dialog adds only a
         * bold title and an OK button that dismisses it.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            WebView web = new WebView(getActivity());
            web.loadUrl("file:///android_asset/licenses.html");
            return new AlertDialog.Builder(getActivity())
                    .setTitle(FontsUtil.applyCustomBoldFont(getContext(), getString(R.string.about_licenses)))
                    .setView(web)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
    }
}
