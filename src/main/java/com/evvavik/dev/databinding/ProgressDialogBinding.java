/*
 * Ties the views of the progress_dialog layout to typed fields: a button, an image, a progress
 * bar, a percent text and two relative layouts. inflate creates the tree from
 * R.layout.progress_dialog and passes its root to bind, which can also be called on a tree
 * inflated elsewhere. bind checks the six required views in declaration order and throws on the
 * first absent one. A returned instance therefore has no null fields.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class ProgressDialogBinding implements ViewBinding {
    /**
     * Root of the layout, kept private and reached through getRoot. bind casts the given view to
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buttonOK;

    @NonNull
    public final ImageView imageViewType;

    /**
     * Typed ProgressBar here, unlike the same-named field of ProgressDialogMatBinding, which is an
     * ImageView.
     */
    @NonNull
    public final ProgressBar progressBarPercent;

    @NonNull
    public final RelativeLayout relativeLayout1;

    @NonNull
    public final RelativeLayout relativeLayout2;

    @NonNull
    public final TextView textViewPercent;

    private ProgressDialogBinding(@NonNull LinearLayout rootView, @NonNull Button buttonOK,
            @NonNull ImageView imageViewType, @NonNull ProgressBar progressBarPercent,
            @NonNull RelativeLayout relativeLayout1, @NonNull RelativeLayout relativeLayout2,
            @NonNull TextView textViewPercent) {
        this.rootView = rootView;
        this.buttonOK = buttonOK;
        this.imageViewType = imageViewType;
        this.progressBarPercent = progressBarPercent;
        this.relativeLayout1 = relativeLayout1;
        this.relativeLayout2 = relativeLayout2;
        this.textViewPercent = textViewPercent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. If attaching is asked for, it happens through the
        // addView below.
        View root = inflater.inflate(R.layout.progress_dialog, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent set to true fails here with a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressDialogBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
        // Example: with buttonOK, imageViewType and progressBarPercent present but relativeLayout1
        // absent, the break leaves id at R.id.relativeLayout1 and the last two lookups are
        // skipped.
        missingId: {
            id = R.id.buttonOK;
            // The generic result is cast to Button on assignment, so a view with this ID of
            // another class throws ClassCastException instead of breaking out.
            Button buttonOK = ViewBindings.findChildViewById(rootView, id);
            if (buttonOK == null) {
                break missingId;
            }

            id = R.id.imageViewType;
            ImageView imageViewType = ViewBindings.findChildViewById(rootView, id);
            if (imageViewType == null) {
                break missingId;
            }

            id = R.id.progressBarPercent;
            ProgressBar progressBarPercent = ViewBindings.findChildViewById(rootView, id);
            if (progressBarPercent == null) {
                break missingId;
            }

            id = R.id.relativeLayout1;
            RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
            if (relativeLayout1 == null) {
                break missingId;
            }

            id = R.id.relativeLayout2;
            RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (relativeLayout2 == null) {
                break missingId;
            }

            id = R.id.textViewPercent;
            TextView textViewPercent = ViewBindings.findChildViewById(rootView, id);
            if (textViewPercent == null) {
                break missingId;
            }

            return new ProgressDialogBinding((LinearLayout) rootView, buttonOK, imageViewType,
                    progressBarPercent, relativeLayout1, relativeLayout2, textViewPercent);
        }
        // Reached only through a break, so id names the missing view, e.g.
        // com.evvavik.dev:id/relativeLayout1.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
