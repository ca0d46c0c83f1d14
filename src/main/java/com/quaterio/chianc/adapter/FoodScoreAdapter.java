/*
 * Each row's views live in a Row holder whose rating and text listeners write user edits straight
 * into scores.get(row.position). The binding flag is true while getView sets those widgets, so the
 * model is not written back with its own values. addImage and addImages append ScoreImage entries
 * to a FoodScore and refresh. getView then rebuilds the row's picture strip, decoding each
 * thumbnail from its URI during the bind.
 */
package com.quaterio.chianc.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quaterio.chianc.model.FoodScore;
import com.quaterio.chianc.model.ScoreImage;
import com.quaterio.dorvinor.activity.evaluation.EvaluationActivity;
import com.dorvinor.dietinternet.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The foods of the rating screen, one a row: the food's name, its score in stars (halves
 * allowed), the words and the pictures. The score and the words go straight into the row's
 * FoodScore. The add button is tagged with its row (Integer) for the photo listener; a tap on a
 * picture goes to the delete listener, tagged with {row, picture} (int[]).
 */
public class FoodScoreAdapter extends BaseAdapter {
	private final EvaluationActivity activity;
	/**
	 * Replaced by setData or refresh; addImage changes the FoodScore objects inside it.
	 */
	private List<FoodScore> scores;
	private View.OnClickListener photoClickListener;
	private View.OnClickListener deleteClickListener;

	public FoodScoreAdapter(EvaluationActivity activity, List<FoodScore> scores) {
		this.activity = activity;
		this.scores = scores;
	}

	public void setPhotoClickListener(View.OnClickListener listener) {
		photoClickListener = listener;
	}

	public void setDeleteClickListener(View.OnClickListener listener) {
		deleteClickListener = listener;
	}

	public List<FoodScore> getData() {
		return scores;
	}

	public void setData(List<FoodScore> scores) {
		this.scores = scores;
		notifyDataSetChanged();
	}

	public void refresh(List<FoodScore> scores) {
		setData(scores);
	}

	/**
	 * Adds a picture (taken or chosen) to the food of the row.
	 */
	public void addImage(int position, Uri uri) {
		// A null URI or an out-of-range row is ignored without notice.
		if (uri == null || position < 0 || position >= scores.size()) {
			return;
		}
		FoodScore score = scores.get(position);
		// The picture list is created on first use.
		if (score.getImgList() == null) {
			score.setImgList(new ArrayList<ScoreImage>());
		}
		ScoreImage image = new ScoreImage();
		image.setThumbnailUri(uri);
		score.getImgList().add(image);
		notifyDataSetChanged();
	}

	/**
	 * Adds pictures given by their paths on the device.
	 */
	public void addImages(int position, ArrayList<String> paths) {
		if (paths == null) {
			return;
		}
		for (String path : paths) {
			// Each path becomes a file: URI, which decode later opens directly; each addImage
			// notifies, so n paths refresh n times.
			addImage(position, Uri.fromFile(new File(path)));
		}
	}

	@Override
	public int getCount() {
		return scores == null ? 0 : scores.size();
	}

	@Override
	public FoodScore getItem(int position) {
		return scores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Row row;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_food_score, parent, false);
			row = new Row(convertView);
			convertView.setTag(row);
		} else {
			row = (Row) convertView.getTag();
		}
		// Must be set before the bind, since the Row's listeners read it at event time to find
		// their FoodScore.
		row.position = position;
		FoodScore score = scores.get(position);
		row.nameText.setText(score.getDetail() == null ? "" : score.getDetail().getTcname());
		// setRating and setText both fire the Row's listeners; with binding true those calls leave
		// the model untouched.
		row.binding = true;
		// The score is kept as text; "3.5" shows three and a half stars, and null shows none.
		row.scoreBar.setRating(score.getFraction() == null ? 0 : Float.parseFloat(score.getFraction()));
		row.contentEdit.setText(score.getContent() == null ? "" : score.getContent());
		row.binding = false;
		row.addPhotoButton.setTag(position);
		row.addPhotoButton.setOnClickListener(photoClickListener);
		// Recycled rows still hold the previous item's pictures, so the strip is cleared and
		// rebuilt.
		row.imagesLayout.removeAllViews();
		if (score.getImgList() != null) {
			int size = activity.getResources().getDimensionPixelSize(R.dimen.eval_image_size);
			for (int j = 0; j < score.getImgList().size(); j++) {
				ImageView image = new ImageView(activity);
				image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setImageBitmap(thumbnail(score.getImgList().get(j).getThumbnailUri(), size));
				// The tag carries {row, picture index} so the delete listener knows which picture
				// to remove.
				image.setTag(new int[]{position, j});
				image.setOnClickListener(deleteClickListener);
				row.imagesLayout.addView(image);
			}
		}
		return convertView;
	}

	/**
	 * The picture made small for its row (about size pixels a side), or null when it cannot be read.
	 */
	private Bitmap thumbnail(Uri uri, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the picture's width and height.
		options.inJustDecodeBounds = true;
		decode(uri, options);
		options.inSampleSize = 1;
		// Doubles the sample while both halved sides stay at least size. Example: 2000x1500 with
		// size 200 reaches 4 (1000x750, then 500x375, and 250x187 fails), so the picture decodes
		// near 500x375.
		while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return decode(uri, options);
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options options) {
		try {
			// file: URIs are opened from their path; any other scheme goes through the
			// ContentResolver, which can return null.
			InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
					: activity.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				// Closed after decoding; an IOException from opening or closing returns null.
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private class Row {
		final TextView nameText;
		final RatingBar scoreBar;
		final EditText contentEdit;
		final LinearLayout imagesLayout;
		final View addPhotoButton;
		/**
		 * Updated on each bind; the listeners made once in the constructor read it when an event
		 * arrives.
		 */
		int position;
		boolean binding;

		Row(View view) {
			nameText = (TextView) view.findViewById(R.id.tv_food_name);
			scoreBar = (RatingBar) view.findViewById(R.id.rb_score);
			contentEdit = (EditText) view.findViewById(R.id.et_content);
			imagesLayout = (LinearLayout) view.findViewById(R.id.ly_images);
			addPhotoButton = view.findViewById(R.id.iv_add_photo);
			scoreBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					if (!binding) {
						// Example: 3.5 stars stored as "3.5".
						scores.get(position).setFraction(String.valueOf(rating));
					}
				}
			});
			contentEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (!binding) {
						// Each finished edit replaces the whole stored text.
						scores.get(position).setContent(s.toString());
					}
				}
			});
		}
	}
}
