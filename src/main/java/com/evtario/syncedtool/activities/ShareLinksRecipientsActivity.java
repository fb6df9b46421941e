/*
 * Lists the non-public subscribers of one share link and lets the user open or add recipients. The
 * link id arrives as a long extra. initUI asks RecipientsViewModel to load that link and observes
 * the result, storing it in shareLink and refreshing the list on each change. Adding or opening a
 * recipient starts a child screen for a result, and onActivityResult reloads the link by id so
 * changes show on return. The add button does nothing until a link has loaded.
 */
package com.evtario.syncedtool.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.adapters.RecipientsAdapter;
import com.evtario.syncedtool.api2.model.ShareLink;
import com.evtario.syncedtool.api2.model.SubscriberEntity;
import com.evtario.syncedtool.databinding.ActivityShareLinkRecipientsBinding;
import com.evtario.syncedtool.util.CustomTypefaceSpan;
import com.evtario.syncedtool.viewmodel.RecipientsViewModel;

import java.util.ArrayList;
import java.util.List;

public class ShareLinksRecipientsActivity extends BaseActivity {

    /**
     * Both request codes are 3, so onActivityResult cannot tell them apart, and either one
     * triggers the same reload.
     */
    public static int ADD_RECIPIENT_REQUEST_CODE = 3;
    public static int UPDATE_RECIPIENT_REQUEST_CODE = 3;

    private ActivityShareLinkRecipientsBinding mBinding;

    private RecipientsViewModel viewModel;

    private RecipientsAdapter recipientsAdapter;

    private ShareLink shareLink;
    private long idShareLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 when the extra is missing.
        idShareLink = getIntent().getLongExtra("EXTRA_SHARE_LINK_ID", 0);
        initUI();
        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_title_grey));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            SpannableString spannableTitle = new SpannableString(getString(R.string.share_recipients));
            Typeface typeface = ResourcesCompat.getFont(this, R.font.noto_sans_bold);
            CustomTypefaceSpan font = new CustomTypefaceSpan(typeface);
            spannableTitle.setSpan(font, 0, spannableTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(spannableTitle);
        }
    }

    private void initUI() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_share_link_recipients);
        recipientsAdapter = new RecipientsAdapter(clickCallback);

        mBinding.rvRecipientsList.setAdapter(recipientsAdapter);
        mBinding.rvRecipientsList.setLayoutManager(new LinearLayoutManager(this));

        // Scoped to this activity, so the view model and its last loaded link outlive a
        // configuration change.
        viewModel = ViewModelProviders.of(this).get(RecipientsViewModel.class);
        // Starts the load; the link itself arrives through getShareLink below.
        viewModel.getShareLinkById(idShareLink);
        viewModel.getShareLink().observe(this, shareLink -> {
            this.shareLink = shareLink;
            setSubscribers();
        });


        mBinding.fab.setOnClickListener(view -> addRecipientActivity());
    }

    private void setSubscribers() {
        List<SubscriberEntity> list = getSubscribers();
        // An empty list, including one returned while no link is loaded, shows the placeholder
        // text instead of the list.
        if (list.size() > 0) {
            recipientsAdapter.setRecipientsList(list);
            mBinding.tvNoRecipients.setVisibility(View.GONE);
            mBinding.rvRecipientsList.setVisibility(View.VISIBLE);
        } else {
            mBinding.rvRecipientsList.setVisibility(View.GONE);
            mBinding.tvNoRecipients.setVisibility(View.VISIBLE);
        }
    }

    // Public subscribers are not listed as recipients
    private List<SubscriberEntity> getSubscribers() {
        // A new list on each call, empty while shareLink is null; a link with 3 subscribers, one
        // of them public, yields 2.
        List<SubscriberEntity> list = new ArrayList<>();
        if (shareLink != null) {
            for (SubscriberEntity subscriber : shareLink.subscribers) {
                if (!subscriber.subscriberType.equals("public")) {
                    list.add(subscriber);
                }
            }
        }
        return list;
    }

    private void openRecipientDetails(SubscriberEntity recipient) {
        Intent intent = new Intent(this, RecipientDetailsActivity.class);
        intent.putExtra(RecipientDetailsActivity.EXTRA_SHARE_LINK_RECIPIENT, recipient);
        intent.putExtra("EXTRA_SHARE_LINK_ID", idShareLink);
        // The result triggers a reload in onActivityResult.
        startActivityForResult(intent, ShareLinksRecipientsActivity.UPDATE_RECIPIENT_REQUEST_CODE);

    }

    private void addRecipientActivity() {
        // Ignores taps until the observer has delivered a link.
        if (shareLink == null) {
            return;
        }
        Intent intent = new Intent(this, AddRecipientActivity.class);
        intent.putExtra("EXTRA_SHARE_LINK_ID", idShareLink);
        // Tells the add screen whether this is a file link, decided by the type string.
        intent.putExtra("IS_SHARED_FILE", shareLink.type.equals("file_sharelink"));
        startActivityForResult(intent, ADD_RECIPIENT_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the result code is, so a cancelled child screen also refreshes the
        // list.
        if (requestCode == ADD_RECIPIENT_REQUEST_CODE || requestCode == UPDATE_RECIPIENT_REQUEST_CODE) {
            viewModel.getShareLinkById(idShareLink);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        super.onBackPressed();
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Routes the adapter's row clicks to openRecipientDetails.
     */
    private OnRecipientClickCallback clickCallback = new OnRecipientClickCallback() {
        @Override
        public void onClick(SubscriberEntity recipient) {
            openRecipientDetails(recipient);
        }
    };


    /**
     * Callback handed to RecipientsAdapter for row clicks.
     */
    public interface OnRecipientClickCallback {
        void onClick(SubscriberEntity recipient);
    }
}
