/*
 * Ties the views of the progress_dialog_mat layout to typed fields. It mirrors
 * ProgressDialogBinding, except that the percent view is an ImageView. inflate builds the tree
 * from R.layout.progress_dialog_mat and passes the root to bind. bind finds six required views in
 * order and throws on the first one missing. On success every field is non-null and fixed.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class ProgressDialogMatBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buttonOK;

    @NonNull
    public final ImageView imageViewType;

    /**
     * Named like a progress bar but typed ImageView, so the layout's view with this ID must be an
     * ImageView or a subclass of it. Callers get only ImageView methods.
     */
    @NonNull
    public final ImageView progressBarPercent;

    @NonNull
    public final RelativeLayout relativeLayout1;

    @NonNull
    public final RelativeLayout relativeLayout2;

    @NonNull
    public final TextView textViewPercent;

    private ProgressDialogMatBinding(@NonNull LinearLayout rootView, @NonNull Button buttonOK,
            @NonNull ImageView imageViewType, @NonNull ImageView progressBarPercent,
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
    public static ProgressDialogMatBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching. The caller attaches getRoot itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgressDialogMatBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater fit the root's layout params
        // to that parent without adding it. The addView below does the adding.
        View root = inflater.inflate(R.layout.progress_dialog_mat, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressDialogMatBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
        // If the layout holds everything but textViewPercent, all five earlier lookups succeed and
        // the break leaves id at R.id.textViewPercent.
        missingId: {
            id = R.id.buttonOK;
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
            // The assignment casts to ImageView. A ProgressBar under this ID would throw
            // ClassCastException here, since ProgressBar is not an ImageView.
            ImageView progressBarPercent = ViewBindings.findChildViewById(rootView, id);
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

            // The cast fails with ClassCastException if the root is not a LinearLayout.
            return new ProgressDialogMatBinding((LinearLayout) rootView, buttonOK, imageViewType,
                    progressBarPercent, relativeLayout1, relativeLayout2, textViewPercent);
        }
        // Resource name of the missing ID, e.g. com.evvavik.dev:id/textViewPercent, used in the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
