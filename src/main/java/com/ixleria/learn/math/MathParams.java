/*
 * Keeps the practice settings as keyed preferences through the Params base: the four operation
 * switches, the number limit and the count of questions in a set. Each getter supplies its own
 * default when its key is absent, so a first run has addition and subtraction on, multiplication
 * and division off, limit 20 and count 10. Each setter commits right after putting its value, so a
 * MathParams built later reads the new value back.
 */
package com.ixleria.learn.math;

import android.content.Context;

import com.ixleria.tools.sys.Params;

/**
 * Practice settings kept in the app's preferences: the operations switched on, the number limit
 * and the count of a set.
 */
public class MathParams extends Params {
	private static final String MATH_ADD = "math_add";
	private static final String MATH_SUB = "math_sub";
	private static final String MATH_MULTI = "math_multi";
	private static final String MATH_DIV = "math_div";
	private static final String MATH_LIMIT = "math_limit";
	private static final String MATH_COUNT = "math_count";

	public MathParams(Context context) {
		super(context);
	}

	public boolean getMathAdd() {
		return mPreference.getBoolean(MATH_ADD, true);
	}

	public void setMathAdd(boolean val) {
		mPEdit.putBoolean(MATH_ADD, val);
		mPEdit.commit();
	}

	public boolean getMathSub() {
		return mPreference.getBoolean(MATH_SUB, true);
	}

	public void setMathSub(boolean val) {
		mPEdit.putBoolean(MATH_SUB, val);
		mPEdit.commit();
	}

	public boolean getMathMulti() {
		return mPreference.getBoolean(MATH_MULTI, false);
	}

	public void setMathMulti(boolean val) {
		mPEdit.putBoolean(MATH_MULTI, val);
		mPEdit.commit();
	}

	public boolean getMathDiv() {
		return mPreference.getBoolean(MATH_DIV, false);
	}

	public void setMathDiv(boolean val) {
		mPEdit.putBoolean(MATH_DIV, val);
		mPEdit.commit();
	}

	/**
	 * MathActivity hands this to makeQuestion as the highest value any operand or answer may
	 * reach.
	 */
	public int getMathLimit() {
		return mPreference.getInt(MATH_LIMIT, 20);
	}

	public void setMathLimit(int limit) {
		mPEdit.putInt(MATH_LIMIT, limit);
		mPEdit.commit();
	}

	/**
	 * doAnswer ends the set once this many answers are in.
	 */
	public int getMathCount() {
		return mPreference.getInt(MATH_COUNT, 10);
	}

	public void setMathCount(int count) {
		mPEdit.putInt(MATH_COUNT, count);
		mPEdit.commit();
	}
}
