/*
 * Ties the views of the request_permission_layout layout to typed fields: a title, a message, an
 * icon, a text view and a CardView, all under a ConstraintLayout root. inflate builds the tree and
 * passes the root to bind. bind requires all five views and throws on the first one missing. The
 * field names keep the leading capitals of the IDs they are read from.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class RequestPermissionLayoutBinding implements ViewBinding {
    /**
     * bind casts the root to ConstraintLayout, so a layout with another root type fails there.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView GoTextView;

    /**
     * Comes from the androidx CardView library, so this class needs that library at build time.
     */
    @NonNull
    public final CardView GoTextViewCard;

    @NonNull
    public final ImageView IconImageView;

    @NonNull
    public final TextView MessageTextView;

    @NonNull
    public final TextView TitleTextView;

    private RequestPermissionLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView GoTextView, @NonNull CardView GoTextViewCard,
            @NonNull ImageView IconImageView, @NonNull TextView MessageTextView,
            @NonNull TextView TitleTextView) {
        this.rootView = rootView;
        this.GoTextView = GoTextView;
        this.GoTextViewCard = GoTextViewCard;
        this.IconImageView = IconImageView;
        this.MessageTextView = MessageTextView;
        this.TitleTextView = TitleTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RequestPermissionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RequestPermissionLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching. parent, if given, only shapes the layout params.
        View root = inflater.inflate(R.layout.request_permission_layout, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RequestPermissionLayoutBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
        // Lookup order is GoTextView, GoTextViewCard, IconImageView, MessageTextView,
        // TitleTextView. If only IconImageView is absent, id stops at R.id.IconImageView.
        missingId: {
            id = R.id.GoTextView;
            TextView GoTextView = ViewBindings.findChildViewById(rootView, id);
            if (GoTextView == null) {
                break missingId;
            }

            id = R.id.GoTextViewCard;
            // The assignment casts to CardView, so a view of another class under this ID throws
            // ClassCastException instead of reaching the break.
            CardView GoTextViewCard = ViewBindings.findChildViewById(rootView, id);
            if (GoTextViewCard == null) {
                break missingId;
            }

            id = R.id.IconImageView;
            ImageView IconImageView = ViewBindings.findChildViewById(rootView, id);
            if (IconImageView == null) {
                break missingId;
            }

            id = R.id.MessageTextView;
            TextView MessageTextView = ViewBindings.findChildViewById(rootView, id);
            if (MessageTextView == null) {
                break missingId;
            }

            id = R.id.TitleTextView;
            TextView TitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (TitleTextView == null) {
                break missingId;
            }

            return new RequestPermissionLayoutBinding((ConstraintLayout) rootView, GoTextView,
                    GoTextViewCard, IconImageView, MessageTextView, TitleTextView);
        }
        // Yields a name such as com.evvavik.dev:id/IconImageView for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
