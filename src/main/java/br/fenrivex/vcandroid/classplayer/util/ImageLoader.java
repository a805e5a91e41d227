package br.fenrivex.vcandroid.classplayer.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows an image from the network in an ImageView, fetched in the background and cached (Picasso does
 * the work). A null address leaves the view as it is.
 */
public class ImageLoader {
    private final Picasso picasso;

    public ImageLoader(Context context) {
        picasso = new Picasso.Builder(context.getApplicationContext()).build();
    }

    public void DisplayImage(String url, ImageView imageView) {
        picasso.load(url).into(imageView);
    }
}
