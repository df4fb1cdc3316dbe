/*
 * Text view used as a countdown button. timeStart disables it and starts a 60-second timer that
 * ticks once per second. Each tick shows the whole seconds left, and on finish it shows the retry
 * text and enables the view again.
 */
package com.fenlaro.library.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @分钟计时器
 */
public class TimeCountButton extends TextView {
	/* 定义 一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
		    setText("重新获取");
			setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
		    // Integer division drops the fraction; for example, 59400 ms left shows "59s".
		    setText(millisUntilFinished / 1000 + "s");
		}
	}

	private TimeCount timeCount = new TimeCount(60000, 1000);

	public TimeCountButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeCountButton(Context context) {
		super(context);
	}

	public void timeStart() {
		timeCount.start();
		setEnabled(false);
	}
}
