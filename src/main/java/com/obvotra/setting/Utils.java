package com.obvotra.setting;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obvotra.R;

/**
 * Image URLs and loading. A stored path becomes the server's image prefix + path + a style
 * suffix that names the size wanted ("@200h_200w.webp"); full URLs are used as they are.
 */
public class Utils {

    private static final String AVATAR_STYLE = "@200h_200w.webp";

    /**
     * Identity badges by authentication type 1 (red) and 2 (organization): small, normal, large.
     */
    private static final int[][] BADGES = {
            {R.mipmap.identity_red_small, R.mipmap.identity_red, R.mipmap.identity_red_large},
            {R.mipmap.identity_organization_small, R.mipmap.identity_organization, R.mipmap.identity_organization_large}};

    public static String getImgUrl(String path, String style) {
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            return path;
        }
        String prefix = AppSettings.constants == null ? "" : AppSettings.constants.getImageUrlPrefix();
        return prefix + path + (style == null ? "" : style);
    }

    public static String getHeadImgUrl(String path) {
        return getImgUrl(path, AVATAR_STYLE);
    }

    /**
     * Size types: 1 thumbnail, 2 banner, 3 square cover, 4 16:9 cover, 5 portrait, 7 square
     * tile; any other loads the original.
     */
    public static void loadImage(Context context, String path, ImageView imageView, int sizeType) {
        String style;
        switch (sizeType) {
            case 1:
                style = "@200h_200w.webp";
                break;
            case 2:
                style = "@540h_1080w.webp";
                break;
            case 3:
                style = "@1080h_1080w.webp";
                break;
            case 4:
                style = "@608h_1080w.webp";
                break;
            case 5:
                style = "@480h_360w.webp";
                break;
            case 7:
                style = "@540h_540w.webp";
                break;
            default:
                style = null;
                break;
        }
        loadImage(context, path, imageView, style);
    }

    public static void loadImage(Context context, String path, ImageView imageView, String style) {
        Glide.with(context).load(getImgUrl(path, style)).into(imageView);
    }

    public static void loadAvatar(Context context, String path, ImageView imageView) {
        Glide.with(context).load(getHeadImgUrl(path)).placeholder(R.mipmap.default_avatar).dontAnimate().into(imageView);
    }

    public static int getResourceByTypeSmall(int type) {
        return getBadge(type, 0);
    }

    public static int getResourceByType(int type) {
        return getBadge(type, 1);
    }

    public static int getLargeResourceByType(int type) {
        return getBadge(type, 2);
    }

    /**
     * -1, no badge, for the other types.
     */
    private static int getBadge(int type, int size) {
        return type == 1 || type == 2 ? BADGES[type - 1][size] : -1;
    }

    public static String getVideoResolution(int width, int height) {
        return width + "x" + height;
    }
}
