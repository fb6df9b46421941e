/*
 * Adapts an Android Cursor to RecyclerView: the cursor's row count is the item count, each bind
 * moves the cursor to the row and hands it to the subclass's three-argument onBindViewHolder, and
 * item ids come from the "_id" column. A DataSetObserver on the current cursor keeps mDataValid in
 * step and calls notifyDataSetChanged when the cursor reports a change or an invalidation.
 * setCursor, swapCursor and changeCursor each register an observer on the new cursor and drop it
 * from the old one. Of these, only swapCursor and changeCursor notify RecyclerView, and only
 * changeCursor closes the old cursor.
 */
package com.evtario.syncedtool.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CursorRecyclerViewAdapter<ViewHolder extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected Cursor mCursor;
    /**
     * True while a cursor is set and has not been invalidated; when false, binding throws and the
     * item count is zero.
     */
    private boolean mDataValid;
    private int mRowIdColumn;
    private DataSetObserver mDataSetObserver;

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        mContext = context;
        mCursor = cursor;
        mDataValid = cursor != null;
        // getColumnIndex gives -1 when there is no "_id" column, while swapCursor uses
        // getColumnIndexOrThrow and fails instead.
        mRowIdColumn = mDataValid ? mCursor.getColumnIndex("_id") : -1;
        mDataSetObserver = new NotifyingDataSetObserver();
        if (mCursor != null)
            mCursor.registerDataSetObserver(mDataSetObserver);
    }

    /**
     * Replaces the cursor without closing the old one and without notifying RecyclerView, so the
     * caller must request a refresh.
     */
    public void setCursor(Cursor cursor) {
        if (mCursor != null && mDataSetObserver != null) {
            mCursor.unregisterDataSetObserver(mDataSetObserver);
        }
        mCursor = cursor;
        mDataValid = mCursor != null;
        mRowIdColumn = mDataValid ? mCursor.getColumnIndex("_id") : -1;
        mDataSetObserver = new NotifyingDataSetObserver();
        if (mCursor != null) {
            mCursor.registerDataSetObserver(mDataSetObserver);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // moveToPosition returns false for a row outside the cursor, e.g. position 5 on a five-row
        // cursor, whose last row is 4.
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        onBindViewHolder(viewHolder, mCursor, position);
    }

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int position);

    @Override
    public long getItemId(int position) {
        // Falls back to 0 when there is no valid cursor or the row cannot be reached.
        if (mDataValid && mCursor != null && mCursor.moveToPosition(position)) {
            return mCursor.getLong(mRowIdColumn);
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        if (mDataValid && mCursor != null) {
            return mCursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(true);
    }

    /**
     * Returns the adapter's own cursor moved to the row, not a copy, so it must be read before a
     * bind or getItemId moves it again.
     */
    public Object getItem(int position) {
        if (mCursor != null) {
            mCursor.moveToPosition(position);
        } else {
            return null;
        }

        return mCursor;
    }

    /**
     * Closes whatever cursor swapCursor hands back; because swapCursor returns null for the
     * current cursor, passing it again does not close it.
     */
    public void changeCursor(Cursor cursor) {
        Cursor oldCursor = swapCursor(cursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        if (mCursor != null) {
            if (mDataSetObserver != null)
                mCursor.unregisterDataSetObserver(mDataSetObserver);
        }

        mCursor = newCursor;
        if (mCursor != null) {
            if (mDataSetObserver != null)
                mCursor.registerDataSetObserver(mDataSetObserver);
            // Throws IllegalArgumentException if the new cursor has no "_id" column.
            mRowIdColumn = newCursor.getColumnIndexOrThrow("_id");
            mDataValid = true;
            // notify the observers about the new cursor
            notifyDataSetChanged();
        } else {
            mRowIdColumn = -1;
            mDataValid = false;
            // notify the observers about the lack of a data set
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    private class NotifyingDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            mDataValid = false;
            notifyDataSetChanged();
            //There is no notifyDataSetInvalidated() method in RecyclerView.Adapter
        }
    }

}
