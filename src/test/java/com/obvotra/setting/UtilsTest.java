/*
 * Checks how Utils builds image URLs from stored paths and which URL each load asks Glide for.
 * setUp puts a constants object with a fixed prefix into AppSettings and registers a String loader
 * with Glide that only records each requested model and returns no fetcher. The loads therefore
 * fetch nothing, and the tests read the recorded URLs in call order. tearDown clears the constants
 * and registers Glide's stream string loader again, so that later tests load normally.
 */
package com.obvotra.setting;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamStringLoader;
import com.obvotra.setting.data.model.ConstantsResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static final String PREFIX = "http://localhost:8080/img/";

    private Context context;
    private ImageView imageView;
    /**
     * The URLs Glide was asked to load.
     */
    private final List<String> loaded = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppSettings.constants = new ConstantsResponse();
        // Utils takes the server prefix from AppSettings.constants, so every expected URL below
        // begins with PREFIX.
        AppSettings.constants.setImageUrlPrefix(PREFIX);
        imageView = new ImageView(context);
        // A fixed 100 by 100 size lets Glide work out the target size without a layout pass, so
        // each request can reach the loader.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        Glide.get(context).register(String.class, InputStream.class, new ModelLoaderFactory<String, InputStream>() {
            @Override
            public ModelLoader<String, InputStream> build(Context context, GenericLoaderFactory factories) {
                return new ModelLoader<String, InputStream>() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
                        loaded.add(model);
                        // Returning no fetcher means nothing is downloaded; the URL is only
                        // recorded.
                        return null;
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }

    @After
    public void tearDown() {
        AppSettings.constants = null;
        Glide.get(context).register(String.class, InputStream.class, new StreamStringLoader.Factory());
    }

    @Test
    public void storedPathsGetTheServerPrefixAndStyle() {
        assertEquals(PREFIX + "trends/a.jpg@128h_128w.png", Utils.getImgUrl("trends/a.jpg", "@128h_128w.png"));
        // A null style adds nothing after the path.
        assertEquals(PREFIX + "label/text.html", Utils.getImgUrl("label/text.html", null));
        // Full URLs, such as a third party's avatar, stay as they are, so a built avatar URL
        // built again does not change.
        assertEquals("https://qq.example/head.png", Utils.getImgUrl("https://qq.example/head.png", "@.webp"));
        String avatar = Utils.getHeadImgUrl("head/7.png");
        // Running an already built avatar URL through the builder again returns it unchanged.
        assertEquals(avatar, Utils.getHeadImgUrl(avatar));
    }

    @Test
    public void loadsTheSizeThatItsSizeTypeNames() {
        Utils.loadImage(context, "a.jpg", imageView, 1);
        Utils.loadImage(context, "a.jpg", imageView, 3);
        Utils.loadImage(context, "a.jpg", imageView, 6);
        // Size type 1 gives the 200 style, 3 gives the 1080 style and 6 gives no style, while an
        // explicit style string is appended as given.
        Utils.loadImage(context, "a.jpg", imageView, "@200h_200w.webp");
        Utils.loadAvatar(context, "head/7.png", imageView);

        assertEquals(PREFIX + "a.jpg@200h_200w.webp", loaded.get(0));
        assertEquals(PREFIX + "a.jpg@1080h_1080w.webp", loaded.get(1));
        assertEquals(PREFIX + "a.jpg", loaded.get(2));
        assertEquals(loaded.get(0), loaded.get(3));
        assertEquals(Utils.getHeadImgUrl("head/7.png"), loaded.get(4));
    }
}
