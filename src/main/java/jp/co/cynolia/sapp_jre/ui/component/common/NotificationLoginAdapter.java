/*
 * Shows each ThemeColor item as one list row whose label is either a tappable link or plain text,
 * chosen by whether the item has a code. Each row is inflated once, and its child views are cached
 * in a holder kept in the row's tag, so a recycled row is only rebound. Tapping a link row sends
 * the item's code, with an empty parameter map, to a transition callback that is held only through
 * a weak reference.
 */
package jp.co.cynolia.sapp_jre.ui.component.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.service.common.TransitionCallback;
import jp.co.cynolia.sapp_jre.base.struct.ThemeColor;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

/**
 * Adapter for the notification list shown on login.
 * <ul>
 * <li>NotificationViewHolder : View management class</li>
 * </ul>
 */
public class NotificationLoginAdapter extends ArrayAdapter<ThemeColor> {
    private final WeakReference<TransitionCallback> callbackRef;
    /**
     * getView reads rows from this copy, taken when the adapter is built, rather than from the
     * list the superclass holds.
     */
    private final List<ThemeColor> items;

    /**
     * Caches the four views of one inflated row so that rebinding a recycled row needs no
     * findViewById calls.
     */
    public static class NotificationViewHolder {
        public View linkLayout;
        public TextView linkText;
        public View noLinkLayout;
        public TextView noLinkText;
    }

    public NotificationLoginAdapter(TransitionCallback callback,
                                    List<ThemeColor> list) {
        // The resource id is 0 because getView inflates its own row layout, and the context comes
        // from AppContextHelper rather than from the callback.
        super(AppContextHelper.getContext(), 0, list);
        this.callbackRef = new WeakReference<>(callback);
        items = new ArrayList<>(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        NotificationViewHolder viewHolder;
        // With no recycled row, a new one is inflated and its holder is attached; otherwise the
        // holder comes back from the tag.
        if (convertView == null) {
            viewHolder = new NotificationViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            rowView = inflater.inflate(R.layout.lisv_notification_login, null);

            viewHolder.linkLayout = rowView.findViewById(R.id.layout_notification_link);
            viewHolder.linkText = rowView.findViewById(R.id.txt_notification_contents_link);
            viewHolder.noLinkLayout = rowView.findViewById(R.id.layout_notification_no_link);
            viewHolder.noLinkText = rowView.findViewById(R.id.txt_notification_contents_no_link);

            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (NotificationViewHolder) rowView.getTag();
        }

        final ThemeColor item = items.get(position);

        if (item != null) {
            // An empty code gives the plain-text layout and any other code gives the link layout.
            // Both branches set the visibility of both layouts because a recycled row may still
            // show the other one.
            if (StringUtils.isEmpty(item.getCode())) {
                viewHolder.linkLayout.setVisibility(View.GONE);
                viewHolder.noLinkText.setText(item.getLabel());
                viewHolder.noLinkLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.noLinkLayout.setVisibility(View.GONE);
                viewHolder.linkText.setText(item.getLabel());
                viewHolder.linkLayout.setVisibility(View.VISIBLE);

                // The listener is replaced on every bind, so a recycled link row always sends the
                // code of the item it now shows, which the listener captures.
                viewHolder.linkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callbackRef.get().onTransition(item.getCode(), new HashMap<>());
                    }
                });
            }
        }
        return rowView;
    }
}
