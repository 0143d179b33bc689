/*
 * Builds the read-only portfolio review section: a titled list with one inflated item per picture
 * on the user's picture wall. Each item shows the picture's notes and one of three things, chosen
 * by the picture: a fixed icon with a clickable link, an image fetched from its external link, or
 * a locally cached file. buildView creates the image loader and file cache on first use, so
 * buildItemView depends on buildView having run on this instance first. Link clicks go to the
 * ToDropBox callback, which must be set before an item is clicked.
 */
package com.quareza.view.apply.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quareza.R;
import com.quareza.model.Picture;
import com.quareza.model.Templates;
import com.quareza.model.User;
import com.solvanex.component.api.ApiClient;
import com.solvanex.component.api.ImageDownLoader;
import com.solvanex.component.api.ImageLoadCallback;
import com.solvanex.component.api.ResourceCache;

import java.io.File;

public class PortfolioReviewBuilder extends PassportReviewBuilder {

    private ImageDownLoader mImageDownLoader;

    public PortfolioReviewBuilder() {

    }

    private static PortfolioReviewBuilder _instance;

    public static PortfolioReviewBuilder instance() {
        if (_instance == null) {
            _instance = new PortfolioReviewBuilder();
        }
        return _instance;
    }

    public View buildItemView(LayoutInflater inflater, final Picture picture, final Templates templates) {
        View portfolioItem = inflater.inflate(R.layout.template_review_portfolio_item, null);
        final ImageView imageView = (ImageView) portfolioItem.findViewById(R.id.imageView);
        final ImageButton imageButton = (ImageButton) portfolioItem.findViewById(R.id.file_img);
        final TextView link = (TextView) portfolioItem.findViewById(R.id.file_link);
        TextView textView = (TextView) portfolioItem.findViewById(R.id.comment);
        // Both the icon button and the link text hand the picture's external link to toDropBox,
        // which is read only when clicked.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDropBox.toDropBox(picture.getExternalLink());
            }
        });

        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDropBox.toDropBox(picture.getExternalLink());
            }
        });

        if (!picture.getNotes().equals("")) {
            textView.setText(picture.getNotes());
        }
        if (picture.getExternalLink() != null) {
            // Links containing ApiClient.HOST are not downloaded; the item shows the fixed icon
            // and the link text instead.
            if (picture.getExternalLink().contains(ApiClient.HOST)) {
                imageButton.setVisibility(View.VISIBLE);
                link.setVisibility(View.VISIBLE);
                link.setText(picture.getExternalLink());
                imageView.setImageResource(R.drawable.dropbox);
            } else {
                // A bitmap returned at once is shown directly below. The callback covers a later
                // load, and when it delivers null it falls back to the same icon-and-link display
                // as the host case.
                Bitmap bitmap = mImageDownLoader.loadImage(picture.getExternalLink(), new ImageLoadCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String url) {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                        // Check Validation of Image
                        if (bitmap == null && picture.getExternalLink() != null) {
                            imageButton.setVisibility(View.VISIBLE);
                            link.setVisibility(View.VISIBLE);
                            link.setText(picture.getExternalLink());
                            imageView.setImageResource(R.drawable.dropbox);
                        }
                    }
                });
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        } else if (picture.getUuid() != null && picture.getMimeType() != null) {
            // Pictures without an external link are looked up in the local cache by uuid with a
            // png extension. Nothing is drawn if the file is absent, though the views stay
            // visible.
            final String fileLoc = fileDownLoader.buildFilePath(picture.getUuid(), "png");
            File f = new File(fileLoc);
            if (f.exists()) {
                Uri uri = Uri.fromFile(f);
                imageView.setImageURI(uri);
            }
        } else {
            // Pictures with neither a link nor both a uuid and mime type hide the image and the
            // comment.
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }

        return portfolioItem;
    }

    private ResourceCache fileDownLoader;

    ToDropBox toDropBox;

    @Override
    public View buildView(Context context, LayoutInflater inflater, User user, Templates templates) {
        View portfolioView = inflater.inflate(R.layout.template_review_portfolio, null);
        LinearLayout portfolioMainLayout = (LinearLayout) portfolioView;
        View editButton = portfolioMainLayout.findViewById(R.id.btnEdit);
        editButton.setOnClickListener(editButtonClickListener);
        // The loader and cache are created once per instance and reused by every later build.
        if (mImageDownLoader == null) {
            mImageDownLoader = new ImageDownLoader(context);
        }
        if (fileDownLoader == null) {
            fileDownLoader = new ResourceCache();
        }
        TextView titleText = (TextView) portfolioMainLayout.findViewById(R.id.template_title);
        titleText.setText(context.getString(R.string.portfolio_title));
        if (user.getPictureWall() != null) {
            for (Picture picture : (Iterable<Picture>) user.getPictureWall()) {
                View item = buildItemView(inflater, picture, templates);
                portfolioMainLayout.addView(item);
                // The item is inflated with no parent, so it has layout params only after addView
                // assigns LinearLayout ones; reading them before addView would give null. The 30
                // px bottom margin spaces the items apart.
                LinearLayout.MarginLayoutParams layoutParams = (LinearLayout.MarginLayoutParams) item.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 30);
                item.setLayoutParams(layoutParams);
            }
        }
        return portfolioView;
    }

    public void setToDropBox(ToDropBox toDropBox) {
        this.toDropBox = toDropBox;
    }

    public interface ToDropBox {
        public void toDropBox(String url);
    }
}
