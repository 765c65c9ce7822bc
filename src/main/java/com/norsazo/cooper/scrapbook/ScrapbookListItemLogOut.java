/*
 * Supplies the scrapbook list row that holds a single log-out button. getView inflates the row
 * layout only when no recycled view is given. On that path it wires the button to call onLogOut on
 * the item's listener and stores a holder in the view's tag. A recycled view is returned
 * unchanged.
 */
package com.norsazo.cooper.scrapbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsazo.cooper.R;
import com.norsazo.cooper.views.CooperActionButton;

public class ScrapbookListItemLogOut extends ScrapbookListItem {
    ScrapbookListItemLogOut(Context context,
                            ScrapbookListItemListener listItemListener) {
        super(context, listItemListener);
    }

    // ListItem methods

    @Override
    public boolean isEnabled() {
        // The row itself is reported as not enabled, so taps reach only the button's own click
        // listener and not the row.
        return false;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());

            convertView = inflater.inflate(R.layout.list_scrapbook_log_out_item,
                    parent, false);

            // Cache views
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.logOutButton = (CooperActionButton) convertView.findViewById(R.id.log_out_button);
            viewHolder.logOutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListener().onLogOut();
                }
            });

            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    private static class ViewHolder {

        public CooperActionButton logOutButton;

    }

}
