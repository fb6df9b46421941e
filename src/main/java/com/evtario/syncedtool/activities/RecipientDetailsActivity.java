/*
 * Shows one share link recipient and lets the user open its permissions or delete it. The
 * recipient and the link id come from the launching intent, and the recipient is wrapped in a view
 * model bound to the layout. On each resume the activity observes the repository's copy of the
 * link and swaps in the fresh entry for the same recipient id. The view model calls back through
 * onPermissionsClick to open the permission screen. The toolbar delete item goes through a
 * confirmation dialog to deleteRecipient, which asks the repository to remove the subscriber and
 * then reacts to the delete status the repository publishes.
 */
package com.evtario.syncedtool.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;

import com.evtario.syncedtool.R;
import com.evtario.syncedtool.SyncedToolApplication;
import com.evtario.syncedtool.api2.model.ShareLink;
import com.evtario.syncedtool.api2.model.SubscriberEntity;
import com.evtario.syncedtool.databinding.ActivityRecipientDetailsBinding;
import com.evtario.syncedtool.repository.ShareLinksRepository;
import com.evtario.syncedtool.util.AnchorTypeface;
import com.evtario.syncedtool.util.CustomTypefaceSpan;
import com.evtario.syncedtool.viewmodel.RecipientDetailsViewModel;
import com.mikepenz.iconics.IconicsDrawable;

import javax.inject.Inject;

/**
 * Shows the details of a single share link recipient and lets the user
 * change its permissions or delete it.
 */
public class RecipientDetailsActivity extends BaseActivity implements RecipientDetailsViewModel.OnRecipientDetailsListener {

    /**
     * Created in initUI; invalidated whenever the view model receives a refreshed recipient, so
     * the layout rebinds.
     */
    private ActivityRecipientDetailsBinding mBinding;

    public static String EXTRA_SHARE_LINK_RECIPIENT;

    @Inject
    ShareLinksRepository shareLinksRepository;

    /**
     * Read from the "EXTRA_SHARE_LINK_ID" extra, defaulting to 0 when absent; used for the
     * repository lookup, the delete call and the permission screen's extras.
     */
    private long idShareLink;
    /**
     * Starts as the intent's copy and is replaced in onResume by the matching entry of the loaded
     * link; its id is the key for both matching and deletion.
     */
    private SubscriberEntity subscriber;
    /**
     * Stays null until the repository delivers the link; onPermissionsClick needs its type and
     * does nothing until then.
     */
    private ShareLink shareLink;
    private RecipientDetailsViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // inject
        SyncedToolApplication.get(this)
                .getSyncedToolComponent()
                .injectRecipientDetailsActivity(this);

        // Runs after injection; onResume, which reads shareLinksRepository, comes later in the
        // lifecycle.
        initUI();

