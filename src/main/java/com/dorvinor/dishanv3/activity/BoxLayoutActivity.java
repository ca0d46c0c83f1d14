/*
 * Draws a terminal's box layout as a grid and highlights the selected boxes. onCreate reads the
 * layout, termname and cells extras, splits cells on commas into boxPosition, and calls renderUi.
 * When both name and cells are present, renderUi fills the header texts and builds the grid.
 * generateBoxList turns the column heights in layout into a row-major list of box numbers with
 * gaps, and BoxListAdapter draws each entry, hiding gaps and marking numbers found in boxPosition.
 */
package com.dorvinor.dishanv3.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseListAdapter;
import com.dorvinor.dishanv3.model.ResponseModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BoxLayoutActivity extends BaseActivity {

    private String layout;
    private String termnameS;
    private String cells;
    /**
     * Starts empty so the adapter's contains check works when no cells extra is given;
     * Arrays.asList later replaces it with a fixed-size list.
     */
    private List<String> boxPosition = new ArrayList<>();
    private TextView termname;
    private TextView position;
    private GridView container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        if (it != null) {
            layout = it.getStringExtra("layout");
            termnameS = it.getStringExtra("termname");
            cells = it.getStringExtra("cells");

            if (!TextUtils.isEmpty(cells)) {
                boxPosition = Arrays.asList(cells.split(","));
            }
        }
        renderUi();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_box_layout);
        termname = (TextView) findViewById(R.id.term_name);
        position = (TextView) findViewById(R.id.position);
        container = (GridView) findViewById(R.id.layout_con);
    }

    private void renderUi() {
        // Without a name or cells nothing is drawn and the grid stays empty.
        if (TextUtils.isEmpty(termnameS) || TextUtils.isEmpty(cells)) {

            return;
        }
        termname.setText(termnameS);
        position.setText("（" + cells + "）");

        renderGrid();
    }

    private void renderGrid() {
        String[] arr = layout.split(",");
        List<String> boxList = generateBoxList(arr);

        // One grid column per layout entry, so GridView's row-by-row fill matches the row-major
        // order built by generateBoxList.
        container.setNumColumns(arr.length);
        container.setAdapter(new BoxListAdapter(this, boxList, boxPosition));
    }

    // Each entry of arr is a column's box count; boxes are numbered column by column in a row-major grid
    private List<String> generateBoxList(String[] arr) {
        int rowMax = computMaxRow(arr);
        int colMax = arr.length;

        String[] boxes = new String[rowMax * colMax];

        // Example: layout "2,3" gives 3 rows by 2 columns. Column 0 puts "1" and "2" at indexes 0
        // and 2; column 1 puts "3", "4" and "5" at 1, 3 and 5. Index 4 stays null, a gap under the
        // shorter column.
        int offset, boxNum, cnt=0;
        for (int i = 0; i < colMax; i++) {
            boxNum = Integer.parseInt(arr[i]);
            offset = i;
            for (int j = 0; j < boxNum; j++) {
                boxes[offset] = String.valueOf(++cnt);
                offset += colMax;
            }
        }
        return Arrays.asList(boxes);
    }

    /**
     * Height of the tallest column; 0 for an empty array or all non-positive entries. A
     * non-numeric entry throws NumberFormatException.
     */
    private int computMaxRow(String[] arr) {
        int max = 0;
        int temp;
        for (String s : arr) {
            temp = Integer.parseInt(s);
            if (temp > max) { max = temp; }
        }
        return max;
    }

    /**
     * Pads a one-character string to two digits: "7" gives "007".substring(1), which is "07". An
     * empty string gives "00".
     */
    private String padLeft(String s) {
        if (s.length() > 1) {
            return s;
        } else {
            return ("00" + s).substring(s.length());
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void requestData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEvent(ResponseModel res) {

    }

    static class BoxListAdapter extends BaseListAdapter<String> {

        private List<String> selectedBoxes;

        public BoxListAdapter(Context context, List<String> list, List<String> selectedBoxes) {
            super(context, list);
            this.selectedBoxes = selectedBoxes;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is created for every position; convertView is not reused.
            TextView cv = new TextView(getmContext());
            String s = TextUtils.isEmpty(getItem(position)) ? "" : getItem(position);
            cv.setText(s);
            cv.setGravity(Gravity.CENTER);
            cv.setTextColor(getmContext().getResources().getColor(R.color.color_white_text));
            cv.setPadding(0, 8, 0, 8);

            checkBox(cv, s);

            return cv;
        }

        private void checkBox(TextView tv, String num) {
            // Gap entries (null from generateBoxList, drawn as "") are hidden but still styled.
            // Selection is an exact string match, so cells must list plain numbers such as "1,5";
            // " 5" or "05" would not match.
            if (TextUtils.isEmpty(num)) {
                tv.setVisibility(View.GONE);
            }
            if (selectedBoxes.contains(num)) {
                setActive(tv);
            } else {
                setCommon(tv);
            }
        }

        private void setActive(TextView tv) {
            tv.setBackgroundResource(R.drawable.background_term_box);
        }

        private void setCommon(TextView tv) {
            tv.setBackgroundColor(getmContext().getResources().getColor(R.color.color_box_color));
        }
    }
}
