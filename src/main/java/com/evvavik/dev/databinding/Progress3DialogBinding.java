/*
 * Ties the three views of the progress3_dialog layout, a progress bar, a text view and a relative
 * layout, to typed fields. inflate creates the view tree and hands it to bind, and bind can also
 * take an existing root. bind requires all three views and throws on the first one that is absent,
 * so a built instance has no null fields.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class Progress3DialogBinding implements ViewBinding {
    /**
     * Must be a LinearLayout, because bind casts the root to that type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProgressBar progressBarPercent;

    @NonNull
    public final RelativeLayout relativeLayout1;

    @NonNull
    public final TextView textViewPercent;

    private Progress3DialogBinding(@NonNull LinearLayout rootView,
            @NonNull ProgressBar progressBarPercent, @NonNull RelativeLayout relativeLayout1,
            @NonNull TextView textViewPercent) {
        this.rootView = rootView;
        this.progressBarPercent = progressBarPercent;
        this.relativeLayout1 = relativeLayout1;
        this.textViewPercent = textViewPercent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static Progress3DialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static Progress3DialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the addView below, so the inflater uses parent only to build layout
        // params.
        View root = inflater.inflate(R.layout.progress3_dialog, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static Progress3DialogBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
        // Checks run in the order progressBarPercent, relativeLayout1, textViewPercent. If only
        // textViewPercent is missing, both earlier lookups succeed and id ends at
        // R.id.textViewPercent.
        missingId: {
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

            id = R.id.textViewPercent;
            TextView textViewPercent = ViewBindings.findChildViewById(rootView, id);
            if (textViewPercent == null) {
                break missingId;
            }

            return new Progress3DialogBinding((LinearLayout) rootView, progressBarPercent,
                    relativeLayout1, textViewPercent);
        }
        // getResourceName gives a name such as com.evvavik.dev:id/textViewPercent, which goes into
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
