/*
 * Ties the views of the progress2_dialog layout to typed fields, so callers reach them without
 * doing their own lookups. A caller either inflates the layout through one of the two inflate
 * methods, which both end in bind, or passes an already-inflated root straight to bind. bind looks
 * up each required child by ID in a fixed order and fails on the first one it cannot find.
 * Otherwise it builds an instance whose fields never change afterwards. The root is kept private
 * and is reached only through getRoot.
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
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class Progress2DialogBinding implements ViewBinding {
    /**
     * Root of the inflated layout. bind casts the given view to LinearLayout, so any other root
     * type fails there with a ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buttonOK;

    @NonNull
    public final ImageView imageViewType;

    @NonNull
    public final ImageView imageViewUser1;

    @NonNull
    public final ImageView imageViewUser2;

    @NonNull
    public final ImageView imageViewUser3;

    @NonNull
    public final ImageView imageViewUser4;

    @NonNull
    public final ImageView imageViewUser5;

    @NonNull
    public final ProgressBar progressBar1;

    @NonNull
    public final ProgressBar progressBar2;

    @NonNull
    public final RelativeLayout relativeLayout1;

    @NonNull
    public final RelativeLayout relativeLayout2;

    @NonNull
    public final TableRow tableRow1;

    /**
     * One of three rows that bind looks up but does not require, so each may be null and callers
     * must check before using it.
     */
    @Nullable
    public final TableRow tableRow2;

    @Nullable
    public final TableRow tableRow3;

    @Nullable
    public final TableRow tableRow4;

    @NonNull
    public final TextView textView4;

    /**
     * Private, so instances come only from bind, after every required view has been found.
     */
    private Progress2DialogBinding(@NonNull LinearLayout rootView, @NonNull Button buttonOK,
            @NonNull ImageView imageViewType, @NonNull ImageView imageViewUser1,
            @NonNull ImageView imageViewUser2, @NonNull ImageView imageViewUser3,
            @NonNull ImageView imageViewUser4, @NonNull ImageView imageViewUser5,
            @NonNull ProgressBar progressBar1, @NonNull ProgressBar progressBar2,
            @NonNull RelativeLayout relativeLayout1, @NonNull RelativeLayout relativeLayout2,
            @NonNull TableRow tableRow1, @Nullable TableRow tableRow2, @Nullable TableRow tableRow3,
            @Nullable TableRow tableRow4, @NonNull TextView textView4) {
        this.rootView = rootView;
        this.buttonOK = buttonOK;
        this.imageViewType = imageViewType;
        this.imageViewUser1 = imageViewUser1;
        this.imageViewUser2 = imageViewUser2;
        this.imageViewUser3 = imageViewUser3;
        this.imageViewUser4 = imageViewUser4;
        this.imageViewUser5 = imageViewUser5;
        this.progressBar1 = progressBar1;
        this.progressBar2 = progressBar2;
        this.relativeLayout1 = relativeLayout1;
        this.relativeLayout2 = relativeLayout2;
        this.tableRow1 = tableRow1;
        this.tableRow2 = tableRow2;
        this.tableRow3 = tableRow3;
        this.tableRow4 = tableRow4;
        this.textView4 = textView4;
    }

    /**
     * Returns the same root view that bind received, as the ViewBinding interface requires.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static Progress2DialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static Progress2DialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false and adds the root by hand afterwards. Passing a
        // non-null parent still lets the inflater build layout params that suit that parent.
        View root = inflater.inflate(R.layout.progress2_dialog, parent, false);
        // When attachToParent is true, parent must be non-null, or the addView call throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attach, so a missing view is reported only once the root is
        // already in the parent.
        return bind(root);
    }

    /**
     * Searches the descendants of rootView with ViewBindings.findChildViewById, which walks the
     * root's children, so an ID carried only by the root itself is not matched.
     */
    @NonNull
    public static Progress2DialogBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
        // Lookups run in field order. For example, if buttonOK is found but imageViewType is not,
        // the break leaves id at R.id.imageViewType, and the remaining lookups, including the
        // optional rows, never run.
        missingId: {
            id = R.id.buttonOK;
            // The generic result is cast to Button on assignment, so a view with this ID of
            // another class throws ClassCastException here instead of breaking out.
            Button buttonOK = ViewBindings.findChildViewById(rootView, id);
            if (buttonOK == null) {
                break missingId;
            }

            id = R.id.imageViewType;
            ImageView imageViewType = ViewBindings.findChildViewById(rootView, id);
            if (imageViewType == null) {
                break missingId;
            }

            id = R.id.imageViewUser1;
            ImageView imageViewUser1 = ViewBindings.findChildViewById(rootView, id);
            if (imageViewUser1 == null) {
                break missingId;
            }

            id = R.id.imageViewUser2;
            ImageView imageViewUser2 = ViewBindings.findChildViewById(rootView, id);
            if (imageViewUser2 == null) {
                break missingId;
            }

            id = R.id.imageViewUser3;
            ImageView imageViewUser3 = ViewBindings.findChildViewById(rootView, id);
            if (imageViewUser3 == null) {
                break missingId;
            }

            id = R.id.imageViewUser4;
            ImageView imageViewUser4 = ViewBindings.findChildViewById(rootView, id);
            if (imageViewUser4 == null) {
                break missingId;
            }

            id = R.id.imageViewUser5;
            ImageView imageViewUser5 = ViewBindings.findChildViewById(rootView, id);
            if (imageViewUser5 == null) {
                break missingId;
            }

            id = R.id.progressBar1;
            ProgressBar progressBar1 = ViewBindings.findChildViewById(rootView, id);
            if (progressBar1 == null) {
                break missingId;
            }

            id = R.id.progressBar2;
            ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
            if (progressBar2 == null) {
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

            id = R.id.tableRow1;
            TableRow tableRow1 = ViewBindings.findChildViewById(rootView, id);
            if (tableRow1 == null) {
                break missingId;
            }

            // The three optional rows are looked up without touching id and without breaking out,
            // so their absence never triggers the exception. They go into the instance as null.
            TableRow tableRow2 = ViewBindings.findChildViewById(rootView, R.id.tableRow2);

            TableRow tableRow3 = ViewBindings.findChildViewById(rootView, R.id.tableRow3);

            TableRow tableRow4 = ViewBindings.findChildViewById(rootView, R.id.tableRow4);

            id = R.id.textView4;
            TextView textView4 = ViewBindings.findChildViewById(rootView, id);
            if (textView4 == null) {
                break missingId;
            }

            // Reached only when every required lookup has succeeded.
            return new Progress2DialogBinding((LinearLayout) rootView, buttonOK, imageViewType,
                    imageViewUser1, imageViewUser2, imageViewUser3, imageViewUser4, imageViewUser5,
                    progressBar1, progressBar2, relativeLayout1, relativeLayout2, tableRow1,
                    tableRow2, tableRow3, tableRow4, textView4);
        }
        // Turns the numeric ID into its resource name in package:type/entry form, e.g.
        // com.evvavik.dev:id/imageViewType for the case traced above.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException here means the layout lacks a required view, not that an argument
        // was null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
