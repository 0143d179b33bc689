package com.quareza.view.passport;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quareza.R;
import com.quareza.model.Picture;
import com.quareza.model.Templates;
import com.quareza.model.User;
import com.quareza.view.component.CameraActivity;
import com.solvanex.component.api.ImageDownLoader;
import com.solvanex.component.api.ImageLoadCallback;
import com.solvanex.component.api.ResourceCache;
import com.solvanex.component.model.Model;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The picture wall: one row per Picture of the user's wall, each with its own uuid. An empty slot
 * (no mime type) offers a photo from CameraActivity, saved as "image/png" at the uuid's png path,
 * or a file from the folder list the PictureSelectListener opens. A filled slot shows the photo or
 * the link, and a comment button that opens the PictureListener. Callers find a slot's views by
 * tag: the comment button by the uuid, the others by uuid + "image", "layout" (the add options),
 * "linkimage" (removes the link) and "linktext". Pictures are optional, so Next is always active.
 */
@SuppressLint("ValidFragment")
public class PictureWallFragment extends BasePassportFragment {

	/** CameraActivity finishes with this result code once the photo is written. */
	static final int RESULT_PHOTO = 25;

	private User user;
	private ActionMarker actionMarkerListener;
	private PassportMarker passportMarkerListener;
	private PictureSelectListener pictureSelectListener;
	private PictureListener pictureListener;
	private ResourceCache files = new ResourceCache();
	/** The slot whose photo CameraActivity is taking. */
	private Picture photoSlot;

	/**
	 * Used when the framework recreates the fragment: the wall then has no user and no listeners.
	 */
	public PictureWallFragment() {
		super(true);
	}

	public PictureWallFragment(User user, Templates templates, String title) {
		super(true, title);
		this.user = user;
	}

	public void setActionMarkerListener(ActionMarker listener) {
		this.actionMarkerListener = listener;
	}

	public void setPassportMarkerListener(PassportMarker listener) {
		this.passportMarkerListener = listener;
	}

	public void setPictureSelectListener(PictureSelectListener listener) {
		this.pictureSelectListener = listener;
	}

	public void setPictureListener(PictureListener listener) {
		this.pictureListener = listener;
	}

	/**
	 * The user's pictures, or one empty slot.
	 */
	@Override
	public ArrayList<Model> getInitialModels() {
		ArrayList<Model> models = new ArrayList<Model>();
		if (user != null && user.getPictureWall() != null) {
			models.addAll(user.getPictureWall());
		}
		if (models.size() == 0) {
			models.add(createModel(null));
		}
		return models;
	}

	@Override
	public View createHeaderView() {
		return getInflater().inflate(R.layout.header_wall, null);
	}

	@Override
	public View createItemView(Model model) {
		final Picture picture = (Picture) model;
		final View view = getInflater().inflate(R.layout.passport_wall_item, null);
		String uuid = picture.getUuid();
		view.findViewById(R.id.wall_comment).setTag(uuid);
		view.findViewById(R.id.wall_image).setTag(uuid + "image");
		view.findViewById(R.id.wall_add_options).setTag(uuid + "layout");
		view.findViewById(R.id.wall_remove_link).setTag(uuid + "linkimage");
		view.findViewById(R.id.wall_link).setTag(uuid + "linktext");

		view.findViewById(R.id.wall_camera).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoSlot = picture;
				Intent intent = new Intent(getActivity(), CameraActivity.class);
				intent.putExtra("path", files.buildFilePath(picture.getUuid(), "png"));
				startActivityForResult(intent, RESULT_PHOTO);
			}
		});
		view.findViewById(R.id.wall_file).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pictureSelectListener != null)
					pictureSelectListener.onPictureSelected(v, picture);
			}
		});
		view.findViewById(R.id.wall_comment).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pictureListener != null)
					pictureListener.onPictureSelected(picture);
			}
		});
		view.findViewById(R.id.wall_remove_link).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				picture.setExternalLink(null);
				picture.setMimeType(null);
				showSlot(view, picture);
			}
		});
		showSlot(view, picture);
		return view;
	}

	/**
	 * Empty slots show the add options; a link shows its icon and text; a photo shows the local
	 * file, or else the uploaded copy.
	 */
	final void showSlot(View view, Picture picture) {
		boolean empty = picture.getMimeType() == null;
		boolean link = !empty && "image".equals(picture.getMimeType());
		final ImageView image = (ImageView) view.findViewById(R.id.wall_image);
		Button comment = (Button) view.findViewById(R.id.wall_comment);
		TextView linkText = (TextView) view.findViewById(R.id.wall_link);
		view.findViewById(R.id.wall_add_options).setVisibility(empty ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.wall_remove_link).setVisibility(link ? View.VISIBLE : View.GONE);
		linkText.setVisibility(link ? View.VISIBLE : View.GONE);
		linkText.setText(link ? picture.getExternalLink() : "");
		image.setVisibility(empty ? View.GONE : View.VISIBLE);
		comment.setVisibility(empty ? View.GONE : View.VISIBLE);
		comment.setText(picture.getNotes().equals("") ? getString(R.string.add_comment_title) : picture.getNotes());
		if (link) {
			image.setImageResource(R.drawable.blue_link_icon);
		} else if (!empty) {
			File photo = new File(files.buildFilePath(picture.getUuid(), "png"));
			if (photo.exists()) {
				image.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
			} else if (picture.getExternalLink() != null) {
				Bitmap bitmap = new ImageDownLoader(getActivity()).loadImage(picture.getExternalLink(), new ImageLoadCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap, String url) {
						image.setImageBitmap(bitmap);
					}
				});
				if (bitmap != null)
					image.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * A new slot with its own uuid.
	 */
	@Override
	public Model createModel(View view) {
		Picture picture = new Picture();
		picture.setUuid(UUID.randomUUID().toString());
		return picture;
	}

	@Override
	boolean isValid() {
		return true;
	}

	@Override
	public void refresh() {
	}

	@Override
	public void onViewReady() {
		updateNextButton();
	}

	/**
	 * The photo is at the slot's png path; a new photo replaces an uploaded one, so it is uploaded
	 * again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_PHOTO && photoSlot != null) {
			photoSlot.setMimeType("image/png");
			photoSlot.setExternalLink(null);
			for (View row : itemViews) {
				if (row.getTag() == photoSlot)
					showSlot(row, photoSlot);
			}
			photoSlot = null;
		}
	}
}