        setupToolbar();
    }

    private void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_title_grey));

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
            // custom typeface for action bar title
            SpannableString s = new SpannableString(getString(R.string.share_recipient_details));
            Typeface font = ResourcesCompat.getFont(this, R.font.noto_sans_bold);
            // The span runs from 0 to the full length, so every character of the title gets the
            // bold font; EXCLUSIVE_EXCLUSIVE keeps it from spreading to text inserted at either
            // edge.
            s.setSpan(new CustomTypefaceSpan(font), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(s);
        }
    }

    private void initUI() {

        // The recipient from the intent is shown at once, before any repository data arrives.
        subscriber = (SubscriberEntity)getIntent().getSerializableExtra(EXTRA_SHARE_LINK_RECIPIENT);
        idShareLink = getIntent().getLongExtra("EXTRA_SHARE_LINK_ID", 0);
        // DataBindingUtil.setContentView both inflates and attaches the layout, so no separate
        // setContentView call is needed.
        mBinding = DataBindingUtil.setContentView(RecipientDetailsActivity.this, R.layout.activity_recipient_details);
        // This activity is passed as the view model's listener, which is how onPermissionsClick
        // gets called.
        viewModel = new RecipientDetailsViewModel(this);
        viewModel.setRecipient(subscriber);
        mBinding.setRecipient(viewModel);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The observer is bound to this activity's lifecycle and runs on every change to the link
        // while the screen is started; null results are skipped.
        shareLinksRepository.getShareLinkById(idShareLink).observe(this, (shareLink) -> {
            if (shareLink != null) {
                this.shareLink = shareLink;
                // Linear search by id; only the first match is used, and if the recipient is no
                // longer in the list, the screen keeps its previous data.
                for(SubscriberEntity subscriber : shareLink.subscribers) {
                    if (subscriber.id == this.subscriber.id) {
                        this.subscriber = subscriber;
                        viewModel.setRecipient(subscriber);
                        // The view model instance is unchanged and only its recipient is replaced,
                        // so all bindings are forced to re-evaluate.
                        mBinding.invalidateAll();
                        break;
                    }
                }
            }
        });
    }

    // start Recipient Permission activity
    @Override
    public void onPermissionsClick(boolean canModify, boolean canDelete) {
        // Until the link has loaded, clicks are ignored, because its type is needed below.
        if (shareLink == null) {
            return;
        }
        Intent intent = new Intent(this, RecipientPermissionActivity.class);
        intent.putExtra("EXTRA_SHARE_LINK_ID", idShareLink);
        intent.putExtra("EXTRA_SHARE_LINK_SUBSCRIBER_ID", subscriber.id);
        intent.putExtra("EXTRA_WRITE_PERMISSION", canModify);
        intent.putExtra("EXTRA_DELETE_PERMISSION", canDelete);
        // Only the exact type "file_sharelink" yields true; any other type tells the permission
        // screen it is not a shared file.
        intent.putExtra("IS_SHARED_FILE", this.shareLink.type.equals("file_sharelink"));
        startActivity(intent);
    }

    public void deleteRecipient() {
        shareLinksRepository.deleteSubscriber(idShareLink, subscriber.id);
        // SUCCESS reports RESULT_OK to the caller and closes the screen. The offline and error
        // statuses only show a toast and leave the screen open, so the user can retry.
        shareLinksRepository.getDeleteStatus().observe(this, (status) -> {
            switch (status) {
                case SUCCESS:
                    Toast.makeText(RecipientDetailsActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                    this.setResult(RESULT_OK, null);
                    finish();
                    break;
                case NO_NETWORK_ERROR:
                    Toast.makeText(RecipientDetailsActivity.this, R.string.delete_link_offline_error, Toast.LENGTH_LONG).show();
                    break;
                case ERROR:
                    Toast.makeText(RecipientDetailsActivity.this, R.string.delete_link_error, Toast.LENGTH_LONG).show();
                    break;
            }
        });
    }

    // Display a prompt to confirm the deletion of a recipient
    private void showDeleteDialog() {
        // prompt for delete confirmation
        new AlertDialog.Builder(this)
            .setTitle(R.string.title_delete)
            .setMessage(R.string.delete_recipient_confirm_message)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Deletion is only requested here; the outcome arrives later through the
                    // status observer set up in deleteRecipient.
                    deleteRecipient();
                    dialog.dismiss();
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            }).show();
    }

    // setup options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_recipient_details, menu);

        // Menu item Delete icon
        IconicsDrawable actionDelete = new IconicsDrawable(this).icon(AnchorTypeface.Icon.icon_trash).colorRes(R.color.color_icons).sizeDp(26);
        // A 26dp trash icon replaces whatever icon the menu resource defines for the delete item.
        MenuItem mnuDelete = menu.findItem(R.id.menu_delete);
        mnuDelete.setIcon(actionDelete);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_delete) {
            // Delete goes through the confirmation dialog instead of deleting directly.
            showDeleteDialog();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up button behaves like the Back button here.
        super.onBackPressed();

        // finish is called after the back handling, so the activity ends even if the back handling
        // alone would not close it.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {

        // Same as Up: back handling followed by an explicit finish.
        super.onBackPressed();
        finish();
    }

}
