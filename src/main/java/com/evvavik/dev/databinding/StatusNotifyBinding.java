/*
 * Gives typed access to the status_notify layout: a message text view, a second text view and a
 * CardView, all under a ConstraintLayout root. inflate builds the tree and passes it to bind,
 * which finds the three children by id in order and returns a binding or throws naming the first
 * missing id.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class StatusNotifyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView GoToSet;

  @NonNull
  public final CardView GoToSetCardView;

  @NonNull
  public final TextView statusMessage;

  /**
   * Private; instances come only from bind once the three lookups succeed.
   */
  private StatusNotifyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView GoToSet,
      @NonNull CardView GoToSetCardView, @NonNull TextView statusMessage) {
    this.rootView = rootView;
    this.GoToSet = GoToSet;
    this.GoToSetCardView = GoToSetCardView;
    this.statusMessage = statusMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatusNotifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatusNotifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the parent, if any, only shapes the root's layout params, and
    // addView below attaches it when asked.
    View root = inflater.inflate(R.layout.status_notify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatusNotifyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The resource ids use underscores while the fields drop them, so search for Go_To_Set in
      // layouts and GoToSet in callers.
      id = R.id.Go_To_Set;
      TextView GoToSet = ViewBindings.findChildViewById(rootView, id);
      if (GoToSet == null) {
        break missingId;
      }

      id = R.id.Go_To_Set_CardView;
      CardView GoToSetCardView = ViewBindings.findChildViewById(rootView, id);
      if (GoToSetCardView == null) {
        break missingId;
      }

      id = R.id.status_message;
      TextView statusMessage = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage == null) {
        break missingId;
      }

      return new StatusNotifyBinding((ConstraintLayout) rootView, GoToSet, GoToSetCardView,
          statusMessage);
    }
    // Only reached through a break, with id still set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
