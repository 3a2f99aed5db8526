/*
 * Shows a LineGridView filled with random demo data and regenerates that data each time tv_change1
 * is clicked. change builds arrays sized to pass every check in setIcons: seven day resources,
 * five task resources and one state array per day.
 */
package belnefen.cn.cpa.snakelist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import belnefen.cn.cpa.R;

import java.util.ArrayList;

public class MainActivity extends Activity {

	private LineGridView lineGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initView();
	}

	private void initView() {
		lineGridView = findViewById(R.id.line_grid_view);
		findViewById(R.id.tv_change1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				change();
			}
		});
		// Fills the view once at startup so it is not blank before the first click.
		change();
	}

	private void change() {
		int[] weekNodes1 = new int[]{
				R.drawable.ic_1, R.drawable.ic_2,
				R.drawable.ic_3, R.drawable.ic_4,
				R.drawable.ic_5, R.drawable.ic_6,
				R.drawable.ic_7
		};
		// One to seven days, each with zero to four tasks.
		int numberOfDays = (int) (Math.random() * 7) + 1;
		int[] numberOfIconPerDay1 = new int[numberOfDays];
		for (int i = 0; i < numberOfIconPerDay1.length; i++) {
			numberOfIconPerDay1[i] = (int) (Math.random() * 5);
		}

		int[] taskNodes = new int[]{
				R.drawable.ic_00, R.drawable.ic_11,
				R.drawable.ic_22, R.drawable.ic_33,
				R.drawable.ic_44,
		};
		int taskNodeSeq = 0;
		ArrayList<Integer[]> iconsStatePerDays = new ArrayList<>();
		for (int i = 0; i < numberOfIconPerDay1.length; i++) {
			Integer[] states = new Integer[numberOfIconPerDay1[i]];
			for (int k = 0; k < numberOfIconPerDay1[i]; k++) {
				// States cycle 0 to 4 across all days, so consecutive tasks use each task resource
				// in turn and every index stays below the five loaded task bitmaps.
				states[k] = taskNodeSeq % 5;
				taskNodeSeq++;
			}
			iconsStatePerDays.add(states);
		}

		lineGridView.setIcons(weekNodes1, numberOfIconPerDay1, taskNodes, iconsStatePerDays);
	}

}
