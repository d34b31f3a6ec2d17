package com.qualevik.fido.client.sdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.qualevik.fido.client.sdk.model.AccountInfo;

import res.R;

/**
 * Lists accounts by user name. Each row view keeps its AccountInfo as the tag so a click handler
 * can read it back.
 */
public class AccountInfoAdapter extends ArrayAdapter<AccountInfo> {

    public AccountInfoAdapter(Context context, AccountInfo[] accountInfos) {
        // Resource id 0 is passed because getView inflates account_info_item itself and never uses
        // the default row layout.
        super(context, 0, accountInfos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        AccountInfo accountInfo = getItem(position);    
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.account_info_item, parent, false);
        }
        
        // The tag is set on every bind, so a recycled view points at its current item and not at
        // an earlier one.
        convertView.setTag(accountInfo);

        TextView tvUserName = (TextView) convertView.findViewById(R.id.user_name);

        // Populate the data into the template view using the data object
        tvUserName.setText(accountInfo.getUserName());

        // Return the completed view to render on screen
        return convertView;
        
    } 

}
