/*
 * Ties the views of the register_item layout, a RelativeLayout root holding three text views, to
 * typed fields. inflate builds the tree and passes it to bind. bind requires the three text views
 * and throws on the first one missing. The root is also exposed as the itemList field.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class RegisterItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Typed TextView despite its name, so only TextView methods are available. An EditText, being
     * a TextView subclass, would also pass the cast.
     */
    @NonNull
    public final TextView editTextData;

    /**
     * The same object as the root, not a child view.
     */
    @NonNull
    public final RelativeLayout itemList;

    @NonNull
    public final TextView textView1;

    @NonNull
    public final TextView textViewData;

    private RegisterItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView editTextData,
            @NonNull RelativeLayout itemList, @NonNull TextView textView1,
            @NonNull TextView textViewData) {
        this.rootView = rootView;
        this.editTextData = editTextData;
        this.itemList = itemList;
        this.textView1 = textView1;
        this.textViewData = textViewData;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RegisterItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RegisterItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false. Any attaching happens in the addView below, which
        // throws if parent is null.
        View root = inflater.inflate(R.layout.register_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RegisterItemBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
        missingId: {
            id = R.id.editTextData;
            TextView editTextData = ViewBindings.findChildViewById(rootView, id);
            if (editTextData == null) {
                break missingId;
            }

            // itemList is the root itself, cast rather than looked up. findChildViewById searches
            // only descendants, so a lookup would not return the root, and no null check is
            // needed.
            RelativeLayout itemList = (RelativeLayout) rootView;

            id = R.id.textView1;
            TextView textView1 = ViewBindings.findChildViewById(rootView, id);
            if (textView1 == null) {
                break missingId;
            }

            id = R.id.textViewData;
            TextView textViewData = ViewBindings.findChildViewById(rootView, id);
            if (textViewData == null) {
                break missingId;
            }

            // rootView and itemList refer to the same RelativeLayout.
            return new RegisterItemBinding((RelativeLayout) rootView, editTextData, itemList,
                    textView1, textViewData);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
