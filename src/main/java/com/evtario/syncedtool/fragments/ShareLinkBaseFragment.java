/*
 * Serves as the base for the two share-link list tabs. It sets the host activity's title in a bold
 * font, inflates the list layout through data binding, and wires a paged RecyclerView adapter
 * whose row clicks open link details. Subclasses reuse the protected mBinding and pagedAdapter to
 * feed pages and show network state. Both fields exist only after onCreateView has run.
 */
package com.evtario.syncedtool.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.activities.ItemListActivity;
import com.evtario.syncedtool.adapters.SharedLinksPagedAdapter;
import com.evtario.syncedtool.api2.model.ShareLink;
import com.evtario.syncedtool.databinding.FragmentShareLinksBinding;
import com.evtario.syncedtool.util.CustomTypefaceSpan;
import com.evtario.syncedtool.util.FirebaseLogEvents;

public class ShareLinkBaseFragment extends Fragment {
    public interface ShareLinkClickCallback {
        void onClick(ShareLink shareLink);
    }

    protected FragmentShareLinksBinding mBinding;

    protected SharedLinksPagedAdapter pagedAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before any view exists, so each subclass instance replaces the activity title
        // as soon as it is created.
        setTitle();
    }

    private void setTitle() {
        SpannableString spannableTitle = new SpannableString(getString(R.string.item_list_shared_by_you));
        Typeface font = ResourcesCompat.getFont(getContext(), R.font.noto_sans_bold);
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(font);
        // The span runs from 0 to length(), so the bold typeface covers the whole title. Because
        // both bounds are exclusive, text inserted at either edge would not take the span.
        spannableTitle.setSpan (
                typefaceSpan,
                0 ,
                spannableTitle.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) ;
        getActivity().setTitle(spannableTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil
                .inflate(inflater, R.layout.fragment_share_links, container, false);

        // A new adapter is made each time the view is inflated, and the click callback below is
        // handed to it.
        pagedAdapter = new SharedLinksPagedAdapter(mShareLinkClickCallback);
        mBinding.rvShareLinks.setAdapter(pagedAdapter);
        mBinding.rvShareLinks.setLayoutManager(new LinearLayoutManager(getContext()));

        return mBinding.getRoot();
    }

    /**
     * A click does nothing unless the fragment is at least STARTED and the link's
     * isShareLinkReceived flag is false, so received links never open details. The host must be an
     * ItemListActivity, or the cast throws ClassCastException.
     */
    private final ShareLinkClickCallback mShareLinkClickCallback = new ShareLinkClickCallback() {
        @Override
        public void onClick(ShareLink shareLink) {
            if(getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) && !shareLink.isShareLinkReceived) {
                FirebaseLogEvents.logShareLinkDetails(getContext(), shareLink);
                ((ItemListActivity)getActivity()).showShareLinkDetails(shareLink);
            }
        }
    };
}
