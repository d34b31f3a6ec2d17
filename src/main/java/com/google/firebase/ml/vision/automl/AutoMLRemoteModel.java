package com.google.firebase.ml.vision.automl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.ml.common.modeldownload.e_2;

/** Represents a remote AutoML model. */
public class AutoMLRemoteModel extends e_2 {

  /** Used to build an instance of {@link AutoMLRemoteModel}. */
  public static class AutoMLRemoteModelBuilder {

    @NonNull private final String modelName;

    /** Creates an {@link AutoMLRemoteModelBuilder} for the given remote model. */
    public AutoMLRemoteModelBuilder(@NonNull String modelName) {
      // The name is stored unchecked; a null or empty name is only rejected when build() runs.
      this.modelName = modelName;
    }

    /**
     * Creates a new {@link AutoMLRemoteModel} object.
     *
     * @throws IllegalArgumentException If model name is empty or null.
     */
    @NonNull
    public AutoMLRemoteModel build() {
      Preconditions.checkArgument(!TextUtils.isEmpty(modelName), "Model name cannot be empty");
      return new AutoMLRemoteModel(modelName);
    }
  }

  /**
   * Callers reach this only through build(), so modelName is never empty here.
   */
  private AutoMLRemoteModel(@NonNull String modelName) {
    super(modelName, null);
  }
}
