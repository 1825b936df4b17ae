package com.ixleria.learn.math;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixleria.learn.math.dlg.CountDlg;
import com.ixleria.learn.math.dlg.SettingDlg;
import com.ixleria.learn.support.CheckRecord;
import com.ixleria.learn.support.InstallData;
import com.ixleria.learn.support.LearnTools;
import com.ixleria.learn.support.MsgDlg;
import com.ixleria.learn.support.StickerActivity;
import com.ixleria.support.Ads;
import com.ixleria.support.UpdateAgency;
import com.ixleria.tools.sys.CrashHandler;

import java.util.ArrayList;
import java.util.Random;

/**
 * Practice screen: sums built from MathParams are answered on the keypad; a finished set is
 * written to the practice log and its result is shown.
 */
public class MathActivity extends Activity {
	private static final String TAG = "MathActivity";
	private boolean mDebug = false;

	/**
	 * Practice log under the user data folder; CountDlg reads the same file.
	 */
	private static final String RECORD_FILE = "math_record.txt";
	private static final int INPUT_MAX = 9;

	private MathParams mParams = null;
	private TextView mTxtQ = null;
	private Random mRandom = new Random();
	private int mScreenW = 0;
	private int mScreenH = 0;
	private String mQuestion = "";
	private int mAnswer = 0;
	private String mInput = "";
	private int mIndex = 0;
	private int mRight = 0;
	private long mStartTime = 0;

	/**
	 * Called when the settings changed and a new set must start.
	 */
	public interface ResetCallback {
		void onReset();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LearnTools.init();
		mParams = new MathParams(this);
		CrashHandler.getInstance().init(this, getString(R.string.app_name));
		Ads.init(this);
		UpdateAgency.thirdUpdate(this);
		new InstallData(this, mParams, null).checkInstall("animals");

		setContentView(R.layout.learn_activity_math);
		mScreenW = getWindowManager().getDefaultDisplay().getWidth();
		mScreenH = getWindowManager().getDefaultDisplay().getHeight();
		mTxtQ = (TextView) findViewById(R.id.txt_q);

