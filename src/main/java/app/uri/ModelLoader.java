/*
 * Loading takes two steps: handles says whether a model is accepted, and buildLoadData then gives
 * a LoadData for that model at the target size and options. LoadData pairs a key that names the
 * data with the fetcher that produces it.
 */
package app.uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;

import image.options.Options;

/**
 * Turns a model into the data it stands for.
 */
public interface ModelLoader<Model, Data> {

	/**
	 * width and height are the size the caller wants the data for.
	 */
	LoadData<Data> buildLoadData(@NonNull Model model, int width, int height, @NonNull Options options);

	boolean handles(@NonNull Model model);

	/**
	 * The key that names the data and the fetcher that loads it.
	 */
	final class LoadData<Data> {
		public final Key sourceKey;
		public final DataFetcher<Data> fetcher;

		public LoadData(@NonNull Key sourceKey, @NonNull DataFetcher<Data> fetcher) {
			this.sourceKey = sourceKey;
			this.fetcher = fetcher;
		}
	}
}
