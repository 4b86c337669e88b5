package app.uri;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.GlideUrl;

import image.options.Options;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads Uris with an http or https scheme using a wrapped
 * {@link GlideUrl} {@link ModelLoader}.
 *
 * @param <Data> The type of data that can be loaded for a {@link Uri} using a wrapped
 *               {@link ModelLoader}.
 */
public final class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {

	public static final Set<String> SCHEMES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
			"http", "https")));

	public final ModelLoader<GlideUrl, Data> urlLoader;

	public HttpUriLoader(ModelLoader<GlideUrl, Data> urlLoader) {
		this.urlLoader = urlLoader;
	}

	@Override
	public final LoadData<Data> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options options) {
		// The Uri is passed on in its full string form. Width, height and options reach the
		// wrapped loader unchanged.
		GlideUrl glideUrl = new GlideUrl(model.toString());
		return urlLoader.buildLoadData(glideUrl, width, height, options);
	}

	@Override
	public final boolean handles(@NonNull Uri model) {
		// Matching is case-sensitive, and a Uri without a scheme yields false.
		return SCHEMES.contains(model.getScheme());
	}

	public static final class HttpUriFactory implements ModelLoaderFactory<Uri, InputStream> {
		@Override
		@NonNull
		public final ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
			// Delegates to whichever GlideUrl-to-InputStream loader the multi-factory supplies.
			return new HttpUriLoader<>(multiFactory.build(GlideUrl.class, InputStream.class));
		}
	}
}
