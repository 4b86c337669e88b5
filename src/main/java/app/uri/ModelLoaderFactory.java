/*
 * Creates a ModelLoader, given the multi factory so the new loader can get the loaders it depends
 * on.
 */
package app.uri;

import androidx.annotation.NonNull;

/**
 * Builds the loader for one model and data type.
 */
public interface ModelLoaderFactory<Model, Data> {

	@NonNull
	ModelLoader<Model, Data> build(MultiModelLoaderFactory multiFactory);
}
