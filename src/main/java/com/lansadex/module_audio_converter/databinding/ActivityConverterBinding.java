/*
 * Wraps the inflated converter screen layout in an object holding typed, final references to its
 * root LinearLayout and 32 child views. Control runs one way: either inflate overload builds the
 * view tree from R.layout.activity_converter and hands it to bind, and bind can also be called
 * directly on a tree inflated elsewhere. bind resolves each child by id in a fixed order and calls
 * the private constructor only once all are found, so an instance never holds a null view. A
 * missing view stops the lookups at once and is reported by resource name in a
 * NullPointerException.
 */
package com.lansadex.module_audio_converter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.shape.ShapeTextView;
import com.lansadex.lib_base.widget.TitleBar;
import com.lansadex.module_audio_converter.AudioClipContainer;
import com.lansadex.module_audio_converter.R;
import com.masoudss.lib.WaveformSeekBar;

public final class ActivityConverterBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind sets it by casting the view it is given.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout ad;

  /**
   * A module-specific view type, so the layout element with id audio_clip must be this class or a
   * subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final AudioClipContainer audioClip;

  @NonNull
  public final ImageView audioEndView;

  @NonNull
  public final ImageView audioPositionView;

  @NonNull
  public final ImageView audioStartView;

  @NonNull
  public final ShapeTextView btnDownload;

  @NonNull
  public final ShapeTextView btnPlay;

  @NonNull
  public final ShapeTextView btnRename;

  /**
   * One of two fragment hosts in this layout; the binding only holds the container and adds no
   * fragment to it.
   */
  @NonNull
  public final FragmentContainerView importFragmentContainer;

  @NonNull
  public final ImageView ivJiaLeft;

  @NonNull
  public final ImageView ivJiaRight;

  @NonNull
  public final ImageView ivJianLeft;

  @NonNull
  public final ImageView ivJianRight;

  @NonNull
  public final ConstraintLayout layoutClip;

  @NonNull
  public final View line;

  /**
   * Typed as ShapeTextView rather than a plain View like line, so the layout element with id line1
   * must be of that class.
   */
  @NonNull
  public final ShapeTextView line1;

  @NonNull
  public final FragmentContainerView otherFragmentContainer;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton rbFlac;

  @NonNull
  public final RadioButton rbMp3;

  @NonNull
  public final RadioButton rbWav;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvDurationEnd;

  @NonNull
  public final TextView tvDurationStart;

  @NonNull
  public final TextView tvRadioGroup;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvTimeEnd;

  @NonNull
  public final TextView tvTimeStart;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvType;

  /**
   * Waveform seek bar from an external library, resolved from id wave_from in the same way as
   * every other field.
   */
  @NonNull
  public final WaveformSeekBar waveFrom;

  private ActivityConverterBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout ad,
      @NonNull AudioClipContainer audioClip, @NonNull ImageView audioEndView,
      @NonNull ImageView audioPositionView, @NonNull ImageView audioStartView,
      @NonNull ShapeTextView btnDownload, @NonNull ShapeTextView btnPlay,
      @NonNull ShapeTextView btnRename, @NonNull FragmentContainerView importFragmentContainer,
      @NonNull ImageView ivJiaLeft, @NonNull ImageView ivJiaRight, @NonNull ImageView ivJianLeft,
      @NonNull ImageView ivJianRight, @NonNull ConstraintLayout layoutClip, @NonNull View line,
      @NonNull ShapeTextView line1, @NonNull FragmentContainerView otherFragmentContainer,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton rbFlac, @NonNull RadioButton rbMp3,
      @NonNull RadioButton rbWav, @NonNull AppCompatSeekBar seekBar, @NonNull TitleBar titleBar,
      @NonNull TextView tvDurationEnd, @NonNull TextView tvDurationStart,
      @NonNull TextView tvRadioGroup, @NonNull TextView tvSize, @NonNull TextView tvTimeEnd,
      @NonNull TextView tvTimeStart, @NonNull TextView tvTitle, @NonNull TextView tvType,
      @NonNull WaveformSeekBar waveFrom) {
    // Plain assignments only: no listeners or state are set, so the views stay exactly as the
    // layout inflated them.
    this.rootView = rootView;
    this.ad = ad;
    this.audioClip = audioClip;
    this.audioEndView = audioEndView;
    this.audioPositionView = audioPositionView;
    this.audioStartView = audioStartView;
    this.btnDownload = btnDownload;
    this.btnPlay = btnPlay;
    this.btnRename = btnRename;
    this.importFragmentContainer = importFragmentContainer;
    this.ivJiaLeft = ivJiaLeft;
    this.ivJiaRight = ivJiaRight;
    this.ivJianLeft = ivJianLeft;
    this.ivJianRight = ivJianRight;
    this.layoutClip = layoutClip;
    this.line = line;
    this.line1 = line1;
    this.otherFragmentContainer = otherFragmentContainer;
    this.radioGroup = radioGroup;
    this.rbFlac = rbFlac;
    this.rbMp3 = rbMp3;
    this.rbWav = rbWav;
    this.seekBar = seekBar;
    this.titleBar = titleBar;
    this.tvDurationEnd = tvDurationEnd;
    this.tvDurationStart = tvDurationStart;
    this.tvRadioGroup = tvRadioGroup;
    this.tvSize = tvSize;
    this.tvTimeEnd = tvTimeEnd;
    this.tvTimeStart = tvTimeStart;
    this.tvTitle = tvTitle;
    this.tvType = tvType;
    this.waveFrom = waveFrom;
  }

  /**
   * Returns the view passed to bind, typed as LinearLayout instead of the View that ViewBinding
   * declares.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout params on the root element have nothing to resolve against
   * and the root is not attached anywhere.
   */
  @NonNull
  public static ActivityConverterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is the target of addView
   * below.
   */
  @NonNull
  public static ActivityConverterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching and passes parent only so the root's layout params are
    // generated for it; attaching by hand keeps root pointing at the inflated view, not at the
    // parent that inflate would return when attaching.
    View root = inflater.inflate(R.layout.activity_converter, parent, false);
    if (attachToParent) {
      // Attaching first does not change the lookups in bind, which search only below root.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view, but the root must be a LinearLayout for the final cast to succeed; the
   * lookups search rootView's descendants, not rootView itself.
   */
  @NonNull
  public static ActivityConverterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception below.
    int id;
    // Labelled block: each failed lookup breaks out to the code after the block, while a complete
    // run returns from inside it, so the lines after the block run only when a view is missing.
    missingId: {
      // Lookups run in this fixed order, so when several views are missing only the first one
      // reached, starting here with ad, is reported.
      id = R.id.ad;
      FrameLayout ad = ViewBindings.findChildViewById(rootView, id);
      if (ad == null) {
        break missingId;
      }

      id = R.id.audio_clip;
      AudioClipContainer audioClip = ViewBindings.findChildViewById(rootView, id);
      if (audioClip == null) {
        break missingId;
      }

      id = R.id.audio_end_view;
      ImageView audioEndView = ViewBindings.findChildViewById(rootView, id);
      if (audioEndView == null) {
        break missingId;
      }

      id = R.id.audio_position_view;
      ImageView audioPositionView = ViewBindings.findChildViewById(rootView, id);
      if (audioPositionView == null) {
        break missingId;
      }

      id = R.id.audio_start_view;
      ImageView audioStartView = ViewBindings.findChildViewById(rootView, id);
      if (audioStartView == null) {
        break missingId;
      }

      id = R.id.btnDownload;
      ShapeTextView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      ShapeTextView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnRename;
      ShapeTextView btnRename = ViewBindings.findChildViewById(rootView, id);
      if (btnRename == null) {
        break missingId;
      }

      id = R.id.import_fragment_container;
      FragmentContainerView importFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (importFragmentContainer == null) {
        break missingId;
      }

      id = R.id.iv_jia_left;
      ImageView ivJiaLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivJiaLeft == null) {
        break missingId;
      }

      id = R.id.iv_jia_right;
      ImageView ivJiaRight = ViewBindings.findChildViewById(rootView, id);
      if (ivJiaRight == null) {
        break missingId;
      }

      id = R.id.iv_jian_left;
      ImageView ivJianLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivJianLeft == null) {
        break missingId;
      }

      id = R.id.iv_jian_right;
      ImageView ivJianRight = ViewBindings.findChildViewById(rootView, id);
      if (ivJianRight == null) {
        break missingId;
      }

      id = R.id.layout_clip;
      // Declared as ConstraintLayout; any views nested inside it are still found from rootView,
      // since the search covers all descendants.
      ConstraintLayout layoutClip = ViewBindings.findChildViewById(rootView, id);
      if (layoutClip == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.line1;
      ShapeTextView line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.other_fragment_container;
      FragmentContainerView otherFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (otherFragmentContainer == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // The three format buttons are looked up on their own, apart from radioGroup, so each must
      // carry its own id in the layout.
      id = R.id.rbFlac;
      RadioButton rbFlac = ViewBindings.findChildViewById(rootView, id);
      if (rbFlac == null) {
        break missingId;
      }

      id = R.id.rbMp3;
      RadioButton rbMp3 = ViewBindings.findChildViewById(rootView, id);
      if (rbMp3 == null) {
        break missingId;
      }

      id = R.id.rbWav;
      RadioButton rbWav = ViewBindings.findChildViewById(rootView, id);
      if (rbWav == null) {
        break missingId;
      }

      id = R.id.seekBar;
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_duration_end;
      TextView tvDurationEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationEnd == null) {
        break missingId;
      }

      id = R.id.tv_duration_start;
      TextView tvDurationStart = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationStart == null) {
        break missingId;
      }

      id = R.id.tvRadioGroup;
      TextView tvRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvRadioGroup == null) {
        break missingId;
      }

      id = R.id.tvSize;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tvTimeEnd;
      TextView tvTimeEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeEnd == null) {
        break missingId;
      }

      id = R.id.tvTimeStart;
      TextView tvTimeStart = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeStart == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // Last lookup; getting past it means all 32 child references were found.
      id = R.id.wave_from;
      WaveformSeekBar waveFrom = ViewBindings.findChildViewById(rootView, id);
      if (waveFrom == null) {
        break missingId;
      }

      // The root's type is first checked by this cast, so a root that is not a LinearLayout fails
      // with ClassCastException only after every child lookup has succeeded.
      return new ActivityConverterBinding((LinearLayout) rootView, ad, audioClip, audioEndView,
          audioPositionView, audioStartView, btnDownload, btnPlay, btnRename, importFragmentContainer,
          ivJiaLeft, ivJiaRight, ivJianLeft, ivJianRight, layoutClip, line, line1,
          otherFragmentContainer, radioGroup, rbFlac, rbMp3, rbWav, seekBar, titleBar,
          tvDurationEnd, tvDurationStart, tvRadioGroup, tvSize, tvTimeEnd, tvTimeStart, tvTitle,
          tvType, waveFrom);
    }
    // id still holds the value from the lookup that failed; getResourceName turns it into a full
    // package:type/name string, for example one ending in id/tv_type for the tv_type lookup, and
    // throws if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers of bind or inflate never need a null
    // check on the result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
