/*
 * Joins several AvoidAdapters into one list by mapping each position to an adapter and a position
 * inside it, walking the adapters in order and subtracting each one's count. One shared observer
 * forwards every inner change as a change of the merged list. One button-state listener is passed
 * to every adapter, including ones added later.
 */
package it.getspl.utils;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import it.getspl.avoid.AvoidAdapter;
import it.getspl.model.dao.UserInfo;
import it.getspl.settings.ButtonStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its AvoidAdapters one after another as a single list, in the order they were added.
 */
public class MergeAdapter extends BaseAdapter {

    private List<AvoidAdapter> mAdapters = new ArrayList<AvoidAdapter>();
    private ButtonStateListener mListener;

    /**
     * Registered on each added adapter so the list view redraws when any inner adapter changes.
     */
    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addAdapter(AvoidAdapter adapter) {
        mAdapters.add(adapter);
        // Gets the current listener, which may still be null; a later setButtonStateListener
        // reaches this adapter too.
        adapter.setButtonStateListener(mListener);
        adapter.registerDataSetObserver(mObserver);
    }

    public void setButtonStateListener(ButtonStateListener listener) {
        mListener = listener;
        for (AvoidAdapter adapter : mAdapters) {
            adapter.setButtonStateListener(listener);
        }
    }

    /**
     * The users selected in the adapters, in adapter order.
     */
    public List<UserInfo> getSelectedUser() {
        List<UserInfo> selected = new ArrayList<UserInfo>();
        for (AvoidAdapter adapter : mAdapters) {
            selected.addAll(adapter.getSelectedUser());
        }
        return selected;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (AvoidAdapter adapter : mAdapters) {
            count += adapter.getCount();
        }
        return count;
    }

    @Override
    public UserInfo getItem(int position) {
        for (AvoidAdapter adapter : mAdapters) {
            // With counts 3 and 2, position 4 skips the first adapter (4 ≥ 3), becomes 1 and
            // returns the second adapter's item 1; a position at or past the total throws.
            if (position < adapter.getCount()) {
                return adapter.getItem(position);
            }
            position -= adapter.getCount();
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the user's id.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (AvoidAdapter adapter : mAdapters) {
            if (position < adapter.getCount()) {
                // Same position mapping as getItem, with the inner adapter drawing the row.
                return adapter.getView(position, convertView, parent);
            }
            position -= adapter.getCount();
        }
        throw new IndexOutOfBoundsException();
    }
}
