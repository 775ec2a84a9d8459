/*
 * Ties the views of the renew_diaper_layout layout to typed fields: two images, two text views and
 * two container layouts under a LinearLayout root. inflate builds the tree and hands the root to
 * bind, which can also take a tree inflated elsewhere. All six child views are required and are
 * checked in declaration order. The first missing one ends binding with an exception.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class RenewDiaperLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageView1;

    /**
     * bind accepts an ImageView, or any subclass of it, under this ID.
     */
    @NonNull
    public final ImageView reStartBtn;

    /**
     * Named like a RelativeLayout but typed LinearLayout. The layout's view with this ID must be a
     * LinearLayout, or bind throws ClassCastException at its lookup.
     */
    @NonNull
    public final LinearLayout relativeLayout1;

    @NonNull
    public final RelativeLayout relativeLayout2;

    @NonNull
    public final TextView textViewMsg;

    @NonNull
    public final TextView textViewType;

    private RenewDiaperLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView1,
            @NonNull ImageView reStartBtn, @NonNull LinearLayout relativeLayout1,
            @NonNull RelativeLayout relativeLayout2, @NonNull TextView textViewMsg,
            @NonNull TextView textViewType) {
        this.rootView = rootView;
        this.imageView1 = imageView1;
        this.reStartBtn = reStartBtn;
        this.relativeLayout1 = relativeLayout1;
        this.relativeLayout2 = relativeLayout2;
        this.textViewMsg = textViewMsg;
        this.textViewType = textViewType;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RenewDiaperLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RenewDiaperLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching. A non-null parent only supplies layout params, and the
        // addView below does the attaching.
        View root = inflater.inflate(R.layout.renew_diaper_layout, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RenewDiaperLayoutBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
        // If imageView1 and reStartBtn exist but relativeLayout1 does not, the break leaves id at
        // R.id.relativeLayout1 and the last three lookups are skipped.
        missingId: {
            id = R.id.imageView1;
            ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
            if (imageView1 == null) {
                break missingId;
            }

            id = R.id.reStartBtn;
            ImageView reStartBtn = ViewBindings.findChildViewById(rootView, id);
            if (reStartBtn == null) {
                break missingId;
            }

            id = R.id.relativeLayout1;
            // The assignment casts to LinearLayout, so a RelativeLayout under this ID throws
            // ClassCastException here rather than breaking out.
            LinearLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
            if (relativeLayout1 == null) {
                break missingId;
            }

            id = R.id.relativeLayout2;
            RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (relativeLayout2 == null) {
                break missingId;
            }

            id = R.id.textViewMsg;
            TextView textViewMsg = ViewBindings.findChildViewById(rootView, id);
            if (textViewMsg == null) {
                break missingId;
            }

            id = R.id.textViewType;
            TextView textViewType = ViewBindings.findChildViewById(rootView, id);
            if (textViewType == null) {
                break missingId;
            }

            return new RenewDiaperLayoutBinding((LinearLayout) rootView, imageView1, reStartBtn,
                    relativeLayout1, relativeLayout2, textViewMsg, textViewType);
        }
        // Converts the saved ID to a name such as com.evvavik.dev:id/relativeLayout1 for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
