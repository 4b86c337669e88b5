/*
 * Lets Glide load images from local Uris with a file, android.resource or content scheme. Each
 * nested factory is both the ModelLoaderFactory that builds a UriLoader around itself and the
 * UriFetcherFactory that loader calls. buildLoadData therefore ends in one of Glide's local Uri
 * fetchers, which reads through a ContentResolver as an AssetFileDescriptor, a
 * ParcelFileDescriptor or an InputStream.
 */
package app.uri;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;

import image.options.Options;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * @param <Data> The type of data that can be obtained for {@link android.net.Uri}s pointing to
 *               local resources.
 */
public final class UriLoader<Data> implements ModelLoader<Uri, Data> {

	/**
	 * Matching is exact and case-sensitive. A Uri without a scheme has a null scheme, which the
	 * set does not contain, so it is not handled.
	 */
	public static final Set<String> SCHEMES = Collections.unmodifiableSet(new HashSet<>(Arrays
			.asList("file",
					"android.resource",
					"content")));

	/**
	 * Decides which fetcher class, and so which data type, this loader yields.
	 */
	public final UriFetcherFactory<Data> dataFetcherFactory;

	public UriLoader(UriFetcherFactory<Data> dataFetcherFactory) {
		this.dataFetcherFactory = dataFetcherFactory;
	}

	@Override
	public final LoadData<Data> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options options) {
		// The cache key is the Uri itself; width, height and options change neither the key nor
		// the fetcher.
		return new LoadData<>(new ObjectKey(model), dataFetcherFactory.buildFetcher(model));
	}

	@Override
	public final boolean handles(@NonNull Uri model) {
		return SCHEMES.contains(model.getScheme());
	}

	public static final class AssetFileDescriptorFactory implements ModelLoaderFactory<Uri,
			AssetFileDescriptor>, UriFetcherFactory<AssetFileDescriptor> {
		public final ContentResolver resolver;

		public AssetFileDescriptorFactory(ContentResolver contentResolver) {
			this.resolver = contentResolver;
		}

		@Override
		public final ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory multiF) {
			// multiF is not used, since this factory already builds the fetchers itself.
			return new UriLoader<>(this);
		}

		@Override
		public final DataFetcher<AssetFileDescriptor> buildFetcher(Uri uri) {
			return new AssetFileDescriptorLocalUriFetcher(resolver, uri);
		}

	}

	public static final class ParcelFileDescriptorFactory implements ModelLoaderFactory<Uri,
			ParcelFileDescriptor>, UriFetcherFactory<ParcelFileDescriptor> {
		public final ContentResolver resolver;

		public ParcelFileDescriptorFactory(ContentResolver contentResolver) {
			this.resolver = contentResolver;
		}

		@Override
		public final @NonNull ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiF) {
			return new UriLoader<>(this);
		}

		@Override
		public final DataFetcher<ParcelFileDescriptor> buildFetcher(Uri uri) {
			return new FileDescriptorLocalUriFetcher(resolver, uri);
		}

	}

	public static final class StreamFactory implements ModelLoaderFactory<Uri, InputStream>, UriFetcherFactory<InputStream> {
		public final ContentResolver resolver;

		public StreamFactory(ContentResolver contentResolver) {
			this.resolver = contentResolver;
		}

		@NonNull
		@Override
		public final ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiF) {
			return new UriLoader<>(this);
		}

		@Override
		public final DataFetcher<InputStream> buildFetcher(Uri uri) {
			return new StreamLocalUriFetcher(resolver, uri);
		}

	}

	/**
	 * Builds one fetcher per load, for that Uri; each factory above implements it with its own
	 * ContentResolver.
	 */
	public interface UriFetcherFactory<Data> {
		DataFetcher<Data> buildFetcher(Uri uri);
	}
}
