/*
 * Checks the local URI loader and the HTTP URI loader. The local loader accepts only the file,
 * content and android.resource schemes, and its fetcher streams a file's bytes. The HTTP loader
 * hands the complete address, as a GlideUrl, to whatever loader the multi-model factory supplies.
 * The tests read loaders only through handles and buildLoadData.
 */
package app.uri;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import image.options.Options;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UriLoaderTest {

    /**
     * build gets null here, so these tests depend on the stream factory not needing a multi-model
     * factory.
     */
    private final ModelLoader<Uri, InputStream> loader = new UriLoader.StreamFactory(
            RuntimeEnvironment.getApplication().getContentResolver()).build(null);

    @Test
    public void handlesOnlyLocalSchemes() {
        assertTrue(loader.handles(Uri.parse("file:///sdcard/a.jpg")));
        assertTrue(loader.handles(Uri.parse("content://media/external/images/1")));
        assertTrue(loader.handles(Uri.parse("android.resource://pkg/1")));
        // Remote schemes are refused here; they belong to the HTTP loader below.
        assertFalse(loader.handles(Uri.parse("http://host/a.jpg")));
        // Scheme matching is case-sensitive, so an upper-case scheme is refused.
        assertFalse(loader.handles(Uri.parse("FILE:///sdcard/a.jpg")));
        // A bare name has no scheme and is refused.
        assertFalse(loader.handles(Uri.parse("a.jpg")));
    }

    @Test
    public void streamFetcherReadsAFileUri() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        // The 10x10 size does not limit the bytes read; the fetcher returns the whole file.
        ModelLoader.LoadData<InputStream> data = loader.buildLoadData(Uri.fromFile(file), 10, 10, new Options());
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        // The assertion after cleanup relies on the bytes arriving inside loadData itself. Any
        // failure, or a read error, turns into an AssertionError.
        data.fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<InputStream>() {
            @Override
            public void onDataReady(InputStream in) {
                try {
                    for (int b; (b = in.read()) != -1; ) {
                        read.write(b);
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onLoadFailed(@NonNull Exception e) {
                throw new AssertionError(e);
            }
        });
        // Cleanup runs only after the callback has read the whole stream, so closing it cannot cut
        // the read short.
        data.fetcher.cleanup();
        assertArrayEquals(new byte[] {1, 2, 3}, read.toByteArray());
    }

    @Test
    public void httpLoaderPassesTheFullAddressOn() {
        final GlideUrl[] asked = new GlideUrl[1];
        // Records the URL it is asked for and returns no load data, since the test needs only the
        // argument.
        ModelLoader<GlideUrl, InputStream> urlLoader = new ModelLoader<GlideUrl, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(@NonNull GlideUrl url, int width, int height, @NonNull Options options) {
                asked[0] = url;
                return null;
            }

            @Override
            public boolean handles(@NonNull GlideUrl url) {
                return true;
            }
        };
        // The HTTP factory must ask for a loader keyed by GlideUrl. Any other model class fails
        // the assertion inside build.
        ModelLoader<Uri, InputStream> http = new HttpUriLoader.HttpUriFactory().build(new MultiModelLoaderFactory() {
            @Override
            @SuppressWarnings("unchecked")
            public <M, D> ModelLoader<M, D> build(Class<M> modelClass, Class<D> dataClass) {
                assertSame(GlideUrl.class, modelClass);
                return (ModelLoader<M, D>) urlLoader;
            }
        });
        // A query and a fragment are included so the test catches either being dropped on the way
        // through.
        String address = "https://host/path/a.jpg?size=2#top";
        assertTrue(http.handles(Uri.parse(address)));
        // The HTTP loader refuses the file scheme, leaving it to the local loader.
        assertFalse(http.handles(Uri.parse("file:///a.jpg")));
        http.buildLoadData(Uri.parse(address), 1, 1, new Options());
        assertEquals(address, asked[0].toStringUrl());
    }
}
