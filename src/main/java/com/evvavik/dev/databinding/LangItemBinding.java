/*
 * Binds the lang_item layout, rooted at a RelativeLayout, to typed references for a voice image
 * button, an image view, a radio button and a text view. It also exposes the root under a second
 * name, itemList. inflate creates the tree and passes it to bind. bind resolves the children by
 * id, or throws when one is absent.
 */
package com.evvavik.dev.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavik.dev.R;

public final class LangItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton imageButtonVoice;

  @NonNull
  public final ImageView imageView1;

  /**
   * This is the root view itself rather than a child, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout itemList;

  @NonNull
  public final RadioButton radioButtonLanguage;

  @NonNull
  public final TextView textViewLanguage;

  /**
   * Private, so instances come only from bind, which first verifies the four looked-up children.
   */
  private LangItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton imageButtonVoice, @NonNull ImageView imageView1,
      @NonNull RelativeLayout itemList, @NonNull RadioButton radioButtonLanguage,
      @NonNull TextView textViewLanguage) {
    this.rootView = rootView;
    this.imageButtonVoice = imageButtonVoice;
    this.imageView1 = imageView1;
    this.itemList = itemList;
    this.radioButtonLanguage = radioButtonLanguage;
    this.textViewLanguage = textViewLanguage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LangItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LangItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout parameters here. It must be non-null when attachToParent
    // is true, because addView is called on it.
    View root = inflater.inflate(R.layout.lang_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LangItemBinding bind(@NonNull View rootView) {
    int id;
    // The id variable is reassigned before each lookup, so after a break it names the first child
    // not found. With imageButtonVoice present and imageView1 absent, the exception names
    // imageView1.
    missingId: {
      id = R.id.imageButtonVoice;
      ImageButton imageButtonVoice = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonVoice == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      // Taken from the root by a cast instead of a lookup, so it cannot be missing and needs no
      // null check.
      RelativeLayout itemList = (RelativeLayout) rootView;

      id = R.id.radioButtonLanguage;
      RadioButton radioButtonLanguage = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonLanguage == null) {
        break missingId;
      }

      id = R.id.textViewLanguage;
      TextView textViewLanguage = ViewBindings.findChildViewById(rootView, id);
      if (textViewLanguage == null) {
        break missingId;
      }

      return new LangItemBinding((RelativeLayout) rootView, imageButtonVoice, imageView1, itemList,
          radioButtonLanguage, textViewLanguage);
    }
    // Reached only through a break; the stored id is converted to its resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