		int[] digits = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
				R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
		for (int i = 0; i < digits.length; i++) {
			final String digit = String.valueOf(i);
			findViewById(digits[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mInput.length() < INPUT_MAX) {
						mInput += digit;
						showQuestion();
					}//if
				}//onClick
			});
		}//for

		findViewById(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInput.length() > 0) {
					mInput = mInput.substring(0, mInput.length() - 1);
					showQuestion();
				}//if
			}//onClick
		});

		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAnswer();
			}//onClick
		});

		findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SettingDlg(MathActivity.this, mParams, mScreenW, mScreenH).doSetting(new ResetCallback() {
					@Override
					public void onReset() {
						newSet();
					}//onReset
				});
			}//onClick
		});

		findViewById(R.id.btn_history).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CountDlg(MathActivity.this, mScreenW, mScreenH).showDlg();
			}//onClick
		});

		findViewById(R.id.btn_sticker).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSticker(false);
			}//onClick
		});

		newSet();
	}// onCreate

	@Override
	protected void onResume() {
		super.onResume();
		Ads.umengResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Ads.umengPause(this);
	}

	@Override
	public void onBackPressed() {
		MsgDlg dlg = new MsgDlg(this, mScreenW, mScreenH);
		dlg.setMessage(getString(R.string.lm_exit_or_not));
		dlg.setOk(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}//onClick
		});
		dlg.setCancel(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}//onClick
		});
		dlg.show();
	}// onBackPressed

	/**
	 * One sum of the operation op as {a, b, answer}; every number lies within 0..limit and a
	 * division comes out exact with a divisor above 0.
	 */
	static int[] makeQuestion(Random rand, char op, int limit) {
		int a, b, answer;
		switch (op) {
		case '-':
			a = rand.nextInt(limit + 1);
			b = rand.nextInt(a + 1);
			answer = a - b;
			break;
		case '×':
			a = rand.nextInt(limit + 1);
			b = rand.nextInt(a == 0 ? limit + 1 : limit / a + 1);
			answer = a * b;
			break;
		case '÷':
			b = rand.nextInt(Math.max(limit, 1)) + 1;
			answer = rand.nextInt(limit / b + 1);
			a = answer * b;
			break;
		default:
			a = rand.nextInt(limit + 1);
			b = rand.nextInt(limit - a + 1);
			answer = a + b;
			break;
		}//switch
		return new int[] {a, b, answer};
	}// makeQuestion

	private void newSet() {
		mIndex = 0;
		mRight = 0;
		mStartTime = SystemClock.elapsedRealtime();
		nextQuestion();
	}

	/**
	 * Picks an operation among those switched on (addition when none is) and shows its sum.
	 */
	private void nextQuestion() {
		ArrayList<Character> ops = new ArrayList<Character>();
		if (mParams.getMathAdd()) {
			ops.add('+');
		}//if
		if (mParams.getMathSub()) {
			ops.add('-');
		}//if
		if (mParams.getMathMulti()) {
			ops.add('×');
		}//if
		if (mParams.getMathDiv()) {
			ops.add('÷');
		}//if
		if (ops.isEmpty()) {
			ops.add('+');
		}//if
		char op = ops.get(mRandom.nextInt(ops.size()));
		int[] q = makeQuestion(mRandom, op, mParams.getMathLimit());
		mQuestion = q[0] + " " + op + " " + q[1] + " = ";
		mAnswer = q[2];
		mInput = "";
		showQuestion();
	}

	private void showQuestion() {
		mTxtQ.setText(mQuestion + mInput);
	}

	private void doAnswer() {
		if (mInput.length() == 0) {
			Toast.makeText(this, getString(R.string.lm_input_answer), Toast.LENGTH_SHORT).show();
			return;
		}//if
		mIndex++;
		if (Integer.parseInt(mInput) == mAnswer) {
			mRight++;
			Toast.makeText(this, getString(R.string.lm_right), Toast.LENGTH_SHORT).show();
		}//if
		else {
			Toast.makeText(this, getString(R.string.lm_wrong), Toast.LENGTH_SHORT).show();
		}//else

		if (mIndex >= mParams.getMathCount()) {
			finishSet();
		}//if
		else {
			nextQuestion();
		}//else
	}// doAnswer

	/**
	 * Writes the set to the practice log, shows its result, then gives the sticker reward and a
	 * new set.
	 */
	private void finishSet() {
		int duration = (int) (SystemClock.elapsedRealtime() - mStartTime);
		double percent = mRight * 100.0 / mIndex;
		CheckRecord record = new CheckRecord(RECORD_FILE);
		record.add(duration / 1000, mIndex, percent, mParams.getMathCount());
		record.save();

		MsgDlg dlg = new MsgDlg(this, mScreenW, mScreenH);
		dlg.setMessage(getString(R.string.lm_score) + "：" + mRight + " / " + mIndex + "\n"
				+ getString(R.string.lm_right) + "：" + mRight + "\n"
				+ getString(R.string.lm_wrong) + "：" + (mIndex - mRight) + "\n"
				+ getString(R.string.lm_right_percent) + "：" + (int) percent + "%\n"
				+ getString(R.string.lm_duration) + "：" + LearnTools.getTimeStr(duration));
		dlg.setCancelable(false);
		dlg.setOk(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSticker(true);
				newSet();
			}//onClick
		});
		dlg.show();
	}// finishSet

	/**
	 * Opens the sticker board: edit mode is the reward after a set, view mode only shows it.
	 */
	private void showSticker(boolean edit) {
		Intent intent = new Intent(this, StickerActivity.class);
		intent.putExtra("edit", edit);
		intent.putExtra("res", "animals");
		intent.putExtra("is_asset", false);
		intent.putExtra("encode", false);
		startActivity(intent);
	}
}
