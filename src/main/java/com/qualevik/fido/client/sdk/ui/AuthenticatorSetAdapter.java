/*
 * Renders each authenticator set as one list row for the chooser screen, with a combined title and
 * one decoded icon, and tags the row view with its set so click handlers can read it back.
 */
package com.qualevik.fido.client.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevik.fido.client.sdk.model.Authenticator;

import res.R;

public class AuthenticatorSetAdapter extends ArrayAdapter<Authenticator[]> {

    public AuthenticatorSetAdapter(Context context, Authenticator [][] authenticatorSets) {
        super(context, 0, authenticatorSets);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Authenticator[] authenticators = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.authenticator_set_item, parent, false);
        }

        convertView.setTag(authenticators);

        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.authenticator_icon);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.authenticator_title);

        String setTitle = "";
        int validAuthenticatorCount = 0;
        int iconIndex = 0;

        // In a set of two or more, members with user verification 512 are left out of the title,
        // and if the first is left out the icon comes from index 1; for [A(512), B] the row shows
        // B's title and B's icon, while a one-member set always shows its sole member.
        for (int i = 0; i < authenticators.length; i++) {
            // Authenticators with this verification type are left out of multi-authenticator sets
            if (authenticators[i].getUserVerification() == 512L) {
                if (authenticators.length != 1) {
                    if (i == 0)
                        iconIndex = 1;
                    continue;
                }
            }
            if (validAuthenticatorCount > 0)
                setTitle += " &\n"; // Insert a new line between each title

            setTitle += authenticators[i].getTitle();
            validAuthenticatorCount++;
        }

        tvTitle.setText(setTitle);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        // The icon string is treated as a data URI: everything after the first comma is
        // Base64-decoded; with no comma, indexOf gives -1 and the whole string is decoded.
        int i = authenticators[iconIndex].getIcon().indexOf(',');
        byte[] icon = Base64.decode(authenticators[iconIndex].getIcon().substring(i + 1), 0);
        Bitmap img = BitmapFactory.decodeByteArray(icon, 0, icon.length, options);
        ivIcon.setImageBitmap(img);

        // Return the completed view to render on screen
        return convertView;

    }

}
