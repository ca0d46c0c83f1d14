package com.quaterio.dorvinor.activity.evaluation;

import android.view.View;

import com.quaterio.chianc.model.FoodScore;

/**
 * A tap on a picture of a food's row removes it; the picture's tag is {row, picture}.
 */
class EvaluationDeleteClickListener implements View.OnClickListener {
	private final EvaluationActivity activity;

	EvaluationDeleteClickListener(EvaluationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int[] index = (int[]) v.getTag();
		FoodScore score = activity.evaluationAdapter.getData().get(index[0]);
		if (score.getImgList() != null && index[1] < score.getImgList().size()) {
			score.getImgList().remove(index[1]);
			activity.evaluationAdapter.notifyDataSetChanged();
		}
	}
}
